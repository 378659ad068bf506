/*
 * Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (com.zhy:okhttputils is not served by
 * Maven Central). Only what this app calls: OkHttpUtils.post().url(..).params(..).build()
 * .execute(callback), a form POST sent with okhttp 2.7.5.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

public class OkHttpUtils {

    private static OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /** Results are handed to the callbacks on the main thread. */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    /**
     * Starts a form POST.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String mUrl;
        private Map<String, String> mParams;

        public PostFormBuilder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * The form fields, sent in the map's order.
         */
        public PostFormBuilder params(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public RequestCall build() {
            FormEncodingBuilder form = new FormEncodingBuilder();
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            return new RequestCall(new Request.Builder().url(mUrl).post(form.build()).build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        /**
         * Sends the request in the background. A 2xx answer goes through
         * callback.parseNetworkResponse and then to onResponse; a failed request, another status or
         * a parse error goes to onError.
         */
        public <T> void execute(final Callback<T> callback) {
            final OkHttpUtils utils = getInstance();
            utils.mOkHttpClient.newCall(mRequest).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    utils.deliverError(callback, request, e);
                }

                @Override
                public void onResponse(Response response) {
                    if (!response.isSuccessful()) {
                        utils.deliverError(callback, response.request(),
                                new IOException("HTTP " + response.code()));
                        return;
                    }
                    try {
                        final T result = callback.parseNetworkResponse(response);
                        utils.mDelivery.post(() -> callback.onResponse(result));
                    } catch (Exception e) {
                        utils.deliverError(callback, response.request(), e);
                    }
                }
            });
        }
    }

    private <T> void deliverError(final Callback<T> callback, final Request request, final Exception e) {
        mDelivery.post(() -> callback.onError(request, e));
    }
}
