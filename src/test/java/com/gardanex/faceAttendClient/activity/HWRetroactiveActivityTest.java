/*
 * Robolectric tests for the forgotten-punch screens under process id 201, sharing helpers with the
 * leave and overtime tests. addWhileTheListLoads, which the overtime tests also use, sets up the
 * list screen while holding the Store class monitor and taps add before the list reply is handled.
 * The add-form test checks the order of refusals and that one card time, an approver and one photo
 * attachment are stored. The detail test opens the attachment list before the shared cancel flow
 * goes on.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.view.View;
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
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.photo;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.pick;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.pickTime;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.request;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.row;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.rows;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.submitRefused;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.text;
import static com.gardanex.faceAttendClient.activity.HWLeaveDetailActivityTest.historyThenCancel;
import static com.gardanex.faceAttendClient.activity.HWLeaveDetailActivityTest.replyWaiting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HWRetroactiveActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    @Test
    public void listPagesOpensTheTappedRecordAndReloadsWhenBackInFront() {
        ActivityController<HWRetroactiveActivity> c = pagesOn(HWRetroactiveActivity.class, "201", HWRetroactiveDetailActivity.class);
        ListView list = (ListView) c.get().findViewById(R.id.lv_vacation_list);
        // A forgotten punch lists a single card time rather than a range.
        assertEquals("补签 补签时间：2026-03-01 09:00:00", row(list, 0, R.id.tv_vacation_style) + " " + row(list, 0, R.id.tv_date));
        c.pause().stop().restart().resume();
        Screens.waitUntil("page 1 again", () -> rows(list).getCount() == 100);
    }

    // 新增 tapped while the list's reply is on the way (a slow server): the list still shows and the new request opens
    static void addWhileTheListLoads(Class<? extends Activity> screen, String process) {
        Screens.signIn("zhangsan", "123456");
        // One request with an empty type, so the list has exactly one row to show.
        request("zhangsan", process, "", "2026-01-05");
        ActivityController<? extends Activity> c;
        synchronized (Store.class) {
            c = Robolectric.buildActivity(screen).setup();
        }
        // The supplier is always false, so this returns only once the main looper has work queued,
        // or after about 15 seconds.
        replyWaiting(() -> false);
        c.get().findViewById(R.id.tv_right_icon).performClick();
        // Add opens the new-request screen with the same process id even though the list reply is
        // still unhandled.
        assertEquals(process, Screens.follow().getIntent().getStringExtra("processId"));
        ListView list = (ListView) c.get().findViewById(R.id.lv_vacation_list);
        // The pending reply is still applied to the list after the add screen has opened.
        Screens.waitUntil("the list", () -> rows(list).getCount() == 1);
    }

    @Test
    public void addTappedWhileTheListLoads() {
        addWhileTheListLoads(HWRetroactiveActivity.class, "201");
    }

    @Test
    public void newForgottenPunchIsRefusedUntilCompleteThenListed() throws Exception {
        Screens.signIn("wangjl", "123456");
        ActivityController<HWRetroactiveActivity> c = Robolectric.buildActivity(HWRetroactiveActivity.class).setup();
        c.get().findViewById(R.id.tv_right_icon).performClick();
        Activity add = Screens.follow();
        assertEquals("201", add.getIntent().getStringExtra("processId"));
        c.pause().stop();

        // Checks come in order: the card time, then an approver; the reason is set between the
        // two.
        submitRefused(add, "请选择补签时间");
        // Month 1, day 5 and hour 9 become 2026-01-05 09:00:00.
        pickTime(add, R.id.tv_begin_time, 1, 5, 9);
        assertEquals("补签时间：", text(add, R.id.tv_begin_label));
        ((EditText) add.findViewById(R.id.et_reason)).setText("忘打卡");
        submitRefused(add, "请选择审批人");
        // For wangjl the first approver offered is lisi, as the stored node shows.
        pick(add, R.id.tv_approver, 0);
        // One photo becomes the single attachment counted on the stored request.
        photo(add, "card.png");
        assertTrue(Store.get().requests.isEmpty());

        add.findViewById(R.id.bt_submit).performClick();
        Screens.waitUntil("the submit", add::isFinishing);
        Store.Request q = Store.get().requests.get(0);
        assertEquals("201 2026-01-05 09:00:00 忘打卡 lisi 1", q.processId + " " + q.cardTime + " " + q.comment + " " + q.current().approver + " " + q.attachments.size());
        c.restart().resume();
        ListView list = (ListView) c.get().findViewById(R.id.lv_vacation_list);
        Screens.waitUntil("the new forgotten punch", () -> rows(list).getCount() == 1);
        assertEquals("补签时间：2026-01-05 09:00:00 审批状态：李四 审批中...", row(list, 0, R.id.tv_date) + " " + row(list, 0, R.id.tv_state));
    }

    @Test
    public void detailShowsTheHistoryCancelsAndOpensTheAttachments() {
        // kunShan is set on zhangsan before signing in, and in this test the detail's right icon
        // then opens the attachment list.
        Store.get().user("zhangsan").kunShan = true;
        // This detail prints its history time with a space rather than a line break.
        historyThenCancel(HWRetroactiveActivity.class, "201", "2026-01-05 10:00:00", detail -> {
            assertEquals("考勤遗漏 2026-01-05 09:00:00", text(detail, R.id.tv_vacation_style) + " " + text(detail, R.id.tv_vacation_time));
            detail.findViewById(R.id.tv_right_icon).performClick();
            Activity attach = Screens.follow();
            assertEquals(AttachListActivity.class, attach.getClass());
            // type_flow 20 is the extra the attachment list receives from this detail.
            assertEquals(20, attach.getIntent().getIntExtra("type_flow", 0));
            // Closing the attachment list brings the detail back to the front before the shared
            // cancel steps go on.
            attach.finish();
            Screens.closeFinished();
        });
    }
}
