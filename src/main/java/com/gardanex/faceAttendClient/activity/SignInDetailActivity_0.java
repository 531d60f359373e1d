/*
 * Shows one day's sign-in record passed in through the launching Intent: a date label, the
 * employee and branch names, an optional comment, and one inflated row per card entry. onCreate
 * sets the layout and binds the views with ButterKnife before it reads the "item_detail_bean"
 * extra and fills the views, because mInitData writes straight into the bound fields. The back
 * icon's click reaches onViewClicked through the binder and closes the screen.
 */
package com.gardanex.faceAttendClient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.bean.SignInListBean;
import com.gardanex.faceAttendClient.common.SecondActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import java.util.Date;
import java.util.List;

public class SignInDetailActivity_0 extends SecondActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;         // 标题
    @Bind(R.id.date_bar)
    TextView dateBar;         // 今天&日期
    @Bind(R.id.name)
    TextView name;            // 姓名
    @Bind(R.id.branch)
    TextView branch;          // 分公司
    @Bind(R.id.kadian_container)
    LinearLayout kadianContainer;  // 卡点信息
    @Bind(R.id.comment_info)
    TextView commentInfo;     // 备注信息
    @Bind(R.id.iv_back_icon)
    ImageView ivBackIcon;     // 返回
    @Bind(R.id.ll_comment)
    LinearLayout ll_Comment;    //整个备注信息布局

    /**
     * Set once in onCreate from the Intent extra, and dereferenced in mInitData without a null
     * check, so the launching Intent must carry it.
     */
    private SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean signInDetailBean; //传过来的考勤信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind, which looks up the @Bind ids in this layout.
        setContentView(R.layout.activity_sign_in_detail_0);
        // ButterKnife
        ButterKnife.bind(this);
        // 获取传过来的数据
        signInDetailBean = (SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean) getIntent().getSerializableExtra("item_detail_bean");
        // 初始化
        mInitView();
        // 数据初始化
        mInitData();
    }

    /**
     * 数据初始化
     */
    private void mInitData() {
        tvTitle.setText("签到详情");
        // Only the part of getDay before the first space is used, and it is treated as a date in
        // yyyy-MM-dd form.
        String strDay[] = signInDetailBean.getDay().split(" ");
        if (null != strDay && strDay.length > 0) {
            // When that date equals today's date in the same format, the bar reads "今 天" and the
            // comment block is hidden. Any other day shows its own date and the comment.
            if (strDay[0].equals(HWFaceCommonUtil.getCurrentTimeByFormat(new Date(), "yyyy-MM-dd"))) {
                dateBar.setText("今 天");
                ll_Comment.setVisibility(View.GONE);
            } else {
                dateBar.setText(strDay[0]);
                // The leading newline makes the comment text start on a new line.
                commentInfo.setText("\n" + signInDetailBean.getComment());
                ll_Comment.setVisibility(View.VISIBLE);
            }
        }
        name.setText(signInDetailBean.getEmployName());
        branch.setText(signInDetailBean.getBranchName());

        // Only the first entry of the period list is read. Its card and place lists are used as
        // parallel lists, where index i in one matches index i in the other.
        List<String> cardArray = signInDetailBean.getPeriodAttendList().get(0).getCard();
        List<String> placeArray = signInDetailBean.getPeriodAttendList().get(0).getPlace();
        if (null != cardArray && cardArray.size() > 0 && null != placeArray && placeArray.size() > 0) {
            // Each card gets one sign_in_detail_card_item row, appended to kadianContainer in list
            // order. The label counts from 0, so three cards are labelled "卡点 0：" through "卡点 2：".
            for (int i = 0; i < cardArray.size(); i++) {
                View kaDianContainer = View.inflate(this, R.layout.sign_in_detail_card_item, null);
                TextView kaDianIndex = (TextView) kaDianContainer.findViewById(R.id.kadian_index);
                TextView kaDianTime = (TextView) kaDianContainer.findViewById(R.id.kadian_time);
                TextView kaDianPlace = (TextView) kaDianContainer.findViewById(R.id.kadian_place);
                kaDianIndex.setText("卡点 " + i + "：");
                kaDianTime.setText(cardArray.get(i));
                kaDianPlace.setText(placeArray.get(i));
                kadianContainer.addView(kaDianContainer);
            }
        }
    }

    /**
     * 设置 view 的 监听事件(ButterKnife)
     * @param view
     */
    @OnClick(R.id.iv_back_icon)
    public void onViewClicked(View view) {
        // Only the back icon is routed here, so any other id falls through with no action.
        switch (view.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void mInitView() {

    }

    /* Activity 的 父类回调方法 和  反馈结果 */

    @Override
    protected void mNetSucc() {

    }

    @Override
    protected void mNetFail() {

    }
}
