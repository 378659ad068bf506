/*
 * Parses a response into a BoundedDevice by reading the body as text and mapping it with Gson, and
 * supplies a default error handler.
 */
package com.telvovan.data.remote.callback;

import android.util.Log;

import com.telvovan.data.model.BoundedDevice;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class BoundedDeviceJsonCallback extends Callback<BoundedDevice>
{

    @Override
    public BoundedDevice parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();


        Gson gson = new Gson();

        BoundedDevice bean = gson.fromJson(string, BoundedDevice.class);

        return bean;
    }

    /**
     * Failures are only logged by message under the "cim" tag and go no further.
     */
    @Override
    public void onError(Request request, Exception e)
    {
        Log.e("cim", "e:" + e.getMessage());
    }
}
