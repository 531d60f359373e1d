/*
 * Shows one row per HourBean with its date, its hour value and a weekday label worked out from the
 * date. getWeekByFormat in HWFaceCommonUtil turns the date into a week number as text, which is
 * parsed and passed to switchNum to get the label.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.bean.HourBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;

public class HourQueryAdapter extends HWBaseAdapter<HourBean> {
    /**
     * Holds its own reference, set from the same context the base class keeps in its protected
     * mContext.
     */
    private Context mContext;

    public HourQueryAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HourBean bean = getItem(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.layout_hour_query, null);
            holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.init(bean);
        return convertView;
    }

    class Holder {
        TextView tv_week;
        TextView tv_date;
        TextView tv_hour;

        public void init(HourBean bean) {
            tv_date.setText(bean.getDate());
            tv_hour.setText(bean.getHour());

            String date = bean.getDate();
            String weekByFormat = HWFaceCommonUtil.getWeekByFormat(date);
            // If getWeekByFormat returns text that is not a plain integer, Integer.valueOf throws
            // NumberFormatException and the row is not bound.
            int numWeek = Integer.valueOf(weekByFormat);
            LogUtil.e("Adapter:" + numWeek + "-" + bean.getDate());
            String week = HWFaceCommonUtil.switchNum(numWeek);
            tv_week.setText(week);
        }
    }
}
