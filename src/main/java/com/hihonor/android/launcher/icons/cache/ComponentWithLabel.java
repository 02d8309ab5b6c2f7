package com.hihonor.android.launcher.icons.cache;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.UserHandle;

/**
 * 模块间公共Component类
 */
public interface ComponentWithLabel {
    /**
     * 获取Component
     *
     * @return ComponentName
     */
    ComponentName getComponent();

    /**
     * 获取UserHandle
     *
     * @return UserHandle
     */
    UserHandle getUser();

    /**
     * 获取Label
     *
     * @param pm PackageManager
     * @return CharSequence
     */
    CharSequence getLabel(PackageManager pm);
}
