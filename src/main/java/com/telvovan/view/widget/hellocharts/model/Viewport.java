package com.telvovan.view.widget.hellocharts.model;

/**
 * The visible part of a chart; the hellocharts library's Viewport.
 */
public class Viewport extends lecho.lib.hellocharts.model.Viewport {
}
