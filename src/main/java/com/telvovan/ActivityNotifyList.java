/*
 * Shows the logged-in family's notifications from the local SQLite notifications table as a paged,
 * swipe-to-delete list. onCreate shows a progress dialog, counts the user's rows, loads the first
 * page of ten newest-first, and adds a load-more footer when more than ten rows exist; each footer
 * click appends the next page. currentPage, mAllRecorders and mDeletedCount are shared by paging
 * and deletion so page offsets stay aligned after swipe deletes. The adapter turns each row into
 * title, content and icon by notification type, and type-14 rows get a button that posts a request
 * and, on success, marks the row in the database. finish() releases the cursor, database and
 * helper.
 */
package com.telvovan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovan.bean.BeanNotification;
import com.telvovan.bean.BeanNotifyListAdapterItem;
import com.telvovan.bean.BeanPushAgree;
import com.telvovan.db.DataBaseManager4Notify;
import com.telvovan.db.DatabaseHelper;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.Tools;
import com.telvovan.view.CircleImageView;
import com.telvovan.view.CustomProgressDialog;
import com.telvovan.view.swipemenulistview.SwipeMenu;
import com.telvovan.view.swipemenulistview.SwipeMenuCreator;
import com.telvovan.view.swipemenulistview.SwipeMenuItem;
import com.telvovan.view.swipemenulistview.SwipeMenuListView;
import com.telvovan.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 消息提醒列表
 *
 */
public class ActivityNotifyList extends BaseActivity implements OnClickListener {

    /**
     * Backing list for AppAdapter; the adapter reads this field on every call, so reassigning it
     * in selectAllNotify is enough for the list to show the new data.
     */
    private ArrayList<BeanNotification> mNotifys = new ArrayList<BeanNotification>();

    private SwipeMenuListView mListView;
    private AppAdapter mAdapter;

    /**
     * Holds the bitmap decoded most recently by getBitMap; finish drops the reference.
     */
    private Bitmap mDefalutBitmap;
    private Bitmap mDefalutFaceBitmap;

    /**
     * Delete-all button; invisible until selectAllNotify finds at least one record, and hidden
     * again once the list becomes empty.
     */
    private ImageView mBellImage;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    private String mUid;

    /**
     * Notification whose request button was clicked last; the HTTP response handler reads this
     * field, not the item captured at click time.
     */
    private BeanNotification mCurrentBeanNotification;

    public String TAG = "ActivityNotifyList";

    private CustomProgressDialog mProgressDialog;
    private LinearLayout mLayoutFoot;
    private ProgressBar mPbLoadMore;
    private int currentPage = 1;//当前页码
    /**
     * Rows per page passed to getAllItems; handlerFoot compares against a literal 10 rather than
     * this constant.
     */
    private static final int lineSize = 10;
    /**
     * Total rows for this user as counted in the database, decremented on each swipe delete so
     * that comparing it with mNotifys.size() tells whether more pages remain.
     */
    private int mAllRecorders = 0;
    /**
     * Rows removed by swipe since loading; getAllItems subtracts it from the page offset because
     * deleting rows moves later rows forward in the query result.
     */
    private int mDeletedCount = 0;
    private int pageSize = 1;

    private MakeSureDelPopupWindow mMakeSureDelWindow;

    private int lastItem;

    /**
     * Database, cursor and helper are opened by getCount or getAllItems and closed together in
     * close().
     */
    private SQLiteDatabase mDB;
    private Cursor mCursor;
    private DatabaseHelper DBhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notify_list);

        // Order matters: the dialog is shown first, the image loader must exist before the adapter
        // binds rows, views must exist before selectAllNotify touches mBellImage, and handlerFoot
        // needs mAllRecorders to be set.
        initProgress();

        initImageLoaderOption();

        initView();

        selectAllNotify();

        handlerFoot();
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate, so this closes the dialog opened by initProgress once the
        // first page has been loaded synchronously.
        dissmissDialog();
        super.onResume();
    }

    private void dissmissDialog() {
        // Posted through runOnUiThread because HTTP callbacks also call this method; when already
        // on the UI thread the runnable runs at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    private void initProgress() {
        // The dialog is created once and reused for the initial load and for every request button
        // press.
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(ActivityNotifyList.this, getString(R.string.string_please_wait));
        }
        mProgressDialog.show();
    }

    private void initView() {

        mDefalutFaceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head_small);

        mListView = (SwipeMenuListView) findViewById(R.id.id_listView);
        mAdapter = new AppAdapter();
        mListView.setAdapter(mAdapter);

        findViewById(R.id.id_back).setOnClickListener(this);
        mBellImage = (ImageView) findViewById(R.id.id_del_all);
        mBellImage.setOnClickListener(this);
        mBellImage.setVisibility(View.INVISIBLE);

        // Every row gets a single red delete item 90dp wide, so the click listener only has to
        // handle index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.img_notify_item_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:

                        // Removing by object rather than position keeps mNotifys consistent; the
                        // total and the deleted count change together so the paging offset and the
                        // no-more check still agree, and the database row is removed by its
                        // notify_time.
                        BeanNotification _bean = mAdapter.getItem(position);
                        if (_bean != null) {

                            mNotifys.remove(_bean);
                            mAllRecorders--;
                            mDeletedCount++;
                            DataBaseManager4Notify.delByTime(_bean.getNOTIFY_TIME());

                        }

                        // The list is refreshed 350 ms later on the UI thread, and the delete-all
                        // button is hidden when nothing is left.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mNotifys.size() == 0) {
                                            mBellImage.setVisibility(View.GONE);
                                        }

                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }, 350);
                        break;
                }
                return false;
            }
        });
    }

    private void selectAllNotify() {

        // If counting throws for any reason, the activity opens SplashActivity and finishes
        // instead of showing a list.
        try {
            mAllRecorders = getCount();
        } catch (Exception e) {
            Log.e(TAG, "getCount is exception");
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

        // With zero rows nothing is loaded and the delete-all button stays invisible.
        if (mAllRecorders != 0) {
            this.mNotifys = getAllItems(currentPage, lineSize);
            mBellImage.setVisibility(View.VISIBLE);
        }
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels for this screen; for example 90dp at
        // density 2.0 gives 180.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Adapter over the outer mNotifys field; item ids are simply positions.
     */
    class AppAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public AppAdapter() {
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mNotifys.size();
        }

        @Override
        public BeanNotification getItem(int position) {
            return mNotifys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated once and its child views cached in a ViewHolder tag; recycled rows
            // reuse the holder, so the bound fields are set again on each call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_item_list_app, null);
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.id_icon);
                holder.tv_content = (TextView) convertView.findViewById(R.id.id_conent);
                holder.tv_title = (TextView) convertView.findViewById(R.id.id_title);
                holder.button = (Button) convertView.findViewById(R.id.id_accpet);

                holder.tv_had_accpet = (TextView) convertView.findViewById(R.id.id_had_accpet);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BeanNotification _item = getItem(position);
            int _type = _item.getNOTIFY_TYPE();

            // Type 14 takes its own branch with a possibly network-loaded face and an action
            // button; types 10 to 13 and 15 share the plain branch below.
            if (_type == 14) {// 好友请求_

                BeanNotifyListAdapterItem _AdapterItem = DataBaseManager4Notify.createrRequestAdpater(_item);

                if (_AdapterItem != null) {
                    int _icon = _AdapterItem.getmIcon();

                    holder.tv_title.setText(_AdapterItem.getmTitle());
                    holder.tv_content.setText(_AdapterItem.getmContent());

                    // An icon id of 0 makes the image loader fetch the face from a fixed image
                    // host with the friend's face path appended; any other value shows the default
                    // small head bitmap.
                    if (_icon == 0) {// 来自网络
                        String _url = "http://image.health-app.example//" + _item.getNOTIFY_FRIEND_FACE();
                        mImageLoader.displayImage(_url, holder.iv_icon, mOptions);

                    } else {
                        holder.iv_icon.setImageBitmap(mDefalutFaceBitmap);
                    }

                    holder.button.setVisibility(_AdapterItem.getmShowButton());

                    // The listener is set on every bind because the row view may be recycled, and
                    // each one captures the item at this position.
                    holder.button.setOnClickListener(new OnClickListener() {

                        @Override
                        @SuppressWarnings("deprecation")
                        public void onClick(View v) {

                            MobclickAgent.onEvent(ActivityNotifyList.this, "CarReqCli");

                            // Without a network connection only a toast is shown; no request is
                            // sent and no dialog is opened.
                            if (!Tools.isNetworkConnected(getApplicationContext())) {
                                Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
                            } else {

                                mCurrentBeanNotification = _item; // 此对象将在响应结束时更新消息列表该消息状态;

                                // The request sends the logged-in family id as token and the
                                // friend's uid, plus fixed type and platform values.
                                RequestParams maps = new RequestParams();
                                maps.put("token", AppContext.loginFamily.getFamilyId());
                                maps.put("uid", _item.getNOTIFY_FRIEND_UID());
                                maps.put("type", "0");
                                maps.put("platform", "mobile");

                                AsyncHttpClient client = new AsyncHttpClient();
                                client.post("https://account.health-app.example/push/agree", maps, new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        // Logs the raw body, or "null" when there is none.
                                        Log.e("cim", (responseBody == null ? "null" : new String(responseBody)) + "");

                                        // Only a 200 with a non-empty body is parsed; a 200 with
                                        // an empty body just closes the dialog, and other codes go
                                        // to handlerEx.
                                        if (statusCode == 200) {// 成功
                                            if (responseBody != null && responseBody.length != 0) {

                                                try {

                                                    Gson gson = new Gson();
                                                    BeanPushAgree _beanPushAgree = gson.fromJson(new String(responseBody), BeanPushAgree.class);
                                                    // On success the row is marked in the database by
                                                    // its time and the in-memory bean gets notify_del
                                                    // 16, then the list is redrawn 350 ms later;
                                                    // otherwise the server's code is passed to
                                                    // Tools.handlerErrorCode.
                                                    if (_beanPushAgree.isSuccess()) {
                                                        DataBaseManager4Notify.hadAccpetByTime(// 更新数据库;
                                                                mCurrentBeanNotification.getNOTIFY_TIME());
                                                        mCurrentBeanNotification.setNOTIFY_DEL(16);
                                                        new Handler().postDelayed(new Runnable() {

                                                            @Override
                                                            public void run() {// 刷新ListViwe;

                                                                runOnUiThread(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        mAdapter.notifyDataSetChanged();
                                                                        dissmissDialog();
                                                                    }
                                                                });

                                                            }
                                                        }, 350);
                                                    } else {

                                                        Tools.handlerErrorCode(ActivityNotifyList.this, _beanPushAgree.getCode(), mesureHandler);
                                                        dissmissDialog();

                                                    }
                                                } catch (Exception e) {
                                                    // Any parse or update exception ends in a
                                                    // server-error toast and dismissal on the UI thread.
                                                    runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            Tools.Toast(getString(R.string.string_server_error));
                                                            dissmissDialog();
                                                        }
                                                    });
                                                }
                                            } else {
                                                dissmissDialog();
                                            }
                                        } else { // 网络错误

                                            handlerEx();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        // Transport failures share the same toast-and-dismiss path
                                        // as non-200 status codes.
                                        handlerEx();
                                    }
                                });
                                // The dialog is shown after the request is queued and stays up
                                // until one of the response paths dismisses it.
                                initProgress();
                            }
                        }
                    });

                    holder.tv_had_accpet.setVisibility(_AdapterItem.getmShowHadAccpt());
                }

            } else {

                // Each remaining type has its own builder in DataBaseManager4Notify, each giving a
                // title, content, icon resource id and button visibility.
                BeanNotifyListAdapterItem _AdapterItem = null;

                if (_type == 10) {// 心率异常
                    _AdapterItem = DataBaseManager4Notify.createrHeartRateAdpater(_item);

                } else if (_type == 13) {// 呼吸率异常
                    _AdapterItem = DataBaseManager4Notify.createrRespriatoryRateAdpater(_item);

                } else if (_type == 12) {// SPO2异常
                    _AdapterItem = DataBaseManager4Notify.createrSpo2Adpater(_item);

                } else if (_type == 11) {// 体温异常
                    _AdapterItem = DataBaseManager4Notify.createrTempAdpater(_item);

                } else if (_type == 15) {// 测量不正常
                    _AdapterItem = DataBaseManager4Notify.createrDataErrorAdpater(_item);

                }

                if (_AdapterItem != null) {

                    holder.tv_title.setText(_AdapterItem.getmTitle());
                    holder.tv_content.setText(_AdapterItem.getmContent());

                    // The icon resource is decoded again on every bind through getBitMap.
                    holder.iv_icon.setImageBitmap(getBitMap(_AdapterItem.getmIcon()));

                    holder.button.setVisibility(_AdapterItem.getmShowButton());
                    // The accepted label is hidden explicitly because a recycled request row may
                    // have left it visible.
                    holder.tv_had_accpet.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_title;
            TextView tv_content;
            Button button;
            TextView tv_had_accpet;
        }

    }

    /**
     * Decodes the resource on each call and also keeps the result in mDefalutBitmap.
     */
    public Bitmap getBitMap(int pIcomID) {

        mDefalutBitmap = BitmapFactory.decodeResource(getResources(), pIcomID);
        return mDefalutBitmap;
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        switch (_id) {
            case R.id.id_back:
                finish();
                break;
            case R.id.layout_foot:

                // When every counted row is already loaded, a toast is shown and the footer
                // removed; otherwise the next page is loaded and appended.
                if (mAllRecorders == mNotifys.size()) {
                    Tools.Toast(getString(R.string.string_no_more));

                    mListView.removeFooterView(mLayoutFoot);

                } else {
                    currentPage++;
                    appendDate();
                }
                break;
            case R.id.id_del_all:
                araYouSure();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {

        // Bitmap references are dropped and the database objects closed before finishing, whether
        // finish comes from the back button or the splash redirect.
        if (mDefalutBitmap != null) {
            mDefalutBitmap = null;
        }

        if (mDefalutFaceBitmap != null) {
            mDefalutFaceBitmap = null;
        }

        close();
        super.finish();
    }

    private void araYouSure() {
        // The popup covers the whole screen over the root layout; the listener argument is null
        // because the popup's buttons set their own listeners.
        mMakeSureDelWindow = new MakeSureDelPopupWindow(this, null);
        mMakeSureDelWindow.showAtLocation(findViewById(R.id.LinearLayout1), Gravity.CENTER, 0, 0);
    }

    @SuppressLint("InflateParams")
    class MakeSureDelPopupWindow extends PopupWindow {

        private View mMenuView;
        private TextView btn_ok;
        private TextView btn_cancel;

        @SuppressLint("ClickableViewAccessibility")
        public MakeSureDelPopupWindow(Activity context, OnClickListener itemsOnClick) {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mMenuView = inflater.inflate(R.layout.layout_make_sure_del_all_notifys_dialog, null);
            btn_ok = (TextView) mMenuView.findViewById(R.id.id_ok);
            btn_ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Confirming clears the in-memory list, calls DataBaseManager4Notify.delAll,
                    // hides the delete-all button and removes the load-more footer if one is
                    // attached.
                    mNotifys.clear();
                    mAdapter.notifyDataSetChanged();

                    DataBaseManager4Notify.delAll();
                    mBellImage.setVisibility(View.GONE);

                    int _count = mListView.getFooterViewsCount();
                    if (_count != 0) {
                        mListView.removeFooterView(mLayoutFoot);
                    }
                    dismiss();
                }
            });

            btn_cancel = (TextView) mMenuView.findViewById(R.id.id_cancel);
            btn_cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            this.setContentView(mMenuView);

            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.FILL_PARENT);

            this.setFocusable(true);

            // Semi-transparent dark backdrop drawn behind the dialog content.
            ColorDrawable dw = new ColorDrawable(0xB0000000);
            this.setBackgroundDrawable(dw);

            mMenuView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A touch released above the top of pop_layout dismisses the popup, and every
                    // touch is consumed; for example with pop_layout's top at 600px, a release at
                    // y=300 dismisses while y=700 does not.
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }
    }

    private void initImageLoaderOption() {
        // Uses the shared ImageLoader instance with memory and disc caching for friend face
        // images.
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
    }

    private void handlerEx() {
        // Called from HTTP callbacks, so the toast and dismissal are posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Tools.Toast(getString(R.string.string_request_non));
                dissmissDialog();
            }
        });
    }

    /**
     * 处理尾部
     */
    private void handlerFoot() {
        // The footer is added only when more than ten rows exist and none is attached yet;
        // getAllItems calls this after every page, so the footer that appendDate removes comes
        // back. Example: 25 rows add a footer; after the third page all 25 are loaded and the next
        // footer click removes it.
        if (mAllRecorders > 10) {

            if (mListView.getFooterViewsCount() == 0) {
                mLayoutFoot = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_follow_account_list_foot, null);
                mPbLoadMore = (ProgressBar) mLayoutFoot.findViewById(R.id.pb_load_more);
                mLayoutFoot.findViewById(R.id.layout_foot).setOnClickListener(this);

                mListView.addFooterView(mLayoutFoot);

            }
        }
    }

    /**
     * 把集合数据追加进列表
     */
    private void appendDate() {
        // The footer is removed first and re-added by handlerFoot inside getAllItems, which keeps
        // it after the newly appended rows.
        mListView.removeFooterView(mLayoutFoot);
        ArrayList<BeanNotification> additems = new ArrayList<BeanNotification>();
        // 得到数据
        additems = getAllItems(currentPage, lineSize);
        mNotifys.addAll(additems);
        mAdapter.notifyDataSetChanged();

        // Clearing happens after addAll has copied the elements into mNotifys, so the displayed
        // list is unaffected.
        additems.clear();
    }

    /**
     * Counts this family's rows; count(*) always yields one row, so moveToFirst and getInt(0) read
     * the total. It also opens the helper and database that getAllItems reuses and close()
     * releases.
     */
    public int getCount() throws Exception {

        DBhelper = new DatabaseHelper(AppContext.getInstance());
        mDB = DBhelper.getWritableDatabase();

        mUid = AppContext.loginFamily.getFamilyId();
        String sql = "select count(*) from notifications where notify_uid=?";
        Cursor c = mDB.rawQuery(sql, new String[]{String.valueOf(mUid)});

        c.moveToFirst();
        int length = c.getInt(0);

        c.close();
        return (length);
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Closes cursor, database and helper in that order; any exception is only logged.
        try {
            if (mCursor != null) {
                mCursor.close();
            }
            if (mDB != null) {
                mDB.close();
            }
            if (DBhelper != null) {
                DBhelper.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "close is exception" + e.toString());
        }
    }

    /**
     * 根据当前用户及分页信息得到改用户的 通知
     */
    public ArrayList<BeanNotification> getAllItems(int currentPage, int pageSize) {

        // Offset is the rows on earlier pages minus swipe-deleted rows; for example page 3 with
        // page size 10 and 4 deletions gives (3-1)*10-4 = 16, so the query skips 16 rows and
        // starts at the first one not yet shown.
        int firstResult = (currentPage - 1) * pageSize - mDeletedCount;

        // Opens the database only when none is open yet.
        if (mDB == null) {
            DBhelper = new DatabaseHelper(AppContext.getInstance());
            mDB = DBhelper.getWritableDatabase();
        }

        // 当前用户;
        mUid = AppContext.loginFamily.getFamilyId();

        // Newest notify_time first; limit takes the offset and then the row count, both bound as
        // strings.
        String sql = "select * from notifications  where notify_uid = ?" + "  order  by  notify_time  DESC" + "  limit ?,?";

        // Only one result cursor is kept, so the previous page's cursor is closed before the new
        // query.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = mDB.rawQuery(sql, new String[]{
                String.valueOf(mUid), String.valueOf(firstResult), String.valueOf(pageSize)
        });

        ArrayList<BeanNotification> _datas = new ArrayList<BeanNotification>();
        BeanNotification _BeanNotification = null;

        // Each row becomes a new bean, with every column looked up by name.
        while (mCursor.moveToNext()) {

            _BeanNotification = new BeanNotification();

            int _del = mCursor.getInt(mCursor.getColumnIndex("notify_del"));
            _BeanNotification.setNOTIFY_DEL(_del);

            float _tempValue = mCursor.getFloat(mCursor.getColumnIndex("notify_float_value"));
            _BeanNotification.setNOTITY_FLOAT_VALUE(_tempValue);

            int _intValue = mCursor.getInt(mCursor.getColumnIndex("notify_int_value"));
            _BeanNotification.setNOTIFY_INT_VALUE(_intValue);

            String _friendUid = mCursor.getString(mCursor.getColumnIndex("friend_uid"));
            _BeanNotification.setNOTIFY_FRIEND_UID(_friendUid);

            int _level = mCursor.getInt(mCursor.getColumnIndex("notify_level"));
            _BeanNotification.setNOTIFY_LEVEL(_level);

            long _time = mCursor.getLong(mCursor.getColumnIndex("notify_time"));
            _BeanNotification.setNOTIFY_TIME(_time);

            int _type = mCursor.getInt(mCursor.getColumnIndex("notify_type"));
            _BeanNotification.setNOTIFY_TYPE(_type);

            String _uid = mCursor.getString(mCursor.getColumnIndex("notify_uid"));
            _BeanNotification.setNOTIFY_UID(_uid);

            String _friend_face = mCursor.getString(mCursor.getColumnIndex("notify_friend_face"));
            _BeanNotification.setNOTIFY_FRIEND_FACE(_friend_face);

            String _friend_name = mCursor.getString(mCursor.getColumnIndex("notify_friend_name"));
            _BeanNotification.setNOTIFY_FRIEND_NAME(_friend_name);

            _datas.add(_BeanNotification);
        }
        // Re-attaches the load-more footer when needed after each page load.
        handlerFoot();
        return _datas;
    }

}
