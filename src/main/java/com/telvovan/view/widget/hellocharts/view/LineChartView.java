package com.telvovan.view.widget.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Line chart view; the hellocharts library's LineChartView, which takes this package's
 * LineChartData.
 */
public class LineChartView extends lecho.lib.hellocharts.view.LineChartView {

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
