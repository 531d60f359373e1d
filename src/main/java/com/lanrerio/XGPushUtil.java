/*
 * Sets up the XG push SDK and binds or unbinds this device with the app's server. configXGPush
 * turns on debug mode, sets the access credentials and registers with the push service, logging
 * the asynchronous result. registerXGPush sends whatever device token XGPushConfig holds at call
 * time, together with the stored login token, to the registration URL. It therefore only sends a
 * usable token after registration has succeeded. unregisterXGPush posts only the login token to
 * the unbind URL. Both server calls count a reply as successful only when its JSON has code 0 and
 * success true, and they only log the outcome.
 */
package com.lanrerio;

import android.content.Context;

import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class XGPushUtil {
    /**
     * 配置信鸽推送
     * @param context 上下文
     */
    public static void configXGPush(Context context){
        //信鸽调试模式
        XGPushConfig.enableDebug(context,true);
        //获取注册托管的token
        XGPushConfig.getToken(context);
        //设置开发者自己的应用获取注册托管的accessId
        XGPushConfig.setAccessId(context,0L);
        //设置开发者自己的应用获取注册托管的accessKey
        XGPushConfig.setAccessKey(context,"YOUR_ACCESS_KEY");

        HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ACCOUNT");
        // Registration is asynchronous. On success the callback's data is logged as the device
        // token. This method does not call registerXGPush itself, so binding with the app's server
        // is a separate step.
        XGPushManager.registerPush(context,new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtil.e("XGPush","注册成功，设备token为："+data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtil.e("XGPush", "注册失败，错误码：" + errCode + "，错误信息：" + msg);
            }
        });
    }
    /**
     * 注册信鸽推送
     * @param context 上下文
     */
    public static void registerXGPush(Context context){
        // The token is sent as-is under "xinge", even if it is null or empty.
        String token = XGPushConfig.getToken(context);
        LogUtil.e("XGPush","token = "+token);
        Map<String,String> params = new HashMap<>();
        params.put("xinge",token);
        params.put("deviceType","ANDROID");
        params.put("token",HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));

        OkHttpUtil.post(HWFaceCommonUtil.getregisterXGUrl(),params,new Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.getMessage());
                //连接关闭引起的异常不提示
                if(!e.toString().contains("closed")){
                    LogUtil.e("XGPush","注册信鸽推送网络异常");
                }


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // In OkHttp, string() reads the whole body and closes it, so the body can be read
                // only once.
                String rsp = response.body().string();
                LogUtil.e("Http响应 = "+rsp);
                // Defaults of -1 and false make a parse failure or missing field count as failure.
                // For example, {"code":0} makes getBoolean throw, so success stays false. If only
                // "message" is missing, code and success are already set, so a
                // {"code":0,"success":true} reply still logs success.
                int code = -1;
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(rsp);
                    code = json.getInt("code");
                    success = json.getBoolean("success");
                    json.getString("message");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code == 0 && success) {
                    LogUtil.e("XGPush","信鸽推送注册成功");
                } else {
                    LogUtil.e("XGPush","信鸽推送注册失败");
                }

            }
        });
    }

    /**
     * 解绑信鸽推送
     * @param context 上下文
     */
    public static void unregisterXGPush(Context context){
        XGPushConfig.getToken(context);
        Map<String,String> params = new HashMap<>();
        // Unbinding sends only the login token, not the device token, so the server has to
        // identify the binding from the login token alone.
        params.put("token",HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));

        OkHttpUtil.post(HWFaceCommonUtil.getunRegisterXGUrl(),params,new Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.getMessage());
                //连接关闭引起的异常不提示
                if(!e.toString().contains("closed")){
                    LogUtil.e("XGPush","解绑信鸽推送网络异常");
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rsp = response.body().string();
                // The response is logged at debug level here but at error level in registerXGPush.
                LogUtil.d("Http响应 = "+rsp);
                int code = -1;
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(rsp);
                    code = json.getInt("code");
                    success = json.getBoolean("success");
                    json.getString("message");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success uses the same rule as registration: code must be exactly 0 and success
                // true, otherwise the unbind-failure message is logged.
                if (code == 0 && success) {
                    LogUtil.e("XGPush","信鸽推送解绑成功");
                } else {
                    LogUtil.e("XGPush","信鸽推送解绑失败");
                }

            }
        });
    }
}
