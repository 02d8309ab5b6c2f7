package com.hihonor.android.launcher;

import android.app.ActivityOptions;
import android.view.View;

/**
 * Makes the options of an app launch from the home screen: the app window grows out of the view
 * that was tapped. A subclass can run the launch through remote animations instead.
 */
public abstract class LauncherAppTransitionManager {
    /**
     * The options of a launch from a view.
     *
     * @param launcher the launcher
     * @param view the tapped view, or null
     * @return the options, or null for the system's default animation
     */
    public ActivityOptions getActivityLaunchOptions(Launcher launcher, View view) {
        if (view == null) {
            return null;
        }
        int left = 0;
        int top = 0;
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (view instanceof BubbleTextView) {
            // grow out of the icon rather than the whole cell
            android.graphics.Rect bounds = new android.graphics.Rect();
            ((BubbleTextView) view).getIconBounds(bounds);
            if (!bounds.isEmpty()) {
                left = bounds.left;
                top = bounds.top;
                width = bounds.width();
                height = bounds.height();
            }
        }
        return ActivityOptions.makeClipRevealAnimation(view, left, top, width, height);
    }

    /**
     * The launcher activity is destroyed: let go of what was registered for it.
     */
    public abstract void onActivityDestroyed();
}
