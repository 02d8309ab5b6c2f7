/*
 * Declares the contract that a quick-step gesture uses to drive a dragging activity of type T. It
 * covers callbacks for launch, swipe and cancel outcomes, a query for the swipe destination,
 * creating a playback controller for a visible activity, and preparing the recents UI, which
 * returns an AnimationFactory. ActivityInitListener lets a caller register for the activity's
 * creation, optionally start it with a remote animation provider, and unregister later. Several
 * callbacks have empty defaults, so implementers override only the events they handle.
 */
package com.hihonor.android.launcher.quickstep;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.android.launcher3.anim.AnimatorPlaybackController;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.util.RemoteAnimationProvider;
import com.hihonor.android.launcher.quickstep.util.RemoteAnimationTargetSet;
import com.hihonor.android.launcher.quickstep.util.TransformedRect;

import java.util.function.BiPredicate;
import java.util.function.Consumer;

public interface ActivityControlHelper<T extends BaseDraggingActivity> {
    boolean deferStartingActivity();

    default void onAssistantVisibilityChanged(float f) {
    }

    void onLaunchTaskSuccess(T t);

    default void onSwipeUpToHomeComplete(T t) {
    }

    void onSwipeUpToRecentsComplete(T t);

    void onTransitionCancelled(T t, boolean z);

    int getSwipeUpDestinationAndLength(Context context, TransformedRect transformedRect);

    boolean shouldMinimizeSplitScreen();

    @Nullable
    T getCreatedActivity();

    AnimatorPlaybackController createControllerForVisibleActivity(T t);

    /**
     * Because instanceof is false for null, this returns false when no activity has been created;
     * otherwise it returns that activity's hasBeenResumed() result.
     */
    default boolean isResumed() {
        BaseActivity createdActivity = getCreatedActivity();
        if (createdActivity instanceof BaseActivity) {
            return createdActivity.hasBeenResumed();
        }

        return false;
    }

    @UiThread
    boolean switchToRecentsIfVisible(boolean z, int i, ComponentName componentName);

    AnimationFactory prepareRecentsUi(T t, boolean z, boolean z2, Consumer<AnimatorPlaybackController> consumer);

    @Nullable
    @UiThread
    HnRecentsView getVisibleRecentsView();

    void setIsFromThreeKey(boolean isFromThreeKey);

    ActivityInitListener createActivityInitListener(BiPredicate<T, Boolean> biPredicate);

    interface ActivityInitListener {

        void register();

        void registerAndStartActivity(Intent intent, RemoteAnimationProvider remoteAnimationProvider, Context context,
                                      Handler handler, long j);

        void unregister();
    }

    /**
     * The defaults report that the factory has not executed and is attached to a window, and they
     * ignore shelf, interpolator, remote-animation, cancel and attachment updates, so a minimal
     * factory only has to build the controller.
     */
    interface AnimationFactory {
        void createActivityController(long j, boolean z);

        default boolean isHaveExecuted() {
            return false;
        }

        default boolean isAttachedToWindow() {
            return true;
        }

        default void setShelfState(ShelfAnimState shelfAnimState, Interpolator interpolator,
                                   long j) {
        }

        default void adjustActivityControllerInterpolators() {
        }

        default void onRemoteAnimationReceived(RemoteAnimationTargetSet remoteAnimationTargetSet) {
        }

        default void onTransitionCancelled() {
        }

        default void setRecentsAttachedToAppWindow(boolean attached, boolean animate, boolean isInstant, float progress) {
        }

        /**
         * HIDE and PEEK are built with true, while OVERVIEW and CANCEL are built with false; the
         * flag is fixed per constant when the enum is initialised.
         */
        enum ShelfAnimState {
            HIDE(true),
            PEEK(true),
            OVERVIEW(false),
            CANCEL(false);

            private final boolean mIsShouldPreformHaptic;

            ShelfAnimState(boolean isShouldPreformHaptic) {
                this.mIsShouldPreformHaptic = isShouldPreformHaptic;
            }

        }
    }
}
