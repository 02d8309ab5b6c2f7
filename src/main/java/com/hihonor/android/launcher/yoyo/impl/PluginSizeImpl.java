/*
 * Exposes the launcher's layout measurements to plugins through the ISize interface. Most methods
 * forward to one of two calculators. Grid, icon, padding, dock and folder values come from the
 * CellNumCalculator returned by getCalculator, which is looked up for the active application on
 * each call. Card-folder sizes, gaps, spans and backgrounds come from a CardFolderCalculator that
 * getCardFolderCalculator builds anew on each call. Window and display sizes are read from the
 * current Launcher and its layout config, and card sizes from AppCardRootView. When the launcher,
 * config or view is missing, these methods return 0 or leave their output untouched. The class has
 * no fields, so it keeps nothing between calls.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.DimensResource;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.pdk.interf.ISize;

import java.util.Optional;

public class PluginSizeImpl implements ISize {
    /**
     * Looks up the cell calculator for the active application on every call instead of caching it,
     * so each delegating getter below reads whatever that lookup returns at call time.
     */
    public final CellNumCalculator getCalculator() {
        return CellNumCalculator
                .getInstance(LauncherApplication.getActiveInstance());
    }

    /**
     * Creates a new CardFolderCalculator with the fixed arguments 2 and 2 on every call; this
     * class keeps no reference to any instance it returns.
     */
    public final CardFolderCalculator getCardFolderCalculator() {
        return new CardFolderCalculator(2, 2);
    }

    @Override
    public int getWindowWidth() {
        Launcher mLauncher = Launcher.getLauncher();
        if (mLauncher == null) {
            return 0;
        }
        return mLauncher.getWindowWidth();
    }

    @Override
    public void getCurScreenWidthHeight(int[] widthHeight) {
        if (widthHeight == null || widthHeight.length < 2) {
            return;
        }
        // Launcher.getLauncher() may be null here; the checks that follow cover only the returned
        // config and its display info.
        LayoutConfig curLC = LauncherLayoutManager.getInstance().getCurrentConfig(Launcher.getLauncher(), false);
        if (curLC == null || curLC.getDisplayInfo() == null) {
            return;
        }
        widthHeight[0] = curLC.getDisplayInfo().getScreenWidth();
        widthHeight[1] = curLC.getDisplayInfo().getScreenHeight();
    }

    @Override
    public int getWindowHeight() {
        Launcher mLauncher = Launcher.getLauncher();
        if (mLauncher == null) {
            return 0;
        }
        return mLauncher.getWindowHeigth();
    }

    @Override
    public float getWidgetCellWidth() {
        return getCalculator().getWidgetCellWidth();
    }

    @Override
    public float getWidgetCellHeight() {
        return getCalculator().getWidgetCellHeight();
    }

    @Override
    public Point getScreenSize() {
        return CellNumCalculator.getScreenSize(LauncherApplication.getActiveInstance());
    }

    @Override
    public Point getScreenSize(boolean isLand,boolean isSplitScreenLand) {
        return CellNumCalculator.getScreenSize(LauncherApplication.getActiveInstance(),isLand,isSplitScreenLand);
    }

    @Override
    public Point getScreenSize(boolean isSplitScreenLand) {
        return CellNumCalculator.getScreenSize(LauncherApplication.getActiveInstance(),isSplitScreenLand);
    }

    @Override
    public float doSplitScreenLandIconScale(Context context) {
        return getCalculator().doSplitScreenLandIconScale(context);
    }

    @Override
    public float getSplitScreenIconSize(float split_screen_scale_factor) {
        return getCalculator().getSplitScreenIconSize(split_screen_scale_factor);
    }

    @Override
    public void reassignedCellIfNeeded(boolean forceNextUpdate) {
        getCalculator().reassignedCellIfNeeded(forceNextUpdate);
    }

    @Override
    public int calculateOptimizeTextLines() {
        return getCalculator().calculateOptimizeTextLines();
    }

    @Override
    public float getQuickNavigationViewHeight() {
        return getCalculator().getQuickNavigationViewHeight();
    }

    @Override
    public int getCellNumX() {
        return getCalculator().getCellNumX();
    }

    @Override
    public int getCellNumY() {
        return getCalculator().getCellNumY();
    }

    /**
     * Forwards the orientation to getCellNumXY, whereas getCellNumX and getCellNumY above take no
     * orientation argument.
     */
    @Override
    public int[] getCurCellNumXY(int orientation) {
        return getCalculator().getCellNumXY(orientation);
    }

    @Override
    public boolean isValidateCell(int x, int y) {
        return getCalculator().isValidateCell(x, y);
    }

    @Override
    public float getStatusBarHeight() {
        return getCalculator().getStatusBarHeight();
    }

    /**
     * The padding and spacing getters from here to getCardDragPadding forward one-for-one to the
     * cell calculator, so changes to these values belong in the calculator, not here.
     */
    @Override
    public float getCellLayoutHorizonPadding() {
        return getCalculator().getCellLayoutHorizonPadding();
    }

    @Override
    public float getDcokHorizonPadding() {
        return getCalculator().getDcokHorizonPadding();
    }

    @Override
    public float getCellLayoutVerticalPaddingTop() {
        return getCalculator().getCellLayoutVerticalPaddingTop();
    }

    @Override
    public float getCellLayoutVerticalPaddingButtom() {
        return getCalculator().getCellLayoutVerticalPaddingButtom();
    }

    @Override
    public float getCellWidth() {
        return getCalculator().getCellWidth();
    }

    @Override
    public float getTitleHeight() {
        return getCalculator().getTitleHeight();
    }

    @Override
    public float getCellHeight() {
        return getCalculator().getCellHeight();
    }

    @Override
    public float getDockCellWidth() {
        return getCalculator().getDockCellWidth();
    }

    @Override
    public float getBubblePaddingTop() {
        return getCalculator().getBubblePaddingTop();
    }

    @Override
    public float getBubbleHorizontalPadding() {
        return getCalculator().getBubbleHorizontalPadding();
    }

    @Override
    public int getDockIconBottomOffset() {
        return getCalculator().getDockIconBottomOffset();
    }

    @Override
    public int getFolderAppIconPaddingTop() {
        return getCalculator().getFolderAppIconPaddingTop();
    }

    /**
     * These return table name strings rather than measurements; getAllFavoriteTableNames hands
     * back the calculator's array without making a copy in this method.
     */
    @Override
    public String getFavoriteTableName() {
        return getCalculator().getFavoriteTableName();
    }

    @Override
    public float getDockCellHeight() {
        return getCalculator().getDockCellHeight();
    }

    @Override
    public float getLayoutWidthSepcSize() {
        return getCalculator().getLayoutWidthSepcSize();
    }

    @Override
    public String[] getAllFavoriteTableNames() {
        return getCalculator().getAllFavoriteTableNames();
    }

    /**
     * Reports orientation as the cell calculator sees it; getIconSize below takes its own
     * landscape flag instead.
     */
    @Override
    public boolean isLand() {
        return getCalculator().isLand();
    }

    @Override
    public float getIconScale() {
        return getCalculator().getIconScale();
    }

    @Override
    public float getIconSize(boolean isScreenLandscape) {
        return getCalculator().getIconSize(isScreenLandscape);
    }

    @Override
    public float getVisibleIconSize() {
        return getCalculator().getVisibleIconSize();
    }

    /**
     * These folder cell and padding values come from CellNumCalculator and are separate from the
     * card-folder values further down, which come from CardFolderCalculator.
     */
    @Override
    public int getFolderCellWidth() {
        return getCalculator().getFolderCellWidth();
    }

    @Override
    public int getFolderCellHeight() {
        return getCalculator().getFolderCellHeight();
    }

    @Override
    public int getIconPaddingTop() {
        return getCalculator().getIconPaddingTop();
    }

    @Override
    public int getFolderPaddingLeft() {
        return getCalculator().getFolderPaddingLeft();
    }

    @Override
    public int getFolderPaddingTop() {
        return getCalculator().getFolderPaddingTop();
    }

    @Override
    public int getFolderPaddingBottom() {
        return getCalculator().getFolderPaddingBottom();
    }

    @Override
    public int getWidgetPadding() {
        return getCalculator().getWidgetPadding();
    }

    @Override
    public int getCardHorizonPadding() {
        return getCalculator().getCardHorizonPadding();
    }

    @Override
    public int getCardVerticalPadding() {
        return getCalculator().getCardVerticalPadding();
    }

    @Override
    public int getCardIndicatorWidth() {
        return getCalculator().getCardIndicatorWidth();
    }

    @Override
    public int getCurvedScreenSafetyDist() {
        return getCalculator().getCurvedScreenSafetyDist();
    }

    @Override
    public int getCardPaddingTop() {
        return getCalculator().getCardPaddingTop();
    }

    @Override
    public int getCardPaddingBottom() {
        return getCalculator().getCardPaddingBottom();
    }

    @Override
    public int getCardIndicatorPaddingRight() {
        return getCalculator().getCardIndicatorPaddingRight();
    }

    @Override
    public float getCardDragPadding() {
        return getCalculator().getCardDragPadding();
    }

    /**
     * Unlike its neighbours, this value comes from the static DimensResource rather than from
     * either calculator.
     */
    @Override
    public int getWorkspaceTopPaddingOffset() {
        return DimensResource.getWorkspaceTopPaddingOffset();
    }

    /**
     * Both icon-size calculations run on a freshly built card-folder calculator and return
     * nothing; the pad variant differs only in which calculator method it calls.
     */
    @Override
    public void calculateIconSizeOnPad(Context context, int iconSize, int maxRows, int maxColumns) {
        getCardFolderCalculator().calculateIconSizeOnPad(context, iconSize, maxRows, maxColumns);
    }

    @Override
    public void calculateIconSize(Context context, int iconSize, int maxRows, int maxColumns) {
        getCardFolderCalculator().calculateIconSize(context, iconSize, maxRows, maxColumns);
    }

    /**
     * From here on, card-folder sizes, gaps, spans and limits are read from a new
     * CardFolderCalculator on each call.
     */
    @Override
    public int getCardFolderIconSizeNotEdge() {
        return getCardFolderCalculator().getCardFolderIconSizeNotEdge();
    }

    @Override
    public int getCardFolderWorkSpaceWidth() {
        return getCardFolderCalculator().getCardFolderWorkSpaceWidth();
    }

    @Override
    public int getCardFolderWorkSpaceHeight() {
        return getCardFolderCalculator().getCardFolderWorkSpaceHeight();
    }

    @Override
    public int getCardFolderIconPaddingTop() {
        return getCardFolderCalculator().getCardFolderIconPaddingTop();
    }

    @Override
    public int getIconGridPaddingVer() {
        return getCardFolderCalculator().getIconGridPaddingVer();
    }

    @Override
    public int getIconGridPaddingHor() {
        return getCardFolderCalculator().getIconGridPaddingHor();
    }

    @Override
    public int getCardFolderCellIconSize() {
        return getCardFolderCalculator().getCardFolderCellIconSize();
    }

    @Override
    public int getCardFolderIconGridWidth() {
        return getCardFolderCalculator().getCardFolderIconGridWidth();
    }

    @Override
    public int getCardFolderIconGridHeight() {
        return getCardFolderCalculator().getCardFolderIconGridHeight();
    }

    @Override
    public int getCardFolderCellLayoutPaddingHor() {
        return getCardFolderCalculator().getCardFolderCellLayoutPaddingHor();
    }

    @Override
    public int getCardFolderCellLayoutPaddingVer() {
        return getCardFolderCalculator().getCardFolderCellLayoutPaddingVer();
    }

    @Override
    public int[] getWidthAndHeightGapsData() {
        return getCardFolderCalculator().getWidthAndHeightGapsData();
    }

    @Override
    public float getTopGapForCardFolderIcon() {
        return getCardFolderCalculator().getTopGapForCardFolderIcon();
    }

    @Override
    public float getLeftGapForCardFolderIcon() {
        return getCardFolderCalculator().getLeftGapForCardFolderIcon();
    }

    @Override
    public int getExtraVer() {
        return getCardFolderCalculator().getExtraVer();
    }

    /**
     * Passes the current Launcher to the calculator, and that Launcher can be null when none
     * exists.
     */
    @Override
    public int calculatePreviewItemSize() {
        return getCardFolderCalculator().calculatePreviewItemSize(Launcher.getLauncher());
    }

    @Override
    public float getFolderIconItemTop() {
        return getCardFolderCalculator().getFolderIconItemTop();
    }

    @Override
    public int getCardFolderMaxColumns() {
        return getCardFolderCalculator().getCardFolderMaxColumns();
    }

    @Override
    public int getCardFolderMaxRows() {
        return getCardFolderCalculator().getCardFolderMaxRows();
    }

    @Override
    public int getCardFolderSpanX() {
        return getCardFolderCalculator().getCardFolderSpanX();
    }

    @Override
    public int getCardFolderSpanY() {
        return getCardFolderCalculator().getCardFolderSpanY();
    }

    @Override
    public float calculatePreviewGap() {
        return getCardFolderCalculator().calculatePreviewGap();
    }

    /**
     * Runs the recalculation on the new card-folder calculator instance built for this call.
     */
    @Override
    public void reCalculateData() {
        getCardFolderCalculator().reCalculateData();
    }

    @Override
    public int getCardFolderMarkExtra() {
        return getCardFolderCalculator().getCardFolderMarkExtra();
    }

    @Override
    public float getCardFolderIconScale() {
        return getCardFolderCalculator().getCardFolderIconScale();
    }

    @Override
    public int calculateFolderIconSizeNotEdge() {
        return getCardFolderCalculator().calculateFolderIconSizeNotEdge();
    }

    /**
     * Empty-preview and icon backgrounds come from static CardFolderUtils helpers, not from a
     * calculator instance; the int argument is passed through unchanged.
     */
    @Override
    public Drawable getEmptyPreviewBackground(int i) {
        return CardFolderUtils.getEmptyPreviewBackground(i);
    }

    @Override
    public Drawable getIconBackground() {
        return CardFolderUtils.getIconBackground();
    }

    /**
     * CardFolderUtils returns a color for the foreground, so it is wrapped in a new ColorDrawable
     * on every call to fit the Drawable return type.
     */
    @Override
    public Drawable getEmptyPreviewForeground(int i) {
        return new ColorDrawable(CardFolderUtils.getEmptyPreviewForeground(i));
    }

    @Override
    public int getPreviewDefaultFillColor(int count) {
        return CardFolderUtils.getPreviewDefaultFillColor(count);
    }

    @Override
    public float getBgCornerRadius() {
        return getCardFolderCalculator().getBgCornerRadius();
    }

    @Override
    public float calculatePreviewTransparentOffset() {
        return getCardFolderCalculator().calculatePreviewTransparentOffset();
    }

    /**
     * The non-null source drawable goes to the calculator, and the result comes back as an
     * Optional, so callers must handle an empty value.
     */
    @Override
    public Optional<Drawable> createCardFolderBg(@NonNull Drawable dr) {
        return getCardFolderCalculator().createCardFolderBg(dr);
    }

    /**
     * Measures only AppCardRootView hosts: a null view or any other AppWidgetHostView gives 0, so
     * a plain AppWidgetHostView returns 0 even after layout. The fixed argument 1f is passed to
     * getRootViewWidth.
     */
    @Override
    public int getRootCardWidth(AppWidgetHostView view) {
        if(view == null) {
            return 0;
        }
        return (view instanceof AppCardRootView) ? ((AppCardRootView) view).getRootViewWidth(1f) : 0;
    }

    /**
     * Height counterpart of getRootCardWidth, with the same 0 fallbacks and the same fixed 1f
     * argument.
     */
    @Override
    public int getRootCardHeight(AppWidgetHostView view) {
        if(view == null) {
            return 0;
        }
        return (view instanceof AppCardRootView) ? ((AppCardRootView) view).getRootViewHeight(1f) : 0;
    }

    /**
     * Returns the card's own width from getCardWidth, which takes no argument, rather than the
     * root view width above; a null or non-card view gives 0.
     */
    @Override
    public int getCardWidth(AppWidgetHostView view) {
        if(view == null) {
            return 0;
        }
        return (view instanceof AppCardRootView) ? ((AppCardRootView) view).getCardWidth() : 0;
    }

    /**
     * Height counterpart of getCardWidth, with the same 0 result for a null or non-card view.
     */
    @Override
    public int getCardHeight(AppWidgetHostView view) {
        if(view == null) {
            return 0;
        }
        return (view instanceof AppCardRootView) ? ((AppCardRootView) view).getCardHeight() : 0;
    }
}
