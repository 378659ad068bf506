/*
 * Offers two ways into following from a guide screen, setting the "follow" preference in both and
 * recording in "follow_from_guide" which one was taken. btn_next needs a network connection and
 * opens FollowAccountInputPhoneFragment on the back stack, so popping it returns to this guide.
 * btn_view opens FollowAccountListFragment without a back stack entry.
 */
package com.telvovan.view.fragment.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.support.utils.Tools;

public class FollowAccountGuideFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_follow_account_guide, container, false);
		((TextView) getActivity().findViewById(R.id.tv_title)).setText("关注帐号");
		v.findViewById(R.id.btn_next).setOnClickListener(view -> {
			if (!Tools.isNetworkConnected(AppContext.getInstance().getBaseContext())) {
				Tools.Toast(getString(R.string.string_can_not_go_on));
			} else {
				// Both preferences are committed before the transaction, each through its own
				// editor.
				AppContext.getSharedPreferences().edit().putBoolean("follow", true).commit();
				AppContext.getSharedPreferences().edit().putBoolean("follow_from_guide", true)
						.commit();
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.layout_content, new FollowAccountInputPhoneFragment()).addToBackStack(null)
						.commit();
			}
		});
		View btnView = v.findViewById(R.id.btn_view);
		btnView.setOnClickListener(view -> {
			AppContext.getSharedPreferences().edit().putBoolean("follow", true).commit();
			AppContext.getSharedPreferences().edit().putBoolean("follow_from_guide", false).commit();
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_content, new FollowAccountListFragment()).commit();
		});
		// Replaces the host's back listener, so back from here closes the whole activity rather
		// than popping a fragment.
		getActivity().findViewById(R.id.btn_back).setOnClickListener(view -> {
			getActivity().finish();
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
