/*
 * Shows the follow requests the user has sent as a paged, read-only list with a status line on
 * each row. The first page is fetched lazily: onCreateView raises isInit, and setUserVisibleHint
 * fetches only when the fragment becomes visible while that flag is set, then clears it. Further
 * pages come from footer taps, and each answer is filtered to states 0 and 1 and appended to
 * mFollowUsers for AccountAdapter.
 */
package com.telvovan.view.fragment.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.FollowListResult;
import com.telvovan.data.model.FollowListResult.User;
import com.telvovan.data.remote.callback.FollowListJsonCallback;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.widget.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowAccountStateSendListFragment extends Fragment implements OnClickListener{

	/**
	 * Zero-based page sent as pageNum. Footer taps raise it and handlerFail lowers it back, so a
	 * failed page is retried by the next tap.
	 */
	private int mPageNum = 0;
	private ArrayList<User> mFollowUsers = new ArrayList<User>();
	private AccountAdapter mAdapter = new AccountAdapter();
	private LinearLayout mLayoutProgress,mLayoutFoot;
	private ListView mLvUsers;
	private ProgressBar mPbLoadMore;
	
	/**
	 * Set once the view exists and cleared after the first fetch, so the first page loads once per
	 * view creation even if visibility changes repeatedly.
	 */
	private boolean isInit = false;
	private int mDataTotal = 0;
	
	public static FollowAccountStateSendListFragment newInstance() {
		FollowAccountStateSendListFragment fragment = new FollowAccountStateSendListFragment();
		return fragment;
	}

	public FollowAccountStateSendListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.layout_follow_account_list, container, false);
		
		getActivity().findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.tv_title)).setText("新的朋友");
		((Button) getActivity().findViewById(R.id.btn_right)).setVisibility(View.GONE);
		ImageView btn_right = (ImageView)getActivity().findViewById(R.id.btn_add);
		btn_right.setVisibility(View.GONE);
		mLayoutProgress = (LinearLayout) v.findViewById(R.id.layout_progress);
		mLvUsers = (ListView) v.findViewById(R.id.lv_account);
		mLvUsers.setAdapter(mAdapter);

		handlerFoot();
		
		// The progress layout stays visible until handlerResult or handlerFail swaps it for the
		// list.
		mLayoutProgress.setVisibility(View.VISIBLE);
		mLvUsers.setVisibility(View.GONE);
		
		this.isInit = true;
		return v;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Needs both visibility and a created view, because the callbacks of handlerData touch
		// mLayoutProgress and mLvUsers.
		if (isVisibleToUser && this.isInit) {
			handlerData();
			isInit = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	public void handlerData(){
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("token",AppContext.getSharedPreferences().getString("token", ""));
		maps.put("pageNum",mPageNum+"");
		maps.put("platform","mobile");
		// type 1 with this address selects the sent-requests listing; the callbacks route to
		// handlerResult or handlerFail.
		maps.put("type","1");
		OkHttpUtils
		.post()
		.url(Contants.FOLLOW_LIST_ADDRESS)
		.params(maps)
		.build()
		.execute(
				new FollowListJsonCallback() {
					@Override
					public void onError(Request request, Exception e) {
						handlerFail();
					}
					@Override
					public void onResponse(FollowListResult db) {
						handlerResult(db);
					}
				}
		);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.layout_foot:
				// The spinner is shown and the page advanced before fetching; a failure undoes the
				// increment.
				mPbLoadMore.setVisibility(View.VISIBLE);
				mPageNum++;
				handlerData();
				break;
		}
	}
	
	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFollowUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mFollowUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			if (contentView == null) {
				
				holder = new ViewHolder();
				
				contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_follow_account_list_item,null);

				holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
				holder.iv_head = (CircleImageView) contentView.findViewById(R.id.iv_head);
				holder.tv_state = (TextView) contentView.findViewById(R.id.tv_state);
				holder.iv_arrow = (ImageView) contentView.findViewById(R.id.iv_arrow);
				
				contentView.setTag(holder);

			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			
			User user = mFollowUsers.get(position);
			String name = user.getName();
			String head = user.getFace();
			if (!TextUtils.isEmpty(name)) {
				holder.tv_name.setText(name);
			} else {
				holder.tv_name.setText("--");
			}
			if (!TextUtils.isEmpty(head)) {
				// Relative face paths get a fixed image host prefix before Tools.handlerImageUrl.
				// An empty face cancels any pending Picasso load for this recycled view before the
				// placeholder is set.
				if(!head.contains("http://") && !head.contains("https://")){
					head = "http://images.example//"+head;
				}
				Picasso.with(getActivity())
					   .load(Tools.handlerImageUrl(head))
				       .into(holder.iv_head);
			} else {
				Picasso.with(getActivity()).cancelRequest(holder.iv_head);
				holder.iv_head.setImageResource(R.drawable.icon_head_small);
			}
			
			int state = user.getState();
			holder.iv_arrow.setVisibility(View.GONE);
			// The status text is always shown here, reading "等待验证" for state 0 and "已添加" for state
			// 1. No other state reaches the list, because handlerResult filters those out.
			holder.tv_state.setVisibility(View.VISIBLE);
			if(state == 0){
				holder.tv_state.setText("等待验证");
			}else if(state == 1){
				holder.tv_state.setText("已添加");
			}
			
			return contentView;
		}
		
		class ViewHolder {
			TextView tv_name;
			CircleImageView iv_head;
			TextView tv_state;
			ImageView iv_arrow;
		}
	}
	
	/**
	 * The same flow runs for each page: code 1 with data records the total, adds the footer once
	 * the total exceeds 10 and appends the state-0 and state-1 users; for example, states 1, 3, 0
	 * add two rows. Other codes call handlerFail and then Tools.handlerErrorCode, so the failure
	 * toast also appears.
	 */
	private void handlerResult(FollowListResult db){
		mLayoutProgress.setVisibility(View.GONE);
		mLvUsers.setVisibility(View.VISIBLE);
		if(mPbLoadMore != null){
			mPbLoadMore.setVisibility(View.GONE);
		}
		if(db.getCode() == 1){
			if(db.getData() != null){
				mDataTotal = db.getData().getTotal();
				handlerFoot();
				ArrayList<User> us = db.getData().getUsers();
				if(us != null){
					ArrayList<User> al_us = new ArrayList<User>();
					for(User user:us){
						if(user.getState() == 0 || user.getState() == 1){
							al_us.add(user);
						}
					}
					mFollowUsers.addAll(al_us);
					mAdapter.notifyDataSetChanged();
				}
			}else{
				Tools.Toast("没有更多数据了");
			}
		}else{
			handlerFail();
			Tools.handlerErrorCode(db.getCode());
		}
	}
	
	/**
	 * A total of 11 or more adds the footer on the first answer that reports it; once mLayoutFoot
	 * is set, later calls cannot add a second footer.
	 */
	private void handlerFoot(){
		// only one "load more" footer is added to the list
		if(mDataTotal > 10 && mLayoutFoot == null){
			mLayoutFoot = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.layout_follow_account_list_foot, null);
			mPbLoadMore = (ProgressBar) mLayoutFoot.findViewById(R.id.pb_load_more);
			mLayoutFoot.findViewById(R.id.layout_foot).setOnClickListener(this);
			mLvUsers.addFooterView(mLayoutFoot);
		}
	}
	
	/**
	 * Each failure lowers a positive page index by one, restores the list view, hides the spinner
	 * and shows a network-failure toast.
	 */
	private void handlerFail(){
		if(mPageNum > 0){
			mPageNum--;
		}
		mLayoutProgress.setVisibility(View.GONE);
		mLvUsers.setVisibility(View.VISIBLE);
		if(mPbLoadMore != null){
			mPbLoadMore.setVisibility(View.GONE);
		}
		Tools.Toast("网络请求失败，请检查后重试");
	}
	
}
