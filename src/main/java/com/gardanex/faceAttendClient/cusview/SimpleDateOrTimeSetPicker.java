/*
 * Keeps a text value in step with an optional DatePicker and an optional TimePicker shown in a
 * bottom dialog. getDialog calls init, which seeds the pickers and registers this object as their
 * listener, then shows the dialog and computes a first value. Each later change recomputes the
 * value from the pickers, and getValue returns the latest one.
 */
package com.gardanex.faceAttendClient.cusview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 简单的时间日历和时间选择器
 */
public class SimpleDateOrTimeSetPicker implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private String dateTime;
    private Activity activity;

    public SimpleDateOrTimeSetPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化界面组件
     * @param dp    -日历选择器
     * @param tp    -时间选择器
     * @param oldDateTime  -旧日期
     */
    public void init(DatePicker dp, TimePicker tp, String oldDateTime){
        // One Calendar supplies today's defaults and the current hour and minute; the time picker
        // always starts at the present time, whatever oldDateTime holds.
        Calendar c = Calendar.getInstance();
        datePicker = dp;
        if (datePicker != null){
            // 月份从0开始，-1表示未指定
            int year=0, month=-1, day=0;
            // oldDateTime is read as year/month/day split on slashes, with the month counted from
            // 1, so month 5 becomes 4. Fewer than three parts, or a part that is not a number,
            // throws. A zero or negative year or day, or a month below 1, falls back to today's.
            if (!HWFaceCommonUtil.isNullStr(oldDateTime)){
                String[] strings = oldDateTime.split("/");
                year = Integer.parseInt(strings[0]);
                month = Integer.parseInt(strings[1]) - 1;
                day = Integer.parseInt(strings[2]);
            }
            year = year <= 0 ? c.get(Calendar.YEAR) : year;
            month = month < 0 ? c.get(Calendar.MONTH) : month;
            day = day <= 0 ? c.get(Calendar.DATE) : day;
            dp.init(year, month, day, SimpleDateOrTimeSetPicker.this);
        }
        timePicker = tp;
        if (timePicker != null ){
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(SimpleDateOrTimeSetPicker.this);
        }
    }

    /**
     * 获取一个dialog
     * @param view 内容view
     * @param dp 日历picker
     * @param tp 时间picker
     * @param oldDateTime 最初的时间
     * @return 返回一个Dialog的对象
     */
    public Dialog getDialog(View view, DatePicker dp, TimePicker tp,String oldDateTime){
        init(dp, tp, oldDateTime);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // The layout params are set after show, once the window exists, and are passed again with
        // the content view so the dialog spans the screen width at the bottom.
        dialog.setContentView(view, lp);
        // Seeds dateTime, so getValue is not null before the user changes anything.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    /**
     * 获取时间或日期
     * @return 返回日期或时间
     */
    public String getValue(){
        return dateTime;
    }


    /**
     * ** 时间改变的监听事件函数** *
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The arguments are ignored; the value is always rebuilt from both pickers.
        onDateChanged(null, 0, 0, 0);
    }

    /**
     * ** 日期改变的监听事件函数*
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The date part yields a yyyy/MM/dd string and the time part HH:mm; when both pickers are
        // present the time string, written last, is the one kept.
        Calendar c = Calendar.getInstance();
        if (datePicker != null){
            // set changes only the date fields, and only the date is formatted, so the current
            // time of day on the Calendar has no effect.
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            dateTime = new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
        }

        if (timePicker != null){
            dateTime = String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }
}
