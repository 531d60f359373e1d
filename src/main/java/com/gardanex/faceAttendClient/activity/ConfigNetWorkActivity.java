/*
 * Edits the three service addresses the client uses. The attendance and cloud recognition URLs are
 * read and written through HWFaceCommonUtil's shareGet and sharePut, while the data service is
 * shown and stored as host:port in HWFaceCommonUtil's static mServiceAddress and mPort fields.
 * initView fills the fields from those sources, and the confirm button writes them back before
 * closing.
 */
package com.gardanex.faceAttendClient.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

/**
 * 描述：网络配置
 */
public class ConfigNetWorkActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_server;
    private EditText et_cloud_service;
    private EditText et_data_service;
    private String serverName;
    private TextView tv_tip;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_config_network);
    }

    @Override
    public void initView() {
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText("考勤服务器地址:");
        View iv_back = findViewById(R.id.iv_back_icon);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        et_server = (EditText) findViewById(R.id.et_webservice);
        et_server.setText(HWFaceCommonUtil.shareGet("ATTEND_URL"));
        et_cloud_service = (EditText) findViewById(R.id.et_cloud_service);
        et_cloud_service.setText(HWFaceCommonUtil.shareGet("CLOUD_RECOG_URL"));
        et_data_service = (EditText) findViewById(R.id.et_data_service);
        // The host and port are joined with a single colon, the same shape onClick splits back
        // apart.
        et_data_service.setText(HWFaceCommonUtil.mServiceAddress + ":" + HWFaceCommonUtil.mPort);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.btn_outside).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // 确定 stores the three addresses (the data service only as host:port); both buttons close the screen.
            case R.id.btn_outside:
                // Both URLs are saved exactly as typed, with no format check, so an empty field
                // stores an empty string.
                HWFaceCommonUtil.sharePut("ATTEND_URL", et_server.getText().toString());
                HWFaceCommonUtil.sharePut("CLOUD_RECOG_URL", et_cloud_service.getText().toString());
                String[] dataService = et_data_service.getText().toString().split(":");
                if (dataService.length == 2 && dataService[1].matches("\\d{1,5}")) {
                    HWFaceCommonUtil.mServiceAddress = dataService[0];
                    HWFaceCommonUtil.mPort = Integer.parseInt(dataService[1]);
                }
                finish();
                break;
            case R.id.iv_back_icon:
                finish();
                break;
        }
    }

    @Override
    public void initData() {}

    @Override
    protected void netSucc() {}

    @Override
    protected void netFail() {}
}
