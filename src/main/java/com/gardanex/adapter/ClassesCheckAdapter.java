/*
 * Binds shift schedule rows for a list. Each row view is inflated once, its five text views are
 * cached in a Holder stored as the view's tag, and a recycled view skips both inflation and
 * lookups. Holder.init then writes one bean into the cached views.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.bean.ClassCheckBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

// Shift schedule rows: day, week, day type, shift name and period.
public class ClassesCheckAdapter extends HWBaseAdapter<ClassCheckBean> {

    public ClassesCheckAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassCheckBean bean = getItem(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with no parent means the item root's layout attributes are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.item_classes_check, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            holder.tv_date_type = (TextView) convertView.findViewById(R.id.tv_date_type);
            holder.tv_shift_name = (TextView) convertView.findViewById(R.id.tv_shift_name);
            holder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.init(bean);
        return convertView;
    }

    class Holder {
        TextView tv_date, tv_week, tv_date_type, tv_shift_name, tv_period;

        public void init(ClassCheckBean bean) {
            tv_date.setText(bean.day);
            tv_week.setText(bean.week);
            // dayType is an int code that HWFaceCommonUtil.dayType turns into display text.
            tv_date_type.setText(HWFaceCommonUtil.dayType(bean.dayType));
            tv_shift_name.setText(bean.shiftShiftName);
            // As on the detail screen, the last character of periodDesc is dropped.
            String period = "";
            // An empty periodDesc leaves the text blank. Otherwise a 12-character value shows only
            // its first 11 characters.
            if (!bean.periodDesc.isEmpty()) {
                period = bean.periodDesc.substring(0, bean.periodDesc.length() - 1);
            }
            tv_period.setText(period);
        }
    }
}
