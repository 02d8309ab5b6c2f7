package com.android.launcher3;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;

/**
 * Util class for {@link MotionEvent}s.
 */
public class MotionEventsUtils {

    /**
     * Whether the event was a trackpad multi-finger swipe.
     */
    @TargetApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public static boolean isTrackpadMultiFingerSwipe(MotionEvent event) {
        // Needs API 34 or later; callers on older releases must check the SDK level first.
        return event.getClassification() == MotionEvent.CLASSIFICATION_MULTI_FINGER_SWIPE;
    }

    /** Whether the event was a trackpad three-finger swipe. */
    public static boolean isTrackpadThreeFingerSwipe(MotionEvent event) {
        // Requires exactly three pointers, so a four-finger swipe never matches here.
        return isTrackpadMultiFingerSwipe(event) && event.getPointerCount() == 3;
    }

    /** Whether the event was a trackpad four-finger swipe. */
    public static boolean isTrackpadFourFingerSwipe(MotionEvent event) {
        return isTrackpadMultiFingerSwipe(event) && event.getPointerCount() == 4;
    }

}
