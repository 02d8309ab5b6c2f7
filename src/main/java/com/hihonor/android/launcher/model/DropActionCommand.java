/*
 * Maps integer action codes from the item menu to command objects and runs the matching operation
 * on a launcher item: an app shortcut, a widget or card, a folder, or a manual stack group.
 * getDropActionCommand is the entry point. It builds a new command on each call and, for codes it
 * does not know, falls back to a command supplied by a plugin's card pop window. Each subclass
 * stores its code in mAction and overrides only the doAction overload for the item type it
 * handles; the base overloads do nothing, so calling the wrong overload has no effect. Several
 * commands pass work to background executors or the model worker handler, and many report the
 * user's choice afterwards.
 */
package com.hihonor.android.launcher.model;

import android.app.ActivityOptions;
import android.app.TaskStackBuilder;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHostView;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.util.Executors;
import com.android.systemui.shared.system.ActivityOptionsCompatEx;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeleteDropTarget;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.cardset.model.CardSetOperateStrategy;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.servicecenterguild.ServiceCenterGuildManager;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolderConstant;
import com.hihonor.android.launcher.cloudfolder.CloudFolderInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityCutInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderConstant;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.IDropActionCommand;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.resizeview.BaseResizeFrame;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.yoyo.dialog.BackCommand;
import com.hihonor.android.launcher.yoyo.dialog.MoreActionCommand;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.launcher.cust.EnterpriseManager;
import com.hihonor.plugin.launcher.card.ICardRecoverManager;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * DropActionCommand.
 *
 */
public abstract class DropActionCommand implements IDropActionCommand {
    /**
     * Code each subclass constructor writes and getAction returns; it matches the code
     * getDropActionCommand maps to that subclass, so a command made with its constructor reports
     * the same code as one made by the factory.
     */
    public int mAction;

    @Override
    public int getAction() {
        return mAction;
    }

    /**
     * Returns a new instance for each known code, for example 30 gives ShowDetailsCommand and 26
     * gives RemoveManualStackGroupCommand. The branches are not in numeric order, and 19, 23 and
     * 24 have no branch. Any unmatched code goes to the plugin fallback, and the result is null
     * when that also yields nothing, so callers must handle null.
     */
    public static IDropActionCommand getDropActionCommand(int action) {
        if (action == 0) {
            return new ShareCommand();
        } else if (action == 1) {
            return new UninstallCommand();
        } else if (action == 30) {
            return new ShowDetailsCommand();
        } else if (action == 2) {
            return new RemoveCommand();
        } else if (action == 3) {
            return new CloneCommand();
        } else if (action == 4) {
            return new CloseCloneCommand();
        } else if (action == 5) {
            return new MultipleChoiceCommand();
        } else if (action == 6) {
            return new DropScreenCommand();
        } else if (action == 7) {
            return new RemoveWidgetCommand();
        } else if (action == 8) {
            return new RemoveFolderIconCommand();
        } else if (action == 9) {
            return new RemoveRecentIconCommand();
        } else if (action == 10) {
            return new OpenMultiWindowCommand();
        } else if (action == 11) {
            return new IgnoreCardCommand();
        } else if (action == 25) {
            return new ShowAllCardCommand();
        } else if (action == 26) {
            return new RemoveManualStackGroupCommand();
        } else if (action == 12) {
            return new SettingCardCommand();
        } else if (action == 13) {
            return new RemoveCardCommand();
        } else if (action == 14) {
            return new ConfigWidgetCommand();
        } else if (action == 18) {
            return new CardServerCenterCommand();
        } else if (action == 15) {
            return new CardFolderCommand();
        } else if (action == 16) {
            return new FolderIconCommand();
        } else if (action == 17) {
            return new RenameFolderCommand();
        } else if (action == 20) {
            return new BackCommand();
        } else if (action == 21) {
            return new MoreActionCommand();
        } else if (action == 22) {
            return new UninstallContinuityFolderCommand();
        } else if (action == 27) {
            return new SwitchSmallCardCommand();
        } else if (action == 28) {
            return new SwitchLargeCardCommand();
        } else if (action == 29) {
            return new UninstallCardCommand();
        } else {
            // Yields an empty Optional when no UI-operate plugin is registered or it has no card
            // pop window; orElse(null) then sends control to the log line below.
            IDropActionCommand command = PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                    .map(window -> window.getDropActionCommand(action)).orElse(null);
            if (command != null) {
                return command;
            }
            Logger.info("DropActionCommand ", "No match action");
        }
        return null;
    }

    /**
     * Base version for a bare widget host view; no command in this class overrides it, so it does
     * nothing for every built-in command.
     */
    @Override
    public void doAction(AppWidgetHostView widget) {
    }

    /**
     * The four typed overloads below are empty defaults, so a subclass reacts only to the item
     * type it overrides and ignores the others.
     */
    public void doAction(Launcher launcher, ShortcutInfo shortcutInfo) {
        // do nothing
    }

    public void doAction(Launcher launcher, LauncherAppWidgetInfo launcherAppWidgetInfo) {
        // do nothing
    }

    public void doAction(Launcher launcher, FolderInfo folderInfo) {
        // do nothing
    }

    public void doAction(Launcher launcher, ManualStackInfo manualStackInfo) {
        // do nothing
    }

    /**
     * ShareCommand.
     *
     */
    public static class ShareCommand extends DropActionCommand {
        public ShareCommand() {
            mAction = 0;
        }

        /**
         * Finds the shortcut's package, lists its activities for the shortcut's user, and shares
         * the APK file found at the first activity's application sourceDir. An empty package name
         * returns silently; an empty activity list logs and returns. The share and the report run
         * on the thread pool, so doAction returns before sharing starts, and packageName and
         * pathString are final because the runnable captures them.
         */
        @Override
        public void doAction(final Launcher launcher, ShortcutInfo info) {
            final String packageName = DropActionHelper.getPackageName(info);
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            List<LauncherActivityInfoCompat> activities = LauncherAppsCompat.getInstance(launcher).getActivityList(
                    packageName, info.getUser());
            if (activities.size() == 0) {
                Logger.warn("DropActionCommand  doAction activities size null ; packageName :" + packageName
                        + " info.user :" + info.getUser());
                return;
            }
            // All activities of a package belong to the same application, so the first entry is
            // enough to find the installed APK path.
            final String pathString = activities.get(0).getApplicationInfo().sourceDir;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    File appFile = new File(pathString);
                    DropActionHelper.share(launcher, appFile, launcher.getResources().getString(2131821645));

                    // Report message to AS when click "Send via" in drop menu
                    LauncherReporter.reportData(launcher, 2024, "{\"packageName\":\"%s\"}", packageName);
                }
            };
            ThreadPoolManager.getInstance().executeRunnable(runnable);
        }
    }

    /**
     * UninstallCommand.
     *
     */
    public static class UninstallCommand extends DropActionCommand {
        public UninstallCommand() {
            mAction = 1;
        }

        /**
         * Reports first, then shows exactly one dialog through a fixed priority chain: enterprise
         * block (12), device package-manager block (10), active device admin (4 or 10), uninstall
         * blocked (6), user restriction (11), and only when none apply the normal prompt. The
         * integer selects the dialog variant. Earlier checks win, so an app that is both
         * enterprise-blocked and an active admin gets 12.
         */
        @Override
        public void doAction(Launcher launcher, ShortcutInfo info) {
            // Report message to AS when click "Uninstall" in drop menu
            LauncherReporter.reportData(launcher, 1091, "{\"packageName\":\"%s\"}",
                    DropActionHelper.getPackageName(info));

            if (EnterpriseManager.isEnterpriseDisallowUninstallApk(info, launcher)) {
                launcher.showUninstallAppDialog(info, 12);
            } else if (DeleteDropTarget.isDevicePackageManagerBlocked(info)) {
                launcher.showUninstallAppDialog(info, 10);
            } else {
                // For an active admin, 10 is used only when the package is the device owner app;
                // an empty package name or a missing DevicePolicyManager leads to 4.
                if (DeleteDropTarget.isActiveAdmin(info)) {
                    String packageName = DropActionHelper.getPackageName(info);
                    DevicePolicyManager manager = (DevicePolicyManager) launcher
                            .getSystemService(Context.DEVICE_POLICY_SERVICE);
                    if (TextUtils.isEmpty(packageName) || manager == null || !manager.isDeviceOwnerApp(packageName)) {
                        launcher.showUninstallAppDialog(info, 4);
                    } else {
                        launcher.showUninstallAppDialog(info, 10);
                    }
                } else {
                    if (DeleteDropTarget.isUninstallBlocked(info)) {
                        launcher.showUninstallAppDialog(info, 6);
                    } else {
                        if (Utilities.hasUserRestriction(launcher, info)) {
                            launcher.showUninstallAppDialog(info, 11);
                        } else {
                            // Only the last case depends on region: the oversea build uses its own
                            // dialog method, and other builds use variant 1.
                            if (VersionUtil.isOversea()) {
                                launcher.showUninstallAppdialogOversea(info);
                            } else {
                                launcher.showUninstallAppDialog(info, 1);
                            }
                        }
                    }
                }
            }
        }
    }

    public static class UninstallCardCommand extends DropActionCommand {
        public UninstallCardCommand() {
            mAction = 29;
        }

        /**
         * Uses the same shared path as RemoveCardCommand, so codes 13 and 29 both release card
         * resources and then delete the widget or card-set stack in the same way.
         */
        @Override
        public void doAction(Launcher launcher, LauncherAppWidgetInfo launcherAppWidgetInfo) {
            doRemoveOrUninstallAction(launcher, launcherAppWidgetInfo);
        }
    }

    public static class SwitchSmallCardCommand extends DropActionCommand {
        public SwitchSmallCardCommand() {
            mAction = 27;
        }

        @Override
        public void doAction(Launcher launcher, LauncherAppWidgetInfo launcherAppWidgetInfo) {
            // Same helper as SwitchLargeCardCommand; only the boolean differs, false here and true
            // there.
            AppCardPopupMenuHelper.switchAppSuggestionCardSize(launcher, launcherAppWidgetInfo, false);
        }
    }

    public static class SwitchLargeCardCommand extends DropActionCommand {
        public SwitchLargeCardCommand() {
            mAction = 28;
        }

        @Override
        public void doAction(Launcher launcher, LauncherAppWidgetInfo launcherAppWidgetInfo) {
            AppCardPopupMenuHelper.switchAppSuggestionCardSize(launcher, launcherAppWidgetInfo, true);
        }
    }

    /**
     * ShowDetailsCommand.
     *
     */
    public static class ShowDetailsCommand extends DropActionCommand {
        public ShowDetailsCommand() {
            mAction = 30;
        }

        /**
         * Closes an open shortcut popup, then opens the platform application details screen for
         * the shortcut's package as the current user. The component is resolved through the active
         * application's package manager and set on the intent. The intent then passes through
         * TaskStackBuilder, whose getIntents puts the root of the stack first and gives that first
         * intent task-starting flags, so the intent started below is that first entry. Null
         * launcher or info returns at once.
         */
        @Override
        public void doAction(Launcher launcher, ShortcutInfo info) {
            if (launcher == null || info == null) {
                return;
            }
            AbstractFloatingView topView = launcher.getOpenShortcutsContainer();
            if (topView instanceof PopupContainerWithArrow) {
                ((PopupContainerWithArrow) topView).close(false);
            }
            String packageName = info.getComponent().getPackageName();
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package",
                    packageName, null));
            ComponentName cn = intent.resolveActivity(LauncherApplication.getActiveInstance().getPackageManager());
            intent.setComponent(cn);
            TaskStackBuilder builder = TaskStackBuilder.create(Launcher.getLauncher());
            builder.addNextIntentWithParentStack(intent);
            Intent[] intents = builder.getIntents();
            // If the builder yields no intents, the resolved details intent built above is started
            // as it is.
            if (intents != null && intents.length > 0) {
                intent = intents[0];
            }

            // Only ActivityNotFoundException is caught and logged; any other exception from the
            // start propagates to the caller.
            try {
                Logger.info("DropActionCommand ", "show detail for : " + packageName);
                ContextEx.startActivityAsUser(Launcher.getLauncher(), intent, null,
                        UserInfoCache.getInstance().getUserHandle(UserHandleCompat.getCurrentUserId()));
            } catch (ActivityNotFoundException e) {
                Logger.err("DropActionCommand ", "showApplicationInfo: ActivityNotFoundException "
                        + intent.toString());
            }
        }
    }

    /**
     * RemoveCommand.
     *
     */
    public static class RemoveCommand extends DropActionCommand {
        public RemoveCommand() {
            mAction = 2;
        }

        /**
         * Captures the package name and title first, because they feed the report at the end after
         * the item is gone; a null title reports as an empty label. Type-specific cleanup then
         * runs for continuity, download and cloud items. After that either the short-card path or
         * the normal path runs: a database delete, then an animated view removal and relayout.
         * Null launcher or info logs and returns without reporting.
         */
        @Override
        public void doAction(Launcher launcher, ShortcutInfo info) {
            if (launcher == null || info == null) {
                Logger.warn("DropActionCommand ", "RemoveCommand. doAction. param is null.");
                return;
            }
            final String packageName = DropActionHelper.getPackageName(info);
            final String label;
            if (info.getTitle() != null) {
                label = info.getTitle().toString();
            } else {
                label = "";
            }
            // Set only for continuity items; it allows the open-folder fallback below when the
            // launcher cannot find the icon's cell layout.
            boolean isContinuityExt = false;
            if (info instanceof ContinuityCutInfo) {
                isContinuityExt = true;
                ((ContinuityCutInfo) info).removeContinuityApp(launcher, info);
            }
            // Delete the Downloading App item
            if (info instanceof DownloadCutInfo) {
                DownloadCutInfo downloadInfo = (DownloadCutInfo) info;
                // Only download items whose app type is 1 also clear the matching cloud app entry,
                // keyed by the download app id.
                if (downloadInfo.getDownloadAppType() == 1) {
                    CloudCutInfo.handleDeleteCloudApp(downloadInfo.getDownloadAppId());
                }
            }
            if (info instanceof CloudCutInfo) {
                ((CloudCutInfo) info).removeCloudApp(launcher, info);
            }
            // A shortcut inside a short card is removed by deleting the short card's whole folder
            // item from the workspace, not the shortcut's own record; ifPresent makes this a no-op
            // when the card info is not found. The OOBE widget deletion runs in this branch as
            // well as in the normal one.
            if (CardFolderUtils.isShortcutInShortCard(info)) {
                CardFolderUtils.getShortCardItemInfo(info).ifPresent(shortCardInfo -> {
                    DeleteDropTarget.deleteFolderIconFromWorkspace(launcher, shortCardInfo, false);
                });
                DownloadCutManager.deleteOobeWidget(launcher, info);
            } else {
                // Remove the item from LauncherModel and database
                ModelWriter.deleteItemFromDatabase(launcher, info);

                // For a continuity item in an open folder, the launcher lookup can return null.
                // The helper then returns the folder's current page and also rewrites info's
                // container to the folder's id, which the container check in the callback below
                // relies on.
                CellLayout cellLayout = launcher.getCellLayoutOfIcon(info);
                if (cellLayout == null && isContinuityExt) {
                    cellLayout = getCellLayoutOfIcon(launcher, info);
                }
                if (cellLayout != null) {
                    // The view is found by the item's cell coordinates, so cellX and cellY must
                    // still describe its place in this layout when this runs.
                    View view = cellLayout.getChildAt(info.getCellX(), info.getCellY());
                    if (view != null) {
                        final CellLayout layout = cellLayout;
                        // The chain runs in order: the removal animation, then rearranging the
                        // remaining items around the freed cell, then, only for a positive
                        // container id such as a folder's id, detaching the item from its folder
                        // info. Workspace (-100) and hotseat (-101) containers are negative and
                        // skip that last step.
                        cellLayout.removeViewWithAnimation(view, info.getContainer(),
                                () -> layout.rearrangeAfterRmItem(info.getCellX(), info.getCellY(),
                                        info.getContainer(), () -> {
                                    // remove cell View from it's host folder if possible.
                                    if (info.getContainer() > 0) {
                                        removeFromFolderIfPossible(launcher, info);
                                    }
                                }));
                    }

                    // For hotseat items the child count is read before resetHotseatLayout, then
                    // saved as the hotseat X cell count and persisted through the settings save;
                    // with 4 children the stored count is 4.
                    if (info.getContainer() == -101L) {
                        int cellCount = launcher.getHotseat().getLayoutChildCount();
                        launcher.resetHotseatLayout(Settings.getOrientationEnabled());
                        launcher.getHotseat().setResetDockLayout(false);
                        Settings.setHotseatCellcountX(cellCount);
                        LauncherApplication.getActiveInstance().getSettings().save();
                    }

                    // Delete the related OOBE widget.
                    DownloadCutManager.deleteOobeWidget(launcher, info);
                    // Items of type 1 also have their dynamic icon entry removed by id.
                    if (info.getItemType() == 1) {
                        DynamicIconManager.removeById(info);
                    }
                } else {
                    // No layout was found, so nothing on screen changes; the database row has
                    // already been deleted above.
                    Logger.info("DropActionCommand RemoveCommand info = " + info.toString());
                }
            }
            // Report message to AS when click "Remove" in drop menu
            LauncherReporter.reportData(launcher, 2027, "{\"packageName\":\"%s\", \"title\":\"%s\"}",
                    packageName, label);
        }

        /**
         * Detaches the shortcut from its folder only when the workspace, the folder info found by
         * the container id, and the folder's icon view all exist; any missing one ends the call
         * silently. Both FolderManager flags are set to false before folderInfo.remove, so they
         * are already in effect when the folder reacts to the removal.
         */
        public final void removeFromFolderIfPossible(Launcher launcher, ShortcutInfo info) {
            Workspace mWorkspace = launcher.getWorkspace();
            if (mWorkspace == null) {
                return;
            }
            FolderInfo folderInfo = LauncherModel.findFolderById(info.getContainer());
            if (folderInfo == null) {
                return;
            }
            FolderIcon folderIcon = (FolderIcon) mWorkspace.getViewForTag(folderInfo);
            if (folderIcon == null) {
                return;
            }
            FolderManager.getInstance().setNeedEmptyFolder(false);
            FolderManager.getInstance().setRefreshFolderLayout(false);
            folderInfo.remove(info);
        }
    }

    /**
     * CloneCommand.
     */
    public static class CloneCommand extends DropActionCommand {
        public CloneCommand() {
            mAction = 3;
        }

        /**
         * Opens the system clone-app settings screen by its action string; the shortcut argument
         * is not read.
         */
        @Override
        public void doAction(Launcher launcher, ShortcutInfo info) {
            // start the system app of clone app.
            Intent intent = new Intent("android.settings.CLONE_APP_SETTINGS");
            ActivityUtil.startActivity(launcher, intent);
        }
    }

    /**
     * CloseCloneCommand.
     */
    public static class CloseCloneCommand extends DropActionCommand {
        public CloseCloneCommand() {
            mAction = 4;
        }

        /**
         * The oversea build opens the system uninstall activity for the shortcut, while other
         * builds show uninstall dialog variant 7. The report is sent after either branch.
         */
        @Override
        public void doAction(Launcher launcher, ShortcutInfo info) {
            if (VersionUtil.isOversea()){
                ActivityUtil.startApplicationUninstallActivity(launcher, info);
            } else {
                launcher.showUninstallAppDialog(info, 7);
            }

            LauncherReporter
                .reportData(launcher, 2026,
                    "{\"packageName\":\"%s\"}", DropActionHelper.getPackageName(info));
        }
    }

    /**
     * MultipleChoiceCommand.
     */
    public static class MultipleChoiceCommand extends DropActionCommand {
        public MultipleChoiceCommand() {
            mAction = 5;
        }

        /**
         * Only a null launcher is guarded; the shortcut is passed to multi-choice mode as it is,
         * null included.
         */
        @Override
        public void doAction(Launcher launcher, ShortcutInfo info) {
            if (launcher == null) {
                return;
            }
            launcher.enterMultiChoiceMode(info);
        }
    }

    /**
     * DropScreenCommand.
     *
     */
    public static class DropScreenCommand extends DropActionCommand {
        /**
         * Holds the last MKLauncher scheduled by this instance so that launchMK can cancel it.
         * getDropActionCommand builds a new object on each call, so the cancellation only applies
         * to repeated calls on the same instance.
         */
        public MKLauncher mRunnable = null;

        /**
         * Runnable that starts one fixed activity in a new task. FLAG_ACTIVITY_NEW_TASK lets it
         * start from whatever context it holds. A null context does nothing, and a missing
         * activity is logged instead of thrown.
         */
        public static class MKLauncher implements Runnable {
            public Context mContext;

            public MKLauncher(Context context) {
                super();
                mContext = context;
            }

            @Override
            public void run() {
                if (mContext != null) {
                    Logger.info("DropActionCommand launchMK todo start touchpad activiy");
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.hihonor.desktop.systemui",
                            "com.hihonor.systemui.mk.activity.ImitateActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.warn("DropActionCommand launchMK todo start touchpad activiy:" + e.getMessage());
                    }
                }
            }
        }

        public DropScreenCommand() {
            mAction = 6;
        }

        /**
         * The title is the app name used in the report, the dialog and the toast, so a missing
         * title logs and returns; shortcutInfo itself must be non-null. When the confirm dialog is
         * enabled, the launch and the delayed MK start happen only after a positive click;
         * otherwise they happen at once.
         */
        @Override
        public void doAction(final Launcher launcher, ShortcutInfo shortcutInfo) {
            if (shortcutInfo.getTitle() == null) {
                Logger.info("DropActionCommand What happened, no title?");
                return;
            }
            final String appName = shortcutInfo.getTitle().toString();
            LauncherReporter.reportData(launcher, 2020, "{\"packageName\":\"%s\"}", appName);

            if (DropActionHelper.isDropScreenDialogEnabled(launcher)) {
                DropActionHelper.showDropScreenDialog(launcher, appName, new DropActionHelper.DropScreenDialogView() {
                    @Override
                    public void onClick(boolean ok) {
                        if (ok) {
                            startActivity(launcher, shortcutInfo.getIntent(), appName, shortcutInfo.getUser());
                            launchMK(launcher);
                        }
                    }
                });

            } else {
                startActivity(launcher, shortcutInfo.getIntent(), appName, shortcutInfo.getUser());
                launchMK(launcher);
            }
        }

        /**
         * Tries a launch only when the external display id is positive and the intent is non-null.
         * It launches on that display with the launcher splash style and a new task as the given
         * user, which must be non-null. On success it shows the drop toast, reports and returns.
         * Each failure, or a display id of 0 or less, falls through to the generic toast.
         */
        public final void startActivity(Context context, Intent intent, String appName, UserHandleCompat user) {
            int pcDisplayId = DropActionHelper.getPCDisplayId();
            if (pcDisplayId > 0 && intent != null) {
                try {
                    ActivityOptions activityoptions = ActivityOptions.makeBasic();
                    ActivityOptionsCompatEx.setLauncherSplashscreenStyle(activityoptions);
                    activityoptions.setLaunchDisplayId(pcDisplayId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ContextEx.startActivityAsUser(context, intent, activityoptions.toBundle(), user.getUser());
                    DropActionHelper.showDropScreenToast(context, appName);

                    // Report message to AS when click "Open on PC" in drop menu
                    LauncherReporter.reportData(context, 2022, "{\"appName\":\"%s\"}", appName);
                    return;
                } catch (ActivityNotFoundException e) {
                    Logger.err("DropActionCommand startActivity failed.");
                } catch (SecurityException e) {
                    Logger.err("DropActionCommand startActivity failed for checking.");
                } catch (Exception e) {
                    Logger.err("DropActionCommand ", "startActivity catch Exception");
                }
            } else {
                Logger.info("DropActionCommand startActivity pcDisplayId = " + pcDisplayId);
            }
            LauncherApplication.showToast(2131821039, Toast.LENGTH_SHORT);
        }

        /**
         * Cancels any pending MKLauncher from this instance on the model worker, then posts a new
         * one 1000 ms later. The activity thus starts about a second after the app launch was
         * requested, and quick repeated calls on one instance lead to a single start.
         */
        public final void launchMK(Context context) {
            Handler worker = LauncherModel.getWorker();
            if (mRunnable != null) {
                worker.removeCallbacks(mRunnable);
            }
            mRunnable = new MKLauncher(context);
            worker.postDelayed(mRunnable, 1000);
        }
    }

    /**
     * OpenMultiWindowCommand.
     *
     */
    public static class OpenMultiWindowCommand extends DropActionCommand {
        public OpenMultiWindowCommand() {
            mAction = 10;
        }

        /**
         * addFlags changes the shortcut's own intent and returns it, so the new-task flag stays on
         * that intent after this call. The intent goes into a bundle under the key "intent" and is
         * passed with type 3 to the system multi-display call. A null shortcut returns at once.
         */
        @Override
        public void doAction(Launcher launcher, ShortcutInfo info) {
            if (info == null) {
                return;
            }
            Intent intent = info.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("intent", intent);
            ActivityManagerEx.setMultiDisplayParamsWithType(3, bundle);
        }
    }

    /**
     * RemoveWidgetCommand.
     *
     */
    public static class RemoveWidgetCommand extends DropActionCommand {
        public RemoveWidgetCommand() {
            mAction = 7;
        }

        /**
         * Deletes the widget through the shared delete path with the true flag. Unlike
         * RemoveCardCommand, it releases no plugin or YOYO card resources first.
         */
        @Override
        public void doAction(final Launcher launcher, LauncherAppWidgetInfo info) {
            if (info == null) {
                Logger.err("DropActionCommand ", " doAction info is null");
                return;
            }
            // Delete the widget icon from database and the workspace.
            DeleteDropTarget.deleteWidgetFromWorkspace(launcher, info, true);
        }
    }

    /**
     * RemoveFolderIconCommand.
     *
     */
    public static class RemoveFolderIconCommand extends DropActionCommand {
        public RemoveFolderIconCommand() {
            mAction = 8;
        }

        /**
         * Acts only when the folder has an icon view. It removes that icon, then clears both the
         * continuity and the cloud folder-type entries keyed by the folder's app id, whichever
         * type the folder actually is.
         */
        @Override
        public void doAction(Launcher launcher, FolderInfo folderInfo) {
            if (launcher == null || folderInfo == null) {
                return;
            }

            // Also remove empty folder item.
            if (folderInfo.getFolderIcon() != null) {
                launcher.removeEmptyFolderIcon(folderInfo.getFolderIcon());
                ContinuityFolderConstant.removeContinuityFolderType(folderInfo.getAppId());
                CloudFolderConstant.removeCloudFolderType(folderInfo.getAppId());
            }
        }
    }

    public static class RemoveRecentIconCommand extends DropActionCommand {
        public RemoveRecentIconCommand() {
            mAction = 9;
        }

        /**
         * Needs a hotseat with an implementation and a recent layout that is attached to a parent;
         * otherwise it returns silently. The view at the item's cell is then given to
         * removeRecentView with all three flags true.
         */
        @Override
        public void doAction(final Launcher launcher, ShortcutInfo info) {
            if (launcher == null || info == null) {
                return;
            }
            Hotseat hotseat = launcher.getHotseat();
            if (hotseat == null || hotseat.getHotseatImpl() == null) {
                return;
            }
            CellLayout recentLayout = hotseat.getRecentLayout();
            if (recentLayout == null || recentLayout.getParent() == null) {
                return;
            }
            View view = recentLayout.getChildAt(info.getCellX(), info.getCellY());
            hotseat.getHotseatImpl().removeRecentView(view, true, true, true);
        }
    }

    public static class RemoveManualStackGroupCommand extends DropActionCommand {
        public RemoveManualStackGroupCommand() {
            mAction = 26;
        }

        /**
         * Needs a non-null group, deletes it from the workspace with the false flag, then reports
         * the removal with reason 0.
         */
        @Override
        public void doAction(Launcher launcher, ManualStackInfo manualStackInfo) {
            if (launcher == null || manualStackInfo == null
                    || manualStackInfo.getManualStackGroup() == null) {
                return;
            }
            DeleteDropTarget.deleteManualStackGroupFromWorkspace(
                    launcher, manualStackInfo, false);

            ManualStackReporter.getInstance().reportRemoveManualStack(
                    manualStackInfo, 0);
        }
    }

    public static class ShowAllCardCommand extends DropActionCommand {
        public ShowAllCardCommand() {
            mAction = 25;
        }

        /**
         * The static popup flag is set before the shortcuts container closes, so it is already set
         * while the close and the following handleManualStack run. The launcher must be non-null;
         * only a null stack info is guarded. The report uses source 2.
         */
        @Override
        public void doAction(final Launcher launcher, ManualStackInfo manualStackInfo) {
            if (manualStackInfo == null) {
                return;
            }
            PopupContainerWithArrow.setIsClickMenuOpenManualStack(true);
            launcher.closeShortcutsContainerForIconAnim();
            ManualStackManager.getInstance().handleManualStack(manualStackInfo.getManualStackGroup());
            ManualStackReporter.getInstance().reportOpenManualStack(
                    manualStackInfo, 2);
        }
    }

    /**
     * Overrides no doAction, so each call on it reaches the empty base methods and nothing
     * happens.
     */
    public static class IgnoreCardCommand extends DropActionCommand {
        public IgnoreCardCommand() {
            mAction = 11;
        }
    }

    public static class SettingCardCommand extends DropActionCommand {
        /**
         * True only when some activity resolves the card-manager URI; a null context gives false.
         * startCardSettingActivity uses the same URI, so callers can check this before offering
         * the setting.
         */
        public static boolean isCardSettingsVaild(Context context) {
            if (context == null) {
                return false;
            }
            Intent it = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("yoyosuggestion://setting/cardmgr"));
            if (it.resolveActivity(context.getPackageManager()) != null) {
                return true;
            }
            return false;
        }

        public SettingCardCommand() {
            mAction = 12;
        }

        /**
         * The widget info is only null-checked and is not used otherwise; the settings screen
         * opens the same way for every card.
         */
        @Override
        public void doAction(Launcher launcher, LauncherAppWidgetInfo info) {
            if (info == null) {
                Logger.err("DropActionCommand ", " doAction info is null");
                return;
            }
            startCardSettingActivity(launcher);
        }

        public final void startCardSettingActivity(Launcher launcher) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("yoyosuggestion://setting/cardmgr"));
            ActivityUtil.startActivity(launcher, intent);
        }
    }

    public static class RemoveCardCommand extends DropActionCommand {
        public RemoveCardCommand() {
            mAction = 13;
        }

        @Override
        public void doAction(final Launcher launcher, LauncherAppWidgetInfo info) {
            doRemoveOrUninstallAction(launcher, info);
        }
    }

    /**
     * Shared by RemoveCardCommand and UninstallCardCommand. It first releases the card's resources
     * through the card plugin, if one is present, and through YOYOCardManager. A card-set widget
     * then reports its resource ids and removes its stack, returning before any workspace
     * deletion. Every other widget has its layout params reset and is deleted from the database
     * and the workspace.
     */
    public static void doRemoveOrUninstallAction(final Launcher launcher, final LauncherAppWidgetInfo info) {
        if (info == null) {
            Logger.err("DropActionCommand ", " doAction info is null");
            return;
        }

        PluginManager.getCardOperate().ifPresent(new Consumer<IPlugin.ICardOperate>() {
            @Override
            public void accept(IPlugin.ICardOperate operate) {
                operate.releaseCardResource(info, true);
            }
        });

        YOYOCardManager.getInstance().releaseCardResource(info);

        // A null providerName skips the card-set check, so such widgets always take the normal
        // deletion path.
        if (info.providerName != null && CardSetUtils.isCardSetWidget(
                info.providerName.getPackageName(), info.providerName.getClassName())) {
            // Ids are collected from the current stack view before removeStack is called, and the
            // report is sent before the removal as well.
            String resourceIds = getCardSetResourceIds();
            Logger.info("DropActionCommand ", " removeStack , reportRSCardSetRemove , "
                    + "resourceIds " + resourceIds);
            RightSecondCardReporterData.reportRSCardSetRemove(resourceIds);
            CardSetViewHelper.removeStack(info, false);
            return;
        }

        // Resets the host view's layout params from the stored item so they match the database
        // before deletion; a 2x2 card at cell (1,0) gets LayoutParams(1, 0, 2, 2).
        if (info.getHostView() != null) {
            info.getHostView().setLayoutParams(new CellLayout.LayoutParams(info.getCellX(), info.getCellY(),
                    info.getSpanX(), info.getSpanY()));
        }
        // Delete the widget icon from database and the workspace.
        DeleteDropTarget.deleteWidgetFromWorkspace(launcher, info, true);
    }

    /**
     * Walks the stack's items and skips null items, master views that are not
     * CardSetStackItemView, null card info and null resources. It returns the list's toString
     * form, such as "[a, b]". The result is "" when there is no stack view and "[]" when nothing
     * was collected.
     */
    public static String getCardSetResourceIds() {
        List<Object> resourceIds = new ArrayList<>();
        HnMultiStackView hnStackView = CardSetOperateStrategy.getHnStackView();
        if (hnStackView == null) {
            return "";
        }
        for (StackItem item : hnStackView.getStackViews()) {
            if (item == null) {
                continue;
            }
            HnStackViewItemView masterCardView = item.getMasterCardView();
            if (!(masterCardView instanceof CardSetStackItemView)) {
                continue;
            }
            IBaseCardSetItem cardInfo = ((CardSetStackItemView) masterCardView).getCardInfo();
            if (cardInfo == null) {
                continue;
            }
            OperationResource resource = cardInfo.getResource();
            if (resource != null) {
                Logger.info("DropActionCommand ", " getCardSetResourceIds , resource = " + resource.toString()
                        + ", resourceid = " + resource.getBaseInfo().getUniqueId());
                resourceIds.add(resource.getBaseInfo().getUniqueId());
            }
        }
        Logger.info("DropActionCommand ",
                " getCardSetResourceIds, JsonUtil.listToJson(resourceIds) = " + resourceIds.toString());
        return resourceIds.toString();
    }

    public static class ConfigWidgetCommand extends DropActionCommand {
        public ConfigWidgetCommand() {
            mAction = 14;
        }

        /**
         * Acts only when the widget's provider declares a configure activity, then starts it on
         * the thread pool with request code 16. The host view and its provider info must be
         * non-null at this point.
         */
        @Override
        public void doAction(final Launcher launcher, final LauncherAppWidgetInfo info) {
            if (info == null) {
                Logger.err("DropActionCommand ", " doAction info is null");
                return;
            }
            // If the widget has a config activity, start it asynchronously.
            if (info.getHostView().getAppWidgetInfo().configure != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        launcher.getAppWidgetHost().startConfigActivity(launcher, info.appWidgetId, 16);
                    }
                };
                ThreadPoolManager.getInstance().executeRunnable(r);
            }
        }
    }

    public static class CardServerCenterCommand extends DropActionCommand {
        public CardServerCenterCommand() {
            mAction = 18;
        }

        /**
         * Two paths. When the service center is installed, it is opened, the card origin is
         * reported, and right-second cards also report their tag and the workspace's current page.
         * When it is not installed, a recovery request is sent with the service and card ids,
         * which stay "" when the service card info or its card is missing.
         */
        @Override
        public void doAction(Launcher launcher, LauncherAppWidgetInfo info) {
            if (info == null) {
                Logger.err("DropActionCommand ", " doAction info is null");
                return;
            }
            // resolve ServiceCenter function.
            if (ServiceCenterGuildManager.isInstall()) {
                CardstyleUtils.startActivityToService(true);
                CardReporterData.getInstance().reportPackClassOrgin(info, 1, 4020);
                // The page comes from the static launcher's workspace, not from the launcher
                // argument, and is reported as a string.
                int page = Launcher.getLauncher().getWorkspace().getCurrentPage();
                if (info instanceof CardstyleItemInfo) {
                    CardstyleItemInfo cardInfo = (CardstyleItemInfo) info;
                    String secondCardTag = cardInfo.getSecondCardTag();
                    if (RightSecondCardReporterData.isRightSecondCard(secondCardTag)) {
                        Logger.info("DropActionCommand ", "reportRSService");
                        RightSecondCardReporterData.reportRSService(cardInfo, String.valueOf(page), secondCardTag);
                    }
                }
            } else {
                String serverId = "";
                String serverCid = "";
                ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
                if (serviceCardInfo != null) {
                    serverId = serviceCardInfo.getServiceId();
                    if (serviceCardInfo.getCard() != null) {
                        serverCid = serviceCardInfo.getCard().getCardId();
                    }
                }
                CardRecoverManager.getInstance()
                        .recoverServiceCenter(
                        serverId, serverCid, ICardRecoverManager.TriggerFrom.FROM_CARD);
            }
        }
    }

    public static class RenameFolderCommand extends DropActionCommand {
        public RenameFolderCommand() {
            mAction = 17;
        }

        /**
         * Finds the layout that holds the folder: a workspace screen by screen id for container
         * -100, the hotseat layout for -101; any other container logs and ends at the null check.
         * A FolderIcon at the item's cell is opened through the folder manager, and the folder
         * that is then open is switched into name editing. The report is sent whenever a layout
         * was found, even if the cell holds no FolderIcon.
         */
        @Override
        public void doAction(Launcher launcher, FolderInfo info) {
            if (launcher == null || info == null) {
                return;
            }
            // The rename-click flag is set before the folder is opened, so it is already set when
            // handleFolderClick runs.
            CardFolderAnimUtils.setClickRename(true);
            CellLayout cardLayout = null;
            if (info.getContainer() == -100L
                    && launcher.getWorkspace() != null) {
                cardLayout = launcher.getWorkspace().getScreenById(info.getScreenId());
            } else if (info.getContainer() == -101L
                    && launcher.getHotseat() != null) {
                cardLayout = launcher.getHotseat().getLayout();
            } else {
                Logger.warn("CardFolderRenameCommand ", "doAction unknown container=" + info.getContainer());
            }

            if (cardLayout == null) {
                return;
            }
            View view = cardLayout.getChildAt(info.getCellX(), info.getCellY());
            if (view instanceof FolderIcon) {
                FolderIcon clickedFolderIcon = (FolderIcon) view;
                FolderManager.getInstance().handleFolderClick(clickedFolderIcon);
                // start editing the folder name
                Folder openFolder = launcher.getWorkspace().getOpenFolder();
                if (openFolder != null) {
                    openFolder.showFolderNameEidtText();
                    openFolder.startEditingFolderName();
                }
            }
            // report the action
            CardReporterData.getInstance().reportMethod(1, 1047);
        }
    }

    public static class CardFolderCommand extends DropActionCommand {
        public CardFolderCommand() {
            mAction = 15;
        }

        /**
         * Turns a card folder into a plain folder icon. It refuses while a folder animation is
         * running or when the info fails the card-folder check. Setting the animating flag below
         * makes any second request fail the guard above until the flag is cleared.
         */
        @Override
        public void doAction(final Launcher launcher, FolderInfo info) {
            if (launcher == null || launcher.getWorkspace() == null || info == null) {
                return;
            }
            if (launcher.getDragLayer() == null || launcher.getDragLayer().isFolderAnimating()) {
                Logger.warn("DropActionCommand ", "folderAnimating cannot change");
                return;
            }
            if (!CardFolderUtils.isValidCardFolder(info)) {
                Logger.warn("DropActionCommand ", "invalid cardFolder, cannot change to folderIcon");
                return;
            }
            // Only workspace screens are searched. If the cell holds something other than a
            // CardFolder, nothing changes. If no screen is found, the type and spans below are
            // still updated, but the view swap, report and plugin notice are skipped.
            CellLayout mCellLayout = launcher.getWorkspace().getScreenById(info.getScreenId());
            CardFolder cardFolder = null;
            if (mCellLayout != null) {
                View viewTemp = mCellLayout.getChildAt(info.getCellX(), info.getCellY());
                if (viewTemp instanceof CardFolder) {
                    cardFolder = (CardFolder) viewTemp;
                } else {
                    return;
                }
            }
            launcher.getDragLayer().setFolderAnimating(true);
            // A live folder becomes type 3 and any other folder type 2, and both span and minimum
            // span shrink to 1x1, the size of a single icon.
            if (CardFolderUtils.isLiveFolder(info)) {
                info.setItemType(3);
            } else {
                info.setItemType(2);
            }
            info.setSpanX(1).setSpanY(1);
            info.setMinSpanX(1).setMinSpanY(1);
            if (cardFolder != null) {
                FolderManager.isSwitchFolderIcon = true;
                launcher.closeShortcutsContainerForIconAnim();
                // The card folder's cells are marked free before the swap starts.
                mCellLayout.markCellsAsUnoccupiedForView(cardFolder);
                FolderManager.getInstance().changeCardFolderToFolderIcon(info, cardFolder);
                // report the action
                CardReporterData.getInstance().reportMethod(0, 4029);
                // notify plugins of the folder exchange
                Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        PluginManager.getAction().ifPresent(action -> action.onExchangeFolder(info));
                    }
                });
            }
            // Runs on every path that passes the guards, including when no screen was found, so
            // any open resize frame is cleared.
            BaseResizeFrame.clearAllResizeView();
        }
    }

    public static class FolderIconCommand extends DropActionCommand {
        public FolderIconCommand() {
            mAction = 16;
        }

        /**
         * Reverse of CardFolderCommand: a valid folder icon becomes type 10 with span and minimum
         * span set to 2x2, and then the card folder is created from the updated info. It uses the
         * same animating-flag guard and the same asynchronous plugin notice; the report uses first
         * argument 1 where CardFolderCommand uses 0.
         */
        @Override
        public void doAction(final Launcher launcher, FolderInfo info) {
            if (launcher == null || launcher.getWorkspace() == null || info == null) {
                return;
            }
            if (launcher.getDragLayer() == null || launcher.getDragLayer().isFolderAnimating()) {
                Logger.warn("DropActionCommand ", "folderAnimating cannot change");
                return;
            }
            if (!CardFolderUtils.isValidFolderIcon(info)) {
                Logger.warn("DropActionCommand ",
                        "invalid folderIcon, cannot change to cardFolder");
                return;
            }
            final FolderInfo folderInfo = info;
            launcher.getDragLayer().setFolderAnimating(true);
            info.setItemType(10);
            info.setSpanX(2).setSpanY(2);
            info.setMinSpanX(2).setMinSpanY(2);
            FolderManager.getInstance().createCardFolder(info);
            launcher.closeShortcutsContainerForIconAnim();
            CardReporterData.getInstance().reportMethod(1, 4029);
            // notify plugins of the folder exchange
            Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getAction().ifPresent(action -> action.onExchangeFolder(folderInfo));
                }
            });
        }
    }

    public static class UninstallContinuityFolderCommand extends DropActionCommand {
        public UninstallContinuityFolderCommand() {
            mAction = 22;
        }

        /**
         * Both type checks run separately and show the same dialog variant 13; a cloud folder
         * shows it only outside the oversea build. Any other folder type does nothing.
         */
        @Override
        public void doAction(Launcher launcher, FolderInfo folderInfo) {
            if (launcher == null || folderInfo == null) {
                Logger.warn("DropActionCommand ",
                        "doAction, launcher or folderInfo is null");
                return;
            }
            if (folderInfo instanceof ContinuityFolderInfo) {
                Logger.info("DropActionCommand ", "uninstall ContinuityFolder Command");
                launcher.showUninstallHifolderDialog(13);
            }

            if (folderInfo instanceof CloudFolderInfo && !VersionUtil.isOversea()) {
                Logger.info("DropActionCommand ", "uninstall CloudFolderInfo Command");
                launcher.showUninstallHifolderDialog(13);
            }
        }

    }

    /**
     * Fallback lookup for an item inside the open folder. It returns the CellLayout of the
     * folder's current page, or null when there is no workspace, no open folder, or the page is
     * not a CellLayout. As a side effect it sets info's container to the open folder's id, so
     * later container checks treat the item as that folder's child.
     */
    public static CellLayout getCellLayoutOfIcon(Launcher launcher, ShortcutInfo info) {
        if (launcher == null || info == null) {
            return null;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return null;
        }
        Folder openFolder = workspace.getOpenFolder();
        if (openFolder == null) {
            return null;
        }
        ItemInfo iteminfo = openFolder.getInfo();
        if (iteminfo != null) {
            info.setContainer(iteminfo.getId());
        }
        FolderWorkspace fwPage = openFolder.getFolderWorkspace();
        // The folder workspace's child at the current screen index is its visible page; any other
        // view type yields null.
        View child = fwPage.getChildAt(fwPage.getCurrentScreen());
        return child instanceof CellLayout ? (CellLayout) child : null;
    }
}
