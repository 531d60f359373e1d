/*
 * Builds a divided vertical list of followers from a string-list extra. Each JSON text is turned
 * back into a FollowerUsers with Gson before the list is handed to AccompanyListAdapter.
 */
package com.gardanex.faceAttendClient.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.gardanex.bean.ProcessApprovalBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.AccompanyListAdapter;
import com.gardanex.faceAttendClient.adapter.DivideItemDecoration;
import com.gardanex.faceAttendClient.common.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the followers of an approval request; each comes in "accompany_vacation" as the JSON text of a FollowerUsers.
 */
public class AccompanyListActivity extends BaseActivity2 {

    @Override
    public View initSuccessView() {
        // Reuses the next-approver layout; only its rv_approver list is used here.
        return LayoutInflater.from(this).inflate(R.layout.activity_next_approver, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myTitleBar.setTitle("随行人员");
        List<ProcessApprovalBean.FollowerUsers> followers = new ArrayList<>();
        // The extra must be present. Each entry is parsed as a JSON object with name and userName
        // fields, and Gson ignores any other fields.
        for (String follower : getIntent().getStringArrayListExtra("accompany_vacation")) {
            followers.add(new Gson().fromJson(follower, ProcessApprovalBean.FollowerUsers.class));
        }
        RecyclerView followerView = (RecyclerView) successView.findViewById(R.id.rv_approver);
        DivideItemDecoration divider = new DivideItemDecoration(this, LinearLayoutManager.VERTICAL);
        // The decoration draws this drawable between the rows.
        divider.setDivider(getResources().getDrawable(R.drawable.item_near_divide));
        followerView.addItemDecoration(divider);
        followerView.setLayoutManager(new LinearLayoutManager(this));
        followerView.setAdapter(new AccompanyListAdapter(this, followers));
    }
}
