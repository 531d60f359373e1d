/*
 * Application subclass. It keeps itself in a static field and holds process-wide state: a cached
 * branch list, and the cookie used by cloud detection requests.
 */
package com.gardanex.faceAttendClient.common;

import android.app.Application;

import com.gardanex.faceAttendClient.adapter.bean.BranchBean;
import com.gardanex.permission.MyPermissOptions;

import java.util.ArrayList;
import java.util.List;

// 应用入口
public class BaseApplication extends Application {
    public static BaseApplication mApp;
    // 部门列表缓存
    public static List<BranchBean.ResultBean> branchList = new ArrayList<>();
    // 云识别登录 cookie
    public static String strCookie;

    public static BaseApplication getInstance() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs. HWFaceCommonUtil's static setup and its
        // preference access both depend on this instance.
        mApp = this;
        MyPermissOptions.init(this);
    }
}
