/*
 * Runs face template enrollment. The camera view reports progress and results through
 * registerCallback, and on success the encoded feature and photo are posted to the attendance
 * server. Requests go through BaseActivity helpers, which answer through netSucc or netFail; both
 * read the shared mFlag to route to mHandler or netFailHandler. Replies chain in order: a code 0
 * from the feature upload starts a cloud login on a worker thread, and a code 0 from that login
 * uploads the stored photo. So each request must set mFlag before it posts.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.encoder.Base64;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.cusinterface.IRegisterCallback;
import com.gardanex.faceAttendClient.cusview.HanvonfaceAddUserView;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceRec.HWFaceClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HWFaceRegisterActivity extends BaseActivity implements
		IRegisterCallback, View.OnClickListener {
	private ProgressBar mProgress;
	private TextView tvusername;
	private HanvonfaceAddUserView mShowSurfaceView;
	private static final int LOGIN_CLOUD_SERVER = 1;
	private static final int UPLOAD_PHOTO_TO_CLOUD_RECOG = 2;
	private FrameLayout frm_view;
	private LinearLayout mProCheckLL;
	/**
	 * Base64 photo from the last captured template; set in registerCallback before the feature
	 * upload and read later, once the cloud login succeeds.
	 */
	private String photoForCloudBase64Strs;
	private int mOpenedCamera = 0; // 0后置，1前置
	/**
	 * Preview size handed to the view's onInitSDK; static, so the value set in initView stays for
	 * later instances.
	 */
	private static int PIXEL_WIDTH = 640;
	private static int PIXEL_HEIGHT = 480;
	private boolean bShowAdd = false;
	private final String TAG = HWFaceRegisterActivity.class.getSimpleName();
	/**
	 * Lets only the first success callback post the feature; cleared when the post starts and set
	 * back after a code 0 reply.
	 */
	private boolean mNetRequestFirst = true;
	private static final int SET_FEATURE = 0;
	/**
	 * Returned to the caller as the succPhotoPath extra on success.
	 */
	private String succPhotoPath;

	/**
	 * Handles server replies on the thread that built the activity; what 1, 2 and 3 match the
	 * setFeature, loginCloudServer and uploadPhotoToCloudRecog flags in netSucc.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply first hides the waiting panel and restores the brightness raised in
			// initView.
			mProCheckLL.setVisibility(View.GONE);
			HWFaceCommonUtil.setScreenOriginalBright(HWFaceRegisterActivity.this);
			HWLogUtil.e(TAG, "上传模板返回结果：mNetResult="+ mNetResult);
			switch (msg.what) {
			case -1:
				finish();
				HWFaceCommonUtil.displayStr("网络异常");
				break;
			case 1:
				try {
					JSONObject json = new JSONObject(mNetResult);
					int code = json.getInt("code");
					HWLogUtil.e(TAG, "注册模板返回的code=" + code);
					// Success starts the cloud login in the background, then returns RESULT_OK
					// with result 0 and the photo path and closes; the login thread keeps running
					// after finish.
					if (code == 0) {
						String url = HWFaceCommonUtil.getCloudLoginUrl();
						loginCloudServer(url);
						mShowSurfaceView.bTest = true;
						mNetRequestFirst = true;
						Intent intent = getIntent();
						intent.putExtra("result", 0);
						intent.putExtra("succPhotoPath", succPhotoPath);
						setResult(RESULT_OK, intent);
						finish();
					} else if ((code == -6 || code == -2 || code == 3)) {
						File f = new File(HWFaceClient.innerDataFile + "/hwFeature.dat");
						if (f.exists()) {
							f.delete();
						}
						registerCallback(2, 0, json.getString("message"));
					} else if (code < 0) {
						HWLogUtil.e(TAG, json.getString("message"));
						File f = new File(HWFaceClient.innerDataFile + "/hwFeature.dat");
						if (f.exists()) {
							f.delete();
						}
						registerCallback(2, 0, json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject json = new JSONObject(mNetResult);
					int code = json.getInt("code");
					HWLogUtil.e(TAG, "登录云识别服务器返回的code=" + code);
					// Only a successful login sends the photo saved during registration; the
					// upload reuses the login cookie.
					if (code == 0) {
						String url = HWFaceCommonUtil.getCloudUploadPhotoUrl();
						uploadPhotoToCloudRecog(url, photoForCloudBase64Strs);
					} else {
						HWFaceCommonUtil.displayStr("登录云识别服务器失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					JSONObject json = new JSONObject(mNetResult);
					int code = json.getInt("code");
					HWLogUtil.e(TAG, "上传照片到云识别服务器返回的code=" + code);
					// Code 0 needs no action; only failures are shown.
					if (code == 0) {
					} else {
						HWFaceCommonUtil.displayStr("上传照片到云识别服务器失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * Handles requests that got no reply; only a failed feature upload ends the registration,
	 * while cloud failures just show a message.
	 */
	Handler netFailHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_FEATURE:
				registerCallback(2, 0, "上传模板到考勤服务器失败");
				break;
			case LOGIN_CLOUD_SERVER:
				HWFaceCommonUtil.displayStr("登录云识别服务器失败");
				break;
			case UPLOAD_PHOTO_TO_CLOUD_RECOG:
				HWFaceCommonUtil.displayStr("上传照片到云识别服务器失败");
				break;
			}
		};
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_face_register);
	}

	@Override
	public void initView() {
		HWFaceCommonUtil.setScreenBright(this);
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		String userNO = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ACCOUNT");
		String cardID = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ID");
		// The switch is on a constant, so only the front-facing case runs: a 640x480 preview, with
		// camera index 1 when the device reports two or more cameras and index 0 when it reports
		// one.
		switch (Camera.CameraInfo.CAMERA_FACING_FRONT) {
		case Camera.CameraInfo.CAMERA_FACING_BACK:
			PIXEL_WIDTH = 1280;
			PIXEL_HEIGHT = 720;
			if (cameraCount == 1) {
				mOpenedCamera = 0;
				Camera.getCameraInfo(mOpenedCamera, cameraInfo);
			} else {
				mOpenedCamera = 1;
				Camera.getCameraInfo(mOpenedCamera, cameraInfo);
			}
			break;
		case Camera.CameraInfo.CAMERA_FACING_FRONT:
			PIXEL_WIDTH = 640;
			PIXEL_HEIGHT = 480;
			if (cameraCount == 1) {
				mOpenedCamera = 0;
				Camera.getCameraInfo(mOpenedCamera, cameraInfo);
			} else {
				mOpenedCamera = 1;
				Camera.getCameraInfo(mOpenedCamera, cameraInfo);
			}
			break;
		case 2:
			PIXEL_WIDTH = 1280;
			PIXEL_HEIGHT = 720;
			mOpenedCamera = 0;
			Camera.getCameraInfo(mOpenedCamera, cameraInfo);
			break;
		case 3:
			PIXEL_WIDTH = 640;
			PIXEL_HEIGHT = 480;
			mOpenedCamera = 0;
			Camera.getCameraInfo(mOpenedCamera, cameraInfo);
			break;
		}

		tvusername = (TextView) findViewById(R.id.textview2);

		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		// A max of 5 matches the step values the view sends with result 0.
		mProgress.setMax(5);
		mProgress.setProgress(0);

		frm_view = (FrameLayout) findViewById(R.id.frameLayout1);
		// The frame is four fifths of the screen width and six fifths of that tall, in integer
		// math from left to right: a width of 1080 gives 864 by 1036.
		LinearLayout.LayoutParams frmP = new LinearLayout.LayoutParams(screenWidth * 4 / 5, screenWidth * 4
				/ 5 * 6 / 5);
		frmP.leftMargin = 20;
		frmP.rightMargin = 20;
		frmP.gravity = Gravity.CENTER_HORIZONTAL;
		frm_view.setLayoutParams(frmP);

		mShowSurfaceView = (HanvonfaceAddUserView) findViewById(R.id.hanvonfaceAddUserView1);
		// The view needs the preview size and camera chosen above, and reports back through this
		// activity.
		mShowSurfaceView.onInitSDK(PIXEL_WIDTH, PIXEL_HEIGHT, mOpenedCamera, userNO,
				this);
		mShowSurfaceView.setSurfaceView((SurfaceView) findViewById(R.id.mSurfaceView01));
		mShowSurfaceView.onRegisterResultCallback(this);
		mShowSurfaceView.bTest = true;
		tvusername.setText("工号：" + cardID + "正在录入……");
		mProCheckLL = (LinearLayout) findViewById(R.id.ll_pro_check);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.iv_back_icon).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void netSucc() {
		// mFlag names the request whose reply this is, so it must be set before each post.
		if ("setFeature".equals(mFlag)) {
			mHandler.sendEmptyMessage(1);
		} else if ("loginCloudServer".equals(mFlag)) {
			mHandler.sendEmptyMessage(2);
		} else if ("uploadPhotoToCloudRecog".equals(mFlag)) {
			mHandler.sendEmptyMessage(3);
		}
	}

	@Override
	protected void netFail() {
		if ("setFeature".equals(mFlag)) {
			netFailHandler.sendEmptyMessage(SET_FEATURE);
		} else if ("loginCloudServer".equals(mFlag)) {
			netFailHandler.sendEmptyMessage(LOGIN_CLOUD_SERVER);
		} else if ("uploadPhotoToCloudRecog".equals(mFlag)) {
			netFailHandler.sendEmptyMessage(UPLOAD_PHOTO_TO_CLOUD_RECOG);
		}
	}

	@Override
	public void registerCallback(int result, int step, String msg) {
		switch (result) {
		case 0:
			mProgress.setProgress(step);
			break;
		case 1:
			// The saved file keeps the encoder's line breaks; only the copy sent to the server has
			// them stripped.
			String bcFeature = Base64.encode(HWFaceClient.featureFile);
			String str = System.getProperty("line.separator");
			String strNoLineBreaks = bcFeature.replaceAll(str, "");
			HWFaceCommonUtil.saveFeatureFile(bcFeature);
			
			// The photo is read from a fixed name under succ/, and the same path is later returned
			// to the caller.
			String savePhotoPath = HWFaceCommonUtil.sdkDataFile + "/succ/";
			succPhotoPath = savePhotoPath + "orignalfeaturePhoto.jpg";
			photoForCloudBase64Strs = HWFaceCommonUtil.getFeaturePhotos(savePhotoPath, "orignalfeaturePhoto.jpg");
			String params = "feature=" + HWFaceCommonUtil.toUtf8String(strNoLineBreaks) + "&photo=" + HWFaceCommonUtil.toUtf8String(photoForCloudBase64Strs)
												+ "&token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
			// Repeated success callbacks post only once; the camera is released either way.
			if (mNetRequestFirst) {
				mNetRequestFirst = false;
				mProCheckLL.setVisibility(View.VISIBLE);
				mFlag = "setFeature";
				jsonPostSingleStruts(HWFaceCommonUtil.getSetFeature(), params);
			}
			mShowSurfaceView.releaseCamera();
			break;
		case 2:
			// Cancels with a fresh empty intent, so the caller gets no extras.
			HWFaceCommonUtil.displayStr("模板录入失败，请重新采集模板！\n原因：" + msg);
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case -1:
			HWFaceCommonUtil.displayStr("网络访问异常");
			mProCheckLL.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 登录云识别服务器
	 */
	private void loginCloudServer(final String url) {
		// Posts {"user":{loginId,password,cardId,name}} from stored preferences off the main
		// thread; mFlag is set here just before the post, so netSucc routes the reply to message
		// 2.
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject cardObject = new JSONObject();
				JSONObject userObject = new JSONObject();
				try {
					userObject.put("loginId", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ID"));
					userObject.put("password", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_PASSWORD"));
					userObject.put("cardId", HWFaceCommonUtil.shareGet("CLOUD_RECOG_ID"));
					userObject.put("name", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
					cardObject.put("user", userObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mFlag = "loginCloudServer";
				jsonPostIncludeCookie(url, cardObject.toString(), null);
			}
		}).start();
	}

	/**
	 * 传照片到云识别服务器
	 */
	private void uploadPhotoToCloudRecog(final String url, final String photoStrs) {
		// Posts {"faceImg":{"img":...,"photoType":1}} with the cookie from the cloud login; mFlag
		// routes the reply to message 3.
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject faceImgObject = new JSONObject();
				JSONObject photoObject = new JSONObject();
				try {
					faceImgObject.put("img", photoStrs);
					faceImgObject.put("photoType", 1);
					photoObject.put("faceImg", faceImgObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mFlag = "uploadPhotoToCloudRecog";
				jsonPostIncludeCookie(url, photoObject.toString(), cloudLoginCookie);
			}
		}).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the face SDK whenever the screen leaves view; onResume starts the preview again
		// when it returns.
		if(mShowSurfaceView != null){
			mShowSurfaceView.onReleaseSDK();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShowSurfaceView.onStartPreview(HWFaceRegisterActivity.this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == null){
			return;
		}
		
		switch (v.getId()) {
		case R.id.iv_back_icon:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued replies so a late server result cannot call finish or touch views after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Returns null when the path is missing or is not a directory; otherwise it returns the path
	 * of 0.jpg inside it, without checking that this file exists.
	 */
	private String getSuccessPhoto(String file) {
		File photoFile = new File(file);
		if (!photoFile.exists() || !photoFile.isDirectory()) return null;
		photoFile.listFiles();
		return file + "/0.jpg";
	}
}
