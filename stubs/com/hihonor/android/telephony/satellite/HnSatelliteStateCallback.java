/*
 * Stand-in for the device OS framework's satellite telephony: HnSatelliteStateCallback, told of
 * the satellite modem's service state and signal strength.
 */
package com.hihonor.android.telephony.satellite;

public interface HnSatelliteStateCallback {
    void onSignalStrengthChanged(HnSatelliteSignalStrength signalStrength);

    void onServiceStateChanged(HnSatelliteServiceState serviceState);
}
