/*
 * Shows a paged list of absence records from the server in a RecyclerView inside a
 * SmartRefreshLayout, with pull refresh off and load-more on. The first load starts when the pager
 * makes the fragment visible and repeats on each showing until one succeeds or returns an empty
 * result. Load-more then asks for the next page of 15 until the list holds the server's total.
 * Each OkHttp reply is parsed with Gson on the worker thread and applied on the UI thread. A good
 * page appends rows and advances the page; a failed code gets an account check or the empty view;
 * a failed request or parse shows the error view or a toast.
 */
package com.gardanex.faceAttendClient.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.AbsenteeismAbnormalAttendAdapter;
import com.gardanex.faceAttendClient.adapter.DivideItemDecoration;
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

public class AbsenteeismFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private AbsenteeismAbnormalAttendAdapter mAdapter;
    private List<AbnormalAttendBean.Result> mDatas;
    /**
     * The next page to request, starting at 1; it advances only after a page is added, so a retry
     * asks for the same page.
     */
    private int currentPage = 1;
    private String mTag = null;
    /**
     * Becomes true after the first page or an empty result. From then on the pager no longer
     * reloads, the loading view stays off, requests go out even when offline, and errors become a
     * toast.
     */
    private boolean loadSuccess;
    /**
     * Total records reported by the server's last successful page, compared with mDatas.size()
     * to stop load-more at the end.
     */
    private int totalcount = 0;
    private static final String TAG = "AbsenteeismFragment";
    public static final String KEY_ATTEND = "flag";
    public static final String VALUE_ATTEND = "absenteeism";

    @Override
    public boolean isUsingWithViewPager() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_abnormal_attend_late;
    }

    @Override
    public void initData() {
        // getArguments is null for a fragment created without arguments, so this fragment needs a
        // Bundle that holds KEY_ATTEND.
        mTag = this.getArguments().getString(KEY_ATTEND);

        mDatas = new ArrayList<>();
        // Rows are appended to this same list passed to the adapter, and each append is followed
        // by notifyDataSetChanged.
        mAdapter = new AbsenteeismAbnormalAttendAdapter(mContext, mDatas);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        DivideItemDecoration itemDecoration = new DivideItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        itemDecoration.setDivider(getResources().getDrawable(R.drawable.item_near_divide));
        // Uses mRecyclerView, so initView must have run before this.
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout) mContentView.findViewById(R.id.refreshLayout);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Only load-more is enabled; onRefresh has an empty body.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void bindListener() {
    }

    public void loadAbsenteeismAttend(int pageNo, int pageSize) {
        // When offline with nothing shown, the error view takes over. Once rows are shown the
        // request still goes out, and an OkHttp failure ends in a toast through loadDataError.
        if (!HWFaceCommonUtil.isNetWorkConnected(mContext) && !loadSuccess) {
            mContentView.showErrorView();
            HWFaceCommonUtil.displayStr("网络未连接!");
            return;
        }
        if (loadSuccess == false) {
            mContentView.showLoadingView();
        }
        String jsonStr = null;
        // Request body: the login token, type 30, and a paging object that holds the page size and
        // the page number.
        try {
            JSONObject json = new JSONObject();
            json.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            json.put("type", 30);

            JSONObject jsonForm = new JSONObject();
            jsonForm.put("recordPerPage", pageSize);
            jsonForm.put("requestPage", pageNo);
            json.put("pagingRequestTpm", jsonForm);
            jsonStr = json.toString();
        } catch (Exception e) {
        }
        final String AbnormalAttend_Url = HWFaceCommonUtil.getAbnormalAttendQuery();
        LogUtil.e("LateFragment",AbnormalAttend_Url);
        OkHttpUtil.post(AbnormalAttend_Url, jsonStr, new Callback() {

            @Override
            public void onResponse(Call call, Response response) {

                String strAbnormalAttend = null;
                try {
                    // Runs on the OkHttp worker thread; mDatas is changed on the UI thread, where
                    // the adapter is notified.
                    strAbnormalAttend = response.body().string().toString();
                    LogUtil.e("LateFragment",strAbnormalAttend);
                    Gson gson = new Gson();
                    final AbnormalAttendBean aab = gson.fromJson(strAbnormalAttend, AbnormalAttendBean.class);
                    final int resultCode = aab.getCode();
                    // Rows are accepted only when the numeric code matches and the success flag is
                    // true as well.
                    if (resultCode == RESPONSE_CODE_SUCCESS && aab.isSuccess() == true) {
                        // Read on success only: a failed response may carry no total.
                        totalcount = aab.getData().getTotalRecords();
                        // Copied here, so a missing result still throws into the catch below.
                        final List<AbnormalAttendBean.Result> rows = new ArrayList<>(aab.getResult());
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDatas.addAll(rows);
                                currentPage++;
                                LogUtil.e("LateFragment", mDatas.toString());
                                mContentView.showSuccessView();
                                mAdapter.notifyDataSetChanged();
                                // Finishing both refresh and load-more closes whichever spinner
                                // started this request.
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                                loadSuccess = true;
                            }
                        });
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                                // When this returns true, the handler stops before the toast and
                                // the empty view.
                                boolean flag = mActivity.detectAccountException(
                                        mActivity.getApplicationContext(), resultCode);
                                if (flag == true) {
                                    return;
                                }
                                String strToastMsg = aab.getMessage();
                                showEmptyView();
                                ToastUtil.showToast(mActivity.getApplicationContext(), strToastMsg);
                            }
                        });
                    }
                }catch (Exception e){
                    // A reply that failed to parse is checked by hand. A result that is JSON null
                    // reads back through getString as the text "null" and shows the empty view. A
                    // body that is not JSON, or lacks result, goes to loadDataError, as does a
                    // body that could not be read.
                    if (strAbnormalAttend != null) {
                        try {
                            String s = new JSONObject(strAbnormalAttend).getString("result");
                            if (s.equals("null")) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                                showEmptyView();
                            }
                        }catch (JSONException e1){
                            loadDataError();
                        }
                    }else {
                        loadDataError();
                    }
                }
                }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures follow the same path as an unreadable reply: the error view
                // before any success, a toast after.
                loadDataError();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

        // Worked case: with totalcount 32 and pages of 15, loads reach 15, 30 and then 32 rows,
        // and the next pull shows the end toast. Before any success totalcount is 0, so this
        // branch also answers a load-more on an empty list.
        if (mDatas.size() >= totalcount) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            ToastUtil.showToast(mActivity.getApplicationContext(), "已经到底了~");
        } else {
            loadAbsenteeismAttend(currentPage, 15);
        }
    }

    @Override
    protected void onPagerVisibleChanged(boolean show) {
        super.onPagerVisibleChanged(show);
        // 如果切换成一个可见界面，又没有加载成功
        if (show && !loadSuccess) {
            LogUtil.e("LateFragment", "loadData");
            loadAbsenteeismAttend(currentPage, 15);
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // Retries the page that last failed, since currentPage moves only on success.
        loadAbsenteeismAttend(currentPage, 15);
    }

    public void showEmptyView() {
        // Counts as loaded, so the pager does not reload and later errors only toast. It can be
        // called from the worker thread because the view changes are posted to the UI thread.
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
