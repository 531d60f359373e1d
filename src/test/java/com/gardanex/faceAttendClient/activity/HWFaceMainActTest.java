/*
 * Covers the home screen: which tiles each role sees, the face-key check that gates taps, and the
 * screen each tile and entry opens. It also covers the camera and location permissions behind the
 * face tile, the tab switch, avatar upload through album or camera and crop, logout and an expired
 * session. The key server refuses in this setup, so most tests go through behindTheCheck, which
 * leaves the screen as a passed check would; otherwise taps would be ignored. Started screens are
 * read back as intents, and results are delivered by hand with receiveResult. Uploads and images
 * are awaited with Screens.waitUntil against Store and shared preferences.
 */
package com.gardanex.faceAttendClient.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardanex.calendarAPI.CalendarActivity;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.soundcloud.android.crop.CropImageActivity;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.Screens;
import standin.StandIns;
import standin.Store;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HWFaceMainActTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    private static int shown(HWFaceMainAct home, int id) {
        // Returns the View visibility constant, which the tests compare with VISIBLE or GONE.
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void employeeSeesProfileAndOwnTilesAndTheKeyFailure() {
        Screens.signIn("zhangsan", "123456");
        HWFaceMainAct home = Screens.open(HWFaceMainAct.class);
        assertEquals("张三", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("软件工程师", ((TextView) home.findViewById(R.id.tv_user_position)).getText().toString());
        // zhangsan, an employee, gets the face and leave tiles; the tiles only a leader sees stay
        // hidden.
        assertEquals(View.VISIBLE, shown(home, R.id.tv_shua_lian));
        assertEquals(View.VISIBLE, shown(home, R.id.tv_applation_leave));
        assertEquals(View.GONE, shown(home, R.id.tv_already_sign_in));
        assertEquals(View.GONE, shown(home, R.id.tv_approval));
        assertEquals(View.GONE, shown(home, R.id.tv_error_attend));
        assertEquals(View.GONE, shown(home, R.id.tv_hour_query));

        // the face-key server refuses: one retry after 5 s, then the dialog, and taps are ignored
        Screens.later(5000);
        assertTrue(Screens.texts(home).contains("秘钥获取失败，请检查网络！"));
        home.findViewById(R.id.tv_applation_leave).performClick();
        // With no key, the leave tile starts nothing.
        assertEquals(null, Screens.nextStartedNow());
    }

    @Test
    public void leaderSeesAllTilesAndThePhotoFromTheServer() {
        Screens.signIn("wangjl", "123456");
        final HWFaceMainAct home = Screens.open(HWFaceMainAct.class);
        // wangjl's role also shows the tiles an employee does not see.
        assertEquals(View.VISIBLE, shown(home, R.id.tv_already_sign_in));
        assertEquals(View.VISIBLE, shown(home, R.id.tv_reject));
        assertEquals(View.VISIBLE, shown(home, R.id.tv_error_attend));
        assertEquals(View.VISIBLE, shown(home, R.id.tv_hour_query));
        // The avatar arrives from the server after the screen opens; the wait ends once it is a
        // bitmap 24 pixels wide.
        Screens.waitUntil("the photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView avatar = (ImageView) home.findViewById(R.id.iv_avatar);
                return avatar.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 24;
            }
        });
    }

    // signed in, with the test's own call leaving the screen as a passed key check leaves it
    private static HWFaceMainAct behindTheCheck(String user) {
        Screens.signIn(user, "123456");
        HWFaceMainAct home = Screens.open(HWFaceMainAct.class);
        // isEnableClick is private, so it is set by reflection. Hiding ll_pro_check removes the
        // panel that a passing check would also remove.
        ReflectionHelpers.setField(home, "isEnableClick", true);
        home.findViewById(R.id.ll_pro_check).setVisibility(View.GONE);
        return home;
    }

    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Reads the started intent at once, without waiting; null means the tap started nothing.
        return Screens.nextStartedNow();
    }

    private static void assertOpens(Class<?> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachTileAndEntryOpensItsScreen() {
        HWFaceMainAct home = behindTheCheck("wangjl");
        // An entry with null is tapped without checking what it starts: tv_me switches tabs, as
        // tabsSwitchPanels shows.
        Object[][] tiles = {{R.id.tv_shua_lian, HWFaceDetectActivity.class}, {R.id.tv_attendance_record, CalendarActivity.class},
                {R.id.tv_already_sign_in, SignInActivity.class}, {R.id.tv_no_sign_in, NoSignInActivity.class},
                {R.id.tv_monthly_report, MonthReportActivity.class}, {R.id.tv_applation_leave, HWApplationLeaveActivity.class},
                {R.id.tv_over_time, HWOverTimeActivity.class}, {R.id.tv_retroactive, HWRetroactiveActivity.class},
                {R.id.tv_visitor, VisitorActivity.class}, {R.id.tv_shift_query, ClassesCheckActivity.class},
                {R.id.tv_error_attend, AbnormalAttendActivity.class}, {R.id.tv_hour_query, HourQueryActivity.class},
                {R.id.tv_me, null}, {R.id.tv_set, SetActivity.class}, {R.id.tv_help, HelperActivity.class},
                {R.id.tv_update, AboutActivity.class}};
        for (Object[] t : tiles) {
            Intent next = tap(home, (Integer) t[0]);
            if (t[1] != null) {
                assertOpens((Class<?>) t[1], next);
            }
        }
        // Returns to the home tab before the approval tiles are tapped.
        tap(home, R.id.tv_home_page);
        int[] approvals = {R.id.tv_approval, R.id.tv_already_approval, R.id.tv_reject};
        String[] types = {"approval", "already_approval", "reject"};
        // All three approval tiles open the same list screen; only the approval_type extra tells
        // them apart.
        for (int i = 0; i < approvals.length; i++) {
            Intent next = tap(home, approvals[i]);
            assertOpens(ProcessApprovalListActivity.class, next);
            assertEquals(types[i], next.getStringExtra("approval_type"));
        }
    }

    @Test
    public void faceTileFollowsThePermissionAnswer() {
        HWFaceMainAct home = behindTheCheck("zhangsan");
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int[] granted = {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED};
        int[] denied = {PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED};
        // With the three permissions denied, the face tile asks for them instead of opening the
        // face screen. Robolectric records the request as an intent with
        // ACTION_REQUEST_PERMISSIONS.
        shadowOf(app).denyPermissions(asked);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(home, R.id.tv_shua_lian).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Request code 1 is the code handed back to the result handler below.
        assertEquals(1, request.requestCode);

        shadowOf(app).grantPermissions(asked);
        // The system's answer is delivered by calling the handler directly, after the grants are
        // in place.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertOpens(HWFaceDetectActivity.class, Screens.nextStartedNow());

        // denied while the system would still explain: the rationale; denied for good: the way to the settings
        shadowOf(app).denyPermissions(asked);
        // Only CAMERA is marked for a rationale, and that is enough to get the explaining dialog
        // instead of the settings one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(Screens.texts(home).contains(app.getString(R.string.DEF_RATIONAL_MESSAGE)));
        // The first dialog is dismissed so that the next text check can only find the second.
        Screens.dialog().dismiss();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(Screens.texts(home).contains(app.getString(R.string.DEF_DENIED_MESSAGE)));
        // Neither denial opens a screen.
        assertNull(Screens.nextStartedNow());
    }

    @Test
    public void tabsSwitchPanels() {
        HWFaceMainAct home = behindTheCheck("zhangsan");
        tap(home, R.id.tv_me);
        assertEquals(View.GONE, shown(home, R.id.ns_main_content));
        assertEquals(View.VISIBLE, shown(home, R.id.ll_me));
        tap(home, R.id.tv_home_page);
        assertEquals(View.VISIBLE, shown(home, R.id.ns_main_content));
        assertEquals(View.GONE, shown(home, R.id.ll_me));
    }

    private static Uri png(Uri uri, int side) throws Exception {
        // Creates the directories on the uri's path, then writes a blank square PNG of the given
        // side there; the uri is returned so the call can be passed straight into an intent.
        new File(uri.getPath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private static int width(String base64) {
        // Decodes a Base64 photo and returns its pixel width.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length).getWidth();
    }

    private static void waitForAvatar(final HWFaceMainAct home, final int side) {
        Screens.waitUntil("the photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView avatar = (ImageView) home.findViewById(R.id.iv_avatar);
                return avatar.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == side;
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode, where decoding a file needs java.io opened
    public void photoFromAlbumOrCameraIsCroppedAndStored() throws Exception {
        final HWFaceMainAct home = behindTheCheck("zhangsan");
        // Declaring a camera lets the take-photo button start a capture request.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // the system's media scanner, which a camera request passes its output file through
        ContentProvider scanner = new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                // Answers any call by wrapping the file path in arg as a file uri under
                // EXTRA_STREAM.
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }

            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        scanner.attachInfo(home, media);
        // Registered under the MediaStore authority so the screen's media-store calls reach it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
        tap(home, R.id.iv_avatar);
        // On the home tab the avatar opens no popup; it does once the personal tab is shown.
        assertNull(ReflectionHelpers.getField(home, "mPopupWindow"));
        tap(home, R.id.tv_me);
        final Store.User user = Store.get().user("zhangsan");
        int side = 40;
        // Runs once for the album and once for the camera; the second pass uses side 50, so its
        // upload can be told apart from the first.
        for (int button : new int[]{R.id.btn_local_album, R.id.btn_take_photo}) {
            final String before = user.photo;
            tap(home, R.id.iv_avatar);
            ((PopupWindow) ReflectionHelpers.getField(home, "mPopupWindow")).getContentView().findViewById(button).performClick();
            Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
            // The album answer is a file the test names; the camera answer is the output uri the
            // screen put in its capture request.
            Uri source = button == R.id.btn_local_album ? Uri.fromFile(new File(home.getCacheDir(), "picked.png"))
                    : (Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The source is twice the side, so the stored width shows that the cropped image was
            // uploaded and not the source: 80 then 100 pixels in, 40 then 50 out.
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(source, 2 * side)));
            Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
            assertOpens(CropImageActivity.class, crop);
            // The crop starts from the source uri and writes to the EXTRA_OUTPUT uri it names.
            assertEquals(source, crop.getData());
            Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, png(cropped, side)));
            Screens.waitUntil("the upload", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The upload is done when the photo in Store has changed and equals the copy
                    // cached under HWFACE_USER_AVATAR.
                    return user.photo != null && !user.photo.equals(before) && user.photo.equals(HWFaceCommonUtil.shareGet("HWFACE_USER_AVATAR"));
                }
            });
            assertEquals(side, width(user.photo));
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            waitForAvatar(home, side);
            side += 10;
        }
        // a later start without the cached copy shows the stored photo
        HWFaceCommonUtil.sharePut("HWFACE_USER_AVATAR", "");
        // side is 60 after the loop, so side - 10 is the 50-pixel photo uploaded last; with the
        // cached copy emptied, the new screen has to show the stored one.
        waitForAvatar(Screens.open(HWFaceMainAct.class), side - 10);
    }

    @Test
    public void logoutUnregistersTheDeviceAndKeepsOnlyTheServerSettings() {
        HWFaceMainAct home = behindTheCheck("zhangsan");
        final String device = XGPushConfig.getToken(home);
        // The wait ties zhangsan's device entry in Store to this phone's push token.
        Screens.waitUntil("the device registered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.equals(Store.get().devices.get("zhangsan"));
            }
        });
        tap(home, R.id.tv_me);
        tap(home, R.id.tv_quit);
        // Logout goes ahead only after the dialog is confirmed.
        Screens.dialog().findViewById(R.id.btn_confirm).performClick();
        assertOpens(HWfaceLoginActivity.class, Screens.nextStarted());
        assertTrue(home.isFinishing());
        // the engine retry still pending goes with the screen
        Screens.closeFinished();
        Screens.later(5000);
        assertFalse(Screens.texts(home).contains("秘钥获取失败，请检查网络！"));
        Screens.waitUntil("the device unregistered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Store.get().devices.containsKey("zhangsan");
            }
        });
        // Logout clears the login token and name but keeps the server addresses, the module and
        // the set_net value.
        assertEquals("", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
        assertEquals("", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
        assertEquals(StandIns.attendUrl(), HWFaceCommonUtil.shareGet("ATTEND_URL"));
        assertEquals(StandIns.cloudUrl(), HWFaceCommonUtil.shareGet("CLOUD_RECOG_URL"));
        assertEquals(Store.get().company("demo").module, HWFaceCommonUtil.shareGet("hwface_module"));
        assertEquals("演示科技有限公司", HWFaceCommonUtil.shareGet("set_net"));
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        Screens.signIn("zhangsan", "123456");
        // Clearing the sessions leaves the saved token unknown to the server, so opening home
        // sends the user back to login.
        Store.get().sessions.clear();
        Screens.open(HWFaceMainAct.class);
        assertOpens(HWfaceLoginActivity.class, Screens.nextStarted());
        // The login token is cleared while the attend server address stays.
        assertEquals("", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
        assertEquals(StandIns.attendUrl(), HWFaceCommonUtil.shareGet("ATTEND_URL"));
    }
}
