package com.hihonor.android.launcher.quickstep.inputconsumers;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.RemoteException;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.systemui.shared.recents.ISystemUiProxy;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.ThreadPoolManager;

/**
 * Interface for processing touch events related to quick step.
 */
@TargetApi(Build.VERSION_CODES.O)
public interface InputConsumer {
    /**
     * Each type is a distinct power of two, e.g. TYPE_RESET_GESTURE is 1 << 8 = 256, so new types
     * must take an unused bit to stay distinguishable.
     */
    int TYPE_NO_OP = 1;
    int TYPE_OVERVIEW = 1 << 1;
    int TYPE_OTHER_ACTIVITY = 1 << 2;
    int TYPE_ASSISTANT = 1 << 3;
    int TYPE_DEVICE_LOCKED = 1 << 4;
    int TYPE_ACCESSIBILITY = 1 << 5;
    int TYPE_SCREEN_PINNED = 1 << 6;
    int TYPE_OVERVIEW_WITHOUT_FOCUS = 1 << 7;
    int TYPE_RESET_GESTURE = 1 << 8;

    int TYPE_THIRDHOME_OVERVIEW = 1 << 9;
    int TYPE_THIRDHOME_OTHER_ACTIVITY = 1 << 10;

    /**
     * NoOp input consumer.
     */
    InputConsumer NO_OP = () -> TYPE_NO_OP;

    /** Returns the type of input consumer */
    int getType();

    /**
     * Whether the consumer leads to the overview state. Defaults to {@code false}.
     */
    default boolean isGoToOverviewState() {
        return false;
    }

    /**
     * Called when the orientation has been set up.
     */
    default void notifyOrientationSetup() {
    }

    /**
     * Called when the consumer is detached from swiper and may be re-used later.
     */
    default void onConsumerAboutToBeSwitched() {
    }

    /**
     * Called for a key event.
     *
     * @param event the detected event.
     */
    default void onKeyEvent(KeyEvent event) {
    }

    /**
     * Called for a motion event.
     *
     * @param ev the detected event.
     */
    default void onMotionEvent(MotionEvent ev) {
    }

    /**
     * Called for a hover event.
     *
     * @param ev the detected event.
     */
    default void onHoverEvent(MotionEvent ev) {
    }

    /**
     * Marks that the state should be reset before launching a task. Does nothing by default.
     */
    default void setIsShouldResetStateForLaunchTask() {
    }

    /**
     * Returns the active consumer in the hierarchy.
     *
     * @return this consumer by default.
     */
    default InputConsumer getActiveConsumerInHierarchy() {
        return this;
    }

    /**
     * Anything that is not a MotionEvent is cast to KeyEvent, so only motion and key events may be
     * passed. A null event reaches onKeyEvent as null.
     */
    default void onInputEvent(InputEvent ev) {
        if (ev instanceof MotionEvent) {
            onMotionEvent((MotionEvent) ev);
        } else {
            onKeyEvent((KeyEvent) ev);
        }
    }

    /**
     * Whether the swipe comes from the launcher bottom. Defaults to {@code true}.
     */
    default boolean isFromLauncherBottom() {
        return true;
    }

    /**
     * Returns {@code true} if InputConsumer can be detached from gesture even if the gesture
     * hasn't completed.
     */
    default boolean isConsumerDetachedFromGesture() {
        return false;
    }

    /**
     * Whether the shared swipe state should be used. Defaults to {@code false}.
     */
    default boolean useSharedSwipeState() {
        return false;
    }

    /**
     * Whether the parent may intercept this consumer. Defaults to {@code true}.
     */
    default boolean allowInterceptByParent() {
        return true;
    }

    /**
     * Name of the consumer type, used for logging.
     */
    default String getName() {
        // The name comes from getType, so a consumer that changes its type also changes its logged
        // name.
        return InputConsumerHelper.getName(getType());
    }

    /**
     * Asks SystemUI to update the full screen button.
     *
     * @param disappearImmediately passed on to the proxy.
     */
    default void updateFullScreenButton(ISystemUiProxy mySysUiProxy,
            boolean disappearImmediately) {
        // A missing proxy is only logged, and the button is left as it is.
        if (mySysUiProxy == null) {
            Logger.warn(" mSysUiProxy null");
            return;
        } else {
            try {
                mySysUiProxy.updateFullScreenButton(disappearImmediately);
            } catch (RemoteException e) {
                // Binder failures are logged and swallowed, so callers never see them.
                Logger.warn(" updateFullScreenButton fail" + e.getMessage());
            }
        }
    }

    /**
     * Runs {@link #updateFullScreenButton} on the thread pool.
     */
    default void runUpdateFsbRunnable(ISystemUiProxy mySysUiProxy, boolean disappearImmediately) {
        // The binder call runs on the thread pool instead of the calling thread. Both Error and
        // Exception are caught so nothing escapes into the pool thread.
        ThreadPoolManager.getInstance().executeRunnable(() -> {
            try {
                updateFullScreenButton(mySysUiProxy, disappearImmediately);
            } catch (Error err) {
                Logger.info(" updateFullScreenButton fail");
            } catch (Exception ex) {
                Logger.info(" updateFullScreenButton no found");
            }
        });
    }
}
