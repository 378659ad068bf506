/*
 * Shows the paged list of followed accounts. A header row opens the state list and the title-bar
 * add button opens the phone-input page. onCreateView builds the list and requests page 1 only
 * when AppContext.isNeedRefreshFollowData is set, clearing that flag. handlerData posts the token
 * and the page number. handlerResult keeps users whose state is 1 and appends them, and
 * handlerFail rolls back the page number. Once the server total exceeds 10 a footer is added, and
 * each click on it fetches the next page.
 */
package com.telvovan.view.fragment.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.telvovan.data.remote.callback.FollowListJsonCallback;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.widget.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：关注帐号列表界面
 * */
public class FollowAccountListFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private LinearLayout mLayoutProgress;
	private LinearLayout mLayoutFoot;
	private ProgressBar mPbLoadMore;
	private ListView mLvUsers;
	/**
	 * 1-based page sent with each request. The footer increments it before fetching, and
	 * handlerFail decrements it on failure without going below 1.
	 */
	private int mPageNum = 1;
	/**
	 * Rows behind the adapter. Each page is appended, and the list is cleared only on a refresh in
	 * onCreateView.
	 */
	private ArrayList<FollowListResult.User> mFollowUsers = new ArrayList<FollowListResult.User>();
	private AccountAdapter mAdapter = new AccountAdapter();
	/**
	 * Total from the last successful response; it decides whether the footer is added and whether
	 * hasFollowData is set.
	 */
	private int mDataTotal = 0;				// 服务器返回数据总数
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_follow_account_list, container, false);
		
		getActivity().findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.tv_title)).setText(R.string.string_had_relevance_id);
		((Button) getActivity().findViewById(R.id.btn_right)).setVisibility(View.GONE);
		ImageView btn_right = (ImageView) (ImageView) getActivity().findViewById(R.id.btn_add);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
	    
		((TextView) getActivity().findViewById(R.id.tv_title)).setText("已关注帐号");
		
		mLayoutProgress = (LinearLayout) view.findViewById(R.id.layout_progress);
		
		LinearLayout list_head = (LinearLayout) inflater.inflate(R.layout.layout_follow_account_list_head, null);
		list_head.findViewById(R.id.layout_head).setOnClickListener(this);
		mLvUsers = (ListView) view.findViewById(R.id.lv_account);
		// The header is added before setAdapter and takes list position 0, which is why
		// onItemClick subtracts 1.
		mLvUsers.addHeaderView(list_head);
		mLvUsers.setAdapter(mAdapter);
		mLvUsers.setOnItemClickListener(this);
		// When the view is rebuilt on return from the back stack, the fields keep their values.
		// This re-adds the footer to the new ListView if the last total exceeded 10, and
		// mFollowUsers still holds its rows.
		handlerFoot();
		if(AppContext.isNeedRefreshFollowData){
		    mLayoutProgress.setVisibility(View.VISIBLE);
		    mLvUsers.setVisibility(View.GONE);
		    mFollowUsers.clear();
		    mPageNum = 1;
		    // Notifies right after clearing, so stale rows are not shown while the request runs.
		    mAdapter.notifyDataSetChanged();
			handlerData();
			// Cleared as soon as the request is sent, not when the response arrives.
			AppContext.isNeedRefreshFollowData = false;
		}
		
		return view;
	}
	
	/**
	 * 获取用户列表数据
	 */
	public void handlerData() {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("token", AppContext.getSharedPreferences().getString("token", ""));
		maps.put("pageNum", ""+mPageNum);
		maps.put("type", "0");
		maps.put("platform", "mobile");
		
		OkHttpUtils.post().url(Contants.FOLLOW_LIST_ADDRESS).params(maps).build().execute(new FollowListJsonCallback() {
			
			@Override
			public void onError(Request request, Exception e) {
				handlerFail();
			}
			
			@Override
			public void onResponse(FollowListResult response) {
				handlerResult(response);
			}
			
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// Back finishes the whole host activity rather than popping a fragment.
			getActivity().finish();
			break;
		case R.id.layout_head:
			MobclickAgent.onEvent(getActivity(), "NewCli");
			// Both navigations check the network first and use addToBackStack, so back returns to
			// this list.
			if(Tools.isNetworkConnected(AppContext.getInstance().getBaseContext())){
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, new FollowAccountStateListFragment()).addToBackStack(null).commit();
			}else{
				Tools.Toast(getString(R.string.string_link_net_error_can_not_use));
			}
			break;
		case R.id.btn_add:
			MobclickAgent.onEvent(getActivity(), "AddCli");
			if(Tools.isNetworkConnected(AppContext.getInstance().getBaseContext())){
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, new FollowAccountInputPhoneFragment()).addToBackStack(null).commit();
			}else{
				Tools.Toast(getString(R.string.string_link_net_error_can_not_use));
			}
			break;
		case R.id.layout_foot:
			// 加载更多
			mPbLoadMore.setVisibility(View.VISIBLE);
			// Incremented before the request, and undone by handlerFail. Example: after page 2, a
			// click requests page 3; if that fails, mPageNum returns to 2 and the next click
			// retries page 3.
			mPageNum++;
			handlerData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so position 3 maps to mFollowUsers index 2.
		if(position>0){
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, FollowAccountDetailFragment.newInstance(mFollowUsers.get(position-1))).addToBackStack(null).commit();
		}
	}
	
	/**
	 * 列表适配器
	 * 
	 * */
	class AccountAdapter extends BaseAdapter{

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
			ViewHolder holder;
			// View recycling: a holder is created once per new row view and stored in its tag,
			// then reused on later binds.
			if(contentView == null){
				holder = new ViewHolder();
				contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_follow_account_list_item, null);
				holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
				holder.iv_head = (CircleImageView) contentView.findViewById(R.id.iv_head);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder) contentView.getTag();
			}
			FollowListResult.User user = mFollowUsers.get(position);
			String name = user.getName();
			String head = user.getFace();
			if(!TextUtils.isEmpty(name)){
				holder.tv_name.setText(name);
			}else{
				holder.tv_name.setText("--");
			}
			if(!TextUtils.isEmpty(head)){
				// A bare path gets a fixed host prefix; a value that already has a scheme is
				// passed through as is. Both then go through Tools.handlerImageUrl.
				if(!head.contains("http://") && !head.contains("https://")){
					head = "http://image.example//" + head;
				}
			    Picasso.with(getActivity()).load(Tools.handlerImageUrl(head)).into(holder.iv_head);
			}else{
				// Cancels any load still pending for this recycled view, so a previous row's face
				// cannot replace the placeholder afterwards.
				Picasso.with(getActivity()).cancelRequest(holder.iv_head);
				holder.iv_head.setImageResource(R.drawable.icon_head_small);
			}
			return contentView;
		}
		
		class ViewHolder{
			TextView tv_name;
			CircleImageView iv_head;
		}
	}
	
	/**
	 * 处理返回数据
	 */
	private void handlerResult(FollowListResult result){
		// The progress view and the load-more spinner are hidden whatever code comes back.
		// mPbLoadMore is null until the footer exists.
		mLayoutProgress.setVisibility(View.GONE);
		mLvUsers.setVisibility(View.VISIBLE);
		if(mPbLoadMore!=null){
			mPbLoadMore.setVisibility(View.GONE);
		}
		if(result.getCode() == 1){
			if(result.getData()!=null){
				mDataTotal = result.getData().getTotal();
				if(mDataTotal > 0){
					AppContext.hasFollowData = true;
				}
				
				// Runs after the total is updated, so the footer appears on the first response
				// whose total passes 10.
				handlerFoot();
				ArrayList<FollowListResult.User> users = result.getData().getUsers();
				if(users!=null){
					// 只保留已关联的用户
					ArrayList<FollowListResult.User> acceptedUsers = new ArrayList<FollowListResult.User>();
					for(FollowListResult.User user : users){
						// The filter runs per page, so a page can add fewer rows than the server
						// sent, while mDataTotal still holds the server's total.
						if(user.getState() == 1){
							acceptedUsers.add(user);
						}
					}
					mFollowUsers.addAll(acceptedUsers);
					mAdapter.notifyDataSetChanged();
				}
			}else{
				// A success code without data is treated as the end of the list.
				Tools.Toast("没有更多数据了");
			}
		}else{
			Tools.handlerErrorCode(result.getCode());
		}
	}
	
	/**
	 * 数据较多时添加加载更多的底部布局
	 */
	private void handlerFoot(){
		// At most one footer per ListView. A total of 11 adds it; a total of 10 does not.
		if(mDataTotal > 10 && mLvUsers.getFooterViewsCount()==0){
			mLayoutFoot = (LinearLayout) getActivity().getLayoutInflater()
			.inflate(R.layout.layout_follow_account_list_foot, null);
			mPbLoadMore = (ProgressBar) mLayoutFoot.findViewById(R.id.pb_load_more);
			mLayoutFoot.findViewById(R.id.layout_foot).setOnClickListener(this);
			mLvUsers.addFooterView(mLayoutFoot);
		}
	}
	
	/**
	 * Rolls the page back so the next footer click requests the same page again. A failed first
	 * page stays at 1.
	 */
	private void handlerFail(){
		mLayoutProgress.setVisibility(View.GONE);
		mLvUsers.setVisibility(View.VISIBLE);
		if(mPbLoadMore!=null){
			mPbLoadMore.setVisibility(View.GONE);
		}
		if(mPageNum > 1){
			mPageNum--;
		}
		Tools.Toast("网络请求失败，请检查后重试");
	}

}
