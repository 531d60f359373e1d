/*
 * Sets up a titled screen with a pager of four abnormal-attendance fragments. Each fragment gets
 * an argument bundle holding its own class's KEY_ATTEND and VALUE_ATTEND pair. The pager adapter
 * receives the fragments together with a title list in the same order, so index i of both lists
 * describes one page.
 */
package com.gardanex.faceAttendClient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.AbnormalAttendFragmentAdapter;
import com.gardanex.faceAttendClient.common.BaseActivity4;
import com.gardanex.faceAttendClient.fragment.AbsenteeismFragment;
import com.gardanex.faceAttendClient.fragment.LateFragment;
import com.gardanex.faceAttendClient.fragment.LeaveEarlyFragment;
import com.gardanex.faceAttendClient.fragment.OutWorkFragment;
import com.gardanex.faceAttendClient.view.MyTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 异常考勤：迟到、早退、旷工、外出四个页签
 */
public class AbnormalAttendActivity extends BaseActivity4 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_attend);
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("异常考勤");
        titleBar.setOnBackListener(new MyTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(withFlag(new LateFragment(), LateFragment.KEY_ATTEND, LateFragment.VALUE_ATTEND));
        fragments.add(withFlag(new LeaveEarlyFragment(), LeaveEarlyFragment.KEY_ATTEND, LeaveEarlyFragment.VALUE_ATTEND));
        fragments.add(withFlag(new AbsenteeismFragment(), AbsenteeismFragment.KEY_ATTEND, AbsenteeismFragment.VALUE_ATTEND));
        fragments.add(withFlag(new OutWorkFragment(), OutWorkFragment.KEY_ATTEND, OutWorkFragment.VALUE_ATTEND));
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Titles are matched to fragments by position, so adding a page means adding to both lists
        // at the same index.
        viewPager.setAdapter(new AbnormalAttendFragmentAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList("迟到", "早退", "旷工", "外出")));
    }

    /**
     * Arguments are set on a fresh fragment before the pager adds it, because
     * Fragment.setArguments throws once the fragment's state is saved. Values stored this way
     * survive the fragment being recreated from saved state.
     */
    private static Fragment withFlag(Fragment fragment, String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        fragment.setArguments(args);
        return fragment;
    }
}
