/*
 * Tests the approval detail screen reached from the pending approvals list. It shows a leave or
 * visitor request, the approval history and the requester's photo, and it passes or rejects the
 * request with a typed opinion. Requests go into the store first; then the pending list is opened
 * and waited on, and detail taps a row and follows the screen it starts. A pass by the last
 * approver in a chain finishes the screen. A pass with approvers still to come opens a picker for
 * the next one, whose submit returns to the pending list.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FlowApi;
import standin.Screens;
import standin.Store;

import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.text;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.waitForToast;
import static com.gardanex.faceAttendClient.activity.HWLeaveDetailActivityTest.node;
import static com.gardanex.faceAttendClient.activity.ProcessApprovalListActivityTest.list;
import static com.gardanex.faceAttendClient.activity.ProcessApprovalListActivityTest.open;
import static com.gardanex.faceAttendClient.activity.ProcessApprovalListActivityTest.visitor;
import static com.gardanex.faceAttendClient.activity.ProcessApprovalListActivityTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProcessApprovalDetailActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    // taps a row of the pending list and opens the detail screen
    static Activity detail(Activity list, int index) {
        // The list position is index + 1, so position 0 is never tapped as a request and index 0
        // is the first request.
        list(list).performItemClick(null, index + 1, 0);
        return Screens.follow();
    }

    /**
     * The history loads after the screen opens, so this waits for exactly nodes children and
     * returns the container for node lookups.
     */
    static View history(Activity detail, int nodes) {
        LinearLayout history = (LinearLayout) detail.findViewById(R.id.ll_process_container);
        Screens.waitUntil("the history", () -> history.getChildCount() == nodes);
        return history;
    }

    /**
     * The opinion is typed before the tap, so the pass or reject carries it.
     */
    static void decide(Activity detail, int button, String opinion) {
        ((EditText) detail.findViewById(R.id.et_input)).setText(opinion);
        detail.findViewById(button).performClick();
    }

    // wangjl approves last (nothing after him in the chains) and sees attachments and followers (his login turns them on)
    @Test
    public void detailShowsTheRequestThenPassesOrRejectsIt() {
        Screens.signIn("wangjl", "123456");
        Store s = Store.get();
        // The requester is given the approver's photo so the detail screen has a picture to load.
        s.user("zhangsan").photo = s.user("wangjl").photo;
        Store.Request leave = FlowApi.submit(s.user("zhangsan"), s.process("501"), s.user("wangjl"));
        leave.vacTypeName = "事假";
        leave.begin = "2026-01-05 09:00:00";
        leave.end = "2026-01-06 18:00:00";
        leave.comment = "回家";
        leave.followers.add("lisi");
        Store.Request visit = visitor("zhangsan", "wangjl", "赵六", "2026-02-04");
        Activity pending = open("approval");
        waitForRows(pending, 2);

        // In this list index 1 is the leave and index 0 the visitor request.
        Activity d = detail(pending, 1);
        assertEquals("张三 软件工程师 事假 2026-01-05 09:00:00 2026-01-06 18:00:00 回家", text(d, R.id.tv_name) + " " + text(d, R.id.tv_position) + " "
                + text(d, R.id.tv_vacation_style) + " " + text(d, R.id.tv_vacation_begin_time) + " " + text(d, R.id.tv_vacation_end_time)
                + " " + text(d, R.id.tv_vacation_reason));
        View history = history(d, 1);
        assertEquals("王建林 审批中", node(history, 0, R.id.tv_approver_name) + " " + node(history, 0, R.id.tv_process_state));
        ImageView photo = (ImageView) d.findViewById(R.id.iv_avatar);
        // Glide fades from the placeholder to the photo it loaded
        Screens.waitUntil("the photo", () -> photo.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) photo.getDrawable()).getDrawable(1) instanceof GlideDrawable);

        d.findViewById(R.id.tv_right_icon).performClick();
        // The header icon starts a screen whose id_flow extra is the request's record id.
        assertEquals(leave.recordId, Screens.nextStarted().getIntExtra("id_flow", 0));
        d.findViewById(R.id.tv_accompany).performClick();
        Activity followers = Screens.follow();
        RecyclerView rv = (RecyclerView) followers.findViewById(R.id.rv_approver);
        // A short run of the clock lets the followers list lay out, so getChildAt(0) has a row.
        Screens.later(100);
        assertEquals("随行人员 李四 lisi", text(followers, R.id.title) + " " + text(rv.getChildAt(0), R.id.tv_user_name) + " "
                + text(rv.getChildAt(0), R.id.tv_job_number));

        decide(d, R.id.bt_pass, "同意");
        waitForToast("审批成功");
        assertTrue(d.isFinishing());
        // After the pass the request and its current node both read 1, and the node holds the
        // typed opinion.
        assertEquals("1 1 同意", leave.state + " " + leave.current().state + " " + leave.current().opinion);

        Activity v = detail(pending, 0);
        assertEquals(View.VISIBLE, v.findViewById(R.id.visit_head_layout).getVisibility());
        assertEquals("张三 研发部 赵六 2026-02-04 00:00:00 访客预约", text(v, R.id.visit_tag_username) + " " + text(v, R.id.visit_tag_branch) + " "
                + text(v, R.id.visit_tag_visitorName) + " " + text(v, R.id.visit_tag_visitTime) + " " + text(v, R.id.tv_vacation_style));
        decide(v, R.id.bt_reject, "不便接待");
        // The reject finishes the screen only after the server answers, so it is waited for; the
        // visit then reads -1.
        Screens.waitUntil("the reject", v::isFinishing);
        assertEquals("-1 不便接待", visit.state + " " + visit.current().opinion);
    }

    // lisi passes a leave that wangjl or 吴七 approves after him: his submit with wangjl can't reach the server, he picks
    // 吴七 instead and is back on his pending list
    @Test
    public void passWithALaterApproverPicksTheNextOne() {
        Screens.signIn("lisi", "123456");
        Store.User wu = new Store.User();
        wu.userName = "wuqi";
        wu.name = "吴七";
        wu.id = "100009";
        wu.employId = "1009";
        Store.get().users.add(wu);
        // Adding the new user to process "501" gives the chain an approver after the signed-in
        // one, so the pass asks for the next approver.
        Store.get().process("501").approvers.add("wuqi");
        Store.Request leave = HWApplationLeaveActivityTest.request("zhangsan", "501", "事假", "2026-01-05");
        Activity pending = open("approval");
        waitForRows(pending, 1);
        Activity d = detail(pending, 0);
        // For this login the header icon and the followers link stay hidden.
        assertEquals(View.GONE, d.findViewById(R.id.tv_right_icon).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tv_accompany).getVisibility());
        decide(d, R.id.bt_pass, "同意");

        Activity next = Screens.follow();
        RecyclerView rv = (RecyclerView) next.findViewById(R.id.rv_approver);
        Screens.later(100);
        // The picker lists both approvers who come after the signed-in one, in the process's
        // order.
        assertEquals("王建林 吴七", text(rv.getChildAt(0), R.id.ctv_approver) + " " + text(rv.getChildAt(1), R.id.ctv_approver));
        rv.getChildAt(0).performClick();
        String server = HWFaceCommonUtil.shareGet("ATTEND_URL");
        // With the address at local port 1, where nothing answers, the submit fails and the picker
        // stays open for a second try.
        HWFaceCommonUtil.sharePut("ATTEND_URL", "http://127.0.0.1:1/attend");
        next.findViewById(R.id.commit).performClick();
        // dialog() returning null marks the failed submit's dialog as dismissed.
        Screens.waitUntil("the failed submit", () -> Screens.dialog() == null);
        HWFaceCommonUtil.sharePut("ATTEND_URL", server);
        rv.getChildAt(1).performClick();
        next.findViewById(R.id.commit).performClick();
        Activity back = Screens.follow();
        // Node 0 is passed with the opinion and the current node now belongs to the second
        // candidate, while the request as a whole stays 0, still pending.
        assertEquals("1 同意 wuqi 0", leave.nodes.get(0).state + " " + leave.nodes.get(0).opinion + " " + leave.current().approver + " " + leave.state);
        assertEquals("待审批", text(back, R.id.tv_title));
        // The returned list reloads, and the header icon turning GONE marks that reload.
        Screens.waitUntil("the reload", () -> back.findViewById(R.id.tv_right_icon).getVisibility() == View.GONE);
    }
}
