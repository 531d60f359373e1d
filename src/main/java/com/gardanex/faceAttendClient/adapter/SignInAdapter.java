/*
 * Lists employees' daily sign-in records in a RecyclerView. Each row shows the name, the branch
 * and up to four strings from getCard of the record's first period, in a two-by-two grid inside
 * kadian_container. A tap on a row opens SignInDetailActivity for that row's record.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.activity.SignInDetailActivity;
import com.gardanex.faceAttendClient.adapter.bean.SignInListBean;

import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.ViewHolder>{

    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView branch;
        LinearLayout kadian_container;
        LinearLayout item;

        public ViewHolder(View view){

            super(view);
            name = (TextView) view.findViewById(R.id.name);
            branch = (TextView) view.findViewById(R.id.branch);
            // kadian_container is expected to hold two LinearLayout rows with two TextViews each,
            // because onBindViewHolder casts its children that way.
            kadian_container = (LinearLayout) view.findViewById(R.id.kadian_container);
            item = (LinearLayout)view.findViewById(R.id.item);
        }
    }

    private Context context;
    private List<SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> mList;


    public SignInAdapter(Context context,List<SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> mList){
        this.context = context;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signin_list,parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so the record matches the
                // row's current place in mList.
                int position = viewHolder.getAdapterPosition();
                SignInDetailActivity.actionStart(context,mList.get(position));
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean item = mList.get(position);

        holder.name.setText(item.getEmployName());
        holder.branch.setText(item.getBranchName());

        // Only the first entry of getPeriodAttendList is shown, so that list must not be empty.
        List<String> kadians = item.getPeriodAttendList().get(0).getCard();

        // With no strings, all four cells are blanked so that a recycled row cannot show old
        // values.
        if(kadians == null || kadians.size() <= 0){

            for(int i=0;i<4;i++){

                // Index i maps to row i/2 and column i - row*2; for example, i=3 gives row 1,
                // column 1, the bottom-right cell.
                int whichRow = i / 2;
                TextView textView = (TextView) ((LinearLayout) holder.kadian_container.getChildAt(whichRow)).getChildAt(i - whichRow * 2);
                textView.setText("");
            }
        }else{

            for(int i=0;i<4;i++){

                int whichRow = i / 2;
                TextView textView = (TextView) ((LinearLayout) holder.kadian_container.getChildAt(whichRow)).getChildAt(i - whichRow * 2);
                // relativeIndex is non-negative only while i < kadians.size(). With 3 strings,
                // cells 0 to 2 get kadians.get(0) to get(2) and cell 3 is blanked; a fifth string
                // or later is never shown.
                int relativeIndex = kadians.size() - i - 1;
                if(relativeIndex >= 0){
                    textView.setText(kadians.get(i));
                }else{
                    textView.setText("");
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
