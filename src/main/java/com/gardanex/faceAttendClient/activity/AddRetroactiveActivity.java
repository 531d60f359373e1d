package com.gardanex.faceAttendClient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardanex.bean.ApproveBranchTpmGet;
import com.gardanex.bean.VocationBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.AttachmentAdapter;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.cusview.SimpleDateOrTimeSetPicker;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 新增补签：漏打卡的日期时间、事由、审批人（流程 processId 由列表页传入），开启附件时可加照片
 */
public class AddRetroactiveActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_APPROVER = 1;
    private static final int REQUEST_ALBUM = 2;

    private TextView mTitleTV, mCardTimeTV, mApproverTV;
    private EditText mReasonET;
    private String mProcessId;
    private ArrayList<ApproveBranchTpmGet> mApprovers = new ArrayList<ApproveBranchTpmGet>();
    private ApproveBranchTpmGet mApprover;
    private ArrayList<AttachmentAdapter.AttachInfo> mAttachData = new ArrayList<AttachmentAdapter.AttachInfo>();
    private AttachmentAdapter mAttachAdapter;
    private int mRecordId;
    private int mUploaded;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_new_vacation);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mCardTimeTV = (TextView) findViewById(R.id.tv_begin_time);
        mReasonET = (EditText) findViewById(R.id.et_reason);
        mApproverTV = (TextView) findViewById(R.id.tv_approver);
        findViewById(R.id.ll_vacation_style).setVisibility(View.GONE);
        findViewById(R.id.ll_end_time).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_begin_label)).setText("补签时间：");
        RecyclerView attachView = (RecyclerView) findViewById(R.id.rv_attach);
        attachView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAttachAdapter = new AttachmentAdapter(this, mAttachData);
        attachView.setAdapter(mAttachAdapter);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mCardTimeTV.setOnClickListener(this);
        mApproverTV.setOnClickListener(this);
        findViewById(R.id.bt_album).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        mAttachAdapter.setViewClickListener(new BaseRecycleAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(ViewGroup parent, View item, int position) {
                mAttachData.remove(position);
                mAttachAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        mTitleTV.setText("新增补签");
        if (HWFaceCommonUtil.shareGetBoolean("attachment")) {
            findViewById(R.id.ll_attach).setVisibility(View.VISIBLE);
        }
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
                pickDateTime(mCardTimeTV);
                break;
            case R.id.tv_approver:
                Intent intent = new Intent(this, VacationStyleListActivity.class);
                intent.putExtra("flag", "tv_approver");
                intent.putExtra("approvers", mApprovers);
                startActivityForResult(intent, REQUEST_APPROVER);
                break;
            case R.id.bt_album:
                Intent album = new Intent(Intent.ACTION_PICK, null);
                album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(album, REQUEST_ALBUM);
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
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            try {
                AttachmentAdapter.AttachInfo info = new AttachmentAdapter.AttachInfo();
                info.bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                mAttachData.add(info);
                mAttachAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_APPROVER) {
            VocationBean bean = (VocationBean) data.getSerializableExtra("hwface_vacation_style");
            mApprover = mApprovers.get(Integer.parseInt(bean.vocationTypeId));
            mApproverTV.setText(bean.vacationTypeName);
        }
    }

    private void submit() {
        String cardTime = mCardTimeTV.getText().toString();
        String reason = mReasonET.getText().toString().trim();
        String tip = null;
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
            tpm.put("cardTime", cardTime + ":00");
            tpm.put("comment", reason);
            JSONObject json = new JSONObject();
            json.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            json.put("mobiWFFlowRequestTpm", tpm);
            json.put("approveBranchTpm", new JSONObject(new Gson().toJson(mApprover)));
            mFlag = "apply";
            jsonPostConstucts(HWFaceCommonUtil.getApplyForget(), json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请成功后逐个上传附件，传完返回列表
     */
    private void uploadNext() {
        if (mUploaded >= mAttachData.size()) {
            HWFaceCommonUtil.displayStr("提交成功");
            finish();
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mAttachData.get(mUploaded).bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            JSONObject json = new JSONObject();
            json.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            json.put("recordId", mRecordId);
            json.put("processType", 20);
            json.put("fileName", mRecordId + "_" + (mUploaded + 1) + ".jpg");
            json.put("file", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            mUploaded++;
            mFlag = "upload";
            jsonPostConstucts(HWFaceCommonUtil.getUploadAttach(), json.toString());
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
                    if ("apply".equals(mFlag)) {
                        mRecordId = json.getInt("result");
                    }
                    uploadNext();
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
