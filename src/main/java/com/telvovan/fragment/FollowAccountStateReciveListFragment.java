/*
 * Lists incoming friend requests and lets the user accept each one. onActivityCreated shows the
 * progress view and calls handlerData for page mPageNum. The reply goes through handlerResult,
 * which keeps users with state 0 or 1 and appends them to mFollowUsers, or through handlerFail.
 * AccountAdapter shows an accept button for state 0 and a status label for state 1. Tapping the
 * button posts an agree request for that user and shows a progress dialog. On success,
 * handlerAccpetResult marks the row as state 1, sets AppContext.isNeedRefreshFollowData so that
 * the followed-accounts list reloads when its view is next created, and updates the local
 * notification record for that user.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.bean.BeanPushAgree;
import com.telvovan.bean.FollowListResult;
import com.telvovan.db.DataBaseManager4Notify;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.Tools;
import com.telvovan.view.CircleImageView;
import com.telvovan.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 新的朋友的列表
 */
@SuppressLint("InflateParams")
public class FollowAccountStateReciveListFragment extends Fragment implements
        View.OnClickListener {

    private ListView mLvUsers;
    private LinearLayout mLayoutProgress;
    /**
     * Zero-based page index sent as pageNum; only the footer click changes it, raising it by one.
     */
    private int mPageNum = 0;
    private LinearLayout mLayoutFoot;
    /**
     * Null until handlerFoot inflates the footer, so every hide of it is guarded.
     */
    private ProgressBar mPbLoadMore;
    /**
     * Set by the first accept tap and never cleared. From then on, handlerFail also dismisses the
     * dialog.
     */
    private boolean isAccpet = false;

    /******************** 加载头像 ****************************/
    private ImageLoader imageLoader;
    /**
     * Set in onActivityCreated before the first request, so it is ready by the time rows are
     * drawn.
     */
    private DisplayImageOptions options;

    /**
     * Index into mFollowUsers of the row whose accept button was tapped. Each reply sets it again
     * to its own row before handlerAccpetResult reads it.
     */
    private int mPostion = 0;

    /**
     * No header is added to this list, so a ListView position is also an index into this list.
     */
    private ArrayList<FollowListResult.User> mFollowUsers = new ArrayList<FollowListResult.User>();
    private AccountAdapter mAdapter = new AccountAdapter();
    /**
     * Created once by initProgress during onCreateView. Each accept tap shows it, and
     * dissmissDialog hides it.
     */
    private CustomProgressDialog mProgressDialog;

    /**
     * Total from the last successful reply; handlerFoot compares it with 10.
     */
    private int mDataTotal = 0;

    /**
     * Takes no arguments and sets none, so it is the same as calling the constructor.
     */
    public static FollowAccountStateReciveListFragment newInstance() {
        FollowAccountStateReciveListFragment fragment = new FollowAccountStateReciveListFragment();
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_follow_account_list,
                container, false);

        // Title, back and add controls belong to the hosting activity; the add button is hidden
        // here.
        getActivity().findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.tv_title)).setText("新的朋友");
        Button btn_right = (Button) getActivity().findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);

        ImageView btn_add = (ImageView) getActivity().findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        mLayoutProgress = ((LinearLayout) view
                .findViewById(R.id.layout_progress));
        mLvUsers = (ListView) view.findViewById(R.id.lv_account);
        mLvUsers.setAdapter(mAdapter);

        // The footer comes back on a rebuilt view when mDataTotal is already above 10.
        // initProgress must run before any accept tap, because that tap calls show on the dialog.
        handlerFoot();
        initProgress();
        return view;
    }

    /**
     * Declared to throw Exception, and both callers catch and drop it. Replies are handled as in
     * the followed list, except that a non-success code goes straight to handlerFail.
     */
    public void handlerData() throws Exception {
        RequestParams maps = new RequestParams();
        // The token is left out when no account is logged in, while the other parameters are still
        // sent.
        if (AppContext.loginFamily != null) {
            maps.put("token", AppContext.loginFamily.getFamilyId());
        }
        maps.put("pageNum", String.valueOf(mPageNum));
        maps.put("platform", "mobile");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://account.health-vendor.example/push/otherList", maps,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Log.e("cim", (responseBody == null ? null : new String(responseBody)) + "");
                        if (statusCode == 200) {
                            if (responseBody == null
                                    || responseBody.length == 0) {
                                handlerFail();
                                return;
                            }
                            // A parse error hides the progress views and posts a server-error
                            // toast to the UI thread, skipping handlerFail.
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

    /**
     * The dialog is built only once per fragment instance, and later calls keep the existing one.
     */
    private void initProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(getActivity(),
                    getString(R.string.string_please_wait));
        }
    }

    /**
     * Posts the dismiss to the UI thread. Does nothing when no activity is attached.
     */
    private void dissmissDialog() {
        if (getActivity() == null) {
            return;
        }
        // Posting to the UI thread lets HTTP callbacks call this. The isShowing check makes a
        // repeated call harmless.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Only calls super, so none of the list, page or dialog state is saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initImageLoaderOption();
        // The list stays hidden behind the progress view until the first reply arrives.
        mLayoutProgress.setVisibility(View.VISIBLE);
        mLvUsers.setVisibility(View.GONE);
        // An exception thrown while starting the request is dropped, and the progress view then
        // stays visible.
        try {
            handlerData();
        } catch (Exception e) {
        }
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
                // Back pops this fragment off the back stack instead of finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.layout_foot:
                // The spinner stays visible until handlerResult or handlerFail hides it.
                mPbLoadMore.setVisibility(View.VISIBLE);
                mPageNum++;
                try {
                    handlerData();
                } catch (Exception e) {
                }
                break;
        }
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

        /**
         * The position is final so the accept listener below can capture it.
         */
        @Override
        public View getView(final int postion, View contentView,
                            ViewGroup parent) {
            ViewHolder holder;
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
                holder.btn_accpet = (Button) contentView
                        .findViewById(R.id.id_accpet);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            final FollowListResult.User user = mFollowUsers.get(postion);
            String name = user.getName();
            String head = user.getFace();
            if (!TextUtils.isEmpty(name)) {
                holder.tv_name.setText(name);
            }
            if (!TextUtils.isEmpty(head)) {
                // The face value is a relative path joined to the image host. An empty value
                // leaves the image view unchanged.
                head = "http://image.health-vendor.example//" + head;
                imageLoader.displayImage(head, holder.iv_head, options);
            }
            // State 0 is a pending request and shows the button; state 1 shows the accepted label.
            // handlerResult drops every other state, and the arrow is always hidden on this
            // screen.
            int state = user.getState();
            holder.iv_arrow.setVisibility(View.GONE);
            if (state == 0) {
                holder.btn_accpet.setVisibility(View.VISIBLE);
                holder.tv_state.setVisibility(View.INVISIBLE);
            } else if (state == 1) {
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.btn_accpet.setVisibility(View.INVISIBLE);
                holder.tv_state.setText("已接受");
            }
            // A new listener is set on every bind, so a recycled row's button acts on the user and
            // position it currently shows.
            holder.btn_accpet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The flag and position are set before the request. The dialog is shown only
                    // after post returns, and the reply callbacks hide it again.
                    isAccpet = true;
                    mPostion = postion;
                    RequestParams maps = new RequestParams();
                    maps.put("token", AppContext.loginFamily.getFamilyId());
                    // The numeric uid is sent as a decimal string, with type 0 and the same token
                    // as the list request.
                    maps.put("uid", user.getUid() + "");
                    maps.put("platform", "mobile");
                    maps.put("type", "0");
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post("https://account.health-vendor.example/push/agree", maps,
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, byte[] responseBody) {
                                    Log.e("cim", (responseBody == null ? null : new String(responseBody)) + "");
                                    if (statusCode == 200) {
                                        if (responseBody == null
                                                || responseBody.length == 0) {
                                            handlerFail();
                                            return;
                                        }
                                        // A parse exception is dropped and leaves beanPushAgree
                                        // null, which is then handled as a failure.
                                        Gson gson = new Gson();
                                        BeanPushAgree beanPushAgree = null;
                                        try {
                                            beanPushAgree = gson
                                                    .fromJson(new String(
                                                                    responseBody),
                                                            BeanPushAgree.class);
                                        } catch (Exception e) {
                                        }
                                        if (beanPushAgree == null) {
                                            handlerFail();
                                        } else {
                                            // Example: tap row 2, then tap row 5 before row 2's
                                            // reply arrives. When that reply comes, mPostion goes
                                            // back to 2, so handlerAccpetResult updates the right
                                            // row.
                                            mPostion = postion;
                                            handlerAccpetResult(beanPushAgree);
                                        }
                                    } else {
                                        handlerFail();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, byte[] responseBody,
                                                      Throwable error) {
                                    handlerFail();
                                }
                            });
                    mProgressDialog.show();
                }
            });
            return contentView;
        }

        class ViewHolder {
            CircleImageView iv_head;
            TextView tv_name;
            TextView tv_state;
            ImageView iv_arrow;
            Button btn_accpet;
        }
    }

    /**
     * On success it marks the row as accepted in place, so the button becomes the label without a
     * reload. It dismisses the dialog on success, and on a server error code when an activity is
     * attached.
     */
    private void handlerAccpetResult(BeanPushAgree agree) {
        if (agree.isSuccess()) {
            FollowListResult.User followUser = mFollowUsers.get(mPostion);
            followUser.setState(1);
            mAdapter.notifyDataSetChanged();
            // FollowAccountListFragment reads this flag in onCreateView to clear and reload its
            // list.
            AppContext.isNeedRefreshFollowData = true;
            // 更改请求的状态
            int friendUid = followUser.getUid();
            // The local notification record is matched by the friend's uid, not by its list
            // position.
            DataBaseManager4Notify.changeRequestByFriendUid(friendUid);
        } else {
            // Returns early when detached, since handlerErrorCode needs an attached activity.
            if (getActivity() == null) {
                return;
            } else {
                Tools.handlerErrorCode(getActivity(), agree.getCode(), null);
            }
        }
        dissmissDialog();
    }

    /**
     * Hides the progress views first. A null result or a non-success code goes to handlerFail,
     * with no error-code handling here.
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
                    mDataTotal = db.getData().getTotal();
                    handlerFoot();
                    ArrayList<FollowListResult.User> us = db.getData()
                            .getUsers();
                    if (us != null) {
                        ArrayList<FollowListResult.User> al_us = new ArrayList<FollowListResult.User>();
                        for (FollowListResult.User user : us) {
                            // Keeps pending (0) and accepted (1) requests; getView has a layout
                            // only for these two states.
                            if (user.getState() == 0 || user.getState() == 1) {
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
                handlerFail();
            }
        }
    }

    // 数据超过一页时添加一次“加载更多”的底部视图
    private void handlerFoot() {
        // Inflation needs an attached activity. A total of 11 adds the footer and 10 does not, and
        // the footer-count check stops a second one from being added.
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
     * The dialog is dismissed once an accept has happened. The list views are always reset and the
     * toast is always shown.
     */
    private void handlerFail() {
        if (isAccpet) {
            dissmissDialog();
        }
        mLayoutProgress.setVisibility(View.GONE);
        mLvUsers.setVisibility(View.VISIBLE);
        if (mPbLoadMore != null) {
            mPbLoadMore.setVisibility(View.GONE);
        }
        Tools.Toast("请求失败");
    }
}
