package com.gardanex.faceAttendClient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gardanex.faceAttendClient.adapter.base.BaseFragmentAdapter;

import java.util.List;

/**
 * Pager adapter for the abnormal-attendance tabs; the fragment list and title list are handed to
 * the base adapter unchanged, so they are expected to line up index by index.
 */
public class AbnormalAttendFragmentAdapter extends BaseFragmentAdapter{

    public AbnormalAttendFragmentAdapter(FragmentManager fm, List<Fragment> list, List<String> titleList) {
        super(fm, list, titleList);
    }
}
