package com.hihonor.android.launcher.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.launcher.Logger;

import java.util.List;

/**
 * Wraps a UserHandle so that model items can hold and compare the profile they belong to. Two
 * instances are equal when they wrap equal handles.
 */
public class UserHandleCompat {
    private static final String TAG = "UserHandleCompat";

    /**
     * Returned by getCloneAppUserId when this user has no cloned-apps profile.
     */
    private static final int NO_CLONE_USER = -1;

    private final UserHandle mUser;

    public UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    /**
     * @return null for a null handle, so that a missing profile stays missing.
     */
    public static UserHandleCompat fromUser(UserHandle user) {
        return user == null ? null : new UserHandleCompat(user);
    }

    /**
     * Reads the Intent.EXTRA_USER extra of a profile broadcast; null when it has none.
     */
    public static UserHandleCompat fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        UserHandle user = intent.getParcelableExtra(Intent.EXTRA_USER, UserHandle.class);
        return fromUser(user);
    }

    /**
     * The id of the user this process runs as.
     */
    public static int getCurrentUserId() {
        return Process.myUserHandle().getIdentifier();
    }

    /**
     * The id of the profile that holds this user's cloned apps, or -1 when there is none.
     */
    public static int getCloneAppUserId(Context context) {
        if (context == null) {
            return NO_CLONE_USER;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager == null) {
            return NO_CLONE_USER;
        }
        List<UserHandle> profiles = userManager.getUserProfiles();
        for (UserHandle profile : profiles) {
            if (profile == null || profile.equals(Process.myUserHandle())) {
                continue;
            }
            try {
                Context userContext = context.createContextAsUser(profile, 0);
                UserManager profileManager = userContext.getSystemService(UserManager.class);
                if (profileManager != null && profileManager.isCloneProfile()) {
                    return profile.getIdentifier();
                }
            } catch (RuntimeException e) {
                Logger.warn(TAG + " getCloneAppUserId failed for " + profile);
            }
        }
        return NO_CLONE_USER;
    }

    public UserHandle getUser() {
        return mUser;
    }

    /**
     * Puts the wrapped handle into the intent under the given extra name.
     */
    public void addToIntent(Intent intent, String name) {
        if (intent != null && mUser != null) {
            intent.putExtra(name, mUser);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserHandleCompat)) {
            return false;
        }
        UserHandle otherUser = ((UserHandleCompat) other).mUser;
        return mUser == null ? otherUser == null : mUser.equals(otherUser);
    }

    @Override
    public int hashCode() {
        return mUser == null ? 0 : mUser.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(mUser);
    }
}
