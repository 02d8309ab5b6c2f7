/*
 * Launches a combination shortcut as a split-screen pair through one shared static instance. It
 * refuses when either child is missing, or when either child's package is updating. Otherwise it
 * passes the item to the launcher's startSplitScreenWindow.
 */
package com.hihonor.android.launcher.combinationshortcut;

import android.content.Context;
import android.widget.Toast;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.interact.ToastUtil;

public class CombinationShortcutManager {
    public static CombinationShortcutManager instance = new CombinationShortcutManager();

    /**
     * getter for CombinationShortcutManager
     *
     * @return CombinationShortcutManager
     */
    public static CombinationShortcutManager getInstance() {
        return instance;
    }

    public void launcherCombinationShortcut(Context context, CombinationShortcutInfo info) {
        if ((info == null) || (info.getmPriShortcut() == null) || (info.getmSecShortcut() == null)) {
            Logger.warn("CombinationShortcutManager",
                    "the launcherCombinationShort is called with null parameter");
            return;
        }
        ShortcutInfo priInfo = info.getmPriShortcut();
        ShortcutInfo secInfo = info.getmSecShortcut();
        // Both packages are checked because launching while either app updates is rejected.
        boolean isPriUpdate = ActivityUtil.isPackageUpdating(priInfo.getInfoPackageName());
        boolean isSecUpdate = ActivityUtil.isPackageUpdating(secInfo.getInfoPackageName());
        if (isPriUpdate || isSecUpdate) {
            // A short toast from a string resource replaces the launch while an update is in
            // progress.
            ToastUtil.showToast(context.getApplicationContext(), 2131821764, Toast.LENGTH_SHORT);
            Logger.info("CombinationShortcutManager", "the CombinationShortcut is updating");
            return;
        }
        // Without a launcher instance the call ends silently, with no log.
        if (Launcher.getLauncher() != null) {
            Logger.info("CombinationShortcutManager",
                    "launch split app pair from click combination icon!," + "app title=" + info.getTitle());
            Launcher.getLauncher().startSplitScreenWindow(info);
        }
    }
}
