package com.hihonor.plugin.launcher.animation;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * Animation interface, used to get information related to animation settings
 */
public interface ILauncherAnimation {
    /**
     * Whether the DragView is currently in animation
     * @return -
     */
    default boolean isAnimationDoing() {
        // The default reports idle, so callers treat the drag view as not animating.
        return false;
    }

    default boolean isInUnlockAnim(View view, View curView) {
        return false;
    }

    default boolean isViewInUnlockAnimating(View view) {
        return false;
    }

    default Bundle getLaunchOptionsBundle(final View launchView) {
        // Null means there are no launch options; callers must handle a null bundle.
        return null;
    }

    /**
     * Information about the recommended capsule destination interface is transmitted
     * @param content info
     * @param x point
     * @param y point
     */
    default void setCapsuleInfoAndPosition(List<String> content, float x, float y) {

    }

    /**
     * Animating View
     * @param view View
     * @param x point
     * @param y point
     * @param duration millsecond
     * @return animator
     */
    default Animator clickForScaleAnim(View view, float x, float y, int duration) {
        // A null default means no animator was created; check for null before calling start().
        return null;
    }

    /**
     * Set the parameters for the DragView object.
     * @param isDragStart : Whether the DragView has started dragging
     */
    default void setIsDragViewAnimStart(boolean isDragStart) {

    }
}
