/*
 * Stand-in for the device OS framework's satellite telephony: HnSatelliteSignalStrength, the
 * satellite signal level.
 */
package com.hihonor.android.telephony.satellite;

public class HnSatelliteSignalStrength {
    private final int mLevel;

    public HnSatelliteSignalStrength(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }
}
