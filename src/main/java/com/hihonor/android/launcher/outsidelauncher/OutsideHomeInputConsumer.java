/*
 * Consumes the touch stream of a swipe over the outside launcher's workspace. While the finger
 * moves, the workspace shrinks toward 0.8 scale based on the touch's Y against the workspace
 * height; on release or cancel it animates back to 1.0. A release above its down point, more
 * vertical than horizontal and over 20 px, counts as a fling: it returns to the default screen,
 * hides the edit screen and calls reportData. A down over a page in edit mode exits that mode and
 * makes that gesture's move and up events do nothing. mWorkspaceScale carries the latest scale
 * from moves into the resume animation.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetHostView;
import android.graphics.PointF;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.outsidelauncher.reporter.OutSideLauncherReporter;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;

import java.util.ArrayList;
import java.util.List;

public class OutsideHomeInputConsumer implements InputConsumer {
    /**
     * Duration in milliseconds, applied only when the interpolator loads.
     */
    public static int WORKSPACE_SCALE_RESUME_TIME = 400;
    /**
     * Set on each down that is not swallowed by edit mode and compared against the up position.
     */
    public final PointF mDownPos = new PointF();
    /**
     * Read once at construction, so later workspace size changes are not reflected in the scale.
     */
    public float mScreenHeight;
    /**
     * Only updated on a down over a page above 0 whose cell layout exists; otherwise it keeps its
     * value from an earlier gesture.
     */
    public boolean isEditMode;
    public OutsideWorkspace mOutsideWorkspace;
    public float mWorkspaceScale = 1.0f;
    public AnimatorSet mResumeWorkspaceScaleAnimation;
    private ObjectAnimator mResumeScaleXAnim;
    private ObjectAnimator mResumeScaleYAnim;

    public OutsideHomeInputConsumer() {
        mResumeWorkspaceScaleAnimation = LauncherAnimUtils.createAnimatorSet();
        // A cancelled animation never reaches 1.0, so the scale is forced back directly.
        mResumeWorkspaceScaleAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                resetWorkspaceScale();
                Logger.warn("OutsideHomeInputConsumer ", "animation cancel, do resetWorkspaceScale");
            }
        });
        mOutsideWorkspace = OutsideLauncherManager.getInstance().getOutsideWorkspace();
        mScreenHeight = mOutsideWorkspace.getHeight();
    }

    @Override
    public void onMotionEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // When editing, intercept gesture.
                if (isEditMode) {
                    return;
                }
                updateWorkspaceScale(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // When editing, intercept gesture.
                if (isEditMode) {
                    return;
                }
                doWorkspaceScaleResumeAnime();
                // Sent on every up outside edit mode, fling or not.
                ActivityManagerWrapper.getInstance().closeSystemWindows("recentapps");
                final float x = event.getX();
                final float y = event.getY();

                final float diffX = Math.abs(x - mDownPos.x);
                final float diffY = Math.abs(y - mDownPos.y);

                // Down at (100, 500) and up at (110, 450) give diffY 50 above diffX 10 and above
                // 20 with the finger moving up, so it is a fling.
                final boolean isFling = y < mDownPos.y && diffY > diffX && diffY > 20;
                if (isFling) {
                    mOutsideWorkspace.moveToDefaultScreen(true);
                    OutsideLauncherManager.getInstance().setEditScreenInvisibleOtherVisibleWithAnimation();
                    reportData();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                final int currentPage = mOutsideWorkspace.getCurrentPage();
                if (currentPage > 0) {
                    OutsideWorkspaceCellLayout cellLayout =
                            (OutsideWorkspaceCellLayout) mOutsideWorkspace.getChildAt(currentPage);
                    if (cellLayout != null) {
                        isEditMode = cellLayout.isEditMode();
                        // Returning here leaves mDownPos unset and isEditMode true, so the rest of
                        // this gesture is ignored.
                        if (isEditMode) {
                            cellLayout.exitEditMode();
                            return;
                        }
                    } else {
                        Logger.warn("OutsideHomeInputConsumer ", "cellLayout is null.");
                    }
                }
                mDownPos.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                // Unlike move and up, cancel does not check isEditMode.
                doWorkspaceScaleResumeAnime();
                OutsideLauncherManager.getInstance().setEditScreenInvisibleOtherVisibleWithAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHoverEvent(MotionEvent event) {
        InputConsumer.super.onHoverEvent(event);
    }

    @Override
    public void onInputEvent(InputEvent event) {
        InputConsumer.super.onInputEvent(event);
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Only pages above 0 are reported; the provider package of the widget host view found on that
     * page is sent, and nothing is sent when no host view is found.
     */
    public final void reportData() {
        final int currentPage = mOutsideWorkspace.getCurrentPage();
        if (currentPage > 0) {
            OutsideWorkspaceCellLayout cellLayout =
                    (OutsideWorkspaceCellLayout) mOutsideWorkspace.getChildAt(currentPage);
            if (cellLayout == null) {
                Logger.warn("OutsideHomeInputConsumer ", "cellLayout is null. return!");
                return;
            }
            AppWidgetHostView appWidgetHostView = OutsideWidgetUtils.getAppWidgetHostView(cellLayout);
            if (appWidgetHostView != null) {
                String pkg = appWidgetHostView.getAppWidgetInfo().provider.getPackageName();
                OutSideLauncherReporter.getInstance();
                OutSideLauncherReporter.eventOutSideCardSlideUp(pkg);
            }
        }
    }

    public final List<View> getViewsFromOutsideLauncher() {
        // The list holds only the workspace; the capacity of 11 just preallocates.
        final List<View> animatedViews = new ArrayList<>(11);
        animatedViews.add(mOutsideWorkspace);
        return animatedViews;
    }

    public final void setBackgroundScale(float scale) {
        for (View view : getViewsFromOutsideLauncher()) {
            if (view == null) {
                continue;
            }
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /**
     * The argument is the touch Y, not a distance, and the result is 1 - 0.4 × (1 - y / height)
     * clamped to [0.8, 1]. At half height the scale is 0.8, at three quarters 0.9, and at the top
     * 0.6 is clamped to 0.8.
     */
    public final void updateWorkspaceScale(float moveDistance) {
        mWorkspaceScale = 1 - moveDistance / mScreenHeight;
        mWorkspaceScale *= 2;
        mWorkspaceScale *= 0.19999999f;
        mWorkspaceScale = 1 - mWorkspaceScale;
        mWorkspaceScale = Math.max(0.8f, mWorkspaceScale);
        mWorkspaceScale = Math.min(1f, mWorkspaceScale);
        setBackgroundScale(mWorkspaceScale);
    }

    public final void doWorkspaceScaleResumeAnime() {

        Interpolator interpolator =
                AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078893);

        // The two animators are created and joined into the set once; later calls only update
        // their start value to the current scale.
        if (mResumeScaleXAnim == null || mResumeScaleYAnim == null) {
            mResumeScaleXAnim =
                    ObjectAnimator.ofFloat(mOutsideWorkspace, View.SCALE_X, mWorkspaceScale, 1.0f);
            mResumeScaleYAnim =
                    ObjectAnimator.ofFloat(mOutsideWorkspace, View.SCALE_Y, mWorkspaceScale, 1.0f);
            mResumeWorkspaceScaleAnimation.playTogether(mResumeScaleXAnim, mResumeScaleYAnim);
        } else {
            mResumeScaleXAnim.setFloatValues(mWorkspaceScale, 1.0f);
            mResumeScaleYAnim.setFloatValues(mWorkspaceScale, 1.0f);
        }
        // If the interpolator loads as null, neither it nor the duration is set, and the set keeps
        // whatever it had.
        if (interpolator != null) {
            mResumeWorkspaceScaleAnimation.setInterpolator(interpolator);
            mResumeWorkspaceScaleAnimation.setDuration(WORKSPACE_SCALE_RESUME_TIME);
        }
        mResumeWorkspaceScaleAnimation.start();
    }

    /**
     * Sets scale 1.0 immediately, without animation, on every view the list returns.
     */
    public final void resetWorkspaceScale() {
        for (View view : getViewsFromOutsideLauncher()) {
            if (view == null) {
                continue;
            }
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }
}
