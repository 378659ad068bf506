/*
 * Second step: the user enters the SMS code sent to the phone passed in by the first step. A
 * Handler runs a once-per-second countdown on the resend button after a successful send, and also
 * carries resend requests to the presenter. A four-character code goes to
 * RegisterVerificationCodePresenter.checkCode, and onCheckSuccess forwards phone, code and action
 * to RegisterStep3Activity. onDestroy clears the Handler queue so no tick runs after the screen is
 * gone.
 */
package com.telvovan.view.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.presenter.user.IRegisterSendSmsResultListener;
import com.telvovan.presenter.user.IRegisterVerificationCodeResultListener;
import com.telvovan.presenter.user.RegisterVerificationCodePresenter;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.CustomProgressDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_resgiter_verification)
public class RegisterStep2Activity extends BaseActivity implements
		IRegisterVerificationCodeResultListener, IRegisterSendSmsResultListener {
	/**
	 * Message codes for mHandler: START_SECONDS is one countdown tick, and SEND_MESSAGE asks the
	 * presenter to resend.
	 */
	private static final int SEND_MESSAGE = 1;
	private static final int START_SECONDS = 0;

	@ViewById(R.id.tv_title)
	TextView mTvTitle;
	@ViewById(R.id.et_ver_num)
	EditText mEtInput;
	@ViewById(R.id.et_verification_info)
	TextView mTvVerificationInfo;
	@ViewById(R.id.btn_try_again)
	Button mBtnAgain;

	@Bean
	RegisterVerificationCodePresenter mPresenter;

	private String mPhone;
	private boolean mSendSmsSuccess;
	private String mCode;
	private String mUserAction;

	private CustomProgressDialog progressDialog;

	/**
	 * Seconds left on the resend countdown; set back to 60 when a countdown starts, ends or is
	 * cancelled by a failed send.
	 */
	private int count = 60;

	@AfterViews
	void initView() {
		progressDialog = new CustomProgressDialog(this,getString(R.string.string_send_vercode_now));
		mPresenter.setRegisterVerificationCodeResultListener(this);
		mPresenter.setRegisterSendSmsResultListener(this);
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mPhone = (String) data.get("phone");
			mSendSmsSuccess = (Boolean) data.get("sms_success");
			mUserAction = (String) data.get("user_action");
			if (mUserAction.equals("reset"))
				mTvTitle.setText(R.string.string_forget_password);
		}

		handlerSendSmsResult();
	}

	private void handlerSendSmsResult() {
		dismissDialog();
		mTvVerificationInfo.setVisibility(View.VISIBLE);
		mTvVerificationInfo.setText(getString(R.string.string_we_had) + mPhone
				+ getString(R.string.string_send_messgae));

		if (mSendSmsSuccess) {
			count=60;
			// Any pending tick is dropped first, so a resend during a running countdown restarts
			// it instead of running two chains that would each decrement count.
			mHandler.removeMessages(START_SECONDS);
			mHandler.sendEmptyMessage(START_SECONDS);
		}
	}

	@Click(R.id.btn_next)
	void handlerVerification() {
		if (!Tools.isNetworkConnected(getApplicationContext())) {
			Tools.Toast(getString(R.string.string_can_not_go_on));
		} else {

			mCode = mEtInput.getText().toString().trim();
			if (TextUtils.isEmpty(mCode)) {
				Tools.Toast(getString(R.string.string_vercode_not_null));
			} else if (mCode.length() != 4) {
				Tools.Toast(getString(R.string.string_vercode_format_error));
			} else {
				progressDialog.show();
				mPresenter.checkCode(mPhone, mCode, mUserAction);
			}

		}
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_SECONDS:
				super.handleMessage(msg);
				// Starting from 60, the first tick shows "59s". The tick that finds count at 1
				// resets it to 60 and re-enables the button, so the button stays disabled for
				// about 59 seconds.
				if (count > 1) {
					mBtnAgain.setEnabled(false);
					count--;
					mBtnAgain.setText(count + "s");

					// Each tick schedules the next one. removeMessages is what
					// stops the chain.
					mHandler.sendEmptyMessageDelayed(START_SECONDS, 1000);
				} else {
					count = 60;
					mBtnAgain.setEnabled(true);
					mBtnAgain.setText(R.string.string_send_again);
				}
				break;
			case SEND_MESSAGE:
				progressDialog.show();

				mPresenter.handlerSms(mPhone, mUserAction);
				break;
			}
		};
	};

	@Click(R.id.btn_try_again)
	void handlerTrySendMsg() {
		if (!Tools.isNetworkConnected(getApplicationContext())) {
			Tools.Toast(getString(R.string.string_can_not_go_on));
		} else {

			// The resend is posted to mHandler rather than called here, so it runs from the
			// SEND_MESSAGE case on a later pass of the message loop.
			mHandler.sendEmptyMessage(SEND_MESSAGE);
		}
	}

	@Override
	public void onSmsSuccess() {
		mSendSmsSuccess = true;
		handlerSendSmsResult();
	}

	@Override
	public void onSmsFailure(int code) {
		Tools.handlerErrorCode(code);
		dismissDialog();
		mBtnAgain.setText(R.string.string_send_again);
		mSendSmsSuccess = false;
		count = 60;
		// Cancels any running countdown so a failed resend leaves no pending tick.
		mHandler.removeMessages(START_SECONDS);
	}

	@Override
	public void onCheckSuccess() {
		Tools.Toast("验证成功");
		dismissDialog();
		// 验证通过,携带到下一界面
		RegisterStep3Activity_.intent(this)
				.extra("phone", mPhone).extra("code", mCode)// 此刻获取到的验证码
				.extra("user_action", mUserAction).start();
	}

	@Override
	public void onCheckFailure(int code) {
		Tools.handlerErrorCode(code);
		dismissDialog();
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending tick and resend message for this Handler.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Receiver(actions = "com.welrilia.action.FINISH_REGISTER_OR_FIND", registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
	protected void onActionFinish() {
		finish();
	}

}
