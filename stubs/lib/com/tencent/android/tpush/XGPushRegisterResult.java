// Stand-in for the Tencent XG push SDK (not served by any registry): registration result type (the app reads none of its members).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
