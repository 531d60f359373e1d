/*
 * Runs the face-attendance screen end to end on Robolectric with the device pieces from Faces.
 * Every test gets a surface that yields a canvas and a JPEG encoder; a geocoder or a failing
 * camera is added where a test asks for it. Each test sets up the phone and a location, then
 * registers or captures templates from synthetic NV21 frames. It starts the camera, shows a frame
 * and waits for the success or failure panel, then checks the punch in Store against what the
 * screen displays.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceRec.HWFaceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Screens;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Faces.ReadySurface.class, Faces.JpegEncoder.class})
public class HWFaceDetectActivityTest {

    private static String text(HWFaceDetectActivity detect, int id) {
        return ((TextView) detect.findViewById(id)).getText().toString();
    }

    private static void waitForPanel(final HWFaceDetectActivity detect, final int id) {
        // The panels appear after background work, so visibility is polled instead of checked
        // once.
        Screens.waitUntil("panel " + id, () -> detect.findViewById(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutATemplateTheScreenOpensTheCaptureThenTheSameFaceAttends() throws Exception {
        Faces.phone();
        Faces.at(31.2304, 121.4737);
        Screens.signIn("zhangsan", "123456");
        // The punches already in Store are counted so the test can find the one this run adds.
        int seeded = Store.get().punches.size();
        HWFaceDetectActivity detect = Screens.open(HWFaceDetectActivity.class);
        // With no template on the phone, opening the screen starts the capture screen at once.
        Intent asked = Screens.nextStarted();
        assertEquals(HWFaceRegisterActivity.class.getName(), asked.getComponent().getClassName());

        HWFaceRegisterActivity capture = Faces.capture(asked, Faces.face(1), 22);
        Screens.waitUntil("the capture to end", capture::isFinishing);
        // The capture's result is handed back by hand, because Robolectric does not return it to
        // the caller.
        shadowOf(detect).receiveResult(asked, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Screens.closeFinished();
        assertEquals("张三，信息采集成功！", text(detect, R.id.tv_success_msg));
        detect.findViewById(R.id.bt_attend).performClick();

        Faces.startCamera(detect);
        // face(1) draws the same patches as the capture did, so it matches the new local template.
        Faces.show(detect, Faces.face(1), 1);
        waitForPanel(detect, R.id.rl_kaoqin_succ);
        assertEquals(seeded + 1, Store.get().punches.size());
        Store.Punch punch = Store.get().punches.get(seeded);
        assertEquals("1003", punch.employId);
        // No geocoder shadow is configured here, so the place is the coordinates printed with six
        // decimals.
        assertEquals("31.230400,121.473700", punch.place);
        assertEquals("考勤成功", text(detect, R.id.tv_status));
        assertEquals(punch.time, text(detect, R.id.tv_date) + text(detect, R.id.tv_time));
        assertEquals(punch.place, text(detect, R.id.tv_location));
        // Green marks a match on the phone's template; the cloud test below expects blue.
        assertEquals(0xFF00FF00, ((ColorDrawable) detect.findViewById(R.id.test_view).getBackground()).getColor());

        // the map of the place, from the map host
        final ImageView map = (ImageView) detect.findViewById(R.id.iv_small_locmap);
        // Each poll taps the map icon again and runs the main looper, until the image is a bitmap
        // one third of the screen wide.
        Screens.waitUntil("the map", () -> {
            detect.findViewById(R.id.iv_small_locmap_icon).performClick();
            Screens.idle();
            return map.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth() == detect.getResources().getDisplayMetrics().widthPixels / 3;
        });
        assertEquals(View.VISIBLE, map.getVisibility());
    }

    @Test
    public void onANewPhoneTheTemplateComesFromTheServerAndFailuresShowTheirReason() throws Exception {
        Faces.phone();
        Faces.register("zhangsan", 1);
        // Deleting the local template after registration leaves the server's copy as the only one.
        HWFaceCommonUtil.clearFeatureFile();
        // no location fix anywhere
        int seeded = Store.get().punches.size();
        HWFaceDetectActivity detect = Screens.open(HWFaceDetectActivity.class);
        waitForPanel(detect, R.id.ll_kaoqin);
        // The file downloaded on open holds five 256-byte templates, the five that 22 captured
        // frames produce.
        assertTrue(new File(HWFaceClient.innerDataFile + "/hwFeature.dat").length() == 5 * 256);

        Faces.startCamera(detect);
        Faces.show(detect, Faces.face(1), 1);
        // No location was set anywhere, so even a matching face fails on location, and no punch is
        // stored.
        waitForPanel(detect, R.id.ll_reset_detect);
        assertEquals("抱歉，考勤失败了！\n(原因：地理位置获取失败-请检查网络和位置权限)", text(detect, R.id.tv_reset_detect));
        assertEquals(View.VISIBLE, detect.findViewById(R.id.bt_check_locat_permission).getVisibility());
        assertEquals(seeded, Store.get().punches.size());

        detect.findViewById(R.id.bt_reset_detect).performClick();
        // After the reset, 19 faceless frames keep the failure panel hidden; the 20th brings it
        // back with the face-location reason.
        Faces.show(detect, Faces.nothing(), 19);
        assertEquals(View.GONE, detect.findViewById(R.id.ll_reset_detect).getVisibility());
        Faces.show(detect, Faces.nothing(), 1);
        assertEquals(View.VISIBLE, detect.findViewById(R.id.ll_reset_detect).getVisibility());
        assertEquals("抱歉，考勤失败了！\n(原因：人脸定位失败)", text(detect, R.id.tv_reset_detect));
    }

    @Test
    public void aFaceThePhonesTemplateMissesIsComparedWithTheRegisteredPhotoInTheCloud() throws Exception {
        Faces.phone();
        Faces.at(31.2304, 121.4737);
        Faces.register("zhangsan", 1);
        // lisi captures her face on this phone; zhangsan signs in after her, her template stays
        Faces.register("lisi", 2);
        Screens.signIn("zhangsan", "123456");
        HWFaceDetectActivity detect = Screens.open(HWFaceDetectActivity.class);
        Faces.startCamera(detect);

        // face(3) was never registered, so it matches neither the phone's template nor the cloud
        // photo.
        Faces.show(detect, Faces.face(3), 1);
        waitForPanel(detect, R.id.ll_reset_detect);
        assertEquals("抱歉，考勤失败了！\n(原因：人脸识别失败)", text(detect, R.id.tv_reset_detect));

        detect.findViewById(R.id.bt_reset_detect).performClick();
        // zhangsan's face misses lisi's template left on the phone and is matched against the
        // registered cloud photo, which the blue marker shows.
        Faces.show(detect, Faces.face(1), 1);
        waitForPanel(detect, R.id.rl_kaoqin_succ);
        assertEquals("1003", Store.get().punches.get(Store.get().punches.size() - 1).employId);
        assertEquals(0xFF0000FF, ((ColorDrawable) detect.findViewById(R.id.test_view).getBackground()).getColor());
    }

    @Test
    @Config(shadows = {Faces.Places.class})
    public void aFixThatComesAfterTheFaceStillGoesWithThePunchAndItsPlaceWhole() throws Exception {
        Faces.phone();
        Faces.register("zhangsan", 1);
        HWFaceDetectActivity detect = Screens.open(HWFaceDetectActivity.class);
        Faces.startCamera(detect);
        Faces.show(detect, Faces.face(1), 1);
        // The fix arrives only after the face is shown; the punch still waits for it and carries
        // the geocoder's address line unchanged, spaces and & included.
        Faces.fixNow(31.2304, 121.4737);
        waitForPanel(detect, R.id.rl_kaoqin_succ);
        assertEquals(Faces.Places.PLACE, Store.get().punches.get(Store.get().punches.size() - 1).place);
        assertEquals(Faces.Places.PLACE, text(detect, R.id.tv_location));
    }

    @Test
    @Config(shadows = {Faces.BusyCamera.class})
    public void aCameraHeldByAnotherAppIsToldAndTheScreenStillCloses() {
        Faces.phone();
        Screens.signIn("zhangsan", "123456");
        HWFaceDetectActivity detect = Screens.open(HWFaceDetectActivity.class);
        // Bringing the surface up makes the screen open the camera, which BusyCamera makes throw.
        Faces.surface(detect, true);
        Screens.idle();
        assertEquals("手机没有打开相机权限", ShadowToast.getTextOfLatestToast());
        detect.findViewById(R.id.iv_back_icon).performClick();
        // The surface going away after the back tap must not stop the screen from finishing.
        Faces.surface(detect, false);
        assertTrue(detect.isFinishing());
    }
}
