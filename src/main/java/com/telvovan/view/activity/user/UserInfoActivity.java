/*
 * Shows and edits the user's profile (name, birthday, sex, height, weight and head image), either
 * as a step after registration or, when the "change" extra is true, as an edit screen filled in
 * after a sync request. Pickers and popups write their choices straight into the text views, and
 * save reads those views back, strips unit suffixes, validates the values and hands them to the
 * upload presenter. Both presenters report through the IUserInfoResultListener callbacks, which
 * switch to the UI thread before touching views. For the head image, a storage permission check
 * leads to a camera or gallery popup, onActivityResult routes the results through a crop step, and
 * onPhotoCropped decodes the file at mCropParams.uri. That uri is the state shared by the camera
 * output, the crop output and the cleanup in onDestroy.
 */
package com.telvovan.view.activity.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.user.IUserInfoResultListener;
import com.telvovan.presenter.user.UserInfoSyncPresenter;
import com.telvovan.presenter.user.UserInfoUploadPresenter;
import com.telvovan.support.utils.Tools;
import com.telvovan.support.utils.crop.CropFileUtils;
import com.telvovan.support.utils.crop.CropHandler;
import com.telvovan.support.utils.crop.CropHelper;
import com.telvovan.support.utils.crop.CropParams;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.health.HealthGuideActivity_;
import com.telvovan.view.widget.ChartRefreshUtils;
import com.telvovan.view.widget.CircleImageView;
import com.telvovan.view.widget.CustomProgressDialog;
import com.telvovan.view.widget.PopupBirthdaySelect;
import com.telvovan.view.widget.PopupHeightOrSexSelect;
import com.telvovan.view.widget.weightPickerWidget.WeightPickerOrder;
import com.telvovan.view.widget.weightPickerWidget.WeightPickerWidget;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_resgiter_info)
public class UserInfoActivity extends BaseActivity implements CropHandler,
		IUserInfoResultListener, PopupBirthdaySelect.OnBirthdayPopupListener,
		WeightPickerWidget.WeightPickerWidgetListener,
		PopupHeightOrSexSelect.OnHeightOrSexPopupListener {

	@ViewById(R.id.tv_title)
	TextView mTvTitle;

	@ViewById(R.id.settings_personal_info_image)
	CircleImageView mImgHead;

	@ViewById(R.id.et_name)
	TextView mTvName;

	@ViewById(R.id.et_date)
	TextView mTvDate;

	@ViewById(R.id.et_sex)
	TextView mTvSex;

	@ViewById(R.id.et_height)
	TextView mTvHeight;

	@ViewById(R.id.et_weight)
	TextView mTvWeight;

	@ViewById(R.id.btn_next)
	Button mBtnSave;

	@ViewById(R.id.btn_right)
	Button mBtnLogout;

	/**
	 * Fetches the profile; on success the activity reads the values from shared preferences, not
	 * from the callback.
	 */
	@Bean
	UserInfoSyncPresenter mSyncPresenter;
	/**
	 * Receives the form values through setUserInfo before uploadInfo runs, and also stores the
	 * cropped head bitmap.
	 */
	@Bean
	UserInfoUploadPresenter mUploadPresenter;

	private Bitmap mHeadBitmap;
	/**
	 * Set to this in initView; the crop helpers below take a CropHandler, so they read params and
	 * context through it.
	 */
	private CropHandler mCropHandler;
	/**
	 * 0 means man and 1 means woman; save sends it as the string "0" or "1".
	 */
	private int mSexIndex = 0;
	/**
	 * True in edit mode; false means the registration flow, where back returns to login and a
	 * successful save may open the health guide.
	 */
	private boolean isChange = false;
	/**
	 * Set from the "fromHealth" extra; it hides logout and makes a successful save return
	 * RESULT_OK.
	 */
	private boolean isHealth = false;

	public static final int REQUEST_CAMERA = 128;
	/**
	 * Used both for the gallery pick-and-crop and for the crop started after a camera shot, so
	 * each crop result arrives under this code.
	 */
	public static final int REQUEST_CROP = 127;
	@ViewById(R.id.layout_content)
	ScrollView mLayoutContent;
	@ViewById(R.id.layout_progress)
	LinearLayout mLayoutProgress;
	@ViewById(R.id.layout_parent)
	LinearLayout mParentLayout;
	@ViewById(R.id.layout_warning_set)
	RelativeLayout mLayoutWarningSet;

	private CustomProgressDialog mProgressDialog;
	private PopupHeightOrSexSelect mHeightPopup, mSexPopup;

	/**
	 * Snapshot of the form taken in save, with the height and weight unit strings removed.
	 */
	private String heightString, weightString, birthdayString, nameString;
	// 用于修改个人信息
	public static final int CHANGE_NAME_REQUEST_CODE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered with the activity stack here and popped in onDestroy.
		ActivityManager.getInstance().pushActivity(this);
	}

	@AfterViews
	void initView() {
		final Bundle data = getIntent().getExtras();
		if (data != null) {
			isChange = (Boolean) data.get("change");
			isHealth = data.getBoolean("fromHealth");
		}
		mSyncPresenter.setUserInfoResultListener(this);
		mUploadPresenter.setUserInfoResultListener(this);
		mProgressDialog = new CustomProgressDialog(this,
				getString(R.string.string_saving));
		// In edit mode the progress layout stays visible until onGetInfoSuccess swaps it for the
		// content.
		if (isChange) {
			mTvTitle.setText(R.string.string_person_info);
			mBtnSave.setText(R.string.string_save);
			mBtnLogout.setText(R.string.string_logout);
			mBtnLogout.setBackgroundColor(getResources().getColor(R.color.transparent));

      if (isHealth)
      {
        mBtnLogout.setVisibility(View.GONE);
      }
      else
      {
        mBtnLogout.setVisibility(View.VISIBLE);
      }

      // This check runs after the isHealth branch, so it hides logout whatever isHealth is.
      if (AppContext.getInstance().isOpenMonkeyConfig()) {
        //猴子配置，不显示登出
        mBtnLogout.setVisibility(View.GONE);
      }

			// 获取用户信息
			mSyncPresenter.getUserInfo();
		} else {
			// Registration mode shows an empty form at once, with no sync.
			mLayoutProgress.setVisibility(View.GONE);
			mLayoutContent.setVisibility(View.VISIBLE);
		}

		mCropHandler = this;
	}

	@Click(R.id.layout_warning_set)
	void openWarningSet() {
		NotifySettingsChangeActivity_.intent(this).start();
	}

	@Click(R.id.layout_name)
	void editName() {
		// The name comes back under the same "NAME" extra and is applied in onActivityResult.
		NameInputActivity_.intent(this)
				.extra("NAME", mTvName.getText().toString().trim())
				.startForResult(CHANGE_NAME_REQUEST_CODE);
	}

	@Click(R.id.layout_date)
	void editBirthday() {
		ChartRefreshUtils.hideInputMethod(this);
		String currentBirthdayDate = mTvDate.getText().toString();
		PopupBirthdaySelect mBirthdayPopup = new PopupBirthdaySelect(this,
				currentBirthdayDate);
		mBirthdayPopup.setOnBirthdayPopupListener(this);
		mBirthdayPopup.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Click(R.id.layout_sex)
	void chooseSex() {
		ChartRefreshUtils.hideInputMethod(this);
		String _sex = mTvSex.getText().toString();
		// The popup is built once and reused, so its initial value is the sex shown at the first
		// open; the height popup below starts with an empty value.
		if (mSexPopup == null) {
			mSexPopup = new PopupHeightOrSexSelect(this, getResources()
					.getString(R.string.string_sex), _sex);
			mSexPopup.setOnHeightOrSexPopupListener(this);
		}
		mSexPopup.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Click(R.id.layout_height)
	void chooseHeight() {
		ChartRefreshUtils.hideInputMethod(this);
		if (mHeightPopup == null) {
			mHeightPopup = new PopupHeightOrSexSelect(this, getResources()
					.getString(R.string.string_height), "");
			mHeightPopup.setOnHeightOrSexPopupListener(this);
		}
		mHeightPopup.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Click(R.id.layout_weight)
	void chooseWeight() {
		ChartRefreshUtils.hideInputMethod(this);
		String currentWeight = mTvWeight.getText().toString();
		// A new picker is built on each open and seeded with the current text of the weight view.
		WeightPickerWidget weightPickerWidget = new WeightPickerWidget(this,
				currentWeight, null, null, WeightPickerOrder.ASC);
		weightPickerWidget.setWeightPickerWidgetListener(this);
		weightPickerWidget.show();
	}

	@Click(R.id.back)
	void back() {
		// In registration mode, back leads to the login screen instead of just closing.
		if (isChange) {
			finish();
		} else {
			LoginActivity_.intent(this).start();
			finish();
		}
	}

	@Click(R.id.settings_personal_info_image)
	void editHeadImage() {
		// On grant the photo source popup opens; on denial Tools handles error code -2.
		requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE, () -> {
            SelectPicPopupWindow changeHeadImgPopWindow = new SelectPicPopupWindow(UserInfoActivity.this);
            changeHeadImgPopWindow.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }, () -> {
		    Tools.handlerErrorCode(-2);
        });
	}

	@Click(R.id.btn_right)
	void logout() {
		// Confirming dismisses the dialog, logs out through Tools and finishes; cancel only
		// dismisses.
		LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_ok_cancel_dialog, null);
		TextView tv_Content = (TextView) layout_dialog
				.findViewById(R.id.tv_dialog_content);
		tv_Content.setText(R.string.string_are_you_sure_exit);

		final AlertDialog exit_dialog = new AlertDialog.Builder(this).create();
		exit_dialog.setView(layout_dialog, 0, 0, 0, 0);
		layout_dialog.findViewById(R.id.tv_ok).setOnClickListener(arg0 -> {

            exit_dialog.dismiss();
            Tools.handlerLogout();
            finish();
        });
		layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(
				arg0 -> exit_dialog.dismiss());
		exit_dialog.setView(layout_dialog, 0, 0, 0, 0);
		exit_dialog.show();
	}

	@SuppressLint("NewApi")
	class SelectPicPopupWindow extends PopupWindow implements View.OnClickListener {
		private View mMenuView;

		private TextView btn_take_photo, btn_pick_photo, btn_cancel;

		@SuppressWarnings("deprecation")
		public SelectPicPopupWindow(Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.image_custom_dialog, null);
			btn_take_photo = (TextView) mMenuView.findViewById(R.id.camera);
			btn_pick_photo = (TextView) mMenuView.findViewById(R.id.album);
			btn_cancel = (TextView) mMenuView.findViewById(R.id.id_cancle);
			btn_cancel.setOnClickListener(v -> dismiss());
			// 设置按钮监听
			btn_pick_photo.setOnClickListener(this);
			btn_take_photo.setOnClickListener(this);
			// 设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
		}

		// 实现onClick方法
		public void onClick(View v) {
			switch (v.getId()) {
			// The camera writes its picture to mCropParams.uri; the REQUEST_CAMERA result then
			// starts a crop on that file.
			case R.id.camera:
				startActivityForResult(
						CropHelper.buildCaptureIntent(mCropParams.uri),
						REQUEST_CAMERA);
				dismiss();
				break;
			case R.id.album:
				// If the gallery crop leaves nothing at mCropParams.uri, handlerCropResult copies
				// the picked file there and starts a separate crop.
				CropHelper.clearCachedCropFile(mCropParams.uri);
				startActivityForResult(
						CropHelper.buildCropFromGalleryIntent(mCropParams),
						REQUEST_CROP);
				dismiss();
				break;
			default:
				break;
			}
		}

	}

	@Click(R.id.btn_next)
	void save() {
		// Without a network connection nothing is read or sent; only a toast is shown.
		if (!Tools.isNetworkConnected(getApplicationContext())) {
			Tools.Toast(getString(R.string.string_can_not_go_on));
		} else {
			nameString = mTvName.getText().toString().trim();
			birthdayString = mTvDate.getText().toString().trim();
			heightString = mTvHeight.getText().toString().trim();
			weightString = mTvWeight.getText().toString().trim();
			// Removes the unit suffix the views may carry, e.g. "170" followed by the string_cm
			// text becomes "170".
			heightString = heightString.replace(getString(R.string.string_cm),
					"").trim();
			weightString = weightString.replace(getString(R.string.string_kg),
					"").trim();
			// The name must have at least two characters, so "A" is rejected like an empty field;
			// dismissDialog is harmless here because the dialog is only shown in the else branch.
			if (TextUtils.isEmpty(nameString) || nameString.length() < 2
					|| TextUtils.isEmpty(birthdayString)
					|| TextUtils.isEmpty(heightString)
					|| TextUtils.isEmpty(weightString)) {
				Tools.Toast(getString(R.string.string_can_not_null));
				dismissDialog();
			} else {
				mProgressDialog.show();
				// 更改用户信息
				String userToken = AppContext.getSharedPreferences().getString(
						"token", "");
				mUploadPresenter.setUserInfo(userToken, nameString,
						birthdayString, mSexIndex + "", heightString,
						weightString);
				mUploadPresenter.uploadInfo();
			}
		}
	}

	@Override
	public void onGetInfoSuccess() {
		// The UI work is posted to the UI thread because the callback may arrive on another
		// thread.
		runOnUiThread(() -> {
            if (AppContext.getSharedPreferences().getString("token", "") != null) {
                mTvName.setText(AppContext.getSharedPreferences().getString(
                        "name", ""));
                mTvDate.setText(AppContext.getSharedPreferences().getString(
                        "birthday", ""));
                mSexIndex = AppContext.getSharedPreferences().getInt("sex", 0);
                mTvSex.setText(mSexIndex == 0 ? getString(R.string.string_man)
                        : getString(R.string.string_woman));
                // Height is stored as an int and weight as a float, so a stored weight of 65 shows
                // as "65.0" followed by the kg string.
                mTvHeight.setText(AppContext.getSharedPreferences().getInt(
                        "height", 0)
                        + getString(R.string.string_cm));
                mTvWeight.setText(AppContext.getSharedPreferences().getFloat(
                        "weight", 0)
                        + getString(R.string.string_kg));
                handlerUserHeadImage();
                mLayoutProgress.setVisibility(View.GONE);
                mLayoutContent.setVisibility(View.VISIBLE);
            }
        });
	}

	private void handlerUserHeadImage() {
		String url = AppContext.getSharedPreferences().getString(
				"head_addr_url", "");
		// Picasso loads the stored url after Tools.handlerImageUrl adjusts it; an empty url falls
		// back to the default head icon.
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(UserInfoActivity.this).load(Tools.handlerImageUrl(url))
					.into(mImgHead);
		} else {
			mImgHead.setImageResource(R.drawable.icon_head_big);
		}
	}

	@Override
	public void onGetInfoFailure(int code) {
		runOnUiThread(() -> Tools.handlerErrorCode(code));
	}

	@Override
	public void onUploadInfoSuccess() {
		// The health guide opens only when not coming from health, not in edit mode, and
		// "health_guide_showed" is false; finish runs in every case.
		runOnUiThread(() -> {
            handlerUserHeadImage();
            dismissDialog();
            Tools.Toast("保存成功");
            if (!isHealth) {
                boolean show_guide = AppContext.getSharedPreferences().getBoolean(
                        "health_guide_showed", false);
                if (!show_guide && !isChange) {
                    HealthGuideActivity_.intent(UserInfoActivity.this).start();
                }
            } else {
                // 如果是从健康页来的 就设置returncode 返回给健康页
                setResult(RESULT_OK);
            }
            finish();
        });
	}

	@Override
	public void onUploadInfoFailure(int code) {
		runOnUiThread(() -> {
            Tools.handlerErrorCode(code);
            dismissDialog();
        });
	}

	/**
	 * Dismisses only a dialog that is showing, so callers need not track whether show was called.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Crop results need the shared params; with RESULT_OK the name request never reaches the
		// else-if branch below.
		if (resultCode == RESULT_OK) {
			CropParams cropParams = getCropParams();
			if (cropParams == null) {
				mCropHandler
						.onCropFailed("CropHandler's params MUST NOT be null!");
				return;
			}
			switch (requestCode) {
			case REQUEST_CROP:
				// A false result means no crop has been written yet, so a crop is started on
				// mCropParams.uri.
				if (!handlerCropResult(data, mCropHandler)) {
					handlerCameraResult(mCropHandler);
				}
				break;
			case REQUEST_CAMERA:
				handlerCameraResult(mCropHandler);
				break;
			default:
				break;
			}
		} else if (requestCode == CHANGE_NAME_REQUEST_CODE) {
			if (data != null) {
				String name = data.getStringExtra("NAME");
				if (name != null) {
					mTvName.setText(name);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the crop activity under REQUEST_CROP, so when it finishes the file at mCropParams.uri
	 * is non-empty and handlerCropResult takes the onPhotoCropped path.
	 */
	private void handlerCameraResult(CropHandler handler) {
		Intent intent = buildCropFromUriIntent(handler.getCropParams());
		Activity context = handler.getContext();
		if (context != null) {
			context.startActivityForResult(intent, REQUEST_CROP);
		} else {
			handler.onCropFailed("CropHandler's context MUST NOT be null!");
		}
	}

	/**
	 * Returns true when the result is fully handled (the photo was cropped, or the copy failed or
	 * threw) and false when the caller must still start a crop.
	 */
	private boolean handlerCropResult(Intent data, CropHandler handler) {
		boolean result = true;
		if (isPhotoReallyCropped(handler.getCropParams().uri)) {
			handler.onPhotoCropped(handler.getCropParams().uri);
		} else {
			Activity context = handler.getContext();
			if (context != null) {
				try {
					// Resolves the picked item's file path and copies it to the crop uri so the
					// later crop can work on it.
					String path = CropFileUtils.getSmartFilePath(context,
							data.getData());
					result = CropFileUtils.copyFile(path, handler
							.getCropParams().uri.getPath());
					if (!result) {
						handler.onCropFailed("Unknown error occurred!");
						return true;
					}
				} catch (Exception e) {
					handler.onCropFailed("Exception:" + e.getMessage());
					return true;
				}
			} else {
				handler.onCropFailed("CropHandler's context MUST NOT be null!");
			}
			// Reached after a successful copy and also when there is no context, so the caller
			// starts a crop in both cases.
			result = false;
		}
		return result;
	}

	/**
	 * 根据Uri构建Crop Intent
	 */
	public Intent buildCropFromUriIntent(CropParams params) {
		// Uses the camera app's crop action on the params uri.
		return buildCropIntent("com.android.camera.action.CROP", params);
	}

	public Intent buildCropIntent(String action, CropParams params) {
		// EXTRA_OUTPUT points the crop output at params.uri, the same file isPhotoReallyCropped
		// checks.
		return new Intent(action, null)
				.setDataAndType(params.uri, params.type)
				.putExtra("crop", params.crop)
				.putExtra("scale", params.scale)
				.putExtra("aspectX", params.aspectX)
				.putExtra("aspectY", params.aspectY)
				.putExtra("outputX", params.outputX)
				.putExtra("outputY", params.outputY)
				.putExtra("return-data", params.returnData)
				.putExtra(MediaStore.EXTRA_OUTPUT, params.uri)
				.putExtra("outputFormat", params.outputFormat)
				.putExtra("noFaceDetection", params.noFaceDetection)
				.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded);
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		try {
			// Decodes mCropParams.uri rather than the uri argument; the only caller in this class
			// passes that same uri. Any exception is printed and the head image is left unchanged.
			mHeadBitmap = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
			mImgHead.setImageBitmap(mHeadBitmap);
			// 保存到本地
			mUploadPresenter.storeHeadImage(mHeadBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCropFailed(String message) {

	}

	@Override
	public void onCropCancel() {

	}

	CropParams mCropParams = new CropParams();

	/**
	 * Treats any non-empty file at the uri path as a finished crop; File.length returns 0 for a
	 * missing file.
	 */
	public boolean isPhotoReallyCropped(Uri uri) {
		File file = new File(uri.getPath());
		return file.length() > 0;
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
	public void onDateSelected(String[] selectedDate) {
		// Joins the picker parts with dashes, e.g. {"1990","05","12"} becomes "1990-05-12".
		String formatDate = TextUtils.join("-", selectedDate);
		mTvDate.setText(formatDate);
	}

	@Override
	public void onWeightPickerWidgetConfirm(WeightPickerWidget weightPicker,
			String result) {
		mTvWeight.setText(result);
	}

	@Override
	public void onDateSelected(String selectedDate, int type) {
		// Type 0 comes from the height popup and type 1 from the sex popup; any sex text other
		// than the string_man text maps to index 1.
		if (type == 0) {
			mTvHeight.setText(selectedDate);
		} else if (type == 1) {
			mTvSex.setText(selectedDate);
			mSexIndex = selectedDate.equals(getString(R.string.string_man)) ? 0
					: 1;

		}
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().popActivity(this);
		isChange = false;
		// Clears the cached crop file at the shared uri when the activity is destroyed.
		if (mCropHandler.getCropParams() != null) {
			CropHelper.clearCachedCropFile(mCropHandler.getCropParams().uri);
		}
		super.onDestroy();
	}

}
