package com.hihonor.android.launcher.privacymoment;

import com.hihonor.android.launcher.Logger;

/**
 * Keeps whether the launcher has already switched into privacy moment mode, so that repeated
 * mode change broadcasts start the privacy moment home only once.
 */
public class PrivacyMomentManager {
    public static final String TAG = "PrivacyMomentManager ";

    public static final PrivacyMomentManager INSTANCE = new PrivacyMomentManager();

    public volatile boolean mHasEnterPrivacyMoment;

    public static PrivacyMomentManager getInstance() {
        return INSTANCE;
    }

    public boolean hasEnterPrivacyMoment() {
        return mHasEnterPrivacyMoment;
    }

    public void setHasEnterPrivacyMoment(boolean hasEnter) {
        Logger.info(TAG, "setHasEnterPrivacyMoment " + hasEnter);
        mHasEnterPrivacyMoment = hasEnter;
    }
}
