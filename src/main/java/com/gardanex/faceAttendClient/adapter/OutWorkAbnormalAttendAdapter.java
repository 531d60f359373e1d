/*
 * Lists out-work abnormal attendance records by supplying one holder type to BaseRecycleAdapter.
 * getViewHolder inflates the row layout, and OutWorkHolder fills four text views from the record's
 * employee id, name, branch name and days.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;
import com.gardanex.faceAttendClient.adapter.bean.AbnormalAttendBean;

import java.util.List;

public class OutWorkAbnormalAttendAdapter extends BaseRecycleAdapter<AbnormalAttendBean.Result> {

    public OutWorkAbnormalAttendAdapter(Context context, List<AbnormalAttendBean.Result> mDataList) {
        super(context, mDataList);
    }

    @Override
    protected BaseHolder getViewHolder() {
        // attachToRoot is false, so the row gets its layout params from the list, but the list
        // still adds the view itself.
        View mView = mInflater.inflate(R.layout.item_abnormal_attend_out_abs, mRecyclerView, false);
        return new OutWorkHolder(mView);
    }

    class OutWorkHolder extends BaseHolder<AbnormalAttendBean.Result>{

        private TextView mJobNumberView;
        private TextView mNameView;
        private TextView mBranchView;
        private TextView mTimeView;

        public OutWorkHolder(View view) {
            super(view);
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            // The four views looked up in initView are used here, so initView must have run before
            // any initData call.
            mJobNumberView.setText(data.getEmployId());
            mNameView.setText(data.getName());
            mBranchView.setText(data.getBranchName());
            mTimeView.setText(data.getDays());
        }

        @Override
        public void initView() {
            super.initView();
            // The views are looked up once per holder and then reused on every rebind instead of
            // being searched again.
            mJobNumberView = (TextView)mItemView.findViewById(R.id.tv_job_number);
            mNameView = (TextView) mItemView.findViewById(R.id.tv_name);
            mBranchView = (TextView) mItemView.findViewById(R.id.tv_branch_name);
            mTimeView = (TextView) mItemView.findViewById(R.id.tv_time);
        }

        @Override
        public void setListener() {
            // No listeners are added beyond the base holder's, so these rows react only to what
            // BaseHolder wires up.
            super.setListener();
        }
    }

}
