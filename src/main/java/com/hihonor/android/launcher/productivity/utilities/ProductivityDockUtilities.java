/*
 * Static helpers that manage the dock's recent-apps panel, which sits next to the main panel of
 * pinned icons. Visibility is position based: only the last N cells of the recent row count as
 * shown. The panel's width is derived from that count, and the panel is hidden by detaching it
 * from the hotseat and shown again by re-adding it. Recent icons are removed when they duplicate
 * pinned apps, installed fast-app shortcuts or given components. Shared state comes from Settings
 * (show counts and the show-recent preference), ProductivityDockData (maximums, widths, pinned
 * counts) and the HandoffTipsManager singleton. A typical path runs from a main-panel change
 * through checkRecentEnoughSpace or updateRecentShowCount into updateRecentLayoutWidth, then
 * judgeToHideRecentLayout, then a background refresh.
 */
package com.hihonor.android.launcher.productivity.utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.hotseat.HotseatImpl;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.productivity.ProRecentAndWallpaperListener;
import com.hihonor.android.launcher.productivity.data.ProductivityDockData;
import com.hihonor.android.launcher.productivity.data.ProductivityDockRecentData;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * <p>
 * Description:
 * productivityDock 相关的工具类
 * 供productivityDock 相关功能方法调用
 * </>
 */
public class ProductivityDockUtilities {
    /** 表示快应用的包名。 */
    private static final String FAST_APP_PACKAGE_NAME = "com.hihonor.fastapp";

    /**
     * Description: 判断view是否在最近栏展示图标(横纵皆适用)
     * <p>使用前需要检查hotseat中recent panel不为空。</p>
     *
     * @param view 长按处的view
     * @param showCount 最近栏展示的数量
     * @param hotSeat 底部dock栏
     * @return 是否展示在最近任务栏
     */
    public static boolean isIconShowInRecent(View view, int showCount, Hotseat hotSeat) {
        // Only BubbleTextView icons carry the cell info needed to decide visibility, so any other
        // view counts as not shown.
        if (!(view instanceof BubbleTextView)) {
            return false;
        }
        if (hotSeat == null || hotSeat.getRecentLayout() == null) {
            return false;
        }
        // The child count of the recent panel is read live, so the result depends on the panel's
        // current contents and not on stored data.
        int recentCount = hotSeat.getRecentLayout().getShortcutsAndWidgets().getChildCount();
        boolean isShow = false;
        // When the panel holds no more icons than may be shown, every icon is visible; this
        // returns before the info null check below.
        if (showCount >= recentCount) {
            return true;
        }
        BubbleTextView textView = (BubbleTextView) view;
        if (textView.getInfo() == null) {
            return false;
        }
        // Shown icons are the last showCount cells of the row. With 5 icons and showCount 2, cellX
        // 3 gives 5 - 3 = 2 <= 2 (shown) and cellX 2 gives 3 > 2 (hidden).
        if (recentCount - textView.getInfo().getCellX() <= showCount) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * Description: 检查是否需要刷新recent panel的宽度
     *
     * @param landShowCount 横屏需要展示的最近应用数量
     * @param portShowCount 竖屏需要展示的最近应用数量
     * @param recentLayout recent panel
     * @param hotSeat 底部dock栏
     * @return 是否需要刷新
     */
    public static boolean isNeedUpdateRecent(
            int landShowCount, int portShowCount, CellLayout recentLayout, Hotseat hotSeat) {
        // The count for the current orientation decides the target width; the other count is
        // ignored in this call.
        int needShowCount = LauncherApplication.isScreenLandscape(Launcher.getLauncher())
                ? landShowCount
                : portShowCount;
        // A detached panel is treated as hidden, so its width is never reported as stale.
        if (recentLayout.getParent() == null) {
            return false;
        }
        // recentLayout must be non-null; it is dereferenced without a check.
        int recentLayoutWidth = ProductivityDockData.getCountRecentWidth(needShowCount);
        if (recentLayoutWidth == recentLayout.getWidth()) {
            return false;
        }

        // Growing is refused while the main panel still has more columns than children. hotSeat
        // must be non-null on this path, since only this branch reads it.
        if (recentLayoutWidth > recentLayout.getWidth()) {
            CellLayout mainLayout = hotSeat.getLayout();
            if (mainLayout != null && mainLayout.getCountX() > mainLayout.getInnerChildCount()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Description: 检测最近任务栏是否有足够的空间去放置recent
     *
     * @param dock 底部dock栏
     * @param recentsView 最近任务
     * @param recentLayout recent panel
     */
    public static void checkRecentEnoughSpace(Hotseat dock, List<View> recentsView, CellLayout recentLayout) {
        // All three arguments must be present; otherwise nothing is adjusted or resized.
        if (dock == null || recentsView == null || recentLayout == null) {
            return;
        }
        // Negative stored counts are clamped to 0 so the overflow sums below start from a valid
        // value.
        int landShowCount = Settings.getRealLandShowCountOfRecents();
        if (landShowCount < 0) {
            landShowCount = 0;
        }
        int portShowCount = Settings.getRealPortShowCountOfRecents();
        if (portShowCount < 0) {
            portShowCount = 0;
        }
        int pinedCount = ProductivityDockData.getPinedNum(dock);
        int maxLandCount = ProductivityDockData.getDockRecentLandMaxNum();
        int maxPortCount = ProductivityDockData.getDockRecentPortMaxNum();
        // The check runs when either orientation's shown recents plus pinned icons exceed that
        // orientation's maximum.
        if (landShowCount + pinedCount > maxLandCount || portShowCount + pinedCount > maxPortCount) {
            // 遍历最近应用，详细判断哪些图标不需要展示
            for (View view : recentsView) {
                if (ProductivityDockUtilities.isIconShowInRecent(view, landShowCount, dock)) {
                    landShowCount--;
                }
                if (ProductivityDockUtilities.isIconShowInRecent(view, portShowCount, dock)) {
                    portShowCount--;
                }
            }
            // If the space is still too small after the discounts, the count is cut to max minus
            // pinned and persisted. Example: max 6, pinned 3, 5 shown after discounts gives 3.
            if (landShowCount + pinedCount > maxLandCount) {
                landShowCount = maxLandCount - pinedCount;
                Settings.setLandShowCountOfRecents(landShowCount, true);
            }

            if (portShowCount + pinedCount > maxPortCount) {
                portShowCount = maxPortCount - pinedCount;
                Settings.setPortShowCountOfRecents(portShowCount, true);
            }
        }
        // The width is only rewritten when the target for the current orientation differs and
        // growing is allowed.
        if (ProductivityDockUtilities.isNeedUpdateRecent(landShowCount, portShowCount, recentLayout, dock)) {
            ProductivityDockUtilities.updateRecentLayoutWidth(dock, recentLayout);
        }
    }

    /**
     * Description: 重置最近任务栏的图标
     * 删除最近任务栏中已固定在dock主面板的应用图标
     *
     * @param launcher 调用重置的Launcher类
     */
    public static void resetDockRecent(Launcher launcher) {
        // Landscape is skipped entirely; only portrait reconciles recents with pinned apps here.
        if (launcher == null || launcher.isLand()) {
            return;
        }
        Hotseat hotSeat = launcher.getHotseat();
        if (hotSeat == null) {
            return;
        }
        CellLayout mainLayout = hotSeat.getLayout();
        CellLayout recentLayout = hotSeat.getRecentLayout();
        if (mainLayout == null || recentLayout == null) {
            return;
        }
        ShortcutAndWidgetContainer mainView = mainLayout.getShortcutsAndWidgets();
        ViewGroup shortcutAndWidgetContainer = recentLayout.getShortcutsAndWidgets();
        if (mainView == null || shortcutAndWidgetContainer == null) {
            return;
        }

        // Keys of pinned main-panel items; any recent icon with the same key is a duplicate.
        Set<String> mainPackageNames = ProductivityDockInfoUtilities.getHotseatPinedInfoSets(hotSeat);
        int recentCount = shortcutAndWidgetContainer.getChildCount();
        List<View> removeRecentViews = new ArrayList<>(8);
        for (int i = 0; i < recentCount; i++) {
            View errView = shortcutAndWidgetContainer.getChildAt(i);
            // Recent items of type 9 are never treated as duplicates of pinned apps.
            if (errView instanceof BubbleTextView
                    && ((BubbleTextView) errView).getInfo().getItemType() == 9) {
                continue;
            }
            // Views whose key cannot be resolved stay in the panel.
            Optional<String> key = ProductivityDockInfoUtilities.getViewInfoKey(errView);
            if (key.isPresent() && mainPackageNames.contains(key.get())) {
                removeRecentViews.add(errView);
            }
        }
        //检测最近任务栏是否有足够的空间去放置recent
        checkRecentEnoughSpace(hotSeat, removeRecentViews, recentLayout);
        // Removal happens after the index loop so the container is not changed while it is being
        // walked by index.
        for (View infoView : removeRecentViews) {
            hotSeat.getHotseatImpl().removeRecentView(infoView, true, true, true);
        }
        removeRecentViews.clear();
        // The same pinned set is reused so a cached handoff icon that duplicates a pinned app is
        // dropped too.
        clearHandoffCachedIconInfoIfNeeded(mainPackageNames);
    }

    /**
     * Description: 如果Dock栏固定了handoff信息缓存的recents，清理该信息
     *
     * @param mainPackageNames 主面板的包名
     */
    public static void clearHandoffCachedIconInfoIfNeeded(Set<String> mainPackageNames) {
        // mainPackageNames must be non-null whenever a cached key exists, since contains is called
        // on it.
        HandoffTipsManager instance = HandoffTipsManager.getInstance();
        //尝试获取缓存的Handoff图标应用的名称信息
        Optional<String> shortKey = ProductivityDockInfoUtilities
                .getRecentsKeyOfShortcut(instance.getCachedRecentAppInfo());
        //若缓存的handoff图标，在主面板有固定不重复，就清理
        if (shortKey.isPresent()
                && mainPackageNames.contains(shortKey.get())) {
            // Only the cached handoff entry is cleared; recent views in the panel are left
            // untouched here.
            instance.clearCachedRecentAppInfo();
        }
    }

    /**
     * Description: 判断view是否展示在最近栏(横纵皆适用)
     *
     * @param view 长按处的view
     * @return 是否展示在最近任务栏
     */
    public static boolean isShowInRecentLayout(View view) {
        // A view counts only if it is a BubbleTextView flagged as a dock recent and both the
        // launcher and the recent panel exist.
        if (!(view instanceof BubbleTextView)) {
            return false;
        }
        if (!((BubbleTextView) view).isDockRecent()) {
            return false;
        }
        ItemInfo info = ((BubbleTextView) view).getInfo();
        if (info == null || Launcher.getLauncher() == null || Launcher.getLauncher().getHotseat() == null) {
            return false;
        }
        Hotseat hotseat = Launcher.getLauncher().getHotseat();
        if (hotseat.getRecentLayout() == null) {
            return false;
        }
        // Type 9 items are always reported as shown, whatever their cell position.
        if (info.getItemType() == 9) {
            return true;
        } else {
            int recentItemCount = hotseat.getRecentLayout().getShortcutsAndWidgets().getChildCount();
            // The visible count is the stored setting capped by the number of icons present. With
            // 6 icons and a setting of 4, the threshold is 2, so cellX 2 to 5 are shown.
            int showCount = DataProcessUtil.getMinValue(Settings.getShowCountOfRecents(), recentItemCount);
            return recentItemCount - showCount <= info.getCellX();
        }
    }

    /**
     * Description: 判断view是否在最近栏中被隐藏(横纵皆适用)
     *
     * @param view 长按处的view
     * @return 是否在最近任务栏中隐藏
     */
    public static boolean isHideInRecentLayout(View view) {
        // This is the complement of isShowInRecentLayout for ordinary recent icons. Views that
        // fail the guards are neither shown nor hidden, so both methods return false for them.
        if (!(view instanceof BubbleTextView)) {
            return false;
        }
        if (!((BubbleTextView) view).isDockRecent()) {
            return false;
        }
        ItemInfo info = ((BubbleTextView) view).getInfo();
        if (info == null || Launcher.getLauncher() == null || Launcher.getLauncher().getHotseat() == null) {
            return false;
        }
        Hotseat hotseat = Launcher.getLauncher().getHotseat();
        if (hotseat.getRecentLayout() == null) {
            return false;
        }
        // Type 9 items are never hidden.
        if (info.getItemType() == 9) {
            return false;
        }
        int recentItemCount = hotseat.getRecentLayout().getShortcutsAndWidgets().getChildCount();
        int showCount = DataProcessUtil.getMinValue(Settings.getShowCountOfRecents(), recentItemCount);
        // Cells left of the threshold are hidden. With 6 icons and a setting of 4, cellX 0 and 1
        // return true.
        return recentItemCount - showCount > info.getCellX();
    }

    /**
     * Description: 判断最近栏是否被展示
     *
     * @param hotSeat 底部dock栏
     * @return Recent是否展示
     */
    public static boolean isRecentLayoutShown(Hotseat hotSeat) {
        // Visibility here means the panel is attached. judgeToHideRecentLayout hides it by
        // detaching, so a null parent means hidden.
        if (hotSeat == null) {
            return false;
        }
        View recentLayout = hotSeat.getRecentLayout();
        if (recentLayout == null) {
            return false;
        }
        return recentLayout.getParent() != null;
    }

    /**
     * Description: 判断主面板是否被展示
     *
     * @param hotSeat 底部dock栏
     * @return 主面板是否展示
     */
    public static boolean isMainLayoutShown(Hotseat hotSeat) {
        // The main panel counts as shown when its container holds at least one child; an empty or
        // missing container returns false.
        if (hotSeat == null) {
            return false;
        }
        CellLayout mainLayout = hotSeat.getLayout();
        if (mainLayout == null) {
            return false;
        }
        if (mainLayout.getShortcutsAndWidgets() != null
                && mainLayout.getShortcutsAndWidgets().getChildCount() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Description: 判断view是否是Recent层的view
     *
     * @param hotseat hotseat view , 需要hotseat有recentPanel
     * @param view 需要判断的view
     * @return 是否是最近任务层的view
     */
    public static boolean isRecentView(Hotseat hotseat, View view) {
        // Null inputs, or a hotseat without a recent panel, yield false instead of throwing.
        if (hotseat == null || view == null) {
            return false;
        }
        if (hotseat.getRecentLayout() == null) {
            return false;
        }
        CellLayout recentLayout = hotseat.getRecentLayout();
        return recentLayout.contains(view);
    }

    /**
     * Description: 从最近任务栏移除与给定图标组件相同的图标
     *
     * @param infos 需要移除的图标数组
     */
    public static void removeRecentIcon(List<ShortcutInfo> infos) {
        // Does nothing unless the productivity dock is enabled, a list is given and the launcher
        // exists.
        if (!Settings.isProductivityDockEnable() || infos == null || Launcher.getLauncher() == null) {
            return;
        }
        Hotseat hotSeat = Launcher.getLauncher().getHotseat();
        if (!ProductivityDockUtilities.isRecentLayoutExist(hotSeat)) {
            return;
        }
        ShortcutAndWidgetContainer container = hotSeat.getRecentLayout().getShortcutsAndWidgets();
        List<View> removeRecentViews = new ArrayList<>(8);
        // Matches are gathered for all infos before any removal, so removing one view cannot
        // disturb the scan for the next info.
        for (ShortcutInfo info : infos) {
            Optional<List<View>> removeLists = getRemoveLists(info, container);
            if (!removeLists.isPresent()) {
                continue;
            }
            removeRecentViews.addAll(removeLists.get());
        }
        for (View infoView : removeRecentViews) {
            hotSeat.getHotseatImpl().removeRecentView(infoView, true, true, true);
        }
    }

    /**
     * Finds recent icons whose component matches info. An empty Optional means info has no
     * component or there is no container; a present but empty list means nothing matched. info
     * itself must be non-null.
     */
    public static Optional<List<View>> getRemoveLists(
            ShortcutInfo info, ShortcutAndWidgetContainer container) {

        if (info.intent == null || info.intent.getComponent() == null) {
            return Optional.empty();
        }

        if (container == null) {
            return Optional.empty();
        }

        List<View> removeRecentViews = new ArrayList<>(8);
        int recentChildCount = container.getChildCount();
        for (int i = 0; i < recentChildCount; i++) {
            // Uses the two-argument getChildAt, looking up position (i, 0) for each i below the
            // child count.
            View infoView = container.getChildAt(i, 0);
            if (!(infoView instanceof BubbleTextView)) {
                continue;
            }
            ShortcutInfo itemInfo = ((BubbleTextView) infoView).getInfo();
            // Entries without a component and type 9 items are never removed by component match.
            if (itemInfo.intent == null || itemInfo.intent.getComponent() == null
                    || itemInfo.getItemType() == 9) {
                continue;
            }
            if (PackageManagerHelper.isSameComponentName(info.intent.getComponent(),
                            itemInfo.intent.getComponent())) {
                // Clone handling: a clone target removes only clone icons, while a non-clone
                // target removes both the clone and the non-clone icon of that component.
                if (!info.isCloneApp || itemInfo.isCloneApp) {
                    removeRecentViews.add(infoView);
                }
            }
        }
        return Optional.of(removeRecentViews);
    }

    /**
     * Description: 更新recent panel自身宽度
     *
     * @param recentLayout recent panel
     * @param width recent panel的宽度
     */
    public static void updateRecentLayoutWidth(CellLayout recentLayout, int width) {
        if (recentLayout == null) {
            return;
        }
        // The width can only be set through FrameLayout params; other param types leave the panel
        // unchanged.
        if (!(recentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recentLayout.getLayoutParams();
        layoutParams.width = width;
        // setLayoutParams is called again so the view requests a new layout; editing the params
        // object alone would not trigger one.
        recentLayout.setLayoutParams(layoutParams);
        // The dock background is refreshed after the resize so it follows the panel's new bounds.
        ProductivityBackgroundUtilities.refreshDockViewBackground(true);
    }

    /**
     * Description: 刷新recent panel
     *
     * @param dock 底部dock栏
     * @param recentLayout recent panel
     */
    public static void updateRecentLayoutWidth(Hotseat dock, CellLayout recentLayout) {
        if (dock == null || recentLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = recentLayout.getLayoutParams();
        if (!(params instanceof FrameLayout.LayoutParams)) {
            return;
        }
        // The width comes from getRecentShowCount, so handoff tips can force room for at least one
        // icon even when the stored count is 0.
        int recentLayoutWidth = ProductivityDockData.getCountRecentWidth(getRecentShowCount());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
        layoutParams.width = recentLayoutWidth;
        // The height is reset to the dock cell height along with the width.
        layoutParams.height = ProductivityDockData.getDockCellHeight();
        recentLayout.setLayoutParams(layoutParams);
        // The size is set first and the visibility decided next; the background refresh comes last
        // so it reflects both.
        judgeToHideRecentLayout(dock, recentLayout);
        ProductivityBackgroundUtilities.refreshDockViewBackground(true);
    }

    /**
     * Description:获取存储到sharedPreference中的recent最大可展示数量
     * @return recent最大可展示数量
     * */
    public static int getRecentShowCount() {
        // The stored count is replaced by 0 when the show-recent preference is off.
        int recentCounts = Settings.getShowCountOfRecents();
        if (!Settings.getShowRecentCheckSharePre()) {
            recentCounts = 0;
        }
        // While handoff tips are shown, the count is raised to at least 1. On foldables this
        // happens only in the two-column layout. Example: preference off, tips shown, non-foldable
        // gives 1.
        if (HandoffTipsManager.getInstance().isShowHandoffTipsView()) {
            if (FoldDeviceManager.isFoldable()) {
                if (LayoutUtil.isTwoColumnLayout()) {
                    recentCounts = DataProcessUtil.getMaxValue(recentCounts, 1);
                }
            } else {
                recentCounts = DataProcessUtil.getMaxValue(recentCounts, 1);
            }
        }
        return recentCounts;
    }

    /**
     * Description: 尝试判断需不需要隐藏recentLayout,
     *
     * @param hotSeat hotseat类
     * @param recentLayout recent panel类
     */
    public static void judgeToHideRecentLayout(Hotseat hotSeat, CellLayout recentLayout) {
        // This method only ever detaches the panel; re-adding happens in updateRecentShowCount.
        if (hotSeat == null || recentLayout == null) {
            return;
        }
        int showCountOfRecents = Settings.getShowCountOfRecents();
        if (!Settings.getShowRecentCheckSharePre()) {
            showCountOfRecents = 0;
        }
        // A foldable outside the two-column layout always loses the panel, whatever the counts
        // are.
        if (FoldDeviceManager.isFoldable() && !LayoutUtil.isTwoColumnLayout()) {
            hotSeat.removeView(recentLayout);
            return;
        }
        boolean hideRecentLayout = needToHide(showCountOfRecents, hotSeat, recentLayout);
        if (hideRecentLayout) {
            hotSeat.removeView(recentLayout);
        }
    }

    /**
     * Returns whether the panel should be detached. When handoff tips are shown, the answer
     * depends on free slots and not on the show count.
     */
    public static boolean needToHide(int showCountOfRecents, Hotseat hotSeat, CellLayout recentLayout) {
        boolean hideRecentLayout = true;
        if (HandoffTipsManager.getInstance().isShowHandoffTipsView()) {
            int dockRecentMaxNum = LauncherApplication.isScreenLandscape(Launcher.getLauncher())
                    ? ProductivityDockData.getDockRecentLandMaxNum()
                    : ProductivityDockData.getDockRecentPortMaxNum();
            // Free slots are the orientation maximum minus pinned icons. Example: portrait maximum
            // 5 with 5 pinned gives 0, so the panel is hidden.
            int canRecentNum = dockRecentMaxNum - ProductivityDockData.getPinedNum(hotSeat);
            if (canRecentNum > 0) { // 除固定图标外仍有空位可展示最近应用
                hideRecentLayout = false;
            }
        } else if (showCountOfRecents > 0 || recentLayout == null) {
            hideRecentLayout = false;
        }
        return hideRecentLayout;
    }

    /**
     * Callers use this before touching the HotseatImpl or the recent panel, since both are
     * dereferenced afterwards.
     */
    public static boolean isRecentLayoutExist(Hotseat hotSeat) {
        return hotSeat != null && hotSeat.getHotseatImpl() != null && hotSeat.getRecentLayout() != null;
    }

    /**
     * Description: 删除重复的单个fastapp应用图标
     *
     * @param context 上下文
     * @param info 安装/更新的item info
     */
    public static void deleteSameRecentFastAppIcon(Context context, ItemInfo info) {
        // Only acts when the dock is enabled, context is the Launcher and info is a ShortcutInfo.
        if (!Settings.isProductivityDockEnable() || !(context instanceof Launcher)
                || !(info instanceof ShortcutInfo)) {
            return;
        }
        Hotseat hotSeat = ((Launcher) context).getHotseat();
        if (!ProductivityDockUtilities.isRecentLayoutExist(hotSeat)) {
            return;
        }
        ShortcutInfo shortCutInfo = (ShortcutInfo) info;
        // Only fast-app shortcuts are matched; any other package returns without change.
        if (!FAST_APP_PACKAGE_NAME.equals(shortCutInfo.getInfoPackageName())) {
            return;
        }

        HotseatImpl hotSeatImpl = hotSeat.getHotseatImpl();
        CellLayout recentLayout = hotSeat.getRecentLayout();
        // The matching recent entry is resolved from recent data. Its cell coordinates then locate
        // the view to remove.
        Optional<ShortcutInfo> recentInfoOptional = ProductivityDockRecentData.getRecentInfoByTruly(shortCutInfo);
        if (!recentInfoOptional.isPresent()) {
            return;
        }
        ShortcutInfo recentInfo = recentInfoOptional.get();
        hotSeatImpl.removeRecentView(recentLayout.getChildAt(recentInfo.getCellX(), recentInfo.getCellY()),
                true, true, true);
    }

    /**
     * Description: 删除重复的快应用图标
     *
     * @param context 上下文
     * @param items   安装/更新的item info列表
     */
    public static void deleteSameRecentFastAppIcon(Context context, List<ShortcutInfo> items) {
        // The list form applies the same fast-app rule to many items. A null or empty list returns
        // at once.
        if (!Settings.isProductivityDockEnable() || !(context instanceof Launcher)
                || items == null || items.isEmpty()) {
            return;
        }
        Hotseat hotSeat = ((Launcher) context).getHotseat();
        if (!ProductivityDockUtilities.isRecentLayoutExist(hotSeat)) {
            return;
        }
        List<View> removeRecentViews = new ArrayList<>(8);
        CellLayout recentLayout = hotSeat.getRecentLayout();
        for (ItemInfo itemInfo : items) {
            if (!(itemInfo instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo shortCutInfo = (ShortcutInfo) itemInfo;
            if (!FAST_APP_PACKAGE_NAME.equals(shortCutInfo.getInfoPackageName())) {
                continue;
            }
            // Items without a matching recent entry are skipped; the others contribute the view at
            // the entry's cell.
            Optional<ShortcutInfo> recentInfoOptional = ProductivityDockRecentData.getRecentInfoByTruly(shortCutInfo);
            if (!recentInfoOptional.isPresent()) {
                continue;
            }
            ShortcutInfo recentInfo = recentInfoOptional.get();
            removeRecentViews.add(recentLayout.getChildAt(recentInfo.getCellX(), recentInfo.getCellY()));
        }
        // All lookups finish before the first removeRecentView call, so no removal in this method
        // changes a later lookup.
        for (View infoView : removeRecentViews) {
            hotSeat.getHotseatImpl().removeRecentView(infoView, true, true, true);
        }
    }

    /**
     * Description: 主面板变化后recent panel的刷新
     * @param launcher Launcher类
     * @param hotSeat 底部dock栏
     * @param recentLayout recent panel
     * @param mainPanelCount 主面板的列数
     */
    public static void resetRecentLayout(
            Launcher launcher, Hotseat hotSeat, CellLayout recentLayout, final int mainPanelCount) {
        if (launcher == null || hotSeat == null || recentLayout == null) {
            return;
        }
        // The recent count is capped so the main and recent panels together fit the maximum.
        // Example: maximum 7, 5 main columns and a setting of 4 give 2.
        int recentCounts = Settings.getShowCountOfRecents();
        if (mainPanelCount + recentCounts > ProductivityDockData.getDockRecentMaxNum(launcher)) {
            recentCounts = ProductivityDockData.getDockRecentMaxNum(launcher) - mainPanelCount;
        }
        // A non-positive count detaches an attached panel. An already detached panel takes the
        // else branch and is still given a width for that count.
        if (recentCounts <= 0 && recentLayout.getParent() != null) {
            hotSeat.removeView(recentLayout);
        } else {
            ProductivityDockUtilities.updateRecentLayoutWidth(
                    recentLayout, ProductivityDockData.getCountRecentWidth(recentCounts));
        }
    }

    /**
     * Description: 主面板变化后，通过launcher接口更新recentPanel icon数量
     *
     * @param launcher Launcher类
     * @param recentLayout dock栏主面板
     */
    public static void updateRecentShowCount(Launcher launcher, CellLayout recentLayout) {
        if (!Settings.isProductivityDockEnable() || launcher == null) {
            return;
        }
        // The layout parameter is the dock's main panel: its column count and child count drive
        // the logic below.
        if (!launcher.isHotseatLayout(recentLayout) || recentLayout == null) {
            return;
        }
        Hotseat hotSeat = launcher.getHotseat();
        if (hotSeat == null || hotSeat.getRecentLayout() == null) {
            return;
        }
        CellLayout recentsInfoLayout = hotSeat.getRecentLayout();

        final int mainPanelCount = recentLayout.getCountX();
        // When the main panel has free columns, the recent count is recomputed against those
        // columns and the rest of this method is skipped.
        if (mainPanelCount > recentLayout.getInnerChildCount()) {
            resetRecentLayout(launcher, hotSeat, recentsInfoLayout, mainPanelCount);
            return;
        }

        int recentCounts = Settings.getShowCountOfRecents();
        // When the combined count already exceeds the maximum, the panel is left exactly as it is.
        if (mainPanelCount + recentCounts > ProductivityDockData.getDockRecentMaxNum(launcher)) {
            return;
        }

        // recent panel已被移出但仍有图标时，重新添加recent panel
        if (Settings.getShowRecentCheckSharePre() && recentCounts > 0
                && recentsInfoLayout.getParent() == null && recentsInfoLayout.getInnerChildCount() > 0) {
            // The panel is re-added only when the preference is on, the count is positive, and the
            // panel is detached but still holds icons.
            hotSeat.addView(recentsInfoLayout);
        }

        // Resizing also runs judgeToHideRecentLayout, so a panel re-added above can be detached
        // again in the same call.
        updateRecentLayoutWidth(hotSeat, recentsInfoLayout);
    }

    /**
     * Description: ProductivityDock重载最近任务前的变量重置
     */
    public static void resetReloadingRecentTask() {
        // Each link from the launcher to the listener is checked in order, and the first missing
        // one is logged before returning.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("ProductivityDockUtilities ", "resetVariableForReloadingRecentTask, launcher is null");
            return;
        }
        Hotseat hotSeat = launcher.getHotseat();
        if (hotSeat == null) {
            Logger.err("ProductivityDockUtilities ", "resetVariableForReloadingRecentTask, hotSeat is null");
            return;
        }
        HotseatImpl hotSeatImpl = hotSeat.getHotseatImpl();
        if (hotSeatImpl == null) {
            Logger.err("ProductivityDockUtilities ", "resetVariableForReloadingRecentTask, hotSeatImpl is null");
            return;
        }
        ProRecentAndWallpaperListener recentAndWallpaperListener = hotSeatImpl.getProRecentAndWallpaperListener();
        if (recentAndWallpaperListener == null) {
            Logger.err("ProductivityDockUtilities ",
                    "resetVariableForReloadingRecentTask, proRecentAndWallpaperListener is null");
            return;
        }
        // Sets the listener's first-load flag to true before a reload of recent tasks; nothing
        // else is reset here.
        recentAndWallpaperListener.setFirstLoad(true);
    }

    /**
     * Description: 监听Recent view刷新状态的回调接口
     */
    public interface OnRefreshDockRecentCallback {
        /**
         * 更新Recent View刷新状态
         * @param refreshStatus 是否在刷新中
         */
        void refreshRecent(boolean refreshStatus);
    }
}
