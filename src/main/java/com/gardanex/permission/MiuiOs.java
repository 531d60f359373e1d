/*
 * Detects a device by its manufacturer string and builds an explicit Intent for the vendor
 * security app's per-app permission editor, plus a check that some activity can resolve that
 * Intent before it is started.
 */
package com.gardanex.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

// 小米 MIUI 的权限设置页
public class MiuiOs {

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static Intent getSettingIntent(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // The editor learns which app to show from the extra_pkgname extra, set to this app's
        // package name.
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        return intent;
    }

    public static boolean isIntentAvailable(Activity activity, Intent intent) {
        // True only if at least one activity resolves the Intent under default matching; starting
        // it otherwise throws ActivityNotFoundException.
        return !activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
