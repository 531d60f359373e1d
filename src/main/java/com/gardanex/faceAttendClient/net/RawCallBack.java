package com.gardanex.faceAttendClient.net;

import java.io.IOException;

import okhttp3.Call;

/**
 * Receives one request's failure or a ProxyResponse whose body text has already been read, on the
 * main thread through ProxyCallBack.
 */
public interface RawCallBack {

    public abstract void onFailure(Call call, IOException e);

    public abstract void onResponse(Call call, ProxyResponse response) throws IOException;
}
