/*
 * Shows one visitor application: the signed-in user's profile read through
 * HWFaceCommonUtil.shareGet, the visitor record handed over in the Intent, and the approval chain
 * fetched from the server. onCreate reads the record and binds the views with ButterKnife. Then
 * initView fills the fields, sets the button mode from the record's state and starts
 * showApproveProgress. Both network calls answer on an OkHttp background thread, so each view
 * change is posted with runOnUiThread. The button's meaning lives in btnQrcodeState:
 * updateBtnState writes it and onViewClicked reads it, then either opens the QR-code screen or
 * sends a cancel request that closes this screen on success.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.bean.VisitorApplyBean;
import com.gardanex.faceAttendClient.adapter.bean.VisitorApprovalNodeBean;
import com.gardanex.faceAttendClient.adapter.bean.VisitorListBean;
import com.gardanex.faceAttendClient.common.BaseActivity2;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceAttendClient.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 访客详情
 */
public class VisitorDetailsActivity extends BaseActivity2 {

    /**
     * These fields are assigned by the generated ViewBinder during ButterKnife.bind, which is why
     * none of them is private.
     */
    @Bind(R.id.avatar)
    ImageView avatar;
    @Bind(R.id.username)
    TextView username;
    @Bind(R.id.branch)
    TextView branch;
    @Bind(R.id.position)
    TextView position;

    @Bind(R.id.visitorName)
    TextView visitorName;
    @Bind(R.id.visitTime)
    TextView visitTime;
    @Bind(R.id.visitorDoc)
    TextView visitorDoc;
    @Bind(R.id.access)
    TextView access;

    @Bind(R.id.btn_qrcode)
    Button btnQrcode;

    /**
     * Set by actionStart and again from the Intent's extra in onCreate; initView and both requests
     * read it.
     */
    private static VisitorListBean.ResultBean visitorInfo;
    /**
     * Starts at ENABLE_BTN_QRCODE and is changed by updateBtnState only for states 1, 0 and -1;
     * for -2 or any other state it stays 0, so a click opens the QR code.
     */
    private int btnQrcodeState = 0;
    /**
     * Being final ints with constant values, these count as constants and can be case labels in
     * onViewClicked; UNABLE_BTN_QRCODE has no case there, so clicks in that mode do nothing.
     */
    private final int ENABLE_BTN_QRCODE = 0;
    private final int UNABLE_BTN_QRCODE = 1;
    private final int UNDO_BTN_QRCODE = 2;

    /**
     * nodeProgressBar shows while the approval chain loads; on success layoutNode is shown and
     * approvalProcessContainer gets one row per node.
     */
    @Bind(R.id.approval_process_container)
    LinearLayout approvalProcessContainer;
    @Bind(R.id.node_end)
    TextView nodeEnd;
    @Bind(R.id.layout_node)
    LinearLayout layoutNode;
    @Bind(R.id.node_progressBar)
    ProgressBar nodeProgressBar;

    /**
     * Hands the record over in the Intent, so a screen the system recreates still has it.
     */
    public static void actionStart(Context context, VisitorListBean.ResultBean resultBean) {
        visitorInfo = resultBean;
        Intent intent = new Intent(context, VisitorDetailsActivity.class);
        // The key must match the one onCreate reads with getSerializableExtra.
        intent.putExtra("visitorInfo", resultBean);
        context.startActivity(intent);
    }

    @Override
    public View initSuccessView() {
        // No parent is passed, so the root comes back unattached and the caller is left to place
        // it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_visitor_details, null, false);

        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads visitorInfo for every record field and the state.
        visitorInfo = (VisitorListBean.ResultBean) getIntent().getSerializableExtra("visitorInfo");
        // Has to precede initView, whose first view writes would otherwise hit unassigned fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        myTitleBar.setTitle("访客详情");
        // The avatar is stored as Base64 text; the decoded bytes go to Glide, which decodes the
        // image itself. With nothing stored, the layout's own image stays.
        String userImage = HWFaceCommonUtil.shareGet("HWFACE_USER_AVATAR");
        if (!TextUtils.isEmpty(userImage)) {
            byte[] decodeBitmaps = Base64.decode(userImage, Base64.DEFAULT);
            Glide.with(this).load(decodeBitmaps).into(avatar);
        }
        username.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
        branch.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHNAME"));
        position.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_POSTNAME"));

        visitorName.setText(visitorInfo.getVisitorName());
        // Keeps only the text before the first space, e.g. "D T" shows "D"; a value with no space
        // is shown whole.
        visitTime.setText(visitorInfo.getVisitDate().split(" ")[0]);
        visitorDoc.setText(visitorInfo.getCardId());
        String authorityName = visitorInfo.getAuthorityName();
        // TextUtils.isEmpty is true for both null and "", so either case clears the field.
        if (TextUtils.isEmpty(authorityName)) {
            access.setText("");
        } else {
            access.setText(authorityName);
        }

        // One state drives both the button mode and the end marker: 1 and -1 make nodeEnd visible,
        // while 0 and any other value leave it as the layout set it.
        int state = visitorInfo.getState();
        updateBtnState(state);

        switch (state) {
            case 1:
                nodeEnd.setVisibility(View.VISIBLE);
                break;
            case 0:

                break;
            case -1:
                nodeEnd.setVisibility(View.VISIBLE);
                break;
        }
        showApproveProgress();
    }

    // 显示审批进度
    private void showApproveProgress() {
        // The request sends the stored login token, a fixed type of "5" and the record id
        // converted to text.
        final String action = HWFaceCommonUtil.getHistCheckNodesUrl();

        final Map<String, String> params = new HashMap<>();
        params.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
        params.put("type", "5");
        params.put("recordId", visitorInfo.getRecordId() + "");

        OkHttpUtil.post(action, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure whose text contains "closed" is only logged; any other failure hides
                // the spinner and shows a toast.
                LogUtil.e(e.getMessage());
                if (!e.toString().contains("closed")) {
                    VisitorDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nodeProgressBar.setVisibility(View.GONE);
                            ToastUtil.showToast(VisitorDetailsActivity.this, "审批节点获取失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp lets the body be read only once, so the whole text is kept here for both
                // logging and parsing.
                String resultStr = response.body().string();
                LogUtil.d("Http响应 = " + resultStr);

                // 解析
                VisitorApprovalNodeBean visitorApprovalNodeBean = OkHttpUtil.fromJson(new Gson(), resultStr, VisitorApprovalNodeBean.class, call, this);
                // When parsing yields null, this callback stops without touching the views.
                if (visitorApprovalNodeBean == null) {
                    return;
                }
                // Success requires both code 0 and the success flag.
                final int code = visitorApprovalNodeBean.getCode();
                boolean success = visitorApprovalNodeBean.isSuccess();
                if (code == 0 && success) {  // ok
                    // Held in a final local so the posted Runnable can capture it.
                    final List<VisitorApprovalNodeBean.ResultBean> nodeList = visitorApprovalNodeBean.getResult();
                    VisitorDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Walks the list from last to first, so nodes [A, B, C] are added as
                            // C, B, A and the container shows them in reverse order.
                            for (int i = nodeList.size() - 1; i >= 0; i--) {
                                VisitorApprovalNodeBean.ResultBean nodeBean = nodeList.get(i);
                                // Each node gets a fresh row, inflated without a parent and
                                // appended to the container below.
                                View nodeView = LayoutInflater.from(VisitorDetailsActivity.this).inflate(R.layout.item_approval_process, null, false);
                                CircleImageView approver_avatar = (CircleImageView) nodeView.findViewById(R.id.approver_avatar);
                                TextView approver_name = (TextView) nodeView.findViewById(R.id.approver_name);
                                TextView approve_opinion = (TextView) nodeView.findViewById(R.id.approve_opinion);
                                TextView approve_date = (TextView) nodeView.findViewById(R.id.approve_date);
                                TextView approve_time = (TextView) nodeView.findViewById(R.id.approve_time);
                                TextView approve_content = (TextView) nodeView.findViewById(R.id.approve_content);

                                // 设置内容
                                String approverPhoto = nodeBean.getApproverPhoto();
                                if (!TextUtils.isEmpty(approverPhoto)) {
                                    byte[] decodeBitmaps = Base64.decode(approverPhoto, Base64.DEFAULT);
                                    Glide.with(VisitorDetailsActivity.this).load(decodeBitmaps).into(approver_avatar);
                                }
                                approver_name.setText(nodeBean.getApproveName());
                                // States -1, 0 and 1 each get a label; any other value leaves the
                                // opinion text as the row layout has it.
                                switch (nodeBean.getState()) {
                                    case -1:
                                        approve_opinion.setText("审批未通过");
                                        break;

                                    case 0:
                                        approve_opinion.setText("审批中");
                                        break;

                                    case 1:
                                        approve_opinion.setText("审批通过");
                                        break;
                                }
                                // A non-empty value like "D T" splits on spaces into "D" for the
                                // date view and "T" for the time view.
                                String date = nodeBean.getApproveDate();
                                if (!TextUtils.isEmpty(date)) {
                                    String[] split = date.split(" ");
                                    String date_str = split[0];
                                    String time_str = split[1];
                                    approve_date.setText(date_str);
                                    approve_time.setText(time_str);
                                } else {
                                    approve_date.setText("");
                                    approve_time.setText("");
                                }
                                approve_content.setText(nodeBean.getApproveOpinion());

                                // The container is never cleared, so each run of this loop appends
                                // a full set of rows.
                                approvalProcessContainer.addView(nodeView);
                            }
                            nodeProgressBar.setVisibility(View.GONE);
                            layoutNode.setVisibility(View.VISIBLE);
                        }
                    });

                } else {  // error
                    VisitorDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nodeProgressBar.setVisibility(View.GONE);
                            // detectAccountException runs first; when it returns true, the generic
                            // failure toast is skipped.
                            if (VisitorDetailsActivity.this.detectAccountException(VisitorDetailsActivity.this, code)) {
                                return;
                            }
                            ToastUtil.showToast(VisitorDetailsActivity.this, "审批节点获取失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Maps state 1 to the QR-code mode, 0 to the cancel mode and -1 to the disabled mode with the
     * unable background; -2 and other values change nothing.
     */
    private void updateBtnState(int state) {
        switch (state) {
            case 1: // 通过
                btnQrcodeState = ENABLE_BTN_QRCODE;
                btnQrcode.setText("查看二维码");
                btnQrcode.setBackgroundResource(R.drawable.shape_button_normal);
                break;
            case 0: // 审批中
                btnQrcodeState = UNDO_BTN_QRCODE;
                btnQrcode.setText("撤销申请");
                btnQrcode.setBackgroundResource(R.drawable.shape_button_normal);
                break;
            case -1: // 未通过
                btnQrcodeState = UNABLE_BTN_QRCODE;
                btnQrcode.setText("查看二维码");
                btnQrcode.setBackgroundResource(R.drawable.shape_button_unable);
                break;
            case -2:
                break;
        }
    }

    /**
     * The generated ViewBinder attaches the listener that calls this method for btn_qrcode.
     */
    @OnClick({R.id.btn_qrcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_qrcode:
                // Reads the mode last set by updateBtnState; UNABLE_BTN_QRCODE has no case, so a
                // click in that mode does nothing.
                switch (btnQrcodeState) {
                    case ENABLE_BTN_QRCODE:
                        showQRCode();
                        break;

                    case UNDO_BTN_QRCODE:
                        cancelApply();
                        break;
                }
                break;
        }
    }

    private void showQRCode() {
        // Passes the QR code value from the visitor record to QRCodeActivity.
        QRCodeActivity.actionStart(this, visitorInfo.getQrcode());
    }

    // 撤销
    private void cancelApply() {
        // The loading indicator is dismissed in onFailure or after a response parses.
        showLoading();
        final String action = HWFaceCommonUtil.getCancelFlowApplyUrl();

        // The body is JSON with the token and a nested object holding flowType and recordId; if a
        // put throws, the partly built object is still sent.
        JSONObject jsonParams = new JSONObject();
        try {
            JSONObject mobiWFFlowRecordTpm = new JSONObject();
            mobiWFFlowRecordTpm.put("flowType", visitorInfo.getFlowType());
            mobiWFFlowRecordTpm.put("recordId", visitorInfo.getRecordId());
            jsonParams.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            jsonParams.put("mobiWFFlowRecordTpm", mobiWFFlowRecordTpm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses OkHttpUtil's overload that takes a string body instead of a parameter map.
        OkHttpUtil.post(action, jsonParams.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.getMessage());
                VisitorDetailsActivity.this.dismissLoading();
                // As with the approval request, a failure whose text contains "closed" shows no
                // toast, but loading is already dismissed.
                if (!e.toString().contains("closed")) {
                    VisitorDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(VisitorDetailsActivity.this, "网络异常");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                LogUtil.d("Http响应 = " + resultStr);

                // 解析
                VisitorApplyBean cancelFlowApplyBean = OkHttpUtil.fromJson(new Gson(), resultStr, VisitorApplyBean.class, call, this);
                if (cancelFlowApplyBean == null) {
                    return;
                }
                final int code = cancelFlowApplyBean.getCode();
                boolean success = cancelFlowApplyBean.isSuccess();
                // Dismissed before the result is checked, so both the success and the error branch
                // start with loading hidden.
                VisitorDetailsActivity.this.dismissLoading();
                if (code == 0 && success) {  // ok
                    VisitorDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(VisitorDetailsActivity.this, "撤销成功");
                            // Closes this screen once the cancel succeeds, so the now-withdrawn
                            // record is no longer shown.
                            finish();
                        }
                    });

                } else {  // error
                    VisitorDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Account problems reported through the code are handled by
                            // detectAccountException, which suppresses the generic failure toast.
                            if (VisitorDetailsActivity.this.detectAccountException(VisitorDetailsActivity.this, code)) {
                                return;
                            }
                            ToastUtil.showToast(VisitorDetailsActivity.this, "撤销失败");
                        }
                    });
                }
            }
        });
    }
}
