/*
 * Drives the attendance home screen: it shows or hides each feature entry from values cached in
 * shared preferences, starts the face engine, and sends each tap to the matching screen. initView
 * must run before initListeners and initData, since both use the views it looks up. All server
 * calls share one mFlag field: each request sets it first, then netSucc and netFail branch on it
 * and post to mHandler when the screen must change. The avatar path runs from the chooser popup
 * through camera or album, a square crop, rotation and shrinking, to a Base64 upload whose success
 * updates the cache. Engine start retries once, after a background client init and a 5000 ms wait,
 * and onDestroy clears everything still queued on mHandler.
 */
package com.gardanex.faceAttendClient.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.calendarAPI.CalendarActivity;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.common.BaseApplication;
import com.gardanex.faceAttendClient.utils.ActivityManagerUtil;
import com.gardanex.faceAttendClient.utils.BitmapUtil;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.PermissionsChecker;
import com.gardanex.faceRec.FaceCoreHelper;
import com.gardanex.faceRec.HWFaceClient;
import com.gardanex.faceRec.OUserInfo;
import com.gardanex.permission.PermissionUiUtils;
import com.soundcloud.android.crop.Crop;
import com.lanrerio.XGPushUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 人脸考勤首页Activity
 */
@RuntimePermissions
public class HWFaceMainAct extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HWFaceMainAct";
    private TextView mShuaLianTV;
    private TextView mAttendanceRecordTV;
    private TextView mAlreadySignInTV;
    private TextView mNoSignInTV;
    private TextView mMonthlyReportTV;
    private TextView mApplationLeaveTV;
    private TextView mOverTimeTV;
    private TextView mRetroactiveTV;
    private TextView tv_visitor;
    private TextView mShiftQueryTV;
    private TextView mApprovalTV;
    private TextView mAlreadyApprovalTV;
    private TextView mRejectTV;
    private TextView mProcessApprovalTV;
    private TextView mAbnormalAttend;//异常考勤
    private NestedScrollView mMainContentNS;
    private TextView mHomeTV;
    private TextView mMeTV;
    private LinearLayout mMeLL;
    private TextView mSetTV;
    private TextView mHelpeTV;
    private TextView mUpdateTV;
    private ImageView mTouxiangIV;
    private TextView mUserNameTV;
    private TextView mJobTV;
    private TextView mTitleView;
    private LinearLayout progressBar;//人像识别初始化时的progressBar
    private RelativeLayout mTopLayout;
    private TextView mHourQuery;//小时计算查询
    private CloseReceiver mCloseReceiver;
    /**
     * Holds only the camera permission, added in initData; checkPermission passes it to
     * PermissionsActivity under EXTRA_PERMISSIONS.
     */
    private ArrayList<String> mPermissionList = new ArrayList<>();
    private PermissionsChecker mPermissionsChecker;
    /**
     * Set on the first run of notifyRunnable, so the notification check happens at most once for
     * each instance of this screen.
     */
    private boolean notify;//显示通知栏Dialog
    /**
     * True only while the 'me' tab is shown; the home tab sets it back to false.
     */
    private boolean mUploadTouxiang;//点击顶部头像区域能否上传头像
    private boolean isAlbumSelect;//是否选择本地相册图片
    /**
     * The file the camera app writes to (avatar.png under getFileSavePath); onTakePhotoFinished
     * reads it back, so it must keep its value until the camera returns.
     */
    private File mOutputFile;
    /**
     * onClick checks this before anything else; againInitCore sets it to false while the engine
     * starts and a successful HwInitFace sets it back, so taps in between are ignored.
     */
    private boolean isEnableClick = true;
    /**
     * Avatar source chooser; every dismiss in this class also sets it to null, so popUpdateMsg
     * inflates a fresh window next time.
     */
    private PopupWindow mPopupWindow;
    /**
     * Top avatar image: decoded from the cache in initData, replaced by the cropped image in
     * onClipPhotoFinished, and drawn when the upload-success message is handled.
     */
    private Bitmap bmp_top_avatar;
    /**
     * Avatar downloaded by getUserPhoto; netSucc decodes it and the SUCCESS_GET_AVATAR message
     * draws it.
     */
    private Bitmap mPicBitmap;
    /**
     * Base64 of the cropped avatar file; it is sent as the photo parameter and stored as the
     * cached avatar only after the server accepts the upload.
     */
    private String avatarData;
    private boolean mIsNextUploadFeature;
    private int getKeyCodeCount = 0;
    /**
     * Counts delayed engine retries already run: at 0 a failure schedules one retry, and at any
     * higher value a failure shows the error dialog.
     */
    private int initCoreCount = 0;

    /**
     * Values of msg.what handled by mHandler; netSucc posts them.
     */
    private static final int SUCCESS_OPERATE_ATTENDANCE = 500;
    private static final int SUCCESS_GET_AVATAR = 0;
    private static final int SUCCESS_UPLOAD_AVATAR = 1;

    /**
     * Request codes for startActivityForResult; the crop result instead comes back under
     * Crop.REQUEST_CROP.
     */
    private static final int REQUEST_CODE_FOR_PHOTO = 1002;
    private static final int REQUEST_CODE_FOR_CLIP_PHOTO = 1003;
    private static final int REQUEST_CODE_FOR_ALBUM = 1004;

    /**
     * Intent extra key under which checkPermission passes the permission list.
     */
    private static final String EXTRA_PERMISSIONS = "me.chunyu.clwang.permission.extra_permission";

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * Inflates the layout, then registers CloseReceiver for the "quit" action, so a broadcast with
     * that action finishes this screen; onDestroy undoes the registration. XGPushUtil sets up and
     * registers push for the application context, and the quit dialog unregisters it.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
        mCloseReceiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("quit");
        registerReceiver(mCloseReceiver, intentFilter);

        XGPushUtil.configXGPush(BaseApplication.getInstance());
        XGPushUtil.registerXGPush(BaseApplication.getInstance());
    }

    /**
     * notifyRunnable shows this when notifications are off; the positive button opens settings
     * through HWFaceCommonUtil.goToSet and the negative one only dismisses the dialog.
     */
    private void showNotifyDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.tip_notify))
                .setMessage(getResources().getString(R.string.tip_notify_message))
                .setPositiveButton(getResources().getString(R.string.menuSetting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HWFaceCommonUtil.goToSet(HWFaceMainAct.this);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Looks up every view used later, then sets visibility in stages: branch level and leader flag
     * control the abnormal-attendance entry, the module list shows entries by their Chinese
     * labels, and the leader and approver flags then hide whole groups.
     */
    @Override
    public void initView() {
        mTitleView = (TextView) findViewById(R.id.tv_title);
        progressBar = ((LinearLayout) findViewById(R.id.ll_pro_check));
        mShuaLianTV = ((TextView) findViewById(R.id.tv_shua_lian));
        mAttendanceRecordTV = ((TextView) findViewById(R.id.tv_attendance_record));
        mAlreadySignInTV = ((TextView) findViewById(R.id.tv_already_sign_in));
        mNoSignInTV = ((TextView) findViewById(R.id.tv_no_sign_in));
        mMonthlyReportTV = ((TextView) findViewById(R.id.tv_monthly_report));
        mApplationLeaveTV = ((TextView) findViewById(R.id.tv_applation_leave));
        mOverTimeTV = ((TextView) findViewById(R.id.tv_over_time));
        mRetroactiveTV = ((TextView) findViewById(R.id.tv_retroactive));
        tv_visitor = (TextView) findViewById(R.id.tv_visitor);
        mShiftQueryTV = (TextView) findViewById(R.id.tv_shift_query);
        mProcessApprovalTV = (TextView) findViewById(R.id.tv_process_approval);
        mApprovalTV = ((TextView) findViewById(R.id.tv_approval));
        mAlreadyApprovalTV = ((TextView) findViewById(R.id.tv_already_approval));
        mRejectTV = ((TextView) findViewById(R.id.tv_reject));
        mMainContentNS = ((NestedScrollView) findViewById(R.id.ns_main_content));
        mHomeTV = (TextView) findViewById(R.id.tv_home_page);
        mMeTV = (TextView) findViewById(R.id.tv_me);
        mMeLL = (LinearLayout) findViewById(R.id.ll_me);
        mSetTV = (TextView) findViewById(R.id.tv_set);
        mHelpeTV = (TextView) findViewById(R.id.tv_help);
        mUpdateTV = (TextView) findViewById(R.id.tv_update);
        mTouxiangIV = (ImageView) findViewById(R.id.iv_avatar);
        mUserNameTV = (TextView) findViewById(R.id.tv_user_name);
        mJobTV = (TextView) findViewById(R.id.tv_user_position);
        mTopLayout = ((RelativeLayout) findViewById(R.id.ll_top_avatar_bg));
        View mBackIconIV = findViewById(R.id.iv_back_icon);
        mBackIconIV.setVisibility(View.GONE);
        mAbnormalAttend = ((TextView) findViewById(R.id.tv_error_attend));
        mHourQuery = (TextView) findViewById(R.id.tv_hour_query);

        // The stored branch level must be numeric text, because Integer.valueOf throws on anything
        // else; level 1 or 2 together with leader "true" shows the abnormal-attendance entry.
        String branch_level = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCH_LEVEL");
        int i = Integer.valueOf(branch_level);
        if ((i == 1 || i == 2) && HWFaceCommonUtil.shareGet("HWFACE_LOGIN_LEADER").equals("true")) {
            mAbnormalAttend.setVisibility(View.VISIBLE);
        }

        // Each comma-separated label shows one entry, and unknown labels are ignored. For example
        // "刷脸考勤,考勤记录" shows only the face check-in and record entries, and entries not named are
        // left untouched.
        String module = HWFaceCommonUtil.shareGet("hwface_module");
        String[] split = module.split(",");
        for (String items : split) {
            if ("刷脸考勤".equals(items)) {
                mShuaLianTV.setVisibility(View.VISIBLE);
            } else if ("考勤记录".equals(items)) {
                mAttendanceRecordTV.setVisibility(View.VISIBLE);
            } else if ("已签到".equals(items)) {
                mAlreadySignInTV.setVisibility(View.VISIBLE);
            } else if ("未签到".equals(items)) {
                mNoSignInTV.setVisibility(View.VISIBLE);
            } else if ("部门月报表".equals(items)) {
                mMonthlyReportTV.setVisibility(View.VISIBLE);
            } else if ("请假申请".equals(items)) {
                mApplationLeaveTV.setVisibility(View.VISIBLE);
            } else if ("加班申请".equals(items)) {
                mOverTimeTV.setVisibility(View.VISIBLE);
            } else if ("补签申请".equals(items)) {
                mRetroactiveTV.setVisibility(View.VISIBLE);
            } else if ("访客申请".equals(items)) {
                tv_visitor.setVisibility(View.VISIBLE);
            } else if ("班次查询".equals(items)) {
                mShiftQueryTV.setVisibility(View.VISIBLE);
            } else if ("待审批".equals(items)) {
                mApprovalTV.setVisibility(View.VISIBLE);
            } else if ("已通过".equals(items)) {
                mAlreadyApprovalTV.setVisibility(View.VISIBLE);
            } else if ("已驳回".equals(items)) {
                mRejectTV.setVisibility(View.VISIBLE);
            }
        }

        // The hour-query entry follows a boolean flag instead of the module list and is hidden
        // when the flag is false.
        if (HWFaceCommonUtil.shareGetBoolean("hour")) {
            mHourQuery.setVisibility(View.VISIBLE);
        } else {
            mHourQuery.setVisibility(View.GONE);
        }


        // Runs after the module loop, so a "false" flag hides these entries even when the module
        // list showed them: with module "已签到" and leader "false", the signed-in entry ends up
        // hidden. Only the exact text "false" hides them; any other value leaves them as set.
        String leader = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_LEADER");
        String approver = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_APPROVER");
        if ("false".equals(leader)) {
            mAlreadySignInTV.setVisibility(View.GONE);
            mNoSignInTV.setVisibility(View.GONE);
            mMonthlyReportTV.setVisibility(View.GONE);
        }
        if ("false".equals(approver)) {
            mProcessApprovalTV.setVisibility(View.GONE);
            mApprovalTV.setVisibility(View.GONE);
            mAlreadyApprovalTV.setVisibility(View.GONE);
            mRejectTV.setVisibility(View.GONE);
        }
        mTitleView.setText(getResources().getString(R.string.title_main));
    }

    /**
     * Sends every entry, tab and menu item to onClick, then schedules notifyRunnable on mHandler
     * to run 2000 ms later.
     */
    @Override
    public void initListeners() {
        mShuaLianTV.setOnClickListener(this);
        mAttendanceRecordTV.setOnClickListener(this);
        mAlreadySignInTV.setOnClickListener(this);
        mNoSignInTV.setOnClickListener(this);
        mMonthlyReportTV.setOnClickListener(this);
        mApplationLeaveTV.setOnClickListener(this);
        mOverTimeTV.setOnClickListener(this);
        mRetroactiveTV.setOnClickListener(this);
        tv_visitor.setOnClickListener(this);
        mShiftQueryTV.setOnClickListener(this);
        mApprovalTV.setOnClickListener(this);
        mAlreadyApprovalTV.setOnClickListener(this);
        mRejectTV.setOnClickListener(this);
        mHomeTV.setOnClickListener(this);
        mMeTV.setOnClickListener(this);
        mSetTV.setOnClickListener(this);
        mHelpeTV.setOnClickListener(this);
        mUpdateTV.setOnClickListener(this);
        mTouxiangIV.setOnClickListener(this);
        findViewById(R.id.tv_quit).setOnClickListener(this);
        mAbnormalAttend.setOnClickListener(this);
        mHourQuery.setOnClickListener(this);

        mHandler.postDelayed(notifyRunnable, 2000);
    }

    /**
     * Fills the profile header from cached login values and shows the cached avatar at once, then
     * asks the server for the current avatar and starts the face engine.
     */
    @Override
    public void initData() {
        mPermissionList.add(Manifest.permission.CAMERA);

        mUpdateTV.setBackgroundResource(R.drawable.main_item_selecter);
        mUserNameTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
        mJobTV.setText(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_POSTNAME"));

        String hwface_user_avatar = HWFaceCommonUtil.shareGet("HWFACE_USER_AVATAR");
        // The cached avatar is Base64 text; if the bytes are not an image, decodeByteArray returns
        // null and the image view is left as it was.
        if (!HWFaceCommonUtil.isNullStr(hwface_user_avatar)) {
            byte[] decode = Base64.decode(hwface_user_avatar, Base64.DEFAULT);
            bmp_top_avatar = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            if (bmp_top_avatar != null)
                mTouxiangIV.setImageBitmap(HWFaceCommonUtil.getRoundedCornerBitmap(bmp_top_avatar, 2));
        }

        //获取服务器图片
        mFlag = "getUserPhoto";
        // mFlag is set before the request so that netSucc handles the reply as the avatar
        // download; the body is a single token=... pair.
        String token = "token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
        jsonPostSingleStruts(HWFaceCommonUtil.getGetUserPhoto(), token);

        // The value from sHA1 is only written to the log here.
        String sHA1 = HWFaceCommonUtil.sHA1(this);
        HWLogUtil.e("SHA1", sHA1);

        // Engine startup comes last; if it fails, initFaceCore blocks taps and shows the progress
        // bar while it retries.
        initFaceCore();
    }

    /**
     * PermissionsDispatcher calls this only after camera and both location permissions are
     * granted, and it then opens the face detection screen. The face check-in tap always reaches
     * it through the generated HWFaceMainActPermissionsDispatcher wrapper.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestCameraAndLocationPermission() {
        startActivity(new Intent(this, HWFaceDetectActivity.class));
    }

    /**
     * Called when the user chose not to be asked again; it only shows a dialog, so the detection
     * screen is not opened.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onNeverAskAgain() {
        PermissionUiUtils.showDeniedDialog(HWFaceMainAct.this);
    }

    /**
     * After a plain denial, the allow button of the rationale dialog asks for the same three
     * permissions again through the dispatcher.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onPermissionDenied() {
        PermissionUiUtils.showRationalDialog(new PermissionUiUtils.OnRationalListener() {
            @Override
            public void onAllow() {
                HWFaceMainActPermissionsDispatcher.requestCameraAndLocationPermissionWithPermissionCheck(HWFaceMainAct.this);
            }
        }, HWFaceMainAct.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 57 is handled by asking for the camera and location permissions again
        // through the generated dispatcher; the dispatcher's own request (code 1) goes back to it.
        if (requestCode == 57) {
            HWFaceMainActPermissionsDispatcher.requestCameraAndLocationPermissionWithPermissionCheck(this);
        }
        // Every result is passed to the dispatcher, which calls the granted, denied or never-ask
        // method for its own request.
        HWFaceMainActPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Starts the engine only when GetKeyCode returns 0 and bpKeyCode holds a key; if HwInitFace
     * then returns 0, the progress bar is hidden and taps are allowed again. Every failure is
     * handled the same way: at initCoreCount 0 it calls againInitCore, otherwise it shows an error
     * dialog. Trace: the first pass fails, againInitCore runs, 5000 ms later initCoreCount is 1
     * and the pass repeats, and a second failure shows the dialog.
     */
    private void initFaceCore() {
        int keyCode = HWFaceClient.GetKeyCode();
        if (keyCode == 0) {
            if (HWFaceClient.bpKeyCode != null) {
                int ret = FaceCoreHelper.HwInitFace(HWFaceClient.pHandle, HWFaceClient.bpKeyCode, this);//人脸引擎初始化
                LogUtil.e(TAG, "Result:" + ret);
                if (ret == 0) {
                    progressBar.setVisibility(View.GONE);
                    isEnableClick = true;
                } else {
                    if (initCoreCount == 0) {
                        againInitCore();
                    } else {
                        // Here a key was present but engine init failed, so the message names the
                        // core instead of the key.
                        String tip_init_error = "核心初始化失败，请检查网络！";
                        showInitDialog(tip_init_error);
                    }
                }
            } else {
                if (initCoreCount == 0) {
                    againInitCore();
                } else {
                    String tip_mibao_error = "秘钥获取失败，请检查网络！";
                    showInitDialog(tip_mibao_error);
                }
            }
        } else {
            // A non-zero key code gets the same key-failure handling as a missing key.
            if (initCoreCount == 0) {
                againInitCore();
            } else {
                String tip_mibao_error = "秘钥获取失败，请检查网络！";
                showInitDialog(tip_mibao_error);
            }
        }
    }

    /**
     * Blocks taps and shows the progress bar, then runs InitFaceClient with the configured service
     * address and port on a new thread, off the main thread.
     */
    private void againInitCore() {
        isEnableClick = false;
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HWFaceClient.InitFaceClient(HWFaceCommonUtil.mServiceAddress, HWFaceCommonUtil.mPort, HWFaceMainAct.this);
            }
        }).start();

        // There is no completion signal from InitFaceClient, so the check simply waits 5000 ms and
        // runs initFaceCore again. initCoreCount is incremented first, so this second pass cannot
        // schedule another retry. It goes through mHandler, so onDestroy drops it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initCoreCount++;
                initFaceCore();
            }
        }, 5000);
    }

    /**
     * Reuses the quit dialog layout with only the confirm button shown, and hides the progress bar
     * first; confirming dismisses the dialog and opens the system Settings screen.
     */
    private void showInitDialog(String message) {
        progressBar.setVisibility(View.GONE);
        View view = LayoutInflater.from(HWFaceMainAct.this).inflate(R.layout.quit_dialog_view, null);
        final Dialog dialog = HWFaceCommonUtil.getViewDialog(HWFaceMainAct.this, view);
        TextView tv_quit_tip = (TextView) view.findViewById(R.id.tv_quit_tip);
        tv_quit_tip.setText(message);
        TextView mCancelTV = (TextView) view.findViewById(R.id.btn_cancel);
        mCancelTV.setVisibility(View.GONE);
        TextView mConfirmTV = (TextView) view.findViewById(R.id.btn_confirm);
        mConfirmTV.setVisibility(View.VISIBLE);
        mConfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Posted from initListeners; the notify flag makes it run its check only once, and the dialog
     * appears only when HWFaceCommonUtil reports that notifications are disabled.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (!notify) {
                notify = true;
                boolean notificationEnabled = HWFaceCommonUtil.isNotificationEnabled(HWFaceMainAct.this);
                if (!notificationEnabled) {
                    showNotifyDialog();
                }
            }
        }
    };

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there; the
     * same handler also carries the delayed runnables, which onDestroy removes along with queued
     * messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_GET_AVATAR://获取服务器头像图片
                    if (mPicBitmap != null) {
                        mTouxiangIV.setImageBitmap(HWFaceCommonUtil.getRoundedCornerBitmap(mPicBitmap, 2));
                    }
                    break;
                case SUCCESS_UPLOAD_AVATAR://上传服务器头像图片
                    // Draws bmp_top_avatar, which onClipPhotoFinished set before the upload, and
                    // only now saves avatarData as the cached avatar, so a failed upload keeps the
                    // old cache. msg.obj is the server's result text, shown through displayStr.
                    mTouxiangIV.setImageBitmap(HWFaceCommonUtil.getRoundedCornerBitmap(bmp_top_avatar, 2));
                    HWFaceCommonUtil.sharePut("HWFACE_USER_AVATAR", avatarData);
                    HWFaceCommonUtil.displayStr(msg.obj.toString());
                    break;

                case SUCCESS_OPERATE_ATTENDANCE://服务器返回错误码
                    try {
                        // Parses mNetResult as it is when the message is handled, not as it was
                        // when the message was posted.
                        JSONObject jobj = new JSONObject(mNetResult);
                        int code = jobj.getInt("code");
                        String message = jobj.getString("message");
                        // Codes -6, -2 and 3 are routed to judgeExceptionType. Any other failure
                        // only shows the server's message, and only when that message is
                        // non-empty.
                        if (code == -6 || code == -2 || code == 3) {
                            judgeExceptionType(HWFaceMainAct.this, code);
                        } else {
                            if (!HWFaceCommonUtil.isNullStr(message)) {
                                HWFaceCommonUtil.displayStr(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Shared by the screen's entries and the popup's two buttons, and does nothing while
     * isEnableClick is false. The approval-list intent built first is used only by the three
     * approval cases, each setting a different approval_type extra.
     */
    @Override
    public void onClick(View v) {
        if (!isEnableClick)
            return;
        Intent intent = new Intent(this, ProcessApprovalListActivity.class);
        switch (v.getId()) {
            // The album result comes back under REQUEST_CODE_FOR_ALBUM; the popup is dismissed and
            // set to null so popUpdateMsg builds a new one.
            case R.id.btn_local_album:
                isAlbumSelect = true;
                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, REQUEST_CODE_FOR_ALBUM);
                mPopupWindow.dismiss();
                mPopupWindow = null;
                break;
            case R.id.btn_take_photo:
                // When hasCarema returns false the case stops here and the popup stays open.
                if (!HWFaceCommonUtil.hasCarema(HWFaceMainAct.this))
                    break;
                isAlbumSelect = false;
                takePhoto();
                mPopupWindow.dismiss();
                mPopupWindow = null;
                break;
            case R.id.tv_shua_lian:
                // Goes through the generated dispatcher, which asks for camera and location first
                // and opens the detection screen only after all are granted.
                HWFaceMainActPermissionsDispatcher.requestCameraAndLocationPermissionWithPermissionCheck(HWFaceMainAct.this);
                break;
            case R.id.tv_attendance_record:
                startActivity(new Intent(this, CalendarActivity.class));
                break;
            case R.id.tv_already_sign_in:
                SignInActivity.actionStart(HWFaceMainAct.this);
                break;
            case R.id.tv_no_sign_in:
                //未签到
                NoSignInActivity.actionStart(HWFaceMainAct.this);
                break;
            case R.id.tv_monthly_report:
                //部门月报表
                MonthReportActivity.actionStart(HWFaceMainAct.this);
                break;
            case R.id.tv_applation_leave:
                startActivity(new Intent(this, HWApplationLeaveActivity.class));
                break;
            case R.id.tv_over_time:
                startActivity(new Intent(this, HWOverTimeActivity.class));
                break;
            case R.id.tv_retroactive:
                startActivity(new Intent(this, HWRetroactiveActivity.class));
                break;
            case R.id.tv_visitor:
                VisitorActivity.actionStart(HWFaceMainAct.this);
                break;
            case R.id.tv_shift_query:
                startActivity(new Intent(this, ClassesCheckActivity.class));
                break;
            case R.id.tv_approval:
                intent.putExtra("approval_type", "approval");
                startActivity(intent);
                break;
            case R.id.tv_already_approval:
                intent.putExtra("approval_type", "already_approval");
                startActivity(intent);
                break;
            case R.id.tv_reject:
                intent.putExtra("approval_type", "reject");
                startActivity(intent);
                break;
            // The two tab cases mirror each other: home shows the main scroll content, hides the
            // 'me' panel and turns avatar taps off, and 'me' does the reverse. Both use an icon
            // padding of 2 dp converted to pixels.
            case R.id.tv_home_page:
                mTopLayout.setBackgroundResource(R.drawable.bg5);
                mUploadTouxiang = false;
                mHomeTV.setTextColor(getResources().getColor(R.color.me_select_text_bg));
                mHomeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sel_nav_attendance, 0, 0);
                int mPadding = HWFaceCommonUtil.dp2px(2);
                mHomeTV.setCompoundDrawablePadding(mPadding);
                mMeTV.setTextColor(getResources().getColor(R.color.bottom_tv_gray));
                mMeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.nor_nav_me, 0, 0);
                mMeTV.setCompoundDrawablePadding(mPadding);
                mMainContentNS.setVisibility(View.VISIBLE);
                mMeLL.setVisibility(View.GONE);
                break;
            case R.id.tv_me:
                mTopLayout.setBackgroundResource(R.drawable.bg4);
                mUploadTouxiang = true;
                mHomeTV.setTextColor(getResources().getColor(R.color.bottom_tv_gray));
                mHomeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.nor_nav_attendance, 0, 0);
                int mPadding2 = HWFaceCommonUtil.dp2px(2);
                mHomeTV.setCompoundDrawablePadding(mPadding2);
                mMeTV.setTextColor(getResources().getColor(R.color.me_select_text_bg));
                mMeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.home_attendance, 0, 0);
                mMeTV.setCompoundDrawablePadding(mPadding2);
                mMainContentNS.setVisibility(View.GONE);
                mMeLL.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_set:
                startActivity(new Intent(this, SetActivity.class));
                break;
            case R.id.tv_help:
                startActivity(new Intent(this, HelperActivity.class));
                break;
            case R.id.tv_update:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_quit:
                showQuitDialog();
                break;
            // Avatar taps open the chooser only on the 'me' tab.
            case R.id.iv_avatar:
                if (mUploadTouxiang) {//可以点击
                    popUpdateMsg();
                }
                break;
            case R.id.tv_error_attend:
                startActivity(new Intent(this, AbnormalAttendActivity.class));
                break;
            case R.id.tv_hour_query:
                startActivity(new Intent(this, HourQueryActivity.class));
                break;
            default:
                break;
        }
    }

    private void checkPermission() {
        mPermissionsChecker = new PermissionsChecker(this);
        if (!mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            Intent intent = new Intent(HWFaceMainAct.this, PermissionsActivity.class);
            intent.putStringArrayListExtra(EXTRA_PERMISSIONS, mPermissionList);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 退出应用
     */
    private void showQuitDialog() {
        View view = LayoutInflater.from(HWFaceMainAct.this).inflate(R.layout.quit_dialog_view, null);
        final Dialog dialog = HWFaceCommonUtil.getViewDialog(HWFaceMainAct.this, view);
        TextView mCancelTV = (TextView) view.findViewById(R.id.btn_cancel);
        TextView mConfirmTV = (TextView) view.findViewById(R.id.btn_confirm);
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        mConfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout unregisters push, then wipes stored values. The two server URLs, the
                // module list and the network setting are read before clearAllMsg and written back
                // after it, so they survive, and is_auto_config_server is set to "true".
                XGPushUtil.unregisterXGPush(BaseApplication.getInstance());

                String module = HWFaceCommonUtil.shareGet("hwface_module");
                String netSet = HWFaceCommonUtil.shareGet("set_net");
                String url = HWFaceCommonUtil.shareGet("ATTEND_URL");
                String url1 = HWFaceCommonUtil.shareGet("CLOUD_RECOG_URL");
                HWFaceCommonUtil.clearAllMsg();
                HWFaceCommonUtil.sharePut("ATTEND_URL", url);
                HWFaceCommonUtil.sharePut("CLOUD_RECOG_URL", url1);
                HWFaceCommonUtil.sharePut("hwface_module", module);
                HWFaceCommonUtil.sharePut("set_net", netSet);
                HWFaceCommonUtil.sharePut("is_auto_config_server", "true");

                // The stored face feature file is deleted on logout; if it is not there, nothing
                // is deleted.
                File localFeature = new File(HWFaceClient.innerDataFile + "/hwFeature.dat");
                if (localFeature.exists())
                    localFeature.delete();
                if (dialog != null)
                    dialog.dismiss();

                // Every activity tracked by ActivityManagerUtil is closed, then the login screen
                // is started from this activity's context.
                ActivityManagerUtil.finishAll();
                Intent intent = new Intent(HWFaceMainAct.this, HWfaceLoginActivity.class);
                HWFaceMainAct.this.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 初始化用户信息缓冲区
     *
     * @param userInfo
     * @return 0: 初始化成功；-1: 初始化失败
     */
    private int initUserInfo(OUserInfo userInfo) {
        int ret = 0;
        int[] outSize = new int[1];

        if (outSize[0] > 0) {
            userInfo.pbImageArray = new byte[3072000];
            userInfo.pFacePos = new int[12 * 16];
            userInfo.nImgNum = 5;
            userInfo.nWidth = 480;
            userInfo.nHeight = 640;
        } else {
            ret = -1; //若分析图片数为0，则返回错误
        }
        return ret;
    }

    /**
     * 检查本地有无特征值，如发现本地有特征值，且本地特征值所属用户与登录账号一致则上传服务器
     */
    private void checkLocalFeature(String account) {
        OUserInfo backupInfo = new OUserInfo();
        int initFlag = initUserInfo(backupInfo);
        if (initFlag == 0) {
            if (backupInfo.strName.equals(account)) {
                File hwFeature = new File(HWFaceClient.innerDataFile + "/hwFeature.dat");
                if (hwFeature.exists()) {
                    boolean isColleFeature = HWFaceCommonUtil.sharedPreferences().getBoolean("HWFACE_ISUPLOADFEATURE_SUCCESSS", false);//采集特征值是否上传服务器成功
                    if (!isColleFeature) {
                        String collectFeatureData = HWFaceCommonUtil.sharedPreferences().getString("HWFACE_COLLECTFEATURE_DATA", "");
                        String collectFeaturePhotos = HWFaceCommonUtil.sharedPreferences().getString("HWFACE_COLLECTFEATURE_PHOTOS", "");
                        if (!HWFaceCommonUtil.isNullStr(collectFeatureData) && !HWFaceCommonUtil.isNullStr(collectFeaturePhotos)) {
                            mIsNextUploadFeature = true;
                            mFlag = "setFeatureNet";
                            mParams.put("feature", collectFeatureData);
                            mParams.put("photo", collectFeaturePhotos);
                            String hwface_login_token = HWFaceCommonUtil.sharedPreferences().getString("HWFACE_LOGIN_TOKEN", "");
                            mParams.put("token", hwface_login_token);

                            netQueryString("", mParams);
                            mFlag = null;
                            mParams.clear();
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles each successful response according to mFlag, so the flag must still name the request
     * whose reply is in mNetResult. In the feature-upload and avatar-download branches, codes -6,
     * -2 and 3 go to judgeExceptionType.
     */
    @Override
    protected void netSucc() {
        if ("setFeatureNet".equals(mFlag) && mNetResult != null) {
            try {
                JSONObject jobj = new JSONObject(mNetResult);
                int code = jobj.getInt("code");
                // On success the upload-done flag is set and the pending feature data and photos
                // are removed from preferences; each removal is committed only when its value was
                // non-empty.
                if (code == 0) {
                    HWFaceCommonUtil.editor().putBoolean("HWFACE_ISUPLOADFEATURE_SUCCESSS", true);
                    String collectFeatureData = HWFaceCommonUtil.sharedPreferences().getString("HWFACE_COLLECTFEATURE_DATA", "");
                    if (!HWFaceCommonUtil.isNullStr(collectFeatureData)) {
                        HWFaceCommonUtil.editor().remove("HWFACE_COLLECTFEATURE_DATA").commit();
                    }
                    String collectFeaturePhotos = HWFaceCommonUtil.sharedPreferences().getString("HWFACE_COLLECTFEATURE_PHOTOS", "");
                    if (!HWFaceCommonUtil.isNullStr(collectFeaturePhotos)) {
                        HWFaceCommonUtil.editor().remove("HWFACE_COLLECTFEATURE_PHOTOS").commit();
                    }
                } else {
                    if (code == -6 || code == -2 || code == 3) {
                        judgeExceptionType(HWFaceMainAct.this, code);
                    } else {
                        // The failure toast is skipped while mIsNextUploadFeature is set, which
                        // checkLocalFeature does before its upload.
                        if (!mIsNextUploadFeature) {
                            HWFaceCommonUtil.displayStr("更新模板至服务器失败");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                HWFaceCommonUtil.displayStr("网络访问异常");
            }
        } else if ("setUserPhoto".equals(mFlag) && mNetResult != null) {
            try {
                JSONObject jobj = new JSONObject(mNetResult);
                int code = jobj.getInt("code");
                if (code == 0) {
                    Message msg = new Message();
                    msg.what = SUCCESS_UPLOAD_AVATAR;
                    msg.obj = jobj.getString("result");
                    mHandler.sendMessage(msg);
                } else {
                    // Negative codes go through the handler message, which parses mNetResult
                    // again; positive non-zero codes, 3 included, get no handling in this branch.
                    if (code < 0) {
                        mHandler.sendEmptyMessage(SUCCESS_OPERATE_ATTENDANCE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("getUserPhoto".equals(mFlag) && mNetResult != null) {
            try {
                JSONObject jobj = new JSONObject(mNetResult);
                int code = jobj.getInt("code");
                if (code == 0) {
                    String result = jobj.getString("result");
                    // getString turns a JSON null into the text "null", which is why that text is
                    // checked; in that case nothing is decoded, cached or drawn.
                    if (result != null && !"null".equals(result)) {
                        // This result is decoded with com.gardanex.encoder.Base64, not
                        // android.util.Base64. The same string is cached under HWFACE_USER_AVATAR,
                        // which initData later decodes with android.util.Base64.DEFAULT.
                        byte[] decode = com.gardanex.encoder.Base64.decode(result);
                        // decodeByteArray returns null for bytes that are not an image, and the
                        // handler then leaves the avatar view unchanged.
                        mPicBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        HWFaceCommonUtil.sharePut("HWFACE_USER_AVATAR", result);
                        mHandler.sendEmptyMessage(SUCCESS_GET_AVATAR);
                    }
                } else {
                    if (code == -6 || code == -2 || code == 3) {
                        judgeExceptionType(HWFaceMainAct.this, code);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the feature-upload and avatar-download flags are handled; a failed setUserPhoto request
     * gets no message here.
     */
    @Override
    protected void netFail() {
        if ("setFeatureNet".equals(mFlag) && mVolleyError != null) {
            Log.e(TAG, mVolleyError.toString());
            String error = mVolleyError.toString();
            // Keeps the text after the last dot of the error string, so
            // "com.android.volley.TimeoutError" becomes "TimeoutError"; only that case shows the
            // timeout toast.
            String errorTag = error.substring(error.lastIndexOf(".") + 1, error.length());
            if (errorTag.equals("TimeoutError")) {
                HWFaceCommonUtil.displayStr("网络超时！请检查网络~~");
            }
            mVolleyError.printStackTrace();
        } else if ("getUserPhoto".equals(mFlag) && mNetResult != null) {
            HWFaceCommonUtil.displayStr("网络访问错误，服务器返回失败");
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 until the first one.
     */
    long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the avatar popup if it is showing; otherwise two presses within 2000
        // ms finish the activity. Example: a press at t=0 shows the hint and stores t, a press at
        // 1500 ms finishes, and one at 2500 ms shows the hint again and stores the new time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            } else {
                if (firstTime > 0 && System.currentTimeMillis() - firstTime < 2000) {
                    finish();
                } else {
                    HWFaceCommonUtil.displayStr("再点一次将退出程序");
                    firstTime = System.currentTimeMillis();
                }
            }
        }
        return false;
    }

    /**
     * Finishes the screen on any broadcast that matches the "quit" filter registered in
     * setContentView; the intent is only logged.
     */
    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            HWLogUtil.e(TAG, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before setContentView created the receiver.
        if (mCloseReceiver != null)
            unregisterReceiver(mCloseReceiver);
        // Removes the pending notification check, the engine retry and any avatar messages, so
        // none of them run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    //------------------------------------------------------------

    /**
     * 上传头像
     */
    private void popUpdateMsg() {
        // Reuses the window while the field is still set, otherwise inflates a new one with both
        // buttons sent to onClick; it is shown across the bottom of the decor view, full width
        // with wrapped height.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(HWFaceMainAct.this).inflate(R.layout.popup_window, null);
            Button mTakePhotoBtn = (Button) view.findViewById(R.id.btn_take_photo);
            Button mLocalAlbumBtn = (Button) view.findViewById(R.id.btn_local_album);
            mTakePhotoBtn.setOnClickListener(this);
            mLocalAlbumBtn.setOnClickListener(this);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.popup_anim_sytle);
        }
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    /**
     * Touches that no child view consumed close the chooser; the event is always reported as not
     * handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        return false;
    }

    /**
     * Asks the camera app to write the full-size photo to avatar.png through EXTRA_OUTPUT; the
     * result intent then usually carries no image, which is why onTakePhotoFinished reads
     * mOutputFile.
     */
    private void takePhoto() {
        String filePath = HWFaceCommonUtil.getFileSavePath(HWFaceMainAct.this);
        mOutputFile = new File(filePath, "avatar.png");
        Uri outputFileUri = Uri.fromFile(mOutputFile);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, REQUEST_CODE_FOR_PHOTO);
    }

    /**
     * Both sources go into the same square crop, written to "cropped" in the cache directory,
     * whose result comes back under Crop.REQUEST_CROP. Album picks use the URI from the result
     * intent and camera shots use the file set in takePhoto; any result other than RESULT_OK does
     * nothing.
     */
    private void onTakePhotoFinished(int resultCode, Intent data, boolean isAlbum) {
        if (resultCode == RESULT_OK) {
            if (isAlbum) {
                Uri source = data.getData();
                Uri dest = Uri.fromFile(new File(getCacheDir(), "cropped"));
                Crop.of(source, dest).asSquare().start(this);
            } else {
                Uri source = Uri.fromFile(mOutputFile);
                Uri dest = Uri.fromFile(new File(getCacheDir(), "cropped"));
                Crop.of(source, dest).asSquare().start(this);
            }
        }
    }

    private void clipPhoto(Uri uri, boolean returnData) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        if (returnData) {
            intent.putExtra("return-data", false);
        } else {
            intent.putExtra("output", Uri.fromFile(mOutputFile));
        }
        startActivityForResult(intent, REQUEST_CODE_FOR_CLIP_PHOTO);
    }

    /**
     * Turns the crop into upload data: rotate by the EXIF angle, save over the file, reload a
     * reduced copy through getSmallBitmap, save again, then Base64-encode the file. The upload
     * then sends avatarData, which the handler caches only on success.
     */
    private void onClipPhotoFinished(int resultCode, Intent data) {
        String filePath;
        if (resultCode == RESULT_OK) {
            Uri resultUri = Crop.getOutput(data);
            filePath = getRealFilePath(this, resultUri);
            bmp_top_avatar = handlePictureDegree(filePath);
            BitmapUtil.saveBitmap(bmp_top_avatar, filePath);
            bmp_top_avatar = BitmapUtil.getSmallBitmap(filePath);
            BitmapUtil.saveBitmap(bmp_top_avatar, filePath);
            avatarData = HWFaceCommonUtil.getBase64String(filePath);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
        mFlag = "setUserPhoto";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("token");
        stringBuilder.append("=");
        stringBuilder.append(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
        stringBuilder.append("&");
        stringBuilder.append("photo");
        stringBuilder.append("=");
        stringBuilder.append(avatarData);
        // Base64 text can contain '+', which a form-encoded body decodes as a space; sending it as
        // %2B keeps the photo bytes intact, while other characters such as '/' and '=' are left as
        // they are.
        String params = stringBuilder.toString().replace("+", "%2B");
        jsonPostSingleStruts(HWFaceCommonUtil.getSetUserPhoto(), params);
    }

    /**
     * Returns the decoded file rotated by its EXIF angle; a file that fails to decode gives null,
     * which rotateBitmap passes straight through.
     */
    private Bitmap handlePictureDegree(String filePath) {
        int mImgDegree = readPictureDegree(filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        return rotateBitmap(bitmap, mImgDegree);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270; the normal default, flipped or unknown
     * values and a read error all give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    //旋转图片
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        // Rotates around the origin with filtering on; createBitmap shifts the result to fit its
        // new bounds, so 90 or 270 swaps the size, e.g. 300x200 becomes 200x300.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    /**
     * Turns a URI into a file path: with no scheme or the file scheme it uses the path as is,
     * content URIs are looked up in the media DATA column, and any other scheme, an empty cursor
     * or a missing column gives null.
     */
    private String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    public String getAlbumPicPath(Intent data) {
        String[] mCursorColumn = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = managedQuery(data.getData(), mCursorColumn, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(column_index);
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Handles only successful results: camera shots and album picks go to the crop, and the crop
     * result goes to the upload, while cancelled or failed results are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_PHOTO) {
                onTakePhotoFinished(resultCode, data, false);
            } else if (requestCode == Crop.REQUEST_CROP) {
                onClipPhotoFinished(resultCode, data);
            } else if (requestCode == REQUEST_CODE_FOR_ALBUM) {
                onTakePhotoFinished(resultCode, data, true);
            } else if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                finish();
            }
        }
    }
}
