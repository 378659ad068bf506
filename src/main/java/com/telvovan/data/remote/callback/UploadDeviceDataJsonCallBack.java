/*
 * Parses a device-data upload response into UploadDeviceDataResult by reading the whole body as
 * text and mapping it with a new Gson. Malformed JSON raises Gson's unchecked syntax exception
 * rather than IOException.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.UploadDeviceDataResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class UploadDeviceDataJsonCallBack extends Callback<UploadDeviceDataResult>
{

    @Override
    public UploadDeviceDataResult parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();

        Gson gson = new Gson();

        UploadDeviceDataResult deviceDataResult = gson.fromJson(string, UploadDeviceDataResult.class);

        return deviceDataResult;
    }
}
