/*
 * Shows a month grid of day numbers and, below it, the punch records of one chosen day. showMonth
 * rebuilds the grid from mMonth, and the previous and next buttons move mMonth by one month.
 * Tapping a numbered cell combines its text with mMonth into a date for queryDay. queryDay posts
 * the token and the day, and netSucc turns the reply's result array into KaoQinBean rows.
 */
package com.gardanex.calendarAPI;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.adapter.KaoQinAdapter;
import com.gardanex.bean.KaoQinBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 考勤记录：月历，选中某天后列出当天的打卡
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mTitleTV, mMonthTV, mDayTV;
    private GridView mDaysGV;
    private ListView mPunchLV;
    private ArrayAdapter<String> mDaysAdapter;
    private KaoQinAdapter mAdapter;
    // 当前显示的月份（该月1号）
    private Calendar mMonth = Calendar.getInstance();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_calendar);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mMonthTV = (TextView) findViewById(R.id.tv_month);
        mDayTV = (TextView) findViewById(R.id.tv_day);
        mDaysGV = (GridView) findViewById(R.id.gv_days);
        mPunchLV = (ListView) findViewById(R.id.lv_punches);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        findViewById(R.id.tv_prev_month).setOnClickListener(this);
        findViewById(R.id.tv_next_month).setOnClickListener(this);
        mDaysGV.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTV.setText("考勤记录");
        mAdapter = new KaoQinAdapter(this);
        mPunchLV.setAdapter(mAdapter);
        mPunchLV.setEmptyView(findViewById(R.id.tv_empty));
        mDaysAdapter = new ArrayAdapter<>(this, R.layout.item_calendar_day);
        mDaysGV.setAdapter(mDaysAdapter);
        showMonth();
        // The list starts on today's records, whatever month the grid shows later.
        queryDay(TimeUtil.getCurrentTime("yyyy-MM-dd"));
    }

    private void showMonth() {
        // Pinning the day to 1 makes DAY_OF_WEEK below the weekday of the 1st, and keeps mMonth on
        // the 1st for the clone in onItemClick.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mMonthTV.setText(TimeUtil.formatDate(mMonth.getTime(), "yyyy年MM月"));
        List<String> days = new ArrayList<>();
        // 1号之前按星期空出格子，第一列为周日
        for (int i = Calendar.SUNDAY; i < mMonth.get(Calendar.DAY_OF_WEEK); i++) {
            // SUNDAY is 1, so a month whose 1st is a Wednesday (DAY_OF_WEEK 4) gets three empty
            // cells, and day 1 lands in the fourth column.
            days.add("");
        }
        // getActualMaximum gives the real length of the month, from 28 to 31, with leap years
        // included.
        for (int i = 1; i <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            days.add(String.valueOf(i));
        }
        // The adapter must exist before the first call, which is why initData creates it before
        // calling showMonth.
        mDaysAdapter.clear();
        mDaysAdapter.addAll(days);
    }

    private void queryDay(String day) {
        mDayTV.setText(day);
        jsonPostSingleStruts(HWFaceCommonUtil.getAttendRecordUrl(),
                "token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN") + "&day=" + day);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String day = mDaysAdapter.getItem(position);
        // The leading blank cells hold an empty string, so taps on them are ignored.
        if (day.isEmpty()) {
            return;
        }
        // mMonth is cloned so it stays on the 1st. Tapping cell "15" asks for the 15th of the
        // shown month, in yyyy-MM-dd form.
        Calendar c = (Calendar) mMonth.clone();
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
        queryDay(TimeUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.tv_prev_month:
                // Only the grid changes; the punch list keeps the last day that was queried.
                mMonth.add(Calendar.MONTH, -1);
                showMonth();
                break;
            case R.id.tv_next_month:
                mMonth.add(Calendar.MONTH, 1);
                showMonth();
                break;
            default:
                break;
        }
    }

    @Override
    protected void netSucc() {
        try {
            JSONObject json = new JSONObject(mNetResult);
            int code = json.getInt("code");
            // Each result element needs a "time" string. A missing key throws JSONException before
            // clearAddAll runs, so the exception is only printed and the list stays unchanged.
            if (code == 0) {
                List<KaoQinBean> list = new ArrayList<>();
                JSONArray result = json.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    KaoQinBean bean = new KaoQinBean();
                    bean.time = result.getJSONObject(i).getString("time");
                    list.add(bean);
                }
                mAdapter.clearAddAll(list);
            } else if (code == -6 || code == -2 || code == 3) {
                judgeExceptionType(this, code);
            } else {
                HWFaceCommonUtil.displayStr(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void netFail() {
        HWFaceCommonUtil.displayStr(getResources().getString(R.string.failed_to_request));
    }
}
