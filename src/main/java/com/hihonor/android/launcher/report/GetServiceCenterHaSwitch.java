/*
 * Tracks whether the hiboard improvement (HA) switch is on and passes the result to CardReporter.
 * The state lives in mSwitchState, where 1 means on. The constructor and the settings observer
 * recompute it on OFFLOAD_EXECUTOR. They first read the system setting and, in the constructor
 * only, fall back to the hiboard content provider. If a provider query returns no bundle,
 * mNeedRereadProvider makes later getHaSwitchState calls queue another query.
 */
package com.hihonor.android.launcher.report;

import android.database.ContentObserver;
import android.os.BaseBundle;
import android.os.Handler;
import android.provider.Settings;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.CardReporter;
import com.hihonor.android.launcher.cardstyle.utils.ContentProviderUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GetServiceCenterHaSwitch {
    /**
     * volatile is required by the double-checked locking in getInstance, so that other threads
     * never see a half-built instance.
     */
    public static volatile GetServiceCenterHaSwitch sInstance;
    /**
     * Written on OFFLOAD_EXECUTOR and read on other threads. It stays 0 (off) until the
     * constructor's task finishes.
     */
    public volatile int mSwitchState;
    public AtomicBoolean isReportDataByHa = null;
    public AtomicBoolean isServiceCenterRecommendOn = null;
    public volatile boolean mNeedRereadProvider = false;

    /**
     * new Handler() binds to the looper of the constructing thread, so the first getInstance call
     * must happen on a thread that has a looper. The class never registers this observer itself.
     */
    public final ContentObserver mHiBoardHAStateObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateHAStateFromSettingsChange();
        }
    };

    public GetServiceCenterHaSwitch() {
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            int haStateFromSettings = getHAStateFromSettings();
            Logger.info("GetServiceCenterHaSwitch", "init haStateFromSettings:" + haStateFromSettings);
            // The setting is absent only when it reads -1, so only in that case is the provider
            // queried. A 0 or 1 from the settings is used directly.
            if (haStateFromSettings == -1) {
                mSwitchState = getHAStateFromProvider();
            } else {
                mSwitchState = haStateFromSettings;
            }
            // HA reporting is enabled if either the YOYO suggestion flag or this switch is on.
            CardReporter.getInstance().enableHAReport(CardReporter.getInstance().isYOYOSuggestionHaEnabled()
                    || isSupportHASwitch());
        });
    }

    public final void updateHAStateFromSettingsChange() {
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            // Unlike the constructor, this path has no provider fallback, so an absent setting
            // stores -1, which getHaSwitchState treats as off.
            mSwitchState = getHAStateFromSettings();
            Logger.info("GetServiceCenterHaSwitch", "updateHAStateFromSettingsChange mSwitchState:" + mSwitchState);
            CardReporter.getInstance().enableHAReport(CardReporter.getInstance().isYOYOSuggestionHaEnabled()
                    || isSupportHASwitch());
        });
    }

    public final int getHAStateFromProvider() {
        int isSupportHiBoardService = ResUtils.getMetaDataByPackageName(LauncherApplication.getActiveInstance(),
                "com.hihonor.hiboard", "supportImproveStatus");
        boolean hiBoardHAOn = false;
        // Only meta-data equal to 1 triggers a query. For example, meta-data 1 with a null bundle
        // returns 0 and sets mNeedRereadProvider, while meta-data 0 returns 0 and leaves the flag
        // unchanged.
        if (isSupportHiBoardService == 1) {
            BaseBundle bundle = ContentProviderUtils.call("content://com.hihonor.hiboard.provider.SwitchStatusProvider",
                    "getImproveSwitch", null);
            if (bundle != null) {
                int getBundle = bundle.getInt("result", -1);
                hiBoardHAOn = bundle.getBoolean("switch_state", false);
                mNeedRereadProvider = false;
                Logger.info("GetServiceCenterHaSwitch", "getHAStateFromProvider code:"
                        + getBundle + ",switch_state:" + hiBoardHAOn);
            } else {
                mNeedRereadProvider = true;
                Logger.info("GetServiceCenterHaSwitch", "bundle is null");
            }
        }

        return isSupportHiBoardService == 1 && hiBoardHAOn ? 1 : 0;
    }

    public final int getHAStateFromSettings() {
        // Returns 0 rather than -1 when there is no application instance, so the constructor skips
        // the provider fallback in that case.
        if (LauncherApplication.getActiveInstance() == null) {
            return 0;
        }
        return Settings.System.getInt(LauncherApplication.getActiveInstance().getContentResolver(),
                "hiboard.improve.status", -1);
    }

    public static GetServiceCenterHaSwitch getInstance() {
        if (sInstance == null) {
            synchronized (GetServiceCenterHaSwitch.class) {
                if (sInstance == null) {
                    sInstance = new GetServiceCenterHaSwitch();
                }
            }
        }
        return sInstance;
    }

    public ContentObserver getHAStateObserver() {
        return mHiBoardHAStateObserver;
    }

    public boolean getHaSwitchState() {
        if (mNeedRereadProvider) {
            // The re-read runs asynchronously, so this call still returns the old value. Each call
            // made while the flag is set queues one more read.
            Executors.OFFLOAD_EXECUTOR.execute(() -> mSwitchState = getHAStateFromProvider());
        }
        return mSwitchState == 1;
    }

    public void checkServiceCenterSupportHASwitch() {
        getHaSwitchState();
        // Turns every value other than 1, such as -1 from the settings, into 0.
        Executors.OFFLOAD_EXECUTOR.execute(() -> mSwitchState = mSwitchState == 1 ? 1 : 0);
    }

    public boolean isSupportHASwitch() {
        return getHaSwitchState();
    }
}
