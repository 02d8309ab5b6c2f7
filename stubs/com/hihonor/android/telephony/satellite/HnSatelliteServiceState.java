/*
 * Stand-in for the device OS framework's satellite telephony: HnSatelliteServiceState, the
 * satellite modem's service state (0 in service).
 */
package com.hihonor.android.telephony.satellite;

public class HnSatelliteServiceState {
    private final int mState;

    public HnSatelliteServiceState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
