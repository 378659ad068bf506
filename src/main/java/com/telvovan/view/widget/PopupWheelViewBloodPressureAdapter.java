/*
 * Supplies rows for a wheel of blood pressure values, styling each row by its distance from one
 * highlighted index and reporting the highlighted value to the host activity. The activity must
 * implement ISelectBloodPressureDataListener, since the constructor casts it and throws
 * ClassCastException otherwise. Which callback fires depends on the length of the data array.
 */
package com.telvovan.view.widget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.widget.wheelview.AbstractWheelTextAdapter;

public class PopupWheelViewBloodPressureAdapter extends AbstractWheelTextAdapter {

	int mIndex;
	String[] mData;
	Activity activity;
	ColorStateList mDefaultTextColors;

	public PopupWheelViewBloodPressureAdapter(Activity activity, int index,
			String[] data) {
		super(activity, R.layout.layout_bloodmessure_value_popup_item, 0);
		setItemTextResource(R.id.id_tv_item);
		// Nothing in this adapter changes mIndex after construction, so the highlighted row stays
		// at this index.
		this.mIndex = index;
		this.mData = data;
		this.activity = activity;
        mISelectBloodPressureDataListener = (ISelectBloodPressureDataListener) activity;
	}

	@Override
	public int getItemsCount() {
		return mData.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return "" + mData[index];
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		TextView textView = (TextView) view.findViewById(R.id.id_tv_item);
		// Colors are captured once, from the first freshly inflated row, so recycled rows more
		// than three positions away can get the layout's color back.
		if (cachedView == null && mDefaultTextColors == null)
			mDefaultTextColors = textView.getTextColors();
		if (index == mIndex) {
			 textView.setTextColor(Color.parseColor("#1Ba5e4"));
             textView.getPaint().setFakeBoldText(true);
             // The highlighted row is bold at size 27; every other row is plain at size 22.
             textView.setTextSize(27);
			String selectItemData = textView.getText().toString();
            // Each build of the highlighted row calls the listener again; arrays of any other
            // length trigger no callback.
            if(mData.length==131)//为血压的低压段加载数据
    			mISelectBloodPressureDataListener.lowBloodPressure(selectItemData);
            else if(mData.length==211)//为血压的高压段加载数据
                mISelectBloodPressureDataListener.heightBloodPressure(selectItemData);
        }
        else
		{
            // Rows one, two and three away get white with alpha 0xbb, 0x88 and 0xdd; rows further
            // away get the layout's default color back.
            textView.getPaint().setFakeBoldText(false);
            int value = Math.abs(index-mIndex);
            if(value==1){
                textView.setTextColor(Color.parseColor("#bbffffff"));

            }
            else if(value==2){
                textView.setTextColor(Color.parseColor("#88ffffff"));
            }
            else if(value==3){
                textView.setTextColor(Color.parseColor("#ddffffff"));

            }
            else if(mDefaultTextColors != null){
                textView.setTextColor(mDefaultTextColors);
            }
			textView.setTextSize(22);
		}
		return view;
	}

    public interface ISelectBloodPressureDataListener{
        void lowBloodPressure(String lowData);
        void heightBloodPressure(String heightData);
    }
    ISelectBloodPressureDataListener mISelectBloodPressureDataListener;
}
