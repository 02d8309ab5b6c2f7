/*
 * A view pager that turns one page at a time on a timer and stops auto-scrolling once a page
 * change lands on the last page in its direction. ScrollHandler drives the timing:
 * sendScrollMessage keeps at most one scroll message pending, and each delivered message calls
 * scrollOnce and reschedules after mInterval while mAutoScroll stays true. A touch pauses the
 * timer and its release restarts it. A replacement scroller installed by reflection lets automatic
 * turns play at a scaled duration while user drags use the normal one.
 */
package com.hihonor.android.launcher.viewpagertools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.hihonor.android.launcher.AccessibleAction;
import com.hihonor.android.launcher.Logger;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.AccessController;

/**
 * AutoScrollViewPager
 *
 */
public class AutoScrollViewPager extends HwViewPager {
    /**
     * Default gap in milliseconds between automatic page turns, and the delay used by the
     * no-argument startAutoScroll.
     */
    private static final long DEFAULT_INTERVAL = 3000L;

    private static final int SLIDE_LEFT = 0;

    private static final int SLIDE_RIGHT = 1;

    private static final String TAG = "AutoScrollViewPager";

    // view page duration scroller
    public CustomDurationScroller mScroller = null;

    // handle
    public Handler mHandler;

    // interval time
    public long mInterval = DEFAULT_INTERVAL;

    // scroll
    public boolean mAutoScroll;

    // stop by touch
    public boolean mStopByTouch;

    // 0 left / 1 right
    public int mDirection = SLIDE_RIGHT;

    /**
     * Scales the scroller's duration for automatic turns only. A touch resets the scroller to 1.0,
     * and scrollOnce reapplies this value.
     */
    public float mDurationFactor = 1.0f;

    /**
     * auto scroll view pager
     *
     * @param context context
     * @param attrs attrs
     */
    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * auto scroll view pager
     *
     * @param context context
     */
    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public final void init() {
        // The handler binds to the calling thread's Looper, so the pager must be constructed on a
        // thread that has one; scroll messages, and so scrollOnce, run on that thread.
        mHandler = new ScrollHandler(this);
        setViewPagerScroller();
    }

    public final void setViewPagerScroller() {
        try {
            // Both fields are looked up by name on HwViewPager. If a lookup fails, the catch below
            // only logs and mScroller stays null, so duration factors have no effect.
            Field scrollerField = HwViewPager.class.getDeclaredField("mScroller");
            AccessController.doPrivileged(new AccessibleAction(scrollerField, true));

            Field interpolatorField = HwViewPager.class.getDeclaredField("sInterpolator");
            AccessController.doPrivileged(new AccessibleAction(interpolatorField, true));

            // set scroller
            mScroller = new CustomDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, mScroller);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException | NullPointerException e) {
            Logger.warn(TAG, "setViewPagerScroller() catch exception: " + e.getMessage());
        }
    }

    /**
     * start auto scroll
     */
    public void startAutoScroll() {
        startAutoScroll(mInterval);
    }

    /**
     * start auto scroll
     *
     * @param delayTimeInMills delay Time
     */
    public void startAutoScroll(long delayTimeInMills) {
        Logger.info(TAG, "startAutoScroll() delayTime = " + delayTimeInMills);
        // The flag must be set before sending, because ScrollHandler reschedules only while
        // mAutoScroll is true.
        mAutoScroll = true;
        sendScrollMessage(delayTimeInMills);
    }

    /**
     * stop auto scroll
     */
    public void stopAutoScroll() {
        Logger.info(TAG, "stopAutoScroll()");
        mAutoScroll = false;
        mHandler.removeMessages(ScrollHandler.MESSAGE_SCROLL);
    }

    /**
     * send scroll message
     *
     * @param delayTimeInMills delay Time
     */
    public void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before, keeps one message is running at most **/
        mHandler.removeMessages(ScrollHandler.MESSAGE_SCROLL);
        // Because of the removal above, calling this again restarts the countdown from now instead
        // of adding a second turn.
        mHandler.sendEmptyMessageDelayed(ScrollHandler.MESSAGE_SCROLL, delayTimeInMills);
    }

    /**
     * whether auto scroll
     *
     * @return auto scroll
     */
    public boolean getAutoScroll() {
        return mAutoScroll;
    }

    /**
     * scroll once
     */
    public void scrollOnce() {
        Logger.info(TAG, "scrollOnce()");
        HwPagerAdapter adapter = getAdapter();
        if (adapter == null) {
            Logger.warn(TAG, "scrollOnce() ViewPager does not have adapter instance.");
            return;
        }

        // Moves one page in mDirection; any direction value other than SLIDE_LEFT counts as
        // rightward. Example with 3 pages moving right: from page 1 the target is 2, which is in
        // range, so the pager scrolls; from page 2 the target 3 is out of range and nothing
        // happens.
        int currentItem = getCurrentItem();
        if (mDirection == SLIDE_LEFT) {
            currentItem--;
        } else {
            currentItem++;
        }
        // Don't loop
        if (currentItem < 0 || currentItem >= adapter.getCount()) {
            return;
        }
        // Reapplied on every turn because a touch may have reset the scroller to the normal 1.0
        // duration.
        setScrollerDurationFactor(mDurationFactor);
        setCurrentItem(currentItem, true); // true means scroll
    }

    @Override
    public void setCurrentItem(int index) {
        super.setCurrentItem(index);
        // Runs after the superclass call, so a programmatic jump or an automatic turn onto the end
        // page stops auto-scrolling.
        setCurrentItemInner(index);
    }

    @Override
    public void setCurrentItem(int index, boolean smoothScroll) {
        super.setCurrentItem(index, smoothScroll);
        setCurrentItemInner(index);
    }

    private void setCurrentItemInner(int index) {
        Logger.info(TAG, "setCurrentItemInner() item = " + index);
        HwPagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        if (checkFinalItem(index, adapter.getCount())) {
            stopAutoScroll();
        }
    }

    public final boolean checkFinalItem(int index, int countSize) {
        // The end page depends on direction: index 0 when sliding left, count - 1 when sliding
        // right.
        return (mDirection == SLIDE_LEFT && index == 0) || (mDirection == SLIDE_RIGHT && index == countSize - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a pause caused by touch is remembered, so lifting the finger does not
                // restart a pager that was not auto-scrolling.
                if (mAutoScroll) {
                    mStopByTouch = true;
                    stopAutoScroll();
                }
                setScrollerDurationFactor(1.0f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStopByTouch) {
                    mStopByTouch = false;
                    // keep the interval time and scroll delay time are the same
                    startAutoScroll();
                }
                break;
            default:
                break;
        }

        // Disallow parent's interference to auto-scroll when the user touches the
        // view page
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * get interval
     *
     * @return interval
     */
    public long getInterval() {
        return mInterval;
    }

    /**
     * set interval
     *
     * @param interval interval
     */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * get slide direction
     *
     * @return direction
     */
    public int getDirection() {
        // Maps the stored value to 0 for SLIDE_LEFT and 1 for everything else, matching how
        // scrollOnce treats the direction.
        return (mDirection == SLIDE_LEFT) ? 0 : 1;
    }

    /**
     * set slide direction
     *
     * @param direction direction
     */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    /**
     * set duration factor
     *
     * @param factor factor
     */
    public void setDurationFactor(float factor) {
        mDurationFactor = factor;
        setScrollerDurationFactor(factor);
    }

    private void setScrollerDurationFactor(float factor) {
        if (mScroller != null) {
            mScroller.setDurationFactor(factor);
        }
    }

    /**
     * ScrollHandler
     *
     */
    public static class ScrollHandler extends Handler {
        private static final int MESSAGE_SCROLL = 0;

        /**
         * Held weakly so a queued message does not keep the pager reachable; if the pager has been
         * collected, the message does nothing.
         */
        public final WeakReference<AutoScrollViewPager> autoScrollViewPager;

        /**
         * ScrollHandler
         *
         * @param autoScrollViewPager autoScrollViewPager
         */
        public ScrollHandler(AutoScrollViewPager autoScrollViewPager) {
            this.autoScrollViewPager = new WeakReference<>(autoScrollViewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_SCROLL:
                    AutoScrollViewPager pager = autoScrollViewPager.get();
                    if (pager != null) {
                        // scrollOnce may land on the end page and clear mAutoScroll, so the flag
                        // is checked after it. A false flag ends the chain of messages.
                        pager.scrollOnce();
                        if (pager.getAutoScroll()) {
                            // Continue sending the message, keeps the roll on track
                            pager.sendScrollMessage(pager.getInterval());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
