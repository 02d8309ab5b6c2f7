package com.android.launcher3.statehandlers;

import android.app.WallpaperManager;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.states.StateAnimationConfig;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;

import java.lang.reflect.Method;

/**
 * Controls the depth of the home screen: how far the wallpaper behind the launcher is zoomed
 * out. The depth follows the launcher state (0 on the home screen, 1 in overview) and drops to 0
 * in multi-window mode and while the launcher is stopped.
 */
public class DepthController implements StateManager.StateHandler<LauncherState>,
        BaseActivity.MultiWindowModeChangedListener {
    private static final String TAG = "DepthController";

    public final Launcher mLauncher;

    /**
     * Ratio from 0 to 1, where 0 is fully zoomed in and 1 is zoomed out.
     */
    public float mDepth;

    public boolean mInMultiWindowMode;
    public boolean mActivityStarted;
    public float mAppliedDepth = -1;

    public DepthController(Launcher launcher) {
        mLauncher = launcher;
    }

    public float getDepth() {
        return mDepth;
    }

    /**
     * Sets the depth and applies it to the wallpaper.
     *
     * @param depth between 0 and 1
     */
    public void setDepth(float depth) {
        mDepth = Math.max(0f, Math.min(1f, depth));
        applyDepth();
    }

    public void setActivityStarted(boolean isStarted) {
        mActivityStarted = isStarted;
        applyDepth();
    }

    @Override
    public void setState(LauncherState toState) {
        setDepth(toState.getDepth(mLauncher));
    }

    @Override
    public void setStateWithAnimation(LauncherState toState, StateAnimationConfig config,
            PendingAnimation animation) {
        float toDepth = toState.getDepth(mLauncher);
        if (Float.compare(mDepth, toDepth) == 0) {
            return;
        }
        animation.add(android.animation.ObjectAnimator.ofFloat(this, DEPTH, toDepth));
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        mInMultiWindowMode = isInMultiWindowMode;
        applyDepth();
    }

    /**
     * The depth the wallpaper gets: none in multi-window mode or while the launcher is stopped.
     *
     * @return the effective depth
     */
    public float getAppliedDepth() {
        return (mInMultiWindowMode || !mActivityStarted) ? 0 : mDepth;
    }

    private void applyDepth() {
        float depth = getAppliedDepth();
        if (Float.compare(depth, mAppliedDepth) == 0) {
            return;
        }
        View root = mLauncher.getWindow() == null ? null : mLauncher.getWindow().peekDecorView();
        IBinder token = root == null ? null : root.getWindowToken();
        if (token == null) {
            return;
        }
        mAppliedDepth = depth;
        setWallpaperZoomOut(token, depth);
    }

    /**
     * WallpaperManager#setWallpaperZoomOut is hidden, so it is reached by reflection.
     */
    private void setWallpaperZoomOut(IBinder token, float zoom) {
        try {
            Method method = WallpaperManager.class.getMethod("setWallpaperZoomOut", IBinder.class, float.class);
            method.invoke(WallpaperManager.getInstance(mLauncher), token, zoom);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "setWallpaperZoomOut failed: " + e.getMessage());
        }
    }

    /**
     * The depth as an animatable property.
     */
    public static final android.util.FloatProperty<DepthController> DEPTH =
            new android.util.FloatProperty<DepthController>("depth") {
                @Override
                public void setValue(DepthController depthController, float depth) {
                    depthController.setDepth(depth);
                }

                @Override
                public Float get(DepthController depthController) {
                    return depthController.mDepth;
                }
            };
}
