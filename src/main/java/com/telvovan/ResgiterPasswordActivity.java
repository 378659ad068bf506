/*
 * Collects the password for a new account or a password reset, checks it locally, and posts it
 * with the phone and verification code that the previous screen put into the intent extras.
 * onCreate reads "phone", "code" and "find_password" and picks the dialog text and labels for the
 * mode. The register button runs handlerResgiter, which shows the progress dialog and posts
 * asynchronously to the reset or register endpoint. Its callbacks hand the response to
 * handlerResetResult or handlerResult, which switch to the UI thread. Every callback path ends in
 * dissmissDialog, which hides the dialog.
 */
package com.telvovan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telvovan.data.model.RegisterResult;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.Tools;
import com.telvovan.view.widget.CustomProgressDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class ResgiterPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEtPwd;

	private TextView mEtInfo;

	private String mPhone;

	private boolean isFindPassword;

	private String mCode;

	private CustomProgressDialog progressDialog;

	boolean isFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppContext application = (AppContext) getApplication();
		// Registered with the application's activity manager; onDestroy pops it again, so the two
		// calls must stay paired.
		application.getActivityManager().pushActivity(this);

		setContentView(R.layout.layout_resgiter_password);

		findViewById(R.id.btn_back).setOnClickListener(this);
		Button btn_re = (Button) findViewById(R.id.btn_resgiter);
		btn_re.setOnClickListener(this);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);

		mEtInfo = (TextView) findViewById(R.id.et_info);

		// getExtras() is used without a null check, so the launching intent must carry extras;
		// ResgiterVerificationActivity supplies phone, code and find_password.
		mPhone = getIntent().getExtras().getString("phone");
		mCode = getIntent().getExtras().getString("code");

		isFindPassword = getIntent().getExtras().getBoolean("find_password");

		// find_password true means reset mode: a different dialog message, button text and title,
		// and the reset endpoint later.
		if (isFindPassword) {
			progressDialog = new CustomProgressDialog(this, "正在修改");
			btn_re.setText("提交");
			((TextView) findViewById(R.id.tv_title)).setText("修改密码");
		} else {
			progressDialog = new CustomProgressDialog(this, "正在注册");
		}

	}

	private void dissmissDialog() {
		// Callers include HTTP callbacks, so the dismissal is posted to the UI thread; the null
		// check covers callbacks that arrive after onDestroy has cleared the field.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onDestroy already runs on the UI thread, so runOnUiThread dismisses at once, before the
		// next line nulls the field.
		dissmissDialog();
		progressDialog = null;
		AppContext application = (AppContext) getApplication();
		application.getActivityManager().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_resgiter:
			handlerResgiter();

			break;
		}
	}

	private void handlerResgiter() {
		// Trimmed first, so surrounding spaces neither count toward the length nor get sent.
		String password = mEtPwd.getText().toString().trim();

		// Rules are tested in order and only the first failing one is shown: empty, under 6,
		// contains Chinese, over 15. For example "abc" gets the under-6 message, and "abcdefgh" (8
		// chars) is accepted, so valid lengths are 6 to 15.
		if (TextUtils.isEmpty(password)) {
			mEtInfo.setText("密码不能为空");
			mEtInfo.setVisibility(View.VISIBLE);
		} else if (password.length() < 6) {
			mEtInfo.setText("密码位数小于6位");
			mEtInfo.setVisibility(View.VISIBLE);
		} else if (Tools.isContainChinese(password)) {
			mEtInfo.setText(R.string.password_rule);
			mEtInfo.setVisibility(View.VISIBLE);
		} else if (password.length() > 15) {
			mEtInfo.setText(R.string.password_rule);
			mEtInfo.setVisibility(View.VISIBLE);
		} else {
			// Shown before the request; each response path below dismisses it again.
			progressDialog.show();

			RequestParams maps = new RequestParams();

			if (isFindPassword) {
				maps.put("phone", mPhone);
				maps.put("password", password);
				maps.put("code", mCode);
				maps.put("platform", "mobile");

				AsyncHttpClient client = new AsyncHttpClient();

				client.post("https://account.vendor.example/users/resetPassword", maps,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {

								if (statusCode == 200) {

									// An empty 200 body just closes the dialog without any message
									// or navigation.
									if (responseBody == null || responseBody.length == 0) {
										dissmissDialog();
										return;
									}

									// Dismissal still happens at the end of onSuccess; the result
									// handler only posts UI work and does not wait for it.
									handlerResetResult(new String(responseBody));
								}

								dissmissDialog();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								dissmissDialog();
							}
						});


			} else {
				// Registration also sends the TelephonyManager device id as "imei" and the JPush
				// registration id as "pushID", in addition to the phone, password and code.
				String _Imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
						.getDeviceId();
				maps.put("phone", mPhone);
				maps.put("password", password);
				maps.put("code", mCode);
				maps.put("imei", _Imei);
				maps.put("pushID",
						JPushInterface
								.getRegistrationID(getApplicationContext()));
				maps.put("type", "0");
				maps.put("platform", "mobile");

				AsyncHttpClient client = new AsyncHttpClient();

				client.post("https://account.vendor.example/users/register", maps,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {

								if (statusCode == 200) {

									if (responseBody == null || responseBody.length == 0) {
										dissmissDialog();
										return;
									}
									// A body that Gson cannot parse into RegisterResult falls
									// through to a server-error toast; the dialog is still
									// dismissed after the try block.
									try {
										Gson gson = new Gson();
										RegisterResult db = gson.fromJson(
												new String(responseBody),
												RegisterResult.class);
										handlerResult(db);
									} catch (Exception e) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Tools.Toast(getString(R.string.string_server_error));
											}
										});
									}

								}

								dissmissDialog();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								dissmissDialog();
							}
						});


			}
		}

	}

	/**
	 * Success is decided by a substring test on the raw body, not by parsing: any body containing
	 * "true", such as {"success":true}, counts as success. In both cases it then calls
	 * popAllActivityExceptOne.
	 */
	private void handlerResetResult(final String result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (result.contains("true")) {
					Tools.Toast("密码修改成功");
				} else {
					Tools.Toast("密码修改失败");
				}

				AppContext application = (AppContext) getApplication();
				application.getActivityManager().popAllActivityExceptOne();
			}
		});
	}

	/**
	 * On success it logs the MobRegSuc analytics event, stores the token and phone, pops
	 * activities and opens ResgiterInfoActivity. On failure it passes the server code and the
	 * mesureHandler field to Tools.handlerErrorCode.
	 */
	private void handlerResult(final RegisterResult db) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (db.isSuccess()) {

					MobclickAgent.onEvent(ResgiterPasswordActivity.this,
							"MobRegSuc");

					// Assumes a successful result always carries a data object with a token.
					String token = db.getData().getToken();

					SharedPreferences.Editor edit = AppContext.getSharedPreferences().edit();
					edit.putString("token", token);
					edit.putString("phone", mPhone);
					// commit writes synchronously, so the token and phone are saved before the
					// next screen starts.
					edit.commit();

					AppContext application = (AppContext) getApplication();
					application.getActivityManager()
							.popAllActivityExceptOne();

					startActivity(new Intent(ResgiterPasswordActivity.this,
							ResgiterInfoActivity.class));
					finish();
				} else {
					Tools.handlerErrorCode(ResgiterPasswordActivity.this,
							db.getCode(), mesureHandler);
				}
			}
		});
	}

}
