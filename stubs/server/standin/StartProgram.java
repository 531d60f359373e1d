// The program's start: runs the app in Robolectric (its host) against the stand-ins, as a user would: splash, company lookup and login, home.
package standin;

import android.app.Activity;
import android.widget.EditText;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.activity.StartActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    public static final String COMPANY = "demo";
    public static final String USER = "wangjl";
    public static final String PASSWORD = "123456";

    @Test
    public void run() throws Exception {
        Screens.begin();
        Activity splash = Screens.open(StartActivity.class);
        Screens.show(splash, "1-splash");
        Screens.later(2000);

        Activity login = Screens.follow();
        Screens.show(login, "2-login");
        login.findViewById(R.id.tv_config_network).performClick();
        ((EditText) Screens.dialog().findViewById(R.id.et_webservice)).setText(COMPANY);
        Screens.show(login, "3-company");
        Screens.dialog().findViewById(R.id.btn_outside).performClick();
        Screens.waitUntil("the company lookup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !HWFaceCommonUtil.shareGet("ATTEND_URL").isEmpty();
            }
        });
        ((EditText) login.findViewById(R.id.et_username)).setText(USER);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        Screens.show(login, "4-account");
        login.findViewById(R.id.btn_login).performClick();

        Activity home = Screens.follow();
        // the face-key check: the key server refuses, the screen retries once after 5 s, then says so
        Screens.later(5000);
        Screens.show(home, "5-home");
    }
}
