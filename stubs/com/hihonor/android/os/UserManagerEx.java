/*
 * Stand-in for the device OS framework's UserManagerEx: user and profile queries through the
 * android.os.UserManager calls that android-all holds.
 */
package com.hihonor.android.os;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

public class UserManagerEx {
    public static UserManager get(Context context) {
        return UserManager.get(context);
    }

    public static List<UserInfoEx> getProfiles(UserManager userManager, int userId) {
        return wrap(userManager.getProfiles(userId));
    }

    public static List<UserInfoEx> getUsers(UserManager userManager) {
        return wrap(userManager.getUsers());
    }

    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        UserInfo info = userManager.getUserInfo(userId);
        return info == null ? null : new UserInfoEx(info);
    }

    public static boolean hasUserRestriction(UserManager userManager, String restriction, UserHandle user) {
        return userManager.hasUserRestriction(restriction, user);
    }

    /**
     * The maker's hidden space is the platform's private profile.
     */
    public static boolean isHwHiddenSpace(UserInfoEx userInfo) {
        return userInfo != null && userInfo.getUserInfo().isPrivateProfile();
    }

    public static UserInfoEx createProfileForUser(UserManager userManager, String name, int flags, int userId) {
        UserInfo info = userManager.createProfileForUser(name, flags, userId);
        return info == null ? null : new UserInfoEx(info);
    }

    public static boolean removeUser(UserManager userManager, int userId) {
        return userManager.removeUser(userId);
    }

    private static List<UserInfoEx> wrap(List<UserInfo> infos) {
        List<UserInfoEx> result = new ArrayList<>();
        if (infos != null) {
            for (UserInfo info : infos) {
                result.add(new UserInfoEx(info));
            }
        }
        return result;
    }
}
