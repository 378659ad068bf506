/*
 * Turns a response body into a BaseResult. The body is read whole as a string, which consumes it,
 * then mapped by a new Gson instance; subclasses handle the parsed result.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.BaseResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class BaseBeanCallBack extends Callback<BaseResult>
{

    @Override
    public BaseResult parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();

        Gson gson = new Gson();

        BaseResult bean = gson.fromJson(string, BaseResult.class);

        return bean;
    }
}
