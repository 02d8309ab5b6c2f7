package com.hihonor.android.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.List;

/**
 * A vertical scroll view that snaps between sub pages of equal height.
 */
public class WidgetScrollView extends HwScrollView {
    /**
     * Runs after every layout pass that is allowed. It is cleared when the view is detached.
     */
    public Runnable mOnLayoutListener;
    public ScrollToEdgeListener mScrollToEdgeListener;
    /**
     * Number of pages set by init. It is zero after resetPageNums, and then drags are not
     * intercepted.
     */
    public int mSubPageCount = 0;
    /**
     * Y of the last ACTION_DOWN in pixels, recorded in onInterceptTouchEvent.
     */
    public int mDownY = 0;
    public boolean mIsAllowLayout = true;
    /**
     * Index into mPointList. Swipes move it by one page.
     */
    public int mCurrentPage = 0;
    /**
     * Scroll offset of the top of each page, filled by init.
     */
    public List<Integer> mPointList = new ArrayList<>(8);

    /**
     * Creates the scroll view with an always visible scroll bar and no over scroll.
     *
     * @param context the context using.
     */
    public WidgetScrollView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(true);
        setScrollBarFadeDuration(0);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollBarDefaultDelayBeforeFade(0);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * call this function when scrollview is layout completed.
     *
     * @param onLayoutListener the listener you wanna add.
     */
    public void setOnLayoutListener(Runnable onLayoutListener) {
        mOnLayoutListener = onLayoutListener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drop the listener so a detached view no longer runs it on a later layout.
        mOnLayoutListener = null;
    }

    /**
     * Lays out the view if layout is allowed and notifies the layout listener.
     *
     * @param changed whether the size or position changed.
     * @param left left position.
     * @param top top position.
     * @param right right position.
     * @param bottom bottom position.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // While layout is disallowed, neither the base layout nor the listener runs, so children
        // keep their last positions.
        if (mIsAllowLayout) {
            super.onLayout(changed, left, top, right, bottom);
            if (mOnLayoutListener != null) {
                mOnLayoutListener.run();
            }
        }
    }

    /**
     * Sets whether layout passes are performed.
     *
     * @param isAllowLayout is allowed to be layout
     */
    public void setIsAllowLayout(boolean isAllowLayout) {
        mIsAllowLayout = isAllowLayout;
    }

    /**
     * Sets the listener notified when a swipe goes beyond the first or last page.
     *
     * @param scrollToEdgeListener edge scroll listener.
     */
    public void setOnScrollToEdgeListener(ScrollToEdgeListener scrollToEdgeListener) {
        mScrollToEdgeListener = scrollToEdgeListener;
    }

    /**
     * init for scroll view.
     * we can get the page count.
     *
     * @param pageCounts page counts.
     * @param pageHight   page hight.
     */
    public void init(int pageCounts, int pageHight) {
        // Offsets start at zero and step by the page height. For example, 3 pages of 500 give 0,
        // 500 and 1000. A count of zero leaves the list empty.
        mCurrentPage = 0;
        mSubPageCount = pageCounts;
        mPointList.clear();
        for (int i = 0; i < mSubPageCount; i++) {
            mPointList.add(i * pageHight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is replaced by page snapping. Down and move events keep the base
        // scrolling behaviour.
        if (ev.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(ev);
        }

        // With the index out of range, for example an empty list, the index is reset and the base
        // class handles this up event.
        if (mCurrentPage >= mPointList.size()) {
            mCurrentPage = 0;
            return super.onTouchEvent(ev);
        } else if (Math.abs(ev.getY() - mDownY) > 50.0f) {
            if (ev.getY() - mDownY > 0.0f) {
                smoothScrollToPrePage();
            } else {
                smoothScrollToNextPage();
            }
        } else {
            smoothScrollToCurrent();
        }
        // The up event is consumed here, so the base class never receives it and never starts its
        // own fling.
        return true;
    }

    public final void smoothScrollToCurrent() {
        Logger.info("WidgetScrollView  smoothScrollToCurrent : page = " + mCurrentPage);
        if (mCurrentPage < mPointList.size() && mCurrentPage >= 0) {
            smoothScrollTo(0, mPointList.get(mCurrentPage));
        }
    }

    /**
     * smooth scroll to next page.
     */
    public final void smoothScrollToNextPage() {
        // Moving past the last page only calls the edge listener. That listener has no null check,
        // so it must be set before swipes happen.
        if (mCurrentPage < mSubPageCount - 1) {
            mCurrentPage++;
            Logger.info("WidgetScrollView  smoothScrollToNextPage : page = " + mCurrentPage);
            smoothScrollTo(0, mPointList.get(mCurrentPage));
        } else if (mCurrentPage == mSubPageCount - 1) {
            mScrollToEdgeListener.onScrollToEdge();
        }
    }

    public final void smoothScrollToPrePage() {
        // Moving before the first page also calls the edge listener without a null check.
        if (mCurrentPage > 0) {
            mCurrentPage--;
            Logger.info("WidgetScrollView  smoothScrollToPrePage : page = " + mCurrentPage);
            smoothScrollTo(0, mPointList.get(mCurrentPage));
        } else if (mCurrentPage == 0) {
            mScrollToEdgeListener.onScrollToEdge();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is taken here rather than in onTouchEvent, because the down
            // reaches this method even when a child takes the gesture.
            mDownY = (int) ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // With no pages, moves are never intercepted and the drag stays with the children.
            if (mSubPageCount == 0) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // A single page always reports that it can scroll, whatever its content and direction.
        if (mSubPageCount == 1) {
            return true;
        }
        return super.canScrollVertically(direction);
    }

    /**
     * reset the page counter.
     * but this will not clear the page hight cache.
     */
    public void resetPageNums() {
        // Only the count is cleared. mPointList and mCurrentPage stay as they are until the next
        // init.
        mSubPageCount = 0;
    }

    /**
     * Draws with bitmap filtering enabled and dithering disabled.
     *
     * @param canvas the given canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The filter clears dithering and sets bitmap filtering for everything drawn by
        // super.draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        super.draw(canvas);
        // Clearing the filter and restoring keep the change from reaching later drawing on the
        // same canvas.
        canvas.setDrawFilter(null);
        canvas.restore();
    }

    /**
     * Reaches into the view's private scroll bar cache by reflection to swap the vertical thumb
     * drawable. A null view does nothing. A missing member or resource is only logged.
     */
    public final void setVerticalThumbDrawable(View view, int id) {
        if (view == null) {
            return;
        }
        final String scrollCache = "mScrollCache";
        try {
            Field field = View.class.getDeclaredField(scrollCache);
            AccessController.doPrivileged(new AccessibleAction(field, true));
            Object object = field.get(view);
            Field scrollBarField = object.getClass().getDeclaredField("scrollBar");
            AccessController.doPrivileged(new AccessibleAction(scrollBarField, true));
            Object scrollBar = scrollBarField.get(object);
            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable",
                    Drawable.class);
            AccessController.doPrivileged(new AccessibleAction(method, true));
            method.invoke(scrollBar, getResources().getDrawable(id));
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException | Resources.NotFoundException e) {
            Logger.warn("WidgetScrollView setVerticalThumbDrawable -> failed");
        }
    }

    /**
     * Notified when a swipe goes beyond the first or last page.
     */
    public interface ScrollToEdgeListener {
        void onScrollToEdge();
    }
}
