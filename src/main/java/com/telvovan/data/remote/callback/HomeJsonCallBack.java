/*
 * Parses a response into HomeData by reading the whole body as text and mapping it with a new
 * Gson. An empty body yields null instead of an exception.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.HomeData;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class HomeJsonCallBack extends Callback<HomeData>
{

    @Override
    public HomeData parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();

        Gson gson = new Gson();

        HomeData loginBean = gson.fromJson(string, HomeData.class);

        return loginBean;
    }
}
