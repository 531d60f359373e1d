/*
 * Base for plain Activity pages. It registers and unregisters with ActivityManagerUtil exactly as
 * BaseActivity4 does, so finishAll also closes these pages. Subclasses set their own content and
 * must implement both mNetSucc and mNetFail.
 */
package com.gardanex.faceAttendClient.common;

import android.app.Activity;
import android.os.Bundle;

import com.gardanex.faceAttendClient.utils.ActivityManagerUtil;

// 简单页面基类，子类自行 setContentView
public abstract class SecondActivity extends Activity {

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

    protected abstract void mNetSucc();

    protected abstract void mNetFail();
}
