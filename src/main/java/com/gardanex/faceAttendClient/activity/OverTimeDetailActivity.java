/*
 * Shows one overtime application that arrives as an ApplationLeaveBean intent extra, next to the
 * signed-in user's avatar, name and post read through HWFaceCommonUtil.shareGet. initData fills
 * the views and then calls firstRequest, which posts on a worker thread for the approval history;
 * the cancel button calls repealApply, which posts the same way. netSucc and netFail turn each
 * reply into a handler message: 1 for the history, 2 for the cancellation and -1 for a failure.
 * handleMessage parses the JSON on the handler's thread and either adds one inflated row per
 * approval node or closes the screen after a cancellation. Both request threads read the bean's
 * flowType and recordId, so it must be set before either request starts.
 */
package com.gardanex.faceAttendClient.activity;

import android.annotation.SuppressLint;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加班详情
 */
public class OverTimeDetailActivity extends BaseActivity implements View.OnClickListener {
    //标题
    private TextView mTitleTV;
    //发起人姓名、头像、岗位
    private TextView mNameTV;
    private ImageView mAvatarIV;
    private TextView mPositionTV;
    //假期类型
    private TextView mVacationStyleTV;
    //假期时间段
    private TextView mVacationTimeTV;
    //原因
    private TextView mVacationResonTV;
    //当前节点状态tip
    private TextView mEndTipTV;
    //撤销申请
    private Button mRepealApplyBT;
    //动态添加的审核流程Container
    private LinearLayout mProcessContainerLL;

    //审核流程LL
    private LinearLayout mProCheckLL;

    /**
     * Filled from the "ApplationLeaveBean" extra in initData. The date range, remark, state flags
     * and both request bodies all come from this object.
     */
    private ApplationLeaveBean mApplationLeaveBean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_overtime_detail);
    }

    @Override
    public void initView() {
        // initListeners and initData use these fields, including mRepealApplyBT and mProCheckLL,
        // so they rely on these lookups having run first.
        mTitleTV = (TextView) findViewById(R.id.tv_title);

        mNameTV = (TextView) findViewById(R.id.tv_name);
        mAvatarIV = (ImageView) findViewById(R.id.iv_avatar);
        mPositionTV = (TextView) findViewById(R.id.tv_position);

        mVacationStyleTV = (TextView) findViewById(R.id.tv_vacation_style);
        mVacationTimeTV = (TextView) findViewById(R.id.tv_vacation_time);
        mVacationResonTV = (TextView) findViewById(R.id.tv_vacation_reason);

        mEndTipTV = (TextView) findViewById(R.id.tv_node_end_tip);

        mRepealApplyBT = (Button) findViewById(R.id.bt_repeal_apply);

        mProcessContainerLL = (LinearLayout) findViewById(R.id.ll_process_container);

        mProCheckLL = (LinearLayout) findViewById(R.id.ll_pro_check);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mRepealApplyBT.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTV.setText("加班详情");

        //请假bean
        mApplationLeaveBean = (ApplationLeaveBean) getIntent().getSerializableExtra("ApplationLeaveBean");
        //头像
        String str_user_photo = HWFaceCommonUtil.shareGet("HWFACE_USER_AVATAR");
        // The avatar is stored as Base64 text. It is decoded to bytes, turned into a bitmap and
        // given rounded corners with radius argument 2. When isNullStr reports the stored value
        // empty, the default mipmap is shown instead.
        if (!HWFaceCommonUtil.isNullStr(str_user_photo)) {
            byte[] bitmapByte = Base64.decode(str_user_photo, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
            mAvatarIV.setImageBitmap(HWFaceCommonUtil.getRoundedCornerBitmap(bitmap, 2));
        } else {
            mAvatarIV.setImageResource(R.mipmap.avatar_detail_default);
        }
        //姓名
        mNameTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
        //岗位
        mPositionTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_POSTNAME"));
        //类型
        mVacationStyleTV.setText("加班");
        //加班时间段
        String timeDuration = mApplationLeaveBean.begin.split(" ")[0] + "~" + mApplationLeaveBean.end.split(" ")[0];
        // Only the text before the first space of begin and end is kept. For example, a begin of
        // "D1 T1" and an end of "D2 T2" show as "D1~D2".
        mVacationTimeTV.setText(timeDuration);
        //备注
        mVacationResonTV.setText(mApplationLeaveBean.comment);

        // A state other than 0 counts as finished and reveals the end tip. With state 0 the tip
        // keeps whatever visibility the layout gives it.
        if (mApplationLeaveBean.state != 0) {//结束
            mEndTipTV.setVisibility(View.VISIBLE);
        }
        //可否撤销
        if (mApplationLeaveBean.curNodeState != 0) {//当前流程节点状态
            // A disabled button does not deliver clicks to onClick, so repealApply can only run
            // while curNodeState is 0. The grey text and the no-click background only show that
            // state.
            mRepealApplyBT.setEnabled(false);
            mRepealApplyBT.setTextColor(getResources().getColor(R.color.gray_low));
            mRepealApplyBT.setBackgroundResource(R.mipmap.btn_bg_noclick);
        }

        //请求审核节点信息
        firstRequest();
    }

    @Override
    protected void netSucc() {
        // mNetFlag names the request this reply answers, and the message carries the reply, so a
        // second request started before the first returns does not take the first one's place.
        if ("getHistCheckNodes".equals(mNetFlag)) {
            handler.obtainMessage(1, mNetResult).sendToTarget();
        } else if ("cancelFlowOver".equals(mNetFlag)) {
            handler.obtainMessage(2, mNetResult).sendToTarget();
        }
    }

    @Override
    protected void netFail() {
        // A failure of either request ends up here and carries no reply. Both cases get the same
        // -1 handling: the progress layout is hidden and a toast is shown.
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onClick(View v) {
        // Guards the switch below against a null view before getId is called.
        if (v == null) return;

        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.bt_repeal_apply:
                repealApply();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message handled here runs on the thread that created the handler, so views can
            // be touched; the request threads only post 1, 2 or -1.
            // The reply this message was sent with; a later reply may have replaced mNetResult since.
            mNetResult = (String) msg.obj;
            // A -1 message carries no object, so mNetResult becomes null there. Only cases 1 and 2
            // parse it.
            switch (msg.what) {
                case 1://审核流程
                    try {
                        // The progress layout is hidden before parsing, so it disappears even when
                        // the reply is not valid JSON and the catch below takes over.
                        mProCheckLL.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(mNetResult);
                        int code = jsonObject.getInt("code");
                        // Code 0 lists the nodes. Codes -6, -2 and 3 go to judgeExceptionType, and
                        // other negative codes toast the server's "message". Positive codes other
                        // than 3 change nothing.
                        switch (code) {
                            case 0:
                                JSONArray resultArray = jsonObject.getJSONArray("result");
                                int length = resultArray.length();
                                for (int i = 0; i < length; i++) {//更新节点处理信息
                                    // Every entry must hold all five keys. A missing one makes
                                    // get… throw JSONException, and the catch below only logs it,
                                    // so rows added for earlier entries stay.
                                    JSONObject processInfo = resultArray.getJSONObject(i);
                                    int processState = processInfo.getInt("state");
                                    String approverName = processInfo.getString("approveName");
                                    String approveDate = processInfo.getString("approveDate");
                                    String approverOpinion = processInfo.getString("approveOpinion");
                                    String approverPhoto = processInfo.getString("approverPhoto");
                                    View view = LayoutInflater.from(OverTimeDetailActivity.this).inflate(R.layout.vacation_process_item, null);
                                    ImageView mCheckAvatarIV = (ImageView) view.findViewById(R.id.img_small_avatar);
                                    TextView mCheckPersonTV = (TextView) view.findViewById(R.id.tv_approver_name);
                                    TextView mCheckStateTV = (TextView) view.findViewById(R.id.tv_process_state);
                                    TextView mCheckTimeTV = (TextView) view.findViewById(R.id.tv_vacation_time);
                                    TextView mCheckOpinion = (TextView) view.findViewById(R.id.tv_approver_advice);
                                    //更新审核人头像
                                    if (HWFaceCommonUtil.isNullStr(approverPhoto)) {
                                        // An approver with no photo gets the me_icon mipmap.
                                        // Otherwise the photo is Base64-decoded and rounded the
                                        // same way as the user's avatar.
                                        mCheckAvatarIV.setImageResource(R.mipmap.me_icon);
                                    } else {
                                        byte[] bitmapByte = Base64.decode(approverPhoto, Base64.DEFAULT);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
                                        mCheckAvatarIV.setImageBitmap(HWFaceCommonUtil.getRoundedCornerBitmap(bitmap, 2));
                                    }
                                    //审核人姓名
                                    mCheckPersonTV.setText(approverName);
                                    //审核时间
                                    String approverTime = HWFaceCommonUtil.isNullStr(approveDate) ? "" :
                                            approveDate.replace(" ", "\n");
                                    // The space between date and time becomes a line break, so "D
                                    // T" shows as "D", then "T" on the next line. An empty date
                                    // shows nothing.
                                    mCheckTimeTV.setText(approverTime);
                                    //审核意见
                                    if (!HWFaceCommonUtil.isNullStr(approverOpinion)) {
                                        // An empty opinion leaves the text the item layout already
                                        // has.
                                        mCheckOpinion.setText(approverOpinion);
                                    }
                                    // getStateByCode takes the numeric node state as a string. For
                                    // example, state 1 is passed as "1".
                                    mCheckStateTV.setText(HWFaceCommonUtil.getStateByCode(processState + ""));

                                    // Inserting at index i keeps the rows in result order. It also
                                    // places them ahead of any children the container already
                                    // holds.
                                    mProcessContainerLL.addView(view, i);
                                }
                                break;
                            case -6:
                            case -2:
                            case 3:
                                judgeExceptionType(OverTimeDetailActivity.this, code);
                                break;
                            default:
                                // Only negative codes carry a message worth showing here.
                                if (code < 0) HWFaceCommonUtil.displayStr(jsonObject.getString("message"));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://撤销回调
                    try {
                        JSONObject jsonObject = new JSONObject(mNetResult);
                        int responseCode = jsonObject.getInt("code");
                        switch (responseCode) {
                            case 0:
                                // On success the server's "result" text is toasted and the detail
                                // screen closes. The caller then sees the list without this
                                // screen.
                                String result = jsonObject.getString("result");
                                HWFaceCommonUtil.displayStr(result);
                                finish();
                                break;
                            case -6:
                            case -2:
                            case 3:
                                judgeExceptionType(OverTimeDetailActivity.this, responseCode);
                                break;
                            default:
                                if (responseCode < 0) HWFaceCommonUtil.displayStr(jsonObject.getString("message"));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    mProCheckLL.setVisibility(View.GONE);
                    // This fires for a failure of either request, so a failed cancellation also
                    // hides the progress layout and shows the same text.
                    HWFaceCommonUtil.displayStr("网络请求失败！");
                    break;
            }
        }
    };

    //获取审核结点信息
    private void firstRequest() {
        //网络请求
        mProCheckLL.setVisibility(View.VISIBLE);
        // The progress layout shown just above stays visible until the handler gets message 1 or
        // -1.
        mFlag = "getHistCheckNodes";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                int type = mApplationLeaveBean.flowType;
                int recordId = mApplationLeaveBean.recordId;
                // The parameters are form-style text. For example, token T, type 2 and recordId 15
                // give "token=T&type=2&recordId=15".
                String args = "token=" + token + "&type=" + type + "&recordId=" + recordId;
                jsonPostSingleStruts(HWFaceCommonUtil.getGetHistCheckNodes(), args);
            }
        }).start();
    }


    /**
     * Unlike firstRequest, no progress layout is shown. The user only sees the result through the
     * toast or the screen closing.
     */
    private void repealApply() {
        //网络请求
        mFlag = "cancelFlowOver";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                int type = mApplationLeaveBean.flowType;
                int recordId = mApplationLeaveBean.recordId;

                JSONObject recordObj = new JSONObject();
                JSONObject jsonObject = new JSONObject();

                try {
                    recordObj.put("flowType", type);
                    recordObj.put("recordId", recordId);

                    // The body nests the record under "mobiWFFlowRecordTpm":
                    // {"token":T,"mobiWFFlowRecordTpm":{"flowType":2,"recordId":15}}.
                    jsonObject.put("token", token);
                    jsonObject.put("mobiWFFlowRecordTpm", recordObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This request sends a JSON string through jsonPostConstucts, while the history
                // request sends form text through jsonPostSingleStruts.
                jsonPostConstucts(HWFaceCommonUtil.getCancelFlowApply(), jsonObject.toString());
            }
        }).start();

    }
}
