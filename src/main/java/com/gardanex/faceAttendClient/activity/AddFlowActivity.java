/*
 * Base for the request-filing screens. mFlag, set before each post, tells netSucc how to read a
 * code-0 reply: "approverList" replaces mApprovers, while "apply" and "upload" replies go to
 * applied. A subclass calls queryApprovers, lets the user choose through pickApprover and
 * pickDateTime, then calls apply. The apply reply's result becomes mRecordId, each picked photo is
 * then uploaded in turn, one per reply, and the screen closes once all are sent. Subclasses must
 * assign mApproverTV and call initAttach before any photo is picked.
 */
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 新增请假/加班/补签共用：日期时间选择、审批人列表与选择、提交申请、附件（相册选图，申请成功后逐个上传）
 */
public abstract class AddFlowActivity extends BaseActivity implements View.OnClickListener {
    protected static final int REQUEST_APPROVER = 1;
    protected static final int REQUEST_ALBUM = 2;

    protected TextView mApproverTV;
    /**
     * Starts empty and is replaced wholesale by the approver list reply. An index into this list
     * identifies the picked approver.
     */
    protected ArrayList<ApproveBranchTpmGet> mApprovers = new ArrayList<ApproveBranchTpmGet>();
    protected ApproveBranchTpmGet mApprover;
    private ArrayList<AttachmentAdapter.AttachInfo> mAttachData = new ArrayList<AttachmentAdapter.AttachInfo>();
    private AttachmentAdapter mAttachAdapter;
    private int mProcessType;
    private int mRecordId;
    /**
     * Counts the attachments already posted, which is also the index of the next one to send.
     */
    private int mUploaded;

    /**
     * 附件列表（点一项即删除），开启附件时显示；processType 为上传附件时的流程类型
     */
    protected void initAttach(int processType) {
        mProcessType = processType;
        RecyclerView attachView = (RecyclerView) findViewById(R.id.rv_attach);
        attachView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAttachAdapter = new AttachmentAdapter(this, mAttachData);
        attachView.setAdapter(mAttachAdapter);
        mAttachAdapter.setViewClickListener(new BaseRecycleAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(ViewGroup parent, View item, int position) {
                // Removing an item shifts the later positions. Each upload reads the list as it
                // stands when that upload starts.
                mAttachData.remove(position);
                mAttachAdapter.notifyDataSetChanged();
            }
        });
        // The attachment row stays as the layout sets it unless the stored "attachment" flag is
        // true.
        if (HWFaceCommonUtil.shareGetBoolean("attachment")) {
            findViewById(R.id.ll_attach).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 审批人列表，params 为 token 之后的条件
     */
    protected void queryApprovers(String params) {
        mFlag = "approverList";
        // params must begin with "&". For "&processId=7" the body becomes
        // token=<token>&processId=7.
        jsonPostSingleStruts(HWFaceCommonUtil.getApproverList(), "token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN") + params);
    }

    protected void pickApprover(String flag) {
        Intent intent = new Intent(this, VacationStyleListActivity.class);
        intent.putExtra("flag", flag);
        // Passes the current list. If the approver reply has not arrived yet, the picker gets an
        // empty list.
        intent.putExtra("approvers", mApprovers);
        startActivityForResult(intent, REQUEST_APPROVER);
    }

    protected void pickPhoto() {
        Intent album = new Intent(Intent.ACTION_PICK, null);
        album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(album, REQUEST_ALBUM);
    }

    /**
     * 选择日期和时间，写成 "yyyy-MM-dd HH:mm"
     */
    protected void pickDateTime(final TextView target) {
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
                // Slashes in the picked date become dashes, then a space and the picked time are
                // appended, giving the yyyy-MM-dd HH:mm text.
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
                // Decodes the full-size image. If opening or decoding throws, the catch prints the
                // error and nothing is added.
                info.bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                mAttachData.add(info);
                mAttachAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_APPROVER) {
            VocationBean bean = (VocationBean) data.getSerializableExtra("hwface_vacation_style");
            // The picker's vocationTypeId holds an index into mApprovers as text: "2" selects
            // mApprovers.get(2). The list must therefore not change between the pick and the
            // result.
            mApprover = mApprovers.get(Integer.parseInt(bean.vocationTypeId));
            mApproverTV.setText(bean.vacationTypeName);
        }
    }

    /**
     * 提交申请：申请内容 tpm 与所选审批人
     */
    protected void apply(String url, JSONObject tpm) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            json.put("mobiWFFlowRequestTpm", tpm);
            // The approver goes through Gson and back into a JSONObject so that it nests as an
            // object, not a string. With mApprover null, Gson gives "null", JSONObject rejects it,
            // and the catch stops the request.
            json.put("approveBranchTpm", new JSONObject(new Gson().toJson(mApprover)));
            // Setting this flag makes applied read the record id from this reply.
            mFlag = "apply";
            jsonPostConstucts(url, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请或上传成功：申请成功后逐个上传附件，传完返回列表
     */
    protected void applied(JSONObject json) throws JSONException {
        // Upload replies skip this, so every file keeps the record id from the apply reply.
        if ("apply".equals(mFlag)) {
            mRecordId = json.getInt("result");
        }
        uploadNext();
    }

    private void uploadNext() {
        // With no attachments, this runs right after the apply reply and closes the screen.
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
            json.put("processType", mProcessType);
            // Record 15's second file (mUploaded 1) is named 15_2.jpg.
            json.put("fileName", mRecordId + "_" + (mUploaded + 1) + ".jpg");
            // NO_WRAP keeps the Base64 text on one line inside the JSON string.
            json.put("file", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            // Advanced before posting, so the next code-0 reply sends the next file. The chain
            // moves on only through netSucc.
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
                    applied(json);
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
