/*
 * Runs the SMS verification step shared by registration and password reset. onCreate reads the
 * phone and mode from the extras and posts message 1 to mHandler, which requests a code; the
 * resend button posts the same message. Requesting (handlerSms) and checking (checkCode) both post
 * to the server and send the parsed VerifyCode to handlerResult. handlerResult uses the shared
 * isCheckCode flag to tell which request answered. A sent code starts the countdown on message 0,
 * a verified code opens ResgiterPasswordActivity, and failures go to handlerEx, which stops the
 * countdown and re-enables resend.
 */
package com.telvovan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.bean.VerifyCode;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.Tools;
import com.telvovan.view.widget.CustomProgressDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * The anonymous Handler holds the activity, so onDestroy clears its queue to stop delayed ticks
 * from touching views afterwards.
 */
@SuppressLint("HandlerLeak")
public class ResgiterVerificationActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEtInput;

	private String mPhone;

	private boolean isFindPassword;

	private Button mBtnAgain;

	private CustomProgressDialog progressDialog;

	/**
	 * Seconds left before resend is allowed; reset to 60 before each countdown starts and whenever
	 * one is cancelled.
	 */
	private int count = 60;

	/**
	 * Records which request was sent last (false for send, true for check), because both use the
	 * same result handler; if both are in flight, the flag reflects whichever started later.
	 */
	private boolean isCheckCode = false;

	private String mCode;

	/**
	 * what 0 is one countdown tick and what 1 requests a new code; anything else is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				super.handleMessage(msg);

				// Trace: a countdown starting at 60 shows 59s after the first tick and counts down
				// to 1s. On the next tick count is 1, so it resets to 60 and re-enables the
				// button, about 59 seconds after the start.
				if (count > 1) {
					mBtnAgain.setEnabled(false);
					count--;
					mBtnAgain.setText(count + "s");
					// Each tick schedules the next one; the chain stops only here at count 1, or
					// when removeMessages(0) or removeCallbacksAndMessages is called.
					mHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					count = 60;
					mBtnAgain.setEnabled(true);
					mBtnAgain.setText(R.string.string_send_again);
				}
				break;
			case 1:
				handlerSms();
				break;
				
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppContext application = (AppContext) getApplication();
		application.getActivityManager().pushActivity(this);

		setContentView(R.layout.layout_resgiter_verification);

		progressDialog = new CustomProgressDialog(this,
				getString(R.string.string_send_vercode_now));

		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		mEtInput = (EditText) findViewById(R.id.et_ver_num);

		mBtnAgain = (Button) findViewById(R.id.et_seconed);
		mBtnAgain.setOnClickListener(this);

		Bundle data = getIntent().getExtras();

		if (data != null) {
			mPhone = (String) data.get("phone");
			// The cast unboxes the extra, so callers must always supply find_password when extras
			// are present.
			isFindPassword = (Boolean) data.get("find_password");
			if (isFindPassword) {
				((TextView) findViewById(R.id.tv_title))
						.setText(R.string.string_forget_password);
			}
		}

		// The first code is requested as soon as the screen opens, with no user action.
		mHandler.sendEmptyMessage(1);

	}

	private void dissmissDialog() {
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
		mHandler.removeCallbacksAndMessages(null);
		dissmissDialog();
		progressDialog = null;
		AppContext application = (AppContext) getApplication();
		application.getActivityManager().popActivity(this);
	}

	private void handlerSms() {
		progressDialog.show();

		// Tells handlerResult that this response is for a send, so a success starts the countdown
		// instead of moving on.
		isCheckCode = false;

		RequestParams maps = new RequestParams();
		maps.put("phone", mPhone);
		// The type must match the one checkCode sends for the same mode, "reset" or "register".
		if (isFindPassword) {
			maps.put("type", "reset");
		} else {
			maps.put("type", "register");
		}

		MobclickAgent.onEvent(this, "CodSen");

		AsyncHttpClient client = new AsyncHttpClient();

		client.post("https://account.vendor.example/users/code", maps,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Non-200 codes go to handlerEx, the same path as a transport failure.
						if (statusCode == 200) {

							if (responseBody == null || responseBody.length == 0) {
								dissmissDialog();
								return;
							}
							try {
								Gson gson = new Gson();
								VerifyCode db = gson.fromJson(new String(responseBody),
										VerifyCode.class);

								handlerResult(db);
							} catch (Exception e) {
								dissmissDialog();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Tools.Toast(getString(R.string.string_server_error));
									}
								});
							}

						} else {
							handlerEx();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						handlerEx();
					}
				});


	}

	private void checkCode(String code) {

		progressDialog.show();

		// The code is kept so that handlerResult can pass the verified value on to the password
		// screen.
		isCheckCode = true;
		mCode = code;

		RequestParams maps = new RequestParams();
		maps.put("phone", mPhone);
		maps.put("code", code);
		if (isFindPassword) {
			maps.put("type", "reset");
		} else {
			maps.put("type", "register");
		}

		AsyncHttpClient client = new AsyncHttpClient();

		client.post("https://account.vendor.example/users/checkCode", maps,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200) {
							if (responseBody == null || responseBody.length == 0) {
								dissmissDialog();
								return;
							}
							try {
								Gson gson = new Gson();
								VerifyCode db = gson.fromJson(new String(responseBody),
										VerifyCode.class);

								handlerResult(db);
							} catch (Exception e) {
								dissmissDialog();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Tools.Toast(getString(R.string.string_server_error));
									}
								});
							}

						} else {
							handlerEx();

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						handlerEx();
					}
				});



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:

			// Both the verify and resend actions are refused with a toast while offline; nothing
			// is sent.
			if (!Tools.isNetworkConnected(getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_go_on));
				return;
			}

			handlerVerify();

			break;

		case R.id.btn_back:

			finish();
			break;
		case R.id.et_seconed:

			if (!Tools.isNetworkConnected(getApplicationContext())) {
				Tools.Toast(getString(R.string.string_can_not_go_on));
				return;
			}
			
			// Resend goes through the handler's message 1, the same path as onCreate; the button
			// is disabled during a countdown, so this only runs when none is active.
			mHandler.sendEmptyMessage(1);

			break;
		}
	}

	private void handlerVerify() {
		String code = mEtInput.getText().toString().trim();

		if (TextUtils.isEmpty(code)) {
			Tools.Toast(getString(R.string.string_vercode_not_null));
		} else if (code.length() != 4) {
			Tools.Toast(getString(R.string.string_vercode_format_error));
		} else {
			checkCode(code);
		}
	}

	private void handlerResult(final VerifyCode db) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (db.isSuccess()) {

					MobclickAgent.onEvent(ResgiterVerificationActivity.this,
							"CodSenSuc");

					// A verified code opens the password screen with phone, code and mode; a sent
					// code shows the destination number and restarts the countdown.
					if (isCheckCode) {

						Tools.Toast("验证成功");

						Intent intent = new Intent(
								ResgiterVerificationActivity.this,
								ResgiterPasswordActivity.class);
						intent.putExtra("phone", mPhone);
						intent.putExtra("code", mCode);
						intent.putExtra("find_password", isFindPassword);
						startActivityForResult(intent, 0);

					} else {
						((TextView) findViewById(R.id.et_info))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.et_info))
								.setText(getString(R.string.string_we_had)
										+ mPhone
										+ getString(R.string.string_send_messgae));

						// count is reset and the first tick is sent at once, so the button reads
						// 59s right away.
						count = 60;
						mHandler.sendEmptyMessage(0);
					}
				} else {
					if (isCheckCode) {
						Tools.handlerErrorCode(
								ResgiterVerificationActivity.this,
								db.getCode(), mesureHandler);
					} else {

						// For a failed send, code 4003 gets its own toast; every other code, and
						// all check failures, go to Tools.handlerErrorCode.
						if (db.getCode() != 4003) {
							Tools.handlerErrorCode(
									ResgiterVerificationActivity.this,
									db.getCode(), mesureHandler);
						} else {
							Tools.Toast(getString(R.string.string_vercode_request_error));
						}

					}

				}

				// Dismissed after every branch, so success and server-reported failure both close
				// the dialog.
				dissmissDialog();

			}
		});

	}

	/**
	 * Used for transport failures and non-200 responses: it hides the "sent to" notice, cancels
	 * pending ticks and re-enables resend so the user can retry at once.
	 */
	private void handlerEx() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dissmissDialog();
				Tools.Toast(getString(R.string.string_request_non));

				((TextView) findViewById(R.id.et_info))
						.setVisibility(View.INVISIBLE);

				count = 60;
				mHandler.removeMessages(0);
				mBtnAgain.setEnabled(true);
				mBtnAgain.setText(R.string.string_send_again);
			}
		});

	}

}
