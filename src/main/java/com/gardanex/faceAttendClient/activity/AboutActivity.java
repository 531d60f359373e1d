/*
 * Shows the app name and the installed versionName. The screen sends no requests, so both network
 * callbacks are empty.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("关于");
        ((TextView) findViewById(R.id.tv_app_name)).setText(getResources().getString(R.string.app_name));
        try {
            // Reads this package's own info. If that lookup throws NameNotFoundException, the
            // version text stays as the layout sets it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so any click here closes the screen.
        finish();
    }

    @Override
    protected void netSucc() {
    }

    @Override
    protected void netFail() {
    }
}
