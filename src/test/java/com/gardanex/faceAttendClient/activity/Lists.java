package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import standin.Screens;
import standin.Store;

// what a user does on the list screens: pull, pick a date, open the filter drawer, read rows
class Lists {

    /**
     * Computed once when the class loads, so a run that crosses midnight keeps the earlier day.
     */
    static final String TODAY = LocalDate.now().toString();
    static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    // a finger drag on the view: dy > 0 pulls down (refresh), dy < 0 pulls up (load more)
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // Starts 10 px inside the edge the finger moves away from, so the drag begins within the
        // view.
        float y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of a quarter each, 10 ms apart: dy = 300 steps through 75, 150, 225, 300.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        Screens.idle();
    }

    static void pullDown(Activity a) {
        drag(a.findViewById(R.id.refreshLayout), 300);
    }

    // scrolls to the last row and pulls up
    static void pullUp(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Lets the scroll lay out before the drag starts at the bottom.
        Screens.later(100);
        drag(a.findViewById(R.id.refreshLayout), -300);
    }

    static void waitForRows(Activity a, final int n) {
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        Screens.waitUntil(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == n;
            }
        });
        // The count can change before the new rows are laid out. This wait lets row() find their
        // views.
        Screens.later(100);
    }

    static void waitForToast(final String text) {
        Screens.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    // the texts of a list's row, scrolled into view
    static String row(Activity a, int id, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        rv.scrollToPosition(position);
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, hence the scroll
        // and the wait.
        Screens.later(100);
        StringBuilder sb = new StringBuilder();
        texts(rv.findViewHolderForAdapterPosition(position).itemView, sb);
        // Drops the final " | " (3 characters): "a | b | " becomes "a | b". A row with no text
        // gives "".
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 3);
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            // Empty text views add no separator, so blank fields don't show up as "|  |".
            if (s.length() > 0) {
                sb.append(s).append(" | ");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    // lets the screen's clock run on by ms, drawing frames as a display would (the drawer slides as it draws)
    static void frames(Activity a, int ms) {
        // Only the draw pass matters, not its pixels, so a 1×1 bitmap is enough.
        Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 16 ms steps, one frame each. 600 ms gives 38 frames (t = 0 … 592).
        for (int t = 0; t < ms; t += 16) {
            Screens.later(16);
            a.getWindow().getDecorView().draw(c);
        }
    }

    // from here on the attendance server answers an error page (an empty 404)
    static void errorPage() {
        // Each call appends again, so two calls give "/none/none".
        HWFaceCommonUtil.sharePut("ATTEND_URL", HWFaceCommonUtil.shareGet("ATTEND_URL") + "/none");
    }

    // the screen as the system brings it back in a new process: its class's static hand-off is gone, its intent is kept
    static Activity recreated(Activity a, String staticField) throws Exception {
        Field f = a.getClass().getDeclaredField(staticField);
        f.setAccessible(true);
        // Setting with a null target works only for a static field. An instance field name throws
        // here.
        f.set(null, null);
        return Screens.open(a.getClass(), a.getIntent());
    }

    static void openDrawer(Activity a) {
        a.findViewById(R.id.filter).performClick();
        // 600 ms lets the slide finish before anything inside the drawer is tapped.
        frames(a, 600);
    }

    // closes the drawer as a tap beside it does
    static void closeDrawer(Activity a) {
        ((DrawerLayout) a.findViewById(R.id.base_drawer_layout)).closeDrawers();
        frames(a, 600);
    }

    // taps a branch in the drawer's grid
    static void tapBranch(Activity a, int position) {
        tapBranch(a, position, 1);
    }

    // taps a branch in the drawer's grid, taps times in quick succession (before the grid is laid out again)
    static void tapBranch(Activity a, int position, int taps) {
        Screens.waitUntil("the branches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The branch grid is ready once it holds three entries, so position must be 0–2.
                return ((RecyclerView) a.findViewById(R.id.branch_recycler_view)).getAdapter().getItemCount() == 3;
            }
        });
        // Called for its scroll-into-view only; its text is not used.
        row(a, R.id.branch_recycler_view, position);
        View v = ((RecyclerView) a.findViewById(R.id.branch_recycler_view)).findViewHolderForAdapterPosition(position).itemView;
        // The taps go to one view with no idle between them, so the grid can't be laid out again
        // in between.
        for (int i = 0; i < taps; i++) {
            v.performClick();
        }
        Screens.idle();
    }

    // taps the date field and sets "yyyy-MM-dd" in the picker
    static void pickDate(Activity a, int fieldId, String date) {
        a.findViewById(fieldId).performClick();
        DatePickerDialog d = (DatePickerDialog) Screens.dialog();
        LocalDate day = LocalDate.parse(date);
        // DatePickerDialog months are zero-based.
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The date reaches the screen only through the positive button.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    // a member of staff without an app account, with punches at the given times ("yyyy-MM-dd HH:mm:ss")
    static Store.Employee staff(String employId, String name, int branchId, String... punches) {
        Store.Employee e = new Store.Employee();
        e.employId = employId;
        e.name = name;
        e.branchId = branchId;
        // Added to employees only, not to users, so this person has no login.
        Store.get().employees.add(e);
        for (String t : punches) {
            Store.get().punches.add(new Store.Punch(employId, t, "研发中心南门"));
        }
        return e;
    }
}
