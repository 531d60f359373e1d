package com.amap.location;

import com.amap.api.location.AMapLocation;

/**
 * Result of AMapLocationManager: a fix with its address, or a failure carrying an error code and text.
 */
public interface OnLocationResultListener {
    /**
     * Called on a worker thread, not the main thread.
     */
    void onLocationSuccessful(AMapLocation aMapLocation);

    /**
     * Called on the thread that called startLocation.
     */
    void onLocationFailed(AMapLocation aMapLocation);
}
