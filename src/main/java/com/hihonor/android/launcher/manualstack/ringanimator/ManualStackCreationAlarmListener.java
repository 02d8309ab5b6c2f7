/*
 * Runs when the drag-hover alarm fires over a target cell. It points a ring animator at that cell
 * and layout, starts the ring's grow animation, and shows the ring on the layout in place of drag
 * outlines. It then switches the workspace into create-manual-stack drag mode and hands it the
 * same animator.
 */
package com.hihonor.android.launcher.manualstack.ringanimator;

import com.android.launcher3.Alarm;
import com.android.launcher3.OnAlarmListener;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Workspace;

/**
 * manual stack creation alarm listener
 */
public class ManualStackCreationAlarmListener implements OnAlarmListener {
    public final CellLayout mLayout;
    public final int mCellX;
    public final int mCellY;
    public final ManualStackRingAnimator mManualStackRingAnimator;

    /**
     * The animator is built here from the card type, so its size and grid span are fixed before
     * the alarm fires.
     */
    public ManualStackCreationAlarmListener(CellLayout layout, int cellX, int cellY, int cardType) {
        this.mLayout = layout;
        this.mCellX = cellX;
        this.mCellY = cellY;
        this.mManualStackRingAnimator = new ManualStackRingAnimator(cardType);
    }

    @Override
    public void onAlarm(Alarm alarm) {
        // The cell and layout are set before the animation starts, so that every frame invalidates
        // the layout that shows the ring.
        mManualStackRingAnimator.setCell(mCellX, mCellY);
        mManualStackRingAnimator.setCellLayout(mLayout);
        mManualStackRingAnimator.animateToAcceptState();
        if (mLayout != null) {
            mLayout.showManualStackAccept(mManualStackRingAnimator);
            mLayout.clearDragOutlines();
        }

        // The workspace holds the same animator instance that the layout draws, so later drag
        // steps act on the visible ring.
        Launcher launcher = Launcher.getLauncher();
        Workspace workspace = launcher.getWorkspace();
        workspace.setDragModeCreateManualStack();
        workspace.setDragManualStackRingAnimator(mManualStackRingAnimator);
    }
}
