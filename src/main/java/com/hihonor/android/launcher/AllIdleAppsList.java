package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityCutInfo;
import com.hihonor.android.launcher.download.DownloadAppWidgetInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.download.HnAppMarketDownloadModel;
import com.hihonor.android.launcher.download.HnBaseDownloadModel;
import com.hihonor.android.launcher.download.HnCloudBackupDownloadModel;
import com.hihonor.android.launcher.download.HnGameBoxDownloadModel;
import com.hihonor.android.launcher.download.HnHonorAppMarketDownloadModel;
import com.hihonor.android.launcher.download.HnHonorGameCenterDownloadModel;
import com.hihonor.android.launcher.download.LauncherDownloadModel;
import com.hihonor.android.launcher.feature.LauncherFeaturesManager;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.common.HnCopyOnWriteArrayList;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.utils.FlagOp;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.StringFilter;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.work.WorkFolderManager;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * All idle apps with download-etc App.
 */
public class AllIdleAppsList {
    /**
     * Copy-on-write list of widget items; because iteration walks a snapshot,
     * removeDownloadWidget, removeAllDownload and addPackageWidgetFromAppMarket can remove from it
     * inside a for-each loop.
     */
    public List<LauncherAppWidgetInfo> widget_data;
    /**
     * Widget change lists filled by the download and package methods below; they are emptied only
     * by clear().
     */
    public ArrayList<LauncherAppWidgetInfo> widget_added;
    public ArrayList<LauncherAppWidgetInfo> widget_modified;
    public ArrayList<LauncherAppWidgetInfo> widget_removed;
    /**
     * App shortcuts and download placeholders; add() keeps at most one non-placeholder entry per
     * component and user, and one placeholder per trimmed download id and user.
     */
    public HnCopyOnWriteArrayList<ShortcutInfo> data;
    /**
     * Pending change lists for data; added is appended by add() and trimmed by
     * removeAddedInfoIfNeed and the managed-profile paths, removed and modified only grow until
     * clear().
     */
    public ArrayList<ShortcutInfo> added;
    public ArrayList<ShortcutInfo> removed;
    public ArrayList<ShortcutInfo> modified;
    /**
     * Package names already qualified per user through PackageManagerHelper.getPackageNameForUser,
     * so the same package in two profiles gives two different entries.
     */
    public ArrayList<String> installing;
    /**
     * Source of icons and titles for new entries; entries leaving data are evicted from it by
     * component and user.
     */
    public IconCache mIconCache;

    /**
     * The capacities are only initial sizes; what matters is that widget_data is copy-on-write and
     * data uses the HnCopyOnWriteArrayList type.
     */
    public AllIdleAppsList(IconCache iconCache) {
        widget_data = new CopyOnWriteArrayList<LauncherAppWidgetInfo>();
        widget_added = new ArrayList<LauncherAppWidgetInfo>(8);
        widget_modified = new ArrayList<LauncherAppWidgetInfo>(8);
        widget_removed = new ArrayList<LauncherAppWidgetInfo>(8);
        data = new HnCopyOnWriteArrayList<ShortcutInfo>();
        added = new ArrayList<ShortcutInfo>(42);
        removed = new ArrayList<ShortcutInfo>(8);
        modified = new ArrayList<ShortcutInfo>(8);
        installing = new ArrayList<String>(8);
        mIconCache = iconCache;
    }

    public void add(ShortcutInfo shortcutInfo) {
        // The static findActivity skips item type 6 entries, so a placeholder for the same
        // component does not block adding the real item, while an existing real entry with the
        // same component and user does.
        if (findActivity(data, shortcutInfo.componentName, shortcutInfo.mUser)) {
            return;
        }
        // The entry goes into data and added together so consumers of added see every item
        // accepted here, then the outside-launcher and trust-space managers are told about it.
        data.add(shortcutInfo);
        added.add(shortcutInfo);
        OutsideLauncherManager.getInstance().finishInstall(shortcutInfo);
        TrustSpaceAppManager.getInstance().addNewInstalledShortCutInfo(shortcutInfo);
    }

    public void add(DownloadCutInfo downloadCutInfo) {
        // A null placeholder is ignored instead of being stored.
        if (downloadCutInfo == null) {
            return;
        }
        // Duplicates are detected by the trimmed download id and user, not by component, so two
        // placeholders with ids "a" and " a " count as the same one.
        if (findDownload(data, downloadCutInfo.getDownloadAppId(), downloadCutInfo.mUser)) {
            return;
        }
        data.add(downloadCutInfo);
        added.add(downloadCutInfo);
    }

    public void clear() {
        data.clear();
        added.clear();
        removed.clear();
        modified.clear();
        installing.clear();
        widget_data.clear();
        widget_added.clear();
        widget_modified.clear();
        widget_removed.clear();
    }

    /**
     * Add download model App to AppsAdapter.
     */
    public void addDownload(Context context, LauncherDownloadModel.DownloadInfo downloadInfo) {
        // Nothing happens for a null download record, and the method returns early when no
        // application or model is active, logging a warning.
        if (downloadInfo == null) {
            return;
        }
        try {
            LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
            if (launcherApplication == null) {
                Logger.warn("AllIdleAppsList  addDownload fail,beause application is null.");
                return;
            }
            LauncherModel launcherModel = launcherApplication.getModel();
            if (launcherModel == null) {
                Logger.warn("AllIdleAppsList  addDownload fail,beause model is null.");
                return;
            }
            // Looks through the model's full app data for a placeholder whose component package
            // equals the download id, so a placeholder that already exists is reused rather than
            // duplicated.
            List<ShortcutInfo> mAllAppData = launcherModel.getAllAppData();
            DownloadCutInfo tempAppInfo = null;
            if (mAllAppData != null && downloadInfo.getDownloadId() != null) {
                for (ShortcutInfo info : mAllAppData) {
                    if (info instanceof DownloadCutInfo && info.componentName != null
                            && downloadInfo.getDownloadId().equals(info.componentName.getPackageName())) {
                        tempAppInfo = (DownloadCutInfo) info; // find the app which has created
                        break;
                    }
                }
            }
            // No existing placeholder: a fresh DownloadCutInfo is filled and passed through add(),
            // which still rejects it when data already holds the same download id for that user.
            if (tempAppInfo == null) {
                DownloadCutInfo shortcutInfo = new DownloadCutInfo();
                setShortCutInfoParams(context, downloadInfo, shortcutInfo);
                add(shortcutInfo);
            } else {
                Logger.info("AllIdleAppsList addDownload find a exist app, will use this to download");
                setShortCutInfoParams(context, downloadInfo, tempAppInfo);
                ModelWriter.updateDownloadProgressInDatabase(context, tempAppInfo,
                        !TextUtils.isEmpty(downloadInfo.getDownloadTitle()), 6);
                data.add(tempAppInfo);
                modified.add(tempAppInfo);
            }
        } catch (RuntimeException e) {
            // Any runtime failure in the steps above is logged and swallowed, so the caller gets
            // no signal and the lists keep whatever was already appended.
            Logger.err("AllIdleAppsList addDownload Exception: " + e.getMessage());
        }
    }

    public final void setShortCutInfoParams(Context context, LauncherDownloadModel.DownloadInfo downloadInfo,
            DownloadCutInfo downloadAppInfo) {
        // With no context no icon can be resolved, so the placeholder is left untouched.
        if (context == null) {
            return;
        }
        // Copies id, type, progress, status and folder and counter settings from the download
        // record and stamps the current time as last modified; the icon-changed flag always starts
        // false here.
        downloadAppInfo.setDownloadAppId(downloadInfo.getDownloadId())
                .setDownloadAppType(downloadInfo.getDownloadType())
                .setDownloadLastModified(System.currentTimeMillis())
                .setDownloadProgress(downloadInfo.getProgress())
                .setDownloadStatus(downloadInfo.getOper())
                .setNeedCreateFolder(downloadInfo.isNeedCreateFolder())
                .setIconNeedAddCount(downloadInfo.getIconNeedAddCount()).setDownloadIconChanged(false);
        // Marks the placeholder with new-installed state 3, sets title and app name, and flags the
        // icon as custom so later code keeps the bitmap set below.
        downloadAppInfo.mIsNewInstalled = 3;
        downloadAppInfo.setTitle(downloadInfo.getDownloadTitle());
        downloadAppInfo.setDownloadAppName(downloadInfo.getAppName());
        downloadAppInfo.customIcon = true;
        downloadAppInfo.mUser = downloadInfo.getUser();
        // Icon source is chosen in this order: a theme drawable named after the download id, then
        // the default activity icon when the download carries no icon, then the download's own
        // icon.
        Drawable drawable = ResourcesEx.getThemeDrawableByName(context.getResources(),
                downloadAppInfo.getDownloadAppId());
        // Theme case: icon type 3, origin bitmap taken from the theme drawable, and the shown icon
        // is the scaled theme drawable when scaling yields a BitmapDrawable.
        if (drawable instanceof BitmapDrawable) {
            downloadAppInfo.setDownloadIconType(3);
            downloadAppInfo.setDownloadOriginIcon(GraphicUtil.drawableToBitmap(drawable));
            // fall back to the unscaled theme drawable if scaling gives no bitmap drawable
            Drawable scaledDrawable = Utilities.scaleThemeDrawable(context, drawable);
            downloadAppInfo.setIcon(((BitmapDrawable) (scaledDrawable instanceof BitmapDrawable
                    ? scaledDrawable : drawable)).getBitmap());
            Logger.ii("AllIdleAppsList while addDownload, get icon from theme: " + downloadInfo.getDownloadId());
        } else if (downloadInfo.getDownloadIcon() == null) {
            downloadAppInfo.setDownloadIconType(2);
            downloadAppInfo.setDownloadOriginIcon(
                    GraphicUtil.drawableToBitmap(mIconCache.getFullResDefaultActivityIcon()));
            downloadAppInfo.setIcon(Utilities.createIconBitmap(mIconCache.getFullResDefaultActivityIcon(), context, 6));
            Logger.ii("AllIdleAppsList while addDownload, get icon from appmarket fail for: "
                    + downloadInfo.getDownloadId());
        } else {
            // Download icon case: icon type 3, origin bitmap built from the supplied icon, and the
            // shown icon rendered from that origin bitmap.
            downloadAppInfo.setDownloadIconType(3);
            downloadAppInfo.setDownloadOriginIcon(Bitmap.createBitmap(downloadInfo.getDownloadIcon()));
            downloadAppInfo.setIcon(Utilities.createIconBitmap(new BitmapDrawable(downloadAppInfo.getDownloadOriginIcon()), context, 6));
            Logger.ii("AllIdleAppsList while addDownload, get icon from appmarket success for: "
                    + downloadAppInfo.getDownloadAppId());
        }
        // Item type 6 is what findActivity(List, ComponentName, UserHandleCompat) and
        // removePackage use to tell placeholders apart from real app entries.
        downloadAppInfo.mItemType = 6;
    }

    public boolean findInstalling(UserAppPackage userAppPackage) {
        // A null package is logged and reported as not installing.
        if (userAppPackage == null) {
            Logger.err("AllIdleAppsList findInstalling userAppPackage is null!");
            return false;
        }
        // Builds the same per-user name that addInstalling stores, using the user's serial number,
        // so lookups and inserts agree.
        String packageNmae = PackageManagerHelper.getPackageNameForUser(userAppPackage.getPackageName(),
                UserInfoCache.getInstance().getUserSerialNumber(
                        UserManagerCompat.getInstance(LauncherApplication.getActiveInstance()),
                        userAppPackage.getUser()));

        // Empty strings in the list are skipped; the first exact match ends the search.
        for (String str : installing) {
            if (!TextUtils.isEmpty(str) && str.equals(packageNmae)) {
                return true;
            }
        }
        return false;
    }

    public void addInstalling(UserAppPackage userAppPackage) {
        // A null package is logged and ignored.
        if (userAppPackage == null) {
            Logger.err("AllIdleAppsList addInstalling userAppPackage is null!");
            return;
        }
        String packageNmae = PackageManagerHelper.getPackageNameForUser(userAppPackage.getPackageName(),
                UserInfoCache.getInstance().getUserSerialNumber(
                        UserManagerCompat.getInstance(LauncherApplication.getActiveInstance()),
                        userAppPackage.getUser()));

        // findInstalling rebuilds the same per-user name, so a package that is already listed is
        // not added a second time.
        if (findInstalling(userAppPackage)) {
            return;
        }

        installing.add(packageNmae);
    }

    public void deleteInstalling(UserAppPackage userAppPackage) {
        // A null package is logged and ignored.
        if (userAppPackage == null) {
            Logger.err("AllIdleAppsList deleteInstalling userAppPackage is null!");
            return;
        }
        String packageNmae = PackageManagerHelper.getPackageNameForUser(userAppPackage.getPackageName(),
                UserInfoCache.getInstance().getUserSerialNumber(
                        UserManagerCompat.getInstance(LauncherApplication.getActiveInstance()),
                        userAppPackage.getUser()));

        // Removes only the first equal entry; since addInstalling never stores duplicates, that
        // clears the package for this user.
        installing.remove(packageNmae);
    }

    public void addPackage(Context context, UserAppPackage userAppPackage) {
        // A null package is logged and ignored.
        if (userAppPackage == null) {
            Logger.err("AllIdleAppsList addPackage:userAppPackage is null");
            return;
        }

        List<LauncherActivityInfoCompat> matches = LauncherAppsCompat.getInstance(context).getActivityList(
                userAppPackage.getPackageName(), userAppPackage.getUser());

        // A package with no launcher activity for that user is only logged, and the plugin
        // notification at the end is not sent either.
        if (matches.size() <= 0) {
            Logger.warn("AllIdleAppsList addPackage: package[" + userAppPackage.getPackageName() + "] no match activity.");
            return;
        }

        int size = matches.size();
        for (int i = 0; i < size; i++) {
            // Each launcher activity is handled on its own: hidden icons for this user and
            // components already in data are skipped with a warning.
            if (HiddenIconsManager.getInstance().isHiddenIcon(
                    matches.get(i).getComponentName(), userAppPackage.getUser())) {
                Logger.warn("AllIdleAppsList addPackage: hide app: " + matches.get(i).getComponentName()
                        + " in user: " + userAppPackage.getUser());
                continue;
            }

            // The instance findActivity does not skip placeholders, so any entry in data with this
            // component and user, placeholder or not, stops a new item here.
            if (findActivity(matches.get(i).getComponentName(), userAppPackage.getUser())) {
                Logger.warn("AllIdleAppsList addPackage: data already component: " + matches.get(i).getComponentName());
                continue;
            }

            ShortcutInfo shortcutInfo;
            // Stub apps of the low-frequency feature get a DownloadCutInfo with item type 0, so
            // they look like a normal app to the type 6 checks, and are registered with
            // LowFrequencyAppManager; other apps get a plain ShortcutInfo.
            if (LowFrequencyAppManager.getInstance().isStubApp(context, userAppPackage.getPackageName())) {
                Logger.info("AllIdleAppsList addPackage shortcut is low frequency app, packageName:" + userAppPackage.getPackageName());
                shortcutInfo = new DownloadCutInfo(matches.get(i), userAppPackage.getUser(), mIconCache, null);
                shortcutInfo.mItemType = 0;
                LowFrequencyAppManager.getInstance().addShortCutInfo(context, shortcutInfo);
            } else {
                shortcutInfo = new ShortcutInfo(matches.get(i), userAppPackage.getUser(), mIconCache, null);
            }
            // New-installed state 1 and, for restricted packages, the restricted flag are set
            // before add(), which may still reject the entry as a duplicate.
            shortcutInfo.mIsNewInstalled = 1;
            if (RestrictedAppUtilities.checkIsRestricted(userAppPackage.getPackageName())) {
                shortcutInfo.isRetrictedApp = 1;
            }
            add(shortcutInfo);

            Logger.ii("AllIdleAppsList addPackage: add new shortcut is " + shortcutInfo.toString());

            // In a managed profile with a work folder manager, the manager receives the item and
            // it is taken back out of added, while it stays in data.
            if (WorkUtilities.isManagedProfile(userAppPackage.getUser())) {
                WorkFolderManager manager = WorkFolderManager.get(context, userAppPackage.getUser());
                if (manager != null) {
                    manager.processPackageAdd(shortcutInfo);
                    Logger.ii("AllIdleAppsList addPackage: isManagedProfileUser, shortcut is " + shortcutInfo.toString());
                    added.remove(shortcutInfo);
                }
            }
            SpecialAppsFolderManager.getInstance().checkIfNeedToCollectSpecialOnlyApp(shortcutInfo);
        }

        // Listen: package add
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                    @Override
                    public void accept(IPlugin.IAction action) {
                        action.onPackageAdded(userAppPackage.getPackageName(),
                                userAppPackage.getUser().getUser());
                    }
                });
            }
        });
    }

    public void removePackage(Context ctx, UserAppPackage userAppPackage) {
        // A null package or package name is logged and ignored.
        if (userAppPackage == null || userAppPackage.getPackageName() == null) {
            Logger.err("while removePackage packageName is null!");
            return;
        }

        List<ShortcutInfo> list = data;
        for (ShortcutInfo info : list) {
            // Placeholders of item type 6 are skipped unless they belong to a low-frequency stub
            // app, so ordinary downloads in progress survive a package removal.
            if (info.mItemType == 6 &&
                    !LowFrequencyAppManager.getInstance().isStubApp(ctx, info.componentName)) {
                continue;
            }
            ComponentName cn = info.intent.getComponent();
            // An entry matches when its user and package equal the event's, or when it is a
            // clone-app entry of that package and the event is for the current user, so removing
            // the main app also removes its clone icons.
            if ((info.mUser.equals(userAppPackage.getUser())
                    && userAppPackage.getPackageName().equals(cn.getPackageName()))
                    || (info.isCloneApp && userAppPackage.getPackageName().equals(cn.getPackageName())
                    && UserHandleCompat.myUserHandle().equals(userAppPackage.getUser()))) {
                // Managed-profile entries are also removed from the work folder.
                if (WorkUtilities.isManagedProfile(userAppPackage.getUser())) {
                    WorkFolderManager manager = WorkFolderManager
                            .get(LauncherApplication.getActiveInstance(), userAppPackage.getUser());
                    if (manager != null) {
                        manager.processPackageRemoved(info);
                    }
                }

                // Each match is recorded in removed before it leaves data, then the outside
                // launcher, the low-frequency list and the trust space drop it too.
                removed.add(info);
                data.remove(info);
                // delete shortcuts from outside launcher
                OutsideLauncherManager.getInstance().startUninstall(info);
                // if uninstall low frequency app which in the default launcher ,update database status and remove cache
                if (LowFrequencyAppManager.getInstance().isStubApp(ctx, info.componentName)) {
                    LowFrequencyAppManager.getInstance().removeFrequencyApps(info.componentName.getPackageName());
                }
                // if uninstall trustApp ,remove it from the trustspace
                TrustSpaceAppManager.getInstance().removeFromTrustSpace(info);
            }
        }
        // When nothing in data matched, a workspace shortcut of the package may still be reported
        // through removed.
        handleRemovedIsEmpty(userAppPackage);
        Logger.ii(" removePackage: remove package: " + userAppPackage.getPackageName()
                + ", remove: " + removed.toString());
        // Evicts icons for every entry in removed, including ones left there by earlier calls that
        // clear() has not emptied yet.
        for (ShortcutInfo info : removed) {
            ComponentName cn = info.intent.getComponent();
            mIconCache.remove(cn, info.mUser);
        }
    }

    public final void handleRemovedIsEmpty(UserAppPackage userAppPackage) {
        // Runs only when removed is still empty, so an unconsumed entry from an earlier operation
        // disables this fallback.
        if (removed.size() == 0) {
            // Works on a copy of the workspace items so changes to the model's list during the
            // scan do not affect the loop.
            ArrayList<ItemInfo> workspace = new ArrayList<ItemInfo>(LauncherModel.getWorkspaceItems());
            int workspaceLen = workspace.size();
            // Shortcuts without an intent component are skipped; the first shortcut matching
            // package and user is added to removed and the scan stops, so a package with two
            // workspace shortcuts reports only one.
            for (int i = 0; i < workspaceLen; i++) {
                if (workspace.get(i) instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) workspace.get(i);
                    if (null == info.intent || null == info.intent.getComponent()) {
                        continue;
                    }
                    if (info.mUser.equals(userAppPackage.getUser())
                            && userAppPackage.getPackageName().equals(info.intent.getComponent()
                            .getPackageName())) {
                        removed.add(info);
                        return;
                    }
                }
            }
        }
    }

    public void removeDownload(Context context, String downloadId, UserHandleCompat user) {
        // An empty id or null user means nothing can match, so the method returns without flushing
        // the icon cache.
        if (TextUtils.isEmpty(downloadId) || user == null) {
            return;
        }
        List<ShortcutInfo> list = data;
        for (ShortcutInfo info : list) {
            if (info instanceof DownloadCutInfo) {
                DownloadCutInfo dlShortcutInfo = (DownloadCutInfo) info;
                // A placeholder matches when its trimmed download id equals the trimmed argument
                // and its user equals the given user.
                if (!TextUtils.isEmpty(dlShortcutInfo.getDownloadAppId())
                        && dlShortcutInfo.getDownloadAppId().trim().equals(downloadId.trim())
                        && user.equals(info.mUser)) {
                    // For a CloudCutInfo the same id and user test is repeated and its cloud app
                    // record is deleted before the usual handling below.
                    if (info instanceof CloudCutInfo) {
                        DownloadCutInfo cloudCutInfo = (CloudCutInfo) info;
                        if (cloudCutInfo.getDownloadAppId().trim().equals(downloadId.trim())
                                && user.equals(info.mUser)) {
                            CloudCutInfo.handleDeleteCloudApp(cloudCutInfo.getDownloadAppId());
                        }
                    }
                    // Download type 4 entries are not deleted but turned back into a regular item
                    // in place: item type 0, progress and level line reset, status 5, installing
                    // cleared.
                    if (((DownloadCutInfo) info).getDownloadAppType() == 4) {
                        info.mItemType = 0;
                        ((DownloadCutInfo) info).setDownloadProgress(0.0f);
                        ((DownloadCutInfo) info).setDownloadCurrentLevelLine(0.0f);
                        ((DownloadCutInfo) info).setDownloadStatus(5);
                        info.installing = false;

                        // The title is taken from the first activity the package has for this
                        // user, when the package resolves to any.
                        if (info.componentName != null) {
                            LauncherAppsCompat launcherAppsCompat = LauncherAppsCompat
                                    .getInstance(context);
                            List<LauncherActivityInfoCompat> list2 = launcherAppsCompat
                                    .getActivityList(info.componentName.getPackageName(), user);
                            if (list2 != null && list2.size() > 0) {
                                ((DownloadCutInfo) info).setTitle(list2.get(0).getLabel());
                            }
                        }
                        // The reverted entry is written to the database, reported in modified, and
                        // dropped from data, and the continue skips the removal path below.
                        ModelWriter.updateDownloadProgressInDatabase(context, info, false, 0);
                        modified.add(info);
                        data.remove(info);
                        continue;
                    }
                    // Every other matching placeholder is reported in removed and dropped from
                    // data.
                    removed.add(info);
                    data.remove(info);
                }
            }
        }
        // Flushes the icon cache once after all matches are handled.
        mIconCache.flush();
    }

    public void removeDownloadWidget(String downloadId, UserHandleCompat user) {
        // Empty id or null user returns without changes.
        if (TextUtils.isEmpty(downloadId) || user == null) {
            return;
        }
        List<LauncherAppWidgetInfo> list = widget_data;
        for (LauncherAppWidgetInfo info : list) {
            if (info instanceof DownloadAppWidgetInfo) {
                DownloadAppWidgetInfo dlAppWidgetInfo = (DownloadAppWidgetInfo) info;
                // Only the argument is trimmed here, so the stored downloadAppid must match
                // exactly without surrounding spaces.
                if (downloadId.trim().equals(dlAppWidgetInfo.downloadAppid)
                        && user.equals(info.mUser)) {
                    // Each match is reported in widget_removed and removed from widget_data;
                    // removing during the loop works on the copy-on-write snapshot.
                    widget_removed.add(info);
                    widget_data.remove(info);
                }
            }
        }
    }

    public void removeAllDownload() {
        for (ShortcutInfo shortcut : data) {
            // Selects every DownloadCutInfo except a ContinuityCutInfo whose item type is 10000
            // and a CloudCutInfo whose item type is 10001; once updateDownloadCutInfo has reset
            // such an entry to type 6, it is no longer spared.
            if ((!(shortcut instanceof ContinuityCutInfo)
                    || shortcut.getItemType() != 10000)
                    && (!(shortcut instanceof CloudCutInfo)
                    || shortcut.getItemType() != 10001)
                    && shortcut instanceof DownloadCutInfo) {
                removed.add(shortcut);
                data.remove(shortcut);
            }
        }

        // All download widget placeholders are reported in widget_removed and removed from
        // widget_data.
        for (LauncherAppWidgetInfo info : widget_data) {
            if (info instanceof DownloadAppWidgetInfo) {
                widget_removed.add(info);
                widget_data.remove(info);
            }
        }
        mIconCache.flush();
    }

    @SuppressLint("PreferForInArrayList")
    public void removeCloudAppCache(String packageName) {
        // An empty package name is ignored.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Only folders of item type 3 are searched, through the package name the shortcut intent
        // carries in the "packagname" extra.
        Map<Long, FolderInfo> folderInfos = LauncherModel.getFolders();
        for (Map.Entry<Long, FolderInfo> entry : folderInfos.entrySet()) {
            FolderInfo folderInfo = entry.getValue();
            if (folderInfo == null) {
                continue;
            }
            if (folderInfo.mItemType == 3) {
                for (ShortcutInfo info : folderInfo.getFolderShortcutList()) {
                    if (info.intent == null) {
                        continue;
                    }
                    String pkg = info.intent.getStringExtra("packagname");
                    // The extra is trimmed but the argument is not; the first match is added to
                    // removed and the method returns, leaving data and the folder itself
                    // untouched.
                    if (pkg != null && pkg.trim().equals(packageName)) {
                        removed.add(info);
                        return;
                    }
                }
            }
        }
    }

    public void removeAllInstalling() {
        // Drops every installing mark for all users at once.
        installing.clear();
    }

    public final List<ShortcutInfo> findAndUpdateInfoInDatabase(Context context, String packageName) {
        // Builds a LIKE selection on the stored intent text, so "com.example.app" yields "intent
        // like '%com.example.app%' and itemType = 0", which also matches "com.example.app2".
        StringBuilder sb = new StringBuilder();
        sb.append("intent like '%").append(packageName).append("%' and ")
                .append("itemType").append(" = 0");
        // Rows come from the no-notify content URI and are converted into ShortcutInfo objects;
        // this method only reads and writes nothing back.
        List<ShortcutInfo> dbShortCutInfoList = ShortcutInfo
                .copyFromContentValues(LauncherProvider.queryBaseOnPackageName(context,
                        LauncherApplication.getLauncherPolicy().getContentUriNoNotify(), null,
                        sb.toString(), null, null));
        Logger.ii("AllIdleAppsList  findAndUpdateInfoInDB : found " + dbShortCutInfoList.size()
                + " shortcutInfo for package[" + packageName + "] in db");
        return dbShortCutInfoList;
    }

    public final void removeIllegealCloneApp(List<LauncherActivityInfoCompat> cloneMatchs,
            LauncherAppsCompat launcherApps, String packageName) {
        // Nothing is filtered for a null list or a single clone activity.
        if (cloneMatchs == null || cloneMatchs.size() <= 1) {
            return;
        }
        // The clone list is checked against the activities the same package has for the current
        // user.
        List<LauncherActivityInfoCompat> parentMatchs = launcherApps.getActivityList(packageName,
                UserHandleCompat.myUserHandle());
        Logger.info("AllIdleAppsList  parentMatchs=" + parentMatchs.size() + "  matches= "
                + cloneMatchs.size());
        // Equal counts are taken as consistent and the list is kept as is; otherwise, for example
        // with 3 clone activities against 2 main ones, each clone component missing from the main
        // list is removed.
        if (cloneMatchs.size() == parentMatchs.size()) {
            return;
        }
        // Removal goes through the iterator and changes the caller's list in place, so
        // updatePackage works on the filtered list afterwards.
        Iterator<LauncherActivityInfoCompat> it = cloneMatchs.iterator();
        while (it.hasNext()) {
            LauncherActivityInfoCompat cloneInfo = it.next();
            ComponentName cn = cloneInfo.getComponentName();
            if (!findActivity(parentMatchs, cn)) {
                it.remove();
                Logger.info("AllIdleAppsList  remove illegal clone app , cn=" + cn);
            }
        }
    }

    public void updatePackage(Context context, UserAppPackage userAppPackage) {
        // A null or empty package name is logged and ignored.
        if (userAppPackage == null || userAppPackage.getPackageName() == null
                || userAppPackage.getPackageName().isEmpty()) {
            Logger.info("AllIdleAppsList updatePackage package is null");
            return;
        }
        Logger.info("AllIdleAppsList updatePackage:" + userAppPackage);
        List<LauncherActivityInfoCompat> matches;
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
        CloneAppManager.getInstance();
        UserHandleCompat cloneUser = CloneAppManager.getCloneUserCompat();
        // For a clone app the event's user is replaced on the passed object by the clone user;
        // with no clone user in use the update is dropped.
        if (userAppPackage.isCloneApp()) {
            if (cloneUser == null) {
                Logger.warn("AllIdleAppsList updatePackage clone user is not used.");
                return;
            }
            userAppPackage.setUser(cloneUser);
        }

        // The activity query uses the possibly replaced user, and clone results are filtered
        // against the main user's activities.
        matches = launcherApps.getActivityList(userAppPackage.getPackageName(), userAppPackage.getUser());
        if (userAppPackage.isCloneApp()) {
            removeIllegealCloneApp(matches, launcherApps, userAppPackage.getPackageName());
        }

        // Collects entries that stop resolving; findActivityToAdd may take one back out when it
        // reuses it for a renamed activity.
        List<ShortcutInfo> toRemovedAppList = new ArrayList<ShortcutInfo>(8); // appInfos that will be removed list
        // With any activity left the package is reconciled entry by entry, otherwise every entry
        // of the package for this user is removed.
        if (matches.size() > 0) {
            addOrUpdatePackageData(context, userAppPackage, toRemovedAppList, cloneUser, matches);
        } else {
            removePackageData(userAppPackage);
        }

        // Remaining candidates are reported in removed, evicted from the icon cache and dropped
        // from data only after reconciliation is done.
        if (toRemovedAppList.size() > 0) {
            for (ShortcutInfo info: toRemovedAppList) {
                removed.add(info);
                mIconCache.remove(info.getComponent(), info.mUser);
                data.remove(info);
            }
        }
    }

    public final void addOrUpdatePackageData(Context context, UserAppPackage userAppPackage,
            List<ShortcutInfo> toRemovedAppList, UserHandleCompat cloneUser, List<LauncherActivityInfoCompat> matches) {
        // Works on a snapshot of data so the loops below are not disturbed by changes to data.
        List<ShortcutInfo> dbShortCutInfoList = new ArrayList<ShortcutInfo>(8);
        dbShortCutInfoList.addAll(data);
        boolean fromDatabase = false;
        // Only when data is completely empty are candidates loaded from the database, and
        // fromDatabase then tells later steps to write changes with the database-only update
        // calls.
        if (dbShortCutInfoList.size() <= 0) {
            dbShortCutInfoList = findAndUpdateInfoInDatabase(context, userAppPackage.getPackageName());
            fromDatabase = dbShortCutInfoList.size() > 0 ? true : false;
        }
        ShortcutInfo appInfo;
        // Clone shortcuts are appended first so findActivitiesToRemove and the lookups below see
        // them as candidates too.
        addOrUpdateCloneApp(userAppPackage, cloneUser, dbShortCutInfoList);
        findActivitiesToRemove(userAppPackage, toRemovedAppList, matches, dbShortCutInfoList);
        // Trace for a renamed activity, with old component pkg/.Old and new pkg/.New: .Old is put
        // in toRemovedAppList, .New finds no entry, and findActivityToAdd rewrites the .Old entry
        // to .New instead of creating a new item.
        for (LauncherActivityInfoCompat info : matches) {
            // Exact match on package, class and user within the candidates; the clone flag is
            // passed but the match does not depend on it.
            appInfo = findApplicationInfoLocked(
                    dbShortCutInfoList, info.getComponentName().getPackageName(),
                    info.getComponentName().getClassName(),
                    userAppPackage.getUser(), userAppPackage.isCloneApp());
            // With no match, placeholders known to DownloadCutManager from the app market are
            // searched by package name and user.
            if (appInfo == null) {
                final List<ShortcutInfo> shortcutInfoList = DownloadCutManager.getInstance().getAllShortcutInfoListFromAppMarket();
                Logger.info("AllIdleAppsList ", "addOrUpdatePackageData shortcutInfoList " + shortcutInfoList);
                appInfo = findDownloadInfo(shortcutInfoList, info.getComponentName().getPackageName(),
                        userAppPackage.getUser());
            }

            Logger.info("AllIdleAppsList ", "addOrUpdatePackageData shortcutInfo " + appInfo);
            // No entry at all leads to the add path, an existing entry or placeholder to the
            // update path.
            if (appInfo == null) {
                findActivityToAdd(context, userAppPackage, toRemovedAppList, fromDatabase, info);
            } else {
                findActivityToUpdate(context, userAppPackage, fromDatabase, info, appInfo);
            }
        }
    }

    public final void findActivitiesToRemove(UserAppPackage userAppPackage, List<ShortcutInfo> toRemovedAppList,
            List<LauncherActivityInfoCompat> matches, List<ShortcutInfo> dbShortCutInfoList) {
        // remove the invalid shortcut
        for (int i = dbShortCutInfoList.size() - 1; i >= 0; i--) {
            ShortcutInfo dbAppInfo = dbShortCutInfoList.get(i);
            if (null == dbAppInfo || null == dbAppInfo.intent || null == dbAppInfo.intent.getComponent()) {
                continue;
            }
            ComponentName cnOfdb = dbAppInfo.intent.getComponent();
            // Clone entries are compared with the real class restored, since the activity list
            // reports real classes.
            if (userAppPackage.isCloneApp()) {
                cnOfdb = CloneAppManager.replaceRealClassInComponent(cnOfdb);
            }
            if (userAppPackage.getUser().equals(dbAppInfo.mUser)
                    && userAppPackage.getPackageName().equals(cnOfdb.getPackageName())) {
                // An entry of this package and user whose component is not among the current
                // activities becomes a removal candidate; matches is never empty here because
                // updatePackage only calls this path with activities.
                boolean find = findActivity(matches, cnOfdb);
                if (!find) {// activity maybe  changed
                    Logger.ii("AllIdleAppsList updatePackage: activity changed. the old: "
                            + cnOfdb.getClassName() + ", the new: " + matches.get(0).getComponentName());
                    try {
                        // The call-log activity and any entry of the com.android.stk package are
                        // never listed for removal.
                        if (dbAppInfo.componentName.getClassName().equals("com.android.contacts.activities.CallLogActivity")) {
                            Logger.info("AllIdleAppsList Calllog can not make delete object");
                            continue;
                        } else if (dbAppInfo.componentName.getPackageName().equals("com.android.stk")) {
                            Logger.ii("AllIdleAppsList One of the STK updates do not affect the other STK ");
                            continue;
                        }
                    } catch (Exception e) {
                        Logger.err("AllIdleAppsList componetName Exception");
                    }
                    toRemovedAppList.add(dbAppInfo);
                }
            }
        }
    }

    public final void findActivityToAdd(Context context, UserAppPackage userAppPackage,
            List<ShortcutInfo> toRemovedAppList, boolean fromDatabase, LauncherActivityInfoCompat info) {
        // A pending removal is reused first: the first candidate is rewritten to this activity and
        // leaves the removal list, so a renamed activity keeps its item, position and id.
        if (toRemovedAppList.size() > 0) {
            refreshDelShortcut(toRemovedAppList, info, context, fromDatabase);
            return;
        }

        ComponentName cn = info.getComponentName();
        // Hidden icons for this user and packages a device owner hides are not added.
        if (HiddenIconsManager.getInstance().isHiddenIcon(cn, userAppPackage.getUser())) {
            Logger.warn("AllIdleAppsList updatePackage: hide app: "
                    + cn.toShortString() + " in user: " + userAppPackage.getUser());
            return;
        }
        if (Utilities.isDeviceOwnerNotShowApp(cn.getPackageName())) {
            return;
        }
        // Builds a new item from the activity and passes it through add(), which may reject it as
        // a duplicate.
        ShortcutInfo shortcutInfo = new ShortcutInfo(info, userAppPackage.getUser(), mIconCache, null);
        Logger.info("AllIdleAppsList updatePackage: add a new shortcutInfo[" + shortcutInfo.toString()
                + "] user:" + userAppPackage.getUser());
        add(shortcutInfo);

        // In a managed profile the work folder manager receives the item and it is taken out of
        // added again.
        if (WorkUtilities.isManagedProfile(userAppPackage.getUser())) {
            WorkFolderManager manager = WorkFolderManager.get(context, userAppPackage.getUser());
            if (manager != null) {
                manager.processPackageAdd(shortcutInfo);
                Logger.ii("AllIdleAppsList addPackage: isManagedProfileUser, shortcut is " + shortcutInfo.toString());
                added.remove(shortcutInfo);
            }
        }
    }

    public final void findActivityToUpdate(Context context, UserAppPackage userAppPackage, boolean fromDatabase,
            LauncherActivityInfoCompat info, ShortcutInfo appInfo) {
        // udpate the downloading shortcut.
        if (appInfo instanceof DownloadCutInfo
                && !LowFrequencyAppManager.getInstance().isStubApp(context, appInfo.componentName)) {
            Logger.info("AllIdleAppsList updatePackage: need update stub app to ShortCutInfo");
            ShortcutInfo newShortCutInfo = new ShortcutInfo(info, userAppPackage.getUser(), mIconCache, null);
            newShortCutInfo.mBitmaps = appInfo.mBitmaps;
            newShortCutInfo.setIsFrequencyApp(false);
            appInfo = newShortCutInfo;
        }
        // Evicting the cached icon makes getTitleAndIcon reload title and icon from the activity
        // instead of returning stale values.
        mIconCache.remove(appInfo.componentName, appInfo.mUser);
        String oldShortCutName = appInfo.getTitle() != null ? appInfo.getTitle().toString() : null;
        mIconCache.getTitleAndIcon(appInfo, info, null);
        String shortCutName = appInfo.getTitle() != null ? appInfo.getTitle().toString() : null;
        // The database is written only when both titles are known and differ ignoring case, so
        // "Mail" to "MAIL" writes nothing while "Mail" to "Email" does.
        if (oldShortCutName != null && shortCutName != null && !oldShortCutName.equalsIgnoreCase(shortCutName)) {
            // A database-sourced entry gets only its title and intent written; an entry from data
            // gets the full item update.
            if (fromDatabase) {
                ModelWriter.updateShortcutTitleAndIntentToDb(context, appInfo);
            } else {
                // udpate shortcuts in launcherModel
                ModelWriter.updateItemInDatabase(context, appInfo);
            }
        }
        // The entry is always reported as modified, even when the title stayed the same.
        modified.add(appInfo);
    }

    public final void addOrUpdateCloneApp(UserAppPackage userApp,
            UserHandleCompat cloneUser, List<ShortcutInfo> dbShortCutInfoList) {
        // Only clone-app events add clone shortcuts.
        if (!userApp.isCloneApp()) {
            return;
        }
        // Clone shortcuts of the package are queried, and entries that are not app icons are
        // dropped from the result.
        List<ShortcutInfo> cloneInfo = CloneAppManager.getInstance().queryCloneShortcutByPkg(userApp.getPackageName(), true);
        Iterator<ShortcutInfo> it = cloneInfo.iterator();
        while (it.hasNext()) {
            ShortcutInfo info = it.next();
            Intent intent = info.intent;
            if (!Utilities.isAppIcon(intent)) {
                it.remove();
            } else {
                // App icons get their intent component rewritten to the real class and their user
                // set to the clone user, changing the returned objects in place before they join
                // the candidate list.
                ComponentName pkg = intent.getComponent();
                ComponentName realCn = CloneAppManager.replaceRealClassInComponent(pkg);
                intent.setComponent(realCn);
                info.mUser = cloneUser;
                dbShortCutInfoList.add(info);
            }
        }
    }

    public final void removePackageData(UserAppPackage userAppPackage) {
        Logger.warn("AllIdleAppsList ", "updatePackage. no match activity, "
                + "remove all data for this package. " + userAppPackage);
        // Indexes from the end so data.remove(i) never shifts an entry that is still to be
        // visited.
        for (int i = data.size() - 1; i >= 0; i--) {
            ShortcutInfo info = data.get(i);
            Intent intent = info.intent;
            if (intent != null) {
                ComponentName cn = intent.getComponent();
                // An entry is removed when user and package match, never for com.android.stk.
                boolean hasRemoved = (userAppPackage.getUser().equals(info.mUser)
                        && userAppPackage.getPackageName().equals(cn.getPackageName()))
                        && !"com.android.stk".equalsIgnoreCase(userAppPackage.getPackageName());
                // One specific package is removed only when the oversea flag is set; every other
                // matching package is always removed.
                if (hasRemoved && (VersionUtil.isOversea()
                        || !"com.hihonor.hidisk".equals(userAppPackage.getPackageName()))) {
                    // Contacts entries get their intent action reset to MAIN before being
                    // reported.
                    if ("com.hihonor.contacts".equalsIgnoreCase(cn.getPackageName())
                            || "com.android.contacts".equalsIgnoreCase(cn.getPackageName())) {
                        info.intent.setAction("android.intent.action.MAIN");
                    }
                    // Managed-profile entries are also removed from their work folder, then
                    // reported in removed and evicted from the icon cache before leaving data.
                    if (WorkUtilities.isManagedProfile(userAppPackage.getUser())) {
                        WorkFolderManager manager = WorkFolderManager
                                .get(LauncherApplication.getActiveInstance(), userAppPackage.getUser());
                        if (manager != null) {
                            manager.processPackageRemoved(info);
                        }
                    }
                    removed.add(info);
                    mIconCache.remove(cn, info.mUser);
                    data.remove(i);
                }
            }
        }
    }

    /**
     * Add Package more than one App.
     */
    public void addPackageAppFromAppMarket(Context context, UserAppPackage userAppPackage, LauncherDownloadModel downloadModel) {
        // Missing context, package, user or download model returns without even clearing the
        // installing mark.
        if (context == null || userAppPackage == null || userAppPackage.getUser() == null || downloadModel == null) {
            return;
        }

        List<LauncherActivityInfoCompat> matches = LauncherAppsCompat.getInstance(context).getActivityList(
            userAppPackage.getPackageName(), userAppPackage.getUser());

        // With activities present, each one replaces a matching download placeholder; with none,
        // the install is reported as failed to the download source.
        if (matches.size() > 0) {
            Logger.ii("AllIdleAppsList while addPackageFromAppMarket matches size is "
                + matches.size() + " with " + userAppPackage.getPackageName());
            // The restricted flag is worked out once for the whole package as 1 or 0.
            int isRetrictedApp = RestrictedAppUtilities.checkIsRestricted(userAppPackage.getPackageName())
                ? 1 : 0;
            LauncherModel launcherModel = downloadModel.getModle();

            int size = matches.size();
            for (int i = 0; i < size; i++) {
                // This hidden-icon check is the overload without a user.
                if (HiddenIconsManager.getInstance().isHiddenIcon(matches.get(i).getComponentName())) {
                    continue;
                }
                // A fresh item is built for each activity; lookups of the placeholder are by
                // package only, so every activity of the package searches for the same
                // placeholder.
                ShortcutInfo shortcutInfo = new ShortcutInfo(matches.get(i), userAppPackage.getUser(), mIconCache, null);
                // Once the first activity has taken over the placeholder and it has left data,
                // later activities of the package no longer find it and take the else branch
                // below.
                ItemInfo downloadShortcutInfo = findDownloadInfo(data, userAppPackage.getPackageName(),
                        userAppPackage.getUser());
                // a low frequency app may have no download entry, look it up among all apps
                if (downloadShortcutInfo == null && launcherModel != null && matches.get(i).getComponentName() != null
                        && LowFrequencyAppManager.getInstance().isLowFrequencyApp(userAppPackage.getPackageName())) {
                    downloadShortcutInfo = findApplicationInfoLocked(launcherModel.getAllAppData(), userAppPackage.getPackageName(),
                            matches.get(i).getComponentName().getClassName(), userAppPackage.getUser(), false);
                    Logger.info("AllIdleAppsList addPackageAppFromAppMarket: find download is null, then find application"
                            + ", application == null:" + (downloadShortcutInfo == null));
                }
                // Restricted and trust-space state are set on the new item before it takes the
                // placeholder's place, and trust-space apps also get the mark icon.
                shortcutInfo.isRetrictedApp = isRetrictedApp;
                LauncherApplication.getLauncherPolicy().updateDownloadCutInfo(shortcutInfo);
                if (TrustSpaceAppManager.isIntentProtectedApp(userAppPackage.getPackageName())) {
                    shortcutInfo.isTrustSpaceApp = true;
                    MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortcutInfo, "add_trustspace_mark_flag");
                }
                // Taking over the placeholder's id, cell index and app id puts the real item in
                // the same slot and keeps the same database row.
                if (downloadShortcutInfo != null) {
                    shortcutInfo.mId = downloadShortcutInfo.mId;
                    shortcutInfo.getGridCell().getCellIndex().copyFromOther(downloadShortcutInfo.getGridCell().getCellIndex());
                    shortcutInfo.mAppId = downloadShortcutInfo.mAppId;
                    // Download types 1, 5, 8, 3, 6 and 7 all mark the new item with new-installed
                    // state 1; for other types it keeps its default.
                    if (downloadShortcutInfo instanceof DownloadCutInfo
                        && (((DownloadCutInfo) downloadShortcutInfo).getDownloadAppType() == 1
                        || ((DownloadCutInfo) downloadShortcutInfo).getDownloadAppType() == 5
                        || ((DownloadCutInfo) downloadShortcutInfo).getDownloadAppType() == 8
                        || ((DownloadCutInfo) downloadShortcutInfo).getDownloadAppType() == 3
                        || ((DownloadCutInfo) downloadShortcutInfo).getDownloadAppType() == 6)) {
                        shortcutInfo.mIsNewInstalled = 1;
                    } else if (downloadShortcutInfo instanceof DownloadCutInfo
                        && ((DownloadCutInfo) downloadShortcutInfo).getDownloadAppType() == 7) {
                        shortcutInfo.mIsNewInstalled = 1;
                    }

                    // The swap is done only for a DownloadCutInfo with a live icon view; a plain
                    // ShortcutInfo found by the low-frequency lookup, or a placeholder with no
                    // view, is only logged.
                    if (downloadShortcutInfo instanceof DownloadCutInfo
                            && ((DownloadCutInfo) downloadShortcutInfo).getIconView() != null) {
                        ((DownloadCutInfo) downloadShortcutInfo).getIconView().setTag(shortcutInfo);
                        ((DownloadCutInfo) downloadShortcutInfo).getIconView().setInfo(shortcutInfo);
                        ((DownloadCutInfo) downloadShortcutInfo).getIconView()
                            .setIconTitleAfterDownload(shortcutInfo, mIconCache);
                        // While an item of the same package is being dragged the placeholder stays
                        // in data.
                        if (!shortcutIsDragging(shortcutInfo)) {
                            data.remove(downloadShortcutInfo);
                        }
                        // Earlier entries in added with the same target component are dropped so
                        // the item is not reported as new a second time.
                        removeAddedInfoIfNeed(shortcutInfo);
                        LauncherApplication.getLauncherPolicy().addShortcutInfoToModelData(shortcutInfo, matches.get(i));
                        SpecialAppsFolderManager.getInstance().checkIfNeedToCollectSpecialOnlyApp(shortcutInfo);
                        // update mItem
                        LauncherModel.getWorkspaceItems().remove(downloadShortcutInfo);
                        LauncherModel.getWorkspaceItems().add(shortcutInfo);
                        // finish install from outslide launcher
                        OutsideLauncherManager.getInstance().finishInstall(shortcutInfo);
                        LauncherModel.getItemsIdMap().put(shortcutInfo.mId, shortcutInfo);
                        // Update value items icon in DB.
                        ModelWriter.updateItemInDatabase(context, shortcutInfo);
                        // For any container other than these three ids the container is looked up
                        // as a folder id, and that folder's contents are updated.
                        if (shortcutInfo.getContainer() != -100L
                            && shortcutInfo.getContainer() != -101L
                            && shortcutInfo.getContainer() != -10103L) {
                            FolderInfo appFolder = LauncherModel.findFolderById(
                                shortcutInfo.getContainer());
                            if (appFolder != null) {
                                appFolder.updateContents(shortcutInfo);
                            }
                        }
                    } else {
                        Logger.ii("AllIdleAppsList while addPackageFromAppMarket mIconView of DownloadCutInfo is null!");
                    }
                } else {
                    Logger.ii("AllIdleAppsList while addPackageFromAppMarket temp shortcutinfo is null,"
                            + "the downloadpackagename is:" + userAppPackage.getPackageName());
                    // With no placeholder, only these five download model types report the item in
                    // added, and only when the model's own list has no non-placeholder entry for
                    // the component and user.
                    if (downloadModel instanceof HnAppMarketDownloadModel
                            || downloadModel instanceof HnCloudBackupDownloadModel
                            || downloadModel instanceof HnGameBoxDownloadModel
                            || downloadModel instanceof HnHonorAppMarketDownloadModel
                            || downloadModel instanceof HnHonorGameCenterDownloadModel) {
                        // A missing model ends the whole method here, so deleteInstalling and the
                        // package-changed updates at the end do not run.
                        if (launcherModel == null) {
                            return;
                        }
                        if (!findActivity(launcherModel.getAllIdleAppsList().data,
                            shortcutInfo.componentName, shortcutInfo.mUser)) {
                            added.add(shortcutInfo);
                        }
                    }
                }
            }
            // Listen: package add
            Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getAction().ifPresent(action -> action.onPackageAdded(userAppPackage.getPackageName(), userAppPackage.getUser().getUser()));
                }
            });
        } else {
            // Each download model type gets a failure broadcast with code 17 and its own trailing
            // value (1, 7, 5 or 8).
            if (downloadModel instanceof HnAppMarketDownloadModel) {
                HnBaseDownloadModel.sendDownloadStatusBroadCast(context, 17, userAppPackage.getPackageName(),
                        userAppPackage.getUser(), 1);
                Logger.ii("AllIdleAppsList while addPackageFromAppMarket matches size"
                    + " from findActivitiesForPackage is" + ":" + matches.size());
            }

            if (downloadModel instanceof HnHonorAppMarketDownloadModel) {
                HnBaseDownloadModel.sendDownloadStatusBroadCast(context, 17, userAppPackage.getPackageName(),
                        userAppPackage.getUser(), 7);
                Logger.ii("AllIdleAppsList while addPackageFromAppMarket matches size"
                    + " from findActivitiesForPackage is" + ":" + matches.size());
            }

            if (downloadModel instanceof HnGameBoxDownloadModel) {
                HnBaseDownloadModel.sendDownloadStatusBroadCast(context, 17, userAppPackage.getPackageName(),
                        userAppPackage.getUser(), 5);
                Logger.ii("AllIdleAppsList while addPackageFromGameBox matches size"
                    + " from findActivitiesForPackage is" + ":" + matches.size());
            }

            if (downloadModel instanceof HnHonorGameCenterDownloadModel) {
                HnBaseDownloadModel.sendDownloadStatusBroadCast(context, 17, userAppPackage.getPackageName(),
                        userAppPackage.getUser(), 8);
                Logger.ii("AllIdleAppsList while addPackageFromGameBox matches size"
                    + " from findActivitiesForPackage is" + ":" + matches.size());
            }

            // cloud backup install failed: drop its download entry
            if (downloadModel instanceof HnCloudBackupDownloadModel) {
                // For the cloud backup model its placeholder is reported in removed but is left in
                // data.
                DownloadCutInfo getItemInfo = findDownloadInfo(data, userAppPackage.getPackageName(),
                    userAppPackage.getUser());
                if (getItemInfo != null) {
                    Logger.info("AllIdleAppsList  to delete packagename : "
                            + userAppPackage.getPackageName() + " id : " + getItemInfo.mId);
                    removed.add(getItemInfo);
                }
                Logger.ii("AllIdleAppsList while addPackage from cloudbackup matches size"
                    + " from findActivitiesForPackage is" + ":" + matches.size());
            }
        }
        // Delete the App which is installed from AppsAdapter
        deleteInstalling(userAppPackage);
        CardstyleHolders.getSystemWidgetCardMgr().onPackageChanged(userAppPackage.getPackageName(), 1);
        LauncherFeaturesManager.getInstance().updateExternalFromApkChange(userAppPackage.getPackageName());
    }

    public final boolean shortcutIsDragging(ShortcutInfo shortcutInfo) {
        // A null item or one with no package name counts as not dragging.
        if (shortcutInfo == null || TextUtils.isEmpty(shortcutInfo.getInfoPackageName())) {
            return false;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        // True only while a workspace drag is running and the dragged cell is a BubbleTextView
        // whose item has the same package name; component and user are not compared.
        if (workspace.mIsDragOccuring) {
            GridCell dragInfo = workspace.getDragInfo();
            if (dragInfo != null && dragInfo.getCell() != null
                    && dragInfo.getCell() instanceof BubbleTextView) {
                ShortcutInfo dragShortcutInfo = ((BubbleTextView) dragInfo.getCell())
                        .getShortcutInfoTag();
                if (dragShortcutInfo != null
                        && !TextUtils.isEmpty(dragShortcutInfo.getInfoPackageName())
                        && shortcutInfo.getInfoPackageName().equals(dragShortcutInfo.getInfoPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static AppWidgetProviderInfo findProvider(Context context,
            ComponentName provider, UserHandleCompat userHandleCompat) {
        // Returns null for a missing context or user without querying the widget manager.
        if (context == null || userHandleCompat == null) {
            return null;
        }
        // Scans the providers installed for that profile and returns the first whose component
        // matches.
        List<AppWidgetProviderInfo> widgets = AppWidgetManager.getInstance(context)
                .getInstalledProvidersForProfile(userHandleCompat.getUser());
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            AppWidgetProviderInfo info = widgets.get(i);
            if (PackageManagerHelper.isSameComponentName(provider, info.provider)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Check all provider info of given package user ready.
     * @param context Context
     * @param userAppPackage UserAppPackage
     * @return boolean
     */
    public boolean checkAllProvidersReady(Context context, UserAppPackage userAppPackage) {
        // Returns false for a null context.
        if (context == null) {
            return false;
        }
        // A null package, or one with no download widget placeholders, counts as ready.
        if (userAppPackage != null) {
            List<DownloadAppWidgetInfo> cachedDownloadWidgetInfo = findDownloadWidgetInfo(
                    widget_data, userAppPackage.getPackageName(), userAppPackage.getUser());
            int downloadWidgetSize = cachedDownloadWidgetInfo.size();
            // Any placeholder whose provider is not yet installed for the user makes the result
            // false.
            for (int i = 0; i < downloadWidgetSize; i++) {
                DownloadAppWidgetInfo info = cachedDownloadWidgetInfo.get(i);
                AppWidgetProviderInfo appWidgetProviderInfo =
                        findProvider(context, info.intent.getComponent(), userAppPackage.getUser());
                if (appWidgetProviderInfo == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * add the Package widget app.
     */
    public void addPackageWidgetFromAppMarket(Context context,
            UserAppPackage userAppPackage) {
        // A null package is logged and ignored.
        if (userAppPackage == null) {
            Logger.warn("AllIdleAppsList ", "addPackageWidgetFromAppMarket userAppPackage is null");
            return;
        }
        // Each download widget placeholder of this package and user is turned into a real widget
        // item.
        List<DownloadAppWidgetInfo> cachedDLWidgetInfos = findDownloadWidgetInfo(widget_data, userAppPackage.getPackageName(),
                userAppPackage.getUser());
        int size = cachedDLWidgetInfos.size();
        for (int i = 0; i < size; i++) {
            DownloadAppWidgetInfo info = cachedDLWidgetInfos.get(i);
            // The new item takes the placeholder's id and grid cell so it lands in the same place
            // and row.
            LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(
                    info.intent.getComponent());
            // new Widget ,get the new mId
            launcherAppWidgetInfo.mId = info.mId;
            launcherAppWidgetInfo.getGridCell().copyFromOther(info.getGridCell());
            launcherAppWidgetInfo.intent = new Intent(info.intent);
            LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
            // Without a widget host no id can be allocated; the placeholder is only reported in
            // widget_removed and stays in widget_data.
            if (launcherApplication != null && launcherApplication.getAppWidgetHost() != null) {
                launcherAppWidgetInfo.appWidgetId =
                        ((AppWidgetHost) launcherApplication.getAppWidgetHost()).allocateAppWidgetId();
            } else {
                widget_removed.add(info);
                continue;
            }

            Logger.ii("AllIdleAppsList while addPackageWidgetFromAppMarket new appWidgetId: "
                + " " + launcherAppWidgetInfo.appWidgetId + " for provider: "
                + launcherAppWidgetInfo.intent.getComponent().toString());

            AppWidgetManager widgetMgr = AppWidgetManager.getInstance(context);
            // A failed bind or a missing provider info frees the allocated widget id again and
            // reports the placeholder as removed, so no unbound id is kept.
            boolean allowBind = widgetMgr.bindAppWidgetIdIfAllowed(launcherAppWidgetInfo.appWidgetId,
                    launcherAppWidgetInfo.intent.getComponent());

            if (!allowBind) {
                Logger.info("AllIdleAppsList bind widget provider info return false for widget id: "
                        + launcherAppWidgetInfo.appWidgetId);
                ((AppWidgetHost) launcherApplication.getAppWidgetHost()).deleteAppWidgetId(
                        launcherAppWidgetInfo.appWidgetId);
                widget_removed.add(info);
                continue;
            }
            AppWidgetProviderInfo appWidgetProviderInfo =
                    widgetMgr.getAppWidgetInfo(launcherAppWidgetInfo.appWidgetId);
            if (appWidgetProviderInfo == null) {
                Logger.info("AllIdleAppsList get widget provider info return null for widget id: "
                        + launcherAppWidgetInfo.appWidgetId);
                ((AppWidgetHost) launcherApplication.getAppWidgetHost()).deleteAppWidgetId(
                        launcherAppWidgetInfo.appWidgetId);
                widget_removed.add(info);
                continue;
            }
            // The minimum spans come from the provider info of the newly bound id.
            Spans spans = Launcher.getMinSpanForWidget(context, appWidgetProviderInfo);
            launcherAppWidgetInfo.mMinSpanX = spans.getSpanX();
            launcherAppWidgetInfo.mMinSpanY = spans.getSpanY();

            // The placeholder goes to widget_removed and the new item to widget_added before the
            // model lists and id map are switched and the item is written to the database.
            widget_removed.add(info);
            widget_added.add(launcherAppWidgetInfo);
            widget_data.remove(info);

            // reload the item info.
            LauncherModel.getAppWidget().remove(info);
            LauncherModel.getAppWidget().add(launcherAppWidgetInfo);
            LauncherModel.getWorkspaceItems().remove(info);
            LauncherModel.getWorkspaceItems().add(launcherAppWidgetInfo);
            LauncherModel.getItemsIdMap().put(launcherAppWidgetInfo.mId, launcherAppWidgetInfo);

            // Update value widget in DB.
            ModelWriter.updateItemInDatabase(context, launcherAppWidgetInfo);
        }
        // Delete the Widget which is installed from AppMarket.
        deleteInstalling(userAppPackage);
    }

    /**
     * update download App.
     */
    public void updateDownloadApp(Context context, LauncherDownloadModel.DownloadInfo downloadInfo) {
        // A missing context or download record returns early.
        if (context == null || downloadInfo == null) {
            return;
        }
        // findDownload and findDownloadInfo match the same trimmed id and user, so the second
        // lookup returning null is an unexpected case and is only logged.
        if (!findDownload(data, downloadInfo.getDownloadId(), downloadInfo.getUser())) {
            Logger.dbg("AllIdleAppsList while updateDownloadApp, "
                + downloadInfo.getDownloadId() + " is in db, but not in data list.");
            return;
        }

        DownloadCutInfo downloadAppInfo = findDownloadInfo(data, downloadInfo.getDownloadId(),
                downloadInfo.getUser());
        if (downloadAppInfo == null) {
            Logger.ii("AllIdleAppsList while updateDownloadApp, item is null, package: " + downloadInfo.getDownloadId());
            return;
        }

        updateDownloadCutInfo(context, downloadInfo, downloadAppInfo);
    }

    public final void updateDownloadCutInfo(Context context, LauncherDownloadModel.DownloadInfo downloadInfo,
                                       DownloadCutInfo downloadAppInfo) {
        // Progress for oper 1 only moves forward and never above 1: with 0.4 stored, 0.3 and 1.2
        // are ignored while 0.6 is taken.
        if (downloadInfo
                .getOper() == 1
                && downloadInfo.getProgress() <= 1 && downloadInfo.getProgress() > downloadAppInfo
                .getDownloadProgress()) {
            downloadAppInfo.setDownloadProgress(downloadInfo.getProgress());
        } else if (downloadInfo.getOper() == 0 && downloadInfo
                .getDownloadType() == 2) {
            downloadAppInfo.setDownloadProgress(downloadInfo.getProgress());
        }
        // A null download title keeps the current title, and titleChanged is true only for a
        // non-empty one.
        downloadAppInfo
                .setTitle(downloadInfo.getDownloadTitle() == null ? downloadAppInfo.getTitle()
                        : downloadInfo.getDownloadTitle());
        downloadAppInfo.setDownloadAppName(downloadInfo.getAppName());
        boolean titleChanged = !TextUtils.isEmpty(downloadInfo.getDownloadTitle());

        // not installing and oper is not cancel: change status
        if (downloadAppInfo.getDownloadStatus() != 11
                && downloadInfo.getOper() != 23) {
            downloadAppInfo.setDownloadStatus(downloadInfo.getOper());
        }

        Logger.dbg("AllIdleAppsList "
                , String.format(Locale.ROOT, "updateDownloadApp info: %s, download id: %s",
                        downloadAppInfo.toString(), downloadInfo.getDownloadId()));

        // Only a type 2 icon, the default-icon case from setShortCutInfoParams, is replaced, and
        // only when the record reports a changed, non-null icon; it then becomes type 3.
        if (downloadAppInfo.getDownloadIconType() == 2
                && downloadInfo.isDownloadIconChanged()
                && downloadInfo.getDownloadIcon() != null) {
            Logger.info("AllIdleAppsList ", "updateDownloadApp download icon changed, update it.");
            downloadAppInfo
                    .setDownloadIconChanged(downloadInfo.isDownloadIconChanged())
                    .setDownloadIconType(3)
                    .setDownloadOriginIcon(Bitmap.createBitmap(downloadInfo.getDownloadIcon()));

            Bitmap iconBitmap = Utilities.createIconBitmap(
                    new BitmapDrawable(downloadAppInfo.getDownloadOriginIcon()), context, 6);
            downloadAppInfo.setIcon(iconBitmap);
        }
        // Item types 10000 and 10001 are reset to 6, after which removeAllDownload no longer
        // spares the entry.
        if (downloadAppInfo.mItemType == 10000
                || downloadAppInfo.mItemType == 10001) {
            downloadAppInfo.mItemType = 6;
        }
        // Every update is written to the database and reported in modified, even when nothing
        // above changed.
        ModelWriter.updateDownloadProgressInDatabase(context, downloadAppInfo, titleChanged);
        modified.add(downloadAppInfo);
    }

    /**
     * update download Widget.
     */
    public void updateDownloadWidget(Context context, LauncherDownloadModel.DownloadInfo downloadInfo) {
        // A missing context or download record returns early.
        if (context == null || downloadInfo == null) {
            return;
        }
        // All widget placeholders of this download id and user are updated; the first check only
        // decides whether any exist.
        if (findDownloadWidget(widget_data, downloadInfo.getDownloadId(), downloadInfo.getUser())) {
            List<DownloadAppWidgetInfo> middleList = findDownloadWidgetInfo(widget_data, downloadInfo.getDownloadId(),
                    downloadInfo.getUser());
            int size = middleList.size();
            for (int i = 0; i < size; i++) {
                DownloadAppWidgetInfo info = middleList.get(i);

                // Same progress rule as updateDownloadCutInfo: oper 1 only moves forward up to 1,
                // while oper 0 with type 2 copies the value as is.
                if (downloadInfo
                        .getOper() == 1
                        && downloadInfo.getProgress() <= 1 && downloadInfo.getProgress() > info.downloadProgress) {
                    info.downloadProgress = downloadInfo.getProgress();
                } else if (downloadInfo.getOper() == 0
                        && downloadInfo.getDownloadType() == 2) {
                    info.downloadProgress = downloadInfo.getProgress();
                }
                // app about to installing, ignore install canceled
                if (info.downloadStatus != 11
                        && downloadInfo.getOper() != 23) {
                    info.downloadStatus = downloadInfo.getOper();
                }
                Logger.dbg("AllIdleAppsList updateDownloadWidget download id: "
                        + downloadInfo.getDownloadId());

                // A type 2 icon becomes type 3 with the new origin icon; unlike the app path, no
                // rendered icon is built here.
                if (info.downloadIconType == 2
                        && downloadInfo.isDownloadIconChanged()
                        && downloadInfo.getDownloadIcon() != null) {
                    Logger.info("AllIdleAppsList updateDownloadWidget download icon changed,"
                        + " update it.");
                    info.downloadIconChanged = downloadInfo.isDownloadIconChanged();
                    info.downloadIconType = 3;
                    info.downloadOrignIcon = Bitmap.createBitmap(downloadInfo.getDownloadIcon());
                }
                // Update value widget in DB.
                ModelWriter.updateDownloadProgressInDatabase(context, info);

                widget_modified.add(info);
            }
        }
    }

    /**
     * Reset status and progress of all download apps and widgets.
     */
    public void resetDownloadAppAndWidget() {
        // Every download placeholder in data gets status 0 and progress 0 and is reported in
        // modified.
        List<ShortcutInfo> shortCutInfoList = data;
        for (ShortcutInfo info : shortCutInfoList) {
            if (info instanceof DownloadCutInfo) {
                ((DownloadCutInfo) info).setDownloadStatus(0).setDownloadProgress(0.0f);

                modified.add(info);
            }
        }

        List<LauncherAppWidgetInfo> launcherAppWidgetInfoList = widget_data;
        // Every download widget gets the same reset and is reported in widget_modified.
        for (LauncherAppWidgetInfo info : launcherAppWidgetInfoList) {
            if (info instanceof DownloadAppWidgetInfo) {
                ((DownloadAppWidgetInfo) info).downloadStatus = 0;
                ((DownloadAppWidgetInfo) info).downloadProgress = 0.0f;

                widget_modified.add(info);
            }
        }
    }

    /**
     * Compares components only, with no user; a null list gives false.
     */
    public static boolean findActivity(List<LauncherActivityInfoCompat> apps, ComponentName component) {
        if (apps == null) {
            return false;
        }

        final int N = apps.size();
        for (int i = 0; i < N; i++) {
            LauncherActivityInfoCompat info = apps.get(i);
            if (info.getComponentName().equals(component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips item type 6 placeholders and compares user and componentName, so only real entries
     * count.
     */
    public static boolean findActivity(List<ShortcutInfo> apps, ComponentName component, UserHandleCompat user) {
        for (ShortcutInfo info : apps) {
            if (info.mItemType == 6) {
                continue;
            }
            if (info.mUser.equals(user) && info.componentName.equals(component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the static overload this one checks data, uses getComponent and does not skip
     * placeholders.
     */
    @SuppressLint("PreferForInlist")
    public boolean findActivity(ComponentName component, UserHandleCompat user) {
        List<ShortcutInfo> shortcutInfos = data;
        int size = shortcutInfos.size();
        for (int i = 0; i < size; i++) {
            ShortcutInfo info = shortcutInfos.get(i);
            if (info.mUser.equals(user) && info.getComponent() != null && info.getComponent().equals(component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list gives false; ids are compared after trimming both sides, and the user must
     * match.
     */
    public boolean findDownload(List<ShortcutInfo> toMatch, String id, UserHandleCompat paramUserHandleCompat) {
        if (toMatch == null) {
            return false;
        }
        try {
            Iterator<? extends ShortcutInfo> info = toMatch.iterator();
            while (info.hasNext()) {
                ShortcutInfo app = info.next();
                if (app instanceof DownloadCutInfo &&
                    ((DownloadCutInfo) app).getDownloadAppId() != null &&
                    id != null && app.mUser.equals(paramUserHandleCompat)) {
                    String downloadId = ((DownloadCutInfo) app).getDownloadAppId();
                    if (downloadId.trim().equals(id.trim())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.err("AllIdleAppsList addDownload throw Exception");
        }
        return false;
    }

    /**
     * Returns the first entry matching user, package and class of its intent component; entries
     * with no intent are skipped, and a miss gives null.
     */
    @SuppressLint("PreferForInArrayList")
    public final ShortcutInfo findApplicationInfoLocked(List<ShortcutInfo> toMatch, String packageName, String className,
            UserHandleCompat user, boolean isCloneApp) {
        for (ShortcutInfo app : toMatch) {
            if (app == null || app.intent == null) {
                continue;
            }
            ComponentName cn = app.intent.getComponent();
            if (user.equals(app.mUser) && packageName.equals(cn.getPackageName())
                    && className.equals(cn.getClassName())) {
                return app;
            }
        }
        return null;
    }

    /**
     * Null arguments give null after a warning; otherwise the first placeholder whose trimmed id
     * equals the trimmed package and whose user matches is returned.
     */
    @SuppressLint("PreferForInArrayList")
    public DownloadCutInfo findDownloadInfo(List<ShortcutInfo> toMatch, String packageName, UserHandleCompat user) {
        if (toMatch == null || packageName == null || user == null) {
            Logger.warn("AllIdleAppsList "," findDownloadInfo downloadId: " + packageName + " user :" + user);
            return null;
        }
        for (ShortcutInfo app : toMatch) {
            if (app instanceof DownloadCutInfo && ((DownloadCutInfo) app)
                    .getDownloadAppId().trim().equals(packageName.trim())
                    && user.equals(app.mUser)) {
                return (DownloadCutInfo) app;
            }
        }
        return null;
    }

    public final void refreshDelShortcut(List<ShortcutInfo> toMatch,
            LauncherActivityInfoCompat info, Context context, boolean fromDatabase) {
        // Takes the first pending removal, which the caller ensures is non-empty, and flags a
        // badge reset when it still shows unread items.
        ShortcutInfo delShortcutInfo = toMatch.get(0);
        ComponentName oldCN = delShortcutInfo.componentName;
        if (delShortcutInfo.mUnreadCount > 0) {
            delShortcutInfo.resetbadge = true;
        }
        // The old icon is evicted before the component changes, since the cache is keyed by the
        // old component.
        mIconCache.remove(oldCN, delShortcutInfo.mUser);
        updateShortcutInfo(delShortcutInfo, info.getComponentName());
        // Leaving toMatch keeps updatePackage from removing this item after it has been rewritten.
        toMatch.remove(delShortcutInfo);
        // An entry from data also reloads title and icon, is reported in modified and gets a full
        // database update; a database-sourced one gets only title and intent written.
        if (!fromDatabase) {
            mIconCache.getTitleAndIcon(delShortcutInfo, info, null);
            modified.add(delShortcutInfo);
            ModelWriter.updateItemInDatabase(context, delShortcutInfo);
        } else {
            ModelWriter.updateShortcutTitleAndIntentToDb(context, delShortcutInfo);
        }
        // Remove the oldshortcut's badge from database.
        UserHandleCompat oldDelShortcutUser = delShortcutInfo.mUser;
        // The badge row of the old component is deleted for the entry's user id, or for the
        // current user when the entry has none.
        int userid = (oldDelShortcutUser != null) ? UserHandleEx.getIdentifier(oldDelShortcutUser.getUser())
                : UserHandleCompat.getCurrentUserId();
        ModelWriter.deleteBadgeItem(context, oldCN, userid);
        // Other shortcut items on the workspace or in folders that still point at the old
        // component are moved to the new one.
        refreshDelShortcut(context, fromDatabase, oldCN, info.getComponentName());
        Logger.info("AllIdleAppsList refreshDelShortcut: " + oldCN + " has changed to " + info.getComponentName()
            + ", remove badge from databases.");
    }

    public final void refreshDelShortcut(Context context, boolean fromDatabase, ComponentName oldCN, ComponentName cn) {
        // Scans a copy of the workspace items so the model list is not iterated while updates run.
        List<ItemInfo> launcherModelItemInfoList = new ArrayList<>(8);
        launcherModelItemInfoList.addAll(LauncherModel.getWorkspaceItems());
        List<ShortcutInfo> toMatch = new ArrayList<>(8);
        for (ItemInfo info : launcherModelItemInfoList) {
            // Folder contents are searched through getFolderShortcutbyComponentName; top-level
            // items count only when they have item type 1 and point at the old component.
            if (info instanceof FolderInfo) {
                List<ShortcutInfo> folderShortCuts = getFolderShortcutbyComponentName(info, oldCN);
                if (folderShortCuts.size() > 0) {
                    toMatch.addAll(folderShortCuts);
                }
                continue;
            }
            if (info instanceof ShortcutInfo) {
                ShortcutInfo info1 = (ShortcutInfo) info;
                if (info1.intent == null || info1.intent.getComponent() == null) {
                    continue;
                }
                if (info1.mItemType == 1
                        && PackageManagerHelper.isSameComponentName(info1.getIntent().getComponent(), oldCN)) {
                    toMatch.add(info1);
                }
                continue;
            }
            Logger.warn("AllIdleAppsList ", "refreshDelShortcut has invalidate info type");
        }
        // Update the shortcut's component with the activity component.
        for (ShortcutInfo info : toMatch) {
            updateShortcutInfo(info, cn);
            if (!fromDatabase) {
                ModelWriter.updateItemInDatabase(context, info);
            } else {
                ModelWriter.updateShortcutTitleAndIntentToDb(context, info);
            }
        }
    }

    // update the shortcutInfo with the new componentName.
    public final void updateShortcutInfo(ShortcutInfo delShortcutInfo, ComponentName componentName) {
        // Both componentName and the intent component change, so lookups by either field see the
        // new activity.
        delShortcutInfo.componentName = componentName;
        // update the app shortcut's component with the activity component.
        delShortcutInfo.intent.setComponent(componentName);
        // Flags are replaced, not merged, so any flags the intent had before are lost.
        delShortcutInfo.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The unread count and badge bitmap are cleared because they belonged to the old
        // component.
        delShortcutInfo.setUnreadCount(0);
        delShortcutInfo.setUnReadNumBitmap(null);
    }

    public final List<ShortcutInfo> getFolderShortcutbyComponentName(ItemInfo itemInfo, ComponentName oldCN) {
        // Callers pass only FolderInfo items; the folder list is copied before scanning.
        List<ShortcutInfo> toMatch = new ArrayList<>(8);
        List<ShortcutInfo> folderInfos = new ArrayList<>(8);
        folderInfos.addAll(((FolderInfo) itemInfo).getFolderShortcutList());
        int size = folderInfos.size();
        for (int i = 0; i < size; i++) {
            Intent intent = folderInfos.get(i).intent;
            if (intent == null || intent.getComponent() == null) {
                continue;
            }
            // Only item type 1 entries pointing at the old component are returned; entries with no
            // intent component are skipped.
            if (folderInfos.get(i).mItemType == 1
                    && PackageManagerHelper.isSameComponentName(folderInfos.get(i)
                    .getIntent().getComponent(), oldCN)) {
                toMatch.add(folderInfos.get(i));
            }
        }
        return toMatch;
    }
    /**
     * Function for support get new create shortcutInfo.
     */
    public void updateInfo(ShortcutInfo shortcutInfo) {
        // An item with no component cannot be matched and is ignored.
        if (shortcutInfo.componentName == null) {
            return;
        }
        // Every entry with the same component and user is replaced in place by the given item,
        // keeping its position in data.
        for (ListIterator<ShortcutInfo> it = data.listIterator(); it.hasNext();) {
            ShortcutInfo dbInfo = it.next();
            if (null != dbInfo.componentName && dbInfo.componentName.equals(shortcutInfo.componentName)
                    && dbInfo.mUser.equals(shortcutInfo.mUser)) {
                it.remove();
                it.add(shortcutInfo);
            }
        }
    }

    /**
     * remove special item from data structure.
     */
    public void removeItemFromData(ShortcutInfo shortcutInfo) {
        // A null item is ignored.
        if (shortcutInfo == null) {
            return;
        }
        // Every entry with the same component and user is dropped from data and its icon evicted;
        // nothing is added to removed.
        for (ShortcutInfo dbInfo: data) {
            if (null != dbInfo.componentName && dbInfo.componentName.equals(shortcutInfo.componentName)
                    && dbInfo.mUser.equals(shortcutInfo.mUser)) {
                data.remove(dbInfo);
                mIconCache.remove(shortcutInfo.componentName, shortcutInfo.mUser);
            }
        }
    }

    public void updatePackageFlags(StringFilter filter, UserHandleCompat user, FlagOp flagOp) {
        // Starts from a copy of data and adds managed-profile shortcuts of item type 1 from the
        // workspace that are not app icons and not already listed.
        List<ShortcutInfo> companionList = new ArrayList<>(8);
        companionList.addAll(data);
        for (ItemInfo info : LauncherModel.getWorkspaceItems()) {
            if (!(info instanceof ShortcutInfo)) {
                continue;
            }
            final ShortcutInfo shortcutInfo = (ShortcutInfo) info;
            if (shortcutInfo.mItemType == 1
                    && WorkUtilities.isManagedProfile(shortcutInfo.mUser)
                    && !Utilities.isAppIcon(shortcutInfo.intent)
                    && !companionList.contains(shortcutInfo)) {
                companionList.add(shortcutInfo);
            }
        }
        for (ShortcutInfo info : companionList) {
            if (info.getIntent() == null) {
                Logger.warn("AllIdleAppsList  updatePackageFlags shortcutInfo intent is null");
                continue;
            }
            // Falls back to the base intent's component when the intent has none; entries without
            // any component are skipped.
            ComponentName cn = info.getIntent().getComponent();
            if (cn == null) {
                Intent infoIntent = info.getBaseIntent();
                cn = infoIntent == null ? null : infoIntent.getComponent();
            }
            if (cn == null) {
                continue;
            }
            final String pckg = cn.getPackageName();
            // For a matching user and a package accepted by the filter, the disabled flag is run
            // through flagOp and the item is reported in modified.
            if (pckg != null && info.mUser.equals(user) && filter.matches(pckg)) {
                int flag = info.getShortcutDisabled();
                flag = flagOp.apply(flag);
                info.setShortcutDisabled(flag);
                modified.add(info);
            }
        }
    }

    public boolean findDownloadWidget(List<LauncherAppWidgetInfo> list, String downloadId, UserHandleCompat user) {
        // Null list, null user or empty id gives false; both ids are trimmed before comparing.
        if (list == null || user == null || TextUtils.isEmpty(downloadId)) {
            return false;
        }
        for (LauncherAppWidgetInfo widget : list) {
            if (widget instanceof DownloadAppWidgetInfo && user.equals(widget.mUser)
                    && downloadId.trim().equals(((DownloadAppWidgetInfo) widget).downloadAppid.trim())) {
                return true;
            }
        }
        return false;
    }

    public List<DownloadAppWidgetInfo> findDownloadWidgetInfo(List<LauncherAppWidgetInfo> list, String downloadId,
            UserHandleCompat user) {
        // Null arguments give an empty list; unlike findDownloadWidget an empty id is still
        // searched.
        if (list == null || user == null || downloadId == null) {
            return new ArrayList<>(0);
        }
        List<DownloadAppWidgetInfo> middleList = new ArrayList<>(8);
        for (LauncherAppWidgetInfo widget : list) {
            if (widget instanceof DownloadAppWidgetInfo
                && ((DownloadAppWidgetInfo) widget).downloadAppid
                .trim().equals(downloadId.trim()) && user.equals(widget.mUser)) {
                middleList.add((DownloadAppWidgetInfo) widget);
            }
        }
        return middleList;
    }

    /**
     * Compared to existing DownloadAppInfo,determine whether the icon of the DownloadAppInfo needs to be updated.
     */
    public boolean isNeedUpdateDownloadAppIcon(LauncherDownloadModel.DownloadInfo downloadInfo) {
        // A null record means no update.
        if (downloadInfo == null) {
            return false;
        }
        // False only when a placeholder of download type 1, 5, 7 or 8 already has a type 3 icon;
        // in every other case, including when no placeholder exists, the icon may be updated.
        if (findDownload(data, downloadInfo.getDownloadId(), downloadInfo.getUser())) {
            DownloadCutInfo downloadAppInfo = findDownloadInfo(data, downloadInfo.getDownloadId(), downloadInfo.getUser());
            // When downloading by the app market, don't allow to update theme icon to current icon.
            if (downloadAppInfo != null
                    && (downloadAppInfo.getDownloadAppType() == 1
                    || downloadAppInfo.getDownloadAppType() == 5
                    || downloadAppInfo.getDownloadAppType() == 7
                    || downloadAppInfo.getDownloadAppType() == 8)
                    && downloadAppInfo.getDownloadIconType() == 3) {
                Logger.info("AllIdleAppsList HwAppMarket do not need update download app icon.");
                return false;
            }
        }
        return true;
    }

    public final void removeAddedInfoIfNeed(ShortcutInfo shortcutInfo) {
        // Nothing to do without a target component or with an empty added list.
        if (shortcutInfo == null || shortcutInfo.getTargetComponent() == null
                || added == null || added.isEmpty()) {
            return;
        }

        Iterator<ShortcutInfo> iterator = added.iterator();
        while (iterator.hasNext()) {
            ShortcutInfo info = iterator.next();
            if (info.getTargetComponent() == null) {
                continue;
            }
            // compareTo returning 0 means package and class are equal; every such entry is
            // removed, not just the first.
            if (info.getTargetComponent().compareTo(shortcutInfo.getTargetComponent()) == 0) {
                Logger.info("AllIdleAppsList ",
                        "this info has already added to desktop, remove from added list, info:" + info);
                iterator.remove();
            }
        }
    }
}
