/*
 * Fills one list row per leave request, reusing each row's text views through a Holder kept in the
 * view's tag. getView takes the bean from the item list kept by HWBaseAdapter, creates or recovers
 * the Holder, and hands the bean to Holder.init. init writes the type name, the start-to-end day
 * range, the request day and an approval status whose approver name is colored.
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

//请假申请Adapter。
public class HWApplationLeaveAdapter extends HWBaseAdapter<ApplationLeaveBean> {
    public HWApplationLeaveAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplationLeaveBean bean = getItem(position);
        Holder holder = null;
        // Only a freshly inflated row looks up its four TextViews; a recycled convertView already
        // carries its Holder in the tag, so the cast below relies on every row having been built
        // by this branch.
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
        TextView tv_style;       //!< 请假类型
        TextView tv_date;        //!< 起止时间
        TextView tv_time;        //!< 申请时间
        TextView tv_status;      //!< 当前审批状态

        public void init(ApplationLeaveBean bean) {
            tv_style.setText(bean.vacTypeName);

            String begin = bean.begin;
            // Keeps the text before the first space, so a "yyyy-MM-dd HH:mm" value shows as
            // "yyyy-MM-dd"; a value with no space is kept whole.
            String begins = begin.split(" ")[0];

            String end = bean.end;
            String ends = end.split(" ")[0];

            String date = "\u8d77\u6b62\u65f6\u95f4\uff1a" + begins + "~" + ends;
            tv_date.setText(date);

            String approv = "";

            String request = bean.request;
            // HWFaceCommonUtil parses the request time into a Date, and its millisecond value is
            // formatted back as yyyy-MM-dd, so only the request day shows.
            String dateTime = HWFaceCommonUtil.getStringDate(HWFaceCommonUtil.getDateByFormat(request).getTime(), "yyyy-MM-dd");
            tv_time.setText(dateTime);

            // Each of the states 1, 0 and -1 picks a fixed status text, and only state 0 puts the
            // current approver's name and a space in front of it; any other state leaves approv
            // empty.
            if (1 == bean.state) {
                approv = "\u901a\u8fc7";
            } else if (0 == bean.state) {
                approv = bean.curNodeApprover + " \u5ba1\u6279\u4e2d...";
            } else if (-1 == bean.state) {
                approv = "\u9a73\u56de";
            }
            String state = "\u5ba1\u6279\u72b6\u6001\uff1a" + approv;
            SpannableString spannableString = new SpannableString(state);
            // The status prefix is five characters long, so index 5 is where approv begins. Only
            // the state-0 text holds a space, and the span runs from 5 up to the first space,
            // which colors just the approver's name: a two-character name spans indices 5 to 7.
            if (state.contains(" ")) {
                // 审批人姓名着色
                int beginIndex = state.indexOf(" ");
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.bottom_tv_blue)), 5, beginIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv_status.setText(spannableString);

        }
    }

}
