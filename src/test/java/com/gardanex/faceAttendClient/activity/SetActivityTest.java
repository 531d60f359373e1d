/*
 * Checks the settings screen. Each entry opens its screen, and the about page shows the app name
 * and version. The two clear actions delete the face feature file and the image disk cache and
 * show their toasts. Logout closes the session and sets the stored settings back to their
 * defaults. Each test opens SetActivity afresh after Screens.begin().
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceRec.HWFaceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import standin.Screens;
import standin.StandIns;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    private static File file(String dir, String name) throws Exception {
        // Creates the parent folders and an empty file, so the test can check afterwards that
        // clearing removed it.
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    @Test
    public void entriesOpenTheirScreensAndAboutShowsNameAndVersion() {
        SetActivity set = Screens.open(SetActivity.class);
        int[] entries = {R.id.tv_set_net, R.id.tv_pass_modify, R.id.tv_about};
        Class<?>[] screens = {ConfigNetWorkActivity.class, ModifidPassWordActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            set.findViewById(entries[i]).performClick();
            // The last entry's started screen is left unchecked here, so Screens.follow() below
            // can open it and read its texts.
            if (i < entries.length - 1) {
                assertEquals(screens[i].getName(), Screens.nextStartedNow().getComponent().getClassName());
            }
        }
        String about = Screens.texts(Screens.follow());
        assertTrue(about, about.contains("刷脸考勤") && about.contains("1.0"));
    }

    @Test
    public void clearsTheFeatureFileAndTheImageCache() throws Exception {
        File feature = file(HWFaceClient.innerDataFile, "hwFeature.dat");
        SetActivity set = Screens.open(SetActivity.class);
        // With the attachment setting unset, the cache entry is hidden. It is set to true further
        // down, and a new screen is opened so the entry shows.
        assertEquals(View.GONE, set.findViewById(R.id.tv_clear_attach).getVisibility());
        set.findViewById(R.id.tv_clear).performClick();
        Screens.idle();
        assertFalse(feature.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        HWFaceCommonUtil.sharePut("attachment", true);
        set = Screens.open(SetActivity.class);
        // Created after the screen opens and before the click, in the ImageCache folder under
        // strDataFile2.
        final File cached = file(HWFaceClient.strDataFile2 + "/ImageCache", "cached.0");
        set.findViewById(R.id.tv_clear_attach).performClick();
        Screens.idle();
        // The start tip shows at once and the success toast comes later, so the wait polls the
        // latest toast until it reads the success text.
        assertTrue(ShadowToast.showedToast(set.getString(R.string.attach_clear_tip)));
        final String done = set.getString(R.string.attach_clear_success);
        Screens.waitUntil("the disk cache cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(cached.exists());
    }

    @Test
    public void logoutClosesHomeUnregistersAndOpensLogin() {
        Screens.signIn("zhangsan", "123456");
        HWFaceMainAct home = Screens.open(HWFaceMainAct.class);
        // The home screen registers this device for the account in the background, and logout is
        // tested only once that registration is in the Store.
        Screens.waitUntil("the device registered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Store.get().devices.containsKey("zhangsan");
            }
        });
        SetActivity set = Screens.open(SetActivity.class);
        set.findViewById(R.id.tv_quit).performClick();
        // Logout asks for confirmation first. Confirming opens login and finishes both the home
        // and settings screens.
        Screens.dialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(HWfaceLoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing() && set.isFinishing());
        Screens.waitUntil("the device unregistered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Store.get().devices.containsKey("zhangsan");
            }
        });
        // After logout the token is emptied, and the server addresses and the network setting go
        // back to their defaults.
        assertEquals("", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
        assertEquals(StandIns.attendUrl(), HWFaceCommonUtil.shareGet("ATTEND_URL"));
        assertEquals(StandIns.cloudUrl(), HWFaceCommonUtil.shareGet("CLOUD_RECOG_URL"));
        assertEquals("演示科技有限公司", HWFaceCommonUtil.shareGet("set_net"));
    }
}
