package com.telvovan.view.widget.hellocharts.model;

/**
 * A value of a column chart; the hellocharts library's SubcolumnValue.
 */
public class SubcolumnValue extends lecho.lib.hellocharts.model.SubcolumnValue {
}
