package com.hihonor.android.launcher.quickstep.anim;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

/**
 * A sink launch animation that starts before the app's window exists: it first plays on the
 * pre-start windows, and when the real launch arrives it is connected to the real windows and
 * plays the rest of the way from where it got to, so the icon never jumps back.
 */
public class AppPreStartAnimation extends SinkAppLaunchAnimation {
    private static final String TAG = "AppPreStartAnimation";

    /**
     * The shortest run of the connected part, one frame at 60 fps, so it still has a frame to
     * draw when the pre-start part was almost done.
     */
    private static final long MIN_CONNECTED_DURATION = 16L;

    private ValueAnimator mConnectedRealAnimator;

    /**
     * The share of the whole launch that the pre-start part played, 0 before the connection.
     */
    private float mConnectStartProgress = 0f;

    public AppPreStartAnimation(@NonNull Launcher launcher, @NonNull SurfaceControl iconLeash,
            View originView, @NonNull Rect windowBounds, @NonNull RectF iconBounds, boolean isAdaptive) {
        super(launcher, iconLeash, originView, windowBounds, iconBounds, isAdaptive);
    }

    /**
     * Moves the animation onto the real launch windows. The sink on the pre-start windows is
     * stopped at its current frame, and a new animator plays the remaining part of the launch on
     * the real windows; {@link #getConnectedRealAnimator()} returns it.
     *
     * @param realTargets the windows of the real launch
     */
    public void connectToRealAnimTargets(RemoteAnimationTarget[] realTargets) {
        ValueAnimator preStartAnimator = mValueAnimator;
        if (preStartAnimator == null) {
            Logger.warn(TAG, "connectToRealAnimTargets: pre start animator was never created");
            return;
        }
        // Stops the sink on the pre-start windows and reads the progress of its current frame;
        // without a running sink the animator's own fraction stands.
        updateCurrentAnimationInfo();
        mConnectStartProgress = Math.max(0f, Math.min(1f, mProgress));
        long remaining = (long) (preStartAnimator.getDuration() * (1f - mConnectStartProgress));

        // The pre-start animator keeps running inside its set but no longer drives this launch.
        preStartAnimator.removeUpdateListener(this);
        preStartAnimator.removeListener(this);
        stopToDetectLossFrameWithSurfaceControl(preStartAnimator);
        releaseRemoteTargets();

        setRemoteAnimationTargetSet(realTargets, null);
        mValueAnimator = null;
        mConnectedRealAnimator = createValueAnimator(Math.max(remaining, MIN_CONNECTED_DURATION));
        Logger.info(TAG, "connectToRealAnimTargets: from progress " + mConnectStartProgress
                + ", remaining " + remaining + " ms");
    }

    /**
     * @return the animator playing the rest of the launch on the real windows, null before
     *         {@link #connectToRealAnimTargets} ran
     */
    public ValueAnimator getConnectedRealAnimator() {
        return mConnectedRealAnimator;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        super.onAnimationUpdate(animation);
        mProgress = toWholeProgress(mProgress);
    }

    @Override
    public void calIconAnimSinkData(@NonNull AnimSinkData animParams, @NonNull Matrix tmpMatrix,
            @NonNull float[] tmpArr, int frameIdx, float currentProgress) {
        super.calIconAnimSinkData(animParams, tmpMatrix, tmpArr, frameIdx, toWholeProgress(currentProgress));
    }

    @Override
    public void calAppAnimSinkData(@NonNull AnimSinkData animParams, @NonNull Matrix tmpMatrix,
            @NonNull float[] tmpArr, RemoteAnimationTarget target, int frameIdx, float currentProgress,
            boolean supportMagicWindow) {
        super.calAppAnimSinkData(animParams, tmpMatrix, tmpArr, target, frameIdx,
                toWholeProgress(currentProgress), supportMagicWindow);
    }

    @Override
    public void calLauncherAnimSinkData(@NonNull AnimSinkData animParams, @NonNull Matrix tmpMatrix,
            @NonNull float[] tmpArr, int frameIdx, float currentProgress) {
        super.calLauncherAnimSinkData(animParams, tmpMatrix, tmpArr, frameIdx, toWholeProgress(currentProgress));
    }

    /**
     * Maps the progress of the running part onto the whole launch: the connected part covers
     * what the pre-start part left, e.g. from 0.4 its half-way point is 0.7.
     */
    private float toWholeProgress(float partProgress) {
        return mConnectStartProgress + partProgress * (1f - mConnectStartProgress);
    }
}
