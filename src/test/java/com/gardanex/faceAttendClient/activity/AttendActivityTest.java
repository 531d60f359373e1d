/*
 * Checks that the attend screen opens with its title bar and fragment, by comparing the texts the
 * screen shows.
 */
package com.gardanex.faceAttendClient.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AttendActivityTest {

    @Test
    public void opensWithItsFragment() {
        Screens.begin();
        // the title bar's title, then AttendFragment's text
        assertEquals("刷脸考勤 | 刷脸考勤 |", Screens.texts(Screens.open(AttendActivity.class)));
    }
}
