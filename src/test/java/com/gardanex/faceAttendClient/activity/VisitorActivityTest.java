/*
 * Covers the visitor appointment screens under Robolectric. One part is the list of the account's
 * own appointments, with paging, pulls and the detail screen. The other is the new-appointment
 * form, with its checks, pickers and blacklist dialog. form() reaches the form through the list's
 * "+", type() fills in name and ID, pick() chooses a row in a picker screen and submit() presses
 * the form's own commit button.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import standin.Screens;
import standin.Store;

import static com.gardanex.faceAttendClient.activity.Lists.row;
import static com.gardanex.faceAttendClient.activity.Lists.waitForRows;
import static com.gardanex.faceAttendClient.activity.Lists.waitForToast;
import static com.gardanex.faceAttendClient.activity.ProcessApprovalListActivityTest.visitor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VisitorActivityTest {

    /**
     * Two-digit month number followed by the Chinese month sign, e.g. March gives "03月", as each
     * list row shows it.
     */
    static final String MONTH = String.format("%02d月", LocalDate.now().getMonthValue());

    @Before
    public void setUp() {
        Screens.begin();
    }

    /**
     * Unlike decide() in the approval list test, this sets the whole request to the given state
     * and also gives the node an opinion.
     */
    static Store.Request decided(Store.Request q, int state) {
        q.current().state = state;
        q.current().date = "2026-01-06 10:00:00";
        q.current().opinion = "欢迎";
        q.state = state;
        return q;
    }

    // taps a row of a list of the screen
    static void tap(Activity a, int list, int position) {
        row(a, list, position);
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listPagesPullsAndOpensTheTappedAppointment() {
        Screens.signIn("zhangsan", "123456");
        // The account seeds 23 appointments here and adds one later, 24 in all. The list shows 22
        // and then 23: the withdrawn (-2) one never appears, and neither does the other account's.
        decided(visitor("zhangsan", "lisi", "孙八", "2026-02-01"), 1);
        for (int i = 0; i < 20; i++) {
            visitor("zhangsan", "lisi", "访客" + i, "2026-02-02");
        }
        decided(visitor("zhangsan", "lisi", "钱七", "2026-02-03"), -1);
        decided(visitor("zhangsan", "lisi", "撤回", "2026-02-03"), -2);
        visitor("wangjl", "lisi", "别人的", "2026-02-03");
        Activity a = Screens.open(VisitorActivity.class);
        waitForRows(a, 20);
        // Rows run from the newest visit date down. A rejected appointment shows no further
        // status, while a pending one also shows that it is in process.
        assertEquals(MONTH + " | 钱七 | 来访时间： | 2026-02-03 00:00:00 | 已驳回", row(a, R.id.recyclerView, 0));
        assertEquals(MONTH + " | 访客19 | 来访时间： | 2026-02-02 00:00:00 | 待审批 | 流程中", row(a, R.id.recyclerView, 1));

        visitor("zhangsan", "lisi", "周九", "2026-02-05");
        Lists.pullDown(a);
        waitForRows(a, 20);
        assertTrue(row(a, R.id.recyclerView, 0).contains("周九"));
        // Pulling up loads the rest, 23 rows, with the passed and not yet visited appointment
        // last.
        Lists.pullUp(a);
        waitForRows(a, 23);
        assertEquals(MONTH + " | 孙八 | 来访时间： | 2026-02-01 00:00:00 | 已通过 | 未拜访", row(a, R.id.recyclerView, 22));
        Lists.pullUp(a);
        waitForToast("已经到底了~");

        tap(a, R.id.recyclerView, 22);
        Activity details = Screens.follow();
        assertEquals(VisitorDetailsActivity.class, details.getClass());
        assertEquals("孙八", HWApplationLeaveActivityTest.text(details, R.id.visitorName));

        // no visitor process for the account: "+" says so
        Store.get().processes.removeIf(p -> p.flowType == 5);
        a.findViewById(R.id.add).performClick();
        waitForToast("您的账户不具备此流程");

        // an error page: a pull from the top ends as a failed one
        Lists.errorPage();
        row(a, R.id.recyclerView, 0);
        Lists.pullDown(a);
        waitForToast("网络异常");
    }

    // the list's "+" asks for the visitor process and opens the form
    static Activity form() {
        // Opens a fresh list screen on each call. The form returned is the screen that the "+"
        // starts.
        Activity list = Screens.open(VisitorActivity.class);
        list.findViewById(R.id.add).performClick();
        return Screens.follow();
    }

    // the form's own button (the title bar holds a hidden one of the same id)
    static void submit(Activity form) {
        form.findViewById(R.id.base_state_layout).findViewById(R.id.commit).performClick();
    }

    static void submitRefused(Activity form, String message) {
        submit(form);
        waitForToast(message);
    }

    static void type(Activity form, String name, String id) {
        ((EditText) form.findViewById(R.id.visitorName)).setText(name);
        ((EditText) form.findViewById(R.id.IDcard)).setText(id);
    }

    // taps a field that opens the picker and picks a row of the list it loads
    static void pick(Activity form, int field, int position, int choices) {
        // The picker loads its rows after it opens, so the wait needs exactly `choices` rows
        // before tapping. closeFinished then clears the picker once it has finished.
        form.findViewById(field).performClick();
        Activity picker = Screens.follow();
        Screens.waitUntil("the choices", () -> ((RecyclerView) picker.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == choices);
        tap(picker, R.id.recyclerView, position);
        Screens.closeFinished();
    }

    static String text(Activity a, int id) {
        // Scoped to base_state_layout like submit(), so the form's own field is read and not a
        // view elsewhere with the same id.
        return ((TextView) a.findViewById(R.id.base_state_layout).findViewById(id)).getText().toString();
    }

    @Test
    public void newAppointmentIsCheckedBeforeSendingThenListedAsPending() {
        Screens.signIn("zhangsan", "123456");
        // Built with an ActivityController so the list can be paused and stopped while the form is
        // in front, then restarted and resumed so it reloads.
        ActivityController<VisitorActivity> list = Robolectric.buildActivity(VisitorActivity.class).setup();
        list.get().findViewById(R.id.add).performClick();
        Activity form = Screens.follow();
        list.pause().stop();

        // The form checks the name first, then the ID number, access type and approver, and each
        // refusal shows its own toast.
        submitRefused(form, "请填写来访人");
        type(form, " 赵 六 ", "12345");
        // A five-digit number fails the ID check; an 18-character one passes it.
        submitRefused(form, "请输入正确的身份证号码");
        type(form, " 赵 六 ", "110105199001011234");
        submitRefused(form, "请选择门禁类型");
        // The picked date is shown with slashes and saved as that day at 00:00:00.
        Lists.pickDate(form, R.id.visitTime, "2026-06-01");
        assertEquals("2026/06/01", text(form, R.id.visitTime));
        // Access row 1 of 2 is saved as authorityId 2, and approver row 0 becomes the request's
        // current approver. The other test picks rows 0 and 1 and gets authorityId 1 and the other
        // approver.
        pick(form, R.id.access, 1, 2);
        submitRefused(form, "请选择审批人");
        pick(form, R.id.select_approver, 0, 2);
        assertEquals("研发楼门禁 李四", text(form, R.id.access) + " " + text(form, R.id.approver));

        // a blacklisted visitor: the dialog's 取消 sends nothing more
        submit(form);
        Screens.waitUntil("the blacklist dialog", () -> Screens.dialog() != null && Screens.texts(form).contains("此访客已被列入黑名单，是否继续？"));
        Screens.dialog().findViewById(R.id.btn_cancel).performClick();
        // Cancelling the blacklist dialog leaves the Store with no request.
        assertTrue(Store.get().requests.isEmpty());

        // The trailing lowercase x in the ID is saved as uppercase, as the assert below shows.
        type(form, "赵六", "11010519920303567x");
        submit(form);
        waitForToast("访客预约申请成功");
        assertTrue(form.isFinishing());
        Store.Request q = Store.get().requests.get(0);
        assertEquals("赵六 11010519920303567X 2026-06-01 00:00:00 2 lisi 0", q.visitorName + " " + q.cardId + " " + q.begin + " "
                + q.authorityId + " " + q.current().approver + " " + q.state);
        // Restarting and resuming the list reloads it, and it now shows the new pending
        // appointment.
        list.restart().resume();
        waitForRows(list.get(), 1);
        assertEquals(MONTH + " | 赵六 | 来访时间： | 2026-06-01 00:00:00 | 待审批 | 流程中", row(list.get(), R.id.recyclerView, 0));
    }

    @Test
    public void blacklistedVisitorIsSentAnywayAndAFailedPickerListShowsItsErrorView() throws Exception {
        Screens.signIn("zhangsan", "123456");
        // The form is recreated from its "progressInfo" extra before it is used.
        Activity form = Lists.recreated(form(), "progressInfo");
        String server = HWFaceCommonUtil.shareGet("ATTEND_URL");
        // The unreachable address makes the access picker's load fail and show its reload button.
        // The saved address is restored before the real picks.
        HWFaceCommonUtil.sharePut("ATTEND_URL", "http://127.0.0.1:1/attend");
        form.findViewById(R.id.select_access).performClick();
        Activity picker = Screens.follow();
        Screens.waitUntil("the error view", () -> picker.findViewById(R.id.btn_reload).isShown());
        picker.finish();
        Screens.closeFinished();
        HWFaceCommonUtil.sharePut("ATTEND_URL", server);

        type(form, "赵六", "110105199001011234");
        pick(form, R.id.access, 0, 2);
        pick(form, R.id.approver, 1, 2);
        submit(form);
        Screens.waitUntil("the blacklist dialog", () -> Screens.dialog() != null && Screens.texts(form).contains("此访客已被列入黑名单"));
        // Confirming the dialog sends the appointment despite the blacklist.
        Screens.dialog().findViewById(R.id.btn_confirm).performClick();
        waitForToast("访客预约申请成功");
        Store.Request q = Store.get().requests.get(0);
        assertEquals("110105199001011234 1 wangjl", q.cardId + " " + q.authorityId + " " + q.current().approver);
    }
}
