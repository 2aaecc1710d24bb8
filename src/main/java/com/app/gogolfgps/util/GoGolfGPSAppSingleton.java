/*
 * Lazily creates a single shared holder for the app's SQLite handler and the Retrofit client bound
 * to the API base URL. The first getInstance call builds both. The context from that call is kept
 * in a static field, the database is opened for writing, and Retrofit is set up with Gson
 * conversion and an OkHttp client that logs basic request lines. Later calls return the same
 * instance and ignore their context.
 */
package com.app.gogolfgps.util;

import android.content.Context;

import com.app.gogolfgps.database.SqliteDatabase;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GoGolfGPSAppSingleton {

    private static GoGolfGPSAppSingleton instance;
    private static Context mCtx;
    private static Retrofit retrofit;

    private SqliteDatabase dbHandler;

    private GoGolfGPSAppSingleton(Context context) {
        mCtx = context;
        // mCtx must be assigned before this call, because getDatabaseHandler builds the handler
        // from it.
        dbHandler = getDatabaseHandler();
        dbHandler.openToWrite();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // Log only request lines and response codes, not bodies that may carry credentials
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(CommonUtilities.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized GoGolfGPSAppSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new GoGolfGPSAppSingleton(context);
        }
        return instance;
    }

    public Retrofit getRetrofitAdapter() {
        return retrofit;
    }

    public SqliteDatabase getDatabaseHandler() {

        if (dbHandler == null) {
            dbHandler = new SqliteDatabase(mCtx);
        }
        return dbHandler;
    }

}
