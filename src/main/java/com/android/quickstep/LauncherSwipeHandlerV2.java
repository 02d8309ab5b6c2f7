/*
 * Gives swipe-up gestures that end on home an animation of the launcher to its home state, built
 * by a nested factory that reads the launcher at the moment the animation is created.
 * createHomeAnimationFactory passes only the duration on and ignores the other arguments.
 */
package com.android.quickstep;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.RemoteAnimationTarget;

import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.systemui.shared.system.InputConsumerController;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;

import java.util.ArrayList;

/**
 * The swipe handler of the launcher: the window flies home into the launcher.
 */
public abstract class LauncherSwipeHandlerV2 extends AbsSwipeUpHandler {
    public LauncherSwipeHandlerV2(Context context, RecentsAnimationDeviceState deviceState,
            TaskAnimationManager taskAnimationManager, GestureState gestureState, long touchTimeMs,
            boolean continuingLastGesture, InputConsumerController inputConsumer) {
        super(context, deviceState, taskAnimationManager, gestureState, touchTimeMs,
                continuingLastGesture, inputConsumer);
    }

    /**
     * The launcher goes to its home state with the window's flight.
     */
    public class LauncherHomeAnimationFactory extends HomeAnimationFactory {
        /**
         * 400 ms is kept only when the public no-argument constructor is used; the other
         * constructor replaces it.
         */
        private long mDuration = 400;

        public LauncherHomeAnimationFactory() {
        }

        LauncherHomeAnimationFactory(long duration) {
            mDuration = duration;
        }

        @Override
        public AnimatorPlaybackController createActivityAnimationToHome() {
            // The launcher is looked up when the animation is created, not when the factory is
            // made, so it may have changed in between.
            Launcher launcher = Launcher.getLauncher();
            // With no launcher an empty set is used, so callers still get a controller of the
            // requested length that animates nothing.
            AnimatorSet anim = launcher == null ? new AnimatorSet()
                    : launcher.getStateManager().createAnimationToNewWorkspace(
                            HnLauncherState.NORMAL, mDuration);
            // The same duration is passed to both the workspace animation and the controller, so
            // the two stay the same length.
            return AnimatorPlaybackController.wrap(anim, mDuration);
        }
    }

    @Override
    public HomeAnimationFactory createHomeAnimationFactory(ArrayList launchCookies, long duration,
            boolean isTrimmerRestoreAnimation, boolean appCanEnterPip,
            RemoteAnimationTarget runningTaskTarget) {
        // Launch cookies, trimmer restore, picture-in-picture and the running task target do not
        // affect the factory here.
        return new LauncherHomeAnimationFactory(duration);
    }
}
