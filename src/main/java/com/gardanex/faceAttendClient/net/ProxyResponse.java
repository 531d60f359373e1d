/*
 * Holds an OkHttp Response next to its already-read body text. Only the text has a getter; the
 * response is only stored.
 */
package com.gardanex.faceAttendClient.net;

import okhttp3.Response;

// OkHttp 应答及已读出的应答内容，由 ProxyCallBack 传给 RawCallBack
public class ProxyResponse {
    private Response mResponse;
    private String mContent;

    public void setResponse(Response response) {
        mResponse = response;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
