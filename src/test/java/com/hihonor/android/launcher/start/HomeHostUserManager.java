package com.hihonor.android.launcher.start;

import android.os.UserHandle;
import android.os.UserManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUserManager;

/**
 * The host's part for the user's lock state: the home screen runs after boot with its user past the
 * lock screen. Robolectric answers the no-argument isUserUnlocked() with that (setUserUnlocked changes
 * it) but leaves the per-user state unset, which reads as locked; here both give the same answer.
 */
@Implements(UserManager.class)
public class HomeHostUserManager extends ShadowUserManager {
    @Implementation
    @Override
    protected boolean isUserUnlocked(UserHandle handle) {
        return isUserUnlocked();
    }
}
