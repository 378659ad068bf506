package com.telvovan.view.widget.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines and axes of a line chart; the hellocharts library's LineChartData, built from this
 * package's Line list.
 */
public class LineChartData extends lecho.lib.hellocharts.model.LineChartData {

    public LineChartData(List<Line> lines) {
        super(new ArrayList<lecho.lib.hellocharts.model.Line>(lines));
    }
}
