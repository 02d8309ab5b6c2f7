package com.hihonor.android.launcher;

import com.android.launcher3.Alarm;
import com.android.launcher3.OnAlarmListener;

/**
 * Drag controller, executed when page is overed
 */
public class SpringLoadedDragController implements OnAlarmListener {
    // Reference to Launcher activity
    public Launcher mLauncher;

    // The alarm set for snapping screens
    public Alarm mAlarm;

    // The screen we're hovering over
    public CellLayout mScreen;

    /**
     * The controller is its own alarm listener, so onAlarm runs when the hover alarm fires.
     */
    public SpringLoadedDragController(Launcher launcher) {
        mLauncher = launcher;
        mAlarm = new Alarm();
        mAlarm.setOnAlarmListener(this);
    }

    /**
     * Cancel the snap.
     */
    public void cancel() {
        mAlarm.cancelAlarm();
    }

    @Override
    public void onAlarm(Alarm alarm) {
        // With no hovered screen, firing the alarm cancels the drag instead of snapping.
        if (mScreen != null) {
            doSnapToTargetScreen();
        } else {
            // do not snap to screen, cancel drag.
            if (mLauncher != null && mLauncher.getDragController() != null) {
                mLauncher.getDragController().cancelDrag();
            }
        }
    }

    public final void doSnapToTargetScreen() {
        final Workspace workspace = mLauncher.getWorkspace();
        final int screenPos = workspace.indexOfChild(mScreen);

        // Skipped when the screen is not a workspace child (index -1) or is already shown.
        if (screenPos >= 0 && screenPos != workspace.getCurrentPage()) {
            if (workspace.getOpenFolder() != null) {
                // With a folder open, the snap waits 350 ms and fetches the workspace again when
                // it runs.
                workspace.postDelayed(() -> mLauncher.getWorkspace().snapToPage(screenPos), 350);
            } else {
                workspace.snapToPage(screenPos);
            }
        }
    }
}
