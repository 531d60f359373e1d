/*
 * Drives the approval list screen under Robolectric against requests seeded into the Store,
 * checking which requests each list type shows, their order and paging, and what a batch pass or
 * reject does to them. Static helpers seed requests, open the screen with a list type, read rows
 * through the header-wrapped adapter and find a row's tick box. VisitorActivityTest reuses
 * visitor(). Every test calls Screens.begin() through setUp and signs in before it opens a screen.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.gardanex.adapter.ProcessApprovalAdapter;
import com.gardanex.bean.ProcessApprovalBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.cusview.MyRefreshListView;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.FlowApi;
import standin.Screens;
import standin.Store;

import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.pullDown;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.request;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.scrollToEnd;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.text;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.waitForToast;
import static com.gardanex.faceAttendClient.activity.HWLeaveDetailActivityTest.replyWaiting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProcessApprovalListActivityTest {

    /**
     * ISO form of the run's day (yyyy-MM-dd), which each row prints as the day its request was
     * made, so the asserts hold on whatever day the tests run.
     */
    static final String TODAY = LocalDate.now().toString();

    @Before
    public void setUp() {
        Screens.begin();
    }

    // a visitor appointment of the user waiting at approver
    static Store.Request visitor(String user, String approver, String name, String date) {
        Store s = Store.get();
        // Submits on process "51" with the named approver on its current node. The visitor fields
        // are set on the returned request before any screen reads it, and begin is the date with
        // midnight appended: a date d becomes "d 00:00:00".
        Store.Request q = FlowApi.submit(s.user(user), s.process("51"), s.user(approver));
        q.visitorName = name;
        q.cardId = "110105199203035678";
        q.authorityId = 1;
        q.begin = date + " 00:00:00";
        return q;
    }

    static ProcessApprovalAdapter rows(ListView list) {
        // The list carries a header view, so getAdapter() returns a HeaderViewListAdapter. The
        // approval adapter is the one it wraps, and its positions are one less than the list's.
        return (ProcessApprovalAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    // a row's name, type, date and request day as the list shows them
    static String row(ListView list, int index) {
        // Builds a fresh row view with no recycled view passed in, so the text comes from the
        // adapter's data for that index even when the row is off screen.
        View v = rows(list).getView(index, null, list);
        return text(v, R.id.tv_name) + " " + text(v, R.id.tv_vacation_style) + " " + text(v, R.id.tv_date) + " " + text(v, R.id.tv_state);
    }

    static Activity open(String type) {
        // The "approval_type" extra picks the list. These tests use "approval" for waiting
        // requests, "already_approval" for passed ones and "reject" for rejected ones, and each
        // list has its own title.
        return Screens.open(ProcessApprovalListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProcessApprovalListActivity.class).putExtra("approval_type", type));
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_process_approval);
    }

    static void waitForRows(Activity a, int n) {
        // Polls until the adapter holds exactly n rows, so a count that goes past n never
        // satisfies the wait.
        Screens.waitUntil(n + " rows", () -> rows(list(a)).getCount() == n);
    }

    /**
     * Marks the request's current node as decided, with a fixed decision time. A reject (-1) also
     * closes the whole request, while a pass (1) leaves the request's own state as it was.
     */
    static void decide(Store.Request q, int state) {
        q.current().state = state;
        q.current().date = "2026-01-06 10:00:00";
        if (state == -1) {
            q.state = -1;
        }
    }

    @Test
    public void listsWhatWaitsForPassedOrRejectedByTheApproverPagesAndOpensTheTappedRow() {
        Screens.signIn("lisi", "123456");
        // The oldest leave, 48 more leaves, one request each of two other kinds and a visitor
        // appointment all wait: 52 rows. A first page of 50 therefore leaves two for the next
        // page. The passed and rejected requests below must not appear in this list.
        Store.Request oldest = request("zhangsan", "501", "事假", "2026-01-05");
        for (int i = 0; i < 48; i++) {
            request("zhangsan", "501", "病假", "2026-02-01");
        }
        request("zhangsan", "101", "", "2026-02-02");
        request("zhangsan", "201", "", "2026-02-03");
        visitor("zhangsan", "lisi", "赵六", "2026-02-04");
        decide(request("wangjl", "501", "年假", "2026-01-07"), 1);
        decide(request("zhangsan", "101", "", "2026-01-08"), -1);

        Activity a = open("approval");
        assertEquals("待审批", text(a, R.id.tv_title));
        // Only the first page of 50 has loaded; the rows run from the newest request date down.
        waitForRows(a, 50);
        assertEquals("张三 访客预约 2026-02-04 " + TODAY, row(list(a), 0));
        assertEquals("张三 忘打卡 2026-02-03 09:00:00 " + TODAY, row(list(a), 1));
        assertEquals("张三 加班申请 02-02~02-02 " + TODAY, row(list(a), 2));
        assertEquals("张三 病假 02-01~02-01 " + TODAY, row(list(a), 3));

        // After a newer request is added, the pull reloads page one with it on top. Loading more
        // then brings the total to 53, and a further scroll finds nothing and shows the end toast.
        Store.Request newest = request("zhangsan", "501", "婚假", "2026-03-01");
        pullDown((MyRefreshListView) list(a));
        Screens.waitUntil("the reload", () -> rows(list(a)).getItem(0).recordId == newest.recordId);
        scrollToEnd((MyRefreshListView) list(a));
        waitForRows(a, 53);
        scrollToEnd((MyRefreshListView) list(a));
        waitForToast("已经到底啦~");
        assertEquals(53, rows(list(a)).getCount());
        // Index 52 is the last of the 53 rows, and it holds the oldest request.
        assertEquals(oldest.recordId, rows(list(a)).getItem(52).recordId);
        // the pull's reply came long ago: its 90 s pass without a failure shown
        Screens.later(90000);
        assertEquals("已经到底啦~", ShadowToast.getTextOfLatestToast());

        // List position 53 is adapter row 52, because the header takes position 0. The detail
        // screen receives that row's bean, and stateType is 0 for a waiting request.
        list(a).performItemClick(null, 53, 0);
        Intent detail = Screens.nextStarted();
        assertEquals(ProcessApprovalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(oldest.recordId, ((ProcessApprovalBean) detail.getSerializableExtra("ProcessApprovalBean")).recordId);
        assertEquals(0, detail.getIntExtra("stateType", 9));

        Activity passed = open("already_approval");
        waitForRows(passed, 1);
        assertEquals("已通过 王建林 年假 01-07~01-07 " + TODAY, text(passed, R.id.tv_title) + " " + row(list(passed), 0));
        // The batch-select icon is not shown on the passed list.
        assertTrue(passed.findViewById(R.id.tv_right_icon).getVisibility() != View.VISIBLE);
        Activity rejected = open("reject");
        waitForRows(rejected, 1);
        assertEquals("已驳回 张三 加班申请 01-08~01-08 " + TODAY, text(rejected, R.id.tv_title) + " " + row(list(rejected), 0));
        // Position 1 is the first data row. A row from the rejected list opens its detail with
        // stateType -1.
        list(rejected).performItemClick(null, 1, 0);
        assertEquals(-1, Screens.nextStarted().getIntExtra("stateType", 9));
    }

    // the row's tick box as the list shows it
    static View tick(ListView list, int index) {
        // getChildAt counts only the views on screen, and the header is child 0 while the list is
        // at the top. Adding one and subtracting the first visible position maps an adapter index
        // to its child view, so the row must be on screen or findViewById is called on null.
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition()).findViewById(R.id.cb_select);
    }

    @Test
    public void batchPassesOrRejectsTheTickedRowsOnly() {
        Screens.signIn("lisi", "123456");
        Store.Request leave = request("zhangsan", "501", "事假", "2026-01-05");
        Store.Request overtime = request("zhangsan", "101", "", "2026-01-06");
        Store.Request punch = request("zhangsan", "201", "", "2026-01-07");
        Store.Request later = request("zhangsan", "501", "病假", "2026-01-08");
        Activity a = open("approval");
        waitForRows(a, 4);
        View right = a.findViewById(R.id.tv_right_icon);
        // The first tap enters select mode: the icon turns to select-all and the pass/reject bar
        // appears. Pass with nothing ticked is then refused with a toast.
        right.performClick();
        assertEquals("全选", text(a, R.id.tv_right_icon));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_btn).getVisibility());
        a.findViewById(R.id.bt_pass).performClick();
        waitForToast("请选择要审批的记录");

        // The asserts below show that the pass sent the two older requests. So ticks set by these
        // taps outlast the hidden tick boxes, and the later taps on rows 0 and 1 (the two newest)
        // take their ticks off.
        right.performClick();
        right.performClick();
        Screens.idle();
        assertEquals(View.GONE, tick(list(a), 0).getVisibility());
        right.performClick();
        Screens.idle();
        tick(list(a), 0).performClick();
        tick(list(a), 1).performClick();
        a.findViewById(R.id.bt_pass).performClick();
        waitForToast("审批成功");
        // A successful batch closes the screen.
        assertTrue(a.isFinishing());
        // both go on to the one later approver they share; the others wait on
        assertEquals("wangjl 0 wangjl 0 lisi lisi", leave.current().approver + " " + leave.state + " " + overtime.current().approver
                + " " + overtime.state + " " + punch.current().approver + " " + later.current().approver);
        // The first node of the passed leave records the pass (state 1).
        assertEquals(1, leave.nodes.get(0).state);

        Activity b = open("approval");
        // Only the two untouched requests still wait. Row 1 is the older of them, so the reject
        // hits it and the newer one stays at state 0.
        waitForRows(b, 2);
        b.findViewById(R.id.tv_right_icon).performClick();
        Screens.idle();
        tick(list(b), 1).performClick();
        b.findViewById(R.id.bt_reject).performClick();
        Screens.waitUntil("the reject", b::isFinishing);
        assertEquals("-1 0", punch.state + " " + later.state);

        Screens.signIn("zhangsan", "123456");
        Activity applicant = Screens.open(HWApplationLeaveActivity.class);
        ListView own = (ListView) applicant.findViewById(R.id.lv_vacation_list);
        Screens.waitUntil("the leaves", () -> HWApplationLeaveActivityTest.rows(own).getCount() == 2);
        // In the applicant's own leave list, the passed leave now names its next approver and
        // shows it as in progress.
        assertEquals("审批状态：王建林 审批中...", HWApplationLeaveActivityTest.row(own, 1, R.id.tv_state));
    }

    // a pass of the leave finds wangjl next but can't reach the server to approve; a pass of the forgotten punch then
    // (no one after lisi) goes without him
    @Test
    public void passAfterAFailedOneTakesOnlyItsOwnNextApprover() {
        Screens.signIn("lisi", "123456");
        Store.Request leave = request("zhangsan", "501", "事假", "2026-01-05");
        Store.Request punch = request("zhangsan", "201", "", "2026-01-06");
        Activity a = open("approval");
        waitForRows(a, 2);
        a.findViewById(R.id.tv_right_icon).performClick();
        Screens.idle();
        tick(list(a), 1).performClick();
        // a slow server: it answers once the screen has settled, and is out of reach when the approval follows
        synchronized (Store.class) {
            a.findViewById(R.id.bt_pass).performClick();
            Screens.idle();
        }
        replyWaiting(() -> false);
        String server = HWFaceCommonUtil.shareGet("ATTEND_URL");
        // Port 1 on the loopback address refuses connections, so the approval call that follows
        // fails. The saved address is put back once the progress view has gone, before the second
        // pass.
        HWFaceCommonUtil.sharePut("ATTEND_URL", "http://127.0.0.1:1/attend");
        // The progress view going away marks the failed pass as finished.
        Screens.waitUntil("the failure", () -> a.findViewById(R.id.ll_pro_check).getVisibility() == View.GONE);
        HWFaceCommonUtil.sharePut("ATTEND_URL", server);

        // Takes the tick off the leave (row 1) and ticks the forgotten punch (row 0, the newer
        // one).
        tick(list(a), 1).performClick();
        tick(list(a), 0).performClick();
        a.findViewById(R.id.bt_pass).performClick();
        waitForToast("审批成功");
        // Only the punch is passed (1); the leave stays at 0, so the next approver found by the
        // failed attempt is not applied to it.
        assertEquals("1 0", punch.state + " " + leave.state);
    }

    // a tick taken off stays off when its row scrolls out of sight and its view shows another row
    @Test
    public void batchLeavesOutAnUntickedRowAfterScrolling() {
        Screens.signIn("lisi", "123456");
        // Twenty requests of one kind, all with the same date.
        for (int i = 0; i < 20; i++) {
            request("zhangsan", "201", "", "2026-01-05");
        }
        Activity a = open("approval");
        waitForRows(a, 20);
        // The first tap enters select mode and the second ticks the rows; the result asserted
        // below needs every row except the top one ticked.
        a.findViewById(R.id.tv_right_icon).performClick();
        a.findViewById(R.id.tv_right_icon).performClick();
        Screens.idle();
        // Takes the tick off the top row, which holds the last request submitted.
        tick(list(a), 0).performClick();
        for (int i = 0; i < 10; i++) {
            // Ten scrolls of 60 px move the top row out of sight, so its view can be reused for
            // another row. The assert then checks that the removed tick survives that reuse.
            list(a).scrollListBy(60);
            Screens.idle();
        }
        a.findViewById(R.id.bt_pass).performClick();
        Screens.waitUntil("the batch", a::isFinishing);
        // requests.get(19), the last one submitted and the unticked top row, still waits (0).
        // get(18) was passed (1).
        assertEquals("0 1", Store.get().requests.get(19).state + " " + Store.get().requests.get(18).state);
    }
}
