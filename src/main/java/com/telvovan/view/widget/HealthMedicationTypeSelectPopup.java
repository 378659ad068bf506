/*
 * Full-screen popup whose wheel lists Contants.MEDICINE_TYPE and writes the chosen entry into the
 * caller's TextView. mIndex is shared by the wheel listener, the adapter's highlighting,
 * refreshSelectType and the confirm button. Preselecting and writing back both happen only when
 * the title equals the add-new-medication-type string; with any other title, confirm just closes.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.WheelView;

import java.util.Arrays;

/**
 * 药物类型选择popup
 * 
 */
public class HealthMedicationTypeSelectPopup extends PopupWindow {

	private WheelView mWheelView;
	private TextView mTvResult;

	private View mView;

	private TextView mCancel;
	private TextView mDetermine;
	private TextView mTitle;

	private String mTempStr;
	private int mIndex = 0;

	private Activity mContext;

	public HealthMedicationTypeSelectPopup(final Activity context, String menu, TextView tv) {
		super(context);
		mContext = context;
		// The string is the value of Context.LAYOUT_INFLATER_SERVICE; the layout is inflated
		// without a parent because the popup itself hosts it.
		mView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
				R.layout.layout_medication_type_popup, null);

		mTvResult = tv;

		mCancel = (TextView) mView.findViewById(R.id.id_tv_popup_cancel);
		mCancel.setOnClickListener((view) -> dismiss());
		mDetermine = (TextView) mView.findViewById(R.id.id_tv_popup_determine);
		mDetermine.setOnClickListener((view) -> {
			// After writing the choice, the selection state is reset to the first entry.
			if (mTitle.getText().toString().equals(context.getResources().getString(R.string.string_add_new_medication_type))) {
				mTvResult.setText(Contants.MEDICINE_TYPE[mIndex]);
				mTempStr = "";
				mIndex = 0;
			}
			dismiss();
		});

		// The title must be set before refreshSelectType, because that method compares it.
		mTitle = (TextView) mView.findViewById(R.id.id_tv_popup_text);
		mTitle.setText(menu);
		refreshSelectType();

		final PopupAdapter adapter = new PopupAdapter(context);
		mWheelView = (WheelView) mView.findViewById(R.id.id_medication_type_wheelview);
		mWheelView.setWheelBackground(0);
		mWheelView.setWheelForeground(R.drawable.drawable_wheel_val_holo);
		mWheelView.setViewAdapter(adapter);
		mWheelView.setCurrentItem(mIndex);

		// Each wheel change stores the new index and redraws items so getItem moves the highlight.
		mWheelView.addChangingListener((wheel, oldValue, newValue) -> {
			mIndex = newValue;
			adapter.refresh();
		});

		this.setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.mystyle);
		// Semi-transparent black fills the screen behind the wheel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Turns the TextView's trimmed text into a wheel index: an empty or unknown text gives 0, and
	 * text equal to the third entry gives 2. With another title, mIndex is left as it was.
	 */
	private void refreshSelectType() {
		if (mTitle.getText().toString()
				.equals(mContext.getResources().getString(R.string.string_add_new_medication_type))) {
			mTempStr = mTvResult.getText().toString().trim();
			if (!TextUtils.isEmpty(mTempStr)) {
				mIndex = Arrays.asList(Contants.MEDICINE_TYPE).indexOf(mTempStr);
				if (mIndex < 0) {
					mIndex = 0;
				}
			} else {
				mIndex = 0;
			}
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// tv is re-read on every show, so mIndex follows text changed since construction. The
		// wheel position is moved to match.
		refreshSelectType();
		mWheelView.setCurrentItem(mIndex);
	}

	class PopupAdapter extends AbstractWheelTextAdapter {

		protected PopupAdapter(Context context) {
			super(context, R.layout.layout_basic_popup_item, 0);
			setItemTextResource(R.id.id_tv_item);
		}

		@Override
		public int getItemsCount() {
			return Contants.MEDICINE_TYPE.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Concatenating with "" turns the entry into text for the wheel.
			return "" + Contants.MEDICINE_TYPE[index];
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
			// The selected row is drawn dark at 21 sp and its text is kept in mTempStr; every
			// other row is grey at 16 sp.
			if (index == mIndex) {
				textView.setTextColor(Color.parseColor("#333333"));
				textView.setTextSize(21);
				mTempStr = textView.getText().toString();
			} else {
				textView.setTextColor(Color.parseColor("#adadad"));
				textView.setTextSize(16);
			}
			return view;
		}

		public void refresh() {
			notifyDataChangedEvent();
		}
	}

}
