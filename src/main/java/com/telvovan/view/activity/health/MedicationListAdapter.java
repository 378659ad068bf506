package com.telvovan.view.activity.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.MedicineItem;

import java.util.List;

/**
 * Medicines of the medication record screen: name, dose and whether the medicine is chosen for
 * this record. The list is kept by reference; the screen changes doses and checks and then calls
 * notifyDataSetChanged.
 */
public class MedicationListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MedicineItem> mData;

	public MedicationListAdapter(Context context, List<MedicineItem> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MedicineItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_medication_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_medication_name);
			holder.tv_dose = (TextView) convertView.findViewById(R.id.tv_dose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MedicineItem item = getItem(position);
		holder.iv_check.setImageResource(item.check ? R.drawable.xuanzhong : R.drawable.weixuan);
		holder.tv_name.setText(item.name);
		// The dose is followed directly by mg, as in the health record.
		holder.tv_dose.setText(item.dose + "mg");
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_check;
		TextView tv_name;
		TextView tv_dose;
	}
}
