package com.hihonor.android.launcher.pdk.interf;

import android.app.Activity;
import android.content.Context;

import com.hihonor.android.launcher.pdk.annotation.NewPluginApi;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.annotation.TargetPlugin;

/**
 * ILauncher
 */
@PluginDependClass
public interface ILauncher {
    /**
     * initHasHwControlsTheme
     *
     * @param context context
     */
    void initHasHwControlsTheme(Context context);

    /**
     * getSystemDimens
     *
     * @param context context
     * @param name name
     * @param type type
     * @return getSystemDimens
     */
    int getSystemDimens(Context context, String name, String type);

    /**
     * getHasHWControlsTheme
     *
     * @return getHasHWControlsTheme
     */
    boolean getHasHWControlsTheme();

    /**
     * getSystemString
     *
     * @param context context
     * @param name name
     * @param type type
     * @return String
     */
    String getSystemString(Context context, String name, String type);

    /**
     * getLauncherActivity
     *
     * @return Activity
     */
    @TargetPlugin(value = 1)
    default Activity getLauncherActivity() {
        // Without an override this returns null, so callers must check for null before using the
        // activity.
        return null;
    }

    /**
     * getLauncherState get launcher state
     *
     * @return state
     */
    @NewPluginApi
    default int getLauncherState() {
        // Without an override this returns 0, and this interface gives no named meaning to that
        // value.
        return 0;
    }
}
