// Stand-in for the Umeng share SDK (not served by any registry): the platforms' side; a share is "delivered" by keeping it here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UMShareAPI {
    private static UMShareAPI instance;

    /** The last image delivered and the platform it went to (read by tests). */
    public static volatile UMImage lastSharedImage;
    public static volatile SHARE_MEDIA lastSharedPlatform;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No platform screen is started by this stand-in, so there is no result to pass on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void deliver(final SHARE_MEDIA platform, final UMImage image, final UMShareListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                }
                if (platform == null || image == null || image.getBitmap() == null) {
                    if (listener != null) {
                        listener.onError(platform, new IllegalArgumentException("nothing to share"));
                    }
                    return;
                }
                lastSharedImage = image;
                lastSharedPlatform = platform;
                if (listener != null) {
                    listener.onResult(platform);
                }
            }
        });
    }
}
