package com.gardanex.faceAttendClient.net;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Sends one request's OkHttp result to the main thread and passes it to the RawCallBack set for
 * that request.
 */
public class ProxyCallBack implements okhttp3.Callback {

    /**
     * 请求成功标记
     */
    public static final int REQUEST_FLAG_SUCCESS = 0x1;

    /**
     * 请求失败标记
     */
    public static final int REQUEST_FLAG_FAIL = 0x2;

    private RawCallBack mRawCallBack = null;

    /**
     * A Handler created without a Looper binds to the thread that builds the proxy, so it must be
     * built on the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int requestFlag = msg.what;

            RequestResult result = (RequestResult) msg.obj;

            switch (requestFlag) {
                case REQUEST_FLAG_SUCCESS:
                    // Each request has its own proxy, so its result reaches the callback set for
                    // it, even when another screen has sent a request since.
                    if (mRawCallBack != null) {
                        try {
                            mRawCallBack.onResponse(result.call, result.response);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case REQUEST_FLAG_FAIL:
                    if (mRawCallBack != null) {
                        mRawCallBack.onFailure(result.call, result.exception);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    public static class RequestResult {
        public Call call;
        public IOException exception;
        public ProxyResponse response;
    }

    public ProxyCallBack() {
    }

    public void setRawCallBack(RawCallBack rawCallBack) {
        mRawCallBack = rawCallBack;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        Message msg = Message.obtain();

        RequestResult result = new RequestResult();

        result.call = call;
        result.exception = e;

        msg.what = REQUEST_FLAG_FAIL;
        msg.obj = result;

        mHandler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        Message msg = Message.obtain();

        ProxyResponse proxyResponse = new ProxyResponse();
        proxyResponse.setResponse(response);
        // The body is read in full on the network thread, since a response body can be read only
        // once and the listener gets the text through ProxyResponse; a read that fails is a failure.
        try {
            proxyResponse.setContent(response.body().string());
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }

        RequestResult result = new RequestResult();

        result.call = call;
        result.response = proxyResponse;

        msg.what = REQUEST_FLAG_SUCCESS;
        msg.obj = result;

        mHandler.sendMessage(msg);
    }


}
