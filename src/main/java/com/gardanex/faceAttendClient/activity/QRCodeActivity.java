/*
 * Shows a QR code received as a Base64 string and lets the user share it as an image through the
 * Umeng share board, offering only the WEIXIN and QQ targets. actionStart stores the string and
 * passes it as an Intent extra. onCreate rereads it, builds the board and then calls initView,
 * which decodes the string once into bytes used both for the Glide display and for the Bitmap kept
 * for sharing. Tapping the title bar's share icon opens the board, and picking a target shares
 * that Bitmap. Activity results are forwarded to UMShareAPI.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity2;
import com.gardanex.faceAttendClient.view.MyTitleBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

public class QRCodeActivity extends BaseActivity2 {
    @Bind(R.id.iv_QRcode)
    ImageView ivQRcode;
    /**
     * Read from the Intent's "QRcode" extra in onCreate, which actionStart and the push both set.
     */
    private static String qrcodeBase64Str;
    /**
     * Decoded from the same bytes as the displayed image; it is what each share sends.
     */
    private Bitmap qrcodeBitmap;

    private UMShareListener mShareListener;
    /**
     * Built once in onCreate and reopened on every share tap; its click callback creates a
     * separate ShareAction for each chosen target.
     */
    private ShareAction mShareAction;

    /**
     * Sets the static field and the extra to the same string, so the screen has the code either
     * way.
     */
    public static void actionStart(Context context,String QRcode){
        qrcodeBase64Str = QRcode;
        context.startActivity(new Intent(context, QRCodeActivity.class).putExtra("QRcode", QRcode));
    }

    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_qrcode,null,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which loads the image into ivQRcode.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The extra is there again when the system recreates the screen in a new process.
        if(intent.hasExtra("QRcode")){
            qrcodeBase64Str = intent.getStringExtra("QRcode");
        }
        mShareListener = new CustomShareListener(this);
        mShareAction = new ShareAction(QRCodeActivity.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Runs only after initView has finished, so qrcodeBitmap is already set
                        // when a target is picked.
                        UMImage image = new UMImage(QRCodeActivity.this, qrcodeBitmap);
                        image.compressStyle = UMImage.CompressStyle.SCALE;
                        new ShareAction(QRCodeActivity.this).withMedia(image)
                                .setPlatform(share_media)//传入平台
                                .setCallback(mShareListener)//设置回调
                                .share();
                    }
                });
        // Called after mShareAction exists, because the title bar's share listener set inside
        // opens it.
        initView();
    }

    private void initView() {
        myTitleBar.setTitle("访客二维码");
        myTitleBar.setShareVisibility(true);
        myTitleBar.setOnShareListener(new MyTitleBar.OnShareListener() {
            @Override
            public void onShare() {
                openUSharePanel();
            }
        });

        // An invalid Base64 string makes decode throw IllegalArgumentException here.
        byte[] decodeBuffer = Base64.decode(qrcodeBase64Str,Base64.DEFAULT);

        qrcodeBitmap = BitmapFactory.decodeByteArray(decodeBuffer, 0, decodeBuffer.length);

        // Glide decodes the raw bytes itself, separately from qrcodeBitmap.
        Glide.with(this).load(decodeBuffer).into(ivQRcode);
    }

    private void openUSharePanel() {
        ShareBoardConfig config  = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        mShareAction.open(config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs these results to learn the outcome of shares finished in other apps.
        UMShareAPI.get(QRCodeActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the activity only through a WeakReference, so a pending share callback does not keep a
     * finished screen in memory; every callback is empty, so share outcomes are ignored.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<QRCodeActivity> mActivity;

        private CustomShareListener(QRCodeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open share board when the configuration changes, such as on rotation.
        mShareAction.close();
    }
}
