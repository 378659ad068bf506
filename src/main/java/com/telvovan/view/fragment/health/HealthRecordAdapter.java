/*
 * Feeds a RecyclerView timeline of health records. getItemViewType maps each record's numeric type
 * to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the
 * holder to handlerContent, which dispatches on the holder's class to a per-type binder. Medicine
 * rows host a nested MedicineAdapter list, measure rows fill blood-pressure and pulse views,
 * remind rows show text, and footer rows show a start date. Each dated row uses the record's
 * showDate flag to toggle its left date column and the timeline's inner drawing. remove, add and
 * replace change the list given to the constructor and then notify the RecyclerView.
 */
package com.telvovan.view.fragment.health;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.view.fragment.health.bean.HealthRecord;
import com.telvovan.view.fragment.health.bean.Measure;
import com.telvovan.view.fragment.health.bean.Medicine;
import com.telvovan.view.fragment.health.bean.Remind;
import com.telvovan.view.widget.FixedListview;
import com.telvovan.view.widget.timeline.TimelineView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter works on one list holding every row type, so each row's kind is known only from
 * HealthRecord.getType().
 */
class HealthRecordAdapter extends RecyclerView.Adapter {
	/**
	 * Used by the nested MedicineAdapter and for color lookups when binding status text.
	 */
	private Context mContext;
	/**
	 * Held by reference, not copied, so changes made here through remove, add or replace are also
	 * seen by the caller's list, and the reverse.
	 */
	private List<HealthRecord> mRecords;
	/**
	 * These four values are negative ints because the high bit is set, so none equals 0, the
	 * default type that RecyclerView.Adapter.getItemViewType returns for unmatched records.
	 */
	public static final int TYPE_REMIND = 0x80000001;
	public static final int TYPE_MEASURE = 0x80000002;
	public static final int TYPE_MEDICINE = 0x80000003;
	public static final int TYPE_FOOTVIEW = 0x80000004;
	
	public HealthRecordAdapter(Context context, List<HealthRecord> records) {
		super();
		this.mContext = context;
		this.mRecords = records;
	}

	@Override
	public int getItemCount() {
		return mRecords.size();
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so a record's id shifts whenever rows before it are added
		// or removed.
		return position;
	}
	
	/**
	 * position must be within 0 to size-1 or List.remove throws; only that row is animated out and
	 * later rows shift up by one.
	 */
	public void remove(int position){  
		mRecords.remove(position);
        notifyItemRemoved(position);  
    }
	
	/**
	 * position may equal the list size, which appends the record at the end.
	 */
	public void add(HealthRecord healthRecord, int position){  
		mRecords.add(position, healthRecord);  
        notifyItemInserted(position);  
    }

	public void replace(HealthRecord healthRecord, int position){  
		// Collections.replaceAll swaps every element equal to the one at position, not just that
		// slot, so duplicates elsewhere change too; that is why the whole data set is refreshed.
		Collections.replaceAll(mRecords, mRecords.get(position), healthRecord);
        notifyDataSetChanged();  
    }
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type not matched below, including 0 from unknown record types, falls back to
		// the remind layout.
		if (viewType == TYPE_MEASURE) {//测量
			return new MeasureItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_health_record_measure_item, parent, false));
		} else if(viewType == TYPE_MEDICINE){ //服药
			return new MedicineItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_health_record_medicine_item, parent, false));
		}
		else if(viewType == TYPE_FOOTVIEW){ //footview
			return new FootViewItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_health_record_footview_item, parent, false));
		}
		else if(viewType == TYPE_REMIND){ // 提醒
			return new RemindItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_health_record_remind_item, parent, false));
		}
		return new RemindItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_health_record_remind_item, parent, false));
	}
	
	@Override
	public int getItemViewType(int position) {
		HealthRecord healthRecord = mRecords.get(position);
		// 记录类型：1 服药，2 测量，3 提醒，4 footview
		switch (healthRecord.getType()) {
		case 1:
			return TYPE_MEDICINE;
		case 2:
			return TYPE_MEASURE;
		case 3:
			return TYPE_REMIND;
		case 4:
			return TYPE_FOOTVIEW;
		}
		return super.getItemViewType(position);
	}
		
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		handlerContent(holder, position);
	}
	
	/**
	 * 处理不同数据
	 * @param holder
	 * @param position
	 */
	private void handlerContent(RecyclerView.ViewHolder holder, int position){
		// Dispatching on the holder's class agrees with the view type, because onCreateViewHolder
		// built the holder from that type.
		if(holder instanceof RemindItemViewHolder){
			handlerRemindData(holder, position);
		}else if(holder instanceof MeasureItemViewHolder){
			handlerMeasureData(holder, position);
		}else if(holder instanceof MedicineItemViewHolder){
			handlerMedicineData(holder, position);
		}else if(holder instanceof FootViewItemViewHolder){
			handlerFootViewData(holder, position);
		}
	}
	
	/**
	 * 处理FootView数据
	 * @param holder
	 * @param position
	 */
	private void handlerFootViewData(RecyclerView.ViewHolder holder, int position){
		// A null record at this position binds nothing.
		HealthRecord healthRecord = mRecords.get(position);
		if(healthRecord != null){
			FootViewItemViewHolder footViewItemViewHolder = (FootViewItemViewHolder)holder;
			
			// The record date is turned into seconds using the year-month-day-hour-minute-second
			// pattern, then formatted again as month-day-hour-minute for the footer text.
			long second = CalculationUtils.getSecondByDate(String.valueOf(healthRecord.getDate()), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
			String date = CalculationUtils.getStringDateBySecond(second, CalculationUtils.UNDERLINE_MONTH_DAY_HOUR_MIN);
			String result = date + " 开始健康之旅";
			footViewItemViewHolder.mTvFootView.setText(result);
			// For the footer, showDate controls the loading layout rather than a date column.
			if(healthRecord.showDate){
				footViewItemViewHolder.mLayoutLoading.setVisibility(View.VISIBLE);
			}else{
				footViewItemViewHolder.mLayoutLoading.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * 处理服药数据
	 * @param holder
	 * @param position
	 */
	private void handlerMedicineData(RecyclerView.ViewHolder holder, int position){
		HealthRecord healthRecord = mRecords.get(position);
		ArrayList<Medicine> medicines = healthRecord.getMedicines();
		MedicineItemViewHolder medicineItemViewHolder = (MedicineItemViewHolder)holder;
		// A null or empty medicine list binds nothing for this row.
		if(medicines != null && medicines.size() != 0){
			// A fresh nested adapter is created on every bind, so the inner list always reflects
			// this record's medicines.
			MedicineAdapter medicineAdapter = new MedicineAdapter(mContext, medicines);
			medicineItemViewHolder.mLvMedicine.setAdapter(medicineAdapter);
			
			long second = CalculationUtils.getSecondByDate(String.valueOf(healthRecord.getDate()), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
			String finish_time = CalculationUtils.getStringDateBySecond(second, CalculationUtils.COLON_HOUR_MIN);
			String result = finish_time + " 服药记录";
			medicineItemViewHolder.mTvMedicineFinishTime.setText(result);
			
			// INVISIBLE, unlike GONE, keeps the date column's space, so rows with and without a
			// date stay horizontally aligned.
			if(healthRecord.showDate){
				medicineItemViewHolder.mLayoutDate.setVisibility(View.VISIBLE);
				medicineItemViewHolder.mTimeLine.setTimelineAlignment(0);
				medicineItemViewHolder.mTimeLine.setDrawInternal(true);
				
				// The public date field is parsed again here, then formatted separately as
				// month-day and as a weekday for the left column.
				long left_second = CalculationUtils.getSecondByDate(String.valueOf(healthRecord.date), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
				String left_date = CalculationUtils.getStringDateBySecond(left_second, CalculationUtils.UNDERLINE_MONTH_DAY);
				medicineItemViewHolder.mTvLeftDate.setText(left_date);
				String week = CalculationUtils.getStringDateBySecond(left_second, CalculationUtils.WEEK);
				medicineItemViewHolder.mTvLeftWeek.setText(week);
			}else{
				medicineItemViewHolder.mLayoutDate.setVisibility(View.INVISIBLE);
				medicineItemViewHolder.mTimeLine.setDrawInternal(false);
			}
		}
	}
	
	/**
	 * 处理测量数据
	 * @param holder
	 * @param position
	 */
	private void handlerMeasureData(RecyclerView.ViewHolder holder, int position){
		HealthRecord healthRecord = mRecords.get(position);
		Measure measure = healthRecord.getMeasure();
		MeasureItemViewHolder measureItemViewHolder = (MeasureItemViewHolder)holder;
		if(measure != null){
			//若是第一个子条目，则不需要显示线条
			if(position == 0){
				measureItemViewHolder.mTimeLine.setTimelineType(0);
			}
			// The pulse text is set here and again below, but only when the pulse is nonzero.
			measureItemViewHolder.mTvBpDbp.setText(String.valueOf(measure.getDbp()));
			measureItemViewHolder.mTvBpSbp.setText(String.valueOf(measure.getSbp()));
			measureItemViewHolder.mTvBpPulse.setText(String.valueOf(measure.getPulse()));
					
			//血压状态处理
			String msg = measure.getMsg();
			// TextUtils.isEmpty is true for both null and "", so either one hides the state view.
			// A message containing "正常" is shown in gray; any other message is shown in red.
			if(!TextUtils.isEmpty(msg)){
				measureItemViewHolder.mTvBpState.setText(msg);
				measureItemViewHolder.mTvBpState.setVisibility(View.VISIBLE);
				if(msg.contains("正常")){
					measureItemViewHolder.mTvBpState.setTextColor(mContext.getResources().getColor(R.color.gray_text4));
				}else{
					measureItemViewHolder.mTvBpState.setTextColor(mContext.getResources().getColor(R.color.red4_text));
				}
			}else{
				measureItemViewHolder.mTvBpState.setVisibility(View.GONE);
			}
			
			//脉搏处理
			int pluse = measure.getPulse();
			String pluseMsg = measure.getPulseMsg();
			// A pulse of 0 hides the whole pulse layout. With a nonzero pulse and an empty
			// message, the pulse state view is hidden.
			if(pluse != 0){
				measureItemViewHolder.mLayoutPluse.setVisibility(View.VISIBLE);
				measureItemViewHolder.mTvBpPulse.setText(String.valueOf(pluse));
				if(!TextUtils.isEmpty(pluseMsg)){
					measureItemViewHolder.mTvPluseState.setText(pluseMsg);
					measureItemViewHolder.mTvPluseState.setVisibility(View.VISIBLE);
					// Pulse messages use the same color rule as the blood-pressure state.
					if(pluseMsg.contains("正常")){
						measureItemViewHolder.mTvPluseState.setTextColor(mContext.getResources().getColor(R.color.gray_text4));
					}else{
						measureItemViewHolder.mTvPluseState.setTextColor(mContext.getResources().getColor(R.color.red4_text));
					}
				}else{
					measureItemViewHolder.mTvPluseState.setVisibility(View.GONE);
				}
			}else{
				measureItemViewHolder.mLayoutPluse.setVisibility(View.GONE);
			}
			
			// The finish time shows only hour and minute, followed by the record label.
			long second = CalculationUtils.getSecondByDate(String.valueOf(healthRecord.getDate()), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
			String finish_time = CalculationUtils.getStringDateBySecond(second, CalculationUtils.COLON_HOUR_MIN);
			String result = finish_time + " 测量记录";
			measureItemViewHolder.mTvBpFinishTime.setText(result);
			
			// Same date-column and timeline handling as the medicine row, with the two timeline
			// calls in the opposite order.
			if(healthRecord.showDate){
				measureItemViewHolder.mLayoutDate.setVisibility(View.VISIBLE);
				measureItemViewHolder.mTimeLine.setDrawInternal(true);
				measureItemViewHolder.mTimeLine.setTimelineAlignment(0);
				
				long left_second = CalculationUtils.getSecondByDate(String.valueOf(healthRecord.date), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
				String left_date = CalculationUtils.getStringDateBySecond(left_second, CalculationUtils.UNDERLINE_MONTH_DAY);
				measureItemViewHolder.mTvLeftDate.setText(left_date);
				String week = CalculationUtils.getStringDateBySecond(left_second, CalculationUtils.WEEK);
				measureItemViewHolder.mTvLeftWeek.setText(week);
			}else{
				measureItemViewHolder.mLayoutDate.setVisibility(View.INVISIBLE);
				measureItemViewHolder.mTimeLine.setDrawInternal(false);
			}
		}
	}
	
	/**
	 * 处理提醒数据
	 * @param holder
	 * @param position
	 */
	private void handlerRemindData(RecyclerView.ViewHolder holder, int position){
		// Unlike the measure and medicine binders, the date column is handled here even when the
		// remind object is null.
		HealthRecord healthRecord = mRecords.get(position);
		RemindItemViewHolder remindItemViewHolder = (RemindItemViewHolder)holder;
		//若是第一个子条目，则不需要显示线条
		if(position == 0){
			remindItemViewHolder.mTimeLine.setTimelineType(0);
		}
		Remind remind = healthRecord.getRemind();
		if(remind != null){
			String content = healthRecord.getRemind().getContent();
			remindItemViewHolder.mTvRemindContent.setText(content);
			// The gray background is set on every bind that has a remind, regardless of its
			// content.
			remindItemViewHolder.mLayoutRemindContent.setBackgroundResource(R.drawable.tip_bp_msg_gray);
		}
		if(healthRecord.showDate){
			remindItemViewHolder.mLayoutDate.setVisibility(View.VISIBLE);
			remindItemViewHolder.mTimeLine.setDrawInternal(true);
			remindItemViewHolder.mTimeLine.setTimelineAlignment(0);
			
			long left_second = CalculationUtils.getSecondByDate(String.valueOf(healthRecord.date), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC);
			String left_date = CalculationUtils.getStringDateBySecond(left_second, CalculationUtils.UNDERLINE_MONTH_DAY);
			remindItemViewHolder.mTvLeftDate.setText(left_date);
			String week = CalculationUtils.getStringDateBySecond(left_second, CalculationUtils.WEEK);
			remindItemViewHolder.mTvLeftWeek.setText(week);
		}else{
			remindItemViewHolder.mLayoutDate.setVisibility(View.INVISIBLE);
			remindItemViewHolder.mTimeLine.setDrawInternal(false);
		}
	}
	

	/**
	 * Looks each child view up once per inflated layout so binding does not repeat findViewById;
	 * an id missing from the layout leaves that field null.
	 */
	public static class MeasureItemViewHolder extends RecyclerView.ViewHolder {
		public final TextView mTvBpFinishTime;
		public final TextView mTvBpSbp;
		public final TextView mTvBpDbp;
		public final TextView mTvBpPulse;
		public final TextView mTvBpState;
		public final TextView mTvPluseState;
		public final TimelineView mTimeLine;
		public final LinearLayout mLayoutDate;
		public final LinearLayout mLayoutPluse;
		public final TextView mTvLeftDate;
		public final TextView mTvLeftWeek;
		
		public MeasureItemViewHolder(View view) {
			super(view);
			mTvBpFinishTime = (TextView) view.findViewById(R.id.tv_bp_finish_time);
			mTvBpSbp = (TextView) view.findViewById(R.id.tv_bp_sbp);
			mTvBpDbp = (TextView) view.findViewById(R.id.tv_bp_dbp);
			mTvBpPulse = (TextView) view.findViewById(R.id.tv_bp_pulse);
			mTvBpState = (TextView) view.findViewById(R.id.tv_bp_state);
			mTvPluseState = (TextView) view.findViewById(R.id.tv_pluse_state);
			mTvLeftDate= (TextView) view.findViewById(R.id.tv_left_date);
			mTvLeftWeek= (TextView) view.findViewById(R.id.tv_left_week);
			mTimeLine = (TimelineView) view.findViewById(R.id.timeline);
			mLayoutDate = (LinearLayout) view.findViewById(R.id.layout_date);
			mLayoutPluse = (LinearLayout) view.findViewById(R.id.layout_pluse);
		}
	}

	/**
	 * mLvMedicine receives a new MedicineAdapter each time handlerMedicineData binds a non-empty
	 * list.
	 */
	public static class MedicineItemViewHolder extends RecyclerView.ViewHolder {
		public final TextView mTvMedicineFinishTime;
		public final FixedListview mLvMedicine;
		public final TimelineView mTimeLine;
		public final TextView mTvLeftDate;
		public final TextView mTvLeftWeek;
		public final LinearLayout mLayoutDate;
		
		public MedicineItemViewHolder(View view) {
			super(view);
			mTvMedicineFinishTime = (TextView) view.findViewById(R.id.tv_medicine_finish_time);
			mLvMedicine = (FixedListview) view.findViewById(R.id.lv_medicine);
			mTvLeftDate= (TextView) view.findViewById(R.id.tv_left_date);
			mTvLeftWeek = (TextView) view.findViewById(R.id.tv_left_week);
			mTimeLine = (TimelineView) view.findViewById(R.id.timeline);
			mLayoutDate = (LinearLayout) view.findViewById(R.id.layout_date);
		}
	}

	/**
	 * mLayoutRemindContent receives the background, while mTvRemindContent holds the remind text.
	 */
	public static class RemindItemViewHolder extends RecyclerView.ViewHolder {
		public final TextView mTvRemindContent;
		public final LinearLayout mLayoutDate;
		public final LinearLayout mLayoutRemindContent;
		public final TextView mTvLeftDate;
		public final TextView mTvLeftWeek;
		public final TimelineView mTimeLine;
		
		public RemindItemViewHolder(View view) {
			super(view);
			mTvRemindContent = (TextView) view.findViewById(R.id.tv_remind_content);
			mTvLeftDate= (TextView) view.findViewById(R.id.tv_left_date);
			mTvLeftWeek = (TextView) view.findViewById(R.id.tv_left_week);
			mTimeLine = (TimelineView) view.findViewById(R.id.timeline);
			mLayoutRemindContent = (LinearLayout) view.findViewById(R.id.layout_remind_content);
			mLayoutDate = (LinearLayout) view.findViewById(R.id.layout_date);
		}
	}
	
	/**
	 * mLayoutLoading is shown or hidden by the record's showDate flag rather than holding a date.
	 */
	public static class FootViewItemViewHolder extends RecyclerView.ViewHolder {
		public final TextView mTvFootView;
		public final LinearLayout mLayoutLoading;
		
		public FootViewItemViewHolder(View view) {
			super(view);
			mTvFootView = (TextView) view.findViewById(R.id.tv_foot_view_content);
			mLayoutLoading = (LinearLayout) view.findViewById(R.id.layout_rc_loading);
		}
	}

}
