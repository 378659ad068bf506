/*
 * Parses a login response into LoginResult by mapping the body text with Gson. An IOException
 * while reading the body propagates to the caller of parseNetworkResponse.
 */
package com.telvovan.data.remote.callback;

import com.telvovan.data.model.LoginResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class LoginJsonCallBack extends Callback<LoginResult> {

    @Override
    public LoginResult parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();

        Gson gson = new Gson();

        LoginResult loginBean = gson.fromJson(string, LoginResult.class);

        return loginBean;
    }
}
