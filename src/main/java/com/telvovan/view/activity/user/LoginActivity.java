/*
 * Collects a phone number and password, checks them locally, then builds a LoginRequest with the
 * device id and hands it to LoginPresenter once READ_PHONE_STATE is available. The presenter
 * reports back through onSuccess or onFailure. Both post to the UI thread, dismiss the progress
 * dialog, and then either open MainActivity or show the error for the code. handlerInput wires
 * focus, touch, editor-action and text listeners that share the two focus flags to toggle hints
 * and cursor visibility. A broadcast action closes this screen from elsewhere.
 */
package com.telvovan.view.activity.user;

import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.request.LoginRequest;
import com.telvovan.presenter.user.ILoginResultListener;
import com.telvovan.presenter.user.LoginPresenter;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.MainActivity;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.CustomProgressDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

/**
 * 登录界面
 */

@EActivity(R.layout.layout_login)
public class LoginActivity extends BaseActivity implements ILoginResultListener {

    /**
     * Injected after the layout is inflated, so these views are usable from initView onward but
     * not earlier.
     */
    @ViewById(R.id.et_name)
    EditText mEtName;
    @ViewById(R.id.et_pwd)
    EditText mEtPassword;

    /**
     * The presenter needs this activity set as its listener before requestLogin is called, which
     * initView does.
     */
    @Bean
    LoginPresenter mPresenter;

    /***
     * 输入框是否由用户点击触发获得焦点
     */
    private boolean isNameRequestFocus = false;
    /**
     * Set by the touch listeners and reset when the field loses focus while empty. The focus
     * listeners clear the hint only while the flag is set, so focus that did not come from a touch
     * leaves the hint in place.
     */
    private boolean isPasswordRequestFocus = false;

    /**
     * Created once in initView, shown only when the permission callback starts a request, and
     * closed through dismissDialog.
     */
    private CustomProgressDialog progressDialog;

    @AfterViews
    void initView() {
        // Registered before any click handler can run, so results from the presenter always reach
        // this activity.
        mPresenter.setLoginResultListener(this);

        progressDialog = new CustomProgressDialog(this, "正在登录");
        handlerInput();
    }

    /**
     * 登录
     */
    @Click(R.id.btn_login)
    void startLogin() {

        // Checks run in order: empty name, empty password, Chinese characters, then length. The
        // first failure shows a toast and returns without a request.
        String name = mEtName.getText().toString();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Tools.Toast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Tools.Toast("密码不能为空");
            return;
        }

        // Shows the same rule text as the length check below.
        if (Tools.isContainChinese(password)) {
            String ruleString = AppContext.getInstance().getBaseContext().getString(R.string.password_rule);
            Tools.Toast(ruleString);
            return;
        }

        int pwdLength = password.length();
        // The allowed range is 6 to 15 inclusive: a 5-character password is rejected and a
        // 15-character one passes.
        if (pwdLength < 6 || pwdLength > 15) {
            Tools.Toast(getString(R.string.password_rule));
            return;
        }

        // Uses request code 1. The first callback runs when the permission is available; the
        // second reports code -2 through onFailure so Tools.handlerErrorCode shows the message.
        requestPermission(1, android.Manifest.permission.READ_PHONE_STATE, () -> {

            //显示progressDialog
            progressDialog.show();

            // The name is parsed as a long, so the phone field must hold digits only. The device
            // id read here is why the phone-state permission is requested first.
            LoginRequest loginRequest = new LoginRequest(Long.parseLong(name),
                    password, ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                    .getDeviceId(), 0);
            mPresenter.requestLogin(loginRequest);

        }, () -> onFailure(-2));

    }

    /**
     * 注册
     */
    @Click(R.id.tv_register)
    void startRegister() {

        // Register and forget-password open the same activity and differ only in the "user_action"
        // extra.
        if (!Tools.isNetworkConnected(this.getApplicationContext())) {
            Tools.Toast(getString(R.string.string_can_not_register));
            return;
        }
        RegisterStep1Activity_.intent(this).extra("user_action", "register").start();

    }

    /**
     * 忘记密码
     */
    @Click(R.id.tv_forget)
    void startForgetPwd() {
        if (!Tools.isNetworkConnected(this.getApplicationContext())) {
            Tools.Toast(getString(R.string.string_can_not_change_pwd));
            return;
        }
        RegisterStep1Activity_.intent(this).extra("user_action", "reset").start();
    }


    @Override
    public void onSuccess() {
        // runOnUiThread lets the presenter deliver the result from any thread. finish removes the
        // login screen so Back does not return to it.
        runOnUiThread(() -> {
            dismissDialog();
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onFailure(int errorCode) {
        runOnUiThread(() -> {
            dismissDialog();
            Tools.handlerErrorCode(errorCode);
        });
    }

    private void dismissDialog() {
        // Guarded so failure paths where the dialog was never shown, such as the -2 permission
        // denial, do nothing here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void handlerInput() {
        // Exact release strings are compared; every other version keeps the ellipsize set in the
        // layout.
        if (Build.VERSION.RELEASE.equals("2.3.6")) {
            mEtPassword.setEllipsize(TextUtils.TruncateAt.END);
            mEtName.setEllipsize(TextUtils.TruncateAt.END);
        } else if (Build.VERSION.RELEASE.equals("2.3.7")) {
            mEtPassword.setEllipsize(null);
            mEtName.setEllipsize(null);
        }

        // Losing focus while empty restores the hint and resets the touch flag. In every other
        // case the hint is cleared only after a touch.
        mEtName.setOnFocusChangeListener((v, hasFocus) -> {
            String name = mEtName.getText().toString();
            if (!hasFocus && TextUtils.isEmpty(name)) {
                isNameRequestFocus = false;
                mEtName.setHint("请输入手机号");
            } else {
                //获取焦点的时候
                if (isNameRequestFocus) {
                    mEtName.setHint("");
                    mEtName.setCursorVisible(true);
                }
            }
        });
        mEtPassword.setOnFocusChangeListener((v, hasFocus) -> {
            String password = mEtPassword.getText().toString();
            if (!hasFocus && TextUtils.isEmpty(password)) {
                isPasswordRequestFocus = false;
                mEtPassword.setHint("请输入密码");
            } else {
                //获取焦点的时候
                if (isPasswordRequestFocus) {
                    mEtPassword.setHint("");
                    mEtPassword.setCursorVisible(true);
                }
            }
        });
        // Returns false so the touch is still handled normally and the field takes focus. Touching
        // the name field clears its hint at once, while touching the password field only sets the
        // flag for its focus listener.
        mEtName.setOnTouchListener((v, event) -> {
            isNameRequestFocus = true;
            mEtName.setHint("");
            mEtName.setCursorVisible(true);
            return false;
        });
        mEtPassword.setOnTouchListener((v, event) -> {
            isPasswordRequestFocus = true;
            return false;
        });
        // The keyboard action on the name field moves focus to the password field and clears its
        // hint. Returning false keeps the default handling.
        mEtName.setOnEditorActionListener((v, actionId, event) -> {
            mEtPassword.requestFocus();
            mEtPassword.setHint("");
            mEtPassword.setCursorVisible(true);
            return false;
        });
        // The keyboard action on the password field hides the keyboard and runs the same
        // validation and login as the button.
        mEtPassword.setOnEditorActionListener((v, actionId, event) -> {
            ChartRefreshUtils.hideInputMethod(LoginActivity.this);
            startLogin();
            return false;
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the hint and hides the cursor; any text hides the hint and
                // shows the cursor.
                int length = mEtPassword.getText().length();
                if (length == 0) {
                    mEtPassword.setHint("请输入密码");
                    mEtPassword.setCursorVisible(false);
                } else {
                    mEtPassword.setHint("");
                    mEtPassword.setCursorVisible(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = mEtName.getText().length();
                if (length == 0) {
                    mEtName.setHint("请输入手机号");
                    mEtName.setCursorVisible(false);
                } else {
                    mEtName.setHint("");
                    mEtName.setCursorVisible(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the broadcast closes this screen
     * only while it exists.
     */
    @Receiver(actions = "com.welrilia.action.FINISH_REGISTER_OR_FIND", registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    protected void onActionFinish() {
        finish();
    }

}
