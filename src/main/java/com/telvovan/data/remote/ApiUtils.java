/*
 * Builds and caches the Retrofit clients for ApiSet. getKintonInstance picks the host from the
 * app's official line on its first call; getTestInstance always targets TEST_HOST. Both parse JSON
 * with Gson and return RxJava Observables, and every non-production client sends traffic through a
 * Stetho network interceptor.
 */
package com.telvovan.data.remote;

import android.util.Log;

import com.telvovan.AppContext;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 该类用来获取域名
 */
public class ApiUtils
{

    /**
     * Created once by getKintonInstance and then reused, so a change to the official line after
     * the first call has no effect.
     */
    private static ApiSet mApiSet = null;

    /**
     * Cached separately from mApiSet, so the test client and the real client can exist side by
     * side.
     */
    private static ApiSet mTestApiSet = null;

    public static ApiSet getKintonInstance()
    {
        if (mApiSet == null)
        {
            String host = ApiSet.KINTON_DEV_HOST;

            String version = AppContext.getInstance().getOfficialLine();

            Log.e("cim", "version:" + version);

            // Every value except "formal" gets the Stetho client. "dev" and any unrecognised value
            // keep the dev host set above; only "qa" switches to the QA host.
            if (!version.equals("formal"))
            {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .addNetworkInterceptor(new StethoInterceptor())
                        ;

                OkHttpClient okHttpClient = builder.build();

                if (version.equals("dev"))
                {
                    host = ApiSet.KINTON_DEV_HOST;
                }
                else if (version.equals("qa"))
                {
                    host = ApiSet.QA_HOST;
                }

                mApiSet = new Retrofit.Builder()
                        .baseUrl(host)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .client(okHttpClient)
                        .build()
                        .create(ApiSet.class);
            }
            else
            {
                // Production uses Retrofit's default OkHttp client, without the Stetho
                // interceptor.
                host = ApiSet.KINTON_HOST;

                mApiSet = new Retrofit.Builder()
                        .baseUrl(host)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build()
                        .create(ApiSet.class);
            }

        }

        return mApiSet;
    }

    public static ApiSet getTestInstance()
    {
        if (mTestApiSet == null)
        {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new StethoInterceptor())
                    ;

            OkHttpClient okHttpClient = builder.build();

            mTestApiSet = new Retrofit.Builder()
                    .baseUrl(ApiSet.TEST_HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(okHttpClient)
                    .build()
                    .create(ApiSet.class);
        }

        return mTestApiSet;
    }
}
