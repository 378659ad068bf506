/*
 * Shows one followed user's profile and lets the viewer stop following them. The user arrives
 * through the fragment arguments: newInstance stores it, and onCreate reads it back into mUser,
 * which every later step uses. onCreateView wires the host activity's title bar, loads the avatar
 * through the image loader and hooks up four tiles that open DetailActivity. The right title
 * button starts removeFollow, which posts the uid to the server. The reply is parsed with Gson,
 * and a success pops this fragment off the back stack and raises
 * AppContext.isNeedRefreshFollowData.
 */
package com.telvovan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.DetailActivity;
import com.telvovan.R;
import com.telvovan.bean.BeanPushAgree;
import com.telvovan.bean.FollowListResult;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.Tools;
import com.telvovan.view.CircleImageView;
import com.telvovan.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class FollowAccountDetailFragment extends Fragment implements
		OnClickListener {

	/**
	 * Read by onCreateView, removeFollow and onClick without null checks, so the fragment must be
	 * built through newInstance with a non-null user.
	 */
	private FollowListResult.User mUser;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	private CustomProgressDialog progressDialog;

	/**
	 * Arguments outlive fragment re-creation, so the user is passed as a Serializable under "data"
	 * instead of through a field.
	 */
	public static FollowAccountDetailFragment newInstance(
			FollowListResult.User user) {
		FollowAccountDetailFragment fragment = new FollowAccountDetailFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", user);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoaderOption();
		Bundle args = getArguments();
		// With no arguments mUser stays null, and onCreateView would then throw at
		// mUser.getName().
		mUser = (FollowListResult.User) (args != null ? args
				.getSerializable("data") : null);
	}

	private void initImageLoaderOption() {
		imageLoader = ImageLoader.getInstance();
		// The avatar is cached in memory and on disc, so reopening the same profile need not
		// download it again.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_follow_account_details,
				container, false);

		// Shown by removeFollow and closed by handlerResult, handlerFail or the parse-error
		// branch, so every outcome of the request hides it.
		progressDialog = new CustomProgressDialog(getActivity(), "取消关注中");

		// The back, title, right and add views belong to the host activity, not this layout, so
		// these calls replace listeners and visibility set by whichever fragment ran before.
		getActivity().findViewById(R.id.btn_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().getSupportFragmentManager()
								.popBackStack();
					}
				});
		String name = mUser.getName();
		String head = mUser.getFace();
		if (!TextUtils.isEmpty(name)) {
			TextView title = (TextView) getActivity().findViewById(
					R.id.tv_title);
			title.setText(name);
		}
		if (!TextUtils.isEmpty(head)) {
			// The stored face value is appended to a fixed image host prefix to form the full
			// download address.
			head = "http://image.app.example//" + head;
			CircleImageView iv_head = (CircleImageView) v
					.findViewById(R.id.iv_head);
			imageLoader.displayImage(head, iv_head, options);// 显示图片
		}
		((Button) getActivity().findViewById(R.id.btn_right))
				.setVisibility(View.VISIBLE);
		((Button) getActivity().findViewById(R.id.btn_right))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						removeFollow();
					}
				});
		((ImageView) getActivity().findViewById(R.id.btn_add))
				.setVisibility(View.GONE);

		// All four tiles share this fragment's onClick, which tells them apart by view id.
		v.findViewById(R.id.layout_heartrate).setOnClickListener(this);
		v.findViewById(R.id.layout_spo2).setOnClickListener(this);
		v.findViewById(R.id.layout_respiratory).setOnClickListener(this);
		v.findViewById(R.id.layout_temp).setOnClickListener(this);
		return v;
	}

	// 取消关注
	private void removeFollow() {
		progressDialog.show();
		RequestParams maps = new RequestParams();
		// The token parameter carries the logged-in family's id, so AppContext.loginFamily must be
		// set before the button is pressed.
		maps.put("token", AppContext.loginFamily.getFamilyId());
		// Concatenating with an empty string turns the uid into the string form the request needs.
		maps.put("uid", mUser.getUid() + "");
		maps.put("platform", "mobile");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://account.app.example/push/remove", maps,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] content) {
						Log.e("cim", (content == null ? "null" : new String(content)) + "");
						if (statusCode == 200) {
							// A 200 reply with no body is reported as a failed unfollow rather
							// than parsed.
							if (content == null || content.length == 0) {
								handlerFail();
								return;
							}
							// Any exception while parsing or handling the body closes the dialog
							// and shows the server-error toast, posted to the UI thread and
							// skipped if the fragment has been detached.
							try {
								handlerResult(content);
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
							handlerFail();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] content, Throwable arg3) {
						// Failures reported by the client get the same generic failure toast as an
						// empty or non-200 reply.
						handlerFail();
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 处理取消关注
	private void handlerResult(byte[] content) {
		Gson gson = new Gson();
		BeanPushAgree beanPushAgree = gson.fromJson(new String(content),
				BeanPushAgree.class);
		if (beanPushAgree.isSuccess()) {
			Tools.Toast(getString(R.string.string_cancel_relevance_succ));
			AppContext.isNeedRefreshFollowData = true;
			// Only a successful unfollow leaves this screen, and the raised refresh flag lets
			// other screens see that the follow list changed.
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			Tools.Toast(getString(R.string.string_cancel_relevance_fail));
		}
		// Runs after both branches, so the dialog closes whether or not the server accepted the
		// request.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 加载取消关注网络请求失败
	private void handlerFail() {
		Tools.Toast(getString(R.string.string_relevance_fail));
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// An id not matched below keeps tag 0, the same tag the heart-rate tile sends; tapping
		// layout_temp, for example, sends tag 3.
		int flag = 0;
		switch (v.getId()) {
		case R.id.layout_heartrate:
			flag = 0;
			MobclickAgent.onEvent(getActivity(), "CarHeaCli");
			break;
		case R.id.layout_spo2:
			flag = 1;
			MobclickAgent.onEvent(getActivity(), "CarOxyCli");
			break;
		case R.id.layout_respiratory:
			flag = 2;
			MobclickAgent.onEvent(getActivity(), "CarBreCli");
			break;
		case R.id.layout_temp:
			flag = 3;
			MobclickAgent.onEvent(getActivity(), "CarTemCli");
			break;
		default:
			break;
		}

		// DetailActivity receives the tile's tag and the followed user's uid.
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("tag", flag);
		intent.putExtra("uid", mUser.getUid());
		Log.e("cim", "uid:" + mUser.getUid());
		getActivity().startActivity(intent);
	}

}
