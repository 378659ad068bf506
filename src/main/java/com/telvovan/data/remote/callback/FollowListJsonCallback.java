/*
 * Parses a response into a FollowListResult by reading the body as a string and mapping it with a
 * fresh Gson instance; subclasses receive the parsed object in their own handlers.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.FollowListResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class FollowListJsonCallback extends Callback<FollowListResult>
{
    @Override
    public FollowListResult parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();//获取JSON字符串Key-Value格式


        Gson gson = new Gson();

        FollowListResult bean = gson.fromJson(string, FollowListResult.class);

        return bean;
    }
}
