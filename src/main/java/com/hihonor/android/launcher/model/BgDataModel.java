/*
 * Holds the launcher's in-memory model: items by id, folders, widgets, stacks, screen layouts and
 * order, shortcut data, caches and per-user flags. Every collection is a public field, and the
 * plain getters return those same live objects, so callers read and change the data in place. Some
 * collections are concurrent (ConcurrentHashMap, CopyOnWriteArrayList); the others are plain
 * HashMap, ArrayList, HashSet or LongSparseArray with no locking in this class. clear() empties
 * most of it, updateDeepShortcutMap rebuilds deep-shortcut entries one package at a time, and
 * getAllShortcutInfos builds a filtered list from the id map.
 */
package com.hihonor.android.launcher.model;

import android.util.LongSparseArray;
import android.util.MutableInt;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.drawer.ComponentKey;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.outsidelauncher.OutsideWorkspaceCellLayout;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;
import com.hihonor.android.launcher.utils.MultiHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * data model for the app items
 */
public class BgDataModel {
    /**
     * icon cache
     */
    public final Map<Object, byte[]> mDbIconCache = new HashMap<>(8);

    /**
     * all workspace screens cell layout
     */
    public final Map<Long, CellLayout> mBgWorkspaceScreens = new HashMap<>(8);

    /**
     * all outside workspace screens cell layout
     */
    public final Map<Long, OutsideWorkspaceCellLayout> mOutsideWorkspaceScreens =
            new HashMap<Long, OutsideWorkspaceCellLayout>(8);

    /*preview screen*/
    public final Map<Long, CellLayout> mPreviewWorkspaceScreens = new HashMap<Long, CellLayout>(8);

    /*
      orders for all desk screens
     */
    public final List<Long> mBgScreenOrders = new ArrayList<>(8);

    /**
     * orders for all outside screens
     */
    public final List<Long> mOutsideScreenOrder = new ArrayList<>(8);

    /**
     * all predict deep shortcuts
     */
    public final List<ItemInfo> mFutureDeepShortcuts = new CopyOnWriteArrayList<>();

    /**
     * all workspace items by id
     */
    public final Map<Long, ItemInfo> mItemsIdMap = new ConcurrentHashMap<>(16);

    /**
     * all workspace shortcuts
     */
    public final List<ItemInfo> mWorkspaceItems = new CopyOnWriteArrayList<>();

    /**
     * app widgets collections
     */
    public final List<LauncherAppWidgetInfo> mAppWidgets = new CopyOnWriteArrayList<>();

    /**
     * all widget collections
     */
    public final List<LauncherAppWidgetInfo> mWidgets = new ArrayList<>(16);

    /**
     * folders collections
     */
    public final Map<Long, FolderInfo> mFolders = new ConcurrentHashMap<>(8);

    /**
     * all pinned shortcuts
     */
    public final Map<ShortcutKey, MutableInt> mBgPinnedShortcutCounts = new HashMap<>(8);

    /**
     * deep shortcuts mapping
     */
    public final MultiHashMap<ComponentKey, String> mBgDeepShortcutMap = new MultiHashMap<>();

    /**
     * removed favorite items ids
     */
    public final List<Long> mItemsToRemove = new ArrayList<>(8);

    /**
     * preset apps list on desktop
     */
    public final Set<String> mPresetDeskApps = new HashSet<>(8);

    /**
     * redundant apps
     */
    public final List<ShortcutInfo> mRedundantItemApps = new ArrayList<>(8);

    /**
     * redundant folders
     */
    public final List<FolderInfo> mRedundantItemFolders = new ArrayList<>(8);

    /**
     * redundant folder names
     */
    public final Map<FolderInfo, String> mRedundantFolderName = new HashMap<>(8);

    /**
     * home item title
     */
    public final Map<Object, CharSequence> mLabelCache = new HashMap<>(8);

    /**
     * Not final, unlike most collections here, so the field itself can be reassigned; clear()
     * empties only the list it holds when called.
     */
    public List<ItemInfo> mDockItems = new ArrayList<>(8);

    /**
     * 管理用户使用静默模式的状态。
     */
    public final LongSparseArray<Boolean> mQuietMode = new LongSparseArray<>(8);

    /**
     * 管理用户锁定的状态。
     */
    public final LongSparseArray<Boolean> mUnlockedUsers = new LongSparseArray<>(8);

    /**
     * short cut pinned
     */
    public final Map<ShortcutKey, ShortcutInfoCompat> mShortcutKeyToPinnedShortcuts =
            new HashMap<>(8);

    /**
     * This field and the next four are not final. Of these five, only mManualStacks is emptied by
     * clear(), so the check intents, check components, SD apps and extra shortcut ids survive a
     * clear.
     */
    public Map<String, String> mCheckIntent = new HashMap<>(8);

    public List<String> mCheckComponents = new ArrayList<>(8);

    public List<ShortcutInfo> mSdApps = new ArrayList<>(8);

    public Set<String> mExtraShortCutIds = new HashSet<>(8);

    public Map<Long, ManualStackInfo> mManualStacks = new ConcurrentHashMap<>(8);

    /**
     * Copy-on-write list, so iterating it while another thread adds or removes items sees a
     * snapshot and does not throw ConcurrentModificationException.
     */
    public final List<CombinationShortcutInfo> mCombineShortcutItems
            = new CopyOnWriteArrayList<CombinationShortcutInfo>();

    /**
     * volatile so a value set by setDeepShortcutsLoaded on one thread is seen by readers on other
     * threads; clear() does not reset it.
     */
    public volatile boolean mIsDeepShortcutsLoaded;

    /**
     * Empties the item, widget, folder, stack, screen, cache, redundancy, dock, pinned-shortcut
     * and per-user collections. It leaves mWidgets, both screen order lists, the deep shortcut
     * map, mRedundantFolderName and the check, SD-app and extra-id collections untouched, along
     * with the deep-shortcuts-loaded flag.
     */
    public void clear() {
        Logger.info("BgDataModeldata clear!!");
        mItemsIdMap.clear();
        mWorkspaceItems.clear();
        mAppWidgets.clear();
        mFolders.clear();
        mManualStacks.clear();
        mBgPinnedShortcutCounts.clear();
        mBgWorkspaceScreens.clear();
        mOutsideWorkspaceScreens.clear();
        mPreviewWorkspaceScreens.clear();
        mFutureDeepShortcuts.clear();
        mDbIconCache.clear();
        mItemsToRemove.clear();
        mPresetDeskApps.clear();
        mRedundantItemApps.clear();
        mRedundantItemFolders.clear();
        mDockItems.clear();
        mShortcutKeyToPinnedShortcuts.clear();
        mUnlockedUsers.clear();
        mQuietMode.clear();
        mLabelCache.clear();
        mCombineShortcutItems.clear();
    }

    /**
     * Returns the live concurrent map, so callers iterating it see a weakly consistent view rather
     * than a snapshot.
     */
    public Map<Long, ItemInfo> getItemsIdMap() {
        return mItemsIdMap;
    }

    public List<ItemInfo> getWorkspaceItems() {
        return mWorkspaceItems;
    }

    public List<LauncherAppWidgetInfo> getAppWidgets() {
        return mAppWidgets;
    }

    /**
     * mWidgets is a plain ArrayList separate from mAppWidgets, and unlike it, it is not emptied by
     * clear().
     */
    public List<LauncherAppWidgetInfo> getWidgets() {
        return mWidgets;
    }

    public Map<Long, FolderInfo> getFolders() {
        return mFolders;
    }

    public Map<ShortcutKey, MutableInt> getBgPinnedShortcutCounts() {
        return mBgPinnedShortcutCounts;
    }

    public MultiHashMap<ComponentKey, String> getBgDeepShortcutMap() {
        return mBgDeepShortcutMap;
    }

    /**
     * Logs the current screen count on every call before returning the live map.
     */
    public Map<Long, CellLayout> getBgWorkspaceScreens() {
        Logger.info("BgDataModelgetBgWorkspaceScreens mBgWorkspaceScreens.size:"
                + mBgWorkspaceScreens.size());
        return mBgWorkspaceScreens;
    }

    public Map<Long, OutsideWorkspaceCellLayout> getOutsideWorkspaceScreens() {
        return mOutsideWorkspaceScreens;
    }

    public Map<Long, CellLayout> getPreviewWorkspaceScreens() {
        return mPreviewWorkspaceScreens;
    }

    public List<Long> getBgScreenOrder() {
        return mBgScreenOrders;
    }

    public List<Long> getOutsideScreenOrder() {
        return mOutsideScreenOrder;
    }

    public List<ItemInfo> getFutureDeepShortcut() {
        return mFutureDeepShortcuts;
    }

    public Map<Object, byte[]> getDbIconCache() {
        return mDbIconCache;
    }

    public List<Long> getItemsToRemove() {
        return mItemsToRemove;
    }

    public Set<String> getPresetDeskApps() {
        return mPresetDeskApps;
    }

    public List<ShortcutInfo> getRedundantItemApp() {
        return mRedundantItemApps;
    }

    public List<FolderInfo> getRedundantItemFolder() {
        return mRedundantItemFolders;
    }

    public Map<FolderInfo, String> getRedundantFolderName() {
        return mRedundantFolderName;
    }

    public boolean isDeepShortcutsLoaded() {
        return mIsDeepShortcutsLoaded;
    }

    public void setDeepShortcutsLoaded(boolean isDeepShortcutsLoaded) {
        this.mIsDeepShortcutsLoaded = isDeepShortcutsLoaded;
    }

    public Map<Object, CharSequence> getLabelCache() {
        return mLabelCache;
    }

    public List<ItemInfo> getDockItems() {
        return mDockItems;
    }

    public LongSparseArray<Boolean> getQuietMode() {
        return mQuietMode;
    }

    public LongSparseArray<Boolean> getUnlockedUsers() {
        return mUnlockedUsers;
    }

    public Map<ShortcutKey, ShortcutInfoCompat> getShortcutKeyToPinnedShortcuts() {
        return mShortcutKeyToPinnedShortcuts;
    }

    public Map<String, String> getCheckIntent() {
        return mCheckIntent;
    }

    public List<String> getCheckComponents() {
        return mCheckComponents;
    }

    public List<ShortcutInfo> getSdApps() {
        return mSdApps;
    }

    public Set<String> getExtraShortCutIds() {
        return mExtraShortCutIds;
    }

    /**
     * Walks the id map, not mWorkspaceItems, and returns a new list. For example, an item of type
     * 1 that is a ShortcutInfo marked as a cloud app is skipped, and so is an item of type 16 that
     * is not a ShortcutInfo. The order follows ConcurrentHashMap iteration, which has no fixed
     * order and may reflect concurrent updates.
     */
    public List<ShortcutInfo> getAllShortcutInfos() {
        List<ShortcutInfo> shortcutInfoList = new ArrayList<>(8);
        for (ItemInfo shortcut : getItemsIdMap().values()) {
            // item types 0, 1 and 16 are the shortcut-like types collected here
            if (shortcut.getItemType() == 0
                    || shortcut.getItemType() == 1
                    || shortcut.getItemType() == 16) {
                // The instanceof check guards the cast, since the item type alone does not prove
                // the class.
                if (shortcut instanceof ShortcutInfo) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) shortcut;
                    if (!shortcutInfo.isCloudApp()) {
                        shortcutInfoList.add(shortcutInfo);
                    }
                }
            }
        }
        return shortcutInfoList;
    }

    public List<CombinationShortcutInfo> getCombinationShortcuts() {
        return mCombineShortcutItems;
    }

    /**
     * Updates deep shortcut map for the specified package. If the packageName is null, no entries
     * are removed and the given shortcuts are only added.
     */
    public void updateDeepShortcutMap(String packageName, UserHandleCompat user,
            List<ShortcutInfoCompat> deepShortcuts) {
        // Remove all deep shortcut entries for the given package.
        if (packageName != null) {
            // A key is removed only when both its package name and its user equal the arguments;
            // since equals(null) is false, a null user removes nothing.
            mBgDeepShortcutMap.keySet().removeIf(key ->
                    key.getComponentName().getPackageName().equals(packageName)
                            && key.getUser().equals(user));
        }

        // With a non-null packageName the old entries are already gone at this point, so a null
        // list leaves that package with no deep shortcuts at all rather than its previous ones.
        if (deepShortcuts == null) {
            Logger.err("BgDataModelupdateDeepShortcutMap.shortcuts is null");
            return;
        }
        for (ShortcutInfoCompat shortcut : deepShortcuts) {
            // Worked example: given shortcuts A (enabled, dynamic), B (disabled, declared in
            // manifest) and C (enabled, neither), only A passes, so A's id is added under A's key
            // while B and C are left out.
            boolean shouldShowInContainer = shortcut.isEnabled()
                    && (shortcut.isDeclaredInManifest() || shortcut.isDynamic());
            if (shouldShowInContainer) {
                // The key uses each shortcut's own activity and user handle, not the user
                // argument, so entries added here can land under a different user from the one
                // whose entries were removed.
                ComponentKey targetKey = new ComponentKey(shortcut.getActivity(),
                        shortcut.getUserHandle());
                mBgDeepShortcutMap.addToList(targetKey, shortcut.getId());
            }
        }
    }

    public Map<Long, ManualStackInfo> getManualStacks() {
        return mManualStacks;
    }
}
