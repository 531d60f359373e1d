/*
 * Opens the branch summary screen, waits for the branch name and checks the staff count, then
 * opens the sliding right menu through the header icon and closes it through the cover behind it.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MonthReportActivity_1Test {

    @Test
    public void branchSummaryAndItsSlidingMenu() {
        Screens.begin();
        Screens.signIn("wangjl", "123456");
        final MonthReportActivity_1 report = Screens.open(MonthReportActivity_1.class);
        Screens.waitUntil("the summary", () -> "总部".contentEquals(((TextView) report.findViewById(R.id.tv_branch_name_value)).getText()));
        assertEquals("6", ((TextView) report.findViewById(R.id.tv_branch_employ_count_value)).getText().toString());

        report.findViewById(R.id.tv_right_icon).performClick();
        // The cover becoming shown marks the menu as open.
        Screens.waitUntil("the menu", () -> report.findViewById(R.id.rl_cover_bg).isShown());
        assertEquals(View.VISIBLE, report.findViewById(R.id.rightMenu).getVisibility());
        // open: the menu's left edge at minus its width, not past it
        LinearLayout.LayoutParams menu = (LinearLayout.LayoutParams) report.findViewById(R.id.rightMenu).getLayoutParams();
        assertEquals(-menu.width, menu.leftMargin);
        // A tap on the cover hides the menu at once, so its visibility is read without a wait.
        report.findViewById(R.id.rl_cover_bg).performClick();
        assertEquals(View.GONE, report.findViewById(R.id.rightMenu).getVisibility());
    }
}
