package com.telvovan.view.widget.hellocharts.model;

/**
 * Point shapes, handed on to the hellocharts library's ValueShape.
 */
public final class ValueShape {

    public static final lecho.lib.hellocharts.model.ValueShape CIRCLE = lecho.lib.hellocharts.model.ValueShape.CIRCLE;

    private ValueShape() {
    }
}
