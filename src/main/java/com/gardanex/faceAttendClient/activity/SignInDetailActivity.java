/*
 * Shows one employee's sign-in record: the day, name and department, a comment for past days, and
 * one row per recorded punch time with its place. actionStart puts the record into the Intent
 * extra and the static field. onCreate reads it back from the extra before binding views, and
 * initView fills the layout from it.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.bean.SignInListBean;
import com.gardanex.faceAttendClient.common.BaseActivity2;
import com.gardanex.faceAttendClient.utils.TimeUtil;

import java.util.List;

/**
 * 签到详情界面
 */
public class SignInDetailActivity extends BaseActivity2 {
    @Bind(R.id.date_bar)
    TextView dateBar;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.branch)
    TextView branch;
    @Bind(R.id.kadian_container)
    LinearLayout kadianContainer;
    @Bind(R.id.comment_info)
    TextView commentInfo;
    @Bind(R.id.ll_comment)
    LinearLayout ll_Comment;
    /**
     * Handed over by actionStart, and read again from the Intent's extra in onCreate, so a screen
     * the system recreates in a new process still has it.
     */
    private static SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean detailBean;

    public static void actionStart(Context context, SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean bean) {
        // Stored under item_detail_bean, the key that onCreate reads back.
        context.startActivity(new Intent(context, SignInDetailActivity.class).putExtra("item_detail_bean", bean));
        detailBean = bean;
    }

    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_sign_in_detail, null, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which dereferences detailBean throughout.
        detailBean = (SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean) getIntent().getSerializableExtra("item_detail_bean");
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        myTitleBar.setTitle("签到详情");

        // The day is split on spaces and its first token is compared with today as yyyy-MM-dd; for
        // example, a value shaped "yyyy-MM-dd HH:mm:ss" yields its date part.
        String[] datas = detailBean.getDay().split(" ");
        if (datas != null && datas.length > 0) {
            if (TimeUtil.getCurrentTime("yyyy-MM-dd").equals(datas[0])){
                dateBar.setText("今 天");
                // Today's record hides the comment block. Earlier days show it, with a leading
                // newline before the comment text.
                ll_Comment.setVisibility(View.GONE);
            }else{
                dateBar.setText(datas[0]);
                commentInfo.setText("\n"+detailBean.getComment());
                ll_Comment.setVisibility(View.VISIBLE);
            }
        }
        name.setText(detailBean.getEmployName());
        branch.setText(detailBean.getBranchName());

        // Only the first period's card and place lists are shown. Both must be non-empty, and each
        // card entry is paired with the place at the same index.
        List<String> card = detailBean.getPeriodAttendList().get(0).getCard();
        List<String> place = detailBean.getPeriodAttendList().get(0).getPlace();
        if (card != null && card.size() > 0 && place != null && place.size() > 0){
            for (int i = 0; i < card.size(); i++) {
                View child = View.inflate(this, R.layout.sign_in_detail_card_item, null);
                TextView kadian_index = (TextView) child.findViewById(R.id.kadian_index);
                TextView kadian_time = (TextView) child.findViewById(R.id.kadian_time);
                TextView kadian_place = (TextView) child.findViewById(R.id.kadian_place);
                // Labels count from 0, so the first punch reads 卡点 0：.
                kadian_index.setText("卡点 " + i + "：");
                kadian_time.setText(card.get(i));
                kadian_place.setText(place.get(i));
                kadianContainer.addView(child);
            }
        }
    }
}
