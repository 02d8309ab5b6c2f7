/*
 * Keeps one DynamicUpdater per launcher component, keyed as "activity class#package", and sends
 * clock, calendar and package-level refresh requests to it. getDynamicUpdater looks the key up in
 * BaseIconCache's dynamic icon map, loads the named class by reflection, builds it with a Context
 * constructor and caches it, so later calls get the same instance. The clock and calendar helpers
 * choose their key once, based on which package is installed, and reuse it afterwards. Every read
 * or write of the updater map happens under LOCK. Removal and clear paths drop each updater's
 * icons, unregister its receiver and remove its handler before discarding it.
 */
package com.hihonor.android.launcher.dynamicicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.launcher3.icons.cache.BaseIconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.work.WorkUtilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Dynamic Icon Manager Class
 *
 */
public class DynamicIconManager {
    /**
     * Resolved map keys for the calendar and clock updaters; an empty string means the key has not
     * been chosen yet, and once set it is never recomputed.
     */
    private static volatile String sCalenderMainActivity = "";
    private static volatile String sClockMainActivity = "";

    /**
     * Joins the activity class name and the package name in every map key.
     */
    private static final String SPECIAL_CHARACTER = "#";

    private static final String TAG = "DynamicIconManager ";

    // Initial List Size
    private static final int INITIAL_LIST_SIZE = 8;

    // key: main activity class name + # + package name, eg: com.android.deskclock.AlarmsMainActivity#com.android.deskclock
    private static final Map<String, DynamicUpdater> DYNAMIC_UPDATER_MAP = new HashMap<String, DynamicUpdater>(INITIAL_LIST_SIZE);

    /**
     * Guards DYNAMIC_UPDATER_MAP; every method that reads or changes the map holds it.
     */
    private static final Object LOCK = new Object();

    /**
     * Returns false whenever no clock updater can be obtained, for example when dynamic icons are
     * not supported.
     */
    public static boolean isDialStyle(Context context) {
        ClockDynamicUpdater updater = getClockDynamicUpdater(context);
        return (updater != null) ? updater.getIsDialStyle() : false;
    }

    /**
     * Acts only when the context is a Launcher, and forwards the workspace's current page so the
     * clock updater knows which page is shown.
     */
    public static void resumeUpdateSecondHand(Context context) {
        if (context instanceof Launcher) {
            Launcher launcher = (Launcher) context;
            if (launcher.getWorkspace() == null) {
                Logger.warn("DynamicIconManager context getWorkspace is null");
                return;
            }
            resumeUpdateSecondHand(context, launcher.getWorkspace().getCurrentPage());
        }
    }

    public static void resumeUpdateSecondHand(Context context, int pageIndex) {
        ClockDynamicUpdater updater = getClockDynamicUpdater(context);
        if (updater != null) {
            updater.resumeUpdateSecondHand(context, pageIndex);
        }
    }

    /**
     * Only the two package names below map to an updater; any other name is logged and yields
     * null, as does a missing updater.
     */
    public static Bitmap getDynamicBitMap(Context context, String packageName) {
        DynamicUpdater updater = null;
        switch (packageName) {
            case "com.hihonor.deskclock":
                updater = getClockDynamicUpdater(context);
                break;
            case "com.hihonor.calendar":
                updater = getCalenderDynamicUpdater(context);
                break;
            default:
                updater = null;
                Logger.err("DynamicIconManager getDynamicBitMap packageName:" + packageName);
                break;
        }
        if (updater != null) {
            return updater.mBitmap;
        } else {
            return null;
        }
    }

    public static void resumeUpdateSecondHandAllApps(Context context) {
        ClockDynamicUpdater updater = getClockDynamicUpdater(context);
        if (updater != null) {
            updater.resumeUpdateSecondHandAllApps();
        }
    }

    /**
     * Redraws the clock bitmap first, then refreshes the deep shortcut icon, in that order.
     */
    public static void updateClockDynamic(Context context) {
        ClockDynamicUpdater clockDynamicUpdater = getClockDynamicUpdater(context);
        if (clockDynamicUpdater != null) {
            clockDynamicUpdater.updateBitmap(context);
            clockDynamicUpdater.updateDeepShortcutIcon();
        }
    }
    public static void updateCalenderDynamic(Context context) {
        CalenderDynamicUpdater calenderDynamicUpdater = getCalenderDynamicUpdater(context);
        if (calenderDynamicUpdater != null) {
            calenderDynamicUpdater.clearAndUpdateCalenderIcon();
        }
    }

    public static void stopUpdateSecondHand(Context context) {
        ClockDynamicUpdater clockDynamicUpdater = getClockDynamicUpdater(context);
        if (clockDynamicUpdater != null) {
            clockDynamicUpdater.stopUpdateSecondHand();
        }
    }

    /**
     * The first call picks the key by checking whether com.hihonor.deskclock is installed, e.g.
     * giving "com.android.deskclock.AlarmsMainActivity#com.hihonor.deskclock"; the result is
     * cached, so a later install or removal does not change it. Returns null if no updater is
     * built or it is not a ClockDynamicUpdater.
     */
    private static synchronized ClockDynamicUpdater getClockDynamicUpdater(Context context) {
        if (TextUtils.isEmpty(sClockMainActivity)) {
            boolean isHonorApkInstaller = PackageManagerHelper.isApkInstalled(context, "com.hihonor.deskclock");
            if (isHonorApkInstaller) {
                sClockMainActivity = "com.android.deskclock.AlarmsMainActivity" + SPECIAL_CHARACTER + "com.hihonor.deskclock";
            } else {
                sClockMainActivity = "com.android.deskclock.AlarmsMainActivity" + SPECIAL_CHARACTER + "com.android.deskclock";
            }
        }

        // Takes the class monitor here and then LOCK inside getDynamicUpdater.
        DynamicUpdater dynamicUpdater = getDynamicUpdater(sClockMainActivity, context);
        if (dynamicUpdater instanceof ClockDynamicUpdater) {
            return (ClockDynamicUpdater) dynamicUpdater;
        }
        return null;
    }

    /**
     * Same scheme as the clock helper, using com.hihonor.calendar to choose between the two
     * calendar keys.
     */
    private static synchronized CalenderDynamicUpdater getCalenderDynamicUpdater(Context context) {

        if (TextUtils.isEmpty(sCalenderMainActivity)) {
            boolean isHonorApkInstaller = PackageManagerHelper.isApkInstalled(context, "com.hihonor.calendar");
            if (isHonorApkInstaller) {
                sCalenderMainActivity = "com.android.calendar.AllInOneActivity" + SPECIAL_CHARACTER + "com.hihonor.calendar";
            } else {
                sCalenderMainActivity = "com.android.calendar.AllInOneActivity" + SPECIAL_CHARACTER + "com.android.calendar";
            }
        }

        DynamicUpdater dynamicUpdater  = getDynamicUpdater(sCalenderMainActivity, context);
        if (dynamicUpdater instanceof CalenderDynamicUpdater) {
            return (CalenderDynamicUpdater) dynamicUpdater;
        }
        return null;
    }

    private DynamicIconManager() {
    }

    /**
     * Single listener; a later setDynamicCallBack replaces the earlier one, and null disables
     * notifications.
     */
    private static UpdateDynamicIconCallback sUpdateCallBack = null;

    public static void setDynamicCallBack(UpdateDynamicIconCallback listener) {
        sUpdateCallBack = listener;
    }

    /**
     * updateDeepIcon
     *
     * @param userAppPackage UserAppPackage
     */
    public static void updateDeepIcon(UserAppPackage userAppPackage) {
        // Reads the field once into a local so the null check and the call use the same listener
        // even if it is replaced in between.
        UpdateDynamicIconCallback callback = sUpdateCallBack;
        if (null != callback && null != userAppPackage) {
            callback.onDynamicIconChanged(userAppPackage);
        }
    }

    public interface UpdateDynamicIconCallback {
        void onDynamicIconChanged(UserAppPackage userAppPackage);
    }

    /**
     * A cached updater is returned even if dynamic icons are later unsupported. Otherwise the
     * feature check and class lookup must pass before the class is built with its (Context)
     * constructor. Only the context from the first successful build reaches the constructor.
     */
    public static DynamicUpdater getDynamicUpdater(String packageNameLabel, Context context) {
        synchronized (LOCK) {
            if (packageNameLabel == null) {
                return null;
            }
            DynamicUpdater updater = DYNAMIC_UPDATER_MAP.get(packageNameLabel);
            if (updater != null) {
                return updater;
            }
            if (!Features.getInstance().isSupportDynamicIcon()) {
                return null;
            }
            Class<?> clazz = getClassByMainActivity(packageNameLabel);
            if (clazz == null) {
                return null;
            }
            try {
                Constructor constructor = clazz.getConstructor(Context.class);
                // If any caught exception occurs, updater stays null and nothing is cached, so the
                // next call tries to build it again.
                updater = (DynamicUpdater) constructor.newInstance(context);
                DYNAMIC_UPDATER_MAP.put(packageNameLabel, updater);
                Logger.info(TAG, "getDynamicUpdater put:" + packageNameLabel);
            } catch (IllegalArgumentException e) {
                Logger.err("DynamicIconManager get IllegalArgumentException:" + e.getMessage());
            } catch (InstantiationException e) {
                Logger.err("DynamicIconManager get InstantiationException:" + e.getMessage());
            } catch (IllegalAccessException e) {
                Logger.err("DynamicIconManager get IllegalAccessException:" + e.getMessage());
            } catch (InvocationTargetException e) {
                Logger.err("DynamicIconManager get InvocationTargetException:" + e.getMessage());
            } catch (NoSuchMethodException e) {
                Logger.err("DynamicIconManager get NoSuchMethodException:" + e.getMessage());
            }
            return updater;
        }
    }


    /**
     * Lookup only: never creates an updater, so it returns null until the two-argument overload
     * has built one.
     */
    public static DynamicUpdater getDynamicUpdater(String packageNameLabel) {
        synchronized (LOCK) {
            return DYNAMIC_UPDATER_MAP.get(packageNameLabel);
        }
    }

    /**
     * clearUpdater
     */
    public static void clearUpdater() {
        // After each updater is torn down the map is emptied, so the next getDynamicUpdater call
        // rebuilds from scratch.
        synchronized (LOCK) {
            for (DynamicUpdater updater : DYNAMIC_UPDATER_MAP.values()) {
                updater.clearAllDynamicIcon();
                updater.unregisterReceiver();
                updater.removeHander();
            }
            DYNAMIC_UPDATER_MAP.clear();
        }
    }

    /**
     * Unlike clearUpdater, keeps the updaters registered and in the map; only their icons are
     * cleared.
     */
    public static void clearAllDynamicIcon() {
        synchronized (LOCK) {
            for (DynamicUpdater updater : DYNAMIC_UPDATER_MAP.values()) {
                updater.clearAllDynamicIcon();
            }
        }
    }

    /**
     * Does not consult the cached map: a label counts as dynamic only when the feature is on, the
     * icon map names a loadable class for it, and the active instance is not a managed profile
     * user.
     */
    public static boolean isDynamicIcon(String packageNameLabel) {
        if (packageNameLabel == null) {
            return false;
        }
        if (!Features.getInstance().isSupportDynamicIcon()) {
            return false;
        }

        Class<?> clazz = getClassByMainActivity(packageNameLabel);
        if (clazz == null) {
            return false;
        }
        if (WorkUtilities.isManagedProfileUser(LauncherApplication.getActiveInstance())) {
            return false;
        }
        return true;
    }

    /**
     * Builds the key from the component, e.g.
     * com.hihonor.calendar/com.android.calendar.AllInOneActivity gives
     * "com.android.calendar.AllInOneActivity#com.hihonor.calendar".
     */
    public static boolean isDynamicIcon(ShortcutInfo info) {
        if (info == null) {
            return false;
        }
        ComponentName cm = info.getComponent();
        if (cm == null) {
            return false;
        }
        String packageNameLabel = cm.getPackageName();
        packageNameLabel = cm.getClassName() + DynamicIconManager.SPECIAL_CHARACTER + packageNameLabel;
        return isDynamicIcon(packageNameLabel);
    }

    /**
     * Returns a fresh copy of the map so callers can iterate without holding LOCK; the updater
     * objects in it are shared with the cache.
     */
    public static Map<String, DynamicUpdater> getDynamicIconUpdater() {
        synchronized (LOCK) {
            Map<String, DynamicUpdater> dynamicIconUpdaters = new HashMap<String, DynamicUpdater>(INITIAL_LIST_SIZE);
            dynamicIconUpdaters.putAll(DYNAMIC_UPDATER_MAP);
            return dynamicIconUpdaters;
        }
    }

    /**
     * Uses the component of the shortcut's intent and removes only this shortcut's entry,
     * identified by updaterKey; the updater itself stays cached.
     */
    public static synchronized void removeById(ShortcutInfo info) {
        synchronized (LOCK) {
            if (info == null) {
                return;
            }
            Intent intent = info.getIntent();
            if (null == intent) {
                return;
            }
            ComponentName cm = intent.getComponent();
            if (null == cm) {
                return;
            }
            String packageNameLabel = cm.getPackageName();
            packageNameLabel = cm.getClassName() + SPECIAL_CHARACTER + packageNameLabel;
            if (isDynamicIcon(packageNameLabel)) {
                DynamicUpdater updater = DYNAMIC_UPDATER_MAP.get(packageNameLabel);
                if (updater != null) {
                    updater.removeDynamicIcon(info.updaterKey);
                }
            }
        }
    }

    /**
     * Tears down and removes the whole updater for this component, but only while isDynamicIcon
     * still accepts the label; if the feature is off or the user is a managed profile, the entry
     * is left in the map.
     */
    public static synchronized void removeByComponent(ComponentName cm) {
        if (cm == null) {
            return;
        }
        synchronized (LOCK) {
            String packageNameLabel = cm.getPackageName();
            packageNameLabel = cm.getClassName() + SPECIAL_CHARACTER + packageNameLabel;
            if (isDynamicIcon(packageNameLabel)) {
                DynamicUpdater updater = DYNAMIC_UPDATER_MAP.get(packageNameLabel);
                if (updater != null) {
                    updater.clearAllDynamicIcon();
                    updater.unregisterReceiver();
                    updater.removeHander();
                    DYNAMIC_UPDATER_MAP.remove(packageNameLabel);
                }
            }
        }
    }

    /**
     * Same effect as clearAllDynamicIcon; it also holds the class monitor.
     */
    public static synchronized void clearData() {
        clearAllDynamicIcon();
    }

    /**
     * Matches keys by substring, so a key is refreshed when pkg appears anywhere in it. For
     * example, "com.android.calendar" matches both
     * "com.android.calendar.AllInOneActivity#com.android.calendar" and
     * "com.android.calendar.AllInOneActivity#com.hihonor.calendar", because the class part
     * contains it.
     */
    public static void updateDynamicIcon(String pkg) {
        synchronized (LOCK) {
            Iterator<String> itera = DYNAMIC_UPDATER_MAP.keySet().iterator();
            while (itera.hasNext()) {
                String packageNameLabel = itera.next();
                if (null == packageNameLabel) {
                    continue;
                }
                //同一个package
                if (packageNameLabel.contains(pkg)) {
                    DynamicUpdater updater = DYNAMIC_UPDATER_MAP.get(packageNameLabel);
                    if (updater != null) {
                        Logger.info("DynamicIconManager updateDynamicIcon packageName = " + pkg);
                        // Each matching updater is reset if needed and told to refresh folders
                        // before its icon update is requested.
                        updater.resetIfNeeded();
                        updater.shouldUpdateFolder(true);
                        if (updater instanceof WeatherDynamicUpdater) {
                            // A weather updater invoked by the weather app ends the whole method
                            // here: its callUpdateIcon is skipped and no further keys are visited.
                            if (((WeatherDynamicUpdater) updater).isCalledByWeather()) {
                                Logger.info("DynamicIconManager updateDynamicIcon return");
                                return;
                            }
                        }
                        updater.callUpdateIcon();
                    }
                }
            }

        }
    }

    /**
     * The icon cache maps a "class#package" key to an updater class name; returns null when the
     * map is null or empty, the key is absent, or that class cannot be loaded.
     */
    private static Class<?> getClassByMainActivity(String packageNameLabel) {
        Map<String, String> map = BaseIconCache.getDynamicIconMap();
        String cls = null;
        if (map == null || map.isEmpty()) {
            Logger.info("DynamicIconManager  dynamicMap is null");
            return null;
        } else {
            cls = map.get(packageNameLabel);
            if (cls != null) {
                try {
                    return Class.forName(cls);
                } catch (ClassNotFoundException e) {
                    Logger.warn("DynamicIconManager  ClassNotFoundException mainActivity=" + packageNameLabel);
                }
            }

        }
        return null;
    }
}
