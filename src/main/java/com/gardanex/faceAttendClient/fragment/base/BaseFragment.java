/*
 * Wraps each subclass layout in a StateLayout that is built once and reused whenever the view is
 * created again, and reports pager visibility to subclasses. onAttach stores the host activity,
 * onCreateView builds the view and calls initView, initData and bindListener in that order, and
 * onViewCreated or setUserVisibleHint then calls onPagerVisibleChanged.
 */
package com.gardanex.faceAttendClient.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity4;
import com.gardanex.faceAttendClient.view.StateLayout;

public abstract class BaseFragment extends Fragment implements StateLayout.OnReloadListener {

    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_FAILED = 1;

    public BaseActivity4 mActivity = null;
    public StateLayout mContentView;
    public Context mContext;
    protected LayoutInflater mInflater;

    private boolean isVisibleToUser;
    public boolean mViewCreated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity4, or this cast throws ClassCastException.
        mActivity = (BaseActivity4) context;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view, so initView, initData and bindListener each run
        // once per fragment instance.
        if (mContentView == null && getLayout() != 0) {
            mContentView = (StateLayout) mInflater.inflate(R.layout.fragment_base, null);
            View view = mInflater.inflate(getLayout(), null);
            mContentView.bindSuccessView(view);
            mContentView.setOnReloadListener(this);
            initView();
            initData();
            bindListener();
        }
        // A reused view still attached to an old container cannot be added to a new one, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // A visible hint that arrived before the view existed was reported as not visible; it is
        // replayed here.
        if (isVisibleToUser) onPagerVisibleChanged(isVisibleToUser);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        if (!isUsingWithViewPager()) {
            onPagerVisibleChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (isUsingWithViewPager()) {
            // ViewPager can set the hint before the view is created; visibility is reported as
            // true only once mViewCreated is set.
            if (isVisibleToUser && mViewCreated) {
                onPagerVisibleChanged(true);
            } else {
                onPagerVisibleChanged(false);
            }
        }
    }

    protected void onPagerVisibleChanged(boolean visible) {
    }

    public boolean isUsingWithViewPager() {
        return false;
    }


    public abstract void initData();

    public abstract void initView();

    public abstract void bindListener();

    public boolean isFront() {
        return true;
    }

    public abstract int getLayout();

    /**
     * 显示loading对话框
     *
     * @param content
     */
    public void showLoadingDialog(String content) {
    }


    public void dismiss() {
    }


    /*
    * 加载数据失败的响应
    * */
    public void loadDataError() {
        // Posted to the UI thread so network callbacks can call this directly.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentView.showErrorView();
            }
        });

    }


    @Override
    public void onReload() {
    }


}
