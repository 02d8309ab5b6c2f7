/*
 * Maps recents paging onto an unrotated display. The primary axis is x, so scroll, touch position,
 * velocity and paging translation all read x. The secondary axis is y, which carries height, tilt
 * and task translation. The lock animations use both axes: the locked task slides on y by a share
 * of its own height, while other tasks shift on x through the shared translateX property.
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
 * Paging along x in a portrait display.
 */
public class PortraitPagedViewHandler implements PagedOrientationHandler {
    /**
     * How far a task slides when it is locked, as a part of its height.
     */
    static final float LOCK_TRANSLATION_FACTOR = 0.04f;

    /**
     * Animatable wrapper for translationX, handed out by getPrimaryViewTranslate and driven by
     * getOtherTaskViewLockAnim.
     */
    static final FloatProperty<View> VIEW_TRANSLATE_X = new FloatProperty<View>("translateX") {
        @Override
        public void setValue(View view, float v) {
            view.setTranslationX(v);
        }

        @Override
        public Float get(View view) {
            return view.getTranslationX();
        }
    };

    /**
     * Animatable wrapper for translationY, the secondary-axis counterpart of the property above.
     */
    static final FloatProperty<View> VIEW_TRANSLATE_Y = new FloatProperty<View>("translateY") {
        @Override
        public void setValue(View view, float v) {
            view.setTranslationY(v);
        }

        @Override
        public Float get(View view) {
            return view.getTranslationY();
        }
    };

    @Override
    public int getRotation() {
        return Surface.ROTATION_0;
    }

    @Override
    public float getDegreesRotated() {
        return 0f;
    }

    @Override
    public int getPrimaryScroll(View view) {
        return view.getScrollX();
    }

    @Override
    public float getPrimaryDirection(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getPrimaryVelocity(VelocityTracker velocityTracker, int pointerId) {
        return velocityTracker.getXVelocity(pointerId);
    }

    @Override
    public float getPrimaryValue(float x, float y) {
        return x;
    }

    @Override
    public FloatProperty<View> getPrimaryViewTranslate() {
        return VIEW_TRANSLATE_X;
    }

    @Override
    public int getSecondaryDimension(View view) {
        return view.getHeight();
    }

    @Override
    public int getSecondaryTranslationDirectionFactor() {
        return -1;
    }

    @Override
    public void setTaskViewRotation(View view, float degrees) {
        // Turning about the x axis tilts the view along y, the secondary axis.
        view.setRotationX(degrees);
    }

    @Override
    public void setTaskViewTranslation(View view, float translation) {
        view.setTranslationY(translation);
    }

    @Override
    public int getTaskViewMeasuredSize(GroupedTaskView taskView) {
        return taskView.getMeasuredHeight();
    }

    @Override
    public float getSecondaryBaseTranslateOfSplitView(GroupedTaskView taskView) {
        // A group without a second thumbnail has nothing offset, so 0 is returned instead of
        // dereferencing null.
        return taskView.getThumbnail2() == null ? 0f : taskView.getThumbnail2().getTranslationY();
    }

    @Override
    public void setTaskViewHeaderParams(View header, FrameLayout.LayoutParams lp, int displayWidth,
            int displayHeight, int iconPadding, int headerHeight) {
        // The header spans the full display width at the top. Margins, padding and translations
        // are all set explicitly, so values from an earlier placement do not carry over.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.width = displayWidth;
        lp.height = headerHeight;
        lp.topMargin = 0;
        lp.setMarginStart(0);
        header.setPaddingRelative(iconPadding, 0, iconPadding, 0);
        header.setTranslationX(0);
        header.setTranslationY(0);
        // Applying the params again is what makes the changed gravity and size take effect.
        header.setLayoutParams(lp);
    }

    @Override
    public void updateLockToAppButtonParams(View button) {
        // Only FrameLayout params carry a gravity; any other params are left untouched, but the
        // rotation below is still set.
        if (button.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.END;
            button.setLayoutParams(lp);
        }
        // This is 0 here, so any rotation on the button is cleared.
        button.setRotation(getDegreesRotated());
    }

    @Override
    public ObjectAnimator getCurrentTaskViewLockAnim(View taskView) {
        // For a task 1000 pixels tall: (-1) × (-0.04) × 1000 = 40, so translationY animates to 40.
        return ObjectAnimator.ofFloat(taskView, View.TRANSLATION_Y,
                getSecondaryTranslationDirectionFactor() * -LOCK_TRANSLATION_FACTOR
                        * getSecondaryDimension(taskView));
    }

    @Override
    public ObjectAnimator getOtherTaskViewLockAnim(View view, int diff) {
        // Animates translationX from its current value to diff pixels.
        return ObjectAnimator.ofFloat(view, getPrimaryViewTranslate(), diff);
    }
}
