/*
 * Keeps a static list of open activities so that finishAll can close them together.
 */
package com.gardanex.faceAttendClient.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// 记录打开的页面，用于退出登录时全部关闭
public class ActivityManagerUtil {
    private static final List<Activity> mActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public static void finishAll() {
        // The loop runs over a copy because finish may lead to removeActivity, which would change
        // the list while it is being iterated.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
