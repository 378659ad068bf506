package com.telvovan.view.widget.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of a line chart; the hellocharts library's Line, built from this package's PointValue
 * list and taking its stroke width as a float.
 */
public class Line extends lecho.lib.hellocharts.model.Line {

    public Line(List<PointValue> values) {
        super(new ArrayList<lecho.lib.hellocharts.model.PointValue>(values));
    }

    /**
     * Sets the stroke width in dp. The library draws whole dp, so the width is rounded.
     */
    public Line setStrokeWidth(float strokeWidth) {
        setStrokeWidth(Math.round(strokeWidth));
        return this;
    }
}
