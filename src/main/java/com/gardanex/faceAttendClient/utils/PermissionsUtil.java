/*
 * Drives one runtime permission request per builder. with binds the Activity, which also serves as
 * the callback; requestCode and permissions configure the request; request then either reports
 * success at once or asks the system for the missing permissions. The Activity must forward
 * onRequestPermissionsResult and onActivityResult to this same instance, so report can answer
 * through IPermissionsCallback for the matching mRequestCode.
 */
package com.gardanex.faceAttendClient.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 运行时权限申请：PermissionsUtil.with(activity).requestCode(..).permissions(..).request()
public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";
    private Activity mActivity;
    private IPermissionsCallback mCallback;
    private int mRequestCode;
    private boolean mDebug;
    /**
     * Defaults to empty, so a request made without permissions reports granted at once with an
     * empty array.
     */
    private String[] mPermissions = new String[0];

    private PermissionsUtil() {
    }

    // activity 需实现 IPermissionsCallback
    public static PermissionsUtil with(Activity activity) {
        PermissionsUtil util = new PermissionsUtil();
        util.mActivity = activity;
        // Throws ClassCastException if the activity does not implement IPermissionsCallback.
        util.mCallback = (IPermissionsCallback) activity;
        return util;
    }

    public PermissionsUtil requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionsUtil isDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public PermissionsUtil permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionsUtil request() {
        String[] denied = deniedPermissions();
        if (denied.length == 0) {
            mCallback.onPermissionsGranted(mRequestCode, mPermissions);
        } else {
            // Only the still-denied subset is asked for, but a later success still reports the
            // full mPermissions list.
            ActivityCompat.requestPermissions(mActivity, denied, mRequestCode);
        }
        return this;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying another request code belong to other requests and are ignored.
        if (requestCode != mRequestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // If the result array is shorter than the permission list, as when the dialog is
            // interrupted, the unmatched permissions count as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        report(denied.toArray(new String[denied.size()]));
    }

    // 从设置页返回后重新检查
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode) {
            // Re-reads the current grant state of every permission, since the user may have
            // changed it on a settings screen; resultCode and data are not used.
            report(deniedPermissions());
        }
    }

    private void report(String[] denied) {
        if (denied.length == 0) {
            mCallback.onPermissionsGranted(mRequestCode, mPermissions);
        } else {
            if (mDebug) {
                LogUtil.d(TAG, "denied: " + Arrays.toString(denied));
            }
            mCallback.onPermissionsDenied(mRequestCode, denied);
        }
    }

    private String[] deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    public interface IPermissionsCallback {
        void onPermissionsGranted(int requestCode, String... permission);

        void onPermissionsDenied(int requestCode, String... permission);
    }
}
