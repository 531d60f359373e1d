/*
 * Shows a fixed list of nine rows for a monthly report, all bound to the single
 * MonthReportItemBean given to setData. Unlike the other adapters, it extends BaseAdapter directly
 * and keeps no item list, and getItem returns an empty string for every position.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardanex.bean.MonthReportItemBean;
import com.gardanex.faceAttendClient.R;

public class MonthReportAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private MonthReportItemBean mMonthReportItemBean;

    public MonthReportAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The count is constant, so nine rows appear even before setData is called.
        return 9;
    }

    @Override
    public Object getItem(int i) {
        return "";
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Replacing the bean and calling notifyDataSetChanged redraws all nine rows from it.
     */
    public void setData(MonthReportItemBean monthReportItemBean) {
        this.mMonthReportItemBean = monthReportItemBean;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        Holder holder = null;

        //如果该条目的缓存为空，则实例化条目布局。
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_month_report, null);

            holder = new Holder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Until setData supplies a bean, each row keeps whatever text its layout or a recycled
        // view already has.
        if (mMonthReportItemBean != null) {
            holder.init(mMonthReportItemBean);
        }

        return convertView;
    }

    class Holder {
        TextView tv_name, tv_value;

        public void init(MonthReportItemBean bean) {
            tv_name.setText(bean.branchName);
            tv_value.setText(bean.branchName);
        }
    }
}
