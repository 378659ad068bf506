/*
 * First step of registration or password reset: takes a phone number and checks it, the agreement
 * toggle and the network, then asks RegisterVerificationCodePresenter to send an SMS code. The
 * presenter answers through onSmsSuccess or onSmsFailure. Every result except codes 2001 and 2003
 * opens RegisterStep2Activity with the phone, the action and whether sending worked. A finish
 * broadcast sent by the last step closes this screen.
 */
package com.telvovan.view.activity.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.presenter.user.IRegisterSendSmsResultListener;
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

// 注册第一步 输入手机号点击发生，携带参数到验证码输入界面
@EActivity(R.layout.layout_resgiter)
public class RegisterStep1Activity extends BaseActivity implements
		IRegisterSendSmsResultListener {
	@ViewById(R.id.tv_title)
	TextView mTvTitle;
	@ViewById(R.id.et_num)
	EditText mEtPhoneNum;
	@ViewById(R.id.tv_agree)
	TextView mTvAgree;
	@ViewById(R.id.layout_rule)
	LinearLayout mLayoutRule;

	@Bean
	RegisterVerificationCodePresenter mPresenter;

	/**
	 * Taken from the "user_action" extra and passed unchanged to the presenter and the next step.
	 * The value "reset" switches this screen to the forgotten-password layout.
	 */
	private String mUserAction;

	private CustomProgressDialog progressDialog;

	/**
	 * Starts true, so the agreement counts as accepted until the user taps tv_agree; handlerAgree
	 * flips it.
	 */
	private boolean mAgreeRule = true;

	private String mPhone;

	@AfterViews
	void initView() {
		progressDialog = new CustomProgressDialog(this,getString(R.string.string_send_vercode_now));
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mUserAction = (String) data.get("user_action");
			if (mUserAction.equals("reset")) {
				mTvTitle.setText("忘记密码");
				mLayoutRule.setVisibility(View.GONE);
			}
		}

		mPresenter.setRegisterSendSmsResultListener(this);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}
	
	@Click(R.id.btn_service)
	void openRule() {
		RuleActivity_.intent(this).start();
	}

	@Click(R.id.btn_next)
	void startRegister() {
		mPhone = mEtPhoneNum.getText().toString().trim();
		if (!TextUtils.isEmpty(mPhone) && Tools.isMobileNO(mPhone)) {
			if (mAgreeRule) {
				if(Tools.isNetworkConnected(this)){
					// The dialog is shown only after every check passes. The presenter callbacks
					// dismiss it, either directly or through startNextPage.
					progressDialog.show();

					mPresenter.handlerSms(mPhone, mUserAction);
				}else {
					Tools.Toast(getString(R.string.string_can_not_go_on));
				}

			} else {
				Tools.Toast("请阅读并且同意用户服务协议");
			}

		} else {
			Tools.Toast("请填写正确手机号");
		}
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Click(R.id.tv_agree)
	void handlerAgree() {
		Drawable drawable_true = getResources().getDrawable(R.drawable.icon_true);
		Drawable drawable_false = getResources().getDrawable(R.drawable.icon_false);
		if (mAgreeRule) {
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to
			// the intrinsic size first; otherwise the icon would have zero size.
			drawable_false.setBounds(0, 0,
					drawable_false.getIntrinsicWidth(),drawable_false.getIntrinsicHeight());
			mTvAgree.setCompoundDrawables(drawable_false, null, null, null);
			mAgreeRule = false;
		} else {
			drawable_true.setBounds(0, 0, drawable_true.getIntrinsicWidth(),drawable_true.getIntrinsicHeight());
			mTvAgree.setCompoundDrawables(drawable_true, null, null, null);
			mAgreeRule = true;
		}
	}

	@Override
	public void onSmsSuccess() {
		startNextPage(true);
	}

	private void startNextPage(boolean success) {
		dismissDialog();
		RegisterStep2Activity_.intent(this).extra("sms_success", success)
				.extra("phone", mPhone).extra("user_action", mUserAction)
				.start();
	}

	@Override
	public void onSmsFailure(int code) {
		// Codes 2003 and 2001 keep the user here with an error message. Any other failure still
		// moves on, with sms_success false, so the next screen starts no countdown.
		if (code == 2003 || code == 2001) {
			Tools.handlerErrorCode(code);
			dismissDialog();
		} else {
			startNextPage(false);
		}

	}

	/**
	 * Registered from onCreate to onDestroy. RegisterStep3Activity sends this action after
	 * success, so the whole flow closes.
	 */
	@Receiver(actions = "com.welrilia.action.FINISH_REGISTER_OR_FIND", registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
	protected void onActionFinish() {
		finish();
	}

}
