/*
 * Lists shift assignments day by day for a chosen date range, twenty records per page, with
 * pull-to-refresh and load-more. netRequest runs each query on a background thread through the
 * base class's jsonPostConstucts. netSucc then posts a message to mHandler, which parses
 * mNetResult on the main thread in inflateData, fills mData and hands the whole list to the
 * adapter. mFlag tells a first-page query ("queryShiftRecords") apart from a following page
 * ("morePage"), and isPullFlag decides whether mData is cleared first. The range starts as the
 * current month and is edited through a date dialog whose buttons route back to onClick.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.adapter.ClassesCheckAdapter;
import com.gardanex.bean.ClassCheckBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.cusinterface.OnRefreshListener;
import com.gardanex.faceAttendClient.cusview.MyRefreshListView;
import com.gardanex.faceAttendClient.cusview.SimpleDateOrTimeSetPicker;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班次查询页面
 */
public class ClassesCheckActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private final String TAG = ClassesCheckActivity.class.getSimpleName();
    private TextView mTitleTV, mBeginTimeTV, mEndTimeTV;
    private MyRefreshListView mClassesLV;
    private TextView mRightConfigTV;
    private LinearLayout mProCheckLL;
    private ClassesCheckAdapter mAdapter;
    private SimpleDateOrTimeSetPicker mPicker;
    private Dialog mDateDialog;
    private String mBeginTime, mEndTime;

    /**
     * isPullRefresh and isRequesting start true, so a pull-down before the first result arrives
     * only hides the header. Both flags are cleared when mHandler receives a result.
     */
    private boolean isPullRefresh = true;// 下拉
    private boolean isRequesting = true;
    private int mTotalRecordCount;
    /**
     * The page counters stay -1 until the first page's "data" block is parsed. Load-more compares
     * them, so with both at -1 it reports the end of the list.
     */
    private int mTotalPage = -1;//总页数
    private int mCurPage = -1;//当前页
    private boolean isPullFlag = true;// 是否是下拉，默认为true

    private ArrayList<ClassCheckBean> mData = new ArrayList<>();
    /**
     * When the dialog's confirm button is pressed, 0 targets the begin date and 1 targets the end
     * date. The value stays -1 until a date field is tapped.
     */
    private int mDateFlag = -1;//0表示选择的开始日期

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_classes_check);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mBeginTimeTV = (TextView) findViewById(R.id.tv_begin_date);
        mEndTimeTV = (TextView) findViewById(R.id.tv_end_date);
        mRightConfigTV = (TextView) findViewById(R.id.tv_right_confirm);
        mClassesLV = (MyRefreshListView) findViewById(R.id.lv_classes);
        mProCheckLL = (LinearLayout) findViewById(R.id.ll_pro_check);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mRightConfigTV.setOnClickListener(this);
        mBeginTimeTV.setOnClickListener(this);
        mEndTimeTV.setOnClickListener(this);
        mClassesLV.setOnRefreshListener(this);
        mClassesLV.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initData() {
        mTitleTV.setText("班次查询");
        mBeginTime = HWFaceCommonUtil.getCurrentMonthFirstDay();
        mEndTime = HWFaceCommonUtil.getCurrentMonthEndDay();
        // The stored times carry a time part after a space. Only the date part is shown, with "-"
        // turned into "/", so "yyyy-MM-dd ..." displays as "yyyy/MM/dd".
        mBeginTimeTV.setText(mBeginTime.split(" ")[0].replace("-", "/"));
        mEndTimeTV.setText(mEndTime.split(" ")[0].replace("-", "/"));
        mProCheckLL.setVisibility(View.VISIBLE);
        mAdapter = new ClassesCheckAdapter(this);
        mClassesLV.setAdapter(mAdapter);
        mProCheckLL.setVisibility(View.VISIBLE);
        mFlag = "queryShiftRecords";
        netRequest(1);
    }

    /**
     * 网络请求成功
     */
    protected void netSucc() {
        if ("queryShiftRecords".equals(mFlag)) {
            // what 1 makes mHandler hide the pull-down header, and what 2 makes it hide the
            // load-more footer.
            mHandler.sendEmptyMessage(1);
        } else if ("morePage".equals(mFlag)) {
            mHandler.sendEmptyMessage(2);
        }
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
            case R.id.tv_begin_date:
                mDateFlag = 0;
                String beginTime = mBeginTime.split(" ")[0].replace("-", "/");
                initDate(beginTime);
                break;
            case R.id.tv_end_date:
                mDateFlag = 1;
                String endTime = mEndTime.split(" ")[0].replace("-", "/");
                initDate(endTime);
                break;
            case R.id.tv_right_confirm:
                // Compares the displayed "yyyy/MM/dd" texts. A result of 0 sends a fresh
                // first-page query, 1 shows the end-before-begin message, and any other result
                // does nothing.
                int time = HWFaceCommonUtil.compareTime(mBeginTimeTV.getText().toString(), mEndTimeTV.getText().toString(),
                        "yyyy/MM/dd");
                if (time == 0) {
                    mProCheckLL.setVisibility(View.VISIBLE);
                    // isPullFlag true makes inflateData clear mData and reread the page counters.
                    isPullFlag = true;
                    mFlag = "queryShiftRecords";
                    netRequest(1);
                } else if (time == 1) {
                    HWFaceCommonUtil.displayStr("结束时间小于开始时间");
                }
                break;
            case R.id.btn_date_confirm:
                String date = mPicker.getValue();
                if (mDateFlag == 0) {
                    mBeginTimeTV.setText(date);
                    // The begin date gets midnight and the end date gets the last second of its
                    // day, so the range covers both whole days.
                    mBeginTime = date.replace("/", "-") + " 00:00:00.000";
                } else if (mDateFlag == 1) {
                    mEndTimeTV.setText(date);
                    mEndTime = date.replace("/", "-") + " 23:59:59.000";
                }
                if (mDateDialog.isShowing()) {
                    mDateDialog.dismiss();
                }
                HWLogUtil.e(TAG, "mBeginTime = " + mBeginTime);
                HWLogUtil.e(TAG, "mEndTime = " + mEndTime);
                break;
            case R.id.btn_close:
                if (mDateDialog.isShowing()) {
                    mDateDialog.cancel();
                }
                break;
            default:
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The guards are cleared first, so a later pull-down can start a new query even if
            // parsing fails below.
            isPullRefresh = false;
            isRequesting = false;
            HWLogUtil.e(TAG, mNetResult);
            inflateData(mNetResult);
            switch (msg.what) {
                case 1:
                    mClassesLV.hideHeaderView();
                    break;
                case 2:
                    mClassesLV.hideFooterView();
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mClassesLV.isItemClickFrobid) {
                return;
            }
            // The row index is shifted down by one before reading mData, so row 1 opens the first
            // item in mData.
            ClassCheckBean item = mData.get(position - 1);

            Intent intent = new Intent(ClassesCheckActivity.this, ClassesCheckDetailActivity.class);
            intent.putExtra("ClassCheckBean", item);
            startActivity(intent);

        }
    };

    /**
     * 下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        isPullFlag = true;
        // A refresh is only sent when no earlier query is in flight; otherwise the header is just
        // hidden.
        if (!isPullRefresh && !isRequesting) {
            isPullRefresh = true;
            mFlag = "queryShiftRecords";
            netRequest(1);
        } else {
            mClassesLV.hideHeaderView();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadingMore() {
        isPullFlag = false;
        // For example, with totalPage 3 read from the first page, load-more asks for page 2, then
        // page 3. A fourth attempt shows the end-of-list toast and hides the footer. mCurPage is
        // advanced before the request is sent.
        if (mCurPage < mTotalPage) {
            mCurPage += 1;
            mFlag = "morePage";
            netRequest(mCurPage);
        } else {
            HWFaceCommonUtil.displayStr("已经到底啦~");
            mClassesLV.hideFooterView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        HWLogUtil.e(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HWLogUtil.e(TAG, "onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        HWLogUtil.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        HWLogUtil.e(TAG, "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        HWLogUtil.e(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HWLogUtil.e(TAG, "onDestroy");
        // Drops pending result messages so inflateData does not run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void inflateData(String result) {
        try {
            // The progress view is hidden before parsing, so it disappears on every result,
            // including error codes and unparsable replies.
            mProCheckLL.setVisibility(View.GONE);
            JSONObject jsonResult = new JSONObject(result);
            int code = jsonResult.getInt("code");
            isPullRefresh = false;
            isRequesting = false;
            // Code 0 fills the list. -6, -2 and 3 go to the base class's judgeExceptionType. -9
            // empties the list and shows the server message, and other negative codes only show
            // the message. Positive codes other than 0 change nothing beyond the flags above.
            if (code == 0) {
                // A first-page result replaces mData, while a load-more result is appended to it.
                if (isPullFlag) {
                    mData.clear();
                }
                JSONArray jsonArray = jsonResult.getJSONArray("result");
                int jsonArraySize = jsonArray.length();

                for (int i = 0; i < jsonArraySize; i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    ClassCheckBean item = new ClassCheckBean();
                    item.day = jsonItem.getString("day");
                    item.dayType = jsonItem.getInt("dayType");
                    item.week = jsonItem.getString("week");
                    item.usershiftType = jsonItem.getInt("userShiftType");
                    // A day with a null shiftShiftTpmList gets an empty name and description.
                    // Otherwise only the first entry of that list is used.
                    if (jsonItem.isNull("shiftShiftTpmList")) {
                        //说明没有班次安排
                        item.shiftShiftName = "";
                        item.periodDesc = "";
                    } else {
                        String name = jsonItem.getJSONArray("shiftShiftTpmList").getJSONObject(0).getString("shiftShiftName");
                        String desc = jsonItem.getJSONArray("shiftShiftTpmList").getJSONObject(0).getString("periodDesc");
                        item.shiftShiftName = name;
                        item.periodDesc = desc;
                    }
                    mData.add(item);
                }
                // The adapter gets the whole accumulated list each time, not just the new page.
                mAdapter.clearAddAll(mData);
                JSONObject jsonPageInfo = jsonResult.getJSONObject("data");
                if (jsonPageInfo != null) {
                    // Totals are taken only from first-page results; load-more keeps the counter
                    // it already advanced.
                    if (isPullFlag) {
                        mTotalRecordCount = jsonPageInfo.getInt("totalRecords");
                        mTotalPage = jsonPageInfo.getInt("totalPage");
                        mCurPage = jsonPageInfo.getInt("curPage");
                    }
                }
            } else if (code == -6 || code == -2 || code == 3) {
                judgeExceptionType(this, code);
            } else if (code == -9) {
                mData.clear();
                mAdapter.clearAddAll(mData);
                HWFaceCommonUtil.displayStr(jsonResult.getString("message"));
            } else if (code < 0) {
                HWFaceCommonUtil.displayStr(jsonResult.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求
     */
    private void netRequest(final int page) {
        // Builds and posts the request off the main thread. A failure while building it is only
        // printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("requestPage", page);
                    // The request body holds token, begin and end at the top level, with
                    // requestPage and a fixed 20 records per page nested under pagingRequestTpm.
                    jo.put("recordPerPage", 20);
                    JSONObject joTemp = new JSONObject();
                    joTemp.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
                    joTemp.put("begin", mBeginTime);
                    joTemp.put("end", mEndTime);
                    joTemp.put("pagingRequestTpm", jo);
                    String url = HWFaceCommonUtil.getQueryShiftRecords();
                    String data = joTemp.toString();
                    jsonPostConstucts(url, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 初始化时间
     *
     * @param time
     */
    private void initDate(String time) {
        // One picker is reused across dialogs, but each call inflates a fresh dialog view and
        // wires its confirm and close buttons to onClick.
        if (mPicker == null) {
            mPicker = new SimpleDateOrTimeSetPicker(this);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_date_item, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        ImageView btnOK = (ImageView) view.findViewById(R.id.btn_date_confirm);
        ImageView btnCancel = (ImageView) view.findViewById(R.id.btn_close);
        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        // mDateDialog is replaced on each call, so the btn_date_confirm and btn_close cases in
        // onClick act on the latest dialog.
        mDateDialog = mPicker.getDialog(view, datePicker, null, time);
        if (!mDateDialog.isShowing()) {
            mDateDialog.show();
        }
    }
}
