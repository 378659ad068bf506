/*
 * Fills the rows of a blood pressure list from BpData entries, one row per reading, and reuses row
 * views through a ViewHolder kept in each view's tag. The adapter keeps the caller's list by
 * reference and does not copy it.
 */
package com.telvovan.view.activity.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.BpData;
import com.telvovan.support.utils.CalculationUtils;

import java.util.ArrayList;

public class BloodPressureDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BpData> mData;
	private boolean isAssessment = false; // 是否测量流程

	public BloodPressureDetailAdapter(Context context, ArrayList<BpData> data,
			boolean isAssessment) {
		mContext = context;
		mData = data;
		this.isAssessment = isAssessment;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_details_bp_list_item, null);

			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_dp = (TextView) convertView.findViewById(R.id.tv_dp);
			holder.tv_sp = (TextView) convertView.findViewById(R.id.tv_sp);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a background, which a recycled row needs because it may still carry
		// the other one.
		if (isAssessment) {
			convertView.setBackgroundResource(R.drawable.item_style);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparent));
		}

		BpData bpdata = mData.get(position);
		// Row numbers are 1-based, so position 0 shows 1.
		holder.tv_num.setText((position + 1) + "");
		holder.tv_dp.setText(bpdata.getDbp() + "");
		holder.tv_sp.setText(bpdata.getSbp() + "");
		// The stored time is parsed with the full date-time pattern into seconds and then
		// reformatted with MINUS_MONTH_DAY_HOUR_MIN. The result must contain a space: the part
		// before it goes to tv_date with dashes turned into slashes, the part after it goes to
		// tv_time, and a string without a space makes datetimes[1] throw.
		String datetime = CalculationUtils
				.getStringDateBySecond(CalculationUtils.getSecondByDate(
						bpdata.getTime() + "",
						CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC),
						CalculationUtils.MINUS_MONTH_DAY_HOUR_MIN);
		String datetimes[] = datetime.split(" ");
		holder.tv_date.setText(datetimes[0].replace("-", "/"));
		holder.tv_time.setText(datetimes[1]);

		return convertView;
	}

	class ViewHolder {
		TextView tv_num, tv_dp, tv_sp, tv_date, tv_time;
	}

}
