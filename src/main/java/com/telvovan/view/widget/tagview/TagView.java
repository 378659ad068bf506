/*
 * Turns each added Tag into a padded TextView with a rounded, bordered background and lays these
 * children out in rows. onMeasure and onLayout run the same pass over the visible children: each
 * child follows the previous one with dp(SPACING_DP) between them, and it starts a new row when it
 * would pass the content width, unless it is first in its row. onMeasure turns this pass into the
 * view's size, and onLayout places children by the sizes onMeasure gave them, so the two
 * line-break tests must stay in step.
 */
package com.telvovan.view.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows tags left to right and starts a new line when the next tag does not fit. Each tag is a
 * text in a rounded box drawn with the tag's colours, radius and border.
 */
public class TagView extends ViewGroup {

    /** Space between tags and between lines, in dp. */
    private static final float SPACING_DP = 8f;

    /** Padding inside a tag, in dp. */
    private static final float TAG_PADDING_H_DP = 10f;
    private static final float TAG_PADDING_V_DP = 4f;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the tag after the last one.
     */
    public void addTag(Tag tag) {
        TextView view = new TextView(getContext());
        view.setText(tag.text);
        view.setTextColor(tag.tagTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        view.setGravity(Gravity.CENTER);
        int padH = dp(TAG_PADDING_H_DP);
        int padV = dp(TAG_PADDING_V_DP);
        view.setPadding(padH, padV, padH, padV);

        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.layoutColor);
        background.setCornerRadius(dpf(tag.radius));
        background.setStroke(Math.round(dpf(tag.layoutBorderSize)), tag.layoutBorderColor);
        view.setBackgroundDrawable(background);

        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void removeAllTags() {
        removeAllViews();
    }

    private float dpf(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int dp(float dp) {
        return Math.round(dpf(dp));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the line never breaks, so all tags share one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int spacing = dp(SPACING_DP);

        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A tag is measured to at most the line width, so a tag longer than the line is
            // narrowed to fit rather than running past the edge.
            child.measure(MeasureSpec.makeMeasureSpec(maxLineWidth == Integer.MAX_VALUE ? 0 : maxLineWidth,
                    maxLineWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 test keeps a tag alone on its row even when the tag fills the row. Example
            // at density 1 with a 300 px line: tags of 200 and 120 px leave x = 208 after the
            // first, and 208 + 120 = 328 > 300, so the second tag starts the next row.
            if (x > 0 && x + w > maxLineWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            // Spacing is added after widest is taken, so the gap after a row's last tag does not
            // widen the view.
            x += spacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // Adds the last row, which the loop never closes; with no visible tags the height is the
        // padding alone.
        height += lineHeight;

        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widest + getPaddingLeft() + getPaddingRight();
        // Under AT_MOST, the widest row plus padding is capped at the size offered.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are in this view's own coordinates, so x + w > maxRight is the onMeasure test x +
        // w > maxLineWidth shifted by the left padding.
        int maxRight = r - l - getPaddingRight();
        int spacing = dp(SPACING_DP);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += lineHeight + spacing;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
