/*
 * Handles configuration-update broadcasts and, only when the update names the response-optimize
 * directory, asks the launcher's pre-start animation controller to reload its cloud parameters.
 * Checks run in order (action, then the cfgDir extra, then controller availability), and any miss
 * logs and returns without touching the controller.
 */
package com.hihonor.android.launcher.quickstep.anim.prestart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

import java.util.Optional;

/**
 * 云端配置更新广播
 */
public class CloudConfigUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "PreStartCloudParamReceiver";

    private static final String ACTION_CFG_UPDATED = "hihonor.android.hnouc.intent.action.CFG_UPDATED";

    private static final String EXTRA_CFG_DIR = "cfgDir";

    private static final String RESPONSE_OPTIMIZE_CFG_DIR = "/startresponseoptimze/";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (!ACTION_CFG_UPDATED.equals(action)) {
            Logger.info(TAG, "onReceive: not a cfg update action: " + action);
            return;
        }

        String cfgDir = intent.getStringExtra(EXTRA_CFG_DIR);
        // A missing extra (null) or any other directory fails the exact equals and is ignored; the
        // expected string is the same directory CloudParamChecker reads its switch and block list
        // from.
        if (!RESPONSE_OPTIMIZE_CFG_DIR.equals(cfgDir)) {
            Logger.info(TAG, "onReceive: cfg dir error = " + cfgDir);
            return;
        }

        // A missing Launcher instance and a Launcher without a controller both end up as null, so
        // the single check below covers both cases.
        PreStartAnimController controller = Optional.ofNullable(Launcher.getLauncher())
            .map(Launcher::getPreStartAnimController)
            .orElse(null);
        if (controller == null) {
            Logger.info(TAG, "onReceive: pre start feature unavailable on this device");
            return;
        }

        Logger.info(TAG, "onReceive: update cloud params");
        controller.updateParamsFromCloud();
    }
}
