/*
 * Static helpers built around one private SharedPreferences file. Endpoint getters read the stored
 * ATTEND_URL or CLOUD_RECOG_URL base on each call and append a name plus ".do". Blocking OkHttp
 * helpers fetch or post to those addresses, and the cloud call reuses the cookie in
 * BaseApplication.strCookie. File helpers read and write whole byte arrays for Base64 conversion,
 * the face feature file and saved frames. Static fields call BaseApplication.getInstance() when
 * the class loads, so don't touch this class before BaseApplication.onCreate has run.
 */
package com.gardanex.faceAttendClient.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.gardanex.faceAttendClient.common.BaseApplication;
import com.gardanex.faceRec.HWFaceClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 公共工具：配置存储、服务器地址、文件、图片、日期等
public class HWFaceCommonUtil {
    /**
     * Every setting lives in this one file, including the server bases, so clearAllMsg wipes those
     * too.
     */
    private static final String PREFS_NAME = "hwface_config";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Bound to the main looper, so displayStr can be called from any thread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * BRIGHTNESS_OVERRIDE_NONE means no override. If restore runs before initScreenBright, the
     * window goes back to the system brightness. The value is static, so it is shared by every
     * activity.
     */
    private static float mOriginalBright = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    // 数据服务（秘钥服务器）地址与端口
    public static String mServiceAddress = "203.0.113.10";
    public static int mPort = 8888;
    // 云识别地址
    public static String cloudDetectUrl = "";
    // 采集照片保存目录
    public static String sdkDataFile = getFileSavePath(BaseApplication.getInstance()) + "/GardanexSDK";

    /* ---------------- 配置存储 ---------------- */

    public static SharedPreferences sharedPreferences() {
        // The preferences are fetched on each call, so this fails if the application instance is
        // not yet set.
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor editor() {
        // Each call returns a new editor, so a put and its commit must be chained on the same one,
        // as the setters below do.
        return sharedPreferences().edit();
    }

    public static String shareGet(String key) {
        // A missing key gives "" rather than null.
        return sharedPreferences().getString(key, "");
    }

    public static boolean shareGetBoolean(String key) {
        return sharedPreferences().getBoolean(key, false);
    }

    public static void sharePut(String key, String value) {
        // commit writes to disk before returning, on the calling thread.
        editor().putString(key, value).commit();
    }

    public static void sharePut(String key, boolean value) {
        editor().putBoolean(key, value).commit();
    }

    public static void clearAllMsg() {
        // This also removes ATTEND_URL and CLOUD_RECOG_URL, so the endpoint getters then return
        // bare paths such as "/login.do".
        editor().clear().commit();
    }

    /* ---------------- 服务器接口地址 ---------------- */

    private static String attendUrl(String name) {
        // The name is appended as "/" + name + ".do" to whatever base is stored. A base that
        // already ends in "/" gives a double slash.
        return shareGet("ATTEND_URL") + "/" + name + ".do";
    }

    private static String cloudUrl(String name) {
        return shareGet("CLOUD_RECOG_URL") + "/" + name + ".do";
    }

    /**
     * The base is read again on every call, so a changed ATTEND_URL takes effect at once.
     * getCancelFlowApply and getCancelFlowApplyUrl return the same address.
     */
    public static String getLogin() { return attendUrl("login"); }
    public static String getGetUserPhoto() { return attendUrl("getUserPhoto"); }
    public static String getSetUserPhoto() { return attendUrl("setUserPhoto"); }
    public static String getChangePassword() { return attendUrl("changePassword"); }
    public static String getregisterXGUrl() { return attendUrl("registerXG"); }
    public static String getunRegisterXGUrl() { return attendUrl("unRegisterXG"); }
    public static String getChildBranch() { return attendUrl("childBranch"); }
    public static String getGetFeature() { return attendUrl("getFeature"); }
    public static String getSetFeature() { return attendUrl("setFeature"); }
    public static String getAddCardNew() { return attendUrl("addCardNew"); }
    public static String getQueryShiftRecords() { return attendUrl("queryShiftRecords"); }
    public static String getQueryFlowApplyRecords() { return attendUrl("queryFlowApplyRecords"); }
    public static String getGetOverWFProcess() { return attendUrl("getOverWFProcess"); }
    public static String getGetForgetWFProcess() { return attendUrl("getForgetWFProcess"); }
    public static String getGetHistCheckNodes() { return attendUrl("getHistCheckNodes"); }
    public static String getHistCheckNodesUrl() { return attendUrl("histCheckNodes"); }
    public static String getCancelFlowApply() { return attendUrl("cancelFlowApply"); }
    public static String getCancelFlowApplyUrl() { return attendUrl("cancelFlowApply"); }
    public static String getQueryApproveCheck() { return attendUrl("queryApproveCheck"); }
    public static String getGetCommonNextApproverList() { return attendUrl("getCommonNextApproverList"); }
    public static String getBatchApproveCheck() { return attendUrl("batchApproveCheck"); }
    public static String getQueryAllVacationTypes() { return attendUrl("queryAllVacationTypes"); }
    public static String getWorkedHoursUrl() { return attendUrl("workedHours"); }
    public static String getAttendRecordUrl() { return attendUrl("attendRecord"); }
    public static String getQueryBranchAttendanceSummary() { return attendUrl("queryBranchAttendanceSummary"); }
    public static String getMonthReportUrl() { return attendUrl("monthReport"); }
    public static String getQianDaoList() { return attendUrl("qianDaoList"); }
    public static String getNoSignInUrl() { return attendUrl("noSignIn"); }
    public static String getVisitorRecordUrl() { return attendUrl("visitorRecord"); }
    public static String getVisitorProcessUrl() { return attendUrl("visitorProcess"); }
    public static String getVisitorPermissionUrl() { return attendUrl("visitorPermission"); }
    public static String getApproverForAppointmentApplyUrl() { return attendUrl("approverForAppointmentApply"); }
    public static String getApplyAppointmentUrl() { return attendUrl("applyAppointment"); }
    public static String getAbnormalAttendQuery() { return attendUrl("abnormalAttendQuery"); }
    public static String getAttachList() { return attendUrl("attachList"); }
    public static String getApplyVacation() { return attendUrl("applyVacation"); }
    public static String getApplyOverTime() { return attendUrl("applyOverTime"); }
    public static String getApplyForget() { return attendUrl("applyForget"); }
    public static String getApproverList() { return attendUrl("approverList"); }
    public static String getUploadAttach() { return attendUrl("uploadAttach"); }
    public static String getAttachFile() { return attendUrl("attachFile"); }
    /**
     * These three use the CLOUD_RECOG_URL base instead of ATTEND_URL.
     */
    public static String getCloudRecogUrl() { return cloudUrl("cloudRecog"); }
    public static String getCloudLoginUrl() { return cloudUrl("cloudLogin"); }
    public static String getCloudUploadPhotoUrl() { return cloudUrl("cloudUploadPhoto"); }

    /* ---------------- 网络请求（同步，在子线程调用） ---------------- */

    // GET 请求，返回内容字节，失败返回 null
    public static byte[] httpClientRequest(Context context, String url) {
        try {
            // This is a blocking execute, so call it off the main thread, where Android rejects
            // network access.
            Response response = NetManager.getInstance().buildHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            // The body is read in full before the status check, so a non-2xx reply still downloads
            // its body and then returns null.
            byte[] bytes = response.body().bytes();
            return response.isSuccessful() ? bytes : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 登录云识别服务器，返回 cookie，失败返回 null
    public static String postLoginFaceCloudReturnCookie(String url, String json) {
        // postJson returns a response only for a 2xx status, so any HTTP error or I/O failure ends
        // here as null.
        Response response = postJson(url, json, null);
        if (response == null) {
            return null;
        }
        // Headers are already in memory, so Set-Cookie can still be read after the unused body is
        // closed.
        response.close();
        String cookie = response.header("Set-Cookie");
        // Keeps the text before the first ';', which drops the cookie attributes; "SID=x; Path=/"
        // becomes "SID=x". Only the one value header() returns is used.
        return cookie == null ? null : cookie.split(";")[0];
    }

    // 云识别请求（带登录 cookie），返回应答内容，失败返回 null
    public static String httpCloudDetecteMethod(String url, String json) {
        // A null strCookie (before login) sends the request without a Cookie header.
        Response response = postJson(url, json, BaseApplication.strCookie);
        if (response == null) {
            return null;
        }
        try {
            // string() reads the whole body and closes it.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Response postJson(String url, String json, String cookie) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        if (cookie != null) {
            builder.header("Cookie", cookie);
        }
        try {
            // This blocks until the reply arrives. A successful response is returned with its body
            // still open, and the caller must consume or close it.
            Response response = NetManager.getInstance().buildHttpClient().newCall(builder.build()).execute();
            if (response.isSuccessful()) {
                return response;
            }
            // A non-2xx response is closed here, so callers cannot tell an HTTP error from an I/O
            // failure; both give null.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives a null info and so false. A connected network does not prove the
        // server can be reached.
        return info != null && info.isConnected();
    }

    public static String toUtf8String(String str) {
        try {
            // This is form encoding, so a space becomes "+" and "/" becomes "%2F".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /* ---------------- 提示与界面 ---------------- */

    public static void displayStr(final String str) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the toast doesn't depend on any activity.
                Toast.makeText(BaseApplication.getInstance(), str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isNullStr(String str) {
        // Whitespace-only strings count as empty.
        return str == null || str.trim().length() == 0;
    }

    public static Dialog getViewDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // The dialog is only built, not shown. The title must be removed before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 rounds half up. Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px. System
        // resources ignore any app-level density override.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    // 打开本应用的系统设置页
    public static void goToSet(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // No FLAG_ACTIVITY_NEW_TASK is set, so pass an Activity context.
        context.startActivity(intent);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean hasCarema(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    // 签名证书 SHA1，如 "AB:CD:..."
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two uppercase hex digits joined by ':'. A 20-byte SHA-1 gives
                // 59 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing package or algorithm, returns null.
            return null;
        }
    }

    public static void initScreenBright(Activity activity) {
        // Call this before setScreenBright so that setScreenOriginalBright can restore this
        // window's own value.
        mOriginalBright = activity.getWindow().getAttributes().screenBrightness;
    }

    public static void setScreenBright(Activity activity) {
        // Sets full brightness for this window only, not the system setting.
        setBright(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    public static void setScreenOriginalBright(Activity activity) {
        setBright(activity, mOriginalBright);
    }

    private static void setBright(Activity activity, float bright) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The changed attributes take effect only when they are set back on the window.
        lp.screenBrightness = bright;
        activity.getWindow().setAttributes(lp);
    }

    /* ---------------- 文件 ---------------- */

    // 有外部存储时用其根目录，否则用应用内部目录
    public static String getFileSavePath(Context context) {
        // When storage is mounted this returns the shared storage root; otherwise it returns
        // app-private internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public static void saveStr2File(String content, String dir, String name) {
        // getBytes and new String both use the platform default charset, so this pair round-trips.
        writeFile(new File(dir, name), content.getBytes());
    }

    public static String readStrFromFile(String path) {
        byte[] data = readFile(new File(path));
        // A missing file or a read error both give "".
        return data == null ? "" : new String(data);
    }

    public static void clearFeatureFile() {
        // Deleting an absent file does nothing and reports no error.
        new File(HWFaceClient.innerDataFile + "/hwFeature.dat").delete();
    }

    public static byte[] readFeatureFile(String path) {
        return readFile(new File(path));
    }

    // 服务器返回的 Base64 特征保存为 hwFeature.dat
    public static void saveFeatureFile(String base64) {
        // Decodes with Base64.DEFAULT, which throws IllegalArgumentException on malformed input.
        // Any existing feature file is replaced.
        writeFile(new File(HWFaceClient.innerDataFile, "hwFeature.dat"), Base64.decode(base64, Base64.DEFAULT));
    }

    // NV21 图像保存为 sdkDataFile/succ/name.jpg
    public static void saveImgFromData(byte[] data, int width, int height, String name) {
        // data must be an NV21 frame of width*height*3/2 bytes. A frame with the same name
        // overwrites the earlier JPEG in the "succ" folder.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
        writeFile(new File(sdkDataFile + "/succ", name + ".jpg"), out.toByteArray());
    }

    public static String getFeaturePhotos(String dir, String name) {
        return getBase64String(new File(dir, name).getPath());
    }

    // 文件内容转 Base64（不换行），文件不存在返回 null
    public static String getBase64String(String path) {
        byte[] data = readFile(new File(path));
        // NO_WRAP leaves out line breaks, so the result can go straight into a JSON field.
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] readFile(File file) {
        // Returning null for a missing file lets callers tell absence apart from empty content.
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // The file is copied in 4096-byte chunks until read returns -1.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writeFile(File file, byte[] data) {
        // Missing parent folders are created first. Any existing file is overwritten, and write
        // errors are only logged, so callers get no signal.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* ---------------- 图片 ---------------- */

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // Draws a rounded rectangle as a mask, then SRC_IN keeps only the source pixels inside it.
        // The result is a new ARGB_8888 bitmap, and the input is left as it is.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    // 左右镜像
    public static Bitmap convertBmp(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // An x scale of -1 mirrors the image left to right. createBitmap returns a new filtered
        // bitmap of the same size.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /* ---------------- 日期 ---------------- */

    public static String getCurrentMonthFirstDay() {
        // The no-argument forms pass a fixed pattern to TimeUtil. The overloads let the caller
        // choose the pattern.
        return TimeUtil.getFirstDayOfMonth("yyyy-MM-dd 00:00:00.000");
    }

    public static String getCurrentMonthFirstDay(String format) {
        return TimeUtil.getFirstDayOfMonth(format);
    }

    public static String getCurrentMonthEndDay() {
        return TimeUtil.getLastDayOfMonth("yyyy-MM-dd 23:59:59.999");
    }

    public static String getCurrentMonthEndDay(String format) {
        return TimeUtil.getLastDayOfMonth(format);
    }

    public static int getCurrentYear() {
        // Calendar.getInstance uses the default time zone and locale.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getCurrentTimeByFormat(Date date, String format) {
        return TimeUtil.formatDate(date, format);
    }

    public static String getStringDate(long time, String format) {
        return TimeUtil.formatDate(new Date(time), format);
    }

    // "yyyy-MM-dd HH:mm:ss" 转 Date，格式不符返回 null
    public static Date getDateByFormat(String str) {
        try {
            // A new formatter is built on each call because SimpleDateFormat keeps state between
            // parses.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getYearByFormat(String str) {
        // Takes the text before the first '-' without parsing, so any string works.
        return str.split("-")[0];
    }

    // 月份，如 "5"
    public static String getMonthByFormat(String str) {
        Calendar cal = Calendar.getInstance();
        // The input must match "yyyy-MM-dd HH:mm:ss". Calendar.MONTH counts from 0, hence the +1,
        // and there is no leading zero.
        cal.setTime(getDateByFormat(str));
        return String.valueOf(cal.get(Calendar.MONTH) + 1);
    }

    // "yyyy-MM-dd" 的星期，1 为周日 ... 7 为周六
    public static String getWeekByFormat(String str) {
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current moment, so today's weekday is
            // returned.
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
    }

    public static String switchNum(int week) {
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // Maps 1..7 to Sunday..Saturday names. The modulo wraps 8 back to Sunday.
        return names[(week - 1) % 7];
    }

    // 0 表示结束时间不早于开始时间，1 表示结束时间早于开始时间，-1 表示格式错误
    public static int compareTime(String begin, String end, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            // Equal times give 0. The lenient parser accepts out-of-range fields and rolls them
            // over instead of failing.
            return sdf.parse(end).before(sdf.parse(begin)) ? 1 : 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String dayType(int type) {
        // Any code outside 0..2 gives "".
        switch (type) {
            case 0:
                return "工作日";
            case 1:
                return "休息日";
            case 2:
                return "节假日";
            default:
                return "";
        }
    }

    public static String shifeType(int type) {
        switch (type) {
            case 0:
                return "固定班";
            case 1:
                return "排班";
            default:
                return "";
        }
    }

    // 审批状态：1 已通过，0 审批中，-1 已驳回，-2 已撤销
    public static String getStateByCode(String code) {
        // Calling equals on the literal means a null code falls through to "".
        if ("1".equals(code)) {
            return "已通过";
        } else if ("0".equals(code)) {
            return "审批中";
        } else if ("-1".equals(code)) {
            return "已驳回";
        } else if ("-2".equals(code)) {
            return "已撤销";
        }
        return "";
    }
}
