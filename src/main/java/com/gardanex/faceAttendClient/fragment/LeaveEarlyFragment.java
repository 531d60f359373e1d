/*
 * Fragment lists leave-early attendance records page by page in a ViewPager page, asking the
 * abnormal-attendance query URL for type 2 records, 15 per request. The page becoming visible
 * triggers the first request, pull-up load-more fetches following pages until the held count
 * reaches the server's total, and onReload retries. The network callback parses the body with Gson
 * and posts all list and view changes through runOnUiThread. The flag loadSuccess decides whether
 * a failure replaces the screen with the error view or only stops the load-more with a toast.
 */
package com.gardanex.faceAttendClient.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.DivideItemDecoration;
import com.gardanex.faceAttendClient.adapter.LeaveEarlyAbnormalAttendAdapter;
import com.gardanex.faceAttendClient.adapter.bean.AbnormalAttendBean;
import com.gardanex.faceAttendClient.fragment.base.BaseFragment;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceAttendClient.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 早退数据
 * A simple {@link Fragment} subclass.
 */
public class LeaveEarlyFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "LeaveEarlyFragment";

    private RecyclerView mRecyclerView;

    private SmartRefreshLayout mRefreshLayout;

    private FrameLayout mLoadContainer;

    public static final String KEY_ATTEND = "flag";
    public static final String VALUE_ATTEND = "leave_early";

    private LeaveEarlyAbnormalAttendAdapter mAdapter;

    /**
     * Backing list shared with the adapter; it grows by one page per success and is never cleared
     * here.
     */
    private List<AbnormalAttendBean.Result> mDatas=null;
    /**
     * Next page number, starting at 1; it advances only inside the success runnable, so a failed
     * request repeats the same page.
     */
    private int currentPage=1;
    private String mTag=null;
    /**
     * False until a page is appended or the empty view is shown. It gates the network check, the
     * loading view and the error view, and it stops visibility from starting new loads.
     */
    private boolean loadSuccess;
    /**
     * Total record count from the last successful page. Used to stop pull-up paging.
     */
    private int totalcount=0;

    @Override
    public void initData() {
        mTag=getArguments().getString(KEY_ATTEND);
        mDatas=new ArrayList<>();
        mAdapter=new LeaveEarlyAbnormalAttendAdapter(mContext,mDatas);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        DivideItemDecoration decoration=new DivideItemDecoration(mContext,LinearLayoutManager.VERTICAL);
        decoration.setDivider(getResources().getDrawable(R.drawable.item_near_divide));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);


    }

    @Override
    public void initView() {
        mRecyclerView= (RecyclerView) mContentView.findViewById(R.id.recyclerView);
        mRefreshLayout= (SmartRefreshLayout) mContentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);

        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(true);

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }



    @Override
    public int getLayout() {
        return R.layout.fragment_abnormal_attend_late;
    }

    @Override
    public boolean isUsingWithViewPager() {
        return true;
    }

    /**
     * 拉取早退异常考勤的数据
     * @param requestPage
     * @param recordPerPage
     */
    public void loadLeaveAttend(int requestPage,int recordPerPage){

        // With no connection and no data yet, the error view is shown and the method returns
        // without posting. Once loaded, it proceeds and lets the request fail into loadDataError.
        if(!HWFaceCommonUtil.isNetWorkConnected(mContext) && !loadSuccess){
            mContentView.showErrorView();
            HWFaceCommonUtil.displayStr("网络未连接!");
            return;

        }

        if (!loadSuccess) {
            mContentView.showLoadingView();
        }

        String jsonBody = null;
        try {
            // Request JSON: token read from shared storage, type 2 (LateFragment sends 1), and a
            // nested pagingRequestTpm object with recordPerPage and requestPage.
            JSONObject jsonObject= new JSONObject();
            jsonObject.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            jsonObject.put("type",2);
            JSONObject object=new JSONObject();
            object.put("recordPerPage", recordPerPage);
            object.put("requestPage", requestPage);
            jsonObject.put("pagingRequestTpm",object);
            jsonBody= jsonObject.toString();
        } catch (Exception e) {
        }

        String url= HWFaceCommonUtil.getAbnormalAttendQuery();

        LogUtil.e("LateFragment",url);

        OkHttpUtil.post(url, jsonBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadDataError();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {

                String msg=null;

                try {
                    Gson gson=new Gson();
                    // The raw body is kept in msg so the catch branch can look at it again if Gson
                    // mapping or a getter fails.
                    msg=response.body().string().toString();
                    LogUtil.e("LateFragment",msg);
                    final AbnormalAttendBean abnormalAttendBean=gson.fromJson(msg,AbnormalAttendBean.class);
                    final int code=abnormalAttendBean.getCode();
                    // Success needs both the expected code and the bean's success flag; anything
                    // else goes to the account check and the empty view.
                    if(code == RESPONSE_CODE_SUCCESS && abnormalAttendBean.isSuccess())
                    {
                        // Read on success only: a failed response may carry no total.
                        totalcount=abnormalAttendBean.getData().getTotalRecords();
                        // Copied here, so a missing result still throws into the catch below.
                        // Appended on the UI thread together with the notification.
                        final List<AbnormalAttendBean.Result> rows=new ArrayList<>(abnormalAttendBean.getResult());
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Example with totalcount 20: the first success leaves 15 rows and
                                // currentPage 2; the second adds 5, giving 20 rows and currentPage
                                // 3.
                                mDatas.addAll(rows);
                                currentPage++;
                                LogUtil.e("LateFragment",mDatas.toString());
                                mContentView.showSuccessView();
                                mAdapter.notifyDataSetChanged();
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                                loadSuccess=true;
                            }
                        });

                    }else{
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                                // If detectAccountException handles this code, the runnable ends
                                // before the empty view and toast.
                                if(mActivity.detectAccountException(mActivity.getApplicationContext(),code))
                                    return;
                                String failMsg=abnormalAttendBean.getMessage();
                                showEmptyView();
                                ToastUtil.showToast(mActivity.getApplicationContext(),failMsg);
                            }
                        });
                    }
                } catch (Exception e) {


                    try {


                        // When the body was read but could not be mapped, a JSON null "result"
                        // (which org.json's getString returns as "null") shows the empty view. A
                        // body that is not JSON, or has no "result", throws JSONException into
                        // loadDataError.
                        if(msg!=null) {
                            //说明没有数据
                            JSONObject object = new JSONObject(msg);
                            String result = object.getString("result");
                            if(result.equals("null")) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                                showEmptyView();
                            }
                        }else{
                            //说明拉取考勤数据失败
                            loadDataError();
                        }
                    } catch (JSONException e1) {
                        //说明拉取考勤数据失败
                        loadDataError();
                    }

                }
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        // End of data: with totalcount 20 and 20 rows held, the pull-up only finishes and toasts.
        // Before any success both values are 0, so no request is sent.
        if(mDatas.size() >= totalcount)
        {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            ToastUtil.showToast(mActivity.getApplicationContext(),"已经到底了~");
            return;
        }

        loadLeaveAttend(currentPage,15);
    }

    @Override
    protected void onPagerVisibleChanged(boolean isVisible) {
        super.onPagerVisibleChanged(isVisible);
        // Fetches the first page only on becoming visible while nothing has loaded.
        if(isVisible && !loadSuccess)
        {
            LogUtil.e("LateFragment","loadData");
            loadLeaveAttend(currentPage,15);
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // Reload re-requests currentPage, which was not advanced by the failed attempt.
        loadLeaveAttend(currentPage,15);
    }

    public void showEmptyView(){
        // Counts an empty result as loaded, so later errors only toast and visibility changes do
        // not reload.
        loadSuccess=true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentView.showEmptyView();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void loadDataError() {
        // Once rows are shown, a failed page only ends the load-more; the error view would cover
        // them.
        if(!loadSuccess){
            // Before the first success, BaseFragment's error handling takes over the whole view.
            super.loadDataError();
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.finishLoadmore();
                ToastUtil.showToast(mActivity.getApplicationContext(),"加载失败");
            }
        });
    }


}
