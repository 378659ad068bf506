/*
 * Last step of registration or password reset: takes the new password, checks it locally, and
 * sends the phone, the password and the verified code to RegisterSavePasswordPresenter under the
 * action chosen in the first step. Reset results arrive in onResetPasswordSuccess, registration
 * results in onRegisterSuccess, and failures in onFailure. On an OK result it opens the next
 * screen, broadcasts the finish action the earlier steps listen for, and closes itself.
 */
package com.telvovan.view.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.BaseResult;
import com.telvovan.data.model.RegisterResult;
import com.telvovan.presenter.user.IRegisterSavePasswordResultListener;
import com.telvovan.presenter.user.RegisterSavePasswordPresenter;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.MainActivity;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.CustomProgressDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_resgiter_password)
public class RegisterStep3Activity extends BaseActivity implements
		IRegisterSavePasswordResultListener {
	@ViewById(R.id.tv_password_error)
	TextView mEtInfo;
	@ViewById(R.id.et_pwd)
	EditText mEtPwd;
	@ViewById(R.id.tv_title)
	TextView mTvTitle;
	@ViewById(R.id.btn_save)
	Button mBtnSave;
	@Bean
	RegisterSavePasswordPresenter mPresenter;

	private String mPhone="";
	private String mCode="";
	private String mUserAction;

	private CustomProgressDialog progressDialog;

	@AfterViews
	void initView() {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mPhone = data.getString("phone");
			mCode = data.getString("code");
			mUserAction = data.getString("user_action");
		}

		// The action also picks the progress text, so progressDialog exists before savePassword
		// can show it.
		if (mUserAction.equals("reset")) {
			progressDialog = new CustomProgressDialog(this, "正在修改");
			mBtnSave.setText("提交");
			mTvTitle.setText("修改密码");
		} else {
			progressDialog = new CustomProgressDialog(this, "正在注册");
		}

		mPresenter.setRegisterSavePasswordResultListener(this);
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.btn_save)
	void savePassword() {
		if (!Tools.isNetworkConnected(getApplicationContext())) {
			Tools.Toast(getString(R.string.string_can_not_go_on));
		} else {
			final String password = mEtPwd.getText().toString().trim();
			// Checks run in order and the first failure is shown in mEtInfo: empty, under 6
			// characters, Tools.isContainChinese returning true, then over 15 characters. Lengths
			// 6 to 15 can pass, while "abc12" fails as too short.
			if (TextUtils.isEmpty(password)) {
				mEtInfo.setText("密码不能为空");
				mEtInfo.setVisibility(View.VISIBLE);
			} else if (password.length() < 6) {
				mEtInfo.setText("密码位数小于6位");
				mEtInfo.setVisibility(View.VISIBLE);
			} else if (Tools.isContainChinese(password)) {
				mEtInfo.setText(R.string.password_rule);
				mEtInfo.setVisibility(View.VISIBLE);
			} else if (password.length()>15) {
				mEtInfo.setText(R.string.password_rule);
				mEtInfo.setVisibility(View.VISIBLE);
			} else {
			// Two Runnables go to requestPermission for READ_PHONE_STATE: the first shows progress
			// and sends the request, and the second reports code -2 through onFailure.
			this.requestPermission(1, Manifest.permission.READ_PHONE_STATE, new Runnable() {

				@Override
				public void run() {
					progressDialog.show();

					// 发送修改密码
					mPresenter.handlerSavePassword(mUserAction, mPhone, password, mCode);
				}
			}, new Runnable() {

				@Override
				public void run() {
					onFailure(-2);
				}
			});
			}
		}
	}

	@Override
	public void onResetPasswordSuccess(BaseResult result) {
		dismissDialog();
		// A result that is not OK keeps the user on this screen and only shows its error code.
		if (result.isOk()) {
			Tools.Toast("密码修改成功");
			startActivity(new Intent(RegisterStep3Activity.this,MainActivity.class));
			sendFinishMessage();
			finish();
		}else {
			Tools.handlerErrorCode(result.code);
		}


	}

	@Override
	public void onRegisterSuccess(RegisterResult result) {
		dismissDialog();
		if (result.isOk()) {
			// The token and phone are committed before UserInfoActivity opens with change=false.
			String token = result.getData().getToken();
			SharedPreferences sp = AppContext.getSharedPreferences();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("token", token);
			editor.putString("phone", mPhone);
			editor.commit();
			UserInfoActivity_.intent(this).extra("change", false).start();
			sendFinishMessage();
			finish();
		} else {
			Tools.handlerErrorCode(result.getCode());
		}

	}

	@Override
	public void onFailure(int code) {
		Tools.handlerErrorCode(code);
		dismissDialog();
	}
	
	
	public void sendFinishMessage(){
		sendBroadcast(new Intent("com.welrilia.action.FINISH_REGISTER_OR_FIND"));
	}

}
