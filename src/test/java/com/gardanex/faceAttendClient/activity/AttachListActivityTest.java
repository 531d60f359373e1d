/*
 * Checks the attachment list of a leave request. It covers reaching the list from the leave list
 * and detail screens, an error view while the server is unreachable, the files after a reload,
 * opening a file's image, and keeping two lists' answers apart when both are pending. Native
 * graphics mode makes Bitmap compression and decoding produce real images.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import standin.Screens;
import standin.Store;

import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.request;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.rows;
import static com.gardanex.faceAttendClient.activity.HWApplationLeaveActivityTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachListActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    @Test
    public void leaveFilesAreListedAfterAReloadAndShowTheirImage() {
        Screens.signIn("wangjl", "123456");
        // A 病假 request by wangjl, which gets one PNG attachment below.
        Store.Request q = request("wangjl", "501", "病假", "2026-01-05");
        Store.Attachment a = new Store.Attachment();
        a.id = Store.get().nextId();
        a.fileName = "note.png";
        a.uploadDate = "2026-01-05 08:00:00";
        // a 30x20 picture
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The image goes into the attachment's data as Base64 without line breaks.
        a.data = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        q.attachments.add(a);
        HWApplationLeaveActivity leave = Screens.open(HWApplationLeaveActivity.class);
        ListView list = (ListView) leave.findViewById(R.id.lv_vacation_list);
        // The request must appear as the only row before it can be opened.
        Screens.waitUntil("the list", () -> rows(list).getCount() == 1);
        list.performItemClick(null, 1, 0);
        Activity detail = Screens.follow();

        // the server can't be reached: the error view, and its reload once it can
        String server = HWFaceCommonUtil.shareGet("ATTEND_URL");
        // With the server pointed at port 1 on loopback, the file list cannot load, so the
        // attachment screen opens on its error view.
        HWFaceCommonUtil.sharePut("ATTEND_URL", "http://127.0.0.1:1/attend");
        detail.findViewById(R.id.tv_right_icon).performClick();
        Activity attach = Screens.follow();
        Screens.waitUntil("the error view", () -> attach.findViewById(R.id.btn_reload).isShown());
        HWFaceCommonUtil.sharePut("ATTEND_URL", server);
        attach.findViewById(R.id.btn_reload).performClick();
        RecyclerView files = (RecyclerView) attach.findViewById(R.id.rv_approver);
        // A shown list with one child means the reload replaced the error view with this request's
        // single file.
        Screens.waitUntil("the files", () -> files.isShown() && files.getChildCount() == 1);
        assertEquals("note.png 2026-01-05 08:00:00", text(files.getChildAt(0), R.id.tv_file_name) + " " + text(files.getChildAt(0), R.id.tv_file_date));

        files.getChildAt(0).performClick();
        ImageView image = (ImageView) Screens.follow().findViewById(R.id.iv_attach);
        Screens.waitUntil("the image", () -> image.getDrawable() != null);
        // Compares the aspect ratio rather than the size: width about 1.5 times height, as for 30
        // by 20, within 1 pixel, so any density scaling of the drawable does not matter.
        assertEquals(3 * image.getDrawable().getIntrinsicHeight() / 2, image.getDrawable().getIntrinsicWidth(), 1);
    }

    @Test
    public void aListAskedForBeforeAnotherGetsItsOwnFiles() {
        Screens.signIn("wangjl", "123456");
        Activity[] lists = new Activity[2];
        // the second list asks while the first one's answer is still on its way
        synchronized (Store.class) {
            for (int i = 0; i < 2; i++) {
                Store.Request q = request("wangjl", "501", "病假", "2026-01-0" + (5 + i));
                Store.Attachment a = new Store.Attachment();
                a.id = Store.get().nextId();
                a.fileName = "file" + i + ".png";
                a.uploadDate = "2026-01-05 08:00:00";
                q.attachments.add(a);
                // Each list is opened directly, with the request's recordId and flowType passed as
                // the id_flow and type_flow extras.
                lists[i] = Screens.open(AttachListActivity.class, new Intent(RuntimeEnvironment.getApplication(), AttachListActivity.class)
                        .putExtra("id_flow", q.recordId).putExtra("type_flow", q.flowType));
            }
        }
        for (int i = 0; i < 2; i++) {
            RecyclerView files = (RecyclerView) lists[i].findViewById(R.id.rv_approver);
            Screens.waitUntil("the files", () -> files.isShown() && files.getChildCount() > 0);
            // Exactly one item, named after its own request, shows that neither answer landed in
            // the other list.
            assertEquals(1, files.getAdapter().getItemCount());
            assertEquals("file" + i + ".png", text(files.getChildAt(0), R.id.tv_file_name));
        }
    }
}
