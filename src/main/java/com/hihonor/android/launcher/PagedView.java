package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.simpleui.HwCustSimpleWorkspace;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * A view group of pages laid side by side, one or getPanelCount() to a screen, that scroll with a
 * horizontal swipe and snap to a screen when the finger is lifted.
 */
public abstract class PagedView extends ViewGroup {
    /**
     * No page.
     */
    public static final int INVALID_PAGE = -1;

    /**
     * No touch gesture is going on.
     */
    public static final int TOUCH_STATE_REST = 0;

    /**
     * The pages follow a horizontal swipe.
     */
    public static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * The finger went down on the previous page's visible edge.
     */
    public static final int TOUCH_STATE_PREV_PAGE = 2;

    /**
     * The finger went down on the next page's visible edge.
     */
    public static final int TOUCH_STATE_NEXT_PAGE = 3;

    /**
     * Snap time of one page, in milliseconds.
     */
    public static final int PAGE_SNAP_ANIMATION_DURATION = 550;

    protected static final int INVALID_POINTER = -1;

    protected static final float SIGNIFICANT_MOVE_THRESHOLD = 0.4f;

    private static final String TAG = "PagedView ";

    private static final int MIN_SNAP_VELOCITY = 1500;

    private static final int MIN_FLING_VELOCITY = 250;

    private static final float OVERSCROLL_DAMP_FACTOR = 0.14f;

    private static final int SCROLL_INDICATOR_FADE_DURATION = 650;

    /**
     * Told when the pages stop moving.
     */
    public interface OnScrollerEndListener {
        /**
         * The scroller has reached its end.
         */
        void onScrollEnd();
    }

    /**
     * Told when the current page changes.
     */
    public interface PageSwitchListener {
        /**
         * @param newPage the view of the new page
         * @param newPageIndex its index
         */
        void onPageSwitch(View newPage, int newPageIndex);
    }

    public int mCurrentPage;

    public int mNextPage = INVALID_PAGE;

    public FixFPSScroller mScroller;

    public int mTouchState = TOUCH_STATE_REST;

    public int mTouchSlop;

    public int mPagingTouchSlop;

    public int mMaximumVelocity;

    public int mMinimumVelocity;

    public VelocityTracker mVelocityTracker;

    public int mActivePointerId = INVALID_POINTER;

    public float mDownMotionX;

    public float mDownMotionY;

    public float mLastMotionX;

    public float mLastMotionXRemainder;

    public float mLastMotionY;

    public float mTotalMotionX;

    public int mUnboundedScrollX;

    public int mMaxScrollX;

    public int mPageSpacing;

    /**
     * How far the pages are raised above their place, for pages drawn taller than the view.
     */
    protected int mCellLayoutExtraMargin;

    public boolean mHasLogFirstMove;

    public boolean mIsRtl;

    /**
     * Whether the pages run right to left (the resources' layout direction); set in init().
     */
    public boolean mIsSupportedRtl;

    public int mTransitionScrollX;

    protected boolean mNeedUpdateScrollonLayout = true;

    protected boolean mFadeInAdjacentScreens = true;

    protected boolean mIsDataReady = false;

    protected boolean mHasScrollIndicator = true;

    protected HwImageView mScrollIndicator;

    protected int[] mTempVisiblePagesRange = new int[2];

    protected boolean mAllowLongPress = true;

    protected boolean mIsPageMoving = false;

    protected float mLayoutScale = 1.0f;

    protected PagedViewTouchTracker mTouchTracker;

    protected PageSwitchListener mPageSwitchListener;

    protected OnScrollerEndListener mOnScrollerEndListener;

    /**
     * The drag going on over this view, if any.
     */
    public DropTarget.DragObject mCurrentDragObject;

    /**
     * Whether the last snap went to a page on the left.
     */
    protected boolean isMoveToLeft;

    private Interpolator mDefaultInterpolator;

    private int[] mChildOffsets;

    private int[] mChildRelativeOffsets;

    private boolean mIsRecordering;

    private boolean mIsFirstLayout = true;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHapticFeedbackEnabled(false);
        init();
    }

    /**
     * Sets up the scroller and the touch constants.
     */
    protected void init() {
        mDefaultInterpolator = new DecelerateInterpolator();
        mScroller = new FixFPSScroller(getContext(), mDefaultInterpolator, this);
        mCurrentPage = 0;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mPagingTouchSlop = configuration.getScaledPagingTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        float density = getResources().getDisplayMetrics().density;
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mIsRtl = RtlUtil.isLayoutRtl(this);
        mIsSupportedRtl = RtlUtil.isRtl(getResources());
        mTouchTracker = new PagedViewTouchTracker(this);
    }

    /**
     * Builds the pages from the data.
     */
    public abstract void syncPages();

    /**
     * Fills one page with its items.
     *
     * @param page the page index
     * @param immediate whether to do it at once
     */
    public abstract void syncPageItems(int page, boolean immediate);

    /**
     * Marks the data as loaded, so that the pages can be synced on layout.
     */
    protected void setDataIsReady() {
        mIsDataReady = true;
    }

    protected boolean isDataReady() {
        return mIsDataReady;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * The page the view is going to, or the current one when not moving.
     *
     * @return the page index
     */
    public int getNextPage() {
        return (mNextPage != INVALID_PAGE) ? mNextPage : mCurrentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    /**
     * The curve the snaps use unless another was set for a while.
     *
     * @return the interpolator
     */
    public Interpolator getDefaultInterpolator() {
        return mDefaultInterpolator;
    }

    /**
     * Sets the curve the snaps use by default.
     *
     * @param interpolator the interpolator
     */
    protected void setDefaultInterpolator(Interpolator interpolator) {
        mDefaultInterpolator = interpolator;
        mScroller.setInterpolator(interpolator);
    }

    public boolean isFirstPage() {
        return getNextPage() == 0;
    }

    public boolean isLastPage() {
        return getNextPage() == getChildCount() - 1;
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    /**
     * How many pages show side by side.
     *
     * @return the count
     */
    public int getPanelCount() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getDeviceProfile() != null && LayoutUtil.isTwoColumnLayout(this)) {
            return Math.max(1, launcher.getDeviceProfile().getPanelCount());
        }
        return 1;
    }

    public int getTouchState() {
        return mTouchState;
    }

    public boolean isTouchActive() {
        return mTouchState != TOUCH_STATE_REST;
    }

    /**
     * Ends any gesture going on.
     */
    public void resetTouchState() {
        releaseVelocityTracker();
        mTouchState = TOUCH_STATE_REST;
        mActivePointerId = INVALID_POINTER;
    }

    public FixFPSScroller getScroller() {
        return mScroller;
    }

    public boolean isScrollFinished() {
        return mScroller.isFinished();
    }

    public boolean isPageMoving() {
        return mIsPageMoving;
    }

    public boolean getIsRecordering() {
        return mIsRecordering;
    }

    /**
     * While the screen is recorded, the plus pages are hidden.
     *
     * @param isRecordering whether the screen is recorded
     */
    public void setIsRecordering(boolean isRecordering) {
        mIsRecordering = isRecordering;
    }

    public void setNeedUpdateScrollOnlayout(boolean isNeedUpdate) {
        mNeedUpdateScrollonLayout = isNeedUpdate;
    }

    public void setPageSwitchListener(PageSwitchListener pageSwitchListener) {
        mPageSwitchListener = pageSwitchListener;
    }

    public void setOnScrollerEndListener(OnScrollerEndListener listener) {
        mOnScrollerEndListener = listener;
    }

    /**
     * Sets the current page and moves the scroll there at once.
     *
     * @param currentPage the page index
     */
    public void setCurrentPage(int currentPage) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        if (getChildCount() == 0) {
            return;
        }
        mCurrentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        updateCurrentPageScroll();
        updateScrollingIndicator();
        notifyPageSwitchListener();
        invalidate();
    }

    /**
     * Sets the current page without clamping or telling the listener, keeping the scroll where it
     * is.
     *
     * @param whichPage the page index
     */
    public void setCurrentPageDirectly(int whichPage) {
        mCurrentPage = whichPage;
    }

    /**
     * Puts the scroll at the current page.
     */
    protected void updateCurrentPageScroll() {
        int offset = getChildOffset(mCurrentPage) - getRelativeChildOffset(mCurrentPage);
        scrollTo(offset, 0);
        mScroller.setFinalX(offset);
        mScroller.abortAnimation();
    }

    /**
     * Tells the listener that the current page changed.
     */
    public void notifyPageSwitchListener() {
        if (mPageSwitchListener != null) {
            mPageSwitchListener.onPageSwitch(getPageAt(mCurrentPage), mCurrentPage);
        }
    }

    /**
     * Pages start moving.
     */
    public void pageBeginMoving() {
        if (!mIsPageMoving) {
            mIsPageMoving = true;
            onPageBeginMoving();
        }
    }

    /**
     * Pages stop moving.
     */
    public void pageEndMoving() {
        if (mIsPageMoving) {
            mIsPageMoving = false;
            onPageEndMoving();
        }
    }

    /**
     * Hook when pages start moving.
     */
    public void onPageBeginMoving() {
        showScrollingIndicator(false);
    }

    /**
     * Hook when pages stop moving.
     */
    public void onPageEndMoving() {
        hideScrollingIndicator(false);
        if (mOnScrollerEndListener != null) {
            OnScrollerEndListener listener = mOnScrollerEndListener;
            mOnScrollerEndListener = null;
            listener.onScrollEnd();
        }
    }

    /**
     * Width of a child as drawn, with the layout scale.
     *
     * @param child the child
     * @return the width
     */
    public int getScaledMeasuredWidth(View child) {
        if (child == null) {
            return 0;
        }
        return (int) (child.getMeasuredWidth() * mLayoutScale + 0.5f);
    }

    /**
     * Scales every page; the page offsets are worked out again and the pages laid out at them.
     *
     * @param childrenScale the scale
     */
    public void setLayoutScale(float childrenScale) {
        mLayoutScale = childrenScale;
        invalidateCachedOffsets();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setScaleX(childrenScale);
            child.setScaleY(childrenScale);
        }
        requestLayout();
        updateCurrentPageScroll();
    }

    /**
     * Forgets the page offsets, so that the next call works them out again.
     */
    protected void invalidateCachedOffsets() {
        int count = getChildCount();
        if (count == 0) {
            mChildOffsets = null;
            mChildRelativeOffsets = null;
            return;
        }
        mChildOffsets = new int[count];
        mChildRelativeOffsets = new int[count];
        for (int i = 0; i < count; i++) {
            mChildOffsets[i] = -1;
            mChildRelativeOffsets[i] = -1;
        }
    }

    /**
     * The left edge of a page in scroll coordinates.
     *
     * @param index the page index
     * @return the offset
     */
    public int getChildOffset(int index) {
        if (index < 0 || index >= getChildCount()) {
            return 0;
        }
        if (mChildOffsets != null && index < mChildOffsets.length && mChildOffsets[index] != -1) {
            return mChildOffsets[index];
        }
        // the scaled widths summed before cutting to whole pixels, as the page-turn effects count them
        float pagesWidth = 0;
        for (int i = 0; i < index; i++) {
            pagesWidth += getPageAt(i).getMeasuredWidth() * mLayoutScale + mPageSpacing;
        }
        int offset = getRelativeChildOffset(0) + (int) pagesWidth;
        if (mChildOffsets != null && index < mChildOffsets.length) {
            mChildOffsets[index] = offset;
        }
        return offset;
    }

    /**
     * The gap between the view's left edge and a page where it shows: the pages of one screen (one
     * page, or getPanelCount() pages side by side) centred together.
     *
     * @param index the page index
     * @return the offset
     */
    public int getRelativeChildOffset(int index) {
        if (index < 0 || index >= getChildCount()) {
            return 0;
        }
        if (mChildRelativeOffsets != null && index < mChildRelativeOffsets.length
                && mChildRelativeOffsets[index] != -1) {
            return mChildRelativeOffsets[index];
        }
        final int padding = getPaddingLeft() + getPaddingRight();
        final int pageWidth = getScaledMeasuredWidth(getPageAt(index)) + mPageSpacing;
        // a scaled page shrinks about its centre, so one page's unscaled box and the steps to the others are centred
        final int boxWidth = getPageAt(index).getMeasuredWidth() + mPageSpacing;
        final int offset = getPaddingLeft()
                + (getMeasuredWidth() - padding - boxWidth - pageWidth * (getPanelCount() - 1) + mPageSpacing) / 2
                + (index - screenLeftPage(index)) * pageWidth;
        if (mChildRelativeOffsets != null && index < mChildRelativeOffsets.length) {
            mChildRelativeOffsets[index] = offset;
        }
        return offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getPageAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthMode = (lp != null && lp.width == LayoutParams.WRAP_CONTENT)
                    ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            int childHeightMode = (lp != null && lp.height == LayoutParams.WRAP_CONTENT)
                    ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            child.measure(MeasureSpec.makeMeasureSpec(widthSize - horizontalPadding, childWidthMode),
                    MeasureSpec.makeMeasureSpec(heightSize - verticalPadding, childHeightMode));
        }
        setMeasuredDimension(widthSize, heightSize);
        invalidateCachedOffsets();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!mIsDataReady) {
            return;
        }
        final int count = getChildCount();
        layoutChild(getRelativeChildOffset(0));
        mMaxScrollX = count > 0 ? getChildOffset(count - 1) - getRelativeChildOffset(count - 1) : 0;
        if ((mIsFirstLayout || mNeedUpdateScrollonLayout) && mCurrentPage >= 0 && mCurrentPage < count
                && mScroller.isFinished()) {
            setHorizontalScrollBarEnabled(false);
            updateCurrentPageScroll();
            setHorizontalScrollBarEnabled(true);
            mIsFirstLayout = false;
        }
    }

    /**
     * Places the pages side by side from a left edge, each centred in the height.
     *
     * @param offsetX the left edge of the first page
     */
    public void layoutChild(int offsetX) {
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        float pagesWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getPageAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childLeft = offsetX + (int) pagesWidth;
                final int childHeight = child.getMeasuredHeight();
                int childTop = getPaddingTop() + (getMeasuredHeight() - verticalPadding - childHeight) / 2
                        - mCellLayoutExtraMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + childHeight);
                pagesWidth += child.getMeasuredWidth() * mLayoutScale + mPageSpacing;
            }
        }
    }

    /**
     * The paged views of the tree have no customer hook of the simple home; the home screen
     * does.
     *
     * @return the hook, or null
     */
    public HwCustSimpleWorkspace getHwCustSimpleWorkspace() {
        return null;
    }

    public void setPageSpacing(int pageSpacing) {
        mPageSpacing = pageSpacing;
        invalidateCachedOffsets();
        requestLayout();
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(mUnboundedScrollX + x, getScrollY() + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        scrollTo(x, y, false);
    }

    /**
     * Moves the pages to the scroll x, as the preview of a page-turn effect animates it.
     *
     * @param x the scroll x
     */
    public void setTransitionScrollX(int x) {
        scrollTo(x, getScrollY());
    }

    /**
     * Scrolls, damping the part past either end.
     *
     * @param x the scroll x
     * @param y the scroll y
     * @param isFreeScroll whether the scroll may go past the ends undamped
     */
    public void scrollTo(int x, int y, boolean isFreeScroll) {
        mUnboundedScrollX = x;
        // past either end the effect turns no page: the pages only slide by the damped scroll
        mTransitionScrollX = isFreeScroll || isNeedScrollCycle() ? x : Math.max(0, Math.min(x, mMaxScrollX));
        if (isFreeScroll || isNeedScrollCycle()) {
            super.scrollTo(x, y);
        } else if (x < 0) {
            super.scrollTo(0, y);
            overScroll(x);
        } else if (x > mMaxScrollX) {
            super.scrollTo(mMaxScrollX, y);
            overScroll(x - mMaxScrollX);
        } else {
            super.scrollTo(x, y);
        }
    }

    /**
     * Handles a scroll past either end.
     *
     * @param amount how far past the end, negative before the first page
     */
    public void overScroll(float amount) {
        dampedOverScroll(amount);
    }

    /**
     * Moves the scroll past the end by a part of the amount that grows with it.
     *
     * @param amount how far past the end
     */
    protected void acceleratedOverScroll(float amount) {
        int screenSize = getMeasuredWidth();
        if (screenSize == 0) {
            return;
        }
        float factor = 2 * (amount / screenSize);
        factor = Math.max(-1.0f, Math.min(1.0f, factor));
        if (amount < 0) {
            super.scrollTo((int) (Math.abs(factor) * amount), getScrollY());
        } else {
            super.scrollTo((int) (mMaxScrollX + Math.abs(factor) * amount), getScrollY());
        }
        invalidate();
    }

    /**
     * Moves the scroll past the end by a small, eased part of the amount.
     *
     * @param amount how far past the end
     */
    protected void dampedOverScroll(float amount) {
        int screenSize = getMeasuredWidth();
        if (screenSize == 0) {
            return;
        }
        float factor = amount / screenSize;
        if (Float.compare(factor, 0.0f) == 0) {
            return;
        }
        factor = Math.signum(factor) * (1.0f - (float) Math.pow(1.0f - Math.min(1.0f, Math.abs(factor)), 2));
        int overScrollAmount = Math.round(OVERSCROLL_DAMP_FACTOR * factor * screenSize);
        if (amount < 0) {
            super.scrollTo(overScrollAmount, getScrollY());
        } else {
            super.scrollTo(mMaxScrollX + overScrollAmount, getScrollY());
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        computeScrollHelper();
    }

    /**
     * Moves the scroll one frame on; when the scroller is done, the next page becomes current.
     *
     * @return whether there was anything to do
     */
    protected boolean computeScrollHelper() {
        if (mTouchTracker != null && mTouchState == TOUCH_STATE_SCROLLING) {
            mTouchTracker.computeScrollFollowingTouch();
        }
        if (mScroller.computeScrollOffset()) {
            if (mUnboundedScrollX != mScroller.getCurrX() || getScrollY() != mScroller.getCurrY()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            }
            invalidate();
            return true;
        } else if (mNextPage != INVALID_PAGE) {
            mCurrentPage = Math.max(0, Math.min(mNextPage, getPageCount() - 1));
            mNextPage = INVALID_PAGE;
            notifyPageSwitchListener();
            if (mTouchState == TOUCH_STATE_REST) {
                pageEndMoving();
            }
            return true;
        }
        return false;
    }

    /**
     * Hook to change the pages as the scroll moves.
     *
     * @param screenCenter the scroll x of the view's centre
     */
    public void screenScrolled(int screenCenter) {
        if (!mFadeInAdjacentScreens) {
            return;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getPageAt(i);
            child.setAlpha(1.0f - Math.abs(getScrollProgress(screenCenter, child, i)));
        }
    }

    /**
     * The left page of the screen that shows the page: the page itself with one panel, else the
     * first of its pair (LayoutUtil.getCorrectPage, which knows edit mode's end screens).
     *
     * @param page the page index
     * @return the screen's left page
     */
    private int screenLeftPage(int page) {
        return getPanelCount() > 1 ? LayoutUtil.getCorrectPage(page) : page;
    }

    /**
     * How far a page is from the centre, from -1 to 1.
     *
     * @param screenCenter the scroll x of the view's centre
     * @param child the page
     * @param page the page index
     * @return the progress
     */
    protected float getScrollProgress(int screenCenter, View child, int page) {
        final int halfScreenSize = getMeasuredWidth() / 2;
        int totalDistance = (getScaledMeasuredWidth(child) + mPageSpacing) * getPanelCount();
        if (totalDistance == 0) {
            return 0.0f;
        }
        int delta = screenCenter - (getChildOffset(page) - getRelativeChildOffset(page) + halfScreenSize);
        float scrollProgress = delta / (float) totalDistance;
        return Math.max(-1.0f, Math.min(1.0f, scrollProgress));
    }

    /**
     * The first and last page that show now, of whole pairs where pages show side by side (a page-turn effect turns
     * a pair as one, so it can draw a pair's page on the screen while the page's own place is off it).
     *
     * @param range the pair to fill
     */
    public void getVisiblePages(int[] range) {
        final int pageCount = getChildCount();
        if (pageCount <= 0) {
            range[0] = -1;
            range[1] = -1;
            return;
        }
        final int screenWidth = getMeasuredWidth();
        final int scrollX = getScrollX();
        int leftScreen = 0;
        while (leftScreen < pageCount - 1) {
            View page = getPageAt(leftScreen);
            if (page.getX() + page.getMeasuredWidth() - scrollX > 0) {
                break;
            }
            leftScreen++;
        }
        int rightScreen = leftScreen;
        while (rightScreen < pageCount - 1) {
            View page = getPageAt(rightScreen + 1);
            if (page.getX() - scrollX >= screenWidth) {
                break;
            }
            rightScreen++;
        }
        range[0] = screenLeftPage(leftScreen);
        range[1] = Math.min(screenLeftPage(rightScreen) + getPanelCount() - 1, pageCount - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int halfScreenSize = getMeasuredWidth() / 2;
        int screenCenter = getScrollX() + halfScreenSize;
        screenScrolled(screenCenter);
        final int pageCount = getChildCount();
        if (pageCount <= 0) {
            return;
        }
        getVisiblePages(mTempVisiblePagesRange);
        final int leftScreen = mTempVisiblePagesRange[0];
        final int rightScreen = mTempVisiblePagesRange[1];
        if (leftScreen == -1 || rightScreen == -1) {
            return;
        }
        final long drawingTime = getDrawingTime();
        canvas.save();
        canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(),
                getScrollY() + getBottom() - getTop());
        for (int i = rightScreen; i >= leftScreen; i--) {
            drawVisibleChild(canvas, i, i, drawingTime);
        }
        if (isNeedScrollCycle() && pageCount > 1 && (getScrollX() < 0 || getScrollX() > mMaxScrollX)) {
            // the pages wrap round: the first screen shows after the last, the last before the first
            canvas.translate(getScrollX() < 0 ? -getCycleWidth() : getCycleWidth(), 0);
            final int wrapLeft = screenLeftPage(getScrollX() < 0 ? pageCount - 1 : 0);
            for (int i = Math.min(wrapLeft + getPanelCount() - 1, pageCount - 1); i >= wrapLeft; i--) {
                drawHwChild(canvas, getPageAt(i), drawingTime);
            }
        }
        canvas.restore();
    }

    /**
     * Draws one visible page.
     *
     * @param canvas the canvas
     * @param childId the page index
     * @param childIndex the index in the draw order
     * @param drawingTime the drawing time
     */
    public void drawVisibleChild(Canvas canvas, int childId, int childIndex, long drawingTime) {
        View child = getPageAt(childId);
        if (child != null && child.getVisibility() == View.VISIBLE) {
            drawHwChild(canvas, child, drawingTime);
        }
    }

    /**
     * Draws a page through the view group.
     *
     * @param canvas the canvas
     * @param child the page
     * @param drawingTime the drawing time
     */
    public void drawHwChild(Canvas canvas, View child, long drawingTime) {
        drawChild(canvas, child, drawingTime);
    }

    /**
     * Hook to load the pages beside a page.
     *
     * @param page the page
     * @param immediateAndOnly whether to load at once and only that page
     */
    public void loadAssociatedPages(int page, boolean immediateAndOnly) {
        if (!mIsDataReady) {
            return;
        }
        final int count = getChildCount();
        if (page < 0 || page >= count) {
            return;
        }
        int lowerPageBound = Math.max(0, page - 1);
        int upperPageBound = Math.min(page + 1, count - 1);
        for (int i = lowerPageBound; i <= upperPageBound; i++) {
            if (!immediateAndOnly || i == page) {
                syncPageItems(i, i == page && immediateAndOnly);
            }
        }
    }

    /**
     * Adds a page at the end. A plain paged view has no page kind of its own; the workspace makes
     * its cell layouts here.
     */
    public void addNewScreen() {
        Logger.warn(TAG + "addNewScreen not supported by " + getClass().getSimpleName());
    }

    /**
     * Takes the default page from the saved setting. A plain paged view keeps no default page.
     */
    public void updateDefaultScreen() {
        Logger.warn(TAG + "updateDefaultScreen not supported by " + getClass().getSimpleName());
    }

    /**
     * Whether the pages wrap round from the last to the first.
     *
     * @return the answer
     */
    public boolean isNeedScrollCycle() {
        return isCycleScrollEnableNormalMode();
    }

    /**
     * The scroll distance of one round of the pages, from the first page to the place after the last.
     *
     * @return the distance
     */
    private int getCycleWidth() {
        return mMaxScrollX + (getScaledMeasuredWidth(getPageAt(0)) + mPageSpacing) * getPanelCount();
    }

    /**
     * Whether cycle scroll is on outside of edit mode.
     *
     * @return the answer
     */
    public boolean isCycleScrollEnableNormalMode() {
        return Settings.isCycleScrollEnable() && !(this instanceof GridPagedWorkspace
                && ((GridPagedWorkspace) this).getState() == GridPagedWorkspace.State.EDIT_MODE);
    }

    /**
     * Whether the page slide uses the slide animation.
     *
     * @return the answer
     */
    public boolean isPageSlideAnimationEnable() {
        return true;
    }

    /**
     * Speed factor of a snap.
     *
     * @return the factor
     */
    public float getPageSnapFactorForSmartSlide() {
        return 1.0f;
    }

    /**
     * A fixed snap duration, or 0 when the snap time follows the distance.
     *
     * @return the duration
     */
    public int getFixAnimDuration() {
        return 0;
    }

    /**
     * Whether the point is on the visible edge of the next page.
     *
     * @param x the x
     * @param y the y
     * @return the answer
     */
    public boolean hitsNextPage(float x, float y) {
        int nextPage = mCurrentPage + getPanelCount();
        if (nextPage >= getChildCount()) {
            return false;
        }
        return x > getRelativeChildOffset(mCurrentPage) + shrunkPageMargin()
                + (getScaledMeasuredWidth(getPageAt(mCurrentPage)) + mPageSpacing) * getPanelCount();
    }

    /**
     * Whether the point is on the visible edge of the previous page.
     *
     * @param x the x
     * @param y the y
     * @return the answer
     */
    public boolean hitsPreviousPage(float x, float y) {
        return mCurrentPage > 0 && x < getRelativeChildOffset(mCurrentPage) + shrunkPageMargin() - mPageSpacing;
    }

    /** The gap a shrunk page leaves at each side of its unshrunk box, as it shrinks about its centre. */
    private int shrunkPageMargin() {
        return (getPageAt(mCurrentPage).getMeasuredWidth() - getScaledMeasuredWidth(getPageAt(mCurrentPage))) / 2;
    }

    /**
     * Scrolls one screen to the left.
     */
    public void scrollLeft() {
        if (mScroller.isFinished()) {
            if (mCurrentPage > 0) {
                snapToPage(mCurrentPage - getPanelCount());
            }
        } else if (mNextPage > 0) {
            snapToPage(mNextPage - getPanelCount());
        }
    }

    /**
     * Scrolls one screen to the right.
     */
    public void scrollRight() {
        if (mScroller.isFinished()) {
            if (mCurrentPage < getChildCount() - 1) {
                snapToPage(mCurrentPage + getPanelCount());
            }
        } else if (mNextPage != INVALID_PAGE && mNextPage < getChildCount() - 1) {
            snapToPage(mNextPage + getPanelCount());
        }
    }

    /**
     * Scroll mode of drag-scrolling; the base view has only one.
     *
     * @return the mode
     */
    public int getScrollMode() {
        return 0;
    }

    /**
     * Lets a two-finger swipe move the pages while an item is dragged.
     *
     * @param ev the touch event
     */
    public void scrollScreenInDragingMode(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            mDownMotionX = ev.getX(ev.getActionIndex());
            mLastMotionX = mDownMotionX;
            mActivePointerId = ev.getPointerId(ev.getActionIndex());
        } else if (action == MotionEvent.ACTION_MOVE) {
            int pointerIndex = ev.findPointerIndex(mActivePointerId);
            if (pointerIndex == -1) {
                return;
            }
            float x = ev.getX(pointerIndex);
            float deltaX = mLastMotionX - x;
            mLastMotionX = x;
            pageBeginMoving();
            scrollBy((int) deltaX, 0);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            snapToDestination();
        }
    }

    // -------- touch --------

    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        acquireVelocityTrackerAndAddMovement(ev);
        if (getChildCount() <= 0) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLLING) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId != INVALID_POINTER) {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mTouchTracker.preInterceptTouchDown();
                mDownMotionX = ev.getX();
                mDownMotionY = ev.getY();
                mLastMotionX = mDownMotionX;
                mLastMotionY = mDownMotionY;
                mLastMotionXRemainder = 0;
                mTotalMotionX = 0;
                mActivePointerId = ev.getPointerId(0);
                mAllowLongPress = true;
                mHasLogFirstMove = false;
                final int xDist = Math.abs(mScroller.getFinalX() - mScroller.getCurrX());
                final boolean isFinishedScrolling = mScroller.isFinished() || xDist < mTouchSlop;
                if (isFinishedScrolling) {
                    mTouchState = TOUCH_STATE_REST;
                    mScroller.abortAnimation();
                } else {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                if (mTouchState != TOUCH_STATE_PREV_PAGE && mTouchState != TOUCH_STATE_NEXT_PAGE
                        && getChildCount() > 0) {
                    if (hitsPreviousPage(mDownMotionX, mDownMotionY)) {
                        mTouchState = TOUCH_STATE_PREV_PAGE;
                    } else if (hitsNextPage(mDownMotionX, mDownMotionY)) {
                        mTouchState = TOUCH_STATE_NEXT_PAGE;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                mAllowLongPress = false;
                mActivePointerId = INVALID_POINTER;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        mTouchTracker.onInterceptTouchEvent(ev);
        return mTouchState != TOUCH_STATE_REST;
    }

    /**
     * Starts a page scroll once the finger moved past the touch slop.
     *
     * @param ev the move event
     */
    public void determineScrollingStart(MotionEvent ev) {
        determineScrollingStart(ev, 1.0f);
    }

    /**
     * Starts a page scroll once the finger moved past the touch slop times a factor.
     *
     * @param ev the move event
     * @param touchSlopScale the factor
     */
    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        final int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) {
            return;
        }
        final float x = ev.getX(pointerIndex);
        final float y = ev.getY(pointerIndex);
        final int xDiff = (int) Math.abs(x - mLastMotionX);
        final int yDiff = (int) Math.abs(y - mLastMotionY);
        final int touchSlop = Math.round(touchSlopScale * mTouchSlop);
        boolean isXPaged = xDiff > mPagingTouchSlop;
        boolean isXMoved = xDiff > touchSlop;
        boolean isYMoved = yDiff > touchSlop;
        if (isXMoved || isXPaged || isYMoved) {
            if (isXPaged) {
                mTouchState = TOUCH_STATE_SCROLLING;
                mTotalMotionX += Math.abs(mLastMotionX - x);
                mLastMotionX = x;
                mLastMotionXRemainder = 0;
                pageBeginMoving();
            }
            cancelCurrentPageLongPress();
        }
    }

    /**
     * Cancels the long press of the current page once the finger moved.
     */
    protected void cancelCurrentPageLongPress() {
        if (mAllowLongPress) {
            mAllowLongPress = false;
            final View currentPage = getPageAt(mCurrentPage);
            if (currentPage != null) {
                currentPage.cancelLongPress();
            }
        }
    }

    /**
     * Cancels the long press of the current page once the finger moved past the touch slop times a
     * factor.
     *
     * @param ev the move event
     * @param touchSlopScale the factor
     */
    protected void cancelCurrentPageLongPress(MotionEvent ev, float touchSlopScale) {
        final int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) {
            return;
        }
        final float xDiff = Math.abs(ev.getX(pointerIndex) - mDownMotionX);
        final float yDiff = Math.abs(ev.getY(pointerIndex) - mDownMotionY);
        final float touchSlop = touchSlopScale * mTouchSlop;
        if (xDiff > touchSlop || yDiff > touchSlop) {
            cancelCurrentPageLongPress();
        }
    }

    public boolean allowLongPress() {
        return mAllowLongPress;
    }

    public void setAllowLongPress(boolean isAllowLongPress) {
        mAllowLongPress = isAllowLongPress;
    }

    /**
     * A tap that no child took.
     *
     * @param ev the up event
     */
    protected void onUnhandledTap(MotionEvent ev) {
        Logger.dbg(TAG + "onUnhandledTap x=" + ev.getX() + " y=" + ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        acquireVelocityTrackerAndAddMovement(ev);
        mTouchTracker.onTouchEvent(ev);
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownMotionX = ev.getX();
                mDownMotionY = ev.getY();
                mLastMotionX = mDownMotionX;
                mLastMotionY = mDownMotionY;
                mLastMotionXRemainder = 0;
                mTotalMotionX = 0;
                mActivePointerId = ev.getPointerId(0);
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    pageBeginMoving();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        return true;
                    }
                    mTouchTracker.preTouchMove(ev);
                    final float x = ev.getX(pointerIndex);
                    final float deltaX = mLastMotionX + mLastMotionXRemainder - x;
                    mTotalMotionX += Math.abs(deltaX);
                    if (Math.abs(deltaX) >= 1.0f) {
                        mTouchTracker.scrollBy((int) deltaX, 0, (int) x);
                        mLastMotionX = x;
                        mLastMotionXRemainder = deltaX - (int) deltaX;
                    } else {
                        awakenScrollBars();
                    }
                } else {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(ev);
                mTouchState = TOUCH_STATE_REST;
                mActivePointerId = INVALID_POINTER;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    snapToDestination();
                }
                mTouchState = TOUCH_STATE_REST;
                mActivePointerId = INVALID_POINTER;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        return true;
    }

    private void onTouchUp(MotionEvent ev) {
        if (mTouchState == TOUCH_STATE_SCROLLING) {
            final int pointerIndex = ev.findPointerIndex(mActivePointerId);
            if (pointerIndex == -1) {
                snapToDestination();
                return;
            }
            final float x = ev.getX(pointerIndex);
            final int deltaX = (int) (x - mDownMotionX);
            mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
            int velocityX = (int) mVelocityTracker.getXVelocity(mActivePointerId);
            View currentPage = getPageAt(mCurrentPage);
            final int pageWidth = getScaledMeasuredWidth(currentPage);
            boolean isSignificantMove = Math.abs(deltaX) > pageWidth * SIGNIFICANT_MOVE_THRESHOLD;
            mTotalMotionX += Math.abs(mLastMotionX + mLastMotionXRemainder - x);
            boolean isFling = mTotalMotionX > mTouchSlop && Math.abs(velocityX) > mMinimumVelocity;
            int finalPage;
            boolean isCycle = isNeedScrollCycle() && getChildCount() > 1;
            if (((isSignificantMove && deltaX > 0 && !isFling) || (isFling && velocityX > 0))
                    && (mCurrentPage > 0 || isCycle)) {
                finalPage = isFling ? mCurrentPage - getPanelCount() : getPageNearestToCenterOfScreen();
                snapToPageWithVelocity(Math.min(finalPage, mCurrentPage - getPanelCount()), velocityX);
            } else if (((isSignificantMove && deltaX < 0 && !isFling) || (isFling && velocityX < 0))
                    && (mCurrentPage < getChildCount() - 1 || isCycle)) {
                finalPage = isFling ? mCurrentPage + getPanelCount() : getPageNearestToCenterOfScreen();
                snapToPageWithVelocity(Math.max(finalPage, mCurrentPage + getPanelCount()), velocityX);
            } else {
                snapToDestination();
            }
        } else if (mTouchState == TOUCH_STATE_PREV_PAGE) {
            int nextPage = Math.max(0, mCurrentPage - 1);
            if (nextPage != mCurrentPage) {
                snapToPage(nextPage);
            } else {
                snapToDestination();
            }
        } else if (mTouchState == TOUCH_STATE_NEXT_PAGE) {
            int nextPage = Math.min(getChildCount() - 1, mCurrentPage + getPanelCount());
            if (nextPage != mCurrentPage) {
                snapToPage(nextPage);
            } else {
                snapToDestination();
            }
        } else {
            onUnhandledTap(ev);
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newPointerIndex);
            mDownMotionX = mLastMotionX;
            mLastMotionY = ev.getY(newPointerIndex);
            mLastMotionXRemainder = 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    // -------- snapping --------

    /**
     * The page whose centre is nearest the view's centre.
     *
     * @return the page index
     */
    protected int getPageNearestToCenterOfScreen() {
        int minDistanceFromScreenCenter = Integer.MAX_VALUE;
        int minDistanceFromScreenCenterIndex = -1;
        int screenCenter = getScrollX() + (getMeasuredWidth() / 2);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View layout = getPageAt(i);
            int childWidth = getScaledMeasuredWidth(layout);
            int halfChildWidth = childWidth / 2;
            int childCenter = getChildOffset(i) + halfChildWidth;
            int distanceFromScreenCenter = Math.abs(childCenter - screenCenter);
            if (distanceFromScreenCenter < minDistanceFromScreenCenter) {
                minDistanceFromScreenCenter = distanceFromScreenCenter;
                minDistanceFromScreenCenterIndex = i;
            }
        }
        return minDistanceFromScreenCenterIndex;
    }

    /**
     * Snaps to the page nearest the centre.
     */
    protected void snapToDestination() {
        int page = getPageNearestToCenterOfScreen();
        if (page >= 0) {
            snapToPage(page, PAGE_SNAP_ANIMATION_DURATION);
        }
    }

    /**
     * Snaps to a page at a speed that follows the fling velocity.
     *
     * @param whichPage the page
     * @param velocity the fling velocity
     */
    protected void snapToPageWithVelocity(int whichPage, int velocity) {
        if (isNeedScrollCycle() && (whichPage < 0 || whichPage >= getChildCount())) {
            // past either end the pages wrap round: the scroll takes the same place before the
            // first page (or after the last), from where it snaps on to the page at the other end
            scrollTo(mUnboundedScrollX + (whichPage < 0 ? getCycleWidth() : -getCycleWidth()), getScrollY());
            whichPage = Math.floorMod(whichPage, getChildCount());
        }
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        int halfScreenSize = getMeasuredWidth() / 2;
        final int newX = getChildOffset(whichPage) - getRelativeChildOffset(whichPage);
        int delta = newX - mUnboundedScrollX;
        if (Math.abs(velocity) < MIN_FLING_VELOCITY || halfScreenSize == 0) {
            snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
            return;
        }
        float distanceRatio = Math.min(1f, Math.abs(delta) / (2.0f * halfScreenSize));
        float distance = halfScreenSize + halfScreenSize * distanceRatio;
        int absVelocity = Math.max(MIN_SNAP_VELOCITY, Math.abs(velocity));
        int duration = 4 * Math.round(1000 * Math.abs(distance / absVelocity));
        snapToPage(whichPage, Math.min(duration, PAGE_SNAP_ANIMATION_DURATION), velocity);
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
    }

    /**
     * Snaps to a page in a given time.
     *
     * @param whichPage the page
     * @param duration the time in milliseconds
     */
    public void snapToPage(int whichPage, int duration) {
        snapToPage(whichPage, duration, 0);
    }

    /**
     * Snaps to a page in a given time, or jumps there when immediate.
     *
     * @param whichPage the page
     * @param duration the time in milliseconds
     * @param immediate whether to jump
     */
    public void snapToPage(int whichPage, int duration, boolean immediate) {
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        int newX = getChildOffset(whichPage) - getRelativeChildOffset(whichPage);
        final int delta = newX - mUnboundedScrollX;
        snapToPage(whichPage, delta, duration, immediate);
    }

    /**
     * Snaps to a page; the one- and two-value snaps and a finger's snap pass here, so a subclass that
     * overrides it follows those page turns. The third value is the fling velocity (0 for none), or
     * a settle time the subclasses use.
     *
     * @param whichPage the page
     * @param duration the time in milliseconds
     * @param velocity the velocity
     */
    public void snapToPage(int whichPage, int duration, int velocity) {
        snapToPage(whichPage, duration, false);
    }

    /**
     * Snaps by a scroll distance in a given time.
     *
     * @param whichPage the page
     * @param delta the scroll distance
     * @param duration the time in milliseconds
     * @param immediate whether to jump
     */
    public void snapToPage(int whichPage, int delta, int duration, boolean immediate) {
        isMoveToLeft = whichPage < mCurrentPage;
        mNextPage = screenLeftPage(whichPage);
        View focusedChild = getFocusedChild();
        if (focusedChild != null && whichPage != mCurrentPage && focusedChild == getPageAt(mCurrentPage)) {
            focusedChild.clearFocus();
        }
        pageBeginMoving();
        awakenScrollBars(duration);
        if (immediate) {
            duration = 0;
        } else if (getFixAnimDuration() > 0) {
            duration = getFixAnimDuration();
        } else if (duration == 0) {
            duration = Math.abs(delta);
        }
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(mUnboundedScrollX, 0, delta, 0, duration);
        loadAssociatedPages(mNextPage, false);
        if (immediate) {
            computeScroll();
        }
        invalidate();
    }

    // -------- scrolling indicator --------

    /**
     * The indicator of the scroll position, found in the parent once.
     *
     * @return the indicator, or null
     */
    protected HwImageView getScrollingIndicator() {
        if (mHasScrollIndicator && mScrollIndicator == null && getParent() instanceof View) {
            View indicator = ((View) getParent()).findViewById(R.id.scroll_indicator_new);
            mScrollIndicator = indicator instanceof HwImageView ? (HwImageView) indicator : null;
            mHasScrollIndicator = mScrollIndicator != null;
        }
        return mScrollIndicator;
    }

    protected boolean isScrollingIndicatorEnabled() {
        return mHasScrollIndicator;
    }

    /**
     * Shows the indicator.
     *
     * @param immediately whether without fading
     */
    public void showScrollingIndicator(boolean immediately) {
        if (getChildCount() <= 1 || !isScrollingIndicatorEnabled()) {
            return;
        }
        HwImageView indicator = getScrollingIndicator();
        if (indicator == null) {
            return;
        }
        updateScrollingIndicator();
        indicator.animate().cancel();
        indicator.setVisibility(View.VISIBLE);
        if (immediately) {
            indicator.setAlpha(1.0f);
        } else {
            indicator.animate().alpha(1.0f).setDuration(SCROLL_INDICATOR_FADE_DURATION).start();
        }
    }

    /**
     * Hides the indicator.
     *
     * @param immediately whether without fading
     */
    public void hideScrollingIndicator(boolean immediately) {
        HwImageView indicator = mScrollIndicator;
        if (indicator == null) {
            return;
        }
        indicator.animate().cancel();
        if (immediately) {
            indicator.setVisibility(View.INVISIBLE);
            indicator.setAlpha(0.0f);
        } else {
            indicator.animate().alpha(0.0f).setDuration(SCROLL_INDICATOR_FADE_DURATION)
                    .withEndAction(() -> indicator.setVisibility(View.INVISIBLE)).start();
        }
    }

    /**
     * Shows the indicator, then fades it out.
     *
     * @param isAnimated whether the hiding fades
     */
    public void flashScrollingIndicator(boolean isAnimated) {
        showScrollingIndicator(!isAnimated);
        hideScrollingIndicator(!isAnimated);
    }

    /**
     * Moves the indicator to the scroll position.
     */
    protected void updateScrollingIndicator() {
        if (getChildCount() <= 1 || !isScrollingIndicatorEnabled()) {
            return;
        }
        HwImageView indicator = getScrollingIndicator();
        if (indicator == null) {
            return;
        }
        int numPages = getChildCount();
        int pageWidth = getMeasuredWidth();
        int trackWidth = pageWidth - getPaddingLeft() - getPaddingRight();
        int indicatorWidth = indicator.getMeasuredWidth() - indicator.getPaddingLeft() - indicator.getPaddingRight();
        float offset = mMaxScrollX > 0 ? Math.max(0.0f, Math.min(1.0f, (float) getScrollX() / mMaxScrollX)) : 0;
        int indicatorSpace = trackWidth / numPages;
        int indicatorPos = (int) (offset * (trackWidth - indicatorSpace)) + getPaddingLeft();
        if (indicatorWidth != indicatorSpace) {
            indicatorPos += (indicatorSpace - indicatorWidth) / 2;
        }
        indicator.setTranslationX(indicatorPos);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int page = indexOfChild(child);
        if (page >= 0 && page != getCurrentPage() && !isInTouchMode()) {
            snapToPage(page);
        }
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentPage() > 0) {
                snapToPage(getCurrentPage() - getPanelCount());
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentPage() < getPageCount() - 1) {
                snapToPage(getCurrentPage() + getPanelCount());
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }
}
