/*
 * Shows a paged list of workflow approval records in one of three states, chosen by an intent
 * extra, and lets pending records be passed or rejected in batches. List pages are fetched on
 * worker threads. netSucc and netFail turn each reply into a Handler message that runs on the main
 * thread, where records are parsed into mData and pushed to the adapter. A batch submission is two
 * requests in sequence: the selected records first go to a next-approver query, and that reply
 * starts the batch approval with the first approver found and the pass or reject flag set by the
 * button. Fields carry state between these steps: selected indexes, approvers, paging counters,
 * and isPullFlag, which decides whether the next page replaces or extends the list.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.adapter.ProcessApprovalAdapter;
import com.gardanex.bean.ApproverBean;
import com.gardanex.bean.ProcessApprovalBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.cusinterface.OnRefreshListener;
import com.gardanex.faceAttendClient.cusview.MyRefreshListView;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessApprovalListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private final String TAG = getClass().getSimpleName();
    private MyRefreshListView mProcessApprovalLV;
    private TextView mTitleNameTV;
    private TextView mRightTV;
    private LinearLayout mBottomLL;
    private LinearLayout mXuanZhuanLL;//旋转view
    private ProcessApprovalAdapter mPaaAdapter;
    /**
     * Records in server order; adapter positions used for selection are taken as indexes into this
     * list, which holds because the adapter is always refilled from it with clearAddAll.
     */
    private ArrayList<ProcessApprovalBean> mData = new ArrayList<>();
    /**
     * Filled by prepareSubmitData and read again later by netRequestApprove on a worker thread, so
     * both requests describe the same selection.
     */
    private ArrayList<Integer> mSelectIndexs = new ArrayList<>();
    private boolean isPullRefresh = false;
    /**
     * Both paging counters stay at -1 until the first page is parsed, so onLoadingMore requests
     * nothing before that.
     */
    private int mTotalPage = -1;
    private int mTotalRecordCount;
    private int mCurPage = -1;
    private boolean isNoMore;
    /**
     * True makes the next list reply replace mData; false makes it append a further page.
     */
    private boolean isPullFlag = true;
    private boolean mPassRejectFlag;//是否为通过按钮
    /**
     * Approvers from the next-approver reply; only the first is sent with the batch approval.
     */
    private ArrayList<ApproverBean> mDataApprover = new ArrayList<>();
    private String mApprovalType;
    private MyCounterTimer mTimer;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_process_approval);
    }

    @Override
    public void initView() {
        // Expected values are "approval", "already_approval" or "reject". Any other value leaves
        // the title and right button as the layout set them, and the requests then send state -2.
        mApprovalType = getIntent().getStringExtra("approval_type");
        mTitleNameTV = (TextView) findViewById(R.id.tv_title);
        mRightTV = (TextView) findViewById(R.id.tv_right_icon);
        mBottomLL = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        mProcessApprovalLV = (MyRefreshListView) findViewById(R.id.lv_process_approval);
        if ("approval".equals(mApprovalType)) {
            mTitleNameTV.setText("待审批");
            // Only the pending list shows the right button, which drives batch selection.
            mRightTV.setVisibility(View.VISIBLE);
        } else if ("already_approval".equals(mApprovalType)) {
            mTitleNameTV.setText("已通过");
            mRightTV.setVisibility(View.GONE);
        } else if ("reject".equals(mApprovalType)) {
            mTitleNameTV.setText("已驳回");
            mRightTV.setVisibility(View.GONE);
        }
        mXuanZhuanLL = (LinearLayout) findViewById(R.id.ll_pro_check);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mProcessApprovalLV.setOnRefreshListener(this);
        mRightTV.setOnClickListener(this);
        findViewById(R.id.bt_pass).setOnClickListener(this);
        findViewById(R.id.bt_reject).setOnClickListener(this);
        // Item clicks go to a field listener so they can check the list's click lock before
        // opening a detail screen.
        mProcessApprovalLV.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initData() {
        // The adapter starts empty; the first rows come from the request made in onResume.
        mPaaAdapter = new ProcessApprovalAdapter(ProcessApprovalListActivity.this);
        mProcessApprovalLV.setAdapter(mPaaAdapter);
    }

    @Override
    protected void netSucc() {
        // The response is routed by mNetFlag, the mFlag its request was sent with, and each message
        // carries the response; the message codes are 1/-1 for the list, 2/-2 for the next approver
        // and 3/-3 for the batch approval.
        if (null != mNetResult) {
            try {
                JSONObject obj = new JSONObject(mNetResult);
                int code = obj.getInt("code");
                if ("queryApproveCheck".equals(mNetFlag)) {//查询审批记录
                    if (code == 0) {
                        handler.obtainMessage(1, mNetResult).sendToTarget();
                    } else {
                        handler.obtainMessage(-1, mNetResult).sendToTarget();
                    }
                } else if ("getCommonNextApproverList".equals(mNetFlag)) {//下一个审批人
                    if (code == 0) {
                        handler.obtainMessage(2, mNetResult).sendToTarget();
                    } else {
                        handler.obtainMessage(-2, mNetResult).sendToTarget();//失败
                    }
                } else if ("batchApproveCheck".equals(mNetFlag)) {//审批
                    if (code == 0) {
                        handler.obtainMessage(3, mNetResult).sendToTarget();
                    } else {
                        handler.obtainMessage(-3, mNetResult).sendToTarget();//失败
                    }
                }
                HWLogUtil.e("ProcessApprovalListActivity", mNetResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void netFail() {
        // Every transport failure is reported as a failed list query, whichever request was
        // running, so the -1 branch also hides the pull header; it finds no message to show, as a
        // transport failure leaves mNetResult null.
        handler.sendEmptyMessage(-1);
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, the main
     * thread, so every case below may touch views even though the replies come from worker
     * threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The response this message was sent with; a later one may have replaced mNetResult since.
            mNetResult = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    // A reply came before the 90-second timer ran out, so its failure toast must
                    // not appear.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mXuanZhuanLL.setVisibility(View.GONE);
                    mProcessApprovalLV.hideHeaderView();
                    // inflateData parses mNetResult, which was just set from this message.
                    inflateData();
                    break;
                case 2:
                    try {
                        Log.e(TAG, mNetResult);
                        JSONObject obj = new JSONObject(mNetResult);
                        int code = obj.getInt("code");
                        if (code == 0) {
                            String message = obj.getString("message");
                            // An empty message or the server's "result is empty" text leaves
                            // mDataApprover empty, and the approval is still sent, just without an
                            // approver.
                            if (!"结果为空值！".equals(message) && !HWFaceCommonUtil.isNullStr(message)) {
                                JSONArray resultArr = obj.getJSONArray("result");
                                int mDataListSize = resultArr.length();
                                for (int i = 0; i < mDataListSize; i++) {
                                    JSONObject divisionBean = resultArr.getJSONObject(i);
                                    ApproverBean approverBean = new ApproverBean();
                                    approverBean.name = divisionBean.getString("name");
                                    approverBean.postId = divisionBean.getString("postId");
                                    approverBean.branchId = divisionBean.getString("branchId");
                                    approverBean.autoNode = divisionBean.getString("autoNode");
                                    approverBean.userId = divisionBean.getString("userId");
                                    approverBean.approverId = divisionBean.getString("approverId");
                                    // prepareSubmitData cleared mDataApprover, so it holds only
                                    // this reply's approvers.
                                    mDataApprover.add(approverBean);
                                }
                            }
                            //去审批
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads mPassRejectFlag, which the pass or reject button set
                                    // before the chain began.
                                    netRequestApprove(mPassRejectFlag);
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject obj = new JSONObject(mNetResult);
                        int code = obj.getInt("code");
                        if (code == 0) {
                            HWFaceCommonUtil.displayStr(obj.getString("result"));
                            mXuanZhuanLL.setVisibility(View.GONE);
                            // On success the result text is shown and the list is closed rather
                            // than refreshed.
                            finish();
                        } else if (code == -6 || code == -2 || code == 3) {
                            // These three codes are handed to the BaseActivity's
                            // judgeExceptionType; other negative codes show the server's message.
                            judgeExceptionType(ProcessApprovalListActivity.this, code);
                        } else if (code < 0) {
                            HWFaceCommonUtil.displayStr(obj.getString("message"));
                        }
                        mXuanZhuanLL.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mXuanZhuanLL.setVisibility(View.GONE);
                    mProcessApprovalLV.hideHeaderView();
                    try {
                        LogUtil.e(TAG, mNetResult);
                        JSONObject obj = new JSONObject(mNetResult);
                        HWFaceCommonUtil.displayStr(obj.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -3://审批失败
                    HWFaceCommonUtil.displayStr("审批失败");
                    mXuanZhuanLL.setVisibility(View.GONE);
                    break;
                case -2:
                    Log.e(TAG, mNetResult);
                    mXuanZhuanLL.setVisibility(View.GONE);
                    try {
                        JSONObject obj = new JSONObject(mNetResult);
                        String message = obj.getString("message");
                        HWFaceCommonUtil.displayStr(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // While the list sets isItemClickFrobid, taps are ignored.
            if (!mProcessApprovalLV.isItemClickFrobid) {
                // Position counts one row before the first record, so position 1 maps to mData
                // index 0.
                ProcessApprovalBean bean = mData.get(position - 1);
                // Same state mapping as netRequest: pending 0, passed 1, rejected -1, otherwise
                // -2. The detail screen receives it as stateType.
                int type = -2;
                if ("approval".equals(mApprovalType)) {
                    type = 0;
                } else if ("already_approval".equals(mApprovalType)){
                    type = 1;
                } else if ("reject".equals(mApprovalType)){
                    type = -1;
                }
                Intent intent = new Intent(ProcessApprovalListActivity.this, ProcessApprovalDetailActivity.class).putExtra("ProcessApprovalBean", bean).putExtra("stateType", type);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_right_icon://状态按钮
                // The button text is the selection mode's state. Batch approval becomes select all
                // and shows the pass and reject bar. Select all marks every row and becomes select
                // none. Select none clears the marks, hides the checkboxes and goes back to select
                // all.
                String rightStr = mRightTV.getText().toString();
                if ("批量审批".equals(rightStr)) {
                    mRightTV.setText("全选");
                    mPaaAdapter.setShowSelect(true);
                    mBottomLL.setVisibility(View.VISIBLE);
                } else if ("全选".equals(rightStr)) {
                    mRightTV.setText("全不选");
                    mPaaAdapter.selectAll();
                    mPaaAdapter.setShowSelect(true);
                } else if ("全不选".equals(rightStr)) {
                    mRightTV.setText("全选");
                    mPaaAdapter.noSelectAll();
                    // The bottom bar stays visible after deselecting, so pass or reject can still
                    // be pressed with nothing selected, which sends an empty record list.
                    mPaaAdapter.setShowSelect(false);
                }
                break;
            case R.id.bt_pass://通过
                // Stored for the Handler's case 2, which starts the approval once the
                // next-approver reply arrives.
                mPassRejectFlag = true;
                mXuanZhuanLL.setVisibility(View.VISIBLE);
                // Starts the two-request chain: the next-approver query first, then the approval.
                prepareSubmitData();
                break;
            case R.id.bt_reject://驳回
                mPassRejectFlag = false;
                mXuanZhuanLL.setVisibility(View.VISIBLE);
                prepareSubmitData();
                break;
            case R.id.iv_back_icon:
                finish();
                break;
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Marks the coming reply as page 1 replacing the list.
        isPullFlag = true;
        if (!isPullRefresh) {
            // Shows a failure toast and hides the header after 90 seconds unless a reply has come
            // by then; the reply cancels the timer.
            mTimer = new MyCounterTimer(90000, 1000);
            // Only pull-to-refresh starts this timer; requests from onResume and onLoadingMore run
            // without it.
            mTimer.start();
            netRequest(1);
        } else {
            mProcessApprovalLV.hideHeaderView();//隐藏头视图
        }
    }

    @Override
    public void onLoadingMore() {
        // The coming page is appended to mData instead of replacing it.
        isPullFlag = false;
        // For example, with totalPage 3 and curPage 1, page 2 is requested. With curPage equal to
        // totalPage, the end toast shows and nothing is fetched.
        if (mCurPage < mTotalPage) {
            // netRequest sets mFlag to queryApproveCheck again right away, so the reply is routed
            // as a list query.
            mFlag = "morePage";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // mCurPage is read when the thread runs, after the last parsed reply set it.
                    netRequest(mCurPage + 1);
                }
            }).start();
        } else {
            HWFaceCommonUtil.displayStr("已经到底啦~");
            mProcessApprovalLV.hideFooterView();
            // isNoMore is set here but nothing shown reads it.
            isNoMore = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded from page 1 on every resume, including a return from the detail
        // screen, so approvals made there show up.
        mData.clear();
        mPaaAdapter.clearAddAll(mData);
        netRequest(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so no case runs against views after destruction; worker threads
        // already running are not stopped.
        handler.removeCallbacksAndMessages(null);
    }

    class MyCounterTimer extends CountDownTimer {
        public MyCounterTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs only if no list reply cancelled the timer within 90 seconds.
            HWFaceCommonUtil.displayStr("网络请求失败!");
            mProcessApprovalLV.hideHeaderView();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private void netRequest(final int pageNum) {
        mFlag = "queryApproveCheck";//查询审批记录
        // netRequest is also called from a worker thread in onLoadingMore, so the spinner change
        // is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mXuanZhuanLL.setVisibility(View.VISIBLE);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query start is midnight on 1 January of the current year, with milliseconds
                // in the format the request sends.
                String yearBegin = HWFaceCommonUtil.getCurrentYear() + "-01-01 00:00:00.000";
                JSONObject token_bean = new JSONObject();
                JSONObject mobiWFRecordQueryParameterTpm = new JSONObject();
                JSONObject pagingRequestTpm = new JSONObject();
                try {
                    mobiWFRecordQueryParameterTpm.put("begin", yearBegin);
                    int type = -2;
                    if ("approval".equals(mApprovalType)) {
                        type = 0;
                    } else if ("already_approval".equals(mApprovalType)){
                        type = 1;
                    } else if ("reject".equals(mApprovalType)){
                        type = -1;
                    }
                    mobiWFRecordQueryParameterTpm.put("state", type);
                    // Fixed at 50 records per page; requestPage is the 1-based page asked for.
                    pagingRequestTpm.put("recordPerPage", 50);
                    pagingRequestTpm.put("requestPage", pageNum);
                    // The login token is read from shared storage for each request.
                    token_bean.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
                    token_bean.put("mobiWFRecordQueryParameterTpm", mobiWFRecordQueryParameterTpm);
                    token_bean.put("pagingRequestTpm", pagingRequestTpm);
                    jsonPostConstucts(HWFaceCommonUtil.getQueryApproveCheck(), token_bean.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 填充数据
     */
    private void inflateData() {
        // A pull or resume reply replaces the list; a load-more reply keeps earlier pages and adds
        // to them.
        if (isPullFlag) {
            mData.clear();
        }
        // Hidden here because a load-more reply ends the footer's loading state.
        mProcessApprovalLV.hideFooterView();
        try {
            JSONObject obj = new JSONObject(mNetResult);
            JSONArray resultArr = obj.getJSONArray("result");
            JSONObject pageObj = obj.getJSONObject("data");
            int mDataListSize = resultArr.length();
            for (int i = 0; i < mDataListSize; i++) {
                JSONObject divisionBean = resultArr.getJSONObject(i);
                ProcessApprovalBean approvalBean = new ProcessApprovalBean();
                // getInt and getString throw on a missing key. The outer catch then skips the
                // paging update and the adapter refresh, keeping only records added before the bad
                // one in mData.
                approvalBean.state = divisionBean.getInt("state");
                approvalBean.employId = divisionBean.getString("employId");
                approvalBean.employName = divisionBean.getString("employName");
                approvalBean.branchName = divisionBean.getString("branchName");
                approvalBean.processType = divisionBean.getInt("processType");
                approvalBean.comment = divisionBean.getString("comment");
                approvalBean.request = divisionBean.getString("request");
                approvalBean.recordBegin = divisionBean.getString("recordBegin");
                approvalBean.recordEnd = divisionBean.getString("recordEnd");
                approvalBean.cardTime = divisionBean.getString("cardTime");
                approvalBean.vacationTypeName = divisionBean.getString("vacationTypeName");
                approvalBean.checkId = divisionBean.getInt("checkId");
                approvalBean.recordId = divisionBean.getInt("recordId");
                approvalBean.nmDayHours = divisionBean.getInt("nmDayHours");
                approvalBean.recordState = divisionBean.getInt("recordState");
                approvalBean.photoUrl = divisionBean.getString("photoUrl");
                approvalBean.postName = divisionBean.getString("postName");
                // A null or absent followerUsers leaves the bean's followerUsers unset instead of
                // giving an empty list.
                if (!divisionBean.isNull("followerUsers")) {
                    JSONArray followerUsers = divisionBean.getJSONArray("followerUsers");
                    List<ProcessApprovalBean.FollowerUsers> followerArr = new ArrayList<ProcessApprovalBean.FollowerUsers>();
                    for (int j = 0; j < followerUsers.length(); j++) {
                        ProcessApprovalBean.FollowerUsers follower = new ProcessApprovalBean.FollowerUsers();
                        JSONObject users = followerUsers.getJSONObject(j);
                        String userName = users.getString("userName");
                        follower.name = users.getString("name");
                        follower.userName = userName;
                        followerArr.add(follower);
                    }
                    approvalBean.followerUsers = followerArr;
                }
                try {
                    // visitorName is optional; when it is absent the field becomes an empty
                    // string.
                    approvalBean.visitorName = divisionBean.getString("visitorName");
                } catch (Exception e) {
                    approvalBean.visitorName = "";
                }
                mData.add(approvalBean);
            }
            if (mDataListSize <= 0) {
                // An empty page hides the batch button, even on a later page that returns nothing.
                mRightTV.setVisibility(View.GONE);
            }
            // Paging totals are taken from every page, so a loaded-more page advances mCurPage.
            pageObj.getInt("totalRecords");
            mTotalPage = pageObj.getInt("totalPage");
            mCurPage = pageObj.getInt("curPage");
            // The adapter gets the whole mData each time, so appended pages show below earlier
            // ones.
            mPaaAdapter.clearAddAll(mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备提交审批数据(下一个审批人)
     */
    private void prepareSubmitData() {
        mSelectIndexs.clear();
        mDataApprover.clear();
        // Maps adapter positions to selected flags. Only true entries are kept, and they come in
        // the HashMap's key order, not list order.
        HashMap<Integer, Boolean> tempData = mPaaAdapter.getmSelectData();
        Object[] objs = tempData.keySet().toArray();
        int hashMapDataSize = tempData.size();
        for (int i = 0; i < hashMapDataSize; i++) {
            int key = (int) objs[i];
            boolean value = tempData.get(key);
            if (value) {
                mSelectIndexs.add(key);
            }
        }
        final JSONArray mobiBriefCheckTpmList = new JSONArray();
        int size = mSelectIndexs.size();
        for (int i = 0; i < size; i++) {
            JSONObject mobiBriefCheckTpm = new JSONObject();
            try {
                Integer index = mSelectIndexs.get(i);
                // Each selected position indexes mData directly to get its checkId and its
                // processType, which is sent as flowType.
                mobiBriefCheckTpm.put("checkId", mData.get(index).checkId);
                mobiBriefCheckTpm.put("flowType", mData.get(index).processType);
                mobiBriefCheckTpmList.put(mobiBriefCheckTpm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final JSONObject token_mobiBean = new JSONObject();
        try {
            token_mobiBean.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            token_mobiBean.put("mobiBriefCheckTpmList", mobiBriefCheckTpmList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the thread starts so the reply is routed to the Handler's case 2.
        mFlag = "getCommonNextApproverList";
        new Thread(new Runnable() {
            @Override
            public void run() {
                jsonPostConstucts(HWFaceCommonUtil.getGetCommonNextApproverList(), token_mobiBean.toString());
            }
        }).start();
    }

    /**
     * 批量审批
     *
     * @param passReject true为通过, false为驳回
     */
    private void netRequestApprove(boolean passReject) {
        try {
            JSONObject mWorkflowEmployeeTpmBean = new JSONObject();//提交数据bean
            JSONObject checkTpmBatch = new JSONObject();//批量审批参数
            // checkOpinion carries the decision: true passes every selected record, false rejects
            // them. The comment is sent empty.
            checkTpmBatch.put("checkOpinion", passReject);
            checkTpmBatch.put("comment", "");
            JSONArray mobiBriefCheckTpmListArr = new JSONArray();
            int size = mSelectIndexs.size();
            // The records are built again from mSelectIndexs, which is the same selection sent to
            // the next-approver query.
            for (int i = 0; i < size; i++) {
                JSONObject mobiBriefCheckTpm = new JSONObject();
                Integer index = mSelectIndexs.get(i);
                mobiBriefCheckTpm.put("checkId", mData.get(index).checkId);
                mobiBriefCheckTpm.put("flowType", mData.get(index).processType);
                mobiBriefCheckTpmListArr.put(mobiBriefCheckTpm);
            }
            checkTpmBatch.put("mobiBriefCheckTpmList", mobiBriefCheckTpmListArr);
            // When there is no approver, approveBranchTpm is left out and only the token and batch
            // are sent.
            if (mDataApprover.size() > 0) {
                JSONObject approveBranchTpmBean = new JSONObject();
                ApproverBean apbean = mDataApprover.get(0);
                approveBranchTpmBean.put("approverId", apbean.approverId);
                approveBranchTpmBean.put("autoNode", apbean.autoNode);
                approveBranchTpmBean.put("branchId", apbean.branchId);
                approveBranchTpmBean.put("name", apbean.name);
                approveBranchTpmBean.put("postId", apbean.postId);
                approveBranchTpmBean.put("userId", apbean.userId);
                mWorkflowEmployeeTpmBean.put("approveBranchTpm", approveBranchTpmBean);
            }
            mWorkflowEmployeeTpmBean.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            mWorkflowEmployeeTpmBean.put("checkTpmBatch", checkTpmBatch);
            // Set just before posting so the reply becomes message 3 or -3.
            mFlag = "batchApproveCheck";
            jsonPostConstucts(HWFaceCommonUtil.getBatchApproveCheck(), mWorkflowEmployeeTpmBean.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
