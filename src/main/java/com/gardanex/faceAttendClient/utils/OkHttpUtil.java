/*
 * Sends asynchronous POST requests through the shared client from NetManager, with the body either
 * a form built from a map or a UTF-8 JSON string, and parses JSON replies with Gson. Each post
 * overload builds a body and hands it to enqueue; the RawCallBack overload first wraps its
 * callback in a ProxyCallBack. fromJson lets a response handler send a bad body down the same
 * onFailure path as a network error.
 */
package com.gardanex.faceAttendClient.utils;

import com.gardanex.faceAttendClient.net.ProxyCallBack;
import com.gardanex.faceAttendClient.net.RawCallBack;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

// 异步 POST 请求
public class OkHttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // 表单提交，回调在后台线程
    public static void post(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each entry becomes one form field, in map iteration order; params must not be null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        enqueue(url, builder.build(), callback);
    }

    // JSON 提交，回调在后台线程
    public static void post(String url, String json, Callback callback) {
        enqueue(url, RequestBody.create(JSON, json), callback);
    }

    // JSON 提交，回调经 ProxyCallBack 在主线程
    public static void post(String url, String json, RawCallBack callBack) {
        ProxyCallBack proxy = new ProxyCallBack();
        proxy.setRawCallBack(callBack);
        enqueue(url, RequestBody.create(JSON, json), proxy);
    }

    // 解析应答；空或非 JSON 的应答按失败交给 callback.onFailure，并返回 null
    public static <T> T fromJson(Gson gson, String json, Class<T> type, Call call, Callback callback) {
        try {
            // Gson returns null for empty input, so this check also sends an empty body to
            // onFailure; malformed JSON raises JsonSyntaxException, a subclass that the catch
            // below handles.
            T bean = gson.fromJson(json, type);
            if (bean == null) {
                throw new JsonParseException("空响应");
            }
            return bean;
        } catch (JsonParseException e) {
            // onFailure runs on the caller's thread, and the null return tells the caller to stop
            // handling this response.
            callback.onFailure(call, new IOException(e));
            return null;
        }
    }

    private static void enqueue(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once; the callback runs later on an OkHttp worker thread.
        NetManager.getInstance().buildHttpClient().newCall(request).enqueue(callback);
    }
}
