/*
 * Asks for the permissions listed in its intent extra as soon as it is created, then finishes with
 * one result code for the caller: granted only when every requested permission was granted.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

import permissions.dispatcher.PermissionUtils;

/**
 * 权限申请页：申请 HWFaceMainAct.checkPermission 传来的权限，结果交回调用方
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0; // 全部授予
    public static final int PERMISSIONS_DENIED = 1; // 有权限被拒绝

    private static final String EXTRA_PERMISSIONS = "me.chunyu.clwang.permission.extra_permission";
    /**
     * Only one request is ever made, so the result handler does not check the code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // verifyPermissions checks every grant result, so a single denial yields
        // PERMISSIONS_DENIED.
        setResult(PermissionUtils.verifyPermissions(grantResults) ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
        finish();
    }
}
