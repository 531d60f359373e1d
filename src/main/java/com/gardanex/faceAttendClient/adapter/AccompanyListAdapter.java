/*
 * Lists ProcessApprovalBean.FollowerUsers entries, one row per follower, inflated from
 * item_layout_accompany. getViewHolder builds the holder. The holder looks up its two TextViews in
 * initView and writes two fields of the bean into them in initData.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardanex.bean.ProcessApprovalBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;

import java.util.List;

public class AccompanyListAdapter extends BaseRecycleAdapter<ProcessApprovalBean.FollowerUsers>{
    private static final String TAG = "AccompanyListAdapter";

    public AccompanyListAdapter(Context context, List<ProcessApprovalBean.FollowerUsers> list) {
        super(context, list);
    }

    @Override
    protected BaseHolder getViewHolder() {
        View convertView = mInflater.inflate(R.layout.item_layout_accompany, mRecyclerView, false);
        // Each new holder gets its own inflated row, so no row view is shared between holders.
        return new AccompanyListHolder(convertView);
    }

    class AccompanyListHolder extends BaseHolder<ProcessApprovalBean.FollowerUsers> {

        private TextView mUserNameView;
        private TextView mJobNumView;

        public AccompanyListHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setListener() {
            super.setListener();
        }

        @Override
        public void initView() {
            // Both ids must exist in item_layout_accompany, or initData would dereference a null
            // view.
            mUserNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            mJobNumView = (TextView) itemView.findViewById(R.id.tv_job_number);
        }

        /**
         * The name, and the user name beside it.
         */
        @Override
        public void initData(int position) {
            super.initData(position);
            // data.name goes to the user-name view and data.userName to the job-number view.
            mUserNameView.setText(data.name);
            mJobNumView.setText(data.userName);
        }
    }
}
