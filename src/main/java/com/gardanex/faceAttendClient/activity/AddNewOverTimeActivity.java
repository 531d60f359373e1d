package com.gardanex.faceAttendClient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardanex.bean.ApproveBranchTpmGet;
import com.gardanex.bean.VocationBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.cusview.SimpleDateOrTimeSetPicker;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 新增加班：起止时间、事由、审批人（流程 processId 由列表页传入）
 */
public class AddNewOverTimeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTV, mBeginTV, mEndTV, mApproverTV;
    private EditText mReasonET;
    private String mProcessId;
    private ArrayList<ApproveBranchTpmGet> mApprovers = new ArrayList<ApproveBranchTpmGet>();
    private ApproveBranchTpmGet mApprover;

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
        mProcessId = getIntent().getStringExtra("processId");
        // 该流程的审批人列表
        mFlag = "approverList";
        jsonPostSingleStruts(HWFaceCommonUtil.getApproverList(), "token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN") + "&processId=" + mProcessId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.tv_begin_time:
            case R.id.tv_end_time:
                pickDateTime((TextView) v);
                break;
            case R.id.tv_approver:
                Intent intent = new Intent(this, VacationStyleListActivity.class);
                intent.putExtra("flag", "AddNewOverTime");
                intent.putExtra("approvers", mApprovers);
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }

    /**
     * 选择日期和时间，写成 "yyyy-MM-dd HH:mm"
     */
    private void pickDateTime(final TextView target) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_date_time, null);
        final SimpleDateOrTimeSetPicker date = new SimpleDateOrTimeSetPicker(this);
        final SimpleDateOrTimeSetPicker time = new SimpleDateOrTimeSetPicker(this);
        time.init(null, (TimePicker) view.findViewById(R.id.time_picker), null);
        time.onTimeChanged(null, 0, 0);
        final Dialog dialog = date.getDialog(view, (DatePicker) view.findViewById(R.id.date_picker), null, null);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setText(date.getValue().replace("/", "-") + " " + time.getValue());
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            VocationBean bean = (VocationBean) data.getSerializableExtra("hwface_vacation_style");
            mApprover = mApprovers.get(Integer.parseInt(bean.vocationTypeId));
            mApproverTV.setText(bean.vacationTypeName);
        }
    }

    private void submit() {
        String begin = mBeginTV.getText().toString();
        String end = mEndTV.getText().toString();
        String reason = mReasonET.getText().toString().trim();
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
            tpm.put("begin", begin + ":00");
            tpm.put("end", end + ":00");
            tpm.put("comment", reason);
            JSONObject json = new JSONObject();
            json.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            json.put("mobiWFFlowRequestTpm", tpm);
            json.put("approveBranchTpm", new JSONObject(new Gson().toJson(mApprover)));
            mFlag = "apply";
            jsonPostConstucts(HWFaceCommonUtil.getApplyOverTime(), json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void netSucc() {
        try {
            JSONObject json = new JSONObject(mNetResult);
            int code = json.getInt("code");
            if (code == 0) {
                if ("approverList".equals(mFlag)) {
                    mApprovers = new Gson().fromJson(json.getJSONArray("result").toString(), new TypeToken<ArrayList<ApproveBranchTpmGet>>() {
                    }.getType());
                } else {
                    HWFaceCommonUtil.displayStr("提交成功");
                    finish();
                }
            } else if (code == -6 || code == -2 || code == 3) {
                judgeExceptionType(this, code);
            } else {
                HWFaceCommonUtil.displayStr(json.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void netFail() {
        HWFaceCommonUtil.displayStr("网络请求失败！");
    }
}
