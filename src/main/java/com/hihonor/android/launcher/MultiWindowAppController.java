/*
 * Decides whether a launcher item shows the multi-window header while PC multi-display casting is
 * active. Casting must be on and not paused according to system properties, and the device must
 * not be a pure pad. The item must be of type 0 or 1 with a target component whose package name
 * appears in the whitelist list from ActivityManagerEx's app control bundle.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.os.BaseBundle;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * the app controller for ScreenShare,
 * using a whitelist to judge the access.
 */
public class MultiWindowAppController {
    private static final String WM_KEY_PC_MULTICAST_WHITELIST = "pc_multicast_whitelist";

    private static final String WM_KEY_PC_MULTICAST_MODE = "mscw.multidisplay.mode.pc";

    private static final String WM_KEY_PC_MULTICAST_PAUSE_MODE = "mscw.multidisplay.mode.pc.pause";

    /**
     * show multiwindowHeader
     *
     * @param info ItemInfo
     * @return ture or false
     */
    public static boolean isShowMultiWindowHeader(ItemInfo info) {
        if (info == null || !isCastModeAvailable() || Utilities.isPurePad()) {
            return false;
        }
        Logger.dbg("MultiWindowAppController", "component name " + info.getTargetComponent() +
            ", item type " + info.mItemType);
        // Only item types 0 and 1 qualify. Every other type returns false before the whitelist is
        // read.
        if (info.mItemType != 0 &&
            info.mItemType != 1) {
            return false;
        }
        ComponentName componentName = info.getTargetComponent();
        if (componentName == null) {
            return false;
        }
        String pkgName = componentName.getPackageName();
        return isInMulticastSafelist(pkgName);
    }

    /**
     * castMode Available
     *
     * @return ture or false
     */
    public static boolean isCastModeAvailable() {
        // Both properties default to false, so casting counts as available only when the mode
        // property is true and the pause property is not.
        return SystemPropertiesEx.getBoolean(WM_KEY_PC_MULTICAST_MODE, false) &&
            !SystemPropertiesEx.getBoolean(WM_KEY_PC_MULTICAST_PAUSE_MODE, false);
    }

    public static boolean isInMulticastSafelist(String pkgName) {
        BaseBundle bundle = ActivityManagerEx.getHwMultiWindowAppControlLists();
        if (bundle == null) {
            Logger.warn("MultiWindowAppController", "get app control list failed, bundle null");
            return false;
        }

        // A whitelist entry that is missing or is not a List results in false, after a warning.
        Object appList = bundle.get(WM_KEY_PC_MULTICAST_WHITELIST);
        if (appList instanceof List) {
            // The list is copied into a set for the lookup. Entries that are not Strings never
            // equal pkgName and never match.
            Set<Object> appControlList = new HashSet<Object>(8);
            appControlList.addAll((List<Object>)appList);
            Logger.dbg("MultiWindowAppController", "app list : " + appControlList);

            return appControlList.contains(pkgName);
        }

        Logger.warn("MultiWindowAppController", "list type incompatiable");
        return false;
    }
}
