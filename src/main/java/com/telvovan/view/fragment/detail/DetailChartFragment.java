package com.telvovan.view.fragment.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvovan.R;
import com.telvovan.data.model.DetailResult;
import com.telvovan.view.widget.DetailChartRefreshUtils;

/**
 * One page of the headband / temperature bracelet detail charts: the readings of one hour, drawn
 * by DetailChartRefreshUtils for the chart type (1 heart rate, 2 SpO2, 3 respiration, 4 body
 * temperature, 5 bracelet temperature).
 */
public class DetailChartFragment extends Fragment {

    private static final String ARG_HOUR_DATA = "hour_data";
    private static final String ARG_TYPE = "type";

    /**
     * The hour and the type go into the arguments, so a page rebuilt by the pager shows the same
     * hour.
     */
    public static DetailChartFragment newInstance(DetailResult.HourData hourData, int type) {
        DetailChartFragment fragment = new DetailChartFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_HOUR_DATA, hourData);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_chart, container, false);
        Bundle args = getArguments();
        DetailResult.HourData hourData = (DetailResult.HourData) args.getSerializable(ARG_HOUR_DATA);
        DetailChartRefreshUtils.refreshChart(getActivity(), view, hourData, args.getInt(ARG_TYPE));
        return view;
    }
}
