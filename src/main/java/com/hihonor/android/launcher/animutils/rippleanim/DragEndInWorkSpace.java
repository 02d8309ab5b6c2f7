/*
 * Plays the drop ripple on the home screen workspace for an icon or widget. updateDragIconType
 * reads the dragged ItemInfo from the workspace's current drag object and sizes the parameter set
 * by its span. playRippleAnimation finds the item's view in its parent cell layout and collects
 * rippling views from the visible page or page pair and the hotseat. It then ripples from the
 * centre of the rectangle given to the constructor.
 */
package com.hihonor.android.launcher.animutils.rippleanim;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.SmoothPagedView;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.layout.LayoutUtil;

import java.util.List;

/**
 * Launcher gravity drag end in work space animation.
 */
public class DragEndInWorkSpace extends DragEndScenesRippleAnimation {
    public static final String TAG = DragEndInWorkSpace.class.getSimpleName();

    public DragEndInWorkSpace(Launcher launcher, Rect to) {
        super(launcher, DRAG_END_RIPPLE_SCENE[0]);
        this.mTo = to;
    }

    @Override
    public void updateDragIconType() {
        // Without a workspace the method returns early, so mType keeps whatever value it already
        // had.
        SmoothPagedView workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return;
        }
        DropTarget.DragObject currentDragObject = workspace.mCurrentDragObject;
        if (currentDragObject != null && currentDragObject.dragInfo instanceof ItemInfo) {
            mItemInfo = (ItemInfo) currentDragObject.dragInfo;
        }
        updateDragIconTypeForItemInfo();
    }

    @Override
    public boolean playRippleAnimation() {
        Logger.info(TAG, "start ripple animation In WorkSpace");
        if (!mIsNeedRippleAnimator) {
            Logger.info(TAG, "IsNeedGravityAnimator false");
            return false;
        }
        if (null == mItemInfo) {
            Logger.info(TAG, "playRippleAnimationIntoWorkSpace mItemInfo is null ");
            return false;
        }

        Workspace workspace = mLauncher.getWorkspace();

        // The parent cell layout is looked up by item info here and again below; a missing layout
        // or running reorder animations stop the ripple.
        if (workspace.getParentCellLayoutForView(mItemInfo) == null) {
            return false;
        }

        if (!workspace.getParentCellLayoutForView(mItemInfo).getReorderAnimators().isEmpty()) {
            return false;
        }

        if (null == mItemInfo) {
            Logger.err(TAG, "mItemInfo In WorkSpace");
            return false;
        }

        CellLayout cellLayout = workspace.getParentCellLayoutForView(mItemInfo);
        // The view at the item's cell is the centre view; it is removed from the rippling views,
        // while the origin comes from mTo.
        View centerView = cellLayout.getChildAt(mItemInfo.getCellX(), mItemInfo.getCellY());
        if (centerView == null) {
            return false;
        }

        views.clear();
        // Two-column layout gathers children from both visible pages and turns off their hardware
        // layers; otherwise only the current drop layout is used.
        if (LayoutUtil.isTwoColumnLayout()) {
            List<CellLayout> cellLayouts = workspace.getTwoColumnLayout();
            for (CellLayout layout : cellLayouts) {
                if (layout == null) {
                    continue;
                }
                layout.enableHardwareLayer(false);
                traverseNeedRippleViewGroup(layout.getShortcutsAndWidgets());
            }
        } else {
            traverseNeedRippleViewGroup(workspace.getCurrentDropLayout().getShortcutsAndWidgets());
        }
        traverseNeedRippleViewGroup(mLauncher.getHotseat());
        // false selects mTo's centre as origin, so mTo must be non-null.
        playRippleAnimationReal(false, centerView);
        return true;
    }
}
