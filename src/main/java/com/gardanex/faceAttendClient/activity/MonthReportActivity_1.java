/*
 * Shows the current month's attendance summary for the branch whose id is stored under
 * HWFACE_LOGIN_BRANCHID, plus a filter menu that slides in from the right. initData fills the
 * header dates, sizes the menu to the screen width minus mMenuPadding, and calls netRequest, which
 * builds the JSON request on a worker thread, sets mFlag and posts it. netSucc reacts only when
 * mFlag names the branch summary, sending message 1 to mHandler, which parses mNetResult and fills
 * the value TextViews or reports the error code. Taps on the filter icon or the cover start
 * showMenuAsyncTask, which slides the menu by stepping its left margin, while mShow records which
 * way the next tap moves it.
 */
package com.gardanex.faceAttendClient.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthReportActivity_1 extends BaseActivity implements View.OnClickListener {
    private final String TAG = MonthReportActivity_1.class.getSimpleName();

    private TextView mTitleTV; //标题
    private TextView mBeginTimeTV; //开始时间
    private TextView mEndTimeTV; //结束时间
    private LinearLayout mProCheckLL; //转圈
    private TextView mRightTV; //右上角图示

    private RelativeLayout mBorderRL; //假装的统计外边框
    private TextView mBranchNameValueTV; //部门名称
    private TextView mEmployCountValueTV; //部门人数
    private TextView mShiftDaysValueTV; //排班天数
    private TextView mWorkDaysValueTV; //工作天数
    private TextView mAttendRateValueTV; //出勤率
    private TextView mForgetAttendCountValueTV; //漏打卡次数
    private TextView mAbsentDaysValueTV; //缺勤天数
    private TextView mComelateCountValueTV; //迟到次数
    private TextView mLeaveEarlyCountValueTV; //早退次数

    /**
     * Layout params of the menu, shared by initData (which sets the width) and every
     * showMenuAsyncTask step (which moves leftMargin); each animation starts from whatever
     * leftMargin already holds.
     */
    private LinearLayout.LayoutParams mRightMenuParams;
    private int mDisPlayWidth; //屏幕宽度
    private LinearLayout mRightMenuLL; //菜单的LinearLayout
    private RelativeLayout mCoverBgRL; //覆盖整个屏幕的透明背影，显示菜单时点击事件，弹回菜单
    /**
     * Starts false, so the first tap on the filter icon expands the menu.
     */
    private boolean mShow;     //判断菜单是否显示
    /**
     * Pixels left uncovered beside the menu: on a 1080-px-wide screen the menu is 1080 - 180 = 900
     * px wide.
     */
    private static final int mMenuPadding = 180; //菜单留白宽度
    /**
     * Pixels moved per animation step; the sign passed to the task picks the direction, negative
     * to expand and positive to collapse.
     */
    private static final int speed = 80; //展开速度

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Hidden before the switch, so any message, even one whose parsing fails, ends the
            // loading state.
            mProCheckLL.setVisibility(View.GONE);
            switch (msg.what) {
                case 1: //请求部门报表成功
                    HWLogUtil.e(TAG, mNetResult);
                    try {
                        JSONObject jsonObject = new JSONObject(mNetResult);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // Only the first element of result is read; an empty array throws
                            // JSONException, which is caught below.
                            JSONObject monthObject = jsonObject.getJSONArray("result").getJSONObject(0);
                            mBranchNameValueTV.setText(monthObject.getString("branchName")); //部门名称
                            // The count is read as an int and turned into text; the other fields
                            // rely on getString turning numbers into text.
                            mEmployCountValueTV.setText(monthObject.getInt("branchEmployCount") + ""); //部门人数
                            mShiftDaysValueTV.setText(monthObject.getString("shiftDays")); //排班天数
                            mWorkDaysValueTV.setText(monthObject.getString("workDays")); //出勤天数
                            mAttendRateValueTV.setText(monthObject.getString("monthAttendRate")); //出勤率
                            mForgetAttendCountValueTV.setText(monthObject.getString("forgetCount")); //漏打卡次数
                            mAbsentDaysValueTV.setText(monthObject.getString("absentDays")); //缺勤天数
                            mComelateCountValueTV.setText(monthObject.getString("comeLateCount")); //迟到次数
                            mLeaveEarlyCountValueTV.setText(monthObject.getString("leaveEarlyCount")); //早退次数
                        } else if (code == -6 || code == -2
                                || code == 3) {  //3:token过期
                            // Codes -6, -2 and 3 are passed to judgeExceptionType from the base
                            // class.
                            judgeExceptionType(MonthReportActivity_1.this, code);
                        } else if (code == -9){
                            HWFaceCommonUtil.displayStr(jsonObject.getString("message")); //得到提示信息
                        } else if (code < 0) {
                            // -9 and every other negative code show the server's message; positive
                            // codes other than 3 fall through with no feedback.
                            HWFaceCommonUtil.displayStr(jsonObject.getString("message")); //得到提示信息
                        }
                    } catch (JSONException e) {
                        // On malformed JSON only the stack trace is printed and the views keep
                        // their previous text.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_month_report_1);
    }

    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mBeginTimeTV = (TextView) findViewById(R.id.tv_begin_date);
        mEndTimeTV = (TextView) findViewById(R.id.tv_end_date);
        mProCheckLL = (LinearLayout) findViewById(R.id.ll_pro_check);
        mRightTV = (TextView) findViewById(R.id.tv_right_icon);

        mBorderRL = (RelativeLayout) findViewById(R.id.rl_border);
        mBranchNameValueTV = (TextView) findViewById(R.id.tv_branch_name_value);
        mEmployCountValueTV = (TextView) findViewById(R.id.tv_branch_employ_count_value);
        mShiftDaysValueTV = (TextView) findViewById(R.id.tv_shift_days_value);
        mWorkDaysValueTV = (TextView) findViewById(R.id.tv_work_days_value);
        mAttendRateValueTV = (TextView) findViewById(R.id.tv_attend_rate_value);
        mForgetAttendCountValueTV = (TextView) findViewById(R.id.tv_forget_attend_count_value);
        mAbsentDaysValueTV = (TextView) findViewById(R.id.tv_absent_days_value);
        mComelateCountValueTV = (TextView) findViewById(R.id.tv_comelate_count_value);
        mLeaveEarlyCountValueTV = (TextView) findViewById(R.id.tv_leave_early_count_value);

        mRightMenuLL = (LinearLayout) findViewById(R.id.rightMenu);
        mCoverBgRL = (RelativeLayout) findViewById(R.id.rl_cover_bg);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mRightTV.setOnClickListener(this);
        findViewById(R.id.rl_cover_bg).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTV.setText("月报表");
        // The header shows the month's first and last day as yyyy/MM/dd; netRequest sends the
        // no-argument variants of these same helpers.
        mBeginTimeTV.setText(HWFaceCommonUtil.getCurrentMonthFirstDay("yyyy/MM/dd"));
        mEndTimeTV.setText(HWFaceCommonUtil.getCurrentMonthEndDay("yyyy/MM/dd"));
        mRightTV.setText("筛选");
        mRightTV.setVisibility(View.VISIBLE);
        mRightTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.screen, 0);
        mRightTV.setCompoundDrawablePadding(10);

        mDisPlayWidth = getWindowManager().getDefaultDisplay().getWidth(); //屏幕宽度
        mRightMenuParams = (LinearLayout.LayoutParams) mRightMenuLL.getLayoutParams();
        // With a 1080-px display the menu becomes 900 px wide, which is also the margin distance
        // the animation covers.
        mRightMenuParams.width = mDisPlayWidth - mMenuPadding;

        // Only page 1 is ever requested.
        netRequest(1);
    }

    @Override
    protected void netFail() {

    }

    @Override //月报表
    protected void netSucc() {
        // mFlag was set by netRequest just before posting, so this check picks out the summary
        // response.
        if ("queryBranchAttendanceSummary".equals(mFlag)) { //加载部门信息
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // Tapping the cover collapses the menu with +speed; the cover is cleared and hidden at
            // once, not when the animation ends.
            case R.id.rl_cover_bg: //这个的作用是：当菜单显示，点击其他地方，菜单则会消失
                mRightMenuLL.setVisibility(View.GONE);
                mShow = false;
                // The task starts from the current margin, for example -900, and stops at 0.
                new showMenuAsyncTask().execute(speed);
                mCoverBgRL.getBackground().setAlpha(0); //使覆盖的背影透明
                mCoverBgRL.setVisibility(View.GONE);
                return;
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.tv_right_icon:
                // mShow true means the menu is open, so this branch collapses it and hides the
                // cover immediately.
                if (mShow) {
                    mRightMenuLL.setVisibility(View.VISIBLE);
                    mShow = false;
                    new showMenuAsyncTask().execute(speed);
                    mCoverBgRL.setVisibility(View.GONE);
                } else {
                    mRightMenuLL.setVisibility(View.VISIBLE);
                    mShow = true;
                    // Negative speed expands the menu; the cover appears only in onPostExecute,
                    // once the margin reaches -width.
                    new showMenuAsyncTask().execute(-speed);
                }
                break;
            default:
                break;
        }
    }

    class showMenuAsyncTask extends AsyncTask<Integer, Integer, Integer> { //Integer:传入params的参数，Integer:传入onProgressUpdate的参数，Integer:onPostExecute的接收参数

        //在doInBackground方法中，通过不断的调用publishProgress方法来动态修改左边距的值，就达到了将菜单逐渐展开的效果
        @Override
        protected Integer doInBackground(Integer... params) {
            // Starts from the margin left by the previous run, so only the sign of params[0]
            // decides the target.
            int flag = mRightMenuParams.leftMargin;
            while (true) {
                // Expanding from 0 with width 900: -80, -160 … -880 are published (11 steps), then
                // -960 passes -900 and is clamped to -900.
                flag += params[0]; //params传递进去的参数，Integer
                // 满足以下任一条件时结束循环
                //params[0] > 0 && flag >= 0:当动画为收起（params[0] > 0时），且 flag位置大于等于0时
                //params[0] < 0 && flag <= -mRightMenuParams.width:当动画为展开（params[0] < 0时），且 flag位置小于等于左外边距负宽度时
                if (params[0] > 0 && flag >= 0 || params[0] < 0
                        && flag <= -mRightMenuParams.width) {
                    // 最后一步停在边界上，不越过
                    flag = params[0] > 0 ? 0 : -mRightMenuParams.width;
                    // The clamped value is never published, so onPostExecute must apply it.
                    break;
                }
                /**
                 * 这里就是调用publishProgress ， 然后执行 onProgressUpdate 方法
                 * @param flag就是用于改变界面的参数
                 */
                publishProgress(flag);
                try {
                    // A 30 ms pause per step makes an 11-step slide take about a third of a
                    // second; an interrupt is only printed and the loop goes on.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return flag;
        }

        //该方法动态地修改mRightMenuParams.leftMargin的值，然后重新设置到LinearLayout上，这样右侧菜单就会移动。
        @Override
        protected void onProgressUpdate(Integer... values) { //Integer:onProgressUpdate()接收的参数
            super.onProgressUpdate(values);
            // Runs on the main thread; reassigning the params makes the menu lay out again at the
            // new margin.
            mRightMenuParams.leftMargin = values[0];
            mRightMenuParams.rightMargin = 0;
            mRightMenuLL.setLayoutParams(mRightMenuParams); //改变左外边距
        }

        @Override //最终的结果交给onPostExecute()方法来处理，在这个方法中将菜单的最终位置固定住。
        protected void onPostExecute(Integer result) { //Integer: onPostExecute()接收的参数
            super.onPostExecute(result);
            // Applies the clamped end position that the last publishProgress skipped.
            mRightMenuParams.leftMargin = result;
            mRightMenuParams.rightMargin = 0;
            mRightMenuLL.setLayoutParams(mRightMenuParams);
            //菜单完全展开后显示半透明遮罩
            if (result <= -mRightMenuParams.width) {
                mCoverBgRL.setVisibility(View.VISIBLE);
                mCoverBgRL.getBackground().setAlpha(100);
            }
        }
    }

    //queryBranchAttendanceSummary:请求部门的月报表
    private void netRequest(int requestPage) {
        // Shown before the thread starts; mHandler hides it when message 1 arrives.
        mProCheckLL.setVisibility(View.VISIBLE);
        // Final copy so the Runnable can capture the page number.
        final int requestPage_ = requestPage;
        // A new thread per call keeps the network request off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject params;
                try {
                    JSONObject pagingRequestTpm = new JSONObject();
                    pagingRequestTpm.put("requestPage", requestPage_);
                    // Up to 100 records may come back, but the handler reads only the first.
                    pagingRequestTpm.put("recordPerPage", 100);

                    JSONObject mobiBranchAttendQueryTpm = new JSONObject();
                    mobiBranchAttendQueryTpm.put("begin", HWFaceCommonUtil.getCurrentMonthFirstDay());
                    mobiBranchAttendQueryTpm.put("end", HWFaceCommonUtil.getCurrentMonthEndDay());
                    mobiBranchAttendQueryTpm.put("branchId", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_BRANCHID"));

                    params = new JSONObject();
                    params.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));
                    params.put("mobiBranchAttendQueryTpm", mobiBranchAttendQueryTpm);
                    params.put("pagingRequestTpm", pagingRequestTpm);
                    // Set before the post so netSucc can recognize this response.
                    mFlag = "queryBranchAttendanceSummary";
                    jsonPostConstucts(HWFaceCommonUtil.getQueryBranchAttendanceSummary(), params.toString()); //请求部门报表
                } catch (Exception e) {
                    // Any exception while building or posting the request is only printed.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
