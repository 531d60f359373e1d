/*
 * Robolectric tests for the approval detail screen opened from a request list, covering its
 * history and its cancel button. The shared helper historyThenCancel, used by the overtime and
 * forgotten-punch tests as well, signs in, plants a request through passedOnce and opens it from
 * the list screen. It then lets the caller check the fields particular to that screen, cancels
 * while the history reply is still pending, and checks the list again once it is back in front.
 * replyWaiting and node are the timing and row-reading helpers it and the other test classes
 * share.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gardanex.faceAttendClient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.Screens;
import standin.Store;

import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.request;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.row;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.rows;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.text;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HWLeaveDetailActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    // a request passed by lisi and now waiting at wangjl
    static Store.Request passedOnce(String user, String process, String type) {
        // State 1 on the first node is what the screen later shows as passed; the added node keeps
        // its defaults and is the step still waiting.
        Store.Request q = request(user, process, type, "2026-01-05");
        q.current().state = 1;
        q.current().date = "2026-01-05 10:00:00";
        q.current().opinion = "同意";
        Store.Node n = new Store.Node();
        n.checkId = Store.get().nextId();
        n.approver = "wangjl";
        q.nodes.add(n);
        return q;
    }

    // waits, handling nothing on the main thread, until a reply has come for it (or the screen shows it already)
    static void replyWaiting(BooleanSupplier shown) {
        // Stops as soon as the main looper has work queued, taken as the reply having arrived, or
        // the screen already shows the result; after 1500 parks of 10 ms, about 15 seconds, it
        // returns without failing and leaves the check to the caller's next wait.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle() && !shown.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
        }
    }

    /**
     * The history container is a LinearLayout with one child per row; this reads the view id
     * inside the row at index.
     */
    static String node(View history, int index, int id) {
        return text(((LinearLayout) history).getChildAt(index), id);
    }

    // opens the user's one request from the list screen, checks the detail's own fields, cancels it while its history's
    // reply is on the way, sees the history (date shown as given) and the list show the new state when it is back in front
    static void historyThenCancel(Class<? extends Activity> screen, String process, String date, Consumer<Activity> fields) {
        Screens.signIn("zhangsan", "123456");
        Store.Request q = passedOnce("zhangsan", process, "事假");
        // setup takes the list screen through to resumed, so the list starts loading at once.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
        ListView list = (ListView) c.get().findViewById(R.id.lv_vacation_list);
        Screens.waitUntil("the list", () -> rows(list).getCount() == 1);
        list.performItemClick(null, 1, 0);
        Activity detail;
        // a slow server: it answers the history once the screen is up
        synchronized (Store.class) {
            detail = Screens.follow();
            // Stopping the list screen mirrors it being covered by the detail, so the restart and
            // resume at the end test the reload on return.
            c.pause().stop();
        }

        fields.accept(detail);
        assertEquals("事由" + q.recordId, text(detail, R.id.tv_vacation_reason));
        View history = detail.findViewById(R.id.ll_process_container);
        // Waits until the history reply is queued but not yet handled, so the cancel click lands
        // while it is still pending.
        replyWaiting(() -> ((LinearLayout) history).getChildCount() == 3);
        detail.findViewById(R.id.bt_repeal_apply).performClick();
        Screens.waitUntil("the history", () -> ((LinearLayout) history).getChildCount() == 3);
        // date is the time as the screen prints it: the leave and overtime details break the line
        // between date and time, while the forgotten-punch detail uses a space.
        assertEquals("李四 已通过 " + date + " 同意", node(history, 0, R.id.tv_approver_name) + " " + node(history, 0, R.id.tv_process_state)
                + " " + node(history, 0, R.id.tv_vacation_time) + " " + node(history, 0, R.id.tv_approver_advice));
        assertEquals("王建林 审批中", node(history, 1, R.id.tv_approver_name) + " " + node(history, 1, R.id.tv_process_state));
        waitForToast("撤销成功");
        assertTrue(detail.isFinishing());
        // -2 is the stored state after a cancel; the list row for it shows the state label with no
        // approver after it.
        assertEquals(-2, q.state);
        c.restart().resume();
        Screens.waitUntil("the new state", () -> rows(list).getCount() == 1 && rows(list).getItem(0).state == -2);
        assertEquals("审批状态：", row(list, 0, R.id.tv_state));
    }

    @Test
    public void detailShowsTheHistoryAndCancelsTheLeave() {
        historyThenCancel(HWApplationLeaveActivity.class, "501", "2026-01-05\n10:00:00", detail -> {
            assertEquals("事假", text(detail, R.id.tv_vacation_style));
            assertEquals("2026-01-05 09:00:00", text(detail, R.id.tv_vacation_begin_time));
            // Leave details hide the right icon, which the forgotten-punch detail uses to open
            // attachments.
            assertEquals(View.GONE, detail.findViewById(R.id.tv_right_icon).getVisibility());
        });
    }
}
