package com.hihonor.android.launcher.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Sets the window animation of an activity's open or close.
 */
public class HnAnimationReflection {
    /** The activity opens. */
    public static final int TRANSITION_OPEN = 1;

    /** The activity closes. */
    public static final int TRANSITION_CLOSE = 2;

    private final Activity mActivity;

    public HnAnimationReflection(Activity activity) {
        mActivity = activity;
    }

    /**
     * Slides the activity in from the right when it opens and out to the right when it closes.
     *
     * @param type TRANSITION_OPEN or TRANSITION_CLOSE
     */
    public void overrideTransition(int type) {
        if (mActivity == null) {
            return;
        }
        boolean isClose = type == TRANSITION_CLOSE;
        int enterAnim = isClose ? android.R.anim.slide_in_left : android.R.anim.fade_in;
        int exitAnim = isClose ? android.R.anim.slide_out_right : android.R.anim.fade_out;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mActivity.overrideActivityTransition(isClose ? Activity.OVERRIDE_TRANSITION_CLOSE
                : Activity.OVERRIDE_TRANSITION_OPEN, enterAnim, exitAnim);
        } else {
            mActivity.overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
