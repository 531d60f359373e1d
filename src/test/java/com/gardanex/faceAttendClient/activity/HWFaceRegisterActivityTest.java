package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.widget.ProgressBar;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceRec.HWFaceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import standin.Screens;
import standin.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Faces.ReadySurface is the shadow later extracted from the surface view to reach the fake holder
 * that fires surface callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Faces.ReadySurface.class, Faces.JpegEncoder.class})
public class HWFaceRegisterActivityTest {

    // JUnit builds a new test instance for each test, so each test gets its own intent; it names
    // only the target screen and carries no extras.
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), HWFaceRegisterActivity.class);

    @Before
    public void setUp() {
        Faces.phone();
        Screens.signIn("zhangsan", "123456");
    }

    @Test
    public void fiveFramesOfTheFaceMakeTheTemplateOnThePhoneTheServerAndTheCloud() throws Exception {
        // Twenty-one frames of one face bring the progress to four; one more shown frame reaches
        // the fifth and last template.
        HWFaceRegisterActivity capture = Faces.capture(intent, Faces.face(1), 21);
        assertEquals(4, ((ProgressBar) capture.findViewById(R.id.progressBar1)).getProgress());
        Faces.show(capture.findViewById(R.id.hanvonfaceAddUserView1), Faces.face(1), 1);
        assertEquals(5, ((ProgressBar) capture.findViewById(R.id.progressBar1)).getProgress());
        // The cloud photo reaches the store asynchronously, so the file and store checks below
        // wait for it first.
        Screens.waitUntil("the cloud photo", () -> Store.get().cloudPhotos.containsKey("100003"));

        byte[] template = HWFaceCommonUtil.readFeatureFile(HWFaceClient.innerDataFile + "/hwFeature.dat");
        // Five templates of 256 bytes each make the 1280-byte file.
        assertEquals(5 * 256, template.length);
        // The server's copy under zhangsan is the Base64 of exactly the bytes saved on the phone.
        assertArrayEquals(template, Base64.decode(Store.get().features.get("zhangsan"), Base64.DEFAULT));
        // The cloud photo must decode from Base64 into an image ImageIO can read; a null here
        // would mean the bytes are no image.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.decode(Store.get().cloudPhotos.get("100003"), Base64.DEFAULT))));
        // On success the screen closes itself with RESULT_OK and a result extra of 0.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(0, shadowOf(capture).getResultIntent().getIntExtra("result", -1));
    }

    // the surface resized, then gone and back (the screen off and on): the capture goes on, and after the fifth
    // template the face before the camera adds no sixth
    @Test
    public void theCaptureOutlastsSurfaceChangesAndStopsAtFiveTemplates() {
        HWFaceRegisterActivity capture = Faces.capture(intent, Faces.face(1), 11);
        ProgressBar progress = (ProgressBar) capture.findViewById(R.id.progressBar1);
        Object view = capture.findViewById(R.id.hanvonfaceAddUserView1);
        // The fake holder lets the test fire surfaceChanged and surfaceDestroyed as the system
        // would.
        ShadowSurfaceView.FakeSurfaceHolder surface = ((Faces.ReadySurface) Shadow.extract(view)).getFakeSurfaceHolder();
        // A resize before any more frames checks that capture survives a size change.
        surface.emitSurfaceChanged(0, 300, 360);
        // Eleven frames and then five more give three templates.
        Faces.show(view, Faces.face(1), 5);
        assertEquals(3, progress.getProgress());
        for (int i = 0; i < 2; i++) {
            // Callbacks are walked over a copy so one that unregisters during surfaceDestroyed
            // cannot upset the iteration.
            for (SurfaceHolder.Callback c : new ArrayList<>(surface.getCallbacks())) {
                c.surfaceDestroyed(surface);
            }
            // The surface returns at another size, and ten more frames of the face are shown each
            // time.
            surface.emitSurfaceChanged(0, 280, 336);
            Faces.show(view, Faces.face(1), 10);
        }
        // Twenty frames after the third template still leave the count at five, so capture adds
        // nothing once five exist.
        assertEquals(5, progress.getProgress());
        Screens.waitUntil("the cloud photo", () -> Store.get().cloudPhotos.containsKey("100003"));
        // The file still holds exactly five 256-byte templates, with no sixth written.
        assertEquals(5 * 256, HWFaceCommonUtil.readFeatureFile(HWFaceClient.innerDataFile + "/hwFeature.dat").length);
    }

    @Test
    public void noFaceInTenLooksEndsTheCapture() {
        // every fifth frame is looked at
        HWFaceRegisterActivity capture = Faces.capture(intent, Faces.nothing(), 45);
        // With one look every fifth frame, 45 empty frames make nine failed looks, so the screen
        // must still be open.
        Screens.idle();
        assertFalse(capture.isFinishing());
        // The 46th frame is the tenth look, which ends capture with the failure toast and a
        // cancelled result.
        Faces.show(capture.findViewById(R.id.hanvonfaceAddUserView1), Faces.nothing(), 1);
        Screens.idle();
        assertEquals("模板录入失败，请重新采集模板！\n原因：人脸定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertTrue(capture.isFinishing());
        // A failed capture saves no feature for the user on the server.
        assertEquals(null, Store.get().features.get("zhangsan"));
    }
}
