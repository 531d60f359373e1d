// Stand-in for the Tencent XG push SDK (not served by any registry): settings kept in the app's own preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static boolean debug;

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("tpush.config", Context.MODE_PRIVATE);
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void setAccessId(Context context, long accessId) {
        prefs(context).edit().putLong("accessId", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        prefs(context).edit().putString("accessKey", accessKey).apply();
    }

    /** The device token that registerPush made, or "" before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }
}
