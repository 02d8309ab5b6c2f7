/*
 * Stand-in helper for the device OS framework's device-management classes: they take no context,
 * so they use the process's application, as the framework does.
 */
package com.hihonor.android.app.admin;

import android.app.ActivityThread;
import android.content.Context;

final class MdmContext {
    private MdmContext() {
    }

    static Context get() {
        return ActivityThread.currentApplication();
    }
}
