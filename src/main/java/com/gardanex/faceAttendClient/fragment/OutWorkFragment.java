/*
 * Shows a paged list of attendance records in a RecyclerView inside a SmartRefreshLayout, asking
 * the server for 15 rows per page. loadOutWorkAttend posts the request; OkHttp answers on a
 * background thread, where the JSON is parsed, and list and view changes are then made on the UI
 * thread through mActivity.runOnUiThread. Requests start when the pager shows the page before any
 * load has succeeded, when the error view asks to reload, and on load-more until mDatas holds
 * totalcount rows. currentPage, totalcount and loadSuccess are shared by these paths, and
 * loadSuccess decides between full-screen loading and error views and quiet load-more handling.
 */
package com.gardanex.faceAttendClient.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.DivideItemDecoration;
import com.gardanex.faceAttendClient.adapter.OutWorkAbnormalAttendAdapter;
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
 * 类描述：
 *
 *外勤考勤记录
 */

public class OutWorkFragment  extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {


    private static final String TAG = "OutWorkFragment";
    private FrameLayout mLoadContainer;
    private RecyclerView mRecyclerView;

    private OutWorkAbnormalAttendAdapter mAdapter;
    private List<AbnormalAttendBean.Result> mDatas;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Next page to request, starting at 1; it goes up only after a page has been appended, so a
     * failed page is asked for again with the same number.
     */
    private int currentPage = 1;
    private String mTag = null;
    /**
     * Argument key whose value initData stores in mTag.
     */
    public static final String KEY_ATTEND = "flag";
    public static final String VALUE_ATTEND = "out_work";
    /**
     * Total record count reported by the server on each successful page; onLoadmore stops
     * requesting once mDatas holds this many.
     */
    private int totalcount = 0;

    /**
     * False until a first page succeeds or the empty view is shown; while false, visibility
     * triggers a load and failures replace the screen with the error view.
     */
    private boolean loadSuccess;

    @Override
    public void initData() {
        // getArguments() returns null when the fragment was created without a Bundle, so the
        // fragment must always be given one or this line throws.
        mTag = getArguments().getString(KEY_ATTEND);
        mDatas = new ArrayList<>();
        // The adapter holds the same list object as mDatas, so addAll followed by
        // notifyDataSetChanged updates the rows without a new adapter.
        mAdapter = new OutWorkAbnormalAttendAdapter(mContext,mDatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DivideItemDecoration divideItemDecoration = new DivideItemDecoration(mContext,
                LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        divideItemDecoration.setDivider(getResources().getDrawable(R.drawable.item_near_divide));
        mRecyclerView.addItemDecoration(divideItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout) mContentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Pull-down refresh is off, which leaves onRefresh empty; rows only grow through
        // load-more.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(true);

    }

    @Override
    public void bindListener() {

    }

    /**
     * Builds a body with the login token, a type and a paging object, then posts it; for example,
     * onLoadmore with currentPage 2 sends requestPage 2 and recordPerPage 15.
     */
    public void loadOutWorkAttend(int pageNum,int recordPerPage){
        // Offline stops the call only before the first success; after that the request still goes
        // out and its failure reaches loadDataError, which just ends the load-more.
        if (!HWFaceCommonUtil.isNetWorkConnected(mContext)) {
            //网络未连接
            //判断是否是第一次加载（是否已经成功 ）
            if (!loadSuccess) {
                mContentView.showErrorView();
                HWFaceCommonUtil.displayStr("网络未连接!");
                return;
            }

        }
        // The loading view is used only for a first load, so rows already shown stay visible
        // during a load-more.
        if(!loadSuccess){
            mContentView.showLoadingView();
        }
        JSONObject jsonObject = null;
        String json = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            jsonObject.put("type", 60);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("recordPerPage", recordPerPage);
            jsonObject1.put("requestPage", pageNum);
            jsonObject.put("pagingRequestTpm", jsonObject1);
            json = jsonObject.toString();
        } catch (Exception e) {
        }

        String query = HWFaceCommonUtil.getAbnormalAttendQuery();
        LogUtil.e("LateFragment", query);
        // Both callbacks run on an OkHttp worker thread, which is why view changes below are
        // posted with runOnUiThread.
        OkHttpUtil.post(query, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadDataError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result = null;
                try {

                    result = response.body().string().toString();
                    LogUtil.e("LateFragment",result);
                    AbnormalAttendBean abnormalAttendBean = new Gson().fromJson(result, AbnormalAttendBean.class);
                    final int code = abnormalAttendBean.getCode();
                    // A response counts as failed when the code is not RESPONSE_CODE_SUCCESS or
                    // the success flag is false; unless detectAccountException handles the code,
                    // the empty view and the server message are shown, and showEmptyView sets
                    // loadSuccess.
                    if (code != RESPONSE_CODE_SUCCESS || !abnormalAttendBean.isSuccess()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                                if (mActivity.detectAccountException(mActivity.getApplicationContext(), code)) {
                                    return;
                                }
                                String message = abnormalAttendBean.getMessage();
                                showEmptyView();
                                ToastUtil.showToast(mActivity.getApplicationContext(), message);
                            }
                        });
                        return;
                    }

                    // Read on success only: a failed response may carry no total.
                    totalcount = abnormalAttendBean.getData().getTotalRecords();
                    // Copied here, so a missing result still throws into the catch below; mDatas
                    // is changed on the UI thread, where notifyDataSetChanged runs.
                    final List<AbnormalAttendBean.Result> rows = new ArrayList<>(abnormalAttendBean.getResult());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDatas.addAll(rows);
                            // Advanced on the UI thread together with the append, so onLoadmore
                            // reads a page number that matches mDatas.
                            currentPage ++ ;
                            LogUtil.e("LateFragment", mDatas.toString());
                            mContentView.showSuccessView();
                            mAdapter.notifyDataSetChanged();
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadmore();
                            loadSuccess = true;
                        }
                    });
                }catch (Exception e){
                    // Reached when the body cannot be read, parsed, or lacks data or a result
                    // list; with no text at all, or text that is not JSON or has no "result" key,
                    // the error path runs.
                    try {
                        if(result!=null){
                            JSONObject jsonObject2 = new JSONObject(result);
                            String string = jsonObject2.getString("result");
                            // getString turns a JSON null into the text "null", so both a null
                            // result and the literal string lead to the empty view.
                            if(string.equals("null")){
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                                showEmptyView();
                            }
                        }else{
                            loadDataError();
                        }
                    } catch (JSONException e1) {
                        loadDataError();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Before any success totalcount is 0, so this stops at once; with totalcount 40, pages of
        // 15, 15 and 10 bring mDatas to 40, and 40 >= 40 shows the end toast instead of a request.
        if(mDatas.size() >= totalcount){
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            ToastUtil.showToast(mActivity.getApplicationContext(),"已经到底了~");
        }else{
            loadOutWorkAttend(currentPage, 15);
        }


    }

    @Override
    public int getLayout() {
        // initView looks up recyclerView and refreshLayout in this layout, so it must contain both
        // ids.
        return R.layout.fragment_abnormal_attend_late;
    }


    @Override
    public boolean isUsingWithViewPager() {
        // True makes BaseFragment report visibility from setUserVisibleHint rather than from
        // onViewCreated.
        return true;
    }


    @Override
    protected void onPagerVisibleChanged(boolean visible) {
        super.onPagerVisibleChanged(visible);
        if(visible){
            //如果加载失败 并且切换回来之后要继续调用
            if(!loadSuccess){
                LogUtil.e("LateFragment", "loadData");
                loadOutWorkAttend(currentPage, 15);
            }

        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // Called from the StateLayout error view; asks again for the page that last failed.
        loadOutWorkAttend(currentPage, 15);
    }

    public void showEmptyView(){
        // Set before the post so a visibility change racing with it does not start another first
        // load.
        loadSuccess = true;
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
        if (!loadSuccess) {
            super.loadDataError();
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.finishLoadmore();
                ToastUtil.showToast(mActivity.getApplicationContext(), "加载失败");
            }
        });
    }
}
