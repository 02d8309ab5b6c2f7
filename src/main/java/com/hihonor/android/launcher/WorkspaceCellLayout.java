/*
 * Manages a workspace page's own state on top of CellLayout. The plus-screen flag toggles the add
 * button and keeps the remove button hidden. The remove button's visibility follows the workspace
 * state, the screen count and the page's contents. Measuring forces widths and heights to the
 * calculated grid size when the parent is a Workspace or preview workspace. The last-screen-fill
 * flag is mirrored into TwoColumnLayoutUtils by this page's screen id.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.iconsize.PreviewGridPagedWorkspace;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.utils.TwoColumnLayoutUtils;

/**
 * Workspace 自己的CellLayout。
 *
 */
public class WorkspaceCellLayout extends CellLayout {
    /**
     * Set only through setPlusScreen, which also shows or hides the add button; a plus screen
     * never shows the remove button.
     */
    private boolean isPlusScreen = false;

    /**
     * While true, TwoColumnLayoutUtils holds this page's screen id as the last-screen-fill column.
     */
    private boolean isLastScreenFillPage = false;

    public WorkspaceCellLayout(Context context) {
        super(context);
    }

    public WorkspaceCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkspaceCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPlusScreen(boolean isPlusScreen) {
        this.isPlusScreen = isPlusScreen;
        setAddButtonVisible(isPlusScreen);
    }

    @Override
    public boolean isPlusScreen() {
        return isPlusScreen;
    }

    @Override
    public void updateScreenRemoveBtnStatus() {
        // Without a launcher the button keeps its current visibility.
        if (mLauncher == null) {
            Logger.warn("CellLayout ", "updateScreenRemoveBtnStatus mLauncher is null.");
            return;
        }
        Workspace workspace = mLauncher.getWorkspace();
        GridPagedWorkspace.State state = workspace.getState();
        // The button is looked up once and cached; layouts without it skip all updates.
        if (mCellRemoveButton == null) {
            mCellRemoveButton = findViewById(R.id.cell_remove);
            if (mCellRemoveButton == null) {
                // No remove button in this layout.
                return;
            }
        }
        // In a non-normal state other than edit mode that passes this check, the button's
        // visibility is left as it was.
        if ((state != GridPagedWorkspace.State.NORMAL_MODE)
                && !isPlusScreen
                && workspace.getNormalScreenCount() > 1
                && !SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()) {
            if (state == GridPagedWorkspace.State.EDIT_MODE && !isPlusScreen) {
                // Only an empty page placed directly in the Workspace that is not the default page
                // gets a visible remove button.
                if ((getShortcutsAndWidgets().getChildCount() > 0)
                        || (!(getParent() instanceof Workspace))
                        || isDefaultPage(workspace)) {
                    mCellRemoveButton.setVisibility(View.INVISIBLE);
                } else {
                    mCellRemoveButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mCellRemoveButton.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isDefaultPage(Workspace workspace) {
        // Identity check; the default page index goes through the RTL-adapted id lookup, so
        // mirrored layouts resolve to the right screen.
        return this == workspace.getScreenById(
            workspace.getScreenIdByIndexAdaptRtl(workspace.getDefaultPageIndex()));
    }

    private void setAddButtonVisible(boolean visible) {
        if (visible) {
            getCellAdd().setVisibility(View.VISIBLE);
            getCellAdd().setOnKeyListener(new IconKeyEventListener());
            updateHomeImageView(false, 0.0f);
        } else {
            updateHomeImageView(false, 1.0f);
            getCellAdd().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int[] modifyMeasureWidthAndHeight(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Under a workspace parent with AT_MOST width, the height becomes padding, whole grid
        // height and edit-mode icon height; for example 10+10+1000+80 gives 1100.
        if ((getParent() instanceof Workspace || getParent() instanceof PreviewGridPagedWorkspace)
            && widthMode == MeasureSpec.AT_MOST) {
            heightSize = getPaddingTop() + getPaddingBottom()
                + mLayoutInfo.getWholeHeight()
                + DimensResource.getHomeIconHeightInEditMode();
        }
        int width = updateWidth(widthSize, widthMode);
        return new int[]{width, heightSize};
    }

    private int updateWidth(int widthSize, int widthMode) {
        // The float size from the calculator is truncated to int.
        int expectedMeasureSpecSize = (int) CellNumCalculator.getInstance(getContext()).getLayoutWidthSepcSize();
        if (LayoutUtil.isTwoColumnLayout()
            && (getParent() instanceof Workspace || getParent() instanceof PreviewGridPagedWorkspace)) {
            // In two-column mode each page gets half the expected width, for example 1080 to 540,
            // regardless of mode or padding.
            return expectedMeasureSpecSize/2;
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = getPaddingLeft() + getPaddingRight()
                + mLayoutInfo.getWholeWidth();
        }
        // Under a workspace parent the expected width always wins, so the AT_MOST width above only
        // matters for other parents.
        if ((getParent() instanceof Workspace || getParent() instanceof PreviewGridPagedWorkspace)
                && expectedMeasureSpecSize != widthSize) {
            widthSize = expectedMeasureSpecSize;
        }
        return widthSize;
    }

    @Override
    public void setLastScreenFillColumn(boolean isLastScreenFillColumn) {
        // Acts only on a change, so the stored id is put or removed once per transition.
        if (isLastScreenFillPage != isLastScreenFillColumn) {
            Logger.info("CellLayout ", "current: " + isLastScreenFillPage
                + " next: " + isLastScreenFillColumn
                + " screenId: " + getOwnScreenId());
            if (isLastScreenFillPage) {
                TwoColumnLayoutUtils.removeLastScreenFillColumnId();
            } else {
                TwoColumnLayoutUtils.putLastScreenFillColumnId(getOwnScreenId());
            }
            isLastScreenFillPage = isLastScreenFillColumn;
        }
    }

    @Override
    public boolean isLastScreenFillColumn() {
        return isLastScreenFillPage;
    }
}
