/*
 * Checks how a tapped push notification is routed: each custom-content string goes out as a click
 * broadcast, and the activity intent started in answer is compared with the expected screen. Type
 * 2 is routed further by processType, text that is not JSON is expected to open VisitorActivity,
 * and processType 30 and type 4 start nothing.
 */
package com.lanrerio;

import android.content.Intent;

import com.gardanex.faceAttendClient.activity.AbnormalAttendActivity;
import com.gardanex.faceAttendClient.activity.HWApplationLeaveActivity;
import com.gardanex.faceAttendClient.activity.HWOverTimeActivity;
import com.gardanex.faceAttendClient.activity.HWRetroactiveActivity;
import com.gardanex.faceAttendClient.activity.ProcessApprovalListActivity;
import com.gardanex.faceAttendClient.activity.QRCodeActivity;
import com.gardanex.faceAttendClient.activity.VisitorActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyXGPushBaseReceiverTest {

    private static Intent click(String customContent) {
        XGPushManager.notificationClicked(RuntimeEnvironment.getApplication(), "考勤", "通知", customContent);
        // The intent of the activity started in response to the broadcast, or null when none was
        // started.
        return Screens.nextStartedNow();
    }

    @Test
    public void clickedNotificationOpensTheScreenOfItsType() {
        Object[][] routes = {{"{\"type\":0}", VisitorActivity.class}, {"{\"type\":1}", ProcessApprovalListActivity.class},
                {"{\"type\":2,\"processType\":10}", HWOverTimeActivity.class},
                {"{\"type\":2,\"processType\":20}", HWRetroactiveActivity.class},
                {"{\"type\":2,\"processType\":50}", HWApplationLeaveActivity.class},
                {"{\"type\":3}", AbnormalAttendActivity.class}, {"{\"type\":5,\"key\":\"QR-7\"}", QRCodeActivity.class},
                {"no json", VisitorActivity.class}, {"{\"type\":2,\"processType\":30}", null}, {"{\"type\":4}", null}};
        for (Object[] route : routes) {
            Intent next = click((String) route[0]);
            // A null target means the click must start no activity.
            if (route[1] == null) {
                assertNull(next);
                continue;
            }
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            // The receiver's context is not an activity, so a start from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // Only two routes carry extras: the approval list's type, and the QR screen's code
            // taken from the JSON key field.
            if (route[1] == ProcessApprovalListActivity.class) {
                assertEquals("approval", next.getStringExtra("approval_type"));
            } else if (route[1] == QRCodeActivity.class) {
                assertEquals("QR-7", next.getStringExtra("QRcode"));
            }
        }
    }
}
