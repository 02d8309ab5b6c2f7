package com.hihonor.plugin.launcher.user;

import android.content.Context;
import android.os.UserHandle;

/**
 * 自定义用户相关的配置信息，例如userlock
 *
 */
public interface IUserCompat {

    /**
     * 判断当前用户是否已解锁
     *
     * @param context context
     * @return true 已解锁，false 未解锁
     */
    default boolean isCurrentUserUnlock(Context context) {
        // Defaults to false, which treats the current user as locked.
        return false;
    }

    /**
     * 获取当前用户的UserHandle
     *
     * @return user handle
     */
    default UserHandle getCurUserHandle() {
        // Defaults to null, so callers must handle a missing UserHandle.
        return null;
    }
}
