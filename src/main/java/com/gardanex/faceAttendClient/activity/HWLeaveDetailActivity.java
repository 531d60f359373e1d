/*
 * Shows one leave application, passed in through the intent as a serialized ApplationLeaveBean,
 * next to the signed-in user's avatar, name and post taken from shared storage. It then loads the
 * approval history on a worker thread and adds one inflated row per approval node. The repeal
 * button posts a cancel request. Each request sets mFlag before its thread starts. netSucc and
 * netFail turn replies into Handler messages 1, 2 or -1, so parsing and all view changes run on
 * the main thread. initData reads views that initView looked up, so initView has to run first.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.bean.ApplationLeaveBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：请假详情
 */
public class HWLeaveDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used when the raw history reply is printed.
     */
    private static final String TAG = "HWLeaveDetailActivity";
    private TextView mTitleTV, mNameTV, mPositionTV, mVacationStyleTV, mBeginTimeTV, mEndTimeTV, mVacationResonTV, mEndTipTV, mRightTV;
    private Button mRepealApplyBT;
    private LinearLayout mProcessContainerLL, mProCheckLL;
    private ImageView mAvatarIV, mAccompany;
    /**
     * Set once in initData from the "ApplationLeaveBean" extra. Both request threads and the
     * attachment click read it. initData uses it without a null check, so the launching intent
     * must carry that extra.
     */
    private ApplationLeaveBean mApplationLeaveBean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_leave_detail);
    }

    @Override
    public void initView() {
        // Every id must exist in activity_leave_detail. mAccompany is an ImageView even though its
        // id is tv_accompany.
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mNameTV = (TextView) findViewById(R.id.tv_name);
        mAvatarIV = (ImageView) findViewById(R.id.iv_avatar);
        mPositionTV = (TextView) findViewById(R.id.tv_position);
        mVacationStyleTV = (TextView) findViewById(R.id.tv_vacation_style);
        mBeginTimeTV = (TextView) findViewById(R.id.tv_vacation_begin_time);
        mEndTimeTV = (TextView) findViewById(R.id.tv_vacation_end_time);
        mVacationResonTV = (TextView) findViewById(R.id.tv_vacation_reason);
        mEndTipTV = (TextView) findViewById(R.id.tv_node_end_tip);
        mRepealApplyBT = (Button) findViewById(R.id.bt_repeal_apply);
        mProcessContainerLL = (LinearLayout) findViewById(R.id.ll_process_container);
        mProCheckLL = (LinearLayout) findViewById(R.id.ll_pro_check);
        mRightTV = (TextView) findViewById(R.id.tv_right_icon);
        mAccompany = (ImageView) findViewById(R.id.tv_accompany);
    }

    @Override
    public void initListeners() {
        // The back icon is wired by id only and no field keeps it.
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mRepealApplyBT.setOnClickListener(this);
        mRightTV.setOnClickListener(this);
        mAccompany.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTV.setText("请假详情");
        mRightTV.setText(getResources().getString(R.string.tv_attach));
        // When the "attachment" flag is false, both the attachment link and the accompany icon are
        // hidden. When it is true, only mRightTV is made visible and mAccompany keeps the
        // visibility set in the layout.
        if (HWFaceCommonUtil.shareGetBoolean("attachment")) {
            mRightTV.setVisibility(View.VISIBLE);
        } else {
            mAccompany.setVisibility(View.GONE);
            mRightTV.setVisibility(View.GONE);
        }
        mApplationLeaveBean = (ApplationLeaveBean) getIntent().getSerializableExtra("ApplationLeaveBean");
        //设置头像
        String avatarStr = HWFaceCommonUtil.shareGet("HWFACE_USER_AVATAR");
        // The avatar is stored as a Base64 string. It is decoded to bytes, then to a Bitmap, then
        // given corners of radius 2. An empty value falls back to the default detail avatar.
        if (!HWFaceCommonUtil.isNullStr(avatarStr)) {
            byte[] bytes = Base64.decode(avatarStr, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap roundedBitmap = HWFaceCommonUtil.getRoundedCornerBitmap(bitmap, 2f);
            mAvatarIV.setImageBitmap(roundedBitmap);
        } else {
            mAvatarIV.setImageResource(R.mipmap.avatar_detail_default);
        }
        //设置姓名
        mNameTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
        //设置职位
        mPositionTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_POSTNAME"));
        //设置请假类型
        mVacationStyleTV.setText(mApplationLeaveBean.vacTypeName);
        //设置请假开始时间
        mBeginTimeTV.setText(mApplationLeaveBean.begin);
        //设置请假结束时间
        mEndTimeTV.setText(mApplationLeaveBean.end);
        //设置请假事由
        mVacationResonTV.setText(mApplationLeaveBean.comment);
        // Any non-zero overall state shows the end tip. State 0 leaves the tip as the layout
        // defines it.
        if (mApplationLeaveBean.state != 0) {
            mEndTipTV.setVisibility(View.VISIBLE);
        }
        // A non-zero current-node state disables the repeal button and greys it out. With 0 the
        // button stays clickable and can post a cancel.
        if (mApplationLeaveBean.curNodeState != 0) {
            mRepealApplyBT.setEnabled(false);
            mRepealApplyBT.setTextColor(getResources().getColor(R.color.gray_low));
            mRepealApplyBT.setBackgroundResource(R.mipmap.btn_bg_noclick);
        }
        // Called only here and after the bean is read, so the history loads once per activity
        // instance. That is why rows are never cleared before they are added.
        firstRequest();
    }

    @Override
    protected void netSucc() {
        // mNetFlag names the request this reply answers, and the message carries the reply, so a
        // cancel started before the history reply arrives does not take the history's place.
        if ("getHistCheckNodes".equals(mNetFlag)) {
            // Replies with any other flag post nothing.
            handler.obtainMessage(1, mNetResult).sendToTarget();
        } else if ("cancelFlowOver".equals(mNetFlag)) {
            handler.obtainMessage(2, mNetResult).sendToTarget();
        }
    }

    @Override
    protected void netFail() {
        // One failure message serves both requests. It carries no obj, so the handler sets
        // mNetResult to null for it.
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_repeal_apply:
                repealApply();
                break;
            case R.id.iv_back_icon:
                finish();
                break;
            // A tap on the accompany icon is received but does nothing.
            case R.id.tv_accompany:
                break;
            case R.id.tv_right_icon:
                // The attachment list gets this record's id and flow type under "id_flow" and
                // "type_flow".
                Intent intent = new Intent(this, AttachListActivity.class);
                intent.putExtra("id_flow", mApplationLeaveBean.recordId);
                intent.putExtra("type_flow", mApplationLeaveBean.flowType);
                startActivity(intent);
                break;
        }
    }

    /**
     * Built with only a callback, so it binds to the looper of the thread that creates the
     * activity, and its cases can touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The reply this message was sent with; a later reply may have replaced mNetResult since.
            mNetResult = (String) msg.obj;
            switch (msg.what) {
                case -1:
                    mProCheckLL.setVisibility(View.GONE);
                    HWFaceCommonUtil.displayStr("网络请求失败！");
                    break;
                case 1:
                    try {
                        LogUtil.e(TAG, mNetResult);
                        mProCheckLL.setVisibility(View.GONE);
                        // Any exception is printed and swallowed, for example a missing key or bad
                        // JSON. Rows added before the failing entry stay on screen: if the third
                        // node lacks "approveDate", the first two rows remain.
                        JSONObject jsonObject = new JSONObject(mNetResult);
                        int code = jsonObject.getInt("code");
                        // Code 0 builds rows. Codes -6, -2 and 3 go to judgeExceptionType. Other
                        // negative codes show the server message, and positive codes other than 3
                        // are ignored.
                        if (code == 0) {
                            JSONArray jsonArr = jsonObject.getJSONArray("result");
                            int length = jsonArr.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = jsonArr.getJSONObject(i);
                                int state = json.getInt("state");
                                String approveName = json.getString("approveName");
                                String approveDate = json.getString("approveDate");
                                String approveOpinion = json.getString("approveOpinion");//审批意见
                                String approverPhoto = json.getString("approverPhoto");//审批者头像

                                View view = LayoutInflater.from(HWLeaveDetailActivity.this).inflate(R.layout.vacation_process_item, null);
                                ImageView imgSmallAvatar = (ImageView) view.findViewById(R.id.img_small_avatar);
                                TextView tvApproverName = (TextView) view.findViewById(R.id.tv_approver_name);
                                TextView tvProcessState = (TextView) view.findViewById(R.id.tv_process_state);
                                TextView tvVacationTime = (TextView) view.findViewById(R.id.tv_vacation_time);
                                TextView tvApproverAdvice = (TextView) view.findViewById(R.id.tv_approver_advice);

                                // An empty approver photo uses the default me_icon. Otherwise the
                                // photo is decoded and rounded the same way as the header avatar.
                                if (HWFaceCommonUtil.isNullStr(approverPhoto)) {
                                    // 设置头像
                                    imgSmallAvatar.setImageResource(R.mipmap.me_icon);
                                } else {
                                    byte[] head = Base64.decode(approverPhoto, Base64.DEFAULT);
                                    //获取头像拿到的是byte流,因此将其转化为bitmap
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(head, 0, head.length);
                                    Bitmap roundedBitmap = HWFaceCommonUtil.getRoundedCornerBitmap(bitmap, 2f);
                                    imgSmallAvatar.setImageBitmap(roundedBitmap);
                                }

                                tvApproverName.setText(approveName);
                                // Every space becomes a line break, so a date and a time separated
                                // by one space show on two lines. An empty date shows as blank.
                                approveDate = HWFaceCommonUtil.isNullStr(approveDate) ? "" : approveDate.replace(" ", "\n");
                                tvVacationTime.setText(approveDate);
                                tvApproverAdvice.setText(approveOpinion);
                                // The int state is turned into a string key for getStateByCode.
                                tvProcessState.setText(HWFaceCommonUtil.getStateByCode("" + state));
                                // Inserting at index i keeps the rows in reply order and puts them
                                // before any children the container already has from the layout.
                                mProcessContainerLL.addView(view, i);
                            }
                        } else if (code == -6 || code == -2 || code == 3) {
                            judgeExceptionType(HWLeaveDetailActivity.this, code);
                        } else if (code < 0) {
                            HWFaceCommonUtil.displayStr(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // A cancel that succeeds shows the server's "result" text and closes the
                        // screen. Error codes are handled as in case 1.
                        JSONObject json2 = new JSONObject(mNetResult);
                        int code2 = json2.getInt("code");
                        if (code2 == 0) {
                            HWFaceCommonUtil.displayStr(json2.getString("result"));
                            //返回
                            finish();
                        } else if (code2 == -6 || code2 == -2 || code2 == 3) {
                            judgeExceptionType(HWLeaveDetailActivity.this, code2);
                        } else if (code2 < 0) {
                            HWFaceCommonUtil.displayStr(json2.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning true marks every message as handled, including unknown what values.
            return true;
        }
    });

    /**
     * 先查询审批流程
     */
    private void firstRequest() {
        // The loading strip is shown before the thread starts. It is hidden when message 1 or, on
        // failure, message -1 is handled.
        mProCheckLL.setVisibility(View.VISIBLE);
        // Set on the main thread before the worker starts.
        mFlag = "getHistCheckNodes";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                int flowType = mApplationLeaveBean.flowType;
                int recordId = mApplationLeaveBean.recordId;
                // Form-style body. For example, flowType 10 and recordId 7 give
                // "token=<token>&type=10&recordId=7".
                String strParam = "token=" + token + "&type=" + flowType + "&recordId=" + recordId;
                // History uses the form-encoded post, while the cancel below sends a JSON body.
                jsonPostSingleStruts(HWFaceCommonUtil.getGetHistCheckNodes(), strParam);
            }
        }).start();
    }

    /**
     * 撤销申请
     */
    private void repealApply() {
        // Unlike firstRequest, no loading strip is shown for the cancel.
        mFlag = "cancelFlowOver";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                int flowType = mApplationLeaveBean.flowType;
                int recordId = mApplationLeaveBean.recordId;
                // Builds {"token":…, "mobiWFFlowRecordTpm":{"flowType":…, "recordId":…}}.
                JSONObject flowTpmParam = new JSONObject();
                JSONObject rootParam = new JSONObject();
                try {
                    flowTpmParam.put("flowType", flowType);
                    flowTpmParam.put("recordId", recordId);

                    rootParam.put("token", token);
                    rootParam.put("mobiWFFlowRecordTpm", flowTpmParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonPostConstucts(HWFaceCommonUtil.getCancelFlowApply(), rootParam.toString());
            }
        }).start();
    }
}
