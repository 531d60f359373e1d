/*
 * Exercises the four-tab abnormal attendance screen for wangjl. Each tab's fragment loads its
 * records only when shown, and tab 2 pages its rows in fifteens on a pull-up. A failure shows a
 * reload view or a toast, an expired session sends every tab to login, and leaving mid-load must
 * not crash. Punches go into Store for one working day, and helpers find each tab's fragment, its
 * RecyclerView and its visible texts.
 */
package com.gardanex.faceAttendClient.activity;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.NetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import okhttp3.Dispatcher;
import standin.Screens;
import standin.StandIns;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AbnormalAttendActivityTest {

    private AbnormalAttendActivity screen;
    // the last working day before today
    private LocalDate day;

    @Before
    public void setUp() {
        Screens.begin();
        Screens.signIn("wangjl", "123456");
        Store.get().punches.clear();
        day = LocalDate.now().minusDays(1);
        // Steps back past Saturdays, Sundays and days whose MM-dd is in the schedule's holidays;
        // run on a Monday, day becomes the Friday before unless that Friday is a holiday.
        while (day.getDayOfWeek().getValue() > 5 || Store.get().schedule.holidays.contains(day.toString().substring(5))) {
            day = day.minusDays(1);
        }
    }

    private void punch(String user, String time, String place) {
        Store.get().punches.add(new Store.Punch(Store.get().user(user).employId, day + " " + time, place));
    }

    private View page(int i) {
        // A FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, and
        // that tag is how each tab's fragment is found here.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
    }

    private RecyclerView list(int i) {
        return (RecyclerView) page(i).findViewById(R.id.recyclerView);
    }

    private static String texts(View v) {
        // Hidden views add nothing, so a tab's hidden error or empty view cannot match.
        if (!v.isShown()) {
            return "";
        }
        if (v instanceof TextView) {
            // Texts are joined depth first, each followed by " | ", the form the expected strings
            // use.
            return ((TextView) v).getText() + " | ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    // shows the tab and waits for the text in it; a tab shows the column titles over its rows
    private void show(int tab, final String text) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(tab);
        Screens.waitUntil(text, () -> texts(page(tab)).contains(text));
    }

    // drags the list up past its last row
    private static void pullUp(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t; the finger moves from y 400 to y 100 at x 100, a
        // 300-pixel upward drag.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    // waits, without running the main thread, until the app's requests have been answered
    private static void replied() throws InterruptedException {
        Dispatcher d = NetManager.getInstance().buildHttpClient().dispatcher();
        // Polls at most 1500 times at 10 ms, about 15 seconds, and only sleeps, so replies posted
        // to the main thread stay queued.
        for (int i = 0; i < 1500 && d.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void eachTabLoadsItsRecordsWhenShownAndPagesOn() throws InterruptedException {
        // Of these six punches, only zhangsan's are expected on tabs 0, 1 and 3, with one row on
        // each tab.
        punch("zhangsan", "09:20:00", "总部大楼");
        punch("zhangsan", "17:40:00", "客户现场");
        punch("lisi", "08:50:00", "总部大楼");
        punch("lisi", "18:05:00", "总部大楼");
        punch("wangjl", "08:30:00", "总部大楼");
        punch("wangjl", "18:30:00", "总部大楼");
        screen = Screens.open(AbnormalAttendActivity.class);
        show(0, "1003 | 张三 | 研发部 | 09:20");
        // A single row confirms that lisi's and wangjl's punches are not listed on tab 0.
        assertEquals(1, list(0).getAdapter().getItemCount());
        // the next tab is built but loads nothing until it is shown
        assertEquals(0, list(1).getAdapter().getItemCount());
        show(1, "1003 | 张三 | 研发部 | 17:40");
        show(3, "工号 | 姓名 | 部门 | 时间 | 1003 | 张三 | 研发部 | " + day);
        assertEquals(1, list(3).getAdapter().getItemCount());

        // absences: every working day of the last 30 without punches, 15 a page
        show(2, "工号 | 姓名 | 部门 | 时间 | 1001 | 王建林 | 总部 | ");
        assertEquals(15, list(2).getAdapter().getItemCount());
        // Scrolling to row 14, the last of the first page, lets the pull-up below reach past the
        // end.
        list(2).scrollToPosition(14);
        Screens.later(100);
        // a page that can't be fetched leaves the rows shown and can be pulled for again
        String server = HWFaceCommonUtil.shareGet("ATTEND_URL");
        // Pointing the server at port 1 on the loopback address makes this page load fail.
        HWFaceCommonUtil.sharePut("ATTEND_URL", "http://127.0.0.1:1/attend");
        pullUp(page(2).findViewById(R.id.refreshLayout));
        Lists.waitForToast("加载失败");
        // The failed page leaves the fifteen rows already loaded on screen.
        assertTrue(list(2).isShown());
        HWFaceCommonUtil.sharePut("ATTEND_URL", server);
        pullUp(page(2).findViewById(R.id.refreshLayout));
        // the page joins the list on the main thread, not before
        replied();
        // The reply has arrived, but its callback has not yet run on the main thread, so the count
        // stays 15 until waitUntil lets it run and 30 rows appear.
        assertEquals(15, list(2).getAdapter().getItemCount());
        Screens.waitUntil("page 2", () -> list(2).getAdapter().getItemCount() == 30);
    }

    @Test
    public void anExpiredLoginOnAnyTabGoesToLogin() {
        // With no sessions stored, each tab's request is answered as an expired login.
        Store.get().sessions.clear();
        screen = Screens.open(AbnormalAttendActivity.class);
        // Each tab switch must start the login screen, read here through nextStarted.
        for (int tab = 0; tab < 4; tab++) {
            ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(tab);
            assertEquals(HWfaceLoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void goingBackWhileATabLoadsDoesNotCrash() throws InterruptedException {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] crash = new Throwable[1];
        // Catches exceptions thrown on any thread, OkHttp callback threads included, while the
        // test runs.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            // the stand-in answers only once the user has gone back
            synchronized (Store.class) {
                screen = Screens.open(AbnormalAttendActivity.class);
                screen.finish();
                Screens.closeFinished();
            }
            replied();
            // Gives callbacks posted after the replies time to run, and to fail, before the check.
            Thread.sleep(200);
            assertNull(crash[0]);
        } finally {
            // Restores the earlier handler so later tests keep their normal crash reporting.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aFailedLoadOffersReloadAndNoRecordsShowEmpty() {
        punch("zhangsan", "09:20:00", "总部大楼");
        // The /down path makes the first load fail, so tab 0 shows its error view.
        HWFaceCommonUtil.sharePut("ATTEND_URL", StandIns.attendUrl() + "/down");
        screen = Screens.open(AbnormalAttendActivity.class);
        show(0, "加载失败 | 重新加载");
        HWFaceCommonUtil.sharePut("ATTEND_URL", StandIns.attendUrl());
        page(0).findViewById(R.id.btn_reload).performClick();
        show(0, "1003 | 张三 | 研发部 | 09:20");
        // zhangsan has no punch that belongs on tab 1, so that tab shows its empty text.
        show(1, "暂无数据");
    }
}
