/*
 * Hosts the face-scan attendance screen. It inflates activity_attend, titles the bar and places a
 * new AttendFragment into fragment_container. actionStart opens it from any Context.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity2;
import com.gardanex.faceAttendClient.fragment.AttendFragment;

public class AttendActivity extends BaseActivity2 {

    /**
     * 开始启动对应的Activity
     *
     * @param context
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AttendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_attend, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        myTitleBar.setTitle("刷脸考勤");
        // replace, rather than add, leaves only the new fragment in fragment_container, even after
        // a recreation that restored an earlier one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AttendFragment()).commit();
    }
}
