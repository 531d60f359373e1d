/*
 * Fills one overtime-request row per bean, using the same row layout and Holder reuse as the leave
 * list. The type cell shows one constant label instead of a bean field, the time cell shows the
 * request's month, and the status cell is built and colored the same way as in the leave adapter.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.bean.ApplationLeaveBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

//加班申请。
public class HWOverTimeAdapter extends HWBaseAdapter<ApplationLeaveBean> {
    public HWOverTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplationLeaveBean bean = getItem(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_application_leave, null);

            holder = new Holder();
            holder.tv_style = (TextView) convertView.findViewById(R.id.tv_vacation_style);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_state);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.init(bean);

        return convertView;
    }

    class Holder {
        TextView tv_style;       //!< 申请类型
        TextView tv_date;        //!< 起止时间
        TextView tv_time;        //!< 申请月份
        TextView tv_status;      //!< 当前审批状态

        public void init(ApplationLeaveBean bean) {
            tv_style.setText("\u52a0\u73ed");

            String begin = bean.begin;
            // Splitting on a space keeps only the day part of begin and end; a field with no space
            // stays whole.
            String begins = begin.split(" ")[0];

            String end = bean.end;
            String ends = end.split(" ")[0];

            String date = "\u8d77\u6b62\u65f6\u95f4\uff1a" + begins + "~" + ends;
            tv_date.setText(date);

            String approv = "";

            String request = bean.request;
            // getMonthByFormat takes the month out of the request time, and a fixed suffix follows
            // it in the cell.
            String month = HWFaceCommonUtil.getMonthByFormat(request);
            tv_time.setText(month + "\u6708");

            // Each of the states 1, 0 and -1 picks a fixed text, and only state 0 adds the
            // approver's name and a space in front; other states leave approv empty.
            if (1 == bean.state) {
                approv = "\u901a\u8fc7";
            } else if (0 == bean.state) {
                approv = bean.curNodeApprover + " \u5ba1\u6279\u4e2d...";
            } else if (-1 == bean.state) {
                approv = "\u9a73\u56de";
            }
            String state = "\u5ba1\u6279\u72b6\u6001\uff1a" + approv;
            SpannableString spannableString = new SpannableString(state);
            // The prefix is five characters, so the span starts at index 5 and runs to the first
            // space, coloring only the approver's name that state 0 puts there.
            if (state.contains(" ")) {
                // 审批人姓名着色
                int beginIndex = state.indexOf(" ");
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.bottom_tv_blue)), 5, beginIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv_status.setText(spannableString);

        }
    }

}
