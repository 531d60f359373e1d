/*
 * Shows the details of one ClassCheckBean passed in by ClassesCheckActivity: date, weekday, day
 * type, shift type, shift name, and a combined name-and-period line. HWFaceCommonUtil turns the
 * day type and shift type codes into text. Nothing is fetched over the network, so netSucc and
 * netFail are empty.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;
import android.widget.TextView;

import com.gardanex.bean.ClassCheckBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

public class ClassesCheckDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = ClassesCheckDetailActivity.class.getSimpleName();
    private TextView mTitleTV, mTopDateTV, mWeekNameTV, mDateTypeTV, mShiftTypeTV, mRegulerTypeTV, mBaseNameTV;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_classes_check_detail);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mTopDateTV = (TextView) findViewById(R.id.tv_top_date);
        mWeekNameTV = (TextView) findViewById(R.id.tv_week_name);
        mDateTypeTV = (TextView) findViewById(R.id.tv_date_type);
        mShiftTypeTV = (TextView) findViewById(R.id.tv_shift_style);
        mRegulerTypeTV = (TextView) findViewById(R.id.tv_reguler_name);
        mBaseNameTV = (TextView) findViewById(R.id.tv_basic_name);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTV.setText("班次详情");
        // The key matches the extra that ClassesCheckActivity puts. Without it, item is null and
        // the views keep their layout text.
        ClassCheckBean item = (ClassCheckBean) getIntent().getSerializableExtra("ClassCheckBean");
        if (item != null) {
            mTopDateTV.setText(item.day);
            mWeekNameTV.setText(item.week);
            mDateTypeTV.setText(HWFaceCommonUtil.dayType(item.dayType));
            mShiftTypeTV.setText(HWFaceCommonUtil.shifeType(item.usershiftType));
            mRegulerTypeTV.setText(item.shiftShiftName);
            String baseNameStr = "";
            // The last character of periodDesc is dropped inside the brackets, so a name "N" with
            // periodDesc "abc" shows as "N(ab)". An empty periodDesc, which the list screen sets
            // for days without shifts, leaves the line blank.
            if (!item.periodDesc.isEmpty()) {
                baseNameStr = item.shiftShiftName + "(" + item.periodDesc.substring(0, item.periodDesc.length() - 1) + ")";
            }
            mBaseNameTV.setText(baseNameStr);
        }
    }

    @Override
    protected void netSucc() {

    }

    protected void netFail() {
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            default:
        }
    }

}
