/*
 * Shows short toasts from any thread by posting them to a Handler bound to the main looper when
 * the class loads.
 */
package com.gardanex.faceAttendClient.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// Toast 提示，在主线程显示
public class ToastUtil {
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String msg) {
        // Even on the main thread the toast appears later, once the queued Runnable runs, and
        // context stays referenced until then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
