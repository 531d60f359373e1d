/*
 * One Robolectric test for the help screen's feedback box, typing into et_fankui and reading the
 * characters left from tv_word_num.
 */
package com.gardanex.faceAttendClient.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HelperActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
    }

    // the counter shows how many of the 140 characters are left; a 141st is dropped
    @Test
    public void feedbackCountsDownFrom140Characters() {
        HelperActivity help = Screens.open(HelperActivity.class);
        EditText text = (EditText) help.findViewById(R.id.et_fankui);
        TextView count = (TextView) help.findViewById(R.id.tv_word_num);
        assertEquals("140/140", count.getText().toString());
        // Inserting at the selection end acts like typing at the cursor, so the screen's text
        // watchers run.
        text.getText().insert(text.getSelectionEnd(), "a");
        assertEquals("139/140", count.getText().toString());
        // One a plus 140 b's tries 141 characters; only 140 stay, and the counter reads zero.
        for (int i = 1; i <= 140; i++) {
            text.getText().insert(text.getSelectionEnd(), "b");
        }
        assertEquals(140, text.length());
        assertEquals("0/140", count.getText().toString());
    }
}
