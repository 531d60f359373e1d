/*
 * Collects a missed-punch correction for the process whose id arrives in the launching intent, and
 * submits it through the inherited apply call. It reuses the leave layout, hiding the type and
 * end-time rows and relabelling the start row, so one time, the reason, the approver and photos
 * remain.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.json.JSONObject;

/**
 * 新增补签：漏打卡的日期时间、事由、审批人（流程 processId 由列表页传入），开启附件时可加照片
 */
public class AddRetroactiveActivity extends AddFlowActivity {
    private TextView mTitleTV, mCardTimeTV;
    private EditText mReasonET;
    /**
     * Process id from the launching intent; read in initData and sent unchanged in submit.
     */
    private String mProcessId;

    @Override
    public void setContentView() {
        // Same layout as AddNewVacationActivity, so every id looked up below comes from that
        // layout.
        setContentView(R.layout.activity_add_new_vacation);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mCardTimeTV = (TextView) findViewById(R.id.tv_begin_time);
        mReasonET = (EditText) findViewById(R.id.et_reason);
        mApproverTV = (TextView) findViewById(R.id.tv_approver);
        // The hidden rows are never wired in initListeners, which leaves the start-time view as
        // the only time picker.
        findViewById(R.id.ll_vacation_style).setVisibility(View.GONE);
        findViewById(R.id.ll_end_time).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_begin_label)).setText("补签时间：");
        initAttach(20);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mCardTimeTV.setOnClickListener(this);
        mApproverTV.setOnClickListener(this);
        findViewById(R.id.bt_album).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTV.setText("新增补签");
        // The same process id scopes the approver query here and is sent with the submission.
        mProcessId = getIntent().getStringExtra("processId");
        // 该流程的审批人列表
        queryApprovers("&processId=" + mProcessId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.tv_begin_time:
                pickDateTime(mCardTimeTV);
                break;
            case R.id.tv_approver:
                pickApprover("tv_approver");
                break;
            case R.id.bt_album:
                pickPhoto();
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String cardTime = mCardTimeTV.getText().toString();
        String reason = mReasonET.getText().toString().trim();
        String tip = null;
        // Only the first missing value is reported, and the approver check runs last.
        if (HWFaceCommonUtil.isNullStr(cardTime)) {
            tip = "请选择补签时间";
        } else if (HWFaceCommonUtil.isNullStr(reason)) {
            tip = "请填写事由";
        } else if (mApprover == null) {
            tip = "请选择审批人";
        }
        if (tip != null) {
            HWFaceCommonUtil.displayStr(tip);
            return;
        }
        try {
            JSONObject tpm = new JSONObject();
            tpm.put("processId", mProcessId);
            // The picked time has minutes precision, so seconds are appended as :00 before
            // sending.
            tpm.put("cardTime", cardTime + ":00");
            tpm.put("comment", reason);
            apply(HWFaceCommonUtil.getApplyForget(), tpm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
