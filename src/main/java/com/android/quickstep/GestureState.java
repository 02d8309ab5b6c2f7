/*
 * Tracks one gesture from its first touch to the end of its recents animation: the intents and
 * activity interface it was created with, the running task, the chosen end target, and a bit set
 * of progress flags. Setting flags with setState runs any callbacks that runOnceAtState queued for
 * a mask touching those flags, so callers can wait on states such as the animation starting or
 * ending. The flags only ever accumulate; nothing clears a bit once set. DEFAULT_STATE stands for
 * "no gesture yet" and has null activity interface and gesture id -1.
 */
package com.android.quickstep;

import android.content.Intent;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.statemanager.StatefulActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What is known of one gesture: the task it started over, where it ends, and how far the recents
 * animation it runs has got.
 */
public class GestureState {
    /**
     * Where a gesture ends.
     */
    public enum GestureEndTarget {
        /**
         * HOME and RECENTS end in the launcher (isLauncher true); the second argument is the
         * report code, 0 to 3 in declaration order.
         */
        HOME(true, 0),

        RECENTS(true, 1),

        NEW_TASK(false, 2),

        LAST_TASK(false, 3);

        /**
         * Whether the gesture ends in the launcher (home or overview).
         */
        public final boolean isLauncher;

        /**
         * Returned by getTypeGestureToReport, so changing these numbers changes what the gesture
         * report records.
         */
        private final int mReportType;

        GestureEndTarget(boolean isLauncher, int reportType) {
            this.isLauncher = isLauncher;
            mReportType = reportType;
        }

        /**
         * The code of the target in the gesture report.
         *
         * @return the code
         */
        public int getTypeGestureToReport() {
            return mReportType;
        }
    }

    /**
     * What started the gesture.
     */
    public enum FromType {
        TOUCH,

        THREE_KEY
    }

    /**
     * The kind of trackpad gesture, by the number of fingers.
     */
    public enum TrackpadGestureType {
        NONE,

        THREE_FINGER,

        FOUR_FINGER;

        /**
         * The type of the gesture an event belongs to.
         *
         * @param ev the event
         * @return the type; NONE for a touch screen event
         */
        public static TrackpadGestureType getTrackpadGestureType(MotionEvent ev) {
            // Only the first pointer's tool type is checked, and the event must also carry the
            // multi-finger swipe classification; any other event is a plain touch.
            if (ev.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER
                    || ev.getClassification() != MotionEvent.CLASSIFICATION_MULTI_FINGER_SWIPE) {
                return NONE;
            }
            int fingers = ev.getPointerCount();
            if (fingers == 3) {
                return THREE_FINGER;
            }
            // Pointer counts other than 3 or 4 (for example 2 or 5) also give NONE, so
            // isTrackpadGesture would then report false.
            return fingers == 4 ? FOUR_FINGER : NONE;
        }
    }

    /**
     * Counts flags handed out so far; each getFlagForIndex call uses its current value as the bit
     * index and then increments it.
     */
    private static int sFlagCount = 0;

    /**
     * Holds flag names in bit order: the name at index i belongs to bit 1 << i, which toString
     * relies on to print set flags.
     */
    private static final List<String> STATE_NAMES = new ArrayList<>();

    /**
     * Static initializers run in textual order, so sFlagCount and STATE_NAMES must be declared
     * above the flag constants, and the constants get bits 1, 2, 4, 8, 16 and 32 in the order
     * written.
     */
    private static int getFlagForIndex(String name) {
        STATE_NAMES.add(name);
        return 1 << sFlagCount++;
    }

    public static final int STATE_END_TARGET_SET = getFlagForIndex("STATE_END_TARGET_SET");

    public static final int STATE_END_TARGET_ANIMATION_FINISHED =
            getFlagForIndex("STATE_END_TARGET_ANIMATION_FINISHED");

    public static final int STATE_RECENTS_ANIMATION_INITIALIZED =
            getFlagForIndex("STATE_RECENTS_ANIMATION_INITIALIZED");

    public static final int STATE_RECENTS_ANIMATION_STARTED =
            getFlagForIndex("STATE_RECENTS_ANIMATION_STARTED");

    public static final int STATE_RECENTS_ANIMATION_CANCELED =
            getFlagForIndex("STATE_RECENTS_ANIMATION_CANCELED");

    public static final int STATE_RECENTS_ANIMATION_FINISHED =
            getFlagForIndex("STATE_RECENTS_ANIMATION_FINISHED");

    /**
     * Combines CANCELED (16) and FINISHED (32) into 48; hasState with this mask is true once
     * either has happened.
     */
    public static final int STATE_RECENTS_ANIMATION_ENDED =
            STATE_RECENTS_ANIMATION_CANCELED | STATE_RECENTS_ANIMATION_FINISHED;

    /**
     * The state of no gesture: used before the first touch.
     */
    public static final GestureState DEFAULT_STATE = new GestureState();

    private final Intent mHomeIntent;

    private final Intent mOverviewIntent;

    private final BaseActivityInterface<?, ?> mActivityInterface;

    private final int mGestureId;

    /**
     * Bit set of the STATE_ flags; only ever OR-ed into by setState.
     */
    private int mState;

    /**
     * Maps a flag mask to the callbacks waiting for any of its bits; callbacks registered with the
     * same mask share one list and run in the order added.
     */
    private final SparseArray<List<Runnable>> mStateCallbacks = new SparseArray<>();

    private TopTaskTracker.CachedTaskInfo mRunningTask;

    private GestureEndTarget mEndTarget;

    /**
     * -1 until updateLastStartedTaskId is called.
     */
    private int mLastStartedTaskId = -1;

    private Set<Integer> mPreviouslyAppearedTaskIds = new HashSet<>();

    private TrackpadGestureType mTrackpadGestureType = TrackpadGestureType.NONE;

    private FromType mFromType = FromType.TOUCH;

    private long mSwipeUpStartTimeMs;

    public GestureState(OverviewComponentObserver componentObserver, int gestureId) {
        mHomeIntent = componentObserver.getHomeIntent();
        mOverviewIntent = componentObserver.getOverviewIntent();
        mActivityInterface = componentObserver.getActivityInterface();
        mGestureId = gestureId;
    }

    /**
     * Copies every field except the pending callbacks, so the copy starts with none queued; the
     * set of previously appeared task ids is the same object, not a new set.
     */
    public GestureState(GestureState other) {
        mHomeIntent = other.mHomeIntent;
        mOverviewIntent = other.mOverviewIntent;
        mActivityInterface = other.mActivityInterface;
        mGestureId = other.mGestureId;
        mState = other.mState;
        mRunningTask = other.mRunningTask;
        mEndTarget = other.mEndTarget;
        mLastStartedTaskId = other.mLastStartedTaskId;
        mPreviouslyAppearedTaskIds = other.mPreviouslyAppearedTaskIds;
        mTrackpadGestureType = other.mTrackpadGestureType;
        mFromType = other.mFromType;
        mSwipeUpStartTimeMs = other.mSwipeUpStartTimeMs;
    }

    /**
     * Used only for DEFAULT_STATE: empty intents and no activity interface, so callers of
     * getActivityInterface on it get null.
     */
    private GestureState() {
        mHomeIntent = new Intent();
        mOverviewIntent = new Intent();
        mActivityInterface = null;
        mGestureId = -1;
    }

    public Intent getHomeIntent() {
        return mHomeIntent;
    }

    public Intent getOverviewIntent() {
        return mOverviewIntent;
    }

    @SuppressWarnings("unchecked")
    public <S extends BaseState<S>, T extends StatefulActivity<S>> BaseActivityInterface<S, T>
            getActivityInterface() {
        return (BaseActivityInterface<S, T>) mActivityInterface;
    }

    public boolean hasState(int stateMask) {
        return (mState & stateMask) != 0;
    }

    /**
     * Sets the state flags and runs the callbacks waiting for them.
     *
     * @param stateFlag the flags
     */
    public void setState(int stateFlag) {
        mState |= stateFlag;
        // Walks the map backwards so removeAt does not shift entries still to be visited; for
        // example with state 8, an entry for mask 48 stays while one for mask 8 is removed.
        for (int i = mStateCallbacks.size() - 1; i >= 0; i--) {
            int mask = mStateCallbacks.keyAt(i);
            if ((mState & mask) != 0) {
                List<Runnable> callbacks = mStateCallbacks.valueAt(i);
                // The entry is removed before its callbacks run, so each callback fires at most
                // once.
                mStateCallbacks.removeAt(i);
                for (Runnable r : callbacks) {
                    r.run();
                }
            }
        }
    }

    /**
     * Runs the callback once any flag of the mask is set: at once if one already is.
     *
     * @param stateMask the flags
     * @param callback the callback
     */
    public void runOnceAtState(int stateMask, Runnable callback) {
        // If any bit of the mask is already set the callback runs at once and is never stored.
        if ((mState & stateMask) != 0) {
            callback.run();
            return;
        }
        List<Runnable> callbacks = mStateCallbacks.get(stateMask);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mStateCallbacks.put(stateMask, callbacks);
        }
        callbacks.add(callback);
    }

    public TopTaskTracker.CachedTaskInfo getRunningTask() {
        return mRunningTask;
    }

    public int getRunningTaskId() {
        // Gives -1 when no task is cached or the cache holds no top task.
        return mRunningTask == null || mRunningTask.getTopTask() == null ? -1
                : mRunningTask.getTopTask().taskId;
    }

    public void updateRunningTask(TopTaskTracker.CachedTaskInfo runningTask) {
        mRunningTask = runningTask;
    }

    public void updateLastStartedTaskId(int lastStartedTaskId) {
        mLastStartedTaskId = lastStartedTaskId;
    }

    public int getLastStartedTaskId() {
        return mLastStartedTaskId;
    }

    public void updatePreviouslyAppearedTaskIds(Set<Integer> previouslyAppearedTaskIds) {
        mPreviouslyAppearedTaskIds = previouslyAppearedTaskIds;
    }

    public Set<Integer> getPreviouslyAppearedTaskIds() {
        return mPreviouslyAppearedTaskIds;
    }

    public GestureEndTarget getEndTarget() {
        return mEndTarget;
    }

    public void setEndTarget(GestureEndTarget target) {
        mEndTarget = target;
        // Setting the target also raises STATE_END_TARGET_SET, releasing callbacks that wait for
        // it.
        setState(STATE_END_TARGET_SET);
    }

    public boolean isRecentsAnimationRunning() {
        // True between STARTED and the first of CANCELED or FINISHED.
        return hasState(STATE_RECENTS_ANIMATION_STARTED) && !hasState(STATE_RECENTS_ANIMATION_ENDED);
    }

    /**
     * Whether the recents animation of this gesture is running and heads for the launcher.
     *
     * @return true if so
     */
    public boolean isRunningAnimationToLauncher() {
        // Needs an end target already set; with none chosen yet this returns false.
        return isRecentsAnimationRunning() && mEndTarget != null && mEndTarget.isLauncher;
    }

    /**
     * Puts the recents panel back in place after the gesture moved it.
     */
    public void resetRecentTranslate() {
        // Copes with DEFAULT_STATE, whose activity interface is null, and with the activity not
        // being created.
        StatefulActivity<?> activity = mActivityInterface == null ? null
                : mActivityInterface.getCreatedActivity();
        View recents = activity == null ? null : activity.getRecentOverviewPanel();
        if (recents != null) {
            recents.setTranslationX(0f);
            recents.setTranslationY(0f);
        }
    }

    public void setTrackpadGestureType(TrackpadGestureType trackpadGestureType) {
        mTrackpadGestureType = trackpadGestureType;
    }

    public boolean isTrackpadGesture() {
        return mTrackpadGestureType != TrackpadGestureType.NONE;
    }

    public FromType getFromType() {
        return mFromType;
    }

    public void setFromType(FromType fromType) {
        mFromType = fromType;
    }

    public void setSwipeUpStartTimeMs(long uptimeMs) {
        mSwipeUpStartTimeMs = uptimeMs;
    }

    @Override
    public String toString() {
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < STATE_NAMES.size(); i++) {
            // Tests bit i against the name at index i, e.g. state 9 prints STATE_END_TARGET_SET
            // and STATE_RECENTS_ANIMATION_STARTED.
            if ((mState & (1 << i)) != 0) {
                states.append(STATE_NAMES.get(i)).append(' ');
            }
        }
        return "GestureState{id=" + mGestureId + ", swipeUpStart=" + mSwipeUpStartTimeMs
                + ", runningTask=" + mRunningTask + ", endTarget="
                + mEndTarget + ", state=" + states.toString().trim() + "}";
    }
}
