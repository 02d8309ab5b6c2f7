package com.android.quickstep;

import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.content.Context;
import android.view.RemoteAnimationTarget;

import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.systemui.shared.system.InputConsumerController;

import java.util.ArrayList;

/**
 * The swipe handler when another app is the home app: recents is the recents activity, and going
 * home starts that home app.
 */
public class FallbackSwipeHandler extends AbsSwipeUpHandler {
    private final ActivityManager.RunningTaskInfo mRunningTaskInfo;

    public FallbackSwipeHandler(Context context, RecentsAnimationDeviceState deviceState,
            TaskAnimationManager taskAnimationManager, GestureState gestureState, long touchTimeMs,
            boolean continuingLastGesture, InputConsumerController inputConsumer,
            ActivityManager.RunningTaskInfo runningTaskInfo) {
        super(context, deviceState, taskAnimationManager, gestureState, touchTimeMs,
                continuingLastGesture, inputConsumer);
        mRunningTaskInfo = runningTaskInfo;
    }

    /**
     * The home app has no animation of its own to play with the window's flight.
     */
    private static final class FallbackHomeAnimationFactory extends HomeAnimationFactory {
        private final long mDuration;

        FallbackHomeAnimationFactory(long duration) {
            mDuration = duration;
        }

        @Override
        public AnimatorPlaybackController createActivityAnimationToHome() {
            return AnimatorPlaybackController.wrap(new AnimatorSet(), mDuration);
        }
    }

    @Override
    public HomeAnimationFactory createHomeAnimationFactory(ArrayList launchCookies, long duration,
            boolean isTrimmerRestoreAnimation, boolean appCanEnterPip,
            RemoteAnimationTarget runningTaskTarget) {
        return new FallbackHomeAnimationFactory(duration);
    }

    /**
     * Going home starts the home app, then the recents animation ends.
     */
    @Override
    public void processForEndHome() {
        mContext.startActivity(mGestureState.getHomeIntent());
        super.processForEndHome();
    }

    public ActivityManager.RunningTaskInfo getRunningTaskInfo() {
        return mRunningTaskInfo;
    }
}
