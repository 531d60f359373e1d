package com.gardanex.faceAttendClient.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HWFaceMainActTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    private static int shown(HWFaceMainAct home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void employeeSeesProfileAndOwnTilesAndTheKeyFailure() {
        Screens.signIn("zhangsan", "123456");
        HWFaceMainAct home = Screens.open(HWFaceMainAct.class);
        assertEquals("张三", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("软件工程师", ((TextView) home.findViewById(R.id.tv_user_position)).getText().toString());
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
        assertEquals(null, Screens.nextStartedNow());
    }

    @Test
    public void leaderSeesAllTilesAndThePhotoFromTheServer() {
        Screens.signIn("wangjl", "123456");
        final HWFaceMainAct home = Screens.open(HWFaceMainAct.class);
        assertEquals(View.VISIBLE, shown(home, R.id.tv_already_sign_in));
        assertEquals(View.VISIBLE, shown(home, R.id.tv_reject));
        assertEquals(View.VISIBLE, shown(home, R.id.tv_error_attend));
        assertEquals(View.VISIBLE, shown(home, R.id.tv_hour_query));
        Screens.waitUntil("the photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView avatar = (ImageView) home.findViewById(R.id.iv_avatar);
                return avatar.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 24;
            }
        });
    }
}
