/*
 * Sizes and labels up to ten date columns across the screen, each as wide as its day's point count
 * in tenths of the screen width. The inflated layout_cover becomes child 0. setDays sizes, reveals
 * and labels one of its items per day, and refresCover hides the first ten items again.
 */
package com.telvovan.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.BpMinData;

import java.util.ArrayList;

/**
 * @ClassName: CoverView
 *
 * 历史记录日选择返回10张日期View
 */
@SuppressLint("DrawAllocation")
public class CoverView extends LinearLayout {

    /**
     * Display width in pixels, read once at construction and shared by every setDays call.
     */
    private float mWindowWidth;
    private float mScalewidth;

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Becomes child 0, which setDays and refresCover both cast to LinearLayout.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_cover, null);
        this.addView(convertView);

        //屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setDays(ArrayList<BpMinData> datas, int count) {

        // One slot is a tenth of the screen, so a 1080 px display gives 108 px slots.
        mScalewidth = mWindowWidth / 10;

        LinearLayout layout_parent = (LinearLayout) getChildAt(0);

        LayoutParams params_parent = new LayoutParams(-1, -1);
        // Leaves one slot minus 3 dp as left margin before the first column.
        params_parent.leftMargin = (int) (mScalewidth - dip2px(getContext(), 3));
        layout_parent.setLayoutParams(params_parent);

        float width;
        float space = dip2px(getContext(), 1);
        float temp_width = 0;

        int size = datas.size();
        // The inner layout needs at least size RelativeLayout items, each with a TextView first,
        // or getChildAt returns null and the cast or call fails.
        for (int i = 0; i < size; i++) {
            BpMinData minData = datas.get(i);
            int point_size = minData.getDatas().size();
            float child_width = point_size * mScalewidth;

            RelativeLayout layout_item = (RelativeLayout) layout_parent.getChildAt(i);

            //除去上一项剩余width
            if (i == 0) {
                // The first column normally loses half a slot and gains 6 dp. When it is one of
                // two days and holds nine points, it loses a full slot plus the spacing instead.
                if (size == 2 && point_size == 9) {
                    width = child_width - space - mScalewidth;
                } else {
                    width = child_width - mScalewidth / 2 + dip2px(getContext(), 6);
                }
            } else if (i == datas.size() - 1) {
                // The last column takes the width left after temp_width, less one slot when count
                // is 10 or less the left margin otherwise.
                if (count == 10) {
                    width = mWindowWidth - temp_width - mScalewidth;
                } else {
                    width = mWindowWidth - temp_width - (mScalewidth - dip2px(getContext(), 3));
                }
            } else if (i == datas.size() - 2 && count == 10) {
                width = child_width - space - mScalewidth / 2;
            } else {
                // A middle column with three points on 108 px slots gets 324 px less the 1 dp
                // space.
                width = child_width - space;
            }

            temp_width += width;
            LayoutParams params = new LayoutParams((int) width, -1);
            layout_item.setLayoutParams(params);
            layout_item.setVisibility(View.VISIBLE);
            TextView tv_child = (TextView) layout_item.getChildAt(0);
            // Takes characters 4 to 7 of the date and shows them as two pairs joined by a slash. A
            // date shorter than eight characters throws here.
            String time = minData.getDate().substring(4, 8);
            tv_child.setText(time.substring(0, 2) + "/" + time.substring(2, 4));
        }
    }

    public void refresCover() {
        LinearLayout layout_parent = (LinearLayout) getChildAt(0);
        // Needs at least ten items. Items hidden here become visible again only through setDays.
        for (int i = 0; i < 10; i++) {
            View view = layout_parent.getChildAt(i);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 根据手机分辨率从DP转成PX
     */
    private float dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 px to the scaled value, so at density 3, 1 dp becomes 3.5 px.
        return dipValue * scale + 0.5f;
    }


}
