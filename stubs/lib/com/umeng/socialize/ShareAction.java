// Stand-in for the Umeng share SDK (not served by any registry): builds a share, shows the share board as a dialog, and shares.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private Dialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void share() {
        UMShareAPI.get(activity).deliver(platform, media, callback);
    }

    /** Shows the share board: one row per platform of the display list. */
    public void open(ShareBoardConfig config) {
        // This stub's board is a Dialog of text rows that reads only the item background shape and
        // the bottom position from the config; the Umeng board is a popup window of platform
        // icons.
        close();
        board = new Dialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final SHARE_MEDIA item : displayList) {
            final SnsPlatform sns = new SnsPlatform(item);
            TextView row = new TextView(activity);
            row.setText(sns.mShowWord);
            row.setTextSize(18);
            row.setTextColor(Color.BLACK);
            row.setPadding(48, 32, 48, 32);
            if (config.menuItemBackgroundShape != ShareBoardConfig.BG_SHAPE_NONE) {
                row.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    if (boardListener != null) {
                        boardListener.onclick(sns, item);
                    } else {
                        setPlatform(item).share();
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        board.setContentView(list);
        if (config.position == ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM) {
            board.getWindow().setGravity(Gravity.BOTTOM);
        }
        board.show();
    }

    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
        board = null;
    }
}
