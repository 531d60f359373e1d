/*
 * Checks the splash screen's three outcomes. It asks the key server for a key and moves on to
 * login. A notification click that starts the app also leads to login. A saved account with a
 * matching password logs in by itself and reaches the home screen. Each test opens StartActivity,
 * moves the clock 2 s on and follows the next screen started.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.content.Intent;

import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.KeyServer;
import standin.Screens;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    @Test
    public void splashAsksForTheKeyAndOpensLogin() {
        // Takes the count before opening, so the wait passes only on a request made by this
        // splash.
        final int asked = KeyServer.requests();
        Screens.open(StartActivity.class);
        Screens.waitUntil("the face-key request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return KeyServer.requests() > asked;
            }
        });
        // Moves the scheduler 2 s on so the splash's delayed start of the next screen runs.
        Screens.later(2000);
        assertEquals(HWfaceLoginActivity.class, Screens.follow().getClass());
    }

    @Test
    public void aNotificationThatStartsTheAppLeadsToLogin() {
        Intent clicked = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra(XGPushManager.EXTRA_TYPE, XGPushManager.TYPE_CLICKED);
        Screens.open(StartActivity.class, clicked);
        Screens.later(2000);
        assertEquals(HWfaceLoginActivity.class, Screens.follow().getClass());
    }

    @Test
    public void savedAccountLogsInByItself() {
        Screens.useCompany("demo");
        HWFaceCommonUtil.sharePut("HWFACE_LOGIN_ACCOUNT", "zhangsan");
        // The saved password has to match the Store user's for the automatic login to succeed, and
        // it mixes symbols with non-ASCII letters.
        HWFaceCommonUtil.sharePut("HWFACE_LOGIN_PASSWORD", "Zs+2024&张");
        Store.get().user("zhangsan").pwd = "Zs+2024&张";
        Screens.open(StartActivity.class);
        Screens.later(2000);
        Activity home = Screens.follow();
        assertEquals(HWFaceMainAct.class, home.getClass());
        assertEquals("张三", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
        // A successful login stores the display name and a non-empty token.
        assertFalse(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN").isEmpty());
    }
}
