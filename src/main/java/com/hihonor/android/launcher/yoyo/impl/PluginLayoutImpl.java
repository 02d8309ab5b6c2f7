/*
 * Adapts the running launcher's singleton, workspace, hotseat, folders, model and shortcut
 * services to the ILayout plugin interface, turning interface types such as IItemInfo and View
 * into concrete launcher types through instanceof checks or casts. Most methods first fetch
 * Launcher.getLauncher() or the workspace through getWorkSpace, and return a sentinel (-1, 0, null
 * or an immutable empty list) when that is missing, so callers must read those values as "not
 * available" rather than as real results. The view-collecting methods walk CellLayout children
 * down to ShortcutAndWidgetContainer children and return new lists of the icons and widgets found
 * there. Deep-link support has two steps: getDeepLinkShortCut resolves a ShortcutInfoCompat from
 * popup data and DeepShortcutManager, and checkShortCut and startDeepLink build on that lookup.
 * The class has no fields, so all state lives in the launcher objects it queries.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.dynamicicon.DynamicUpdater;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.pdk.common.HnCopyOnWriteArrayList;
import com.hihonor.android.launcher.pdk.interf.ILayout;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.popup.PopupPopulator;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class PluginLayoutImpl implements ILayout {
    /**
     * Builds an icon view for a shortcut item. With needAddAccessibility set, it builds a fresh
     * BubbleTextView and fills it from the item and the shared IconCache; otherwise the launcher's
     * own createShortcut builds it. The argument is cast to ShortcutInfo, so any other IItemInfo
     * throws ClassCastException. createAppView checks the type before it calls this method.
     */
    public final TextView createBubbleTextView(IItemInfo iShortcutInfo, boolean needAddAccessibility) {

        View appView;
        if (needAddAccessibility) {
            appView = new BubbleTextView(Launcher.getLauncher());
            ((BubbleTextView) appView).applyFromShortcutInfo((ShortcutInfo) iShortcutInfo, IconCache.getInstace());
        } else {
            appView = Launcher.getLauncher().createShortcut((ShortcutInfo) iShortcutInfo);
        }
        // Returns null rather than throwing when the launcher hands back a view that is not a
        // TextView.
        return appView instanceof TextView ? ( TextView ) appView : null;
    }

    @Override
    public Point getScreenSize(@NonNull Context context, boolean isForceLandscape, boolean isExcludeNavigationBar,
        boolean isExcludeStatusBar, boolean needIgnore) {
        return LayoutUtil.getScreenSize(context, isForceLandscape, isExcludeNavigationBar, isExcludeStatusBar,
            needIgnore);
    }

    @Override
    public TextView createAppView(IItemInfo iShortcutInfo, long parentNo, boolean needAddAccessibility) {
        if (!(iShortcutInfo instanceof ShortcutInfo)) {
            return null;
        }

        View appView;
        // A parentNo of -1 goes straight to a plain bubble icon. Any other value first asks the
        // launcher for a dynamic icon under that parent, and falls back to the plain icon when
        // none is made.
        if (parentNo == -1) {
            appView = createBubbleTextView(iShortcutInfo, needAddAccessibility);
        } else {
            appView = Launcher.getLauncher().tryCreateDynamiIcon((ShortcutInfo) iShortcutInfo, false, parentNo);
            if (appView == null) {
                appView = createBubbleTextView(iShortcutInfo, needAddAccessibility);
            }
        }
        return appView instanceof TextView ? ( TextView ) appView : null;
    }

    @Override
    public int getScreenIndexById(long screenId) {
        // Like the other workspace queries here, this reports -1 when there is no launcher or
        // workspace, so -1 cannot be told apart from a lookup that itself returns -1.
        GridPagedWorkspace workSpace = getWorkSpace();
        return workSpace == null ? -1 : workSpace.getScreenIndexById(screenId);
    }

    @Override
    public int getCurrentPage() {
        PagedView workSpace = getWorkSpace();
        return workSpace == null ? -1 : workSpace.getCurrentPage();
    }

    @Override
    public int getFolderShortcutCount(long id) {
        // A missing folder is logged and counted as 0 shortcuts, so callers cannot tell an empty
        // folder from an unknown id.
        FolderInfo folderInfo = Launcher.getLauncher().getFolder(id);
        if (folderInfo == null) {
            Logger.info("PluginLayoutImpl", " not found folder " + id);
            return 0;
        }
        return folderInfo.getFolderShortcutCount();
    }

    @Override
    public int getCardFolderMaxNormalIconCount() {
        // Builds a fresh calculator with the arguments 2 and 2 on each call, so the result does
        // not depend on any existing folder; getMaxNormalIconCount is the per-folder variant.
        return new CardFolderCalculator(2, 2).getCardFolderMaxNormalIconCount();
    }

    @Override
    public long getScreenIdByIndexAdaptRtl(int index) {
        GridPagedWorkspace workSpace = getWorkSpace();
        return workSpace == null ? -1 : workSpace.getScreenIdByIndexAdaptRtl(index);
    }

    @Override
    public String getCloneUserHandle() {
        // 分身空间的UserHandle
        return UserHandleEx.getUserHandle(LauncherApplication.getCloneUid()).toString();
    }

    @Override
    public void unRegisterAllAppDataSizeObserver(String pkgName) {
        // When there is no launcher or no model, the call is logged and ignored, so the caller
        // gets no signal that nothing was unregistered.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("PluginLayoutImpl", "unRegisterAllAppSizeChangedObserver error, launcher null");
            return;
        }
        LauncherModel launcherModel = launcher.getModel();
        if (launcherModel == null) {
            Logger.err("PluginLayoutImpl", "unRegisterAllAppSizeChangedObserver error, model null");
            return;
        }
        launcherModel.unRegisterAllAppDataSizeObserver(pkgName);
    }

    @Override
    public void registerAllAppDataSizeObserver(String pkgName,
        HnCopyOnWriteArrayList.ItemListSizeChangedObserver observer) {
        // Uses the same guards as the unregister call. If the launcher or model is missing, the
        // observer is never registered and only a log line records it.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("PluginLayoutImpl", "unRegisterAllAppSizeChangedObserver error, launcher null");
            return;
        }
        LauncherModel launcherModel = launcher.getModel();
        if (launcherModel == null) {
            Logger.err("PluginLayoutImpl", "unRegisterAllAppSizeChangedObserver error, model null");
            return;
        }
        launcherModel.registerAllAppDataSizeObserver(pkgName, observer);
    }

    @Override
    public void removeDynamicIcon(String pkgName, String dynamicIconName) {
        if (Launcher.getLauncher() == null) {
            return;
        }
        // The updater is looked up per package. With none found, the named dynamic icon is left in
        // place and an error is logged.
        DynamicUpdater dynamicUpdater = DynamicIconManager
            .getDynamicUpdater(pkgName, Launcher.getLauncher());
        if (dynamicUpdater == null) {
            Logger.err("PluginLayoutImpl", "removeDynamicUpdater error ,not fount dynamicUpdater");
            return;
        }
        dynamicUpdater.removeDynamicIcon(dynamicIconName);
    }

    @Override
    public int getAppHotArea() {
        if (Launcher.getLauncher() == null) {
            return 0;
        }
        // Truncates the calculator's floating-point visible icon size toward zero, for example
        // 143.7 becomes 143. It returns 0 when there is no launcher.
        return (int) (CellNumCalculator.getInstance(Launcher.getLauncher()).getVisibleIconSize());
    }

    @Override
    public int getCurrentWorkspaceScreen() {
        if (Launcher.getLauncher() == null) {
            return -1;
        }
        return Launcher.getLauncher().getCurrentWorkspaceScreen();
    }

    @Override
    public int getLauncherType() {
        return Settings.getLauncherType();
    }

    @Override
    public long getScreenIdByIndex(int index) {
        GridPagedWorkspace workSpace = getWorkSpace();

        return workSpace == null ? -1 : workSpace.getScreenIdByIndex(index);
    }

    @Override
    public long getCurrentScreenId() {
        GridPagedWorkspace workSpace = getWorkSpace();

        // Converts the current screen index to an id through the RTL-aware lookup, so the id
        // matches what getScreenIdByIndexAdaptRtl gives for the same index.
        return workSpace == null
            ? -1
            : workSpace.getScreenIdByIndexAdaptRtl(workSpace.getCurrentScreen());
    }

    @Override
    public int getScreenPageCount() {
        PagedView workSpace = getWorkSpace();

        return workSpace == null ? -1 : workSpace.getPageCount();
    }

    @Override
    public int getPageAllViewsCount(int pageId) {
        GridPagedWorkspace workSpace = getWorkSpace();
        if (workSpace == null) {
            return -1;
        }

        // The argument is handed to getScreenById, so it is treated as a screen id, not a page
        // index.
        CellLayout cellLayout = workSpace.getScreenById(pageId);
        return cellLayout == null ? 0 : cellLayout.getCountX() * cellLayout.getCountY();
    }

    @Override
    public int getWorkSpaceAllViewsCount() {
        GridPagedWorkspace workSpace = getWorkSpace();
        if (workSpace == null) {
            return -1;
        }

        // The page count comes from a second getWorkSpace call through getScreenPageCount. Pages
        // missing at an index are skipped, so three 4 by 6 pages give 72.
        int screenPageCount = getScreenPageCount();
        int totalCount = 0;
        for (int i = 0; i < screenPageCount; i++) {
            CellLayout cellLayout = workSpace.getScreenByIndex(i);
            if (cellLayout == null) {
                continue;
            }

            totalCount += (cellLayout.getCountX() * cellLayout.getCountY());
        }

        return totalCount;
    }

    @Override
    public View getViewInWorkSpaceByIndex(int index) {
        GridPagedWorkspace workSpace = getWorkSpace();
        if (workSpace != null) {
            return workSpace.getScreenByIndex(index);
        }
        return null;
    }

    @Override
    public View getViewInWorkSpaceById(int screenId) {
        GridPagedWorkspace workSpace = getWorkSpace();
        if (workSpace != null) {
            return workSpace.getScreenById(screenId);
        }
        return null;
    }

    @Override
    public List<View> getAllCellLayoutInWorkSpace() {
        // Keeps only CellLayout children whose parent is a Workspace, in the workspace's child
        // order. Other children are dropped.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return Collections.emptyList();
        }

        ViewGroup workSpace = launcher.getWorkspace();
        if (workSpace == null) {
            return Collections.emptyList();
        }

        int pageCount = workSpace.getChildCount();
        List<View> cellLayouts = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            View child = workSpace.getChildAt(i);
            if (child instanceof CellLayout && (((CellLayout) child).getParent() instanceof Workspace)) {
                cellLayouts.add(( View ) (CellLayout) child);
            }
        }

        return cellLayouts;
    }

    @Override
    public long getScreenIdByCellLayout(View cellLayout) {
        if (!(cellLayout instanceof CellLayout)) {
            return -1;
        }
        GridPagedWorkspace workSpace = getWorkSpace();
        return workSpace == null ? -1 : workSpace.getScreenIdByCellLayout((CellLayout) cellLayout);
    }

    @Override
    public List<View> getAllViewInScreen(long screenNo) {
        GridPagedWorkspace workSpace = getWorkSpace();
        if (workSpace == null) {
            return Collections.emptyList();
        }

        ViewGroup cellLayout = workSpace.getScreenById(screenNo);
        if (cellLayout == null || cellLayout.getChildCount() == 0) {
            return Collections.emptyList();
        }
        List<View> allViews = new ArrayList<>();
        int pageChildCount = cellLayout.getChildCount();

        for (int i = 0; i < pageChildCount; i++) {
            View pageChild = cellLayout.getChildAt(i);
            if (pageChild instanceof ShortcutAndWidgetContainer) {
                ShortcutAndWidgetContainer cellLayoutChild = (ShortcutAndWidgetContainer) pageChild;
                if (cellLayoutChild.getChildCount() != 0) {
                    int childCount = cellLayoutChild.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View childAt = cellLayoutChild.getChildAt(j);
                        if (childAt != null) {
                            allViews.add(childAt);
                        }
                    }
                }
            }
        }
        return allViews;
    }
    /**
     * Shared entry point for the workspace queries. It returns null when the launcher singleton is
     * not available.
     */
    public final Workspace getWorkSpace() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        return launcher.getWorkspace();
    }

    @Override
    public List<IItemInfo> getAllItemInFolder(long folderId) {
        // Copies the folder's shortcut list into a new ArrayList, so callers can change the
        // returned list without changing the folder's list. An unknown folder id gives an
        // immutable empty list.
        FolderInfo folderInfo = Launcher.getLauncher().getFolder(folderId);
        if (folderInfo == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(folderInfo.getFolderShortcutList());
    }

    @Override
    public List<IItemInfo> getAllRecentDockView() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return Collections.emptyList();
        }

        Hotseat hotseat = launcher.getHotseat();

        if (hotseat == null) {
            return Collections.emptyList();
        }

        CellLayout recentLayout = hotseat.getRecentLayout();
        if (recentLayout == null) {
            return Collections.emptyList();
        }

        ViewGroup shortcutsAndWidgets = recentLayout.getShortcutsAndWidgets();

        if (shortcutsAndWidgets == null) {
            return Collections.emptyList();
        }
        int childCount = shortcutsAndWidgets.getChildCount();
        List<IItemInfo> iItemInfoList = new ArrayList<>();
        // Walks the recent dock from its last child to its first, so the list is in reverse view
        // order. Children that are not BubbleTextView, or that carry no info, are skipped.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = shortcutsAndWidgets.getChildAt(i);
            if (child instanceof BubbleTextView) {
                ShortcutInfo info = ( ( BubbleTextView ) child ).getInfo();
                if (info != null) {
                    iItemInfoList.add(( IItemInfo ) info);
                }
            }
        }

        return iItemInfoList;
    }

    @Override
    public List<IItemInfo> getCurShownRecentDockView() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return Collections.emptyList();
        }

        Hotseat hotseat = launcher.getHotseat();

        if (hotseat == null) {
            return Collections.emptyList();
        }

        CellLayout recentLayout = hotseat.getRecentLayout();
        if (recentLayout == null) {
            return Collections.emptyList();
        }

        ViewGroup shortcutsAndWidgets = recentLayout.getShortcutsAndWidgets();

        if (shortcutsAndWidgets == null) {
            return Collections.emptyList();
        }
        int childCount = shortcutsAndWidgets.getChildCount();
        // The setting caps how many of the newest recent icons are returned. With 5 children and a
        // setting of 3, startIdex is 2 and indexes 4, 3 and 2 are returned in that order. With a
        // setting of 7, startIdex is 0 and all five are returned. With a setting of 0, startIdex
        // is 5 and the list is empty.
        int showRecentCount = Settings.getShowCountOfRecents();

        int startIdex = childCount - (showRecentCount > childCount ? childCount : showRecentCount);

        List<IItemInfo> iItemInfoList = new ArrayList<>();
        for (int i = childCount - 1; i >= 0; i--) {
            if (i < startIdex) {
                continue;
            }
            View child = shortcutsAndWidgets.getChildAt(i);
            if (child instanceof BubbleTextView) {
                ShortcutInfo info = ( ( BubbleTextView ) child ).getInfo();
                if (info != null) {
                    iItemInfoList.add(( IItemInfo ) info);
                }
            }
        }

        return iItemInfoList;
    }

    @Override
    public List<IItemInfo> getHotseatList() {
        Hotseat hotseat = Launcher.getLauncher().getHotseat();
        if (hotseat == null) {
            Logger.info("PluginLayoutImpl", "hotseat is null");
            return Collections.emptyList();
        }

        // Walks the hotseat in view order. Unlike the recent-dock methods, it adds getInfo()
        // without a null check, so an icon with no info gives a null element.
        List<IItemInfo> iItemInfoList = new ArrayList<>();
        ViewGroup shortcutsAndWidgets =  hotseat.getLayout().getShortcutsAndWidgets();
        int childCount = shortcutsAndWidgets.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = shortcutsAndWidgets.getChildAt(i);
            if (childAt instanceof BubbleTextView) {
                iItemInfoList.add(( IItemInfo ) (( BubbleTextView ) childAt).getInfo());
            }
        }
        return iItemInfoList;
    }

    @Override
    public List<IAppInfo> getAllAppData() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return Collections.emptyList();
        }

        LauncherModel model = launcher.getModel();
        if (model == null) {
            return Collections.emptyList();
        }

        // Copies the model's app list into a new list, so callers can change the result without
        // changing the model's list.
        List<IAppInfo> iAppInfoList = new ArrayList<>();
        iAppInfoList.addAll(model.getAllAppData());
        return iAppInfoList;
    }

    @Override
    public int getCardFolderMaxTotalIconCount() {
        return new CardFolderCalculator(2, 2).getCardFolderMaxTotalIconCount();
    }

    @Override
    public View createLayoutView(int layoutId, ViewGroup parent, boolean needLoad) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }

        LayoutInflater layoutInflater = launcher.getLayoutInflater();
        if (layoutInflater == null) {
            return null;
        }

        // needLoad is passed as attachToRoot. When it is true and parent is non-null, the inflater
        // attaches the new view and returns parent rather than the inflated view.
        return layoutInflater.inflate(layoutId, parent, needLoad);
    }

    @Override
    public ViewGroup getDragLayer() {
        Launcher launcher = Launcher.getLauncher();
        return launcher == null ? null : launcher.getDragLayer();
    }

    @Override
    public void blurLauncher(View launcherView, View blurView) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // The blur view is added to the drag layer before the launcher view is hidden from
        // accessibility services. Android's addView throws IllegalStateException if blurView
        // already has a parent.
        launcher.getDragLayer().addView(blurView);
        TalkBackUtils.setDragLayerNoAccessibility(launcherView);
    }

    @Override
    public boolean checkShortCut(String shortcutId, String appFullPackageName, IItemInfo iItemInfo) {
        // Fails on an empty shortcut id, an empty package name, or an item that is not a
        // ShortcutInfo.
        if (TextUtils.isEmpty(shortcutId)) {
            Logger.err("PluginLayoutImpl", "getDeepLinkShortCut parameter null");
            return false;
        }

        if (TextUtils.isEmpty(appFullPackageName) || !(iItemInfo instanceof ShortcutInfo)) {
            Logger.err("PluginLayoutImpl", "getDeepLinkShortCut parameter null");
            return false;
        }

        // After the argument checks it still fails when there is no launcher. Otherwise the result
        // is true only when getDeepLinkShortCut returns a shortcut for the package name and item
        // given.
        if (Launcher.getLauncher() == null) {
            Logger.err("PluginLayoutImpl", "getDeepLinkShortCut launcher null");
            return false;
        }

        return getDeepLinkShortCut(appFullPackageName, iItemInfo).isPresent();
    }

    @Override
    public void startDeepLink(View view, String shortcutId, String appFullPackageName, IItemInfo iShortcutInfo) {
        try {
            Optional<ShortcutInfoCompat> shortcutInfoCompatOpt = getDeepLinkShortCut(
                appFullPackageName, iShortcutInfo);
            UserHandleCompat userHandleCompat;
            // With no matching shortcut, the launch still goes ahead under the current user's
            // handle instead of stopping.
            if (!shortcutInfoCompatOpt.isPresent()) {
                Logger.err("PluginLayoutImpl", "startActivity shortcutInfoCompat null, plan B");
                userHandleCompat = UserHandleCompat.myUserHandle();
            } else {
                userHandleCompat = shortcutInfoCompatOpt.get().getUserHandle();
            }

            // The source bounds are the view's on-screen rectangle. A view at (100, 200) that is
            // 150 by 180 gives Rect(100, 200, 250, 380).
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);

            Rect sourceBounds = new Rect(loc[0], loc[1],
                loc[0] + view.getWidth(),
                loc[1] + view.getHeight());
            LauncherApplication.getActiveInstance().getShortcutManager().startShortcut(shortcutId,
                appFullPackageName, sourceBounds, null,
                userHandleCompat);
        } catch (Exception e) {
            // Any failure, including a null view or an item that is not a ShortcutInfo, is caught
            // and logged by its cause only, so the caller gets no error.
            Logger.err("PluginLayoutImpl", "startDeeplink err: " + e.getCause());
        }
    }

    /**
     * Looks up the ShortcutInfoCompat for an item. It gathers the item's shortcut ids and
     * notification keys from the popup data provider, queries DeepShortcutManager for shortcuts of
     * the item's target component and user, then returns the first non-null result whose id equals
     * the first argument. The item must be a ShortcutInfo or the cast throws. It returns empty
     * when there is no launcher, no popup items or no match.
     */
    public final Optional<ShortcutInfoCompat> getDeepLinkShortCut(String shortcutId, IItemInfo iItemInfo) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return Optional.empty();
        }

        ItemInfo shortcutInfo = (( ShortcutInfo ) iItemInfo);
        PopupDataProvider popupDataProvider = launcher.getPopupDataProvider();
        List<String> shortcutIds = PopupContainerWithArrow.getShortcutIds(popupDataProvider, shortcutInfo);
        List<NotificationKeyData> notifications = PopupContainerWithArrow
            .getNotificationKeys(popupDataProvider, shortcutInfo);
        PopupPopulator.Item[] items = PopupPopulator.getItemsToPopulate(shortcutIds, notifications, null, false);
        if (items == null || items.length < 0) {
            return Optional.empty();
        }

        ComponentName componentName = shortcutInfo.getTargetComponent();
        // The shortcut id of the first notification, or null when there are none, is passed to the
        // sorting and filtering step together with the queried list.
        List<ShortcutInfoCompat> shortcutInfoCompats = PopupPopulator.sortAndFilterShortcuts(
            DeepShortcutManager.getInstance(launcher).queryForShortcutsContainer(
                componentName, shortcutIds, shortcutInfo.getUser()),
            notifications.isEmpty() ? null : notifications.get(0).getShortcutId());
        for (ShortcutInfoCompat infoCompat : shortcutInfoCompats) {
            if (infoCompat != null && TextUtils.equals(shortcutId, infoCompat.getId())) {
                return Optional.ofNullable(infoCompat);
            }
        }
        return Optional.empty();
    }

    @Override
    public void resumeUpdateSecondHand(int state) {
        if (Launcher.getLauncher() == null) {
            return;
        }
        // Does nothing when the launcher is not available. Otherwise the state is passed straight
        // to DynamicIconManager.
        DynamicIconManager.resumeUpdateSecondHand(Launcher.getLauncher(), state);
    }

    @Override
    public Bitmap getDynamicIconBitmap(String shortcutId) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        // Returns null when there is no launcher, as well as whatever DynamicIconManager returns
        // for an unknown id.
        return DynamicIconManager.getDynamicBitMap(launcher, shortcutId);
    }

    @Override
    public boolean isTwoColumnLayout() {
        return LayoutUtil.isTwoColumnLayout();
    }

    @Override
    public boolean isLeftLayout(int screenIndex) {
        Launcher launcher = Launcher.getLauncher();
        // In edit mode, outside home layout switch mode, the index is shifted down by one before
        // the parity test. For example, index 3 becomes 2 and counts as left, and index 0 becomes
        // -1 and is rejected as invalid.
        if (launcher.isInEditMode() && !SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()) {
            screenIndex = screenIndex - 1;
        }
        if (screenIndex < 0) {
            Logger.err("PluginLayoutImpl", "isLeftLayout: index is INVALID!");
            return false;
        }
        // Even indexes are left panes and odd indexes are right panes.
        return (screenIndex % 2 == 0);
    }

    @Override
    public List<View> getTwoColumnViewByIndex(int index) {
        // Collects icon and widget views from every CellLayout the workspace pairs with this
        // index, in the same way as getAllViewInScreen, skipping null or empty layouts.
        Workspace workSpace = getWorkSpace();
        if (workSpace == null) {
            return Collections.emptyList();
        }
        List<CellLayout> twoColumnLayoutList = workSpace.getTwoColumnLayoutByIndex(index);
        if (twoColumnLayoutList == null || twoColumnLayoutList.isEmpty()) {
            return Collections.emptyList();
        }
        List<View> allViews = new ArrayList<>();
        for (CellLayout cellLayout : twoColumnLayoutList) {
            if (cellLayout == null || cellLayout.getChildCount() == 0) {
                continue;
            }
            int pageChildCount = cellLayout.getChildCount();
            for (int i = 0; i < pageChildCount; i++) {
                View pageChild = cellLayout.getChildAt(i);
                if (pageChild instanceof ShortcutAndWidgetContainer) {
                    ShortcutAndWidgetContainer cellLayoutChild = (ShortcutAndWidgetContainer) pageChild;
                    if (cellLayoutChild.getChildCount() != 0) {
                        int childCount = cellLayoutChild.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            View childAt = cellLayoutChild.getChildAt(j);
                            if (childAt != null) {
                                allViews.add(childAt);
                            }
                        }
                    }
                }
            }
        }
        return allViews;
    }

    @Override
    public int getTwoColumnLayoutOffset() {
        View view = getWorkSpace();
        if (view == null) {
            return 0;
        }
        // The offset is half the screen width plus the fixed horizontal padding of the cell
        // layout, truncated to an int. A 2400-pixel screen with 24 pixels of padding gives 1224.
        // It returns 0 when there is no workspace.
        float workspaceRealWidth = ViewUtils.getScreenWidth() / 2.0f;
        return (int) (workspaceRealWidth + CellNumCalculator.getInstance(view.getContext())
            .getCellLayoutHorizonFixPadding());
    }

    @Override
    public boolean isTwoColumnLayoutSwitchOpen() {
        return LayoutUtil.getLayoutIsNeedShowTwoPanel();
    }

    @Override
    public IAppInfo createShortcutInfo(IAppInfo iItemInfo) {
        // Returns a new ShortcutInfo built with the copy constructor from the given item. Any
        // other IAppInfo gives null.
        if (iItemInfo instanceof ShortcutInfo) {
            return new ShortcutInfo((ShortcutInfo) iItemInfo);
        }
        return null;
    }

    @Override
    public int getMaxNormalIconCount(IItemInfo iItemInfo) {
        // Returns -1 for anything that is not a FolderInfo, so callers must check for it before
        // using the count.
        if (!(iItemInfo instanceof FolderInfo)) {
            Logger.err("PluginLayoutImpl", "getMaxTotalIconCount, !(iItemInfo instanceof FolderInfo)");
            return -1;
        }

        FolderInfo folderInfo = ( FolderInfo ) iItemInfo;
        boolean isCardFolder = false;
        // Only item type 15 sets the flag passed to getRealShortCutCount. The folder's own span
        // and that count then size the calculator, unlike the fixed 2 by 2 calculator in
        // getCardFolderMaxNormalIconCount.
        if (folderInfo.getItemType() == 15) {
            isCardFolder = true;
        }
        return new CardFolderCalculator(folderInfo.getSpanX(), folderInfo.getSpanY(),
            CardFolderUtils.getRealShortCutCount(folderInfo, isCardFolder)).getCardFolderMaxNormalIconCount();
    }
}
