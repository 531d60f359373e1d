/*
 * Shows each AbnormalAttendBean.Result as a row of employee id, name, branch name and a time. The
 * time is made from the bean's timestamp by TimeUtil.getHourAndMinute. Rows use
 * item_abnormal_attend_late_leave, the same layout the leave-early adapter uses, so both lists
 * look alike. initView must find the four views before initData fills them.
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

public class LateAbnormalAttendAdapter extends BaseRecycleAdapter<AbnormalAttendBean.Result> {


    public LateAbnormalAttendAdapter(Context context, List<AbnormalAttendBean.Result> list) {
        super(context, list);
    }

    @Override
    protected BaseHolder getViewHolder() {
        // attachToRoot is false because RecyclerView adds the row itself; inflating with true
        // would add it to the parent too early.
        View convertView = mInflater.inflate(R.layout.item_abnormal_attend_late_leave,
                mRecyclerView, false);
        return new LateHolder(convertView);
    }

    class LateHolder extends BaseHolder<AbnormalAttendBean.Result> {

        private TextView mJobNumberView;
        private TextView mNameView;
        private TextView mBranchView;
        private TextView mTimeView;

        public LateHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            // Fields are read from data only after super.initData(position) has run for this row.
            mJobNumberView.setText(data.getEmployId());
            mNameView.setText(data.getName());
            mBranchView.setText(data.getBranchName());
            // Only the hour-and-minute form of the timestamp is shown; the date part is not
            // displayed.
            mTimeView.setText(TimeUtil.getHourAndMinute(data.getTimestamp()));
        }

        @Override
        public void initView() {
            super.initView();
            // The ids are shared with the leave-early layout, so renaming one in
            // item_abnormal_attend_late_leave affects both adapters.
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
