/*
 * Runs a login screen that needs a saved server configuration before it will send credentials, and
 * stores the profile the server returns. At startup it requests camera, storage and location
 * permissions, prefills the last account, and takes a cloud recognition URL from a file if one
 * exists. The network dialog sends a GET query for a service name, and a successful reply stores
 * the attendance and recognition URLs that checkServiceConfig needs before login. Each request
 * sets the inherited mFlag, and netSucc and netFail read it to tell which reply arrived. Results
 * that need UI feedback go through the handler as integer message codes.
 */
package com.gardanex.faceAttendClient.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.PermissionsUtil;
import com.gardanex.faceRec.HWFaceClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own views, and receives PermissionsUtil's grant and denial callbacks
 * in the two methods near the end.
 */
public class HWfaceLoginActivity extends BaseActivity implements View.OnClickListener, PermissionsUtil.IPermissionsCallback {

    private static final String TAG = HWfaceLoginActivity.class.getSimpleName();
    public String postName;
    public String mName;
    public String loginId;
    public InputMethodManager mInputManager; // 软件盘管理类
    public String token;
    public String userId;
    private Button mLoginBT; // 按钮

    private EditText mUserIdET; // 用户名
    private EditText mPassET; // 密码
    private EditText mServerET; // 服务名称
    private TextView mNetTV; // 配置网络
    private ProgressBar mLoginPB; // 登录进度条
    /**
     * Holds the latest network dialog so the dialog's OK button can dismiss it.
     */
    private Dialog mDialg; // 配置网络弹出对话框
    //字符串
    private String serverName;
    /**
     * Captured in login so that netSucc can still save the account and password after the
     * asynchronous reply arrives.
     */
    private String userAccout;
    private String password;
    private Bitmap mAvatar;
    private boolean isAutoLogin;
    private String mRecordErrorMsg;
    private PermissionsUtil mPermissionsUtil;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        // Asks for all five permissions under request code 300; the onActivityResult and
        // onRequestPermissionsResult overrides below pass the system's answers back to this
        // helper.
        mPermissionsUtil = PermissionsUtil.with(this)
            .requestCode(300)
            .isDebug(true)
            .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
            .request();

        mUserIdET = (EditText)findViewById(R.id.et_username);
        mPassET = (EditText)findViewById(R.id.et_password);
        mLoginBT = (Button)findViewById(R.id.btn_login);
        mNetTV = (TextView)findViewById(R.id.tv_config_network);
        mLoginPB = (ProgressBar)findViewById(R.id.pro_login);
        // Used by login and onTouchEvent to hide the soft keyboard.
        mInputManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void initListeners() {
        this.mNetTV.setOnClickListener(this);
        this.mLoginBT.setOnClickListener(this);
    }

    //加载数据和设置数据
    @Override
    public void initData() {
        // "set_net" holds the service name that a successful address query echoes back.
        serverName = HWFaceCommonUtil.shareGet("set_net");
        String logAccoutStr = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_ACCOUNT");
        mUserIdET.setText(logAccoutStr);

        // When cloudurl.txt in the inner data directory has text, that text replaces the static
        // cloudDetectUrl; the autoSetServerAddress branch of netSucc writes this file.
        String url = HWFaceCommonUtil.readStrFromFile(HWFaceClient.innerDataFile + "/cloudurl.txt");
        if (!HWFaceCommonUtil.isNullStr(url)) {
            HWFaceCommonUtil.cloudDetectUrl = url;
        }
        mLoginBT.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_config_network: // 配置网络
                this.isAutoLogin = false;
                this.popSetNetWorkWindow();
                break;
            case R.id.btn_login:
                // The progress bar shown here is hidden again by login's validation branches or by
                // any handler message.
                mLoginPB.setVisibility(View.VISIBLE);
                mLoginBT.setEnabled(false);
                login();
                break;
            default:
                break;
        }
    }

    // 登录
    private void login() {
        // Hides the keyboard using the button's window token, so it works whichever field has
        // focus.
        mInputManager.hideSoftInputFromWindow(mLoginBT.getWindowToken(), 0);
        mLoginBT.setEnabled(true);
        userAccout = mUserIdET.getText().toString();
        password = mPassET.getText().toString();

        // Requires stored ATTEND_URL and CLOUD_RECOG_URL, so the network dialog must have
        // succeeded once before any login request is sent.
        if (this.checkServiceConfig()) {
            if (!HWFaceCommonUtil.isNullStr(userAccout) && !HWFaceCommonUtil.isNullStr(password)) {
                // Set before the request so that netSucc and netFail send the reply to the login
                // branch.
                mFlag = "login";
                // Builds a form-style body such as userName=<account>&pwd=<password>, with each
                // value first passed through toUtf8String.
                String paramsStr = "userName=" + HWFaceCommonUtil.toUtf8String(userAccout) + "&pwd=" + HWFaceCommonUtil.toUtf8String(password);
                LogUtil.e(TAG, HWFaceCommonUtil.getLogin());
                this.jsonPostSingleStruts(HWFaceCommonUtil.getLogin(), paramsStr);

            } else {
                HWFaceCommonUtil.displayStr("请输入用户名和密码登录");
                mLoginPB.setVisibility(View.GONE);
            }
        } else {
            HWFaceCommonUtil.displayStr("请先配置服务器地址");
            mLoginBT.setEnabled(true);
            mLoginPB.setVisibility(View.GONE);
        }
    }

    /**
     * 配置网络窗口
     */
    private void popSetNetWorkWindow() {

        // Inflated with no parent; the layout params are applied later through setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_config_network, null);

        mServerET = (EditText)view.findViewById(R.id.et_webservice);
        String netStr = HWFaceCommonUtil.shareGet("set_net");
        // Prefills the last saved service name only when the stored value is not the empty string.
        if (!"".equals(netStr)) {
            mServerET.setText(netStr);
        }

        TextView title = (TextView)view.findViewById(R.id.tv_title);
        title.setText("配置网络");
        Button outButton = (Button)view.findViewById(R.id.btn_outside);

        View postBack = view.findViewById(R.id.iv_back_icon);
        postBack.setVisibility(View.GONE);
        outButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String server = mServerET.getText().toString();

                // Blank input only shows a prompt and keeps the dialog open; otherwise the query
                // is sent and the dialog closes before the reply arrives.
                if (!HWFaceCommonUtil.isNullStr(server)) {
                    setServerAddress(server);
                    if (mDialg != null) {
                        mDialg.dismiss();
                    }

                } else {
                    HWFaceCommonUtil.displayStr("请输入公司服务名称");
                }
            }
        });

        // A new Dialog is built on each open, and mDialg is replaced so the OK handler dismisses
        // the current one.
        this.mDialg = new Dialog(this);
        // Must run before show and setContentView, because Android rejects window feature requests
        // once content has been added.
        mDialg.requestWindowFeature(Window.FEATURE_NO_TITLE); // 自动隐藏标题

        mDialg.show();
        // Attributes are read after show and set to wrap content; the same params object is then
        // passed to setContentView.
        Window window = this.mDialg.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes(); // 获取对话框当前的参值

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        mDialg.setContentView(view, layoutParams);
    }

    /**
     * 配置服务器地址
     *
     * @param user
     */
    private void setServerAddress(String user) {
        this.mLoginPB.setVisibility(View.VISIBLE);
        // Cleared so that entries from an earlier request do not go out with this one; the user is
        // also sent in the URL query.
        mParams.clear();
        mParams.put("user", user);
        this.mFlag = "setServerAddress";
        netQueryJsonGet(
            "http://attend.example/auth/query.do?user=" + HWFaceCommonUtil.toUtf8String(user), mParams);
    }

    /**
     * A quiet version of setServerAddress: it does nothing for a null or empty user, hides the
     * progress bar, and uses its own flag so netSucc also writes the URL files.
     */
    private void autoSetServerAddress(String user) {
        if (HWFaceCommonUtil.isNullStr(user)) {
            return;
        }
        this.mLoginPB.setVisibility(View.GONE);
        mParams.clear();
        mParams.put("user", user);
        this.mFlag = "autoSetServerAddress";
        netQueryJsonGet(
            "http://attend.example/auth/query.do?user=" + HWFaceCommonUtil.toUtf8String(user), mParams);
    }

    /**
     * 点击可隐藏软件盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only gets touches that no child view handled, so a tap on empty space hides
        // the keyboard on ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                this.mInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, and keys other than back never reach super, so no key is
        // reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    // 网络请求成功
    @SuppressLint("NewApi")
    @Override
    protected void netSucc() {
        // The login reply is parsed from the raw mNetResult string, and code 0 means the login was
        // accepted.
        if ("login".equals(mFlag)) {

            try {
                JSONObject obj = new JSONObject(mNetResult);
                int errCode = obj.getInt("code");
                if (errCode == 0) {
                    // The account and password are stored only after the server accepts them.
                    saveUserNameAndPassword(userAccout, password);
                    JSONObject contentObj = obj.getJSONObject("result");
                    // branchLevel is optional and defaults to "0", but the getString calls after
                    // it need their keys; a missing one throws JSONException, which is only
                    // printed, so the screen shows no message.
                    if (contentObj.has("branchLevel")) {
                        HWFaceCommonUtil.sharePut("HWFACE_LOGIN_BRANCH_LEVEL",
                            contentObj.getString("branchLevel"));
                    } else {
                        HWFaceCommonUtil.sharePut("HWFACE_LOGIN_BRANCH_LEVEL", String.valueOf(0));
                    }
                    HWFaceCommonUtil.sharePut("HWFACE_LOGIN_TOKEN", contentObj.getString("token"));
                    HWFaceCommonUtil.sharePut("HWFACE_LOGIN_BRANCHID", contentObj.getString("branchId"));
                    HWFaceCommonUtil.sharePut("HWFACE_LOGIN_BRANCHNAME", contentObj.getString("branchName"));
                    HWFaceCommonUtil.sharePut("HWFACE_LOGIN_ACCOUNT", contentObj.getString("userName"));
                    HWFaceCommonUtil.sharePut("HWFACE_LOGIN_POSTNAME", contentObj.getString("postName")); // 职位
                    HWFaceCommonUtil.sharePut("HWFACE_LOGIN_NAME", contentObj.getString("name")); // 用户名称
                    HWFaceCommonUtil.sharePut("HWFACE_LOGIN_LEADER", contentObj.getString("leader"));
                    HWFaceCommonUtil.sharePut("HWFACE_LOGIN_APPROVER", contentObj.getString("approver"));
                    HWFaceCommonUtil.sharePut("HWFACE_LOGIN_ID", contentObj.getString("employId"));//ID
                    HWFaceCommonUtil.sharePut("CLOUD_RECOG_ID", contentObj.getString("id"));

                    // The optional boolean kunShan is stored under "attachment" and defaults to
                    // false.
                    if (contentObj.has("kunShan")) {
                        HWFaceCommonUtil.sharePut("attachment", contentObj.getBoolean("kunShan"));
                    } else {
                        HWFaceCommonUtil.sharePut("attachment", false);
                    }

                    if (contentObj.has("hourly")) {
                        // hourly comes as a string and is parsed to an int: "1" stores true, and
                        // "0" or "2" stores false.
                        int hour = Integer.valueOf(contentObj.getString("hourly")).intValue();
                        if (hour == 1) {
                            HWFaceCommonUtil.sharePut("hour", true);
                        } else {
                            HWFaceCommonUtil.sharePut("hour", false);
                        }
                    } else {
                        HWFaceCommonUtil.sharePut("hour", false);
                    }

                    // The login screen finishes after starting the main screen, so back does not
                    // return to it.
                    Intent intent = new Intent(HWfaceLoginActivity.this, HWFaceMainAct.class);
                    startActivity(intent);
                    finish();
                } else {
                    // A nonzero code sends message 1, and the handler shows the server's "message"
                    // field.
                    handler.sendEmptyMessage(1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("setServerAddress".equals(mFlag)) {
            // When mNetJsonResult is null nothing in this branch runs, so the progress bar stays
            // as it is.
            if (mNetJsonResult != null) {
                this.mLoginPB.setVisibility(View.GONE);
                this.mLoginBT.setEnabled(true);
                try {
                    // 认证成功
                    if (mNetJsonResult.getInt("code") == 0) {
                        HWLogUtil.e(TAG, "配置网络返回的数据：mNetJsonResult = " + mNetJsonResult);
                        JSONObject contentObj = mNetJsonResult.getJSONObject("result");
                        String attendUrl = contentObj.getString("attendUrl");
                        String cloudReco = contentObj.getString("recoUrl");
                        String module = contentObj.getString("module");

                        HWFaceCommonUtil.sharePut("ATTEND_URL", attendUrl);
                        HWFaceCommonUtil.sharePut("CLOUD_RECOG_URL", cloudReco);
                        HWFaceCommonUtil.sharePut("hwface_module", module);

                        // Stores the user the server echoes back, which the dialog prefills next
                        // time and initData loads.
                        HWFaceCommonUtil.sharePut("set_net", contentObj.getString("user"));
                    } else {
                        // -4 means the server refused the name; -5 below means the reply was
                        // missing an expected field.
                        handler.sendEmptyMessage(-4);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-5);
                }
            }
        } else if ("autoSetServerAddress".equals(mFlag)) {
            if (mNetJsonResult != null) {
                try {
                    // 认证成功
                    if (mNetJsonResult.getInt("code") == 0) {
                        HWLogUtil.e(TAG, "配置网络返回的数据：mNetJsonResult = " + mNetJsonResult);
                        JSONObject contentObj = mNetJsonResult.getJSONObject("result");
                        String attendUrl = contentObj.getString("attendUrl");
                        String cloudReco = contentObj.getString("recoUrl");
                        String module = contentObj.getString("module");

                        HWFaceCommonUtil.sharePut("ATTEND_URL", attendUrl);
                        HWFaceCommonUtil.sharePut("CLOUD_RECOG_URL", cloudReco);
                        // url.txt gets attendUrl and serverName joined by ";", for example "A" and
                        // "B" give "A;B".
                        String user = attendUrl + ";" + serverName;
                        HWFaceCommonUtil.saveStr2File(user, HWFaceClient.innerDataFile, "url.txt");
                        HWFaceCommonUtil.saveStr2File(cloudReco, HWFaceClient.innerDataFile, "cloudurl.txt");

                        // Joins the static address and port with ":", so "host" and 8080 give
                        // "host:8080".
                        String dataUrl = HWFaceCommonUtil.mServiceAddress + ":" + HWFaceCommonUtil.mPort;
                        HWFaceCommonUtil.saveStr2File(dataUrl, HWFaceClient.innerDataFile, "dataurl.txt");
                        HWFaceCommonUtil.sharePut("hwface_module", module);

                        HWFaceCommonUtil.sharePut("set_net", contentObj.getString("user"));
                        this.mLoginPB.setVisibility(View.GONE);
                        this.mLoginBT.setEnabled(true);
                    } else {
                        // Failures in this branch are only logged; the user sees nothing.
                        Log.e(TAG, "netSucc: 设置服务器地址失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "netSucc: 网络访问异常");
                }
            }
        }
        // Cleared after every successful reply, whatever the flag.
        mParams.clear();
    }

    // 请求失败提示
    @Override
    protected void netFail() {
        // Only the login and setServerAddress requests show a failure message; a failed
        // autoSetServerAddress is silent.
        if ("login".equals(mFlag)) {
            handler.sendEmptyMessage(-2);
        } else if ("setServerAddress".equals(mFlag)) {
            handler.sendEmptyMessage(-1);
        }
    }

    // 监听EditText失去点，失去光标后更改其内容
    private View.OnFocusChangeListener focusChangedListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast assumes this listener is attached only to EditTexts.
            EditText et = (EditText)v;

            // On focus the hint is moved into the view's tag and cleared, and on blur it is
            // restored from the tag, so a gain must come before the matching loss.
            if (hasFocus) { // 获得焦点

                // 得到该焦点所在项的hint保存tag，然后设置为hint为空
                et.setTag(et.getHint().toString());
                et.setHint("");

            } else { // 失去焦点
                // 得到该焦点所在项的tag
                et.setHint(et.getTag().toString());
            }
        }
    };

    /**
     * Returns true only when both stored URLs are non-null and non-empty.
     */
    private boolean checkServiceConfig() {
        String atten_url = HWFaceCommonUtil.shareGet("ATTEND_URL");
        String recoUrl = HWFaceCommonUtil.shareGet("CLOUD_RECOG_URL");

        boolean result = true;
        if (atten_url == null || recoUrl == null) {
            result = false;
        } else if (atten_url.isEmpty() || recoUrl.isEmpty()) {
            result = false;
        }
        return result;
    }

    // 处理登录界面消息
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Created on the main thread, so messages are handled there. Every code first hides the
        // progress bar and enables the button, and then adds its own text.
        @Override
        public void handleMessage(Message msg) {
            mLoginPB.setVisibility(View.GONE);
            mLoginBT.setEnabled(true);
            switch (msg.what) {
                case -2: // 登录失败
                    HWFaceCommonUtil.displayStr("登录失败");
                    break;
                case -1: // 配置网络失败
                    mLoginPB.setVisibility(View.GONE);
                    HWFaceCommonUtil.displayStr("网络访问异常");
                    break;
                case 1:
                    try {
                        // Parses mNetResult again to show the server's error text.
                        JSONObject miss = new JSONObject(mNetResult);
                        HWFaceCommonUtil.displayStr(miss.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // -3 is handled here but is not sent by any code in this file.
                case -3:
                    HWFaceCommonUtil.displayStr("网络超时！请检查网络~~");
                    break;

                case -4: // 配置网络
                    HWFaceCommonUtil.displayStr("设置服务器地址失败!");
                    break;

                case -5: // 配置网络
                    HWFaceCommonUtil.displayStr("网络访问异常");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so the handler does not touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the permissions helper before the base class handles it.
        mPermissionsUtil.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs only the first permission in the list.
     */
    @Override
    public void onPermissionsGranted(int requestCode, String... permission) {
        //授权成功
        HWLogUtil.e(TAG, "permission=" + permission[0]);
    }

    /**
     * Any denied permission closes the screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, String... permission) {
        //权限被拒绝
        finish();
        HWLogUtil.e(TAG, "permission=" + permission[0]);
    }

    /**
     * Stores both values through sharePut; the account key is the one initData reads back to
     * prefill the username field.
     */
    private void saveUserNameAndPassword(String name, String password) {
        HWFaceCommonUtil.sharePut("HWFACE_LOGIN_ACCOUNT", name);
        HWFaceCommonUtil.sharePut("HWFACE_LOGIN_PASSWORD", password);
    }
}
