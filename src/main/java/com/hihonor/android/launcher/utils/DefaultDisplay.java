/*
 * Tracks the default display as immutable Info snapshots. The constructor takes the first snapshot
 * and registers the instance as a DisplayListener on a main-looper handler. On each
 * onDisplayChanged for the tracked id, updateDisplayInfo builds a new snapshot and diffs it
 * against the old one into a CHANGE_* bitmask. It swaps the snapshot in before notifying
 * listeners. It then compares the display state, which is held outside Info, and reports that
 * separately.
 */
package com.hihonor.android.launcher.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import com.android.launcher3.util.MainThreadInitializedObject;
import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;

/**
 * Keeps the facts of the default display (size, rotation, refresh rate, state) and tells its
 * listeners when they change.
 */
public class DefaultDisplay implements DisplayManager.DisplayListener {
    /**
     * The shared instance; getSingleFrameMs reaches it through this.
     */
    public static final MainThreadInitializedObject<DefaultDisplay> INSTANCE =
        new MainThreadInitializedObject<>(DefaultDisplay::new);

    /** The real size changed. */
    public static final int CHANGE_SIZE = 1;

    /** The rotation changed. */
    public static final int CHANGE_ROTATION = 1 << 1;

    /** The refresh rate, so the frame time, changed. */
    public static final int CHANGE_FRAME_DELAY = 1 << 2;

    /** The density changed. */
    public static final int CHANGE_DENSITY = 1 << 3;

    /** The smallest size changed, as when a foldable opens or closes. */
    public static final int CHANGE_SMALLEST_SIZE = 1 << 4;

    /**
     * Used when there is no display or the display reports a rate of zero or less: 1000 / 60 =
     * 16.67, truncated to 16 ms.
     */
    private static final float DEFAULT_REFRESH_RATE = 60f;

    private static final float MS_PER_SECOND = 1000f;

    private final Context mContext;

    private final int mId;

    private final ArrayList<DisplayInfoChangeListener> mListeners = new ArrayList<>();

    private final Handler mChangeHandler;

    private Info mInfo;

    private int mState;

    private DefaultDisplay(Context context) {
        // The application context is kept so this long-lived instance does not hold an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Display callbacks, and so every listener notification, arrive on the main thread through
        // this handler.
        mChangeHandler = new Handler(Looper.getMainLooper());
        Display display = getDisplay();
        mId = display == null ? Display.DEFAULT_DISPLAY : display.getDisplayId();
        mInfo = new Info(display);
        // The state is not part of Info, so diff never sees it; updateDisplayInfo compares it on
        // its own.
        mState = display == null ? Display.STATE_UNKNOWN : display.getState();
        DisplayManager displayManager = mContext.getSystemService(DisplayManager.class);
        if (displayManager != null) {
            displayManager.registerDisplayListener(this, mChangeHandler);
        }
    }

    /**
     * The frame time of the default display in milliseconds.
     */
    public static int getSingleFrameMs(Context context) {
        // The frame time is an int truncated from 1000 / rate; for example 90 Hz gives 11 ms.
        return INSTANCE.get(context).getInfo().getSingleFrameMs();
    }

    private Display getDisplay() {
        DisplayManager displayManager = mContext.getSystemService(DisplayManager.class);
        return displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
    }

    public Info getInfo() {
        return mInfo;
    }

    /**
     * Whether the display is wider than high.
     */
    public boolean isLandscape() {
        Point size = new Point();
        mInfo.getRealSize(size);
        // A square display counts as not landscape.
        return size.x > size.y;
    }

    public void addChangeListener(DisplayInfoChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeChangeListener(DisplayInfoChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Reads the display again and tells the listeners what changed.
     */
    public void updateDisplayInfo() {
        Display display = getDisplay();
        if (display == null) {
            Logger.warn("DefaultDisplay updateDisplayInfo: no default display");
            // With no display, the old snapshot and state stay in place and no listener is told.
            return;
        }
        Info oldInfo = mInfo;
        Info newInfo = new Info(display);
        // The diff is taken before mInfo is replaced, so listeners receive the new snapshot and
        // exactly the bits that differ from the last one.
        int change = oldInfo.diff(newInfo);
        mInfo = newInfo;
        if (change != 0) {
            // Listeners are called over a copy, so a listener may add or remove listeners during
            // its callback.
            for (DisplayInfoChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onDisplayInfoChanged(newInfo, change);
            }
        }
        // State changes are reported even when no Info field changed.
        int state = display.getState();
        if (state != mState) {
            mState = state;
            for (DisplayInfoChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onDisplayStateChanged(state);
            }
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Changes to any other display are ignored.
        if (displayId == mId) {
            updateDisplayInfo();
        }
    }

    /**
     * Told when the default display changes.
     */
    public interface DisplayInfoChangeListener {
        /**
         * @param info the new display info
         * @param flags the CHANGE_* bits that changed
         */
        default void onDisplayInfoChanged(Info info, int flags) {
        }

        /**
         * @param state the new Display.STATE_* value
         */
        default void onDisplayStateChanged(int state) {
        }
    }

    /**
     * A snapshot of the display's facts.
     */
    public static class Info {
        private final int mId;

        private final int mRotation;

        private final int mSingleFrameMs;

        private final int mDensityDpi;

        private final Point mRealSize = new Point();

        private final Point mSmallestSize = new Point();

        private final Point mLargestSize = new Point();

        Info(Display display) {
            // Without a display, the sizes stay 0 by 0 and the density stays 0.
            if (display == null) {
                mId = Display.DEFAULT_DISPLAY;
                mRotation = 0;
                mSingleFrameMs = (int) (MS_PER_SECOND / DEFAULT_REFRESH_RATE);
                mDensityDpi = 0;
                return;
            }
            mId = display.getDisplayId();
            mRotation = display.getRotation();
            float refreshRate = display.getRefreshRate();
            // The int cast truncates; for example 120 Hz gives 8 ms.
            mSingleFrameMs = (int) (MS_PER_SECOND / (refreshRate > 0 ? refreshRate : DEFAULT_REFRESH_RATE));
            android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
            display.getRealMetrics(metrics);
            mDensityDpi = metrics.densityDpi;
            display.getRealSize(mRealSize);
            // These are the smallest and largest current sizes. Only the smallest is compared in
            // diff; the largest size and the id never raise a change bit.
            display.getCurrentSizeRange(mSmallestSize, mLargestSize);
        }

        int diff(Info other) {
            int change = 0;
            if (!mRealSize.equals(other.mRealSize)) {
                change |= CHANGE_SIZE;
            }
            if (mRotation != other.mRotation) {
                change |= CHANGE_ROTATION;
            }
            if (mSingleFrameMs != other.mSingleFrameMs) {
                change |= CHANGE_FRAME_DELAY;
            }
            if (mDensityDpi != other.mDensityDpi) {
                change |= CHANGE_DENSITY;
            }
            if (!mSmallestSize.equals(other.mSmallestSize)) {
                change |= CHANGE_SMALLEST_SIZE;
            }
            return change;
        }

        public int getId() {
            return mId;
        }

        public int getRotation() {
            return mRotation;
        }

        public int getSingleFrameMs() {
            return mSingleFrameMs;
        }

        /**
         * The caller's Point receives a copy, so the snapshot itself stays unchanged.
         */
        public void getRealSize(Point outSize) {
            outSize.set(mRealSize.x, mRealSize.y);
        }

        public void getSmallestSize(Point outSize) {
            outSize.set(mSmallestSize.x, mSmallestSize.y);
        }

        public void getLargestSize(Point outSize) {
            outSize.set(mLargestSize.x, mLargestSize.y);
        }
    }
}
