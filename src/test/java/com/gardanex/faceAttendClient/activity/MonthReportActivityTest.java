/*
 * Exercises the monthly report screen's figures list, its filter drawer, and its error and
 * expired-login paths against seeded punches and approved leaves. The figures arrive
 * asynchronously, so each step waits for the list to show all fifteen labelled rows before reading
 * them through Lists.row. Filter changes take effect only through the drawer's OK button. A branch
 * tapped and then left by closing the drawer is dropped, and the header keeps the last applied
 * range and branch.
 */
package com.gardanex.faceAttendClient.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;
import standin.Store;

import static com.gardanex.faceAttendClient.activity.Lists.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MonthReportActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
        Screens.signIn("wangjl", "123456");
    }

    /**
     * Fifteen is the number of labelled figures in the expected array below; checking isShown as
     * well keeps a hidden list from passing.
     */
    private static void waitForFigures(final MonthReportActivity report) {
        Screens.waitUntil("the figures", () -> report.findViewById(R.id.recyclerView).isShown()
                && ((RecyclerView) report.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 15);
    }

    /**
     * Joins the two dates and the branch as "begin - end branch", so one assertion covers the
     * whole applied filter.
     */
    private static String header(MonthReportActivity report) {
        return ((TextView) report.findViewById(R.id.begin_date)).getText() + " - " + ((TextView) report.findViewById(R.id.end_date)).getText()
                + " " + ((TextView) report.findViewById(R.id.branch)).getText();
    }

    private static void leave(String employId, String type, String begin, String end) {
        Store.Leave l = new Store.Leave();
        l.employId = employId;
        l.type = type;
        l.begin = begin;
        l.end = end;
        Store.get().approvedLeaves.add(l);
    }

    @Test
    public void branchFiguresOverAChosenRange() {
        // June 2020: 22 working days; 研发部 has 张三, 赵敏, 钱伟
        for (String t : new String[]{"2020-06-01 09:05:00", "2020-06-01 17:50:00", "2020-06-02 08:55:00", "2020-06-02 18:05:00"}) {
            Store.get().punches.add(new Store.Punch("1003", t, "研发中心南门"));
        }
        Store.get().punches.add(new Store.Punch("1004", "2020-06-03 08:50:00", "研发中心南门"));
        leave("1005", "事假", "2020-06-04", "2020-06-05");
        // The sick leave runs from Saturday 2020-06-06 to Monday 06-08 and is expected as 1.0, so
        // only its working day counts, while the personal leave from Thursday to Friday counts
        // both days.
        leave("1005", "病假", "2020-06-06", "2020-06-08");

        MonthReportActivity report = Screens.open(MonthReportActivity.class);
        waitForFigures(report);
        assertEquals("部门 | 总部", row(report, R.id.recyclerView, 0));
        // Before any filter the report covers the top branch with all six staff.
        assertEquals("部门总人数 | 6", row(report, R.id.recyclerView, 1));

        Lists.openDrawer(report);
        // 研发部 tapped twice quickly: the second tap lands before the grid is laid out again and is let go
        Lists.tapBranch(report, 1, 2);
        Lists.pickDate(report, R.id.begin_time, "2020-06-01");
        Lists.pickDate(report, R.id.end_time, "2020-06-30");
        report.findViewById(R.id.btn_filter_ok).performClick();
        waitForFigures(report);
        assertEquals("2020/06/01 - 2020/06/30 研发部", header(report));
        // Worked figures: attendance 3.0 is two punched days of one employee plus one of another;
        // 3 of 63 expected days is 0.0476, shown as 0.05; absence 60.0 is 63 - 3.
        String[] expected = {"部门 | 研发部", "部门总人数 | 3", "实际出勤数（天） | 3.0", "应出勤（天） | 63.0", "出勤率（%） | 0.05",
                "迟到 | 1", "早退 | 1", "旷工 | 60.0", "事假（天） | 2.0", "病假（天） | 1.0", "因公出差（天） | 0.0",
                "年假（天） | 0.0", "产假（天） | 0.0", "哺乳假（天） | 0.0", "婚假（天） | 0.0"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], row(report, R.id.recyclerView, i));
        }

        // 行政部 tapped, the drawer closed without OK; OK later, unchanged, reports 研发部 under its label
        Lists.openDrawer(report);
        Lists.tapBranch(report, 2);
        Lists.closeDrawer(report);
        Lists.openDrawer(report);
        report.findViewById(R.id.btn_filter_ok).performClick();
        waitForFigures(report);
        assertEquals("2020/06/01 - 2020/06/30 研发部", header(report));
        assertEquals("部门 | 研发部", row(report, R.id.recyclerView, 0));

        // an end before the begin holds no day: no figures, the error view
        Lists.openDrawer(report);
        Lists.pickDate(report, R.id.begin_time, "2020-06-30");
        Lists.pickDate(report, R.id.end_time, "2020-06-01");
        report.findViewById(R.id.btn_filter_ok).performClick();
        // The reload button appearing marks the failed query, and the no-records toast is waited
        // for after it.
        Screens.waitUntil("the error view", () -> report.findViewById(R.id.btn_reload).isShown());
        Lists.waitForToast("暂时没有更多记录了");
    }

    @Test
    public void errorViewReloadsAndAnExpiredLoginGoesToLogin() {
        String url = HWFaceCommonUtil.shareGet("ATTEND_URL");
        // With the address at local port 1, where nothing answers, the first load fails and shows
        // the network toast.
        HWFaceCommonUtil.sharePut("ATTEND_URL", "http://127.0.0.1:1/attend");
        final MonthReportActivity report = Screens.open(MonthReportActivity.class);
        Screens.waitUntil("the error view", () -> report.findViewById(R.id.btn_reload).isShown());
        Lists.waitForToast("网络异常");

        HWFaceCommonUtil.sharePut("ATTEND_URL", url);
        // Restoring the address and tapping reload fetches the figures again without reopening the
        // screen.
        report.findViewById(R.id.btn_reload).performClick();
        waitForFigures(report);
        assertEquals("部门 | 总部", row(report, R.id.recyclerView, 0));

        // Clearing the sessions expires the login, so the next filter request opens login while
        // the error view stays visible.
        Store.get().sessions.clear();
        Lists.openDrawer(report);
        report.findViewById(R.id.btn_filter_ok).performClick();
        assertEquals(HWfaceLoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals(View.VISIBLE, report.findViewById(R.id.btn_reload).getVisibility());
    }
}
