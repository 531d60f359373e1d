/*
 * Base activity that fixes the startup order and sends every HTTP call through one OkHttp path.
 * onCreate registers the activity with ActivityManagerUtil and reads the screen size, then runs
 * setContentView, initView, initListeners and initData in that order. Each request helper ends in
 * send, which tags the call with the current mFlag and enqueues it; deliver then stores the
 * outcome in the mNet fields on the main thread and calls netSucc or netFail.
 * handleAccountException logs out on certain codes and restarts at the login screen.
 */
package com.gardanex.faceAttendClient.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.gardanex.faceAttendClient.activity.HWfaceLoginActivity;
import com.gardanex.faceAttendClient.utils.ActivityManagerUtil;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.NetManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 页面基类：初始化流程、网络请求（结果在主线程交给 netSucc/netFail）、账号异常处理
public abstract class BaseActivity extends Activity {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set by subclasses before a request; send copies it at call time, and the copy comes back as
     * mNetFlag.
     */
    protected String mFlag;
    // 应答所属请求发出时的 mFlag（mFlag 可能已被之后的请求改写）
    protected String mNetFlag;
    /**
     * mNetResult, mNetJsonResult and mVolleyError are rewritten by every delivery, so they hold
     * this request's outcome only inside the netSucc or netFail call that follows.
     */
    protected String mNetResult;
    protected JSONObject mNetJsonResult;
    protected Map<String, String> mParams = new HashMap<>();
    protected boolean isGotoLogin;
    /**
     * On failure holds the cause: a malformed URL, an IOException from the network or the body
     * read, an HTTP status error, or a JSON parse error.
     */
    protected Exception mVolleyError;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Holds only the name=value part of the Set-Cookie header that jsonPostIncludeCookie receives;
     * it is written in the response callback before deliver posts the result.
     */
    protected String cloudLoginCookie;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.addActivity(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The layout comes first so initView can find views, and listeners are attached before
        // initData runs.
        setContentView();
        initView();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtil.removeActivity(this);
    }

    public abstract void setContentView();

    public abstract void initView();

    public abstract void initListeners();

    public abstract void initData();

    protected abstract void netSucc();

    protected abstract void netFail();

    // POST 表单，params 为调用方拼好的 k=v&k=v
    protected void jsonPostSingleStruts(String url, String params) {
        // params is sent exactly as given, so the caller must already have URL-encoded the values.
        send(url, RequestBody.create(FORM, params), null, false, false);
    }

    // POST JSON
    protected void jsonPostConstucts(String url, String json) {
        send(url, RequestBody.create(JSON, json), null, false, false);
    }

    // GET（参数已在 url 中），应答同时解析到 mNetJsonResult
    protected void netQueryJsonGet(String url, Map<String, String> params) {
        // The only helper with parseJson true; every other helper leaves mNetJsonResult null.
        send(url, null, null, true, false);
    }

    // POST 表单（由 params 生成）
    protected void jsonObjectRequestPost(String url, Map<String, String> params) {
        send(url, formBody(params), null, false, false);
    }

    // POST 表单（由 params 生成）
    protected void netQueryString(String url, Map<String, String> params) {
        send(url, formBody(params), null, false, false);
    }

    // POST JSON，cookie 不为空时带上；应答的 Set-Cookie 存入 cloudLoginCookie
    protected void jsonPostIncludeCookie(String url, String json, String cookie) {
        send(url, RequestBody.create(JSON, json), cookie, false, true);
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private void send(String url, RequestBody body, String cookie, final boolean parseJson, final boolean saveCookie) {
        // Captured before the call is queued, so a later change to mFlag cannot relabel this
        // response.
        final String flag = mFlag;
        Request.Builder builder = new Request.Builder();
        try {
            // builder.url throws IllegalArgumentException for a malformed URL; the error still
            // goes through deliver, so netFail runs later on the main thread, not inside this
            // call.
            builder.url(url);
        } catch (IllegalArgumentException e) {
            deliver(flag, null, null, e);
            return;
        }
        if (body != null) {
            builder.post(body);
        }
        if (cookie != null) {
            builder.header("Cookie", cookie);
        }
        NetManager.getInstance().buildHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(flag, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    deliver(flag, null, null, e);
                    return;
                }
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes a failure, e.g. a 404 reaches netFail as an
                    // IOException with the message HTTP 404.
                    deliver(flag, null, null, new IOException("HTTP " + response.code()));
                    return;
                }
                String setCookie = response.header("Set-Cookie");
                if (saveCookie && setCookie != null) {
                    // Keeps the part before the first semicolon, e.g. SID=abc; Path=/ becomes
                    // SID=abc.
                    cloudLoginCookie = setCookie.split(";")[0];
                }
                JSONObject json = null;
                // With parseJson set, a 2xx body that is not a JSON object is reported through
                // netFail.
                if (parseJson) {
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        deliver(flag, null, null, e);
                        return;
                    }
                }
                deliver(flag, result, json, null);
            }
        });
    }

    private void deliver(final String flag, final String result, final JSONObject json, final Exception error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mNetFlag = flag;
                mNetResult = result;
                mNetJsonResult = json;
                mVolleyError = error;
                if (error == null) {
                    netSucc();
                } else {
                    netFail();
                }
            }
        });
    }

    // 账号异常（-6、-2、3 token 过期）时结束会话并回到登录页
    protected void judgeExceptionType(Context context, int code) {
        handleAccountException(context, code);
    }

    // 处理了账号异常返回 true
    static boolean handleAccountException(Context context, int code) {
        if (code != -6 && code != -2 && code != 3) {
            return false;
        }
        // These four settings are read before clearAllMsg and written back after it, so the server
        // URLs and the module and network settings survive the logout; reading them after the
        // clear would lose them.
        String module = HWFaceCommonUtil.shareGet("hwface_module");
        String netSet = HWFaceCommonUtil.shareGet("set_net");
        String url = HWFaceCommonUtil.shareGet("ATTEND_URL");
        String url1 = HWFaceCommonUtil.shareGet("CLOUD_RECOG_URL");
        HWFaceCommonUtil.clearAllMsg();
        HWFaceCommonUtil.sharePut("ATTEND_URL", url);
        HWFaceCommonUtil.sharePut("CLOUD_RECOG_URL", url1);
        HWFaceCommonUtil.sharePut("hwface_module", module);
        HWFaceCommonUtil.sharePut("set_net", netSet);

        HWFaceCommonUtil.displayStr(code == 3 ? "登录已过期，请重新登录" : "账号异常，请重新登录");
        // Every registered activity is finished before the login screen starts, so back cannot
        // return to the old session.
        ActivityManagerUtil.finishAll();
        Intent intent = new Intent(context, HWfaceLoginActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
