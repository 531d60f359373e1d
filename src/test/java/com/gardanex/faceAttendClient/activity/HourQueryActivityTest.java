/*
 * Drives the hour query screen under Robolectric against punches the test places in the store. It
 * checks the total hours label, the per-day rows and the refusal of a bad date range. setUp signs
 * in and empties the store's punches, so only each test's own punches count. Figures arrive after
 * the screen opens, so each test waits for the total label before reading rows. The second test
 * relies on the screen starting on the current month, which is why its March 2024 punches first
 * give a zero total.
 */
package com.gardanex.faceAttendClient.activity;

import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.Screens;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HourQueryActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
        Screens.signIn("wangjl", "123456");
        // Without this, punches from an earlier test would add hours to every total checked here.
        Store.get().punches.clear();
    }

    private static void punch(String time) {
        Store.get().punches.add(new Store.Punch("1001", time, "总部大楼"));
    }

    /**
     * The label text must match exactly, so a total in another number format never ends the wait.
     */
    private static void waitForTotal(final HourQueryActivity screen, final String total) {
        Screens.waitUntil(total, () -> total.equals(((TextView) screen.findViewById(R.id.tv_all)).getText().toString()));
    }

    @Test
    public void showsTheMonthsTotalAndOneRowPerDay() {
        String today = LocalDate.now().toString();
        // A day's hours run from its first punch to its last: 08:00 to 17:30 gives 9.5, and the
        // 12:10 punch between them adds nothing.
        punch(today + " 08:00:00");
        punch(today + " 12:10:00");
        punch(today + " 17:30:00");
        HourQueryActivity screen = Screens.open(HourQueryActivity.class);
        waitForTotal(screen, "总工时:9.5");
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_classes)).getCount());
        String texts = Screens.texts(screen);
        // getValue() runs from 1 for Monday to 7 for Sunday, so minus one indexes the weekday
        // characters; a Wednesday gives 3 - 1 = 2, the third character.
        String week = "一二三四五六日".charAt(LocalDate.now().getDayOfWeek().getValue() - 1) + "";
        assertTrue(texts, texts.contains(today + " | 周" + week + " | 9.5"));
    }

    @Test
    public void datesComeFromTheDialogsAndAnEndBeforeTheBeginIsRefused() {
        punch("2024-03-04 08:30:00");
        punch("2024-03-04 17:30:00");
        punch("2024-03-05 09:00:00");
        punch("2024-03-05 12:00:00");
        punch("2024-03-06 09:00:00");
        punch("2024-03-06 18:00:00");
        HourQueryActivity screen = Screens.open(HourQueryActivity.class);
        waitForTotal(screen, "总工时:0.0");
        String monthEnd = ((TextView) screen.findViewById(R.id.tv_end_date)).getText().toString();
        ClassesCheckActivityTest.pick(screen, R.id.tv_begin_date, LocalDate.of(2024, 3, 4));
        screen.findViewById(R.id.tv_end_date).performClick();
        DatePicker picker = (DatePicker) Screens.dialog().findViewById(R.id.date_picker);
        // DatePicker months start at zero, hence the + 1, so the preset date formats like the end
        // field's text.
        assertEquals(monthEnd, String.format("%d/%02d/%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        // Closing leaves the dialog without picking, so the range is still the current month here.
        Screens.dialog().findViewById(R.id.btn_close).performClick();
        ClassesCheckActivityTest.pick(screen, R.id.tv_end_date, LocalDate.of(2024, 3, 5));
        screen.findViewById(R.id.tv_right_confirm).performClick();
        waitForTotal(screen, "总工时:12.0");
        String texts = Screens.texts(screen);
        // Only 03-04 (08:30 to 17:30 = 9.0) and 03-05 (09:00 to 12:00 = 3.0) fall in the range, so
        // the total is 12.0 and 03-06 shows no row.
        assertTrue(texts, texts.contains("2024-03-04 | 周一 | 9.0 | 2024-03-05 | 周二 | 3.0"));

        ClassesCheckActivityTest.pick(screen, R.id.tv_end_date, LocalDate.of(2024, 3, 3));
        screen.findViewById(R.id.tv_right_confirm).performClick();
        // The refusal is a toast shown without querying, so running the looper is enough before
        // reading it.
        Screens.idle();
        assertEquals("结束时间小于开始时间", ShadowToast.getTextOfLatestToast());
    }
}
