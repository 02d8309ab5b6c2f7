/*
 * Lays out pages side by side, each centred in the view, and moves between them by drag, fling and
 * animated snap. onLayout places the pages and fills mPageScrolls with the scroll that centres
 * each page; the scroll bounds and every page lookup come from that array. onInterceptTouchEvent
 * starts a drag once the touch crosses the slop, and onTouchEvent then moves the scroll and, on
 * release, picks a target page or a free fling. Snaps run on PageScroller and are stepped in
 * computeScroll, which makes mNextPage the current page when the animation ends, and every scroll
 * change calls updateCurveProperties.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import com.android.launcher3.touch.PagedOrientationHandler;

/**
 * A view group of pages laid out side by side on the primary axis; one page is centred at a
 * time. Pages are scrolled by dragging and snap to the nearest page when the drag ends.
 */
public abstract class PagedView extends ViewGroup {
    /**
     * Marks mNextPage as having no pending target, so getNextPage falls back to mCurrentPage.
     */
    public static final int INVALID_PAGE = -1;

    /**
     * Default snap length in ms, used by snapToPage, snapToDestination and the snap after a drag.
     */
    public static final int PAGE_SNAP_ANIMATION_DURATION = 750;

    /**
     * In dp per second; the constructor multiplies it by the screen density, so at density 2 a
     * release faster than 3000 px/s steps a whole page.
     */
    private static final int MIN_SNAP_VELOCITY = 1500;

    /**
     * Also in dp per second and scaled by density; in free scroll a slower release does not fling,
     * and the pages stay where they were let go.
     */
    private static final int MIN_FLING_VELOCITY = 250;

    private static final int INVALID_POINTER = -1;

    /**
     * Which children count as pages when the page scrolls are worked out.
     */
    public interface ComputePageScrollsLogic {
        boolean shouldIncludeView(View view);
    }

    /**
     * Counts every child that is not GONE; a GONE child keeps whatever scroll its slot already
     * held.
     */
    public static final ComputePageScrollsLogic SIMPLE_SCROLL_LOGIC = v -> v.getVisibility() != GONE;

    /**
     * An OverScroller whose interpolator can be changed between scrolls.
     */
    public static class PageScroller extends OverScroller {
        /**
         * OverScroller fixes its interpolator at construction, so the scroller gets this wrapper
         * and setInterpolator swaps what the wrapper calls. A change reaches even a scroll in
         * progress, because each frame reads the field again.
         */
        private final DelegateInterpolator mDelegate;

        public PageScroller(Context context) {
            this(context, new DelegateInterpolator());
        }

        private PageScroller(Context context, DelegateInterpolator delegate) {
            super(context, delegate);
            mDelegate = delegate;
        }

        public void setInterpolator(Interpolator interpolator) {
            mDelegate.mInterpolator = interpolator;
        }

        private static final class DelegateInterpolator implements Interpolator {
            /**
             * The curve used until setInterpolator replaces it.
             */
            Interpolator mInterpolator = new DecelerateInterpolator(1.5f);

            @Override
            public float getInterpolation(float input) {
                return mInterpolator.getInterpolation(input);
            }
        }
    }

    /**
     * The page the scroll rests on; it changes only when a snap completes, in computeScroll or
     * snapToPage, or when a page is set directly.
     */
    protected int mCurrentPage;

    /**
     * Target of a running snap, or INVALID_PAGE when none is pending.
     */
    protected int mNextPage = INVALID_PAGE;

    protected int mPageSpacing = 0;

    protected boolean mIsRtl;

    /**
     * The scroll bounds, recomputed on each layout from mPageScrolls; drags are clamped to them
     * and free flings stop at them.
     */
    public int mMinScroll;

    protected int mMaxScroll;

    protected final PageScroller mScroller;

    protected VelocityTracker mVelocityTracker;

    protected int mActivePointerId = INVALID_POINTER;

    protected int mMaximumVelocity;

    protected final Rect mInsets = new Rect();

    protected PagedOrientationHandler mOrientationHandler = PagedOrientationHandler.PORTRAIT;

    /**
     * The scroll that centres each child, indexed like the children; it is null before the first
     * layout.
     */
    protected int[] mPageScrolls;

    /**
     * Returned by getVisibleChildrenRange and overwritten on each call, so a caller that keeps the
     * range must copy it.
     */
    private final int[] mVisibleChildrenRange = new int[2];

    private final int mTouchSlop;

    private final int mMinFlingVelocity;

    private final int mMinSnapVelocity;

    private boolean mFreeScroll;

    /**
     * Set once a touch crosses the slop or lands on a moving scroller. While it is true,
     * onInterceptTouchEvent takes the touch and onLayout leaves the scroll alone.
     */
    private boolean mIsBeingDragged;

    private float mDownMotionPrimary;

    /**
     * Primary coordinate of the touch last used for scrolling; until the drag starts it stays at
     * the down point.
     */
    private float mLastMotionPrimary;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new PageScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The paging slop, the threshold that determineScrollingStart measures against.
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        float density = getResources().getDisplayMetrics().density;
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMinSnapVelocity = (int) (MIN_SNAP_VELOCITY * density);
        mIsRtl = getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        setWillNotDraw(false);
    }

    /**
     * Called whenever the pages move, so a subclass can change how each page is drawn.
     */
    protected abstract void updateCurveProperties();

    public PagedOrientationHandler getPagedOrientationHandler() {
        return mOrientationHandler;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getNextPage() {
        return mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
    }

    public int getPageSpacing() {
        return mPageSpacing;
    }

    public void setPageSpacing(int pageSpacing) {
        mPageSpacing = pageSpacing;
        requestLayout();
    }

    public boolean isRtl() {
        return mIsRtl;
    }

    public OverScroller getScroller() {
        return mScroller;
    }

    public boolean isFreeScroll() {
        return mFreeScroll;
    }

    /**
     * Whether the pages scroll freely (stopping anywhere) instead of snapping to a page.
     *
     * @param freeScroll true for free scrolling
     */
    public void setEnableFreeScroll(boolean freeScroll) {
        // Leaving free scroll snaps to the target of a running snap, or else to the current page,
        // so the pages do not stay between two pages.
        mFreeScroll = freeScroll;
        if (!freeScroll) {
            snapToPage(getNextPage());
        }
    }

    /**
     * Shows the page at once, without animation.
     *
     * @param currentPage the page
     */
    public void setCurrentPage(int currentPage) {
        // Stops any running scroll first, which also clears mNextPage, so a finishing animation
        // cannot commit another page afterwards.
        if (!mScroller.isFinished()) {
            abortScrollerAnimation();
        }
        // With no children there is no page to show, and mCurrentPage stays as it was.
        if (getChildCount() == 0) {
            return;
        }
        // The page is clamped to the page range: with three pages, -2 becomes 0 and 7 becomes 2.
        mCurrentPage = validateNewPage(currentPage);
        mNextPage = INVALID_PAGE;
        updateCurrentPageScroll();
        invalidate();
    }

    protected void updateCurrentPageScroll() {
        int newPosition = getScrollForPage(mCurrentPage);
        scrollTo(newPosition, 0);
        // A zero-length scroll to the new position, then force-finished, makes it the scroller's
        // final position. A later abortAnimation, which moves the scroller to its final position,
        // then lands on this scroll and not on an older one.
        mScroller.startScroll(mScroller.getCurrX(), 0, newPosition - mScroller.getCurrX(), 0, 0);
        forceFinishScroller();
    }

    protected int validateNewPage(int newPage) {
        // With no pages this returns 0, because max wins over min(newPage, -1).
        return Math.max(0, Math.min(newPage, getPageCount() - 1));
    }

    public void forceFinishScroller() {
        mScroller.forceFinished(true);
        // Clearing mNextPage keeps computeScroll from committing the snap target that was running.
        mNextPage = INVALID_PAGE;
    }

    /**
     * Stops the scroll where it is and makes the page nearest the centre current.
     */
    public void abortScrollerAnimation() {
        mScroller.abortAnimation();
        if (getChildCount() > 0) {
            // The snap target in mNextPage is dropped, so the current page becomes the one nearest
            // the view's present scroll.
            mCurrentPage = validateNewPage(getPageNearestToCenterOfScreen());
        }
        mNextPage = INVALID_PAGE;
    }

    public int getScrollForPage(int index) {
        // Before the first layout, or for an index outside the pages, the scroll is 0.
        if (mPageScrolls == null || index >= mPageScrolls.length || index < 0) {
            return 0;
        }
        return mPageScrolls[index];
    }

    /**
     * The page the scroll ends on.
     *
     * @return the page
     */
    public int getDestinationPage() {
        // During a scroll the scroller's final X is used, so the result is the page the animation
        // will land on, not the one passing by.
        return getDestinationPage(mScroller.isFinished() ? getScrollX() : mScroller.getFinalX());
    }

    /**
     * The page nearest a scroll position.
     *
     * @param primaryScroll the scroll
     * @return the page
     */
    public int getDestinationPage(int primaryScroll) {
        int nearest = 0;
        int minDistance = Integer.MAX_VALUE;
        // A linear scan over the page scrolls in which the strict comparison keeps the lower index
        // on a tie. With scrolls 0, 1000 and 2000, a scroll of 1500 is 500 from both page 1 and
        // page 2 and gives page 1. With no pages the answer is 0.
        for (int i = 0; i < getPageCount(); i++) {
            int distance = Math.abs(getScrollForPage(i) - primaryScroll);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    public int getPageNearestToCenterOfScreen() {
        return getDestinationPage(mOrientationHandler.getPrimaryScroll(this));
    }

    /**
     * The first and last child on screen.
     *
     * @return the range, reused between calls
     */
    public int[] getVisibleChildrenRange() {
        int scroll = mOrientationHandler.getPrimaryScroll(this);
        int first = -1;
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child edges are in content coordinates, and subtracting the scroll gives their
            // on-screen edges. A child counts when any part lies between 0 and the width; if no
            // child does, both entries are -1.
            if (child.getRight() - scroll > 0 && child.getLeft() - scroll < getWidth()) {
                if (first == -1) {
                    first = i;
                }
                last = i;
            }
        }
        mVisibleChildrenRange[0] = first;
        mVisibleChildrenRange[1] = last;
        return mVisibleChildrenRange;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children may use the whole size inside the insets. A positive width or height in their
        // layout params is used exactly instead, while MATCH_PARENT and WRAP_CONTENT, being
        // negative, fall back to the AT_MOST spec.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                width - mInsets.left - mInsets.right, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                height - mInsets.top - mInsets.bottom, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int wSpec = lp != null && lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : childWidthSpec;
            int hSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(wSpec, hSpec);
        }
        // This view takes the spec sizes, whatever their mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int direction = mIsRtl ? -1 : 1;
        int index = 0;
        int position = 0;
        boolean first = true;
        for (int i = 0; i < childCount; i++) {
            // In RTL the children are placed from the last index, so child 0 ends up rightmost.
            index = mIsRtl ? childCount - 1 - i : i;
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (first) {
                // Only the first page placed is centred across the inset area, and each later page
                // follows the previous width plus mPageSpacing. With a width of 1080, no insets,
                // 900 px pages and a spacing of 0, the pages start at 90, 990 and 1890.
                position = mInsets.left + (width - mInsets.left - mInsets.right - childWidth) / 2;
                first = false;
            }
            // Each page is centred vertically inside the insets.
            int childTop = mInsets.top + (height - mInsets.top - mInsets.bottom - childHeight) / 2;
            child.layout(position, childTop, position + childWidth, childTop + childHeight);
            position += childWidth + mPageSpacing;
        }
        // A new array starts zeroed, and 0 is then the scroll a GONE child keeps in
        // getPageScrolls.
        if (mPageScrolls == null || mPageScrolls.length != childCount) {
            mPageScrolls = new int[childCount];
        }
        getPageScrolls(mPageScrolls, true, SIMPLE_SCROLL_LOGIC);
        mMinScroll = computeMinScroll();
        mMaxScroll = computeMaxScroll();
        // Relayout brings the scroll back to the current page only when nothing is moving it, so a
        // running snap or a drag keeps its position.
        if (mScroller.isFinished() && !mIsBeingDragged) {
            updateCurrentPageScroll();
        }
        updateCurveProperties();
    }

    /**
     * Works out the scroll that centres each page.
     *
     * @param outPageScrolls gets the scroll of each child
     * @param layoutChildren whether the children were just laid out
     * @param scrollLogic which children count as pages
     * @return whether any scroll changed
     */
    public boolean getPageScrolls(int[] outPageScrolls, boolean layoutChildren,
            ComputePageScrollsLogic scrollLogic) {
        boolean changed = false;
        int centerOffset = getWidth() / 2;
        // Children beyond the array's length are left out.
        for (int i = 0; i < getChildCount() && i < outPageScrolls.length; i++) {
            View child = getChildAt(i);
            // A page's scroll puts its centre at the view's centre. In the layout example, the
            // page from 90 to 990 is centred at 540 and gets 540 - 540 = 0. The next page, from
            // 990 to 1890, gets 1440 - 540 = 900.
            int scroll = scrollLogic.shouldIncludeView(child)
                    ? (child.getLeft() + child.getRight()) / 2 - centerOffset : outPageScrolls[i];
            if (outPageScrolls[i] != scroll) {
                outPageScrolls[i] = scroll;
                changed = true;
            }
        }
        return changed;
    }

    public int computeMinScroll() {
        if (getPageCount() == 0) {
            return 0;
        }
        // In RTL the last child is laid out leftmost, so its scroll is the smallest;
        // computeMaxScroll mirrors this.
        return getScrollForPage(mIsRtl ? getPageCount() - 1 : 0);
    }

    public int computeMaxScroll() {
        if (getPageCount() == 0) {
            return 0;
        }
        return getScrollForPage(mIsRtl ? 0 : getPageCount() - 1);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Every scroll change, whether from a drag, the scroller or a jump, passes through here,
        // so subclasses can redraw the pages for it.
        updateCurveProperties();
    }

    @Override
    public void computeScroll() {
        // Runs as part of drawing: while the scroller moves, the view follows its X and asks for
        // another frame.
        if (mScroller.computeScrollOffset()) {
            if (getScrollX() != mScroller.getCurrX()) {
                scrollTo(mScroller.getCurrX(), getScrollY());
            }
            postInvalidateOnAnimation();
        } else if (mNextPage != INVALID_PAGE) {
            // Once the scroller stops, a pending target becomes the current page, clamped again in
            // case the pages changed in the meantime.
            mCurrentPage = validateNewPage(mNextPage);
            mNextPage = INVALID_PAGE;
            onPageEndTransition();
        }
    }

    /**
     * Called when a scroll to a page is over.
     */
    protected void onPageEndTransition() {
        updateCurveProperties();
    }

    public boolean snapToPage(int whichPage) {
        return snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
    }

    public boolean snapToPage(int whichPage, int duration) {
        return snapToPage(whichPage, duration, false);
    }

    /**
     * Scrolls to the page.
     *
     * @param whichPage the page
     * @param duration the length of the scroll
     * @param immediate whether the page jumps in place at once
     * @return whether the scroll moves
     */
    public boolean snapToPage(int whichPage, int duration, boolean immediate) {
        // Clamping first means a request past either end snaps to the end page.
        whichPage = validateNewPage(whichPage);
        int newX = getScrollForPage(whichPage);
        int delta = newX - getScrollX();
        // mNextPage is set before any running scroll is cut short; the scroller's own
        // abortAnimation, unlike abortScrollerAnimation, leaves it in place.
        mNextPage = whichPage;
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // A zero duration is handled like immediate: the page is committed here and
        // onPageEndTransition runs at once.
        if (immediate || duration == 0) {
            scrollTo(newX, getScrollY());
            mCurrentPage = whichPage;
            mNextPage = INVALID_PAGE;
            onPageEndTransition();
            invalidate();
            // The return value only says whether the scroll position changes; the page is
            // committed either way.
            return delta != 0;
        }
        // The animation starts from wherever the view is now, and computeScroll commits whichPage
        // once it ends.
        mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
        return delta != 0;
    }

    public void snapToPageImmediately(int page) {
        snapToPage(page, 0, true);
    }

    protected void snapToDestination() {
        snapToPage(getPageNearestToCenterOfScreen(), PAGE_SNAP_ANIMATION_DURATION);
    }

    public boolean isHandlingTouch() {
        return mIsBeingDragged;
    }

    public void resetTouchState() {
        // Recycling returns the tracker to the pool, and the next event obtains a fresh one.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mIsBeingDragged = false;
        mActivePointerId = INVALID_POINTER;
    }

    /**
     * Starts a drag once the touch has moved past the touch slop on the primary axis. The drag scrolls from
     * the down point, where the recents' spring draws the pages from, so the slop is not lost from the scroll.
     *
     * @param ev the touch
     */
    public void determineScrollingStart(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) {
            return;
        }
        float primary = mOrientationHandler.getPrimaryDirection(ev, pointerIndex);
        // Only the primary axis is checked, so a move along the other axis never starts a drag.
        if (Math.abs(primary - mLastMotionPrimary) > mTouchSlop) {
            mIsBeingDragged = true;
            // From here on, the parents no longer intercept this gesture.
            requestDisallowInterceptTouchEvent(true);
        }
    }

    private void acquireVelocityTracker(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        acquireVelocityTracker(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first pointer is tracked.
                mActivePointerId = ev.getPointerId(0);
                mDownMotionPrimary = mOrientationHandler.getPrimaryDirection(ev, 0);
                mLastMotionPrimary = mDownMotionPrimary;
                // A down while the pages are still moving catches them: the drag starts at once
                // and the scroller is stopped, so the drag goes on from the current scroll.
                mIsBeingDragged = !mScroller.isFinished();
                if (mIsBeingDragged) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId != INVALID_POINTER) {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, the default View handling applies.
        if (getChildCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        acquireVelocityTracker(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mActivePointerId = ev.getPointerId(0);
                mDownMotionPrimary = mOrientationHandler.getPrimaryDirection(ev, 0);
                mLastMotionPrimary = mDownMotionPrimary;
                break;
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    // Events for a pointer that is no longer present are consumed without
                    // scrolling.
                    return true;
                }
                if (!mIsBeingDragged) {
                    determineScrollingStart(ev);
                    break;
                }
                float primary = mOrientationHandler.getPrimaryDirection(ev, pointerIndex);
                // The scroll moves against the finger: a move from 500 to 470 gives a delta of 30,
                // so the scroll grows by 30 and the content follows the finger to the left.
                int delta = (int) (mLastMotionPrimary - primary);
                mLastMotionPrimary = primary;
                // Clamped to the page scroll range, so a drag never goes past the first or last
                // page.
                int newScroll = Math.max(mMinScroll, Math.min(mMaxScroll, getScrollX() + delta));
                scrollTo(newScroll, getScrollY());
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity in pixels per second, capped at the system's maximum fling
                    // velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mOrientationHandler.getPrimaryVelocity(mVelocityTracker,
                            mActivePointerId);
                    onDragEnd(velocity);
                }
                // the touch state stays for the recents' spring, which ends with it and resets it
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // A cancelled drag ends on the nearest page, with no velocity rules applied.
                    snapToDestination();
                }
                resetTouchState();
                break;
            default:
                break;
        }
        // Every event is consumed while there are pages.
        return true;
    }

    private void onDragEnd(int velocity) {
        if (mFreeScroll) {
            if (Math.abs(velocity) > mMinFlingVelocity) {
                // The scroll velocity is the opposite of the finger's. The fling is bounded by the
                // scroll range, may stop between pages and commits no page.
                mScroller.fling(getScrollX(), 0, -velocity, 0, mMinScroll, mMaxScroll, 0, 0);
                invalidate();
            }
            return;
        }
        int page = getPageNearestToCenterOfScreen();
        // A fast release steps one page only while the nearest page is still the current one; once
        // the drag has brought another page nearest, that page is taken and the velocity is
        // ignored.
        if (Math.abs(velocity) > mMinSnapVelocity && page == mCurrentPage) {
            // A negative velocity is a finger moving left and means the next page in LTR, and RTL
            // flips this. At density 2, with page 2 current and a velocity of -4000, the target is
            // page 3; snapToPage clamps a step past either end.
            boolean toNext = velocity < 0 != mIsRtl;
            page += toNext ? 1 : -1;
        }
        snapToPage(page, PAGE_SNAP_ANIMATION_DURATION);
    }
}
