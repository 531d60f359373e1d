/*
 * Two callbacks for list gestures: pull-down refresh and loading more.
 */
package com.gardanex.faceAttendClient.cusinterface;

// 列表下拉刷新与上拉加载
public interface OnRefreshListener {
    void onDownPullRefresh();

    void onLoadingMore();
}
