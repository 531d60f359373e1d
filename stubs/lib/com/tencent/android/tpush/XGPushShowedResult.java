// Stand-in for the Tencent XG push SDK (not served by any registry): a notification that was shown, with a message's title and contents.
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushTextMessage {

    XGPushShowedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
