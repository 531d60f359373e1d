/*
 * Shows the attachments of one flow record as a list and opens a detail screen for the tapped one.
 * onCreate binds the views and builds the list, then reads the flow id and type from the Intent
 * and posts them together with the login token. loadSuccess parses the reply and fills
 * mAttachData, which is the same list the adapter holds. A failed request switches the StateLayout
 * to its error view, and its reload sends the same request again.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.gardanex.bean.AttachBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.adapter.AttachListAdapter;
import com.gardanex.faceAttendClient.adapter.DivideItemDecoration;
import com.gardanex.faceAttendClient.adapter.base.BaseRecycleAdapter;
import com.gardanex.faceAttendClient.common.BaseActivity2;
import com.gardanex.faceAttendClient.net.ProxyResponse;
import com.gardanex.faceAttendClient.net.RawCallBack;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceAttendClient.utils.ToastUtil;
import com.gardanex.faceAttendClient.view.StateLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class AttachListActivity extends BaseActivity2 implements BaseRecycleAdapter.OnItemClickListener, StateLayout.OnReloadListener {
    private static final String TAG = "AttachListActivity";
    @Bind(R.id.rv_approver)
    public RecyclerView mAttachView;

    /**
     * This same list instance is handed to the adapter in initView, so changes made here appear
     * after notifyDataSetChanged.
     */
    private List<AttachBean.Items> mAttachData;
    private AttachListAdapter mAttachAdapter;

    private int flowType;
    private int flowId;

    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_leave_attach, null, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which uses mAttachView as assigned by the bind.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        mAttachData = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        DivideItemDecoration spaceItemDecoration = new DivideItemDecoration(this, LinearLayoutManager.VERTICAL);
        spaceItemDecoration.setDivider(getResources().getDrawable(R.drawable.item_near_divide));
        mAttachView.addItemDecoration(spaceItemDecoration);
        mAttachAdapter = new AttachListAdapter(this, mAttachData);
        mAttachView.setLayoutManager(manager);
        mAttachView.setAdapter(mAttachAdapter);
        mAttachAdapter.setItemClickListener(this);
        myTitleBar.setTitle(getResources().getString(R.string.activity_attach_title));
        stateLayout.setOnReloadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // Both extras default to -1 when absent, and the request is still sent with these values.
        flowType = getIntent().getIntExtra("type_flow", -1);
        flowId = getIntent().getIntExtra("id_flow", -1);
        requestAttachList();
    }

    private void loadSuccess(String response) {
        try {
            // A malformed reply throws here and ends in the catch below.
            AttachBean attachBean = new Gson().fromJson(response, AttachBean.class);
            int code = attachBean.getCode();
            switch (code) {
                // Codes -6, -2 and 3 go to the base class's judgeExceptionType. Any other negative
                // code only shows the server message, and a positive code other than 0 leaves the
                // screen as it is.
                case -6:
                case -2:
                case 3:
                    judgeExceptionType(getApplicationContext(), code);
                    break;
                case 0:
                    // Appends to what the list already holds rather than replacing it.
                    mAttachData.addAll(attachBean.getResult().getItems());
                    mAttachAdapter.notifyDataSetChanged();
                    stateLayout.showSuccessView();
                    break;
                default:
                    if (code < 0) {
                        ToastUtil.showToast(getApplicationContext(), attachBean.getMessage());
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable reply gets the error view and its reload, as a failed request does.
            stateLayout.showErrorView();
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        LogUtil.d(TAG, "position:" + position);
        // position indexes mAttachData directly because the adapter is built on that same list.
        AttachBean.Items items = mAttachData.get(position);
        int attachId = items.getId();
        Intent it = new Intent(this, AttachDetailActivity.class);
        // The detail screen receives the attachment id, the flow type and the file name.
        it.putExtra("id_attach", attachId);
        it.putExtra("type_flow", flowType);
        it.putExtra("name_attach", items.getFileName());
        startActivity(it);
    }

    private void requestAttachList() {
        showLoading(getResources().getString(R.string.tip_loading));
        try {
            JSONObject postJson = new JSONObject();
            // The request body is a JSON object with recordId, processType and token.
            postJson.put("recordId", flowId);
            postJson.put("processType", flowType);
            postJson.put("token", HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN"));

            String body = postJson.toString();
            LogUtil.e(TAG, "recordId:" + flowId + ", processType:" + flowType);
            String url = HWFaceCommonUtil.getAttachList();
            OkHttpUtil.post(url, body, new RawCallBack() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dismissLoading();
                    stateLayout.showErrorView();
                }

                @Override
                public void onResponse(Call call, ProxyResponse response) throws IOException {
                    dismissLoading();
                    loadSuccess(response.getContent());
                    LogUtil.e(TAG, response.getContent());
                }
            });
        } catch (Exception e) {
            // Only the loading indicator is dismissed here, and the state layout keeps whatever
            // view it was showing.
            LogUtil.e(TAG, e.toString());
            dismissLoading();
        }

    }

    @Override
    public void onReload() {
        // Reuses the full request, including the loading indicator.
        requestAttachList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list that the adapter also reads.
        if (mAttachData != null) {
            mAttachData.clear();
        }
    }
}
