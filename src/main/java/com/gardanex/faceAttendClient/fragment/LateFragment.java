/*
 * Fragment shows a paged list of late-attendance records in a ViewPager page, fetched 15 rows at a
 * time from the abnormal-attendance query URL. The first load starts when the page becomes
 * visible, later pages come from pull-up load-more, and onReload retries the current page. Each
 * response is parsed with Gson; on success the rows are appended to mDatas on the UI thread,
 * currentPage advances and totalcount is refreshed. loadSuccess separates the first load, which
 * drives the loading, error and empty views of mContentView, from later loads, which only end the
 * load-more and show a toast.
 */
package com.gardanex.faceAttendClient.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.DivideItemDecoration;
import com.gardanex.faceAttendClient.adapter.LateAbnormalAttendAdapter;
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
 * 迟到数据
 * A simple {@link Fragment} subclass.
 */
public class LateFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener{

    private static final String TAG = "LateFragment";

    private RecyclerView mRecyclerView;

    private SmartRefreshLayout mRefreshLayout;

    private FrameLayout mLoadContainer;

    public static final String KEY_ATTEND = "flag";
    public static final String VALUE_ATTEND = "late";

    private LateAbnormalAttendAdapter mAdapter;

    /**
     * The list handed to the adapter in initData; rows are only ever appended, on the UI thread,
     * and each append is followed by notifyDataSetChanged.
     */
    private List<AbnormalAttendBean.Result> mDatas=null;
    /**
     * 1-based number of the next page to request. It is bumped only after a page's rows are
     * appended, so a failed page is asked for again with the same number on the next load-more or
     * reload.
     */
    private int currentPage=1;
    private String mTag=null;
    /**
     * Becomes true after the first page is appended or an empty result is shown. While false,
     * loads show the loading view and failures show the error view. Once true, both are skipped
     * and onPagerVisibleChanged stops starting loads.
     */
    private boolean loadSuccess;
    /**
     * Total record count reported by the last successful page. onLoadmore compares the list size
     * with it to decide whether another page exists.
     */
    private int totalcount=0;

    @Override
    public void initData() {
        mTag=getArguments().getString(KEY_ATTEND);
        mDatas=new ArrayList<>();
        mAdapter=new LateAbnormalAttendAdapter(mContext,mDatas);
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
        //不需要下拉刷新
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
     * 拉取迟到异常考勤的数据
     * @param requestPage
     * @param recordPerPage
     */
    public void loadLateAttend(int requestPage,int recordPerPage){

        // No network before anything is shown: show the error view and send nothing. After rows
        // are shown, the request is sent anyway and a failure ends in loadDataError instead.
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
            // Body holds the stored login token, type 1 (LeaveEarlyFragment posts type 2 to the
            // same URL) and the page number and page size nested under pagingRequestTpm, e.g.
            // requestPage 2 with recordPerPage 15.
            JSONObject jsonObject= new JSONObject();
            jsonObject.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            jsonObject.put("type",1);
            JSONObject object=new JSONObject();
            object.put("recordPerPage", recordPerPage);
            object.put("requestPage", requestPage);
            jsonObject.put("pagingRequestTpm",object);
            jsonBody= jsonObject.toString();
        } catch (Exception e) {
        }

        String url= HWFaceCommonUtil.getAbnormalAttendQuery();


        LogUtil.e(TAG,url);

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
                    // msg is declared outside the try so the catch below can still inspect the raw
                    // body after Gson or a null field fails.
                    msg=response.body().string().toString();
                    LogUtil.e(TAG,msg);
                    final AbnormalAttendBean abnormalAttendBean=gson.fromJson(msg,AbnormalAttendBean.class);
                    final int code=abnormalAttendBean.getCode();
                    // A page counts as loaded only when the numeric code equals
                    // RESPONSE_CODE_SUCCESS and the success flag is also set.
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

                                // With 15 rows per page: the first success leaves 15 rows and
                                // currentPage 2, the second 30 rows and currentPage 3.
                                mDatas.addAll(rows);
                                currentPage++;
                                LogUtil.e(TAG,mDatas.toString());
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
                                // When detectAccountException reports the code as handled, return
                                // before the empty view and the server-message toast.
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


                        // A thrown parse or access error lands here. If the body was read, it is
                        // parsed as plain JSON; a JSON null "result" reads back as the string
                        // "null" and gives the empty view. A missing "result" key throws
                        // JSONException and goes to loadDataError.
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

        // Stops paging once all rows are held. With totalcount 40, sizes go 15, 30, 40, and the
        // next pull-up only toasts. Before any success, totalcount and size are both 0, so
        // load-more just ends.
        if(mDatas.size() >= totalcount)
        {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            ToastUtil.showToast(mActivity.getApplicationContext(),"已经到底了~");
            return;
        }

        loadLateAttend(currentPage,15);
    }

    @Override
    protected void onPagerVisibleChanged(boolean isVisible) {
        super.onPagerVisibleChanged(isVisible);
        // Loads only while visible and not yet loaded, so swiping back to the page after a success
        // or an empty result does not refetch.
        if(isVisible && !loadSuccess)
        {
            LogUtil.e(TAG,"loadData");
            loadLateAttend(currentPage,15);
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // Retries with currentPage, which still points at the page that failed.
        loadLateAttend(currentPage,15);
    }

    public void showEmptyView(){
        // Marks the fragment as loaded, so later failures toast instead of covering the view and
        // visibility changes no longer refetch.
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
            // Nothing is shown yet, so BaseFragment's own error handling takes the full view.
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
