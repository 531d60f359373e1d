/*
 * A plain RecyclerView adapter that shows MonthReportActivity.ItemBean entries as name and content
 * pairs. The list is kept by reference, not copied, so the caller must notify the adapter after
 * changing it. Each holder finds its two TextViews once, when it is created, and onBindViewHolder
 * only sets their text.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.activity.MonthReportActivity;

import java.util.List;

public class MonthReportAdapter extends RecyclerView.Adapter<MonthReportAdapter.ViewHolder> {

    /**
     * Must not be null: getItemCount and onBindViewHolder both read it directly.
     */
    private List<MonthReportActivity.ItemBean> mList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_name;
        TextView item_content;

        public ViewHolder(View itemView) {
            super(itemView);
            // The lookups happen once per holder here, so a rebind does not search the view tree
            // again.
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
        }
    }

    private Context context;

    public MonthReportAdapter(Context context, List<MonthReportActivity.ItemBean> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public MonthReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context so the row gets the RecyclerView's theme;
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_report_list, parent,
                false);
        MonthReportAdapter.ViewHolder viewHolder = new MonthReportAdapter.ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(MonthReportAdapter.ViewHolder holder, int position) {

        // position is always below getItemCount(), so get stays in range while the list and the
        // notifications agree.
        MonthReportActivity.ItemBean itemBean = mList.get(position);
        holder.item_name.setText(itemBean.getItem_name());
        holder.item_content.setText(itemBean.getItem_content());

    }


    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, and nothing is bound.
        return mList.size();
    }

}
