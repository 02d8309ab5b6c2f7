package com.hihonor.android.launcher.drawer;

import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherStateTransitionAnimation;
import com.hihonor.android.launcher.quickstep.util.PendingAnimation;
import com.hihonor.android.launcher.quickstep.util.TouchController;

/**
 * Opens the drawer by a swipe up on the workspace and closes it by a swipe down while its list is
 * at the top. The transition follows the finger; on release it completes past a third of the way
 * and otherwise goes back.
 */
public class AllAppTouchController implements TouchController {
    private static final String TAG = "AllAppTouchController";

    private static final long ANIM_DURATION = 300L;

    private static final float COMPLETE_PROGRESS = 0.33f;

    public final DrawerLauncher mLauncher;
    public final int mTouchSlop;
    public float mDownY;
    public boolean mIsControlling;
    public boolean mIsAppsToWorkspace;
    public float mProgress;
    public AnimatorSet mAnimator;

    public AllAppTouchController(DrawerLauncher launcher) {
        mLauncher = launcher;
        mTouchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop();
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsControlling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsControlling || mLauncher.isInEditMode() || !mLauncher.isDraggingEnabled()) {
                    return mIsControlling;
                }
                float dy = mDownY - ev.getY();
                boolean isVisible = mLauncher.isAppsViewVisible();
                if (!isVisible && dy > mTouchSlop) {
                    startControl(false);
                } else if (isVisible && -dy > mTouchSlop && mLauncher.getAppsView() != null
                        && mLauncher.getAppsView().shouldScrollContainer(ev)) {
                    startControl(true);
                }
                return mIsControlling;
            default:
                return false;
        }
    }

    private void startControl(boolean isAppsToWorkspace) {
        Logger.info(TAG + " start controlling, to workspace:" + isAppsToWorkspace);
        mIsControlling = true;
        mIsAppsToWorkspace = isAppsToWorkspace;
        mProgress = 0f;
        LauncherStateTransitionAnimation.setIsReadyToAllApps(!isAppsToWorkspace);
        PendingAnimation pending = mLauncher.getAnimation(isAppsToWorkspace, ANIM_DURATION);
        mAnimator = pending.getAimSet();
        mLauncher.setUserControlledAnimation(
                new LauncherStateTransitionAnimation.UserControlledAnimationConfig(mAnimator, isAppsToWorkspace));
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        if (!mIsControlling || mAnimator == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float range = Math.max(1, mLauncher.getAppsView() == null
                        ? 1 : mLauncher.getAppsView().getHeight() / 2);
                float dy = mIsAppsToWorkspace ? ev.getY() - mDownY : mDownY - ev.getY();
                mProgress = Math.max(0f, Math.min(1f, dy / range));
                // short of the end: seeking the set onto its end tells its end listeners, which
                // would end the transition under the finger and again when it runs on release
                mAnimator.setCurrentPlayTime(Math.min(ANIM_DURATION - 1, (long) (mProgress * ANIM_DURATION)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishControl();
                return true;
            default:
                return true;
        }
    }

    private void finishControl() {
        mIsControlling = false;
        LauncherStateTransitionAnimation.setIsReadyToAllApps(false);
        AnimatorSet animator = mAnimator;
        mAnimator = null;
        if (mProgress >= COMPLETE_PROGRESS) {
            animator.start();
            animator.setCurrentPlayTime((long) (mProgress * ANIM_DURATION));
            return;
        }
        // Not far enough: drop the transition and put the side it started from back.
        animator.removeAllListeners();
        animator.cancel();
        if (mIsAppsToWorkspace) {
            mLauncher.showAppsViewWithoutAnimation();
        } else {
            mLauncher.showWorkspaceFromAllApps(false);
        }
    }
}
