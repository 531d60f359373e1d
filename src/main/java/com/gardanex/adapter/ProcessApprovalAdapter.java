/*
 * Lists approval items with the applicant's name, a type label chosen from processType, a date
 * range or card time, the request day and an optional selection checkbox. Selection is stored in
 * mSelectData by position, not in the views: selectAll and noSelectAll rewrite the map, getView
 * reads it to tick each box, and the listener attached in Holder.init writes changes back.
 * setShowSelect controls whether boxes show and listeners are attached.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gardanex.bean.ProcessApprovalBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import java.util.HashMap;

//审批Adapter
public class ProcessApprovalAdapter extends HWBaseAdapter<ProcessApprovalBean> {

    private boolean mSelectFlag;//是否显示多选按钮
    /**
     * Maps a row position to its ticked state, and a missing key counts as unticked. Because keys
     * are positions, inserting or removing items in mItemList changes which bean a stored tick
     * belongs to.
     */
    private HashMap<Integer, Boolean> mSelectData = new HashMap<>();

    public ProcessApprovalAdapter(Context context) {
        super(context);
    }

    public void setShowSelect(boolean flag) {
        this.mSelectFlag = flag;
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so callers see later ticks and any change they make shows in the
     * rows.
     */
    public HashMap<Integer, Boolean> getmSelectData() {
        return mSelectData;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Ticks positions 0 through size-1; items added afterwards start unticked.
        int count = this.mItemList.size();
        for (int i = 0; i < count; i++) {
            mSelectData.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    public void noSelectAll() {
        // Clearing leaves no entries, so getView shows every checkbox unticked.
        mSelectData.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProcessApprovalBean bean = getItem(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_process_approval,
                    null);
            holder = new Holder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_vacation_style = (TextView) convertView.findViewById(R.id.tv_vacation_style);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 为checkBox赋值: a recycled view's listener belongs to its previous row, so it goes before the tick is set
        holder.cb_select.setOnCheckedChangeListener(null);
        // Boolean.TRUE.equals reads a missing map entry as false instead of unboxing a null.
        holder.cb_select.setChecked(Boolean.TRUE.equals(mSelectData.get(position)));

        holder.init(bean, position);

        return convertView;
    }

    class Holder {
        TextView tv_name;
        TextView tv_vacation_style;
        TextView tv_date;
        TextView tv_state;
        CheckBox cb_select;

        void init(ProcessApprovalBean bean, final int position) {
            tv_name.setText(bean.employName);

            int type = bean.processType;
            String vacationName = "";

            // Only 5, 10, 20 and 50 are recognized; any other processType leaves the label empty.
            if (type == 5) {                //5访客单子
                vacationName = "\u8bbf\u5ba2\u9884\u7ea6";
            } else if (type == 10) {        //加班10
                vacationName = "\u52a0\u73ed\u7533\u8bf7";
            } else if (type == 20) {        //忘打卡20
                vacationName = "\u5fd8\u6253\u5361";
            } else if (type == 50) {        //请假50
                vacationName = bean.vacationTypeName;
            }

            tv_vacation_style.setText(vacationName);

            // Type 5 shows the day part of recordBegin, type 20 shows cardTime unchanged, and
            // every other type shows a month-day range built below.
            if (type == 5) {
                tv_date.setText(bean.recordBegin.split(" ")[0]);
            } else if (type != 20) {
                // The literal text "null" in either field skips the range, so tv_date keeps
                // whatever the recycled row last showed.
                if (!bean.recordBegin.equals("null")&&!bean.recordEnd.equals("null")) {
                    String start = bean.recordBegin.split(" ")[0];
                    String end = bean.recordEnd.split(" ")[0];
                    // From a "yyyy-MM-dd" day, the second and third dash-separated fields give
                    // "MM-dd", so the cell reads "MM-dd~MM-dd"; a day with fewer than two dashes
                    // throws ArrayIndexOutOfBoundsException.
                    String s1 = start.split("-")[1];
                    String s2 = start.split("-")[2];
                    String starts = s1 + "-" + s2;
                    String e1 = end.split("-")[1];
                    String e2 = end.split("-")[2];
                    String ends = e1 + "-" + e2;
                    tv_date.setText(starts + "~" + ends);
                }
            } else {
                tv_date.setText(bean.cardTime);
            }

            String request = bean.request;
            String dateTime = HWFaceCommonUtil.getStringDate(HWFaceCommonUtil.getDateByFormat(request).getTime(), "yyyy-MM-dd");
            tv_state.setText(dateTime);

            // Outside select mode the box is hidden and keeps the null listener set in getView, so
            // nothing writes to mSelectData.
            if (mSelectFlag) {
                cb_select.setVisibility(View.VISIBLE);
                //为checkBox添加监听事件，当状态改变时，对应数据也修改
                cb_select
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // The listener captures the position this row was bound for, and
                                // the next bind replaces it, so it writes only for that row's
                                // current position.
                                mSelectData.put(position, isChecked);
                            }
                        });
            } else {
                cb_select.setVisibility(View.GONE);
            }
        }
    }
}
