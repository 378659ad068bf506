/*
 * Collects a feedback text and a contact phone number, validates them, and uploads them through
 * FeedBackPresenter, which reports back via onSuccess or onFailure. myCreate registers the
 * activity with ActivityManager and calls init. init wires two text watchers: one keeps a
 * remaining-character label counted against MAX_NUM, and the other hides the missing-contact tip
 * once something is typed. The submit button runs checkInputInfo, which on success posts
 * MSG_INPUT_VERIFIED to handler; handler then calls submitFeedback to show the progress dialog and
 * start the upload.
 */
package com.telvovan.view.activity.feedback;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.BaseResult;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.user.FeedBackPresenter;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.CustomProgressDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 反馈界面
 */
@EActivity(R.layout.layout_feedback)
public class FeedbackActivity extends BaseActivity implements FeedBackPresenter.IFeedBackPresenter {
    /**
     * Trimmed inputs stored by checkInputInfo and read later by submitFeedback.
     */
    private String mAdvice;
    private String mContact;
    private static final int MAX_NUM = 200;
    private CustomProgressDialog mCustomProgressDialog;

    private static final int MSG_INPUT_VERIFIED = 0x01;
    private static final int MSG_SUBMIT_OK = 0x02;
    private static final int MSG_SUBMIT_ERROR = 0x03;

    /**
     * Characters left in the advice field, recomputed on each edit and shown in
     * mTvRemainWordCount.
     */
    private int REMAIN_NUMS = MAX_NUM;

    @ViewById(R.id.no_feedback_tip) protected TextView mTvNoFeedbackTip;
    @ViewById(R.id.no_contact_tip)  protected TextView mTvNoContactTip;

    @ViewById(R.id.tv_title)        protected TextView mTvTitle;
    @ViewById(R.id.advice_et)       protected EditText mEditAdvice;
    @ViewById(R.id.contact_et)      protected EditText mEditContact;
    @ViewById(R.id.product_advice)  protected RadioButton mRbProductAdvice;
    @ViewById(R.id.app_error)       protected RadioButton mRbAppError;

    @ViewById(R.id.remain_words_num) protected TextView mTvRemainWordCount;

    @AfterViews
    protected void myCreate(){
        ActivityManager.getInstance().pushActivity(this);
        init();
    }

    private void init() {
        mCustomProgressDialog = new CustomProgressDialog(this, "正在提交");
        mTvTitle.setText("用户反馈");
        mEditAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with 5 characters typed the label shows 195.
                REMAIN_NUMS = Math.abs(MAX_NUM - mEditAdvice.getText().length());
            }



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This runs before onTextChanged, so it shows the count from the previous edit;
                // afterTextChanged then shows the updated one.
                mTvRemainWordCount.setText(REMAIN_NUMS + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvRemainWordCount.setText(REMAIN_NUMS + "字");
            }
        });
        mEditContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The contact tip is hidden as soon as the field holds any text.
                if (s.length() > 0 && mTvNoContactTip.getVisibility() == View.VISIBLE) {
                    mTvNoContactTip.setVisibility(View.GONE);
                }
            }
        });

    }

    @Click(R.id.submit_btn)
    protected void submit(){
        checkInputInfo();
    }

    @Click(R.id.iv_back)
    protected void back(){
        FeedbackActivity.this.finish();
    }

    @Click(R.id.product_advice)
    protected void productAdvice(){
        if(mTvNoFeedbackTip.getVisibility() == View.VISIBLE) mTvNoFeedbackTip.setVisibility(View.GONE);
        mTvNoFeedbackTip.setVisibility(View.GONE);
        // Only the button drawables are swapped to show the selection. submitFeedback sends just
        // the contact and the advice.
        mRbAppError.setButtonDrawable(getDrawableFromId(R.drawable.weixuan));
        mRbProductAdvice.setButtonDrawable(getDrawableFromId(R.drawable.xuanzhong));
    }

    @Click(R.id.app_error)
    protected void appError(){
        if(mTvNoFeedbackTip.getVisibility() == View.VISIBLE) mTvNoFeedbackTip.setVisibility(View.GONE);
        mRbAppError.setButtonDrawable(getDrawableFromId(R.drawable.xuanzhong));
        mRbProductAdvice.setButtonDrawable(getDrawableFromId(R.drawable.weixuan));
    }

    private void checkInputInfo(){
        mAdvice = mEditAdvice.getText().toString().trim();
        mContact = mEditContact.getText().toString().trim();
        // trim() yields an empty string for blank input, so whitespace-only advice stops here with
        // a toast.
        if(mAdvice != null && "".equals(mAdvice)) {
            Tools.Toast("未填写建议反馈");
            return;
        }
        if(mContact != null && "".equals(mContact)){
            // The toast reuses the text of the contact tip view.
            Tools.Toast(mTvNoContactTip.getText().toString());
            return;
        }
        // The contact must pass Tools.isMobileNO; any other kind of contact is rejected.
        if(!Tools.isMobileNO(mContact)){
            Tools.Toast("请输入正确的手机号");
            return;
        }

        if(mTvNoFeedbackTip.getVisibility() == View.VISIBLE) mTvNoFeedbackTip.setVisibility(View.GONE);
        if(mTvNoContactTip.getVisibility() == View.VISIBLE) mTvNoContactTip.setVisibility(View.GONE);
        // The upload is not started directly but through the handler, which runs submitFeedback on
        // a later pass of the message loop.
        handler.sendEmptyMessage(MSG_INPUT_VERIFIED);
    }

    private void submitFeedback(){
        mCustomProgressDialog.show();
        // Each submission creates a new presenter that calls back into this activity.
        new FeedBackPresenter(this).uploadFeedBackInfo(mContact, mAdvice);
    }

    /**
     * A Handler built without a Looper binds to the constructing thread, here the main thread.
     * Only MSG_INPUT_VERIFIED triggers an action; every other message is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_INPUT_VERIFIED:
                    submitFeedback();
                    break;
                default:
                    break;
            }
        }
    };

    private Drawable getDrawableFromId(int id){
        Resources res = getResources();
        return res.getDrawable(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
        // The dialog is dismissed before its reference is cleared, so a showing dialog does not
        // outlive the activity.
        dissmissDialog();
        mCustomProgressDialog = null;
    }

    private void dissmissDialog(){
        // The null check covers presenter callbacks that arrive after onDestroy has cleared the
        // field.
        if(mCustomProgressDialog != null && mCustomProgressDialog.isShowing())
            mCustomProgressDialog.dismiss();
    }

    @Override
    public void onSuccess(BaseResult o) {
        // The activity stays open after a successful submission; only the dialog is closed.
        Tools.Toast("提交成功");
        dissmissDialog();
    }

    @Override
    public void onFailure(int code) {
        Tools.handlerErrorCode(code);
        dissmissDialog();
    }
}
