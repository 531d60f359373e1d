/*
 * Walks the list of staff without a punch through paging, pull-to-refresh, the drawer filter and a
 * failed refresh. Twenty-five extra unpunched staff in one branch push the list past its first
 * page of twenty rows. Each step waits for the row count or a toast before reading rows.
 */
package com.gardanex.faceAttendClient.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;
import standin.Store;

import static com.gardanex.faceAttendClient.activity.Lists.TODAY;
import static com.gardanex.faceAttendClient.activity.Lists.YESTERDAY;
import static com.gardanex.faceAttendClient.activity.Lists.row;
import static com.gardanex.faceAttendClient.activity.Lists.waitForRows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoSignInActivityTest {

    @Before
    public void setUp() {
        Screens.begin();
        Screens.signIn("wangjl", "123456");
    }

    @Test
    public void staffWithoutAPunchPagedRefreshedAndFiltered() {
        for (int i = 0; i < 25; i++) {
            // Ids run from "3010" to "3034" as i goes from 0 to 24, none with a punch.
            Lists.staff("30" + (10 + i), "职员" + i, 3);
        }
        NoSignInActivity list = Screens.open(NoSignInActivity.class);
        waitForRows(list, 20);
        assertEquals("李四 | 行政部", row(list, R.id.recyclerView, 0));
        assertEquals("钱伟 | 研发部", row(list, R.id.recyclerView, 1));

        // 李四 punches: a pull leaves him out
        Store.get().punches.add(new Store.Punch("1002", TODAY + " 09:30:00", "总部大楼一层"));
        Lists.pullDown(list);
        waitForRows(list, 20);
        assertEquals("钱伟 | 研发部", row(list, R.id.recyclerView, 0));
        // After the refresh drops the employee who punched, one pull-up loads the rest for 26
        // rows, and a further pull-up finds nothing and shows the end toast.
        Lists.pullUp(list);
        waitForRows(list, 26);
        assertEquals("职员24 | 行政部", row(list, R.id.recyclerView, 25));
        Lists.pullUp(list);
        Lists.waitForToast("已经到底了~");

        Lists.openDrawer(list);
        Lists.tapBranch(list, 1, 2); // twice quickly: the second tap is let go
        Lists.pickDate(list, R.id.time, YESTERDAY);
        list.findViewById(R.id.btn_filter_ok).performClick();
        // Yesterday in the second branch leaves two unpunched staff, and the date bar shows the
        // picked day.
        waitForRows(list, 2);
        assertEquals(YESTERDAY, ((TextView) list.findViewById(R.id.date_bar)).getText().toString());
        assertEquals("赵敏 | 研发部", row(list, R.id.recyclerView, 0));

        // 行政部 tapped, the drawer closed without OK: a pull still asks for 研发部
        Lists.openDrawer(list);
        Lists.tapBranch(list, 2);
        Lists.closeDrawer(list);
        Lists.pullDown(list);
        waitForRows(list, 2);
        assertEquals("钱伟 | 研发部", row(list, R.id.recyclerView, 1));

        // an error page: the pull ends as a failed one, and the list it emptied shows no rows
        Lists.errorPage();
        Lists.pullDown(list);
        Lists.waitForToast("网络异常");
        // Drawing a few frames lets the list lay out after the failure, so the child count
        // reflects the emptied list.
        Lists.frames(list, 100);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount());
    }
}
