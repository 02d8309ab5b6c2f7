package com.hihonor.android.launcher.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.launcher.utils.system.UserInfoCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher's view of UserManager: profiles, serial numbers and lock/quiet states, all in
 * terms of UserHandleCompat. One instance serves the whole process.
 */
public class UserManagerCompat {
    private static final Object LOCK = new Object();

    private static UserManagerCompat sInstance;

    private final UserManager mUserManager;

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UserManagerCompat getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new UserManagerCompat(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /**
     * @return -1 for a null user or one the system does not know.
     */
    public long getSerialNumberForUser(UserHandleCompat user) {
        if (user == null || user.getUser() == null || mUserManager == null) {
            return -1L;
        }
        return mUserManager.getSerialNumberForUser(user.getUser());
    }

    /**
     * @return null when no user has this serial number.
     */
    public UserHandleCompat getUserForSerialNumber(long serialNumber) {
        if (mUserManager == null) {
            return null;
        }
        return UserHandleCompat.fromUser(mUserManager.getUserForSerialNumber(serialNumber));
    }

    /**
     * The profiles of the current user, itself first as UserManager lists them.
     */
    public List<UserHandleCompat> getUserProfiles() {
        if (mUserManager == null) {
            return Collections.singletonList(UserHandleCompat.myUserHandle());
        }
        List<UserHandle> users = mUserManager.getUserProfiles();
        List<UserHandleCompat> result = new ArrayList<>(users.size());
        for (UserHandle user : users) {
            result.add(UserHandleCompat.fromUser(user));
        }
        return result;
    }

    /**
     * Whether the profile is paused (work mode off).
     */
    public boolean isQuietModeEnabled(UserHandleCompat user) {
        if (user == null) {
            return false;
        }
        return UserInfoCache.getInstance().isQuietModeEnabled(mUserManager, user.getUser());
    }

    public boolean isUserUnlocked(UserHandleCompat user) {
        if (user == null || user.getUser() == null || mUserManager == null) {
            return false;
        }
        return mUserManager.isUserUnlocked(user.getUser());
    }
}
