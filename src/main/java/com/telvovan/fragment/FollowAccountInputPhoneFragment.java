/*
 * Collects the phone number of the account to follow and sends a relate request. handlerAction
 * checks the number and posts it with the family token. Replies are parsed into FollowRequstResult
 * and passed to handlerResult, while empty, non-200 and client failures go to handlerFail(null). A
 * success branches on data.state: states 0 and 1 get an information dialog, and any other state
 * gets showDialog. showDialog uses AppContext.hasFollowData to choose between popping back and
 * replacing the content with the follow list, and sets isNeedRefreshFollowData. handlerFail clears
 * hasFollowData and turns server codes into dialogs or toasts. Every path ends by hiding the
 * progress dialog.
 */
package com.telvovan.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.bean.FollowRequstResult;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.DialogUtil;
import com.telvovan.utils.Tools;
import com.telvovan.view.ChartRefreshUtils;
import com.telvovan.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 输入被关注方手机号码
 * 
 */
public class FollowAccountInputPhoneFragment extends Fragment implements
		OnClickListener {

	private CustomProgressDialog progressDialog;
	private EditText mTvPhone;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_follow_account_phone,
				container, false);
		((TextView) getActivity().findViewById(R.id.tv_title)).setText("添加帐号");
		// The title-bar back and this layout's next button both go to onClick. Popping returns to
		// the guide, which pushed this fragment with addToBackStack.
		getActivity().findViewById(R.id.btn_back).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_add)
				.setVisibility(View.GONE);

		v.findViewById(R.id.btn_next).setOnClickListener(this);
		mTvPhone = (EditText) v.findViewById(R.id.et_num);
		progressDialog = new CustomProgressDialog(getActivity(), "消息发送中");
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.btn_next:
			handlerAction();
			break;
		default:
			break;
		}
	}

	// 发送关注请求
	private void handlerAction() {
		// Trimming makes whitespace-only input count as empty.
		String num = mTvPhone.getText().toString().trim();
		if (TextUtils.isEmpty(num)) {
			Tools.Toast("手机号不能为空");
			return;
		}
		if (!Tools.isMobileNO(num)) {
			Tools.Toast("手机号格式错误");
			return;
		}
		// Only handlerResult, handlerFail or a reply that fails to parse dismisses this dialog.
		progressDialog.show();
		RequestParams maps = new RequestParams();
		maps.put("token", AppContext.loginFamily.getFamilyId());
		maps.put("platform", "mobile");
		if (!TextUtils.isEmpty(num))
			maps.put("phone", num);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://account.app.example/push/relate", maps,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] content) {
						Log.e("cim", (content == null ? "null" : new String(content)) + "");
						// Same reply handling as the unfollow request: an empty or non-200 reply
						// counts as a failure with no result object.
						if (statusCode == 200) {
							if (content == null || content.length == 0) {
								handlerFail(null);
								return;
							}
							// Parsing and handlerResult share one try, so an exception thrown
							// while showing a result dialog also ends in the server-error toast.
							try {
								Gson gson = new Gson();
								FollowRequstResult db = gson.fromJson(
										new String(content),
										FollowRequstResult.class);
								handlerResult(db);
							} catch (Exception e) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								if (getActivity() != null) {
									getActivity().runOnUiThread(
											new Runnable() {

												@Override
												public void run() {
													Tools.Toast(getString(R.string.string_server_error));
												}
											});
								}
							}
						} else {
							handlerFail(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] content, Throwable error) {
						handlerFail(null);
					}
				});

	}

	// 处理关注结果，点确定按钮后跳转到关注列表页面
	private void handlerResult(FollowRequstResult db) {
		// The progress dialog closes first so that the result dialog appears without it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Passing null makes handlerFail show the generic failure toast.
		if (db == null) {
			handlerFail(db);
		} else if (db.isSuccess()) {
			MobclickAgent.onEvent(getActivity(), "CarMobVerSuc");

			final AlertDialog dialog;
			// state 1-已关联
			if (db.getData().getState() == 0) {
				// With no attached activity there is nothing to inflate a dialog in, so only a
				// toast is shown.
				if (getActivity() == null) {
					Tools.Toast(getString(R.string.string_relevance_had_send));
				} else {
					LinearLayout layout_dialog = (LinearLayout) getActivity().getLayoutInflater().inflate(
							R.layout.layout_follow_account_phone_result_dialogs, null);
					// dialog is final so the button listener below can dismiss it. The layout
					// provides all text, so the title and button labels are empty.
					dialog = DialogUtil.dialogCustom(getActivity(), "", layout_dialog, "", "", "", null);
					((TextView) layout_dialog.findViewById(R.id.et_info))
							.setText(R.string.string_relevance_had_send);

					layout_dialog.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					// Zero padding lets the custom layout fill the dialog.
					dialog.setView(layout_dialog, 0, 0, 0, 0);
					dialog.show();
				}
			} else if (db.getData().getState() == 1) {
				if (getActivity() == null) {
					Tools.Toast(getString(R.string.string_relevance_had_rel));
				} else {
					LinearLayout layout_dialog = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.layout_follow_account_phone_result_dialogs, null);
					dialog = DialogUtil.dialogCustom(getActivity(), "", layout_dialog, "", "", "", null);
					((TextView) layout_dialog.findViewById(R.id.et_info))
							.setText(R.string.string_relevance_had_rel);

					layout_dialog.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setView(layout_dialog, 0, 0, 0, 0);
					dialog.show();
				}
			} else {
				// Any state other than 0 or 1, such as 2, takes the success dialog with
				// navigation.
				showDialog();
			}
		} else {
			handlerFail(db);
		}
	}

	/**
	 * Shown on a successful relate. Its button hides the keyboard, moves on and marks the follow
	 * list for refresh before closing the dialog.
	 */
	private void showDialog() {
		LinearLayout layout_dialog = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.layout_follow_account_phone_result_dialog, null);
		final AlertDialog dialog = DialogUtil.dialogCustom(getActivity(), "", layout_dialog, "", "", "", null);
		layout_dialog.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				ChartRefreshUtils.hideInputMethod(getActivity());
				// 成功后跳转到上一页面或关注列表页面
				if (AppContext.hasFollowData) {
					getActivity().getSupportFragmentManager().popBackStack();
				} else {
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.layout_content,
									new FollowAccountListFragment()).commit();
				}
				AppContext.isNeedRefreshFollowData = true;// 标志位，表示关注列表需要刷新
				dialog.dismiss();
			}
		});
		dialog.setView(layout_dialog, 0, 0, 0, 0);
		dialog.show();
	}

	// 加载关注网络请求失败
	private void handlerFail(FollowRequstResult pResult) {
		// Cleared on every failure, including a null result. showDialog reads it to choose how to
		// leave this screen.
		AppContext.hasFollowData = false;

		// null marks an empty reply, a non-200 reply, a client failure or a null parse result;
		// only a real result carries a server code.
		if (pResult == null) {
			Tools.Toast(getString(R.string.string_relevance_fail));
		} else {
			final AlertDialog dialog;
			int code = pResult.getCode();
			// Codes 2001, 3009 and 3010 each show a one-button dialog with their own string; code
			// 3009, for example, shows string_relevance_3009.
			switch (code) {
			case 2001:// 手机号未注册
				if (getActivity() == null) {
					Tools.Toast(getString(R.string.string_phone_not_register));
				} else {
					LinearLayout layout_dialog = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.layout_follow_account_phone_result_dialogs, null);
					dialog = DialogUtil.dialogCustom(getActivity(), "", layout_dialog, "", "", "", null);
					((TextView) layout_dialog.findViewById(R.id.et_info))
							.setText(R.string.string_phone_not_register);

					layout_dialog.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setView(layout_dialog, 0, 0, 0, 0);
					dialog.show();
				}
				break;
			case 3009:
				if (getActivity() == null) {
					Tools.Toast(getString(R.string.string_relevance_3009));
				} else {
					LinearLayout layout_dialog = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.layout_follow_account_phone_result_dialogs, null);
					dialog = DialogUtil.dialogCustom(getActivity(), "", layout_dialog, "", "", "", null);
					((TextView) layout_dialog.findViewById(R.id.et_info))
							.setText(R.string.string_relevance_3009);

					layout_dialog.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setView(layout_dialog, 0, 0, 0, 0);
					dialog.show();
				}
				break;
			case 3010:
				if (getActivity() == null) {
					Tools.Toast(getString(R.string.string_relevance_3010));
				} else {
					LinearLayout layout_dialog = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.layout_follow_account_phone_result_dialogs, null);
					dialog = DialogUtil.dialogCustom(getActivity(), "", layout_dialog, "", "", "", null);
					((TextView) layout_dialog.findViewById(R.id.et_info))
							.setText(R.string.string_relevance_3010);

					layout_dialog.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setView(layout_dialog, 0, 0, 0, 0);
					dialog.show();
				}
				break;
			// Other codes go to Tools.handlerErrorCode when an activity is attached, and otherwise
			// show the not-registered toast.
			default:
				if (getActivity() == null) {
					Tools.Toast(getString(R.string.string_phone_not_register));
				} else {
					Tools.handlerErrorCode(getActivity(), code, null);
				}
				break;
			}
		}
		// handlerResult may already have closed the dialog, so isShowing keeps this from
		// dismissing it twice.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
