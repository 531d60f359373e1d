/*
 * Serves pages from a caller-supplied fragment list, with optional titles matched by index. Both
 * lists are kept by reference, so getCount and getItem follow later changes to the fragment list.
 */
package com.gardanex.faceAttendClient.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * base适配器—fragment适配器
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> titles;

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments,  List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * 返回页面标题，无标题列表时返回null
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty titles give every page a null title; otherwise titles needs an entry per
        // page, e.g. three fragments with two titles throw IndexOutOfBoundsException at position
        // 2.
        if(titles != null && titles.size() > 0){
            return titles.get(position);
        }else {
            return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
