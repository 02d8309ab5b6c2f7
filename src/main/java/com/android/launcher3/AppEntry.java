/*
 * Wraps one ResolveInfo from the package manager as a label, an icon and an explicit launch intent
 * naming the activity's package and class. Every value is computed once in the constructor and
 * exposed through getters, and toString returns the label.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

// 存放从 PackageManager 中获取的 APP 信息
public class AppEntry {
    private String mLabel;
    private Drawable mIcon;
    private Intent mLaunchIntent;

    /**
     * On null info or a null label, the constructor returns early and every field stays null. When
     * there is a label but no activityInfo, the label and icon are set but the launch intent stays
     * null.
     */
    public AppEntry (ResolveInfo info, PackageManager packageManager) {
        if (info == null) {
            return;
        }

        if (info.loadLabel(packageManager) == null) {
            return;
        }

        mLabel = info.loadLabel(packageManager).toString();
        mIcon = info.loadIcon(packageManager);

        if (info.activityInfo == null) {
            return;
        }

        // 创建 mLaunchIntent
        mLaunchIntent = new Intent();
        // 设置 Component，告诉系统要启动哪个 Activity。
        ActivityInfo activityInfo = info.activityInfo;
        mLaunchIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
    }

    public String getLabel() {
        return mLabel;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public Intent getLaunchIntent() {
        return mLaunchIntent;
    }

    public ComponentName getComponentName() {
        return mLaunchIntent.getComponent();
    }

    @Override
    public String toString() {
        return mLabel;
    }
}
