/*
 * Single no-argument callback, onLauncherModelChange, which a lambda can implement.
 */
package com.hihonor.android.launcher.cardstyle.listener;

public interface ILauncherModelChangeListener {
    void onLauncherModelChange();
}
