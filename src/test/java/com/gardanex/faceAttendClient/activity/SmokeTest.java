package com.gardanex.faceAttendClient.activity;

import android.Manifest;
import android.app.Activity;

import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.Screens;
import standin.StandIns;
import standin.Store;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmokeTest {
    @Test
    public void start() throws Exception {
        StandIns.start();
        Store.reset();
        HWFaceCommonUtil.mServiceAddress = "127.0.0.1";
        HWFaceCommonUtil.mPort = StandIns.keyPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity a = Screens.open(StartActivity.class);
        Screens.show(a, "01-start");
        Screens.later(2100);
        Activity login = Screens.follow();
        Screens.show(login, "02-login");
    }
}
