/*
 * Lists employees, one row per EmployBean, each with a name cell and a department cell filled by
 * Holder.init.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.bean.EmployBean;
import com.gardanex.faceAttendClient.R;

public class NoSignInAdapter extends HWBaseAdapter<EmployBean> {
    public NoSignInAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        EmployBean bean = getItem(i);
        Holder holder = null;
        // A row is inflated only when no recycled view is passed in; its Holder then goes into the
        // tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_no_sign, null);

            holder = new Holder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_department = (TextView) convertView.findViewById(R.id.tv_department);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.init(bean);

        return convertView;
    }

    class Holder {
        TextView tv_name, tv_department;

        public void init(EmployBean bean) {
            tv_name.setText(bean.branchName);
            tv_department.setText(bean.branchName);
        }
    }
}
