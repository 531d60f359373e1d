/*
 * Lets a signed-in user change the password: onClick checks the three fields and posts token, old
 * and new password. netSucc reads the reply, and on success it clears the saved password and sends
 * the user back to the login screen.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.ActivityManagerUtil;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.json.JSONObject;

/**
 * 个人中心-修改密码
 */
public class ModifidPassWordActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_old_pwd_input;// 旧密码
	private EditText edt_new_pwd_input; // 新密码
	private EditText edt_repeat_new_pwd; // 重复输入新密码
	private LinearLayout ll_pro_check; // 加载条
	private Button btn_cancel, btn_confim; // 取消,确定

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_modify_pswd);
	}

	@Override
	public void initView() {
		initTopBar();
		initViews();
	}

	/**
	 * Left empty because the click listeners are set in initTopBar and initViews.
	 */
	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	/**
	 * Session error codes -6, -2 and 3 go to judgeExceptionType; any other code shows the server
	 * message, and success is recognised only by that message containing 成功. Then the stored login
	 * password is removed, confirm is disabled so it cannot be pressed again, the login activity
	 * is started and ActivityManagerUtil.finishAll is called.
	 */
	@Override
	protected void netSucc() {
		ll_pro_check.setVisibility(View.GONE);
		if (null != mNetResult) {
			try {
				JSONObject returnResult = new JSONObject(mNetResult);
				int code = returnResult.getInt("code");
				if (code == -6 || code == -2 || code == 3) {
					judgeExceptionType(this, code);
				} else {
					String message = returnResult.getString("message");
					HWFaceCommonUtil.displayStr(message);
					if (message.contains("成功")) { // 修改密码
						HWFaceCommonUtil.editor().remove("HWFACE_LOGIN_PASSWORD").commit();
						btn_confim.setEnabled(false);
						startActivity(new Intent(this, HWfaceLoginActivity.class));
						ActivityManagerUtil.finishAll();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void netFail() {
		HWFaceCommonUtil.displayStr("访问服务器失败,请检查网络链接");
	}

	@Override
	public void onClick(View v) {
		if (null == v) {
			return;
		}
		switch (v.getId()) {
		
		default:
			break;
		case R.id.iv_back_icon:
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_confim:
			String oldPWd = edt_old_pwd_input.getText().toString();
			String edt_new_pwd = edt_new_pwd_input.getText().toString();
			String resetPwd = edt_repeat_new_pwd.getText().toString();
			// All three fields must be non-empty and the two new entries equal before anything is
			// sent.
			if (!HWFaceCommonUtil.isNullStr(edt_new_pwd) && !HWFaceCommonUtil.isNullStr(resetPwd)
					&& !HWFaceCommonUtil.isNullStr(oldPWd)) {
				if (edt_new_pwd.equals(resetPwd)) {
					// Cleared first so that entries left in the shared map by an earlier request
					// are not sent.
					mParams.clear();
					mParams.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
					mParams.put("oldpwd", oldPWd);
					mParams.put("newpwd", edt_new_pwd);
					jsonObjectRequestPost(HWFaceCommonUtil.getChangePassword(), mParams);
				} else {
					HWFaceCommonUtil.displayStr("您两次输入的密码不一致，请重新输入");
				}
			} else {
				HWFaceCommonUtil.displayStr("您输入的内容为空，请重新输入");
			}
			break;

		}
	}

	private void initTopBar() {
		// 初始化返回按钮
		View ivBack = findViewById(R.id.iv_back_icon);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		// 设置标题文字
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("修改密码");
	}

	private void initViews() {
		edt_old_pwd_input = (EditText) findViewById(R.id.edt_old_pwd_input);
		edt_new_pwd_input = (EditText) findViewById(R.id.edt_new_pwd_input);
		edt_repeat_new_pwd = (EditText) findViewById(R.id.edt_repeat_new_pwd);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confim = (Button) findViewById(R.id.btn_confim);
		btn_confim.setOnClickListener(this);
		ll_pro_check = (LinearLayout) findViewById(R.id.ll_pro_check);

	}

	
	
}
