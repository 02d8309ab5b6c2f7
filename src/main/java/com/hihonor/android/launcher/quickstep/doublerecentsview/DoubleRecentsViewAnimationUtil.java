/*
 * Provides timing and animation helpers for moving the recents view between single and double card
 * layouts. Durations come from OverviewAnimUtils statics, chosen by landscape or portrait from
 * either a Context or the view's paged orientation handler. The click animation is built and added
 * to a caller-owned AnimatorSet rather than started here. For the folding screen, the grid
 * progress is simply set to its end value, and a shared interpolator, lock and animator set are
 * kept as statics.
 */
package com.hihonor.android.launcher.quickstep.doublerecentsview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.launcher3.touch.PagedOrientationHandler;
import com.android.quickstep.views.RecentsView;
import com.hihonor.android.launcher.CubicBezierInterpolator;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;

public class DoubleRecentsViewAnimationUtil {
    public static long getSingleToDoubleAnimTime(Context context) {
        // With no context to check, the landscape duration is returned.
        if (context == null)  {
            return OverviewAnimUtils.sLandSingleToDoubleAnimTime;
        }else {
            return LauncherApplication.isScreenLandscape(context) ? OverviewAnimUtils.sLandSingleToDoubleAnimTime :
                OverviewAnimUtils.sPortSingleToDoubleAnimTime;
        }
    }

    public static long getDoubleRecentAnimTime(HnRecentsView recentsView) {
        PagedOrientationHandler pagedOrientationHandler = recentsView.getPagedOrientationHandler();
        if (pagedOrientationHandler == null) {
            return OverviewAnimUtils.sLandSingleToDoubleAnimTime;
        }
        // Any handler other than PORTRAIT counts as landscape.
        boolean isLandOrientation = pagedOrientationHandler == PagedOrientationHandler.PORTRAIT ? false : true;
        return isLandOrientation ? OverviewAnimUtils.sLandSingleToDoubleAnimTime :
            OverviewAnimUtils.sPortSingleToDoubleAnimTime;
    }

    /**
     * The animator is only added to the given set; the caller decides when the set starts. Entries
     * past index 1 in either array are ignored.
     */
    public static void startClickScaleAnim(@NonNull final View view, float[] scaleArrsy, AnimatorSet objectAnimatorset, float[] alphaArray) {
        if (view == null || objectAnimatorset == null || scaleArrsy == null || alphaArray == null) {
            return;
        }
        if (scaleArrsy.length < 2 || alphaArray.length < 2) {
            return;
        }
        Logger.info("DoubleRecentsViewAnimationUtil  startClickScaleAnim fromScale:" + scaleArrsy[0] +
            " toScale:" + scaleArrsy[1] + " fromAlpha: " + alphaArray[0] + " toAlpha: " + alphaArray[1]);
        // When the start and end scales are equal nothing is added, even if the alpha values
        // differ.
        if (Float.compare(Math.abs(scaleArrsy[0] - scaleArrsy[1]), 0) == 0) {
            //Scaling down and scaling up are not required.
            return;
        }
        ObjectAnimator clickScaleAnimator = LauncherAnimUtils.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, scaleArrsy[0], scaleArrsy[1]),
            PropertyValuesHolder.ofFloat(View.ALPHA, alphaArray[0], alphaArray[1]));
        // Fixed duration of 350 milliseconds.
        clickScaleAnimator.setDuration(350);
        clickScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restore the view's scale and alpha after the animation.
                view.setScaleX(1.0f);
                // onAnimationEnd also runs after a cancel, so the view returns to full scale and
                // opacity whatever end values were requested.
                view.setScaleY(1.0f);
                view.setAlpha(1.0f);
            }
        });
        // The set plays this animator together with anything else the caller adds.
        objectAnimatorset.playTogether(clickScaleAnimator);
    }

    /**
     * Cubic bezier control points; the field is public and not final, so other code can replace
     * it.
     */
    public static TimeInterpolator FRICTION_CURVES = new CubicBezierInterpolator(0.2f,0.1f,0.1f, 1.0f);

    // Lock for the fold change to double recents animation.
    public static final Object FOLD_CHANGE_TO_DOUBLE_ANIM_LOCKER = new Object();

    // Animator set for the fold change to double recents animation.
    public static AnimatorSet sFoldChangeToDoubleAnimatorSet = null;

    /**
    * Sets the recents view on the folding screen's inner display to the grid layout.
    */
    public static void doFoldDoubleAnim(HnRecentsView recentsView) {
        Logger.info("DoubleRecentsViewAnimationUtil  Set the folding screen's inner screen multitasking card to a grid layout");
        // A value of 1 puts the view fully in the grid layout at once, with no animated
        // transition.
        RecentsView.RECENTS_GRID_PROGRESS.set(recentsView, 1f);
    }
}
