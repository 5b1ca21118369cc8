/*
 * Holds a lazily built, cached Retrofit used to create endpoint interfaces such as
 * MentalHealthWebService. createService and getRetrofit build it on first use and reuse it
 * afterwards; clearRetrofit drops the cache, so the next call builds a fresh client and Retrofit.
 */
package com.zenvaro.webservice;

import com.zenvaro.custom.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    private static Retrofit retrofit_noauth;
    private static OkHttpClient client_noauth;

    private static Retrofit retrofit_auth;
    private static OkHttpClient client_auth;

    public static Retrofit createRetrofit() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each time out after 30 seconds, so a stalled request fails
        // instead of waiting indefinitely.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        RetrofitClientInstance.client_noauth = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.url("https://www.quizapp.example/webservice/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client_noauth)
                .build();
        // Cached here so createService and getRetrofit return this instance until clearRetrofit
        // runs.
        retrofit_noauth = retrofit;
        return retrofit;
    }

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = retrofit_noauth;
        if (retrofit == null) {
            retrofit = RetrofitClientInstance.createRetrofit();
        }
        // Retrofit generates an implementation of the interface whose methods produce Calls.
        return retrofit.create(serviceClass);
    }

    public static void clearRetrofit() {
        RetrofitClientInstance.retrofit_auth = null;
        RetrofitClientInstance.retrofit_noauth = null;
    }

    public static Retrofit getRetrofit() {
        Retrofit retrofit = RetrofitClientInstance.retrofit_noauth;
        if (retrofit == null) {
            retrofit = RetrofitClientInstance.createRetrofit();
        }
        return retrofit;
    }

}
