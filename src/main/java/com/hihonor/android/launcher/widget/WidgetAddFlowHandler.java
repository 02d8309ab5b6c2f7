package com.hihonor.android.launcher.widget;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherAppWidgetProviderInfo;
import com.hihonor.android.launcher.Logger;

/**
 * The steps of adding a widget that come after it is bound: its configuration activity, when
 * the provider has one.
 */
public class WidgetAddFlowHandler {
    private static final String TAG = "WidgetAddFlowHandler";

    private final LauncherAppWidgetProviderInfo mProviderInfo;

    public WidgetAddFlowHandler(LauncherAppWidgetProviderInfo providerInfo) {
        mProviderInfo = providerInfo;
    }

    public boolean needsConfigure() {
        return mProviderInfo != null && mProviderInfo.configure != null;
    }

    /**
     * Starts the provider's configuration activity for the widget; its result comes back to the
     * launcher with requestCode. Returns false when the provider has none.
     */
    public boolean startConfigActivity(Launcher launcher, LauncherAppWidgetInfo info, int requestCode) {
        if (!needsConfigure() || launcher == null || info == null) {
            Logger.info(TAG, "startConfigActivity: no configuration for " + info);
            return false;
        }
        launcher.getAppWidgetHost().startConfigActivity(launcher, info.appWidgetId, requestCode);
        return true;
    }
}
