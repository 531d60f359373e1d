/*
 * Checks the change-password screen. A successful change reaches the user record in the store,
 * empties the remembered password and returns to login. Empty, mismatched or wrong input is
 * refused with a toast. setUp signs in and opens the screen, and change fills the three fields and
 * taps confirm, so each test only varies the typed values.
 */
package com.gardanex.faceAttendClient.activity;

import android.widget.EditText;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.Screens;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ModifidPassWordActivityTest {

    private ModifidPassWordActivity screen;

    @Before
    public void setUp() {
        Screens.begin();
        Screens.signIn("zhangsan", "123456");
        screen = Screens.open(ModifidPassWordActivity.class);
    }

    /**
     * All three fields are set before the tap, so each call replaces any text left by the call
     * before it.
     */
    private void change(String old, String pwd, String repeat) {
        ((EditText) screen.findViewById(R.id.edt_old_pwd_input)).setText(old);
        ((EditText) screen.findViewById(R.id.edt_new_pwd_input)).setText(pwd);
        ((EditText) screen.findViewById(R.id.edt_repeat_new_pwd)).setText(repeat);
        screen.findViewById(R.id.btn_confim).performClick();
        Screens.idle();
    }

    @Test
    public void changedPasswordIsForgottenAndLoginOpens() {
        // Sign-in remembered the password, which a successful change must then empty.
        assertEquals("123456", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_PASSWORD"));
        change("123456", "654321", "654321");
        assertEquals(HWfaceLoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("654321", Store.get().user("zhangsan").pwd);
        assertEquals("", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_PASSWORD"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedChangesSayWhyAndAnExpiredSessionReturnsToLogin() {
        // Empty and mismatched input are read right after change returns, while the wrong old
        // password needs a wait for the server's reply.
        change("", "654321", "654321");
        assertEquals("您输入的内容为空，请重新输入", ShadowToast.getTextOfLatestToast());
        change("123456", "654321", "654320");
        assertEquals("您两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        change("wrong", "654321", "654321");
        Screens.waitUntil("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "原密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refusal from the server starts no screen and leaves the stored password as it was.
        assertNull(Screens.nextStartedNow());
        assertEquals("123456", Store.get().user("zhangsan").pwd);

        // Clearing the store's sessions makes the saved token invalid, so even a valid change
        // sends the user to login and the token is blanked.
        Store.get().sessions.clear();
        change("123456", "654321", "654321");
        assertEquals(HWfaceLoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
    }
}
