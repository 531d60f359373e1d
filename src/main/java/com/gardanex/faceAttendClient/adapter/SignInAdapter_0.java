/*
 * Shows the same sign-in rows in a ListView through an ArrayAdapter. getView reuses convertView
 * when one is given, caching the row's three views in a ViewHolder kept in the view's tag. It then
 * fills in the name, the branch and a two-by-two grid of getCard strings from the record's first
 * period.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.bean.SignInListBean;

import java.util.List;

public class SignInAdapter_0 extends ArrayAdapter<SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> {

    private int resourceId;

    public SignInAdapter_0(Context context, int textViewResourceId, List<SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean> objects){

        super(context,textViewResourceId,objects);
        // The layout id is kept so that getView can inflate this layout itself.
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean item = getItem(position);

        View view;
        ViewHolder viewHolder;

        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are looked up once; a reused row gets its holder back from the tag.
        if(convertView == null){
            view = LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView)view.findViewById(R.id.name);
            viewHolder.branch = (TextView)view.findViewById(R.id.branch);
            viewHolder.kadian_container = (LinearLayout) view.findViewById(R.id.kadian_container);
            view.setTag(viewHolder);
        }else{

            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.name.setText(item.getEmployName());
        viewHolder.branch.setText(item.getBranchName());

        // Only the first period's getCard list feeds the grid, so getPeriodAttendList must have at
        // least one entry.
        List<String> kadians = item.getPeriodAttendList().get(0).getCard();

        // 设置每个卡点的时间
        if(kadians == null || kadians.size() <= 0){

            for(int i=0;i<4;i++){

                int which_row = i / 2;
                // Cell i sits in row i/2 at column i - row*2; for example, i=2 is the first cell
                // of the second row.
                TextView textView = (TextView) ((LinearLayout) viewHolder.kadian_container.getChildAt(which_row)).getChildAt(i - which_row * 2);
                textView.setText("");
            }
        }else{

            for(int i=0;i<4;i++){

                int which_row = i / 2;
                TextView textView = (TextView) ((LinearLayout) viewHolder.kadian_container.getChildAt(which_row)).getChildAt(i - which_row * 2);
                // Cell i is filled only while i < kadians.size(); for example, one string fills
                // cell 0 and blanks cells 1 to 3, which clears any values left over from reuse.
                int relativeIndex = kadians.size() - i - 1;
                if(relativeIndex >= 0){
                    textView.setText(kadians.get(i));
                }else{
                    textView.setText("");
                }

            }
        }


        return view;
    }

    /**
     * A plain holder, not a RecyclerView one; it lives only as the row view's tag.
     */
    class ViewHolder{

        TextView name;
        TextView branch;
        LinearLayout kadian_container;
    }

}
