/*
 * Lets the user pick one next approver from a list passed in the launching Intent, then submits an
 * approval with that choice. onCreate binds the views and sets up the RecyclerView with an adapter
 * that shares the mApprovers list; initData then wraps each ApproverBean from the Intent and
 * refreshes the list. Row taps go to onItemClick, which leaves at most the tapped row checked, and
 * the title bar's commit action calls requestApprover, which builds the batch-approval JSON from
 * the checked row, the comment and mProcessApproval and posts it with OkHttpUtil. loadSuccess
 * reads the reply and on code 0 opens ProcessApprovalListActivity and closes this screen.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gardanex.bean.ApproverBean;
import com.gardanex.bean.ApproverBeanWrapper;
import com.gardanex.bean.ProcessApprovalBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.ApproverListAdapter;
import com.gardanex.faceAttendClient.adapter.DivideItemDecoration;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;
import com.gardanex.faceAttendClient.common.BaseActivity2;
import com.gardanex.faceAttendClient.net.ProxyResponse;
import com.gardanex.faceAttendClient.net.RawCallBack;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceAttendClient.utils.ToastUtil;
import com.gardanex.faceAttendClient.view.MyTitleBar;
import com.gardanex.faceAttendClient.view.StateLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class NextApproverListActivity extends BaseActivity2 implements BaseRecycleAdapter.OnItemClickListener, MyTitleBar.OnCommonListener, StateLayout.OnReloadListener {

    private static final String TAG = "NextApproverListActivity";
    /**
     * Intent extra key for the Serializable List of ApproverBean shown as rows.
     */
    public static final String FLAG_APPROVER = "approver_list";
    /**
     * Intent extra key for the comment text sent with the approval.
     */
    public static final String FLAG_COMMENT = "approver_comment";
    /**
     * Intent extra key for the ProcessApprovalBean whose processType and checkId are submitted.
     */
    public static final String FLAG_APPROVER_REQUEST = "approver_request";

    @Bind(R.id.rv_approver)
    public RecyclerView mApproverView;

    private ApproverListAdapter mApproverAdapter;
    private List<ApproverBeanWrapper> mApprovers;
    private List<ApproverBeanWrapper> mSelectApprovers;
    private String mComment;
    private ProcessApprovalBean mProcessApproval;

    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_next_approver, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which uses mApproverView straight away.
        ButterKnife.bind(this);
        initView();

        initData();
    }

    private void initView() {

        // The lists are created before the adapter, which holds mApprovers, so later changes to it
        // followed by notifyDataSetChanged refresh the rows.
        mApprovers = new ArrayList<>();
        mSelectApprovers = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DivideItemDecoration divider = new DivideItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDivider(getResources().getDrawable(R.drawable.item_near_divide));
        mApproverView.addItemDecoration(divider);
        mApproverAdapter = new ApproverListAdapter(this, mApprovers);
        mApproverView.setLayoutManager(layoutManager);
        mApproverView.setAdapter(mApproverAdapter);
        mApproverAdapter.setItemClickListener(this);
        // The commit button reaches onTitleClick through the listener set on the next line.
        myTitleBar.setFunctionType(MyTitleBar.FUNCTION_COMMIT);
        myTitleBar.setCommonListener(this);
        myTitleBar.setTitle(getResources().getString(R.string.activity_approver_title));

        stateLayout.setOnReloadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        mApprovers.clear();
        mComment = getIntent().getStringExtra(FLAG_COMMENT);
        mProcessApproval = (ProcessApprovalBean) getIntent().getSerializableExtra(FLAG_APPROVER_REQUEST);
        // Callers must supply this list; the loop iterates it directly.
        List<ApproverBean> approvers = (List<ApproverBean>) getIntent().getSerializableExtra(FLAG_APPROVER);
        for (ApproverBean bean : approvers) {
            // Each bean is wrapped so that the checked state lives in the wrapper, not in the
            // bean.
            ApproverBeanWrapper wrapper = new ApproverBeanWrapper();
            wrapper.setApprover(bean);
            mApprovers.add(wrapper);
        }
        mApproverAdapter.notifyDataSetChanged();
    }

    private void loadSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            // Codes -6, -2 and 3 go to judgeExceptionType, other negative codes show the server's
            // message, and positive codes other than 3 are ignored.
            if (code == 0) {
                // 提交成功，转到审核列表
                ToastUtil.showToast(getApplicationContext(), jsonObject.getString("result"));
                // On success the user goes to the pending approval list and this screen closes.
                Intent listIntent = new Intent(this, ProcessApprovalListActivity.class);
                listIntent.putExtra("approval_type", "approval");
                startActivity(listIntent);
                finish();

            } else if (code == -6 || code == -2
                    || code == 3) {
                judgeExceptionType(getApplicationContext(), code);
            } else if (code < 0) {
                ToastUtil.showToast(getApplicationContext(), jsonObject.getString("message"));
            }
        } catch (Exception e) {
            // A reply that is not valid JSON, or lacks code, is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        LogUtil.d(TAG, "position:" + position);
        // Single choice: with 3 rows, tapping position 1 gives [false, true, false]; a position
        // outside the list unchecks every row.
        for (int i = 0; i < mApprovers.size(); i++) {
            if (i == position) {
                mApprovers.get(i).setChecked(true);
            } else {
                mApprovers.get(i).setChecked(false);
            }
        }
        mApproverAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTitleClick(View v) {
        requestApprover();
    }

    private void requestApprover() {
        // The loading dialog is dismissed on every path: failure, response, or an exception while
        // building the request.
        showLoading("提交中...");

        // mSelectApprovers is filled afresh on each submit, so a repeat submit sends the row
        // checked now.
        mSelectApprovers.clear();
        for (ApproverBeanWrapper wrapper : mApprovers) {
            if (wrapper.isChecked()) {
                LogUtil.d(TAG, wrapper.getApprover().toString());
                mSelectApprovers.add(wrapper);
            }
        }
        try {
            JSONObject jsObject = new JSONObject();
            JSONObject checkTpmBatch = new JSONObject();
            checkTpmBatch.put("checkOpinion", true);
            // A missing comment is sent as an empty string.
            if (mComment == null || mComment.isEmpty()) {
                mComment = "";
            }
            checkTpmBatch.put("comment", mComment);

            JSONObject briefCheck = new JSONObject();
            JSONArray mobiBriefCheckTpmList = new JSONArray();
            // If mProcessApproval is null, the exception is caught below and only the dialog is
            // dismissed.
            briefCheck.put("flowType", mProcessApproval.processType);
            briefCheck.put("checkId", mProcessApproval.checkId);
            // The batch holds exactly one check entry, the process passed in the Intent.
            mobiBriefCheckTpmList.put(briefCheck);
            checkTpmBatch.put("mobiBriefCheckTpmList", mobiBriefCheckTpmList);

            int approverSize = mSelectApprovers.size();
            JSONObject approveBranchTpm = new JSONObject();
            // onItemClick keeps at most one row checked, so only the first selection is used; with
            // none checked, approveBranchTpm is left out of the request.
            if (approverSize > 0) {
                ApproverBean ab = mSelectApprovers.get(0).getApprover();
                approveBranchTpm.put("approverId", ab.approverId);
                approveBranchTpm.put("autoNode", ab.autoNode);
                approveBranchTpm.put("branchId", ab.branchId);
                approveBranchTpm.put("name", ab.name);
                approveBranchTpm.put("postId", ab.postId);
                approveBranchTpm.put("userId", ab.userId);
                jsObject.put("approveBranchTpm", approveBranchTpm);
            }
            String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
            jsObject.put("token", token);
            jsObject.put("checkTpmBatch", checkTpmBatch);
            String json = jsObject.toString();
            OkHttpUtil.post(HWFaceCommonUtil.getBatchApproveCheck(), json, new RawCallBack() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only closes the dialog; no message is shown.
                    dismissLoading();
                }

                @Override
                public void onResponse(Call call, ProxyResponse response) throws IOException {
                    dismissLoading();
                    // The body is handed to loadSuccess before it is logged.
                    loadSuccess(response.getContent());
                    LogUtil.d(TAG, response.getContent());
                }

            });
        } catch (Exception e) {
            dismissLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mApprovers != null) {
            // Drops the wrappers that the adapter still references.
            mApprovers.clear();
        }
    }
}
