/*
 * Supplies the launcher policy for this mode, tying it to its own storage: the "simple_" favorites
 * table and URIs, its preference key strings, launcher type 5 and a dock cell count read from
 * Settings. registerReceiver picks a helper by source code, and each helper registers the caller's
 * receiver for a set of action strings and, in most cases, for package broadcasts. getAllApps and
 * getShortcutsWithoutDuplications filter LauncherModel's workspace items and id map into
 * ShortcutInfo lists. getMaxId asks the LauncherProvider for the next id. Many other hooks return
 * fixed values or do nothing.
 */
package com.hihonor.android.launcher.newsimpleui;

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
import com.hihonor.android.launcher.LauncherSettings.Favorites;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NewSimpleLauncherPolicy implements ILauncherPolicy {
    @Override
    public boolean shouldChangeHotSeatSize() {
        return true;
    }

    @Override
    public int getDockCellNum() {
        // Reads the dock cell count from Settings each time. NewSimpleLauncher sets the dock max
        // icon number to 3 through a separate call.
        return Settings.getHotSeatCellCountX();
    }

    @Override
    public String getDefaultDeskTopLayoutIndexKey() {
        return "DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX";
    }

    @Override
    public String getDeskTopScreensKey() {
        return "DESKTOP_SCREENS_NEWSIMPLE";
    }

    @Override
    public String getHomeBindingKey() {
        return "NewSimpleLauncherPolicyFinishBindingItems";
    }

    @Override
    public String getHomePageKey() {
        return "DESKTOP_DEFAULT_NEWSIMPLE";
    }

    @Override
    public int getLauncherType() {
        // registerReceiver compares Settings.getLauncherType() against 5, and the URI methods
        // below also pass 5, so these values must stay in step.
        return 5;
    }

    @Override
    public boolean shouldLoad(int itemType, int container) {
        return true;
    }

    @Override
    public Uri getContentUriNoNotify() {
        // All three content URI methods use the same "simple_" prefix, and the two that take a
        // type pass 5.
        return Favorites.getFavoriteContentUriNoNotify(5, "simple_");
    }

    @Override
    public Uri getContentUri() {
        return Favorites.getFavoriteContentUri("simple_");
    }

    @Override
    public Uri getContentUri(long id, boolean notify) {
        return Favorites.getContentUri(id, notify, 5, "simple_");
    }

    @Override
    public String getTableNameWithoutXY() {
        return "simple_favorites";
    }

    @Override
    public void registerReceiver(Context context, int source, BroadcastReceiver receiver) {
        if (receiver == null) {
            Logger.warn("NewSimpleLauncherPolicy while registerReceiver,the receiver is null!" + "type=" + source);
            return;
        }
        if (Settings.getLauncherType() != 5) {
            Logger.warn("NewSimpleLauncherPolicy current launcher is not UniHomeLauncher");
            return;
        }
        switch (source) {
            case 2:
                registeCloudBackupReceiver(context, receiver);
                break;
            case 0:
                registeAppMarketReceiver(context, receiver);
                break;
            case 1:
                registerHonorAppMarketReceiver(context, receiver);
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

    public final void registeCloudBackupReceiver(Context context, BroadcastReceiver receiver) {
        // Registers the same receiver twice. The first filter covers the cloud backup action
        // strings. The second covers package added, removed, changed and data-cleared broadcasts.
        // That second filter needs the "package" data scheme because those broadcasts carry a
        // package: URI, and without it they would not match. RECEIVER_EXPORTED lets broadcasts
        // from other apps reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.hidisk.cloudbackup.downloadservice.Receiver");
        filter.addAction("com.hihonor.hidisk.cloudbackup.downloadservice.progress.Receiver");
        filter.addAction("com.hihonor.hidisk.cloudbackup.downloadservice.cancelrestore");
        filter.addAction("com.hihonor.hidisk.intent.action.cloudbackup.downloadmanager");
        filter.addAction("com.hihonor.hidisk.cloudbackup.installerservice.Receiver");
        filter.addAction("com.hihonor.launcher.intent.action.cloudbackup.installanmiend");
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        installFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        installFilter.addDataScheme("package");
        context.registerReceiver(receiver, installFilter, Context.RECEIVER_EXPORTED);
    }

    public final void registeAppMarketReceiver(Context context, BroadcastReceiver receiver) {
        // Registers nothing when VersionUtil.isOversea() returns true.
        if (VersionUtil.isOversea()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.appmarket.service.installerservice.Receiver");
        filter.addAction("com.hihonor.appmarket.intent.action.downloadmanager");
        filter.addAction("com.hihonor.appmarket.service.downloadservice.progress.Receiver");
        filter.addAction("com.hihonor.appmarket.service.downloadservice.Receiver");
        filter.addAction("com.hihonor.launcher.intent.action.installanmiend");
        filter.addAction("com.hihonor.launcher.intent.action.deletedownload");
        filter.addAction("com.hihonor.appmarket.service.DownloadAgent.StatusReport");
        filter.addAction("com.hihonor.launcher.intent.action.deletecloudCache");
        // The permission string means only senders holding that permission are delivered to this
        // receiver. The package filter registered below has no such permission.
        context.registerReceiver(receiver, filter, "com.hihonor.appmarket.permission.downloadmanager", null,
                Context.RECEIVER_EXPORTED);
        IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        installFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        installFilter.addDataScheme("package");
        context.registerReceiver(receiver, installFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Uses the same oversea check, action strings, permission and package filter as
     * registeAppMarketReceiver, so sources 0 and 1 register identically.
     */
    public final void registerHonorAppMarketReceiver(Context context, BroadcastReceiver receiver) {
        if (VersionUtil.isOversea()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.appmarket.service.installerservice.Receiver");
        filter.addAction("com.hihonor.appmarket.intent.action.downloadmanager");
        filter.addAction("com.hihonor.appmarket.service.downloadservice.progress.Receiver");
        filter.addAction("com.hihonor.appmarket.service.downloadservice.Receiver");
        filter.addAction("com.hihonor.launcher.intent.action.installanmiend");
        filter.addAction("com.hihonor.launcher.intent.action.deletedownload");
        filter.addAction("com.hihonor.appmarket.service.DownloadAgent.StatusReport");
        filter.addAction("com.hihonor.launcher.intent.action.deletecloudCache");
        context.registerReceiver(receiver, filter, "com.hihonor.appmarket.permission.downloadmanager", null,
                Context.RECEIVER_EXPORTED);
        IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        installFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        installFilter.addDataScheme("package");
        context.registerReceiver(receiver, installFilter, Context.RECEIVER_EXPORTED);
    }

    public final void registerGameBoxReceiver(Context context, BroadcastReceiver receiver) {
        if (VersionUtil.isOversea()) {
            return;
        }
        // These two actions go through LocalBroadcastManager, so only broadcasts sent through that
        // manager in this process reach the receiver. Removing that registration needs
        // LocalBroadcastManager.unregisterReceiver, separate from the context registrations below.
        IntentFilter filterGameBox = new IntentFilter();
        filterGameBox.addAction("com.hihonor.launcher.intent.action.gamebox.installanmiend");
        filterGameBox.addAction("com.hihonor.launcher.intent.action.gamebox.deletedownload");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filterGameBox);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.gamecenter.service.installerservice.Receiver");
        filter.addAction("com.hihonor.gamecenter.intent.action.downloadmanager");
        filter.addAction("com.hihonor.gamecenter.service.downloadservice.progress.Receiver");
        filter.addAction("com.hihonor.gamecenter.service.downloadservice.Receiver");
        filter.addAction("com.hihonor.gamecenter.service.DownloadAgent.StatusReport");
        filter.addAction("com.hihonor.launcher.intent.action.deletecloudCache");
        // Broadcasts for the gamecenter action strings need the gamecenter download manager
        // permission. The "deletecloudCache" action also appears in the app market filters, so the
        // same receiver can be registered for it more than once.
        context.registerReceiver(receiver, filter, "com.hihonor.gamecenter.permission.downloadmanager", null,
                Context.RECEIVER_EXPORTED);
        IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        installFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        installFilter.addDataScheme("package");
        context.registerReceiver(receiver, installFilter, Context.RECEIVER_EXPORTED);
    }

    public final void registerGameCenterReceiver(Context context, BroadcastReceiver receiver) {
        if (VersionUtil.isOversea()) {
            return;
        }
        // Follows the same pattern as registerGameBoxReceiver and registers the same context
        // filters. Only the two local action names differ.
        IntentFilter filterGameCenter = new IntentFilter();
        filterGameCenter.addAction("com.hihonor.launcher.intent.action.gamecenter.installanmiend");
        filterGameCenter.addAction("com.hihonor.launcher.intent.action.gamecenter.deletedownload");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filterGameCenter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.gamecenter.service.installerservice.Receiver");
        filter.addAction("com.hihonor.gamecenter.intent.action.downloadmanager");
        filter.addAction("com.hihonor.gamecenter.service.downloadservice.progress.Receiver");
        filter.addAction("com.hihonor.gamecenter.service.downloadservice.Receiver");
        filter.addAction("com.hihonor.gamecenter.service.DownloadAgent.StatusReport");
        filter.addAction("com.hihonor.launcher.intent.action.deletecloudCache");
        context.registerReceiver(receiver, filter, "com.hihonor.gamecenter.permission.downloadmanager", null,
                Context.RECEIVER_EXPORTED);
        IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        installFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        installFilter.addDataScheme("package");
        context.registerReceiver(receiver, installFilter, Context.RECEIVER_EXPORTED);
    }

    public final void registeLowFrequencyAppReceiver(Context context, BroadcastReceiver receiver) {
        // Skips the oversea check, the permission and the package filter, and registers just the
        // two status actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.hnouc.action.DOWNLOAD_STATUS");
        filter.addAction("com.hihonor.hnouc.action.INSTALL_STATUS");
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public boolean isAppIconInfo(ShortcutInfo shortcut, boolean isAppIcon) {
        // Returns false for null and true only for item type 0; the isAppIcon argument is ignored.
        return (shortcut == null) ? false : (shortcut.getItemType() == 0);
    }

    @Override
    public boolean isSupportAbilityFormSwipe(ShortcutInfo si, boolean isAiMarket) {
        return false;
    }

    @Override
    public long getMaxId() {
        // Returns -1 when the application has no provider. Otherwise it returns one past the
        // provider's value, e.g. 41 becomes 42.
        LauncherApplication context = LauncherApplication.getActiveInstance();
        LauncherProvider provider = context.getLauncherProvider();
        if (provider == null) {
            return -1L;
        }
        return provider.getNewSimpleNewId() + 1;
    }

    @Override
    public boolean shouldLocationApp() {
        return true;
    }

    @Override
    public List<ShortcutInfo> getAllApps(LauncherModel model) {
        // Copies the workspace items into a local list and fixes size before the loop, so the loop
        // walks a snapshot. Only item types 1, 7 and 0 are kept, and null items are skipped.
        List<ShortcutInfo> newPeopleAppList = new ArrayList<ShortcutInfo>();
        List<ItemInfo> newsimpleItems = new ArrayList<ItemInfo>();
        newsimpleItems.addAll(LauncherModel.getWorkspaceItems());
        ItemInfo itemInfo;
        int size = newsimpleItems.size();
        for (int index = 0; index < size; index++) {
            itemInfo = newsimpleItems.get(index);
            if (itemInfo == null
                    || (itemInfo.getItemType() != 1
                            && itemInfo.getItemType() != 7
                            && itemInfo.getItemType() != 0)) {
                continue;
            }
            // Items whose id is -1 are logged as repeated and left out of the result.
            if (itemInfo.getId() == -1) {
                Logger.info("NewSimpleLauncherPolicy has repeated item,"
                        + " itemInfo = " + itemInfo.toString());
                continue;
            }
            // The cast relies on every kept item of type 0, 1 or 7 being a ShortcutInfo.
            ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
            // For dynamic icons, mIcon on the model's own object is overwritten with the IconCache
            // icon for its intent and user. Other items keep their current icon.
            if (DynamicIconManager.isDynamicIcon(shortcutInfo)) {
                shortcutInfo.mIcon = IconCache.getInstace().getIcon(shortcutInfo.getIntent(),
                        shortcutInfo.getUser());
            }
            newPeopleAppList.add(shortcutInfo);
        }
        // Clears only the local copy; the model's workspace list is left as it was.
        newsimpleItems.clear();
        return newPeopleAppList;
    }

    @Override
    public List<ShortcutInfo> removeDuplicatedApps(List<ShortcutInfo> newApps, List<ShortcutInfo> oldApps) {
        // Returns newApps as passed, without comparing it to oldApps.
        return newApps;
    }

    @Override
    public boolean shouldRemoveRepeat(int itemType) {
        return true;
    }

    @Override
    public boolean isDrawerIcon(CellLayout cellLayout, int x, int y) {
        // do not need implement
        return false;
    }

    @Override
    public boolean supportsShortcuts(ItemInfo info) {
        // A null info logs an error and returns false; otherwise only item type 0 supports
        // shortcuts.
        if (info == null) {
            Logger.err("NewSimpleLauncherPolicy", " supportsShortcuts info is null");
            return false;
        }
        return info.getItemType() == 0;
    }

    @Override
    public boolean isDrawerLauncher() {
        return false;
    }

    @Override
    public void registerContentObservers() {
        // empty on purpose
    }

    @Override
    public boolean canDragToDeleteFolder() {
        return false;
    }

    @Override
    public boolean rewriteDownloadInfoIfInstalled(int deleteaction) {
        // Returns true only when deleteaction is 3.
        if (deleteaction == 3){
            return true;
        }
        return false;
    }

    @Override
    public Uri[] getExtraDatabaseUri() {
        // Returns two no-notify URIs in a fixed order: type 1 at index 0 and type 4 at index 1,
        // both with a " " prefix.
        Uri[] uris = new Uri[2];
        uris[0] = Favorites.getFavoriteContentUriNoNotify(1, " ");
        uris[1] = Favorites.getFavoriteContentUriNoNotify(4, " ");
        return uris;
    }

    @Override
    public List<ShortcutInfo> getShortcutsWithoutDuplications() {
        // Walks every value in the model's id map and skips anything that is not a ShortcutInfo.
        // It also skips types 6 and 16. A shortcut is kept only when its intent is null or has no
        // "packagname" string extra.
        Collection<ItemInfo> infos = LauncherModel.getItemsIdMap().values();
        Iterator<ItemInfo> iterator = infos.iterator();
        List<ShortcutInfo> shortcutInfos = new ArrayList<>();
        while (iterator.hasNext()) {
            ItemInfo item = iterator.next();
            if (!(item instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) item;
            if (info.getItemType() == 6
                || info.getItemType() == 16) {
                continue;
            }
            Intent intent = info.intent;
            if (intent == null || intent.getStringExtra("packagname") == null) {
                shortcutInfos.add(info);
            }
        }
        return shortcutInfos;
    }

    @Override
    public List<ShortcutInfo> getShortcutsWithDuplications() {
        // Delegates to getShortcutsWithoutDuplications, so both methods return the same filtered
        // list.
        return getShortcutsWithoutDuplications();
    }

    @Override
    public List<ShortcutInfo> getShortcutListForBadge(ComponentName cn, UserHandleCompat user) {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    public void updateDownloadCutInfo(ShortcutInfo shortcutInfo) {
        // do not need implement
    }

    @Override
    public boolean isDuplicateDeepShortcut(Context ct, ShortcutInfo info) {
        // A context that is not a Launcher returns false without checking anything. The method
        // returns true only when ct is a Launcher and info is null or not already present.
        if (!(ct instanceof Launcher)) {
            return false;
        }
        Launcher launcher = (Launcher) ct;
        // When ModelWriter finds an existing equal shortcut, it shows a toast with the title,
        // cancels the drag and removes blank workspace screens before returning false. The cleanup
        // runs here because the drag is stopped here.
        if (info != null && ModelWriter.shortcutExists(launcher, info)) {
            String message = launcher.getString(2131821647, info.getTitle());
            LauncherApplication.showToast(message, Toast.LENGTH_SHORT);
            launcher.cancelDrag();
            launcher.getWorkspace().findAndRemoveBlankScreens();
            return false;
        }
        return true;
    }

    @Override
    public void addShortcutInfoToModelData(ShortcutInfo si, LauncherActivityInfoCompat info) {
        LauncherApplication la = LauncherApplication.getActiveInstance();
        // Appends si to the model's all-app data only when si, the active application and its
        // model are all non-null. The list is not checked for an entry already there, and info is
        // ignored.
        if (si != null && la != null) {
            LauncherModel model = la.getModel();
            if (model == null) {
                return;
            }
            model.getAllAppData().add(si);
        }
    }

    @Override
    public void updateCustomizeShortcut(List<ShortcutInfo> shortcutInfos) {
        // do not need implement
    }

    @Override
    public ShortcutInfo createNewItemIfNeeded(ShortcutInfo shortcutInfo) {
        // Returns the same object unchanged; no new item is ever created.
        return shortcutInfo;
    }
}
