/*
 * Backs the nested medicine list inside a medicine row of HealthRecordAdapter, with one row per
 * Medicine showing its name and dose. getView reuses a recycled convertView when one is given and
 * caches its two TextViews in a tag holder.
 */
package com.telvovan.view.fragment.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.fragment.health.bean.Medicine;

import java.util.ArrayList;

public class MedicineAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference from the record, so the count and rows follow that list.
	 */
	private ArrayList<Medicine> mMedicines;
	
	public MedicineAdapter(Context context, ArrayList<Medicine> medicines) {
		super();
		this.mContext = context;
		this.mMedicines = medicines;
	}

	@Override
	public int getCount() {
		return mMedicines.size();
	}

	@Override
	public Medicine getItem(int position) {
		return mMedicines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolderItem = null;
		// A new layout is inflated only when there is no recycled view; otherwise the cached
		// holder is read back from the view's tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_health_record_medicine_item_content_item, parent, false);
			viewHolderItem = new ViewHolderItem();
			viewHolderItem.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolderItem.tv_dose = (TextView) convertView.findViewById(R.id.tv_dose);
			convertView.setTag(viewHolderItem);
		}else{
			viewHolderItem = (ViewHolderItem) convertView.getTag();
		}
		
		Medicine medicine = getItem(position);
		if(medicine != null){
			viewHolderItem.tv_content.setText(medicine.getName());
			// The unit is appended as text, so a dose of 5 displays as "5mg".
			viewHolderItem.tv_dose.setText(medicine.getDose() + "mg");
		}
			
		return convertView;
	}
	
	
	/**
	 * Set as the row view's tag so later getView calls skip findViewById.
	 */
	static class ViewHolderItem{
		TextView tv_content;
		TextView tv_dose;
	}
}
