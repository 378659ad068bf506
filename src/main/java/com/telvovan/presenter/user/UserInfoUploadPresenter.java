/*
 * Uploads edited profile fields, and uploads a newly picked avatar image before them.
 * storeHeadImage writes the bitmap as a PNG under a hashed file name and then raises
 * isUploadHeadImage. setUserInfo must be called before uploadInfo, which either uploads that file
 * to OSS storage or posts the fields. After an image upload succeeds, its URL is saved under
 * head_addr_url, the flag is cleared and uploadInfo runs again, so the post carries the new face
 * URL. A code of 1 copies the fields into preferences; failures reach the listener as the server
 * code or -1.
 */
package com.telvovan.presenter.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.telvovan.AppContext;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.UserInfoResult;
import com.telvovan.data.remote.ApiUtils;
import com.telvovan.support.utils.CalculationUtils;
import com.telvovan.support.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传用户信息
 */
@EBean
public class UserInfoUploadPresenter {

    @RootContext
    Activity mActivity;

    private IUserInfoResultListener mListener;

    /**
     * Set by setUserInfo and kept as strings. On success, sex and height are parsed as int and
     * weight as float.
     */
    private String mName;
    private String mBirthday;
    private String mSex;
    private String mHeight;
    private String mWeight;
    private String mToken;

    /**
     * Volatile because storeHeadImage and uploadHead write these on io threads while uploadInfo
     * may read them from another thread.
     */
    private volatile boolean isUploadHeadImage;
    /**
     * Hashed timestamp naming the stored avatar file. The same value is reused as the object name
     * under the face folder when uploading.
     */
    private volatile String mFileStoreTime = "";

    public void setUserInfoResultListener(IUserInfoResultListener lis) {
        mListener = lis;
    }

    public void setUserInfo(String token, String name, String birthday, String sex, String height, String weight) {
        mToken = token;
        mName = name;
        mSex = sex;
        mBirthday = birthday;
        mHeight = height;
        mWeight = weight;
    }

    public void uploadInfo() {

        // If storeHeadImage has not finished writing the file, the flag is still false and only
        // the fields are posted.
        if (isUploadHeadImage)
            uploadHead();
        else {
            // Dashes are stripped, e.g. 1990-05-12 becomes 19900512. An empty or null birthday is
            // sent as an empty string.
            String s = "";
            if (!TextUtils.isEmpty(mBirthday))
                s = mBirthday.replace("-", "");

            Map<String, String> map = new HashMap<>();
            map.put("datebirth", s);
            // Reads the avatar URL from preferences, which uploadHead has just updated when a new
            // image was sent.
            map.put("face", AppContext.getSharedPreferences().getString("head_addr_url", ""));
            map.put("nickname", mName);
            map.put("platform", "mobile");
            map.put("sex", mSex);
            map.put("stature", mHeight);
            map.put("token", mToken);
            map.put("weight", mWeight);

            ApiUtils.getKintonInstance()
                    .uploadUserInfo(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> {
                                handlerUploadInfoResult(response);

                            },
                            error -> {
                                if (mListener != null)
                                    mListener.onUploadInfoFailure(-1);
                            }
                    );
        }
    }

    /**
     * Runs on the main thread. parseInt and parseFloat throw if sex, height or weight are not
     * numeric strings, so setUserInfo needs values such as 1, 175 and 65.5.
     */
    private void handlerUploadInfoResult(UserInfoResult response) {
        if (response.getCode() == 1) {
            SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
            editor.putString("name", mName);
            editor.putString("birthday", mBirthday);
            // Age is derived from the birthday as entered, with dashes, while the server received
            // the dash-free form.
            int age = CalculationUtils.getAge(mBirthday);
            editor.putInt("age", age);
            editor.putInt("sex", Integer.parseInt(mSex));
            editor.putInt("height", Integer.parseInt(mHeight));
            editor.putFloat("weight", Float.parseFloat(mWeight));
            String url = "";
            String img_address = "";
            url = AppContext.getInstance()
                            .getSharedPreferences()
                            .getString("head_addr_url", "");
            // The stored URL is replaced by the form returned by Tools.forceCanonicalPathAndQuery.
            // An empty URL is written back as an empty string.
            if (!TextUtils.isEmpty(url))
                img_address = Tools.forceCanonicalPathAndQuery(url);
            editor.putString("head_addr_url", img_address);
            editor.commit();

            if (mListener != null)
                mListener.onUploadInfoSuccess();
        } else {
            if (mListener != null)
                mListener.onUploadInfoFailure(response.getCode());
        }
    }

    private void uploadHead() {

        // This is the path storeHeadImage wrote, so it is only valid after a completed store, with
        // mFileStoreTime unchanged since then.
        final String address = Contants.HEAD_FILE_PATH + mFileStoreTime;
        Observable.just(address)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(path -> {
                    final OSSService ossService = OSSServiceProvider.getService();
                    ossService.setApplicationContext(AppContext.getInstance());
                    ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ_WRITE);
                    ossService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
                    ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
                    final OSSBucket sampleBucket = ossService.getOssBucket("example-bucket");
                    sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ_WRITE);
                    sampleBucket.setCdnAccelerateHostId("cdn.example");
                    String file_name = "face" + "/" + mFileStoreTime;//传到OSS上的文件名（要加上文件夹名）
                    final OSSFile bigFile = ossService.getOssFile(sampleBucket, file_name);
                    File file = new File(path);
                    // A missing file reports -1 without calling the server.
                    if (file.exists()) {
                        try {
                            bigFile.setUploadFilePath(path, "image/png");
                            bigFile.ResumableUploadInBackground(new SaveCallback() {
                                @Override
                                public void onSuccess(String objectKey) {
                                    String url = bigFile.getResourceURL(); //获得Url
                                    Log.e("cim", "image url:" + url);
                                    AppContext.getSharedPreferences()
                                            .edit()
                                            .putString("head_addr_url", url)
                                            .commit();
                                    // Clearing the flag before calling uploadInfo makes the second
                                    // pass post the fields instead of uploading the image again.
                                    isUploadHeadImage = false;
                                    uploadInfo();
                                }

                                @Override
                                public void onProgress(String objectKey, int byteCount, int totalSize) {
                                    Log.e("cim", "onProgress:" + byteCount + "-" + totalSize);
                                }

                                @Override
                                public void onFailure(String objectKey, OSSException ossException) {
                                    // An upload failure stops the chain, and the fields are not
                                    // posted.
                                    if (mListener != null)
                                        mListener.onUploadInfoFailure(-1);
                                }
                            });

                        } catch (FileNotFoundException e) {
                            // In this case only a log entry is written, and the listener is not
                            // told.
                            Log.e("cim", "FileNotFoundException ex:" + e.toString());
                        }
                    } else {
                        if (mListener != null)
                            mListener.onUploadInfoFailure(-1);
                    }
                });
    }

    /**
     * Saves the avatar bitmap on an io thread. A later uploadInfo uploads it only after this write
     * completes.
     */
    public void storeHeadImage(Bitmap bt) {

        Observable.just(bt)
                .subscribeOn(Schedulers.io())
                .subscribe(bitmap -> {
                    // Cleared first so that a failed write does not leave the flag pointing at an
                    // old or partial file.
                    isUploadHeadImage = false;
                    // A fresh hash of the current millisecond time gives each stored avatar a new
                    // file name.
                    mFileStoreTime = Tools.md5("" + System.currentTimeMillis());
                    String head_path = Contants.HEAD_FILE_PATH + mFileStoreTime;
                    Log.e("cim", "path:" + Contants.HEAD_FILE_PATH + "-" + head_path);
                    File dir = new File(Contants.HEAD_FILE_PATH);
                    dir.mkdirs();
                    File file = new File(head_path);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    FileOutputStream fileOs = null;
                    try {
                        fileOs = new FileOutputStream(head_path);
                        fileOs.write(Bitmap2Bytes(bitmap));
                        fileOs.close();
                        // Set only after the bytes are written and the stream is closed, so
                        // uploadInfo switches to the image path only once the file is complete.
                        isUploadHeadImage = true;
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e("cim", "store head image ex:" + e.toString());
                    } finally {
                        if (fileOs != null) {
                            try {
                                fileOs.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect. The whole image is
        // encoded into memory before it is written.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
