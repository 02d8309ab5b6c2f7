/*
 * Adds the SIM state changed action to the caller's intent filter, but only when
 * HwCustUtilitiesImpl.isVirtualNetBrandWorkspace is true for the context and the filter is
 * non-null.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.IntentFilter;

public class HwCustLauncherApplicationImpl extends HwCustLauncherApplication {
    @Override
    public void addSimStateChangeAction(Context context, IntentFilter filter) {
        if (!HwCustUtilitiesImpl.isVirtualNetBrandWorkspace(context)) {
            return;
        }
        if (filter != null) {
            filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        }
    }
}
