package com.android.quickstep;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.WindowManager;

import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.quickstep.util.TaskViewSimulator;
import com.hihonor.android.launcher.quickstep.AnimatedFloat;

import java.util.ArrayList;

/**
 * How a swipe moves the app window: the shift of the gesture (mCurrentShift, 0 at the start and
 * 1 once the window has shrunk to its recents page) is applied to each window through its
 * TaskViewSimulator.
 */
public abstract class SwipeUpAnimationLogic implements RecentsAnimationCallbacks.RecentsAnimationListener {
    /**
     * Builds the animation of the activity while the window flies home.
     */
    public abstract static class HomeAnimationFactory {
        /**
         * The animation of the activity (home state) played with the window's.
         *
         * @return the controller of the animation
         */
        public abstract AnimatorPlaybackController createActivityAnimationToHome();
    }

    public final Context mContext;

    public final RecentsAnimationDeviceState mDeviceState;

    public final GestureState mGestureState;

    public final RemoteTargetGluer mTargetGluer;

    public RemoteTargetGluer.RemoteTargetHandle[] mRemoteTargetHandles;

    /**
     * The progress of the gesture, 0 at its start and 1 at the recents page.
     */
    public final AnimatedFloat mCurrentShift = new AnimatedFloat(this::onCurrentShiftUpdated);

    /**
     * How far the shift may go past 1 (towards home).
     */
    public float mDragLengthFactor = 1f;

    /**
     * The length of the drag from shift 0 to 1, in pixels.
     */
    public int mDragLength;

    public Point mScreenSize = new Point();

    protected SwipeUpAnimationLogic(Context context, RecentsAnimationDeviceState deviceState,
            GestureState gestureState) {
        mContext = context;
        mDeviceState = deviceState;
        mGestureState = gestureState;
        mTargetGluer = new RemoteTargetGluer(context);
        mRemoteTargetHandles = mTargetGluer.getRemoteTargetHandles();
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(mScreenSize);
        }
        mDragLength = Math.max(1, Math.min(mScreenSize.x, mScreenSize.y) / 2);
    }

    /**
     * Called each time the shift changes.
     */
    public abstract void onCurrentShiftUpdated();

    /**
     * The shift of the gesture for a displacement of the touch.
     *
     * @param displacement how far the touch moved up (negative) or down
     */
    public void updateDisplacement(float displacement) {
        float shift = -displacement / mDragLength;
        mCurrentShift.updateValue(Math.max(0f, Math.min(mDragLengthFactor, shift)));
    }

    public float getCurrentShiftProgress() {
        return mCurrentShift.value;
    }

    /**
     * The factory of the activity animation played while the window flies home.
     *
     * @return the factory
     */
    public abstract HomeAnimationFactory createHomeAnimationFactory(ArrayList launchCookies,
            long duration, boolean isTrimmerRestoreAnimation, boolean appCanEnterPip,
            RemoteAnimationTarget runningTaskTarget);

    public TaskViewSimulator[] getRemoteTaskViewSimulators() {
        TaskViewSimulator[] simulators = new TaskViewSimulator[mRemoteTargetHandles.length];
        for (int i = 0; i < mRemoteTargetHandles.length; i++) {
            simulators[i] = mRemoteTargetHandles[i].getTaskViewSimulator();
        }
        return simulators;
    }

    /**
     * Where each window is at the progress.
     *
     * @param progress the shift
     * @return the rect of each window on screen
     */
    public RectF[] getCurrentRectF(float progress) {
        RectF[] result = new RectF[mRemoteTargetHandles.length];
        for (int i = 0; i < mRemoteTargetHandles.length; i++) {
            RemoteTargetGluer.RemoteTargetHandle handle = mRemoteTargetHandles[i];
            TaskViewSimulator simulator = handle.getTaskViewSimulator();
            simulator.apply(handle.getTransformParams().setProgress(progress));
            result[i] = new RectF(simulator.getCurrentCropRect());
            simulator.getCurrentMatrix().mapRect(result[i]);
        }
        return result;
    }

    /**
     * Ends the shift animation at its target value.
     */
    public void endShiftAnim() {
        mCurrentShift.finishAnimation();
    }
}
