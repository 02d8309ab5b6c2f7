/*
 * Keeps one receiver for Intent.ACTION_USER_BACKGROUND: onCreate registers it on the given context
 * and onDestroy unregisters it. mReceiver is the only state between the two calls, so onDestroy
 * must get the same context that onCreate registered on.
 */
package com.hihonor.android.launcher.systemcontext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.views.ActivityContext;

/**
 * Follows the launcher activity and closes its open folders and popups when the device switches
 * to another user, so that this user comes back to a plain home screen.
 */
public final class UserSwitchManager implements ActivityFollower {
    private static final String TAG = "UserSwitchManager ";

    private static final UserSwitchManager INSTANCE = new UserSwitchManager();

    private BroadcastReceiver mReceiver;

    private UserSwitchManager() {
    }

    public static UserSwitchManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(Context launcher) {
        // A second onCreate while a receiver is registered keeps the first receiver and the
        // launcher context it captured.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.info(TAG + "user switched away");
                // Views are closed only when the captured context is an ActivityContext; any other
                // context just logs.
                if (launcher instanceof ActivityContext) {
                    AbstractFloatingView.closeAllOpenViews((ActivityContext) launcher, false);
                }
            }
        };
        launcher.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_USER_BACKGROUND),
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy(Context launcher) {
        if (mReceiver == null) {
            return;
        }
        // If unregistering fails because the receiver is unknown, the failure is logged and
        // mReceiver is still cleared, so a later onCreate can register again.
        try {
            launcher.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG + "receiver was not registered");
        }
        mReceiver = null;
    }
}
