/*
 * Lists ApproverBeanWrapper items as checkable rows. Each row shows the approver's name and a
 * check mark that follows the wrapper's checked flag. getViewHolder builds holders, initView finds
 * the CheckedTextView, and initData sets the text, the mark image and the checked state from the
 * bean.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.gardanex.bean.ApproverBeanWrapper;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;

import java.util.List;

public class ApproverListAdapter extends BaseRecycleAdapter<ApproverBeanWrapper>{
    private static final String TAG = "ApproverListAdapter";

    public ApproverListAdapter(Context context, List<ApproverBeanWrapper> list) {
        super(context, list);
    }

    @Override
    protected BaseHolder getViewHolder() {
        View convertView = mInflater.inflate(R.layout.item_layout_approver, mRecyclerView, false);
        return new ApproverListHolder(convertView);
    }

    class ApproverListHolder extends BaseHolder<ApproverBeanWrapper> {

        private CheckedTextView mCheckedView;

        public ApproverListHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setListener() {
            super.setListener();
        }

        @Override
        public void initView() {
            mCheckedView = (CheckedTextView) itemView.findViewById(R.id.ctv_approver);
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            // The name comes from the wrapped approver, so getApprover() must not return null for
            // any listed item.
            mCheckedView.setText(data.getApprover().name);
            // Both branches set a drawable, because rows are recycled; setting it only when
            // checked would leave a reused row showing the previous item's mark.
            if (data.isChecked()) {
                mCheckedView.setCheckMarkDrawable(R.mipmap.check_mark_p);
            } else {
                mCheckedView.setCheckMarkDrawable(R.mipmap.check_mark);
            }
            // The image and the checked state are both taken from data.isChecked(), so they always
            // agree for the bound item.
            mCheckedView.setChecked(data.isChecked());
        }
    }
}
