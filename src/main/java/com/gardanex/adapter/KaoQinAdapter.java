/*
 * Lists check-in entries, one row per KaoQinBean, each with a numbered label and the entry's time.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.bean.KaoQinBean;
import com.gardanex.faceAttendClient.R;

public class KaoQinAdapter extends HWBaseAdapter<KaoQinBean> {

    public KaoQinAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KaoQinBean bean = getItem(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_kao_qin, null);

            holder = new Holder();
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_value = (TextView)convertView.findViewById(R.id.tv_value);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Adding 1 makes the numbering start at 1: the first row is labeled 1, the second 2.
        holder.init(bean, position + 1);

        return convertView;
    }

    class Holder{
        TextView tv_name;
        TextView tv_value;

        public void init(KaoQinBean bean, int i) {
            tv_name.setText("\u5361\u70b9" + i + ": ");
            // Concatenating with an empty string makes a String first; if time were an int,
            // setText(int) would read it as a resource id.
            tv_value.setText("" + bean.time);
        }
    }
}
