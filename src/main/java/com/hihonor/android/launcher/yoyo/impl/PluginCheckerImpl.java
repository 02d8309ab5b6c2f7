/*
 * Answers the plugin's questions about launcher state: device form (pad, foldable, landscape,
 * RTL), which launcher view an object is, whether an icon is dynamic, and two fixed capability
 * flags. Objects from the plugin arrive as plain Object or IItemInfo and are classified with
 * instanceof, so the plugin never needs launcher types. Other answers come from static launcher
 * utilities and singletons. Checks that need the running Launcher return false when
 * Launcher.getLauncher() gives null.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.Context;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.HotseatCellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.pdk.interf.IChecker;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.recommend.RightSecondBubbleManager;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;

/**
 * 用于基本状态判定
 *
 */
public class PluginCheckerImpl implements IChecker {
    @Override
    public boolean isRightSecondScreen() {
        Launcher launcher = Launcher.getLauncher();
        // With no Launcher there is no workspace to ask, so the answer is false instead of a
        // dereference of null.
        if (launcher == null) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        return RightSecondBubbleManager.isRightSecondScreen(workspace);
    }

    @Override
    public boolean isCardFolder(Object containerView) {
        // A CardFolder counts directly. An open Folder counts only when its info is non-null and
        // that info's folder icon is a CardFolder, so a Folder with null info gives false.
        if (containerView instanceof CardFolder) {
            return true;
        } else if (containerView instanceof Folder) {
            Folder folder = (Folder) containerView;
            return folder.getInfo() != null && folder.getInfo().getFolderIcon() instanceof CardFolder;
        } else {
            return false;
        }
    }

    @Override
    public boolean isFolder(Object containerView) {
        return containerView instanceof Folder;
    }

    @Override
    public boolean isFolderIcon(Object containerView) {
        if (containerView instanceof FolderIcon) {
            return true;
        } else if (containerView instanceof Folder) {
            FolderInfo folderInfo = ((Folder)containerView).getInfo();
            return folderInfo != null && folderInfo.getFolderIcon() != null
                && !(folderInfo.getFolderIcon() instanceof CardFolder);
        } else {
            return false;
        }
    }

    @Override
    public boolean isDisplayLikePad() {
        return FoldDeviceManager.isDisplayLikePad();
    }

    @Override
    public boolean isDynamicIcon(String packageName) {
        return DynamicIconManager.isDynamicIcon(packageName);
    }

    @Override
    public boolean isDynamicIcon(IItemInfo itemInfo) {
        // Only ShortcutInfo items are checked. Any other item type, including null, gives false.
        if (itemInfo instanceof ShortcutInfo) {
            return DynamicIconManager.isDynamicIcon((ShortcutInfo)itemInfo);
        } else {
            return false;
        }
    }

    @Override
    public boolean isDynamicIcon(Object target) {
        // This overload tests the object's type, not a package: it is true only for DynamicIcon
        // instances.
        return target instanceof DynamicIcon;
    }

    @Override
    public boolean isPurePad() {
        return Utilities.isPurePad();
    }

    @Override
    public boolean isFoldable() {
        return FoldDeviceManager.isFoldable();
    }

    @Override
    public boolean isLandscape() {
        // Uses the active application instance rather than the Launcher activity, so it does not
        // need the Launcher null check that isRtl has.
        return ResourceUtil.isLandscape(LauncherApplication.getActiveInstance());
    }

    @Override
    public boolean isRtl() {
        Context launcher = Launcher.getLauncher();
        // Resources are read from the Launcher, so without one the layout is reported as
        // left-to-right.
        if (launcher == null) {
            return false;
        }
        return RtlUtil.isRtl(launcher.getResources());
    }

    @Override
    public boolean isCellLayout(Object target) {
        return target instanceof CellLayout;
    }

    @Override
    public boolean isWorkSpace(Object target) {
        return target instanceof Workspace;
    }

    @Override
    public boolean isHotSeatDock(Object target) {
        // Both the hotseat container and its cell layout count as the dock.
        return target instanceof Hotseat || target instanceof HotseatCellLayout;
    }

    @Override
    public boolean isAtHiBoard() {
        return YOYOCardManager.getInstance().isAtHiBoard();
    }

    @Override
    public boolean isSupportReportAppIndex() {
        // Fixed capability flags: this method and isSupportUninstall always return true.
        return true;
    }

    @Override
    public boolean isSupportUninstall() {
        return true;
    }
}
