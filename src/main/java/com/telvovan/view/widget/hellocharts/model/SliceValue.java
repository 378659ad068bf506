package com.telvovan.view.widget.hellocharts.model;

/**
 * A slice of a pie chart; the hellocharts library's SliceValue.
 */
public class SliceValue extends lecho.lib.hellocharts.model.SliceValue {
}
