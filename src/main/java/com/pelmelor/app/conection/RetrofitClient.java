package com.pelmelor.app.conection;

import android.os.Handler;
import android.os.Looper;

import com.pelmelor.app.Pelmelor;
import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Constants;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance for the app's API. It is built on first use from the base_url
 * string resource, parses bodies with Gson, returns RxJava 2 Observables, and delivers enqueued
 * Call callbacks on the main thread.
 */
public class RetrofitClient {

    private static Retrofit retrofit = null;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(Constants.DEFAULT_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(Constants.DEFAULT_SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(Constants.DEFAULT_SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(Pelmelor.getInstance().getString(R.string.base_url))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // Callbacks of enqueue() update views, so they are posted to the main thread.
                    // Retrofit does this by itself only when it detects Android, which it does not
                    // under Robolectric.
                    .callbackExecutor(new MainThreadExecutor())
                    .build();
        }
        return retrofit;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
