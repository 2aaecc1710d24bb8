/*
 * Builds Retrofit service proxies against CommonUtilities.API_BASE_URL with a Gson converter and a
 * 60-second connect, read and write timeout.
 */
package com.app.gogolfgps.services;

import com.app.gogolfgps.util.CommonUtilities;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    private static Retrofit.Builder builder;
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60,TimeUnit.SECONDS);

    public static <S> S createService(Class<S> serviceClass) {
        // Each call replaces the static builder and builds a new OkHttpClient, so only the timeout
        // settings are shared between services.
        builder = new Retrofit.Builder()
                .baseUrl(CommonUtilities.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
        OkHttpClient client = httpClient.build();
        Retrofit retrofit = builder.client(client).build();
        return retrofit.create(serviceClass);
    }
}
