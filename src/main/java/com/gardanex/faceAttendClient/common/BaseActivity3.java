/*
 * Builds a page frame that adds a right-side drawer to the title bar and state layout. onCreate
 * finds the three views, makes the back action finish the page, then fills the state layout and
 * the drawer from two abstract factory methods. Both factories are called once, in a fixed order.
 */
package com.gardanex.faceAttendClient.common;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.view.MyTitleBar;
import com.gardanex.faceAttendClient.view.StateLayout;

// 带标题栏、状态布局和右侧筛选抽屉的页面基类
public abstract class BaseActivity3 extends BaseActivity4 {
    protected MyTitleBar myTitleBar;
    protected StateLayout stateLayout;
    protected DrawerLayout drawer_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity3);
        drawer_layout = (DrawerLayout) findViewById(R.id.base_drawer_layout);
        myTitleBar = (MyTitleBar) findViewById(R.id.base_title_bar);
        stateLayout = (StateLayout) findViewById(R.id.base_state_layout);
        myTitleBar.setOnBackListener(new MyTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        // The success view is bound and shown before the drawer content is created.
        stateLayout.bindSuccessView(initSuccessView());
        stateLayout.showSuccessView();
        ((FrameLayout) findViewById(R.id.base_drawer_container)).addView(setDrawerContainerLayout());
    }

    public abstract View initSuccessView();

    /**
     * This is called after initSuccessView. Its view is added to the base_drawer_container frame,
     * so a subclass can share state between the two.
     */
    protected abstract View setDrawerContainerLayout();
}
