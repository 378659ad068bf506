/*
 * Parses a registration response into RegisterResult. The body text is read in full and mapped by
 * Gson; unknown JSON keys are skipped and absent ones stay at field defaults.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.RegisterResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class RegisterJsonCallBack extends Callback<RegisterResult>
{

    @Override
    public RegisterResult parseNetworkResponse(Response response) throws IOException
    {
        String string = response.body().string();


        Gson gson = new Gson();

        RegisterResult loginBean = gson.fromJson(string, RegisterResult.class);

        return loginBean;
    }
}
