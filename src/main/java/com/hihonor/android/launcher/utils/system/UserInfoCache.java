package com.hihonor.android.launcher.utils.system;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches per-user facts (handle, serial number, quiet mode, user info) keyed by user id, so that
 * the loader does not ask the user manager again for every item.
 */
public final class UserInfoCache {
    private static final UserInfoCache INSTANCE = new UserInfoCache();

    private final Map<Integer, UserHandle> mUserHandles = new ConcurrentHashMap<>();

    private final Map<Integer, Long> mSerialNumbers = new ConcurrentHashMap<>();

    private final Map<Integer, Boolean> mQuietModes = new ConcurrentHashMap<>();

    private final Map<Integer, UserInfoEx> mUserInfos = new ConcurrentHashMap<>();

    private UserInfoCache() {
    }

    public static UserInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * The handle of the given user id.
     */
    public UserHandle getUserHandle(int userId) {
        return mUserHandles.computeIfAbsent(userId, UserHandleEx::of);
    }

    /**
     * The serial number of the user, -1 for a null user.
     */
    public long getUserSerialNumber(UserManagerCompat userManager, UserHandleCompat user) {
        if (user == null || user.getUser() == null || userManager == null) {
            return -1L;
        }
        int userId = UserHandleEx.getIdentifier(user.getUser());
        Long serial = mSerialNumbers.get(userId);
        if (serial == null) {
            serial = userManager.getSerialNumberForUser(user);
            if (serial != -1L) {
                mSerialNumbers.put(userId, serial);
            }
        }
        return serial;
    }

    /**
     * Whether the user's profile is paused (work mode off); false for a null user.
     */
    public boolean isQuietModeEnabled(UserManager userManager, UserHandle user) {
        if (userManager == null || user == null) {
            return false;
        }
        return mQuietModes.computeIfAbsent(UserHandleEx.getIdentifier(user),
            id -> userManager.isQuietModeEnabled(user));
    }

    /**
     * The user's info, null when the user does not exist.
     */
    public UserInfoEx getUserInfoEx(UserHandle user) {
        if (user == null) {
            return null;
        }
        int userId = UserHandleEx.getIdentifier(user);
        UserInfoEx info = mUserInfos.get(userId);
        if (info == null) {
            LauncherApplication app = LauncherApplication.getActiveInstance();
            if (app == null) {
                Logger.warn("UserInfoCache getUserInfoEx: no application");
                return null;
            }
            UserManager userManager = (UserManager) app.getSystemService(Context.USER_SERVICE);
            info = UserManagerEx.getUserInfoEx(userManager, userId);
            if (info != null) {
                mUserInfos.put(userId, info);
            }
        }
        return info;
    }

    /**
     * Forgets the quiet mode states, after a profile was paused or resumed.
     */
    public void clearQuietMode() {
        mQuietModes.clear();
    }

    /**
     * Forgets the user infos, after a user was added or removed.
     */
    public void clearUserInfoEx() {
        mUserInfos.clear();
    }

    /**
     * Drops every cached fact and fills the serial numbers anew for the current profiles.
     */
    public void enableAndResetCache(UserManagerCompat userManager) {
        clear();
        if (userManager == null) {
            return;
        }
        for (UserHandleCompat user : userManager.getUserProfiles()) {
            getUserSerialNumber(userManager, user);
        }
    }

    /**
     * Drops every cached fact.
     */
    public void clear() {
        mUserHandles.clear();
        mSerialNumbers.clear();
        mQuietModes.clear();
        mUserInfos.clear();
    }
}
