/*
 * Walks the user through two preparation steps before device binding, then opens the QR scanner.
 * The first step shows one background and, after a one-second delayed Handler message, fades in an
 * indicator light. The first button press cancels that message and swaps the background and texts,
 * and the second press starts CaptureActivity and closes this screen. onDestroy cancels the
 * pending message and recycles both decoded bitmaps.
 */
package com.telvovan.bound;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.telvovan.support.zxing.CaptureActivity;

/**
 * 准备绑定测量设备界面<br/>
 */
public class ActivityPrepareBond extends Activity implements View.OnClickListener{
	
	private Button mBtnNext;
	
	/** 准备数据界面背景, 放在RelativeLayout里的背景才用到 */
	private RelativeLayout mLayoutTopImage;
	private TextView mTvAction;
	private TextView mTvInfo;
	
	/**
	 * True while the first step is shown. It is set false once and never reset, so the next button
	 * press moves on to scanning.
	 */
	private boolean isFirstPage = true;
    
    private Bitmap mBgBitmap1 = null;
    private Bitmap mBgBitmap2 = null;
    private Drawable mBgDrawable = null;   
    
    private AlphaAnimation mAnimaNorml;
    private ImageView mIvBoundLight;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_prepare_bond);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		mBtnNext = (Button) findViewById(R.id.start_use);
		mBtnNext.setOnClickListener(this);
		
		mLayoutTopImage = (RelativeLayout) findViewById(R.id.layout_top);
		mTvAction = (TextView) findViewById(R.id.tv_action);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		
		mBgBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bound_ready1);
		mBgBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bound_ready2);
		
		mLayoutTopImage.setBackgroundDrawable(new BitmapDrawable(mBgBitmap1));
		
		mIvBoundLight = (ImageView) findViewById(R.id.iv_bound_light);
		// Fades the indicator from 10% to full opacity over 1.5 seconds.
		mAnimaNorml = new AlphaAnimation(0.1f, 1.0f);
		mAnimaNorml.setDuration(1500);
		
		mBgDrawable = new BitmapDrawable(mBgBitmap2);
		// mHandler is set by a field initializer, so it already exists here even though it is
		// declared further down.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onClick(View pView) {
		switch (pView.getId()) {
		case R.id.start_use:
			if (isFirstPage) {
				// Dropping the pending message stops the delayed fade-in from running on the
				// indicator after it has been hidden.
				mHandler.removeMessages(0);
				mIvBoundLight.clearAnimation();
				mIvBoundLight.setVisibility(View.GONE);				
				mLayoutTopImage.setBackgroundDrawable(mBgDrawable);
				mTvAction.setText(R.string.string_prepare_bond_action2);
				mTvInfo.setText(R.string.string_prepare_bond_hint2);
				mBtnNext.setText(R.string.string_prepare_bond_button);
				
				isFirstPage = false;
			} else {
				Intent _Intent = new Intent(ActivityPrepareBond.this, CaptureActivity.class);
				startActivity(_Intent);
				
				finish();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 延时启动指示灯的渐显动画
	 */
	private Handler mHandler = new Handler() {
		// Ignores msg.what, so any message starts the fade-in and switches the indicator image.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			mIvBoundLight.startAnimation(mAnimaNorml);
			mIvBoundLight.setImageResource(R.drawable.bg_bound_press);
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mHandler.removeMessages(0);
		mHandler = null;
		
		// Each bitmap is recycled at most once, and its field is then cleared, so later code sees
		// null rather than a recycled bitmap.
		if (mBgBitmap1 != null && !mBgBitmap1.isRecycled()) {
			mBgBitmap1.recycle();
			mBgBitmap1 = null;
		}
		
		if (mBgBitmap2 != null && !mBgBitmap2.isRecycled()) {
			mBgBitmap2.recycle();
			mBgBitmap2 = null;
		}
		
		if (mBgDrawable != null) {
			mBgDrawable = null;
		}
	}

}
