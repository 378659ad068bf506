/*
 * Shows one week as a row of seven equal day cells inside a ViewFlipper, and builds a fresh row
 * whenever the week or the selection changes. A GestureDetector turns touches into one of two
 * actions: a day pick, from the tap's share of the width, or a week turn, from the direction of a
 * mostly sideways fling. Each action updates mWeekStart or mSelected, calls showWeek to redraw and
 * then notifies the listener. showWeek adds the new row, flips to it and drops the old one, so
 * between calls the flipper holds a single row.
 */
package com.telvovan.view.widget.sc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Calendar;

/**
 * Calendar strip of one week, Sunday to Saturday, each day showing its weekday and day of the
 * month. A sideways fling turns to the next or previous week and calls onScroll. A tap on a day
 * selects it and calls onResult with the year, the month (1 to 12) and the day of the month as
 * unpadded text. Today is selected at first.
 */
public class SpecialCalendarView extends ViewFlipper {

    /**
     * Labels for the seven columns, where index 0 is Sunday, matching the day offset from
     * mWeekStart.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_COLOR = 0xFF1AA5E9;

    private onDateResultListener mListener;
    private final GestureDetector mGestureDetector;
    /** Sunday of the week on screen. */
    private final Calendar mWeekStart = Calendar.getInstance();
    /**
     * Starts at the current moment, so today is highlighted until a tap; only its year and day of
     * year are ever compared.
     */
    private final Calendar mSelected = Calendar.getInstance();
    private LinearLayout mWeekRow;

    /**
     * Receives the picked day and week turns.
     */
    public interface onDateResultListener {
        void onResult(int year, int month, String day);

        void onScroll();
    }

    public SpecialCalendarView(Context context) {
        this(context, null);
    }

    public SpecialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so on a Wednesday (4) this adds -3
        // days; the time of day is kept.
        mWeekStart.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - mWeekStart.get(Calendar.DAY_OF_WEEK));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the view keeps
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Before layout the width is 0, and the division below could not map the tap to a
                // column.
                if (getWidth() == 0) {
                    return false;
                }
                // The cells share the width equally, so with width 700 a tap at x 350 gives 3,
                // Wednesday; the clamp covers x equal to the width, which would give 7.
                int index = Math.max(0, Math.min(6, (int) (e.getX() * 7 / getWidth())));
                selectDay(index);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null, and flings that are more vertical than sideways are ignored.
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A finger moving left brings the next week; moving right brings the previous one.
                turnWeek(e2.getX() < e1.getX() ? 1 : -1);
                return true;
            }
        });
        showWeek();
    }

    public void setOnDateResultListener(onDateResultListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private void selectDay(int index) {
        // The pick starts from the shown Sunday plus the column, so it can fall in another month
        // or year than that Sunday.
        mSelected.setTimeInMillis(mWeekStart.getTimeInMillis());
        mSelected.add(Calendar.DAY_OF_MONTH, index);
        showWeek();
        if (mListener != null) {
            // Calendar months start at 0, hence the +1.
            mListener.onResult(mSelected.get(Calendar.YEAR), mSelected.get(Calendar.MONTH) + 1,
                    String.valueOf(mSelected.get(Calendar.DAY_OF_MONTH)));
        }
    }

    private void turnWeek(int weeks) {
        // Only the shown week moves while mSelected stays, so after a turn no cell is highlighted
        // until the selected day's week is shown again.
        mWeekStart.add(Calendar.DAY_OF_MONTH, 7 * weeks);
        showWeek();
        if (mListener != null) {
            mListener.onScroll();
        }
    }

    /**
     * Replaces the row on screen with the week starting at mWeekStart.
     */
    private void showWeek() {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        Calendar day = (Calendar) mWeekStart.clone();
        int padding = dp(6);
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            cell.setText(WEEK_NAMES[i] + "\n" + day.get(Calendar.DAY_OF_MONTH));
            // Year and day of year are compared rather than full times, since mWeekStart and
            // mSelected keep different times of day.
            boolean selected = day.get(Calendar.YEAR) == mSelected.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == mSelected.get(Calendar.DAY_OF_YEAR);
            if (selected) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(SELECTED_COLOR);
                background.setCornerRadius(dp(6));
                cell.setBackgroundDrawable(background);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setTextColor(TEXT_COLOR);
            }
            // Zero width with weight 1 gives seven equal columns, which the tap mapping in
            // onSingleTapUp relies on.
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        LinearLayout old = mWeekRow;
        mWeekRow = row;
        // The new row goes after the old one, so showNext flips to it; on the first call it is the
        // only child.
        addView(row);
        showNext();
        if (old != null) {
            removeView(old);
        }
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
