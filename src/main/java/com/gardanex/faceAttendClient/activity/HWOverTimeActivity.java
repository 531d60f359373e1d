/*
 * Lists the user's overtime applications from the past year in a pull-to-refresh list. It pages
 * through them using the totalPage and curPage values the server returns, and opens the detail
 * screen for a tapped row. "新增" first fetches the overtime workflow process, then opens the add
 * screen with that process id. Each request runs on its own thread. Replies are routed by mNetFlag
 * into Handler messages: 0 for the list, 3 for the process, -1 for failure. onResume reloads page
 * 1 every time, so a new application shows up after returning from the add screen.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.adapter.HWOverTimeAdapter;
import com.gardanex.bean.ApplationLeaveBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.cusinterface.OnRefreshListener;
import com.gardanex.faceAttendClient.cusview.MyRefreshListView;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceAttendClient.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 加班申请列表
 */
public class HWOverTimeActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private static final String TAG = "HWOverTimeActivity";
    private TextView mTitleTV, mRightTV;
    private MyRefreshListView mVacationList;
    private LinearLayout progressBar;
    private HWOverTimeAdapter mHWOverTimeAdapter;
    /**
     * Holds only the rows of the most recently parsed page. The adapter keeps the accumulated
     * list.
     */
    private ArrayList<ApplationLeaveBean> mData = new ArrayList<ApplationLeaveBean>();
    /**
     * Starts true and is only ever set to false, by every handled message and by netFail. It
     * therefore blocks pull-down only until the first reply or failure arrives.
     */
    private boolean isPullRefresh = true;
    private boolean isRequesting = true;
    /**
     * Both stay -1 until a list reply carries "data". With -1 and -1, onLoadingMore sees no next
     * page and shows the bottom message.
     */
    private int mTotalPage = -1;//总共页码数
    private int mCurPage = -1;//当前页码
    private int mTotalRecordCount;
    /**
     * true means the next list reply replaces the adapter contents, and false means it appends.
     * Pull-down and onResume set it to true; load-more sets it to false.
     */
    private boolean isPullFlag = true;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_over_time);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mRightTV = (TextView) findViewById(R.id.tv_right_icon);
        mVacationList = (MyRefreshListView) findViewById(R.id.lv_vacation_list);
        progressBar = (LinearLayout) findViewById(R.id.ll_pro_check);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mRightTV.setOnClickListener(this);
        mVacationList.setOnRefreshListener(this);
        mVacationList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables "新增", which was disabled when tapped, and reloads page 1 in replace mode.
        progressBar.setVisibility(View.VISIBLE);
        mRightTV.setEnabled(true);
        isPullFlag = true;
        netRequest(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued reply messages so none is handled after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        HWLogUtil.e(TAG, TAG + "onDestory");
    }

    @Override
    public void initData() {
        mTitleTV.setText("加班申请");
        mRightTV.setText("新增");
        mRightTV.setVisibility(View.VISIBLE);
        mHWOverTimeAdapter = new HWOverTimeAdapter(this);
        mVacationList.setAdapter(mHWOverTimeAdapter);
    }

    @Override
    protected void netSucc() {
        // A null reply posts nothing, so the progress strip and list header stay as they were.
        if (mNetResult == null) {
            return;
        }
        // mNetFlag names the request this reply answers, and the message carries the reply, so a
        // list reply and a process reply in flight together each reach their own case.
        if ("getOverWFProcess".equals(mNetFlag)) {
            mHandler.obtainMessage(3, mNetResult).sendToTarget();
        } else if ("morePage".equals(mNetFlag)) {
            HWLogUtil.e(TAG, mNetResult);
        } else if ("queryFlowApplyRecords".equals(mNetFlag)) {
            mHandler.obtainMessage(0, mNetResult).sendToTarget();
        }
    }

    @Override
    protected void netFail() {
        // Cleared here as well as in the handler, so a later pull-down is accepted after a
        // failure.
        isPullRefresh = false;
        mHandler.sendEmptyMessage(-1);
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
                // Disabled to stop repeated taps. onResume re-enables it, and so does a negative
                // code other than -6 and -2 in case 3.
                mRightTV.setEnabled(false);
                netRequest();
                break;
        }
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The reply this message was sent with; a later reply may have replaced mNetResult since.
            mNetResult = (String) msg.obj;
            // This runs for every message so the pull header and load-more footer never stay
            // visible, whichever reply or failure arrived.
            mVacationList.hideHeaderView();
            mVacationList.hideFooterView();
            isPullRefresh = false;
            isRequesting = false;

            switch (msg.what) {
                case 0:
                    try {
                        JSONObject json = new JSONObject(mNetResult);
                        int code = json.getInt("code");
                        isPullRefresh = false;
                        isRequesting = false;

                        if (code == 0) {
                            // mData holds only the most recent page.
                            mData.clear();
                            JSONArray jsonArr = json.getJSONArray("result");
                            int length = jsonArr.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);
                                // A missing key throws JSONException and ends the loop. The
                                // adapter is then not updated, though the progress strip is still
                                // hidden below.
                                ApplationLeaveBean applationLeaveBean = new ApplationLeaveBean();
                                applationLeaveBean.flowType = jsonObject.getInt("flowType");
                                applationLeaveBean.recordId = jsonObject.getInt("recordId");
                                applationLeaveBean.employName = jsonObject.getString("employName");//申请人
                                applationLeaveBean.vacTypeName = jsonObject.getString("vacTypeName");//请假类型
                                applationLeaveBean.begin = jsonObject.getString("begin");
                                applationLeaveBean.end = jsonObject.getString("end");
                                applationLeaveBean.request = jsonObject.getString("request");//申请加班小时数

                                applationLeaveBean.nmhours = jsonObject.getString("nmhours");//核算小时数
                                applationLeaveBean.cardTime = jsonObject.getString("cardTime");//打卡时长
                                applationLeaveBean.vacTypeName = jsonObject.getString("vacTypeName");//加班类型
                                applationLeaveBean.comment = jsonObject.getString("comment");//申请事由

                                applationLeaveBean.curNodeApprover = jsonObject.getString("curNodeApprover");
                                applationLeaveBean.curNodeState = jsonObject.getInt("curNodeState");
                                applationLeaveBean.state = jsonObject.getInt("state");

                                mData.add(applationLeaveBean);
                            }
                            // For example, a pull-down that returns 20 rows replaces the list with
                            // those 20. A following load-more page of 20 is appended, giving 40.
                            if (isPullFlag) { //下拉刷新全新数据
                                mHWOverTimeAdapter.clearAddAll(mData);
                            } else { //增量数据
                                mHWOverTimeAdapter.append(mData);
                            }
                            // getJSONObject throws when "data" is absent. That happens after the
                            // adapter is already updated, so the page counters keep their previous
                            // values.
                            JSONObject jsonObject2 = json.getJSONObject("data");
                            if (jsonObject2 != null) {
                                jsonObject2.getInt("totalRecords");
                                // These two values decide whether onLoadingMore asks for another
                                // page.
                                mTotalPage = jsonObject2.getInt("totalPage");
                                mCurPage = jsonObject2.getInt("curPage");
                            }
                        } else if (code == -6 || code == -2 || code == 3) {
                            judgeExceptionType(HWOverTimeActivity.this, code);
                        } else if (code == -9) {
                            mData.clear();
                            mHWOverTimeAdapter.clearAddAll(mData);
                            HWFaceCommonUtil.displayStr(json.getString("message"));
                        } else if (code < 0) {
                            HWFaceCommonUtil.displayStr(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached both on success and after a caught JSONException.
                    progressBar.setVisibility(View.GONE);
                    break;
                case -1:
                    HWFaceCommonUtil.displayStr("网络请求失败！");
                    progressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    try {
                        JSONObject json = new JSONObject(mNetResult);
                        HWFaceCommonUtil.displayStr(json.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject json = new JSONObject(mNetResult);
                        int code = json.getInt("code");
                        if (code == 0) {
                            JSONArray jsonArr = json.getJSONArray("result");
                            // Only the first process in "result" is used. An empty array throws
                            // here, and "新增" stays disabled until onResume.
                            JSONObject jsonObj = jsonArr.getJSONObject(0);
                            String processId = jsonObj.getString("id");
                            Intent intent = new Intent(HWOverTimeActivity.this, AddNewOverTimeActivity.class);
                            intent.putExtra("processId", processId);
                            startActivity(intent);
                        } else if (code == -6 || code == -2 || code == 3) {
                            // The button is not re-enabled for these codes.
                            judgeExceptionType(HWOverTimeActivity.this, code);
                        } else if (code < 0) {
                            HWFaceCommonUtil.displayStr(json.getString("message"));
                            // No new-overtime screen opens, so "新增" can be tapped again.
                            mRightTV.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });

    /**
     * 条目点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // isItemClickFrobid, set by the refresh list view, suppresses the tap.
            if (!mVacationList.isItemClickFrobid) {
                // The offset of one maps list position 1 to adapter item 0.
                ApplationLeaveBean applationLeaveBean = mHWOverTimeAdapter.getItem(position - 1);
                Intent intent = new Intent(HWOverTimeActivity.this, OverTimeDetailActivity.class);
                intent.putExtra("ApplationLeaveBean", applationLeaveBean);
                startActivity(intent);
            }
        }
    };

    /**
     * 下拉刷新数据
     */
    @Override
    public void onDownPullRefresh() {
        isPullFlag = true;
        // Ignored while isPullRefresh is still true, that is, before the first reply or failure.
        if (!isPullRefresh) {
            netRequest(1);
        }
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadingMore() {
        isPullFlag = false;
        // For example, with curPage 1 and totalPage 3 this requests page 2. With curPage 3 it
        // shows the bottom message and hides the footer.
        if (mCurPage < mTotalPage) {
            mFlag = "morePage";
            netRequest(mCurPage + 1);
        } else {
            HWFaceCommonUtil.displayStr("已经到底啦~");
            mVacationList.hideFooterView();
        }
    }

    /**
     * 申请记录
     */
    private void netRequest(final int curPage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    // The query window runs from now back to the same moment one year earlier:
                    // roll changes only the year field.
                    Calendar calendar = Calendar.getInstance();
                    Date endTime = calendar.getTime();
                    calendar.roll(Calendar.YEAR, -1);
                    Date startTime = calendar.getTime();
                    obj.put("begin", TimeUtil.formatDate(startTime, "yyyy-MM-dd HH:mm:ss"));
                    obj.put("end", TimeUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss"));
                    obj.put("flowType", 10);//加班

                    JSONObject pageJson = new JSONObject();
                    // requestPage is the page asked for. recordCount 20 and recordPerPage 100 are
                    // sent as fixed values.
                    pageJson.put("requestPage", curPage);
                    pageJson.put("recordCount", 20);
                    pageJson.put("recordPerPage", 100);

                    JSONObject superJson = new JSONObject();
                    superJson.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
                    superJson.put("mobiFlowQueryParamTpm", obj);
                    superJson.put("pagingRequestTpm", pageJson);

                    // Set on the worker thread just before posting, which overrides any "morePage"
                    // flag set by onLoadingMore.
                    mFlag = "queryFlowApplyRecords";
                    jsonPostConstucts(HWFaceCommonUtil.getQueryFlowApplyRecords(), superJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void netRequest() {
        // Set on the main thread before the worker starts. The token is the only parameter sent.
        mFlag = "getOverWFProcess";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strParam = "token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                jsonPostSingleStruts(HWFaceCommonUtil.getGetOverWFProcess(), strParam);
            }
        }).start();
    }
}
