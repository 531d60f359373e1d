/*
 * Shows the logged-in user's visitor records in a paged list and lets the user start a new visitor
 * application from the title bar's add button. onCreate binds views, wires the adapter and refresh
 * listeners, then fills filterMap with the date range and branch id. onResume triggers a refresh,
 * which clears the list and requests page 1 through loadData. Each successful response appends the
 * returned records, advances currentPage and stores the server's total, and load-more keeps
 * requesting the next page until the list holds that total. The add button calls queryProgress,
 * which fetches the user's flows and opens VisitorApplyActivity with the first one.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.VisitorAdapter;
import com.gardanex.faceAttendClient.adapter.bean.VisitorListBean;
import com.gardanex.faceAttendClient.adapter.bean.VisitorProgressBean;
import com.gardanex.faceAttendClient.common.BaseActivity2;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceAttendClient.utils.TimeUtil;
import com.gardanex.faceAttendClient.utils.ToastUtil;
import com.gardanex.faceAttendClient.view.MyTitleBar;
import com.lxd.loadingdialog.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorActivity extends BaseActivity2 {
    /**
     * Created on the first showProgress call and reused after that; null means no progress has
     * been shown yet, which dismissProgress checks.
     */
    private LoadingDialog loadingDialog = null;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private VisitorAdapter visitorAdapter;
    /**
     * Backing list shared with visitorAdapter; every change to it here is followed by
     * notifyDataSetChanged so the rows match the list.
     */
    private List<VisitorListBean.ResultBean> visitorList = new ArrayList<>();

    /**
     * Holds the query keys begin, end and branchId, filled in onCreate and read on every refresh
     * and load-more.
     */
    public Map<String, String> filterMap = new HashMap<>();
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and advanced by one after each
     * successful response.
     */
    private int currentPage = 1;
    /**
     * Total record count from the last successful response; while it is still 0, load-more stops
     * at once because any list size is at least 0.
     */
    private int totalcount = 0;
    private boolean isFirstEnterFlag = true;

    /**
     * Starts this screen from any context with no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, VisitorActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View initSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_visitor, null, false);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initView, which uses recyclerView and refreshLayout.
        ButterKnife.bind(this);
        initView();
        /**
         * 设置默认查询的时间
         */
        filterMap.put("begin", Integer.toString(HWFaceCommonUtil.getCurrentYear()) + "-01-01" + " 00:00:00.000");
        // For year Y, begin is Y-01-01 00:00:00.000 and end is (Y+30)-01-01 23:59:59.000. These
        // keys are set after initView, but the first load starts only from onResume, so they are
        // present before loadData reads them.
        String currentTime = TimeUtil.getCurrentTime("yyyy");
        int afterYear = Integer.parseInt(currentTime) + 30;
        filterMap.put("end", afterYear + "-01-01" + " 23:59:59.000");

        /**
         * 登录用户的机构Id
         */
        filterMap.put("branchId", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHID"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from VisitorApplyActivity, so the list is
        // reloaded from page 1 each time the screen comes back.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        myTitleBar.setTitle("访客记录");
        myTitleBar.setAddVisibility(true);
        myTitleBar.setOnAddListener(new MyTitleBar.OnAddListener() {
            @Override
            public void onAdd() {
                queryProgress();
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        visitorAdapter = new VisitorAdapter(VisitorActivity.this, visitorList);
        recyclerView.setAdapter(visitorAdapter);

        // A refresh empties the list and notifies the adapter before the request, so old rows
        // vanish even if the request fails, and then restarts from page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                visitorList.clear();
                visitorAdapter.notifyDataSetChanged();
                currentPage = 1;

                String begin = filterMap.get("begin");
                String end = filterMap.get("end");
                String branchId = filterMap.get("branchId");

                loadData(currentPage, begin, end, branchId);
            }
        });
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example with totalcount 45 and full pages of 20: after pages 1, 2 and 3 the list
                // holds 20, 40 and 45 rows; the next pull finds 45 >= 45, finishes both indicators
                // and shows the end-of-list toast instead of requesting page 4.
                if (visitorList.size() >= totalcount) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();

                    ToastUtil.showToast(VisitorActivity.this, "已经到底了~");
                } else {
                    String begin = filterMap.get("begin");
                    String end = filterMap.get("end");
                    String branchId = filterMap.get("branchId");

                    loadData(currentPage, begin, end, branchId);
                }
            }
        });
    }

    /**
     * Builds a JSON body with the token, a query block holding the date range and a flow type, and
     * a paging block of 20 records per page. It posts that body and, on success, appends the
     * results and advances the paging state.
     */
    private void loadData(int page, String begin, String end, String branchId) {
        JSONObject visitorRecord = new JSONObject();
        try {
            JSONObject mobiFlowQueryParamTpm = new JSONObject();
            // If either bound is empty, the range falls back to January 1 of the current year
            // through the value returned by getCurrentMonthEndDay.
            if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)) {
                String data = Integer.toString(HWFaceCommonUtil.getCurrentYear());
                mobiFlowQueryParamTpm.put("begin", data+"-01-01" + " 00:00:00.000");
                mobiFlowQueryParamTpm.put("end", HWFaceCommonUtil.getCurrentMonthEndDay());
            } else {
                mobiFlowQueryParamTpm.put("begin", begin);
                mobiFlowQueryParamTpm.put("end", end);
            }
            mobiFlowQueryParamTpm.put("flowType", 5);

            JSONObject pagingRequestTpm = new JSONObject();
            pagingRequestTpm.put("requestPage", page);
            pagingRequestTpm.put("recordPerPage", 20);

            visitorRecord.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            visitorRecord.put("mobiFlowQueryParamTpm", mobiFlowQueryParamTpm);
            visitorRecord.put("pagingRequestTpm", pagingRequestTpm);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        OkHttpUtil.post(HWFaceCommonUtil.getVisitorRecordUrl(), visitorRecord.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.getMessage());
                // Failures whose text contains "closed" are not shown to the user, so no toast
                // appears for them; the indicators are finished either way.
                final boolean shown = !e.toString().contains("closed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        if (shown) {
                            ToastUtil.showToast(VisitorActivity.this, "网络异常");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                LogUtil.d("Http响应 = " + resp);
                Gson gson = new Gson();
                final VisitorListBean visitorListBean = OkHttpUtil.fromJson(gson, resp, VisitorListBean.class, call, this);
                // fromJson is given the call and this callback; a null result ends handling here
                // without touching the list.
                if (visitorListBean == null) {
                    return;
                }
                final int code = visitorListBean.getCode();
                if (code == 0 && visitorListBean.isSuccess()) {
                    // Paging state is updated here, before the rows are appended inside
                    // runOnUiThread; currentPage now names the page the next load-more will
                    // request.
                    currentPage += 1;
                    totalcount = visitorListBean.getData().getTotalRecords();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<VisitorListBean.ResultBean> result = visitorListBean.getResult();
                            // Rows are appended rather than replaced, because a refresh has
                            // already cleared the list and a load-more adds a further page.
                            visitorList.addAll(result);
                            visitorAdapter.notifyDataSetChanged();

                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Indicators are finished before the account check, so they stop even
                            // when detectAccountException handles the code.
                            visitorAdapter.notifyDataSetChanged();

                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();

                            // When detectAccountException returns true, the server's message is
                            // not shown.
                            if(detectAccountException(VisitorActivity.this,code)) {
                                return;
                            }

                            String message = visitorListBean.getMessage();
                            ToastUtil.showToast(VisitorActivity.this, message);
                        }
                    });
                }
            }
        });


    }

    /**
     * Shows the loading dialog and posts the token as a form map. A successful response with at
     * least one flow opens VisitorApplyActivity; any other response shows a toast instead.
     */
    private void queryProgress() {
        showProgress();
        String visitorProgressUrl = HWFaceCommonUtil.getVisitorProcessUrl();
        String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
        Map<String, String> encodeBody = new HashMap();
        encodeBody.put("token", token);
        OkHttpUtil.post(visitorProgressUrl, encodeBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.getMessage());
                // The dialog is dismissed on every failure, while the toast is skipped when the
                // error text contains "closed".
                dismissProgress();
                if(!e.toString().contains("closed")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(VisitorActivity.this, "网络异常");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                LogUtil.d("Http响应 = " + responseBody);
                Gson gson = new Gson();
                VisitorProgressBean progressBean = OkHttpUtil.fromJson(gson, responseBody, VisitorProgressBean.class, call, this);
                if (progressBean == null) {
                    return;
                }
                final int code = progressBean.getCode();
                // Dismissed before the branch, so both the success path and the error path close
                // the dialog.
                dismissProgress();
                // isEmpty is checked before get(0), so an empty result list takes the error branch
                // instead of failing.
                if (code == 0 && progressBean.isSuccess() && !progressBean.getResult().isEmpty()) {
                    // Only the first returned flow is used.
                    VisitorProgressBean.ResultBean result = progressBean.getResult().get(0);
                    VisitorApplyActivity.actionStart(VisitorActivity.this, result);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any non-success code that is not an account problem, or no flow
                            // at all, is shown as "account has no such flow".
                            if(detectAccountException(VisitorActivity.this,code)) {
                                return;
                            }

                            ToastUtil.showToast(VisitorActivity.this, "您的账户不具备此流程");
                        }
                    });
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the dialog only once; cancelling it closes this whole screen, not just the dialog.
     * Showing is posted with runOnUiThread, so callers on any thread can use it.
     */
    private void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("加载中...");
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    VisitorActivity.this.finish();
                }
            });
        }

        VisitorActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    private void dismissProgress() {
        // There is nothing to dismiss if showProgress never ran.
        if (loadingDialog == null)
            return;

        VisitorActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }
}
