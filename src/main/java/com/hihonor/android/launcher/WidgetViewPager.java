package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A horizontal view pager whose scrolling can be switched off for all instances.
 */
public class WidgetViewPager extends RtlViewPager {
    /**
     * Static, so one setScrollEnable call affects every instance. It is separate from the flag of
     * WidgetVerticalViewPager.
     */
    public static boolean sIsScrollEnble = true;

    public WidgetViewPager(Context context) {
        this(context, null);
    }

    public WidgetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set if scroll is enable.
     *
     * @param isEnable is enable or not.
     */
    public static void setScrollEnable(boolean isEnable) {
        sIsScrollEnble = isEnable;
    }

    /**
     * Keeps parents from intercepting touches while scrolling is disabled.
     *
     * @param ev the touch event.
     * @return return the call back result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Repeated for every event because parents clear the request when a new gesture starts.
        requestDisallowInterceptTouchEvent(!sIsScrollEnble);
        return super.dispatchTouchEvent(ev);
    }
}
