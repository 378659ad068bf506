/*
 * Parses a response into a FollowRequstResult by reading the whole body as text, which consumes
 * it, and mapping it with a new Gson.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.FollowRequstResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class FollowRequstJsonCallback extends Callback<FollowRequstResult>
{
    @Override
    public FollowRequstResult parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();//获取JSON字符串Key-Value格式


        Gson gson = new Gson();

        FollowRequstResult bean = gson.fromJson(string, FollowRequstResult.class);

        return bean;
    }
}
