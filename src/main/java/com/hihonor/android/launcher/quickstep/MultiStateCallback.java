/*
 * Tracks progress as a bitmask of named states and runs work when sets of states are complete.
 * getFlagForIndex gives each constant one bit and records its name in a shared 20-slot array
 * during static initialisation. setState ORs new bits in, runs and removes each callback whose
 * whole mask is now set, and then tells each change handler whose bit flipped its new value.
 * setStateOnUiThread moves that work onto the main looper, and hasStates tests a mask against the
 * current bits.
 */
package com.hihonor.android.launcher.quickstep;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.function.Consumer;

public class MultiStateCallback {

    /**
     * The array is created once with double-checked locking. The index must be below 20 or the
     * store throws, and the result is 1 << i; for example, i = 4 gives 16. Index 16 is not used by
     * the constants below, so its name slot stays null.
     */
    public static int getFlagForIndex(int i, String name) {
        if (sStateNames == null) {
            synchronized (MultiStateCallback.class) {
                if (sStateNames == null) {
                    sStateNames = new String[20];
                }
            }
        }
        sStateNames[i] = name;
        return 1 << i;
    }

    /**
     * Declared before the constants and without an initializer, so the array created during their
     * initialisation is not reset afterwards.
     */
    public static volatile String[] sStateNames;

    public static final int STATE_LAUNCHER_PRESENT = getFlagForIndex(0, "STATE_LAUNCHER_PRESENT");
    public static final int STATE_LAUNCHER_STARTED = getFlagForIndex(1, "STATE_LAUNCHER_STARTED");

    public static final int STATE_LAUNCHER_DRAWN = getFlagForIndex(2, "STATE_LAUNCHER_DRAWN");

    public static final int STATE_APP_CONTROLLER_RECEIVED = getFlagForIndex(3, "STATE_APP_CONTROLLER_RECEIVED");

    public static final int STATE_SCALED_CONTROLLER_HOME = getFlagForIndex(4, "STATE_SCALED_CONTROLLER_HOME");

    public static final int STATE_SCALED_CONTROLLER_RECENTS = getFlagForIndex(5, "STATE_SCALED_CONTROLLER_RECENTS");

    public static final int STATE_HANDLER_INVALIDATED = getFlagForIndex(6, "STATE_HANDLER_INVALIDATED");

    public static final int STATE_GESTURE_STARTED = getFlagForIndex(7, "STATE_GESTURE_STARTED");

    public static final int STATE_GESTURE_CANCELLED = getFlagForIndex(8, "STATE_GESTURE_CANCELLED");

    public static final int STATE_GESTURE_COMPLETED = getFlagForIndex(9, "STATE_GESTURE_COMPLETED");

    public static final int STATE_CAPTURE_SCREENSHOT = getFlagForIndex(10, "STATE_CAPTURE_SCREENSHOT");

    public static final int STATE_SCREENSHOT_CAPTURED = getFlagForIndex(11, "STATE_SCREENSHOT_CAPTURED");

    public static final int STATE_SCREENSHOT_VIEW_SHOWN = getFlagForIndex(12, "STATE_SCREENSHOT_VIEW_SHOWN");

    public static final int STATE_RESUME_LAST_TASK = getFlagForIndex(13, "STATE_RESUME_LAST_TASK");

    public static final int STATE_START_NEW_TASK = getFlagForIndex(14, "STATE_START_NEW_TASK");

    public static final int STATE_CURRENT_TASK_FINISHED = getFlagForIndex(15, "STATE_CURRENT_TASK_FINISHED");

    public static final int STATE_SCALED_CONTROLLER_APP = getFlagForIndex(17, "STATE_SCALED_CONTROLLER_APP");

    public static final int STATE_TASK_THUMBNAIL_CAPTURED = getFlagForIndex(18, "STATE_TASK_THUMBNAIL_CAPTURED");

    public static final int STATE_LAUNCHER_FINISH_DRAWN = getFlagForIndex(19, "STATE_LAUNCHER_FINISH_DRAWN");

    /**
     * Combines bits 0, 2 and 1 into the value 7.
     */
    public static final int LAUNCHER_UI_STATES = STATE_LAUNCHER_PRESENT | STATE_LAUNCHER_DRAWN | STATE_LAUNCHER_STARTED;

    /**
     * Keys are masks, and SparseArray holds one runnable per key, so storing under the same mask
     * again replaces the earlier callback.
     */
    public final SparseArray<Runnable> mCallbacks = new SparseArray<>();
    public final SparseArray<Consumer<Boolean>> mStateChangeHandlers = new SparseArray<>();

    /**
     * setState only ORs bits in, so bits are never cleared here and change handlers can only see a
     * bit turn on.
     */
    public int mState = 0;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds the given bits to the state. Each callback whose whole mask is now set runs once and is
     * dropped; each change handler whose bit flipped is told the bit's new value.
     */
    public void setState(int stateFlag) {
        int oldState = mState;
        mState = oldState | stateFlag;
        // Iterating backwards lets removeAt(i) drop the current entry without skipping the next
        // one. Removing before run means a callback that calls setState again will not run itself
        // twice.
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            int mask = mCallbacks.keyAt(i);
            if ((mState & mask) == mask) {
                Runnable callback = mCallbacks.valueAt(i);
                mCallbacks.removeAt(i);
                callback.run();
            }
        }
        for (int i = 0; i < mStateChangeHandlers.size(); i++) {
            int flag = mStateChangeHandlers.keyAt(i);
            // Example: for a handler keyed on flag 3, oldState 1 and stateFlag 2 give wasOn false
            // and isOn true, so it receives true.
            boolean wasOn = (oldState & flag) == flag;
            boolean isOn = (mState & flag) == flag;
            if (wasOn != isOn) {
                mStateChangeHandlers.valueAt(i).accept(isOn);
            }
        }
    }

    /**
     * Sets the state inline on the main thread, otherwise posts it there.
     */
    public void setStateOnUiThread(int stateFlag) {
        // On the main thread the change applies immediately; elsewhere it is posted, so hasStates
        // called straight afterwards may still return false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setState(stateFlag);
        } else {
            mMainHandler.post(() -> setState(stateFlag));
        }
    }

    /**
     * Whether all the given bits are set.
     */
    public boolean hasStates(int stateMask) {
        // An empty mask of 0 always returns true.
        return (mState & stateMask) == stateMask;
    }

}
