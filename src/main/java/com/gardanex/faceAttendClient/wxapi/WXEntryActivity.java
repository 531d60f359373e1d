package com.gardanex.faceAttendClient.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信接口回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity{

}
