/*
 * Two-step guide shown before binding. The first step shows one background image and, one second
 * after creation, plays a single 1.5-second fade-in of the light image. The button then moves to
 * the second step, which swaps in another image, hides the light and changes the texts. On the
 * second step the button asks for camera permission and, if it is granted, opens CaptureActivity
 * and closes this screen; a refusal is passed to Tools.handlerErrorCode(-2).
 */
package com.telvovan.view.activity.bound;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.Tools;
import com.telvovan.support.zxing.CaptureActivity;
import com.telvovan.view.activity.base.BaseActivity;

/**
 * Des:绑定之前的提示
 *
 */
public class HeadBandPrepareBoundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 最上面那一个布局，用来装置图片
     */
    private RelativeLayout mLayoutTopImage;
    /**
     * 第一张张背景图
     */
    private Bitmap mBgBitmap1 = null;
    /**
     * 第二张张背景图
     */
    private Bitmap mBgBitmap2 = null;
    /**
     * 下一步/重新尝试
     */
    private Button mBtnNext;
    /**
     * 是否是第一页
     */
    private boolean isFirstPage = true;
    /**
     * 呼吸灯动画
     */
    private AlphaAnimation mAnimaNorml;
    /**
     * 呼吸灯引用
     */
    private ImageView mIvBoundLight;

    private TextView mTvAction;

    private TextView mTvInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.layout_activity_prepare_bond);

        findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnNext = (Button) findViewById(R.id.btn_try_again);
        mBtnNext.setOnClickListener(this);
        mLayoutTopImage = (RelativeLayout) findViewById(R.id.layout_top);
        mTvAction = (TextView) findViewById(R.id.tv_action);
        mTvInfo = (TextView) findViewById(R.id.tv_remind_content);

        // A failed decode is only logged. The layout then has no background and mBgBitmap1 stays
        // null, which the recycle check on the first tap allows for.
        try {
            mBgBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bound_ready1);
            mLayoutTopImage.setBackgroundDrawable(new BitmapDrawable(mBgBitmap1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIvBoundLight = (ImageView) findViewById(R.id.iv_bound_light);

        mAnimaNorml = new AlphaAnimation(0.1f, 1.0f);
        mAnimaNorml.setDuration(1500);
        // Message 0 is handled once and not posted again, so the fade plays a single time.
        mHandler.sendEmptyMessageDelayed(0, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_try_again:
                if (isFirstPage) {
                    // Frees the first image before decoding the second, so one of the two large
                    // bitmaps is held at a time.
                    if (mBgBitmap1 != null && !mBgBitmap1.isRecycled()) {
                        mBgBitmap1.recycle();
                        mBgBitmap1 = null;
                    }
                    mBgBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bound_ready2);
                    // Drops the pending message in case the tap comes within the first second, so
                    // the light cannot start after it is hidden.
                    mHandler.removeMessages(0);
                    mIvBoundLight.clearAnimation();
                    mIvBoundLight.setVisibility(View.GONE);
                    mLayoutTopImage.setBackgroundDrawable(new BitmapDrawable(mBgBitmap2));
                    mTvAction.setText(R.string.string_prepare_bond_action2);
                    mTvInfo.setText(R.string.string_prepare_bond_hint2);
                    mBtnNext.setText(R.string.string_prepare_bond_button);
                    // From here on the same button takes the camera permission branch.
                    isFirstPage = false;
                } else {
                    requestPermission(1, Manifest.permission.CAMERA, () -> {
                        Intent intent = new Intent(HeadBandPrepareBoundActivity.this, CaptureActivity.class);
                        startActivity(intent);
                        finish();
                    }, () -> Tools.handlerErrorCode(-2));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
        // The pending message is removed before the handler is dropped, so handleMessage cannot
        // run after the screen is destroyed.
        mHandler.removeMessages(0);
        mHandler = null;
        if (mBgBitmap2 != null && !mBgBitmap2.isRecycled()) {
            mBgBitmap2.recycle();
            mBgBitmap2 = null;
        }
    }

    /**
     * Created with the activity on the main thread, so it runs on that thread's looper. Any
     * message plays the fade and sets the pressed light image.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mIvBoundLight.startAnimation(mAnimaNorml);
            mIvBoundLight.setImageResource(R.drawable.bg_bound_press);
        }
    };

}
