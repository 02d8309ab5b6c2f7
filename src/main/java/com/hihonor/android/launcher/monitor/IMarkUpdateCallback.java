/*
 * Callback receiving a component's new mark value after it changes.
 */
package com.hihonor.android.launcher.monitor;

import android.content.ComponentName;

public interface IMarkUpdateCallback {
    void onMarkUpdated(ComponentName componentName, int newMark);
}
