/*
 * Shows a bottom-anchored PopupWindow holding one WheelView picker, sized to the full display
 * width and a third of the display height less 10 pixels. The constructor captures those sizes.
 * showPopwindowWheelView applies them to the content layout, shows the popup, dims the activity
 * window, wires the OK, cancel and back-key handlers, and then fills the wheel. Subclasses supply
 * sureLogicalProcessing, which runs on an OK touch before the popup closes. closePopupWindow
 * dismisses the popup and restores full window opacity.
 */
package com.telvovan.view.widget.popwindowWheelView;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.view.widget.PopWheelViewAdapter;
import com.telvovan.view.widget.wheelview.OnWheelChangedListener;
import com.telvovan.view.widget.wheelview.WheelView;

/**
 * 用PopupWindow+滑轮实现弹出效果
 * sureLogicalProcessing方法为自己的逻辑展示代码
 */

public abstract class PopwindowWheelView {

	Activity mActivity;
	PopupWindow mPop;

	int width;
	int height;

	public PopwindowWheelView(Activity activity) {
		this.mActivity = activity;

		WindowManager wm = this.mActivity.getWindowManager();
		this.width =wm.getDefaultDisplay().getWidth();
		// Integer division by 3 happens before subtracting 10, so a 1920-pixel display gives 640 -
		// 10 = 630.
		this.height = wm.getDefaultDisplay().getHeight() / 3 - 10;

	}

	/**
	 * 在底部弹出滑轮选择框
	 * 
	 * @param index
	 *            初始选中项
	 * @param data
	 *            滑轮数据
	 */
	public void showPopwindowWheelView(View contentView, final int index, final String[] data, final String content) {

		LinearLayout llyt_popup = (LinearLayout) contentView.findViewById(R.id.basic_popup);
		TextView tv_popup_cancel = (TextView) contentView.findViewById(R.id.tv_popup_cancel);
		TextView tv_popup_ok = (TextView) contentView.findViewById(R.id.tv_popup_ok);
		// The content layout is given the same width and height as the popup, so it fills the
		// window.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llyt_popup.getLayoutParams();
		params.width = this.width;
		params.height = this.height;
		llyt_popup.setLayoutParams(params);
		// 创建PopupWindow
		mPop = new PopupWindow(contentView, this.width, this.height, true);
		// 设置可获取焦点
		mPop.setFocusable(true);
		// 设置可触摸
		mPop.setTouchable(true);
		// 点击外部不消失
		mPop.setOutsideTouchable(false);
		mPop.setAnimationStyle(R.style.PopupAnimation);

		// 在底部显示
		mPop.showAtLocation(llyt_popup, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dimming lasts until closePopupWindow resets alpha to 1.
		android.view.WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mActivity.getWindow().setAttributes(lp);

		tv_popup_ok.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				sureLogicalProcessing();
				// closePopupWindow does nothing unless the popup is still showing, so later touch
				// events after dismissal are harmless.
				closePopupWindow(mPop);
				return true;
			}

		});

		tv_popup_cancel.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow(mPop);
				return true;
			}

		});

		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && mPop != null) {
					closePopupWindow(mPop);
					// Returning false leaves the back key unconsumed, so other handlers still
					// receive it.
					return false;
				}
				return false;
			}
		});

		final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wv_pop_one);

		setWheelView(wheelView, index, data, content);

	}

	/**
	 * 关闭PopupWindow
	 * 
	 * @param p
	 *            PopupWindow
	 */
	private void closePopupWindow(PopupWindow p) {
		// The null and isShowing check means the opacity restore runs only while a popup is
		// actually displayed.
		if (p != null && p.isShowing()) {
			p.dismiss();
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			lp.alpha = 1f;
			mActivity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Invoked from the OK touch handler, before the popup is dismissed.
	 */
	public abstract void sureLogicalProcessing();

	private void setWheelView(final WheelView wheelView, final int index, final String[] data, final String content) {
		wheelView.setWheelBackground(0);
		wheelView.setWheelForeground(R.drawable.drawable_wheel_val_holo);
		wheelView.setViewAdapter(new PopWheelViewAdapter(mActivity, index, data, wheelView, content));
		wheelView.setCurrentItem(index);

		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new adapter is built with newValue on every change, so the index the adapter
				// holds follows the wheel's current item.
				wheelView.setViewAdapter(new PopWheelViewAdapter(mActivity, newValue, data, wheelView, content));

			}
		});

	}
}
