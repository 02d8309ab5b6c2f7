package com.android.launcher3.uioverrides.touchcontrollers;

import android.view.MotionEvent;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;

/**
 * With gesture navigation, a swipe up from the bottom edge on home that stops part way shows
 * recents.
 */
public class NoButtonNavbarToOverviewTouchController extends BaseEdgeSwipeController {
    /**
     * The part of the screen height the swipe must cover to reach overview.
     */
    private static final float OVERVIEW_SWIPE_FRACTION = 0.15f;

    public NoButtonNavbarToOverviewTouchController(Launcher launcher) {
        super(launcher);
    }

    @Override
    protected boolean canInterceptTouch(MotionEvent ev) {
        return isFromBottomEdge(ev) && mLauncher.isInState(HnLauncherState.NORMAL)
                && AbstractFloatingView.getTopOpenView(mLauncher) == null;
    }

    @Override
    protected void onSwipeUpEnded(float distance, float screenHeight) {
        if (distance >= screenHeight * OVERVIEW_SWIPE_FRACTION) {
            mLauncher.getStateManager().goToState(HnLauncherState.OVERVIEW, true);
        }
    }
}
