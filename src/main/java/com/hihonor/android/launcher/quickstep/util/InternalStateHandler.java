package com.hihonor.android.launcher.quickstep.util;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

/**
 * A handler that code in this process passes to the launcher inside its start intent, as a binder
 * extra, to set the launcher's state once the launcher is created or brought to front.
 */
public abstract class InternalStateHandler extends Binder {
    /**
     * The intent extra holding the handler.
     */
    public static final String EXTRA_STATE_HANDLER = "launcher.state_handler";

    private static final String TAG = "InternalStateHandler ";

    /**
     * Sets the launcher's state.
     *
     * @param launcher the launcher
     * @param alreadyOnHome whether the launcher was already started when the intent came
     * @return true if the handler took care of the intent
     */
    protected abstract boolean init(Launcher launcher, boolean alreadyOnHome);

    /**
     * Runs the handler of the intent the launcher was created with.
     *
     * @param launcher the launcher
     * @param intent its start intent
     * @return true if a handler took care of the intent
     */
    public static boolean handleCreate(Launcher launcher, Intent intent) {
        return handleIntent(launcher, intent, false);
    }

    /**
     * Runs the handler of a new intent of the launcher.
     *
     * @param launcher the launcher
     * @param intent the new intent
     * @param alreadyOnHome whether the launcher is already started
     * @return true if a handler took care of the intent
     */
    public static boolean handleNewIntent(Launcher launcher, Intent intent, boolean alreadyOnHome) {
        return handleIntent(launcher, intent, alreadyOnHome);
    }

    private static boolean handleIntent(Launcher launcher, Intent intent, boolean alreadyOnHome) {
        if (launcher == null || intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        IBinder stateBinder = extras.getBinder(EXTRA_STATE_HANDLER);
        if (!(stateBinder instanceof InternalStateHandler)) {
            return false;
        }
        // The handler runs once: it is taken out of the intent so a recreated launcher does not
        // run it again.
        intent.removeExtra(EXTRA_STATE_HANDLER);
        boolean isHandled = ((InternalStateHandler) stateBinder).init(launcher, alreadyOnHome);
        Logger.info(TAG + "handleIntent alreadyOnHome = " + alreadyOnHome + ", handled = " + isHandled);
        return isHandled;
    }
}
