/*
 * Parses a response into a DetailBpResult with Gson, after logging the raw body text under the
 * "cim" tag.
 */
package com.telvovan.data.remote.callback;

import android.util.Log;

import com.telvovan.data.model.DetailBpResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class BpDetailResultJsonCallback extends Callback<DetailBpResult>
{

    @Override
    public DetailBpResult parseNetworkResponse(Response response) throws IOException
    {
        // Read once into a string so the same text can be both logged and parsed, because a
        // response body can be consumed only once.
        String string = response.body().string();

        Log.e("cim", "result:" + string);

        Gson gson = new Gson();

        DetailBpResult bean = gson.fromJson(string, DetailBpResult.class);

        return bean;
    }
}
