/*
 * Decides how far a widget placed in a CellLayout may grow by counting free columns and rows on
 * each side of it into a GridExpandableZoom. Before scanning, getExpandabilityArrayForView asks
 * getToMaxSpanStates whether the widget already spans its maximum cells. That maximum comes from
 * getMaxResize, which reads the provider receiver's maxWidth/maxHeight metadata, resolves it to
 * pixels and lets GridAdapter convert it to spans. Results, including the unsupported one, are
 * cached per provider ComponentName in the singleton's map until clearCache empties it.
 * getIconDisplayRect is a separate static helper that returns the icon's inset square.
 */
package com.hihonor.android.launcher.resizeview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.gridlayout.GridAdapter;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.bean.GridExpandableZoom;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResizeManager {
    /**
     * 最大宽高信息类.
     *
     */
    public static class MaxResize {
        /**
         * False when no receiver supplied usable size metadata; the pixel fields are then -1.
         */
        public final boolean isSupportMaxSize;
        public final int maxWidthPx;
        public final int maxHeightPx;

        public MaxResize(final boolean isMax, final int maxWidth, final int maxHeight) {
            isSupportMaxSize = isMax;
            maxWidthPx = maxWidth;
            maxHeightPx = maxHeight;
        }
    }

    /**
     * Created lazily by the synchronized getInstance.
     */
    public static ResizeManager sInstance;
    /**
     * key：装小组件view component，value：此小组件的最大宽高.
     */
    public Map<ComponentName, MaxResize> mMapWidgets = new HashMap<ComponentName, MaxResize>(8);

    /**
     * get singleton.
     *
     * @return ResizeManager
     */
    public static synchronized ResizeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ResizeManager();
        }
        return sInstance;
    }

    /**
     * 判断view当前位置，放大多少个单元格.
     * @param layout 布局
     * @param layoutView 被缩放的view
     * @return GridExpandableZoom
     */
    public GridExpandableZoom getExpandabilityArrayForView(CellLayout layout, View layoutView) {
        // Null inputs give an empty zoom with no growth recorded.
        if (layout == null || layoutView == null) {
            return new GridExpandableZoom();
        }

        // The view must be laid out in a CellLayout, since its params are cast without a check.
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) layoutView.getLayoutParams();
        boolean[] toMaxSpanStates = getToMaxSpanStates(layoutView, lp.cellHSpan, lp.cellVSpan);
        boolean hasToMaxSpanX = toMaxSpanStates[0];
        boolean hasToMaxSpanY = toMaxSpanStates[1];
        GridExpandableZoom expandabilityArray = new GridExpandableZoom();
        // An axis already at its maximum span is not scanned, so both of its directions stay as
        // the new zoom holds them.
        if (!hasToMaxSpanX) {
            checkLeftExpandable(layout, lp, expandabilityArray);
            checkRightExpandable(layout, lp, expandabilityArray);
        }
        if (!hasToMaxSpanY) {
            checkTopExpandable(layout, lp, expandabilityArray);
            checkBottomExpandable(layout, lp, expandabilityArray);
        }
        return expandabilityArray;
    }

    /**
     * Walks columns leftward from the one next to the widget, checking every row the widget spans.
     * Each wholly free column adds one left step, and the first occupied cell ends the scan. A
     * widget at cellX 3 with column 2 free and column 1 blocked in any of its rows gets one step.
     */
    public final void checkLeftExpandable(CellLayout layout, CellLayout.LayoutParams lp, GridExpandableZoom expandabilityArray) {
        // 是否可以向左边放大
        for (int i = lp.cellX - 1; i >= 0; i--) {
            for (int j = lp.cellY; j < lp.cellY + lp.cellVSpan; j++) {
                if (layout.isOccupied(i, j)) {
                    // 单元格已被占用，直接返回当前值
                    return;
                }
            }
            expandabilityArray.expandLeft();
        }
    }

    /**
     * Same scan rightward, from the first column past the widget up to getCountX() - 1.
     */
    public final void checkRightExpandable(CellLayout layout, CellLayout.LayoutParams lp, GridExpandableZoom expandabilityArray) {
        for (int i = lp.cellX + lp.cellHSpan; i < layout.getCountX(); i++) {
            for (int j = lp.cellY; j < lp.cellY + lp.cellVSpan; j++) {
                if (layout.isOccupied(i, j)) {
                    // 单元格已被占用，直接返回当前值
                    return;
                }
            }
            expandabilityArray.expandRight();
        }
    }

    /**
     * Scans rows upward across the widget's columns; isOccupied takes the column first, hence (j,
     * i).
     */
    public final void checkTopExpandable(CellLayout layout, CellLayout.LayoutParams lp, GridExpandableZoom expandabilityArray) {
        for (int i = lp.cellY - 1; i >= 0; i--) {
            for (int j = lp.cellX; j < lp.cellX + lp.cellHSpan; j++) {
                if (layout.isOccupied(j, i)) {
                    // 单元格已被占用，直接返回当前值
                    return;
                }
            }
            expandabilityArray.expandTop();
        }
    }

    /**
     * Scans rows downward to getCountY() - 1 with the same stop rule.
     */
    public final void checkBottomExpandable(CellLayout layout, CellLayout.LayoutParams lp, GridExpandableZoom expandabilityArray) {
        for (int i = lp.cellY + lp.cellVSpan; i < layout.getCountY(); i++) {
            for (int j = lp.cellX; j < lp.cellX + lp.cellHSpan; j++) {
                if (layout.isOccupied(j, i)) {
                    // 单元格已被占用，直接返回当前值
                    return;
                }
            }
            expandabilityArray.expandBottom();
        }
    }

    /**
     * 获取最大宽高.
     *
     * @param layoutView 需要获取的View
     * @return MaxResize
     */
    public final MaxResize getMaxResize(View layoutView) {
        // Only app widget views carry a provider; any other tag returns null, which
        // getToMaxSpanStates treats as no limit.
        Object obj = layoutView.getTag();
        if (!(obj instanceof LauncherAppWidgetInfo)) {
            return null;
        }
        final LauncherAppWidgetInfo lawInfo = (LauncherAppWidgetInfo) obj;
        final ComponentName cn = lawInfo.providerName;
        Logger.dbg("ResizeManager", "getMaxResize cn : " + cn.toString());
        // A cached entry is reused, so the package manager is queried once per provider until
        // clearCache.
        MaxResize maxSize = mMapWidgets.get(cn);
        if (maxSize != null) {
            return maxSize;
        }
        maxSize = createNewMaxResize(layoutView.getContext(), lawInfo);
        mMapWidgets.put(cn, maxSize);
        return maxSize;
    }

    /**
     * Queries broadcast receivers matching the widget's intent with metadata, and the first
     * receiver whose metadata holds positive maxWidth and maxHeight wins. Those ints are used as
     * dimension resource ids in the provider's own resources and resolved to pixels there.
     * Receivers with no activity info, no metadata, missing or non-positive keys, or failing
     * resource lookups are skipped. If none qualifies, the result is unsupported with -1 sizes.
     */
    public final MaxResize createNewMaxResize(Context context, LauncherAppWidgetInfo lawInfo) {
        final PackageManager pm = context.getPackageManager();
        final Intent intentQuery = lawInfo.intent;
        List<ResolveInfo> riList = LauncherPackageManager.queryBroadcastReceivers(intentQuery, pm, PackageManager.GET_META_DATA);
        // Multiple matches are only logged; they are still tried in order.
        if (riList.size() > 1) {
            Logger.warn("ResizeManager" + "getMaxResize more than one ResolveInfo.");
        }
        for (ResolveInfo resolveInfo : riList) {
            final ActivityInfo info = resolveInfo.activityInfo;
            if (info == null) {
                continue;
            }
            final BaseBundle metaData = info.metaData;
            if (metaData == null) {
                Logger.warn("ResizeManager" + "getMaxResize the matadata is null.");
                continue;
            }

            if (!metaData.containsKey("maxWidth")
                    || !metaData.containsKey("maxHeight")) {
                continue;
            }

            try {
                final int maxWidths = metaData.getInt("maxWidth");
                final int maxHeight = metaData.getInt("maxHeight");
                if (maxWidths <= 0 || maxHeight <= 0) {
                    continue;
                }
                final Resources res = pm.getResourcesForApplication(info.applicationInfo);
                final int maxWidth = res.getDimensionPixelSize(maxWidths);
                final int maxHeights = res.getDimensionPixelSize(maxHeight);
                Logger.warn("ResizeManager" + "getMaxResize " + lawInfo.providerName + " maxWidths = " + maxWidth + " maxHeight = " + maxHeights);
                return new MaxResize(true, maxWidth, maxHeights);
            } catch (Exception exception) {
                Logger.warn("ResizeManager", "getMaxResize Exception.");
            }
        }
        return new MaxResize(false, -1, -1);
    }

    /**
     * 判断view水平、垂直方向是否已达到最大单元格数
     *
     * @param layoutView    需要判断的View
     * @param currentSpanH 当前水平方向已占用的单元格数
     * @param currentSpanV 当前垂直方向已占用的单元格数
     * @return boolean[]
     */
    public boolean[] getToMaxSpanStates(View layoutView, int currentSpanH, int currentSpanV) {
        // Index 0 is horizontal and index 1 vertical. Both stay false when there is no view or no
        // supported maximum, so expansion is then checked on both axes.
        boolean[] hasToMaxSpan = new boolean[] {false, false};
        if (layoutView == null) {
            return hasToMaxSpan;
        }
        ResizeManager.MaxResize maxSize = getMaxResize(layoutView);
        if (maxSize != null && maxSize.isSupportMaxSize) {
            // The pixel maximum becomes a cell count, and reaching or passing it marks that axis
            // full: a current width of 3 spans against a maximum of 3 spans sets index 0.
            Spans spans = GridAdapter.rectToGridSpans(maxSize.maxWidthPx, maxSize.maxHeightPx);
            if (currentSpanH >= spans.getSpanX()) {
                hasToMaxSpan[0] = true;
            }
            if (currentSpanV >= spans.getSpanY()) {
                hasToMaxSpan[1] = true;
            }
            Logger.dbg("ResizeManager" + "getToMaxSpanStates hasToMaxSpan[0] = " + hasToMaxSpan[0] + "   hasToMaxSpan[1] = " + hasToMaxSpan[1]);
        }
        return hasToMaxSpan;
    }

    /**
     * Drops all cached maxima so the next getMaxResize reads the metadata again.
     */
    public void clearCache() {
        mMapWidgets.clear();
    }

    /**
     * 用以放大界面是使用
     *
     * @param context 上下文
     * @return 图标显示区域Rect
     */
    public static Rect getIconDisplayRect(Context context) {
        // A null context yields an empty Rect.
        if (context == null) {
            return new Rect();
        }
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(context);
        int iconSize = (int) cellNumCalculator.getIconSize(true);
        // Padding is the config's folder icon padding scale times the icon size, rounded; a 100 px
        // icon with scale 0.1 gives Rect(10, 10, 90, 90).
        int iconPadding = Math.round(LayoutConfigFactory.readCurrentConfig(context).getFolderIconPaddingScale() * iconSize);
        return new Rect(iconPadding, iconPadding, iconSize - iconPadding, iconSize - iconPadding);
    }
}
