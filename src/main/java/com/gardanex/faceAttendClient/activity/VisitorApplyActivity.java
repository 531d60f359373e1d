/*
 * Collects a visitor appointment request (visit date, visitor name, ID number, access type and
 * approver) and posts it as JSON. The access-type and approver fields open PickerActivity. Its
 * onRequestData callback fetches the choices from the server, and onPick returns the chosen name,
 * which the activity maps back to an id or approver record through the list it last fetched.
 * commit() validates the form and sends the request. A result of "1" opens a dialog whose confirm
 * sets commitStatus to 2 and calls commit() again, while "3" shows a toast and closes the screen.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.bean.VisitorApplyBean;
import com.gardanex.faceAttendClient.adapter.bean.VisitorApproverListBean;
import com.gardanex.faceAttendClient.adapter.bean.VisitorPermissionBean;
import com.gardanex.faceAttendClient.adapter.bean.VisitorProgressBean;
import com.gardanex.faceAttendClient.common.BaseActivity2;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceAttendClient.utils.PickerViewUtil;
import com.gardanex.faceAttendClient.utils.TimeUtil;
import com.gardanex.faceAttendClient.utils.ToastUtil;
import com.lxd.loadingdialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description：访客申请
 */
public class VisitorApplyActivity extends BaseActivity2 {
    @Bind(R.id.tv_visitTime)
    TextView tvVisitTime;
    @Bind(R.id.visitTime)
    TextView visitTime;
    @Bind(R.id.select_time)
    ImageView selectTime;
    @Bind(R.id.tv_visitorName)
    TextView tvVisitorName;
    @Bind(R.id.visitorName)
    EditText visitorName;
    @Bind(R.id.tv_IDcard)
    TextView tvIDcard;
    @Bind(R.id.IDcard)
    EditText IDcard;
    @Bind(R.id.tv_access)
    TextView tvAccess;
    @Bind(R.id.access)
    TextView access;
    @Bind(R.id.select_access)
    ImageView selectAccess;
    @Bind(R.id.commit)
    Button commit;
    @Bind(R.id.approver)
    TextView approver;
    @Bind(R.id.select_approver)
    ImageView selectApprover;
    /**
     * Created by the first showProgress call and reused by later submits. Cancelling it finishes
     * the activity.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Set by actionStart and again from the Intent's extra in onCreate, so a screen the system
     * recreates in a new process still has it.
     */
    private static VisitorProgressBean.ResultBean progressInfo;
    /**
     * Replaced by each successful permission response. onPick searches it to turn a chosen name
     * into authorityId.
     */
    private List<VisitorPermissionBean.ResultBean> permissionList = new ArrayList<>();
    /**
     * Permission id kept as text. It stays null until a picked name matches an entry, and commit()
     * sends it only when it is non-empty.
     */
    private String authorityId;
    //审批人对象
    private List<VisitorApproverListBean.ResultBean> approverList = new ArrayList<>();
    /**
     * Stays null until a picked name matches an approver; commit() asks for one while it is null.
     */
    private VisitorApproverListBean.ResultBean approverBean;
    //申请状态(0:不拉黑的访客，2：拉黑的访客)
    private int commitStatus = 0;

    /**
     * The record goes in the Intent; the approver request and commit() both read its id.
     */
    public static void actionStart(Context context, VisitorProgressBean.ResultBean data) {
        progressInfo = data;
        Intent intent = new Intent(context, VisitorApplyActivity.class);
        intent.putExtra("progressInfo", data);
        context.startActivity(intent);
    }

    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_visitor_apply, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressInfo = (VisitorProgressBean.ResultBean) getIntent().getSerializableExtra("progressInfo");
        // Binding must come before initView, which writes to the bound text views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        myTitleBar.setTitle("访客申请");
        // Each label is HTML: dark text with a red asterisk marking the field as required.
        tvVisitTime.setText(Html.fromHtml("<font color=\"#353535\">来访时间</font><font color=\"#FD031B\">*</font><font color=\"#353535\">：</font>"));
        tvVisitorName.setText(Html.fromHtml("<font color=\"#353535\">来&nbsp;&nbsp;访&nbsp;&nbsp;人</font><font color=\"#FD031B\">*</font><font color=\"#353535\">：</font>"));
        tvIDcard.setText(Html.fromHtml("<font color=\"#353535\">证件号码</font><font color=\"#FD031B\">*</font><font color=\"#353535\">：</font>"));
        // Defaults to today in the same yyyy/MM/dd form the picker writes, because commit()
        // rewrites exactly that form by replacing slashes.
        visitTime.setText(TimeUtil.getCurrentTime("yyyy/MM/dd"));
    }

    /**
     * 监听点击事件
     *
     * @param view
     */
    @OnClick({R.id.visitTime, R.id.select_time, R.id.access, R.id.select_access, R.id.commit, R.id.approver,
            R.id.select_approver})
    public void onViewClicked(View view) {
        // Each text view and its icon share one case, so a click on either starts the same action.
        switch (view.getId()) {
            case R.id.visitTime:
            case R.id.select_time:
                PickerViewUtil.showTimePicker(this, new PickerViewUtil.OnPickerListener() {
                    @Override
                    public void onPicker(Date date) {
                        String time = TimeUtil.formatDate(date, "yyyy/MM/dd");
                        visitTime.setText(time);
                    }
                });
                break;
            case R.id.access:
            case R.id.select_access://选择访客权限
                choosePermission();
                break;
            case R.id.approver:
            case R.id.select_approver://选择审批人
                chooseApprover();
                break;
            case R.id.commit:
                commit();
                break;
            default:
                break;
        }
    }


    /**
     * 选择权限
     */
    private void choosePermission() {
        String title = "门禁类型";
        // The field's current text is handed to the picker as its content argument.
        String content = access.getText().toString();
        String hint = "";
        PickerActivity.actionStart(this, title, content, hint,
                new PickerActivity.OnPickCallback() {

                    @Override
                    public void onPick(Bundle result) {
                        String selectedVal = result.getString("picker_result");
                        if (permissionList != null && permissionList.size() > 0) {
                            // This loop has no break, so if two entries share a name, the last
                            // one's id wins. If nothing matches, authorityId keeps whatever value
                            // it held before.
                            for (int i = 0; i < permissionList.size(); i++) {
                                if (selectedVal.equals(permissionList.get(i).getName())) {
                                    authorityId = permissionList.get(i).getId() + "";
                                }
                            }
                        }
                        // The text is shown even when no entry matched, so the field can show a
                        // name without a matching authorityId.
                        access.setText(selectedVal);//返回值设置到文本框
                    }

                    @Override
                    public void onRequestData(PickerActivity.OnRequestListener listener) {
                        // Only the login token is sent. The response is the full list of access
                        // types.
                        String url = HWFaceCommonUtil.getVisitorPermissionUrl();
                        String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                        Map<String, String> params = new HashMap<>();
                        params.put("token", token);
                        OkHttpUtil.post(url, params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.e(e.getMessage());
                                listener.OnRequestFailed();
                                // A failure whose text contains "closed" skips the toast, but the
                                // picker has already been told that the request failed.
                                if (!e.toString().contains("closed")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(VisitorApplyActivity.this, "网络异常");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                LogUtil.d("Http响应 = " + result);
                                VisitorPermissionBean bean = OkHttpUtil.fromJson(new Gson(), result, VisitorPermissionBean.class, call, this);
                                // When fromJson returns null, the callback returns without calling
                                // either OnRequestSucc or OnRequestFailed.
                                if (bean == null) {
                                    return;
                                }
                                int code = bean.getCode();
                                String message = bean.getMessage();
                                // Success needs both code 0 and the success flag. Any other
                                // combination falls to the failure branch.
                                if (code == 0 && bean.isSuccess()) {//成功
                                    // The list is replaced rather than appended, so the names
                                    // passed to the picker line up index for index with the stored
                                    // entries that onPick searches.
                                    permissionList.clear();
                                    permissionList.addAll(bean.getResult());
                                    List<String> strings = new ArrayList<>();
                                    if (!permissionList.isEmpty()) {
                                        for (int i = 0; i < permissionList.size(); i++) {
                                            strings.add(permissionList.get(i).getName());
                                        }
                                    }
                                    listener.OnRequestSucc(strings);
                                } else {
                                    listener.OnRequestFailed();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // When detectAccountException returns true for the
                                            // code, no toast follows. Otherwise the server message
                                            // is shown, or a fixed fallback when the message is
                                            // empty.
                                            if (detectAccountException(VisitorApplyActivity.this, code)) {
                                                return;
                                            }
                                            if (!TextUtils.isEmpty(message)) {
                                                ToastUtil.showToast(VisitorApplyActivity.this, message);
                                            } else {
                                                ToastUtil.showToast(VisitorApplyActivity.this, "暂时没有更多记录了");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 选择审批人
     */
    private void chooseApprover() {
        String title = "审批人类型";
        String content = approver.getText().toString();
        String hint = "";
        PickerActivity.actionStart(this, title, content, hint,
                new PickerActivity.OnPickCallback() {

                    @Override
                    public void onPick(Bundle result) {
                        String selectedVal = result.getString("picker_result");
                        if (approverList != null && approverList.size() > 0) {
                            // Unlike the permission loop, this one stops at the first matching
                            // name. With no match, approverBean keeps any earlier pick, so the
                            // text field and the stored approver can then disagree.
                            for (int i = 0; i < approverList.size(); i++) {
                                if (selectedVal.equals(approverList.get(i).getName())) {
                                    approverBean = approverList.get(i);
                                    break;
                                }
                            }
                        }
                        approver.setText(selectedVal);//返回值设置到文本框
                    }

                    @Override
                    public void onRequestData(PickerActivity.OnRequestListener listener) {
                        // Same request flow as the permission picker, but the endpoint also
                        // receives the process id.
                        String url = HWFaceCommonUtil.getApproverForAppointmentApplyUrl();
                        String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                        Map<String, String> params = new HashMap<>();
                        params.put("token", token);
                        // The approver list is requested for progressInfo's process id.
                        params.put("processId", progressInfo.getId() + "");
                        OkHttpUtil.post(url, params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.e(e.getMessage());
                                // The picker is told about the failure before the optional toast
                                // is shown, matching the permission request.
                                listener.OnRequestFailed();
                                if (!e.toString().contains("closed")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(VisitorApplyActivity.this, "网络异常");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                LogUtil.d("Http响应 = " + result);
                                VisitorApproverListBean bean = OkHttpUtil.fromJson(new Gson(), result, VisitorApproverListBean.class, call, this);
                                if (bean == null) {
                                    return;
                                }
                                int code = bean.getCode();
                                String message = bean.getMessage();
                                if (code == 0 && bean.isSuccess()) {//成功
                                    // Clearing first keeps approverList in step with the names
                                    // handed to the picker, which onPick relies on to find the
                                    // record.
                                    approverList.clear();
                                    approverList.addAll(bean.getResult());
                                    List<String> strings = new ArrayList<>();
                                    if (!approverList.isEmpty()) {
                                        for (int i = 0; i < approverList.size(); i++) {
                                            strings.add(approverList.get(i).getName());
                                        }
                                    }
                                    listener.OnRequestSucc(strings);
                                } else {
                                    listener.OnRequestFailed();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Account-level codes are left to
                                            // detectAccountException. Other failures show the
                                            // server message or a fallback.
                                            if (detectAccountException(VisitorApplyActivity.this, code)) {
                                                return;
                                            }
                                            if (!TextUtils.isEmpty(message)) {
                                                ToastUtil.showToast(VisitorApplyActivity.this, message);
                                            } else {
                                                ToastUtil.showToast(VisitorApplyActivity.this, "暂时没有更多记录了");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 提交
     */
    private void commit() {
        // All fields are read first. The checks then run in order (name, ID number, access type,
        // approver), and the first one that fails shows a toast and returns before any request is
        // made.
        String time = visitTime.getText().toString();
        String name = visitorName.getText().toString().trim();
        String cardId = IDcard.getText().toString();
        String permissions = access.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请填写来访人");
            return;
        }
        // Inner spaces are removed as well as outer ones, so "a b c" is sent as "abc".
        name = name.trim().replace(" ","");
        LogUtil.e("来访人姓名：" + name);
        if (TextUtils.isEmpty(cardId)) {
            ToastUtil.showToast(this, "请填写身份证号码");
            return;
        } else {
            //15或者18位,最后一位可以为大写X,也可以为数字
            cardId = cardId.toUpperCase();
            // The input must match one of two anchored forms: exactly 15 digits, or 17 digits
            // followed by a digit or X. A value of seventeen digits ending in a lowercase x passes
            // because of the uppercase step, while sixteen digits fail.
            if (!Pattern.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)", cardId)) {
                ToastUtil.showToast(this, "请输入正确的身份证号码");
                return;
            }
        }
        // Only this exact prompt text is rejected. Any other text in the access field passes, even
        // one that matched no permission entry.
        if ("请选择门禁类型".equals(permissions)) {
            ToastUtil.showToast(this, "请选择门禁类型");
            return;
        }
        // approverBean is set only by a picker match, so approver text alone does not satisfy this
        // check.
        if (approverBean == null) {
            ToastUtil.showToast(this, "请选择审批人");
            return;
        }
        // The loading dialog goes up before the body is built. The failure callback and a parsed
        // response each take it down again.
        showProgress();
        JSONObject json = new JSONObject();
        JSONObject properties = new JSONObject();
        JSONObject approveBranch = new JSONObject();
        // Any exception from a put is caught and printed, and the request is still sent with
        // whatever keys were added before it.
        try {
            properties.put("processId", progressInfo.getId());
            properties.put("cardId", cardId);
            properties.put("visitorName", name);
            // Slashes become dashes and a fixed midnight time is appended, so yyyy/MM/dd is sent
            // as "yyyy-MM-dd 00:00:00.0000".
            properties.put("date", time.replace("/", "-") + " 00:00:00.0000");
            // authorityId is left out of the properties when no access entry was matched.
            if (!TextUtils.isEmpty(authorityId)) {
                properties.put("authorityId", authorityId);
            }
            // The chosen approver record is copied field by field into approveBranch.
            approveBranch.put("userId", approverBean.getUserId());
            approveBranch.put("name", approverBean.getName());
            approveBranch.put("branchId", approverBean.getBranchId());
            approveBranch.put("postId", approverBean.getPostId());
            approveBranch.put("approverId", approverBean.getApproverId());
            approveBranch.put("autoNode", approverBean.isAutoNode());
            json.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            json.put("mobiWFAppointmentRequestTpm", properties);
            json.put("approveBranch", approveBranch);
            // The status is 0 on a normal submit and 2 once the blacklist dialog has been
            // confirmed.
            json.put("status", commitStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = HWFaceCommonUtil.getApplyAppointmentUrl();
        // Here the body is the JSON text, not the parameter map used by the two picker requests.
        OkHttpUtil.post(url, json.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e.getMessage());
                dismissProgress();
                // As with the pickers, failures whose text contains "closed" show no toast.
                if (!e.toString().contains("closed")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(VisitorApplyActivity.this, "网络异常");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("Http响应 = " + result);
                final VisitorApplyBean bean = OkHttpUtil.fromJson(new Gson(), result, VisitorApplyBean.class, call, this);
                if (bean == null) {
                    return;
                }
                int code = bean.getCode();
                // The progress dialog is dismissed before the result is checked, so it goes away
                // on success and on failure alike.
                dismissProgress();
                if (code == 0 && bean.isSuccess()) {//成功
                    final String applyResult = bean.getResult();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only results "1" and "3" act. Any other result string leaves the
                            // form open with no message.
                            switch (applyResult) {
                                case "1"://访客在黑名单
                                    // The server reported a blacklisted visitor, so the dialog
                                    // lets the user resubmit with status 2.
                                    showBlacklistDialog();
                                    break;
                                case "3"://访客预约申请成功
                                    ToastUtil.showToast(VisitorApplyActivity.this, "访客预约申请成功");
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When detectAccountException returns true, no toast follows.
                            // Otherwise the server message or a default failure text is shown.
                            if (detectAccountException(VisitorApplyActivity.this, code)) {
                                return;
                            }
                            String message = bean.getMessage();
                            if (TextUtils.isEmpty(message)) {
                                ToastUtil.showToast(VisitorApplyActivity.this, "访客预约申请失败");
                            } else {
                                ToastUtil.showToast(VisitorApplyActivity.this, message);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * 显示进度框
     */
    private void showProgress() {
        // The dialog and its cancel listener are built only once and reused on every later call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("正在提交...");
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the wait finishes the whole activity, not just the dialog.
                    finish();
                }
            });
        }
        // Showing is posted with runOnUiThread, like dismissing, so both can be called from the
        // network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    /**
     * 取消进度框
     */
    private void dismissProgress() {
        // There is nothing to dismiss if showProgress has never run.
        if (loadingDialog == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 显示黑名单提示弹窗
     */
    private void showBlacklistDialog() {
        // Reuses the quit dialog layout and replaces its tip text with the blacklist question.
        View view = LayoutInflater.from(this).inflate(R.layout.quit_dialog_view, null);
        final Dialog dialog = HWFaceCommonUtil.getViewDialog(this, view);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_quit_tip);
        tvTip.setText("此访客已被列入黑名单，是否继续？");
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts the status back to 0, so a later normal submit is not flagged as
                // blacklisted.
                commitStatus = 0;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sets status 2 before resubmitting, so the second commit() validates the
                // form again and sends the request with the blacklisted flag.
                commitStatus = 2;
                if (dialog != null) {
                    dialog.dismiss();
                }
                commit();
            }
        });
        dialog.show();
    }
}
