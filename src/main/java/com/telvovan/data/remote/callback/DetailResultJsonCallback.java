/*
 * Parses a response into a DetailResult by reading the whole body as text and mapping it with a
 * new Gson. An empty body gives null, and malformed JSON throws Gson's unchecked syntax exception.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.DetailResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class DetailResultJsonCallback extends Callback<DetailResult>
{

    @Override
    public DetailResult parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();

        Gson gson = new Gson();

        DetailResult bean = gson.fromJson(string, DetailResult.class);

        return bean;
    }
}
