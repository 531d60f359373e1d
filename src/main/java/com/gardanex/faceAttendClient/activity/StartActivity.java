/*
 * Splash screen that shows a full-screen start image, starts face-client and TTS initialisation on
 * background threads, and after 2 seconds tries an automatic login with the account and password
 * saved by the last session. netSucc handles the login reply: it stores the returned profile
 * fields and opens HWFaceMainAct. A failed reply, missing credentials or a 5-second timeout opens
 * HWfaceLoginActivity instead. mFlag tells netSucc which request a reply belongs to. The inherited
 * isGotoLogin flag is cleared at start and set in onDestroy, so callbacks that fire after the
 * activity is gone cannot open another screen.
 */
package com.gardanex.faceAttendClient.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.google.gson.Gson;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.bean.BranchBean;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.common.BaseApplication;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceRec.HWFaceClient;
import com.tencent.android.tpush.XGPushManager;

import gardanex.aebr.hvttsmod.TTSOperateHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {
	/**
	 * Read from shared storage in the delayed task, and written back after a successful login.
	 */
	private String userName;
	private String password;
	private String serverName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the push manager's onActivityStarted returns a non-null result and this activity is
		// not the root of its task, the activity finishes.
		if (null != XGPushManager.onActivityStarted(this)) {
			if (!isTaskRoot()) {
				finish();
			}
		}

		// Cleared so that the delayed tasks and network callbacks below are allowed to navigate.
		isGotoLogin = false;

		ImageView iv = new ImageView(this);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setImageResource(R.mipmap.start);
		iv.setScaleType(ScaleType.FIT_XY);
		setContentView(iv);

		// Face-client initialisation needs READ_PHONE_STATE. Without it, initialisation waits for
		// onRequestPermissionsResult with request code 1.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HWFaceClient.InitFaceClient(HWFaceCommonUtil.mServiceAddress, HWFaceCommonUtil.mPort, StartActivity.this);
				}
			}).start();
		}
		// 获取上次登录的用户名和密码
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread 2 seconds after onCreate. If either the stored account
				// or the stored password is empty, the user goes straight to the login screen.
				userName = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ACCOUNT");
				password = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_PASSWORD");
				serverName = HWFaceCommonUtil.shareGet("set_net");

				boolean isNullPwd = HWFaceCommonUtil.isNullStr(userName) || HWFaceCommonUtil.isNullStr(password);
				if (!isNullPwd) {
					// Setting mFlag to "login" makes netSucc parse the reply as a login result.
					mFlag = "login";

 					String loginParams = "userName=" + HWFaceCommonUtil.toUtf8String(userName) + "&pwd=" + HWFaceCommonUtil.toUtf8String(password);
 					jsonPostSingleStruts(HWFaceCommonUtil.getLogin(), loginParams);
					// Fallback that calls gotoLogin after 5 seconds. If a successful reply has
					// already finished the activity, onDestroy has set isGotoLogin and this call
					// does nothing.
					final Handler handler =new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							gotoLogin();
						}
					},5000);
				} else {
					gotoLogin();
				}
			}
		}, 2000);
		// TTS initialisation runs on its own thread, in parallel with the delayed login.
		new Thread(new Runnable() {
			@Override
			public void run() {
				TTSOperateHelper.initTTS();
			}
		}).start();
	}

	/**
	 * 获取服务器地址
	 *
	 * @param user 服务器地址配置文件名
	 */
	private void setServerAddress(String user) {
		mParams.clear();
		mParams.put("user", user);
		// The reply is handled by the "setServerAddress" branch of netSucc, which is chosen by
		// matching mFlag.
		netQueryJsonGet("http://service.example/auth/query.do?user=" + HWFaceCommonUtil.toUtf8String(user), mParams);
	}


	@Override
	public void setContentView() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	protected void netSucc() {
		// Replies are ignored once isGotoLogin is set in onDestroy, so a late reply cannot open a
		// screen.
		if (!isGotoLogin) {
			if("login".equals(mFlag)){
				try {
					JSONObject json = new JSONObject(mNetResult);
					// A code of 0 means success. Any other code, or a JSONException from a missing
					// key, sends the user to the login screen.
					if (json.getInt("code") == 0) {
						JSONObject res = json.getJSONObject("result");
						// 部门级别
						String branchLevel;
						// The reply may not contain branchLevel; in that case "0" is stored.
						if (res.has("branchLevel")) {	// 返回json串中可能没有该字段
							branchLevel = res.getString("branchLevel");
							HWFaceCommonUtil.sharePut("HWFACE_LOGIN_BRANCH_LEVEL", branchLevel);
						} else {
							HWFaceCommonUtil.sharePut("HWFACE_LOGIN_BRANCH_LEVEL", String.valueOf(0));
						}

						// Each getString throws JSONException if its key is missing. The catch
						// below then calls gotoLogin, after some fields may already have been
						// stored.
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_TOKEN", res.getString("token"));
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_BRANCHID", res.getString("branchId"));
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_BRANCHNAME", res.getString("branchName"));
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_ACCOUNT", res.getString("userName"));
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_POSTNAME", res.getString("postName"));
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_NAME", res.getString("name"));
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_LEADER", res.getString("leader"));
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_APPROVER", res.getString("approver"));
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_ID", res.getString("employId"));
						HWFaceCommonUtil.sharePut("set_net", serverName);
						// The locally held userName overwrites the value taken from the reply two
						// lines up, so the next launch logs in with the same credentials that were
						// just sent.
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_ACCOUNT", userName);
						HWFaceCommonUtil.sharePut("HWFACE_LOGIN_PASSWORD", password);
						startActivity(new Intent(StartActivity.this, HWFaceMainAct.class));
						// finish leads to onDestroy, which sets isGotoLogin, so the pending
						// 5-second fallback does nothing.
						finish();
					} else {
						gotoLogin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					gotoLogin();
				}
			} else if ("setServerAddress".equals(mFlag)) {
				// Saves the returned attend URL joined to the server name with ';', the reco URL,
				// and the face service host:port into files under HWFaceClient.innerDataFile. It
				// then stores module and user, switches mFlag to "login" and sends the login
				// request, so that reply is handled by the first branch.
				if (mNetJsonResult != null) {
					try {
						if (mNetJsonResult.getInt("code") == 0) {
							JSONObject res = mNetJsonResult.getJSONObject("result");
							String attend_url = res.getString("attendUrl");
							String data_url = res.getString("recoUrl");
							String module = res.getString("module");
							HWFaceCommonUtil.saveStr2File(attend_url + ';' + serverName, HWFaceClient.innerDataFile, "url.txt");
							HWFaceCommonUtil.saveStr2File(data_url, HWFaceClient.innerDataFile, "cloudurl.txt");
							HWFaceCommonUtil.saveStr2File(HWFaceCommonUtil.mServiceAddress + ":" + HWFaceCommonUtil.mPort, HWFaceClient.innerDataFile, "dataurl.txt");
							HWFaceCommonUtil.sharePut("hwface_module", module);
							HWFaceCommonUtil.sharePut("set_net", res.getString("user"));
							mFlag = "login";
							String loginParams = "userName=" + HWFaceCommonUtil.toUtf8String(userName) + "&pwd=" + HWFaceCommonUtil.toUtf8String(password);
							jsonPostSingleStruts(HWFaceCommonUtil.getLogin(), loginParams);
						} else {
							gotoLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						gotoLogin();
					}
				}
			}
			// Cleared after each handled reply, so the next request starts with empty parameters.
			mParams.clear();
		}
	}

	@Override
	protected void netFail() {
		// A network failure before the activity is destroyed goes to the login screen.
		if (!isGotoLogin) {
			gotoLogin();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, returns false without calling super, so Activity's own
		// onKeyDown handling is skipped.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return false;
		}
		return false;
	}

	/**
	 * The only route to the login screen. It does nothing once isGotoLogin is set.
	 */
	private void gotoLogin() {
		if (!isGotoLogin) {
			startActivity(new Intent(StartActivity.this, HWfaceLoginActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super, so the 5-second fallback and late network replies skip navigation.
		isGotoLogin = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case 1:{
				// Face-client initialisation starts only when permission is granted. A denial, or
				// an empty result from a cancelled request, finishes the splash.
				if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
					new Thread(new Runnable() {
						@Override
						public void run() {
							HWFaceClient.InitFaceClient(HWFaceCommonUtil.mServiceAddress, HWFaceCommonUtil.mPort, StartActivity.this);
						}
					}).start();
				}else {
					finish();
				}
			}
		}
	}

	/**
	 * 获取部门
	 */
	private void getChildBranch() {
		// 当前登录的token
		String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
		// 登录部门id
		String branchId = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHID");
		// Sends the stored token and branchId, but only when ATTEND_URL is stored. A reply with
		// code 0 and success replaces the contents of BaseApplication.branchList.
		Map<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("branchId", branchId);
		if(!TextUtils.isEmpty(HWFaceCommonUtil.shareGet("ATTEND_URL"))) {
			LogUtil.e("StartActivity_Test", HWFaceCommonUtil.getChildBranch());
			OkHttpUtil.post(HWFaceCommonUtil.getChildBranch(), params, new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogUtil.e("StartActivity_Test", e.getMessage());
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// OkHttp runs onResponse on a background thread, so branchList is changed off
					// the main thread. string() reads the whole body once.
					String result = response.body().string();
					LogUtil.d("Http响应 = "+result);
					Gson gson = new Gson();
					BranchBean branchBean = gson.fromJson(result, BranchBean.class);
					if((branchBean.getCode()==0) && branchBean.isSuccess()){
						BaseApplication.branchList.clear();
						BaseApplication.branchList.addAll(branchBean.getResult());
					}
				}
			});
		}
	}
}
