/*
 * Fetches the signed-in user's profile with the token stored in shared preferences and caches the
 * returned fields back into the same preferences. The post goes through OkHttpUtils with a
 * UserInfoJsonCallBack that parses the reply into a UserInfoResult. onResponse hands that result
 * to handlerResult, which saves the user first and only then notifies the listener. Transport
 * errors report -1, and non-success codes pass through unchanged.
 */
package com.telvovan.presenter.user;

import android.app.Activity;
import android.content.SharedPreferences;

import com.telvovan.AppContext;
import com.telvovan.data.model.Contants;
import com.telvovan.data.model.UserInfo;
import com.telvovan.data.model.UserInfoResult;
import com.telvovan.data.remote.callback.UserInfoJsonCallBack;
import com.telvovan.support.utils.CalculationUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 同步用户信息
 */
@EBean
public class UserInfoSyncPresenter {

    @RootContext
    Activity mActivity;

    private IUserInfoResultListener mListener;

    public void setUserInfoResultListener(IUserInfoResultListener lis) {
        mListener = lis;
    }

    public void getUserInfo() {
        SharedPreferences sp = AppContext.getSharedPreferences();
        // A missing token is sent as an empty string rather than skipping the request.
        String token = sp.getString("token", "");
        HashMap<String, String> _maps = new HashMap<>();
        _maps.put("token", token);
        _maps.put("platform", "mobile");
        OkHttpUtils.post().url(Contants.USER_INFO_ADDRESS)
                .params(_maps)
                .build().execute(new UserInfoJsonCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                if (mListener != null)
                    mListener.onGetInfoFailure(-1);
            }

            @Override
            public void onResponse(UserInfoResult response) {
                handlerResult(response);
            }
        });
    }

    private void handlerResult(UserInfoResult info) {
        // A code of 1 means success here. If the data carries no user, nothing is saved and no
        // listener method is called.
        if (info.getCode() == 1) {
            UserInfoResult.Result result = info.getData();
            UserInfo user = result.getUserInfo();
            if (user != null) {
                saveUserInfo(user);
                if (mListener != null)
                    mListener.onGetInfoSuccess();
            }
        } else {
            if (mListener != null)
                mListener.onGetInfoFailure(info.getCode());
        }
    }

    private void saveUserInfo(UserInfo user) {
        SharedPreferences.Editor editor = AppContext.getSharedPreferences().edit();
        String name = user.getName();
        int sex = user.getSex();

        // datebirth is converted by CalculationUtils into the date string that is both stored and
        // used to compute age, so the two keys stay consistent.
        String birthday = CalculationUtils.getStringDateBySecond(user.getDatebirth(), CalculationUtils.MINUS_YEAR_MONTH_DAY);
        int height = user.getStature();
        float weight = user.getWeight();
        String head_url = user.getFace();

        int age = CalculationUtils.getAge(birthday);

        editor.putInt("age", age);
        editor.putString("name", name);
        editor.putString("birthday", birthday);
        editor.putInt("sex", sex);
        editor.putInt("height", height);
        editor.putFloat("weight", weight);
        editor.putString("head_addr_url", head_url);
        // commit writes synchronously, so the values are in place before onGetInfoSuccess fires.
        editor.commit();
    }
}
