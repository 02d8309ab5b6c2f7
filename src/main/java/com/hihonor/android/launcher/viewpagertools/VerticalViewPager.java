/*
 * Shows the adapter's pages stacked vertically, one page-height apart, and scrolls the whole group
 * to move between them. mItems holds the pages the adapter has made, kept to the current page and
 * its two neighbours by populate. On touch, onInterceptTouchEvent and onTouchEvent decide when a
 * vertical drag starts and move the scroll with the finger. On release, settleAfterDrag picks a
 * page by fling speed or by how far it was dragged, and smoothScrollTo animates there through the
 * Scroller that computeScroll advances each frame. The listener hears scroll states, scroll
 * offsets from onScrollChanged and page selections.
 */
package com.hihonor.android.launcher.viewpagertools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager that moves between full-height pages vertically: drag or fling to the next page, or
 * set the page in code. The pages next to the current one are kept; the others are given back
 * to the adapter.
 */
public class VerticalViewPager extends ViewGroup {
    /**
     * Scroll state: the pager is settled on a page.
     */
    public static final int SCROLL_STATE_IDLE = 0;

    /**
     * Scroll state: the user drags the pages.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;

    /**
     * Scroll state: the pages move to their final place.
     */
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Longest settle animation in ms; smoothScrollTo scales the duration by distance and caps it
     * here.
     */
    private static final int MAX_SETTLE_DURATION = 600;

    /**
     * Converted to pixels in the constructor; at density 3 a fling needs more than 1200 px/s.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;

    /**
     * Without a fling, a drag that leaves more than half of the next page showing moves on to it.
     */
    private static final float PAGE_CHANGE_RATIO = 0.5f;

    /**
     * Told when the pages move and when a page becomes the current one.
     */
    public interface OnPageChangeListener {
        /**
         * The pages moved.
         *
         * @param position the first page shown
         * @param positionOffset how far the next page is shown, 0 to 1
         * @param positionOffsetPixels the same in pixels
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * A page became the current one.
         *
         * @param position its position
         */
        void onPageSelected(int position);

        /**
         * The scroll state changed.
         *
         * @param state one of the SCROLL_STATE constants
         */
        void onPageScrollStateChanged(int state);
    }

    /**
     * Pairs the key object from instantiateItem with its page position. After populate, mItems has
     * at most three entries and none share a position.
     */
    private static class ItemInfo {
        Object object;
        int position;
    }

    private final List<ItemInfo> mItems = new ArrayList<>();

    /**
     * Runs the settle animation; computeScroll reads its position each frame.
     */
    private final Scroller mScroller;

    private final int mTouchSlop;

    private final int mMinFlingVelocity;

    private final int mMaxFlingVelocity;

    private VerticalPagerAdapter mAdapter;

    private OnPageChangeListener mListener;

    /**
     * Index of the selected page. It changes only in setAdapter, setCurrentItem and
     * settleAfterDrag, never while a drag is in progress.
     */
    private int mCurItem;

    private int mScrollState = SCROLL_STATE_IDLE;

    /**
     * True from the moment a vertical drag passes the touch slop until endDrag or an intercepted
     * up or cancel.
     */
    private boolean mIsBeingDragged;

    /**
     * Down position, compared against the touch slop to decide whether a drag starts.
     */
    private float mInitialMotionX;

    private float mInitialMotionY;

    /**
     * Last y applied to the scroll; each move scrolls by the difference from it.
     */
    private float mLastMotionY;

    /**
     * Obtained on the first tracked event and recycled in endDrag.
     */
    private VelocityTracker mVelocityTracker;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        // Example: MIN_FLING_VELOCITY_DP 400 at density 2.5 gives 1000 px/s.
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Sets the page source; the pages of the old one are given back to it.
     *
     * @param adapter the new page source
     */
    public void setAdapter(VerticalPagerAdapter adapter) {
        // The old pages go back to the old adapter before it is replaced, since their positions
        // mean nothing to the new one.
        if (mAdapter != null) {
            for (ItemInfo item : mItems) {
                mAdapter.destroyItem(this, item.position, item.object);
            }
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        // A new adapter starts on page 0 with no animation left running.
        mScroller.abortAnimation();
        scrollTo(0, 0);
        populate();
        requestLayout();
    }

    public VerticalPagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /**
     * Moves to a page.
     *
     * @param item page position, clamped to the pages there are
     * @param smoothScroll whether to animate the move
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        // No pages, nothing to select.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        // Clamped: with 5 pages, 9 becomes 4 and -2 becomes 0.
        int target = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean isChanged = target != mCurItem;
        mCurItem = target;
        // The target page and its neighbours are made before scrolling to them.
        populate();
        int destY = target * getPageHeight();
        // Before the first layout the page height is 0, so the move is a jump; onLayout later
        // aligns the scroll with mCurItem.
        if (smoothScroll && getPageHeight() > 0) {
            smoothScrollTo(destY);
        } else {
            mScroller.abortAnimation();
            scrollTo(0, destY);
            setScrollState(SCROLL_STATE_IDLE);
        }
        // The listener hears of a selection only when the page really changed.
        if (isChanged && mListener != null) {
            mListener.onPageSelected(target);
        }
    }

    /**
     * Each page is laid out exactly this tall, so page n starts n times this value down.
     */
    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void populate() {
        populate(mCurItem);
    }

    /**
     * Keeps the window center-1 to center+1, clamped to the pages there are: with 5 pages, center
     * 0 keeps 0 to 1 and center 4 keeps 3 to 4. With 0 pages the window is empty and every page is
     * destroyed. The removal loop runs backward so removing an entry does not skip the next one. A
     * null key from instantiateItem is not recorded, so that page is asked for again on the next
     * call.
     */
    private void populate(int center) {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int start = Math.max(0, center - 1);
        int end = Math.min(count - 1, center + 1);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo item = mItems.get(i);
            if (item.position < start || item.position > end) {
                mAdapter.destroyItem(this, item.position, item.object);
                mItems.remove(i);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (findItem(pos) == null) {
                Object object = mAdapter.instantiateItem(this, pos);
                if (object != null) {
                    ItemInfo item = new ItemInfo();
                    item.object = object;
                    item.position = pos;
                    mItems.add(item);
                }
            }
        }
    }

    private ItemInfo findItem(int position) {
        for (ItemInfo item : mItems) {
            if (item.position == position) {
                return item;
            }
        }
        return null;
    }

    /**
     * Asks the adapter which recorded page a child belongs to; children that match none are not
     * laid out.
     */
    private ItemInfo infoForChild(View child) {
        for (ItemInfo item : mItems) {
            if (mAdapter.isViewFromObject(child, item.object)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Each visible child is measured to exactly one page height, the pager's height minus
        // vertical padding.
        int childHeight = Math.max(0, heightSize - getPaddingTop() - getPaddingBottom());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, widthSize - getPaddingLeft() - getPaddingRight()),
                widthMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        int maxChildWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            }
        }
        // With an exact width the pager takes it; otherwise it takes the widest child plus
        // padding, no more than the width offered.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widthSize, maxChildWidth + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int pageHeight = getPageHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo item = mAdapter == null ? null : infoForChild(child);
            if (item == null || child.getVisibility() == GONE) {
                continue;
            }
            // Page n is placed at paddingTop + n * pageHeight; with 800 px pages, page 2 starts
            // 1600 px below the padding.
            int childTop = getPaddingTop() + item.position * pageHeight;
            child.layout(getPaddingLeft(), childTop, getPaddingLeft() + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }
        // When the size changes and no animation runs, the scroll is realigned to the current
        // page, since the page height may differ now.
        if (changed && mScroller.isFinished()) {
            scrollTo(0, mCurItem * pageHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int pageHeight = getPageHeight();
        if (mListener == null || pageHeight <= 0) {
            return;
        }
        // Example: with 1000 px pages and scroll 2300, position is 2, offsetPixels 300 and the
        // offset 0.3.
        int position = t / pageHeight;
        int offsetPixels = t - position * pageHeight;
        mListener.onPageScrolled(position, (float) offsetPixels / pageHeight, offsetPixels);
    }

    private void smoothScrollTo(int destY) {
        int dy = destY - getScrollY();
        // Already in place: no animation, straight to idle.
        if (dy == 0) {
            mScroller.abortAnimation();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        // Duration grows with distance: with 1000 px pages, 500 px gives 600*0.5+100 = 400 ms,
        // while 1000 px gives 700, capped to 600.
        int duration = Math.min(MAX_SETTLE_DURATION,
                (int) (MAX_SETTLE_DURATION * Math.abs((float) dy) / Math.max(1, getPageHeight())) + 100);
        mScroller.startScroll(0, getScrollY(), 0, dy, duration);
        // Starts the frame loop that computeScroll keeps going.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's position and asks for another frame; once it
        // finishes, a settling pager turns idle.
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
            return;
        }
        if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    /**
     * Repeated states are not reported twice to the listener.
     */
    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * With one page or none there is nothing to drag, so touches go to the children.
     */
    private boolean canScroll() {
        return mAdapter != null && mAdapter.getCount() > 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mLastMotionY = mInitialMotionY;
                // A touch that lands while a page is settling catches it: the animation stops and
                // the drag begins at once.
                mIsBeingDragged = mScrollState == SCROLL_STATE_SETTLING;
                if (mIsBeingDragged) {
                    mScroller.abortAnimation();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getY() - mInitialMotionY);
                float dx = Math.abs(ev.getX() - mInitialMotionX);
                // Only a move past the slop that is more vertical than horizontal starts a drag,
                // leaving other gestures to the children.
                if (dy > mTouchSlop && dy > dx) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        trackVelocity(ev);
        // True takes the rest of the gesture away from the children.
        return mIsBeingDragged;
    }

    private void startDrag(float y) {
        mIsBeingDragged = true;
        mLastMotionY = y;
        if (getParent() != null) {
            // Stops ancestors from taking the gesture away once the drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll()) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mLastMotionY = mInitialMotionY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Events can reach here without interception when no child took the down, so the
                // slop test is repeated, vertical distance only.
                if (!mIsBeingDragged && Math.abs(ev.getY() - mInitialMotionY) > mTouchSlop) {
                    startDrag(ev.getY());
                }
                if (mIsBeingDragged) {
                    // A finger moving up gives a positive delta, scrolling toward later pages.
                    float deltaY = mLastMotionY - ev.getY();
                    mLastMotionY = ev.getY();
                    // Scrolling stays between the first page and the top of the last: 3 pages of
                    // 1000 px allow 0 to 2000.
                    int maxY = (mAdapter.getCount() - 1) * getPageHeight();
                    int newY = (int) Math.max(0, Math.min(maxY, getScrollY() + deltaY));
                    scrollTo(0, newY);
                    // Nearest page by rounding: 1600 / 1000 gives page 2.
                    int nearest = getPageHeight() > 0 ? Math.round((float) newY / getPageHeight()) : mCurItem;
                    // When the nearest page or a neighbour is missing, the window moves there so
                    // pages exist before they come into view; mCurItem is left for the release to
                    // set.
                    if (findItem(nearest) == null || findItem(Math.min(nearest + 1, mAdapter.getCount() - 1)) == null
                            || findItem(Math.max(nearest - 1, 0)) == null) {
                        populate(nearest);
                        requestLayout();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity in px per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    settleAfterDrag((int) mVelocityTracker.getYVelocity());
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // A cancelled drag settles by offset alone, as if released without speed.
                    settleAfterDrag(0);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the first pointer lifts, tracking follows the pointer at index 1.
                if (ev.getActionIndex() == 0) {
                    mLastMotionY = ev.getY(1);
                }
                break;
            default:
                break;
        }
        // Every event is consumed while the pager can scroll.
        return true;
    }

    private void settleAfterDrag(int velocityY) {
        int pageHeight = getPageHeight();
        if (pageHeight <= 0) {
            return;
        }
        // position is the page whose top is at or above the scroll; offset is how far into it. At
        // 1300 with 1000 px pages: page 1, offset 0.3.
        int position = getScrollY() / pageHeight;
        float offset = (float) (getScrollY() - position * pageHeight) / pageHeight;
        int target;
        // A fast upward fling (negative velocity) goes to position + 1 and a fast downward one to
        // position; from 1300 that is 2 or 1. Slowly, offset 0.3 stays at 1 and 0.7 would go to 2.
        if (Math.abs(velocityY) > mMinFlingVelocity) {
            target = velocityY < 0 ? position + 1 : position;
        } else {
            target = offset > PAGE_CHANGE_RATIO ? position + 1 : position;
        }
        target = Math.max(0, Math.min(target, mAdapter.getCount() - 1));
        int oldItem = mCurItem;
        mCurItem = target;
        // Pages around the target are made before the animation shows them.
        populate();
        smoothScrollTo(target * pageHeight);
        if (mListener != null && target != oldItem) {
            mListener.onPageSelected(target);
        }
    }

    private void endDrag() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        // Only a drag still in progress ends idle; a settle started by settleAfterDrag keeps its
        // state.
        if (mScrollState == SCROLL_STATE_DRAGGING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }
}
