/*
 * Shows one followed account, read from the fragment arguments, and takes over the host activity's
 * title bar. The title shows the account name, the back button pops this fragment, the right
 * button unfollows and the add button is hidden. The five measurement tiles open detail screens
 * for that account's uid. Unfollowing posts a request through OkHttpUtils while a progress dialog
 * is shown; the callback pops back after success or reports the error code, and dismisses the
 * dialog in either case.
 */
package com.telvovan.view.fragment.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.FollowAgreeResult;
import com.telvovan.data.model.FollowListResult;
import com.telvovan.data.remote.callback.FollowAgreeJsonCallback;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.detail.BloodPressureDetailActivity_;
import com.telvovan.view.activity.detail.HeadbandOrTemperatureBraceletDetailActivity_;
import com.telvovan.view.widget.CircleImageView;
import com.telvovan.view.widget.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

public class FollowAccountDetailFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreate from the "data" argument; onCreateView, removeFollow and onClick use it
	 * without checks, so the fragment has to be created with newInstance.
	 */
	private FollowListResult.User mUser;
	private CustomProgressDialog progressDialog;

	/**
	 * Stores the user in the arguments bundle under "data", which onCreate reads back, also after
	 * the fragment is recreated.
	 */
	public static FollowAccountDetailFragment newInstance(FollowListResult.User user) {
		FollowAccountDetailFragment f = new FollowAccountDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", user);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = (FollowListResult.User) (getArguments() != null ? getArguments().getSerializable(
				"data") : null);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_follow_account_details, container, false);
		progressDialog = new CustomProgressDialog(getActivity(), "取消关注中");
		// btn_back belongs to the activity, not to v, so this replaces whatever listener the
		// previous screen had set on it.
		getActivity().findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		String name = mUser.getName();
		String head = mUser.getFace();
		if (!TextUtils.isEmpty(name)) {
			((TextView) getActivity().findViewById(R.id.tv_title)).setText(name);
		}
		if (!TextUtils.isEmpty(head)) {
			// relative face paths are resolved against the image server
			if (!head.contains("http://") && !head.contains("https://")) {
				head = "http://image.example//" + head;
			}
			CircleImageView iv_head = (CircleImageView) v.findViewById(R.id.iv_head);
			Picasso.with(getActivity()).load(Tools.handlerImageUrl(head)).into(iv_head);
		}
		((Button) getActivity().findViewById(R.id.btn_right)).setVisibility(View.VISIBLE);
		((Button) getActivity().findViewById(R.id.btn_right)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeFollow();
			}
		});
		((ImageView) getActivity().findViewById(R.id.btn_add)).setVisibility(View.GONE);
		View layout_heartrate = v.findViewById(R.id.layout_heartrate);
		layout_heartrate.setOnClickListener(this);
		View layout_spo2 = v.findViewById(R.id.layout_spo2);
		layout_spo2.setOnClickListener(this);
		View layout_respiratory = v.findViewById(R.id.layout_respiratory);
		layout_respiratory.setOnClickListener(this);
		View layout_temp = v.findViewById(R.id.layout_temp);
		layout_temp.setOnClickListener(this);
		View layout_bp = v.findViewById(R.id.layout_bp);
		layout_bp.setOnClickListener(this);
		return v;
	}

	/**
	 * Both callback paths end in a handler that dismisses the dialog shown here; uid is sent as
	 * its decimal string.
	 */
	private void removeFollow() {
		progressDialog.show();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("token", AppContext.getSharedPreferences().getString("token", ""));
		maps.put("uid", mUser.getUid() + "");
		maps.put("platform", "mobile");
		OkHttpUtils.post().url(Contants.FOLLOW_DELETE_ADDRESS).params(maps).build()
				.execute(new FollowAgreeJsonCallback() {

					@Override
					public void onError(Request request, Exception e) {
						handlerFail();
					}

					@Override
					public void onResponse(FollowAgreeResult response) {
						handlerResult(response);
					}
				});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Stays 1 for an unmatched id, so any other view routed here opens the same screen as
		// layout_heartrate; for example layout_temp gives tag 4.
		int tag = 1;
		switch (v.getId()) {
		case R.id.layout_heartrate:
			MobclickAgent.onEvent(getActivity(), "CarHeaCli");
			tag = 1;
			break;
		case R.id.layout_spo2:
			MobclickAgent.onEvent(getActivity(), "CarOxyCli");
			tag = 2;
			break;
		case R.id.layout_respiratory:
			MobclickAgent.onEvent(getActivity(), "CarBreCli");
			tag = 3;
			break;
		case R.id.layout_temp:
			MobclickAgent.onEvent(getActivity(), "CarTemCli");
			tag = 4;
			break;
		case R.id.layout_bp:
			BloodPressureDetailActivity_//
					.intent(this)//
					.extra("uid", mUser.getUid())//
					.start();
			// Blood pressure has its own activity and takes only uid, so it returns before the
			// shared start below.
			return;
		default:
			break;
		}
		HeadbandOrTemperatureBraceletDetailActivity_//
				.intent(this)//
				.extra("tag", tag)//
				.extra("uid", mUser.getUid())//
				.start();
	}

	private void handlerResult(FollowAgreeResult result) {
		// Only code 1 counts as success; any other code is passed to Tools.handlerErrorCode and
		// the fragment stays open.
		if (result.getCode() == 1) {
			Tools.Toast(AppContext.getInstance().getString(R.string.string_cancel_relevance_succ));
			AppContext.isNeedRefreshFollowData = true;
			// The user may have gone back while the request was pending.
			if (isAdded()) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} else {
			Tools.handlerErrorCode(result.getCode());
		}
		// Runs after both branches; the isShowing check skips a dialog that is already gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A failed request leaves the fragment in place, so the right button can be pressed again.
	 */
	private void handlerFail() {
		Tools.Toast(AppContext.getInstance().getString(R.string.string_relevance_fail));
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
