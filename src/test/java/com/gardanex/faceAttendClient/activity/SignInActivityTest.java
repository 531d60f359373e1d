/*
 * Tests the list of the day's punches under Robolectric. Rows page twenty at a time, pull down
 * reloads and pull up loads more, and tapping a row opens that person's punch details. The
 * drawer's branch and day filter applies only when confirmed with OK. setUp signs in an account
 * before every test, and the asserts also count records already in the Store before a test adds
 * any.
 */
package com.gardanex.faceAttendClient.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;
import standin.Store;

import static com.gardanex.faceAttendClient.activity.Lists.TODAY;
import static com.gardanex.faceAttendClient.activity.Lists.YESTERDAY;
import static com.gardanex.faceAttendClient.activity.Lists.row;
import static com.gardanex.faceAttendClient.activity.Lists.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
        Screens.signIn("wangjl", "123456");
    }

    @Test
    public void todaysPunchesPageByPageAndARowOpensItsPunches() throws Exception {
        for (int i = 0; i < 25; i++) {
            // Adds twenty-five staff, ids 2010 to 2034, each punching once between 08:30 and
            // 08:39. Staff 24 gets 08:34, since 24 % 10 is 4.
            Lists.staff("20" + (10 + i), "员工" + i, 2, TODAY + " 08:3" + (i % 10) + ":00");
        }
        for (String t : new String[]{"12:01:00", "13:00:00", "18:30:00"}) {
            Store.get().punches.add(new Store.Punch("1001", TODAY + " " + t, "总部食堂"));
        }
        SignInActivity list = Screens.open(SignInActivity.class);
        waitForRows(list, 20);
        // Each row lists name, branch and all of the day's punches in time order, so the top row
        // also shows the three punches added above.
        assertEquals("王建林 | 总部 | 08:50:12 | 12:01:00 | 13:00:00 | 18:30:00", row(list, R.id.recyclerView, 0));
        assertEquals("张三 | 研发部 | 08:55:40", row(list, R.id.recyclerView, 1));

        // a punch since: pull down shows it
        Store.get().punches.add(new Store.Punch("1002", TODAY + " 09:30:00", "总部大楼一层"));
        Lists.pullDown(list);
        waitForRows(list, 20);
        assertEquals("李四 | 行政部 | 09:30:00", row(list, R.id.recyclerView, 1));

        // load more up to the total of 30, then the end
        Lists.pullUp(list);
        waitForRows(list, 30);
        assertEquals("员工24 | 研发部 | 08:34:00", row(list, R.id.recyclerView, 29));
        Lists.pullUp(list);
        Lists.waitForToast("已经到底了~");

        row(list, R.id.recyclerView, 0);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        SignInDetailActivity detail = (SignInDetailActivity) Screens.follow();
        String shown = Screens.texts(detail);
        assertTrue(shown, shown.contains("签到详情") && shown.contains("今 天 | 王建林 | 总部 | 卡点 0： | 08:50:12 | 总部大楼一层 | 卡点 1： | 12:01:00 | 总部食堂"
                + " | 卡点 2： | 13:00:00 | 总部食堂 | 卡点 3： | 18:30:00 | 总部食堂"));
        // Recreated from the "detailBean" extra, the detail still shows the same day's first punch
        // and place.
        shown = Screens.texts(Lists.recreated(detail, "detailBean"));
        assertTrue(shown, shown.contains("今 天 | 王建林 | 总部 | 卡点 0： | 08:50:12 | 总部大楼一层"));
    }

    @Test
    public void filterByBranchAndDayAndADismissedPickIsDropped() {
        SignInActivity list = Screens.open(SignInActivity.class);
        waitForRows(list, 4);
        Lists.openDrawer(list);
        Lists.tapBranch(list, 1, 2); // twice quickly: the second tap is let go
        // Confirming with OK applies both the branch and the day, and the date bar then shows the
        // picked day.
        Lists.pickDate(list, R.id.time, YESTERDAY);
        list.findViewById(R.id.btn_filter_ok).performClick();
        waitForRows(list, 1);
        assertEquals(YESTERDAY, ((TextView) list.findViewById(R.id.date_bar)).getText().toString());
        assertEquals("张三 | 研发部 | 08:58:02 | 12:01:15 | 13:02:44 | 18:05:09", row(list, R.id.recyclerView, 0));

        // 行政部 tapped, the drawer closed without OK: a pull still asks for 研发部
        Lists.openDrawer(list);
        Lists.tapBranch(list, 2);
        Lists.closeDrawer(list);
        Lists.pullDown(list);
        waitForRows(list, 1);
        assertEquals("张三 | 研发部 | 08:58:02 | 12:01:15 | 13:02:44 | 18:05:09", row(list, R.id.recyclerView, 0));

        Lists.openDrawer(list);
        Lists.pickDate(list, R.id.time, TODAY);
        list.findViewById(R.id.btn_filter_ok).performClick();
        waitForRows(list, 2);
        // Picking today again makes the bar show the word for today instead of a date.
        assertEquals("今天", ((TextView) list.findViewById(R.id.date_bar)).getText().toString());
        assertEquals("赵敏 | 研发部 | 09:12:05", row(list, R.id.recyclerView, 1));

        // an error page: the pull ends as a failed one
        Lists.errorPage();
        // A pull after an error page shows the network error toast.
        Lists.pullDown(list);
        Lists.waitForToast("网络异常");
    }
}
