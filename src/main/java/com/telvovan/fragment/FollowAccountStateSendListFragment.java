/*
 * Shows a paged list of related accounts fetched from a server, and takes over the host activity's
 * title bar while visible. handlerData posts the current page number; a 200 response is parsed
 * into FollowListResult and passed to handlerResult, which appends users to mFollowUsers and
 * refreshes AccountAdapter. Request failures and unsuccessful results go through handlerFail,
 * which shows the list again and rolls back the page counter. The first load runs once, as soon as
 * the views exist and the fragment is visible. A footer that requests the next page is added when
 * the reported total exceeds 10.
 */
package com.telvovan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.telvovan.bean.FollowListResult;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.Tools;
import com.telvovan.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class FollowAccountStateSendListFragment extends Fragment implements View.OnClickListener {
	private LinearLayout mLayoutProgress;
	private ListView mLvUsers;
	/**
	 * Zero-based page index sent as pageNum; a load-more click raises it before requesting, and
	 * handlerFail lowers it again so the same page is retried on the next click.
	 */
	private int mPageNum = 0;
	/**
	 * Holds users from every loaded page; the adapter reads this list directly, so changes must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<FollowListResult.User> mFollowUsers = new ArrayList<>();
	private AccountAdapter mAdapter = new AccountAdapter();

	private LinearLayout mLayoutFoot;
	private ProgressBar mPbLoadMore;

	public static FollowAccountStateSendListFragment newInstance() {
		FollowAccountStateSendListFragment fragment = new FollowAccountStateSendListFragment();
		return fragment;
	}

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * True only between view creation and the first load; whichever of onCreateView or
	 * setUserVisibleHint first sees views ready and the fragment visible clears it, so the first
	 * page is requested once.
	 */
	private boolean isInit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title bar views are looked up in the activity, not in v, so the activity layout must
		// contain btn_back, tv_title, btn_right and btn_add or these calls throw
		// NullPointerException.
		View v = (View) inflater.inflate(R.layout.layout_follow_account_list,
				container, false);

		// 标题栏
		getActivity().findViewById(R.id.btn_back).setOnClickListener(this);// 返回
		((TextView) getActivity().findViewById(R.id.tv_title)).setText("新的朋友");
		((Button) getActivity().findViewById(R.id.btn_right))
				.setVisibility(View.GONE);
		ImageView btn_right = (ImageView) getActivity().findViewById(
				R.id.btn_add);
		btn_right.setVisibility(View.GONE);

		mLayoutProgress = (LinearLayout) v.findViewById(R.id.layout_progress);
		mLvUsers = (ListView) v.findViewById(R.id.lv_account);
		mLvUsers.setAdapter(mAdapter);

		// mDataTotal is still 0 here, so no footer is added; the footer can only appear after a
		// response sets the total.
		handlerFoot();

		initImageLoaderOption();

		// The progress view stays up until handlerResult or handlerFail swaps it for the list.
		mLayoutProgress.setVisibility(ListView.VISIBLE);
		mLvUsers.setVisibility(ListView.GONE);

		isInit = true;
		// Handles a visibility hint that arrived before the views existed, when setUserVisibleHint
		// skipped loading because isInit was still false.
		if (getUserVisibleHint()) {
			handlerData();
			isInit = false;
		}
		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		/*
		 * 这个方法在fragment滚出界面或者显示在界面的时候会调用，我们可以初始化一下数据。
		 */
		if (isVisibleToUser && isInit) {
			handlerData();
			isInit = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void handlerData() {
		RequestParams maps = new RequestParams();
		// AppContext.loginFamily must be set before any request, or this line throws.
		maps.put("token", AppContext.loginFamily.getFamilyId());
		maps.put("pageNum", mPageNum + "");
		maps.put("platform", "mobile");
		maps.put("type", "1");

		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://account.service.example/push/relateList", maps,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.e("cim", (responseBody == null ? "" : new String(responseBody)) + "");
						// A non-200 status counts as a failure, but a 200 with an empty body
						// changes nothing and leaves the progress view showing.
						if (statusCode == 200) {
							if (responseBody != null && responseBody.length != 0) {
								try {
									Gson gson = new Gson();
									FollowListResult db = gson.fromJson(
											new String(responseBody),
											FollowListResult.class);
									handlerResult(db);
								} catch (Exception ee) {
									// Parse errors only toast, without calling handlerFail, so the
									// page counter is not rolled back; a detached fragment skips
									// the toast.
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {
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
							byte[] responseBody, Throwable error) {
						handlerFail();
					}
				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initImageLoaderOption() {
		// 初始化ImageLoader
		imageLoader = ImageLoader.getInstance();
		// 头像配置选项
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.layout_foot:
			mPbLoadMore.setVisibility(View.VISIBLE);
			// The page is advanced before the request so handlerData sends it; e.g. after page 0,
			// a click requests page 1.
			mPageNum = mPageNum + 1;
			handlerData();
			break;
		}
	}

	private void handlerResult(FollowListResult db) {
		mLayoutProgress.setVisibility(ListView.GONE);
		mLvUsers.setVisibility(ListView.VISIBLE);
		if (mPbLoadMore != null) {
			mPbLoadMore.setVisibility(View.GONE);
		}
		if (db == null) {
			handlerFail();
		} else if (db.isSuccess()) {
			if (db.getData() != null) {
				// The total is refreshed on every page so the footer can be added by whichever
				// response first reports more than 10.
				mDataTotal = db.getData().getTotal();
				handlerFoot();
				ArrayList<FollowListResult.User> us = db.getData().getUsers();
				if (us != null) {
					ArrayList<FollowListResult.User> al_us = new ArrayList<>();
					for (FollowListResult.User user : us) {
						// 0等待验证 1已添加
						if (user.getState() == 0 || user.getState() == 1) {
							al_us.add(user);
						}
					}
					// New pages are appended after earlier ones, so after pages 0 and 1 the list
					// holds both in server order.
					mFollowUsers.addAll(us); // 包含所有数据
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// A successful result without data is treated as the end of the list.
				Tools.Toast("没有更多数据了");
			}
		} else {
			handlerFail();
		}
	}

	private int mDataTotal = 0;

	/**
	 * 总条数超过10时，展示加载更多
	 */
	private void handlerFoot() {
		// The null check adds the footer only once; with a total of 25 it is added on the first
		// response and kept, with a total of 10 it never appears.
		if (mDataTotal > 10 && mLayoutFoot == null) {
			mLayoutFoot = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.layout_follow_account_list_foot, null);
			mPbLoadMore = (ProgressBar) mLayoutFoot
					.findViewById(R.id.pb_load_more);
			mLayoutFoot.findViewById(R.id.layout_foot).setOnClickListener(this);
			mLvUsers.addFooterView(mLayoutFoot);
		}
	}

	private void handlerFail() {
		mLayoutProgress.setVisibility(ListView.GONE);
		mLvUsers.setVisibility(ListView.VISIBLE);
		if (mPbLoadMore != null) {
			mPbLoadMore.setVisibility(View.GONE);
		}
		// Never drops below 0: a failed page 3 returns the counter to 2, a failed page 0 leaves it
		// at 0.
		if (mPageNum > 0) {
			mPageNum = mPageNum - 1;
		}
		Tools.Toast("请求失败");
	}

	/**
	 * Adapter
	 * 
	 */
	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFollowUsers.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mFollowUsers.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id, since items carry no stable id here.
			return arg0;
		}

		@Override
		public View getView(int arg0, View contentView, ViewGroup arg2) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag, so every field below must be
			// reset for each position.
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = getActivity().getLayoutInflater().inflate(
						R.layout.layout_follow_account_list_item, null);
				holder.tv_name = (TextView) contentView
						.findViewById(R.id.tv_name);
				holder.iv_head = (CircleImageView) contentView
						.findViewById(R.id.iv_head);
				holder.tv_state = (TextView) contentView
						.findViewById(R.id.tv_state);
				holder.iv_arrow = (ImageView) contentView
						.findViewById(R.id.iv_arrow);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			FollowListResult.User user = mFollowUsers.get(arg0);
			String name = user.getName();
			String head = user.getFace();
			if (!TextUtils.isEmpty(name)) {
				holder.tv_name.setText(name);
			} else {
				holder.tv_name.setText("");
			}

			if (!TextUtils.isEmpty(head)) {
				// The stored face value is a path, joined to the image host prefix to form the
				// URL.
				head = "http://image.service.example//" + head;
				imageLoader.displayImage(head, holder.iv_head, options);
			} else {
				imageLoader.displayImage(null, holder.iv_head, options);
			}

			int state = user.getState();
			// The arrow is always hidden and the state label always shown; only states 0 and 1 set
			// new label text.
			holder.iv_arrow.setVisibility(View.GONE);
			holder.tv_state.setVisibility(View.VISIBLE);
			if (state == 0) {// 等待验证
				holder.tv_state.setText("等待验证");
			} else if (state == 1) {// 已添加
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

}
