package com.hihonor.hianalytics.util;

import android.content.Context;
import android.os.UserManager;

/**
 * Whether the user's storage is unlocked, so the SDK may read and write its files.
 */
public final class UserUnlockChecker {
    private static final UserUnlockChecker INSTANCE = new UserUnlockChecker();

    private volatile boolean unlocked;

    private UserUnlockChecker() {
    }

    public static UserUnlockChecker getInstance() {
        return INSTANCE;
    }

    /**
     * @return true once the user is unlocked; false without a context
     */
    public boolean isUserUnlocked() {
        if (unlocked) {
            return true;
        }
        Context context = SystemUtils.getContext();
        if (context == null) {
            return false;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        unlocked = userManager == null || userManager.isUserUnlocked();
        return unlocked;
    }
}
