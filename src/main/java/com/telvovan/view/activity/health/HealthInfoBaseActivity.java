/*
 * Shows and edits the user's basic health profile (name, birthday, sex, height, weight and head
 * image) and uploads it. Initial values are read from shared preferences in onGetInfoSuccess,
 * which also builds the picker popups lazily, so every edit click depends on init having run
 * first. Each picker callback writes its text view and sets isChanged, which makes back ask before
 * discarding. save reads the text views back, strips the unit suffixes and hands the values to
 * UserInfoUploadPresenter, whose result arrives through the IUserInfoResultListener callbacks. The
 * head image goes through the gallery or the camera, then a crop activity, and the cropped bitmap
 * is stored on the upload presenter.
 */
package com.telvovan.view.activity.health;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.presenter.user.IUserInfoResultListener;
import com.telvovan.presenter.user.UserInfoSyncPresenter;
import com.telvovan.presenter.user.UserInfoUploadPresenter;
import com.telvovan.support.utils.DialogUtil;
import com.telvovan.support.utils.Tools;
import com.telvovan.support.utils.crop.CropFileUtils;
import com.telvovan.support.utils.crop.CropHandler;
import com.telvovan.support.utils.crop.CropHelper;
import com.telvovan.support.utils.crop.CropParams;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.activity.user.NameInputActivity_;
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

/***
 * 健康基本信息
 */
@EActivity(R.layout.layout_health_info_base_detail)
public class HealthInfoBaseActivity extends BaseActivity implements CropHandler, IUserInfoResultListener,
        PopupBirthdaySelect.OnBirthdayPopupListener, WeightPickerWidget.WeightPickerWidgetListener, PopupHeightOrSexSelect.OnHeightOrSexPopupListener {
    @ViewById(R.id.layout_parent)
    LinearLayout mParentLayout;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    @ViewById(R.id.btn_right)
    Button mBtnSave;//保存按钮
    @ViewById(R.id.iv_health_base_info_head)
    CircleImageView mIvHead;//头像
    @ViewById(R.id.tv_health_base_info_name)
    TextView mTvName;//姓名
    @ViewById(R.id.tv_health_base_info_birthday)
    TextView mTvBirthday;//生日
    @ViewById(R.id.tv_health_base_info_height)
    TextView mTvHeight;//身高
    @ViewById(R.id.tv_health_base_info_weight)
    TextView mTvWeight;//体重
    @ViewById(R.id.tv_health_base_info_sex)
    TextView mTvSex;//性别

    @Bean
    UserInfoUploadPresenter mUploadPresenter;
    @Bean
    UserInfoSyncPresenter mSyncPresenter;

    private SelectPicPopupWindow mHeadPopup;

    /**
     * Shared by the picture popup, the crop intents and onActivityResult; its uri is both the crop
     * input and output file, and onDestroy deletes that file.
     */
    CropParams mCropParams = new CropParams();
    /**
     * 0 means man and 1 means woman, matching the string_man check in onDateSelected and the
     * stored "sex" preference; save sends it as text such as "0".
     */
    private int mSexIndex = 0;

    /**
     * Request codes routed in onActivityResult: a camera capture is followed by a crop request,
     * while a gallery pick returns straight under the crop code.
     */
    public static final int REQUEST_CAMERA = 0x80;
    public static final int REQUEST_CROP = 0x7F;
    private Bitmap mHeadBitmap;
    /**
     * Filled by save from the text views; height and weight have their unit strings removed before
     * upload.
     */
    private String nameString, birthdayString, heightString, weightString;
    private PopupBirthdaySelect mBirthdayPopup;
    private PopupHeightOrSexSelect mSexPopup;
    private PopupHeightOrSexSelect mHeightPopup;
    private WeightPickerWidget mWeightPopup;

    /**
     * Set by every picker callback and by any RESULT_OK activity result; when true, back shows the
     * discard dialog instead of finishing.
     */
    private boolean isChanged = false;

    public static final int CHANGE_NAME_REQUEST_CODE = 0x4;

    private CustomProgressDialog mProgressDialog;
    /**
     * Holds this activity, set in init; onActivityResult and onDestroy go through it for the crop
     * params and crop callbacks.
     */
    private CropHandler mCropHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the popActivity call in onDestroy.
        ActivityManager.getInstance().pushActivity(this);
    }

    @AfterViews
    void init() {
        mProgressDialog = new CustomProgressDialog(HealthInfoBaseActivity.this, getString(R.string.string_saving));

        mTvTitle.setText("基本信息");
        mBtnSave.setText("确定");
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setBackgroundColor(getResources().getColor(R.color.transparent));
        mUploadPresenter.setUserInfoResultListener(this);
        mCropHandler = this;

        // Fills the views from shared preferences and creates the popups; the open*Edit click
        // handlers use those popups, so this must run before any of them.
        onGetInfoSuccess();
    }

    @Click(R.id.iv_health_base_info_head)
    void openHeadEdit() {
        // The picture popup opens only after read-storage permission is granted under request code
        // 1; on refusal the error code -0x2 goes to Tools.handlerErrorCode.
        requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE, () -> {
            // 打开
            // 选择框
            mHeadPopup.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }, () -> {
            // 打开失败
            Tools.handlerErrorCode(-0x2);
        });
    }

    @Click(R.id.tv_health_base_info_name)
    void openNameEdit() {

        // The current trimmed name goes out as the "NAME" extra; the edited one comes back in
        // onActivityResult under CHANGE_NAME_REQUEST_CODE.
        NameInputActivity_.intent(HealthInfoBaseActivity.this).extra("NAME", mTvName.getText().toString().trim()).startForResult(
                CHANGE_NAME_REQUEST_CODE);
    }

    @Click(R.id.tv_health_base_info_sex)
    void openSexEdit() {
        mSexPopup.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Click(R.id.tv_health_base_info_birthday)
    void openBirthdayEdit() {
        mBirthdayPopup.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Click(R.id.tv_health_base_info_weight)
    void openWeightEdit() {
        // The weight picker is a widget with its own show, not a PopupWindow anchored to the
        // parent layout like the others.
        mWeightPopup.show();
    }

    @Click(R.id.tv_health_base_info_height)
    void openHeightEdit() {
        mHeightPopup.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Click(R.id.btn_left)
    void back() {
        // Unsaved picker, name or photo edits need confirmation; without any, the activity closes
        // directly.
        if (isChanged) {
            showAlertDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same unsaved-changes check as the title bar's
        // left button.
        back();
    }

    @SuppressLint("InflateParams")
    private void showAlertDialog() {
        // Reuses the sport-measure stop dialog layout, swapping in the discard question and the
        // confirm label.
        LinearLayout layout_dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_sport_measure_stop_dialog, null);
        TextView tv_title = (TextView) layout_dialog.findViewById(R.id.et_verification_info);
        tv_title.setText(getString(R.string.string_ara_you_sure_discarded_edit));
        layout_dialog.findViewById(R.id.et_verification_info).setVisibility(View.VISIBLE);

        TextView btn_submit = (TextView) layout_dialog.findViewById(R.id.tv_submit);
        btn_submit.setText(R.string.string_determine);
        final AlertDialog dialog = DialogUtil.dialogCustom(this, "", layout_dialog, "", "", "", null);

        // Confirm drops the edits by finishing without saving; cancel only closes the dialog and
        // keeps the activity open.
        btn_submit.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());

        dialog.setView(layout_dialog, 0, 0, 0, 0);
        dialog.show();
    }

    @Click(R.id.btn_right)
    void save() {

        // Checked before reading the fields, so when offline the progress dialog never shows and
        // nothing is uploaded.
        if (!Tools.isNetworkConnected(getApplicationContext())) {
            Tools.Toast(getString(R.string.string_can_not_go_on));
            return;
        }

        nameString = mTvName.getText().toString().trim();
        birthdayString = mTvBirthday.getText().toString().trim();
        heightString = mTvHeight.getText().toString().trim();
        weightString = mTvWeight.getText().toString().trim();

        // Display text carries unit suffixes added in onGetInfoSuccess; for example "170" plus
        // string_cm is cut back to "170" before upload.
        heightString = heightString.replace(getString(R.string.string_cm), "").trim();
        weightString = weightString.replace(getString(R.string.string_kg), "").trim();

        // The name needs at least two characters, and the other three fields must be non-empty
        // after unit removal; a one-character name shows the can-not-be-null toast.
        if (!TextUtils.isEmpty(nameString) && nameString.length() >= 2 && !TextUtils.isEmpty(birthdayString)
                && !TextUtils.isEmpty(heightString) && !TextUtils.isEmpty(weightString)) {
            mProgressDialog.show();

            // Empty string when no token is stored; the presenter receives it as is.
            String userToken = AppContext.getSharedPreferences().getString("token", "");

            // 设置基本信息
            mUploadPresenter.setUserInfo(userToken, nameString, birthdayString, mSexIndex + "", heightString, weightString);
            // 开始上传
            mUploadPresenter.uploadInfo();

        } else {
            Tools.Toast(getString(R.string.string_can_not_null));
            // Closes the progress dialog if an earlier save left it showing.
            dismissDialog();
        }
    }

    @Override
    public void onDateSelected(String[] selectedDate) {
        isChanged = true;
        // Parts are joined with hyphens, for example {"1990","05","12"} becomes "1990-05-12"; save
        // later sends this text unchanged.
        String formatDate = TextUtils.join("-", selectedDate);
        mTvBirthday.setText(formatDate);
    }

    @Override
    public void onWeightPickerWidgetConfirm(WeightPickerWidget weightPicker, String result) {
        isChanged = true;
        // The result is shown as given; save strips the string_kg suffix if the text contains it.
        mTvWeight.setText(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK marks the form changed, whichever request it answers.
        if (resultCode == Activity.RESULT_OK) {

            isChanged = true;
            // 初始化
            CropParams cropParams = getCropParams();
            if (cropParams == null) {
                mCropHandler.onCropFailed("CropHandler's params MUST NOT be null!");
                return;
            }

            switch (requestCode) {
                case REQUEST_CROP:
                    // A crop result that left no file at the params uri falls back to starting a
                    // crop on that uri, the same step used after a camera shot.
                    if (!handlerCropResult(data, mCropHandler)) {
                        handlerCameraResult(mCropHandler);
                    }
                    break;
                case REQUEST_CAMERA:
                    // The camera wrote its photo to mCropParams.uri, so the next step is a crop
                    // request reading that uri.
                    handlerCameraResult(mCropHandler);
                    break;
            }
        } else if (requestCode == CHANGE_NAME_REQUEST_CODE && data != null) {
            // Any result code other than RESULT_OK reaches this branch; for the name request, data
            // must carry a non-null "NAME" extra for the view to change.
            String name = data.getStringExtra("NAME");
            if (name != null) {
                isChanged = true;
                mTvName.setText(name);
            }
        }

        // The base class still sees every result, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDateSelected(String selectedDate, int type) {
        isChanged = true;
        // Type 0 comes from the height popup and type 1 from the sex popup; any other value only
        // sets isChanged.
        if (type == 0x0) {
            mTvHeight.setText(selectedDate);
        } else if (type == 0x1) {
            mTvSex.setText(selectedDate);
            // Any text other than an exact match of string_man maps to index 1.
            mSexIndex = selectedDate.equals(getString(R.string.string_man)) ? 0x0 : 0x1;
        }
    }

    /**
     * 从相机返回后
     */
    private void handlerCameraResult(CropHandler handler) {
        // Builds a crop intent whose input and output are both the params uri, so the cropped
        // image overwrites the captured file.
        Intent intent = buildCropFromUriIntent(handler.getCropParams());
        Activity context = handler.getContext();
        if (context != null) {
            context.startActivityForResult(intent, REQUEST_CROP);
        } else {
            handler.onCropFailed("CropHandler's context MUST NOT be null!");
        }
    }

    /**
     * 处理返回的图片
     */
    private boolean handlerCropResult(Intent data, CropHandler handler) {
        boolean success = true;
        // A non-empty file at the params uri means the crop already wrote its output, so the photo
        // goes to onPhotoCropped and true is returned.
        if (isPhotoReallyCropped(handler.getCropParams().uri)) {
            handler.onPhotoCropped(handler.getCropParams().uri);
        } else {
            Activity context = handler.getContext();
            if (context != null) {
                try {
                    // Otherwise the picked content uri is resolved to a path and copied into the
                    // params uri file, so a following crop can read it.
                    String path = CropFileUtils.getSmartFilePath(context, data.getData());
                    boolean result = CropFileUtils.copyFile(path, handler.getCropParams().uri.getPath());
                    // On copy failure or exception the method returns true, which keeps
                    // onActivityResult from launching a crop.
                    if (!result) {
                        handler.onCropFailed("Unknown error occurred!");
                        return success;
                    }
                } catch (Exception e) {
                    handler.onCropFailed("Exception:" + e.getMessage());
                    return success;
                }
            } else {
                handler.onCropFailed("CropHandler's context MUST NOT be null!");
            }
            // False tells onActivityResult to start a crop on the copied file.
            success = false;
        }
        return success;
    }

    @Override
    public void onGetInfoSuccess() {
        // Posted to the UI thread because it sets views and builds popups.
        runOnUiThread(() -> {
            if (AppContext.getSharedPreferences().getString("token", "") != null) {
                mTvName.setText(AppContext.getSharedPreferences().getString("name", ""));
                mTvBirthday.setText(AppContext.getSharedPreferences().getString("birthday", ""));
                mSexIndex = AppContext.getSharedPreferences().getInt("sex", 0);
                mTvSex.setText(mSexIndex == 0 ? getString(R.string
                        .string_man) : getString(R.string.string_woman));
                // With getInt's default of 0, "0" plus the cm unit shows when no height is stored;
                // weight uses getFloat, so a stored 65 shows as "65.0" plus kg.
                mTvHeight.setText(AppContext.getSharedPreferences().getInt("height", 0) + getString(R
                        .string.string_cm));
                mTvWeight.setText(AppContext.getSharedPreferences().getFloat("weight", 0) + getString(R.string.string_kg));
                // 界面加载完成后再创建
                if (mSexPopup == null) {
                    // Each popup is built once from the current text, so later calls keep the
                    // existing popup and its initial value.
                    String sex = mTvSex.getText().toString();
                    mSexPopup = new PopupHeightOrSexSelect(HealthInfoBaseActivity.this, getResources()
                            .getString(R.string.string_sex), sex);
                    mSexPopup.setOnHeightOrSexPopupListener(this);
                }
                if (mHeightPopup == null) {
                    String height = mTvHeight.getText().toString();
                    mHeightPopup = new PopupHeightOrSexSelect(HealthInfoBaseActivity.this, getResources()
                            .getString(R.string.string_height), height);
                    mHeightPopup.setOnHeightOrSexPopupListener(this);
                }
                if (mBirthdayPopup == null) {
                    String currentBirthdayDate = mTvBirthday.getText().toString();
                    mBirthdayPopup = new PopupBirthdaySelect(this, currentBirthdayDate);
                    mBirthdayPopup.setOnBirthdayPopupListener(this);
                }
                if (mWeightPopup == null) {
                    String currentWeight = mTvWeight.getText().toString();
                    // ASC and the two nulls go to the widget as is; the listener receives the
                    // confirmed text.
                    mWeightPopup = new WeightPickerWidget(HealthInfoBaseActivity.this, currentWeight, null, null, WeightPickerOrder.ASC);
                    mWeightPopup.setWeightPickerWidgetListener(this);
                }
                if (mHeadPopup == null) {
                    mHeadPopup = new SelectPicPopupWindow(HealthInfoBaseActivity.this);
                }
                handlerUserHeadImage();
            }
        });
    }

    @Override
    public void onGetInfoFailure(int code) {
        Tools.handlerErrorCode(code);
    }

    @Override
    public void onUploadInfoSuccess() {
        runOnUiThread(() -> {
            // After a save, the head image reloads from the stored url, result code 102 goes back
            // to the caller, and the activity closes.
            Tools.Toast("保存成功");
            handlerUserHeadImage();
            dismissDialog();
            setResult(102);
            finish();
        });
    }

    @Override
    public void onUploadInfoFailure(int code) {
        runOnUiThread(() -> {
            // 隐藏加载
            dismissDialog();
            Tools.handlerErrorCode(code);
        });
    }

    private void dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden, so the validation
        // and failure paths can both call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 头像处理
     */
    private void handlerUserHeadImage() {
        // 头像地址
        String url = AppContext.getSharedPreferences().getString("head_addr_url", "");
        // An empty url falls back to the bundled default head; otherwise the stored value passes
        // through Tools.handlerImageUrl before Picasso loads it into the head view.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(Tools.handlerImageUrl(url)).into(mIvHead);
        } else {
            mIvHead.setImageResource(R.drawable.icon_head_big);
        }
    }

    /**
     * 修改头像弹窗
     */
    class SelectPicPopupWindow extends PopupWindow implements View.OnClickListener {

        private TextView btn_take_photo, btn_pick_photo, btn_cancel;
        private View mMenuView;

        /**
         * Fills the screen so the translucent background dims the page; being focusable lets the
         * popup take focus over the activity.
         */
        public SelectPicPopupWindow(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.image_custom_dialog, null);
            btn_take_photo = (TextView) mMenuView.findViewById(R.id.camera);
            btn_pick_photo = (TextView) mMenuView.findViewById(R.id.album);
            btn_cancel = (TextView) mMenuView.findViewById(R.id.id_cancle);
            // 取消按钮
            btn_cancel.setOnClickListener(v -> {
                // 销毁弹出框
                dismiss();
            });
            // 设置按钮监听
            btn_pick_photo.setOnClickListener(this);
            btn_take_photo.setOnClickListener(this);
            // 设置PopupWindow的View
            setContentView(mMenuView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置SelectPicPopupWindow弹出窗体的高
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置SelectPicPopupWindow弹出窗体可点击
            setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.album:
                    // The gallery path deletes any earlier cropped file first, so the
                    // isPhotoReallyCropped check in handlerCropResult sees only new output.
                    CropHelper.clearCachedCropFile(mCropParams.uri);
                    Intent intentFromGallery = CropHelper.buildCropFromGalleryIntent(mCropParams);
                    startActivityForResult(intentFromGallery, REQUEST_CROP);
                    dismiss();
                    break;
                case R.id.camera:
                    // The camera path writes the capture to the params uri and returns under
                    // REQUEST_CAMERA, which then starts the crop.
                    Intent intentFromCapture = CropHelper.buildCaptureIntent(mCropParams.uri);
                    startActivityForResult(intentFromCapture, REQUEST_CAMERA);
                    dismiss();
                    break;
                default:
                    break;
            }

        }

    }

    public Intent buildCropFromUriIntent(CropParams params) {
        // Uses the camera app's crop action, with the params carried as extras.
        return buildCropIntent("com.android.camera.action.CROP", params);
    }

    /**
     * 构建裁剪Intent
     *
     * @param action 动作
     * @return Intent
     */
    public Intent buildCropIntent(String action, CropParams params) {
        // Data and MediaStore.EXTRA_OUTPUT are both params.uri, so the crop reads and writes one
        // file; the other extras copy the CropParams fields one to one.
        return new Intent(action, null)
                .setDataAndType(params.uri, params.type)
                .putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        try {
            // Decodes from mCropParams.uri, the same uri handlerCropResult passes in; the bitmap
            // is kept on the presenter for the next upload, and any exception is only printed.
            mHeadBitmap = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
            mIvHead.setImageBitmap(mHeadBitmap);
            mUploadPresenter.storeHeadImage(mHeadBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPhotoReallyCropped(Uri uri) {
        // File.length gives 0 for a missing file, so a missing file and an empty one both count as
        // not cropped.
        File file = new File(uri.getPath());
        return file.length() > 0;
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    public void onCropFailed(String message) {
        // Crop failure messages from handlerCameraResult and handlerCropResult are shown as a
        // toast.
        Tools.Toast(message);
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
    protected void onDestroy() {
        // Undoes the push from onCreate, then deletes the cached crop file at the params uri.
        ActivityManager.getInstance().popActivity(this);
        if (mCropHandler.getCropParams() != null) {
            CropHelper.clearCachedCropFile(mCropHandler.getCropParams().uri);
        }
        super.onDestroy();
    }
}
