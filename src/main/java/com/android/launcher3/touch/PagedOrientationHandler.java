package com.android.launcher3.touch;

import android.animation.ObjectAnimator;
import android.util.FloatProperty;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

import com.android.quickstep.views.GroupedTaskView;

/**
 * Maps the paging of recents onto the display's orientation: the primary axis is the one the
 * pages scroll along, the secondary axis the other one.
 */
public interface PagedOrientationHandler {
    PagedOrientationHandler PORTRAIT = new PortraitPagedViewHandler();

    PagedOrientationHandler LANDSCAPE = new LandscapePagedViewHandler();

    PagedOrientationHandler SEASCAPE = new SeascapePagedViewHandler();

    /**
     * @return a Surface.ROTATION_* value
     */
    int getRotation();

    float getDegreesRotated();

    int getPrimaryScroll(View view);

    float getPrimaryDirection(MotionEvent event, int pointerIndex);

    float getPrimaryVelocity(VelocityTracker velocityTracker, int pointerId);

    /**
     * The value on the primary axis of a point given as (x, y).
     */
    float getPrimaryValue(float x, float y);

    FloatProperty<View> getPrimaryViewTranslate();

    int getSecondaryDimension(View view);

    /**
     * 1 or -1: the sign of a translation away from the bottom of the display on the secondary
     * axis.
     */
    int getSecondaryTranslationDirectionFactor();

    /**
     * Turns the view about the primary axis (it tilts away along the secondary axis).
     */
    void setTaskViewRotation(View view, float degrees);

    /**
     * Moves the view on the secondary axis.
     */
    void setTaskViewTranslation(View view, float translation);

    /**
     * The size of a split task view on the axis its two tasks are stacked along.
     */
    int getTaskViewMeasuredSize(GroupedTaskView taskView);

    /**
     * The offset of the second task of a split task view on the axis they are stacked along.
     */
    float getSecondaryBaseTranslateOfSplitView(GroupedTaskView taskView);

    /**
     * Lays the header of a task view out along the edge that is the top of the display.
     */
    void setTaskViewHeaderParams(View header, FrameLayout.LayoutParams lp, int displayWidth,
            int displayHeight, int iconPadding, int headerHeight);

    /**
     * Puts the lock-to-app button at the bottom of its task in the display's orientation.
     */
    void updateLockToAppButtonParams(View button);

    /**
     * The slide of the task being locked, away from the bottom on the secondary axis.
     */
    ObjectAnimator getCurrentTaskViewLockAnim(View taskView);

    /**
     * The shift of another task by diff on the primary axis while a task is locked.
     */
    ObjectAnimator getOtherTaskViewLockAnim(View view, int diff);
}
