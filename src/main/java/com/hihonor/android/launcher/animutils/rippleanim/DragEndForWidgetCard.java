/*
 * Plays the drop ripple for a widget or card on the home screen, centred on the bounds of the
 * dropped view. It builds mTo from that view's layout bounds and collects every rippling view from
 * the visible page or page pair and from the hotseat. It then hands off to the shared
 * playRippleAnimationReal, which ripples from mTo's centre. init() must run first, because the
 * method fails when mAnimScene is null.
 */
package com.hihonor.android.launcher.animutils.rippleanim;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.layout.LayoutUtil;

import java.util.List;

/**
 * The Drag end for widget card
 */
public class DragEndForWidgetCard extends DragEndScenesRippleAnimation {
    public static final String TAG = DragEndForCardFolder.class.getSimpleName();

    public View mCenterView;

    public long screenId;

    /**
     * dragItemSize indexes TARGET_TYPES in updateDragIconType, so it must be 0, 1 or 2.
     */
    public DragEndForWidgetCard(Launcher launcher, View centerView, int dragItemSize, long screenId) {
        super(launcher, DRAG_END_RIPPLE_SCENE[0]);
        this.mCenterView = centerView;
        this.mDragItemSize = dragItemSize;
        this.screenId = screenId;
    }

    @Override
    public void updateDragIconType() {
        mType = TARGET_TYPES[mDragItemSize];
    }

    @Override
    public boolean playRippleAnimation() {
        Logger.info(TAG, "playRippleAnimationForWidgetCard");
        // mAnimScene is null until init() has built it successfully, so this also rejects plays
        // made before init() or after a failed scene load.
        if (mAnimScene == null || null == mCenterView) {
            return false;
        }
        if (!mIsNeedRippleAnimator) {
            Logger.info(TAG, "IsNeedGravityAnimator false");
            return false;
        }
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            return false;
        }

        int left = mCenterView.getLeft();
        int top = mCenterView.getTop();
        int right = mCenterView.getRight();
        int bottom = mCenterView.getBottom();
        // getLeft/getTop give the view's position inside its own parent, so mTo is in that page's
        // coordinates.
        mTo = new Rect(left, top, right, bottom);

        views.clear();

        Workspace workspace = Launcher.getLauncher().getWorkspace();
        // In two-column layout a view on the odd-indexed page of the pair is shifted right by one
        // screen width. For example, left 100 on a 1000-pixel-wide screen becomes 1100, so the
        // centre is measured across both pages.
        if (LayoutUtil.isTwoColumnLayout()) {
            int screenIndex = workspace.getScreenIndexById(screenId);
            View screen = workspace.getScreenById(screenId);
            if ((screenIndex % 2 == 1) && (screen != null)) {
                int newLeft = mTo.left + screen.getWidth();
                int newRight = mTo.right + screen.getWidth();
                mTo = new Rect(newLeft, mTo.top, newRight, mTo.bottom);
            }
            List<CellLayout> cellLayouts = workspace.getTwoColumnLayout();
            for (CellLayout cellLayout : cellLayouts) {
                if (cellLayout == null) {
                    continue;
                }
                // The hardware layer is switched off on each visible page before its children are
                // added to the ripple.
                cellLayout.enableHardwareLayer(false);
                traverseNeedRippleViewGroup(cellLayout.getShortcutsAndWidgets());
            }
        } else {
            if (workspace.getCurrentDropLayout() == null) {
                Logger.warn(TAG, "playRippleAnimation() empty page return false");
                return false;
            }
            traverseNeedRippleViewGroup(workspace.getCurrentDropLayout().getShortcutsAndWidgets());
        }
        // The hotseat ripples in every layout mode, after the page content.
        traverseNeedRippleViewGroup(mLauncher.getHotseat());
        // Passing false makes the ripple start from mTo's centre; mCenterView is only removed from
        // the rippling views.
        playRippleAnimationReal(false, mCenterView);
        return true;
    }
}
