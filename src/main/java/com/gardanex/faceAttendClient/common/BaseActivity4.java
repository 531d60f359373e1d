/*
 * Base for FragmentActivity pages. Each instance is added to ActivityManagerUtil in onCreate and
 * removed in onDestroy, so finishAll can close every open page. Account error codes are checked
 * through BaseActivity.handleAccountException, and its result is returned.
 */
package com.gardanex.faceAttendClient.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gardanex.faceAttendClient.utils.ActivityManagerUtil;

// FragmentActivity 页面基类（BaseFragment 的宿主，也是 BaseActivity2/3 的父类）：登记页面、处理账号异常
public abstract class BaseActivity4 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtil.removeActivity(this);
    }

    // 处理了账号异常返回 true
    public boolean detectAccountException(Context context, int code) {
        return BaseActivity.handleAccountException(context, code);
    }
}
