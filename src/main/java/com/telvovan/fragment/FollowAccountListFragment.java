/*
 * Shows the paged list of followed accounts and lets the user open one, add one, or open the
 * incoming-requests screen. onCreateView builds the list with a clickable header. When
 * AppContext.isNeedRefreshFollowData is set, it clears the old rows and calls handlerData, which
 * posts a page request and routes the parsed FollowListResult to handlerResult, or any failure to
 * handlerFail. handlerResult keeps only users with state 1, appends them to mFollowUsers for
 * AccountAdapter, and calls handlerFoot to add a load-more footer once the total passes 10.
 * Clicking that footer raises mPageNum and repeats the request, and handlerFail steps it back.
 */
package com.telvovan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.telvovan.bean.FollowListResult;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.Tools;
import com.telvovan.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class FollowAccountListFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mLvUsers;
    private LinearLayout mLayoutProgress;
    /**
     * Zero-based page index sent as pageNum. It is raised before each load-more request and
     * lowered again by handlerFail, so a failed page is requested again on the next click.
     */
    private int mPageNum = 0;
    private LinearLayout mLayoutFoot;
    /**
     * Null until handlerFoot inflates the footer, which is why every hide of it is guarded.
     */
    private ProgressBar mPbLoadMore;

    /******************** 加载头像 ****************************/
    private ImageLoader imageLoader;
    /**
     * Built in onActivityCreated with memory and disk caching; getView needs this and imageLoader
     * to be set before any row is drawn.
     */
    private DisplayImageOptions options;

    /**
     * Rows shown by AccountAdapter, appended page by page. These fields live on the fragment
     * instance, so when the view is rebuilt without a refresh, the earlier rows appear again.
     */
    private ArrayList<FollowListResult.User> mFollowUsers = new ArrayList<FollowListResult.User>();
    private AccountAdapter mAdapter = new AccountAdapter();
    /**
     * Total reported by the server in the last successful reply; it decides whether the footer is
     * added.
     */
    private int mDataTotal = 0;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_follow_account_list,
                container, false);

        // The back button, title and add button belong to the hosting activity, so this fragment
        // rewires them each time its view is created.
        getActivity().findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.tv_title))
                .setText(R.string.string_had_relevance_id);
        Button btn_right = (Button) getActivity().findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);

        ImageView btn_add = (ImageView) getActivity().findViewById(
                R.id.btn_add);
        btn_add.setVisibility(View.VISIBLE);
        btn_add.setOnClickListener(this);

        ((TextView) getActivity().findViewById(R.id.tv_title)).setText("已关注帐号");

        mLayoutProgress = ((LinearLayout) view
                .findViewById(R.id.layout_progress));
        LinearLayout list_head = (LinearLayout) inflater.inflate(
                R.layout.layout_follow_account_list_head, null);
        list_head.findViewById(R.id.layout_head).setOnClickListener(this);
        mLvUsers = (ListView) view.findViewById(R.id.lv_account);
        // The header takes list position 0, which is why onItemClick subtracts one from the
        // position.
        mLvUsers.addHeaderView(list_head);
        mLvUsers.setAdapter(mAdapter);
        mLvUsers.setOnItemClickListener(this);

        // Re-adds the footer to the new ListView when an earlier load already left mDataTotal
        // above 10.
        handlerFoot();

        // The list is cleared and page 0 fetched only when another screen has flagged a change;
        // otherwise the rows kept in mFollowUsers are shown as they are.
        if (AppContext.isNeedRefreshFollowData) {
            // 数据更新了，更新界面
            mLayoutProgress.setVisibility(View.VISIBLE);
            mLvUsers.setVisibility(View.GONE);
            mFollowUsers.clear();
            mPageNum = 0;
            mAdapter.notifyDataSetChanged();

            handlerData();
            // The flag is cleared as soon as the request is started, not when it finishes, so a
            // failed load is not repeated on the next view creation.
            AppContext.isNeedRefreshFollowData = false;
        }

        return view;
    }

    /**
     * Posts the request for page mPageNum. The handler below routes every outcome to
     * handlerResult, handlerFail, or its own parse-error branch.
     */
    public void handlerData() {
        RequestParams maps = new RequestParams();
        // The family id of the logged-in account is sent as the token, so AppContext.loginFamily
        // must be set before this runs.
        maps.put("token", AppContext.loginFamily.getFamilyId());
        maps.put("pageNum", String.valueOf(mPageNum));
        maps.put("type", "0");
        maps.put("platform", "mobile");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://account.health-vendor.example/push/relateList", maps,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Log.e("cim", (responseBody == null ? "" : new String(responseBody)) + "");
                        // Non-200 codes and an empty 200 body take the failure path.
                        if (statusCode == 200) {
                            if (responseBody == null
                                    || responseBody.length == 0) {
                                handlerFail();
                                return;
                            }
                            // A parse error takes its own path: it restores the list views and
                            // shows a server-error toast, but unlike handlerFail it leaves
                            // mPageNum unchanged.
                            try {
                                Gson gson = new Gson();
                                FollowListResult db = gson.fromJson(new String(
                                                responseBody),
                                        FollowListResult.class);
                                handlerResult(db);
                            } catch (Exception e) {
                                mLayoutProgress.setVisibility(View.GONE);
                                mLvUsers.setVisibility(View.VISIBLE);
                                if (mPbLoadMore != null) {
                                    mPbLoadMore.setVisibility(View.GONE);
                                }
                                if (getActivity() != null) {
                                    // The toast is posted to the UI thread and skipped when no
                                    // activity is attached, since getString needs one.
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

        Log.e("cim", "https://account.health-vendor.example/push/relateList");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initImageLoaderOption();
    }

    @SuppressWarnings("deprecation")
    private void initImageLoaderOption() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btn_add:
                // Records an analytics event, then stays on this screen with a toast when there is
                // no network connection.
                MobclickAgent.onEvent(getActivity(), "AddCli");
                if (!Tools.isNetworkConnected(AppContext.getInstance()
                        .getBaseContext())) {
                    Tools.Toast(getString(R.string.string_link_net_error_can_not_use));
                    return;
                }
                // Adding the transaction to the back stack lets back return to this list, whose
                // fields are kept.
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_content,
                                new FollowAccountInputPhoneFragment())
                        .addToBackStack(null).commit();
                break;
            // Load-more: the spinner stays visible until handlerResult or handlerFail hides it.
            // Example: from page 0 a click requests page 1; if that request fails, mPageNum
            // returns to 0.
            case R.id.layout_foot:
                mPbLoadMore.setVisibility(View.VISIBLE);
                mPageNum++;
                handlerData();
                break;
            case R.id.layout_head:
                // 跳转到新的朋友界面
                MobclickAgent.onEvent(getActivity(), "NewCli");
                if (!Tools.isNetworkConnected(AppContext.getInstance()
                        .getBaseContext())) {
                    Tools.Toast(getString(R.string.string_link_net_error_can_not_use));
                    return;
                }
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_content,
                                new FollowAccountStateListFragment())
                        .addToBackStack(null).commit();
                break;
        }
    }

    /**
     * Shifts by one for the header row: list position 1 is mFollowUsers index 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_content,
                        FollowAccountDetailFragment
                                .newInstance(mFollowUsers.get(position - 1)))
                .addToBackStack(null).commit();
    }

    /**
     * Reads mFollowUsers directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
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
            ViewHolder holder;
            // Inflates a row only when there is no view to recycle, and caches its child views in
            // a ViewHolder stored as the tag.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = getActivity().getLayoutInflater().inflate(
                        R.layout.layout_follow_account_list_item, null);
                holder.tv_name = (TextView) contentView
                        .findViewById(R.id.tv_name);
                holder.iv_head = (CircleImageView) contentView
                        .findViewById(R.id.iv_head);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            FollowListResult.User user = mFollowUsers.get(position);
            String name = user.getName();
            String head = user.getFace();
            if (!TextUtils.isEmpty(name)) {
                holder.tv_name.setText(name);
            }
            // The face value is a relative path joined to the image host before loading. An empty
            // value leaves the image view unchanged.
            if (!TextUtils.isEmpty(head)) {
                head = "http://image.health-vendor.example//" + head;
                imageLoader.displayImage(head, holder.iv_head, options);
            }
            return contentView;
        }

        class ViewHolder {
            TextView tv_name;
            CircleImageView iv_head;
        }
    }

    /**
     * Runs for every parsed reply and hides the progress views first, whatever the outcome.
     */
    private void handlerResult(FollowListResult db) {
        mLayoutProgress.setVisibility(View.GONE);
        mLvUsers.setVisibility(View.VISIBLE);
        if (mPbLoadMore != null) {
            mPbLoadMore.setVisibility(View.GONE);
        }

        if (db == null) {
            handlerFail();
        } else {
            if (db.isSuccess()) {
                if (db.getData() != null) {
                    // Example: a total of 12 makes handlerFoot add the footer; a total of 0 leaves
                    // AppContext.hasFollowData unchanged.
                    mDataTotal = db.getData().getTotal();
                    if (mDataTotal > 0) {
                        AppContext.hasFollowData = true;
                    }
                    handlerFoot();
                    ArrayList<FollowListResult.User> us = db.getData()
                            .getUsers();
                    if (us != null) {
                        ArrayList<FollowListResult.User> al_us = new ArrayList<FollowListResult.User>();
                        // Users with any state other than 1 are dropped, so a page can add fewer
                        // rows than it returned.
                        for (FollowListResult.User user : us) {
                            if (user.getState() == 1) {
                                al_us.add(user);
                            }
                        }
                        mFollowUsers.addAll(al_us);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A successful reply without a data block is treated as the end of the list.
                    Tools.Toast("没有更多数据了");
                }
            } else {
                // Server error codes go to Tools.handlerErrorCode, which needs the activity.
                // Without an activity, the generic failure path runs instead.
                if (getActivity() == null) {
                    handlerFail();
                } else {
                    Tools.handlerErrorCode(getActivity(), db.getCode(), null);
                }
            }
        }
    }

    // 数据超过一页时添加一次“加载更多”的底部视图
    private void handlerFoot() {
        // Inflation needs an attached activity. Example: a total of 11 adds the footer and a total
        // of 10 does not; a later call finds one footer already present and skips.
        if (mDataTotal > 10 && mLvUsers.getFooterViewsCount() == 0) {
            mLayoutFoot = (LinearLayout) getActivity().getLayoutInflater()
                    .inflate(R.layout.layout_follow_account_list_foot, null);
            mPbLoadMore = (ProgressBar) mLayoutFoot
                    .findViewById(R.id.pb_load_more);
            mLayoutFoot.findViewById(R.id.layout_foot).setOnClickListener(this);
            mLvUsers.addFooterView(mLayoutFoot);
        }
    }

    /**
     * Shared by every failed request: it shows the list again, hides the load-more spinner and
     * shows a failure toast.
     */
    private void handlerFail() {
        mLayoutProgress.setVisibility(View.GONE);
        mLvUsers.setVisibility(View.VISIBLE);
        if (mPbLoadMore != null) {
            mPbLoadMore.setVisibility(View.GONE);
        }
        // Undoes the increment made by the footer click; page 0 stays at 0.
        if (mPageNum > 0) {
            mPageNum--;
        }
        Tools.Toast("请求失败");

    }
}
