package com.android.quickstep;

import android.content.Context;
import android.graphics.Region;
import android.provider.Settings;
import android.view.MotionEvent;

import com.android.systemui.shared.system.QuickStepContract;
import com.android.systemui.shared.system.SystemGestureExclusionListenerCompat;
import com.hihonor.android.launcher.quickstep.SysUiNavigationMode;

/**
 * The state of the device the gestures depend on: the SystemUI state flags, the navigation mode,
 * the rotation and where apps exclude system gestures.
 */
public class RecentsAnimationDeviceState {
    private final Context mContext;

    private final RotationTouchHelper mRotationTouchHelper;

    private final SystemGestureExclusionListenerCompat mExclusionListener;

    private volatile Region mExclusionRegion;

    private int mSystemUiStateFlags;

    public RecentsAnimationDeviceState(Context context) {
        this(context, false);
    }

    /**
     * @param isInstanceForTouches whether this state serves the touch handling, which needs the
     *                             gesture exclusion region
     */
    public RecentsAnimationDeviceState(Context context, boolean isInstanceForTouches) {
        mContext = context;
        mRotationTouchHelper = new RotationTouchHelper(context);
        if (isInstanceForTouches) {
            mExclusionListener = new SystemGestureExclusionListenerCompat(context.getDisplayId()) {
                @Override
                public void onExclusionChanged(Region region) {
                    mExclusionRegion = region;
                }
            };
            mExclusionListener.register();
        } else {
            mExclusionListener = null;
        }
    }

    /**
     * Unregisters the gesture exclusion listener, if any. Call when this state is no longer used.
     */
    public void destroy() {
        if (mExclusionListener != null) {
            mExclusionListener.unregister();
        }
    }

    public RotationTouchHelper getRotationTouchHelper() {
        return mRotationTouchHelper;
    }

    public void setSystemUiFlags(int stateFlags) {
        mSystemUiStateFlags = stateFlags;
    }

    public int getSystemUiStateFlags() {
        return mSystemUiStateFlags;
    }

    public String getSystemUiStateString() {
        return QuickStepContract.getSystemUiStateString(mSystemUiStateFlags);
    }

    public boolean isButtonNavMode() {
        return SysUiNavigationMode.getMode(mContext) == SysUiNavigationMode.Mode.THREE_BUTTONS;
    }

    /**
     * Whether the keyguard shows over an activity that shows on top of it.
     *
     * @return true if so
     */
    public boolean isKeyguardShowingOccluded() {
        return (mSystemUiStateFlags
                & QuickStepContract.SYSUI_STATE_STATUS_BAR_KEYGUARD_SHOWING_OCCLUDED) != 0;
    }

    /**
     * Whether gestures are blocked over the task: until the device setup is complete, the setup
     * screens on top may not be left by a gesture.
     *
     * @param runningTask the task
     * @return true if so
     */
    public boolean isGestureBlockedTask(TopTaskTracker.CachedTaskInfo runningTask) {
        return runningTask != null && runningTask.getTopTask() != null && !runningTask.isHomeTask()
                && Settings.Secure.getInt(mContext.getContentResolver(),
                Settings.Secure.USER_SETUP_COMPLETE, 1) == 0;
    }

    /**
     * Whether the touch is in a region where the app excludes system gestures.
     *
     * @param event the touch
     * @return true if so
     */
    public boolean isInExclusionRegion(MotionEvent event) {
        Region region = mExclusionRegion;
        return region != null && region.contains((int) event.getX(), (int) event.getY());
    }
}
