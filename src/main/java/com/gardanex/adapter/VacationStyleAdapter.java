/*
 * Lists vacation types as CheckedTextView rows, each showing a VocationBean's type name. When
 * mFlag is 1, the first row gets one check-mark drawable and every other row gets the other.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.gardanex.bean.VocationBean;
import com.gardanex.faceAttendClient.R;

public class VacationStyleAdapter extends HWBaseAdapter<VocationBean>{
    /**
     * Only the value 1 changes how rows are drawn. setFlag does not call notifyDataSetChanged, so
     * a new flag takes effect on the next redraw.
     */
    private int mFlag;

    public VacationStyleAdapter(Context context) {
        super(context);
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VocationBean bean = getItem(position);
        Holder holder = null;
        View view = null;

        if (convertView == null){
            holder = new Holder();
            view = mInflater.inflate(R.layout.adapter_vacation_style,null);

            holder.ctv = (CheckedTextView) view.findViewById(R.id.ctv);

            view.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }
        holder.init(bean);

        // With any other flag the check mark is not touched, so a recycled row keeps whichever
        // drawable it last had.
        if (mFlag == 1){
            if (position == 0){
                holder.ctv.setCheckMarkDrawable(R.mipmap.check_mark_p);
            }else {
                holder.ctv.setCheckMarkDrawable(R.mipmap.check_mark);
            }
        }

        return view;
    }

    class Holder{
        CheckedTextView ctv;

        void init(VocationBean bean){
            ctv.setText(bean.vacationTypeName);
        }
    }
}
