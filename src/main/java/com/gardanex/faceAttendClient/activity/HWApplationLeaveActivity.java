/*
 * Shows the user's leave applications from the past year as a paged list with pull-to-refresh and
 * load-more. A tapped entry opens a detail screen, and "新增" opens the new-leave screen. netRequest
 * builds and posts each query on a new background thread; netSucc and netFail turn the outcome
 * into message 1 or -1 for mHandler, which parses mNetResult on the main thread. isPullFlag
 * decides whether a parsed page replaces the adapter's items or is appended, and mCurPage and
 * mTotalPage from the last response decide whether load-more asks for another page.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.adapter.HWApplationLeaveAdapter;
import com.gardanex.bean.ApplationLeaveBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.cusinterface.OnRefreshListener;
import com.gardanex.faceAttendClient.cusview.MyRefreshListView;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：请假列表
 *
 */
public class HWApplationLeaveActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private static final String TAG = HWApplationLeaveActivity.class.getSimpleName();

    private TextView mTitleTV;
    private TextView mRightTV;
    private MyRefreshListView mVacationList;
    private HWApplationLeaveAdapter mApplationLeaveAdapter;
    private LinearLayout mProCheckLL;
    private ArrayList<ApplationLeaveBean> mData = new ArrayList<ApplationLeaveBean>();

    /**
     * Both flags start true, so a pull before any response has been handled only hides the header.
     * mHandler clears both flags, and onDownPullRefresh sets isPullRefresh again when it sends a
     * request.
     */
    private boolean isPullRefresh = true;
    private boolean isRequesting = true;
    /**
     * Both page counters stay -1 until a response carries "data". Before then, onLoadingMore finds
     * -1 < -1 false and reports the end of the list.
     */
    private int mTotalPage = -1;
    private int mCurPage = -1;
    private boolean isNoMore;
    // true 下拉刷新 false 上拉加载
    private boolean isPullFlag = true;
    private int mTotalRecordCount;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_applation_leave);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mRightTV = (TextView) findViewById(R.id.tv_right_icon);
        mVacationList = (MyRefreshListView) findViewById(R.id.lv_vacation_list);
        mProCheckLL = (LinearLayout) findViewById(R.id.ll_pro_check);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mRightTV.setOnClickListener(this);
        mVacationList.setOnRefreshListener(this);
        mVacationList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any result message still queued, so handleMessage does not touch this screen's
        // views after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        HWLogUtil.e(TAG, TAG + "onDestory");
    }

    @Override
    public void initData() {
        mTitleTV.setText("请假记录");
        mRightTV.setText("新增");
        mRightTV.setVisibility(View.VISIBLE);
        mApplationLeaveAdapter = new HWApplationLeaveAdapter(this);
        mVacationList.setAdapter(mApplationLeaveAdapter);
        mProCheckLL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void netSucc() {
        // A null result posts nothing, so the header, footer and progress row stay as they are.
        if (mNetResult != null) {
            LogUtil.e(TAG, mNetResult);
            mHandler.sendEmptyMessage(1);
        }

    }

    @Override
    protected void netFail() {
        mHandler.sendEmptyMessage(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return reloads page 1 (a new or cancelled leave shows its state) and re-enables "新增".
        mRightTV.setEnabled(true);
        isPullFlag = true;
        netRequest(1);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.tv_right_icon:
                // 禁止多次点击
                mRightTV.setEnabled(false);
                startActivity(new Intent(this, AddNewVacationActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 描述：下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        isPullFlag = true;
        // A pull fetches page 1 only when neither flag is set. Otherwise the header is just hidden
        // and nothing is fetched.
        if (!isPullRefresh && !isRequesting) {
            isPullRefresh = true;
            netRequest(1);
        } else {
            mVacationList.hideHeaderView();
        }
    }

    /**
     * 描述：加载更多
     */
    @Override
    public void onLoadingMore() {
        isPullFlag = false;
        // With curPage 1 of totalPage 3 this requests page 2. Once curPage reaches totalPage, the
        // footer is hidden and a toast is shown instead.
        if (mCurPage < mTotalPage) {
            // mFlag is set only on this path; the page-1 requests from onResume and a pull leave
            // it unchanged.
            mFlag = "morePage";
            netRequest(mCurPage + 1);
        } else {
            HWFaceCommonUtil.displayStr("已经到底啦~");
            mVacationList.hideFooterView();
        }
    }

    /**
     * 描述：网络请求
     *
     * @param page 页码
     */
    private void netRequest(final int page) {
        // Each call starts its own thread, so the JSON is built and posted off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject mobiFlowQueryParamTpm = new JSONObject();
                    Calendar calendar = Calendar.getInstance();
                    Date end = calendar.getTime();
                    // roll moves only the year field back by one, so the query covers the twelve
                    // months ending at the moment of the request.
                    calendar.roll(Calendar.YEAR, -1);
                    Date begin = calendar.getTime();
                    final String pattern = "yyyy-MM-dd HH:mm:ss";
                    mobiFlowQueryParamTpm.put("begin", TimeUtil.formatDate(begin, pattern));
                    mobiFlowQueryParamTpm.put("end", TimeUtil.formatDate(end, pattern));
                    mobiFlowQueryParamTpm.put("flowType", 50);
                    JSONObject pagingRequestTpm = new JSONObject();
                    pagingRequestTpm.put("requestPage", page);
                    // These paging sizes are fixed; requestPage is the only paging value that
                    // changes between calls.
                    pagingRequestTpm.put("recordCount", 20);
                    pagingRequestTpm.put("recordPerPage", 100);
                    JSONObject json = new JSONObject();
                    json.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
                    json.put("mobiFlowQueryParamTpm", mobiFlowQueryParamTpm);
                    json.put("pagingRequestTpm", pagingRequestTpm);
                    String url = HWFaceCommonUtil.getQueryFlowApplyRecords();
                    // An exception while building or posting is only printed, and this method
                    // itself posts no message to mHandler.
                    jsonPostConstucts(url, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may update views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, success or failure, hides the header and footer and clears both flags,
            // so a later pull or load-more can start a new request.
            mVacationList.hideHeaderView();
            mVacationList.hideFooterView();
            isPullRefresh = false;
            isRequesting = false;
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(mNetResult);
                        int code = jsonObject.getInt("code");
                        isPullRefresh = false;
                        isRequesting = false;
                        if (0 == code) {
                            // mData holds only the page just parsed. It is cleared first and then
                            // handed to the adapter, which replaces its items after a pull or
                            // onResume and appends them after load-more.
                            mData.clear();
                            JSONArray array = jsonObject.getJSONArray("result");
                            for (int i = 0, len = array.length(); i < len; i++) {
                                JSONObject object = array.getJSONObject(i);
                                ApplationLeaveBean data = new ApplationLeaveBean();
                                // Every field is read with getInt or getString, so a single
                                // missing key throws JSONException. That exception is caught
                                // below, and the adapter is left unchanged for this response.
                                data.flowType = object.getInt("flowType");
                                data.recordId = object.getInt("recordId");
                                data.employName = object.getString("employName");
                                data.vacTypeName = object.getString("vacTypeName");
                                data.begin = object.getString("begin");
                                data.end = object.getString("end");
                                data.request = object.getString("request");
                                data.nmhours = object.getString("nmhours");
                                data.cardTime = object.getString("cardTime");
                                data.vacTypeName = object.getString("vacTypeName");
                                data.comment = object.getString("comment");
                                data.curNodeApprover = object.getString("curNodeApprover");
                                data.curNodeState = object.getInt("curNodeState");
                                data.state = object.getInt("state");
                                mData.add(data);
                            }
                            if (isPullFlag) {
                                mApplationLeaveAdapter.clearAddAll(mData);
                            } else {
                                mApplationLeaveAdapter.append(mData);
                            }
                            // getJSONObject throws instead of returning null when "data" is
                            // absent. In that case the list is already updated, but the page
                            // counters keep their old values.
                            JSONObject dataTpm = jsonObject.getJSONObject("data");
                            if (dataTpm != null) {
                                dataTpm.getInt("totalRecords");
                                mTotalPage = dataTpm.getInt("totalPage");
                                mCurPage = dataTpm.getInt("curPage");
                            }
                        } else if (-6 == code || -2 == code || 3 == code) {
                            judgeExceptionType(HWApplationLeaveActivity.this, code);
                        } else if (-9 == code) {
                            mData.clear();
                            mApplationLeaveAdapter.clearAddAll(mData);
                            HWFaceCommonUtil.displayStr(jsonObject.getString("message"));
                        } else if (code < 0) {
                            HWFaceCommonUtil.displayStr(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This line also runs after the catch, so the progress row is hidden even when
                    // parsing fails.
                    mProCheckLL.setVisibility(View.GONE);
                    break;
                case -1:
                    HWFaceCommonUtil.displayStr("网络请求失败！");
                    mProCheckLL.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 描述：listView item 点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are ignored while the list's isItemClickFrobid is set.
            if (!mVacationList.isItemClickFrobid) {
                // The position is lowered by one before the adapter lookup, so list position 1
                // opens adapter item 0.
                ApplationLeaveBean bean = mApplationLeaveAdapter.getItem(position - 1);
                Intent intent = new Intent(HWApplationLeaveActivity.this, HWLeaveDetailActivity.class);
                // The detail screen receives the whole bean as an extra under the key
                // "ApplationLeaveBean".
                intent.putExtra("ApplationLeaveBean", bean);
                startActivity(intent);
            }
        }
    };
}
