/*
 * Handles callbacks from the XG push SDK. Register, unregister and tag results are ignored. Text
 * messages and shown notifications are only logged. When a notification is clicked, its custom
 * content is parsed as JSON and used to open a screen: "type" picks the screen, "processType"
 * refines the choice for approval results, and "key" is passed to the QR-code screen. Each launch
 * adds FLAG_ACTIVITY_NEW_TASK so that it works from the non-Activity context the receiver is
 * given.
 */
package com.lanrerio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gardanex.faceAttendClient.activity.AbnormalAttendActivity;
import com.gardanex.faceAttendClient.activity.HWApplationLeaveActivity;
import com.gardanex.faceAttendClient.activity.HWOverTimeActivity;
import com.gardanex.faceAttendClient.activity.HWRetroactiveActivity;
import com.gardanex.faceAttendClient.activity.ProcessApprovalListActivity;
import com.gardanex.faceAttendClient.activity.QRCodeActivity;
import com.gardanex.faceAttendClient.activity.VisitorActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class MyXGPushBaseReceiver extends XGPushBaseReceiver {
    public MyXGPushBaseReceiver() {
    }

    /**
     * The register, unregister, set-tag and delete-tag callbacks have empty bodies, so their error
     * codes and results are dropped without any handling or logging.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    /**
     * A text message only logs its three fields at error level; it shows nothing and starts no
     * activity.
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        String title = xgPushTextMessage.getTitle();
        String content = xgPushTextMessage.getContent();
        String customContent = xgPushTextMessage.getCustomContent();
        Log.e("XGPush", "title = " + title);
        Log.e("XGPush", "content = " + content);
        Log.e("XGPush", "customContent = " + customContent);
    }

    /**
     * A notification that has only been displayed is logged here; navigation happens only later,
     * in the click callback.
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        String title = xgPushShowedResult.getTitle();
        String content = xgPushShowedResult.getContent();
        String customContent = xgPushShowedResult.getCustomContent();
        Log.e("XGPush", "title = " + title);
        Log.e("XGPush", "content = " + content);
        Log.e("XGPush", "customContent = " + customContent);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        String title = xgPushClickedResult.getTitle();
        String content = xgPushClickedResult.getContent();
        String customContent = xgPushClickedResult.getCustomContent();
        Log.e("XGPush", "title = " + title);
        Log.e("XGPush", "content = " + content);
        Log.e("XGPush", "customContent = " + customContent);
        // These defaults apply when a key is missing or the JSON cannot be parsed, and pushType 0
        // opens the visitor screen. For example, customContent "{}" still launches
        // VisitorActivity.
        String qRCont = null;
        int pushType = 0;
        int processType = 0;
        // A single catch covers every field, so fields read before a failure keep their values.
        // For example, {"key":"abc","type":"x"} sets qRCont to "abc", then getInt throws on "x"
        // and pushType stays 0.
        try {
            JSONObject json = new JSONObject(customContent);
            if (json.has("key")) {
                qRCont = json.getString("key");
            }
            if (json.has("type")) {
                pushType = json.getInt("type");
            }
            if (json.has("processType")) {
                processType = json.getInt("processType");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A type with no case, such as 4 or 6, falls through and opens nothing.
        switch (pushType) {
            case 0://访客
                Intent intent = new Intent(context, VisitorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 1://待办任务
                intent = new Intent(context, ProcessApprovalListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("approval_type","approval");
                context.startActivity(intent);
                break;
            case 2://审批结果
                // Only processType 10, 20 and 50 open a screen. Any other value, including the
                // default 0 when the field is absent, does nothing for an approval-result push.
                switch (processType) {
                    case 10:
                        intent = new Intent(context, HWOverTimeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case 20:
                        intent = new Intent(context, HWRetroactiveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case 50:
                        intent = new Intent(context, HWApplationLeaveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                }
                break;
            case 3://考勤异常
                intent = new Intent(context, AbnormalAttendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 5://二维码
                intent = new Intent(context, QRCodeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If the payload had no "key", qRCont is still null here and the QR-code screen
                // receives a null extra.
                intent.putExtra("QRcode", qRCont);
                context.startActivity(intent);
                break;
        }
    }

}
