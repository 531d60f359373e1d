// Stand-in for the Tencent XG push SDK (not served by any registry): a tapped notification, with a message's title and contents.
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushTextMessage {

    XGPushClickedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
