/*
 * Keeps one lazily built OkHttpClient for the whole process behind a synchronized singleton, so
 * every request sent through it shares one dispatcher, connection pool and set of timeouts.
 */
package com.gardanex.faceAttendClient.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

// 全局共用的 OkHttpClient
public class NetManager {
    private static NetManager mInstance;
    private OkHttpClient mClient;

    public static synchronized NetManager getInstance() {
        if (mInstance == null) {
            mInstance = new NetManager();
        }
        return mInstance;
    }

    /**
     * The client is built on the first call, with a 10 s connect timeout and 20 s read and write
     * timeouts; later calls return that same instance.
     */
    public synchronized OkHttpClient buildHttpClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }
}
