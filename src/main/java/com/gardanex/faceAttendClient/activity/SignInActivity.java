/*
 * Shows a paged, pull-to-refresh list of employees' sign-in records, plus a right-side drawer
 * where the user picks a date and a department to filter it. onCreate seeds filterMap, fetches the
 * shared department list if it is empty, then starts a refresh. The refresh listener clears the
 * list and loads page 1, and the load-more listener loads currentPage until signInList reaches the
 * server's total. loadData posts a JSON query; on success it advances currentPage, stores the
 * total and appends rows on the UI thread. Choices confirmed in the drawer become the default
 * fields, which closing the drawer restores.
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
import com.gardanex.faceAttendClient.adapter.SignInAdapter;
import com.gardanex.faceAttendClient.adapter.SignInBranchAdapter;
import com.gardanex.faceAttendClient.adapter.bean.BranchBean;
import com.gardanex.faceAttendClient.adapter.bean.SignInListBean;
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

/***
 * 签到列表界面
 */
public class SignInActivity extends BaseActivity3 {
    /**
     * These fields are package-private so the binder in the same package can assign them;
     * ButterKnife.bind fills them in onCreate.
     */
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

    private SignInAdapter signInAdapter;
    private SignInBranchAdapter branchAdapter;
    /**
     * This is the same list object passed to signInAdapter. Refresh clears it and each successful
     * page appends to it, so its size measured against totalcount decides whether more pages
     * exist.
     */
    private List<SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> signInList = new ArrayList<>();
    /**
     * Next page to request. It starts at 1, is advanced only after a successful response, and is
     * reset to 1 on refresh and on filter confirm.
     */
    private int currentPage = 1;
    /**
     * Total records the server reported for the current query. Until the first success it is 0, so
     * a load-more pull before then stops without a request.
     */
    private int totalcount = 0;
    /**
     * Starts true for every new instance, so the first onCreate always triggers the initial
     * refresh.
     */
    private boolean isFirstEnterFlag = true;// 是否是第一次进入本Activity
    /** 存储用户筛选出的条件 */
    public Map<String, String> filterMap = new HashMap<>();
    /** 默认显示的部门 */
    public int defaultBranchPosition = -1;
    /** 默认显示的时间 */
    public String defaultTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
    /** 确认过的部门 */
    private String defaultBranchId;

    /**
     * Created in onCreate and reused by both response parsers.
     */
    private Gson gson;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, SignInActivity.class));
    }

    /**
     * Supplies the list layout to the base class, inflated without a parent and not attached.
     */
    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_sign_in_content, null, false);
    }

    /**
     * Supplies the filter drawer layout, which holds time, branch_recycler_view and btn_filter_ok.
     */
    @Override
    protected View setDrawerContainerLayout() {
        return LayoutInflater.from(this).inflate(R.layout.activity_sign_in_drawer, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate: the binder finds every id in the activity, and any view that
        // is not yet present makes bind throw.
        ButterKnife.bind(this);
        // Needs the bound views, and registers the refresh listener that the autoRefresh call
        // below relies on.
        initView();

        //默认筛选条件：日期为空（按当天查询），部门为登录账号所属部门
        filterMap.put("begin", "");
        // With begin and end both empty, loadData queries from midnight of the current day up to
        // the current time.
        filterMap.put("end", "");
        filterMap.put("branchId", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHID"));
        // Kept separately so that closing the drawer without confirming can put this department
        // back into filterMap.
        defaultBranchId = filterMap.get("branchId");
        gson = new Gson();

        //部门列表为空时从云端获取
        if (BaseApplication.branchList.isEmpty() || BaseApplication.branchList == null) {
            getChildBranch();
        }

        //每次进来都以当前时间进行默认加载签到列表
        if (isFirstEnterFlag) {
            isFirstEnterFlag = false;
            // Plays the refresh animation and fires the OnRefreshListener, which performs the
            // first page load.
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
        // myTitleBar and drawer_layout are inherited from the base class. The filter icon only
        // opens the drawer; the query changes only when btn_filter_ok is pressed.
        myTitleBar.setTitle("已签到员工");
        myTitleBar.setFilterVisibility(true); // 开启筛选功能
        myTitleBar.setOnFilterListener(new MyTitleBar.OnFilterListener() {
            @Override
            public void onFilter() {
                drawer_layout.openDrawer(Gravity.RIGHT);
            }
        });

        //签到列表
        LinearLayoutManager signInLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(signInLayoutManager);
        signInAdapter = new SignInAdapter(this, signInList);
        recyclerView.setAdapter(signInAdapter);

        //设置刷新监听事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is cleared before the request, so a failed refresh leaves it empty
                // rather than showing stale rows.
                signInList.clear();
                signInAdapter.notifyDataSetChanged();
                currentPage = 1;//清空之前的记录，刷新后页码需要重置
                loadData(currentPage, filterMap.get("begin"), filterMap.get("end"), filterMap.get("branchId"));
            }
        });

        //设置加载监听事件
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example with 20 records per page and a totalcount of 45: pages 1 to 3 give 20,
                // 20 and 5 rows, so the list holds 45 and a fourth pull stops here without a
                // request.
                if (signInList.size() >= totalcount) {
                    //已经将后台数据加载完毕，直接提示用户
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    ToastUtil.showToast(SignInActivity.this, "已经到底了~");
                    return;
                }

                // currentPage was already advanced by the last success, so after a failed request
                // the same page is asked for again.
                loadData(currentPage, filterMap.get("begin"), filterMap.get("end"), filterMap.get("branchId"));
            }
        });

        //筛选界面初始化
        time.setText(TimeUtil.getCurrentTime("yyyy-MM-dd"));
        GridLayoutManager branchManager = new GridLayoutManager(this, 3);//每行三个
        branchRecyclerView.setLayoutManager(branchManager);
        // The adapter shows the shared BaseApplication list, which getChildBranch may fill later.
        branchAdapter = new SignInBranchAdapter(BaseApplication.branchList, this);
        branchRecyclerView.setAdapter(branchAdapter);
        branchAdapter.notifyDataSetChanged();

        //监听drawer的开关状态
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //当drawer关闭时，恢复默认数据，因为不管drawer关闭是否有进行过筛选事件，都可以恢复默认数据展示。
                branchAdapter.selectedPosition = defaultBranchPosition;
                branchAdapter.notifyDataSetChanged();
                time.setText(defaultTime);
                filterMap.put("branchId", defaultBranchId);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    //加载数据
    private void loadData(int page, String time_start, String time_end, String branchId) {
        //请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            //必须项token，校验用户有没有登录权限进行相关的操作
            jsonObject.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            //时间日期
            if (!TextUtils.isEmpty(time_start) && !TextUtils.isEmpty(time_end)) {
                jsonObject.put("begin", time_start);
                jsonObject.put("end", time_end);
            } else {
                String begin = TimeUtil.getCurrentTime("yyyy-MM-dd 00:00:00.000");
                String end = TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss.000");
                jsonObject.put("begin", begin);
                jsonObject.put("end", end);
            }
            //筛选部门
            jsonObject.put("branchId", branchId);
            //分页
            JSONObject paging = new JSONObject();
            paging.put("recordPerPage", 20);
            paging.put("requestPage", page);
            jsonObject.put("pagingRequestTpm", paging);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //网络请求
        OkHttpUtil.post(HWFaceCommonUtil.getQianDaoList(), jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both animations are stopped, because a failure can come from either a refresh or
                // a load-more.
                LogUtil.e(e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        ToastUtil.showToast(SignInActivity.this, "网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = response.body().string();
                LogUtil.d("Http响应 = " + jsonStr);
                // A null result ends the callback with nothing further done here.
                final SignInListBean bean = OkHttpUtil.fromJson(gson, jsonStr, SignInListBean.class, call, this);
                if (bean == null) {
                    return;
                }
                // Success requires both code 0 and the success flag; anything else goes to the
                // else branch.
                final int code = bean.getCode();
                if (code == 0 && bean.isSuccess()) {
                    //手动管理页码，页码只能在请求成功之后才能+1
                    currentPage++;
                    //总共多少条数据
                    totalcount = bean.getData().getTotalRecords();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> mobiEmployDayAttendTpms = bean.getResult().getMobiEmployDayAttendTpms();
                            // Rows are appended, not replaced; refresh already emptied the list,
                            // so page 1 starts from nothing.
                            signInList.addAll(mobiEmployDayAttendTpms);
                            signInAdapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();//结束下拉刷新动画
                            refreshLayout.finishLoadmore();//无论是刷新还是加载更多，都得关闭这两个动画
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is notified even with no new rows, because a refresh has
                            // already cleared the list and the view must show it empty.
                            signInAdapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                            //检测账号是否处于异常状态
                            if (detectAccountException(SignInActivity.this, code))
                                return;
                            // Shown only when detectAccountException returned false for this code.
                            ToastUtil.showToast(SignInActivity.this, "暂时没有更多记录了");
                        }
                    });
                }
            }
        });
    }


    /**
     * 获取部门列表
     */
    private void getChildBranch() {
        String loginToken = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
        String branchId = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHID");
        Map<String, String> datas = new HashMap<>();
        datas.put("token", loginToken);
        datas.put("branchId", branchId);
        // Unlike loadData, this passes the token and the login department as a Map rather than a
        // JSON string.
        OkHttpUtil.post(HWFaceCommonUtil.getChildBranch(), datas, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(SignInActivity.this, "获取部门列表失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = response.body().string();
                LogUtil.d("Http响应 = " + jsonStr);
                final BranchBean bean = OkHttpUtil.fromJson(gson, jsonStr, BranchBean.class, call, this);
                if (bean == null) {
                    return;
                }
                if (bean.getCode() == 0 && bean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clear and addAll keep the same list object that branchAdapter was
                            // given, so notifying the adapter is enough to redraw it.
                            BaseApplication.branchList.clear();
                            BaseApplication.branchList.addAll(bean.getResult());
                            //展示部门列表
                            branchAdapter.notifyDataSetChanged();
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
                //选择时间
                PickerViewUtil.showTimePicker(this, new PickerViewUtil.OnPickerListener() {
                    @Override
                    public void onPicker(Date date) {
                        // Picking a date only updates the drawer text; nothing is queried until
                        // btn_filter_ok is pressed.
                        time.setText(TimeUtil.formatDate(date, "yyyy-MM-dd"));
                    }
                });
                break;
            case R.id.btn_filter_ok:
                // The drawer's current choices are saved as the new defaults first, so the
                // onDrawerClosed fired by closeDrawers below restores these values instead of the
                // old ones. The department comes from filterMap's branchId.
                defaultBranchPosition = branchAdapter.selectedPosition;
                defaultTime = time.getText().toString();
                defaultBranchId = filterMap.get("branchId");
                //过滤条件确认
                currentPage = 1;//需要页码重置为第一页
                String date = time.getText().toString();
                // Compares yyyy-MM-dd strings, so picking the current day shows 今天 instead of the
                // date.
                if (TimeUtil.getCurrentTime("yyyy-MM-dd").equals(date)) {
                    dateBar.setText("今天");
                } else {
                    dateBar.setText(date);
                }
                //格式化时间，提交给后台查询
                String begin = date + " 00:00:00.000";
                String end = date + " 23:59:59.000";
                filterMap.put("begin", begin);
                filterMap.put("end", end);
                // autoRefresh goes through the refresh listener, which clears the list and sets
                // currentPage to 1 again.
                refreshLayout.autoRefresh();
                drawer_layout.closeDrawers();
                break;
        }
    }
}
