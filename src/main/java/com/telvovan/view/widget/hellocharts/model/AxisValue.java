package com.telvovan.view.widget.hellocharts.model;

/**
 * A value marked on an axis, with an optional label; the hellocharts library's AxisValue.
 */
public class AxisValue extends lecho.lib.hellocharts.model.AxisValue {

    public AxisValue(float value) {
        super(value);
    }

    public AxisValue(float value, char[] label) {
        super(value, label);
    }
}
