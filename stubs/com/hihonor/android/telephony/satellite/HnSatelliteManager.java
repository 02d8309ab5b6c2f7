/*
 * Stand-in for the device OS framework's satellite telephony: HnSatelliteManager. This device has
 * no satellite modem: registering for its state fails (false) and no state is ever delivered.
 */
package com.hihonor.android.telephony.satellite;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executor;

public class HnSatelliteManager {
    private static final String TAG = "HnSatelliteManager";

    public HnSatelliteManager(Context context) {
    }

    public boolean registerForSatelliteModemStateChanged(Executor executor, HnSatelliteStateCallback callback) {
        Log.i(TAG, "registerForSatelliteModemStateChanged: no satellite modem on this device");
        return false;
    }

    public void unregisterForSatelliteModemStateChanged(HnSatelliteStateCallback callback) {
        Log.d(TAG, "unregisterForSatelliteModemStateChanged: nothing registered");
    }
}
