/*
 * Log wrappers that default to one fixed app tag, with overloads that take their own tag. A null
 * message is logged as "null".
 */
package com.gardanex.faceAttendClient.utils;

import android.util.Log;

// 应用日志
public class LogUtil {
    private static final String TAG = "faceAttendClient";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
