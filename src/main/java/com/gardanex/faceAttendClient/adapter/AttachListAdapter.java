/*
 * Lists AttachBean.Items entries. Each row shows two of the item's fields, its file name and its
 * upload date, in views inflated from item_layout_attach. getViewHolder creates holders, initView
 * looks up the two TextViews, and initData copies the bean's strings into them.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardanex.bean.AttachBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;

import java.util.List;

public class AttachListAdapter extends BaseRecycleAdapter<AttachBean.Items>{
    private static final String TAG = "ApproverListAdapter";

    public AttachListAdapter(Context context, List<AttachBean.Items> list) {
        super(context, list);
    }

    @Override
    protected BaseHolder getViewHolder() {
        // attachToRoot is false because RecyclerView adds the row to itself; the parent here only
        // supplies layout params.
        View convertView = mInflater.inflate(R.layout.item_layout_attach, mRecyclerView, false);
        return new AttachListHolder(convertView);
    }

    class AttachListHolder extends BaseHolder<AttachBean.Items> {

        private TextView mFileNameView;
        private TextView mFileDateView;

        public AttachListHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setListener() {
            super.setListener();
        }

        @Override
        public void initView() {
            mFileNameView = (TextView) itemView.findViewById(R.id.tv_file_name);
            mFileDateView = (TextView) itemView.findViewById(R.id.tv_file_date);
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            // Values are shown as the bean returns them; any date formatting has already happened
            // in the bean.
            mFileNameView.setText(data.getFileName());
            mFileDateView.setText(data.getUploadDate());
        }
    }
}
