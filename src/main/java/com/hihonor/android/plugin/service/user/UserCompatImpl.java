/*
 * Answers user questions for the plugin. The unlock state comes from TranslateLauncherDatabases,
 * and the current user handle is unwrapped from UserHandleCompat into the platform UserHandle.
 */
package com.hihonor.android.plugin.service.user;

import android.content.Context;
import android.os.UserHandle;

import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.plugin.launcher.user.IUserCompat;

/**
 * 上层调用UserCompat相关方法的实现
 *
 */
public class UserCompatImpl implements IUserCompat {
    @Override
    public boolean isCurrentUserUnlock(Context context) {
        return TranslateLauncherDatabases.isCurrentUserUnlock(context);
    }

    @Override
    public UserHandle getCurUserHandle() {
        return UserHandleCompat.myUserHandle().getUser();
    }
}
