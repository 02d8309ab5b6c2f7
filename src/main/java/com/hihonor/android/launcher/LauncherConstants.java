/*
 * Holds launcher-wide constants: int codes grouped in annotation types, component names for the
 * launcher's home-mode activities and related screens, the theme manager package, a content URI,
 * and four nested holders of fixed string sets. Static initializers run in textual order at class
 * load, so the blank final THEME_MANAGER_PACKAGE is assigned before HOME_MORE_SETTINGS and the
 * later fields are built. Each nested set is filled once in its own static block and then handed
 * out through a getter.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.net.Uri;

import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.HashSet;
import java.util.Set;

public class LauncherConstants {

    /**
     * Card-stack guide states as plain ints 0 to 3; fields declared in an annotation type are
     * implicitly public static final, so they work as ordinary constants.
     */
    public @interface CardStackGuideType {

        int CARD_STACK_GUIDE_SHOW = 0;

        int CARD_STACK_GUIDE_DISMISS = 1;

        int CARD_STACK_GUIDE_KNEW = 2;

        int CARD_STACK_GUIDE_LEARN_MORE = 3;
    }

    /**
     * Result codes for a widget location request: 0 for success, 1 for bad parameters, 2 for a
     * launcher-side error.
     */
    public @interface WidgetLocationResult {
        int WIDGET_LOCATION_SUCCESS = 0;

        int WIDGET_LOCATION_PARAMS_ERROR = 1;

        int WIDGET_LOCATION_LAUNCHER_ERROR = 2;
    }

    /**
     * Each of the following home-mode components shares one package and differs only in its
     * activity class.
     */
    public static final ComponentName STREET_MODE_COMPONENT = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.streetmode.StreetModeLauncher");
    public static final ComponentName POWER_SAVE_COMPONENT = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.powersavemode.PowerSaveModeLauncher");
    public static final ComponentName SIMPLEHOME_COMPONENT = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.simpleui.SimpleUILauncher");
    public static final ComponentName NEWSIMPLEHOME_COMPONENT = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.newsimpleui.NewSimpleLauncher");
    public static final ComponentName DRAWERHOME_COMPONENT = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.drawer.DrawerLauncher");
    public static final ComponentName UNIHOME_COMPONENT = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.unihome.UniHomeLauncher");
    public static final ComponentName PRIVACY_MOMENT_COMPONENT = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.privacymoment.PrivacyMomentModeLauncher");

    /**
     * Blank final, so the static block below must assign it exactly once or the class does not
     * compile.
     */
    public static final String THEME_MANAGER_PACKAGE;

    static {
        // The theme manager package is the same whether or not the device is oversea
        VersionUtil.isOversea();
        THEME_MANAGER_PACKAGE = "com.hihonor.android.thememanager";
    }

    public static final ComponentName HOME_MORE_SETTINGS = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.HomeMoreSettings");
    public static final ComponentName HOME_MORE_SETTINGS_ALIAS = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.HomeMoreSettingsAlias");

    /**
     * Unlike the components above, this one lives in a separate package.
     */
    public static final ComponentName KIDS_MODE_COMPONENT = new ComponentName("com.hihonor.kidsmode",
            "com.hihonor.kidsmode.HomeActivity");

    /**
     * Parsed once when the class loads and shared by every reader.
     */
    public static final Uri HIFOLDER_URI = Uri.parse("content://com.hihonor.popularapps.HistoryApp.CONTENT_URI");

    /**
     * Holds fully qualified activity class names, not package names.
     */
    public static class UnIndependentApkList {
        public static final Set<String> sUnIndependentApkList;

        static {
            sUnIndependentApkList = new HashSet<>();
            sUnIndependentApkList.add("com.hihonor.parentcontrol.ui.activity.HomeActivity");
            sUnIndependentApkList.add("com.hihonor.android.launcher.drawer.DrawerActivity");
        }

        /**
         * Returns the field itself, a mutable HashSet, so any change made through it is seen by
         * every other caller.
         */
        public static Set<String> getUnIndependentApkList() {
            return sUnIndependentApkList;
        }
    }

    /**
     * Holds a single package name, unlike the class-name sets around it.
     */
    public static class ShareSafeList {
        public static final Set<String> SHARE_SAFE_LIST;

        static {
            SHARE_SAFE_LIST = new HashSet<>();
            SHARE_SAFE_LIST.add("com.hihonor.android.clone");
        }

        public static Set<String> getShareSafeList() {
            return SHARE_SAFE_LIST;
        }
    }


    /**
     * Holds four package names, filled in the static block below.
     */
    public static class UninstallableSafeList {
        public static final Set<String> UNINSTALL_SAFE_LIST;

        static {
            UNINSTALL_SAFE_LIST = new HashSet<>();
            UNINSTALL_SAFE_LIST.add("com.hihonor.hwireader");
            UNINSTALL_SAFE_LIST.add("com.hihonor.hwread.al");
            UNINSTALL_SAFE_LIST.add("com.hihonor.hwread.dz");
            UNINSTALL_SAFE_LIST.add("com.hihonor.hnreader");
        }

        public static Set<String> getUninstallSafeList() {
            return UNINSTALL_SAFE_LIST;
        }
    }

    /**
     * Holds activity class names.
     */
    public static class TranslateShortcutList {
        public static final Set<String> TRANSLATE_SHORTCUT_LIST;

        static {
            TRANSLATE_SHORTCUT_LIST = new HashSet<>();
            TRANSLATE_SHORTCUT_LIST.add("com.android.systemui.flashlight.FlashWidgetActivity");
            TRANSLATE_SHORTCUT_LIST.add("com.hihonor.keyguard.onekeylock.shortcut.ApproachActivity");
        }

        public static Set<String> getTranslateShortcutList() {
            return TRANSLATE_SHORTCUT_LIST;
        }
    }
}
