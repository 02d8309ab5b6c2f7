package com.hihonor.android.launcher;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserHandle;
import android.view.View;

import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Uninstalls the icons picked in multi-select together: it sorts them into apps to uninstall,
 * shortcuts to remove and apps that cannot go, and runs the uninstall once the dialog is
 * confirmed.
 */
public class AppsBatchUninstaller {
    private static final String TAG = "AppsBatchUninstaller ";

    private static final int NO_DIALOG = -1;

    private final Launcher mLauncher;

    private final List<ShortcutInfo> mUninstallAppList = new ArrayList<>();

    private final List<ShortcutInfo> mShortcutList = new ArrayList<>();

    private final List<ShortcutInfo> mNonDeleteAppList = new ArrayList<>();

    private final List<FolderInfo> mParentFolderInfos = new ArrayList<>();

    private boolean mIsIncludeDeleteApp;

    private int mDialogId = NO_DIALOG;

    public AppsBatchUninstaller(Launcher launcher) {
        mLauncher = launcher;
    }

    private List<MutilSelectedIcons.SelectedObject> getSelectedObjects() {
        MutilSelectedIcons icons = mLauncher.getMutilSelectedIcons();
        return icons == null ? new ArrayList<>() : icons.getSelectedObjects();
    }

    /**
     * Checks whether the picked icons hold anything that can be deleted.
     */
    public void detectUninstallable() {
        updateAllDragTypeLists();
        mIsIncludeDeleteApp = !mUninstallAppList.isEmpty() || !mShortcutList.isEmpty();
        clearDragTypeLists();
    }

    /**
     * Sorts the picked icons: installed apps are uninstalled, shortcuts and downloads removed,
     * system apps kept.
     */
    public void updateAllDragTypeLists() {
        clearAllLists();
        for (MutilSelectedIcons.SelectedObject object : getSelectedObjects()) {
            ShortcutInfo info = object.shortcutInfo;
            if (info == null) {
                continue;
            }
            DeleteDropTarget.DragItemType type = object.dragItemType != null ? object.dragItemType
                    : DeleteDropTarget.getDragItemType(info);
            if (type == DeleteDropTarget.DragItemType.InstalledApp) {
                mUninstallAppList.add(info);
            } else if (type == DeleteDropTarget.DragItemType.Shortcut
                    || type == DeleteDropTarget.DragItemType.Download) {
                mShortcutList.add(info);
            } else {
                mNonDeleteAppList.add(info);
                continue;
            }
            if (object.parentFolderIcon != null && object.parentFolderIcon.getFolderInfo() != null
                    && !mParentFolderInfos.contains(object.parentFolderIcon.getFolderInfo())) {
                mParentFolderInfos.add(object.parentFolderIcon.getFolderInfo());
            }
        }
    }

    /**
     * Every icon that goes: the apps uninstalled and the shortcuts removed.
     *
     * @return the icons
     */
    public List<ShortcutInfo> getDeleteAppList() {
        List<ShortcutInfo> list = new ArrayList<>(mUninstallAppList);
        list.addAll(mShortcutList);
        return list;
    }

    public List<ShortcutInfo> getNonDeleteAppList() {
        return mNonDeleteAppList;
    }

    public List<ShortcutInfo> getUninstallAppList() {
        return mUninstallAppList;
    }

    public List<ShortcutInfo> getShortcutList() {
        return mShortcutList;
    }

    public List<FolderInfo> getParentFolderInfos() {
        return mParentFolderInfos;
    }

    public boolean includeDeleteApp() {
        return mIsIncludeDeleteApp;
    }

    public void setIncludeDeleteApp(boolean isIncludeDeleteApp) {
        mIsIncludeDeleteApp = isIncludeDeleteApp;
    }

    /**
     * Whether icons are picked but none of them can be deleted.
     *
     * @return the answer
     */
    public boolean excludeDeleteApp() {
        return !mIsIncludeDeleteApp && !getSelectedObjects().isEmpty();
    }

    /**
     * Whether a picked app may not be uninstalled: the device policy blocks it.
     *
     * @return the answer
     */
    public boolean isUnGranted() {
        DevicePolicyManager policyManager = mLauncher.getSystemService(DevicePolicyManager.class);
        if (policyManager == null) {
            return false;
        }
        for (MutilSelectedIcons.SelectedObject object : getSelectedObjects()) {
            ComponentName component = object.shortcutInfo != null ? object.shortcutInfo.getComponent() : null;
            if (component != null && policyManager.isUninstallBlocked(null, component.getPackageName())) {
                Logger.info(TAG + "uninstall blocked: " + component.getPackageName());
                return true;
            }
        }
        return false;
    }

    public int getDialogId() {
        return mDialogId;
    }

    public void setDialogId(int dialogId) {
        mDialogId = dialogId;
    }

    /**
     * Whether the batch uninstall dialog is up or its uninstall runs.
     *
     * @return the answer
     */
    public boolean isBatchUninstalling() {
        return mDialogId != NO_DIALOG;
    }

    /**
     * Uninstalls the apps and removes the shortcuts.
     *
     * @param apps the apps to uninstall
     * @param shortcuts the shortcuts to remove
     * @param isNeedToChangeState whether the home screen leaves edit mode afterwards
     */
    public void startUninstall(List<ShortcutInfo> apps, List<ShortcutInfo> shortcuts, boolean isNeedToChangeState) {
        for (ShortcutInfo app : apps) {
            ComponentName component = app.getComponent();
            if (component == null) {
                continue;
            }
            UserHandle user = app.getUserHandle();
            int userId = user == null ? 0 : UserHandleEx.getIdentifier(user);
            ModelWriter.deleteBadgeItem(mLauncher, component.getPackageName(), userId);
            PackageManagerHelper.uninstallSinglePackage(mLauncher, component.getPackageName(),
                    user == null ? android.os.Process.myUserHandle() : user, false);
        }
        Workspace workspace = mLauncher.getWorkspace();
        for (ShortcutInfo shortcut : shortcuts) {
            ModelWriter.deleteItemFromDatabase(mLauncher, shortcut);
            if (workspace != null) {
                View view = workspace.getViewForTag(shortcut);
                if (view != null) {
                    workspace.removeViewFromCellLayout(view, true);
                }
            }
        }
        Logger.info(TAG + "startUninstall apps=" + apps.size() + " shortcuts=" + shortcuts.size()
                + " changeState=" + isNeedToChangeState);
        mDialogId = NO_DIALOG;
        if (isNeedToChangeState && mLauncher.isInEditMode()) {
            mLauncher.exitEditMode(true);
        }
    }

    /**
     * Forgets the sorted lists but the kept apps.
     */
    public void clearDragTypeLists() {
        mUninstallAppList.clear();
        mShortcutList.clear();
        mParentFolderInfos.clear();
    }

    public void clearNonDeleteAppList() {
        mNonDeleteAppList.clear();
    }

    /**
     * Forgets all sorted lists.
     */
    public void clearAllLists() {
        clearDragTypeLists();
        clearNonDeleteAppList();
    }
}
