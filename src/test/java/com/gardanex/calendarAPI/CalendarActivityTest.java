/*
 * Checks that the calendar screen lists only the signed-in user's punches for the chosen day, in
 * time order, and that moving to the previous month and tapping day cells reloads that list. Punch
 * records are written straight into Store before the screen opens.
 */
package com.gardanex.calendarAPI;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import standin.Screens;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private static void punch(String user, String time) {
        // Each punch is stored under the user's employId, with the same place text every time.
        Store.get().punches.add(new Store.Punch(Store.get().user(user).employId, time, "总部大楼"));
    }

    @Test
    public void showsTheChosenDaysOwnPunches() {
        Screens.begin();
        Screens.signIn("zhangsan", "123456");
        // Clearing first leaves only the four punches added below, so the expected counts hold.
        Store.get().punches.clear();
        LocalDate today = LocalDate.now();
        LocalDate lastMonth = today.minusMonths(1).withDayOfMonth(1);
        punch("zhangsan", today + " 18:02:00");
        // This punch is added after the 18:02 one yet is expected first in the row, so the screen
        // must order punches by time.
        punch("zhangsan", today + " 08:55:10");
        // Another user's punch on the same day must not be listed, hence a count of 2.
        punch("lisi", today + " 08:40:00");
        punch("zhangsan", lastMonth + " 07:59:00");
        final CalendarActivity screen = Screens.open(CalendarActivity.class);
        final ListView punches = (ListView) screen.findViewById(R.id.lv_punches);
        Screens.waitUntil("today's punches", () -> punches.getCount() == 2);
        String texts = Screens.texts(screen);
        assertTrue(texts, texts.contains(today + " | 卡点1:  | 08:55:10 | 卡点2:  | 18:02:00"));

        // the month before, its 1st, then its 2nd (no punches)
        screen.findViewById(R.id.tv_prev_month).performClick();
        assertEquals(String.format("%d年%02d月", lastMonth.getYear(), lastMonth.getMonthValue()),
                ((TextView) screen.findViewById(R.id.tv_month)).getText().toString());
        GridView days = (GridView) screen.findViewById(R.id.gv_days);
        // getValue runs from Monday 1 to Sunday 7, so % 7 gives a Sunday-first column: a month
        // that starts on a Wednesday puts its 1 at position 3.
        int first = lastMonth.getDayOfWeek().getValue() % 7;
        assertEquals("1", days.getAdapter().getItem(first));
        days.performItemClick(days.getChildAt(first), first, first);
        Screens.waitUntil("the 1st's punch", () -> punches.getCount() == 1);
        assertTrue(Screens.texts(screen).contains(lastMonth + " | 卡点1:  | 07:59:00"));
        // The cell after the 1st is the 2nd, which has no punches.
        days.performItemClick(days.getChildAt(first + 1), first + 1, first + 1);
        Screens.waitUntil("no punches", () -> punches.getCount() == 0);
        assertTrue(Screens.texts(screen).contains("暂无打卡记录"));
    }
}
