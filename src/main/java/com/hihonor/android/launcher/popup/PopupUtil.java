/*
 * Sends usage reports through LauncherReporter when a popup opens for a shortcut item. It returns
 * without reporting when the item is not a ShortcutInfo or lacks an intent, a component or a
 * title. Otherwise it sends a component, title and scene record. When the container shows a
 * header, it sends a second record whose fields depend on the item type.
 */
package com.hihonor.android.launcher.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.drawer.AllAppsContainerView;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.uninstall.UninstallDialogHelper;
import com.hihonor.android.launcher.utils.DropActionHelper;

public final class PopupUtil {
    public static void reportShortcutInfos(Context context, DragSource source, Object info, PopupContainerWithArrow container) {
        String entrance;
        if (!(info instanceof ShortcutInfo)) {
            return;
        }
        // AllAppsContainerView is checked before Folder; any other source, including null, is
        // reported as LAUNCHER.
        if (source instanceof AllAppsContainerView) {
            entrance = "ALLAPPCONTAINERVIEW";
        } else if (source instanceof Folder) {
            entrance = "FOLDER";
        } else {
            entrance = "LAUNCHER";
        }
        ShortcutInfo shortcutInfo = (ShortcutInfo) info;
        Intent intent = shortcutInfo.getIntent();
        if (intent == null) {
            return;
        }

        ComponentName component = intent.getComponent();
        // Checking the title here lets the toString call below run without a null check.
        if (component == null || shortcutInfo.getTitle() == null) {
            return;
        }
        // flattenToShortString gives package/class and shortens the class name when it starts with
        // the package name.
        String componentName = component.flattenToShortString();
        String title = shortcutInfo.getTitle().toString();
        LauncherReporter.reportData(context, 1083,
                "{\"component\":\"%s\", \"title\":\"%s\", \"scene\":\"%s\"}", componentName, title, entrance);

        if (container.showHeader()) {
            // Item type 0 sends package, location type, page, both cell coordinates and the
            // container's uninstallable flag. Any other type repeats the first record's fields
            // under a different event id.
            if (shortcutInfo.getItemType() == 0) {
                LauncherReporter.reportData(context, 1090,
                        "{\"packageName\":\"%s\",\"locationType\":\"%s\",\"page\":\"%s\",\"cellY\":\"%s\",\"cellX\":\"%s\",\"isUninstallExist\":%b}",
                        DropActionHelper.getPackageName(shortcutInfo), UninstallDialogHelper.getLocationType(shortcutInfo),
                        UninstallDialogHelper.getInfoPage(shortcutInfo), UninstallDialogHelper.reportUninstallPosition(shortcutInfo, 0),
                        UninstallDialogHelper.reportUninstallPosition(shortcutInfo, 1), container.isUninstallable());
            } else {
                LauncherReporter.reportData(context, 2032,
                        "{\"component\":\"%s\", \"title\":\"%s\", \"scene\":\"%s\"}", componentName, title, entrance);
            }
        }
    }
}
