/*
 * Parses a response into VerifyCodeOrPhone by reading the whole body as text and mapping it with
 * Gson. Fields absent from the JSON keep their default values.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.VerifyCodeOrPhone;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class VerifyCodeJsonCallBack extends Callback<VerifyCodeOrPhone>
{
    @Override
    public VerifyCodeOrPhone parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();

        Gson gson = new Gson();

        VerifyCodeOrPhone deviceInfo = gson.fromJson(string, VerifyCodeOrPhone.class);

        return deviceInfo;
    }
}
