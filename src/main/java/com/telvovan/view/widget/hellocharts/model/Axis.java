package com.telvovan.view.widget.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart axis; the hellocharts library's Axis, built from this package's AxisValue list.
 */
public class Axis extends lecho.lib.hellocharts.model.Axis {

    public Axis() {
        super();
    }

    public Axis(List<AxisValue> values) {
        super(new ArrayList<lecho.lib.hellocharts.model.AxisValue>(values));
    }
}
