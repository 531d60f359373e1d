/*
 * Opens the sign-in detail screen with one day's record passed as an Intent extra, then checks
 * every label it shows and that the back icon finishes it. The record is built with Gson from a
 * lenient JSON string, whose unquoted names and single-quoted values fromJson(String) accepts.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.bean.SignInListBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInDetailActivity_0Test {

    @Test
    public void showsTheDetailHandedInTheExtra() {
        Screens.begin();
        SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean bean = new Gson().fromJson("{employName:'张三', branchName:'研发部',"
                + " day:'2020-06-01 00:00:00', comment:'迟到', periodAttendList:[{card:['09:05:00','17:50:00'], place:['南门','北门']}]}",
                SignInListBean.ResultBean.MobiEmployDayAttendTpmsBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInDetailActivity_0.class).putExtra("item_detail_bean", bean);
        SignInDetailActivity_0 detail = Screens.open(SignInDetailActivity_0.class, intent);
        // The day is shown without its time, each punch is followed by its place, and the remark
        // text starts with a space.
        assertEquals("签到详情 | 2020-06-01 | 张三 | 研发部 | 卡点 0： | 09:05:00 | 南门 | 卡点 1： | 17:50:00 | 北门 | 备注： |  迟到 |",
                Screens.texts(detail));
        detail.findViewById(R.id.iv_back_icon).performClick();
        // ButterKnife takes clicks again (a static flag) once the main thread has run on
        Screens.idle();
        assertTrue(detail.isFinishing());
    }
}
