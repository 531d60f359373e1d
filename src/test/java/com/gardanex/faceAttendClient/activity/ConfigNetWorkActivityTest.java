/*
 * Checks the network settings screen. It shows the stored attend, cloud and data-service
 * addresses, and its save button stores the typed ones and finishes the screen, with the
 * data-service field split into host and port.
 */
package com.gardanex.faceAttendClient.activity;

import android.widget.EditText;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigNetWorkActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    private static EditText field(ConfigNetWorkActivity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    @Test
    public void showsTheServersAndStoresWhatIsTyped() {
        Screens.useCompany("demo");
        ConfigNetWorkActivity net = Screens.open(ConfigNetWorkActivity.class);
        assertEquals(StandIns.attendUrl(), field(net, R.id.et_webservice).getText().toString());
        assertEquals(StandIns.cloudUrl(), field(net, R.id.et_cloud_service).getText().toString());
        // The data-service field shows host and port joined by a colon.
        assertEquals("127.0.0.1:" + StandIns.keyPort(), field(net, R.id.et_data_service).getText().toString());

        field(net, R.id.et_webservice).setText(StandIns.attendUrl() + "2");
        field(net, R.id.et_cloud_service).setText(StandIns.cloudUrl() + "2");
        field(net, R.id.et_data_service).setText("localhost:" + StandIns.keyPort());
        // btn_outside saves the fields and closes the screen.
        net.findViewById(R.id.btn_outside).performClick();
        assertTrue(net.isFinishing());
        assertEquals(StandIns.attendUrl() + "2", HWFaceCommonUtil.shareGet("ATTEND_URL"));
        assertEquals(StandIns.cloudUrl() + "2", HWFaceCommonUtil.shareGet("CLOUD_RECOG_URL"));
        // the face-key exchange's address
        assertEquals("localhost", HWFaceCommonUtil.mServiceAddress);
        assertEquals(StandIns.keyPort(), HWFaceCommonUtil.mPort);
        // A freshly opened screen reads the saved host:port back into the field.
        assertEquals("localhost:" + StandIns.keyPort(),
                field(Screens.open(ConfigNetWorkActivity.class), R.id.et_data_service).getText().toString());

        // a data-service field that is not host:port keeps the earlier address
        ConfigNetWorkActivity again = Screens.open(ConfigNetWorkActivity.class);
        // An empty field is the case tested here; the host and port saved above must remain.
        field(again, R.id.et_data_service).setText("");
        again.findViewById(R.id.btn_outside).performClick();
        assertTrue(again.isFinishing());
        assertEquals("localhost", HWFaceCommonUtil.mServiceAddress);
        assertEquals(StandIns.keyPort(), HWFaceCommonUtil.mPort);
    }
}
