/*
 * Maps the paged-view orientation contract onto a display turned by 90 degrees: the primary
 * (paging) axis is y, so scroll, touch position, velocity and translation all read or write y,
 * while the secondary axis is x and measured by width. Layout helpers place the task header and
 * lock-to-app button, and the lock animations move the current task along x and the other tasks
 * along y. A secondary direction factor of 1 sets the sign of the header shift, the button's
 * gravity and the lock slide.
 */
package com.android.launcher3.touch;

import android.animation.ObjectAnimator;
import android.util.FloatProperty;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

import com.android.quickstep.views.GroupedTaskView;

/**
 * Paging along y: recents of a display turned by 90 degrees (its top on the left).
 */
public class LandscapePagedViewHandler implements PagedOrientationHandler {
    @Override
    public int getRotation() {
        return Surface.ROTATION_90;
    }

    @Override
    public float getDegreesRotated() {
        return 90f;
    }

    @Override
    public int getPrimaryScroll(View view) {
        return view.getScrollY();
    }

    @Override
    public float getPrimaryDirection(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }

    @Override
    public float getPrimaryVelocity(VelocityTracker velocityTracker, int pointerId) {
        return velocityTracker.getYVelocity(pointerId);
    }

    @Override
    public float getPrimaryValue(float x, float y) {
        return y;
    }

    @Override
    public FloatProperty<View> getPrimaryViewTranslate() {
        // The y-translation property is shared from the portrait handler, because in this
        // orientation paging moves views along y.
        return PortraitPagedViewHandler.VIEW_TRANSLATE_Y;
    }

    @Override
    public int getSecondaryDimension(View view) {
        return view.getWidth();
    }

    @Override
    public int getSecondaryTranslationDirectionFactor() {
        return 1;
    }

    @Override
    public void setTaskViewRotation(View view, float degrees) {
        // The tilt turns about the vertical axis, and the translation below moves along x, which
        // is the secondary axis here.
        view.setRotationY(degrees);
    }

    @Override
    public void setTaskViewTranslation(View view, float translation) {
        view.setTranslationX(translation);
    }

    @Override
    public int getTaskViewMeasuredSize(GroupedTaskView taskView) {
        return taskView.getMeasuredWidth();
    }

    @Override
    public float getSecondaryBaseTranslateOfSplitView(GroupedTaskView taskView) {
        // Yields 0 when there is no second thumbnail, so a single-task view starts from no offset.
        return taskView.getThumbnail2() == null ? 0f : taskView.getThumbnail2().getTranslationX();
    }

    @Override
    public void setTaskViewHeaderParams(View header, FrameLayout.LayoutParams lp, int displayWidth,
            int displayHeight, int iconPadding, int headerHeight) {
        // The header runs along the left edge (the top of the turned display): it is laid out as
        // wide as the display is high, then turned about its centre.
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        lp.width = displayHeight;
        lp.height = headerHeight;
        header.setPaddingRelative(iconPadding, 0, iconPadding, 0);
        // For a 2000 px display height and a 100 px header, the shift is (100 - 2000) / 2 * -1 =
        // +950 px along x.
        header.setTranslationX((headerHeight - displayHeight) / 2f * -getSecondaryTranslationDirectionFactor());
        header.setTranslationY(0);
        header.setLayoutParams(lp);
    }

    @Override
    public void updateLockToAppButtonParams(View button) {
        // If the layout params are not FrameLayout params, the gravity is left alone but the
        // rotation below is still applied.
        if (button.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
            // The factor is always 1 here, so the button takes END | BOTTOM.
            lp.gravity = getSecondaryTranslationDirectionFactor() > 0
                    ? Gravity.END | Gravity.BOTTOM : Gravity.START | Gravity.TOP;
            button.setLayoutParams(lp);
        }
        button.setRotation(getDegreesRotated());
    }

    @Override
    public ObjectAnimator getCurrentTaskViewLockAnim(View taskView) {
        // Slides along x by the shared lock factor times the view's width, in the positive
        // direction because the factor is 1.
        return ObjectAnimator.ofFloat(taskView, View.TRANSLATION_X,
                getSecondaryTranslationDirectionFactor()
                        * PortraitPagedViewHandler.LOCK_TRANSLATION_FACTOR
                        * getSecondaryDimension(taskView));
    }

    @Override
    public ObjectAnimator getOtherTaskViewLockAnim(View view, int diff) {
        // Other tasks move along the primary axis (y) by diff pixels.
        return ObjectAnimator.ofFloat(view, getPrimaryViewTranslate(), diff);
    }
}
