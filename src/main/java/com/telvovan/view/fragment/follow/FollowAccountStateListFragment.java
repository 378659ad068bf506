package com.telvovan.view.fragment.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvovan.R;

/**
 * 功能：新的朋友，关注请求的两个列表
 *
 * Page 0 lists the requests this account received (FollowAccountStateReciveListFragment, which
 * loads when its activity is created), page 1 the requests it sent
 * (FollowAccountStateSendListFragment, which loads when the pager first shows it). The two tabs
 * above the pager follow the page and switch it.
 */
public class FollowAccountStateListFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private ViewPager mPager;
	private RadioButton mRbRecive;
	private RadioButton mRbSend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_follow_account_state, container, false);

		mRbRecive = (RadioButton) view.findViewById(R.id.rb_follow_recive);
		mRbSend = (RadioButton) view.findViewById(R.id.rb_follow_send);
		((RadioGroup) view.findViewById(R.id.rg_follow_state)).setOnCheckedChangeListener(this);

		mPager = (ViewPager) view.findViewById(R.id.vp_follow_state);
		// The pages are children of this fragment, so they go when it is popped off the back stack.
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? FollowAccountStateReciveListFragment.newInstance()
						: FollowAccountStateSendListFragment.newInstance();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				(position == 0 ? mRbRecive : mRbSend).setChecked(true);
			}
		});
		mRbRecive.setChecked(true);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mPager.setCurrentItem(checkedId == R.id.rb_follow_send ? 1 : 0);
	}
}
