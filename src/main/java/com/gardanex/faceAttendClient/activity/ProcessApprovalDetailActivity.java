/*
 * Shows one approval record passed in through the intent, loads its history of approval nodes, and
 * lets the user pass or reject it. initData fills the header from the ProcessApprovalBean and then
 * calls firstRequest. Each request sets mFlag and posts from a new thread, and its reply comes
 * back through netSucc or netFail into the handler, which updates views on the main thread by
 * message number. Pass and reject both call pass() to load the next approvers into mDataApprover.
 * The handler then either opens NextApproverListActivity or calls startApprover, whose successful
 * reply closes this screen. mPassRejectFlag and mDataApprover are the state shared by the click
 * handlers, the handler and netRequestApprove.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardanex.bean.ApproverBean;
import com.gardanex.bean.ProcessApprovalBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick picks the action by view id for the back icon, the pass
 * and reject buttons, the attachment text and the follower icon.
 */
public class ProcessApprovalDetailActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = ProcessApprovalDetailActivity.class.getSimpleName();

    private ImageView mAccompany;
    private TextView mTitleTV,mNameTV, mPositionTV,mVacationStyleTV,mBeginTimeTV,mEndTimeTV,mVacationResonTV, mTipTV,mEndTipTV;
    private TextView  mRightTV;
    private LinearLayout visit_head_layout,default_head_layout;
    private TextView visit_tag_username,visit_tag_branch,visit_tag_position,visit_tag_visitorName,visit_tag_visitTime;
    private CircleImageView visit_tag_avatar;
    private CircleImageView mAvatarIV;
    private Button bt_pass,bt_reject;
    private EditText mTipInputET;
    private LinearLayout mProcessContainerLL,mProCheckLL;
    private RelativeLayout mApprovalPanelRL,layout_node,node_end;

    private ProcessApprovalBean mProcessApprovalBean;
    /**
     * Taken from the "stateType" extra, or -2 when the extra is absent. Only the value 0 shows the
     * approval input panel, so any other value gives a read-only screen.
     */
    private int mStateType;
    /**
     * Starts empty and is filled by message 3. It is cleared on a pass click before each lookup,
     * and netRequestApprove reads only its first entry.
     */
    private ArrayList<ApproverBean> mDataApprover=new ArrayList<>();
    /**
     * True after a pass click and false after a reject click. Message 3 uses it to choose between
     * the next-approver screen and a direct request, and netRequestApprove sends it as
     * checkOpinion.
     */
    private boolean mPassRejectFlag;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_process_approval_detail);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds the
        // comment EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void initView() {
        mTitleTV=(TextView)findViewById(R.id.tv_title);
        mNameTV=(TextView)findViewById(R.id.tv_name);
        mAvatarIV=(CircleImageView)findViewById(R.id.iv_avatar);
        mPositionTV=(TextView)findViewById(R.id.tv_position);
        mVacationStyleTV=(TextView)findViewById(R.id.tv_vacation_style);
        mBeginTimeTV=(TextView)findViewById(R.id.tv_vacation_begin_time);
        mEndTimeTV=(TextView)findViewById(R.id.tv_vacation_end_time);
        mVacationResonTV=(TextView)findViewById(R.id.tv_vacation_reason);
        mTipTV=(TextView)findViewById(R.id.tv_tip);
        mTipInputET=(EditText)findViewById(R.id.et_input);
        mEndTipTV=(TextView)findViewById(R.id.tv_node_end_tip);
        mProcessContainerLL=(LinearLayout)findViewById(R.id.ll_process_container);
        mApprovalPanelRL=(RelativeLayout)findViewById(R.id.rl_approval_input_panel);
        mProCheckLL=(LinearLayout)findViewById(R.id.ll_pro_check);
        layout_node=(RelativeLayout)findViewById(R.id.layout_node);
        node_end=(RelativeLayout)findViewById(R.id.node_end);
        visit_head_layout = (LinearLayout) findViewById(R.id.visit_head_layout);
        default_head_layout = (LinearLayout) findViewById(R.id.default_head_layout);
        visit_tag_avatar = (CircleImageView) findViewById(R.id.visit_tag_avatar);
        visit_tag_username = (TextView)findViewById(R.id.visit_tag_username);
        visit_tag_branch = (TextView) findViewById(R.id.visit_tag_branch);
        visit_tag_position = (TextView) findViewById(R.id.visit_tag_position);
        visit_tag_visitorName = (TextView)findViewById(R.id.visit_tag_visitorName);
        visit_tag_visitTime = (TextView) findViewById(R.id.visit_tag_visitTime);
        mRightTV=(TextView)findViewById(R.id.tv_right_icon);
        mAccompany=(ImageView)findViewById(R.id.tv_accompany);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        bt_pass=(Button)findViewById(R.id.bt_pass);
        bt_pass.setOnClickListener(this);
        bt_reject=(Button)findViewById(R.id.bt_reject);
        bt_reject.setOnClickListener(this);
        mRightTV.setOnClickListener(this);
        mAccompany.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTV.setText("审批详情");
        mRightTV.setText(getResources().getString(R.string.tv_attach));
        // The "attachment" shared preference shows or hides the attachment text and the follower
        // icon together. The follower check below can then hide the follower icon again.
        if (HWFaceCommonUtil.shareGetBoolean("attachment")) {
            mAccompany.setVisibility(View.VISIBLE);
            mRightTV.setVisibility(View.VISIBLE);
        } else {
            mRightTV.setVisibility(View.GONE);
            mAccompany.setVisibility(View.GONE);
        }
        // The intent must carry this extra, because the next line reads followerUsers without a
        // null check.
        mProcessApprovalBean = (ProcessApprovalBean) getIntent().getSerializableExtra("ProcessApprovalBean");
        // A null or empty follower list hides the follower icon even when the preference enabled
        // it.
        if(mProcessApprovalBean.followerUsers == null || mProcessApprovalBean.followerUsers.size() == 0){
            mAccompany.setVisibility(View.GONE);
        }
        mStateType = getIntent().getIntExtra("stateType",-2);
        if ( mStateType == 0){
            mApprovalPanelRL.setVisibility(View.VISIBLE);
        }else{
            mApprovalPanelRL.setVisibility(View.GONE);
        }

        String url=mProcessApprovalBean.photoUrl;
        // With a usable photoUrl, Glide loads the same URL into both avatars, each with its own
        // placeholder and error image. Otherwise both default images are set directly.
        if(!HWFaceCommonUtil.isNullStr(url)){
            Glide.with(this).load(url).placeholder(R.mipmap.avatar_detail_default).error(R.mipmap.avatar_detail_default).into(mAvatarIV);
            Glide.with(this).load(url).placeholder(R.drawable.headportrait).error(R.drawable.headportrait).into(visit_tag_avatar);
        }else{
            mAvatarIV.setImageResource(R.mipmap.avatar_detail_default);
            visit_tag_avatar.setImageResource(R.drawable.headportrait);
        }
        mNameTV.setText(mProcessApprovalBean.employName);
        mPositionTV.setText(mProcessApprovalBean.postName);
        visit_tag_username.setText(mProcessApprovalBean.employName);
        visit_tag_branch.setText(mProcessApprovalBean.branchName);
        visit_tag_position.setText(mProcessApprovalBean.postName);
        // Process type 5 swaps the default header for the visitor header, which shows visitorName
        // and uses recordBegin as the visit time.
        int flowtype = mProcessApprovalBean.processType;
        if(flowtype == 5){
            visit_head_layout.setVisibility(View.VISIBLE);
            default_head_layout.setVisibility(View.GONE);
            visit_tag_visitorName.setText(mProcessApprovalBean.visitorName);
            visit_tag_visitTime.setText(mProcessApprovalBean.recordBegin);
        }else{
            visit_head_layout.setVisibility(View.GONE);
            default_head_layout.setVisibility(View.VISIBLE);
        }
        // Maps processType to the label text: 5, 10 and 20 get fixed labels, and 50 uses the
        // bean's vacationTypeName. Any other type leaves the label empty.
        String proType="";
        if(flowtype==5){
            proType="访客预约";
        }else if(flowtype==10){
            proType="加班申请";
        }else if(flowtype==20){
            proType="忘打卡";
        }else if(flowtype==50){
            proType=mProcessApprovalBean.vacationTypeName;
        }
        mVacationStyleTV.setText(proType);
        // Type 20 has a single cardTime, shown in the begin field with the end field hidden. Every
        // other type shows recordBegin and recordEnd.
        if(flowtype!=20){
            mEndTimeTV.setVisibility(View.VISIBLE);
            mBeginTimeTV.setText(mProcessApprovalBean.recordBegin);
            mEndTimeTV.setText(mProcessApprovalBean.recordEnd);
        }else{
            mBeginTimeTV.setText(mProcessApprovalBean.cardTime);
            mEndTimeTV.setVisibility(View.GONE);
        }
        mVacationResonTV.setText(mProcessApprovalBean.comment);
        // Runs only after the header is filled. Its reply arrives as message 1 and builds the node
        // list.
        firstRequest();
    }

    @Override
    protected void netSucc() {
        // mNetFlag is the mFlag the request was sent with, so it names the request whose result is
        // in mNetResult, and the message carries that result. A flag matching none of the four
        // names sends no message, and the spinner stays visible.
        if ("getHistCheckNodes".equals(mNetFlag)){
            handler.obtainMessage(1, mNetResult).sendToTarget();
        }else if ("cancelFlowOver".equals(mNetFlag)){
            handler.obtainMessage(2, mNetResult).sendToTarget();

        }else if ("getCommonNextApproverList".equals(mNetFlag)){
            handler.obtainMessage(3, mNetResult).sendToTarget();

        }else if ("batchApproveCheck".equals(mNetFlag)){
            handler.obtainMessage(4, mNetResult).sendToTarget();
        }

    }

    @Override
    protected void netFail() {
        // One message number covers a failure of any of the requests, so case -1 cannot tell which
        // request failed.
        handler.sendEmptyMessage(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so no queued reply updates views or calls finish after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Every request reports back through this handler on the main thread. The worker threads only
     * set mNetResult and call netSucc or netFail, so views are touched only here. The message
     * number is chosen in netSucc from mNetFlag.
     */
    Handler handler=new Handler(){
        // Shared by all cases and reassigned from the reply before each read, so a value left over
        // from an earlier message is never used.
        int respCode=0;
        public void handleMessage(Message msg) {
            // The reply this message was sent with; a later reply may have replaced mNetResult since.
            mNetResult = (String) msg.obj;
            switch (msg.what) {
                // Re-enables both buttons, because a reject click disables its own button until a
                // reply of this kind arrives.
                case -1:
                    mProCheckLL.setVisibility(View.GONE);
                    HWFaceCommonUtil.displayStr("网络请求失败！");
                    bt_pass.setEnabled(true);
                    bt_reject.setEnabled(true);
                    break;
                case 1:
                    try {
                        // Code 0 means success. Codes -6, -2 and 3 go to judgeExceptionType, and
                        // any other negative code shows the server's message. Positive codes other
                        // than 3 show nothing.
                        JSONObject job = new JSONObject(mNetResult);
                        respCode = job.getInt("code");//返回码
                        if (respCode == 0) {
                            JSONArray array = job.getJSONArray("result");
                            int count=array.length();
                            // Walks the nodes from last to first, so the last node is added first
                            // and appears at the top of mProCheckLL's sibling container. With
                            // three nodes, the rows for indexes 2, 1 and 0 are added in that
                            // order.
                            for (int n=count-1;n>=0;n--) {
                                JSONObject item = array.getJSONObject(n);
                                int state=item.getInt("state");
                                // Only the last element, the first one visited, is tested. If its
                                // state is -1, the end marker below the list is shown with its
                                // text.
                                if(n==count-1&&state==-1){//显示结束节点
                                    mEndTipTV.setText("结束");
                                    node_end.setVisibility(View.VISIBLE);
                                }

                                String name = item.getString("approveName"); // 审批人
                                String time=item.getString("approveDate");//审批时间
                                String msgTip=item.getString("approveOpinion");//反馈意见
                                String approverPhoto=item.getString("approverPhoto");//图像
                                // Each node gets a freshly inflated row at full width. Rows are
                                // appended to mProcessContainerLL and never removed in this
                                // activity.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                View view= LayoutInflater.from(ProcessApprovalDetailActivity.this).inflate(R.layout.vacation_process_item,null);
                                view.setLayoutParams(layoutParams);

                                ImageView avatar=(ImageView)view.findViewById(R.id.img_small_avatar);
                                TextView approverName=(TextView) view.findViewById(R.id.tv_approver_name);
                                TextView proState=(TextView) view.findViewById(R.id.tv_process_state);
                                TextView processTime=(TextView)view.findViewById(R.id.tv_vacation_time);
                                TextView approverAdvice=(TextView) view.findViewById(R.id.tv_approver_advice);
                                if(HWFaceCommonUtil.isNullStr(approverPhoto)){
                                    avatar.setImageResource(R.mipmap.me_icon);
                                }else{
                                    // Unlike photoUrl, approverPhoto holds Base64 image bytes.
                                    // They are decoded in memory to a Bitmap and passed through
                                    // getRoundedCornerBitmap before display.
                                    byte[] bytes= Base64.decode(approverPhoto, Base64.DEFAULT);
                                    Bitmap userHeadBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    Bitmap icon= HWFaceCommonUtil.getRoundedCornerBitmap(userHeadBitmap,2);
                                    avatar.setImageBitmap(icon);
                                }
                                approverName.setText(name);
                                // Keeps only the text before the first space. For "A B" the row
                                // shows "A", and an empty time gives an empty string.
                                String dateStr=HWFaceCommonUtil.isNullStr(time)?"":time.split(" ")[0];
                                processTime.setText(dateStr);
                                if(!HWFaceCommonUtil.isNullStr(msgTip)){
                                    approverAdvice.setText(msgTip);
                                }else{
                                    approverAdvice.setText("");
                                }
                                // The numeric state is turned into a string and mapped to display
                                // text by getStateByCode.
                                proState.setText(HWFaceCommonUtil.getStateByCode(state+""));
                                mProcessContainerLL.addView(view);
                            }
                            // The node section becomes visible only after a code-0 reply has been
                            // fully parsed. An error code or a parse exception leaves it hidden.
                            layout_node.setVisibility(View.VISIBLE);
                        } else if (respCode == -6 || respCode == -2 || respCode == 3 ) {
                            judgeExceptionType(ProcessApprovalDetailActivity.this,respCode);
                        }else if (respCode < 0) {
                            String msgStr = job.getString("message");
                            HWFaceCommonUtil.displayStr(msgStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits after the try/catch, so mProCheckLL is hidden after every outcome of
                    // message 1, exceptions included.
                    mProCheckLL.setVisibility(View.GONE);
                    break;
                case 2:
                    try{
                        JSONObject job = new JSONObject(mNetResult);
                        respCode = job.getInt("code");//返回码
                        // On code 0 the result text is shown as a toast and the screen closes.
                        if (respCode == 0) {
                            String resultStr = job.getString("result");
                            mProCheckLL.setVisibility(View.GONE);
                            HWFaceCommonUtil.displayStr(resultStr);
                            finish();
                        }else if (respCode == -6 || respCode == -2 || respCode == 3 ) {
                            judgeExceptionType(ProcessApprovalDetailActivity.this,respCode);
                        } else if (respCode < 0) {
                            String msgStr = job.getString("message");
                            HWFaceCommonUtil.displayStr(msgStr);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject job = new JSONObject(mNetResult);
                        respCode = job.getInt("code");//返回码
                        if (respCode == 0) {
                            // A null result leaves mDataApprover empty, which sends both pass and
                            // reject straight to startApprover below.
                            if(!job.isNull("result")){
                                JSONArray inArray = job.getJSONArray("result");
                                int count = inArray.length();
                                for (int j=0;j<count;j++) {
                                    JSONObject tempJson = inArray.getJSONObject(j);
                                    ApproverBean reqBean = new ApproverBean();
                                    reqBean.name=tempJson.getString("name");
                                    reqBean.postId=tempJson.getString("postId");
                                    reqBean.branchId=tempJson.getString("branchId");
                                    reqBean.autoNode=tempJson.getString("autoNode");
                                    reqBean.userId=tempJson.getString("userId");
                                    reqBean.approverId=tempJson.getString("approverId");
                                    mDataApprover.add(reqBean);
                                }
                            }
                            LogUtil.d(TAG,mDataApprover.toString());
                            // For example, a pass click with two approvers returned hides
                            // mProCheckLL and opens the selection screen. A pass click with none
                            // sends the pass directly. A reject always sends directly, and
                            // mProCheckLL stays visible until message 4 arrives.
                            if(mPassRejectFlag){
                                if(mDataApprover.size()>0){
                                    mProCheckLL.setVisibility(View.GONE);
                                    showNextApprover();
                                }else{
                                    startApprover();
                                }
                            }else{
                                startApprover();
                            }
                        }else if (respCode == -6 || respCode == -2 || respCode == 3 ) {
                            mProCheckLL.setVisibility(View.GONE);
                            judgeExceptionType(ProcessApprovalDetailActivity.this,respCode);
                        } else if (respCode < 0) {
                            mProCheckLL.setVisibility(View.GONE);
                            String msgStr = job.getString("message");
                            HWFaceCommonUtil.displayStr(msgStr);
                        }
                    } catch (Exception e) {
                        // An unparseable reply hides mProCheckLL, and no approval request is sent.
                        e.printStackTrace();
                        mProCheckLL.setVisibility(View.GONE);
                    }

                    break;
                case 4:
                    try {
                        JSONObject job = new JSONObject(mNetResult);
                        respCode = job.getInt("code");//返回码
                        // On code 0 the server's result text is shown and the detail screen
                        // closes, because the record has been handled.
                        if (respCode == 0) {
                            mProCheckLL.setVisibility(View.GONE);
                            String resultStr = job.getString("result");
                            HWFaceCommonUtil.displayStr(resultStr);
                            finish();
                        }else if (respCode == -6 || respCode == -2 || respCode == 3 ) {
                            mProCheckLL.setVisibility(View.GONE);
                            judgeExceptionType(ProcessApprovalDetailActivity.this,respCode);
                        } else if (respCode < 0) {
                            mProCheckLL.setVisibility(View.GONE);
                            String msgStr = job.getString("message");
                            HWFaceCommonUtil.displayStr(msgStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Guards against a null view before its id is read.
        if (v == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.bt_pass:
                // mProCheckLL is shown before the lookup. mPassRejectFlag is set before pass()
                // starts its thread, because message 3 reads it when the reply arrives.
                mProCheckLL.setVisibility(View.VISIBLE);
                mPassRejectFlag=true;
                if(mDataApprover!=null){
                    // Clears the list so it holds only approvers from this lookup, since message 3
                    // appends to it. The field is set at declaration, so it is never null here.
                    mDataApprover.clear();
                }
                pass();
                break;
            case R.id.bt_reject:
                mProCheckLL.setVisibility(View.VISIBLE);
                // Disables only the reject button to stop repeat clicks. It is re-enabled only by
                // a failure message, while the pass button stays enabled.
                bt_reject.setEnabled(false);
                mPassRejectFlag=false;
                pass();
                break;
            case R.id.tv_right_icon:
                // Opens the attachment list, passing recordId as "id_flow" and processType as
                // "type_flow".
                intent=new Intent(ProcessApprovalDetailActivity.this,AttachListActivity.class);
                intent.putExtra("id_flow",mProcessApprovalBean.recordId);
                intent.putExtra("type_flow",mProcessApprovalBean.processType);
                startActivity(intent);
                break;
            case R.id.tv_accompany:
                intent=new Intent(ProcessApprovalDetailActivity.this,AccompanyListActivity.class);
                // Each follower is passed as its toString() text in the "accompany_vacation" list.
                // A null follower list sends an empty list.
                ArrayList<String> list = new ArrayList<>();
                if(mProcessApprovalBean.followerUsers != null){
                    for (int i = 0;i < mProcessApprovalBean.followerUsers.size();i++){
                        list.add(mProcessApprovalBean.followerUsers.get(i).toString());
                    }
                }
                intent.putStringArrayListExtra("accompany_vacation",list);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * The approval request runs on a worker thread. Its result comes back through netSucc with
     * mNetFlag set to batchApproveCheck.
     */
    private void startApprover(){
        new Thread(new Runnable()
        {
            public void run()
            {
                netRequestApprove(mPassRejectFlag);
            }
        }).start();
    }
    /**
     * Hands the record, the whole approver list and the typed comment to NextApproverListActivity.
     * No approval request is sent from here, and this screen stays open underneath.
     */
    private void showNextApprover(){
        String comment=mTipInputET.getText().toString();
        Intent intent=new Intent(ProcessApprovalDetailActivity.this,NextApproverListActivity.class);
        intent.putExtra("approver_request",mProcessApprovalBean);
        intent.putExtra("approver_list",mDataApprover);
        intent.putExtra("approver_comment",comment);
        startActivity(intent);
    }


    /**
     * Sets mFlag on the main thread before the thread starts, so netSucc routes the reply to
     * message 1. The body is form-encoded: token, process type and recordId.
     */
    private void firstRequest() {
        mProCheckLL.setVisibility(View.VISIBLE);
        mFlag = "getHistCheckNodes";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The login token is read from shared storage under "HWFACE_LOGIN_TOKEN" each time
                // a request is built.
                String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                String postString = "token=" + token + "&type=" + mProcessApprovalBean.processType
                        + "&recordId=" + mProcessApprovalBean.recordId;
                String urlStr = HWFaceCommonUtil.getGetHistCheckNodes();
                jsonPostSingleStruts(urlStr, postString);
            }
        }).start();
    }


    /**
     * Used by both the pass and reject buttons to look up the next approvers, and its reply is
     * handled as message 3. For processType 50 and checkId 7, the body is
     * {"token":…,"mobiBriefCheckTpmList":[{"flowType":50,"checkId":7}]}.
     */
    private void pass(){
        mProCheckLL.setVisibility(View.VISIBLE);
        mFlag = "getCommonNextApproverList";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                int type=mProcessApprovalBean.processType;
                int checkId=mProcessApprovalBean.checkId;
                JSONArray jArray = new JSONArray();
                JSONObject jsonList=new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    jsonList.put("flowType", type);
                    jsonList.put("checkId", checkId);
                    jArray.put(jsonList);
                    json.put("token", token);
                    json.put("mobiBriefCheckTpmList", jArray);
                } catch (JSONException e) {
                    // A JSONException here is only logged. The request is still posted with
                    // whatever json held at that point.
                    e.printStackTrace();
                }
                String postString = json.toString();
                jsonPostConstucts(HWFaceCommonUtil.getGetCommonNextApproverList(), postString);
            }
        }).start();
    }


    /**
     * passReject is the approval result sent as checkOpinion: true means pass, false means reject.
     * approveBranchTpm is added only when at least one approver was loaded, and then always the
     * first one.
     */
    private void netRequestApprove(boolean passReject) {
        try {
            JSONObject json = new JSONObject();
            JSONObject checkTpmBatch = new JSONObject();
            // Reads the comment box from the worker thread started by startApprover, so the text
            // is whatever was typed when the request was built.
            String reason=mTipInputET.getText().toString();//审批意见

            // checkTpmBatch ends up holding checkOpinion, comment and the same one-item
            // mobiBriefCheckTpmList shape that pass() sends.
            checkTpmBatch.put("checkOpinion", passReject);//审批结果
            reason=reason==null||reason.isEmpty()?"":reason;
            checkTpmBatch.put("comment",reason);
            JSONObject jsonList=new JSONObject();
            JSONArray jArray= new JSONArray();
            jsonList.put("flowType",mProcessApprovalBean.processType);
            jsonList.put("checkId",mProcessApprovalBean.checkId);
            jArray.put(jsonList);
            checkTpmBatch.put("mobiBriefCheckTpmList", jArray);
            // With two approvers loaded, only index 0 is copied into approveBranchTpm, field by
            // field. With none, the key is left out of the body.
            int size=mDataApprover.size();
            JSONObject approver = new JSONObject();
            if(size>0){
                ApproverBean bean=mDataApprover.get(0);
                approver.put("approverId", bean.approverId);
                approver.put("autoNode", bean.autoNode);
                approver.put("branchId", bean.branchId);
                approver.put("name", bean.name);
                approver.put("postId", bean.postId);
                approver.put("userId", bean.userId);
                json.put("approveBranchTpm", approver);
            }
            json.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
            json.put("checkTpmBatch", checkTpmBatch);
            // mFlag is set only after the body is built, right before the post, so netSucc routes
            // this reply to message 4. Any exception while building is caught below, and then
            // nothing is sent.
            mFlag = "batchApproveCheck";
            jsonPostConstucts(HWFaceCommonUtil.getBatchApproveCheck(), json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
