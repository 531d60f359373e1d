// Stand-in for the Tencent XG push SDK (not served by any registry): device registration and notification-click delivery.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    /** Action of the SDK's broadcast to the app's XGPushBaseReceiver (the manifest's intent-filter). */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    /** Extras of that broadcast and of an activity started from a notification. */
    public static final String EXTRA_TYPE = "tpush.type";
    public static final String EXTRA_TITLE = "tpush.title";
    public static final String EXTRA_CONTENT = "tpush.content";
    public static final String EXTRA_CUSTOM_CONTENT = "tpush.custom_content";
    /** Values of EXTRA_TYPE. */
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_SHOWED = "showed";
    public static final String TYPE_TEXT = "text";

    /** Registers this device: makes its token once (kept across runs) and reports it to the callback on the main thread. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token.length() == 0) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.prefs(context).edit().putString("token", token).apply();
        }
        if (XGPushConfig.debug) {
            Log.d("XGPush", "registered, token " + token);
        }
        final String result = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result, 0);
                }
            }
        });
    }

    /** The click result when the activity was started from a notification (its intent carries the click extras), else null. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !TYPE_CLICKED.equals(intent.getStringExtra(EXTRA_TYPE))) {
            return null;
        }
        return new XGPushClickedResult(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
    }

    /** What the push service does when the user taps a notification: tells the app's receiver, explicitly to its package. */
    public static void notificationClicked(Context context, String title, String content, String customContent) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, TYPE_CLICKED);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        if (XGPushConfig.debug) {
            Log.d("XGPush", "notification clicked: " + title);
        }
        context.sendBroadcast(intent);
    }
}
