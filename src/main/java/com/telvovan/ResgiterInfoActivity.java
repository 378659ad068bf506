/*
 * Collects a user's profile (name, birthday, sex, height, weight and avatar), either to finish
 * registration or, when started with a true "change" extra, to edit an existing profile. In edit
 * mode onCreate calls getPersonInfoFromService, which posts the stored token, writes the returned
 * member into shared preferences, AppContext.loginFamily and the family database, then fills the
 * form through inputView. Saving goes through handlerUploadInfo, which validates the fields and
 * then either uploads the avatar file first (uploadHead, whose result reaches uploadHandler and
 * goes on to uploadInfo) or calls uploadInfo directly. The avatar is taken by camera or gallery
 * from SelectPicPopupWindow, cropped through intents that onActivityResult routes, and written as
 * a PNG to PHOTO_FILE_NAME by onPhotoCropped. All these steps share the static
 * AppContext.loginFamily and the preference keys name, birthday, sex, height, weight, token and
 * head_url.
 */
package com.telvovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.bean.BeanUserInfo;
import com.telvovan.bean.Family;
import com.telvovan.data.model.UserInfo;
import com.telvovan.data.model.UserInfoResult;
import com.telvovan.db.FamilyDatabaseManager;
import com.telvovan.http.AsyncHttpClient;
import com.telvovan.http.AsyncHttpResponseHandler;
import com.telvovan.http.RequestParams;
import com.telvovan.utils.CalculationUtils;
import com.telvovan.utils.DataNetworkUtils;
import com.telvovan.utils.Tools;
import com.telvovan.support.utils.crop.CropFileUtils;
import com.telvovan.support.utils.crop.CropHandler;
import com.telvovan.support.utils.crop.CropHelper;
import com.telvovan.support.utils.crop.CropParams;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.CircleImageView;
import com.telvovan.view.widget.CustomProgressDialog;
import com.telvovan.view.HealthBasicBirthdayPopup;
import com.telvovan.view.HealthBasicPopup;
import com.telvovan.view.activity.MainActivity;
import com.telvovan.view.activity.user.LoginActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

/**
 * Implementing CropHandler lets the crop helpers reach this activity's CropParams and context
 * through getCropParams and getContext, and report back through onPhotoCropped, onCropCancel and
 * onCropFailed.
 */
public class ResgiterInfoActivity extends BaseActivity implements OnClickListener, CropHandler {

	private TextView mEtName;
	private TextView mTvDate;
	private TextView mTvSex;
	private TextView mTvHeight;
    private TextView mTvWeight;

	/**
	 * Sex code sent as the "sex" request field and stored in Family: 0 when the sex text equals
	 * the string_man label, 1 otherwise.
	 */
	private int sexIndex = 0;
	private HealthBasicPopup mSexPopup;
	private HealthBasicBirthdayPopup mBirthdayPopup;
	/**
	 * Declared as PopupWindow but assigned HealthBasicPopup instances in showHeightPicker and
	 * showWeightPicker.
	 */
	private PopupWindow mHeightPopup, mWeightPopup;
	private CircleImageView image;

	private String nameString;
	private String birthdayString;
    private String sexString;
	private String heightString;
	private String weightString;
	private String tokenString;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Bitmap bitmap;
	private SelectPicPopupWindow mChangeHeadImgPopWindow;
	/**
	 * Request code for ActivityChangeName. It differs from REQUEST_CROP (127) and REQUEST_CAMERA
	 * (128), so onActivityResult can tell the three apart.
	 */
	public static final int CHANGE_NAME = 4;
	private LinearLayout mParentLayout;
	/**
	 * Set from the "change" extra. It selects edit or register mode in onCreate and decides
	 * whether uploadInfo updates the existing family row or inserts a new one.
	 */
	private boolean isChange = false;
	/**
	 * Shown while saving or registering and closed by dissmissDialog. mProgressDialog below is
	 * used only while the profile loads in edit mode.
	 */
	private CustomProgressDialog progressDialog;
	private RelativeLayout mSetLayout;

	private CustomProgressDialog mProgressDialog;
	private boolean isRegister = true;
	/**
	 * Static, so the path is built once when the class loads and every instance in the process
	 * shares it. handlerUploadInfo checks whether this file exists to decide if an avatar must be
	 * uploaded first.
	 */
	private static String PHOTO_FILE_NAME = "/sdcard/cim120/head_icon/"
			+ Tools.randomMD5();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext application = (AppContext) getApplication();
		// Paired with popActivity in onDestroy so the application's activity stack stays balanced.
		application.getActivityManager().pushActivity(this);
		setContentView(R.layout.layout_resgiter_info);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			// The extra is cast to Boolean and unboxed, so any caller that passes extras must
			// include a boolean "change" entry. A missing key gives null here.
			isChange = (Boolean) data.get("change");
		}

		mEtName = (TextView) findViewById(R.id.et_name);
		mEtName.setOnClickListener(this);
		mTvDate = (TextView) findViewById(R.id.et_date);
		mTvSex = (TextView) findViewById(R.id.et_sex);
		mTvHeight = (TextView) findViewById(R.id.et_height);
		mTvWeight = (TextView) findViewById(R.id.et_weight);
		mParentLayout = (LinearLayout) findViewById(R.id.layout_parent);

		image = (CircleImageView) findViewById(R.id.settings_personal_info_image);
        mSetLayout = (RelativeLayout) findViewById(R.id.id_notify_set_layout);
        mSetLayout.setOnClickListener(this);
        // The notification-settings row stays hidden until inputView shows it in edit mode.
        mSetLayout.setVisibility(View.GONE);

		// In edit mode the form stays empty until the network call returns and posts inputView.
		// The wait dialog covers that gap.
		if (isChange) {
			initProgress();
			mProgressDialog.show();
			getPersonInfoFromService();
		} else {
			progressDialog = new CustomProgressDialog(this,
					getString(R.string.string_registering));

			findViewById(R.id.btn_back)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(
									ResgiterInfoActivity.this,
									LoginActivity.class));
							finish();
						}
					});
		}

		mTvDate.setOnClickListener(this);
		mTvSex.setOnClickListener(this);
		mTvHeight.setOnClickListener(this);
		mTvWeight.setOnClickListener(this);
		findViewById(R.id.iv_arrow).setOnClickListener(this);

		// The five row containers are routed by id in onClick: id1 opens the name editor, id2 the
		// birthday popup, id3 sex, id4 height and id5 weight.
		findViewById(R.id.id1).setOnClickListener(this);
		findViewById(R.id.id2).setOnClickListener(this);
		findViewById(R.id.id3).setOnClickListener(this);
		findViewById(R.id.id4).setOnClickListener(this);
		findViewById(R.id.id5).setOnClickListener(this);

		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.layout_head).setOnClickListener(this);
	}

	private void getPersonInfoFromService() {
		// The token comes from shared preferences and is empty when none is stored. The server
		// decides what an empty token means.
		String _tokenString = AppContext.getSharedPreferences().getString(
				"token", "");

		RequestParams _maps = new RequestParams();
		_maps.put("token", _tokenString);
		_maps.put("platform", "mobile");

		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://account.example/users/info", _maps,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							final byte[] responseBody) {
						Log.e("cim", (responseBody == null ? "" : new String(responseBody)) + "");
						// Only a 200 status with a non-empty body is parsed. An empty body just
						// closes the wait dialog and leaves the form blank.
						if (statusCode == 200) {
							if (responseBody == null
									|| responseBody.length == 0) {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								return;
							}
							try {
								Gson gson = new Gson();
								BeanUserInfo _db = gson.fromJson(new String(
										responseBody), BeanUserInfo.class);
								if (_db.isSuccess()) {
									BeanUserInfo.Result _result = _db.getData();

									UserInfo ms = _result.getMember();

									SharedPreferences.Editor editor = AppContext
											.getSharedPreferences().edit();
									editor.putString(
											"token",
											_tokenString);

                                    // Returning inside the try still runs the finally block below,
                                    // so the wait dialog is dismissed. The editor changes made so
                                    // far are not committed on this path.
                                    if(ms == null){
                                        return;
                                    }

                                    String nameString = ms.getName();
                                    // Sex code 0 maps to the first literal and any other code to
                                    // the second. That literal, not a resource string, is what
                                    // gets stored under "sex".
                                    String s = ms.getSex() == 0 ? "男" : "女";
                                    // The server's datebirth is treated as seconds. Appending
                                    // "000" turns it into milliseconds before formatting, e.g.
                                    // 631152000 becomes 631152000000.
                                    String birthdayString = CalculationUtils
                                            .getDate(Math.abs(Long
                                                    .parseLong(ms.getDatebirth() + "000")));
                                    Log.e("cim", "birthdayString:" + ms.getDatebirth());
                                    int heightString = ms.getStature();
                                    int weightString = (int) ms.getWeight();
                                    String headString = ms.getFace();
                                    // Age is derived from the formatted birthday text, so it is
                                    // only as exact as the format CalculationUtils.getDate
                                    // produces.
                                    int age = CalculationUtils
                                            .BirthdayToAge(birthdayString);

                                    editor.putInt("age", age);
									editor.putString("name",
											nameString);
									editor.putString("birthday",
											birthdayString);
                                    editor.putString("sex", s);
									editor.putString("height",
											heightString + "");
									editor.putString("weight",
											weightString + "");
									editor.putString("head_url",
											headString);
									editor.commit();

									// The local avatar path here is image_ plus the token in the
									// head_icon directory. inputView decodes that file if it
									// exists and otherwise falls back to the head URL.
									AppContext.loginFamily = new Family(
											_tokenString, nameString,
											ms.getSex(),
                                            birthdayString, heightString,
											weightString, headString,
											"/sdcard/cim120/head_icon/image_"
													+ _tokenString);
									FamilyDatabaseManager
											.updateFamily(AppContext.loginFamily);

									// inputView touches views, so it is posted to the UI thread
									// from the HTTP callback.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											inputView();
										}
									});
								} else {
									Tools.handlerErrorCode(
											ResgiterInfoActivity.this,
											_db.getCode(), mesureHandler);
								}
							} catch (Exception e) {
								// Any parse or storage failure, including a null field in the
								// parsed bean, ends in the server-error toast. The finally block
								// still dismisses the dialog.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Tools.Toast(getString(R.string.string_server_error));
									}
								});
							} finally {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] heads,
							byte[] errorResponse, Throwable error) {
						// A transport failure shows a network toast and closes the wait dialog
						// without touching stored data.
						Tools.Toast(getString(R.string.string_can_not_use_please_check_net));
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Switches the screen into edit mode: it sets the title, turns the next button into save,
	 * shows logout on btn_right and the settings row, then fills the fields from
	 * AppContext.loginFamily.
	 */
	public void inputView() {
		mSetLayout.setVisibility(View.VISIBLE);
		// The loader and options must exist before displayImage below, because only this method
		// creates them.
		initImageLoaderOption();
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.string_person_info);

		progressDialog = new CustomProgressDialog(this,
				getString(R.string.string_saving));

		((Button) findViewById(R.id.btn_next))
				.setText(R.string.string_save);

		Button btn_logout = (Button) findViewById(R.id.btn_right);
		btn_logout.setText(R.string.string_logout);
		btn_logout.setVisibility(View.VISIBLE);
		btn_logout.setOnClickListener(this);

		if (AppContext.loginFamily != null) {
			sexIndex = AppContext.loginFamily.getSex();
			nameString = AppContext.loginFamily.getName();
			// Keeps only the text before the first space, e.g. "1990-01-01 08:00" becomes
			// "1990-01-01", so the date field shows no time part.
			birthdayString = AppContext.loginFamily.getBirthday()
					.split(" ")[0];
			Log.e("cim", AppContext.loginFamily.getBirthday());
			heightString = AppContext.loginFamily.getHeight() + "";
			weightString = AppContext.loginFamily.getWeight() + "";
			String sex;
			if (AppContext.loginFamily.getSex() == 0) {
				sex = getString(R.string.string_man);
			} else {
				sex = getString(R.string.string_woman);
			}
			mEtName.setText(nameString);
			mTvDate.setText(birthdayString);
			mTvSex.setText(sex);
			// Unit suffixes are added for display. handlerUploadInfo strips the same resource
			// strings again before sending.
			mTvHeight.setText(heightString + getString(R.string.string_cm));
			mTvWeight.setText(weightString + getString(R.string.string_kg));

			// Avatar priority: the local file first, then the remote URL through ImageLoader, then
			// the default head drawable.
			File file = new File(AppContext.loginFamily.getImageName());
			if (file.exists()) {
				image.setImageBitmap(BitmapFactory.decodeFile(AppContext.loginFamily.getImageName()));
			} else {
				String url = AppContext.loginFamily.getImageAddr();
				if (!TextUtils.isEmpty(url)) {
					imageLoader.displayImage(url, image, options);
				} else {
					image.setImageResource(R.drawable.icon_head_big);
				}
			}
		}
	}

	/**
	 * Creates the wait dialog lazily, only once per activity.
	 */
	private void initProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(this,
					getString(R.string.string_please_wait));
		}
	}

	private void initImageLoaderOption() {
		imageLoader = ImageLoader.getInstance();
		// Caches loaded avatars in memory and on disc, so repeated visits to this screen can reuse
		// them.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
            break;
		case R.id.btn_right:
			handlerLogout();
            break;
		case R.id.btn_next:
			// The analytics event fires before validation, so it is counted even when a field
			// check rejects the save.
			MobclickAgent.onEvent(this, "InfSav");
			handlerUploadInfo();
            break;
		case R.id.layout_head:
			onclickHead();
            break;
		case R.id.iv_arrow:
			onclickHead();
            break;
		case R.id.id1:
			onclickName();
            break;
		case R.id.id2:
			ChartRefreshUtils.hideInputMethod(this);
			showDateTimePicker(mParentLayout);
            break;
		case R.id.id3:
			ChartRefreshUtils.hideInputMethod(this);
			showSexTimePicker(mParentLayout);
            break;
		case R.id.id4:
			ChartRefreshUtils.hideInputMethod(this);
			showHeightPicker(mParentLayout);
            break;
		case R.id.id5:
			ChartRefreshUtils.hideInputMethod(this);
			showWeightPicker(mParentLayout);
            break;
            case R.id.id_notify_set_layout:
                Intent _intent = new Intent(ResgiterInfoActivity.this, ActivityChangeNotifySettings.class);
                startActivity(_intent);
                break;
		default:
			break;
		}
	}

	/**
	 * Opens the camera or album chooser at the bottom of the parent layout. Its buttons go to
	 * itemsOnClick.
	 */
	private void onclickHead() {
		// 实例化SelectPicPopupWindow
		mChangeHeadImgPopWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		mChangeHeadImgPopWindow.showAtLocation(
				(View) findViewById(R.id.layout_parent), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private void onclickName() {
		Intent _intent = new Intent(ResgiterInfoActivity.this,
				ActivityChangeName.class);
		// Passes the current name to the editor. The edited name comes back in onActivityResult
		// under the same "NAME" key with request code CHANGE_NAME.
		_intent.putExtra("NAME", mEtName.getText()
				.toString());
		startActivityForResult(_intent, CHANGE_NAME);
	}

	/**
	 * Logout wipes the profile and token preference keys, empties the family and device tables,
	 * deletes the avatar directory, resets AppContext's session flags and finishes the screen.
	 */
	private void handlerLogout() {
		mesureHandler.sendEmptyMessage(1);

		// 清除sharepreferences
		SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
		editor.putString("name", "");
		editor.putString("birthday", "");
		editor.putString("sex", "");
		editor.putString("height", "");
		editor.putString("weight", "");
		editor.putString("token", "");
		editor.putString("head_url", "");
        editor.putBoolean("follow", false);
		editor.commit();

		FamilyDatabaseManager.clearAll();
		FamilyDatabaseManager.clearDevice();

		// Deleting the whole head_icon directory removes both PHOTO_FILE_NAME and the per-token
		// image_ file, since both live under it.
		Tools.DeleteFile(new File("/sdcard/cim120/head_icon/"));

		AppContext.isLogout = true;
		AppContext.isClearDevice = true;
		AppContext.bindingdevice = null;
		AppContext.isHomeMeasure = false;
		AppContext.loginFamily = null;

		finish();

	}

	public void gallery() {
		// The cached crop file is cleared first. Otherwise a leftover non-empty file would make
		// isPhotoReallyCropped report a crop that never happened.
		CropHelper.clearCachedCropFile(mCropParams.uri);
		Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
		startActivityForResult(intent, REQUEST_CROP);
	}

	public void camera() {
		// The camera writes the shot straight to the crop URI. The REQUEST_CAMERA result then
		// starts a crop on that same file.
		Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static final int REQUEST_CAMERA = 128;
	public static final int REQUEST_CROP = 127;

	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void handlerUploadInfo() {
		// Values are read back from the views rather than taken from the fields, because the
		// popups and the name editor write only to the views.
		nameString = mEtName.getText().toString().trim();
		birthdayString = mTvDate.getText().toString().trim();
		heightString = mTvHeight.getText().toString().trim();
		weightString = mTvWeight.getText().toString().trim();

		// Strips the unit suffix added in inputView, e.g. a height shown as 175 followed by
		// string_cm becomes "175".
		heightString = heightString.replace(getString(R.string.string_cm), "")
				.trim();
		weightString = weightString.replace(getString(R.string.string_kg), "")
				.trim();
		// Any text other than the string_man label, including empty text, gives 1. An empty sex is
		// still rejected by the first check below.
		sexIndex = mTvSex.getText().equals(getString(R.string.string_man)) ? 0:1;

		sexString = mTvSex.getText().toString();

		// The checks run in order and the first failure shows its toast and stops. The name must
		// be at least 2 characters. dissmissDialog is harmless here because the dialog has not
		// been shown yet.
		if (TextUtils.isEmpty(sexString)) {
			Tools.Toast(getString(R.string.string_sex_can_not_null));
			dissmissDialog();
		} else if (TextUtils.isEmpty(nameString)) {
			Tools.Toast(getString(R.string.string_name_can_not_null));
			dissmissDialog();
		} else if (nameString.length() < 2) {
			Tools.Toast(getString(R.string.string_name_length_rule));
			dissmissDialog();
		} else if (TextUtils.isEmpty(birthdayString)) {
			Tools.Toast(getString(R.string.string_birthday_can_not_null));
			dissmissDialog();
		} else if (TextUtils.isEmpty(heightString)) {
			Tools.Toast(getString(R.string.string_height_can_not_null));
			dissmissDialog();
		} else if (TextUtils.isEmpty(weightString)) {
			Tools.Toast(getString(R.string.string_weight_can_not_null));
			dissmissDialog();
		} else {
			// The isShowing check keeps a second tap on save from stacking dialogs.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}

			// An existing file at PHOTO_FILE_NAME means a cropped avatar was saved. It is uploaded
			// first, and uploadHeadSuccess then calls uploadInfo.
			File file = new File(PHOTO_FILE_NAME);
			if (file.exists()) {
				uploadHead();
			} else {
				uploadInfo();
			}
		}
	}

	private void uploadInfo() {
		tokenString = AppContext.getSharedPreferences().getString(
				"token", "");

		RequestParams maps = new RequestParams();
		maps.put("token", tokenString);
		maps.put("nickname", nameString);
		if (!TextUtils.isEmpty(birthdayString)) {
			// Dashes are dropped before sending, e.g. "1990-01-01" becomes "19900101".
			maps.put("datebirth", birthdayString.replace("-", ""));
			Log.e("cim", birthdayString);
		} else {
			maps.put("datebirth", "");
		}

		maps.put("sex", sexIndex + "");
		maps.put("stature", heightString);
		maps.put("weight", weightString);
		maps.put("platform", "mobile");
		// The face field carries loginFamily's current remote avatar URL, which uploadHeadSuccess
		// sets just before calling this method.
		if (AppContext.loginFamily != null) {
			String face = AppContext.loginFamily.getImageAddr();
			maps.put("face", face);
		}

		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://account.example/users/edit", maps,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(final int statusCode, Header[] headers,
							final byte[] responseBody) {
						Log.e("cim", (responseBody == null ? "" : new String(responseBody)) + "");
						if (statusCode == 200) {
							if (responseBody == null
									|| responseBody.length == 0) {
								dissmissDialog();
								return;
							}

							try {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Parsing and all preference and database writes run on
										// the UI thread inside this runnable.
										Gson gson = new Gson();
										UserInfoResult db = gson.fromJson(
												new String(responseBody),
												UserInfoResult.class);
										if (db.isSuccess()) {
											SharedPreferences.Editor editor = AppContext
													.getSharedPreferences()
													.edit();
											editor.putString(
													"name",
													nameString);
											editor.putString(
													"birthday",
													birthdayString);
											editor.putInt(
													"age",
													CalculationUtils
															.BirthdayToAge(birthdayString));
                                            editor.putString("sex",
                                                    sexString);
                                            editor.putString("height",
                                                    heightString);
                                            editor.putString("weight",
                                                    weightString);

                                            String address = "";
                                            if (AppContext.loginFamily != null) {
                                                address = AppContext.loginFamily.getImageAddr();
                                            }
                                            editor.putString(
                                                    "head_url",
                                                    address);
                                            editor.commit();

											// Empty height or weight strings stay 0. Otherwise the
											// stripped text is parsed as a whole number.
											int height = 0;
											int weight = 0;
											String img_address = "";

											if (!TextUtils.isEmpty(heightString)) {
												height = Integer
														.parseInt(heightString);
											}
											if (!TextUtils.isEmpty(weightString)) {
												weight = Integer
														.parseInt(weightString);
											}

											if (AppContext.loginFamily != null) {
												if (!TextUtils
														.isEmpty(AppContext.loginFamily
																.getImageAddr())) {
													img_address = AppContext.loginFamily
															.getImageAddr();
												}
											}

											// loginFamily is rebuilt from the submitted values,
											// keeping the previous remote avatar URL and pointing
											// the local image at PHOTO_FILE_NAME.
											AppContext.loginFamily = new Family(
													tokenString, nameString,
													sexIndex, birthdayString,
													height, weight,
													img_address, PHOTO_FILE_NAME);

											Log.e("cim", "isChange:" + isChange);
											// Edit mode updates the stored row and confirms with a
											// toast. Register mode inserts the row, opens
											// MainActivity, finishes and sends message 0 to the
											// application's handler if one is set.
											if (isChange) {
												MobclickAgent.onEvent(ResgiterInfoActivity.this, "InfSavSuc");
												FamilyDatabaseManager
														.updateFamily(AppContext.loginFamily);
												Tools.Toast("保存成功");
											} else {
												MobclickAgent.onEvent(ResgiterInfoActivity.this, "InfRegSuc");
												FamilyDatabaseManager
														.insertFamily(AppContext.loginFamily);

												startActivity(new Intent(
														ResgiterInfoActivity.this,
														MainActivity.class));
												finish();

												AppContext ac = (AppContext) getApplication();
												Handler h = ac.getHandler();

												if (h != null) {
													h.sendEmptyMessage(0);
												}
											}
										} else {
											Tools.handlerErrorCode(
													ResgiterInfoActivity.this,
													db.getCode(), mesureHandler);
										}
										// Runs after both the success and the error-code branch,
										// so the saving dialog closes either way.
										dissmissDialog();
									}
								});
							} catch (Exception e) {
								dissmissDialog();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Tools.Toast(getString(R.string.string_server_error));
									}
								});
							}
						} else {
							// A non-200 status on the success callback is treated the same as a
							// transport failure.
							handlerEx();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						handlerEx();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the temporary crop file so that a later crop does not see it.
		if (getCropParams() != null) {
			CropHelper.clearCachedCropFile(getCropParams().uri);
		}

		// dissmissDialog posts its work, and progressDialog is nulled right after. The null check
		// inside that runnable covers the case where it runs later.
		dissmissDialog();
		progressDialog = null;
		AppContext application = (AppContext) getApplication();
		application.getActivityManager().popActivity(this);
	}

	private void showSexTimePicker(View view) {
		// A new sex popup is built on each tap and given the current sex text.
		String _sex = mTvSex.getText().toString();
		mSexPopup = new HealthBasicPopup(ResgiterInfoActivity.this,
				getResources().getString(R.string.string_sex), _sex);
		mSexPopup.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private void showDateTimePicker(View view) {
		// The birthday popup is created once and reused on later taps.
		if (mBirthdayPopup == null) {
			mBirthdayPopup = new HealthBasicBirthdayPopup(
					ResgiterInfoActivity.this, getResources().getString(
							R.string.string_birthday));
		}

		mBirthdayPopup.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private void showHeightPicker(View view) {
		// The height popup receives the sex text as its third argument, the same way as the sex
		// popup.
		String _sex = mTvSex.getText().toString();
		mHeightPopup = new HealthBasicPopup(ResgiterInfoActivity.this,
				getResources().getString(R.string.string_height), _sex);
		mHeightPopup.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private void showWeightPicker(View view) {
		String _sex = mTvSex.getText().toString();
		mWeightPopup = new HealthBasicPopup(ResgiterInfoActivity.this,
				getResources().getString(R.string.string_weight), _sex);
		mWeightPopup.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private void handlerEx() {
		// Posted to the UI thread so the HTTP callbacks can call it directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Tools.Toast("网络请求失败，请检查后重试");
				dissmissDialog();
			}
		});
	}

	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// Each choice starts its capture or pick intent and then closes the chooser.
			switch (v.getId()) {
			case R.id.camera:
				camera();
				mChangeHeadImgPopWindow.dismiss();
				break;
			case R.id.album:
				gallery();
				mChangeHeadImgPopWindow.dismiss();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK runs the crop flow. Because of the else-if, the name branch below runs
		// only when ActivityChangeName returns a result code other than RESULT_OK with non-null
		// data.
		if (resultCode == RESULT_OK) {
			CropParams cropParams = getCropParams();
			String filePath = "";
			if (null == cropParams) {
				onCropFailed("CropHandler's params MUST NOT be null!");
				return;
			}
			switch (requestCode) {
			case REQUEST_CROP:
				// A non-empty output file means the crop activity already wrote the result.
				// Otherwise the picked image is copied to the crop URI so the case below can crop
				// it.
				if (isPhotoReallyCropped(getCropParams().uri)) {
					onPhotoCropped(getCropParams().uri);
					break;
				} else {
					Activity context = getContext();
					if (null != context) {
						try {
							filePath = CropFileUtils.getSmartFilePath(context,
									data.getData());
							boolean result = CropFileUtils.copyFile(filePath,
									getCropParams().uri.getPath());
							if (!result) {
								onCropFailed("Unknown error occurred!");
								break;
							}
						} catch (Exception e) {
							onCropFailed("Exception:" + e.getMessage());
							break;
						}
					} else {
						onCropFailed("CropHandler's context MUST NOT be null!");
					}
				}
				// the picked picture goes on to be cropped like a camera shot
			case REQUEST_CAMERA:
				// The crop reads and writes the same URI, and its result comes back as
				// REQUEST_CROP, where the non-empty output is detected.
				Intent intent = buildCropFromUriIntent(getCropParams());
				Activity context = getContext();
				if (null != context) {
					context.startActivityForResult(intent, REQUEST_CROP);
				} else {
					onCropFailed("CropHandler's context MUST NOT be null!");
				}
				break;
			}
		}

		else if (requestCode == CHANGE_NAME && data != null) {
			String _name = data.getStringExtra("NAME");
			if (_name != null) {
				mEtName.setText(_name);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// -------------------------------图片处理---------------------------
	protected String TAG = "ResgiterInfoActivity";
	/**
	 * One CropParams per activity. Its uri is the shared target for the camera shot, the copied
	 * gallery image and the crop output.
	 */
	CropParams mCropParams = new CropParams();

	public static Intent buildCropFromUriIntent(CropParams params) {
		return buildCropIntent("com.android.camera.action.CROP", params);
	}

	/**
	 * Copies each CropParams setting into the extras the crop activity reads. "output" is set to
	 * the same URI as the data, so the crop overwrites the source file in place.
	 */
	public static Intent buildCropIntent(String action, CropParams params) {
		Intent intent = new Intent(action, null);
		intent.setDataAndType(params.uri, params.type).putExtra("crop",
				params.crop);
		// aspectX aspectY 是分额的宽高比
		intent.putExtra("scale", params.scale).putExtra("aspectX",
				params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", params.outputX).putExtra("outputY",
				params.outputY)
				.putExtra("return-data", params.returnData);
		intent.putExtra("outputFormat", params.outputFormat)
				.putExtra("noFaceDetection", params.noFaceDetection);
		intent.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded);
		intent.putExtra("output", params.uri);
		return intent;
	}

	public static boolean isPhotoReallyCropped(Uri uri) {
		// File.length returns 0 for a missing file as well as an empty one, so both count as not
		// cropped.
		File file = new File(uri.getPath());
		return (file.length() > 0);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public void onCropCancel() {

	}

	@Override
	public void onCropFailed(String message) {

	}

	/**
	 * 裁剪返回后，刷新图片
	 */
	@Override
	public void onPhotoCropped(Uri uri) {
		// Decodes the cropped image, shows it and writes it to PHOTO_FILE_NAME so that
		// handlerUploadInfo will upload it. Any exception is only printed.
		try {
			bitmap = CropHelper.decodeUriAsBitmap(ResgiterInfoActivity.this,
					mCropParams.uri);
			image.setImageBitmap(bitmap);
			storeScreenShot(bitmap);
			if (!isRegister) {
				AppContext.loginFamily.setImageName(PHOTO_FILE_NAME);
			} else if (AppContext.loginFamily == null) {
				String token = AppContext.getSharedPreferences().getString(
						"token", null);
				AppContext.loginFamily = new Family(token, "", 0, "", 0, 0, "",
						PHOTO_FILE_NAME);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built as the activity is constructed, so it runs on that thread's looper. What 1005 carries
	 * the uploaded URL in obj, what 1006 means failure, and any other code is ignored.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1005:
				String url = (String) msg.obj;
				uploadHeadSuccess(url);
				break;
			case 1006:
				uploadHeadFaile();
				break;
			}
		};
	};

	private void uploadHead() {
		DataNetworkUtils.uploadHead(ResgiterInfoActivity.this, PHOTO_FILE_NAME,
				uploadHandler);
	}

	/**
	 * A chooser popup that fills the screen over a translucent backdrop. Its camera and album
	 * buttons share the activity's itemsOnClick listener, and its cancel button only dismisses it.
	 */
	class SelectPicPopupWindow extends PopupWindow {

		private TextView btn_take_photo, btn_pick_photo, btn_cancel;
		private View mMenuView;

		public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.image_custom_dialog, null);
			btn_take_photo = (TextView) mMenuView.findViewById(R.id.camera);
			btn_pick_photo = (TextView) mMenuView.findViewById(R.id.album);
			btn_cancel = (TextView) mMenuView.findViewById(R.id.id_cancle);
			// 取消按钮
			btn_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 销毁弹出框
					dismiss();
				}
			});
			// 设置按钮监听
			btn_pick_photo.setOnClickListener(itemsOnClick);
			btn_take_photo.setOnClickListener(itemsOnClick);
			setContentView(mMenuView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			setBackgroundDrawable(dw);

			mMenuView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// On finger-up, a touch above the top edge of pop_layout dismisses the popup.
					// The listener returns true, so it consumes every touch on the menu view.
					int height = mMenuView.findViewById(R.id.pop_layout)
							.getTop();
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

	private void uploadHeadFaile() {
		// Runs on the UI thread and closes the saving dialog, so the user can retry.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dissmissDialog();
				Tools.Toast("头像上传失败");
			}
		});
	}

	private void uploadHeadSuccess(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stores the returned URL and local path in loginFamily, persists the row, then
				// calls uploadInfo, which sends that URL as the face field. Without a loginFamily
				// the profile is not submitted.
				if (AppContext.loginFamily != null) {
					AppContext.loginFamily.setImageAddr(url);
					AppContext.loginFamily.setImageName(PHOTO_FILE_NAME);
					FamilyDatabaseManager.updateFamily(AppContext.loginFamily);
					uploadInfo();
				} else {
					Tools.Toast("头像上传失败");
				}
			}
		});
	}

	public void storeScreenShot(Bitmap bt) {
		try {
		// FileOutputStream does not create the head_icon directory. If it is missing, the open
		// fails, and every exception or OutOfMemoryError is swallowed without telling the caller.
		try (FileOutputStream file = new FileOutputStream(PHOTO_FILE_NAME)) {
			file.write(Bitmap2Bytes(bt));
		}
		} catch (Exception | OutOfMemoryError e) {

		}
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

}
