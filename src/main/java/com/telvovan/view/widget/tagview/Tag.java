package com.telvovan.view.widget.tagview;

/**
 * One tag of a TagView: its text and how it is drawn. Sizes are in dp, the text size in sp.
 */
public class Tag {

    public String text;
    public int tagTextColor;
    public float tagTextSize;
    public float radius;
    public int layoutColor;
    public float layoutBorderSize;
    public int layoutBorderColor;

    public Tag(String text) {
        this.text = text;
    }
}
