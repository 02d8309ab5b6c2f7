/*
 * A paged workspace that shows a fixed preview for the icon-size screen. It consumes every touch,
 * builds nothing on page sync and keeps its screens in the shared LauncherModel preview map keyed
 * by screen id. Screens come from addNewScreenForBind and addLastScreenFillColumn, and items are
 * placed through addInScreenInner. Page indexes map to ids through LauncherModel.getBgScreenOrder,
 * mirrored in RTL. In two-column layout, left and right pages get different left paddings.
 * relayoutWorkspace reapplies cell config, preview icon sizes and those paddings whenever insets
 * arrive.
 */
package com.hihonor.android.launcher.iconsize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.Insettable;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.WorkspaceCellLayout;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.utils.ViewUtils;

import java.util.Map;
import java.util.Set;

public class PreviewGridPagedWorkspace extends PagedView implements Insettable {
    private static final String TAG = "PreviewGridPagedWorkspace";

    /**
     * Static, so it is shared by all instances; this screen id is skipped by
     * addLastScreenFillColumn unless forced. Starts at -1.
     */
    public static long mRightSecondScreenId = -1;

    public Context mContext;

    public PreviewGridPagedWorkspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewGridPagedWorkspace(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mFadeInAdjacentScreens = false;
        // Padding is applied in the constructor, so the view starts with its final top offset.
        setDataIsReady();
        setPadding();
    }

    public final void setPadding() {
        if (mContext == null) {
            Logger.warn(TAG, "setPadding mContext is null.");
            return;
        }
        // Top padding is the theme's action bar height plus preview_workspace_padding_top. For
        // example, 144 px plus 48 px gives 192 px. The TypedArray is recycled once read.
        TypedArray a = mContext.obtainStyledAttributes(new int[]{ android.R.attr.actionBarSize });
        int paddingTop = (int) a.getDimension(0, 0);
        a.recycle();
        setPadding(0, paddingTop + mContext.getResources().getDimensionPixelSize(R.dimen.preview_workspace_padding_top),
                0, 0);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
    }

    public void addNewScreenForBind(long screenId, int insertIndex, long lastScreenId) {
        // A duplicate id inflates nothing and leaves the existing screen in place.
        if (LauncherModel.getPreviewWorkspaceScreens().containsKey(screenId)) {
            Logger.warn("PreviewGridPagedWorkspace", "Screen id " + screenId + " already exists!"
                    + " No need add for bind.");
            return;
        }
        CellLayout newScreen = (CellLayout) LayoutInflater.from(getContext()).inflate(R.layout.launcher_screen, null);
        // The screen is registered in the map before it is added as a view, so getScreenById
        // already finds it.
        LauncherModel.getPreviewWorkspaceScreens().put(screenId, newScreen);

        addView(newScreen, insertIndex);

        // Padding follows the column. In LTR an even insertIndex is a left page and gets the outer
        // padding; an odd one gets half the middle gap, so a gap of 40 adds 20. RTL swaps the two.
        // The amount is added to the current left padding, and top is forced to 0.
        if (LayoutUtil.isTwoColumnLayout()) {
            int leftPadding = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonPadding();
            int middlePadding = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonMiddlePadding();

            if (mIsRtl) {
                if (insertIndex % 2 != 0) {
                    newScreen.setPadding(newScreen.getPaddingLeft() + leftPadding, 0, newScreen.getPaddingRight(),
                            newScreen.getPaddingBottom());
                } else {
                    newScreen.setPadding(newScreen.getPaddingLeft() + (middlePadding / 2), 0,
                            newScreen.getPaddingRight(), newScreen.getPaddingBottom());
                }
            } else {
                if (insertIndex % 2 == 0) {
                    newScreen.setPadding(newScreen.getPaddingLeft() + leftPadding, 0, newScreen.getPaddingRight(),
                            newScreen.getPaddingBottom());
                } else {
                    newScreen.setPadding(newScreen.getPaddingLeft() + (middlePadding / 2), 0,
                            newScreen.getPaddingRight(), newScreen.getPaddingBottom());
                }
            }

            // Only when screenId equals lastScreenId is the screen flagged as a removable
            // last-column filler. addLastScreenFillColumn passes the same id for both.
            if (screenId == lastScreenId) {
                newScreen.setLastScreenFillColumn(true);
                newScreen.setRemovableBlankScreen(true);
            }
        }
    }

    public void addLastScreenFillColumn(long screenId, boolean force) {
        // Unless forced, this runs only in two-column layout and never for ids -301, -201 or
        // mRightSecondScreenId.
        if (!force && (!LayoutUtil.isTwoColumnLayout() || screenId == -301L
                || screenId == -201L || screenId == mRightSecondScreenId)) {
            return;
        }

        int pageCount = getPageCount();
        // An odd page count leaves the last left page without a partner. For example, 3 pages give
        // (3-1)%2 == 0, so a blank fourth page is added at index 3; with 4 pages nothing is added.
        if ((pageCount - 1) % 2 == 0) {
            long generatedScreenId =
                    LauncherApplication.getActiveInstance().getLauncherProvider().generateNewScreenId();
            addNewScreenForBind(generatedScreenId, pageCount, generatedScreenId);
            // Zero background alpha and the flags are set only when the inflated screen is a
            // WorkspaceCellLayout.
            if (getScreenById(generatedScreenId) instanceof WorkspaceCellLayout) {
                WorkspaceCellLayout generatedScreen = (WorkspaceCellLayout) getScreenById(generatedScreenId);
                generatedScreen.setLastScreenFillColumn(true);
                generatedScreen.setRemovableBlankScreen(true);
                generatedScreen.setFastBackgroundAlpha(0);
            }
        }
    }

    public CellLayout getScreenById(long id) {
        return LauncherModel.getPreviewWorkspaceScreens().get(id);
    }

    @Override
    public int getPanelCount() {
        // The superclass count is kept unless the context is a PreviewIconSizeActivity with a
        // device profile.
        int panelCount = super.getPanelCount();
        PreviewIconSizeActivity activity = null;
        if (mContext instanceof PreviewIconSizeActivity) {
            activity = (PreviewIconSizeActivity) mContext;
        }
        if (activity != null && activity.getDeviceProfile() != null) {
            panelCount = activity.getDeviceProfile().getPanelCount();
        }
        return panelCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch is consumed without calling the PagedView handling, so the preview does not
        // page or respond.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps touches from reaching the child screens.
        return true;
    }

    @Override
    public void syncPages() {
    }

    public void reSetCellLayoutPadding() {
        // Two-column layout gets column paddings; otherwise each screen's left padding is set to
        // 0.
        if (LayoutUtil.isTwoColumnLayout(this)) {
            setCellLayoutPadding(true, 0);
        } else {
            setCellLayoutPadding(false, 0);
        }
    }

    /**
     * wholeWidth is used only in single-column mode, as the left padding. Unlike
     * addNewScreenForBind, this replaces the left padding rather than adding to it, and it sets
     * top to 0.
     */
    public final void setCellLayoutPadding(boolean istowcol, int wholeWidth) {
        int count = getChildCount();
        CellNumCalculator.getInstance(getContext()).getWholeWidth();
        if (istowcol) {
            int paddingMiddle =
                    (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonMiddlePadding() / 2;
            int paddingNormal = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonPadding();
            for (int i = 0; i < count; i++) {
                // Logical indexes go through getScreenByIndex, so RTL is mirrored. Indexes with no
                // id or no screen give null and are skipped.
                View screen = getScreenByIndex(i);
                if (screen != null) {
                    if (i % 2 != 0) {
                        screen.setPadding(paddingMiddle, 0, screen.getPaddingRight(), screen.getPaddingBottom());
                    } else {
                        screen.setPadding(paddingNormal, 0, screen.getPaddingRight(), screen.getPaddingBottom());
                    }
                    screen.requestLayout();
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                View screen = getScreenByIndex(i);
                if (screen != null) {
                    screen.setPadding(wholeWidth, 0, screen.getPaddingRight(), screen.getPaddingBottom());
                    screen.requestLayout();
                }
            }
        }
    }

    public CellLayout getScreenByIndex(int index) {
        int childIndex = index;
        // RTL mirrors the index; with 4 pages, index 0 reads order position 3.
        if (mIsRtl) {
            childIndex = getPageCount() - 1 - index;
        }

        return LauncherModel.getPreviewWorkspaceScreens().get(getScreenIdByIndex(childIndex));
    }

    public long getScreenIdByIndex(int index) {
        // Out-of-range indexes give -1, which getScreenByIndex then uses as the map key.
        if (index < 0 || index >= LauncherModel.getBgScreenOrder().size()) {
            return -1L;
        }
        return LauncherModel.getBgScreenOrder().get(index);
    }

    public void removeScreens() {
        Map<Long, CellLayout> screens = LauncherModel.getPreviewWorkspaceScreens();
        if (screens != null) {
            Set<Long> keys = screens.keySet();
            // Views are detached from this pager; the map itself is not modified here.
            for (Long next : keys) {
                CellLayout deleteLayout = screens.get(next);
                removeView(deleteLayout);
            }
        }
    }

    public boolean addSingleCellToScreen(View child, GridCellIndex gridCellIndex, boolean insert) {
        if (child == null || gridCellIndex == null) {
            Logger.warn(TAG, "Add single view failed. Index:" + gridCellIndex);
            return false;
        }

        // A single cell always has a 1x1 span.
        return addInScreenInner(child, gridCellIndex.getContainer(), gridCellIndex.getScreenId(),
                gridCellIndex.getCellX(), gridCellIndex.getCellY(), 1, 1, insert);
    }

    public final boolean addInScreenInner(View child, long container, long screenId, int x, int y, int spanX,
            int spanY, boolean insert) {
        // Skip add child if child is null
        if (child == null) {
            Logger.err(TAG, " addInScreen child is null");
            return false;
        }

        // If the container id is neither container desktop (-100) nor dock (-101), return false
        if (container != -100L && container != -101L) {
            Logger.warn(TAG + "Failed to addInScreen container=" + container +
                    " screen=" + screenId + " posX=" + x + " posY=" + y);
            return false;
        }

        // If the screen id is invalid, return false
        if (container == -100L && getScreenById(screenId) == null) {
            Logger.warn(TAG + "Skipping child, screenId " + screenId + " not found");
            return false;
        }

        if (child instanceof BubbleTextView) {
            // Bubble text views lose their background before being placed in the preview.
            child.setBackgroundDrawable(null);
        }

        // For the dock container the screen check above is skipped. If this lookup returns null,
        // the method returns false without adding.
        CellLayout layout = getScreenAndSetIcon(child, container, screenId);

        CellLayout.LayoutParams cellLp = null;
        if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
            cellLp = (CellLayout.LayoutParams) child.getLayoutParams();
        }

        // Existing cell params are updated in place; new ones are made only when the child has
        // none of that type.
        if (cellLp == null) {
            cellLp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        } else {
            cellLp.cellX = x;
            cellLp.cellY = y;
            cellLp.cellHSpan = spanX;
            cellLp.cellVSpan = spanY;
        }

        // Only when both spans are negative is the child freed from grid locking.
        if (spanX < 0 && spanY < 0) {
            cellLp.isLockedToGrid = false;
        }

        ItemInfo info = (ItemInfo) child.getTag();
        if (info != null) {
            // The item's stored cell position is synced to the params used for placement.
            info.setCellX(cellLp.cellX).setCellY(cellLp.cellY);
        }
        // Get the canonical child id to uniquely represent this view in this screen
        int childId = ViewUtils.getCellLayoutChildId(container, screenId, x, y);
        // Folders are added without marking their cells occupied.
        boolean markCellsAsOccupied = !(child instanceof Folder);
        boolean added = false;
        if (layout != null) {
            // insert places the child at index 0; otherwise -1 appends it.
            added = layout.addViewToCellLayout(child, insert ? 0 : -1, childId, cellLp, markCellsAsOccupied);
        }
        return added;
    }

    public final CellLayout getScreenAndSetIcon(View child, long container, long screenId) {
        CellNumCalculator cal = CellNumCalculator.getInstance(mContext);
        if (child instanceof BubbleTextView) {
            BubbleTextView bubbleTextView = (BubbleTextView) child;
            // Prepares bubble text views for display, passing the container to the shared text
            // properties.
            bubbleTextView.setDropedName(false);
            cal.setBubbleTextSize(bubbleTextView);
            bubbleTextView.setDescriptionForBubbleText(bubbleTextView.getInfo());

            IconUtil.custUnifyTextViewProp(bubbleTextView, 0, container);
        }

        // The fading edge is enabled on every child, not only on bubble text views.
        if (!child.isHorizontalFadingEdgeEnabled()) {
            child.setHorizontalFadingEdgeEnabled(true);
        }
        return getScreenById(screenId);
    }

    @Override
    public void setInsets(Rect insets) {
        // The inset values are unused; any insets call triggers a full relayout.
        refreshAllConfig();
    }

    public void refreshAllConfig() {
        relayoutWorkspace();
    }

    /**
     * Re-applies the cell configuration to every screen and relayouts its children.
     */
    public void relayoutWorkspace() {
        int screenCount = getChildCount();
        CellNumCalculator cal = CellNumCalculator.getInstance(getContext());
        LauncherApplication.getActiveInstance().refreshMultiWindowExist(getContext());
        final String tag = "PreviewGridPagedWorkspace";
        Logger.ii(tag, "Workspace requestIconSizeChange");

        for (int i = 0; i < screenCount; i++) {
            CellLayout cellLayout = (CellLayout) getChildAt(i);

            if (cellLayout == null) {
                Logger.warn(tag, "relayoutWorkspace. celllayout is null.");
                continue;
            }

            TraceController.traceBegin("relayoutScreen." + i);
            // initConfig
            cellLayout.initConfig(getContext());

            cellLayout.updateCellSize();

            // relayoutChildren
            ShortcutAndWidgetContainer container = cellLayout.getShortcutsAndWidgets();
            int childCount = container.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View child = container.getChildAt(j);
                if (child == null) {
                    Logger.warn(tag, "Null child in workspace. index:" + j);
                    continue;
                }

                TraceController.traceBegin("relayoutOneChild." + child.getClass().getSimpleName());
                relayoutOneChild(child, cal);
                TraceController.traceEnd();
            }
            // After rebind item info for workspace,
            // we should request container re-layout to sync pages' status with workspaces' size
            container.requestLayout();
            cellLayout.requestLayout();
            TraceController.traceEnd();

        }

        // Column paddings are reapplied after every screen is relaid out, and scroll positions are
        // flagged for update on the next layout.
        reSetCellLayoutPadding();
        setNeedUpdateScrollOnlayout(true);
        // Request layout so the new paddings and cell sizes take effect
        requestLayout();
    }

    public final void relayoutOneChild(View child, CellNumCalculator cal) {
        // All children use the preview's small icon size, truncated to int. Text properties use
        // the desktop container (-100).
        int smallIconSize = (int) cal.getPreviewIconSize(true);
        if (child instanceof BubbleTextView) {
            BubbleTextView bubbleTextView = (BubbleTextView) child;

            bubbleTextView.requestIconSizeChange(smallIconSize);
            bubbleTextView.reloadBadgeBitmap();
            cal.setBubbleTextSize(bubbleTextView);

            IconUtil.custUnifyTextViewProp(bubbleTextView, 0, -100L);

        } else {
            // Other children are only logged, yet are still relaid out and redrawn below.
            Logger.info(TAG, "Other child:" + child);
        }
        child.requestLayout();
        child.invalidate();
    }
}
