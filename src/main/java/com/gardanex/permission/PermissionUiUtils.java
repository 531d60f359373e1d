/*
 * Shows the permission rationale and permission-denied alert dialogs and, from the denied dialog,
 * opens a system settings screen for this app. Both dialogs take their texts from one shared
 * MyPermissOptions built when the class loads, so MyPermissOptions.init must have run before then.
 * Two static flags keep each dialog from being shown again while it counts as open. The settings
 * screen is started for result with REQUEST_CODE_SETTING so the activity can recognise its return
 * in onActivityResult.
 */
package com.gardanex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUiUtils {

    /**
     * Built once with the default texts and an empty permission list; later calls to
     * MyPermissOptions.init do not change it.
     */
    private static MyPermissOptions mOptions = new MyPermissOptions.Builder().setPermissions().build();

    public static void showDeniedDialog(final Activity activity) {
        // Only the close button clears showDeny; after the settings button or any other dismissal,
        // later calls show nothing.
        if (!showDeny) {
            new AlertDialog.Builder(activity).
                    setMessage(mOptions.getDeniedMessage()).
                    setNegativeButton(mOptions.getDeniedCloseBtn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showDeny = false;
                        }
                    }).setPositiveButton(mOptions.getDeniedSettingBtn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startSetting(activity);
                        }
                    }).show();
            showDeny = true;
        }
    }

    public static void showRationalDialog(final OnRationalListener onRationalListener,
                                          final Activity activity) {
        // showRational is private and never cleared, so the rationale dialog appears at most once
        // while this class stays loaded.
        if (!showRational) {
            new AlertDialog.Builder(activity).
                    setMessage(mOptions.getRationalMessage()).
                    setPositiveButton(mOptions.getRationalBtnText(), new DialogInterface.OnClickListener()  {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onRationalListener != null) {
                                onRationalListener.onAllow();
                            }
                        }
                    }).show();
            showRational = true;
        }
    }

    public interface OnRationalListener {
        void onAllow();
    }

    private static boolean showRational = false;

    private static boolean showDeny = false;

    //设置界面对应的requestCode，用于onActivityResult中判定是否为设置界面的返回
    public static final int REQUEST_CODE_SETTING = 0x39;

    //权限请求对应的requestCode，用于处理权限回调
    public static final int REQUEST_CODE_PERMISSION = 0x38;

    /**
     * Tries the MIUI permission screen when MiuiOs reports MIUI and its intent resolves, then this
     * app's details page, then the general application list; a failure at the last step is only
     * logged.
     */
    private static void startSetting(Activity activity) {
        boolean success = false;
        // MIUI 优先使用其专用的权限设置界面
        if (MiuiOs.isMIUI()) {
            Intent intent = MiuiOs.getSettingIntent(activity);
            if (MiuiOs.isIntentAvailable(activity, intent)) {
                success = true;
                activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
            }
        }

        if (!success) {
            // The details page is addressed by a package: URI for this app; an
            // ActivityNotFoundException falls through to the broader application list screen.
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                try {
                    //如果做了这一步还未找到设置界面，则不再进行体系的细化查找
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
