/*
 * Shows branches as tappable cards and keeps at most one selected. A tap selects a card, or clears
 * it if it is already selected. The tap writes the branch id, or an empty string, under "branchId"
 * into the activity's filterMap. Then it rebinds every row so that onBindViewHolder can move the
 * highlight. selectedPosition is shared by the click handler and the binder.
 */
package com.gardanex.faceAttendClient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.activity.MonthReportActivity;
import com.gardanex.faceAttendClient.adapter.bean.BranchBean;
import com.gardanex.faceAttendClient.common.BaseApplication;

import java.util.List;

public class MonthReportBranchAdapter extends RecyclerView.Adapter<MonthReportBranchAdapter.ViewHolder> {

    /**
     * Held by reference; branch ids are looked up from it by position when a card is tapped.
     */
    private List<BranchBean.ResultBean> mList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView branch;
        FrameLayout cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            branch = (TextView) itemView.findViewById(R.id.branch);
            cardView = (FrameLayout) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * The activity is kept so that taps can write straight into its filterMap.
     */
    public MonthReportBranchAdapter(List<BranchBean.ResultBean> mList, MonthReportActivity activity) {
        this.mList = mList;
        this.mActivity = activity;
    }

    private MonthReportActivity mActivity;
    /**
     * A list position, not a branch id; -1 means no card is selected. It is not reset when the
     * list changes.
     */
    public int selectedPosition = -1;

    @Override
    public MonthReportBranchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_item, parent,
                false);
        final MonthReportBranchAdapter.ViewHolder viewHolder = new MonthReportBranchAdapter.ViewHolder(view);

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the layout that follows a refresh has no position yet and is let go.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Tapping the selected card again clears the selection: selectedPosition goes back
                // to -1 and branchId is set to an empty string.
                if (selectedPosition==viewHolder.getAdapterPosition()){
                    selectedPosition = -1;
                    mActivity.filterMap.put("branchId", "");
                    // A full refresh rebinds every row, so the old highlight is removed along with
                    // the new one being drawn.
                    notifyDataSetChanged();
                } else {
                    // Selecting another card replaces the old choice. Tapping position 2 whose
                    // branch id is 15 sets selectedPosition to 2 and branchId to "15".
                    selectedPosition = viewHolder.getAdapterPosition();
                    BranchBean.ResultBean resultBean = mList.get(selectedPosition);
                    int branchId = resultBean.getId();
                    // The id is stored as a string, built by concatenating it to an empty string.
                    mActivity.filterMap.put("branchId", "" + branchId);
                    notifyDataSetChanged();
                }
            }
        });
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(MonthReportBranchAdapter.ViewHolder holder, int position) {

        BranchBean.ResultBean resultBean = mList.get(position);
        holder.branch.setText(resultBean.getName());
        // Both branches set the background and the text colour, so a recycled card never keeps the
        // look of its previous position.
        if (position == selectedPosition) {
            holder.cardView.setBackgroundDrawable(BaseApplication.getInstance().getResources().getDrawable(R.drawable.shape_branch_selected));
            holder.branch.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.colorAccent));
        } else {
            holder.cardView.setBackgroundDrawable(BaseApplication.getInstance().getResources().getDrawable(R.drawable.shape_branch));
            holder.branch.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.textColor_0));
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

}
