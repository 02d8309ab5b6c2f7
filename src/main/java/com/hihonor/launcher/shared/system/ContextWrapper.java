/*
 * Static pass-throughs that read the main-thread handler and the display id from a given Context,
 * without null checks.
 */
package com.hihonor.launcher.shared.system;

import android.content.Context;
import android.os.Handler;

public class ContextWrapper {
    public static Handler getMainThreadHandler(Context context) {
        return context.getMainThreadHandler();
    }

    public static int getDisplayId(Context context) {
        return context.getDisplayId();
    }
}
