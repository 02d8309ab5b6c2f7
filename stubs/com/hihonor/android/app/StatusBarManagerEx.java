/*
 * Stand-in for the device OS framework's StatusBarManagerEx: status bar disable flags through the
 * hidden android.app.StatusBarManager (which needs the status bar permission, as on the device).
 */
package com.hihonor.android.app;

import android.app.StatusBarManager;
import android.content.Context;

public class StatusBarManagerEx {
    public static int getDisableNoneFlag() {
        return StatusBarManager.DISABLE_NONE;
    }

    public void disable(Context context, int flags) {
        StatusBarManager statusBarManager = context.getSystemService(StatusBarManager.class);
        if (statusBarManager != null) {
            statusBarManager.disable(flags);
        }
    }
}
