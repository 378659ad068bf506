package com.telvovan.view.activity.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.BpData;
import com.telvovan.data.model.HealthAssessmentResult;
import com.telvovan.support.utils.CalculationUtils;

import java.util.List;

/**
 * Week and month assessment list: one group per day with the day's average pressures, and under
 * it the day's readings. The list is kept by reference, so the caller's changes show after
 * notifyDataSetChanged.
 */
public class BloodPressureAssessmentAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<HealthAssessmentResult.AssBpDayData> mData;

	public BloodPressureAssessmentAdapter(Context context, List<HealthAssessmentResult.AssBpDayData> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	/**
	 * A day without a reading list has no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		List<BpData> list = mData.get(groupPosition).list;
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_assessment_bp_group, parent, false);
			holder = new GroupHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_sbp = (TextView) convertView.findViewById(R.id.tv_sbp);
			holder.tv_dbp = (TextView) convertView.findViewById(R.id.tv_dbp);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		HealthAssessmentResult.AssBpDayData dayData = mData.get(groupPosition);
		holder.tv_date.setText(dayData.day);
		holder.tv_sbp.setText(String.valueOf(dayData.sbpAvg));
		holder.tv_dbp.setText(String.valueOf(dayData.dbpAvg));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_assessment_bp_child, parent, false);
			holder = new ChildHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_sbp = (TextView) convertView.findViewById(R.id.tv_sbp);
			holder.tv_dbp = (TextView) convertView.findViewById(R.id.tv_dbp);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		BpData bpData = mData.get(groupPosition).list.get(childPosition);
		// The stored time is yyyyMMddHHmmss; the row shows its hour and minute, as 08:30.
		holder.tv_time.setText(CalculationUtils.getStringDateBySecond(
				CalculationUtils.getSecondByDate(bpData.getTime() + "", CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC),
				CalculationUtils.COLON_HOUR_MIN));
		holder.tv_sbp.setText(String.valueOf(bpData.getSbp()));
		holder.tv_dbp.setText(String.valueOf(bpData.getDbp()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	static class GroupHolder {
		TextView tv_date, tv_sbp, tv_dbp;
	}

	static class ChildHolder {
		TextView tv_time, tv_sbp, tv_dbp;
	}
}
