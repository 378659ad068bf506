package com.telvovan.view.widget.hellocharts.model;

/**
 * A point of a line chart; the hellocharts library's PointValue.
 */
public class PointValue extends lecho.lib.hellocharts.model.PointValue {

    public PointValue(float x, float y) {
        super(x, y);
    }
}
