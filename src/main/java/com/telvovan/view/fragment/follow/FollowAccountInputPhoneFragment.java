/*
 * Lets the user enter a phone number, sends a follow request for it, and reports the server's
 * answer in dialogs or toasts. onCreateView sets up the host activity's title bar and wires the
 * back and next buttons, and onClick routes them to pageBack and handlerAction. handlerAction
 * validates the number, shows the progress dialog and posts the request. The callback passes the
 * parsed result to handlerResult, or null to handlerFail. handlerResult branches on the code and
 * the data state, and handlerFail maps error codes to messages. Both dismiss the progress dialog,
 * and handlerFail also clears the shared AppContext.hasFollowData flag.
 */
package com.telvovan.view.fragment.follow;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.FollowRequstResult;
import com.telvovan.data.remote.callback.FollowRequstJsonCallback;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

/**
 * 功能：输入手机号关联
 * */
public class FollowAccountInputPhoneFragment extends Fragment implements View.OnClickListener{

	/**
	 * Phone input field, read afresh on each press of the next button.
	 */
	private EditText mTvPhone;

	/**
	 * Shown while a request is in flight; handlerResult and handlerFail dismiss it only if it is
	 * still showing.
	 */
	private CustomProgressDialog progressDialog;

	/**
	 * Kept so toasts can still load their strings when a callback arrives after the fragment has
	 * left its activity and getActivity() returns null.
	 */
	private Context mAppContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_follow_account_phone, container, false);
		
		((TextView) getActivity().findViewById(R.id.tv_title)).setText("添加帐号");
		// The back and add buttons live in the host activity's shared title bar, not in this
		// fragment's layout, so they are looked up through getActivity(). The add button is hidden
		// while this page is up.
		getActivity().findViewById(R.id.btn_back).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_add).setVisibility(View.GONE);
		
		view.findViewById(R.id.btn_next).setOnClickListener(this);
		mTvPhone = (EditText) view.findViewById(R.id.et_num);

		// Created once per view and reused for every request made from this page.
		progressDialog = new CustomProgressDialog(getActivity(), "消息发送中");
		mAppContext = getActivity().getApplicationContext();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			pageBack();
			break;
		case R.id.btn_next:
			handlerAction();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回
	 */
	private void pageBack(){
		// The flag defaults to false when it is not stored. When it is false, popping returns to
		// the fragment that pushed this one; the list fragment pushes it with addToBackStack. When
		// it is true, a new list fragment replaces the content without a back-stack entry.
		boolean fromGuide = AppContext.getSharedPreferences().getBoolean(
				"follow_from_guide", false);
		if (!fromGuide) {
			getActivity().getSupportFragmentManager().popBackStack();
		}else{
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layout_content, new FollowAccountListFragment())
					.commit();
		}
	}
	
	private void handlerAction(){
		// Trimmed, so leading or trailing spaces neither count as input nor fail the format check.
		String num = mTvPhone.getText().toString().trim();
		// The empty check runs before the format check, and either failure returns before any
		// dialog or network call.
		if(TextUtils.isEmpty(num)){
			Tools.Toast("手机号不能为空");
			return;
		}else if(!Tools.isMobileNO(num)){
			Tools.Toast("手机号格式错误");
			return;
		}
		
		// Hides the keyboard before the progress dialog covers the screen.
		ChartRefreshUtils.hideInputMethod(getActivity());

		progressDialog.show();
		
		HashMap<String, String> maps = new HashMap<String, String>();
		// The stored token, or an empty string if none is saved.
		maps.put(
				"token",
				AppContext.getSharedPreferences()
						.getString("token", ""));
		maps.put("platform", "mobile");
		if (!TextUtils.isEmpty(num)) {
			maps.put("phone", num);
		}
		// Asynchronous post. A transport or parse error reaches onError, which passes null so
		// handlerFail shows the generic failure toast.
		OkHttpUtils
				.post()
				.url(Contants.FOLLOW_REQUEST_ADDRESS)
				.params(maps)
				.build()
				.execute(new FollowRequstJsonCallback() {
					@Override
					public void onError(Request request, Exception e) {
						handlerFail(null);
					}

					@Override
					public void onResponse(
							FollowRequstResult response) {
						handlerResult(response);
					}
				});
	}
	
	/**
	 * Dismisses the progress dialog first, so it is never left under a result dialog. A null
	 * result goes to handlerFail. Code 1 logs an analytics event and then branches on the data
	 * state: 0 shows a dialog whose button also calls pageBack, 1 shows a dialog that only closes,
	 * and any other state goes to showDialog. Every other code goes to handlerFail.
	 */
	private void handlerResult(FollowRequstResult result){
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(result == null){
			handlerFail(result);
			return;
		}
		if(result.getCode() == 1){// 成功
			MobclickAgent.onEvent(getActivity(), "CarMobVerSuc");
			// With code 1 the data object is read without a null check, so a success response is
			// expected to carry data.
			if(result.getData().getState()==0){
				// 已经发送请求,等待回复
				if(getActivity()==null){
					// Detached from the activity: fall back to a toast loaded through the
					// application context.
					Tools.Toast(mAppContext.getString(R.string.string_relevance_had_send));
				}else{
					LinearLayout resultLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_follow_account_phone_result_dialogs, null);
					AlertDialog dialog = DialogUtil.dialogCustom(getActivity(), "", resultLayout, "",
							"", "", null);
					TextView currentInfo = ((TextView)resultLayout.findViewById(R.id.et_verification_info));
					currentInfo.setText(R.string.string_relevance_had_send);
					// Unlike the already-linked case, closing this dialog also leaves the page
					// through pageBack.
					resultLayout.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							pageBack();
						}
					});
					// Replaces the dialog's content with the inflated layout, using zero spacing
					// on every side.
					dialog.setView(resultLayout, 0, 0, 0, 0);
					dialog.show();
				}
			}else if(result.getData().getState()==1){
				// 已关联，弹出提示框
				if(getActivity()==null){
					Tools.Toast(mAppContext.getString(R.string.string_relevance_had_rel));
				}else{
					LinearLayout resultLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_follow_account_phone_result_dialogs, null);
					AlertDialog dialog = DialogUtil.dialogCustom(getActivity(), "", resultLayout, "",
							"", "", null);
					TextView currentInfo = ((TextView)resultLayout.findViewById(R.id.et_verification_info));
					currentInfo.setText(R.string.string_relevance_had_rel);
					resultLayout.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setView(resultLayout, 0, 0, 0, 0);
					dialog.show();
				}
			}else{
				// 弹出Dialog窗口
				showDialog();
			}
		}else{
			handlerFail(result);
		}
	}
	
	/**
	 * Used for any success state other than 0 or 1. Its button hides the keyboard and then leaves
	 * the page. If AppContext.hasFollowData is true it pops back to the existing list; otherwise
	 * it replaces the content with a new list fragment.
	 */
	private void showDialog() {
		LinearLayout layout_dialog = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.layout_follow_account_phone_result_dialog,
						null);
		final AlertDialog dialog = DialogUtil.dialogCustom(getActivity(), "",
				layout_dialog, "", "", "", null);
		layout_dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChartRefreshUtils.hideInputMethod(getActivity());
				if(AppContext.hasFollowData){
					getActivity().getSupportFragmentManager().popBackStack();
				}else{
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, new FollowAccountListFragment()).commit();
				}
				// The list fragment checks this flag in onCreateView, reloads from page 1, then
				// clears it.
				AppContext.isNeedRefreshFollowData = true;
				dialog.dismiss();
			}
		});
		dialog.setView(layout_dialog, 0, 0, 0, 0);
		dialog.show();
	}
	
	/**
	 * Always clears the shared hasFollowData flag, which showDialog later reads to choose between
	 * popping back and building a new list.
	 */
	private void handlerFail(FollowRequstResult result){
		AppContext.hasFollowData = false;
		// Null means the request failed or the response could not be parsed; only a generic
		// message is shown.
		if(result==null){
			Tools.Toast(mAppContext.getString(R.string.string_relevance_fail));
		}else{
			// Codes 2001, 3009 and 3010 each get a one-button dialog with their own string. Any
			// other code uses the default branch.
			switch (result.getCode()) {
			case 2001:
				if(getActivity()==null){
					Tools.Toast(mAppContext.getString(R.string.string_phone_not_register));
				}else{
					LinearLayout resultLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_follow_account_phone_result_dialogs, null);
					final AlertDialog dialog = DialogUtil.dialogCustom(getActivity(), "", resultLayout, "",
							"", "", null);
					TextView currentInfo = ((TextView)resultLayout.findViewById(R.id.et_verification_info));
					currentInfo.setText(R.string.string_phone_not_register);
					resultLayout.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setView(resultLayout, 0, 0, 0, 0);
					dialog.show();
				}
				break;
			case 3009:
				if(getActivity()==null){
					Tools.Toast(mAppContext.getString(R.string.string_relevance_3009));
				}else{
					LinearLayout resultLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_follow_account_phone_result_dialogs, null);
					final AlertDialog dialog = DialogUtil.dialogCustom(getActivity(), "", resultLayout, "",
							"", "", null);
					TextView currentInfo = ((TextView)resultLayout.findViewById(R.id.et_verification_info));
					currentInfo.setText(R.string.string_relevance_3009);
					resultLayout.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setView(resultLayout, 0, 0, 0, 0);
					dialog.show();
				}
				break;
			case 3010:
				if(getActivity()==null){
					Tools.Toast(mAppContext.getString(R.string.string_relevance_3010));
				}else{
					LinearLayout resultLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_follow_account_phone_result_dialogs, null);
					final AlertDialog dialog = DialogUtil.dialogCustom(getActivity(), "", resultLayout, "",
							"", "", null);
					TextView currentInfo = ((TextView)resultLayout.findViewById(R.id.et_verification_info));
					currentInfo.setText(R.string.string_relevance_3010);
					resultLayout.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setView(resultLayout, 0, 0, 0, 0);
					dialog.show();
				}
				break;
			default:
				if(getActivity()==null){
					// Detached: any other code shows the not-registered string as a toast.
					Tools.Toast(mAppContext.getString(R.string.string_phone_not_register));
				}else{
					// Attached: the code is handed to the shared error-code handler.
					Tools.handlerErrorCode(result.getCode());
				}
				break;
			}
			
		}
		// Reached from handlerResult after it has already dismissed the dialog, so the isShowing
		// check keeps the second call harmless.
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

}
