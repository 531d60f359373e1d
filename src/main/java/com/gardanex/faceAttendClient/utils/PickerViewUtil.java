/*
 * Shows a date dialog that opens on today and hands the chosen day to a listener as a Date.
 */
package com.gardanex.faceAttendClient.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

// 日期选择
public class PickerViewUtil {

    public static void showTimePicker(Context context, final OnPickerListener listener) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // The dialog's month is zero-based like Calendar's, so it passes through
                // unchanged. Hour, minute and second stay those of the moment of picking: choosing
                // 2 March 2024 at 14:05 yields 2024-03-02 14:05.
                cal.set(year, month, dayOfMonth);
                listener.onPicker(cal.getTime());
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    public interface OnPickerListener {
        void onPicker(Date date);
    }
}
