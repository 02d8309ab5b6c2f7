/*
 * Applies one package change event for one user to the launcher's app list, icon caches and
 * database, then passes the resulting shortcut changes to the launcher callbacks. execute first
 * runs handleOperation while holding the active LauncherApplication's lock, which fills the
 * AllIdleAppsList buckets for added, removed and modified shortcuts. processAppChanged then drains
 * those buckets and schedules one callback task per non-empty bucket. A callback task is queued on
 * the model's pending list instead of running when the workspace is not loaded, the loader is
 * running or, for adds and updates, the current user is locked. The operation is a plain int: 1
 * and 5 add, 2 updates, 3 removes, 4 marks unavailable, 6 clears data, 7 and 8 suspend and
 * unsuspend, 9 follows quiet mode.
 */
package com.hihonor.android.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.AllIdleAppsList;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.HwCustLauncher;
import com.hihonor.android.launcher.HwCustLauncherModel;
import com.hihonor.android.launcher.HwCustManager;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutUtils;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.globalsearch.AllAppsProvider;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentUtilities;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.FlagOp;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.StringFilter;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.OccupiedLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PackageUpdatedTask extends BaseModelUpdateTask {
    /**
     * Operation code chosen by the sender. The switch in handleOperation and the callback helpers
     * branch on it, and it is copied into any pending task so a deferred replay can tell what kind
     * of change it was.
     */
    public final int mOp;

    /**
     * User the packages belong to. It builds each UserAppPackage, scopes the flag updates and icon
     * cache calls, and gives the integer user id used for badge rows.
     */
    public final UserHandleCompat mUser;

    /**
     * Shared by every instance because it is static. While it reads true, handleRemovedCallback
     * defers the removal to the pending list instead of binding it.
     */
    public static volatile AtomicBoolean isRemoveAnimationRunning = new AtomicBoolean(false);

    /**
     * Customization hook resolved once per task. It may be null, so every use below checks it
     * first.
     */
    public final HwCustLauncher mCustLauncher;

    /**
     * Whether the task only updates icon numbers.
     */
    public boolean mNeedUpdateIconNumber = false;

    /**
     * Shallow copy of the caller's array, so later writes to the caller's array do not change
     * which packages this task handles.
     */
    public final String[] mPackages;

    public PackageUpdatedTask(int op, UserHandleCompat user, boolean needupdate, String[] pkgs) {
        mOp = op;
        mUser = user;
        // pkgs must not be null, because clone is called on it before any other check.
        mPackages = pkgs.clone();
        mCustLauncher = HwCustManager.getInstance()
            .getHwCustObj(HwCustLauncher.class, new Object[]{LauncherApplication.getActiveInstance()});
        mNeedUpdateIconNumber = needupdate;
    }

    public PackageUpdatedTask(int op, UserHandleCompat user, String[] pkgs) {
        this(op, user, false, pkgs);
    }

    @Override
    public void execute(LauncherApplication app, AllIdleAppsList list, BgDataModel dataModel) {
        // Either null leaves the model untouched and schedules no callback.
        if (mPackages == null || app == null) {
            Logger.err("PackageUpdatedTask execute.params is null.app:" + app);
            return;
        }

        IconCache iconCache = app.getIconCache();
        Logger.info("PackageUpdatedTask " + " PackageUpdatedTask Op : " + mOp);
        // Order matters here: handleOperation fills the list's added, removed and modified
        // buckets, and processAppChanged reads and empties them right after.
        handleOperation(app, list, mPackages, iconCache);
        processAppChanged(app, list, mPackages, iconCache);
        scheduleCallbackTask(callbacks -> {
            if (!mNeedUpdateIconNumber) {
                callbacks.bindPackagesUpdated();
            }
            // Only the first package is reported to these three callbacks. For example, op 3 with
            // two packages calls bindHwReadAddOrRemove and bindHiApkAddOrRemove once each, for the
            // first package, with isAdded false.
            if (mPackages.length != 0) {
                AllAppsProvider.notifyDataSetChanged();
                // 2: update, 1/5: add
                if (mOp == 2) {
                    callbacks.bindHwReadUpdate(mPackages[0]);
                } else {
                    // Every op other than 2 takes this branch, so ops 3, 4, 6, 7, 8 and 9 all
                    // report isAdded as false.
                    boolean isAdded = (mOp == 1 || mOp == 5);
                    callbacks.bindHwReadAddOrRemove(mPackages[0], isAdded);
                    callbacks.bindHiApkAddOrRemove(mPackages[0]);
                }
            }
        });
    }

    public final void handleOperation(LauncherApplication app, AllIdleAppsList list, String[] packages,
        IconCache iconCache) {

        // Only ops 7, 8 and 9 replace this value. The other cases never read it.
        FlagOp flagOp = FlagOp.NO_OP;
        // Builds a name filter from the packages; duplicate names collapse in the set. The suspend
        // cases use it, while op 9 uses a match-all filter instead.
        StringFilter filter = StringFilter.of(new HashSet<>(Arrays.asList(packages)));
        CloneAppManager cam = CloneAppManager.getInstance();
        // All list changes happen under a lock on the active application instance, so two tasks
        // cannot change the list buckets at the same time.
        synchronized (LauncherApplication.getActiveInstance()) {
            switch (mOp) {
                case 1:
                case 5:
                    handleOpAddAction(app, packages, list, iconCache);
                    Utilities.sendPackageStateChangeBroadcast(app);
                    break;
                case 2:
                    handleOpUpdateAction(app, packages, cam, list, iconCache);
                    Utilities.sendPackageStateChangeBroadcast(app);
                    break;
                case 3:
                    // Remove does more than the other ops. It drops badges and icons, deletes
                    // download rows, removes the packages from the list through the unavailable
                    // handler, and may delete an empty edit-mode page.
                    handleOpRemoveAction(app, packages, iconCache);
                    Utilities.sendPackageStateChangeBroadcast(app);
                    DownloadCutManager.deleteDownloadItemsFromDatabase(packages, mUser);
                    handleOpUnavailable(packages, list, app);
                    removeBlankScreen();
                    break;
                case 4:
                    handleOpUnavailable(packages, list, app);
                    break;
                case 6:
                    handleOpDataClearAction(app, packages, cam, list);
                    break;
                case 7:
                case 8:
                    // 7 suspends, 8 unsuspends
                    flagOp = (mOp == 7 ? FlagOp.addFlag(4)
                        : FlagOp.removeFlag(4));
                    Logger.info("PackageUpdatedTask " + "mAllAppsList.(un)suspend " + packages.length);
                    list.updatePackageFlags(filter, mUser, flagOp);
                    refreshCombinationShortcutsAvailableState(packages);
                    break;
                case 9:
                    // Ignores the package names and sets or clears flag 8 on every package of the
                    // user, depending on whether quiet mode is on for that user right now.
                    if (UserManagerCompat.getInstance(app).isQuietModeEnabled(mUser)) {
                        flagOp = FlagOp.addFlag(8);
                    } else {
                        flagOp = FlagOp.removeFlag(8);
                    }
                    list.updatePackageFlags(StringFilter.matchesAll(), mUser, flagOp);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts a check to the launcher's UI handler. It runs only in edit mode and deletes the
     * current workspace page when it has no children left, for example after its last icon was
     * uninstalled.
     */
    public final void removeBlankScreen() {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getHandler() == null) {
            return;
        }
        // The work is posted because it reads and changes workspace views, so it must run on the
        // handler's thread and not on the model thread.
        launcher.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (launcher == null || launcher.getWorkspace() == null) {
                    return;
                }
                Workspace workspace = launcher.getWorkspace();
                View mCurrentPage = workspace.getChildAt(workspace.getCurrentPage());
                if (mCurrentPage != null && mCurrentPage instanceof CellLayout) {
                    CellLayout cellLayout = (CellLayout) mCurrentPage;
                    // In a two-column layout, a current page that still has children in edit mode
                    // is swapped for its left or right partner page. That partner page is then the
                    // one checked for emptiness below.
                    if (LayoutUtil.isTwoColumnLayout()) {
                        if (launcher.isInEditMode()
                                && cellLayout.getShortcutsAndWidgets() != null
                                && cellLayout.getShortcutsAndWidgets().getChildCount() > 0) {
                            cellLayout = workspace.getLeftOrRightCellLayoutForTwoColumn(cellLayout);
                        }
                    }
                    if (cellLayout.getShortcutsAndWidgets() != null &&
                            cellLayout.getShortcutsAndWidgets().getChildCount() == 0 &&
                            launcher.isInEditMode()) {
                        workspace.deleteScreenInCardMode(cellLayout, false);
                    }
                }
            }
        });
    }

    /**
     * Takes ownership of each non-empty bucket by swapping in a fresh list with capacity 8. A
     * later task therefore starts with empty buckets, and the lists handed to callbacks are no
     * longer touched by the model.
     */
    public final void processAppChanged(LauncherApplication app, AllIdleAppsList list, String[] packages,
        IconCache iconCache) {
        // Update shortcut infos
        List<ShortcutInfo> addedShortcutsFinal = null;
        // The three lists stay null when their bucket was empty, and the null checks below then
        // skip that callback.
        List<ShortcutInfo> modifiedFinal = null;
        List<ShortcutInfo> removedShortcutsFinal = null;

        if (list.added.size() > 0) {
            addedShortcutsFinal = handleAppAdded(list, app);
        }

        if (list.removed.size() > 0) {
            removedShortcutsFinal = handleAppRemoved(list, iconCache);
        }

        if (list.modified.size() > 0) {
            modifiedFinal = list.modified;
            list.modified = new ArrayList<ShortcutInfo>(8);
        }
        // Runs before the callback check, so multitask data is refreshed even when no launcher is
        // attached.
        AppMultiTask.getInstance().updateAppsTask(packages, app.getPackageManager(), true);
        final boolean needToTellTheLauncher = isLauncherCallBackExists();
        // With no callbacks attached, the buckets drained above are not bound. Only a remove op
        // still deletes its database rows, through deleteItem.
        if (!needToTellTheLauncher) {
            deleteItem(app, packages);
            return;
        }

        if (addedShortcutsFinal != null && !addedShortcutsFinal.isEmpty()) {
            handleAddedCallback(app, addedShortcutsFinal);
        }

        if (modifiedFinal != null && !modifiedFinal.isEmpty()) {
            handleModifiedCallback(packages, modifiedFinal, app);
        }

        if (removedShortcutsFinal != null && !removedShortcutsFinal.isEmpty()) {
            handleRemovedCallback(removedShortcutsFinal);
        }
    }

    /**
     * Binds removed shortcuts on the callback thread. It captures at scheduling time whether the
     * op was "unavailable", so the bind can mark those shortcuts as temporarily missing.
     */
    public final void handleRemovedCallback(final List<ShortcutInfo> removedShortcutsFinal) {
        final boolean isUnavailable = (mOp == 4);
        scheduleCallbackTask(new LauncherModel.CallbackTask() {
            @Override
            public void execute(LauncherModel.Callbacks callbacks) {
                // A removal is deferred while loading or while a remove animation runs, because
                // binding it then could miss items that are not bound yet or collide with the
                // running animation.
                if (!hasLoadWorkspace() || isLoaderTaskRunning() || isRemoveAnimationRunning.get()) {
                    addTaskToPendingList(new LauncherModel.PendingPackageUpdatedTask(mOp, removedShortcutsFinal));
                    Logger.info("PackageUpdatedTask " + "Launcher is probably loading or removing, Update later");
                    return;
                }
                // During a privacy moment the removal is dropped, not queued, so nothing in this
                // task binds these shortcuts later.
                if (PrivacyMomentUtilities.isInPrivacyMoment()) {
                    Logger.info("PackageUpdatedTask ", "privacy moment in handleRemovedCallback return");
                    return;
                }
                callbacks.bindAppsRemoved(
                    removedShortcutsFinal,
                    RoPropConstant.IS_SUPPORT_INSTALL_IN_SD && isUnavailable);
                if (mCustLauncher != null && mCustLauncher.isNeedReload()) {
                    mCustLauncher.startReload(mModel);
                }
            }
        });
    }

    /**
     * Logs each modified shortcut, then binds them on the callback thread. It queues a pending
     * task that carries the packages and the icon-number flag when the launcher cannot take them
     * yet.
     */
    public final void handleModifiedCallback(final String[] packages, final List<ShortcutInfo> modifiedFinal, final Context
        app) {
        for (ShortcutInfo si : modifiedFinal) {
            Logger.info("PackageUpdatedTask " + "shortcutInfo.title = " + si.toString());
        }
        scheduleCallbackTask(new LauncherModel.CallbackTask() {
            @Override
            public void execute(LauncherModel.Callbacks callbacks) {
                boolean isCurrentUserUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(app);
                // The user lock state is read inside the task, when it runs, not when it is
                // scheduled.
                if (!hasLoadWorkspace() || isLoaderTaskRunning() || !isCurrentUserUnlock) {
                    addTaskToPendingList(
                        new LauncherModel.PendingPackageUpdatedTask(mOp, modifiedFinal, packages, mNeedUpdateIconNumber));
                    Logger.info("PackageUpdatedTask ",
                        "Launcher is probably loading or user is locked: " + !isCurrentUserUnlock + ", Update later");
                    return;
                }
                // A task made only to refresh icon numbers takes the customize path, which skips
                // the full add-or-update bind and the badge reset.
                if (mNeedUpdateIconNumber) {
                    callbacks.customizeAppsUpdated(modifiedFinal);
                } else {
                    callbacks.bindAppsAddedOrUpdated(modifiedFinal);
                    handleRemoveBadgeAfterUpdate(callbacks, modifiedFinal);
                }
            }
        });
    }

    /**
     * Looks only at the first shortcut. If it carries a pending badge reset, the flag is cleared
     * before customizeAppsUpdated runs, so a later call with the same list does not trigger it
     * again.
     */
    public final void handleRemoveBadgeAfterUpdate(LauncherModel.Callbacks callbacks,
        final List<ShortcutInfo> modifiedFinal) {

        if (modifiedFinal.size() > 0 && modifiedFinal.get(0).isResetBadge()) {
            modifiedFinal.get(0).setIsResetBadge(false);
            callbacks.customizeAppsUpdated(modifiedFinal);
            Logger.info("PackageUpdatedTask "
                + " handleRemoveBadgeAfterUpdate after update cm:" + modifiedFinal.get(0).intent);

        }
    }

    /**
     * Decides whether the added shortcuts come from SD storage, then binds them. Op 5 is always
     * SD, op 2 is SD only when the database lookup on the first shortcut succeeds, and op 1 is
     * never SD.
     */
    public final void handleAddedCallback(final Context app, final List<ShortcutInfo> addedShortcutsFinal) {
        boolean isSdUpdate = false;

        if (mOp == 5) {
            isSdUpdate = true;
        } else if (mOp == 2) {
            // Updates the SD app info from the database
            if (ModelWriter.updateSdAppInfoFromDb(app,
                addedShortcutsFinal.get(0))) {
                isSdUpdate = true;
            }
        }

        final boolean isSdUpdateFinal = isSdUpdate;
        scheduleCallbackTask(new LauncherModel.CallbackTask() {
            @Override
            public void execute(LauncherModel.Callbacks callbacks) {
                // Assumes the callbacks object is a Launcher. Any other callbacks type makes this
                // cast throw ClassCastException.
                Launcher launch = (Launcher) callbacks;
                if (launch != null) {
                    DragController dragController = launch.getDragController();
                    // An app that appears or changes during a drag can make the dragged item
                    // invalid. The drag is therefore cancelled with a toast, and this happens
                    // before the deferral check, so it also happens when the bind is deferred.
                    if (dragController != null && dragController.isDragging()) {
                        LauncherApplication.showToast(
                            R.string.activity_not_available,
                            Toast.LENGTH_LONG);
                        callbacks.cancelDrag();
                    }
                }

                boolean isCurrentUserUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(app);
                if (!hasLoadWorkspace() || isLoaderTaskRunning() || !isCurrentUserUnlock) {
                    int op = mOp;
                    HwCustLauncherModel launcherModel = HwCustManager.getInstance()
                        .getHwCustObj(HwCustLauncherModel.class);
                    if (launcherModel != null && launcherModel.isOrangeMcvEnabled()) {
                        // When the customization check passes, a deferred update is queued as an
                        // add (op 1), so the later replay takes the add path.
                        op = (mOp == 2 ? 1 : mOp);
                    }

                    addTaskToPendingList(
                        new LauncherModel.PendingPackageUpdatedTask(op, addedShortcutsFinal));
                    Logger.info("PackageUpdatedTask ", "Launcher is probably loading or user is locked: "
                        + !isCurrentUserUnlock + ", Update later");
                    return;
                }

                // As with removals, a privacy moment drops this bind without queuing it.
                if (PrivacyMomentUtilities.isInPrivacyMoment()) {
                    Logger.info("PackageUpdatedTask ", "privacy moment in handleAddedCallback return");
                    return;
                }

                callbacks.bindAppsAdded(
                    addedShortcutsFinal,
                    RoPropConstant.IS_SUPPORT_INSTALL_IN_SD && isSdUpdateFinal);

                if (mCustLauncher != null && mCustLauncher.isNeedReload()) {
                    mCustLauncher.startReload(mModel);
                }
            }
        });
    }

    /**
     * delete Item.
     */
    public final void deleteItem(Context app, String[] packages) {
        Logger.warn("PackageUpdatedTask "
            + "Nobody to tell about the new app. Launcher is probably loading.");
        if (mOp == 3) {
            for (String pkgToAdd : packages) {
                Logger.info("PackageUpdatedTask "
                    + "OP_REMOVE callback is null, packageName= " + pkgToAdd);

                ModelWriter.deleteItemFromDataBasedByPackageName(app, pkgToAdd, mUser);
            }
        }
    }

    /**
     * Drains the removed bucket and evicts the cached icon and any dynamic icon for each
     * shortcut's component. This keeps a reinstall from showing stale images.
     */
    public final List<ShortcutInfo> handleAppRemoved(AllIdleAppsList list, IconCache iconCache) {
        List<ShortcutInfo> removedShortcutsFinal;
        removedShortcutsFinal = list.removed;
        list.removed = new ArrayList<ShortcutInfo>(8);
        for (ShortcutInfo info : removedShortcutsFinal) {
            ComponentName componentName = info.intent.getComponent();
            iconCache.remove(componentName, info.getUser());
            DynamicIconManager.removeByComponent(componentName);
        }
        return removedShortcutsFinal;
    }

    /**
     * Drains the added bucket. Unless the launcher is in drawer mode, each shortcut gets its
     * low-frequency mark and is added to the global workspace item list; in both modes the full
     * list is returned for binding.
     */
    public final List<ShortcutInfo> handleAppAdded(AllIdleAppsList list, Context app) {
        List<ShortcutInfo> addedShortcutsFinal;
        addedShortcutsFinal = list.added;
        list.added = new ArrayList<ShortcutInfo>(8);
        // The drawer launcher does not add new apps to the workspace.
        if (!LauncherApplication.getLauncherPolicy().isDrawerLauncher()) {
            for (ShortcutInfo info : addedShortcutsFinal) {
                addOrRemoveDownloadIcon(info, app);
                LauncherModel.getWorkspaceItems().add(info);
            }
        }
        return addedShortcutsFinal;
    }

    /**
     * Clearing an app's data also resets its launcher-side state. For each package it drops the
     * badge row, resets customize data, resets unread counts for clone apps, and refreshes the
     * list entry with the clone flag.
     */
    public final void handleOpDataClearAction(Context app, String[] packages, CloneAppManager cloneAppManager,
        AllIdleAppsList allAppsList) {
        // The integer user id is the key the badge and customize stores use for this user.
        int userKey = UserHandleEx.getIdentifier(mUser.getUser());
        for (String packageName1 : packages) {
            ModelWriter.deleteBadgeItem(app, packageName1, userKey);
            RightTopMarkUpdaterManager.resetCustomizeAppData(app, packageName1, userKey);
            Logger.info("PackageUpdatedTask " + " mAllAppsList.updatePackage " + packageName1);
            boolean isCloneApp = cloneAppManager.isCloneAppByPkg(packageName1, mUser);
            if (isCloneApp) {
                cloneAppManager.resetUnreadNumber(Launcher.getLauncher(), packageName1);
            }
            allAppsList.updatePackage(app, new UserAppPackage(packageName1, mUser, isCloneApp));
        }
    }

    /**
     * Adds each package's activities to the list, which puts them in the added bucket, and
     * refreshes that package's cached icons for this user.
     */
    public final void handleOpAddAction(Context app, String[] packages1, AllIdleAppsList allAppsList,
        IconCache iconCache) {
        for (String packageName : packages1) {
            Logger.info("PackageUpdatedTask " + "mAllAppsList.addPackage " + packageName);
            allAppsList.addPackage(app, new UserAppPackage(packageName, mUser));
            if (mCustLauncher != null && !TextUtils.isEmpty(mCustLauncher.getCustPackageName(packageName))) {
                Logger.info("PackageUpdatedTask " + "Calling forceReload: caused by: " + packageName);
            }
            iconCache.updateIconsForPkg(packageName, mUser);
        }
    }

    /**
     * Refreshes each updated package. Framework icon caches are dropped for non-clone apps, the
     * list entry is rebuilt, cached icons are reloaded, and a dynamic icon refresh is posted to
     * the main thread.
     */
    public final void handleOpUpdateAction(Context app, String[] packages2, CloneAppManager cloneAppManager,
        AllIdleAppsList allAppsList, IconCache iconCache) {
        Resources resources = null;
        if (app != null) {
            resources = app.getResources();
        }
        for (String packageName : packages2) {
            Logger.info("PackageUpdatedTask " + "mAllAppsList.updatePackage " + packageName);
            boolean isCloneApp = cloneAppManager.isCloneAppByPkg(packageName, mUser);
            // Clone apps keep their framework icon cache. Only original packages have it dropped
            // before the entry is rebuilt.
            if (resources != null && !isCloneApp) {
                Logger.info("PackageUpdatedTask ", " removeIconCache " + packageName);
                ResourcesEx.removeIconCache(resources, packageName);
            }
            allAppsList.updatePackage(app, new UserAppPackage(packageName, mUser, isCloneApp));
            iconCache.updateIconsForPkg(packageName, mUser);
            // The lambda captures the loop's packageName, so each posted refresh targets its own
            // package even though it runs later.
            mModel.runOnMainThread(() -> DynamicIconManager.updateDynamicIcon(packageName));
        }
    }

    /**
     * Removes each package from the list, which puts its shortcuts in the removed bucket. A
     * customization package linked to it can then be shown again.
     */
    public final void handleOpUnavailable(String[] ps, AllIdleAppsList allAppsList,
        Context app) {
        for (String packageName : ps) {
            Logger.info("PackageUpdatedTask " + "mAllAppsList.removePackage " + packageName);
            // On overseas builds the package named below stays in the list even when it is
            // reported as removed.
            if (!VersionUtil.isOversea()) {
                allAppsList.removePackage(app, new UserAppPackage(packageName, mUser));
            } else {
                if (!"com.android.stk".equalsIgnoreCase(packageName)) {
                    allAppsList.removePackage(app, new UserAppPackage(packageName, mUser));
                }
            }
            if (mCustLauncher != null) {
                String custPackage = mCustLauncher.getCustPackageName(packageName);
                if (!TextUtils.isEmpty(custPackage)) {
                    mCustLauncher.needToShowAfterUninstall(custPackage);
                }
            }
        }
    }

    /**
     * Removal cleanup outside the list. The badge row is deleted only when the badge map knows the
     * package, the package's cached icons for this user are dropped, and hidden occupied-layout
     * icons are cleared when the layout manager says so.
     */
    public final void handleOpRemoveAction(Context app, String[] ps, IconCache iconCache) {
        int userKey = UserHandleEx.getIdentifier(mUser.getUser());
        for (String packageName : ps) {
            if (RightTopMarkUpdaterManager.isPackageExistInHashMap(packageName, userKey)) {
                ModelWriter.deleteBadgeItem(app, packageName, userKey);
            }
            iconCache.removeIconsForPkg(packageName, mUser.getUser());
            boolean isDel =
                OccupiedLayoutManager.getInstance().isOccAppDel(packageName);

            if (isDel) {
                ComponentName cn = CustUtils.getComponentByPkgName(packageName);
                HiddenIconsManager.delHiddenOccIcons(cn);
            }
        }
    }

    /**
     * Marks the shortcut as low-frequency when the manager reports its component as a stub app,
     * and clears the mark otherwise. It then updates the mark icon to match.
     */
    public final void addOrRemoveDownloadIcon(ShortcutInfo item, Context mContext) {
        if (LowFrequencyAppManager.getInstance().isStubApp(mContext, item.componentName)) {
            item.setIsFrequencyApp(true);
        } else {
            item.setIsFrequencyApp(false);
        }
        // Add or remove mark icon.
        MarkBitmapUtils.addOrRemoveMarkIconInContainer(item, "add_low_frequency_mark_flag");
    }

    @Override
    public String toString() {
        // Text used in logs, for example "Op:3 packages:[a.b, c.d]".
        return "Op:" + mOp + " packages:" + Arrays.toString(mPackages);
    }

    /**
     * Recomputes the disabled status of every combination shortcut that contains one of the given
     * packages, and refreshes its view on the main thread. It returns at once when the launcher,
     * its model or the package array is missing.
     */
    public final void refreshCombinationShortcutsAvailableState(String[] packages) {
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getModel() == null || packages == null) {
            return;
        }
        PackageManager packageManager = Launcher.getLauncher().getPackageManager();
        if (packageManager == null) {
            return;
        }
        for (String packageName : packages) {
            // The list is fetched again for each package. An empty or null result ends the whole
            // method, not just the current package.
            List<CombinationShortcutInfo> shortcutInfoList = Launcher.getLauncher().getModel()
                    .getAllCombinationShortcuts();
            if (shortcutInfoList == null || shortcutInfoList.size() == 0) {
                return;
            }
            for (int i = 0; i < shortcutInfoList.size(); i++) {
                final CombinationShortcutInfo cbsInfo = shortcutInfoList.get(i);
                if (CombinationShortcutUtils.isContainPackage(packageName, cbsInfo)) {

                    ShortcutInfo priInfo = cbsInfo.getmPriShortcut();
                    ShortcutInfo secInfo = cbsInfo.getmSecShortcut();
                    // A combination shortcut missing either half is skipped, because its status
                    // needs both apps.
                    if (priInfo == null || secInfo == null) {
                        continue;
                    }
                    try {
                        int status = 0;
                        // Status is 4 when either app is suspended and 0 otherwise. For example, a
                        // suspended primary and an active secondary give 4, and neither suspended
                        // gives 0. Both lookups run, because the non-short-circuit | joins them.
                        status = status | (PackageManagerHelper.isAppSuspended(packageManager
                                .getApplicationInfo(priInfo.getInfoPackageName(), 0))
                                | PackageManagerHelper.isAppSuspended(packageManager.getApplicationInfo(secInfo
                                .getInfoPackageName(), 0)) ? 4 : 0);
                        // Written on this thread. Only the view refresh below is posted to the
                        // main thread.
                        cbsInfo.setShortcutDisabled(status);
                        if (mModel != null) {
                            mModel.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    CombinationShortcutUtils.updateCombinationShortcutView(cbsInfo, false);
                                }
                            });
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // If either package is no longer installed, this shortcut keeps its old
                        // status and the loop moves on to the next one.
                        Logger.err("PackageUpdatedTask ", "CombinationShortcut contain a package that not found ");
                    }
                }
            }
        }
    }
}
