/*
 * Shows the details of one retroactive sign-in record passed in by the list screen, together with
 * its approval history, and lets the user cancel the request or open its attachments. The user's
 * name, position and avatar come from stored preferences; the card time, comment and state flags
 * come from the passed bean. The history is requested as soon as the data is set up, and the
 * cancel request is sent when the repeal button is tapped. netSucc maps each reply to handler code
 * 1 or 2 by mNetFlag, and a failure maps to -1. The handler parses each reply and builds the views
 * on the main thread.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HWRetroactiveDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTitleTV;
	private TextView mNameTV;
	private ImageView mAvatarIV;
	private TextView mPositionTV;
	private TextView mVacationStyleTV;
	private TextView mVacationTimeTV;
	private TextView mVacationResonTV;
	private Button mRepealApplyBT;
	private LinearLayout mProcessContainerLL;
	/**
	 * Read from the "ApplationLeaveBean" extra in initData; firstRequest, repealApply and the
	 * attachment click read its flowType and recordId.
	 */
	private ApplationLeaveBean mApplationLeaveBean;
	private TextView mEndTipTV;
	private LinearLayout mProCheckLL;
	private TextView mRightTV;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_overtime_detail);
	}

	@Override
	public void initView() {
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
		mRightTV = (TextView) findViewById(R.id.tv_right_icon);	
	}

	@Override
	public void initListeners() {
		findViewById(R.id.iv_back_icon).setOnClickListener(this);
		mRepealApplyBT.setOnClickListener(this);
		mRightTV.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mTitleTV.setText("补签详情");
		mRightTV.setText(getResources().getString(R.string.tv_attach));
		// The attachment button appears only when the stored "attachment" flag is set.
		if(HWFaceCommonUtil.shareGetBoolean("attachment")){
			mRightTV.setVisibility(View.VISIBLE);
		}else{
			mRightTV.setVisibility(View.GONE);
		}
		mApplationLeaveBean = (ApplationLeaveBean) getIntent().getSerializableExtra("ApplationLeaveBean");
		String photoDetail = HWFaceCommonUtil.shareGet("HWFACE_USER_AVATAR");
		// The stored avatar is Base64 image data; an empty value falls back to the default
		// picture.
		if(!HWFaceCommonUtil.isNullStr(photoDetail)){
			byte[] photoDetailb = Base64.decode(photoDetail,Base64.DEFAULT);
			Bitmap photoDetailm = BitmapFactory.decodeByteArray(photoDetailb, 0, photoDetailb.length); 
			mAvatarIV.setImageBitmap(HWFaceCommonUtil.getRoundedCornerBitmap(photoDetailm,2.0f));
		}else{
			mAvatarIV.setImageResource(R.mipmap.avatar_detail_default);
		}		
		mNameTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
		mPositionTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_POSTNAME"));
		mVacationStyleTV.setText("考勤遗漏");
		mVacationTimeTV.setText(mApplationLeaveBean.cardTime);
		mVacationResonTV.setText(mApplationLeaveBean.comment);
		// A non-zero overall state shows the end-of-process tip.
		if (mApplationLeaveBean.state != 0) {
			mEndTipTV.setVisibility(View.VISIBLE);
		}
		// A non-zero current node state greys out and disables the repeal button, so the cancel
		// request cannot be sent.
		if (mApplationLeaveBean.curNodeState != 0) {
			mRepealApplyBT.setEnabled(false);
			mRepealApplyBT.setTextColor(getResources().getColor(R.color.gray_low));
			mRepealApplyBT.setBackgroundResource(R.mipmap.btn_bg_noclick);
		}
		// Called last because its thread reads mApplationLeaveBean, which must already be set from
		// the intent.
		firstRequest();
	}

	@Override
	protected void netSucc() {
		// mNetFlag names the request this reply answers, and the message carries the reply, so a
		// cancel started before the history reply arrives does not take the history's place.
		if ("getHistCheckNodes".equals(mNetFlag)) {
			handler.obtainMessage(1, mNetResult).sendToTarget();
		} else if("cancelFlowOver".equals(mNetFlag)){
			handler.obtainMessage(2, mNetResult).sendToTarget();
		}
	}

	@Override
	protected void netFail() {
		handler.sendEmptyMessage(-1);
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The reply this message was sent with; a later reply may have replaced mNetResult since.
			mNetResult = (String) msg.obj;
			try {
				switch (msg.what) {
				// Only hides the progress view and shows a toast; rows already added stay in
				// place.
				case -1:
					mProCheckLL.setVisibility(View.GONE);
					HWFaceCommonUtil.displayStr("网络请求失败！");
					break;
				case 1:
					mProCheckLL.setVisibility(View.GONE);
					JSONObject obj = new JSONObject(mNetResult);
					int code = obj.getInt("code");
					if (code == 0) {
						JSONArray array = obj.getJSONArray("result");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject jsonObj = array.getJSONObject(i);
							int state = jsonObj.getInt("state");
							String approveName = jsonObj.getString("approveName");
							String approveDate = jsonObj.getString("approveDate");
							String approveOpinion = jsonObj.getString("approveOpinion");
							String approverPhoto = jsonObj.getString("approverPhoto");
							
							LayoutInflater inflater = LayoutInflater.from(HWRetroactiveDetailActivity.this);
							View layoutView = inflater.inflate(R.layout.vacation_process_item, null);
							ImageView imgSmallAvatar = (ImageView) layoutView.findViewById(R.id.img_small_avatar);
							TextView tvApproverName = (TextView) layoutView.findViewById(R.id.tv_approver_name);
							TextView tvProcessState = (TextView) layoutView.findViewById(R.id.tv_process_state);
							TextView tvVacationTime = (TextView) layoutView.findViewById(R.id.tv_vacation_time);	
							TextView tvApproveAdvice = (TextView) layoutView.findViewById(R.id.tv_approver_advice);	
							if(HWFaceCommonUtil.isNullStr(approverPhoto)){
								imgSmallAvatar.setImageResource(R.mipmap.me_icon);
							}else{
								byte[] bitmapArray = Base64.decode(approverPhoto, Base64.DEFAULT);
								Bitmap bitmapIcon = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
								imgSmallAvatar.setImageBitmap(HWFaceCommonUtil.getRoundedCornerBitmap(bitmapIcon,2.0f));
							}
							
							tvApproverName.setText(approveName);
							// An empty approval date shows as a blank field.
							approveDate = HWFaceCommonUtil.isNullStr(approveDate) ? "" : approveDate;
							tvVacationTime.setText(approveDate);
							// An empty opinion leaves the layout's own text in place.
							if(!HWFaceCommonUtil.isNullStr(approveOpinion)){
								tvApproveAdvice.setText(approveOpinion);
							}
							// The numeric state is passed as a string to getStateByCode to get the
							// label shown.
							tvProcessState.setText(HWFaceCommonUtil.getStateByCode(state + ""));
							// Inserting at index i keeps the rows in server order and places them
							// before any children the container already had.
							mProcessContainerLL.addView(layoutView,i);
						}
					} else if (code == -6 || code == -2 || code == 3) {
						judgeExceptionType(HWRetroactiveDetailActivity.this, code);
					} else if (code < 0) {
						HWFaceCommonUtil.displayStr(obj.getString("message"));
					}
					break;
				case 2:
					JSONObject obj2 = new JSONObject(mNetResult);
					int code2 = obj2.getInt("code");
					if (code2 == 0) {
						HWFaceCommonUtil.displayStr(obj2.getString("result"));
						// Closing returns to the list screen, whose onResume fetches page 1 again.
						finish();
					} else if (code2 == -6 || code2 == -2 || code2 == 3) {
						judgeExceptionType(HWRetroactiveDetailActivity.this, code2);
					} else if (code2 < 0) {
						HWFaceCommonUtil.displayStr(obj2.getString("message"));
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_back_icon:
			finish();
			break;
		case R.id.bt_repeal_apply:
			repealApply();
			break;
		case R.id.tv_right_icon:
			Intent intent = new Intent(HWRetroactiveDetailActivity.this, AttachListActivity.class);
			// The attachment screen gets the record id and flow type under "id_flow" and
			// "type_flow".
			intent.putExtra("id_flow", mApplationLeaveBean.recordId);
			intent.putExtra("type_flow", mApplationLeaveBean.flowType);
			startActivity(intent);
			break;
		}
	}

	private void firstRequest() {
		mProCheckLL.setVisibility(View.VISIBLE);
		mFlag = "getHistCheckNodes";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sent as form parameters: the token, the record's flow type as "type", and its
				// recordId.
				String strParam = "token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN") + "&type=" + mApplationLeaveBean.flowType + "&recordId=" + mApplationLeaveBean.recordId;
				jsonPostSingleStruts(HWFaceCommonUtil.getGetHistCheckNodes(), strParam);
			}
		}).start();
	}
	
	private void repealApply() {
		mFlag = "cancelFlowOver";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
				int flowType = mApplationLeaveBean.flowType;
				int recordId = mApplationLeaveBean.recordId;
				
				JSONObject mobiWFFlowRecordTpm = new JSONObject();
				JSONObject json = new JSONObject();
				try {
					mobiWFFlowRecordTpm.put("flowType", flowType);
					mobiWFFlowRecordTpm.put("recordId", recordId);
					
					json.put("token", token);
					json.put("mobiWFFlowRecordTpm", mobiWFFlowRecordTpm);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				jsonPostConstucts(HWFaceCommonUtil.getCancelFlowApply(), json.toString());
			}
		}).start();
	}
}
