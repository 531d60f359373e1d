/*
 * Lets the user pick one item from a list and returns it as a VocationBean under
 * "hwface_vacation_style" in the activity result. The Intent's "flag" extra chooses the source:
 * hour counts 1 to 5, approver names from the "approvers" extra, or by default leave types fetched
 * from the server. initView must run before initListeners and initData, which use the views and
 * flag it sets. Server replies are parsed into mData in netSucc and shown through mHandler.
 * Picking a row, or pressing back, sets the result and finishes.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.adapter.VacationStyleAdapter;
import com.gardanex.bean.ApproveBranchTpmGet;
import com.gardanex.bean.VocationBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationStyleListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mList;
    /**
     * onItemClick uses the clicked position as an index into this list, so it must hold the
     * adapter's rows in the same order. Each branch fills the adapter from it.
     */
    private ArrayList<VocationBean> mData = new ArrayList<VocationBean>();

    private VacationStyleAdapter mVacationStyleAdapter;

    private RelativeLayout mHuanChongRL;
    private TextView mTitleNameTV;

    /**
     * Read from the launching Intent. Any value other than "tv_especial_tip_value", "tv_approver"
     * or "AddNewOverTime", including none, selects the leave-type request.
     */
    private String mFlag;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_vacation_style_list);
    }

    @Override
    public void initView() {
        mFlag = getIntent().getStringExtra("flag");
        mList = (ListView) findViewById(R.id.lv_container);
        mHuanChongRL = (RelativeLayout) findViewById(R.id.rl_huanchong);
        mTitleNameTV = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mList.setOnItemClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        mVacationStyleAdapter = new VacationStyleAdapter(this);
        mList.setAdapter(mVacationStyleAdapter);

        if ("tv_especial_tip_value".equals(mFlag)) {
            mData.clear();
            mHuanChongRL.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            mTitleNameTV.setText("请选择小时数");

            // Adds five rows named "1" to "5", with no id, code or comment set.
            for (int i = 1; i <= 5; i++) {
                VocationBean bean = new VocationBean();
                bean.vacationTypeName = i + "";
                mData.add(bean);
            }
            mVacationStyleAdapter.clearAddAll(mData);

        } else if ("tv_approver".equals(mFlag) || "AddNewOverTime".equals(mFlag)) {    // 选择审批人
            mData.clear();
            mHuanChongRL.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            mTitleNameTV.setText("审批人列表");

            // The "approvers" extra must be present. Each approver's name becomes a row, and
            // vocationTypeId holds its position as a string, so the third approver gets "2" and
            // the caller can map the choice back to its list.
            ArrayList<ApproveBranchTpmGet> listPerson = (ArrayList<ApproveBranchTpmGet>) getIntent().getSerializableExtra("approvers");

            for (int i = 0, l = listPerson.size(); i < l; i++) {
                VocationBean bean = new VocationBean();
                bean.vacationTypeName = listPerson.get(i).getName();
                bean.vocationTypeId = i + "";
                mData.add(bean);
            }
            mVacationStyleAdapter.setFlag(1);
            mVacationStyleAdapter.clearAddAll(mData);

        } else {    // 请假类型选择
            mTitleNameTV.setText("请假类型");

            mList.setAdapter(mVacationStyleAdapter);

            // The request body is "token=" plus the stored login token. The reply is handled in
            // netSucc.
            String token = "token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");

            jsonPostSingleStruts(HWFaceCommonUtil.getQueryAllVacationTypes(), token);
        }

    }

    /**
     * Created on the main thread without a looper argument, so messages run there. Message 1 hides
     * the loading layout and appends mData to the adapter; -1 shows a failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mHuanChongRL.setVisibility(View.GONE);
                    mList.setVisibility(View.VISIBLE);
                    mVacationStyleAdapter.append(mData);
                    break;
                case -1:
                    HWFaceCommonUtil.displayStr("查询失败！");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void netSucc() {
        if (null != mNetResult) {
            try {
                JSONObject json = new JSONObject(mNetResult);
                if (json.getInt("code") == 0) {
                    JSONArray res = json.getJSONArray("result");
                    int count = res.length();
                    // Each object must contain all four keys. Otherwise JSONException stops the
                    // loop: rows added so far stay in mData, but no message is sent and the
                    // loading layout stays visible. A result array of three objects gives three
                    // rows.
                    for (int i = 0; i < count; i++) {
                        VocationBean bean = new VocationBean();
                        JSONObject acObj = res.getJSONObject(i);

                        bean.comment = acObj.getString("comment");
                        bean.vacationTypeCode = acObj.getString("vacationTypeCode");
                        bean.vacationTypeName = acObj.getString("vacationTypeName");
                        bean.vocationTypeId = acObj.getString("vocationTypeId");
                        mData.add(bean);
                    }
                    // The view update is done in mHandler rather than here.
                    mHandler.sendEmptyMessage(1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            HWLogUtil.e("VacationStyleList", mNetResult);
        }
    }

    @Override
    protected void netFail() {
        // Any network failure shows the failure toast through mHandler.
        mHandler.sendEmptyMessage(-1);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back_icon:
                // Back with at least one row returns the first row with RESULT_OK. With an empty
                // list it finishes without setting a result.
                if (mData.size() > 0) {
                    VocationBean bean = mData.get(0);
                    Intent data = new Intent();
                    data.putExtra("hwface_vacation_style", bean);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes mData directly, which holds because the adapter was filled
        // from mData in the same order.
        VocationBean bean = mData.get(position);
        Intent data = new Intent();
        data.putExtra("hwface_vacation_style", bean);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, so a reply that arrives after the screen closes does not touch
        // its views.
        mHandler.removeCallbacksAndMessages(null);
    }

}
