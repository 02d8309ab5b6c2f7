/*
 * Stand-in for the device OS framework's UserHandleEx: user ids and handles through
 * android.os.UserHandle.
 */
package com.hihonor.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    public static final UserHandle OWNER = UserHandle.of(UserHandle.USER_SYSTEM);

    public static int getIdentifier(UserHandle user) {
        return user.getIdentifier();
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }

    public static UserHandle of(int userId) {
        return UserHandle.of(userId);
    }
}
