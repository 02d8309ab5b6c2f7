/*
 * Detects long presses on one view by posting a CheckForLongPress runnable with postDelayed and
 * removing it in cancelLongPress. When the runnable fires, the view must be attached and either
 * have window focus or be in cast mode, a freedom-window task or a recents animation, and no long
 * press may have been performed yet. It then flags touch on the launcher and marks a plugin drag
 * state as long-pressed around performLongClick, and clears the mark afterwards.
 * hasPerformedLongPress reports whether the last posted check succeeded. Edit mode is a separate
 * static flag.
 */
package com.hihonor.android.launcher;

import android.view.View;

import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.plugin.launcher.longpress.IDragState;
import com.hihonor.plugin.launcher.view.IPluginView;

import java.util.Optional;

/**
 * Works in conjunction with View's OnLongClickListener to detect long press events.
 */
public class CheckLongPressHelper {

    /**
     * Both posting and cancelling reset this flag; it is set only when performLongClick returns
     * true, which stops the same runnable from firing a second long click.
     */
    public boolean mHasPerformedLongPress;

    /**
     * Created lazily and reused across posts; cancelLongPress sets it to null after removing it
     * from the view's queue.
     */
    public CheckForLongPress mIsPendingCheckForLongPress;

    /**
     * Static, so one edit-mode value is shared by every helper instance.
     */
    public static boolean sIsInEditMode;

    public final View mView;

    public CheckLongPressHelper(View v) {
        mView = v;
    }

    /**
     * Get the value of edit mode.
     *
     * @return boolean  edit mode or not
     */
    public static boolean inEditMode() {
        return sIsInEditMode;
    }

    /**
     * Set edit mode
     *
     * @param inEditMode edit mode
     */
    public static void setInEditMode(boolean inEditMode) {
        sIsInEditMode = inEditMode;
    }
    public class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            // Window focus is not required when cast mode, a freedom-window running task or a
            // recents animation applies; otherwise the state is only logged.
            if (mView.getParent() != null
                    && (mView.hasWindowFocus()
                    || MultiWindowAppController.isCastModeAvailable()
                    || isRunningTaskFreedom()
                    || LauncherAnimUtils.isRecentAnimationDoing())
                    && !mHasPerformedLongPress) {
                // The launcher is flagged even if performLongClick later returns false or throws.
                setProductivityTouchClick();
                boolean handled = false;
                Optional<IDragState> state = Optional.empty();
                // A SecurityException from the drag-state check or from performLongClick is
                // logged, and handled stays false.
                try {
                    state = checkIsCardStack();
                    handled = mView.performLongClick();
                } catch (SecurityException e) {
                    Logger.err("HnLauncher", " CheckForLongPress throw SecurityException");
                }
                if (handled) {
                    mView.setPressed(false);
                    mHasPerformedLongPress = true;
                }
                // Runs whether or not the click was handled, so a drag state set to long press is
                // always set back to false.
                resetCardStack(state);
            } else {
                Logger.info("HnLauncher", " CheckForLongPress : mView.hasWindowFocus() = "
                        + mView.hasWindowFocus() + ",MultiWindowAppController.isCastModeAvailable() = "
                        +  MultiWindowAppController.isCastModeAvailable() + ",isRunningTaskFreedom = "
                        + isRunningTaskFreedom() + ",!mHasPerformedLongPress = " + !mHasPerformedLongPress);
            }
        }

        /**
         * Marks on the launcher that the long click was caused by touch.
         */
        public final void setProductivityTouchClick() {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            launcher.setIsTouchCauseLongClick(true);
        }
    }

    /**
     * isRunningTaskFreedom
     *
     * @return boolean
     */
    public final boolean isRunningTaskFreedom() {
        // Asks the activity manager for the running task on each call, with no caching.
        return MultiWindow.isRunningTaskFreedom(ActivityManagerWrapper.getInstance().getRunningTask(false));
    }

    public void postCheckForLongPress(int longPressTimeout) {
        mHasPerformedLongPress = false;
        if (mIsPendingCheckForLongPress == null) {
            mIsPendingCheckForLongPress = new CheckForLongPress();
        }
        // The delay is in milliseconds. Because the same runnable object is reused,
        // removeCallbacks in cancelLongPress removes all of its pending posts.
        mView.postDelayed(mIsPendingCheckForLongPress, longPressTimeout);
    }

    public void cancelLongPress() {
        mHasPerformedLongPress = false;
        if (mIsPendingCheckForLongPress != null) {
            mView.removeCallbacks(mIsPendingCheckForLongPress);
            mIsPendingCheckForLongPress = null;
        }
    }

    public boolean hasPerformedLongPress() {
        return mHasPerformedLongPress;
    }

    public final Optional<IDragState> checkIsCardStack() {
        // Only an IPluginView with a non-null drag state is marked; otherwise the empty Optional
        // makes resetCardStack a no-op.
        if (mView instanceof IPluginView) {
            final IDragState dragState = ((IPluginView) mView).getDragState();
            if (dragState != null) {
                dragState.setLongPress(true);
                return Optional.of(dragState);
            }
        }
        return Optional.empty();
    }

    public final void resetCardStack(Optional<IDragState> state) {
        state.ifPresent(curState -> curState.setLongPress(false));
    }


    /**
     * Return the time in ms to check for long press.
     *
     * @return the time in ms to check for long press
     */
    public static int getLongPressTimeout() {
        return 190;
    }
}
