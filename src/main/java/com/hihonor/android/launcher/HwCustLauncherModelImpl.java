/*
 * Supplies launcher-model hooks: a system-property switch, a package test against PKG_APPS_ORANGE,
 * queuing an update task for that package, and a broadcast handler that re-evaluates brand apps
 * and workspace when SIM state changes.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.PackageUpdatedTask;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Launcher model customization for Base class.
 */
public class HwCustLauncherModelImpl extends HwCustLauncherModel {
    /**
     * TAG string for logging.
     */
    private static final String TAG = "HwCustLauncherModelImpl ";

    /**
     * Whether to show logs.
     */
    private static final boolean DEBUG = false;

    /**
      * Orange Apps Name.
      */
    public static final String PKG_APPS_ORANGE = "com.orange.update";

    @Override
    public boolean isOrangeMcvEnabled() {
        // The property is false when absent.
        return SystemPropertiesEx.getBoolean("msc.config.mcvenabled", false);
    }

    @Override
    public boolean isAppsOrange(ComponentName componentName) {
        return componentName != null && PKG_APPS_ORANGE.equals(componentName.getPackageName());
    }

    @Override
    public void loadAppsOrangeOnDefaultScreen(LauncherModel model) {
        if (model != null) {
            // Queues a PackageUpdatedTask for that single package under the current user; a null
            // model does nothing.
            model.enqueueModelUpdateTask(new PackageUpdatedTask(2,
                UserHandleCompat.myUserHandle(), new String[]{PKG_APPS_ORANGE}));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are ignored unless the workspace is a virtual-net brand one; missing extras
        // default to an empty state and slot 0.
        if (!HwCustUtilitiesImpl.isVirtualNetBrandWorkspace(context)) {
            return;
        }
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        String ss = IntentDataUtils.getIntentStringExtra(intent, "ss", "");
        int slotId = IntentDataUtils.getIntentIntExtra(intent, "phone", 0);

        //check when receive ACTION_SIM_STATE_CHANGED
        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            // Only the LOADED and ABSENT states trigger re-evaluation; any other state, such as
            // READY, is ignored.
            if ("LOADED".equals(ss) || "ABSENT".equals(ss)) {
                BrandCustomizationManager.getInstance().evaluateAppsAndWorkspaceByVn(ss, slotId);
            }
        }
    }
}
