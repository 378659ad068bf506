/*
 * Parses a password-reset response into ResetPasswordResult by reading the body as a key-value
 * JSON string and mapping it with Gson. Subclasses handle the parsed object and any error.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.ResetPasswordResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class ResetPasswordJsonCallback extends Callback<ResetPasswordResult>
{
    @Override
    public ResetPasswordResult parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();//获取JSON字符串Key-Value格式


        Gson gson = new Gson();

        ResetPasswordResult bean = gson.fromJson(string, ResetPasswordResult.class);

        return bean;
    }
}
