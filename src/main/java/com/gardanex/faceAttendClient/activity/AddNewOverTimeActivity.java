/*
 * Overtime request screen built on AddFlowActivity. It reuses the leave layout with the leave-type
 * row hidden and collects begin and end times, a reason and an approver. These are posted with the
 * processId taken from the launching Intent. It never calls initAttach and overrides applied, so
 * no photos are uploaded.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.json.JSONObject;

/**
 * 新增加班：起止时间、事由、审批人（流程 processId 由列表页传入）
 */
public class AddNewOverTimeActivity extends AddFlowActivity {
    private TextView mTitleTV, mBeginTV, mEndTV;
    private EditText mReasonET;
    private String mProcessId;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_new_vacation);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mBeginTV = (TextView) findViewById(R.id.tv_begin_time);
        mEndTV = (TextView) findViewById(R.id.tv_end_time);
        mReasonET = (EditText) findViewById(R.id.et_reason);
        mApproverTV = (TextView) findViewById(R.id.tv_approver);
        findViewById(R.id.ll_vacation_style).setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mBeginTV.setOnClickListener(this);
        mEndTV.setOnClickListener(this);
        mApproverTV.setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTV.setText("新增加班");
        // The same processId filters the approver query and goes into the request.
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
            case R.id.tv_end_time:
                // Both time fields share one picker, which writes into whichever view was tapped.
                pickDateTime((TextView) v);
                break;
            case R.id.tv_approver:
                pickApprover("AddNewOverTime");
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String begin = mBeginTV.getText().toString();
        String end = mEndTV.getText().toString();
        String reason = mReasonET.getText().toString().trim();
        // The checks run in order and only the first failing one sets the tip; a null tip means
        // the form is complete.
        String tip = null;
        if (HWFaceCommonUtil.isNullStr(begin) || HWFaceCommonUtil.isNullStr(end)) {
            tip = "请选择开始和结束时间";
        } else if (HWFaceCommonUtil.compareTime(begin, end, "yyyy-MM-dd HH:mm") != 0) {
            tip = "结束时间不能早于开始时间";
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
            // The picker gives minutes only, so ":00" supplies the seconds, making yyyy-MM-dd
            // HH:mm:ss.
            tpm.put("begin", begin + ":00");
            tpm.put("end", end + ":00");
            tpm.put("comment", reason);
            apply(HWFaceCommonUtil.getApplyOverTime(), tpm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加班无附件：申请成功即返回列表
     */
    @Override
    protected void applied(JSONObject json) {
        // Replaces the base upload chain, so mRecordId and mUploaded stay unused here. Every
        // code-0 reply other than the approver list lands here.
        HWFaceCommonUtil.displayStr("提交成功");
        finish();
    }
}
