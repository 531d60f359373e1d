/*
 * Shows a one-branch monthly attendance summary as fifteen label/value rows and lets the user
 * filter it by date range and branch from a right-hand drawer. onCreate binds views, seeds
 * filterMap with empty dates and the login branch id, fetches the child-branch list when the
 * shared list is empty, and posts the first report request. loadData builds a JSON body from the
 * filter and posts it; on success it rebuilds the shared row list on the UI thread before
 * switching the state layout to its success view. The drawer edits beginTime, endTime and the
 * branch adapter, the OK button commits them into the default fields and filterMap and reloads,
 * and closing the drawer restores the last committed values.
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
import com.gardanex.faceAttendClient.adapter.MonthReportAdapter;
import com.gardanex.faceAttendClient.adapter.MonthReportBranchAdapter;
import com.gardanex.faceAttendClient.adapter.bean.BranchBean;
import com.gardanex.faceAttendClient.adapter.bean.MonthReportListBean;
import com.gardanex.faceAttendClient.common.BaseActivity3;
import com.gardanex.faceAttendClient.common.BaseApplication;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceAttendClient.utils.PickerViewUtil;
import com.gardanex.faceAttendClient.utils.TimeUtil;
import com.gardanex.faceAttendClient.utils.ToastUtil;
import com.gardanex.faceAttendClient.view.MyTitleBar;
import com.gardanex.faceAttendClient.view.StateLayout;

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

public class MonthReportActivity extends BaseActivity3 {


    /**
     * Views from the content and drawer layouts, assigned by ButterKnife.bind in onCreate.
     * beginDate, endDate and branch show the committed filter, while beginTime and endTime hold
     * the drawer's uncommitted picks in yyyy-MM-dd form.
     */
    @Bind(R.id.begin_date)
    TextView beginDate;
    @Bind(R.id.end_date)
    TextView endDate;
    @Bind(R.id.branch)
    TextView branch;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.branch_recycler_view)
    RecyclerView branchRecyclerView;
    @Bind(R.id.begin_time)
    TextView beginTime;
    @Bind(R.id.end_time)
    TextView endTime;
    @Bind(R.id.btn_filter_ok)
    Button btnFilterOk;
    private List<MonthReportListBean.ResultBean> monthReportList = new ArrayList<>();
    /**
     * Row list shared by reference with monthReportAdapter; loadData replaces its contents with
     * fifteen ItemBean rows.
     */
    private List<ItemBean> list = new ArrayList<>();
    private int currentPage = 1;
    private int totalcount = 0;
    private boolean isFirstEnterFlag = true;
    /**
     * Last committed query. begin and end are full timestamps or empty strings, and branchId
     * starts as the login branch. loadData falls back to the current month when either date is
     * empty.
     */
    public Map<String,String> filterMap = new HashMap<String,String>();

    /**
     * -1 means no branch has been confirmed in the drawer, which makes the header show the login
     * branch name; any other value indexes BaseApplication.branchList.
     */
    public int defaultBranchPosition = -1;
    /**
     * Committed drawer dates in yyyy-MM-dd, first and last day of the current month to begin with,
     * and reapplied to beginTime and endTime each time the drawer closes.
     */
    public String defaultBeginTime = TimeUtil.getFirstDayOfMonth("yyyy-MM-dd");
    public String defaultEndTime = TimeUtil.getLastDayOfMonth("yyyy-MM-dd");
    /**
     * Branch id put back into filterMap when the drawer closes, so a branch id written there
     * without pressing OK is dropped.
     */
    private String defaultBranchId;

    private MonthReportAdapter monthReportAdapter;
    private MonthReportBranchAdapter branchAdapter;
    private Gson gson;

    public static void actionStart(Context context){
        Intent intent = new Intent(context, MonthReportActivity.class);
        context.startActivity(intent);
    }



    /**
     * Content view supplied to the base activity; it is inflated with no parent, so the root's XML
     * layout params are not applied at this point.
     */
    @Override
    public View initSuccessView() {
       return LayoutInflater.from(this).inflate(R.layout.activity_month_report_content, null, false);
    }

    @Override
    protected View setDrawerContainerLayout() {
        return LayoutInflater.from(this)
                .inflate(R.layout.activity_month_report_drawer, null, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initView, which dereferences the bound views.
        ButterKnife.bind(this);

        initView();

        // Empty dates make the first loadData fall back to the whole current month.
        filterMap.put("begin","");
        filterMap.put("end","");
        filterMap.put("branchId", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHID"));
        // Taken as the committed branch id, so closing the drawer before any OK restores the login
        // branch.
        defaultBranchId = filterMap.get("branchId");

        gson = new Gson();
        //部门列表为空时，请求下级部门列表
        if(BaseApplication.branchList.isEmpty() || BaseApplication.branchList == null){
            // Runs alongside the first report request. On success it fills the shared list and
            // refreshes the drawer's branch grid.
            getChildBranch();
        }
        loadData(currentPage,filterMap.get("begin"),filterMap.get("end"),filterMap.get("branchId"));

    }

    private void initView() {
        myTitleBar.setTitle("月报表");
        // Enables the title bar's filter button, which opens the drawer from the right edge.
        myTitleBar.setFilterVisibility(true);

        myTitleBar.setOnFilterListener(new MyTitleBar.OnFilterListener() {
            @Override
            public void onFilter() {
                drawer_layout.openDrawer(Gravity.RIGHT);
            }
        });

        // The header shows the current month in yyyy/MM/dd form, matching the empty-date fallback
        // used by the first loadData.
        beginDate.setText(TimeUtil.getFirstDayOfMonth("yyyy/MM/dd"));
        endDate.setText(TimeUtil.getLastDayOfMonth("yyyy/MM/dd"));
        branch.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHNAME"));

        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload repeats the last committed query from filterMap, not the drawer's current
                // picks.
                loadData(currentPage,filterMap.get("begin"),filterMap.get("end"),filterMap.get("branchId"));
            }
        });


        /* 初始化月报表详情*/
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        monthReportAdapter = new MonthReportAdapter(this, list);
        recyclerView.setAdapter(monthReportAdapter);


        /*初始化月报表的筛选器的布局*/

        // 筛选的起止日期
        beginTime.setText(TimeUtil.getFirstDayOfMonth("yyyy-MM-dd"));
        endTime.setText(TimeUtil.getLastDayOfMonth("yyyy-MM-dd"));

        // Three-column grid of branches backed directly by BaseApplication.branchList, so
        // getChildBranch's clear and addAll become visible after its notify.
        GridLayoutManager manager1 = new GridLayoutManager(this, 3);
        branchRecyclerView.setLayoutManager(manager1);
        branchAdapter = new MonthReportBranchAdapter(BaseApplication.branchList, this);
        branchRecyclerView.setAdapter(branchAdapter);
        branchAdapter.notifyDataSetChanged();

        // 监听侧滑框的关闭
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 恢复默认的 部门选择
                branchAdapter.selectedPosition = defaultBranchPosition;
                branchAdapter.notifyDataSetChanged();
                // 恢复 默认的 打卡时间段
                beginTime.setText(defaultBeginTime);
                endTime.setText(defaultEndTime);
                filterMap.put("branchId", defaultBranchId);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }


    //获取月报表数据
    private void loadData(int currentPage, String startTime, String endTime, String branchId) {
        // Loading view first; the callbacks below switch to the success or error view.
        stateLayout.showLoadingView();
        // 获取 月报表 详细数据
        JSONObject monthReport = new JSONObject(); //整体数据
        try {
            // The login token from shared storage goes at the top level of the body, beside the
            // filter and paging objects.
            monthReport.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));

            // 筛选参数
            JSONObject mobiBranchAttendQueryTpm = new JSONObject();
           // 日期
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                mobiBranchAttendQueryTpm.put("begin",startTime);
                mobiBranchAttendQueryTpm.put("end",endTime);
            }else {
                String firstDayOfMonth = TimeUtil.getFirstDayOfMonth("yyyy-MM-dd 00:00:00.000");
                String lastDayOfMonth = TimeUtil.getLastDayOfMonth("yyyy-MM-dd HH:mm:ss.000");
                mobiBranchAttendQueryTpm.put("begin",firstDayOfMonth);
                mobiBranchAttendQueryTpm.put("end",lastDayOfMonth);

            }
            // 部门
            mobiBranchAttendQueryTpm.put("branchId",branchId);

            monthReport.put("mobiBranchAttendQueryTpm", mobiBranchAttendQueryTpm);

            // 分页参数
            JSONObject pagingRequestTpm = new JSONObject();
            // Twenty records per page, with requestPage taken from the parameter, which shadows
            // the currentPage field.
            pagingRequestTpm.put("recordPerPage", 20);
            pagingRequestTpm.put("requestPage", currentPage);

            monthReport.put("pagingRequestTpm", pagingRequestTpm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtil.post(HWFaceCommonUtil.getMonthReportUrl(), monthReport.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure shows the error view, whose reload listener retries the same
                // committed filter.
                LogUtil.e(e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateLayout.showErrorView();
                        ToastUtil.showToast(MonthReportActivity.this, "网络异常");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and used both for logging and for parsing.
                String responseData = response.body().string();
                LogUtil.d("Http响应 = " + responseData);
                // Parsing goes through OkHttpUtil.fromJson with the call and this callback; a null
                // result ends the handler here.
                MonthReportListBean bean = OkHttpUtil.fromJson(gson, responseData, MonthReportListBean.class, call, this);
                if (bean == null) {
                    return;
                }
                final int code = bean.getCode();
                // A zero code, the success flag and at least one result are required. Anything
                // else goes to the error branch.
                if (code == 0 && bean.isSuccess() && !bean.getResult().isEmpty()) {
                    //操作成功
                    List<MonthReportListBean.ResultBean> mrBeanList = bean.getResult();

                    // Only the first result is shown.
                    MonthReportListBean.ResultBean result = mrBeanList.get(0);

                    ItemBean item1 = new ItemBean("部门", result.getBranchName());
                    ItemBean item2 = new ItemBean("部门总人数",result.getBranchEmployCount() + "");
                    // Actual attendance is scheduled days minus absent days: for example, workDays
                    // 22 and absentDays 2 give 20.
                    ItemBean item3 = new ItemBean("实际出勤数（天）",(result.getWorkDays() - result.getAbsentDays()) + "");
                    ItemBean item4 = new ItemBean("应出勤（天）",result.getWorkDays() + "");
                    // Numbers are turned into text with + "", so each shows in its default Java
                    // string form.
                    ItemBean item5 = new ItemBean("出勤率（%）",result.getMonthAttendRate() + "");
                    ItemBean item6 = new ItemBean("迟到",result.getComeLateCount() + "");
                    ItemBean item7 = new ItemBean("早退",result.getLeaveEarlyCount() + "");
                    ItemBean item8 = new ItemBean("旷工",result.getAbsentDays() + "");

                    MonthReportListBean.ResultBean.VacationEntryMapBean vacationEntryMapBean = result.getVacationEntryMap();
                    // Each vacation type is dereferenced directly. A response missing any one of
                    // these entries throws.
                    ItemBean item9 = new ItemBean("事假（天）",vacationEntryMapBean.get事假().getVacationDays() + "");
                    ItemBean item10 = new ItemBean("病假（天）",vacationEntryMapBean.get病假().getVacationDays() + "");
                    ItemBean item11 = new ItemBean("因公出差（天）",vacationEntryMapBean.get因公出差().getVacationDays() + "");
                    ItemBean item12 = new ItemBean("年假（天）",vacationEntryMapBean.get年假().getVacationDays() + "");
                    ItemBean item13 = new ItemBean("产假（天）",vacationEntryMapBean.get产假().getVacationDays() + "");
                    ItemBean item14 = new ItemBean("哺乳假（天）",vacationEntryMapBean.get哺乳假().getVacationDays() + "");
                    ItemBean item15 = new ItemBean("婚假（天）",vacationEntryMapBean.get婚假().getVacationDays() + "");

                    // The ItemBeans are built in the callback and captured by the Runnable. Only
                    // the swap into list and the adapter notify wait for the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list shared with the adapter changes only here, on the UI thread.
                            list.clear();
                            list.add(item1);
                            list.add(item2);
                            list.add(item3);
                            list.add(item4);
                            list.add(item5);
                            list.add(item6);
                            list.add(item7);
                            list.add(item8);
                            list.add(item9);
                            list.add(item10);
                            list.add(item11);
                            list.add(item12);
                            list.add(item13);
                            list.add(item14);
                            list.add(item15);
                            // 更新列表
                            monthReportAdapter.notifyDataSetChanged();
                            // The success view appears only after the adapter has been told about
                            // the fifteen new rows.
                            stateLayout.showSuccessView();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 检测账号有异常
                                // 账号异常 判断为显示错误 页面 还是嫩够自动跳转至登录的页面
                                if (detectAccountException(MonthReportActivity.this,code)){
                                    stateLayout.showErrorView();
                                }else { // 其他正常的错误
                                    stateLayout.showErrorView();
                                    ToastUtil.showToast(MonthReportActivity.this, "暂时没有更多记录了");
                                }
                        }
                    });
                }

            }
        });
    }

    private void getChildBranch() {
        // Asks the server for the branches under the login branch, using the same stored token and
        // branch id as the report request.
        String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
        String branchId = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHID");

        Map<String,String> params = new HashMap<>();
        params.put("token",token);
        params.put("branchId",branchId);

        // Sent through the map overload of OkHttpUtil.post rather than a JSON string. A failure
        // only shows a toast and leaves the branch grid as it was.
        OkHttpUtil.post(HWFaceCommonUtil.getChildBranch(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(MonthReportActivity.this,"获取部门列表失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                LogUtil.d("Http响应 = " + jsonData);
                BranchBean bean = OkHttpUtil.fromJson(gson, jsonData, BranchBean.class, call, this);
                if (bean == null) {
                    return;
                }
                int code = bean.getCode();
                // Only code 0 with the success flag updates the list; any other result is dropped
                // without a message.
                if (code == 0 && bean.isSuccess()) {
                    // This local list shadows the row-list field of the activity.
                    List<BranchBean.ResultBean> list = bean.getResult();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clear and refill on the UI thread, then notify the adapter bound to
                            // this list.
                            BaseApplication.branchList.clear();
                            BaseApplication.branchList.addAll(list);
                            branchAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }


    @OnClick({R.id.begin_time, R.id.btn_filter_ok, R.id.end_time})
    public void onViewClicked(View view) {
        // All three bound clicks arrive here, and the view id picks the action.
        switch (view.getId()) {
            case R.id.begin_time:
                // The pickers only change the drawer's text. Nothing is committed or loaded until
                // OK is pressed.
                PickerViewUtil.showTimePicker(MonthReportActivity.this, new PickerViewUtil.OnPickerListener() {
                    @Override
                    public void onPicker(Date date) {
                        beginTime.setText(TimeUtil.formatDate(date, "yyyy-MM-dd"));
                    }
                });

                break;
            case R.id.end_time:
                PickerViewUtil.showTimePicker(MonthReportActivity.this, new PickerViewUtil.OnPickerListener() {
                    @Override
                    public void onPicker(Date date) {
                        endTime.setText(TimeUtil.formatDate(date, "yyyy-MM-dd"));
                    }
                });
                break;
            case R.id.btn_filter_ok:
                //选中的部门
                defaultBranchPosition = branchAdapter.selectedPosition;
                // 选中的时间段
                defaultBeginTime = beginTime.getText().toString();
                defaultEndTime = endTime.getText().toString();
                defaultBranchId = filterMap.get("branchId");

                //显示到页面的内容
                String today = TimeUtil.getCurrentTime("yyyy-MM-dd");
                if (today.equals(beginTime.getText().toString())) {
                    beginDate.setText("今天");
                } else {
                    beginDate.setText(beginTime.getText().toString().replace("-", "/"));
                }
                if (today.equals(endTime.getText().toString())) {
                    endDate.setText("今天");
                } else {
                    endDate.setText(endTime.getText().toString().replace("-", "/"));
                }
                if(defaultBranchPosition == -1){
                    branch.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHNAME"));
                }else {
                    // selectedPosition has to index BaseApplication.branchList here, since -1 was
                    // handled above.
                    branch.setText(BaseApplication.branchList.get(defaultBranchPosition).getName());
                }

                //加载数据
                String beginTimFullStr = beginTime.getText().toString() + " 00:00:00.000";
                String endTimFullStr = endTime.getText().toString() + " 23:59:59.000";
                filterMap.put("begin",beginTimFullStr);
                filterMap.put("end",endTimFullStr);

                // Reads back the dates just stored and the branch id held in filterMap.
                loadData(currentPage,filterMap.get("begin"),filterMap.get("end"),filterMap.get("branchId"));

                //关闭 侧滑框
                drawer_layout.closeDrawers();
                break;
        }
    }

    /**
     * One label/value row of the report read by MonthReportAdapter. Being an inner class, each
     * instance keeps a reference to the activity.
     */
    public class ItemBean{
        String item_name;
        String item_content;

        public ItemBean() {
        }

        public ItemBean(String item_name, String item_content) {
            this.item_name = item_name;
            this.item_content = item_content;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_content() {
            return item_content;
        }

        public void setItem_content(String item_content) {
            this.item_content = item_content;
        }
    }
}
