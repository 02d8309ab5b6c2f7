package com.hihonor.android.launcher.drawer;

import android.content.Context;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;

import java.util.List;

/**
 * Work profile state of the drawer: whether the all-apps view shows personal and work tabs,
 * and which profile is the work one.
 */
public class DrawerUtils {
    public static final String TAG = "DrawerUtils ";

    public static volatile boolean sIsUsingTabs;

    public static volatile UserHandleCompat sWorkUser;

    public static boolean getIsUsingTabs() {
        return sIsUsingTabs;
    }

    public static void setIsUsingTabs(boolean isUsingTabs) {
        sIsUsingTabs = isUsingTabs;
    }

    public static UserHandleCompat getWorkUser() {
        return sWorkUser;
    }

    public static void setWorkUser(UserHandleCompat workUser) {
        Logger.info(TAG, "setWorkUser " + workUser);
        sWorkUser = workUser;
    }

    public static boolean isWorkUser(UserHandleCompat user) {
        UserHandleCompat workUser = sWorkUser;
        return user != null && workUser != null && workUser.equals(user);
    }

    /**
     * Returns the work profile of the current user: a profile other than the current user and
     * its cloned-apps profile; null when there is none.
     */
    public static UserHandleCompat getManagedUser(Context context) {
        if (context == null) {
            return null;
        }
        UserHandleCompat myUser = UserHandleCompat.myUserHandle();
        int cloneUserId = UserHandleCompat.getCloneAppUserId(context);
        List<UserHandleCompat> profiles = UserManagerCompat.getInstance(context).getUserProfiles();
        for (UserHandleCompat profile : profiles) {
            if (profile == null || profile.getUser() == null || myUser.equals(profile)) {
                continue;
            }
            if (profile.getUser().getIdentifier() != cloneUserId) {
                return profile;
            }
        }
        return null;
    }
}
