/*
 * Feeds a list with one row per SportRecord. Each row shows an icon and a sport name taken from
 * the Contants tables by record.type, the duration in minutes, and the kcal rounded to a whole
 * number. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.telvovan.view.activity.sport;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.SportRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EnergyConsumptionAdapter extends BaseAdapter {

    private Activity               mContext;
    /**
     * The list is kept by reference, not copied, so count and rows always reflect its current
     * contents.
     */
    private ArrayList<SportRecord> mRecords;

    public EnergyConsumptionAdapter(Activity context, ArrayList<SportRecord> records){
        this.mContext = context;
        this.mRecords = records;
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only when no recycled view is offered.
        // Recycled rows reuse the holder stored in their tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_energy_consumption_list_item,null);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.tv_kcal = (TextView) convertView.findViewById(R.id.tv_kcal);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        SportRecord record = mRecords.get(position);

        // record.type indexes both arrays directly, so it must lie within their bounds.
        holder.iv_type.setImageResource(Contants.SPORT_IMAGE_ID[record.type]);
        holder.tv_type.setText(Contants.SPORT_TYPE[record.type]);
        holder.tv_duration.setText(record.getDuration() + "分钟");
        // "##0" prints no decimals, so 173.25 is shown as "173Kcal".
        holder.tv_kcal.setText(new DecimalFormat("##0").format(record.getKcal()) + "Kcal");

        return convertView;
    }

    /**
     * Caches the four child views of a row so rebinding skips the lookups.
     */
    class ViewHolder {
        ImageView iv_type;
        TextView  tv_type;
        TextView  tv_duration;
        TextView  tv_kcal;
    }
}
