/*
 * Thin wrappers over android.util.Log with a tag chosen by the caller. String.valueOf turns a null
 * message into "null".
 */
package com.gardanex.faceAttendClient.utils;

import android.util.Log;

// 人脸模块日志
public class HWLogUtil {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
