/*
 * Listens for the add or remove broadcast and forwards each package extra it carries to the shared
 * manager, which refetches the protected list and updates icon marks. Both extras are handled from
 * one intent, add first, then remove.
 */
package com.hihonor.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.utils.IntentDataUtils;

public class TrustSpaceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.warn("TrustSpaceAppManager : The onReceive intent is null");
            return;
        }
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        // Null checks repeat here because handleIntent is public and may be called without going
        // through onReceive.
        if (intent == null) {
            Logger.warn("TrustSpaceAppManager ", "Null intent received.");
            return;
        }
        String intentAction = intent.getAction();
        if (intentAction == null) {
            Logger.warn("TrustSpaceAppManager ", "Null intent action received.");
            return;
        }
        // Any other action is ignored.
        if ("com.android.launcher.action.ADD_REMOVE_TRUSTSPACE".equals(intentAction)) {
            String appPackage = IntentDataUtils.getIntentStringExtra(intent,
                    "ADD_TO_TRUSTSPACE", "");
            // Each extra is forwarded whenever the helper returns non-null, so one intent can
            // trigger both an add and a remove.
            if (appPackage != null) {
                Logger.info("TrustSpaceAppManager  : Receive Broadcast. Add package = " + appPackage);
                TrustSpaceAppManager.getInstance().addToTrustSpace(appPackage);
            }

            appPackage = IntentDataUtils.getIntentStringExtra(intent,
                    "REMOVE_FROM_TRUSTSPACE", "");
            if (appPackage != null) {
                Logger.info("TrustSpaceAppManager  : Receive Broadcast. Remove package = " + appPackage);
                TrustSpaceAppManager.getInstance().removeFromTrustSpace(appPackage);
            }
        }
    }
}
