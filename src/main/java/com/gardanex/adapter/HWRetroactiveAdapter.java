/*
 * Fills one row per retroactive punch-card request, with the same layout and Holder reuse as the
 * leave list. Unlike the leave and overtime rows, it shows cardTime as it comes, next to a
 * constant type label. The request day and the colored approval status are built as in the leave
 * adapter.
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

import java.util.Calendar;

//补签申请。
public class HWRetroactiveAdapter extends HWBaseAdapter<ApplationLeaveBean> {
    public HWRetroactiveAdapter(Context context) {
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
        TextView tv_date;        //!< 补签时间
        TextView tv_time;        //!< 申请时间
        TextView tv_status;      //!< 当前审批状态

        public void init(ApplationLeaveBean bean) {
            tv_style.setText("\u8865\u7b7e");

            String cardTime = bean.cardTime;
            // cardTime is used unchanged, so any time-of-day part in it is shown too.
            String date = "\u8865\u7b7e\u65f6\u95f4\uff1a" + cardTime;
            tv_date.setText(date);

            String approv = "";

            Calendar cal = Calendar.getInstance();
            HWFaceCommonUtil.getYearByFormat(cardTime);
            cal.get(Calendar.YEAR);

            String request = bean.request;
            // The request time is parsed to a Date and formatted back as yyyy-MM-dd, so the cell
            // shows the day only.
            String dateTime = HWFaceCommonUtil.getStringDate(HWFaceCommonUtil.getDateByFormat(request).getTime(), "yyyy-MM-dd");
            tv_time.setText(dateTime);

            // Each of the states 1, 0 and -1 picks a fixed text, and only state 0 adds the
            // approver's name and a space in front; any other state leaves approv empty.
            if (1 == bean.state) {
                approv = "\u901a\u8fc7";
            } else if (0 == bean.state) {
                approv = bean.curNodeApprover + " \u5ba1\u6279\u4e2d...";
            } else if (-1 == bean.state) {
                approv = "\u9a73\u56de";
            }
            String state = "\u5ba1\u6279\u72b6\u6001\uff1a" + approv;
            SpannableString spannableString = new SpannableString(state);
            // The five-character prefix puts approv at index 5, so coloring from 5 to the first
            // space covers only the approver's name in the state-0 text.
            if (state.contains(" ")) {
                // 审批人姓名着色
                int beginIndex = state.indexOf(" ");
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.bottom_tv_blue)), 5, beginIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv_status.setText(spannableString);

        }
    }

}
