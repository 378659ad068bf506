/*
 * Shows locally stored notifications in a swipeable list that loads ten rows at a time from a
 * local database. Users can swipe-delete single rows, delete all rows through a confirmation
 * popup, and accept follow requests with an HTTP call. onCreate shows a progress dialog, wires the
 * views, loads the first page and adds a load-more footer only when the stored total exceeds one
 * page. mNotifys backs the adapter and is changed by the delete handlers and the paging code.
 * mAllRecorders holds the total row count, which decides whether more rows remain.
 */
package com.telvovan.view.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.DBHelper;
import com.telvovan.data.local.DataBaseManager4Notify;
import com.telvovan.data.local.NotificationDatabaseManager;
import com.telvovan.data.model.BeanNotifyListAdapterItem;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.FollowAgreeResult;
import com.telvovan.data.model.message.MessageBean;
import com.telvovan.data.remote.callback.FollowAgreeJsonCallback;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.support.utils.Tools;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.CircleImageView;
import com.telvovan.view.widget.CustomProgressDialog;
import com.telvovan.view.widget.swipemenulistview.SwipeMenu;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuCreator;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuItem;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuListView;
import com.telvovan.view.widget.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityNotifyList extends BaseActivity implements OnClickListener {
	private SwipeMenuListView mListView;
	private TextView mLayoutNon;
	private ImageView mBellImage;
	AppAdapter mAdapter;
	/**
	 * Backing list for AppAdapter: replaced by the first page in selectAllNotify, grown by
	 * appendDate, shrunk by swipe-delete and emptied by delete-all.
	 */
	private ArrayList<MessageBean> mNotifys = new ArrayList<MessageBean>();
	private MakeSureDelPopupWindow mMakeSureDelWindow;
	private CustomProgressDialog mProgressDialog;
	private Bitmap mDefalutBitmap;

	private LinearLayout mLayoutFoot;

	private ProgressBar mPbLoadMore;

	public String TAG = "ActivityNotifyList";

	/**
	 * Serves both as the fetch limit per page and as the threshold above which the load-more
	 * footer appears.
	 */
	private static final int lineSize = 10;
	/**
	 * Only getAllItems uses this to compute an offset; appendDate takes its offset from
	 * mNotifys.size() instead.
	 */
	private int currentPage = 1;
	/**
	 * Total rows in the database, decremented on each swipe-delete so it stays comparable with
	 * mNotifys.size() when the footer is clicked.
	 */
	private int mAllRecorders = 0;
	private int pageSize = 1;


	private String mUid;
	
	private int lastItem;

	/**
	 * Set when an accept button is tapped; the response callback reads this field rather than the
	 * row's captured item.
	 */
	MessageBean mCurrentMessageBean;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the pushActivity call in onCreate.
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.layout_notify_list);
		// The dialog is shown first, and initView must run before selectAllNotify because that
		// method toggles the views it finds; handlerFoot needs mAllRecorders already filled.
		initProgress();
		initView();
		selectAllNotify();
		handlerFoot();

	}

	@Override
	protected void onResume() {
		// Hides the dialog shown by initProgress in onCreate once the screen is resumed.
		dissmissDialog();
		super.onResume();

	}

	/**
	 * Posts to the UI thread so network callbacks on other threads can call it.
	 */
	final void dissmissDialog() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Creates the dialog once and reuses it, showing it only if it is not already visible; it is
	 * used both at startup and for accept requests.
	 */
	final void initProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(this, this.getString(R.string.string_please_wait));
		}

		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void initView() {
		mListView = (SwipeMenuListView) findViewById(R.id.lv_bound_history);
		mAdapter = new AppAdapter();
		mListView.setAdapter(mAdapter);
		findViewById(R.id.id_back).setOnClickListener(this);
		mBellImage = (ImageView) findViewById(R.id.id_del_all);
		mBellImage.setOnClickListener(this);
		// Stays hidden until selectAllNotify finds at least one stored notification.
		mBellImage.setVisibility(View.INVISIBLE);
		mLayoutNon = (TextView) findViewById(R.id.id_non);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row's menu gets a single delete item, so the click listener only ever sees
			// index 0.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.img_notify_item_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:

					// The row is removed from the list by equality and from the database by its
					// timestamp. For example, with 25 stored and 20 loaded, one delete leaves 24
					// and 19, so the footer check still sees rows remaining.
					MessageBean _bean = mAdapter.getItem(position);
					if (_bean != null) {
						mNotifys.remove(_bean);
						DataBaseManager4Notify.delByTime(_bean.NOTIFY_TIME);
						mAllRecorders--;
						mAdapter.notifyDataSetChanged();
					}
					// After 350 ms the empty state is shown if the last row was deleted: the list
					// and bell are hidden and the empty text appears.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							ActivityNotifyList.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (mNotifys.size() == 0) {
										mBellImage.setVisibility(View.GONE);
										mListView.setVisibility(View.GONE);
										mLayoutNon.setVisibility(View.VISIBLE);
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
		try {

			// If counting throws, mAllRecorders stays 0 and the empty text is shown.
			mAllRecorders = this.getCount();

		} catch (Exception e) {
		}
		if (mAllRecorders == 0) {
			mLayoutNon.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			// Page 1 with size 10 reads rows from offset 0.
			mNotifys = this.getAllItems(currentPage, lineSize);
			mBellImage.setVisibility(View.VISIBLE);
		}
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Decodes the resource again on every call and keeps only the latest result in mDefalutBitmap;
	 * getView calls it for each bound row.
	 */
	public Bitmap getBitMap(int pIcomID) {

		mDefalutBitmap = BitmapFactory.decodeResource(getResources(), pIcomID);
		return mDefalutBitmap;
	}

	class AppAdapter extends BaseAdapter {
		private LayoutInflater mInflater = ActivityNotifyList.this.getLayoutInflater();

		public AppAdapter() {
		}

		@Override
		public int getCount() {
			return mNotifys.size();
		}

		@Override
		public MessageBean getItem(int position) {
			return mNotifys.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list position doubles as the item id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and cache their child views in a ViewHolder tag, while
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_item_list_app, null);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.id_icon);
				holder.tv_content = (TextView) convertView.findViewById(R.id.id_conent);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.button = (Button) convertView.findViewById(R.id.id_accpet);
				holder.tv_had_accpet = (TextView) convertView.findViewById(R.id.id_had_accpet);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MessageBean item = getItem(position);
			int type = item.NOTIFY_TYPE;
			// Rows of type 14 get an accept button wired to the follow-request call; every other
			// type is built by a per-type factory below.
			if (type == 14) {

				BeanNotifyListAdapterItem _AdapterItem = DataBaseManager4Notify.createrRequestAdpater(item);

				int _icon = _AdapterItem.getmIcon();

				if (_AdapterItem != null) {

					holder.tv_title.setText(_AdapterItem.getmTitle());
					holder.tv_content.setText(_AdapterItem.getmContent());

					if (_icon == 0) {

						String _url;

						if (!item.NOTIFY_FRIEND_FACE.contains("http://") && !item.NOTIFY_FRIEND_FACE.contains("https://")) {
							_url = "http://img.example//" + item.NOTIFY_FRIEND_FACE;
						} else {
							_url = item.NOTIFY_FRIEND_FACE;
						}

						Picasso.with(ActivityNotifyList.this).load(Tools.handlerImageUrl(_url)).into(holder.iv_icon);

					} else {
						holder.iv_icon.setImageBitmap(getBitMap(_icon));
					}

					// The adapter item supplies View visibility constants directly.
					holder.button.setVisibility(_AdapterItem.getmShowButton());

					// A fresh listener is set on every bind so a recycled button always acts on
					// the row currently shown.
					holder.button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(ActivityNotifyList.this, "CarReqCli");
							if (!Tools.isNetworkConnected(ActivityNotifyList.this.getApplicationContext())) {
								Tools.Toast(ActivityNotifyList.this
										.getString(R.string.string_can_not_use_please_check_net));
							} else {

								// 同意请求的接口
								mCurrentMessageBean = item;

								// The request sends the stored token (empty if absent), the
								// requester's uid, type "0" and platform "mobile".
								HashMap<String, String> maps = new HashMap<String, String>();
								maps.put("token", AppContext.getSharedPreferences().getString("token", ""));
								maps.put("uid", item.NOTIFY_FRIEND_UID);

								maps.put("type", "0");
								maps.put("platform", "mobile");
								
								
								// The call is asynchronous; initProgress, run right after it,
								// shows the dialog while the request is in flight.
								OkHttpUtils
										.post()
										.url(Contants.RETURN_FOLLOW_REQUEST_ADDRESS)
										.params(maps)
										.build()
										.execute(new FollowAgreeJsonCallback() {

											@Override
											public void onError(Request request, Exception e) {
												handlerEx();
											}

											@Override
											public void onResponse(FollowAgreeResult result) {
												// Code 1 marks the request accepted in the database
												// and updates the in-memory bean too, then redraws
												// after 350 ms. Any other code is passed to
												// Tools.handlerErrorCode.
												if (result.getCode() == 1) {
													DataBaseManager4Notify
															.hadAccpetByTime(mCurrentMessageBean.NOTIFY_TIME);
													mCurrentMessageBean.NOTIFY_DEL = 16;

													new Handler().postDelayed(new Runnable() {

														@Override
														public void run() {
															ActivityNotifyList.this.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	mAdapter.notifyDataSetChanged();
																	dissmissDialog();
																}
															});
														}
													}, 350);

												} else {
													Tools.handlerErrorCode(result.getCode());
													dissmissDialog();
												}

											}

										});

								initProgress();
							}
						}
					});
					holder.tv_had_accpet.setVisibility(_AdapterItem.getmShowHadAccpt());
				}

			} else {
				// Types not listed leave _AdapterItem null, and the row's views are not updated.
				BeanNotifyListAdapterItem _AdapterItem = null;
				if (type == 10) {

					_AdapterItem = DataBaseManager4Notify.createrHeartRateAdpater(item);
				} else if (type == 13) {

					_AdapterItem = DataBaseManager4Notify.createrRespriatoryRateAdpater(item);

				} else if (type == 12) {

					_AdapterItem = DataBaseManager4Notify.createrSpo2Adpater(item);

				} else if (type == 11) {

					_AdapterItem = DataBaseManager4Notify.createrTempAdpater(item);

				} else if (type == 15) {

					_AdapterItem = DataBaseManager4Notify.createrDataErrorAdpater(item);


				} else if (type == 100) {

					_AdapterItem = DataBaseManager4Notify.createTemperatureBraceletAdapter(item);

				} else if (type == 110) {

					_AdapterItem = DataBaseManager4Notify.createrTemperatureBraceletConnectionBrokenAdpater(item);

				}

				if (_AdapterItem != null) {
					holder.tv_title.setText(_AdapterItem.getmTitle());
					holder.tv_content.setText(_AdapterItem.getmContent());
					holder.iv_icon.setImageBitmap(getBitMap(_AdapterItem.getmIcon()));
					holder.button.setVisibility(_AdapterItem.getmShowButton());
					// Hidden explicitly because a recycled view may come from a request row that
					// had it shown.
					holder.tv_had_accpet.setVisibility(View.GONE);

				}

			}

			return convertView;
		}

		class ViewHolder {
			CircleImageView iv_icon;
			TextView tv_title;
			TextView tv_content;
			TextView tv_had_accpet;
			Button button;

		}


	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		switch (_id) {
		case R.id.id_back:
			finish();
			break;
		case R.id.id_del_all:
			araYouSure();
			break;
		// If every stored row is already loaded, a toast says so and the footer is removed;
		// otherwise the next ten rows are appended.
		case R.id.layout_foot:
			if (mAllRecorders == mNotifys.size()) {
				Tools.Toast(getString(R.string.string_no_more));
				mListView.removeFooterView(mLayoutFoot);

			} else {
				currentPage++;
				appendDate();
			}
			break;

		}}

	@Override
	public void finish() {
		// Drops the last decoded bitmap and closes the database before the activity finishes.
		if (mDefalutBitmap != null) {
			mDefalutBitmap = null;
		}
		this.close();
		super.finish();
	}

	private void araYouSure() {

		// The listener argument is passed as null and not used by the popup.
		mMakeSureDelWindow = new MakeSureDelPopupWindow(this, null);
		// 显示窗口
		mMakeSureDelWindow.showAtLocation((View) this.findViewById(R.id.LinearLayout1), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Runs on the UI thread because the HTTP error callback may arrive on another thread.
	 */
	final void handlerEx() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Tools.Toast(getString(R.string.string_request_non));
				dissmissDialog();
			}
		});
	}

	@SuppressLint("InflateParams")
	class MakeSureDelPopupWindow extends PopupWindow {
		private TextView btn_ok, btn_cancel;
		private View mMenuView;

		@SuppressLint("ClickableViewAccessibility")
		public MakeSureDelPopupWindow(Activity context, OnClickListener itemsOnClick) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.layout_make_sure_del_all_notifys_dialog, null);
			btn_ok = (TextView) mMenuView.findViewById(R.id.id_ok);

			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming clears the list and the whole notification table, hides the bell
					// and removes the footer if one is attached, ignoring any failure to remove
					// it.
					mListView.setVisibility(View.GONE);
					mLayoutNon.setVisibility(View.VISIBLE);
					mNotifys.clear();
					mAdapter.notifyDataSetChanged();
					DataBaseManager4Notify.delAll();
					mBellImage.setVisibility(View.GONE);
					int _count = mListView.getFooterViewsCount();
					if (_count != 0) {

						try {
							mListView.removeFooterView(mLayoutFoot);
						} catch (Exception e) {
						}

					}

					MakeSureDelPopupWindow.this.dismiss();
				}
			});

			btn_cancel = (TextView) mMenuView.findViewById(R.id.id_cancel);
			// 取消按钮

			btn_cancel.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// 销毁弹出框
					MakeSureDelPopupWindow.this.dismiss();
				}
			});
			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.FILL_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.FILL_PARENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					// Only a touch released above the dialog's pop_layout dismisses the popup.
					// Returning true consumes every touch so it never reaches the list below.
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

	/**
	 * The footer is added only when the total exceeds one page and no footer is attached yet, so
	 * repeated calls never add a second one. For example, 25 stored rows get a footer, while 10 do
	 * not.
	 */
	private void handlerFoot() {
		if (mAllRecorders > lineSize && mListView.getFooterViewsCount() == 0) {
			mLayoutFoot = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_follow_account_list_foot, null);

			mPbLoadMore = (ProgressBar) mLayoutFoot.findViewById(R.id.pb_load_more);
			mLayoutFoot.findViewById(R.id.layout_foot).setOnClickListener(this);

			mListView.addFooterView(mLayoutFoot);
		}
	}

	private void appendDate() {
		// The footer is removed first so that handlerFoot, run after the fetch, sees no footer
		// and adds it back below the newly appended rows.
		mListView.removeFooterView(mLayoutFoot);
		ArrayList<MessageBean> additems = new ArrayList<MessageBean>();
		mUid = AppContext.getSharedPreferences().getString("token", "");
		// Starts reading at the count already loaded, so with 10 rows shown this fetches rows 10
		// to 19. mUid holds the stored token string.
		additems = NotificationDatabaseManager.getAllItemFromDB(lineSize, mNotifys.size(), mUid);
		// When the total exceeds ten rows the footer is always re-added, even after the last page;
		// the next click then reports that nothing more remains.
		handlerFoot();
		mNotifys.addAll(additems);
		mAdapter.notifyDataSetChanged();
		// addAll has already copied the references into mNotifys, so clearing additems leaves the
		// shown list intact.
		additems.clear();
	}


	/**
	 * Separate from the adapter's getCount: this one returns the number of stored rows in the
	 * database, not the loaded ones.
	 */
	public int getCount() throws Exception {
		int length = NotificationDatabaseManager.getNotifyListSize();
		return length;
	}

	public void close() {

		// Closing failures are ignored so that finish still completes.
		try {
			DBHelper.closeDatabase();
		} catch (Exception e) {
		}

	}

	public ArrayList<MessageBean> getAllItems(int currentPage, int pageSize) {

		// Page 1 gives offset 0 and page 2 gives offset 10 when pageSize is 10.
		int firstResult = (currentPage - 1) * pageSize;

		mUid = AppContext.getSharedPreferences().getString("token", "");

		ArrayList<MessageBean> _datas = NotificationDatabaseManager.getAllItemFromDB(pageSize, firstResult, mUid);

		// handlerFoot is also called from onCreate; the footer-count check keeps the second call
		// from adding a duplicate.
		handlerFoot();

		return _datas;
	}


}
