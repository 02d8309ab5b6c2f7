/*
 * Builds badged launcher icons and answers work-profile questions for users and contexts.
 * addBadgeForIcon draws an icon from the icon cache onto the shortcut's own icon, and
 * updateDrawableState applies a bitmap to a view in its disabled or normal state. Managed-profile
 * checks use UserInfoCache for a given handle and UserManagerEx for the user of a context. To
 * disable components, the code goes from a user id or handle to a package context created as that
 * user. It confirms that user is a managed profile, and only then disables each component listed
 * in a string-array resource of that context. A separate fixed set of package names is kept for
 * isAfwBanned.
 */
package com.hihonor.android.launcher.work;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility support for work profile for launcher.
 *
 */
public class WorkUtilities {
    /**
     * Package names tested by isAfwBanned. The static block below fills it once with the system
     * manager, device manager and theme manager packages.
     */
    public static final Set<String> AFW_BANNED_SET = new HashSet<>(8);
    private static final String SYSTEM_MANAGER_PACKAGE = "com.hihonor.systemmanager";

    private static final String DEVICE_MANAGER_PACKAGE = "com.hihonor.devicemanager";

    static {
        AFW_BANNED_SET.add(SYSTEM_MANAGER_PACKAGE);
        AFW_BANNED_SET.add(DEVICE_MANAGER_PACKAGE);
        AFW_BANNED_SET.add(LauncherConstants.THEME_MANAGER_PACKAGE);
    }

    /**
     * add badge for the shortcut icon when it has badge info.
     *
     * @param context Context for Launcher
     * @param shortcutInfo the shortcutInfo
     * @param iconCache the IconCache
     * @return the combined icon bitmap
     */
    public static Bitmap addBadgeForIcon(Context context, IconCache iconCache, ShortcutInfo shortcutInfo) {
        // The cache and the shortcut are both needed for the two icon lookups, so either one being
        // null returns no bitmap.
        if (iconCache == null || shortcutInfo == null) {
            Logger.warn("Work ", "addBadgeForIcon. Null params.");
            return null;
        }
        FastBitmapDrawable badgeDrawable;
        // When the launch intent has no component but the base intent has one, the badge icon is
        // looked up from the base intent. Otherwise it comes from the launch intent. Both lookups
        // pass the shortcut's user to the cache.
        if (shortcutInfo.getIntent() != null && shortcutInfo.getIntent().getComponent() == null
                && shortcutInfo.getBaseIntent() != null && shortcutInfo.getBaseIntent().getComponent() != null) {
            badgeDrawable = new FastBitmapDrawable(
                    iconCache.getIcon(shortcutInfo.getBaseIntent(), shortcutInfo.getUser()));
        } else {
            badgeDrawable = new FastBitmapDrawable(
                    iconCache.getIcon(shortcutInfo.intent, shortcutInfo.getUser()));
        }
        // The shortcut's own icon is the base, and the looked-up icon is drawn onto it as the
        // badge.
        return Utilities.badgeWithDrawable(shortcutInfo.getIcon(iconCache), badgeDrawable, context);
    }

    /**
     * update drawable state.
     *
     * @param view the attached view
     * @param icon the icon to update
     * @param shortcutInfo the shortcutInfo
     */
    public static void updateDrawableState(View view, Bitmap icon, ShortcutInfo shortcutInfo) {
        // Without a bitmap or a shortcut nothing is built. A null view, checked later, still
        // builds the drawable but applies it nowhere.
        if (icon == null || shortcutInfo == null) {
            return;
        }
        FastBitmapDrawable drawable = Utilities.createIconDrawable(icon);
        // A disabled shortcut takes its look from the shortcut itself. Any other shortcut is set
        // to NORMAL explicitly.
        if (shortcutInfo.isDisabled()) {
            drawable.setDisableState(shortcutInfo);
        } else {
            drawable.setState(FastBitmapDrawable.State.NORMAL);
        }
        if (view == null) {
            return;
        }
        // A BubbleTextView takes the drawable through setIcon. Any other view is cast to
        // HwTextView and gets the drawable as its top compound drawable, above the text.
        if (view instanceof BubbleTextView) {
            ((BubbleTextView) view).setIcon(drawable);
        } else {
            ((HwTextView) view).setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * check whether the managed profile is enable or lock.
     *
     * @param userHandleCompat userHandleCompat instance
     * @return whether the managed profile status is enable or lock
     */
    public static boolean isManagedProfileQuietModeEnabled(UserHandleCompat userHandleCompat) {
        if (userHandleCompat == null) {
            return false;
        }
        boolean isEnable;
        // The UserManager comes from the application's active instance, not from a passed context.
        // UserInfoCache then decides quiet mode for the handle's underlying user.
        UserManager userManager =
                (UserManager) LauncherApplication.getActiveInstance().getSystemService(Context.USER_SERVICE);
        isEnable = UserInfoCache.getInstance().
                isQuietModeEnabled(userManager, userHandleCompat.getUser());
        return isEnable;
    }

    /**
     * check whether is managed profile.
     *
     * @param userHandleCompat userHandleCompat instance
     * @return whether is managed profile
     */
    public static boolean isManagedProfile(UserHandleCompat userHandleCompat) {
        if (userHandleCompat == null) {
            return false;
        }
        boolean isManaged = false;
        // A user missing from the cache yields false, the same as a user that is not a managed
        // profile.
        UserInfoEx userInfoEx = UserInfoCache.getInstance().
                getUserInfoEx(userHandleCompat.getUser());
        if (userInfoEx != null && userInfoEx.isManagedProfile()) {
            isManaged = true;
        }
        return isManaged;
    }

    /**
     * Determine whether the user where by context is managed profile.
     * @param context Context
     * @return true if user is managed profile, false otherwise
     */
    public static boolean isManagedProfileUser(Context context) {
        if (context == null) {
            return false;
        }
        boolean isManagedProfile = false;
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        int currUserId = ContextEx.getUserId(context);
        // The result is true when any profile returned for the context's user id is managed, not
        // only when that user itself is. An empty list gives false.
        List<UserInfoEx> profileList = UserManagerEx.getProfiles(userManager,
                currUserId);
        for (UserInfoEx profileInfo : profileList) {
            if (profileInfo.isManagedProfile()) {
                isManagedProfile = true;
                break;
            }
        }
        return isManagedProfile;
    }

    /**
     * Determine whether an AFW user component is banned.
     *
     * @param packageName Package name
     * @return true If the package is banned, false otherwise
     */
    public static boolean isAfwBanned(String packageName) {
        // A null or empty name, as judged by DataProcessUtil, is never banned. Any other name must
        // match an entry in AFW_BANNED_SET exactly.
        if (DataProcessUtil.isStringEmpty(packageName)) {
            return false;
        }
        return AFW_BANNED_SET.contains(packageName);
    }

    /**
     * Disable all of AFW banned components for an ambiguous user.
     *
     * @param context Context
     * @param uid User id
     */
    public static void disableAfwBannedComponent(Context context, int uid) {
        // Negative ids are ignored. Any other id is mapped to a handle through UserInfoCache, and
        // the handle overload rejects a null handle.
        if (uid < 0) {
            return;
        }
        UserHandle userHandle = UserInfoCache.getInstance().getUserHandle(uid);
        disableAfwBannedComponent(context, userHandle);
    }

    /**
     * Disable all of AFW banned components for a specific user.
     *
     * @param context Context
     * @param user User Handle
     */
    public static void disableAfwBannedComponent(Context context, UserHandle user) {
        if (user == null || context == null) {
            Logger.warn("Work ", "disableAfwBannedComponent. Null params");
            return;
        }
        // The context created as the target user supplies the UserManager here and later the
        // resources and PackageManager used to disable components.
        Context userContext = createPackageContextAsUser(context, user);
        if (userContext == null) {
            Logger.warn("Work ", "disableAfwBannedComponent. can't create user context");
            return;
        }
        UserManager userManager = (UserManager) userContext.getSystemService(Context.USER_SERVICE);
        int userID = UserHandleEx.getIdentifier(user);
        UserInfoEx userInfo = UserManagerEx.getUserInfoEx(userManager, userID);
        boolean isManagedProfile = false;
        if (userInfo != null && userInfo.isManagedProfile()) {
            isManagedProfile = true;
        }
        Logger.ii("Work disableAfwBannedComponent, user = " + userID
                + ", ManagedProfile = " + isManagedProfile);
        // Only a managed profile has its components disabled. For any other user the method only
        // logs.
        if (isManagedProfile) {
            disableAfwBannedComponent(userContext);
        }
    }

    /**
     * Reads flattened component names from this context's string-array resource and disables each
     * one through LauncherPackageManager. The context must be non-null, unlike in the overloads
     * above.
     */
    public static void disableAfwBannedComponent(Context context) {
        Logger.ii("Work disableAfwBannedComponent. kill banned main activity for afw user");
        Resources resources = context.getResources();
        String[] bannedIntents = resources.
                getStringArray(R.array.afw_funapi_intents_ban_launch_with_code);
        if (bannedIntents == null) {
            return;
        }
        for (String bannedItem : bannedIntents) {
            ComponentName component = ComponentName.unflattenFromString(bannedItem);
            PackageManager packageManager = context.getPackageManager();
            LauncherPackageManager.
                    setComponentEnabledSetting(component, packageManager,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
        }
    }

    /**
     * Creates a context for this launcher's own package under the given user, with flags 0. It
     * returns null when the package is not found for that user or the call throws any other
     * exception, so callers must check for null.
     */
    public static Context createPackageContextAsUser(Context context, UserHandle user) {
        Context userContext = null;
        try {
            userContext = ContextEx.
                    createPackageContextAsUser(context, context.getPackageName(), 0, user);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("Work ", "createPackageContextAsUser. Package not found.");
        } catch (Exception e) {
        }
        return userContext;
    }
}
