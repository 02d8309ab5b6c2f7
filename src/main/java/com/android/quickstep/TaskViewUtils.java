package com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Window animations tied to the tasks of recents.
 */
public final class TaskViewUtils {
    private static final long AUXILIARY_FADE_DURATION = 100;

    private TaskViewUtils() {
    }

    /**
     * Fades the split screen divider in or out.
     *
     * @param nonApps the non-app windows of the animation
     * @param shown whether the divider is shown at the end
     * @param animatorHandler gets the animator to play; when null it is started here
     * @return the animator, or null when there is no divider
     */
    public static ValueAnimator createSplitAuxiliarySurfacesAnimator(RemoteAnimationTarget[] nonApps,
            boolean shown, Consumer<ValueAnimator> animatorHandler) {
        if (nonApps == null) {
            return null;
        }
        List<SurfaceControl> dividers = new ArrayList<>();
        for (RemoteAnimationTarget target : nonApps) {
            if (target.windowType == WindowManager.LayoutParams.TYPE_DOCK_DIVIDER
                    && target.leash != null && target.leash.isValid()) {
                dividers.add(target.leash);
            }
        }
        if (dividers.isEmpty()) {
            return null;
        }
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(AUXILIARY_FADE_DURATION);
        animator.addUpdateListener(a -> {
            float fraction = a.getAnimatedFraction();
            float alpha = shown ? fraction : 1f - fraction;
            for (SurfaceControl leash : dividers) {
                if (leash.isValid()) {
                    t.setAlpha(leash, alpha);
                }
            }
            t.apply();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (shown) {
                    for (SurfaceControl leash : dividers) {
                        t.setAlpha(leash, 0f).show(leash);
                    }
                    t.apply();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!shown) {
                    for (SurfaceControl leash : dividers) {
                        if (leash.isValid()) {
                            t.hide(leash);
                        }
                    }
                    t.apply();
                }
                t.close();
            }
        });
        if (animatorHandler != null) {
            animatorHandler.accept(animator);
        } else {
            animator.start();
        }
        return animator;
    }
}
