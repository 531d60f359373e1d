// Stands in for the device a user holds: drives the app's screens in Robolectric (its host), follows the screens they open, prints and photographs what shows.
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.activity.HWfaceLoginActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public class Screens {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    // fresh stand-in data, the face-key setting pointed at the stand-in, and the permissions the app asks a user for granted
    public static void begin() {
        StandIns.start();
        Store.reset();
        HWFaceCommonUtil.mServiceAddress = "127.0.0.1";
        HWFaceCommonUtil.mPort = StandIns.keyPort();
        controllers.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // the preferences the company lookup leaves (the lookup itself is tested on the login screen)
    public static void useCompany(String name) {
        Store.Company c = Store.get().company(name);
        HWFaceCommonUtil.sharePut("ATTEND_URL", StandIns.attendUrl());
        HWFaceCommonUtil.sharePut("CLOUD_RECOG_URL", StandIns.cloudUrl());
        HWFaceCommonUtil.sharePut("hwface_module", c.module);
        HWFaceCommonUtil.sharePut("set_net", c.user);
    }

    // logs in on the login screen and stops where it would open the home screen, with the preferences login leaves
    public static void signIn(String user, String password) {
        useCompany(StartProgram.COMPANY);
        Activity login = open(HWfaceLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        if (nextStarted() == null) {
            throw new AssertionError("login failed");
        }
        closeFinished();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(c.get(), c);
        idle();
        return c.get();
    }

    // the intent of the screen the app asked to open last, once it has asked (null if it doesn't within the wait)
    public static Intent nextStarted() {
        try {
            waitUntil("a screen to open", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                    if (next != null && next.getComponent() == null) {
                        // a system screen (a permission request), not one of the app's
                        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                        return false;
                    }
                    return next != null;
                }
            });
        } catch (AssertionError e) {
            return null;
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // the intent of a screen the app has asked to open by now, or null
    public static Intent nextStartedNow() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // opens the screen the app asked for, as the system would, and closes finished ones
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent next = nextStarted();
        if (next == null) {
            throw new AssertionError("no screen was opened");
        }
        closeFinished();
        try {
            return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void closeFinished() {
        for (Activity a : controllers.keySet().toArray(new Activity[0])) {
            if (a.isFinishing() && !a.isDestroyed()) {
                controllers.remove(a).pause().stop().destroy();
            }
        }
    }

    // runs what is due on the main thread
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // lets the screen's clock run on by ms
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // keeps the main thread running until the condition holds (replies come from the stand-ins on other threads)
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    // the texts a user sees: the screen's, then a dialog's over it
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null) {
            sb.append("[dialog]");
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : (v instanceof EditText ? t.getHint() : null);
            if (s != null && s.length() > 0) {
                sb.append(s.toString().replace('\n', ' ')).append(" | ");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    // prints the screen and saves it as target/screens/<name>.png
    public static File show(Activity a, String name) throws IOException {
        idle();
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            if (dv.getWidth() == 0) {
                dv.measure(View.MeasureSpec.makeMeasureSpec(bmp.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(bmp.getHeight(), View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            canvas.drawColor(0x80000000);
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + a.getClass().getSimpleName() + " (" + f + ")\n   " + texts(a));
        return f;
    }
}
