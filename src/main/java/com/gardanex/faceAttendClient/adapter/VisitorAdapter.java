/*
 * Lists visitor requests in a RecyclerView. Each row shows the visitor name, a month label cut
 * from the request string, the visit date, an approval state and, unless the request was rejected,
 * a visit state. getState and getReadState turn the numeric codes into a label and color pair held
 * in StateAttribute or ReadStateAttribute. Tapping a row opens VisitorDetailsActivity with that
 * row's bean.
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
import com.gardanex.faceAttendClient.activity.VisitorDetailsActivity;
import com.gardanex.faceAttendClient.adapter.bean.VisitorListBean;
import com.gardanex.faceAttendClient.common.BaseApplication;

import java.util.List;

/**
 * （客户拜访）访客列表
 * */
public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.ViewHolder>{

    static class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout item;
        TextView name;
        TextView time;
        TextView visitTime;
        TextView state;
        TextView readState;

        public ViewHolder(View view){

            super(view);
            item = (LinearLayout) view.findViewById(R.id.item);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            visitTime = (TextView)view.findViewById(R.id.visitTime);
            state = (TextView)view.findViewById(R.id.state);
            readState = (TextView)view.findViewById(R.id.readState);
        }
    }

    private Context mContext;
    private List<VisitorListBean.ResultBean> mList;


    public VisitorAdapter(Context mContext, List<VisitorListBean.ResultBean> mList){

        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_list,parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the bean matches where the row sits now.
                int position = viewHolder.getAdapterPosition();
                VisitorDetailsActivity.actionStart(mContext,mList.get(position));
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        VisitorListBean.ResultBean item = mList.get(position);

        holder.name.setText(item.getVisitorName());
        // The month is the second dash-separated field, so the request string needs at least one
        // dash; for example, "x-06-y" splits into three parts and shows "06月".
        String[] two = item.getRequest().split("-");
        String timeStr = two[1] + "月";
        holder.time.setText(timeStr);
        String visitTimeStr = item.getVisitDate();
        holder.visitTime.setText(visitTimeStr);

        int stateCode = item.getState();
        // getState builds an attribute only for codes -1, 0 and 1, and the next two lines read
        // from it, so stateCode is expected to be one of those.
        StateAttribute attribute = getState(stateCode);
        holder.state.setText(attribute.state);
        holder.state.setTextColor(attribute.color);

        // A rejected request (-1) hides the visit state. Every other case sets it VISIBLE again,
        // because a recycled holder may have been hidden by an earlier rejected row.
        if(stateCode == -1){
            holder.readState.setVisibility(View.GONE);
        }else{

            // getReadState has attributes only for -2, -1, 0 and 1, so getReadState's value must
            // be one of these for the lines below.
            ReadStateAttribute readStateAttribute = getReadState(item.getReadState());
            holder.readState.setText(readStateAttribute.state);
            holder.readState.setTextColor(readStateAttribute.color);
            holder.readState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 访问状态
     * */
    private StateAttribute getState(int state){

        StateAttribute attribute = null;

        // Each case looks up its color in the application's resources at call time, so every bind
        // creates a new StateAttribute; any other code falls to default and returns null.
        switch(state){
            //-1：已驳回   0：待审批    1：已通过
            case -1:
                attribute = new StateAttribute("已驳回",BaseApplication.getInstance().getResources().getColor(R.color.textColor_6));
                break;
            case 0:
                attribute = new StateAttribute("待审批",BaseApplication.getInstance().getResources().getColor(R.color.textColor));
                break;
            case 1:
                attribute = new StateAttribute("已通过",BaseApplication.getInstance().getResources().getColor(R.color.textColor_3));
                break;
            default:
                break;
        }

        return attribute;
    }


    /**
     * 拜访状态
     * */
    private ReadStateAttribute getReadState(int readState){

        ReadStateAttribute attribute = null;

        // Code -2 here gives the same label and textColor_6 as getState's -1, and code -1 here
        // shares textColor with getState's 0, so some state and visit-state labels look alike.
        switch (readState){
            //-2 ：已驳回  -1：流程中 0：未拜访  1：已拜访
            case -2:
                attribute = new ReadStateAttribute("已驳回",BaseApplication.getInstance().getResources().getColor(R.color.textColor_6));
                break;
            case -1:
                attribute = new ReadStateAttribute("流程中",BaseApplication.getInstance().getResources().getColor(R.color.textColor));
                break;
            case 0:
                attribute = new ReadStateAttribute("未拜访",BaseApplication.getInstance().getResources().getColor(R.color.textColor_5));
                break;
            case 1:
                attribute = new ReadStateAttribute("已拜访",BaseApplication.getInstance().getResources().getColor(R.color.textColor_4));
                break;
            default:
                break;
        }

        return attribute;
    }



    /**
     * A label and a resolved color value for the approval state; the color goes straight to
     * setTextColor, so it must be a color int, not a resource id.
     */
    class StateAttribute{

        String state;
        int color;

        public StateAttribute(String state,int color){
            this.state = state;
            this.color = color;
        }
    }

    /**
     * The same shape as StateAttribute, kept as a separate type for the visit state built by
     * getReadState.
     */
    class ReadStateAttribute{

        String state;
        int color;

        public ReadStateAttribute(String state,int color){
            this.state = state;
            this.color = color;
        }

    }

}
