/*
 * Stand-in for the device OS framework's preference.PreferenceEx. The platform Preference has no
 * view id to set, so the id is not applied.
 */
package com.hihonor.android.preference;

import android.preference.Preference;
import android.util.Log;

public class PreferenceEx {
    private static final String TAG = "PreferenceEx";

    public static void setPreferenceId(Preference preference, int id) {
        Log.d(TAG, "setPreferenceId " + Integer.toHexString(id) + ": not supported by the platform preference");
    }
}
