/*
 * Parses a response into UploadDeviceInfo. The body is read in full as a string, which consumes
 * it, and mapped with Gson; subclasses handle the parsed result.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.UploadDeviceInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class UploadDeviceInfoJsonCallback extends Callback<UploadDeviceInfo>
{
    @Override
    public UploadDeviceInfo parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();

        Gson gson = new Gson();

        UploadDeviceInfo deviceInfo = gson.fromJson(string, UploadDeviceInfo.class);

        return deviceInfo;
    }
}
