/*
 * Stand-in for the device OS framework's immersion.Vibetonz (named haptic effects of a haptics
 * chip). This device has no such chip: an effect request only logs.
 */
package com.hihonor.android.immersion;

import android.util.Log;

public class Vibetonz {
    private static final String TAG = "Vibetonz";
    private static final Vibetonz INSTANCE = new Vibetonz();

    public static Vibetonz getInstance() {
        return INSTANCE;
    }

    public void playIvtEffect(int effectName) {
        Log.d(TAG, "playIvtEffect " + effectName + ": no haptics chip on this device");
    }
}
