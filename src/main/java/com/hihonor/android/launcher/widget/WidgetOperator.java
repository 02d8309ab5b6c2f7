/*
 * Adds a widget or other pending item, chosen from the widget customize container, to the
 * workspace with a move animation. addWidgetToDesktop checks launcher state and the item, then
 * calls updateAddViewSpans, findCellToAddTo and addWidgetToFoundCell in that order.
 * findCellToAddTo picks and locks free cells on the current page, the next page in a two-column
 * layout, or the current page at minimum span. An image of the preview is then animated to the
 * cell, and the item is added only when the animation ends. mIsFindCellInRightScreen carries the
 * page choice from the search to addWidgetToDesktop, and cell locks live in the container until
 * they are released.
 */
package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedViewWidget;
import com.hihonor.android.launcher.PendingAddItemInfo;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.WidgetCustomizeContainer;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.customize.ClassicWidgetView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Locale;

/**
 * Adds a widget from the widget customize container to a free cell on the desktop with a move animation.
 **/
public class WidgetOperator {
    /**
     * Set by findCellToAddTo when the search moves to the next page. addWidgetToDesktop reads it
     * to pick the target layout and resets it after every search, so it never leaks into the next
     * add.
     */
    public boolean mIsFindCellInRightScreen = false;
    /**
     * Owns the cell locks that findCellToAddTo takes and addWidgetToFoundCell releases.
     */
    public WidgetCustomizeContainer mWidgetCustomizeContainer;

    public WidgetOperator(@NonNull WidgetCustomizeContainer widgetCustomizeContainer) {
        mWidgetCustomizeContainer = widgetCustomizeContainer;
    }

    /**
     * Refuses an add while the drag layer is moving or dropping a view, the workspace is paging,
     * or the launcher is already adding a widget.
     */
    public final boolean isNeedAddWidgetToDesktop(Launcher launcher, DragLayer dragLayer) {
        if (launcher == null || dragLayer == null || launcher.getWorkspace() == null) {
            Logger.info("WidgetOperator launcher parameter is empty");
            return false;
        }

        final boolean isDragLayerMoving = dragLayer.isMoveViewAnimating();
        final boolean isPageMoving = launcher.getWorkspace().isPageMoving();
        final boolean ifDraglayerToDrop = dragLayer.isAnimateViewToDrop();
        final boolean launcherIsWidgetAdding = launcher.isAddWidgetToDesktop();

        String logText = String.format(Locale.ENGLISH,
                "%s isDragLayerMoving=%b isPageMoving=%b isDragLayerToDrop=%b isWidgetAdding=%b",
                "isNeedAddWidgetToDesktop", isDragLayerMoving, isPageMoving,
                ifDraglayerToDrop, launcherIsWidgetAdding);
        Logger.info("WidgetOperator " + logText);
        // Any single busy flag makes this false. For example, isPageMoving=true with every other
        // flag false still blocks the add.
        return !(isDragLayerMoving || isPageMoving || ifDraglayerToDrop || launcherIsWidgetAdding);
    }

    /**
     * Builds a standalone image view holding the preview drawable, for the drag layer to animate.
     */
    public final HwImageView prepareAddAnimateView(Launcher launcher, Drawable drawable) {
        HwImageView hwImageView = new HwImageView(launcher);
        hwImageView.setImageDrawable(drawable);
        // Adding EXACTLY to each size packs the exact mode into the spec's high bits, so the view
        // measures to the drawable's intrinsic size.
        hwImageView.measure(drawable.getIntrinsicWidth() + View.MeasureSpec.EXACTLY,
                drawable.getIntrinsicHeight() + View.MeasureSpec.EXACTLY);
        return hwImageView;
    }

    public final void updateAddViewSpans(Launcher launcher, PendingAddItemInfo addItemInfo) {
        // Resets any resize info left on the item, because findCellToAddTo may set it again for a
        // minimum-span fallback.
        addItemInfo.getWidgetResizeInfo().resetDefault();

        int spanX = DataProcessUtil.getMinValue(addItemInfo.getSpanX(), ModelWriter.getCellCountX());
        int spanY = DataProcessUtil.getMinValue(addItemInfo.getSpanY(), ModelWriter.getCellCountY());
        // A -1 from either clamp is treated as unusable. Widgets then take spans from the
        // launcher, and all other items fall back to 1x1.
        if (spanX == -1 || spanY == -1) {
            if (addItemInfo instanceof PendingAddWidgetInfo) {
                Spans spans = launcher.getSpanForWidget((PendingAddWidgetInfo) addItemInfo);
                spanX = spans.getSpanX();
                spanY = spans.getSpanY();
            } else {
                spanX = 1;
                spanY = 1;
            }
        }

        addItemInfo.setSpanX(spanX).setSpanY(spanY);
    }

    /**
     * Returns a locked GridCell for the item, or null after showing a toast or logging. Each later
     * attempt runs only if the previous one found nothing.
     */
    public final GridCell findCellToAddTo(Workspace workspace, CellLayout cellLayout, PendingAddItemInfo addItemInfo) {
        if (CardUtils.isAlreadyAddCard(addItemInfo) || CardSetUtils.isAlreadyAddCard(addItemInfo)) {
            LauncherApplication.showToast(2131821307, Toast.LENGTH_SHORT);
            return null;
        }

        int[] cellXY = new int[2];
        GridCell gridCell = new GridCell().setSpanX(addItemInfo.getSpanX()).setSpanY(addItemInfo.getSpanY());
        long screenId = workspace.getScreenIdByCellLayout(cellLayout);

        boolean isRtl = RtlUtil.isRtl(LauncherApplication.getActiveInstance().getResources());
        boolean isCurrentRightScreen = LayoutUtil.isCurrentRightScreen(screenId, isRtl);
        // The first attempt uses the item's full spans on the given page.
        boolean isFind = cellLayout.findCellForSpan(cellXY, addItemInfo.getSpanX(), addItemInfo.getSpanY());

        // 在当前屏找不到，且为双屏，则查找右屏空间
        if (!isFind && LayoutUtil.isTwoColumnLayout() && !isCurrentRightScreen) {
            mIsFindCellInRightScreen = true;
            // Uses getCurrentScreen()+1 and requires that child to be a CellLayout; otherwise the
            // flag stays set and isFind stays false.
            if (workspace.getChildAt(workspace.getCurrentScreen() + 1) instanceof CellLayout) {
                CellLayout layout = (CellLayout) workspace.getChildAt(workspace.getCurrentScreen() + 1);
                // The next page is searched at minimum spans, not full spans, so the resize info
                // and gridCell are shrunk to match.
                isFind = layout.findCellForSpan(cellXY, addItemInfo.getMinSpanX(), addItemInfo.getMinSpanY());
                screenId = workspace.getScreenIdByCellLayout(layout);
                if (isFind) {
                    addItemInfo.getWidgetResizeInfo().setWidgetResizeInfo(true, addItemInfo.getMinSpanX(),
                            addItemInfo.getMinSpanY());
                    gridCell.setSpanX(addItemInfo.getMinSpanX()).setSpanY(addItemInfo.getMinSpanY());
                }
            }
        }

        // 如果还是找不到，看是否可以resize，可以则按照最小尺寸查找
        if (!isFind && addItemInfo instanceof PendingAddWidgetInfo) {
            PendingAddWidgetInfo widgetInfo = (PendingAddWidgetInfo) addItemInfo;
            AppWidgetProviderInfo widgetProviderInfo = widgetInfo.getInfo();
            // Only resizable providers retry. The retry runs on the original page at minimum spans
            // and clears the right-screen flag, so the cell lands on the current page.
            if (widgetProviderInfo != null && widgetProviderInfo.resizeMode != AppWidgetProviderInfo.RESIZE_NONE) {
                isFind = cellLayout.findCellForSpan(cellXY, widgetInfo.getMinSpanX(), widgetInfo.getMinSpanY());
                screenId = workspace.getScreenIdByCellLayout(cellLayout);
                mIsFindCellInRightScreen = false;
                // Resize info and gridCell spans are updated even if this retry fails, but a
                // failure returns null just below.
                widgetInfo.getWidgetResizeInfo().setWidgetResizeInfo(true, widgetInfo.getMinSpanX(),
                        widgetInfo.getMinSpanY());
                gridCell.setSpanX(widgetInfo.getMinSpanX()).setSpanY(widgetInfo.getMinSpanY());
            }
        }
        if (!isFind) {
            LauncherApplication.showToast(2131821460, Toast.LENGTH_SHORT);
            return null;
        }

        gridCell.setScreenId(screenId).setCellCoord(cellXY[0], cellXY[1]);
        // 锁定这些单元格
        if (!mWidgetCustomizeContainer.lockCellsForPendingAddWidget(gridCell)) {
            Logger.warn("WidgetOperator  lockCellsForPendingAddWidget : lock cells failed. cells "
                    + gridCell.toString());
            return null;
        }
        return gridCell;
    }

    /**
     * Computes the animation start and end in drag-layer coordinates, keeping the drawable
     * centered in both the source view and the target cells.
     */
    public final DragLayer.AnimatorConfig assembleAddWidgetAniConfig(Launcher launcher, CellLayout targetLayout,
            GridCell gridCell, Drawable drawable, HwImageView dragView) {
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(gridCell.getCellX(), gridCell.getCellY(),
                gridCell.getSpanX(), gridCell.getSpanY());
        int[] location = targetLayout.getCellCoordRelativeToDragLayer(lp, true);

        // 设置添加动画终点坐标
        DragLayer.AnimatorConfig animatorConfig = new DragLayer.AnimatorConfig();
        // Centers the drawable inside the target span. For example, location[0]=100, lp.width=300
        // and an intrinsic width of 200 give endP.x=150.
        animatorConfig.endP.x = location[0] + (lp.width - drawable.getIntrinsicWidth()) / 2;
        animatorConfig.endP.y = location[1] + (lp.height - drawable.getIntrinsicHeight()) / 2;

        // 设置添加动画起点坐标
        int[] dragViewLoc = new int[2];
        // The start point is measured from the view passed in. addWidgetToFoundCell passes the
        // on-screen preview, so the motion begins where the preview is shown.
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(dragView, dragViewLoc);
        animatorConfig.startP.x = dragViewLoc[0] + (dragView.getWidth() - drawable.getIntrinsicWidth()) / 2;
        animatorConfig.startP.y = dragViewLoc[1] + (dragView.getHeight() - drawable.getIntrinsicHeight()) / 2;

        // Runs for 500 ms with an interpolator loaded by resource id, at full opacity.
        animatorConfig.duration = 500;
        animatorConfig.interpolator = AnimationUtils.loadInterpolator(launcher, 34078724);
        animatorConfig.alpha = 1f;
        return animatorConfig;
    }

    /**
     * Starts the animation and returns true at once. The item itself is added later in
     * endRunnable.
     */
    public final boolean addWidgetToFoundCell(Launcher launcher, PendingAddItemInfo addItemInfo, View widgetCustomView,
            CellLayout targetLayout, GridCell gridCell) {
        // Expects the custom view to contain an HwImageView with id widget_preview; the cast
        // assumes that type.
        HwImageView hwImageView = (HwImageView) widgetCustomView.findViewById(R.id.widget_preview);
        Drawable drawable = hwImageView.getDrawable();
        if (drawable == null) {
            // No animation will run without a drawable, so the cells locked by findCellToAddTo are
            // released here.
            mWidgetCustomizeContainer.unLockCellsForPendingAddWidget();
            return false;
        }
        HwImageView dragView = prepareAddAnimateView(launcher, drawable);
        DragLayer.AnimatorConfig animatorConfig = assembleAddWidgetAniConfig(launcher, targetLayout, gridCell, drawable,
                hwImageView);
        animatorConfig.endRunnable = () -> {
            // The runnable fires after the animation, so the launcher and workspace are checked
            // again before use.
            if (launcher == null || launcher.getWorkspace() == null) {
                Logger.info("WidgetOperator endRunnable mLauncher is null");
                return;
            }
            // -1 means "no screen from the unlock". Only items of type 4 whose provider has no
            // configure activity unlock here, and the screen id the unlock returns then replaces
            // the gridCell's.
            long screenId = -1L;
            if (addItemInfo.getItemType() == 4
                    && addItemInfo instanceof PendingAddWidgetInfo) {
                PendingAddWidgetInfo widgetInfo = (PendingAddWidgetInfo) addItemInfo;
                if (widgetInfo.getInfo() != null && widgetInfo.getInfo().configure == null) {
                    screenId = mWidgetCustomizeContainer.unLockCellsForPendingAddWidget();
                }
            }
            // Places the item at the gridCell coordinates under container -100, then releases the
            // screen orientation.
            launcher.getWorkspace().addPendingAddItemInfoToDesktop(addItemInfo, -100L,
                    screenId == -1L ? gridCell.getScreenId() : screenId,
                    new int[] {gridCell.getCellX(), gridCell.getCellY()});
            launcher.unlockScreenOrientation("WidgetOperator .onMovingEnd");
        };

        launcher.getDragLayer().moveViewWithAnimation(dragView, animatorConfig);
        return true;
    }

    /**
     * 添加指定的widget到桌面上
     *
     * @param launcher 当前的launcher
     * @param widgetCustomView widget长按排列时的预览view
     * @return 添加成功返回true，否则返回false
     */
    public boolean addWidgetToDesktop(Launcher launcher, View widgetCustomView) {
        // Only PagedViewWidget and ClassicWidgetView previews carry a pending item as their tag;
        // any other view is rejected.
        if (launcher == null || (!(widgetCustomView instanceof PagedViewWidget)
                && !(widgetCustomView instanceof ClassicWidgetView)) || mWidgetCustomizeContainer == null) {
            Logger.warn("WidgetOperator ", "addWidgetToDesktop. Null param. widgetCustomView:" + widgetCustomView);
            return false;
        }
        if (!isNeedAddWidgetToDesktop(launcher, launcher.getDragLayer())) {
            return false;
        }
        PendingAddItemInfo widgetInfo = (widgetCustomView instanceof PagedViewWidget)
                ? (PendingAddItemInfo) ((PagedViewWidget) widgetCustomView).getTag()
                : (PendingAddItemInfo) ((ClassicWidgetView) widgetCustomView).getTag();

        if (widgetInfo == null) {
            Logger.warn("WidgetOperator addWidgetToDesktop. Pending add info is null.");
            return false;
        }

        // 如果是Item是工作空间的，则判断工作空间是否静音
        if (WorkUtilities.isManagedProfileQuietModeEnabled(widgetInfo.getUser())) {
            LauncherApplication.showToast(2131821788, Toast.LENGTH_SHORT);
            return false;
        }

        // 判断是否禁用了通过view拖拽的方式给桌面添加shortcut,如果时则不许添加
        if (widgetInfo.mItemType == 1
                && launcher.isNotAllowAddShortcutToScreen(widgetInfo)) {
            Logger.warn("WidgetOperator ", "addWidgetToDesktop. Item type is shortcut, not allow add to screen.");

            return false;
        }

        // 1-2、规格确认，如果item的默认尺寸大于了桌面上的格子数，则使用计算后的最小尺寸
        updateAddViewSpans(launcher, widgetInfo);

        // 2、查找可以放置Item的Cell位置，如果找不到，则弹出提示信息；
        Workspace workspace = launcher.getWorkspace();
        // Assumes the current page's child is a CellLayout.
        CellLayout currentLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        GridCell gridCell = findCellToAddTo(workspace, currentLayout, widgetInfo);
        if (gridCell == null) {
            // Clears the flag on failure so a later add starts on the current page.
            mIsFindCellInRightScreen = false;
            return false;
        }
        // When the search moved to the next page, the animation targets that page's layout so the
        // end point matches the locked cells.
        CellLayout targetLayout = (workspace.getChildAt(workspace.getCurrentPage() + 1) instanceof CellLayout
                && mIsFindCellInRightScreen) ? (CellLayout) workspace.getChildAt(workspace.getCurrentPage() + 1)
                        : currentLayout;

        // 3、添加widget到可找到的位置
        boolean result = addWidgetToFoundCell(launcher, widgetInfo, widgetCustomView, targetLayout, gridCell);
        if (result) {
            // Announces with the current page index, even when the cell was found on the next
            // page.
            announceClickAddWidgetToDesktop(launcher, workspace.getCurrentPage(), widgetCustomView, gridCell.getCellX(),
                    gridCell.getCellY());
        }
        mIsFindCellInRightScreen = false;
        return result;
    }

    /**
     * Speaks the placed widget's name, page and cell through accessibility, only when TalkBack is
     * on.
     */
    public final void announceClickAddWidgetToDesktop(Context context, int screenId, View widgetCustomView, int cellX,
            int cellY) {
        if (!TalkBackUtils.isTalkbackEnabled()) {
            return;
        }
        // Only PagedViewWidget previews are announced; ClassicWidgetView adds happen silently.
        if (widgetCustomView instanceof PagedViewWidget) {
            PagedViewWidget widget = (PagedViewWidget) widgetCustomView;
            String expandText = widget.getWidgetExpandText();
            String[] cellCoordArray = TalkBackUtils.getQuantityArray(context, cellX, cellY);
            // Stops without announcing if the coordinate strings are not valid.
            if (!TalkBackUtils.isValidArray(cellCoordArray)) {
                return;
            }
            // The plural form is chosen by screenId, which is passed as the quantity and again
            // among the format arguments with the text and the two coordinates.
            String announceInfo = String.format(Locale.ROOT, context.getResources().getQuantityString(
                    2131689476, screenId,
                    expandText, screenId, cellCoordArray[0], cellCoordArray[1]));
            Utilities.sendAccessibilityEvent(announceInfo);
        }
    }
}
