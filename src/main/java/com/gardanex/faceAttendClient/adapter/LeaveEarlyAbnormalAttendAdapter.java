/*
 * Shows each AbnormalAttendBean.Result as a row with the employee id, name, branch name and a time
 * made from the bean's timestamp by TimeUtil.getHourAndMinute. The code matches the late adapter
 * and shares its item_abnormal_attend_late_leave layout, so a change to that layout or its ids
 * affects both lists. initView must have found the views before initData writes to them.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;
import com.gardanex.faceAttendClient.adapter.bean.AbnormalAttendBean;
import com.gardanex.faceAttendClient.utils.TimeUtil;

import java.util.List;

public class LeaveEarlyAbnormalAttendAdapter extends BaseRecycleAdapter<AbnormalAttendBean.Result> {


    public LeaveEarlyAbnormalAttendAdapter(Context context, List<AbnormalAttendBean.Result> list) {
        super(context, list);
    }

    @Override
    protected BaseHolder getViewHolder() {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params here.
        View convertView = mInflater.inflate(R.layout.item_abnormal_attend_late_leave,
                mRecyclerView, false);
        return new LeaveHolder(convertView);
    }

    class LeaveHolder extends BaseHolder<AbnormalAttendBean.Result> {

        private TextView mJobNumberView;
        private TextView mNameView;
        private TextView mBranchView;
        private TextView mTimeView;

        public LeaveHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            // data is read only after super.initData(position), so each field comes from this
            // row's bean.
            mJobNumberView.setText(data.getEmployId());
            mNameView.setText(data.getName());
            mBranchView.setText(data.getBranchName());
            // Only the hour-and-minute form of the timestamp is shown, the same as for late
            // arrivals.
            mTimeView.setText(TimeUtil.getHourAndMinute(data.getTimestamp()));
        }

        @Override
        public void initView() {
            super.initView();
            mJobNumberView = (TextView) mItemView.findViewById(R.id.tv_job_number);
            mNameView = (TextView) mItemView.findViewById(R.id.tv_name);
            mBranchView = (TextView) mItemView.findViewById(R.id.tv_branch_name);
            mTimeView = (TextView) mItemView.findViewById(R.id.tv_time);
        }

        @Override
        public void setListener() {
            super.setListener();
        }
    }
}
