/*
 * Robolectric tests of a visitor appointment's detail screen, reached by signing in, seeding one
 * request in Store and tapping the only row of VisitorActivity. A pending request shows its
 * fields, one approval node and a cancel button; a decided one shows the full node and a button to
 * the QR code screen, whose image is shared through the share board and compared pixel by pixel
 * with the decoded code.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.gardanex.faceAttendClient.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Base64;

import standin.Screens;
import standin.Store;
import standin.VisitorApi;

import static com.gardanex.faceAttendClient.activity.Lists.waitForRows;
import static com.gardanex.faceAttendClient.activity.Lists.waitForToast;
import static com.gardanex.faceAttendClient.activity.ProcessApprovalListActivityTest.visitor;
import static com.gardanex.faceAttendClient.activity.VisitorActivityTest.decided;
import static com.gardanex.faceAttendClient.activity.VisitorActivityTest.tap;
import static com.gardanex.faceAttendClient.activity.VisitorActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// real pixels, so a shared image can be told from another
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class VisitorDetailsActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    // the user's one appointment opened from the list
    static Activity details() {
        // Callers sign in and seed the request first; Screens.follow returns the activity that the
        // tap on row 0 started.
        Activity list = Screens.open(VisitorActivity.class);
        waitForRows(list, 1);
        tap(list, R.id.recyclerView, 0);
        return Screens.follow();
    }

    static String node(Activity details, int id) {
        LinearLayout history = (LinearLayout) details.findViewById(R.id.approval_process_container);
        // Each test has one approver, so the wait is for exactly one node, and its text is read
        // from the first child.
        Screens.waitUntil("the history", () -> history.getChildCount() == 1);
        return HWApplationLeaveActivityTest.text(history.getChildAt(0), id);
    }

    // the image Glide put in the view (it fades in from what was there)
    static boolean loaded(ImageView v) {
        Drawable d = v.getDrawable();
        // && binds tighter than ||, so the cast runs only on a TransitionDrawable; its layer 1 is
        // the image Glide fades to.
        return d instanceof GlideDrawable || d instanceof TransitionDrawable && ((TransitionDrawable) d).getDrawable(1) instanceof GlideDrawable;
    }

    @Test
    public void pendingAppointmentShowsItsDetailsAndHistoryAndIsCancelled() throws Exception {
        Screens.signIn("zhangsan", "123456");
        Store.Request q = visitor("zhangsan", "lisi", "赵六", "2026-02-04");
        Activity d = details();
        // While the request is pending, the button reads 撤销申请 (cancel request).
        assertEquals("张三 研发部 软件工程师 赵六 2026-02-04 110105199203035678 大门门禁 撤销申请", text(d, R.id.username) + " " + text(d, R.id.branch) + " "
                + text(d, R.id.position) + " " + text(d, R.id.visitorName) + " " + text(d, R.id.visitTime) + " " + text(d, R.id.visitorDoc)
                + " " + text(d, R.id.access) + " " + text(d, R.id.btn_qrcode));
        assertEquals("李四 审批中", node(d, R.id.approver_name) + " " + node(d, R.id.approve_opinion));
        // Rebuilt through Lists.recreated with the "visitorInfo" key, the screen must show the
        // same visitor and button.
        Activity again = Lists.recreated(d, "visitorInfo");
        assertEquals("赵六 撤销申请", text(again, R.id.visitorName) + " " + text(again, R.id.btn_qrcode));

        // While pending, the button cancels: the 撤销成功 toast, a finishing screen and the stored
        // request at state -2 must follow.
        d.findViewById(R.id.btn_qrcode).performClick();
        waitForToast("撤销成功");
        assertTrue(d.isFinishing());
        assertEquals(-2, q.state);
    }

    @Test
    public void passedAppointmentShowsItsQrCodeWhichIsSharedAndAPushOpensIt() throws Exception {
        Screens.signIn("zhangsan", "123456");
        Store.Request q = decided(visitor("zhangsan", "lisi", "赵六", "2026-02-04"), 1);
        Activity d = details();
        // After decided(..., 1) the node has five texts: approver, 审批通过 (approved), date, time and
        // comment.
        assertEquals("李四 审批通过 2026-01-06 10:00:00 欢迎", node(d, R.id.approver_name) + " " + node(d, R.id.approve_opinion) + " "
                + node(d, R.id.approve_date) + " " + node(d, R.id.approve_time) + " " + node(d, R.id.approve_content));
        assertEquals(View.VISIBLE, d.findViewById(R.id.node_end).getVisibility());

        // Once decided, the same button opens the QR code screen instead of cancelling.
        d.findViewById(R.id.btn_qrcode).performClick();
        Activity qr = Screens.follow();
        Screens.waitUntil("the QR code", () -> loaded((ImageView) qr.findViewById(R.id.iv_QRcode)));
        share(qr);
        assertTrue(UMShareAPI.lastSharedImage.getBitmap().sameAs(png(q)));
        Activity again = Lists.recreated(qr, "qrcodeBase64Str");
        Screens.waitUntil("the code again", () -> loaded((ImageView) again.findViewById(R.id.iv_QRcode)));

        // a push of type 5 carries another appointment's code
        Store.Request other = decided(visitor("zhangsan", "lisi", "钱七", "2026-02-05"), 1);
        // Started the way a type 5 push click starts it: a new-task intent whose QRcode extra
        // holds the other request's code.
        Activity pushed = Screens.open(QRCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("QRcode", VisitorApi.qrcode(other)));
        Screens.waitUntil("the pushed code", () -> loaded((ImageView) pushed.findViewById(R.id.iv_QRcode)));
        share(pushed);
        // Matching other and not q shows that the screen draws the code from the extra it was
        // started with.
        assertTrue(UMShareAPI.lastSharedImage.getBitmap().sameAs(png(other)));
    }

    @Test
    public void anErrorPageForTheHistoryEndsItsWait() {
        Screens.signIn("zhangsan", "123456");
        visitor("zhangsan", "lisi", "赵六", "2026-02-04");
        Activity list = Screens.open(VisitorActivity.class);
        waitForRows(list, 1);
        // Set only after the list has shown its row, just before the tap that opens the details
        // screen.
        Lists.errorPage();
        tap(list, R.id.recyclerView, 0);
        Activity d = Screens.follow();
        waitForToast("审批节点获取失败");
        // The hidden spinner shows that the failed load still ended the wait.
        assertEquals(View.GONE, d.findViewById(R.id.node_progressBar).getVisibility());
    }

    static Bitmap png(Store.Request q) throws Exception {
        // VisitorApi.qrcode gives the image as base64; BitmapFactory returns null for bytes it
        // cannot decode.
        byte[] bytes = Base64.getDecoder().decode(VisitorApi.qrcode(q));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // the title bar's share, then 微信 on the share board
    static void share(Activity qr) {
        // Cleared so that the wait below sees only this share's image.
        UMShareAPI.lastSharedImage = null;
        qr.findViewById(R.id.share).performClick();
        // Child 0 of the dialog's content frame is the row list that ShareAction.open built; row 0
        // is the first platform of the display list.
        ViewGroup board = (ViewGroup) ((ViewGroup) Screens.dialog().findViewById(android.R.id.content)).getChildAt(0);
        TextView weixin = (TextView) board.getChildAt(0);
        assertEquals("微信", weixin.getText().toString());
        weixin.performClick();
        Screens.waitUntil("the share", () -> UMShareAPI.lastSharedImage != null);
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.lastSharedPlatform);
    }
}
