/*
 * Supplies the drawer-mode behaviour for the launcher's policy interface. It builds database URIs
 * and table or preference keys around the "drawer_" prefix, reports launcher type 4, and sets
 * rules for which item types load, deduplicate or count as apps. getAllApps turns the model's
 * all-app data into drawer copies by running each item through createNewItemIfNeeded, and
 * removeDuplicatedApps then strips entries whose component matches a hidden item. Badge lookups
 * walk a snapshot of the workspace items, look inside folders, and keep shortcuts whose user and
 * component match. A downloaded app is appended to the model's all-app data only when
 * checkIfExistInAllApps reports no entry with the same component and user.
 */
package com.hihonor.android.launcher.drawer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ILauncherPolicy;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MaliciousAppHelper;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.simpleui.CustSimpleUIManager;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrawerLauncherPolicy implements ILauncherPolicy {

    /**
     * Snapshot of the model's workspace items, refilled by every getShortcutListForBadge call; the
     * copy-on-write list lets the loop run over a fixed array even if the list changes during
     * iteration. Because it is a field, the snapshot is shared by all calls on this instance.
     */
    public List<ItemInfo> mTmpWorkspaceItems = new CopyOnWriteArrayList<>();

    @Override
    public Uri getContentUri() {
        return LauncherSettings.Favorites.getFavoriteContentUri("drawer_");
    }

    @Override
    public boolean isDrawerLauncher() {
        return true;
    }

    @Override
    public ShortcutInfo createNewItemIfNeeded(ShortcutInfo info) {
        // Null input, item type 7 and items already in another container come back unchanged. Only
        // the drawer's items (container -1) are copied.
        if (info == null) {
            return info;
        }

        if (info.getItemType() == 7) {
           return info;
        }

        if (info.getContainer() != -1L) {
            return info;
        }

        // The copy starts from the copy constructor and then has the fields the drawer relies on
        // set explicitly: unread badge state, the source icon and component, item type 1, and the
        // restricted and disabled flags.
        ShortcutInfo newInfo = new ShortcutInfo(info);
        if (newInfo.getIntent() != null) {
            // Sets the extra that isAppIconInfo looks for when checkForTranslatedTitle is true.
            newInfo.getIntent().putExtra("translatetitle", "1");
        }
        newInfo.setUnreadCount(info.getUnreadCount());
        newInfo.setUnReadNumBitmap(info.getUnReadNumBitmap());
        newInfo.customIcon = false;
        newInfo.setContainer(-1L);
        newInfo.setIcon(info.mIcon);
        newInfo.componentName = info.componentName;
        newInfo.usingFallbackIcon = true;
        newInfo.setItemType(1);
        newInfo.isRetrictedApp = info.isRetrictedApp;
        // Clone, trust-space and malicious-app marks are applied after setIcon, so they act on the
        // icon just taken from the source item.
        MarkBitmapUtils.addOrRemoveMarkIconInContainer(newInfo, "add_clone_mark_flag");
        MarkBitmapUtils.addOrRemoveMarkIconInContainer(newInfo, "add_trustspace_mark_flag");
        MaliciousAppHelper.addMaliciousMarkIfNeeded(newInfo);
        newInfo.setShortcutDisabled(info.getShortcutDisabled());
        return newInfo;
    }

    @Override
    public int getDockCellNum() {
        return Settings.getHotSeatCellCountX();
    }

    @Override
    public void registerReceiver(Context context, int type, BroadcastReceiver receiver) {
        if (receiver == null) {
            Logger.warn("DrawerLauncherPolicy while registerReceiver,the receiver is null!type=" + type);
            return;
        }
        // Registration happens only when settings report launcher type 4, the value
        // getLauncherType returns here; otherwise the receiver is dropped and only a warning is
        // logged.
        if (Settings.getLauncherType() != 4) {
            Logger.warn("DrawerLauncherPolicy current launcher is not DrawerLauncher");
            return;
        }
        // Only type 3 registers anything: a filter for the two download and install status
        // actions, exported so broadcasts from other apps can reach it. Any other type returns
        // without registering and without a log.
        if (type == 3) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hihonor.hnouc.action.DOWNLOAD_STATUS");
            intentFilter.addAction("com.hihonor.hnouc.action.INSTALL_STATUS");
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    @SuppressLint("PreferForInList")
    @Override
    public List<ShortcutInfo> getShortcutListForBadge(ComponentName componentName, UserHandleCompat userHandleCompat) {
        // The model's list is copied into the field before the loop, so iteration runs over a
        // stable snapshot rather than the live workspace list.
        mTmpWorkspaceItems.clear();
        List<ItemInfo> workspaceItems = LauncherModel.getWorkspaceItems();
        mTmpWorkspaceItems.addAll(workspaceItems);
        List<ShortcutInfo> shortcutList = new ArrayList<>(workspaceItems.size());
        // Buffer for one folder at a time; it is cleared before each folder's shortcuts are copied
        // in.
        List<ShortcutInfo> folderShortcutList = new ArrayList<>(16);
        // Folders are searched one level deep: their shortcuts are tested and the folder itself is
        // never added. Example: a folder holding two matching shortcuts for this user adds two
        // entries to the result.
        for (ItemInfo info : mTmpWorkspaceItems) {
            if (info instanceof FolderInfo) {
                List<ShortcutInfo> infos = ((FolderInfo) info).getFolderShortcutList();
                folderShortcutList.clear();
                folderShortcutList.addAll(infos);
                for (ShortcutInfo shortcutInfo : folderShortcutList) {
                    // Shortcuts of other users are skipped, so the same component under another
                    // user is not returned.
                    if (!shortcutInfo.getUser().equals(userHandleCompat)) {
                        continue;
                    }
                    if (!shouldDrawBadge(shortcutInfo, componentName)) {
                       continue;
                    }
                    shortcutList.add(shortcutInfo);
                }
                continue;
            }

            if (!(info instanceof ShortcutInfo)) {
                continue;
            }

            if (!(info.getUser().equals(userHandleCompat))) {
                continue;
            }

            ShortcutInfo shortcutInfo = (ShortcutInfo) info;
            if (!shouldDrawBadge(shortcutInfo, componentName)) {
                continue;
            }
            shortcutList.add(shortcutInfo);
        }
        return shortcutList;
    }

    /**
     * Matches when the shortcut has an explicit component equal to the requested one and
     * Utilities.isAppIcon accepts its intent. For a clone app, the requested component is first
     * rewritten by CloneAppManager.replaceRealClassInComponent, and the comparison uses the
     * rewritten name.
     */
    public final boolean shouldDrawBadge(ShortcutInfo shortcutInfo, ComponentName componentName) {
        Intent intent = shortcutInfo.intent;
        if (intent == null) {
            return false;
        }

        if (intent.getComponent() == null) {
            return false;
        }

        ComponentName targetName = componentName;
        if (shortcutInfo.isCloneApp) {
            targetName = CloneAppManager.replaceRealClassInComponent(componentName);
        }
        return PackageManagerHelper.isSameComponentName(intent.getComponent(), targetName)
                && Utilities.isAppIcon(intent);
    }

    /**
     * Check if a ShortcutInfo is an app icon.
     * @param app This is an application's shortcut info.
     * @param checkForTranslatedTitle Is this app's title is translated.
     * @return True means it's an app icon.
     */
    @Override
    public boolean isAppIconInfo(ShortcutInfo app, boolean checkForTranslatedTitle) {
        if (app == null) {
            return false;
        }

        // Item type 0 counts as an app with no further checks. Item type 1 needs an explicit
        // component and, when checkForTranslatedTitle is true, a "translatetitle" extra equal to
        // "1", which createNewItemIfNeeded and updateDownloadCutInfo set. Every other type returns
        // false.
        if (app.getItemType() == 0) {
            return true;
        } else if (app.getItemType() == 1) {
            Intent intent = app.intent;
            if ((intent == null) || (intent.getComponent() == null)) {
                return false;
            }

            return !checkForTranslatedTitle
                    || "1".equals(IntentDataUtils.getIntentStringExtra(intent, "translatetitle", ""));
        }

        return false;
    }

    @Override
    public void updateCustomizeShortcut(List<ShortcutInfo> list) {
        // The list argument is not read; the refresh is posted to the main thread, where
        // UpdateDrawerCutBadge calls the callbacks the model held when it was posted.
        LauncherApplication app = LauncherApplication.getActiveInstance();
        LauncherModel model = app.getModel();
        model.runOnMainThread(new UpdateDrawerCutBadge(model.getCallback()));
    }

    /**
     * Runnable that forwards a drawer badge update to the callbacks captured in its constructor;
     * with null callbacks, run does nothing.
     */
    public static class UpdateDrawerCutBadge implements Runnable {
        public LauncherModel.Callbacks mCallbacks;

        public UpdateDrawerCutBadge (LauncherModel.Callbacks callbacks) {
            mCallbacks = callbacks;
        }

        @Override
        public void run() {
            if (mCallbacks != null) {
                mCallbacks.bindDrawerAppBadgeUpdated();
            }
        }
    }

    @Override
    public long getMaxId() {
        // Returns one past the provider's current drawer id, or -1 when there is no provider.
        // Example: if getDrawerNewId returns 41, this returns 42.
        LauncherApplication app = LauncherApplication.getActiveInstance();
        LauncherProvider launcherProvider = app.getLauncherProvider();
        if (launcherProvider == null) {
            return -1;
        }

        return launcherProvider.getDrawerNewId() + 1;
    }

    @Override
    public Uri getContentUri(long id, boolean notify) {
        return LauncherSettings.Favorites.getContentUri(id, notify, 4, "drawer_");
    }

    @Override
    public Uri getContentUriNoNotify() {
        return LauncherSettings.Favorites.getFavoriteContentUriNoNotify(4, "drawer_");
    }

    @Override
    public List<ShortcutInfo> getAllApps(LauncherModel model) {
        if (model == null) {
            return new ArrayList<>(0);
        }
        // The all-app data is copied into a temporary list first, so the loop runs to a fixed
        // count even if the model's list changes meanwhile.
        int dataSize = model.getAllAppData().size();
        List<ShortcutInfo> apps = new ArrayList<>(dataSize);
        List<ItemInfo> tempData = new ArrayList<>(dataSize);
        tempData.addAll(model.getAllAppData());
        int sizeCount = tempData.size();
        for (int i = 0; i < sizeCount; i++) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) tempData.get(i);
            // Drawer items (container -1) come back as fresh copies, so the dynamic-icon update
            // below changes the copy, not the model's item; any other item is returned as the same
            // object.
            shortcutInfo = createNewItemIfNeeded(shortcutInfo);
            // Dynamic icons are fetched again from the icon cache by intent and user.
            if (DynamicIconManager.isDynamicIcon(shortcutInfo)) {
                shortcutInfo.mIcon = IconCache.getInstace().getIcon(shortcutInfo.getIntent(),
                        shortcutInfo.getUser());
            }
            apps.add(shortcutInfo);
        }

        tempData.clear();
        return apps;
    }

    /**
     * Changes allApps in place and returns it: every entry whose component equals a hidden item's
     * component is removed. If either list is null, a new empty list is returned instead. The work
     * is hidden count times app count; for example, 3 hidden items and 100 apps means 300
     * comparisons.
     */
    @Override
    public List<ShortcutInfo> removeDuplicatedApps(List<ShortcutInfo> allApps, List<ShortcutInfo> hideList) {
        if (allApps == null || hideList == null) {
            return new ArrayList<>(0);
        }
        int sizeCount = hideList.size();
        for (int i = 0; i < sizeCount; i++) {
            ShortcutInfo hideAppInfo = hideList.get(i);
            Intent intent = hideAppInfo.getIntent();
            // A hidden item without an intent cannot be matched, so it is skipped.
            if (intent == null) {
                continue;
            }

            ListIterator<ShortcutInfo> iterator = allApps.listIterator();
            while (iterator.hasNext()) {
                ShortcutInfo info = iterator.next();
                // info.getIntent() is read without a null check, so every entry in allApps must
                // carry an intent.
                if (PackageManagerHelper.isSameComponentName(intent.getComponent(), info.getIntent().getComponent())) {
                    iterator.remove();
                }
            }
        }
        return allApps;
    }

    @Override
    public boolean isDrawerIcon(CellLayout layout, int x, int y) {
        return false;
    }

    /**
     * Check whether the item supports shortcuts.
     * Only applications and shortcuts that are not simple UI shortcuts do.
     * @param shortcutInfo The item for check.
     * @return True means it supports shortcuts.
     */
    @Override
    public boolean supportsShortcuts(ItemInfo shortcutInfo){
        if (shortcutInfo == null) {
            return false;
        } else if (CustSimpleUIManager.isSimpleUIShortcut(shortcutInfo)) {
            return false;
        }

        return (shortcutInfo.getItemType() == 0 ||
                shortcutInfo.getItemType() == 1);
    }

    @Override
    public Uri[] getExtraDatabaseUri() {
        return new Uri[]{LauncherSettings.Favorites.getFavoriteContentUriNoNotify(1, " "),
                LauncherSettings.Favorites.getFavoriteContentUriNoNotify(5, " ")};
    }

    /**
     * Starts from the idle-apps data, then adds shortcuts from a copy of the id map, skipping item
     * types 6 and 16, intents carrying a "packagname" extra, and items that checkIfAlreadyExist
     * finds in the list. Copying the map first keeps iteration off the model's live map. Items
     * added from the map are checked against later ones too, so two map entries with the same
     * title, component and shortcut_id yield one result.
     */
    @Override
    public List<ShortcutInfo> getShortcutsWithoutDuplications() {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        LauncherModel model = app.getModel();
        Map<Long, ItemInfo> map = new HashMap<>(LauncherModel.getItemsIdMap().size());
        map.putAll(LauncherModel.getItemsIdMap());
        Iterator<ItemInfo> iterator = map.values().iterator();
        List<ShortcutInfo> shortcutInfos = new ArrayList<>(model.getAllIdleAppsList().data.size());
        shortcutInfos.addAll(model.getAllIdleAppsList().data);
        while (iterator.hasNext()) {
            final ItemInfo itemInfo = iterator.next();
            if (!(itemInfo instanceof ShortcutInfo)) {
                continue;
            }

            ShortcutInfo shortcutInfo = (ShortcutInfo)itemInfo;
            if (shortcutInfo.getItemType() == 6 ||
                    shortcutInfo.getItemType() == 16) {
                continue;
            }

            Intent intent = shortcutInfo.intent;
            if (intent != null) {
                if (intent.getStringExtra("packagname") != null) {
                    continue;
                }
            }

            if (!checkIfAlreadyExist(shortcutInfo, shortcutInfos)) {
                shortcutInfos.add(shortcutInfo);
            }
        }

        return shortcutInfos;
    }

    /**
     * Same walk as getShortcutsWithoutDuplications, but only type 6 is excluded and no existence
     * check runs, so idle-app entries and map entries can repeat.
     */
    @Override
    public List<ShortcutInfo> getShortcutsWithDuplications() {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        LauncherModel model = app.getModel();
        Map<Long, ItemInfo> map = new HashMap<>(LauncherModel.getItemsIdMap().size());
        map.putAll(LauncherModel.getItemsIdMap());
        Iterator<ItemInfo> iterator = map.values().iterator();
        List<ShortcutInfo> shortcutInfos = new ArrayList<>(model.getAllIdleAppsList().data.size());
        shortcutInfos.addAll(model.getAllIdleAppsList().data);
        while (iterator.hasNext()) {
            final ItemInfo itemInfo = iterator.next();
            if (!(itemInfo instanceof ShortcutInfo)) {
                continue;
            }

            ShortcutInfo shortcutInfo = (ShortcutInfo)itemInfo;
            if (shortcutInfo.getItemType() == 6) {
                continue;
            }

            Intent intent = shortcutInfo.intent;
            if (intent != null) {
                if (intent.getStringExtra("packagname") != null) {
                    continue;
                }
            }

            shortcutInfos.add(shortcutInfo);
        }

        return shortcutInfos;
    }

    /**
     * Check if the given shortcut info has exited in the app list or not.
     * @param itemInfo The new shortcut.
     * @param apps The apps for checking.
     * @return True means the shortcut exists in the app list.
     */
    public final boolean checkIfAlreadyExist(ShortcutInfo itemInfo, List<ShortcutInfo> apps) {
        // A list entry counts as a match only when its title equals itemInfo's title and
        // checkSameShortcutInfo agrees; a null title on itemInfo never matches. The loop stops at
        // the first match.
        boolean already = false;
        for (ShortcutInfo info : apps) {
            if ((itemInfo.getTitle() != null) && itemInfo.getTitle().equals(info.getTitle())) {
                if (checkSameShortcutInfo(itemInfo, info)) {
                    already = true;
                    break;
                }
            }
        }
        return already;
    }

    /**
     * Check if the shortcut info is same as info or not.
     * @param shortcutInfo The new shortcut.
     * @param info The item info to check.
     * @return True means the shortcutInfo and info are same.
     */
    public final boolean checkSameShortcutInfo(ShortcutInfo shortcutInfo, ShortcutInfo info) {
        // An item without an explicit component counts as the same as any entry with the same
        // title, so checkIfAlreadyExist rejects it whenever such an entry exists. Otherwise both
        // the component and the "shortcut_id" extra must match, and two absent shortcut_id extras
        // count as equal through TextUtils.equals.
        if (shortcutInfo.intent == null || shortcutInfo.intent.getComponent() == null) {
            return true;
        }

        return (info.intent != null) &&
                PackageManagerHelper.isSameComponentName(shortcutInfo.intent.getComponent(), info.intent.getComponent())
                && TextUtils.equals(shortcutInfo.intent.getStringExtra("shortcut_id"), info.intent.getStringExtra("shortcut_id"));
    }

    /**
     * Update the shortcut information for download apps.
     * @param info Input shortcuts from download table.
     */
    @Override
    public void updateDownloadCutInfo(ShortcutInfo info) {
        // Gives a download-table item item type 1 and the translated-title extra, the same values
        // createNewItemIfNeeded sets. info.intent must be non-null here.
        if (info != null) {
            info.setItemType(1);
            info.intent.putExtra("translatetitle", "1");
        }
    }

    /**
     * Returns true when the model holds an entry with the same component and user. It also returns
     * true when the shortcut lacks an intent, component or user, so addShortcutInfoToModelData
     * does not add such an item. Model entries without an intent are skipped.
     */
    public final boolean checkIfExistInAllApps(ShortcutInfo shortcutInfo, LauncherModel model) {
        Intent intent = shortcutInfo.intent;
        if (intent != null && intent.getComponent() != null
                && shortcutInfo.getUser() != null) {
            for (int i = 0; i < model.getAllAppData().size(); i++) {
                ShortcutInfo target = model.getAllAppData().get(i);
                if (target.intent != null) {
                    if (PackageManagerHelper.isSameComponentName(shortcutInfo.intent.getComponent(),
                            target.intent.getComponent())) {
                        if (shortcutInfo.getUser().equals(target.getUser())) {
                            return true;
                        }
                    }
                }
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    public void addShortcutInfoToModelData(ShortcutInfo info, LauncherActivityInfoCompat appInfo) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (info == null || appInfo == null || app == null) {
            return;
        }

        IconCache iconCache = app.getIconCache();
        LauncherModel model = app.getModel();
        if (iconCache == null || model == null) {
            return;
        }

        // Builds a new entry from the activity info, using the incoming item's user, with item
        // type 0 and container -1; if it passes the existence check, it is appended straight to
        // the model's all-app data.
        ShortcutInfo shortcutInfo = new ShortcutInfo(appInfo, info.getUser(), iconCache, null);
        shortcutInfo.setItemType(0)
                .setContainer(-1L);
        if (checkIfExistInAllApps(shortcutInfo, model)) {
            Logger.err("DrawerLauncherPolicyadd a new download app to all app list failed for already exist.");
            return;
        }

        model.getAllAppData().add(shortcutInfo);
    }

    @Override
    public boolean isDuplicateDeepShortcut(Context context, ShortcutInfo shortcutInfo) {
        return true;
    }

    @Override
    public boolean rewriteDownloadInfoIfInstalled(int status) {
        return false;
    }

    @Override
    public boolean shouldRemoveRepeat(int itemType) {
        // Only item types 1 and 7 return false; every other type returns true.
        return itemType != 1 &&
                itemType != 7;
    }

    @Override
    public boolean isSupportAbilityFormSwipe(ShortcutInfo info, boolean fromCellLayout) {
        return false;
    }

    @Override
    public String getDefaultDeskTopLayoutIndexKey() {
        return "DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX";
    }

    @Override
    public String getHomePageKey() {
        return "DESKTOP_DEFAULT_DRAWER";
    }

    @Override
    public String getHomeBindingKey() {
        return "DrawerLauncherFinishBindingItems";
    }

    @Override
    public String getDeskTopScreensKey() {
        return "DESKTOP_SCREENS_DRAWER";
    }

    @Override
    public boolean shouldChangeHotSeatSize() {
        return true;
    }

    @Override
    public boolean shouldLocationApp() {
        return false;
    }

    @Override
    public boolean shouldLoad(int itemType, int container) {
        // Item type 0 is never loaded, type 6 loads only in container 2, and every other type
        // loads.
        if (itemType == 0) {
            return false;
        } else if (itemType == 6) {
            return container == 2;
        }

        return true;
    }

    @Override
    public boolean canDragToDeleteFolder() {
        return true;
    }

    @Override
    public String getTableNameWithoutXY() {
        return "drawer_favorites";
    }

    @Override
    public int getLauncherType() {
        return 4;
    }

    @Override
    public void registerContentObservers() {
        // DO NOTHING
    }
}
