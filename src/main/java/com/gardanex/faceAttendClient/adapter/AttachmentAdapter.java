/*
 * Shows a list of bitmaps, one per row, each with a delete button. The adapter does not remove
 * anything itself. A delete tap is passed to whatever view-click listener the base adapter holds,
 * along with the RecyclerView, the button and the row position, and that listener decides what to
 * do.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;

import java.util.List;

/**
 * Description: Adapter for displaying attachments <br>
 */
public class AttachmentAdapter extends BaseRecycleAdapter<AttachmentAdapter.AttachInfo>{

    /**
     * One attachment per row; bitmap is the only data a row reads.
     */
    public static class AttachInfo {
        public Bitmap bitmap;
    }

    public AttachmentAdapter(Context context, List<AttachInfo> list) {
        super(context, list);
    }

    @Override
    protected BaseHolder getViewHolder() {
        View convertView = mInflater.inflate(R.layout.item_attachment, mRecyclerView, false);
        return new AttacheHolder(convertView);
    }

    class AttacheHolder extends BaseHolder<AttachInfo> {

        private ImageView mAttachView;
        private Button mDeleteView;

        public AttacheHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            // Each bind replaces the image, so a recycled row never keeps the bitmap of the item
            // it showed before.
            mAttachView.setImageBitmap(data.bitmap);
        }

        @Override
        public void initView() {
            super.initView();
            mAttachView = (ImageView) mItemView.findViewById(R.id.iv_attach_photo);
            mDeleteView = (Button) mItemView.findViewById(R.id.bt_attach_delete);
        }

        @Override
        public void setListener() {
            super.setListener();
            // The listener reads position when it is clicked, not when it is set, so a holder that
            // is reused for another row reports that row's position.
            mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, a tap on delete does nothing.
                    if (mViewClickListener != null) {
                        mViewClickListener.onViewClick(mRecyclerView, mDeleteView, position);
                    }
                }
            });
        }
    }
}
