package com.telvovan.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water ripples: while running, rings grow from the middle of the view to its edge and fade out,
 * a new ring following every third of a ripple's time. Nothing is drawn when stopped.
 */
public class WaterWaveView extends View {

    /** Time for one ring to grow to the edge, in ms. */
    private static final long WAVE_DURATION = 2400;

    private static final int WAVE_COUNT = 3;

    /** Radius a ring starts at, as a part of the largest radius. */
    private static final float START_RADIUS = 0.4f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile boolean mRunning;
    private long mStartTime;

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void startWave() {
        if (mRunning) {
            return;
        }
        mStartTime = SystemClock.uptimeMillis();
        mRunning = true;
        postInvalidate();
    }

    public void stopWave() {
        mRunning = false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        for (int i = 0; i < WAVE_COUNT; i++) {
            long age = elapsed - i * WAVE_DURATION / WAVE_COUNT;
            if (age < 0) {
                continue;
            }
            float fraction = (age % WAVE_DURATION) / (float) WAVE_DURATION;
            float radius = maxRadius * (START_RADIUS + (1 - START_RADIUS) * fraction);
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setAlpha((int) (120 * (1 - fraction)));
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
        postInvalidateOnAnimation();
    }
}
