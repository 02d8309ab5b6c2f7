/*
 * A horizontal scroller that snaps to fixed sub-page offsets instead of free scrolling. init
 * computes one x offset per sub-page. A press records its x in onInterceptTouchEvent, and on
 * release onTouchEvent compares it with the release x to move one page back, one forward, or back
 * to the current page. At either end it calls the edge listener instead. Layout can be paused,
 * with a callback run after each allowed layout. A reflection helper swaps the horizontal
 * scrollbar thumb drawable.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.List;

/**
 * Widget horizontal scroll view.
 *
 */
public class WidgetHorizontalScrollView extends HwHorizontalScrollView {
    /**
     * A finger must move more than 50 pixels between down and up to count as a page swipe;
     * anything shorter snaps back.
     */
    private static final int HORIZONTAL_SLID_DISTANCE = 50;
    public Runnable mOnLayoutListener;
    public int mSubPageCount = 0;
    public int mDownX = 0;
    public boolean mIsAllowLayout = true;
    public int mCurrentPage = 0;
    /**
     * Holds the scroll x of each sub-page in order, rebuilt by init.
     */
    public List<Integer> mPointList = new ArrayList<Integer>(8);
    public HorizontalScrollToEdgeListener mOnScrollToEdgeListner;
    public WidgetHorizontalScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(true);
        setScrollBarFadeDuration(0);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollBarDefaultDelayBeforeFade(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * set on layout listener.
     *
     * @param listener listener
     */
    public void setOnLayoutListener(Runnable listener) {
        this.mOnLayoutListener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The layout callback is dropped on detach, so it is not run for a view that is off
        // screen.
        mOnLayoutListener = null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // While layout is disallowed, even the base layout is skipped, so children keep their
        // previous positions until it is allowed again.
        if (mIsAllowLayout) {
            super.onLayout(changed, l, t, r, b);
            if (mOnLayoutListener != null) {
                mOnLayoutListener.run();
            }
        }
    }

    /**
     * is allow layout.
     *
     * @param isAllowLayout isAllowLayout
     */
    public void setIsAllowLayout(boolean isAllowLayout) {
        this.mIsAllowLayout = isAllowLayout;
    }

    /**
     * set on horizontal scroll to edge listener.
     *
     * @param listener listener
     */
    public void setOnHorizontalScrollToEdgeListner(HorizontalScrollToEdgeListener listener) {
        mOnScrollToEdgeListner = listener;
    }

    /**
     * init.
     *
     * @param subPageCount subPageCount
     * @param widthZoom widthZoom
     */
    public void init(int subPageCount, int widthZoom) {
        // For example, init(3, 1080) resets to page 0 and stores offsets 0, 1080 and 2160.
        mCurrentPage = 0;
        this.mSubPageCount = subPageCount;
        mPointList.clear();
        for (int i = 0; i < mSubPageCount; i++) {
            mPointList.add(i * widthZoom);
        }
    }

    /**
     * scroll to center.
     *
     * @param event event
     * @return is event consumed
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // If the page index is out of range, for example before init has filled the list,
                // it resets to 0 and lets the base class handle the release normally.
                if (mCurrentPage >= mPointList.size()) {
                    mCurrentPage = 0;
                    return super.onTouchEvent(event);
                }
                // Moving right, a positive delta, goes to the previous page and moving left goes
                // to the next. For example, down at 300 and up at 200 gives -100, which is past
                // 50, so the next page.
                if (Math.abs(event.getX() - mDownX) > HORIZONTAL_SLID_DISTANCE) {
                    if (event.getX() - mDownX > 0) {
                        smoothScrollToPrePage();
                    } else { // Horizontal scroll.
                        smoothScrollToNextPage();
                    }
                } else {
                    smoothScrollToCurrent();
                }
                // Returning true without calling super means the base class never sees this
                // release, so the page snap alone decides the final position.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public final void smoothScrollToCurrent() {
        Logger.info("WidgetHorizontalScrollView  smoothScrollToCurrent : page = " + mCurrentPage);
        // Bounds check so a negative or stale index does not scroll.
        if (mCurrentPage < mPointList.size() && mCurrentPage >= 0) {
            smoothScrollTo(mPointList.get(mCurrentPage), 0);
        }
    }

    public final void smoothScrollToNextPage() {
        // With 3 sub-pages, pages 0 and 1 advance. Page 2 is the last and reports the edge
        // instead.
        if (mCurrentPage < mSubPageCount - 1) {
            mCurrentPage += 1;
            Logger.info("WidgetHorizontalScrollView  smoothScrollToNextPage : page = " + mCurrentPage);
            smoothScrollTo(mPointList.get(mCurrentPage), 0);
        } else if (mCurrentPage == mSubPageCount - 1) { // Last page.
            // The edge listener is called without a null check, so it must be set before a swipe
            // can reach an end page.
            mOnScrollToEdgeListner.onHorizontalScrollToEdge();
        }
    }

    public final void smoothScrollToPrePage() {
        // Page 0 reports the edge instead of scrolling back.
        if (mCurrentPage > 0) {
            mCurrentPage -= 1;
            Logger.info("WidgetHorizontalScrollView  smoothScrollToPrePage : page = " + mCurrentPage);
            smoothScrollTo(mPointList.get(mCurrentPage), 0);
        } else if (mCurrentPage == 0) { // First page.
            mOnScrollToEdgeListner.onHorizontalScrollToEdge();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down x is recorded during interception, which sees ACTION_DOWN even when a child
        // handles the touch.
        if (MotionEvent.ACTION_DOWN == event.getAction()) { // Record press point value.
            mDownX = (int) event.getX();
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * HorizontalScrollToEdgeListener.
     */
    public interface HorizontalScrollToEdgeListener {
        /**
         * CallBack when HorizontalScroll On Edge.
         */
        void onHorizontalScrollToEdge();
    }

    /**
     * Replaces the thumb drawable of the given view's scrollbar by reaching the private scroll
     * cache and scrollbar objects through reflection. It does nothing for a null view.
     */
    public final void setHorizontalThumbDrawable(View view, int drawableId) {
        if (view == null) {
            return;
        }
        try {
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            // Each private field and method is made accessible through a privileged action before
            // it is read or called.
            AccessController.doPrivileged(new AccessibleAction(scrollCacheField, true));
            Object scrollCache = scrollCacheField.get(view);

            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            AccessController.doPrivileged(new AccessibleAction(scrollBarField, true));
            Object scrollBar = scrollBarField.get(scrollCache);

            Method sHorizontalThumbMethod = scrollBar.getClass().getDeclaredMethod("setHorizontalThumbDrawable",
                Drawable.class);

            AccessController.doPrivileged(new AccessibleAction(sHorizontalThumbMethod, true));
            // The drawable comes from this view's resources, even though it is applied to the
            // given view's scrollbar.
            sHorizontalThumbMethod.invoke(scrollBar, getResources().getDrawable(drawableId));
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException
            | InvocationTargetException | Resources.NotFoundException exception) {
            // Any reflection or resource failure is logged and the current thumb is kept. A view
            // whose scroll cache is still null is not covered by these catches.
            Logger.warn("WidgetHorizontalScrollView setHorizontalThumbDrawable -> failed");
        }
    }
}
