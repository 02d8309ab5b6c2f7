/*
 * Default hook that leaves the given intent filter unchanged.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.IntentFilter;

public class HwCustLauncherApplication {
    public void addSimStateChangeAction(Context context, IntentFilter filter) {
    }
}
