/*
 * Stand-in for the device OS framework's UserInfoEx: wraps android.content.pm.UserInfo.
 */
package com.hihonor.android.content.pm;

import android.content.pm.UserInfo;

public class UserInfoEx {
    private final UserInfo mUserInfo;

    public UserInfoEx(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public int getUserInfoId() {
        return mUserInfo.id;
    }

    public boolean isClonedProfile() {
        return mUserInfo.isCloneProfile();
    }

    public boolean isManagedProfile() {
        return mUserInfo.isManagedProfile();
    }

    @Override
    public String toString() {
        return mUserInfo.toString();
    }
}
