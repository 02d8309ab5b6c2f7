package com.hihonor.android.launcher;

import android.content.Context;

/**
 * The app transitions of the launcher activity: the remote open and close animations of
 * {@link QuickstepAppTransitionManagerImpl}, registered for the launcher it is made in.
 */
public class LauncherAppTransitionManagerImpl extends QuickstepAppTransitionManagerImpl {
    public LauncherAppTransitionManagerImpl(Context context) {
        super(context);
    }
}
