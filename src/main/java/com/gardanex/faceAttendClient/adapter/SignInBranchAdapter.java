/*
 * Shows the branches as selectable cards for SignInActivity, with at most one card highlighted at
 * a time. A click either selects a card or clears the current selection. It stores the chosen
 * branch id, or an empty string, in the activity's filterMap under "branchId", then refreshes
 * every row. onBindViewHolder compares each position with selectedPosition to choose the
 * highlighted or plain style.
 */
package com.gardanex.faceAttendClient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.activity.SignInActivity;
import com.gardanex.faceAttendClient.adapter.bean.BranchBean;
import com.gardanex.faceAttendClient.common.BaseApplication;

import java.util.List;

// 部门分支
public class SignInBranchAdapter extends RecyclerView.Adapter<SignInBranchAdapter.ViewHolder> {

    /**
     * Position of the highlighted card, or -1 for none; it is public, so other code can read or
     * reset it.
     */
    public int selectedPosition = -1;

    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView branch;
        FrameLayout cardView;

        public ViewHolder(View view){

            super(view);
            branch = (TextView) view.findViewById(R.id.branch);
            cardView = (FrameLayout) view.findViewById(R.id.card_view);
        }
    }
    private List<BranchBean.ResultBean> mList;
    private SignInActivity mActivity;

    public SignInBranchAdapter(List<BranchBean.ResultBean> mList,SignInActivity mActivity){
        // The caller's list is kept as is, so its size drives getItemCount.
        this.mList = mList;
        this.mActivity=mActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_item,parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The listener is set once per holder and looks up the holder's current position on each
        // click, so recycled holders act for whatever row they now show.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 布局刷新前的再次点击还没有位置，忽略
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // 已经被选中，取消筛选
                if(selectedPosition == viewHolder.getAdapterPosition()){
                    selectedPosition = -1;
                    mActivity.filterMap.put("branchId","");
                    notifyDataSetChanged();
                }else{
                    selectedPosition = viewHolder.getAdapterPosition();
                    // The bean's id, not its position, goes into the filter; for example, a branch
                    // with id 7 gives "7".
                    int branchId = mList.get(selectedPosition).getId();
                    mActivity.filterMap.put("branchId","" + branchId);
                    notifyDataSetChanged();
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BranchBean.ResultBean branchBean = mList.get(position);

        holder.branch.setText(branchBean.getName());

        // Both branches set the background and the text color, so a reused holder never keeps the
        // previous row's highlight.
        if(position == selectedPosition){

            holder.cardView.setBackgroundDrawable(BaseApplication.getInstance().getResources().getDrawable(R.drawable.shape_branch_selected));
            holder.branch.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.colorAccent));
        }else{

            holder.cardView.setBackgroundDrawable(BaseApplication.getInstance().getResources().getDrawable(R.drawable.shape_branch));
            holder.branch.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.textColor_0));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
