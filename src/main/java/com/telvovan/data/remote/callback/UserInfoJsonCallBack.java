/*
 * Parses a user-info response into UserInfoResult by reading the body as text and mapping it with
 * a fresh Gson. An empty body produces null instead of an object.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.UserInfoResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class UserInfoJsonCallBack extends Callback<UserInfoResult>
{

    @Override
    public UserInfoResult parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();//获取JSON字符串Key-Value格式


        Gson gson = new Gson();

        UserInfoResult bean = gson.fromJson(string, UserInfoResult.class);

        return bean;
    }
}
