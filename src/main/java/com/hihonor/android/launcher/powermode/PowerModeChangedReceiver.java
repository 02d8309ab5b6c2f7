/*
 * Passes the power-mode-changed broadcast on to the shared PowerModeManager. When the action
 * matches, it reads the "state" int extra, using 2 when the extra is absent, and stores it as the
 * current mode.
 */
package com.hihonor.android.launcher.powermode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.IntentDataUtils;

/**
 * broadcast for power mode notification
 *
 */
public class PowerModeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("PowerModeChangedReceiver ","Received broadcast");
        // Drops any call that is missing the context, intent or action, so the stored mode stays
        // unchanged.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        if ("hihonor.intent.action.POWER_MODE_CHANGED_ACTION".equals(intent.getAction())) {
            int powerMode = IntentDataUtils.getIntentIntExtra(intent, "state", 2);
            PowerModeManager.getInstance().powerModeChanged(powerMode);
        }
    }
}
