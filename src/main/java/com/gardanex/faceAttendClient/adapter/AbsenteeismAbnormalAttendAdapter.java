/*
 * Shows each AbnormalAttendBean.Result as one row of four text fields. The base adapter gets a
 * holder from getViewHolder. The holder finds its views in initView and fills them from its bean
 * in initData. initView has to run first, or initData would write into null fields.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;
import com.gardanex.faceAttendClient.adapter.bean.AbnormalAttendBean;

import java.util.List;

public class AbsenteeismAbnormalAttendAdapter extends BaseRecycleAdapter<AbnormalAttendBean.Result>{


    public AbsenteeismAbnormalAttendAdapter(Context context, List<AbnormalAttendBean.Result> list) {
        super(context, list);
    }

    @Override
    protected BaseHolder getViewHolder() {
        // attachToRoot is false, so the RecyclerView supplies the row's layout params but does not
        // add the row; RecyclerView adds the row itself when it lays it out.
        View convertView = mInflater.inflate(R.layout.item_abnormal_attend_out_abs, mRecyclerView, false);
        return new AbsenteeismHolder(convertView);
    }

    class AbsenteeismHolder extends BaseHolder<AbnormalAttendBean.Result> {

        private TextView mJobNumberView;
        private TextView mNameView;
        private TextView mBranchView;
        private TextView mTimeView;

        public AbsenteeismHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            // data is read only after super.initData(position), so the fields come from the bean
            // for this row.
            mJobNumberView.setText(data.getEmployId());
            mNameView.setText(data.getName());
            mBranchView.setText(data.getBranchName());
            // This column shows the value of getDays as it stands, where the late and leave-early
            // adapters put a formatted timestamp.
            mTimeView.setText(data.getDays());
        }

        @Override
        public void initView() {
            super.initView();
            // All four ids must exist in item_abnormal_attend_out_abs; a missing one leaves its
            // field null and initData would throw.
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
