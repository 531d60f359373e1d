/*
 * Shows one attachment image, which Glide fetches from a URL built from the login token and from
 * the attachment id and flow type passed in the intent.
 */
package com.gardanex.faceAttendClient.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity2;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.glide.CustomGlideUrl;

/**
 * 附件详情：按附件 id 取文件，以文件名为缓存键显示图片
 */
public class AttachDetailActivity extends BaseActivity2 {

    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_attach_detail, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name_attach");
        myTitleBar.setTitle(name);
        // Missing extras become -1 in the query; e.g. id 7 and type 20 give &id=7&type=20 after
        // the token.
        String url = HWFaceCommonUtil.getAttachFile() + "?token=" + HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN")
                + "&id=" + getIntent().getIntExtra("id_attach", -1) + "&type=" + getIntent().getIntExtra("type_flow", -1);
        // The attachment name is passed to CustomGlideUrl together with the URL, and it also
        // serves as the title above.
        Glide.with(this).load(new CustomGlideUrl(url, name)).into((ImageView) findViewById(R.id.iv_attach));
    }
}
