package com.hihonor.android.launcher.powersavemode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 *  a power save utilities
 *
 */
public final class PowerSaveUtilities {
    /**
     * calendar package name
     */
    public static final String CALENDAR_PKG = "com.hihonor.calendar";

    /**
     * power key
     */
    public static final String POWER_SAVE_MODE = "power_save_mode";

    /**
     * power save enter animation file
     */
    public static final String POWER_SAVE_ENTER_ANIMATION_JSON = "icon_power_super_permission.json";

    /**
     * power save exit animation file
     */
    public static final String POWER_SAVE_EXIT_ANIMATION_JSON =
            "icon_power_super_disable_exit_animation.json";
    private static final String TAG = "PowerSaveUtilities";
    private static final ComponentName CALL_COMPONENTNAME =
            new ComponentName("com.android.contacts",
                    "com.android.contacts.activities.DialtactsActivity");
    private static final ComponentName MMS_COMPONENTNAME =
            new ComponentName("com.hihonor.mms",
                    "com.android.mms.ui.ConversationList");
    private static final ComponentName CONTACTS_MMS_COMPONENTNAME =
            new ComponentName("com.android.contacts",
                    "com.android.mms.ui.ConversationList");
    private static final ComponentName EMAIL_COMPONENTNAME =
            new ComponentName("com.android.email",
                    "com.android.email.activity.Welcome");
    private static final ComponentName GOOGLE_MMS_COMPONENTNAME =
            new ComponentName("com.google.android.apps.messaging",
                    "com.google.android.apps.messaging.ui.ConversationListActivity");
    private static final ComponentName DIALER_COMPONENTNAME =
            new ComponentName("com.android.dialer",
                    "com.android.dialer.DialtactsActivity");
    private static final ComponentName MSG_COMPONENTNAME =
            new ComponentName("com.nttdocomo.android.msg",
                    "com.nttdocomo.android.msg.SplashScreenActivity");
    private static final ComponentName CALL_COMPONENTNAME_NEW =
            new ComponentName("com.hihonor.contacts",
                    "com.android.contacts.activities.DialtactsActivity");
    private static final ComponentName CONTACTS_COMPONENTNAME_NEW =
            new ComponentName("com.hihonor.contacts",
                    "com.android.mms.ui.ConversationList");
    /**
     * satellite
     */
    private static final ComponentName SATELLITE_COMPONENTNAME =
            new ComponentName("com.hihonor.satellite",
                    "com.hihonor.satellite.SettingSatelliteActivity"
            );

    /**
     * Power save Animation Activity name
     */
    public static final String POWER_SAVE_ANIMATION_ACTIVITY_NAME =
            "com.hihonor.android.launcher.powersavemode.PowerSaveAnimationActivity";

    /**
     * hide Setting package name
     */
    private static final String HIDE_SETTINGS_APK = "com.android.settings";
    private static final String HIDE_RIDEMODE_APK = "com.hihonor.ridemode";
    /**
     * These lists are filled once by the static blocks below and are only read afterwards.
     */
    private static ArrayList<ComponentName> sSupportAppListInSatellite = new ArrayList<>();
    private static ArrayList<ComponentName> suportMarkList = new ArrayList<>();
    private static ArrayList<String> needHideAPKList = new ArrayList<>();

    /**
     * This state is static and has no locking, so all callers share one value.
     */
    private static boolean sSearchViewShow = false;
    /**
     * Holds -1 until setCurClickPos is first called.
     */
    private static int sCurClickPos = -1;
    /**
     * The reference is kept until it is replaced or set to null. Nothing here recycles the old
     * bitmap.
     */
    private static Bitmap sCalenderDynamicIcon = null;

    static {
        // Only these three components count as supported in satellite mode. A match needs both
        // package and class to be equal.
        sSupportAppListInSatellite.add(CALL_COMPONENTNAME_NEW);
        sSupportAppListInSatellite.add(MMS_COMPONENTNAME);
        sSupportAppListInSatellite.add(SATELLITE_COMPONENTNAME);
    }

    static {
        // Unread marks are matched on both package and class. The same class under a different
        // package, such as the two contacts packages, needs its own entry.
        suportMarkList.add(CALL_COMPONENTNAME);
        suportMarkList.add(MMS_COMPONENTNAME);
        suportMarkList.add(CONTACTS_MMS_COMPONENTNAME);
        suportMarkList.add(EMAIL_COMPONENTNAME);
        suportMarkList.add(GOOGLE_MMS_COMPONENTNAME);
        suportMarkList.add(DIALER_COMPONENTNAME);
        suportMarkList.add(MSG_COMPONENTNAME);
        suportMarkList.add(CALL_COMPONENTNAME_NEW);
        suportMarkList.add(CONTACTS_COMPONENTNAME_NEW);
    }

    static {
        // Hiding is decided by package name alone, so every component of these packages is treated
        // alike.
        needHideAPKList.add(HIDE_SETTINGS_APK);
        needHideAPKList.add("com.hihonor.systemmanager");
        needHideAPKList.add("com.hihonor.devicemanager");
        needHideAPKList.add("com.hihonor.vassistant");
        needHideAPKList.add("com.hihonor.hiassistantoversea");
        needHideAPKList.add(LauncherConstants.THEME_MANAGER_PACKAGE);
        needHideAPKList.add(HIDE_RIDEMODE_APK);
    }

    /**
     * whether this device is tablet
     */
    public static final boolean IS_TABLET = "tablet".equals(
            SystemPropertiesEx.get("ro.build.characteristics", ""));

    /**
     * This method is used to judge whether the cmp is in the satellite application list
     *
     * @param cmp the component to check
     * @return true if supported
     */
    public static boolean isSupportAppInSatellite(ComponentName cmp) {
        // No entry is null, so a null cmp returns false.
        return sSupportAppListInSatellite.contains(cmp);
    }

    /**
     * This method is used to judge whether the cmp is in the unread mark application list
     *
     * @param cmp the component to check
     * @return true if supported
     */
    public static boolean isSupportPowerUnread(ComponentName cmp) {
        return suportMarkList.contains(cmp);
    }

    /**
     * This method is used to judge whether the app need hidden (eg com.android.settings)
     *
     * @param appInfo the package name
     * @return true if the app needs to be hidden
     */
    public static boolean isNeedHideAPK(String appInfo) {
        // The match is exact and case-sensitive on the whole package name. A null name returns
        // false.
        return needHideAPKList.contains(appInfo);
    }

    /**
     * shut down limit power while switch on it
     *
     * @param context the application's Context
     */
    public static void sendExitLimitPowerModeBroadcast(Context context) {
        Logger.info(TAG, "sendExitLimitPowerModeBroadcast");
        Intent intent = new Intent(
                "hihonor.intent.action.HWSYSTEMMANAGER_SHUTDOWN_LIMIT_POWERMODE");
        intent.putExtra("shutdomn_limit_powermode", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent names no package, so any receiver registered for this action gets it.
        context.sendBroadcast(intent);
    }

    /**
     * get a comparator to sort a list
     *
     * @return Comparator
     */
    public static Comparator<Integer> getPriorityComparator() {
        // Sets the sort priority. An id earlier in this list sorts first, so 6 sorts before 3 and
        // 3 before 0. An id not in the list gets indexOf -1 and sorts ahead of every listed id.
        final List<Integer> ids = Arrays.asList(6, 7, 8, 3, 4, 5, 0, 1, 2);
        return (left, right) -> Integer.compare(ids.indexOf(left), ids.indexOf(right));
    }

    /**
     * set search view show or not
     *
     * @param searchViewShow the search view status
     */
    public static void setSearchViewShowStatus(boolean searchViewShow) {
        sSearchViewShow = searchViewShow;
    }

    /**
     * get whether show the SearchView
     *
     * @return the SearchView show status
     */
    public static boolean isSearchViewShowStatus() {
        return sSearchViewShow;
    }

    /**
     * set the current cell position
     *
     * @param curClickPos  the current position
     */
    public static void setCurClickPos(int curClickPos) {
        sCurClickPos = curClickPos;
    }

    /**
     * get the current cell position
     *
     * @return curClickPos  the current position
     */
    public static int getCurClickPos() {
        return sCurClickPos;
    }

    /**
     * isOnlyArLanguage
     *
     * @return true if the default language is Arabic
     */
    public static boolean isOnlyArLanguage() {
        // Only the language code is compared, so every Arabic region locale returns true.
        return "ar".equals(Locale.getDefault().getLanguage());
    }

    /**
     * set Calender dynamic icon bitmap
     *
     * @param bitmap icon bitmap
     */
    public static void setCalenderDynamicIconBitmap(Bitmap bitmap) {
        sCalenderDynamicIcon = bitmap;
    }

    /**
     * get Calender dynamic icon bitmap
     *
     * @return icon bitmap
     */
    public static Bitmap getCalenderDynamicIconBitmap() {
        return sCalenderDynamicIcon;
    }

    /**
     * update Calender dynamic icon
     */
    public static void updateCalenderDynamic() {
        Launcher launcher = Launcher.getLauncher();
        // With no launcher instance, the calendar update is skipped without notice.
        if (launcher != null) {
            DynamicIconManager.updateCalenderDynamic(launcher);
        }
    }
}
