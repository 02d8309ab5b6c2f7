package com.hihonor.android.launcher.pdk.interf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.view.IAppInfo;

import java.util.List;

/**
 * The external interface provided by the framework
 */
@PluginDependClass
public interface IActivity {
    /**
     * Whether the current activity needs to update the package.
     *
     * @return the list of packageName
     */
    List<String> getUpdatePackageList();

    /**
     * Preload software based on icons.
     *
     * @param dragInfo icon information
     */
    void preloadAppliacationIfNeed(IAppInfo dragInfo);

    /**
     * Called on receiving a HOME keyevent.
     */
    void closeSystemWindowsForHomeKey();

    /**
     * Register a IHwActivityNotifierEx callback interface.
     *
     * @param notifier the listener for when Activity resume
     * @param key the registered key
     */
    void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String key);

    /**
     * Unregister a IHwActivityNotifierEx callback interface.
     *
     * @param notifier the listener for when Activity resume
     */
    void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier);

    /**
     * Send reclaim motion event.
     *
     * @param iconInfo icon information
     */
    void reclaimOnDownEvent(IAppInfo iconInfo);

    /**
     * Start uninstall Activity.
     *
     * @param info icon information
     */
    void startApplicationUninstallActivity(IAppInfo info);

    /**
     * Start the corresponding application if the safety verification of the application passes.
     *
     * @param context context
     * @param startBundle the view that was clicked
     * @param info icon information
     * @param startIntent the intent corresponding to the started software
     * @return Whether the activity is successfully started
     */
    boolean startActivitySafely(Context context, View startBundle, Intent startIntent, Object info);

    /**
     * Start shortcut.
     *
     * @param startIntent the intent corresponding to the started software
     */
    void processShortcut(Intent startIntent);

    /**
     * Start split screen activity for key event.
     *
     * @param context context
     */
    void startSplitScreenActivity(Context context);

    /**
     * Start the Launcher home.
     *
     * @param context context
     */
    void startHome(Context context);

    /**
     * Start More settings screen.
     */
    void startMoreSettings();

    /**
     * Start Activity Common.
     *
     * @param context context
     * @param intent intent
     */
    void startActivityCommon(Context context, Intent intent);

    /**
     * Start activity safely.
     *
     * @param intent intent
     * @param requestCode requestCode
     */
    void startActivityForResultSafely(Intent intent, int requestCode);

    /**
     * Start activity.
     *
     * @param context context
     * @param intent intent
     * @return whether started successfully
     */
    boolean startActivity(Context context, Intent intent);

    /**
     * Start unInstall Activity.
     *
     * @param activity Activity
     * @param pkgName the package name of the software to uninstall
     */
    void startUninstallActivity(Context activity, String pkgName);
}
