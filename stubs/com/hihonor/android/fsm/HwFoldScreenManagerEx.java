/*
 * Stand-in for the device OS framework's fold-screen manager. The platform has no hinge service:
 * whether and how the device folds it reads from the device's fold display property
 * (msc.config.fold_disp, as the launcher's FoldableState reads it), and the display mode the
 * folding screen is in from the device's property sys.fold.display_mode (unknown where unset or
 * where the device does not fold); the mode does not change while the launcher runs. The cover
 * screen app config is the device's installed launchable activities, each one supported on the
 * cover screen and removable from it; the list of apps now on the cover screen is kept per scene
 * id in memory, as the launcher last set it (empty until then).
 */
package com.hihonor.android.fsm;

import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class HwFoldScreenManagerEx {
    public static final int DISPLAY_MODE_UNKNOWN = 0;
    public static final int DISPLAY_MODE_FULL = 1;
    public static final int DISPLAY_MODE_MAIN = 2;
    public static final int DISPLAY_MODE_COORDINATION = 3;

    private static final String TAG = "HwFoldScreenManagerEx";

    private static final String FOLD_DISP = "msc.config.fold_disp";

    private static final String DISPLAY_MODE = "sys.fold.display_mode";

    private static final SparseArray<List<String>> CURRENT_EXT_SCREEN_APPS = new SparseArray<>();

    private static final List<ExtScreenConfigListener> EXT_SCREEN_CONFIG_LISTENERS = new ArrayList<>();

    /**
     * A folding device describes its screens in at least six comma-separated sizes.
     */
    public static boolean isFoldable() {
        return foldSizes() != null;
    }

    /**
     * An inward folding device has no edge screen: its second size is 0.
     */
    public static boolean isInwardFoldDevice() {
        String[] sizes = foldSizes();
        return sizes != null && "0".equals(sizes[1].trim());
    }

    /**
     * An inward fold across the screen's height (a flip): the unfolded screen (full width at
     * index 4, real full height at index 5) is more than twice as tall as it is wide.
     */
    public static boolean isVerticalInwardFoldDevice() {
        if (!isInwardFoldDevice()) {
            return false;
        }
        String[] sizes = foldSizes();
        try {
            return Integer.parseInt(sizes[5].trim()) > 2 * Integer.parseInt(sizes[4].trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "isVerticalInwardFoldDevice: fold sizes not valid");
            return false;
        }
    }

    private static String[] foldSizes() {
        String foldDisp = SystemProperties.get(FOLD_DISP);
        if (TextUtils.isEmpty(foldDisp)) {
            return null;
        }
        String[] sizes = foldDisp.split(",");
        return sizes.length < 6 ? null : sizes;
    }

    public static int getDisplayMode() {
        return isFoldable() ? SystemProperties.getInt(DISPLAY_MODE, DISPLAY_MODE_UNKNOWN) : DISPLAY_MODE_UNKNOWN;
    }

    /**
     * The display mode does not change while the launcher runs, so the listener is not called.
     */
    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        Log.i(TAG, "registerFoldDisplayMode: the display mode does not change");
        return false;
    }

    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        Log.i(TAG, "unregisterFoldDisplayMode: the display mode does not change");
        return false;
    }

    /**
     * The apps the system offers for the cover screen: every launchable activity installed.
     */
    public static List<ExtScreenAppInfo> getExtScreenAppConfig(int scene) {
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = ActivityThread.currentApplication().getPackageManager()
                .queryIntentActivities(launchable, 0);
        List<ExtScreenAppInfo> config = new ArrayList<>(activities.size());
        for (ResolveInfo resolveInfo : activities) {
            ActivityInfo activity = resolveInfo.activityInfo;
            config.add(new ExtScreenAppInfo(activity.packageName, activity.name, true, true));
        }
        return config;
    }

    /**
     * Keeps the flattened components now on the cover screen of the scene. The apps the system
     * offers for the cover screen stay as they are, so the config listeners are not called.
     *
     * @return 0 when kept
     */
    public static int setCurrentExtScreenAppList(List<String> appList, int scene) {
        synchronized (CURRENT_EXT_SCREEN_APPS) {
            List<String> newList = new ArrayList<>(appList);
            if (newList.equals(CURRENT_EXT_SCREEN_APPS.get(scene))) {
                return 0;
            }
            CURRENT_EXT_SCREEN_APPS.put(scene, newList);
        }
        Log.i(TAG, "setCurrentExtScreenAppList: " + appList.size() + " apps on scene " + scene);
        return 0;
    }

    public static List<String> getCurrentExtScreenAppList(int scene) {
        synchronized (CURRENT_EXT_SCREEN_APPS) {
            return new ArrayList<>(CURRENT_EXT_SCREEN_APPS.get(scene, new ArrayList<>()));
        }
    }

    public void registerExtScreenConfigListener(ExtScreenConfigListener listener) {
        synchronized (CURRENT_EXT_SCREEN_APPS) {
            EXT_SCREEN_CONFIG_LISTENERS.add(listener);
        }
    }

    /**
     * Listeners are matched by identity: the launcher's listener is a proxy whose equals answers
     * false.
     */
    public void unregisterExtScreenConfigListener(ExtScreenConfigListener listener) {
        synchronized (CURRENT_EXT_SCREEN_APPS) {
            EXT_SCREEN_CONFIG_LISTENERS.removeIf(registered -> registered == listener);
        }
    }

    public interface ExtScreenConfigListener {
        void onConfigUpdated();
    }

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }
}
