/*
 * Decides whether the slide-out assistant gesture may run by caching three flags read from system
 * settings and installed packages. The constructor reads them once and then registers a content
 * observer on one settings key. Each change to that key re-runs updateSettings, which refreshes
 * all three flags together under the shared lock. VersionUtil.isOversea() picks both the watched
 * key and which two flags isSlideOutEnableAndAvailable combines. onDestroy unregisters the
 * observer made at construction.
 */
package com.hihonor.android.launcher.quickstep.hwext;

import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.servicecenterguild.ServiceCenterGuildManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.VersionUtil;

/**
 * QuickSlideOutController controls slide out quickstep
 * class
 */
public class QuickSlideOutController {
    /**
     * Guards the three flags so that a reader sees values from a single refresh.
     */
    public static final Object MLOCK = new Object();

    /**
     * Static, so it is shared by every instance and can also be refreshed through
     * updateSlideOutState.
     */
    public static boolean mIsSlideOutEnabled;

    public boolean mIsAssistantGestureOn;

    public boolean mHasAssistant;

    public Context mContext;

    public SettingsObserver mSettingsObserver;

    public QuickSlideOutController(@NonNull Context context) {
        this.mContext = context;
        // Flags are filled before the observer exists, so they hold real values even if the
        // setting never changes.
        updateSettings();
        registerReceivers();
    }

    public final void registerReceivers() {
        mSettingsObserver = new SettingsObserver(new Handler());
        // Only this one key is observed, so mHasAssistant, read from the "assistant" key,
        // refreshes only when the watched key changes.
        Uri settingsGestureEnabledUri = VersionUtil.isOversea()
                ? Settings.Secure.getUriFor("secure_gesture_navigation_assistant")
                : Settings.Global.getUriFor("service_center_switch_value");
        ContentObserverUtil.registerContentObserver(mContext.getContentResolver(), settingsGestureEnabledUri, false,
                mSettingsObserver);
    }

    public final boolean isAssistantGestureEnabled() {
        if (!VersionUtil.isOversea()) {
            // An unset value defaults to 1, and only 3 counts as off, so a value of 0 or 1 both
            // mean on.
            return Settings.Global.getInt(mContext.getContentResolver(), "service_center_switch_value",
                    1) != 3;
        }
        // Here only exactly 1 means on, and an unset value also reads as 1.
        return Settings.Secure.getInt(mContext.getContentResolver(),
                "secure_gesture_navigation_assistant",
                1) == 1;
    }

    public final boolean hasAssist() {
        final String assistString = Settings.Secure
                .getString(mContext.getContentResolver(), "assistant");
        // A null or unparseable component string means no assistant.
        return (assistString != null && ComponentName.unflattenFromString(assistString) != null);
    }

    /**
     * get the switch state of service center status
     *
     * @return whether support quick slide out guild
     */
    public static boolean isServiceCenterSupportGesture() {
        LauncherApplication application = LauncherApplication.getActiveInstance();
        // With no active application the package check cannot run, so support is reported as
        // false.
        if (application == null) {
            return false;
        }
        boolean isSvrInstalled = PackageManagerHelper.isAppInstalled(application,
                new UserAppPackage("com.hihonor.servicecenter",
                        UserHandleCompat.myUserHandle()));
        return isSvrInstalled && ServiceCenterGuildManager.isSupportGesture();
    }

    public final void updateSettings() {
        synchronized (MLOCK) {
            mIsAssistantGestureOn = isAssistantGestureEnabled();
            mHasAssistant = hasAssist();
            mIsSlideOutEnabled = isServiceCenterSupportGesture();
            Logger.ii("GestureExt_SOC assistOn="
                    + mIsAssistantGestureOn
                    + " mIsSlideOutEnabled="
                    + mIsSlideOutEnabled
                    + " mHasAssistant="
                    + mHasAssistant);
        }
    }

    /**
     * get the switch state of service center status
     *
     * @return whether the guild is enabled
     */
    public boolean isSlideOutEnableAndAvailable() {
        synchronized (MLOCK) {
            // For example, an oversea device with the gesture on but no assistant configured
            // returns false.
            return VersionUtil.isOversea()
                    ? (mIsAssistantGestureOn && mHasAssistant)
                    : (mIsSlideOutEnabled && mIsAssistantGestureOn);
        }
    }

    /**
     * onDestroy the unregisterContentObserver
     *
     */
    public void onDestroy() {
        ContentObserverUtil.unregisterContentObserver(mContext.getContentResolver(), mSettingsObserver);
        // Cleared so the observer is not used again after unregistering.
        mSettingsObserver = null;
    }

    /**
     * whether the guild is enabled
     *
     */
    public static void updateSlideOutState() {
        mIsSlideOutEnabled = isServiceCenterSupportGesture();
    }

    /**
     * SettingsObserver
     */
    public final class SettingsObserver extends ContentObserver {
        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Runs on the looper of the thread that called registerReceivers, because that is
            // where the Handler was created.
            updateSettings();
        }
    }
}
