package com.hihonor.android.launcher.anim;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.hifolder.HiFolder;

/**
 * The "space hierarchy" effect: when a level opens above the desktop (recents, a folder or an
 * app) the desktop behind it is blurred, and the blur goes when the level closes. The blur is the
 * launcher window's background blur (Android 12 on), at a fraction of the full radius.
 */
public class LevelAnimationMgr {
    /**
     * The levels: recents, an open folder, an app being opened or closed.
     */
    public static final int SCENE_RECENTS = 0;

    public static final int SCENE_FOLDER = 1;

    public static final int SCENE_APP = 2;

    private static final String TAG = "LevelAnimationMgr";

    private static final int MAX_BLUR_RADIUS = 150;

    private static final LevelAnimationMgr INSTANCE = new LevelAnimationMgr();

    private static volatile boolean sIsRecentUpdateScale;

    private static volatile int sCurrentScene = -1;

    private ValueAnimator mBlurAnimator;

    private float mBlurFraction;

    private boolean mIsEnterBlur;

    private boolean mIsAppBlurEnter;

    private boolean mIsAccessibilityEnable;

    private LevelAnimationMgr() {
    }

    public static LevelAnimationMgr instance() {
        return INSTANCE;
    }

    /**
     * True while recents is blurred in, when the desktop's scale follows the recents gesture.
     */
    public static boolean getIsRecentUpdateScale() {
        return sIsRecentUpdateScale;
    }

    /**
     * Views that keep their own scale while the desktop behind a level is scaled: the open folder
     * itself, while the folder level is shown.
     */
    public static boolean isSkipUpdateScaleSituation(View view) {
        return sCurrentScene == SCENE_FOLDER && (view instanceof Folder || view instanceof HiFolder);
    }

    /**
     * Moves to the given level: with isBlurIn the desktop is blurred in over duration ms, else the
     * blur goes. A duration of 0 changes the blur at once.
     */
    public void changeScene(int scene, int fromScene, boolean isBlurIn, long duration) {
        Logger.info(TAG, "changeScene scene:" + scene + " from:" + fromScene + " isBlurIn:" + isBlurIn
                + " duration:" + duration);
        sCurrentScene = isBlurIn ? scene : -1;
        sIsRecentUpdateScale = isBlurIn && scene == SCENE_RECENTS;
        mIsAppBlurEnter = isBlurIn && scene == SCENE_APP;
        mIsEnterBlur = isBlurIn;
        float target = isBlurIn ? 1f : 0f;
        cancelBlurAnimator();
        if (duration <= 0 || mIsAccessibilityEnable) {
            applyBlurFraction(target);
            return;
        }
        runOnMain(() -> {
            cancelBlurAnimator();
            mBlurAnimator = ValueAnimator.ofFloat(mBlurFraction, target);
            mBlurAnimator.setDuration(duration);
            mBlurAnimator.setInterpolator(isBlurIn ? Curves.STANDARD : Curves.ACCELERATION);
            mBlurAnimator.addUpdateListener(animation -> applyBlurFraction((float) animation.getAnimatedValue()));
            mBlurAnimator.start();
        });
    }

    /**
     * Sets the blur at once (stopping any blur animation) and whether a level is entered.
     */
    public void resetBlurFraction(float fraction, boolean isEnter) {
        cancelBlurAnimator();
        mIsEnterBlur = isEnter;
        if (!isEnter) {
            mIsAppBlurEnter = false;
            sIsRecentUpdateScale = false;
            sCurrentScene = -1;
        }
        applyBlurFraction(fraction);
    }

    /**
     * Back to the plain desktop: no level, no blur.
     */
    public void resetState() {
        resetBlurFraction(0f, false);
    }

    public boolean getIsEnterBlur() {
        return mIsEnterBlur;
    }

    public boolean getIsAppBlurEnter() {
        return mIsAppBlurEnter;
    }

    /**
     * With accessibility services on, the blur changes without animation and folders open without
     * the dynamic blur.
     */
    public void updateAccessibilityEnable(boolean isEnable) {
        mIsAccessibilityEnable = isEnable;
    }

    public boolean isAccessibilityEnable() {
        return mIsAccessibilityEnable;
    }

    private void cancelBlurAnimator() {
        ValueAnimator animator = mBlurAnimator;
        mBlurAnimator = null;
        if (animator != null) {
            runOnMain(animator::cancel);
        }
    }

    private void applyBlurFraction(float fraction) {
        mBlurFraction = Math.max(0f, Math.min(1f, fraction));
        runOnMain(() -> {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                return;
            }
            Window window = launcher.getWindow();
            if (window != null) {
                window.setBackgroundBlurRadius((int) (mBlurFraction * MAX_BLUR_RADIUS));
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new android.os.Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
