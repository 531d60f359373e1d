/*
 * Obtains one location fix and reports it through OnLocationResultListener. After initLocation
 * fetches the system LocationManager, startLocation tries the cached GPS fix, then the cached
 * network fix, and otherwise asks the first enabled of the two providers for one update, which
 * arrives in the inner listener. Every fix goes through deliver, which builds the AMapLocation and
 * its address on a new background thread. Failures go through fail on the caller's thread.
 */
package com.amap.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import java.util.List;
import java.util.Locale;

/**
 * Gets one location fix from the system's GPS or network provider (the last known one, else a single update) and
 * hands it to the listener as an AMapLocation with an address (the geocoder's, else the coordinates as text).
 */
public class AMapLocationManager {
    private final Context mContext;
    private LocationManager mLocationManager;
    private OnLocationResultListener mListener;

    /**
     * Only onLocationChanged acts: the single update requested in startLocation lands here on the
     * main looper and is passed to deliver.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationManager(Context context) {
        // Keeping the application context means the instance never holds an Activity, and the
        // geocoder gets a long-lived context.
        mContext = context.getApplicationContext();
    }

    public void setOnLocationResultListener(OnLocationResultListener listener) {
        mListener = listener;
    }

    public void initLocation() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Precondition: initLocation has run, because mLocationManager is used here without a null
     * check.
     */
    public void startLocation() {
        try {
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            }
            for (String provider : providers) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // Only the first enabled provider is asked, and the return ends the loop, so
                    // at most one request is pending.
                    mLocationManager.requestSingleUpdate(provider, mLocationListener, Looper.getMainLooper());
                    return;
                }
            }
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位服务未开启");
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
    }

    public void stopLocation() {
        // The null check lets stopLocation be called before initLocation.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    public void destroyLocation() {
        stopLocation();
        mListener = null;
    }

    // The address lookup may use the network, so it runs off the main thread; the caller's fields are StringBuffers.
    private void deliver(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AMapLocation aMapLocation = new AMapLocation(location);
                aMapLocation.setAddress(address(location));
                // mListener is read once into a local, so a destroyLocation on another thread
                // between the check and the call cannot null it. If destroyLocation ran before
                // this read, the result is dropped.
                OnLocationResultListener listener = mListener;
                if (listener != null) {
                    // The listener is called on this background thread, not on the main thread.
                    listener.onLocationSuccessful(aMapLocation);
                }
            }
        }).start();
    }

    private String address(Location location) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                    return list.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when the geocoder is absent, returns nothing or throws. Locale.US keeps the
        // decimal point a dot, so latitude 31.2 and longitude 121.5 give "31.200000,121.500000".
        return String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
    }

    private void fail(int code, String info) {
        // Reported synchronously on the calling thread, unlike deliver.
        AMapLocation aMapLocation = new AMapLocation("");
        aMapLocation.setErrorCode(code);
        aMapLocation.setErrorInfo(info);
        if (mListener != null) {
            mListener.onLocationFailed(aMapLocation);
        }
    }
}
