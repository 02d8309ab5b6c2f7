package com.hihonor.android.launcher.outsidelauncher;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The items of the outside screen's app grid in their grid order (row by row, as stored in the
 * cells), laid out as adapter items: one item per app or widget, followed by the edit button, which
 * takes a row of its own.
 */
public class OutsideAppsList {
    public static final int VIEW_TYPE_ICON = 2;
    public static final int VIEW_TYPE_DYNAMIC_ICON = 32;
    public static final int VIEW_TYPE_APPWIDGET = 2048;
    public static final int VIEW_TYPE_EDIT_BUTTON = 4096;

    private static final String TAG = "OutsideAppsList ";

    /**
     * One item of the adapter.
     */
    public static class AdapterItem {
        public int position;
        public int viewType;
        public ShortcutInfo appInfo;
        public LauncherAppWidgetInfo appWidgetInfo;

        public static AdapterItem asApp(int pos, ShortcutInfo appInfo, int viewType) {
            AdapterItem item = asType(pos, viewType);
            item.appInfo = appInfo;
            return item;
        }

        public static AdapterItem asAppWidget(int pos, LauncherAppWidgetInfo appWidgetInfo) {
            AdapterItem item = asType(pos, VIEW_TYPE_APPWIDGET);
            item.appWidgetInfo = appWidgetInfo;
            return item;
        }

        public static AdapterItem asType(int pos, int viewType) {
            AdapterItem item = new AdapterItem();
            item.viewType = viewType;
            item.position = pos;
            return item;
        }
    }

    /**
     * A CopyOnWriteArrayList, so the database writer on the worker thread can iterate it while the
     * UI changes it.
     */
    public final List<ItemInfo> mApps = new CopyOnWriteArrayList<>();
    public final List<AdapterItem> mAdapterItems = new ArrayList<>();
    public AllAppsGridAdapter mAdapter;

    public void setAdapter(AllAppsGridAdapter adapter) {
        mAdapter = adapter;
    }

    public List<ItemInfo> getApps() {
        return mApps;
    }

    public List<AdapterItem> getAdapterItems() {
        return mAdapterItems;
    }

    /**
     * Rebuilds the adapter items from the apps in their current order.
     *
     * @param notify whether the adapter is told that everything changed; callers that notify the
     *               adapter of a finer change themselves (a move) pass false
     */
    public void setApps(boolean notify) {
        mAdapterItems.clear();
        int position = 0;
        for (ItemInfo info : mApps) {
            if (info instanceof ShortcutInfo) {
                ShortcutInfo appInfo = (ShortcutInfo) info;
                int viewType = DynamicIconManager.isDynamicIcon(appInfo) ? VIEW_TYPE_DYNAMIC_ICON : VIEW_TYPE_ICON;
                mAdapterItems.add(AdapterItem.asApp(position++, appInfo, viewType));
            } else if (info instanceof LauncherAppWidgetInfo) {
                mAdapterItems.add(AdapterItem.asAppWidget(position++, (LauncherAppWidgetInfo) info));
            }
        }
        mAdapterItems.add(AdapterItem.asType(position, VIEW_TYPE_EDIT_BUTTON));
        Logger.info(TAG, "setApps apps:" + mApps.size() + " items:" + mAdapterItems.size());
        if (notify && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the apps with the given list (the added list of the app editor), in its order, and
     * refreshes the cells and the grid.
     */
    public void updateApps(List<ShortcutInfo> apps) {
        mApps.clear();
        if (apps != null) {
            mApps.addAll(apps);
        }
        updateAppCellInfo();
        setApps(true);
    }

    /**
     * Cells are row-major from the list order. With 4 per row, index 9 gets cellX 1 and cellY 2.
     */
    public void updateAppCellInfo() {
        int numAppsPerRow = OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig().getCellNumX();
        if (numAppsPerRow <= 0) {
            Logger.err(TAG, "updateAppCellInfo no column");
            return;
        }
        for (int i = 0; i < mApps.size(); i++) {
            ItemInfo itemInfo = mApps.get(i);
            itemInfo.setCellX(i % numAppsPerRow);
            itemInfo.setCellY(i / numAppsPerRow);
        }
    }
}
