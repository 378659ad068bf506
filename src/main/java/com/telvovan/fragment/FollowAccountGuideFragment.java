/*
 * Shows the guide for the follow feature and offers two ways forward. Both buttons write true
 * under "follow" in the shared preferences before moving on. Next requires a network connection
 * and pushes the phone-entry fragment onto the back stack. View swaps straight to the follow list
 * without a back-stack entry, and the title-bar back button closes the whole activity.
 */
package com.telvovan.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.utils.Tools;

/**
 * 关注帐号功能引导页面
 * 
 */
public class FollowAccountGuideFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_follow_account_guide,
				container, false);
		((TextView) getActivity().findViewById(R.id.tv_title)).setText("关注帐号");
		v.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, it returns before the preference is written, so the "follow" flag
				// stays unset.
				if (!Tools.isNetworkConnected(AppContext.getInstance()
						.getBaseContext())) {
					Tools.Toast(getString(R.string.string_can_not_go_on));
					return;
				}
				SharedPreferences sp = AppContext.getSharedPreferences();
				// commit() writes synchronously, so the flag is stored before the transaction
				// runs.
				sp.edit().putBoolean("follow", true).commit();// 用一个标志位标记完成关注功能引导的操作
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layout_content,
								new FollowAccountInputPhoneFragment())
						.addToBackStack(null).commit();
			}
		});
		v.findViewById(R.id.btn_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = AppContext.getSharedPreferences();
				sp.edit().putBoolean("follow", true).commit();// 用一个标志位标记完成关注功能引导的操作
				// No addToBackStack here, so popping the back stack cannot bring the guide back
				// over the list.
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layout_content,
								new FollowAccountListFragment()).commit();
			}
		});
		getActivity().findViewById(R.id.btn_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Back finishes the host activity rather than popping a fragment.
						getActivity().finish();
					}
				});
		return v;
	}

}
