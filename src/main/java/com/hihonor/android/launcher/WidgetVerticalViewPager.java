package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.launcher.viewpagertools.VerticalViewPager;

/**
 * A vertical view pager whose scrolling can be switched off for all instances.
 */
public class WidgetVerticalViewPager extends VerticalViewPager {
    /**
     * Static, so it is shared by every instance in the process. It is separate from the flag of
     * WidgetViewPager.
     */
    public static boolean sIsScrollEnble = true;

    public WidgetVerticalViewPager(Context context) {
        this(context, null);
    }

    public WidgetVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set if scroll is enable.
     *
     * @param isEnable or not enable.
     */
    public static void setScrollEnable(boolean isEnable) {
        sIsScrollEnble = isEnable;
    }

    /**
     * Keeps parents from intercepting touches while scrolling is disabled.
     *
     * @param ev the touch event.
     * @return whether the event was handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The request is repeated on every event because a parent clears it at the start of each
        // new gesture.
        requestDisallowInterceptTouchEvent(!sIsScrollEnble);
        return super.dispatchTouchEvent(ev);
    }
}
