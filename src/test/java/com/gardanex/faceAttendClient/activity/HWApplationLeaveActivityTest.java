/*
 * Drives the leave-request list and the new-leave form through Robolectric. Requests are seeded
 * straight into Store, and every asynchronous load is awaited with Screens.waitUntil. The static
 * helpers read rows through the list's wrapped adapter and imitate the touches that pull down or
 * page the list. They also answer picker, date and album requests by delivering results the way
 * the system would. pagesOn takes the list screen, the process and the detail screen as
 * parameters, so the same paging walk can run against other screens built on lv_vacation_list.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardanex.adapter.HWBaseAdapter;
import com.gardanex.bean.ApplationLeaveBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.cusview.MyRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.FlowApi;
import standin.Screens;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HWApplationLeaveActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    // a request of the user waiting at lisi, as the stand-in stores an applied one
    static Store.Request request(String user, String process, String type, String begin) {
        // The request is submitted first and filled in afterwards, so its recordId is known when
        // the comment is built, and the third argument makes lisi the approver. For begin
        // "2026-02-01" it runs from 2026-02-01 09:00:00 to 2026-02-01 18:00:00, with its card time
        // at the start.
        Store s = Store.get();
        Store.Request q = FlowApi.submit(s.user(user), s.process(process), s.user("lisi"));
        q.vacTypeName = type;
        q.begin = begin + " 09:00:00";
        q.end = begin + " 18:00:00";
        q.cardTime = begin + " 09:00:00";
        q.comment = "事由" + q.recordId;
        return q;
    }

    static HWBaseAdapter<ApplationLeaveBean> rows(ListView list) {
        // The list carries a header, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // gives the screen's own adapter, whose positions start at the first record instead of at
        // the header.
        return (HWBaseAdapter<ApplationLeaveBean>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static void waitForToast(String text) {
        // Only the latest toast counts: an earlier toast with the same text does not satisfy a
        // later wait.
        Screens.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String row(ListView list, int index, int id) {
        // Passing null as the recycled view makes the adapter build a fresh row for the record, so
        // its text can be read wherever the row sits in the list.
        return text(rows(list).getView(index, null, list), id);
    }

    // drags the list down past its header and lets go
    static void pullDown(MyRefreshListView list) {
        // All three events share down time t, so the list sees one gesture: a press at y=10, a
        // drag to y=800 after 100 ms, and a release there after 200 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    // scrolls to the end of the list and stops there
    static void scrollToEnd(MyRefreshListView list) {
        // getCount is the list's own count, so the last index includes the header row.
        list.setSelection(list.getCount() - 1);
        Screens.later(100);
        // No fling runs here, so the idle state that a real scroll ends with is reported by
        // calling the listener directly; the page waits below depend on this call.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // over 100 requests of the process: page 1 shows on open, a pull-down brings a new one to the top, load-more appends
    // page 2 and then says there is no more, and a row of page 2 opens the detail screen with its record
    static <T extends Activity> ActivityController<T> pagesOn(Class<T> screen, String process, Class<?> detail) {
        Screens.signIn("zhangsan", "123456");
        // The oldest request has the earliest begin date. With 100 later ones seeded after it, it
        // stays off page 1 and has to arrive with page 2.
        Store.Request oldest = request("zhangsan", process, "事假", "2026-01-05");
        for (int i = 0; i < 100; i++) {
            request("zhangsan", process, "病假", "2026-02-01");
        }
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        MyRefreshListView list = (MyRefreshListView) c.get().findViewById(R.id.lv_vacation_list);
        // 101 requests exist but 100 rows show: that is the first page.
        Screens.waitUntil("page 1", () -> rows(list).getCount() == 100);

        Store.Request newest = request("zhangsan", process, "年假", "2026-03-01");
        pullDown(list);
        // The reload is recognised by the request seeded after page 1, the 102nd, taking row 0.
        Screens.waitUntil("the reload", () -> rows(list).getItem(0).recordId == newest.recordId);

        scrollToEnd(list);
        // After the reload page 1 again holds 100 rows. Page 2 appends the remaining 2, giving
        // 102, with the oldest last at index 101.
        Screens.waitUntil("page 2", () -> rows(list).getCount() == 102);
        assertEquals(oldest.recordId, rows(list).getItem(101).recordId);
        // A second load-more finds nothing: the toast appears and the count stays at 102.
        scrollToEnd(list);
        waitForToast("已经到底啦~");
        assertEquals(102, rows(list).getCount());

        // Item-click positions count the header as 0, so position 102 is adapter item 101, the
        // oldest request.
        list.performItemClick(null, 102, 0);
        Intent opened = Screens.nextStarted();
        assertEquals(detail.getName(), opened.getComponent().getClassName());
        assertEquals(oldest.recordId, ((ApplationLeaveBean) opened.getSerializableExtra("ApplationLeaveBean")).recordId);
        return c;
    }

    @Test
    public void listLoadsPullsDownPagesOnAndOpensTheTappedRecord() {
        // The newest request's row shows its type, a range whose start and end fall on the same
        // day, and lisi by display name, still pending.
        ListView list = (ListView) pagesOn(HWApplationLeaveActivity.class, "501", HWLeaveDetailActivity.class).get().findViewById(R.id.lv_vacation_list);
        assertEquals("年假", row(list, 0, R.id.tv_vacation_style));
        assertEquals("起止时间：2026-03-01~2026-03-01", row(list, 0, R.id.tv_date));
        assertEquals("审批状态：李四 审批中...", row(list, 0, R.id.tv_state));
    }

    static String text(Activity a, int id) {
        // Searching from the decor view finds the view anywhere in the activity's window.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // taps a field that opens the picker, picks a row and hands the answer back as the system would
    static void pick(Activity screen, int field, int row) {
        // Robolectric starts no screen for the request, so the test opens
        // VacationStyleListActivity itself with the asked intent, whichever field was tapped.
        screen.findViewById(field).performClick();
        Intent asked = Screens.nextStarted();
        Activity picker = Screens.open(VacationStyleListActivity.class, asked);
        ListView list = (ListView) picker.findViewById(R.id.lv_container);
        // The choices load asynchronously; the count has to exceed row before position row exists.
        Screens.waitUntil("the choices", () -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, 0);
        // Hands back the picker's own result code and data as onActivityResult would receive them,
        // then drops the finished picker.
        shadowOf(screen).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.closeFinished();
    }

    static void pickTime(Activity screen, int field, int month, int day, int hour) {
        screen.findViewById(field).performClick();
        ((DatePicker) Screens.dialog().findViewById(R.id.date_picker)).updateDate(2026, month - 1, day);
        TimePicker time = (TimePicker) Screens.dialog().findViewById(R.id.time_picker);
        time.setHour(hour);
        time.setMinute(0);
        Screens.dialog().findViewById(R.id.btn_date_confirm).performClick();
    }

    static void submitRefused(Activity screen, String message) {
        screen.findViewById(R.id.bt_submit).performClick();
        waitForToast(message);
    }

    // the album's answer as the system gives it: the uri of a photo (one the test writes)
    static void photo(Activity screen, String name) throws Exception {
        screen.findViewById(R.id.bt_album).performClick();
        // The album button has to ask with ACTION_PICK; no screen answers it, the test does.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        File f = new File(screen.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            // The bytes are wangjl's stored photo decoded from Base64, so the attachment is a real
            // image. Each call needs its own name, or the second write would replace the first
            // file.
            o.write(Base64.decode(Store.get().user("wangjl").photo, Base64.DEFAULT));
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void newLeaveIsRefusedUntilCompleteThenListedAsPending() throws Exception {
        Screens.signIn("wangjl", "123456");
        ActivityController<HWApplationLeaveActivity> leave = Robolectric.buildActivity(HWApplationLeaveActivity.class).setup();
        // wangjl has no requests yet, so the first load ends with the empty-list toast.
        waitForToast("暂无记录");
        leave.get().findViewById(R.id.tv_right_icon).performClick();
        Activity add = Screens.open(AddNewVacationActivity.class, Screens.nextStarted());
        // The list is paused and stopped while the form covers it, and restarted after the submit.
        leave.pause().stop();

        // Each refusal names the first thing still missing, in a fixed order: type, hours, times,
        // a valid range, then approver.
        submitRefused(add, "请选择请假类型");
        pick(add, R.id.tv_vacation_style, 3);
        assertEquals("哺乳假", text(add, R.id.tv_vacation_style));
        assertEquals("每天哺乳小时数", text(add, R.id.tv_especial_tip));
        submitRefused(add, "请选择小时数");
        pick(add, R.id.tv_especial_tip_value, 1);
        submitRefused(add, "请选择开始和结束时间");
        pickTime(add, R.id.tv_begin_time, 1, 5, 9);
        // An end at 01-04 18:00, before the 01-05 09:00 start, triggers the range refusal once the
        // reason is filled in.
        pickTime(add, R.id.tv_end_time, 1, 4, 18);
        ((EditText) add.findViewById(R.id.et_reason)).setText("哺乳");
        submitRefused(add, "结束时间不能早于开始时间");
        pickTime(add, R.id.tv_end_time, 1, 5, 18);
        assertEquals("2026-01-05 18:00", text(add, R.id.tv_end_time));
        submitRefused(add, "请选择审批人");
        pick(add, R.id.tv_approver, 0);
        assertEquals("李四", text(add, R.id.tv_approver));
        photo(add, "a.png");
        photo(add, "b.png");
        assertTrue(Store.get().requests.isEmpty());

        add.findViewById(R.id.bt_submit).performClick();
        Screens.waitUntil("the submit", add::isFinishing);
        Store.Request q = Store.get().requests.get(0);
        // One string checks the stored request at once: hours row 1 stored as 2, seconds added to
        // both times, the reason, lisi as the current approver, state 0 and two attachments.
        assertEquals("哺乳假 2h 2026-01-05 09:00:00~2026-01-05 18:00:00 哺乳 lisi 0 2", q.vacTypeName + " " + q.nmDayHours + "h "
                + q.begin + "~" + q.end + " " + q.comment + " " + q.current().approver + " " + q.state + " " + q.attachments.size());
        leave.restart().resume();
        ListView list = (ListView) leave.get().findViewById(R.id.lv_vacation_list);
        // Resuming the list reloads it, and the new request is its only row.
        Screens.waitUntil("the new leave", () -> rows(list).getCount() == 1);
        assertEquals("审批状态：李四 审批中...", row(list, 0, R.id.tv_state));
        assertTrue(leave.get().findViewById(R.id.tv_right_icon).isEnabled());
    }
}
