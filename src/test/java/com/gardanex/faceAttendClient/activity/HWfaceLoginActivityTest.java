/*
 * Robolectric tests for the login screen: the company lookup that saves server addresses, the
 * checks made before logging in, and what a successful login stores. lookUp and logIn type into
 * the screen's fields and press its buttons, and waitForToast polls until the latest toast
 * matches. Results are read back through HWFaceCommonUtil.shareGet and compared with StandIns and
 * the Store. setUp opens a new login screen for each test.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;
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
import standin.StandIns;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HWfaceLoginActivityTest {

    private HWfaceLoginActivity login;

    @Before
    public void setUp() {
        Screens.begin();
        login = Screens.open(HWfaceLoginActivity.class);
    }

    private void lookUp(String company) {
        // The network settings link opens a dialog whose name field and btn_outside send the
        // lookup.
        login.findViewById(R.id.tv_config_network).performClick();
        ((EditText) Screens.dialog().findViewById(R.id.et_webservice)).setText(company);
        Screens.dialog().findViewById(R.id.btn_outside).performClick();
    }

    private void waitForToast(final String text) {
        Screens.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts, so a matching toast that a later one has replaced
                // would not end the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void logIn(String user, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void companyLookupStoresTheServers() {
        lookUp("");
        waitForToast("请输入公司服务名称");
        lookUp("nosuch");
        waitForToast("设置服务器地址失败!");
        // A failed lookup leaves ATTEND_URL unset, which shareGet reports as an empty string.
        assertEquals("", HWFaceCommonUtil.shareGet("ATTEND_URL"));

        lookUp("demo");
        // The lookup answers asynchronously, so the test waits for ATTEND_URL to fill in.
        Screens.waitUntil("the lookup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !HWFaceCommonUtil.shareGet("ATTEND_URL").isEmpty();
            }
        });
        assertEquals(StandIns.attendUrl(), HWFaceCommonUtil.shareGet("ATTEND_URL"));
        assertEquals(StandIns.cloudUrl(), HWFaceCommonUtil.shareGet("CLOUD_RECOG_URL"));
        assertEquals("演示科技有限公司", HWFaceCommonUtil.shareGet("set_net"));
        // hwface_module holds the enabled modules as text, and leave requests are among them for
        // this company.
        assertEquals(true, HWFaceCommonUtil.shareGet("hwface_module").contains("请假申请"));
    }

    @Test
    public void loginNeedsTheServerAndBothFields() {
        logIn("wangjl", "123456");
        // Without a server address the login is refused before the fields are checked.
        waitForToast("请先配置服务器地址");
        Screens.useCompany("demo");
        logIn("wangjl", "");
        waitForToast("请输入用户名和密码登录");
        // An empty password is refused without showing the login progress bar.
        assertEquals(View.GONE, login.findViewById(R.id.pro_login).getVisibility());
        logIn("wangjl", "wrong");
        waitForToast("用户名或密码错误");
        // A wrong password opens no screen and saves no password.
        assertNull(Screens.nextStartedNow());
        assertEquals("", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_PASSWORD"));
    }

    @Test
    public void loginStoresTheProfileAndOpensHome() {
        // The password mixes +, & and a non-ASCII character, so it must reach the server and the
        // saved settings unaltered.
        Store.get().user("wangjl").pwd = "Wjl+2024&王";
        Screens.useCompany("demo");
        logIn("wangjl", "Wjl+2024&王");
        assertEquals(HWFaceMainAct.class, Screens.follow().getClass());
        assertEquals("Wjl+2024&王", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_PASSWORD"));
        assertEquals("王建林", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_NAME"));
        assertEquals("总经理", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_POSTNAME"));
        // Flags and the branch level are saved as strings, while hour is read back as a boolean.
        assertEquals("true", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_LEADER"));
        assertEquals("true", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_APPROVER"));
        assertEquals("1", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCH_LEVEL"));
        assertEquals(true, HWFaceCommonUtil.shareGetBoolean("hour"));
        // The saved token is the key of the user's session in the store.
        assertEquals("wangjl", Store.get().sessions.get(HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN")).userName);
    }
}
