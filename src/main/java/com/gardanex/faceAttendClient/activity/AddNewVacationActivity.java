/*
 * Collects a leave request and submits it through the inherited apply call. Two result-returning
 * launches both open VacationStyleListActivity. REQUEST_TYPE sets the leave type, and
 * REQUEST_HOURS, marked by the "flag" extra, fills the hours field. The chosen type's comment
 * decides whether the hours row is visible, and submit later treats that visibility as the sign
 * that hours are required and must be sent. Times, approver and photos come from picker methods
 * this class inherits.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.bean.VocationBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.json.JSONObject;

/**
 * 新增请假：类型（特殊类型另选每天小时数）、起止时间、事由、审批人，开启附件时可加照片
 */
public class AddNewVacationActivity extends AddFlowActivity {
    /**
     * Request codes for the two VacationStyleListActivity launches; onActivityResult drops every
     * other code, so these two must stay distinct.
     */
    private static final int REQUEST_TYPE = 3;
    private static final int REQUEST_HOURS = 4;

    private TextView mTitleTV, mStyleTV, mTipTV, mTipValueTV, mBeginTV, mEndTV;
    private EditText mReasonET;
    private View mTipLL;
    /**
     * Type chosen in the picker; it stays null until the first REQUEST_TYPE result, and submit
     * will not send while it is null.
     */
    private VocationBean mVocationBean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_new_vacation);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mStyleTV = (TextView) findViewById(R.id.tv_vacation_style);
        mTipLL = findViewById(R.id.ll_especial_tip);
        mTipTV = (TextView) findViewById(R.id.tv_especial_tip);
        mTipValueTV = (TextView) findViewById(R.id.tv_especial_tip_value);
        mBeginTV = (TextView) findViewById(R.id.tv_begin_time);
        mEndTV = (TextView) findViewById(R.id.tv_end_time);
        mReasonET = (EditText) findViewById(R.id.et_reason);
        // mApproverTV is declared in AddFlowActivity; it is assigned here, and initListeners
        // registers this activity as its click listener.
        mApproverTV = (TextView) findViewById(R.id.tv_approver);
        // Same 50 as the flowType that queryApprovers sends in initData.
        initAttach(50);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mStyleTV.setOnClickListener(this);
        mTipValueTV.setOnClickListener(this);
        mBeginTV.setOnClickListener(this);
        mEndTV.setOnClickListener(this);
        mApproverTV.setOnClickListener(this);
        findViewById(R.id.bt_album).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTV.setText("新增请假");
        // 审批人列表
        queryApprovers("&flowType=50");
    }

    @Override
    public void onClick(View v) {
        // One intent is built on every click, but only the type and hours cases launch it; the
        // flag extra is the only difference between those two launches.
        Intent intent = new Intent(this, VacationStyleListActivity.class);
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.tv_vacation_style:
                startActivityForResult(intent, REQUEST_TYPE);
                break;
            case R.id.tv_especial_tip_value:
                intent.putExtra("flag", "tv_especial_tip_value");
                startActivityForResult(intent, REQUEST_HOURS);
                break;
            case R.id.tv_approver:
                pickApprover("tv_approver");
                break;
            case R.id.tv_begin_time:
            case R.id.tv_end_time:
                pickDateTime((TextView) v);
                break;
            case R.id.bt_album:
                pickPhoto();
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs before this filter, so results for other request codes still reach the
        // superclass; cancelled results and unknown codes stop here.
        if (resultCode != RESULT_OK || (requestCode != REQUEST_TYPE && requestCode != REQUEST_HOURS)) {
            return;
        }
        // Both requests return a VocationBean under the same key; for REQUEST_HOURS only its
        // vacationTypeName is used, as the hours text that submit later parses as an integer.
        VocationBean bean = (VocationBean) data.getSerializableExtra("hwface_vacation_style");
        if (requestCode == REQUEST_TYPE) {
            // Picking a new type replaces the stored one and clears any hours chosen for the
            // previous type.
            mVocationBean = bean;
            mStyleTV.setText(bean.vacationTypeName);
            // 带说明的类型需另选每天小时数
            mTipValueTV.setText("");
            mTipTV.setText(bean.comment);
            // An empty comment hides the hours row, and this visibility is the only state submit
            // checks to decide whether hours are required.
            mTipLL.setVisibility(HWFaceCommonUtil.isNullStr(bean.comment) ? View.GONE : View.VISIBLE);
        } else {
            mTipValueTV.setText(bean.vacationTypeName);
        }
    }

    private void submit() {
        String begin = mBeginTV.getText().toString();
        String end = mEndTV.getText().toString();
        String reason = mReasonET.getText().toString().trim();
        String tip = null;
        // Checks run in order and only the first failure is shown, e.g. a visible hours row with
        // no hours picked gives the hours prompt even when the times and reason are also empty.
        if (mVocationBean == null) {
            tip = "请选择请假类型";
        } else if (mTipLL.getVisibility() == View.VISIBLE && HWFaceCommonUtil.isNullStr(mTipValueTV.getText().toString())) {
            tip = "请选择小时数";
        } else if (HWFaceCommonUtil.isNullStr(begin) || HWFaceCommonUtil.isNullStr(end)) {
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
            tpm.put("vocationTypeId", mVocationBean.vocationTypeId);
            if (mTipLL.getVisibility() == View.VISIBLE) {
                // Hours text that is not an integer makes parseInt throw; the catch below prints
                // it and apply is not called.
                tpm.put("nmDayHours", Integer.parseInt(mTipValueTV.getText().toString()));
            }
            // The pickers give minutes in the form yyyy-MM-dd HH:mm, as compareTime is told above,
            // so seconds are appended: 09:30 is sent as 09:30:00.
            tpm.put("begin", begin + ":00");
            tpm.put("end", end + ":00");
            tpm.put("comment", reason);
            apply(HWFaceCommonUtil.getApplyVacation(), tpm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
