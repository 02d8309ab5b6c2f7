/*
 * Stand-in for the device OS framework's telephony.MSimTelephonyManager (multi-SIM telephony):
 * the platform TelephonyManager answers.
 */
package com.hihonor.android.telephony;

import android.telephony.TelephonyManager;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager INSTANCE = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return INSTANCE;
    }

    public boolean isMultiSimEnabled() {
        return TelephonyManager.getDefault().getActiveModemCount() > 1;
    }

    /**
     * SIM state of a slot, as TelephonyManager.SIM_STATE_*.
     */
    public int getSimState(int slotIndex) {
        return TelephonyManager.getDefault().getSimState(slotIndex);
    }
}
