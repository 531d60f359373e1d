/*
 * Robolectric tests for the overtime screens under process id 101, built mostly from helpers in
 * the leave, detail and retroactive tests. They cover the paged list and its reload on return,
 * tapping add while the list loads, the add form's checks in the order it reports them, and the
 * detail's history and cancel. The list screen is paused and stopped while a child screen is in
 * front, then restarted to check what it shows on return.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.gardanex.faceAttendClient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Screens;
import standin.Store;

import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.pagesOn;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.pick;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.pickTime;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.row;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.rows;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.submitRefused;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.text;
import static com.gardanex.faceAttendClient.activity.HWLeaveDetailActivityTest.historyThenCancel;
import static com.gardanex.faceAttendClient.activity.HWRetroactiveActivityTest.addWhileTheListLoads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HWOverTimeActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    @Test
    public void listPagesOpensTheTappedRecordAndReloadsWhenBackInFront() {
        // pagesOn pages the list and opens the tapped row in OverTimeDetailActivity; the first row
        // shows its range as begin date~end date.
        ActivityController<HWOverTimeActivity> c = pagesOn(HWOverTimeActivity.class, "101", OverTimeDetailActivity.class);
        ListView list = (ListView) c.get().findViewById(R.id.lv_vacation_list);
        assertEquals("加班 起止时间：2026-03-01~2026-03-01", row(list, 0, R.id.tv_vacation_style) + " " + row(list, 0, R.id.tv_date));
        c.pause().stop().restart().resume();
        // A count of 100 after returning shows the list reloads from the first page rather than
        // keeping pages loaded before.
        Screens.waitUntil("page 1 again", () -> rows(list).getCount() == 100);
    }

    @Test
    public void addTappedWhileTheListLoads() {
        addWhileTheListLoads(HWOverTimeActivity.class, "101");
    }

    @Test
    public void newOvertimeIsRefusedUntilCompleteThenListedAsPending() {
        Screens.signIn("zhangsan", "123456");
        ActivityController<HWOverTimeActivity> c = Robolectric.buildActivity(HWOverTimeActivity.class).setup();
        c.get().findViewById(R.id.tv_right_icon).performClick();
        Activity add = Screens.follow();
        // The add screen gets the list's process id through the processId extra.
        assertEquals("101", add.getIntent().getStringExtra("processId"));
        c.pause().stop();

        // Checks come in order: both times, then end not before begin, then an approver; each
        // refusal leaves the form open.
        submitRefused(add, "请选择开始和结束时间");
        // Month 1, day 5 and hour 18 become 2026-01-05 18:00:00, as the stored request shows; an
        // end at 17 is an hour before the start.
        pickTime(add, R.id.tv_begin_time, 1, 5, 18);
        pickTime(add, R.id.tv_end_time, 1, 5, 17);
        ((EditText) add.findViewById(R.id.et_reason)).setText("上线");
        submitRefused(add, "结束时间不能早于开始时间");
        pickTime(add, R.id.tv_end_time, 1, 5, 21);
        submitRefused(add, "请选择审批人");
        pick(add, R.id.tv_approver, 1);
        assertEquals("王建林", text(add, R.id.tv_approver));
        // No request reached the store while the form was being refused.
        assertTrue(Store.get().requests.isEmpty());

        add.findViewById(R.id.bt_submit).performClick();
        Screens.waitUntil("the submit", add::isFinishing);
        Store.Request q = Store.get().requests.get(0);
        // begin and end are stored as full date-times, and the first node's approver is the picked
        // person's login name.
        assertEquals("101 2026-01-05 18:00:00~2026-01-05 21:00:00 上线 wangjl", q.processId + " " + q.begin + "~" + q.end + " " + q.comment + " " + q.current().approver);
        c.restart().resume();
        ListView list = (ListView) c.get().findViewById(R.id.lv_vacation_list);
        Screens.waitUntil("the new overtime", () -> rows(list).getCount() == 1);
        // The pending row names the current approver with trailing dots, unlike the detail's
        // history row.
        assertEquals("审批状态：王建林 审批中...", row(list, 0, R.id.tv_state));
    }

    @Test
    public void detailShowsTheHistoryAndCancelsTheOvertime() {
        historyThenCancel(HWOverTimeActivity.class, "101", "2026-01-05\n10:00:00", detail -> {
            assertEquals("加班 2026-01-05~2026-01-05", text(detail, R.id.tv_vacation_style) + " " + text(detail, R.id.tv_vacation_time));
        });
    }
}
