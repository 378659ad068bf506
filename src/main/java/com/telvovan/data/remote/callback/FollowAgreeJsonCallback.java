/*
 * Parses a response into a FollowAgreeResult by mapping the body text with Gson. JSON keys without
 * a matching field are ignored, and missing keys leave fields at their defaults.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.FollowAgreeResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class FollowAgreeJsonCallback extends Callback<FollowAgreeResult>
{
    @Override
    public FollowAgreeResult parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();//获取JSON字符串Key-Value格式


        Gson gson = new Gson();

        FollowAgreeResult bean = gson.fromJson(string, FollowAgreeResult.class);

        return bean;
    }
}
