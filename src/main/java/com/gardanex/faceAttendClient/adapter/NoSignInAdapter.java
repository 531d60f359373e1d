/*
 * Binds each not-signed-in entry to a row showing the employee name and the branch name. Rows are
 * inflated from item_nosignin_list, their two TextViews are looked up once in ViewHolder, and
 * onBindViewHolder only sets text. The adapter reads the list it was given directly, so the count
 * and the rows follow whatever the owner puts in that list before notifying.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.bean.NoSignInListBean;

import java.util.List;

/**
 * Not-signed-in list for a RecyclerView. Each row shows a name and a branch; rows open nothing.
 * The list is kept by reference, so the activity's clear/addAll plus notifyDataSetChanged shows.
 */
public class NoSignInAdapter extends RecyclerView.Adapter<NoSignInAdapter.ViewHolder>{

    /**
     * Caches the two TextViews so that binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView branch;

        public ViewHolder(View view){

            super(view);
            name = (TextView) view.findViewById(R.id.name);
            branch = (TextView) view.findViewById(R.id.branch);
        }
    }

    private Context context;
    private List<NoSignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> mList;


    public NoSignInAdapter(Context context,List<NoSignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> mList){
        this.context = context;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nosignin_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        NoSignInListBean.ResultBean.MobiEmployDayAttendTpmsBean item = mList.get(position);

        holder.name.setText(item.getEmployName());
        holder.branch.setText(item.getBranchName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
