package com.android.launcher3.uioverrides.touchcontrollers;

import android.view.MotionEvent;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;

/**
 * A swipe up from the navigation bar away from home (in overview, or over a floating view) goes
 * back to home.
 */
public class NavBarToHomeTouchController extends BaseEdgeSwipeController {
    /**
     * The part of the screen height the swipe must cover.
     */
    private static final float MIN_SWIPE_FRACTION = 0.1f;

    public NavBarToHomeTouchController(Launcher launcher) {
        super(launcher);
    }

    @Override
    protected boolean canInterceptTouch(MotionEvent ev) {
        if (!isFromBottomEdge(ev)) {
            return false;
        }
        return !mLauncher.isInState(HnLauncherState.NORMAL)
                || AbstractFloatingView.getTopOpenView(mLauncher) != null;
    }

    @Override
    protected void onSwipeUpEnded(float distance, float screenHeight) {
        if (distance < screenHeight * MIN_SWIPE_FRACTION) {
            return;
        }
        AbstractFloatingView.closeAllOpenViews(mLauncher);
        mLauncher.getStateManager().goToState(HnLauncherState.NORMAL, true);
    }
}
