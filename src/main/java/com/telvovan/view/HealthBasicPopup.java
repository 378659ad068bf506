/*
 * A full-screen single-wheel picker for height, weight or sex, where the mode is chosen by
 * comparing the title text with string resources. The constructor builds mData and the starting
 * index from the matching activity field. The wheel listener keeps mIndex current and installs a
 * new adapter, and PopupAdapter copies the highlighted row's text into Data. Confirm writes Data,
 * followed by the unit for height and weight, into the activity field that matches the title.
 */
package com.telvovan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.WheelView;

public class HealthBasicPopup extends PopupWindow {
	String[] mData;

	TextView mCompany;
	WheelView mWheelView;
	TextView mCancel;
	TextView mDetermine;

	TextView mTitle;

	/**
	 * Unit text appended to the value on confirm. It is set only in height and weight mode.
	 */
	String Company;

	/**
	 * Starting row computed in the constructor, while mIndex tracks the row currently selected on
	 * the wheel.
	 */
	int index = 0;
	int mIndex = 0;
	private View mView;

	String Data;
	TextView mDataView;


	public HealthBasicPopup(final Activity context, String menu, String mGender) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.layout_basic_popup, null);
		
		mCancel = (TextView) mView.findViewById(R.id.id_tv_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		mDetermine = (TextView)mView.findViewById(R.id.id_tv_determine);
		mDetermine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title decides the target field again here. Sex gets no unit, and a title
				// matching none of the three modes only dismisses.
				if(mTitle.getText().toString().equals(context.getResources().getString(R.string.string_height))){
					mDataView = (TextView)context.findViewById(R.id.et_height);
					mDataView.setText(Data+Company);
				}else if(mTitle.getText().toString().equals(context.getResources().getString(R.string.string_weight))){
					mDataView = (TextView)context.findViewById(R.id.et_weight);
					mDataView.setText(Data+Company);
				}else if(mTitle.getText().toString().equals(context.getResources().getString(R.string.string_sex))){
					mDataView = (TextView)context.findViewById(R.id.et_sex);
					mDataView.setText(Data);
				}
				dismiss();
			}
		});

		mTitle = (TextView) mView.findViewById(R.id.id_tv_title);
		mTitle.setText(menu);
		if (mTitle.getText().toString().equals(context.getResources().getString(R.string.string_height))) {
			mCompany = (TextView) mView.findViewById(R.id.id_popup_company);
			mCompany.setText(R.string.string_cm);
			Company = context.getString(R.string.string_cm);
			// Heights run from 100 to 229 in steps of one. The field's text has the unit removed
			// before matching, so "175" plus the unit finds index 75. Any exception or unmatched
			// value keeps index 60, which is "160".
			mData = new String[130];
			TextView _height = (TextView)context.findViewById(R.id.et_height);
			String _heigthString = "160";
			try{
				_heigthString = _height.getText().toString().replace(context.getString(R.string.string_cm), "");
			}catch(Exception e){
				
			}
			int _defalut = 60;
			for (int i = 0; i < 130; i++) {
				mData[i] = (i + 100)+"";
				if(_heigthString.equals(mData[i])){
					_defalut = i;
				}
			}
			index = _defalut;
		} else if (mTitle.getText().toString().equals(context.getResources().getString(R.string.string_weight))) {
			mCompany = (TextView) mView.findViewById(R.id.id_popup_company);
			mCompany.setText(R.string.string_kg);
			Company = context.getString(R.string.string_kg);
			// Weights run from 10 to 160. A match sets the index, and otherwise it stays at 23,
			// which is "33", not the "60" fallback text.
			mData = new String[151];
			TextView _Weight = (TextView)context.findViewById(R.id.et_weight);
			String _WeightValue = "60";
			try{
				_WeightValue = _Weight.getText().toString().replace(context.getString(R.string.string_kg), "");
			}catch(Exception e){
				
			}
			int _defalueIndex = 23;
			for (int i = 0; i < 151; i++) {
				mData[i] = (i + 10)+"";
				if(mData[i].equals(_WeightValue)){
					_defalueIndex = i;
				}
			}
			index = _defalueIndex;
		} else if (mTitle.getText().toString().equals(context.getResources().getString(R.string.string_sex))) {
			mCompany = (TextView) mView.findViewById(R.id.id_popup_company);
			mCompany.setText("");
			// Options come from the string_sex array. Row 1 is chosen when mGender equals the
			// woman string, and row 0 otherwise.
			mData = context.getResources().getStringArray(R.array.string_sex);
			if(mGender.equals(context.getString(R.string.string_woman))){
				index = 1;
			}else{
				index = 0;
			}
		}

		
		mWheelView = (WheelView) mView.findViewById(R.id.id_popup);
		mWheelView.setWheelBackground(0);
		mWheelView.setWheelForeground(R.drawable.drawable_wheel_val_holo);
		mWheelView.setViewAdapter(new PopupAdapter(context));
		mWheelView.setCurrentItem(index);
		mIndex = index;
		// Replacing the adapter redraws every row, so the highlight moves and Data follows the
		// selection.
		mWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mIndex = newValue;
				mWheelView.setViewAdapter(new PopupAdapter(context));
			}
		});

		this.setContentView(mView);	
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.mystyle);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
 
		this.setBackgroundDrawable(dw);
		// A finger lift above the top of the panel dismisses the popup, and every touch on the
		// backdrop is consumed.
		mView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mView.findViewById(R.id.id_llyt_basic_height_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Rows show mData. The row at mIndex is dark at 21 sp and its text becomes Data, while other
	 * rows are grey at 16 sp.
	 */
	class PopupAdapter extends AbstractWheelTextAdapter {

		protected PopupAdapter(Context context) {
			super(context, R.layout.layout_basic_popup_item, 0);
			setItemTextResource(R.id.id_tv_item);
		}

		@Override
		public int getItemsCount() {
			return mData.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mData[index] + "";
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
			if (index == mIndex) {
				textView.setTextColor(Color.parseColor("#333333"));
				textView.setTextSize(21);
				HealthBasicPopup.this.Data = textView.getText().toString();
			} else {
				textView.setTextColor(Color.parseColor("#adadad"));
				textView.setTextSize(16);
			}
			return view;
		}

	}
}
