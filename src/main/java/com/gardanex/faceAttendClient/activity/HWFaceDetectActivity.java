/*
 * Runs a camera-based attendance check. On start it makes sure a local face-template file exists,
 * asking the server for one when the file is missing or too short, while AMap location updates
 * fill the address and coordinate buffers. Once mStart is set, onPreviewFrame turns each camera
 * frame upright, detects a face, draws its corners on a transparent overlay and compares the
 * face's feature with five stored templates. A local or cloud match leads through recognizeSucc to
 * waiting for a location and posting the attendance record. Network replies reach netSucc and
 * netFail, which pick a message by mFlag, and mHandler then updates the views on the main thread.
 * The attendResultFlag array links these steps: slot 0 holds the local result, 1 the cloud result,
 * 2 face location, 4 upload, and slot 3 stays non-zero while a round is still open.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.location.AMapLocationManager;
import com.amap.location.OnLocationResultListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.common.BaseApplication;
import com.gardanex.faceAttendClient.utils.FuncUtil;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceRec.FaceCoreHelper;
import com.gardanex.faceRec.FacePos;
import com.gardanex.faceRec.HWFaceClient;
import com.gardanex.faceRec.OUserInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as its own click, location, surface, autofocus, preview-frame and
 * uncaught-exception listener, so every callback below reads and writes the same fields directly.
 */
public class HWFaceDetectActivity extends BaseActivity implements View.OnClickListener
        , OnLocationResultListener,
        SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PreviewCallback,
        Thread.UncaughtExceptionHandler {

    public final static String TAG = HWFaceDetectActivity.class.getSimpleName();
    private final static String GETFEATUREID = "getFeatureId";
    private final static String COMPAREUSERFEATUREPIC = "compareUserFeaturePic";
    /**
     * Number of features stored back to back in the template file; onPreviewFrame compares a
     * detected face against each of the 5, and surfaceCreated sizes its image buffer by this
     * count.
     */
    private static final int TEMPLATE_SIZE = 5;
    //----------首页所属变量--------
    private Button check_locat_permission;
    private String requestCloudRecogFlag;
    private Button mCaijiBT;
    private RelativeLayout mCaijiSuccRL;
    private TextView mSuccMsg;
    private ImageView mSuccPhoto;
    private Button mAttend;

    /**
     * Cleared when a map fetch starts; set back to true when there is no location string or when
     * message 1 finds no map picture.
     */
    private boolean isGetDetectMap = true;
    private int mFaceNum = 1;//已检测人脸数
    private TextView mTitleTV;
    private FrameLayout mKaoQinFL;
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private SurfaceView mSurfaceViewRect;
    private SurfaceHolder mSurfaceHolder, mSurfaceHolderRect;


    //--------考勤所需要变量---------------------
    private String mLocation;
    /**
     * Index of the camera opened in surfaceCreated and passed to setCameraPreviewOrientation: 0
     * when the device reports a single camera, otherwise 1.
     */
    private int cameraStyle;
    private TextView mKaoQinStatusTV, mKaoqinShowTV;
    private ImageView test_view;
    // 拍摄图片的像素宽高
    private static int PIXEL_WIDTH = 640, PIXEL_HEIGHT = 480;
    /**
     * Overlay canvas, reused for each lockCanvas and unlockCanvasAndPost pair in onPreviewFrame.
     */
    private Canvas canvas;
    private boolean mTimeOut;
    private LinearLayout mKaoqinLL;
    /**
     * Filled in surfaceCreated with the frame size, an image buffer for TEMPLATE_SIZE frames and a
     * face-position array.
     */
    private OUserInfo mShowUserInfo;

    //-----返回考勤结果变量--------
    private ImageView mUserAvaterIV;
    private TextView mStatusTV, mNameTV, mGongHaoTV, mDateTV, mTimeTV, mLocationTV;
    private RelativeLayout mKaoqinSuccRL;
    /**
     * Base64 JPEG of the frame in which the last face was detected; it is posted with the
     * attendance record, sent for cloud recognition and decoded again for the result avatar.
     */
    private String mPhoto;
    /**
     * Reset to 0 whenever a round fails and when the activity is destroyed.
     */
    private int mCount;
    /**
     * Gate for onPreviewFrame. It is cleared when a face is found, after 20 frames without a face,
     * and before the upload; it is set again by a retry, a loaded or downloaded template, or a
     * successful capture.
     */
    private boolean mStart = false;//是否开始检测

    /**
     * Set only when initData finds hwFeature.dat in the inner data directory, even if that file
     * turns out to be too short.
     */
    private boolean mHasFeature;//是否有特征文件

    /**
     * Reset to 0 by the retry button.
     */
    private int mJugeScoreCount;

    //------地图变量---------
    private ImageView mMapIconIV, mLocationMapIV;
    private Bitmap mapPic;
    /**
     * Key appended to every static map request URL built in getMapPic and getDetectMapPic.
     */
    private String mapKey = "YOUR_AMAP_KEY";
    /**
     * The three buffers are cleared and refilled on each location fix and read from worker threads
     * in recognizeSucc; StringBuffer methods are synchronized, and an empty locationResult means
     * no fix has arrived yet.
     */
    private StringBuffer locationResult = new StringBuffer();
    private StringBuffer longitude = new StringBuffer();
    private StringBuffer latitude = new StringBuffer();

    /**
     * Created and started in initData; stopped and destroyed in onDestroy.
     */
    private AMapLocationManager aMapLocationManager;

    //------重新检测界面---------
    private LinearLayout mResetDetectLL, mProCheckLL;
    private ImageView mResetDetectIV;
    private TextView mResetDetectTV;

    /**
     * Panel shown when there is no usable template; it holds the capture button that opens
     * HWFaceRegisterActivity.
     */
    private RelativeLayout mNoMobanRL;

    /**
     * Becomes false once a template is available locally or has been saved from the server reply.
     */
    private boolean mServiceFlag = true;//是否已上传过特征文件

    /**
     * Shared by both face-frame drawing methods; each sets colour and stroke width before it
     * draws.
     */
    private Paint mPaint = new Paint();//人脸框画笔

    /**
     * Collects the raw characters read by readServiceData; hasDataInService parses its whole
     * contents as one JSON object.
     */
    private StringBuilder mSb = new StringBuilder();
    /**
     * Zero until the first preview frame arrives; onPreviewFrame then ignores frames for the first
     * second after that time.
     */
    private long beginDetectTime;

    private int mFrmCount = 0;//总帧数

    /**
     * Counts processed frames without a face since the last detection; at 20 the round fails, and
     * any detection resets it to 0.
     */
    private int locatFailNum = 0;

    private byte[] featureArray = null;
    /**
     * Sensor orientation taken from CameraInfo in setCameraPreviewOrientation; any non-zero value
     * makes onPreviewFrame rotate frames and swap width and height.
     */
    private int mRotation;

    /**
     * Result slots for one round. onPreviewFrame sets every slot to -1 at each processed frame,
     * and later steps write ATTEND_SUCCEED or ATTEND_FAIL, or 0 into slot 3 to close the round.
     */
    private int[] attendResultFlag = new int[5];

    /**
     * The values 0 and 1 sit beside the -1 "not yet known" set by onPreviewFrame; slot 3 is closed
     * with the literal 0, which equals ATTEND_SUCCEED.
     */
    private final int ATTEND_SUCCEED = 0;// 考勤成功
    private final int ATTEND_FAIL = 1;// 考勤失败

    //开始计时时间
    private long mStartTime;
    private long mSetStartTime;
    /**
     * mLocalFlag and mYunFlag are both cleared when the upload reply arrives; cloudDetect sets
     * mYunFlag on a cloud pass and posts message 2 only while mLocalFlag is false.
     */
    private boolean mLocalFlag;

    private boolean mYunFlag;

    @Override
    public void setContentView() {
        // A single layout holds the detection, capture, result and retry panels, and the code
        // below only switches their visibility.
        setContentView(R.layout.activity_test_detect);

    }

    @Override
    public void initView() {
        HWFaceCommonUtil.initScreenBright(this);
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        // Chooses the camera index: 0 if the device has exactly one camera, otherwise 1.
        if (Camera.getNumberOfCameras() == 1) {
            cameraStyle = 0;
        } else {
            cameraStyle = 1;
        }
        mKaoqinLL = (LinearLayout) findViewById(R.id.ll_kaoqin);
        mKaoQinStatusTV = (TextView) findViewById(R.id.tv_kaoqin_state);
        mKaoqinShowTV = (TextView) findViewById(R.id.tv_kaoqin_show);
        mKaoQinFL = (FrameLayout) findViewById(R.id.fl_kaoqin);

        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceViewRect = (SurfaceView) findViewById(R.id.surface_rect);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolderRect = mSurfaceViewRect.getHolder();
        // The overlay surface sits above the preview and is translucent, so only the drawn face
        // corners cover the camera image; message 19 lowers it again so the retry panel can show.
        mSurfaceViewRect.setZOrderOnTop(true);
        mSurfaceHolderRect.setFormat(PixelFormat.TRANSLUCENT);
        //--------首页所需要变量---------
        mNoMobanRL = (RelativeLayout) findViewById(R.id.rl_no_moban);
        mCaijiBT = (Button) findViewById(R.id.bt_caiji);
        //-----返回考勤结果变量-------
        mKaoqinSuccRL = (RelativeLayout) findViewById(R.id.rl_kaoqin_succ);
        mMapIconIV = (ImageView) findViewById(R.id.iv_small_locmap_icon);
        mLocationMapIV = (ImageView) findViewById(R.id.iv_small_locmap);

        mUserAvaterIV = (ImageView) findViewById(R.id.iv_user_avatar);
        mStatusTV = (TextView) findViewById(R.id.tv_status);
        mNameTV = (TextView) findViewById(R.id.tv_name);
        mGongHaoTV = (TextView) findViewById(R.id.tv_userid);
        mDateTV = (TextView) findViewById(R.id.tv_date);
        mTimeTV = (TextView) findViewById(R.id.tv_time);
        mLocationTV = (TextView) findViewById(R.id.tv_location);
        test_view = (ImageView) findViewById(R.id.test_view);

        //----------采集头像变量-------------
        mCaijiSuccRL = (RelativeLayout) findViewById(R.id.rl_caiji_success);
        mSuccPhoto = (ImageView) findViewById(R.id.iv_success_photo);
        mSuccMsg = (TextView) findViewById(R.id.tv_success_msg);
        mAttend = (Button) findViewById(R.id.bt_attend);

        //----------重新检测界面-----------
        mResetDetectLL = (LinearLayout) findViewById(R.id.ll_reset_detect);
        mResetDetectIV = (ImageView) findViewById(R.id.iv_reset_detect);
        mResetDetectTV = (TextView) findViewById(R.id.tv_reset_detect);
        // Opens the system settings; it stays hidden until a location failure shows it and the
        // retry button hides it again.
        check_locat_permission = (Button) findViewById(R.id.bt_check_locat_permission);
        check_locat_permission.setOnClickListener(this);
        mProCheckLL = (LinearLayout) findViewById(R.id.ll_pro_check);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        try {
            // Registering the callback is what makes surfaceCreated open the camera and
            // surfaceDestroyed release it; exceptions here are only printed.
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapIconIV.setOnClickListener(this);
        mLocationMapIV.setOnClickListener(this);
        mCaijiBT.setOnClickListener(this);
        mAttend.setOnClickListener(this);
        findViewById(R.id.bt_reset_detect).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Resetting to 0 makes the next preview frame start the one-second warm-up clock.
        beginDetectTime = 0;
        //打开gps或者网络定位
        aMapLocationManager = new AMapLocationManager(this);
        aMapLocationManager.setOnLocationResultListener(this);
        aMapLocationManager.initLocation();
        aMapLocationManager.startLocation();
        // The stored login name is shown with the in-progress status text.
        String user = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME");
        user = user + ", 正在考勤...";
        mKaoQinStatusTV.setText(user);
        // Three cases lead to a server request for the template: the directory is missing, the
        // directory lacks hwFeature.dat, or the file holds 16 bytes or fewer. If the path exists
        // but is not a directory, neither request nor detection starts.
        File file = new File(HWFaceClient.innerDataFile);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] tempList = file.listFiles();
                for (int i = 0; i < tempList.length; i++) {
                    if ("hwFeature.dat".equals(tempList[i].getName())) {
                        mHasFeature = true;
                        mStart = true;
                        long len = tempList[i].length();
                        InputStream in;
                        try {
                            in = new FileInputStream(tempList[i]);
                            // On a freshly opened FileInputStream, available() returns the bytes
                            // left in the file; more than 16 counts as a stored template. For
                            // example, an empty file gives 0 and sends the getFeature request
                            // instead.
                            int tempLen = in.available();
                            if (tempLen > 16) {//本地已有特征文件
                                HWFaceCommonUtil.setScreenBright(this);
                                mServiceFlag = false;
                                mProCheckLL.setVisibility(View.GONE);
                                mKaoqinLL.setVisibility(View.VISIBLE);
                            } else {//本地特征文件为空，则去请求服务器
                                // Setting mFlag to "getFeature" makes netSucc send message 3, or
                                // netFail message -1, for this request.
                                mFlag = "getFeature";
                                String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                                String strParameter = "token=" + token;
                                jsonPostSingleStruts(HWFaceCommonUtil.getGetFeature(), strParameter);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The scan stops at the first file with the template name.
                        break;
                    }
                }
                // This runs only when the directory listing held no hwFeature.dat.
                if (!mHasFeature) {//本地未找到特征文件
                    mFlag = "getFeature";
                    String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                    String strParameter = "token=" + token;
                    jsonPostSingleStruts(HWFaceCommonUtil.getGetFeature(), strParameter);
                }
            }
        } else {//本地未找到特征文件
            mFlag = "getFeature";
            String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
            String strParameter = "token=" + token;
            jsonPostSingleStruts(HWFaceCommonUtil.getGetFeature(), strParameter);
        }
    }


    @Override
    public void onClick(View v) {
        // A null view is ignored before the switch reads its id.
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_reset_detect:
                // Starts a new round: mStart lets onPreviewFrame resume, and the result, retry and
                // no-template panels are hidden behind the detection view.
                check_locat_permission.setVisibility(View.GONE);
                HWFaceCommonUtil.setScreenBright(this);
                mJugeScoreCount = 0;
                mStart = true;
                mKaoqinLL.setVisibility(View.VISIBLE);
                mNoMobanRL.setVisibility(View.GONE);
                mResetDetectLL.setVisibility(View.GONE);
                mKaoqinSuccRL.setVisibility(View.GONE);
                break;
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.iv_small_locmap_icon:
                // Message 1 shows the downloaded map picture, or an error image when none has been
                // fetched yet.
                mHandler.sendEmptyMessage(1);
                mLocationMapIV.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_small_locmap:
                mLocationMapIV.setVisibility(View.GONE);
                break;
            case R.id.bt_check_locat_permission:
                //跳转到手机的设置界面
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            case R.id.bt_caiji:
                // Request code 100 is the one that onActivityResult treats as a capture result.
                Intent i = new Intent(this, HWFaceRegisterActivity.class);
                startActivityForResult(i, 100);
                break;
            case R.id.bt_attend:
                // Dismisses the capture-success screen; onActivityResult has already set mStart,
                // so detection resumes as soon as the panel is visible.
                HWFaceCommonUtil.setScreenOriginalBright(this);
                mCaijiSuccRL.setVisibility(View.GONE);
                mKaoqinLL.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HWLogUtil.e(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        HWLogUtil.e(TAG, "onResume");
    }

    // 定位后返回的结果
    @Override
    public void onLocationSuccessful(AMapLocation aMapLocation) {
        locationResult.delete(0, locationResult.length());
        locationResult.append(aMapLocation.getAddress());
        longitude.delete(0, longitude.length());
        longitude.append(aMapLocation.getLongitude());
        latitude.delete(0, latitude.length());
        latitude.append(aMapLocation.getLatitude());
    }

    @Override
    public void onLocationFailed(AMapLocation aMapLocation) {
    }

    //用于显示互动的View
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 comes from the map-icon click; without a downloaded picture it
                    // shows an error image and allows another fetch.
                    if (mapPic == null) {
                        HWLogUtil.e(TAG, "mapPic == null");
                        mLocationMapIV.setImageResource(R.mipmap.loc_error);
                        isGetDetectMap = true;
                    } else {
                        HWLogUtil.e(TAG, "mapPic != null");
                        mLocationMapIV.setImageBitmap(mapPic);
                    }
                    break;
                // Message 4 comes from hasDataInService when the server reports no template.
                case 4://检测不到模板
                    HWFaceCommonUtil.setScreenOriginalBright(HWFaceDetectActivity.this);
                    mNoMobanRL.setVisibility(View.VISIBLE);
                    mKaoqinLL.setVisibility(View.GONE);
                    break;

                case 7:
                    HWFaceCommonUtil.setScreenOriginalBright(HWFaceDetectActivity.this);
                    break;

                // Reply to getFeature. Code 0 saves the "result" string as the feature file and
                // starts detection. Code 3 or any negative code shows the error through
                // judgeExceptionType and opens the capture screen. Other positive codes only hide
                // the progress view.
                case 3://调用getFeature接口
                    mProCheckLL.setVisibility(View.GONE);
                    try {
                        JSONObject jSon = new JSONObject(mNetResult);
                        int code = jSon.getInt("code");
                        if (code == 0) {
                            HWFaceCommonUtil.setScreenBright(HWFaceDetectActivity.this);
                            mStart = true;
                            mServiceFlag = false;
                            String featureId = jSon.getString("result");
                            HWFaceCommonUtil.saveFeatureFile(featureId);
                            mKaoqinLL.setVisibility(View.VISIBLE);
                            mNoMobanRL.setVisibility(View.GONE);
                        } else if ((code == -6) || (code == -2) || (code == 3) || (code < 0)) {
                            judgeExceptionType(HWFaceDetectActivity.this, code);
                            Intent i = new Intent(HWFaceDetectActivity.this, HWFaceRegisterActivity.class);
                            startActivityForResult(i, 100);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Cloud recognition reply: 6 comes from netSucc and 5 from hasDataInService. It
                // passes only when code is 0, "success" is true, "recUserCardId" equals the stored
                // CLOUD_RECOG_ID and "recPass" is true; any other reply or parse error marks slot
                // 1 as failed. A null reply returns without touching any slot.
                case 5:
                case 6:
                    try {
                        if (mNetResult == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(mNetResult);
                        int code = jsonObject.getInt("code");
                        if (code != 0) {
                            attendResultFlag[1] = ATTEND_FAIL;
                            kaoqinFail();
                            return;
                        }
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            String recUserCardId = jsonObject.getString("recUserCardId");
                            String userId = HWFaceCommonUtil.shareGet("CLOUD_RECOG_ID");
                            boolean isSameUser = recUserCardId.equals(userId);
                            boolean recPass = jsonObject.getBoolean("recPass");
                            // After a local miss, slot 0 is already ATTEND_FAIL and slot 3 is
                            // still -1, so a pass here lets recognizeSucc continue the round, and
                            // a failure makes kaoqinFail report that both checks failed.
                            if (isSameUser && recPass) {
                                attendResultFlag[1] = ATTEND_SUCCEED;
                                recognizeSucc();
                            } else {
                                attendResultFlag[1] = ATTEND_FAIL;
                                kaoqinFail();
                            }
                        } else {
                            attendResultFlag[1] = ATTEND_FAIL;
                            kaoqinFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        attendResultFlag[1] = ATTEND_FAIL;
                        kaoqinFail();
                    }
                    break;
                // Reply to addCardNew. Code 0 with success true shows the result panel. Codes -6,
                // -2 and 3 show the specific error and then fail the upload slot; other negative
                // codes only fail it. Code 0 with success false, or other positive codes, change
                // nothing.
                case 0://调用addCardNew接口
                    try {
                        JSONObject jsonObject = new JSONObject(mNetResult);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                kaoqinSucc();
                            }
                        } else if ((code == -6) || (code == -2) || (code == 3)) {
                            judgeExceptionType(HWFaceDetectActivity.this, code);
                            attendResultFlag[4] = ATTEND_FAIL;
                            kaoqinFail();
                        } else if (code < 0) {
                            attendResultFlag[4] = ATTEND_FAIL;
                            kaoqinFail();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any failed request other than cloud recognition and upload, for example
                // getFeature, shows a toast and closes the activity.
                case -1://网络请求失败
                    HWFaceCommonUtil.displayStr("网络请求失败");
                    mProCheckLL.setVisibility(View.GONE);
                    finish();
                    break;
                // A failed cloud request counts as a cloud mismatch, so with the local miss
                // already recorded the round ends with a recognition failure.
                case -2://云端比对请求失败
                    mProCheckLL.setVisibility(View.GONE);
                    attendResultFlag[1] = ATTEND_FAIL;
                    kaoqinFail();
                    break;
                case -3://调用addCardNew接口失败
                    mProCheckLL.setVisibility(View.GONE);
                    attendResultFlag[4] = ATTEND_FAIL;
                    kaoqinFail();
                    break;
                // Sent by recognizeSucc when no address arrived while it waited; the overlay loses
                // its top z-order so the retry panel and the settings button are visible.
                case 19://位置接口获取失败
                    mSurfaceViewRect.setZOrderOnTop(false);
                    mResetDetectLL.setVisibility(View.VISIBLE);
                    mResetDetectTV.setText("抱歉，考勤失败了！\n(原因：地理位置获取失败-请检查网络和位置权限)");
                    mKaoqinLL.setVisibility(View.INVISIBLE);
                    check_locat_permission.setVisibility(View.VISIBLE);
                    mNoMobanRL.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {//采集模板返回
            if (resultCode == RESULT_OK) {
                int result = data.getIntExtra("result", -1);
                HWLogUtil.e(TAG, "采集模板的时候返回值：result=" + result);
                if (result == 1 || result == 2) {
                    //未检测到模板，重新采集
                    mNoMobanRL.setVisibility(View.VISIBLE);
                    mKaoqinLL.setVisibility(View.GONE);
                    mCaijiBT.setText("重新采集");
                } else {
                    //采集成功
                    mStart = true;
                    mServiceFlag = false;
                    mNoMobanRL.setVisibility(View.GONE);
                    mCaijiSuccRL.setVisibility(View.VISIBLE);
                    String str = data.getStringExtra("succPhotoPath");
                    //利用Glide加载
                    StringSignature stringSignature = new StringSignature(UUID.randomUUID().toString());
                    Glide.with(this).load(str).signature(stringSignature).into(mSuccPhoto);
                    mSuccMsg.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME") + "，信息采集成功！");
                }
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                mStart = true;
                mKaoqinLL.setVisibility(View.VISIBLE);
                mNoMobanRL.setVisibility(View.GONE);
                mKaoqinSuccRL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Queries the server over a raw socket on a new thread: it writes the JSON from
     * concatenationJson, reads a reply with balanced braces into mSb, then sends message 5 if
     * "success" is true and the "common" array is non-empty, otherwise message 4. IO and JSON
     * errors are only printed and send no message.
     */
    private void hasDataInService(final String mFlag, final boolean featureFlag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                DataOutputStream dos = null;
                BufferedReader br = null;
                PrintWriter pw = null;
                OutputStream os = null;
                InputStream inputStream = null;
                try {
                    socket = new Socket(HWFaceCommonUtil.mServiceAddress, HWFaceCommonUtil.mPort);
                    // The Socket constructor has already connected or thrown, so this check only
                    // adds a log line.
                    if (socket.isConnected()) {
                        HWLogUtil.e(TAG, "hasDataInService connect success");
                    }
                    dos = new DataOutputStream(socket.getOutputStream());
                    os = socket.getOutputStream();
                    pw = new PrintWriter(os);
                    inputStream = socket.getInputStream();
                    br = new BufferedReader(new InputStreamReader(inputStream));
                    HWLogUtil.e(TAG, "br = " + br);
                    String json = concatenationJson(mFlag, featureFlag, null);
                    pw.write(json);
                    pw.flush();

                    // readServiceData blocks until the braces read so far balance, or until a
                    // chunk without an opening brace.
                    readServiceData(br);
                    if (mSb.length() > 0) {
                        JSONObject jSon = new JSONObject(mSb.toString());
                        boolean success = jSon.getBoolean("success");
                        JSONArray commandArray;
                        // A missing or JSON-null "common" field is treated like an empty array and
                        // leads to message 4.
                        if (!jSon.isNull("common")) {
                            commandArray = jSon.getJSONArray("common");
                        } else {
                            commandArray = null;
                        }
                        if (success && commandArray != null && commandArray.length() > 0) {
                            mStart = true;
                            mServiceFlag = true;
                            mHandler.sendEmptyMessage(5);
                        } else {
                            mServiceFlag = false;
                            mHandler.sendEmptyMessage(4);
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (pw != null) {
                            pw.close();
                        }
                        if (dos != null) {
                            dos.close();
                        }
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Acts only once per round: slot 3 must still be open and the local or the cloud slot must
     * show success, and slot 3 is then set to 0 so a second call does nothing. It is called from
     * onPreviewFrame after a local match and from mHandler after a cloud pass.
     */
    private void recognizeSucc() {
        if (attendResultFlag[3] != 0) {//人脸比对还未收敛
            if ((attendResultFlag[0] == ATTEND_SUCCEED)
                    || (attendResultFlag[1] == ATTEND_SUCCEED)) {//需要比对比对成功
                attendResultFlag[3] = 0;
                mKaoqinShowTV.setText("比对成功，正在上传...");

                //检测位置信息是否采集成功，如果不成功，休眠500ms再次查看，6次仍未成功，则提示重新检测
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int lNum = 0;
                        // This waits for a location fix, polling every 500 ms for at most 6 tries,
                        // about 3 s, on a worker thread, so that the fix can still reach the main
                        // thread meanwhile.
                        while (TextUtils.isEmpty(locationResult.toString())) {
                            if (lNum < 6) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                            lNum++;
                        }
                        // An empty address after the wait ends the round with message 19; mStart
                        // stays false, so detection waits for the retry button.
                        if (TextUtils.isEmpty(locationResult.toString())) {
                            //提示重新检测
                            Message message = new Message();
                            message.what = 19;
                            HWLogUtil.e(TAG, "mLocation == null");
                            mHandler.sendMessage(message);
                        } else {
                            // The map picture is fetched on its own thread so the upload does not
                            // wait for it; it is shown only when the map icon is tapped.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getMapPic(longitude.toString(), latitude.toString());
                                }
                            }).start();
                            mLocation = locationResult.toString();
                            mStart = false;//设置为false，不再检测人脸
                            //请求网络数据，存入共享文件，返回数据，并重置首页考勤提示
                            mFlag = "addCardNew";
                            LogUtil.e(TAG, "Location:" + mLocation);
                            // The address and the photo (Base64 with '+', '/', '=' and line breaks) are
                            // URL-encoded into the form body.
                            String strParameter = "source=1&time=null&gps=" + HWFaceCommonUtil.toUtf8String(mLocation) + "&lat=" + latitude.toString() + "&lng=" + longitude.toString() + "&photo=" + HWFaceCommonUtil.toUtf8String(mPhoto) + "&token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
                            jsonPostSingleStruts(HWFaceCommonUtil.getAddCardNew(), strParameter);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Runs on the main thread from message 0. It fills the result panel from the reply's "result"
     * string, which it splits at the first space: a result of the form "D T" shows "D" as the date
     * and " T", with its leading space, as the time.
     */
    private void kaoqinSucc() {
        HWFaceCommonUtil.setScreenOriginalBright(this);
        mSurfaceViewRect.setVisibility(View.GONE);
        mKaoqinLL.setVisibility(View.GONE);
        mNoMobanRL.setVisibility(View.GONE);
        mResetDetectLL.setVisibility(View.GONE);
        mKaoqinSuccRL.setVisibility(View.VISIBLE);
        String dateTimeStr = null;
        try {
            JSONObject jSon = new JSONObject(mNetResult);
            dateTimeStr = jSon.getString("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //头部返回按钮
        mTitleTV.setText("识别结果");
        // The avatar is the same JPEG captured at detection, decoded from mPhoto and then passed
        // through convertBmp.
        byte[] bmpData = Base64.decode(mPhoto, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
        // The avatar is 2/7 of the screen width and 4/3 of that high, using integer division from
        // left to right; a 1080 px wide screen gives 2160 / 7 = 308 and 308 × 4 / 3 = 410 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 2 / 7, screenWidth * 2 / 7 * 4 / 3);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, R.id.img_small_locmap_icon);
        params.topMargin = 10;
        mUserAvaterIV.setLayoutParams(params);
        mUserAvaterIV.setImageBitmap(HWFaceCommonUtil.convertBmp(bitmap));
        mStatusTV.setText("考勤成功");
        mNameTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
        mGongHaoTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ID"));
        mDateTV.setText(dateTimeStr.substring(0, dateTimeStr.indexOf(" ")));
        mTimeTV.setText(dateTimeStr.substring(dateTimeStr.indexOf(" ")));
        mLocationTV.setText(mLocation);
        // The marker colour shows which check passed: green for the local comparison, blue for the
        // cloud, gray otherwise. The slots still hold this round's values because no frame is
        // processed while mStart is false.
        if (attendResultFlag[0] == ATTEND_SUCCEED) {
            test_view.setBackgroundColor(Color.GREEN);
        } else if (attendResultFlag[1] == ATTEND_SUCCEED) {
            test_view.setBackgroundColor(Color.BLUE);
        } else {
            test_view.setBackgroundColor(Color.GRAY);
        }

    }

    /**
     * Fills the same result panel as kaoqinSucc, but with every step inside one try block, so a
     * parse error stops filling the remaining fields, and no colour marker is set.
     */
    private void kaoqinSucc1() {
        HWFaceCommonUtil.setScreenOriginalBright(this);
        mSurfaceViewRect.setVisibility(View.GONE);
        try {
            JSONObject jSon = new JSONObject(mNetResult);
            mKaoqinLL.setVisibility(View.GONE);
            mNoMobanRL.setVisibility(View.GONE);
            mResetDetectLL.setVisibility(View.GONE);
            mKaoqinSuccRL.setVisibility(View.VISIBLE);
            //头部返回按钮
            mTitleTV.setText("识别结果");
            byte[] bmpData = Base64.decode(mPhoto, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 2 / 7, screenWidth * 2 / 7 * 4 / 3);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.BELOW, R.id.img_small_locmap_icon);
            params.topMargin = 10;
            mUserAvaterIV.setLayoutParams(params);
            mUserAvaterIV.setImageBitmap(HWFaceCommonUtil.convertBmp(bitmap));
            mStatusTV.setText("考勤成功");
            mNameTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
            mGongHaoTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ID"));
            String dateTimeStr = jSon.getString("result");
            mDateTV.setText(dateTimeStr.substring(0, dateTimeStr.indexOf(" ")));
            mTimeTV.setText(dateTimeStr.substring(dateTimeStr.indexOf(" ")));
            mLocationTV.setText(mLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void netSucc() {
        if ("requestCloudRecog".equals(mFlag)) {
            mHandler.sendEmptyMessage(6);
        } else if ("getMobiAttPerm".equals(mFlag)) {
            HWLogUtil.e(TAG, mNetResult);
        } else if ("addCardNew".equals(mFlag)) {
            mYunFlag = false;
            mLocalFlag = false;
            mHandler.sendEmptyMessage(0);
            mFlag = null;
        } else if ("getFeature".equals(mFlag)) {
            mHandler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void netFail() {
        if ("requestCloudRecog".equals(mFlag)) {
            mHandler.sendEmptyMessage(-2);
        } else if ("addCardNew".equals(mFlag)) {//上传考勤失败
            mHandler.sendEmptyMessage(-3);
            mFlag = null;
        } else {
            mHandler.sendEmptyMessage(-1);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "surfaceCreated");
        try {
            mCamera = Camera.open(cameraStyle);
            mCamera.setPreviewDisplay(holder);
            Camera.Parameters p = mCamera.getParameters();
            p.setPictureFormat(ImageFormat.JPEG);// 设置照片格式

            if (PIXEL_WIDTH > 0 && PIXEL_HEIGHT > 0) {
                p.setPictureSize(PIXEL_WIDTH, PIXEL_HEIGHT);
                p.setPreviewSize(PIXEL_WIDTH, PIXEL_HEIGHT);
            }

            p.setJpegQuality(97);

            List<String> m_baList = p.getSupportedAntibanding();
            if (m_baList != null) {
                for (int i = 0; i < m_baList.size(); i++) {
                    if (m_baList.get(i).equals(Camera.Parameters.ANTIBANDING_50HZ)) {
                        p.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
                    }
                }
            }
            List<String> balanceList = p.getSupportedWhiteBalance();
            if (balanceList != null && balanceList.size() > 0) {
                for (int j = 0; j < balanceList.size(); j++) {
                    if (balanceList.get(j).equals(Camera.Parameters.WHITE_BALANCE_AUTO)) {// 自动调节白平衡
                        p.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                    }
                }
            }
            p.setPictureFormat(PixelFormat.JPEG);
            // Build.VERSION.SDK is the API level as a string; from level 8 on, the 90-degree
            // orientation is set through reflection, and setCameraPreviewOrientation below then
            // sets it again from the camera and display rotation.
            if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                setDisplayOrientation(mCamera, 90);
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    p.set("orientation", "portrait");
                    p.set("rotation", 90);
                }
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    p.set("orientation", "landscape");
                    p.set("rotation", 90);
                }
            }

            mShowUserInfo = new OUserInfo();
            if (mRotation != 0) {
                mShowUserInfo.nHeight = PIXEL_WIDTH;
                mShowUserInfo.nWidth = PIXEL_HEIGHT;
            } else {
                mShowUserInfo.nHeight = PIXEL_HEIGHT;
                mShowUserInfo.nWidth = PIXEL_WIDTH;
            }

            mShowUserInfo.nImgNum = TEMPLATE_SIZE;
            Log.i(TAG, "start--mShowUserInfo.pbImageArray");
            // Room for TEMPLATE_SIZE frames at two bytes per pixel: 640 × 480 × 2 × 5 = 3,072,000
            // bytes.
            mShowUserInfo.pbImageArray = new byte[PIXEL_WIDTH * PIXEL_HEIGHT * 2 * TEMPLATE_SIZE];
            Log.i(TAG, "end--mShowUserInfo.pbImageArray");
            mShowUserInfo.pFacePos = new int[192];
            mCamera.setParameters(p);
            // The callback is registered before startPreview, so frames reach onPreviewFrame from
            // the first one on.
            mCamera.setPreviewCallback(this);
            setCameraPreviewOrientation(cameraStyle, mCamera);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A non-null camera means open succeeded but a later setup step threw, so it is
            // released; a null camera means open failed and the permission message is shown.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            } else {
                HWFaceCommonUtil.displayStr("手机没有打开相机权限");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(HWFaceDetectActivity.TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(HWFaceDetectActivity.TAG, "surfaceDestroyed");
        // No camera is open when it could not be opened or set up.
        if (mCamera == null) {
            return;
        }
        // The callback is removed before the camera stops and is released, so no further frame
        // reaches onPreviewFrame for a released camera.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /**
     * Looks up setDisplayOrientation(int) by reflection and invokes it with the angle; any lookup
     * or call failure is only printed.
     */
    private void setDisplayOrientation(Camera camera, int angle) {
        Method downPolymorphic;
        try {
            downPolymorphic = camera.getClass().getMethod("setDisplayOrientation",
                    new Class[]{int.class});
            if (downPolymorphic != null) {
                downPolymorphic.invoke(camera, new Object[]{angle});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean mSetTime = true;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        YuvImage image;
        long timeInva = System.currentTimeMillis() - beginDetectTime;
        // The first frame only starts the clock; for example, with it at time t, every frame until
        // t + 1000 ms returns here. beginDetectTime is reset only in initData, so this warm-up
        // happens once per activity.
        if (beginDetectTime == 0) {
            beginDetectTime = System.currentTimeMillis();
            timeInva = 0;
        }

        if (timeInva <= 1000) {
            return;
        }

        if (mStart) {
            // flag is true at start and after each failure, so mStartTime marks the first frame of
            // each new round.
            if (flag) {
                flag = false;
                //开始计时
                mStartTime = SystemClock.currentThreadTimeMillis();
            }

            int width = PIXEL_WIDTH;
            int height = PIXEL_HEIGHT;
            // Each frame gets its own copy or rotated buffer, so later steps never change the
            // camera's data array.
            byte[] yuvData = new byte[data.length];
            // When the sensor is rotated, the frame is turned into a new buffer and width and
            // height swap. The detector, the JPEG encoder and the frame drawing must all use the
            // swapped sizes. The turn follows the sensor as in the capture view (90: 0, 270: 1), so
            // templates and frames are upright alike.
            if (mRotation != 0) {
                width = PIXEL_HEIGHT;
                height = PIXEL_WIDTH;
                FuncUtil.rotateYuvData(yuvData, data, PIXEL_WIDTH, PIXEL_HEIGHT, mRotation == 90 ? 0 : 1);
            } else {
                System.arraycopy(data, 0, yuvData, 0, data.length);
            }

            // Resetting every slot to -1, slot 3 included, reopens the round for recognizeSucc and
            // kaoqinFail and discards the previous round's outcome.
            for (int i = 0; i < attendResultFlag.length; i++) {
                attendResultFlag[i] = -1;
            }
            int nFaceNum[] = new int[1];
            nFaceNum[0] = 1;// 支持人脸个数，若要检测其他人脸，只需改变人脸数的个数，不可大于1
            // Room for the detector's output for one face: 1 × 57 × 4 = 228 ints.
            int imgSize = nFaceNum[0] * 57 * 4;
            int[] imgInfo = new int[imgSize];
            // 检测人脸个数，并获得当前帧图片中人脸位置
            int code = FaceCoreHelper.HwDetectMultiFaceAndEyeEx(HWFaceClient.pHandle, yuvData, width, height, imgInfo, nFaceNum);

            // The overlay is cleared and redrawn for every processed frame, whether or not a face
            // was found.
            canvas = mSurfaceHolderRect.lockCanvas(null);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvasDrawFaceFrame(imgInfo, canvas, width, height);
            mSurfaceHolderRect.unlockCanvasAndPost(canvas);

            // Detection stops here, so no later frame resets attendResultFlag while the local and
            // cloud results are still pending.
            if (code == 0) {//检测到人脸
                mKaoqinShowTV.setText("正在比对...");
                locatFailNum = 0;
                mStart = false;
                // The JPEG is encoded at the rotated size and quality 80; Base64 flag 0 is
                // DEFAULT, which wraps lines.
                image = new YuvImage(yuvData, ImageFormat.NV21, width,
                        height, null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, width,
                        height), 80, baos);

                mPhoto = Base64.encodeToString(
                        baos.toByteArray(), 0);
                int[] nSize = new int[1];
                // The engine reports one feature's byte length, and each template in the file is
                // assumed to take exactly that many bytes.
                FaceCoreHelper.HwGetFeatureSize(HWFaceClient.pHandle, nSize);
                //分离当前帧人脸坐标信息，若当前人脸不是1，需要修改此处
                int featureLength = nSize[0];
                byte[] featureData = new byte[featureLength];
                //获得当前帧图片中人脸特征信息


                int result = FaceCoreHelper.HwGetFaceFeatureEx(
                        HWFaceClient.pHandle,
                        yuvData, width, height,
                        imgInfo, featureData);


                // The overlay is cleared before the comparison, so no face frame stays on screen
                // during matching.
                canvas = mSurfaceHolderRect.lockCanvas(null);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mSurfaceHolderRect.unlockCanvasAndPost(canvas);
                if (result == 0) {
                    // The template file is reread for every match. Template i occupies bytes i × L
                    // up to (i + 1) × L for a feature length L, and a file shorter than 5 × L
                    // makes arraycopy throw IndexOutOfBoundsException.
                    HWFaceClient.featureFile = HWFaceCommonUtil.readFeatureFile(HWFaceClient.innerDataFile + "/hwFeature.dat");
                    for (int i = 0; i < TEMPLATE_SIZE; ++i) {
                        byte[] featureTempData = new byte[featureLength];
                        System.arraycopy(HWFaceClient.featureFile, i * featureLength, featureTempData, 0, featureLength);
                        float[] pfCompareScore = new float[1];
                        //特征文件同检测到的人脸比对

                        FaceCoreHelper.HwCompareFeature(HWFaceClient.pHandle,
                                featureTempData,
                                featureData, pfCompareScore);

                        // The first template scoring 0.75 or more is a match and the loop stops
                        // there; for example, scores 0.6 then 0.8 match at the second template,
                        // and the remaining ones are not compared.
                        if (pfCompareScore[0] >= 0.75) {
                            canvas = mSurfaceHolderRect.lockCanvas(null);
                            mSurfaceHolderRect.unlockCanvasAndPost(canvas);
                            attendResultFlag[0] = ATTEND_SUCCEED;
                            recognizeSucc();
                            return;
                        }
                    }

                    canvas = mSurfaceHolderRect.lockCanvas(null);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mSurfaceHolderRect.unlockCanvasAndPost(canvas);
                    //本地比对对比失败
                    attendResultFlag[0] = ATTEND_FAIL;
                    kaoqinFail();
                    // The photo is sent for cloud recognition, and its reply comes back as message
                    // 6 or -2.
                    requestCloudRecog(HWFaceCommonUtil.getCloudRecogUrl(), mPhoto);

                } else {
                    // No feature from the detected face: the round ends as a face location failure.
                    attendResultFlag[2] = ATTEND_FAIL;
                    kaoqinFail();
                }
            } else {//未检测到人脸
                // Only frames processed while mStart is set are counted; for example, 20 such
                // frames without a face fail the round and stop detection until a retry.
                locatFailNum++;
                canvas = mSurfaceHolderRect.lockCanvas(null);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mSurfaceHolderRect.unlockCanvasAndPost(canvas);
                if (locatFailNum == 20) {
                    locatFailNum = 0;
                    mStart = false;
                    //考勤失败
                    attendResultFlag[2] = ATTEND_FAIL;
                    kaoqinFail();
                }
            }
        }
    }


    /**
     * 画出人脸框，根据sdk返回的人脸位置画出框
     *
     * @param canvas
     */
    private void canvasDrawFaceFrame(int[] rectInt, Canvas canvas, int imageWidth, int imageHeight) {

        if (rectInt == null) {
            return;
        }

        if (canvas == null) {
            return;
        }

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        /**
         * 因为检测人脸的图片是一个是图片，可能与屏幕的实际检测到的像素坐标不同，比如说，我检测到的图片是1280*720，这个时候屏幕预览肯定比这个小<br>
         * ，所以在char的的时候，需要换算
         */

        int left = canvasWidth - (int) (((float) rectInt[3] / (float) imageWidth) * canvasWidth);
        int right = canvasWidth - (int) (((float) rectInt[2] / (float) imageWidth) * canvasWidth);
        // Rows scale without mirroring; for example, a row of 160 in a 640 px high image on a 1440
        // px high canvas lands at y = 360.
        int top = (int) (((float) rectInt[0] / (float) imageHeight) * canvasHeight);
        int bottom = (int) (((float) rectInt[1] / (float) imageHeight) * canvasHeight);

        mPaint.setColor(Color.GREEN);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.GREEN);

        canvas.drawLine(left, top, left + 30, top, mPaint);
        canvas.drawLine(left, top, left, top + 30, mPaint);

        canvas.drawLine(right - 30, top, right, top, mPaint);
        canvas.drawLine(right, top, right, top + 30, mPaint);

        canvas.drawLine(left, bottom - 30, left, bottom, mPaint);
        canvas.drawLine(left, bottom, left + 30, bottom, mPaint);

        canvas.drawLine(right, bottom - 30, right, bottom, mPaint);
        canvas.drawLine(right - 30, bottom, right, bottom, mPaint);

    }

    /**
     * Builds {"faceImg":{"img","clientType":1,"cardId"}} on a new thread and posts it as JSON.
     * mFlag is set just before the post so that netSucc and netFail route the reply to messages 6
     * and -2.
     */
    private void requestCloudRecog(final String cloudRecogUrl, final String mPhoto) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObj = new JSONObject();
                String cloudRecogID = HWFaceCommonUtil.shareGet("CLOUD_RECOG_ID");
                try {
                    jsonObj.put("img", mPhoto);
                    jsonObj.put("clientType", 1);
                    jsonObj.put("cardId", cloudRecogID);
                    jsonObject.put("faceImg", jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mFlag = "requestCloudRecog";
                jsonPostConstucts(cloudRecogUrl, jsonObject.toString());
            }
        }).start();
    }

    /**
     * Counts occurrences of a character by repeated indexOf calls. For "{a{}" and '{' it finds
     * index 0, then index 2, then -1, and returns 2; an empty string returns 0.
     */
    private int findStringFlag(String str, char type) {
        int pos = -1;
        int num = 0;
        while (true) {
            pos += 1;
            pos = str.indexOf(type, pos);
            if (pos < 0) {
                break;
            } else {
                num++;
            }
        }
        return num;
    }

    /**
     * 读取服务器返回的数据
     *
     * @param br
     */
    private void readServiceData(BufferedReader br) {
        char[] msg;
        int isLive = 0;
        int leftFlag = 0;
        int leftAllFlag = 0;
        int rightFlag = 0;
        int rightAllFlag = 0;
        do {
            msg = new char[512];
            try {
                isLive = br.read(msg);
            } catch (IOException e) {
                e.printStackTrace();
                // A read error counts as an empty read, so the stop checks use the counts gathered
                // so far.
                isLive = 0;
            }
            if (isLive > 0) {
                mSb.append(msg);
                String msgStr = new String(msg);
                leftFlag = findStringFlag(msgStr, '{');
                rightFlag = findStringFlag(msgStr, '}');
                leftAllFlag = leftAllFlag + leftFlag;
                rightAllFlag = rightAllFlag + rightFlag;
            }
            if (leftAllFlag == 0) {
                break;
            } else if (rightAllFlag > leftAllFlag) {
                break;
            } else {
                if (leftAllFlag == rightAllFlag) {
                    break;
                }
            }
            msg = null;
        } while (true);
    }

    /**
     * 拼接json字符串
     *
     * @return
     */
    private String concatenationJson(String method, boolean feature, String featurePic) {
        JSONObject jSon = new JSONObject();
        try {
            jSon.put("method", method);
            JSONObject json = new JSONObject();
            json.put("featureType", 1);
            json.put("featureVersion", "2");
            String loginAccount = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ACCOUNT");
            json.put("userId", loginAccount);
            if (feature) {
                json.put("featurePic", featurePic);
            }
            jSon.put("common", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSon.toString();
    }


    /**
     * Clears the whole canvas to transparent, first with a CLEAR-mode paint and then with
     * drawColor in CLEAR mode; a null canvas is skipped.
     */
    private void clearDraw(Canvas canvas) {
        Paint paint = new Paint();
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(porterDuffXfermode);
        if (canvas != null) {
            canvas.drawPaint(paint);
        }

        PorterDuffXfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        paint.setXfermode(srcMode);
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Chooses the failure message for the round. An upload failure is shown whatever slot 3 holds.
     * Otherwise, while the round is open and the upload has not succeeded, a face-location failure
     * is shown first, and a recognition failure only once both the local and the cloud slot have
     * failed. Every shown failure sets flag, so the next round restarts its timer.
     */
    private void kaoqinFail() {
        if (attendResultFlag[4] == ATTEND_FAIL) {//错误原因-->上传考勤信息失败
            mResetDetectTV.setText("抱歉，考勤失败了！\n(原因：考勤信息上传失败)");
            HWFaceCommonUtil.setScreenOriginalBright(this);
            flag = true;
            mKaoqinLL.setVisibility(View.GONE);
            mKaoqinSuccRL.setVisibility(View.GONE);
            mNoMobanRL.setVisibility(View.GONE);
            mResetDetectLL.setVisibility(View.VISIBLE);
            mCount = 0;
        } else if (attendResultFlag[4] != ATTEND_SUCCEED && attendResultFlag[3] != 0) {//检测结果未收敛
            if (attendResultFlag[2] == ATTEND_FAIL) {//人脸定位失败
                mResetDetectTV.setText("抱歉，考勤失败了！\n(原因：人脸定位失败)");
                attendResultFlag[3] = 0;
                HWFaceCommonUtil.setScreenOriginalBright(this);
                flag = true;
                mKaoqinLL.setVisibility(View.GONE);
                mKaoqinSuccRL.setVisibility(View.GONE);
                mNoMobanRL.setVisibility(View.GONE);
                mResetDetectLL.setVisibility(View.VISIBLE);
                mCount = 0;

            } else {
                if ((attendResultFlag[0] == ATTEND_FAIL)
                        && (attendResultFlag[1] == ATTEND_FAIL)) {//本地和云端识别均失败
                    mResetDetectTV.setText("抱歉，考勤失败了！\n(原因：人脸识别失败)");
                    attendResultFlag[3] = 0;
                    HWFaceCommonUtil.setScreenOriginalBright(this);
                    flag = true;
                    mKaoqinLL.setVisibility(View.GONE);
                    mKaoqinSuccRL.setVisibility(View.GONE);
                    mNoMobanRL.setVisibility(View.GONE);
                    mResetDetectLL.setVisibility(View.VISIBLE);
                    mCount = 0;
                }
            }
        }
    }

    /**
     * On a new thread, logs in once per process when BaseApplication holds no cookie, then posts
     * the photo with the stored login account to the recognition path. A reply with success, code
     * 0 and recPass sets mYunFlag, and message 2 is sent while mLocalFlag is false. Only
     * JSONException is caught.
     */
    private void cloudDetect() {
        //云端获取cookie
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (HWFaceCommonUtil.isNullStr(BaseApplication.strCookie)) {
                        JSONObject user = new JSONObject();
                        user.put("loginId", "YOUR_LOGIN_ID");
                        user.put("password", "YOUR_PASSWORD");
                        JSONObject longUser = new JSONObject();
                        longUser.put("user", user);
                        BaseApplication.strCookie = HWFaceCommonUtil.postLoginFaceCloudReturnCookie(
                                HWFaceCommonUtil.cloudDetectUrl + "/login.whtml", longUser.toString());
                        if ("".equals(BaseApplication.strCookie) || BaseApplication.strCookie == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mYunFlag = false;
                                }
                            });
                        }
                    }
                    if (!HWFaceCommonUtil.isNullStr(BaseApplication.strCookie)) {
                        JSONObject user = new JSONObject();
                        user.put("img", mPhoto);
                        user.put("clientType", 1);
                        String loginAccount = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ACCOUNT");
                        user.put("cardId", loginAccount);
                        JSONObject imgJSonObj = new JSONObject();
                        imgJSonObj.put("faceImg", user);
                        String jsonData = HWFaceCommonUtil.httpCloudDetecteMethod(
                                HWFaceCommonUtil.cloudDetectUrl + "/recognize/faceRecognize.whtml",
                                imgJSonObj.toString());
                        if (jsonData != null) {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            boolean success = jsonObject.getBoolean("success");
                            int code = jsonObject.getInt("code");
                            if (success && (code == 0)) {
                                boolean reuslt = jsonObject.getBoolean("recPass");
                                if (reuslt) {
                                    mYunFlag = true;
                                    if(!mLocalFlag){
                                        HWLogUtil.e(TAG,"云端成功！");
                                        mHandler.sendEmptyMessage(2);
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 按人脸位置画出人脸框
     */
    private void canvasDrawLine(Canvas canvas, FacePos rect, boolean isValid) {

        try {
            int viewHeight = mSurfaceHolderRect.getSurfaceFrame().height();
            int viewWidth = mSurfaceHolderRect.getSurfaceFrame().width();
            float kw = (float) viewHeight / (float) PIXEL_HEIGHT;
            float kh = (float) viewWidth / (float) PIXEL_WIDTH;
            // With a rotated sensor, the frame is 480 wide and 640 high, so the divisors swap to
            // match.
            if (mRotation != 0) {
                kw = (float) viewHeight / (float) PIXEL_WIDTH;
                kh = (float) viewWidth / (float) PIXEL_HEIGHT;
            }

            int left = rect.nCol - rect.nWidth / 2;
            int top = rect.nRow - rect.nHeight / 2;
            int right = rect.nCol + rect.nWidth / 2;
            int bottom = rect.nRow + rect.nHeight / 2;
            if (isValid) {
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(2);
                mPaint.setTextSize(50);
            } else {
                mPaint.setColor(Color.GREEN);
                mPaint.setStrokeWidth(2);
                mPaint.setTextSize(50);
            }
            if (left == 0 || top == 0 || right == 0 || bottom == 0) {
                return;
            }

            left *= kh;
            top *= kw;
            right *= kh;
            bottom *= kw;
            canvas.drawLine(left, top, left + 30, top, mPaint);
            canvas.drawLine(right - 30, top, right, top, mPaint);
            canvas.drawLine(left, top, left, top + 30, mPaint);
            canvas.drawLine(left, bottom - 30, left, bottom, mPaint);
            canvas.drawLine(right, bottom, right, bottom - 30, mPaint);
            canvas.drawLine(right, top + 30, right, top, mPaint);
            canvas.drawLine(right, bottom, right - 30, bottom, mPaint);
            canvas.drawLine(left + 30, bottom, left, bottom, mPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            Log.e(TAG, "对焦成功");
        } else {
            Log.e(TAG, "对焦失败");
        }
    }

    /**
     * 设置相机的预览画面的显示时的顺序角度。
     *
     * @param id     相机id
     * @param camera 相机
     */
    private void setCameraPreviewOrientation(int id, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);

        int previewAngle = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                previewAngle = 0;
                break;
            case Surface.ROTATION_90:
                previewAngle = 90;
                break;
            case Surface.ROTATION_180:
                previewAngle = 180;
                break;
            case Surface.ROTATION_270:
                previewAngle = 270;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // Front cameras use the other formula because their preview is mirrored, as the
            // standard Camera orientation formula requires.
            camera.setDisplayOrientation((info.orientation - previewAngle + 360) % 360);
        } else {
            camera.setDisplayOrientation((360 - (info.orientation + previewAngle) % 360) % 360);
        }
        mRotation = info.orientation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCount = 0;
        mStart = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        HWFaceClient.ReleaseFaceClient();
        if (mapPic != null) {
            mapPic.recycle();
            mapPic = null;
        }
        aMapLocationManager.stopLocation();
        aMapLocationManager.destroyLocation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mLocationMapIV.isShown()) {
                    mLocationMapIV.setVisibility(View.GONE);
                }
                finish();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,        //升高音量
                        AudioManager.FLAG_SHOW_UI);       //显示音量条
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,        //降低音量
                        AudioManager.FLAG_SHOW_UI);
                break;
        }
        return true;
    }

    /**
     * Builds a static map request for the given location string, sized to a third of the screen;
     * for example, a 1080×1920 screen asks for 360*640 at scale 2. A failed request is retried up
     * to 6 times, 500 ms apart, so there are at most 7 requests, and only a non-empty reply is
     * decoded into mapPic.
     */
    private void getDetectMapPic(String strLocation, String strLat) {
        isGetDetectMap = false;
        if (strLocation != null) {
            String urlStr = "http://restapi.amap.com/v3/staticmap?location="
                    + strLocation
                    + "&zoom=17&size="
                    + screenWidth / 3
                    + "*"
                    + screenHeight / 3
                    + "&markers=large,0xFF0000,A:"
                    + strLocation + "&scale=2&key=" + mapKey;
            byte[] mapbytes = HWFaceCommonUtil.httpClientRequest(this,
                    urlStr);
            int i = 0;
            while (mapbytes == null) {
                if (i >= 6) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mapbytes = HWFaceCommonUtil.httpClientRequest(this,
                        urlStr);
                i++;
            }
            if (mapbytes != null && mapbytes.length > 0) {
                mapPic = BitmapFactory.decodeByteArray(mapbytes, 0,
                        mapbytes.length);
            }
            HWLogUtil.e(TAG, "mapbytes.length = " + mapbytes.length);
        } else {
            isGetDetectMap = true;
        }
    }

    /**
     * Same request and retry loop as getDetectMapPic, with the location written as
     * "longitude,latitude". It runs on a worker thread started by recognizeSucc, and the picture
     * it stores is shown only when the map icon is tapped.
     */
    private void getMapPic(String longitude, String latitude) {
        isGetDetectMap = false;
        String strLocation = longitude + "," + latitude;
        if (strLocation != null) {
            String urlStr = "http://restapi.amap.com/v3/staticmap?location=" + strLocation
                    + "&zoom=17&size=" + screenWidth / 3 + "*" + screenHeight / 3 + "&markers=large,0xFF0000,A:"
                    + strLocation + "&scale=2&key=" + mapKey;
            byte[] mapbytes = HWFaceCommonUtil.httpClientRequest(this, urlStr);
            int i = 0;
            while (mapbytes == null) {
                if (i >= 6) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mapbytes = HWFaceCommonUtil.httpClientRequest(this, urlStr);
                i++;
            }
            if (mapbytes != null && mapbytes.length > 0) {
                mapPic = BitmapFactory.decodeByteArray(mapbytes, 0, mapbytes.length);
            }
        } else {
            isGetDetectMap = true;
        }
    }

    /**
     * True when the next processed frame starts a new round and should reset mStartTime;
     * onPreviewFrame clears it, and kaoqinFail sets it again.
     */
    private boolean flag = true;
    private long mChaZhi = 1000 * 1;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        HWFaceCommonUtil.displayStr(e.toString());
        finish();
    }

}
