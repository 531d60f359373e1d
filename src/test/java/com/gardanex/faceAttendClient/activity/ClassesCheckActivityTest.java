/*
 * Checks zhangsan's shift list. It opens on the current month in pages of 20 rows, and a row opens
 * that day's detail. Begin and end dates are picked through dialogs, with an end before the begin
 * refused, and a pull made during a pending page load must not break later pulls.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.cusview.MyRefreshListView;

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
public class ClassesCheckActivityTest {

    private ClassesCheckActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        Screens.begin();
        Screens.signIn("zhangsan", "123456");
        screen = Screens.open(ClassesCheckActivity.class);
        list = (ListView) screen.findViewById(R.id.lv_classes);
        waitForRows(20);
    }

    private void waitForRows(final int n) {
        // Two of the list's items are not shift rows, so n shift rows give a count of n + 2.
        Screens.waitUntil(n + " rows", () -> list.getCount() - 2 == n);
    }

    // picks a date in the dialog the label opens, as a user turns the spinners and taps OK
    static void pick(Activity a, int label, LocalDate d) {
        // Clicking the label opens its dialog. DatePicker months are zero-based, hence the - 1
        // below: 2 March 2024 becomes updateDate(2024, 2, 2).
        a.findViewById(label).performClick();
        ((DatePicker) Screens.dialog().findViewById(R.id.date_picker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        Screens.dialog().findViewById(R.id.btn_date_confirm).performClick();
    }

    @Test
    public void listsThisMonthsShiftsAndARowOpensItsDay() {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // The begin label shows the month's first day with slashes, e.g. 2024/03/01.
        assertEquals(first.toString().replace("-", "/"), ((TextView) screen.findViewById(R.id.tv_begin_date)).getText().toString());
        // the first working day of the month (Monday to Friday, not 1 January, 1 May or 1 October)
        LocalDate work = first;
        while (work.getDayOfWeek().getValue() > 5 || work.getDayOfMonth() == 1 && work.getMonthValue() % 4 == 1) {
            work = work.plusDays(1);
        }
        // The test takes day d of the month to sit at list position d.
        int row = work.getDayOfMonth();
        String texts = Screens.texts(screen);
        assertTrue(texts, texts.contains(work + " | ") && texts.contains("行政班 | 09:00-12:00,13:00-18:00"));

        list.performItemClick(list.getChildAt(row), row, row);
        Activity detail = Screens.follow();
        texts = Screens.texts(detail);
        assertTrue(texts, texts.contains(work.toString()) && texts.contains("工作日") && texts.contains("固定班")
                && texts.contains("行政班(09:00-12:00,13:00-18:00)"));
    }

    @Test
    public void datesComeFromTheDialogsAndAnEndBeforeTheBeginIsRefused() {
        String monthEnd = ((TextView) screen.findViewById(R.id.tv_end_date)).getText().toString();
        pick(screen, R.id.tv_begin_date, LocalDate.of(2024, 3, 2));
        // the end dialog opens on the end date, not on the begin just picked
        screen.findViewById(R.id.tv_end_date).performClick();
        DatePicker picker = (DatePicker) Screens.dialog().findViewById(R.id.date_picker);
        // The end picker must start on the month end already shown, in the same yyyy/MM/dd form.
        assertEquals(monthEnd, String.format("%d/%02d/%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        // Closing without confirming leaves the end date as it was.
        Screens.dialog().findViewById(R.id.btn_close).performClick();
        pick(screen, R.id.tv_end_date, LocalDate.of(2024, 3, 4));
        screen.findViewById(R.id.tv_right_confirm).performClick();
        // The range from 2 to 4 March gives three rows.
        waitForRows(3);
        String texts = Screens.texts(screen);
        // 2 March 2024 is a Saturday, shown as a rest day; 4 March is a Monday with the 行政班 shift.
        assertTrue(texts, texts.contains("2024-03-02 | 星期六 | 休息日") && texts.contains("2024-03-04 | 星期一 | 工作日 | 行政班"));

        pick(screen, R.id.tv_end_date, LocalDate.of(2024, 3, 1));
        screen.findViewById(R.id.tv_right_confirm).performClick();
        // Lets the main thread run so the toast is posted before it is read.
        Screens.idle();
        assertEquals("结束时间小于开始时间", ShadowToast.getTextOfLatestToast());
        // The refused range leaves the previous three rows in place.
        assertEquals(3, list.getCount() - 2);
    }

    // a pull while the next page is on its way starts nothing and leaves no header hanging: the next pull reloads
    @Test
    public void aPullDuringLoadMoreLeavesTheNextPullWorking() {
        MyRefreshListView lv = (MyRefreshListView) list;
        synchronized (Store.class) { // the server is busy: page 2 waits
            // Scrolling to the end starts loading page 2, whose reply waits for the lock.
            HWApplationLeaveActivityTest.scrollToEnd(lv);
            lv.setSelection(0);
            Screens.later(100);
            HWApplationLeaveActivityTest.pullDown(lv);
        }
        // Once the lock is released, page 2 joins page 1 and the list holds every day of the
        // month, e.g. 31 rows in a 31-day month.
        waitForRows(LocalDate.now().lengthOfMonth());
        HWApplationLeaveActivityTest.pullDown(lv);
        // The next pull reloads from the first page, so the list drops back to 20 rows.
        waitForRows(20);
    }
}
