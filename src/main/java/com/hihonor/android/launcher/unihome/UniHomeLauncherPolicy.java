/*
 * Supplies the settings keys, database URIs, item filters and receiver registrations that the
 * home-screen mode of the launcher reads through ILauncherPolicy; UniHomeLauncher installs it with
 * ModelWriter.setLauncherPolicy. Most methods return fixed answers such as keys, the favorites
 * table name, launcher type 1 or constant flags. The list methods read LauncherModel's shared
 * workspace items or its items-id map and filter them by item type, while getMaxId asks
 * LauncherProvider for the next id. registerReceiver is the entry point for download broadcasts:
 * after checking the receiver and the current launcher type, a switch on type picks one of six
 * helpers, each of which builds one or more IntentFilters and registers the same receiver with
 * each of them.
 */
package com.hihonor.android.launcher.unihome;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.ILauncherPolicy;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.model.ModelWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * UniHomeLauncherPolicy
 * 首页差异化处理
 */
public class UniHomeLauncherPolicy implements ILauncherPolicy {
    @Override
    public String getDefaultDeskTopLayoutIndexKey() {
        return "DEFAULT_DESKTOP_LAYOUT_INDEX";
    }

    @Override
    public String getDeskTopScreensKey() {
        return "DESKTOP_SCREENS_UNIHOME";
    }

    @Override
    public String getTableNameWithoutXY() {
        return "favorites";
    }

    @Override
    public boolean shouldChangeHotSeatSize() {
        return true;
    }

    @Override
    public boolean shouldLocationApp() {
        return true;
    }

    @Override
    public void registerContentObservers() {
        // do nothing
    }

    /**
     * 获取Favorite表最大ID
     *
     * @return 表中最大ID
     */
    @Override
    public long getMaxId() {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        LauncherProvider provider = app.getLauncherProvider();
        if (provider == null) { // LauncherProvider还未初始化
            return (long) -1;
        }
        // Adds one to whatever getNewId returns, so 41 from the provider gives 42; callers have to
        // treat the -1 from the branch above as meaning no provider yet.
        return 1 + provider.getNewId();
    }

    /**
     * 获取统一桌面拥有的所有应用Icon
     *
     * @param launcherModel LauncherModel
     * @return 应用Icon集合
     * @see ILauncherPolicy#getAllApps(LauncherModel)
     */
    @Override
    public List<ShortcutInfo> getAllApps(LauncherModel launcherModel) {
        List<ShortcutInfo> applications = new ArrayList<ShortcutInfo>();

        // 复制workspaceItems防止多线程的ConcurrentModification
        List<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();
        workspaceItems.addAll(LauncherModel.getWorkspaceItems());
        // Only non-null items of types 0, 1, 7 and 16 are kept and all other workspace items are
        // dropped; an empty workspace yields an empty list.
        for (int i = 0, nd = workspaceItems.size(); i < nd; i++) {
            ItemInfo itemInfo = workspaceItems.get(i);
            if ((itemInfo != null)
                    && ((itemInfo.getItemType() == 0)
                    || (itemInfo.getItemType() == 1)
                    || (itemInfo.getItemType() == 7)
                    || (itemInfo.getItemType() == 16))) {
                // An id of -1 is treated as a repeated entry, logged and left out of the result.
                if (itemInfo.getId() == -1) {
                    Logger.info("UniHomeLauncherPolicy has repeated item, itemInfo = " + itemInfo.toString());
                    continue;
                }
                // The cast relies on every item of the accepted types being a ShortcutInfo.
                ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
                // 针对动态icon的情况要获取最新的icon图标，然后再添加到列表中
                if (DynamicIconManager.isDynamicIcon(shortcutInfo)) {
                    // The fresh icon is written into the ShortcutInfo object itself, which the
                    // copied list shares with the model, so the model's item changes too, not only
                    // the returned entry.
                    shortcutInfo.mIcon = IconCache.getInstace().getIcon(shortcutInfo.getIntent(),
                            shortcutInfo.getUser());
                }
                applications.add(shortcutInfo);
            }
        }
        // Clearing empties only the local copy; LauncherModel's own list is left as it was.
        workspaceItems.clear();
        return applications;
    }

    /**
     * 是否为应用图标
     *
     * @param iInfo      iInfo
     * @param isSearchUi isSearchUi
     * @return 是否为应用图标
     * @see ILauncherPolicy#isAppIconInfo(ShortcutInfo, boolean)
     */
    @Override
    public boolean isAppIconInfo(ShortcutInfo iInfo, boolean isSearchUi) {
        if (iInfo == null) {
            return false;
        }
        // Only item type 0 counts as an app icon, and isSearchUi has no effect on the answer.
        return iInfo.getItemType() == 0;
    }

    @Override
    public boolean isSupportAbilityFormSwipe(ShortcutInfo ite, boolean isSearchUi) {
        return false;
    }

    /**
     * The workspace list is ignored, and the caller gets back the very list object it passed in.
     */
    @Override
    public List<ShortcutInfo> removeDuplicatedApps(List<ShortcutInfo> allAppsList, List<ShortcutInfo> workspaceItems) {
        // 不需要去除重复应用，全返回
        return allAppsList;
    }

    @Override
    public boolean shouldLoad(int experienceVersion, int paramId) {
        return true;
    }

    @Override
    public int getLauncherType() {
        // Launcher type 1 is the same value registerReceiver requires from
        // Settings.getLauncherType before it registers anything.
        return 1;
    }

    @Override
    public int getDockCellNum() {
        // The dock width follows the hotseat column count read from Settings on each call.
        return Settings.getHotSeatCellCountX();
    }

    @Override
    public boolean isDrawerLauncher() {
        return false;
    }

    @Override
    public boolean isDrawerIcon(CellLayout cellLayout, int x, int y) {
        return false;
    }

    @Override
    public void updateCustomizeShortcut(List<ShortcutInfo> shortcuts) {
        // do nothing
    }

    @Override
    public boolean canDragToDeleteFolder() {
        return false;
    }

    @Override
    public ShortcutInfo createNewItemIfNeeded(ShortcutInfo shortcutInfo) {
        // Returns the given shortcut unchanged, so in this mode no replacement item is made.
        return shortcutInfo;
    }

    @Override
    public Uri[] getExtraDatabaseUri() {
        // Builds a new two-element array on each call from the no-notify favorites URI with the
        // first arguments 4 and 5.
        return new Uri[]{LauncherSettings.Favorites.getFavoriteContentUriNoNotify(
                4,
                " "),
                LauncherSettings.Favorites.getFavoriteContentUriNoNotify(
                        5,
                        " ")};
    }

    @Override
    public boolean supportsShortcuts(ItemInfo itemInfo) {
        // A null item is logged as an error and gets false; otherwise only item type 0 supports
        // shortcuts, the same test isAppIconInfo uses.
        if (itemInfo == null) {
            Logger.err("UniHomeLauncherPolicy", " supportsShortcuts info is null");
            return false;
        }
        return (itemInfo.getItemType() == 0);
    }

    @Override
    public List<ShortcutInfo> getShortcutsWithoutDuplications() {
        // Walks every item of LauncherModel's items-id map directly, without first copying it as
        // getAllApps does with the workspace list.
        Iterator<ItemInfo> iterator = LauncherModel.getItemsIdMap().values().iterator();
        ArrayList<ShortcutInfo> mShortcutIntentList = new ArrayList<ShortcutInfo>();
        ItemInfo itemInfo = null;
        while (iterator.hasNext()) {
            itemInfo = iterator.next();
            // 1.排除特定类型的图标
            if (itemInfo instanceof ShortcutInfo) {
                final ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
                // Types 6, 10000, 10001 and 16 are left out; type 16 is accepted by getAllApps but
                // excluded here.
                if ((shortcutInfo.getItemType() != 6)
                        && (shortcutInfo.getItemType() != 10000)
                        && (shortcutInfo.getItemType() != 10001)
                        && (shortcutInfo.getItemType() != 16)) {
                    // 2.去掉intent中带packagname的快捷方式
                    if (shortcutInfo.intent != null && shortcutInfo.intent
                            .getStringExtra("packagname") != null) {
                        continue;
                    }
                    // A shortcut whose intent is null is not excluded by the extra check and
                    // reaches this add as well.
                    mShortcutIntentList.add(shortcutInfo);
                }
            }
        }
        return mShortcutIntentList;
    }

    @Override
    public List<ShortcutInfo> getShortcutsWithDuplications() {
        // Each call builds a fresh list, so the two methods never hand out the same list object.
        return getShortcutsWithoutDuplications();
    }

    /**
     * Callers get null rather than an empty list and must check for it.
     */
    @Override
    public List<ShortcutInfo> getShortcutListForBadge(ComponentName cn, UserHandleCompat userHandle) {
        // 不需要走数据库查询
        return null;
    }

    @Override
    public boolean shouldRemoveRepeat(int type) {
        return true;
    }

    @Override
    public boolean isDuplicateDeepShortcut(Context launcher, ShortcutInfo info) {
        // Returns false when ModelWriter.shortcutExists finds the shortcut, after showing a toast
        // with the item title, cancelling the drag and removing blank workspace screens; returns
        // true for a new shortcut and for a null info. The context must be a Launcher for the
        // casts to hold.
        if (info != null
                && ModelWriter.shortcutExists((Launcher) launcher,
                info)) {
            LauncherApplication.showToast(((Launcher) launcher)
                    .getString(2131821647,
                            info.getTitle()), Toast.LENGTH_SHORT);
            ((Launcher) launcher).cancelDrag();
            ((Launcher) launcher).getWorkspace().findAndRemoveBlankScreens();
            return false;
        }
        return true;
    }

    @Override
    public void addShortcutInfoToModelData(ShortcutInfo info,
                                           LauncherActivityInfoCompat info2) {
        LauncherApplication launcherApplication = LauncherApplication
                .getActiveInstance();
        // Does nothing when the shortcut, the active application or its model is missing; info2 is
        // never read.
        if (info == null || launcherApplication == null) {
            return;
        }
        LauncherModel model = launcherApplication.getModel();
        if (model == null) {
            return;
        }
        // The shortcut is appended without a duplicate check, so two calls with the same info add
        // it twice.
        model.getAllAppData().add(info);
    }

    @Override
    public boolean rewriteDownloadInfoIfInstalled(int pkgType) {
        // Only package types 3 and 4 get true; every other value, including 0 and negatives, gets
        // false.
        if (pkgType == 3
                || pkgType == 4) {
            return true;
        }
        return false;
    }

    @Override
    public String getHomePageKey() {
        return "DESKTOP_DEFAULT";
    }

    @Override
    public String getHomeBindingKey() {
        return "UniHomeLauncherFinishBindingItems";
    }

    @Override
    public Uri getContentUri() {
        // The notifying form takes only the empty string, while the two no-notify and id-based
        // forms below also pass 1 as their first argument.
        return LauncherSettings.Favorites.getFavoriteContentUri("");
    }

    @Override
    public Uri getContentUriNoNotify() {
        return LauncherSettings.Favorites.getFavoriteContentUriNoNotify(1, "");
    }

    @Override
    public Uri getContentUri(long id, boolean notify) {
        // Passes id and notify through, with the same 1 and empty string as getContentUriNoNotify.
        return LauncherSettings.Favorites.getContentUri(id, notify, 1, "");
    }

    /**
     * 根据type注册对应下载器的receiver
     *
     * @param context Context
     * @param type    type
     * @param receiver BroadcastReceiver
     */
    @Override
    public void registerReceiver(Context context, int type, BroadcastReceiver receiver) {
        // A null receiver or a launcher type other than 1 ends the call with a warning and nothing
        // registered.
        if (receiver == null) {
            Logger.warn("UniHomeLauncherPolicy while registerReceiver,the receiver is null!type=" + type);
            return;
        }
        if (Settings.getLauncherType() != 1) {
            Logger.warn("UniHomeLauncherPolicy current launcher is not UniHomeLauncher");
            return;
        }
        // Types 0 to 5 each map to exactly one helper; any other type falls to default and is
        // silently ignored.
        switch (type) {
            case 0:
                registeAppMarketReceiver(context, receiver);
                break;
            case 1:
                registerHonorAppMarketReceiver(context, receiver);
                break;
            case 2:
                registeCloudBackupReceiver(context, receiver);
                break;
            case 3:
                registeLowFrequencyAppReceiver(context, receiver);
                break;
            case 4:
                registerGameBoxReceiver(context, receiver);
                break;
            case 5:
                registerGameCenterReceiver(context, receiver);
                break;
            default:
                break;
        }
    }


    public final void registeLowFrequencyAppReceiver(Context context, BroadcastReceiver receiver) {
        // Registers the receiver once, for a download-status and an install-status action,
        // exported and with no sender permission.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.hnouc.action.DOWNLOAD_STATUS");
        intentFilter.addAction("com.hihonor.hnouc.action.INSTALL_STATUS");
        context
                .registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public final void registeCloudBackupReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        // 下载开始和下载进度的ACTION值
        intentFilter.addAction("com.hihonor.hidisk.cloudbackup.downloadservice.Receiver");
        intentFilter.addAction("com.hihonor.hidisk.cloudbackup.downloadservice.progress.Receiver");
        intentFilter.addAction("com.hihonor.hidisk.cloudbackup.downloadservice.cancelrestore");
        intentFilter.addAction("com.hihonor.hidisk.intent.action.cloudbackup.downloadmanager");

        // 下载成功后安装回调给桌面
        intentFilter.addAction("com.hihonor.hidisk.cloudbackup.installerservice.Receiver");
        intentFilter.addAction("com.hihonor.launcher.intent.action.cloudbackup.installanmiend");
        // The registration is exported, so broadcasts for these actions sent by other apps reach
        // the receiver.
        context.registerReceiver(receiver,
                intentFilter, Context.RECEIVER_EXPORTED);
        // 注册对应用安装卸载的监听
        intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(receiver,
                intentFilter, Context.RECEIVER_EXPORTED);
    }

    public final void registeAppMarketReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.appmarket.service.installerservice.Receiver");
        intentFilter.addAction("com.hihonor.appmarket.intent.action.downloadmanager");
        intentFilter.addAction("com.hihonor.appmarket.service.downloadservice.progress.Receiver");
        intentFilter.addAction("com.hihonor.appmarket.service.downloadservice.Receiver");
        intentFilter.addAction("com.hihonor.launcher.intent.action.installanmiend");
        intentFilter.addAction("com.hihonor.launcher.intent.action.deletedownload");
        intentFilter.addAction("com.hihonor.appmarket.service.DownloadAgent.StatusReport");
        // 删除云端缓存的广播
        intentFilter.addAction("com.hihonor.launcher.intent.action.deletecloudCache");
        // Passing a broadcast permission means only senders holding it can deliver to this
        // registration; the package-event registration below carries no such permission.
        context.registerReceiver(receiver, intentFilter,
                "com.hihonor.appmarket.permission.downloadmanager",
                null, Context.RECEIVER_EXPORTED);
        // 注册对应用安装卸载的监听
        intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Builds the same action set and sender permission as registeAppMarketReceiver, so types 0 and
     * 1 register the receiver with matching filters.
     */
    public final void registerHonorAppMarketReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.appmarket.service.installerservice.Receiver");
        intentFilter.addAction("com.hihonor.appmarket.intent.action.downloadmanager");
        intentFilter.addAction("com.hihonor.appmarket.service.downloadservice.progress.Receiver");
        intentFilter.addAction("com.hihonor.appmarket.service.downloadservice.Receiver");
        intentFilter.addAction("com.hihonor.launcher.intent.action.installanmiend");
        intentFilter.addAction("com.hihonor.launcher.intent.action.deletedownload");
        intentFilter.addAction("com.hihonor.appmarket.service.DownloadAgent.StatusReport");
        // 删除云端缓存的广播
        intentFilter.addAction("com.hihonor.launcher.intent.action.deletecloudCache");
        context
                .registerReceiver(receiver, intentFilter,
                        "com.hihonor.appmarket.permission.downloadmanager", null, Context.RECEIVER_EXPORTED);
        // 注册对应用安装卸载的监听
        intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(receiver,
                intentFilter, Context.RECEIVER_EXPORTED);
    }

    public final void registerGameBoxReceiver(Context context, BroadcastReceiver receiver) {
        // 游戏盒子的本地广播
        IntentFilter boxIntentFilter = new IntentFilter();
        boxIntentFilter.addAction("com.hihonor.launcher.intent.action.gamebox.installanmiend");
        boxIntentFilter.addAction("com.hihonor.launcher.intent.action.gamebox.deletedownload");
        // This filter goes to LocalBroadcastManager, so it gets only broadcasts sent inside this
        // process through that manager, unlike the two context registrations below.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, boxIntentFilter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com.hihonor.gamecenter.service.installerservice.Receiver");
        intentFilter
                .addAction("com.hihonor.gamecenter.intent.action.downloadmanager");
        intentFilter.addAction(
                "com.hihonor.gamecenter.service.downloadservice.progress.Receiver");
        intentFilter.addAction(
                "com.hihonor.gamecenter.service.downloadservice.Receiver");
        intentFilter
                .addAction("com.hihonor.gamecenter.service.DownloadAgent.StatusReport");
        intentFilter.addAction("com.hihonor.launcher.intent.action.deletecloudCache");
        // Only senders holding the game-center download permission can deliver these actions;
        // registerGameCenterReceiver builds this same filter and permission.
        context.registerReceiver(receiver,
                intentFilter, "com.hihonor.gamecenter.permission.downloadmanager", null, Context.RECEIVER_EXPORTED);
        // 注册对应用安装卸载的监听
        intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Differs from registerGameBoxReceiver only in its two local-broadcast actions; the
     * permission-guarded filter and the package filter are built the same way.
     */
    public final void registerGameCenterReceiver(Context context, BroadcastReceiver receiver) {
        // game center的本地广播
        IntentFilter boxIntentFilter = new IntentFilter();
        boxIntentFilter.addAction(
                "com.hihonor.launcher.intent.action.gamecenter.installanmiend");
        boxIntentFilter.addAction("com.hihonor.launcher.intent.action.gamecenter.deletedownload");
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, boxIntentFilter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(
                "com.hihonor.gamecenter.service.installerservice.Receiver");
        intentFilter
                .addAction("com.hihonor.gamecenter.intent.action.downloadmanager");
        intentFilter.addAction(
                "com.hihonor.gamecenter.service.downloadservice.progress.Receiver");
        intentFilter.addAction(
                "com.hihonor.gamecenter.service.downloadservice.Receiver");
        intentFilter
                .addAction("com.hihonor.gamecenter.service.DownloadAgent.StatusReport");
        intentFilter.addAction("com.hihonor.launcher.intent.action.deletecloudCache");
        context.registerReceiver(receiver,
                intentFilter, "com.hihonor.gamecenter.permission.downloadmanager", null, Context.RECEIVER_EXPORTED);
        // 注册对应用安装卸载的监听
        intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intentFilter.addDataScheme("package");
        // The receiver ends up with three registrations: one local and two through the context.
        context.registerReceiver(receiver,
                intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * 更新桌面下载图标的信息
     */
    @Override
    public void updateDownloadCutInfo(ShortcutInfo downloadCutInfo) {
        // do nothing
    }
}
