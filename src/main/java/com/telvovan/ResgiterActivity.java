/*
 * First step of phone sign-up or password recovery: the user enters a phone number, agrees to the
 * terms in sign-up mode, and the number is posted to a check endpoint. A response body containing
 * "false" counts as already registered; sign-up continues only for unregistered numbers and
 * recovery only for registered ones, both to ResgiterVerificationActivity with the number and the
 * mode. A progress dialog covers the request and is dismissed on every outcome through
 * dissmissDialog. The activity adds itself to the application's activity manager in onCreate and
 * removes itself in onDestroy.
 */
package com.telvovan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.Tools;
import com.telvovan.view.widget.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class ResgiterActivity extends Activity implements View.OnClickListener {
    private EditText mEtPhoneNum;

    /**
     * Starts true, so the terms count as accepted until the user taps idAgree; the next button
     * refuses to continue while it is false.
     */
    private boolean mAgreeRule = true;// 判断使用条款是否同意

    private TextView mAgree;

    /**
     * Read from the "find_password" extra; stays false when the activity is started without
     * extras.
     */
    private boolean isFindPassword;

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_resgiter);
        AppContext application = (AppContext) getApplication();
        // Paired with popActivity in onDestroy.
        application.getActivityManager().pushActivity(this);
        // One dialog is created here and reused for each phone check.
        progressDialog = new CustomProgressDialog(this, "正在验证手机号");
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.idrule).setOnClickListener(this);
        mEtPhoneNum = (EditText) findViewById(R.id.et_num);
        mAgree = (TextView) findViewById(R.id.idAgree);
        mAgree.setOnClickListener(this);
        // The title switches to the password text whenever any extras are present, while the terms
        // row is hidden only when the flag is true.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            isFindPassword = (Boolean) data.get("find_password");
            ((TextView) findViewById(R.id.tv_title)).setText("忘记密码");
            if (isFindPassword) {
                findViewById(R.id.layout_rule).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:// 下一步验证
                String num = mEtPhoneNum.getText().toString().trim();
                // Format validation runs before the terms check, so an empty or malformed number
                // shows its own toast first.
                if (judgment(num)) {
                    if (!mAgreeRule) {// 判断使用条款是否同意
                        Tools.Toast(getString(R.string.string_must_agree));
                        return;
                    }
                    MobclickAgent.onEvent(this, "MobVerify");
                    verificationPhone(num);// 验证手机号是否存在
                }
                break;
            case R.id.idAgree:// 使用条款同意标识切换

                Drawable _true = getResources().getDrawable(
                        R.drawable.icon_true);

                Drawable _false = getResources().getDrawable(
                        R.drawable.icon_false);

                if (mAgreeRule) {

                    // setCompoundDrawables draws nothing unless bounds are set, so each icon gets
                    // its intrinsic size before it is attached.
                    _false.setBounds(0, 0, _false.getIntrinsicWidth(),
                            _false.getIntrinsicHeight());

                    mAgree.setCompoundDrawables(_false, null, null, null);

                    mAgreeRule = false;

                } else {
                    _true.setBounds(0, 0, _true.getIntrinsicWidth(),
                            _true.getIntrinsicHeight());

                    mAgree.setCompoundDrawables(_true, null, null, null);

                    mAgreeRule = true;
                }
                break;
            case R.id.idrule:
                startActivity(new Intent(this, ActivityRule.class));
                break;
        }
    }

    /**
     * Returns true only for a non-empty number that Tools.isMobileNO accepts; otherwise it toasts
     * the reason and returns false.
     */
    private boolean judgment(String num) {
        if (TextUtils.isEmpty(num)) {
            Tools.Toast("手机号不能为空");
        } else if (!Tools.isMobileNO(num)) {
            Tools.Toast("手机号格式错误");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 点击下一步，验证手机号是否存在
     */
    private void verificationPhone(String num) {
        // Shown before posting; each result path below ends in dissmissDialog.
        progressDialog.show();
        RequestParams maps = new RequestParams();
        maps.put("phone", num);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://account.example/users/check", maps, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  final byte[] responseBody) {
                Log.e("cim", responseBody == null ? "" : new String(responseBody));
                // A non-200 status or an empty body just closes the dialog without any message.
                if (statusCode == 200) {
                    if (responseBody == null || responseBody.length == 0) {
                        dissmissDialog();
                        return;
                    }
                    // Posts the toast and navigation work to the UI thread with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any body containing the text "false" counts as registered: sign-up
                            // with a registered number toasts, sign-up with a new number
                            // continues, recovery with a registered number continues, recovery
                            // with a new number toasts.
                            if (new String(responseBody).contains("false")) {// 手机号已注册
                                if (isFindPassword) {
                                    startVerification();
                                } else {
                                    Tools.Toast("该手机号已注册");
                                }
                            } else {
                                if (isFindPassword) {
                                    Tools.Toast("该手机号未注册");

                                } else {
                                    startVerification();
                                }
                            }
                            dissmissDialog();
                        }

                        // Reads the field again instead of using the posted number, so text edited
                        // during the request is what gets passed on.
                        private void startVerification() {
                            String num = mEtPhoneNum.getText().toString()
                                    .trim();
                            Intent intent = new Intent(ResgiterActivity.this,
                                    ResgiterVerificationActivity.class);
                            intent.putExtra("phone", num);
                            intent.putExtra("find_password", isFindPassword);
                            // Started for a result with request code 0, passing the number and the
                            // mode.
                            startActivityForResult(intent, 0);
                        }
                    });
                } else {
                    dissmissDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Network failures close the dialog with no message to the user.
                dissmissDialog();
            }
        });

        // Runs right after the request is issued, before any response arrives.
        Log.e("cim", "https://account.example/users/check" + "-" + num);
    }

    /**
     * Posted to the UI thread; the null and isShowing checks make repeated calls, or calls after
     * onDestroy has cleared the dialog, do nothing.
     */
    private void dissmissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ResgiterActivity.this.progressDialog != null
                        && ResgiterActivity.this.progressDialog.isShowing()) {
                    ResgiterActivity.this.progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before dropping the reference keeps the dialog window from outliving the
        // activity; the null lets late dissmissDialog calls skip it.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        AppContext application = (AppContext) getApplication();
        application.getActivityManager().popActivity(this);
    }

}
