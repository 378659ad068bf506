package com.telvovan.view.widget.hellocharts.model;

/**
 * A value of a bubble chart; the hellocharts library's BubbleValue.
 */
public class BubbleValue extends lecho.lib.hellocharts.model.BubbleValue {
}
