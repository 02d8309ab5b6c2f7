/*
 * Supplies the recents case of the launcher's remote app transition. A launch counts as coming
 * from recents when the clicked view is a TaskView and the launcher's current state shows the
 * overview UI. In that case the opening task windows grow from the task view's place and scaled
 * width on screen to their full window bounds. Window bounds, the content animator, the durations
 * and the launcher reference all come from QuickstepAppTransitionManagerImpl.
 */
package com.hihonor.android.launcher;

import static android.view.RemoteAnimationTarget.MODE_OPENING;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.quickstep.views.TaskView;

/**
 * The app transitions of the launcher activity: the remote open and close animations of
 * {@link QuickstepAppTransitionManagerImpl}, registered for the launcher it is made in.
 */
public class LauncherAppTransitionManagerImpl extends QuickstepAppTransitionManagerImpl {
    public LauncherAppTransitionManagerImpl(Context context) {
        super(context);
    }

    /**
     * A launch comes from recents when a task view was clicked while the launcher shows the
     * overview.
     */
    @Override
    public boolean isLaunchingFromRecents(@NonNull View launchView, RemoteAnimationTarget[] appTargets) {
        return launchView instanceof TaskView && mLauncher.getStateManager().getState().overviewUi;
    }

    /**
     * The opening task windows grow from the task view's place on screen to their own bounds
     * in RECENTS_LAUNCH_DURATION; a closing launcher moves its content as for an icon launch.
     */
    @Override
    public void composeRecentsLaunchAnimator(@NonNull AnimatorSet launchAnim, @NonNull View launchView,
            @NonNull RemoteAnimationTarget[] appTargets, RemoteAnimationTarget[] wallpaperTargets,
            RemoteAnimationTarget[] nonAppTargets, boolean launcherClosing) {
        Logger.info("LauncherAppTransitionManagerImpl composeRecentsLaunchAnimator, launcherClosing:"
                + launcherClosing);
        // Start values are read once, before the animation: a launch view 300 px wide at scale 0.8
        // with a 1080 px wide window gives startScale 240 / 1080, about 0.22; Math.max keeps an
        // empty window from dividing by zero.
        final Rect windowBounds = getWindowTargetBounds(appTargets);
        int[] location = new int[2];
        launchView.getLocationOnScreen(location);
        final float startLeft = location[0];
        final float startTop = location[1];
        final float windowWidth = Math.max(1, windowBounds.width());
        final float startScale = launchView.getWidth() * launchView.getScaleX() / windowWidth;

        ValueAnimator windowAnimator = ValueAnimator.ofFloat(0f, 1f);
        windowAnimator.setDuration(RECENTS_LAUNCH_DURATION);
        windowAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            // Scale and position move linearly: at progress 0.5 the scale above is about 0.61 and
            // the top left corner is halfway between the view and the window.
            float scale = startScale + (1f - startScale) * progress;
            float left = startLeft + (windowBounds.left - startLeft) * progress;
            float top = startTop + (windowBounds.top - startTop) * progress;
            // One transaction per frame holds the changes of every target, so they show together
            // when apply runs after the loop.
            SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
            for (RemoteAnimationTarget target : appTargets) {
                // Closing targets and leashes that are missing or already released are left alone.
                if (target.mode != MODE_OPENING || target.leash == null || !target.leash.isValid()) {
                    continue;
                }
                transaction.setScale(target.leash, scale, scale);
                transaction.setPosition(target.leash, left, top);
                transaction.setAlpha(target.leash, 1f);
            }
            transaction.apply();
        });
        launchAnim.play(windowAnimator);

        if (launcherClosing) {
            // The launcher content moves from 0 to -mContentTransY inside the same set, so it runs
            // alongside the window animation.
            Pair<AnimatorSet, Runnable> launcherContentAnimator =
                    getLauncherContentAnimator(true /* isAppOpening */, new float[]{0, -mContentTransY});
            launchAnim.play(launcherContentAnimator.first);
            launchAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (launcherContentAnimator.second != null) {
                        launcherContentAnimator.second.run();
                    }
                }
            });
        }
    }
}
