/*
 * Shows a paged list of employees who have not signed in, for a chosen date and branch, with a
 * right-side drawer for setting that filter. onCreate binds the views and seeds filterMap with
 * empty dates and the logged-in branch. If the shared branch list is empty it fetches it, then
 * starts a refresh. The refresh and load-more listeners both call loadData, which posts a paged
 * JSON request and appends the returned rows to noSignInList. On success it also advances
 * currentPage and stores totalcount. The drawer's OK button commits the picked date and branch
 * into filterMap and the default fields, then refreshes, and closing the drawer restores those
 * committed values.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.NoSignInAdapter;
import com.gardanex.faceAttendClient.adapter.NoSignInBranchAdapter;
import com.gardanex.faceAttendClient.adapter.bean.BranchBean;
import com.gardanex.faceAttendClient.adapter.bean.NoSignInListBean;
import com.gardanex.faceAttendClient.common.BaseActivity3;
import com.gardanex.faceAttendClient.common.BaseApplication;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceAttendClient.utils.PickerViewUtil;
import com.gardanex.faceAttendClient.utils.TimeUtil;
import com.gardanex.faceAttendClient.utils.ToastUtil;
import com.gardanex.faceAttendClient.view.MyTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 未签到员工
 */
public class NoSignInActivity extends BaseActivity3 {

    @Bind(R.id.date_bar)
    TextView dateBar;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.branch_recycler_view)
    RecyclerView branchRecyclerView;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.btn_filter_ok)
    Button btnFilterOk;

    private Gson gson;
    private NoSignInAdapter noSignInAdapter;
    /**
     * Backing list shared with noSignInAdapter: a refresh empties it and each successful page
     * appends to it.
     */
    private List<NoSignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> noSignInList = new ArrayList<>();
    /**
     * The next page to request, starting at 1. It goes up by one after each successful response
     * and is reset to 1 on refresh and on OK.
     */
    private int currentPage = 1;
    /**
     * Total record count reported by the last successful response. Load-more stops once
     * noSignInList holds this many rows, and it stays 0 until the first page arrives.
     */
    private int totalcount = 0;
    private boolean isFirstEnterFlag = true;
    private NoSignInBranchAdapter branchAdapter;
    /**
     * Query keys begin, end and branchId that loadData reads. Empty begin and end mean today so
     * far.
     */
    public Map<String, String> filterMap = new HashMap<>();
    /**
     * Branch grid position last confirmed with OK, restored when the drawer closes. It is -1 until
     * a branch is confirmed.
     */
    public int defaultBranchPosition = -1;
    /**
     * Date text last confirmed with OK, starting at today's date.
     */
    public String defaultTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
    /**
     * Branch id last confirmed with OK. It starts as the logged-in branch id.
     */
    private String defaultBranchId;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, NoSignInActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_no_sign_in_content,null,false);
    }

    @Override
    protected View setDrawerContainerLayout() {
        return LayoutInflater.from(this).inflate(R.layout.activity_no_sign_in_drawer,null,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
        // With both dates empty, the first load covers midnight today up to the current time.
        filterMap.put("begin", "");
        filterMap.put("end", "");
        filterMap.put("branchId", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHID"));
        defaultBranchId = filterMap.get("branchId");

        gson=new Gson();
        // branchList lives in BaseApplication and is shared, so the branch request is made only
        // when nothing has filled it yet.
        if(BaseApplication.branchList.isEmpty() || BaseApplication.branchList==null){
            getChildBranch();
        }
        if(isFirstEnterFlag){
            isFirstEnterFlag =false;
            // autoRefresh shows the refresh indicator and fires the OnRefreshListener, which loads
            // page 1.
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
        myTitleBar.setTitle("未签到员工");
        myTitleBar.setFilterVisibility(true);
        // The title bar's filter button opens the right-side drawer that holds the date and branch
        // pickers.
        myTitleBar.setOnFilterListener(new MyTitleBar.OnFilterListener() {
            @Override
            public void onFilter() {
                drawer_layout.openDrawer(Gravity.RIGHT);
            }
        });
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        noSignInAdapter=new NoSignInAdapter(this,noSignInList);
        recyclerView.setAdapter(noSignInAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts from an empty list and page 1, so rows from an earlier filter
                // are not mixed in.
                noSignInList.clear();
                noSignInAdapter.notifyDataSetChanged();
                currentPage =1;
                loadData(currentPage, filterMap.get("begin"), filterMap.get("end"), filterMap.get("branchId"));
            }
        });

        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // For example, with 20 rows per page, totalcount 45 and 40 rows loaded, page 3 is
                // requested. Once all 45 are loaded, both indicators are stopped and a toast says
                // the end is reached.
                if(noSignInList.size()>= totalcount){
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    ToastUtil.showToast(NoSignInActivity.this,"已经到底了~");
                }else{
                    loadData(currentPage,filterMap.get("begin"),filterMap.get("end"),filterMap.get("branchId"));
                }
            }
        });

        // The picker text starts at today, matching defaultTime.
        time.setText(TimeUtil.getCurrentTime("yyyy-MM-dd"));

        // Branches are shown three per row. getChildBranch refills BaseApplication.branchList and
        // notifies this adapter.
        GridLayoutManager branchLayoutManager=new GridLayoutManager(this,3);
        branchRecyclerView.setLayoutManager(branchLayoutManager);
        branchAdapter = new NoSignInBranchAdapter(BaseApplication.branchList,this);
        branchRecyclerView.setAdapter(branchAdapter);
        branchAdapter.notifyDataSetChanged();

        // Closing the drawer throws away any unconfirmed picks: the branch grid, branch filter and
        // date text go back to the last values applied with the OK button.
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                branchAdapter.selectedPosition =defaultBranchPosition;
                branchAdapter.notifyDataSetChanged();
                time.setText(defaultTime);
                filterMap.put("branchId", defaultBranchId);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Builds a JSON body with the saved token, the date range, branchId and a paging block of 20
     * records per page, then posts it. The callbacks are not on the UI thread, so every view
     * change in them is posted through runOnUiThread.
     */
    private void loadData(int currentPage, String begin, String end,String branchId) {
        JSONObject object = new JSONObject();
        try{
            object.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            // If either bound is empty, both fall back to today: from 00:00:00.000 up to the
            // current hour, minute and second with .000 milliseconds.
            if(TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)){
                String beginDate=TimeUtil.getCurrentTime("yyyy-MM-dd 00:00:00.000");
                String endDate=TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss.000");
                object.put("begin", beginDate);
                object.put("end", endDate);
            }else{
                object.put("begin", begin);
                object.put("end", end);
            }
            object.put("branchId", branchId);

            JSONObject pagingRequestTpm = new JSONObject();
            pagingRequestTpm.put("recordPerPage",20);
            pagingRequestTpm.put("requestPage", currentPage);
            object.put("pagingRequestTpm", pagingRequestTpm);
        }catch (Exception e){
            e.printStackTrace();
        }
        OkHttpUtil.post(HWFaceCommonUtil.getNoSignInUrl(), object.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure both indicators are still stopped, so the list is not left
                // spinning.
                LogUtil.e(e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        ToastUtil.showToast(NoSignInActivity.this,"网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtil.d("Http响应 = " + json);
                final NoSignInListBean noSignInListBean = OkHttpUtil.fromJson(gson, json, NoSignInListBean.class, call, this);
                // When parsing yields null, nothing below runs, so this callback leaves the list
                // and the indicators untouched.
                if (noSignInListBean == null) {
                    return;
                }
                final int code = noSignInListBean.getCode();
                if(code==0 && noSignInListBean.isSuccess()){
                    // The counter moves on before the rows are appended on the UI thread, so the
                    // next load-more asks for the following page.
                    NoSignInActivity.this.currentPage++;
                    totalcount = noSignInListBean.getData().getTotalRecords();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<NoSignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> mobiEmployDayAttendTpms
                                    = noSignInListBean.getResult().getMobiEmployDayAttendTpms();
                            // Rows are appended rather than replaced because pages build on each
                            // other; only a refresh clears the list.
                            noSignInList.addAll(mobiEmployDayAttendTpms);
                            noSignInAdapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noSignInAdapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                            // The response code goes to detectAccountException first. When that
                            // returns true, the generic no-more-records toast is skipped.
                            if(NoSignInActivity.this.detectAccountException(NoSignInActivity.this,code)){return;}
                            ToastUtil.showToast(NoSignInActivity.this,"暂时没有更多记录了");
                        }
                    });
                }
            }
        });
    }

    @OnClick({R.id.time, R.id.btn_filter_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.time:
                // Picking a date only changes the shown text. Nothing is queried until OK is
                // pressed.
                PickerViewUtil.showTimePicker(this, new PickerViewUtil.OnPickerListener() {
                    @Override
                    public void onPicker(Date date) {
                        time.setText(TimeUtil.formatDate(date,"yyyy-MM-dd"));
                    }
                });

                break;
            case R.id.btn_filter_ok:
                // The picks are committed as the new defaults before closeDrawers runs below. The
                // close handler restores the defaults, so it keeps these picks instead of undoing
                // them.
                defaultBranchPosition = branchAdapter.selectedPosition;
                defaultTime = time.getText().toString();
                defaultBranchId = filterMap.get("branchId");
                currentPage =1;
                String time=this.time.getText().toString();
                String currentTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
                // The date bar shows the today label when the picked date is today's date, and the
                // date string otherwise.
                if(currentTime.equals(time)){
                    dateBar.setText("今天");
                }else{
                    dateBar.setText(time);
                }
                // A picked day D becomes the range D 00:00:00.000 to D 23:59:59.000, so the whole
                // day is queried, unlike the today-so-far range used when no date is set.
                String begin=time+" 00:00:00.000";
                String end=time+" 23:59:59.000";
                filterMap.put("begin", begin);
                filterMap.put("end", end);
                // The refresh listener then clears the list and loads page 1 with the updated
                // filterMap.
                refreshLayout.autoRefresh();
                drawer_layout.closeDrawers();

                break;
        }
    }

    /**
     * Fetches the child branches of the logged-in branch. On a success code it replaces the
     * contents of BaseApplication.branchList on the UI thread and redraws the branch grid. Other
     * codes are ignored without a message.
     */
    private void getChildBranch() {
        String token=HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
        String branchId=HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHID");
        Map<String,String> map=new HashMap<>();
        map.put("token", token);
        map.put("branchId", branchId);
        OkHttpUtil.post(HWFaceCommonUtil.getChildBranch(), map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() { ToastUtil.showToast(NoSignInActivity.this,"获取部门列表失败"); }});
            }

            @Override
            public void onResponse(Call call,final Response response) throws IOException {
                String json = response.body().string();
                LogUtil.d("Http响应 = " + json);
                final BranchBean bean = OkHttpUtil.fromJson(gson, json, BranchBean.class, call, this);
                if (bean == null) {
                    return;
                }
                int code = bean.getCode();
                if(code==0 && bean.isSuccess()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared and refilled in place on the UI thread, where
                            // the branch adapter reads it.
                            BaseApplication.branchList.clear();
                            BaseApplication.branchList.addAll(bean.getResult());
                            branchAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
