/*
 * Reads and writes per-app badge switch flags in the launcher's
 * "com.hihonor.android.launcher_preferences" store and builds the keys they are saved under. There
 * are three key shapes: package plus a static suffix, package|class|userId|suffix, and package
 * plus class plus "_badge_key". The suffix is shared static state, so getKey and getKeyAsUser
 * depend on setSubKeySuffix having run first. getCheckStatus folds older class-level and
 * package-level flags, kept through HomeMoreSettings, into the per-user key and deletes each one
 * after reading it. getUnreadState and setUnreadState turn an incoming package|class|user string
 * into the stored key themselves.
 */
package com.hihonor.android.launcher.preference;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.launcher.HomeMoreSettings;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.simpleui.SimpleItemInfo;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;

import java.util.Optional;

/**
 * badge icon switch preference function
 */
public class BadgeIconSwitchPreference {
    /* whether the default badge style is dot */
    public static final boolean IS_DOT_BADGE_STYLE =
            SystemPropertiesEx.getInt("msc.launcher.default_badge_style", 1) == 0;
    /**
     * Suffix appended by getKey and getKeyAsUser. It stays null until setSubKeySuffix is called,
     * and string concatenation then puts the text "null" at the end of the key.
     */
    public static String sSubkeySuffix;

    /**
     * set badge sub key suffix
     *
     * @param subKeySuffix  suffix of sub key
     */
    public static void setSubKeySuffix(String subKeySuffix) {
        sSubkeySuffix = subKeySuffix;
    }

    /**
     * get the key for sp
     *
     * @param packageName  packageName
     */
    public static String getKey(ComponentName packageName) {
        // Example: package "com.example" with suffix "_badge_key" gives "com.example_badge_key". A
        // null component gives null.
        return packageName != null ? packageName.getPackageName() + sSubkeySuffix : null;
    }

    /**
     * get the key for sp by user
     *
     * @param user  userHandleCompat
     * @param packageName  packageName
     * @return String
     */
    public static String getKeyAsUser(UserHandleCompat user, ComponentName packageName) {
        // A null user means the user of the calling process.
        if (user == null) {
            user = UserHandleCompat.myUserHandle();
        }
        int userId = UserHandleEx.getIdentifier(user.getUser());
        if (packageName != null) {
            // Example: for user 0 and suffix "_badge_key" the result is "pkg|cls|0|_badge_key".
            // The capacity of 16 is only a starting size, and the builder grows as needed.
            StringBuilder builder = new StringBuilder(16);
            builder.append(packageName.getPackageName())
                    .append("|")
                    .append(packageName.getClassName())
                    .append("|")
                    .append(String.valueOf(userId))
                    .append("|")
                    .append(sSubkeySuffix);
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * get the key for sp by class
     *
     * @param packageName  packageName
     * @return String
     */
    public static String getKeyAsClass(ComponentName packageName) {
        // There is no separator and the suffix field is ignored. Package "a.b" with class "a.b.C"
        // gives "a.ba.b.C_key".
        return packageName != null ? packageName.getPackageName() + packageName.getClassName()
                + "_key" : null;
    }

    /**
     * get user id from user
     *
     * @param userHandleCompat user info
     * @return user id
     */
    public static int getUserId(UserHandleCompat userHandleCompat) {
        int userId;
        // Same fallback as getKeyAsUser: null means the current user.
        if (userHandleCompat == null) {
            userId = UserHandleEx.getIdentifier(UserHandleCompat.myUserHandle().getUser());
        } else {
            userId = UserHandleEx.getIdentifier(userHandleCompat.getUser());
        }
        return userId;
    }

    /**
     * get check status
     *
     * @param itemInfo itemInfo
     */
    public static boolean getCheckStatus(Object itemInfo) {
        // The default key is empty, so an item of any other type is reported as unchecked.
        String newKey = "";
        ComponentName packageName = null;
        int userId = 0;
        // The suffix is set before getKeyAsUser reads it, because the public static field may have
        // been changed by another caller.
        BadgeIconSwitchPreference.setSubKeySuffix("_badge_key");
        if (itemInfo instanceof SimpleItemInfo) {
            SimpleItemInfo item = (SimpleItemInfo) itemInfo;
            // Simple-mode items carry no user, so the current user's key and id are used.
            newKey = BadgeIconSwitchPreference.getKeyAsUser(null, item.getComponentName());
            packageName = item.getComponentName();
            userId = getUserId(null);
        } else if (itemInfo instanceof ShortcutInfo) {
            ShortcutInfo item = (ShortcutInfo) itemInfo;
            // Shortcuts supply their own user, so each user gets a separate key and notification
            // check.
            newKey = BadgeIconSwitchPreference.getKeyAsUser(
                    item.getUser(), item.getIntent().getComponent());
            packageName = item.getIntent().getComponent();
            userId = getUserId(item.getUser());
        }
        if (TextUtils.isEmpty(newKey)) {
            Logger.warn("BadgeIconSwitchPreferen",
                    "getCheckStatus: newKey is empty " + packageName);
            return false;
        }
        // Clone components are mapped back before the notification check and the legacy lookups.
        // newKey above was built from the unmapped component.
        if (CloneAppManager.getInstance().isCloneApp(packageName)) {
            packageName = CloneAppManager.replaceRealClassInComponent(packageName);
        }
        // If notifications are off for this package and user, false is returned and no stored flag
        // is touched.
        final boolean isEnableBadge = RightTopMarkUpdaterManager.checkNotificationState(packageName
                , userId);
        if (!isEnableBadge) {
            return false;
        }
        // The suffix is set again right before getKey, which is the next reader of the static
        // field.
        BadgeIconSwitchPreference.setSubKeySuffix("_badge_key");
        final String classKey = BadgeIconSwitchPreference.getKeyAsClass(packageName);
        // The legacy class-level flag defaults to true and is deleted once read. A false value is
        // copied into the per-user key so the off state survives the removal.
        boolean isCheck = HomeMoreSettings.getCheckStatus(classKey, true);
        HomeMoreSettings.removeKey(classKey);
        if (!isCheck) {
            HomeMoreSettings.putKey(newKey, isCheck);
            Logger.warn("BadgeIconSwitchPreferen",
                    "getCheckStatus: 172 isCheck is false " + packageName);
            return isCheck;
        }

        // The same migration is applied to the older package-level key, which uses the suffix set
        // just above.
        final String pkgKey = BadgeIconSwitchPreference.getKey(packageName);
        isCheck = HomeMoreSettings.getCheckStatus(pkgKey, true);
        HomeMoreSettings.removeKey(pkgKey);
        if (!isCheck) {
            HomeMoreSettings.putKey(newKey, isCheck);
            Logger.warn("BadgeIconSwitchPreferen",
                    "getCheckStatus: 181 isCheck is false" + packageName);
            return isCheck;
        }

        // This is reached only when both legacy flags were absent or true. The per-user key then
        // decides, with a default of true.
        isCheck = HomeMoreSettings.getCheckStatus(newKey, true);
        if (!isCheck) {
            Logger.warn("BadgeIconSwitchPreferen",
                    "getCheckStatus: 187 isCheck is false" + packageName);
        }
        return isCheck;
    }

    /**
     * is contain badge state
     *
     * @param context context
     */
    public static boolean containsBadgeState(Context context) {
        // A null context counts as no saved state.
        if (context == null) {
            return false;
        }
        // Only the global switch entry "badge_switch_state_badge_key" is checked, not any per-app
        // key.
        return context.getSharedPreferences("com.hihonor.android.launcher_preferences",
                Context.MODE_PRIVATE).contains("badge_switch_state" + "_badge_key");
    }

    /**
     * get unread state
     *
     * @param packageName packageName
     */
    public static boolean getUnreadState(String packageName) {
        // Uses the active application instance. If that instance is null, the overload returns
        // false.
        return getUnreadState(LauncherApplication.getActiveInstance(), packageName);
    }

    /**
     * get unread state
     *
     * @param context context
     * @param packageName packageName
     */
    public static boolean getUnreadState(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // When nothing is stored, the default is true for app keys. For the global
        // "badge_switch_state" entry the default follows IS_DOT_BADGE_STYLE, which is true only
        // when the system property is 0.
        boolean enable = true;
        if ("badge_switch_state".equals(packageName)) {
            if (BadgeIconSwitchPreference.IS_DOT_BADGE_STYLE) {
                enable = true;
            } else {
                enable = false;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("com.hihonor.android.launcher_preferences",
                Context.MODE_PRIVATE);
        String key;
        // A piped argument such as "pkg|cls|0|x" is cut to its first three parts and rebuilt as
        // "pkg|cls|0|_badge_key". This matches what getKeyAsUser produces with that suffix.
        if (packageName.contains("|")) {
            String result[] = packageName.split("\\|");
            if (result.length > 2) {
                key = result[0] + "|" + result[1] + "|" + result[2];
                key += "|" + "_badge_key";
            } else {
                key = null;
            }
        } else {
            // A plain package name maps to the getKey format, so "com.example" becomes
            // "com.example_badge_key".
            key = packageName + "_badge_key";
        }
        return sp.getBoolean(key, enable);
    }

    /**
     * set unread state
     *
     * @param packageName packageName
     * @param isSetDotEnabled isSetDotEnabled
     */
    public static void setUnreadState(String packageName, boolean isSetDotEnabled) {
        setUnreadState(LauncherApplication.getActiveInstance(), packageName, isSetDotEnabled);
    }

    /**
     * set unread state
     *
     * @param context context
     * @param packageName packageName
     * @param isSetDotEnabled isSetDotEnabled
     */
    public static void setUnreadState(Context context, String packageName,
                                      boolean isSetDotEnabled) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // For the global switch the opposite value is also written to the global setting
        // msc.launcher.enable_number_badge. Dot enabled means number badges off, stored as
        // "false".
        if (TextUtils.equals(packageName, "badge_switch_state")) {

            Settings.Global.putString(context.getContentResolver(),
                    "msc.launcher.enable_number_badge",
                    String.valueOf(!isSetDotEnabled));
        }
        // The same three-part trimming as getUnreadState is applied. "pkg|cls|0" and "pkg|cls|0|x"
        // both become "pkg|cls|0|_badge_key", and any other string just gets "_badge_key"
        // appended.
        String[] result = packageName.split("\\|");
        String key;
        if (result.length > 2) {
            key = result[0] + "|" + result[1] + "|" + result[2] + "|";
        } else {
            key = packageName;
        }

        key += "_badge_key";
        // commit() writes synchronously and blocks until the value is saved, unlike apply().
        context.getSharedPreferences("com.hihonor.android.launcher_preferences",
                Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, isSetDotEnabled)
                .commit();
    }

    /**
     * get shared preferences
     *
     * @param context context
     */
    public static Optional<SharedPreferences> getSharedPreferences(Context context) {
        // A null context gives an empty Optional. Otherwise the result is the same store the other
        // methods use.
        if (context == null) {
            return Optional.empty();
        } else {
            return Optional.of(context.getSharedPreferences("com.hihonor.android.launcher_preferences",
                    Context.MODE_PRIVATE));
        }
    }
}
