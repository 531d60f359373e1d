/*
 * Builds a shared page frame for subclasses. onCreate inflates a layout that holds a title bar and
 * a state layout, and sets the title bar's back action to finish the page. It then takes the
 * subclass's content from initSuccessView, binds it into the state layout and shows it at once.
 * One progress dialog is created on first use and reused by both showLoading overloads. Account
 * error codes go to BaseActivity.handleAccountException.
 */
package com.gardanex.faceAttendClient.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.view.MyTitleBar;
import com.gardanex.faceAttendClient.view.StateLayout;

// 带标题栏和状态布局的页面基类，内容由 initSuccessView() 提供
public abstract class BaseActivity2 extends BaseActivity4 {
    protected MyTitleBar myTitleBar;
    protected StateLayout stateLayout;
    protected View successView;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity2);
        myTitleBar = (MyTitleBar) findViewById(R.id.base_title_bar);
        stateLayout = (StateLayout) findViewById(R.id.base_state_layout);
        myTitleBar.setOnBackListener(new MyTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        // initSuccessView runs inside this onCreate, after the title bar and state layout are
        // found. A subclass can use those two views there, but anything it sets up after its own
        // super.onCreate call is not ready yet.
        successView = initSuccessView();
        stateLayout.bindSuccessView(successView);
        stateLayout.showSuccessView();
    }

    public abstract View initSuccessView();

    protected void showLoading() {
        showLoading("加载中...");
    }

    protected void showLoading(String msg) {
        // The dialog is built once and kept for the page's life. Because it cannot be cancelled,
        // back cannot close it, so each showLoading needs a matching dismissLoading. This method
        // does not switch threads, so call it on the UI thread.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    // 可在任意线程调用
    protected void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This check makes a dismiss before any showLoading, or a second dismiss, do
                // nothing.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    protected void judgeExceptionType(Context context, int code) {
        // The handler's boolean result is dropped here. Use detectAccountException when the caller
        // must know whether the code was handled.
        BaseActivity.handleAccountException(context, code);
    }
}
