/*
 * Holds the process-wide current power mode as an int, starting at 2. initPowerMode seeds it from
 * the SmartModeStatus system setting after translating through smartMode2PowerMode, while
 * powerModeChanged overwrites it with the raw value it is given. isPerformanceMode compares the
 * stored value with 3. The single instance lives in a holder class, so it is built when that class
 * is first used.
 */
package com.hihonor.android.launcher.powermode;

import android.content.Context;
import android.provider.Settings;

import com.hihonor.android.launcher.Logger;

/**
 * manager for power mode
 *
 */
public class PowerModeManager {
    // power mode current
    public int mCurrentPowerMode = 2;

    public static synchronized PowerModeManager getInstance() {
        return PowerModeManagerHolder.sInstance;
    }

    public void initPowerMode(Context context) {
        if (context == null) {
            return;
        }
        mCurrentPowerMode = smartMode2PowerMode(Settings.System.getInt(
                context.getContentResolver(),
                "SmartModeStatus",
                2));
        Logger.info("PowerModeManager ", "Power mode current:" + mCurrentPowerMode);
    }

    public void powerModeChanged(int state) {
        Logger.info("PowerModeManager ", "Power mode changed. ori:" + mCurrentPowerMode + " new:" + state);
        mCurrentPowerMode = state;
    }

    public boolean isPerformanceMode() {
        return (mCurrentPowerMode == 3);
    }

    // SmartMode mode to power mode
    public final int smartMode2PowerMode(int smartMode) {
        // Only 4 and 5 are translated, to 1 and 3. Any other value, including the default 2 used
        // when the setting is missing, yields 2.
        switch (smartMode) {
            case 4:
                return 1;
            case 5:
                return 3;
            default:
                return 2;
        }
    }

    public static class PowerModeManagerHolder {
        public static PowerModeManager sInstance = new PowerModeManager();
    }
}
