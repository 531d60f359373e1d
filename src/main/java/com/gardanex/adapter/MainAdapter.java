/*
 * Builds the main-screen menu, one row per MainBean, showing its name with its drawable on the
 * left and a divider line below. The last row's divider is hidden. Both constructors pass straight
 * through to the base class.
 */
package com.gardanex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.bean.MainBean;
import com.gardanex.faceAttendClient.R;

//主界面Adapter
public class MainAdapter extends HWBaseAdapter<MainBean>{

    public MainAdapter(Context context, int type) {
        super(context, type);
    }

    public MainAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MainBean bean = getItem(position);
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.adapter_main,null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_main_item);
            holder.line = convertView.findViewById(R.id.v_main_item_line);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        holder.init(bean);

        //最后一项后面的分割线不显示
        if (position == this.getCount() - 1){
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    class Holder{
        TextView tv_name;
        View line;
        void init(MainBean bean){
            tv_name.setText(bean.name);
            // 处理图片的左边
            Resources res = mContext.getResources();
            // bean.pic is used as a drawable resource id, and
            // setCompoundDrawablesWithIntrinsicBounds sizes the drawable to its own width and
            // height.
            Drawable drawable = res.getDrawable(bean.pic);
            tv_name.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
    }
}
