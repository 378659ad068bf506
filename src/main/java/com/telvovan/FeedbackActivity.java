/*
 * Lets a logged-in user send feedback: pick a type, write a message of up to 200 characters and
 * give a QQ number or mobile number. Submitting validates the trimmed input first. Then it posts a
 * MSG_INPUT_VERIFIED message to the handler, which calls submitFeedback. The HTTP callbacks pass
 * on to handlerResult or handlerError, which switch to the UI thread, show a toast and close the
 * progress dialog. The activity pushes itself onto the application's activity manager in onCreate
 * and pops itself in onDestroy.
 */
package com.telvovan;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvovan.bean.SystemState;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.Tools;
import com.telvovan.view.CustomProgressDialog;

import org.apache.http.Header;

/**
 * 用户反馈
 * */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Sent as the "type" parameter: 1 for product advice, 2 for an app error; the two radio
	 * handlers switch it.
	 */
	private int selectFeedbackType = 1;		//反馈类型(默认是产品建议)
	private RadioButton productAdvice,appError;
	private EditText adviceEditText,contacEditText;
	private String advice;		//反馈内容
	private String contact;		//联系方式
	private TextView noFeedbackTip,noContactTip,remainWordNums;//是否显示"输入非法"的提示
	private Button submit;		//提交按钮
	private CustomProgressDialog progressDialog;
	private static final int MAX_NUM = 200;		//用户的反馈信息的最大字数
	private static final int MSG_INPUT_VERIFIED = 1;
	private static final int MSG_SUBMIT_OK = 2;
	private static final int MSG_SUBMIT_ERROR = 3;
	/**
	 * Characters left in the advice box, kept up to date by the advice TextWatcher.
	 */
	private int remainNums = MAX_NUM;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		AppContext application = (AppContext) getApplication();
		application.getActivityManager().pushActivity(this);
		setContentView(R.layout.layout_feedback);
		init();
	}
	
	/**
	 * 界面控件初始化
	 * */
	private void init() {
		progressDialog = new CustomProgressDialog(this,"正在提交");
		((TextView)findViewById(R.id.tv_title)).setText("用户反馈");
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		submit = (Button)findViewById(R.id.submit_btn);
		submit.setOnClickListener(this);
		noFeedbackTip = (TextView)findViewById(R.id.no_feedback_tip);
		noContactTip = (TextView)findViewById(R.id.no_contact_tip);
		submit = (Button)findViewById(R.id.submit_btn);
		submit.setOnClickListener(this);
		
		
		productAdvice = (RadioButton)findViewById(R.id.product_advice);
		productAdvice.setOnClickListener(this);
		
		appError = (RadioButton)findViewById(R.id.app_error);
		appError.setOnClickListener(this);
		
		adviceEditText = (EditText)findViewById(R.id.advice_et);
		contacEditText = (EditText)findViewById(R.id.contact_et);
		remainWordNums = (TextView)findViewById(R.id.remain_words_num);
		
		adviceEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//动态显示可输入的字符数
				remainNums = Math.abs(MAX_NUM-adviceEditText.getText().length());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Callbacks run before, on and after in that order, so this shows the previous
				// count and afterTextChanged shows the updated one.
				remainWordNums.setText(remainNums+"字");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				remainWordNums.setText(remainNums+"字");
			}
		});
		contacEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0) {
					//如果联系方式栏已经输入了内容则提示不见
					if(noContactTip.getVisibility() == View.VISIBLE) {
						noContactTip.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.product_advice://反馈类型中选择产品建议
			if(noFeedbackTip.getVisibility() == View.VISIBLE) {
				noFeedbackTip.setVisibility(View.GONE);
			}
			noFeedbackTip.setVisibility(View.GONE);
			// The custom drawables swap which option looks selected; the radio state itself is not
			// read anywhere in this class.
			appError.setButtonDrawable(getDrawableFromId(R.drawable.weixuan));
			productAdvice.setButtonDrawable(getDrawableFromId(R.drawable.xuanzhong));
			selectFeedbackType = 1;//1-产品建议 2-App 错误
			break;
		case R.id.app_error://反馈类型选择app错误
			if(noFeedbackTip.getVisibility() == View.VISIBLE) {
				noFeedbackTip.setVisibility(View.GONE);
			}
			appError.setButtonDrawable(getDrawableFromId(R.drawable.xuanzhong));
			productAdvice.setButtonDrawable(getDrawableFromId(R.drawable.weixuan));
			selectFeedbackType = 2;
			break;
		case R.id.submit_btn://点击"提交"按钮
			checkInputInfo();
			break;
		}
	}
	
	/**
	 * 校验用户输入的反馈信息和联系方式
	 * */
	private void checkInputInfo() {
		advice = adviceEditText.getText().toString().trim();
		contact = contacEditText.getText().toString().trim();
		
		// Checks run in order: empty advice, then empty contact, then contact that is neither a
		// valid QQ number nor a valid mobile number; the first failure shows a toast and stops.
		if(advice!=null && "".equals(advice)) {
			//如果用户没填写反馈信息则提示用户
			Tools.Toast("未填写建议反馈");
		} else if(contact != null && "".equals(contact)) {
			//如果用户没填写联系方式
			Tools.Toast(noContactTip.getText().toString());
		} else if(!Tools.checkQQ(contact) && !Tools.isMobileNO(contact)){
			//如果用户填错了联系方式则提示用户重新填写
			Tools.Toast("请输入正确的QQ号或手机号");
		} else {
			
			if(noFeedbackTip.getVisibility() == View.VISIBLE) {
				noFeedbackTip.setVisibility(View.GONE);
			}
			if(noContactTip.getVisibility() == View.VISIBLE) {
				noContactTip.setVisibility(View.GONE);
			}
			// Submission goes through the handler rather than a direct call.
			handler.sendEmptyMessage(MSG_INPUT_VERIFIED);
		}
	}
	
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INPUT_VERIFIED://输入数据校验通过
				submitFeedback();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 提交用户反馈信息
	 * */
	private void submitFeedback() {
		progressDialog.show();
		RequestParams maps = new RequestParams();
		// Without a logged-in family the parameter map stays empty, but the post is still made.
		if(AppContext.loginFamily != null) {
			// The family id is sent as the token.
			maps.put("token", AppContext.loginFamily.getFamilyId());
			maps.put("platform", "mobile");
			maps.put("mobile_model", "android");
			maps.put("sys_version", SystemState.getOSVersion());
			maps.put("app_version", SystemState.getAppVersion(AppContext.getInstance()));
			maps.put("type", String.valueOf(selectFeedbackType));
			maps.put("contact", contact);
			maps.put("message", advice);
			maps.put("origin", "android");
		}
		
		//向服务器提交反馈信息
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://data.vendor.example/feedback/feedback", maps, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.e("cim", (responseBody == null ? "" : new String(responseBody))+"");
				// A 200 response with an empty body is treated as a failed submission.
				if(statusCode == 200) {
					if(responseBody != null && responseBody.length != 0) {
						handlerResult(new String(responseBody));
					} else {
						handlerError();
					}
				} else {
					handlerError();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				handlerError();
			}
		});
	}
	
	
	/**
	 * 一个根据id获取drawable对象的方法
	 * */
	private Drawable getDrawableFromId(int id) {
		Resources res = getResources();
		return res.getDrawable(id);
	}
	
	private void handlerResult(final String result) {
		// The UI work is posted with runOnUiThread, so it runs on the main thread whichever thread
		// calls back.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The body is matched by substring: "true" means success and clears both fields;
				// otherwise "3001" is passed to Tools.handlerErrorCode.
				if(result.contains("true")) {
					Tools.Toast("提交成功");
					adviceEditText.setText("");
					contacEditText.setText("");
				} else if(result.contains("3001")) {
					Tools.handlerErrorCode(FeedbackActivity.this, 3001, mesureHandler);
				} else {
					Tools.Toast("提交失败");
				}
				dissmissDialog();
			}
		});
	}
	
	private void handlerError() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Tools.Toast("提交失败");
				dissmissDialog();
			}
		});
	}
	
	/**
	 * Guarded on null and showing, so calls after onDestroy has cleared progressDialog do nothing.
	 */
	private void dissmissDialog() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissmissDialog();
		progressDialog = null;
		AppContext application = (AppContext) getApplication();
		application.getActivityManager().popActivity(this);
	}
}
