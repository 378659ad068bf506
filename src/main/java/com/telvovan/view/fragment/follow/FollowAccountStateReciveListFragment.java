/*
 * Shows incoming follow requests as a paged list and lets the user accept each pending one.
 * onActivityCreated fetches page 0, and each tap on the "load more" footer raises mPageNum and
 * fetches the next page. handlerResult keeps the state-0 and state-1 users of each page and
 * appends them to mFollowUsers, which AccountAdapter renders. An accept tap records its row in
 * mPostion, raises isAccpet and posts the answer. handlerFail reads isAccpet to tell a failed
 * accept from a failed page load, so the flag must be raised before the accept request goes out
 * and cleared once it resolves.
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
import com.telvovan.data.local.DBHelper;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.FollowAgreeResult;
import com.telvovan.data.model.FollowListResult;
import com.telvovan.data.model.FollowListResult.User;
import com.telvovan.data.remote.callback.FollowAgreeJsonCallback;
import com.telvovan.data.remote.callback.FollowListJsonCallback;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.widget.CircleImageView;
import com.telvovan.view.widget.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowAccountStateReciveListFragment extends Fragment implements OnClickListener{

	/**
	 * Zero-based page index sent as pageNum. It is raised before a footer fetch and lowered again
	 * by handlerFail, so a failed page is asked for again on the next tap.
	 */
	private int mPageNum = 0;
	private ArrayList<User> mFollowUsers = new ArrayList<User>();
	private AccountAdapter mAdapter = new AccountAdapter();
	private LinearLayout mLayoutProgress,mLayoutFoot;
	private CustomProgressDialog mProgressDialog;
	private ListView mLvUsers;
	private ProgressBar mPbLoadMore;
	/**
	 * True only while an accept request is pending; handlerFail uses it to dismiss the dialog
	 * instead of rolling back the page.
	 */
	private boolean isAccpet = false;
	/**
	 * Row of the latest accept tap. handlerAccpetResult updates whichever row this holds when the
	 * answer arrives, so a second tap before the first answer overwrites it.
	 */
	private int mPostion = 0;
	private int mDataTotal = 0;
	
	public static FollowAccountStateReciveListFragment newInstance() {
		FollowAccountStateReciveListFragment fragment = new FollowAccountStateReciveListFragment();
		return fragment;
	}

	public FollowAccountStateReciveListFragment() {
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

		// mDataTotal is still 0 on a first creation, so no footer is added here; it appears only
		// after an answer reports more than 10 entries.
		handlerFoot();
		initProgress();
		
		return v;
	}
	
	public void handlerData() throws Exception {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("token",AppContext.getSharedPreferences().getString("token", ""));
		maps.put("pageNum",mPageNum+"");
		maps.put("platform","mobile");
		OkHttpUtils
		.post()
		.url(Contants.FOLLOW_REQUEST_LIST_ADDRESS)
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
	
	private void initProgress(){
		if(mProgressDialog == null){
			mProgressDialog = new CustomProgressDialog(getActivity(), getString(R.string.string_please_wait));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLayoutProgress.setVisibility(View.VISIBLE);
		mLvUsers.setVisibility(View.GONE);
		try {
			handlerData();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			// Shows the footer spinner and advances the page before fetching; handlerResult hides
			// the spinner, and handlerFail also undoes the increment.
			case R.id.layout_foot:
	    		mPbLoadMore.setVisibility(View.VISIBLE);
				mPageNum++;
				try {
					handlerData();
				} catch (Exception e) {
				}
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
		public View getView(final int postion, View contentView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			if (contentView == null) {
				
				holder = new ViewHolder();
				
				contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_follow_account_list_item,null);

				holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
				holder.iv_head = (CircleImageView) contentView.findViewById(R.id.iv_head);
				holder.tv_state = (TextView) contentView.findViewById(R.id.tv_state);
				holder.iv_arrow = (ImageView) contentView.findViewById(R.id.iv_arrow);
				holder.btn_accpet = (Button) contentView.findViewById(R.id.id_accpet);
				
				contentView.setTag(holder);

			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			
			final User user = mFollowUsers.get(postion);
			String name = user.getName();
			String head = user.getFace();
			if (!TextUtils.isEmpty(name)) {
				holder.tv_name.setText(name);
			} else {
				holder.tv_name.setText("--");
			}
			// Face values without an http or https scheme are treated as relative paths and get a
			// fixed image host prefix before Tools.handlerImageUrl adjusts them.
			if (!TextUtils.isEmpty(head)) {
				if(!head.contains("http://") && !head.contains("https://")){
					head = "http://images.example//"+head;
				}
				Picasso.with(getActivity())
					   .load(Tools.handlerImageUrl(head))
				       .into(holder.iv_head);
			} else {
				// Cancelling first stops a pending Picasso load started for this recycled view
				// from later replacing the placeholder.
				Picasso.with(getActivity()).cancelRequest(holder.iv_head);
				holder.iv_head.setImageResource(R.drawable.icon_head_small);
			}
			
			int state = user.getState();
			holder.iv_arrow.setVisibility(View.GONE);
			// Only state 0 (accept button shown) and state 1 (status text shown) reach the list,
			// because handlerResult drops every other state.
			if(state == 0){
				holder.btn_accpet.setVisibility(View.VISIBLE);
				holder.tv_state.setVisibility(View.INVISIBLE);
			}else if(state == 1) {
				holder.tv_state.setVisibility(View.VISIBLE);
				holder.btn_accpet.setVisibility(View.INVISIBLE);
				holder.tv_state.setText("已接受");
			}
			
			// The listener is rebuilt on every bind so that it captures this row's position and
			// user, not those of the row the recycled view showed before.
			holder.btn_accpet.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					isAccpet = true;
					mPostion = postion;
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("token",AppContext.getSharedPreferences().getString("token", ""));
					maps.put("uid",user.getUid()+"");
					maps.put("platform","mobile");
					// type 0 answers the request with an accept; success goes to
					// handlerAccpetResult, and a network error goes to handlerFail, which only
					// dismisses the dialog because isAccpet is set.
					maps.put("type","0");
					OkHttpUtils
					.post()
					.url(Contants.RETURN_FOLLOW_REQUEST_ADDRESS)
					.params(maps)
					.build()
					.execute(
							new FollowAgreeJsonCallback() {
								@Override
								public void onError(Request request,Exception e) {
									handlerFail();
								}
								@Override
								public void onResponse(FollowAgreeResult result) {
									handlerAccpetResult(result);									
								}
							}
					);
					mProgressDialog.show();
				}
			});
			
			return contentView;
		}
		
		class ViewHolder {
			TextView tv_name;
			CircleImageView iv_head;
			TextView tv_state;
			ImageView iv_arrow;
			Button btn_accpet;
		}
	}
	
	/**
	 * On code 1 the stored row flips to state 1, so the next redraw hides its button; follow data
	 * is flagged for refresh and the notification record for that friend uid is updated. Other
	 * codes go to Tools.handlerErrorCode, and the dialog is dismissed in both cases.
	 */
	private void handlerAccpetResult(FollowAgreeResult agree){
		isAccpet = false;
		if(agree.getCode() == 1){
			User user = mFollowUsers.get(mPostion);
			user.setState(1);
			mAdapter.notifyDataSetChanged();
			
			AppContext.isNeedRefreshFollowData = true;
			
			int friendUid = user.getUid();
			DataBaseManager4Notify.changeRequestByFriendUid(friendUid);
		}else{
			Tools.handlerErrorCode(agree.getCode());
		}
		dissmissDialog();
	}
	
	/**
	 * Runs for each page answer. Code 1 with data stores the total, adds the footer if needed and
	 * appends the allowed users; for example, a page with states 0, 2, 1 adds two rows. Null data
	 * shows a no-more-data toast, and other codes roll back through handlerFail.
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
	 * For example, a total of 25 adds the footer on the first answer and a total of 8 adds none;
	 * once mLayoutFoot is set, later calls do nothing.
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
	 * A failed page load lowers the index by one step, for example from 1 to 0, so the next footer
	 * tap asks for page 1 again; the index never drops below zero.
	 */
	private void handlerFail(){
		if(isAccpet){
			isAccpet = false;
			dissmissDialog();
		}else{
			if(mPageNum > 0){
				mPageNum--;
			}
			mLayoutProgress.setVisibility(View.GONE);
			mLvUsers.setVisibility(View.VISIBLE);
			if(mPbLoadMore != null){
				mPbLoadMore.setVisibility(View.GONE);
			}
		}
	}
	
	private void dissmissDialog(){
		// Posted to the UI thread so the dialog can be dismissed whichever thread runs the
		// callback; the isShowing check makes repeated dismissals harmless.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
			}
		});
	}

	@Override  
	public void onDestroy() {  
	    super.onDestroy();
	    
	   DBHelper.closeDatabase();  
	}
	
}
