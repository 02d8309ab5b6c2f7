/*
 * Shows a folder's contents as horizontally paged CellLayout grids and flips pages while an icon
 * is dragged inside the folder. Touch interception and an angle-damped scroll start decide when a
 * swipe becomes a page scroll, and scrollTo keeps a damped offset that HnTransition uses to draw
 * each visible page. During a folder drag, checkScrollState tests the drag point against left and
 * right edge zones; entering one marks the neighbouring page and posts ScrollRunnable, which snaps
 * a page and then leaves the zone. Changing the drop page through setCurrentDropLayout can move
 * one icon between the old and new pages and save its new position. mScrollMode, mScrollState and
 * mInScrollArea are shared by these paths and are reset by onResetScrollMode and
 * clearScrollRunnable.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.launcher3.Alarm;
import com.android.launcher3.OnAlarmListener;
import com.hihonor.android.content.ClipDataEx;
import com.hihonor.android.launcher.InstallWidgetReceiver.WidgetListAdapter;
import com.hihonor.android.launcher.InstallWidgetReceiver.WidgetMimeTypeHandlerData;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimation;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.utilities.ProductivityAnimationUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.utils.define.MinMaxPair;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.hwtransition.HnTransition;

import java.util.ArrayList;
import java.util.List;

public class FolderWorkspace extends SmoothPagedView
        implements DropTarget, View.OnTouchListener, DragController.DragListener, View.OnClickListener,
        HnTransition.DrawChildCallback {

    /**
     * Pi/3 is 60 degrees from horizontal; in determineScrollingStart a move steeper than this
     * never starts a page scroll.
     */
    static final float MAX_SWIPE_ANGLE = (float) (Math.PI / 3);
    /**
     * Pi/6 is 30 degrees; moves between this angle and MAX_SWIPE_ANGLE need more than the normal
     * touch slop before scrolling starts.
     */
    static final float START_DAMPING_TOUCH_SLOP_ANGLE = (float) (Math.PI / 6);
    /**
     * Multiplies the square-rooted angle fraction in determineScrollingStart, so at 60 degrees the
     * slop is scaled by 1 + 4 = 5.
     */
    static final float TOUCH_SLOP_DAMPING_FACTOR = 4;
    /**
     * Values of mScrollMode: the alarm sets AUTO, entering an edge zone sets DRAGE, and a second
     * finger scrolling pages during a drag sets IN_DRAGE.
     */
    public static final int SCROLL_NONE_MODE = 0;
    private static final int SCROLL_AUTO_MODE = 1;
    public static final int SCROLL_DRAGE_MODE = 2;
    public static final int SCROLL_IN_DRAGE_MODE = 3;
    private static final int DEFAULT_ACTIVE_POINTER_ID = -1;
    private static final int DEFAULT_POINTER_INDEX = -1;
    /**
     * Delay in milliseconds before the posted ScrollRunnable flips a page, both on entering an
     * edge zone and after the auto-scroll alarm fires.
     */
    private static final int SCROLL_DELAY_TIEM = 500;
    /**
     * Alarm delay set after an icon swap before the next automatic page flip is posted.
     */
    private static final int AUTO_SCROLL_DELAY_TIME = 1000;
    /**
     * Directions for ScrollRunnable and mScrollDirection; ScrollRunnable treats any value other
     * than LEFT as right, and NONE means the drop page index did not change.
     */
    private static final int SCROLL_LEFT_DIRECTION = 0;
    private static final int SCROLL_RIGHT_DIRECTION = 1;
    private static final int SCROLL_NONE_DIRECTION = -1;
    /**
     * Values of mScrollState; WAITING means a ScrollRunnable is already pending for the current
     * zone entry, so later drag moves inside the zone do not post another.
     */
    private static final int SCROLL_OUTSIDE_ZONE = 0;
    private static final int SCROLL_WAITING_IN_ZONE = 1;
    private static final String TAG = "FolderWorkspace ";
    protected CardFolderCalculator mCalculator;
    protected Folder mFolder;

    boolean mAnimatingViewIntoPlace = false;
    boolean mIsDragOccuring = false;
    boolean mChildrenLayersEnabled = true;

    private boolean mLocked;
    private HnTransition mHnTransition;
    private Alarm mScrollerAlarm;
    private ScrollRunnable mScrollRunnable;
    private Launcher mLauncher;
    private DragController mDragController;
    /**
     * Fires AUTO_SCROLL_DELAY_TIME after an icon swap (armed in snapToNextPageAndSwapIcon) and
     * posts ScrollRunnable again, so pages keep flipping while the drag stays in an edge zone.
     */
    OnAlarmListener mScrollerAlarmListener = new OnAlarmListener() {
        @Override
        public void onAlarm(Alarm alarm) {
            setDragMode(SCROLL_AUTO_MODE);
            postDelayed(mScrollRunnable, SCROLL_DELAY_TIEM);
        }
    };

    /**
     * Page that currently takes the dragged item; setCurrentDropLayout compares its index with the
     * new page's index to get mScrollDirection, and snapToNextPageAndSwapIcon moves icons relative
     * to it.
     */
    private CellLayout mDragTargetLayout = null;

    private final Paint mExternalDragOutlinePaint = new Paint();

    private OnPageMovingListener mPageMovingListener;
    private IBinder mWindowToken;

    // Highest background alpha reached during the current overscroll.
    private float mOverScrollMaxBackgroundAlpha = 0.0f;
    /**
     * Runs once at the end of the next page movement in onPageEndMoving, then is cleared.
     */
    private Runnable mDelayedResizeRunnable;
    /**
     * Read from resources; addView accepts a page only while the child count is at most this
     * value, so up to mMaxPage + 1 pages can exist.
     */
    private int mMaxPage;
    private SpringLoadedDragController mSpringLoadedDragController;

    /**
     * Scratch matrix reused by mapPointFromSelfToChild whenever no cached inverse is passed, so
     * each hit test does not allocate one.
     */
    private Matrix mTempInverseMatrix = new Matrix();

    private DragObject mDragObject;
    private boolean mInScrollArea = false;
    private boolean isAnimationEnd = true;

    /**
     * Current scroll mode, one of the SCROLL_*_MODE values; setDragMode only writes it when it
     * changes.
     */
    private int mScrollMode = SCROLL_NONE_MODE;
    private int mScrollDirection = SCROLL_NONE_DIRECTION;
    private boolean mIsPageMoving = false;
    /**
     * Whether the drag point is outside the edge zones or inside one with a pending
     * ScrollRunnable.
     */
    private int mScrollState = SCROLL_OUTSIDE_ZONE;
    /**
     * The single page drawn as drag-overlapped; setCurrentDragOverlappingLayout clears the
     * previous one before marking a new one.
     */
    private CellLayout mDragOverlappingLayout = null;

    /**
     * Cell the drag is over, with -1 meaning none; reset to -1,-1 each time setCurrentDropLayout
     * switches to a non-null page.
     */
    private int mDragOverX = -1;
    private int mDragOverY = -1;

    public CardFolderCalculator getCardFolderCalculator() {
        return mCalculator;
    }

    /**
     * Reset to -1,-1 in onDragEnter so the first drag move is treated as a new cell.
     */
    private int[] mPreviousTargetCell = new int[2];
    /**
     * Down position recorded in onInterceptTouchEvent; determineScrollingStart measures the swipe
     * angle from it.
     */
    private float mXDown;
    private float mYDown;
    /**
     * Scaled system touch slop used by closeFolder to tell a slide from a tap outside the folder.
     */
    private int mSlop; // touch slop for all touch event
    /**
     * ID of the active pointer. This is used to retain consistency during
     * drags/flings if multiple pointers are used.
     */
    private int mActivePointerId = DEFAULT_ACTIVE_POINTER_ID;
    /**
     * Where the extra pointer outside the folder went down; closeFolder compares later moves with
     * it and resets it to 0 on lift.
     */
    private float mOutSideDownX;
    private float mOutSideDownY;
    /**
     * Set once that pointer slides past mSlop, so lifting it no longer closes the folder.
     */
    private boolean mIsStayOpen;
    private boolean isSliding = false;

    /**
     * Callbacks around page movement; onPageEndMoving skips onMoveEnd while mScrollMode is
     * SCROLL_DRAGE_MODE.
     */
    public interface OnPageMovingListener {
        void onMoveBegin();

        void onMoveEnd();
    }

    /**
     * Posted after SCROLL_DELAY_TIEM from checkScrollState or the alarm; it snaps one page, then
     * sets the state back to outside and leaves the scroll area, which lets the next zone entry
     * post again.
     */
    public class ScrollRunnable implements Runnable {

        public int mDirection;

        @Override
        public void run() {
            if (mDirection == SCROLL_LEFT_DIRECTION) {
                scrollLeft();
            } else {
                scrollRight();
            }
            mScrollState = SCROLL_OUTSIDE_ZONE;
            onExitScrollArea();
        }

        public void setDirection(int direction) {
            mDirection = direction;
        }

    }

    /**
     * Reads the page limit and fade setting from resources, and casts the context to Launcher, so
     * inflating this view outside a Launcher throws ClassCastException.
     */
    public FolderWorkspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScrollerAlarm = new Alarm();
        mScrollRunnable = new ScrollRunnable();
        setDataIsReady();
        Resources res = getResources();
        mMaxPage = res.getInteger(R.integer.folder_workspace_maxpage);
        mFadeInAdjacentScreens = res.getBoolean(R.bool.config_workspaceFadeAdjacentScreens);

        setHapticFeedbackEnabled(false);
        mLauncher = (Launcher) context;
        initFolderWorkspace();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mSlop = configuration.getScaledTouchSlop();
        setMotionEventSplittingEnabled(true);
    }

    public void setIsPageMoving(boolean isPageMoving) {
        mIsPageMoving = isPageMoving;
    }

    /**
     * Starts on page 0, takes the drag controller from the launcher and creates the HnTransition
     * that drawVisibleChild uses, with this view as its draw callback; setWillNotDraw(false) lets
     * onDraw run for this ViewGroup.
     */
    public void initFolderWorkspace() {
        setCurrentPageDirectly(0);
        mExternalDragOutlinePaint.setAntiAlias(true);
        mDragController = mLauncher.getDragController();
        mHnTransition = new HnTransition(this, "Normal", mPageSpacing);
        mHnTransition.setCallBack(this);
        setWillNotDraw(false);
        setChildrenDrawnWithCacheEnabled(true);
    }

    public FolderWorkspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Measures each page with the full size minus padding, AT_MOST for wrap_content pages and
     * EXACTLY otherwise. Under an AT_MOST spec this view takes the largest page plus padding,
     * otherwise the given size. mMaxScrollX is then the last page's offset minus its relative
     * offset; for example, a last child offset of 2000 with relative offset 0 gives 2000, and no
     * pages gives 0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int maxChildHeight = 0;
        int maxChildWidth = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getPageAt(i);
            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthMeasureSpec;
            int childHeightMeasureSpec;
            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - horizontalPadding,
                        MeasureSpec.AT_MOST);
            } else {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - horizontalPadding,
                        MeasureSpec.EXACTLY);
            }
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - verticalPadding,
                        MeasureSpec.AT_MOST);
            } else {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - verticalPadding,
                        MeasureSpec.EXACTLY);
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            if (maxChildHeight <= child.getMeasuredHeight()) {
                maxChildHeight = child.getMeasuredHeight();
            }
            if (maxChildWidth <= child.getMeasuredWidth()) {
                maxChildWidth = child.getMeasuredWidth();
            }
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            maxChildWidth += horizontalPadding;
        } else {
            maxChildWidth = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            maxChildHeight += verticalPadding;
        } else {
            maxChildHeight = heightSize;
        }
        setMeasuredDimension(maxChildWidth, maxChildHeight);

        // Sizes may have changed above, so the cached offsets are dropped before getChildOffset
        // reads them.
        invalidateCachedOffsets();
        if (count > 0) {
            int index = count - 1;
            int scrollOffset = getChildOffset(index) - getRelativeChildOffset(index);
            mMaxScrollX = scrollOffset;
        } else {
            mMaxScrollX = 0;
        }
    }

    /**
     * Called at the beginning of a token drag operation to allow each
     * DropTarget to determine if this DropTarget is a valid drop target for the
     * item being dragged.
     *
     * @return True if the DropTarget can accept the drop, false otherwise.
     */
    @Override
    public boolean acceptDrop(DragObject dragObject) {
        return false;
    }

    /**
     * If the drag ends outside of a workspace, try to find a desk under the
     * point that can accept the drop.
     *
     * @param dragObject
     *            The DragObject that describes the drag.
     * @return A DropTarget that can handle the drop, or null if there isn't
     *         one.
     */
    @Override
    public DropTarget getDropTargetDelegate(DragObject dragObject) {
        return null;
    }

    /**
     * Handle an object being dropped on the DropTarget. This is called after
     * onDragEnter and onDragOver.
     */
    @Override
    public void onDrop(DragObject dragObject) {
    }

    /**
     * Sets the drag flag before the call, so updateChildrenLayersEnabled(false) turns hardware
     * layers on, because that method enables them when a drag is occurring even without force.
     */
    @Override
    public void onDragStart(DragObject dragObject, DragOptions options) {
        mIsDragOccuring = true;
        updateChildrenLayersEnabled(false);
    }

    /**
     * Called after a drop occurs in any DropTarget, even if it wasn't this one.
     */
    @Override
    public void onDragEnd() {
        mIsDragOccuring = false;
        updateChildrenLayersEnabled(false);

        onResetScrollMode();
    }

    /**
     * Cancels both the alarm and the posted ScrollRunnable so no page flips after the drag ends,
     * and returns the mode to none.
     */
    public void onResetScrollMode() {
        mScrollerAlarm.cancelAlarm();
        removeCallbacks(mScrollRunnable);
        setDragMode(SCROLL_NONE_MODE);
        if (mInScrollArea) {
            onResetScrollArea();
            onExitScrollArea();
        }
    }

    /**
     * Rejects any child that is not a CellLayout with IllegalArgumentException; each page forwards
     * intercepted touches to onTouch and is made clickable.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException(
                    "A FolderWorkspace can only have CellLayout children.");
        }
        CellLayout cl = (CellLayout) child;
        cl.setOnInterceptTouchListener(this);
        cl.setClickable(true);
    }

    public boolean isTouchActive() {
        return mTouchState != TOUCH_STATE_REST;
    }

    /**
     * Maps the point into the page's own coordinates, including scroll and the page's transform,
     * and tests it half-open against the page bounds; an index with no child, such as -1, returns
     * false.
     */
    private boolean hitsPage(int page, float x, float y) {
        View pageView = getChildAt(page);
        if (pageView != null) {
            float[] localXY = { x, y };
            mapPointFromSelfToChild(pageView, localXY);
            return (localXY[0] >= 0 && localXY[0] < pageView.getWidth() && localXY[1] >= 0
                    && localXY[1] < pageView.getHeight());
        }
        return false;
    }

    /**
     * Only on large screens; checks against the snap target page when a snap is running, otherwise
     * the current page.
     */
    @Override
    public boolean hitsPreviousPage(float x, float y) {
        int pageToCheck = mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
        return (LauncherApplication.isScreenLarge()
                && hitsPage(pageToCheck - 1, x, y));
    }

    @Override
    public boolean hitsNextPage(float x, float y) {
        int pageToCheck = mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
        return (LauncherApplication.isScreenLarge()
                && hitsPage(pageToCheck + 1, x, y));
    }

    /**
     * In RTL the current page index moves down by one after a removal; the quick navigation is
     * then synced without the drag path.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (mIsSupportedRtl) {
            setCurrentPage(mCurrentPage - 1);
        }
        updateQuickNavigationPosition(mCurrentPage, false);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * While locked, or with more than two pointers, every event is intercepted. Down records the
     * angle origin; up with the touch at rest counts as a tap, and up never intercepts.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLocked || ev.getPointerCount() > 2) {
            return true; // We don't want the events. Intercept itself.
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mXDown = ev.getX();
            mYDown = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            if (mTouchState == TOUCH_STATE_REST) {
                onUnhandledTap(ev);
            }
            setAllowLongPress(false);
            return false;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void determineScrollingStart(MotionEvent ev) {
        // the logic to judge whether need or not to intercept touch event
        // to make sure the deep angle(less than 60 degree) will intercept,
        // and the degree between 30 and 60 will increase slop after 30
        float deltaX = Math.abs(ev.getX() - mXDown);
        float deltaY = Math.abs(ev.getY() - mYDown);
        // A purely vertical move returns here, before the slop check, so it neither cancels the
        // long press nor closes the shortcuts container.
        if (Float.compare(deltaX, 0.0f) == 0) {
            return;
        }
        // angle from the horizontal
        float angle = (float) Math.atan(deltaY / deltaX);
        // Any move past the slop, even a steep one that will not scroll, cancels the page long
        // press and closes the shortcuts container.
        if (deltaX > mTouchSlop || deltaY > mTouchSlop) {
            if (Settings.isMoveDegreeEnabled()) {
                cancelCurrentPageLongPress(ev, 1.0f);
            } else {
                cancelCurrentPageLongPress();
            }
            mLauncher.closeShortcutsContainer(true);
        }
        // Greater than 60 degree, no need to intercept
        if (angle > MAX_SWIPE_ANGLE) {
            return;
        }

        // Between 30 and 60 degrees the slop grows with the angle. Example: deltaX 10 and deltaY
        // 10 give 45 degrees, so scale = (pi/4 - pi/6)/(pi/6) = 0.5, sqrt is about 0.707, and
        // times 4 plus 1 is about 3.83 times the slop.
        if (angle > START_DAMPING_TOUCH_SLOP_ANGLE) {

            // Allow delta beyond the slop before beginning to scroll
            float scale = (angle - START_DAMPING_TOUCH_SLOP_ANGLE)
                    / START_DAMPING_TOUCH_SLOP_ANGLE;
            scale = (float) Math.sqrt(scale);
            scale = scale * TOUCH_SLOP_DAMPING_FACTOR + 1.0f;
            super.determineScrollingStart(ev, scale);
        } else {
            super.determineScrollingStart(ev);
        }
    }

    public void setOnPageMovingListener(OnPageMovingListener pageMovingListener) {
        mPageMovingListener = pageMovingListener;
    }

    /**
     * Notifies the listener and marks the page as moving, dismisses hover, and ends the card
     * folder animation unless an icon drag in the folder is running. With hardware acceleration it
     * asks for layers off; in software it caches the pages between the current page and the snap
     * target, or the current page's two neighbours during a finger drag.
     */
    @Override
    public void onPageBeginMoving() {
        if (mPageMovingListener != null) {
            mPageMovingListener.onMoveBegin();
        }
        mIsPageMoving = true;
        if (mLauncher == null) {
            return;
        }
        LauncherGenericMotionListener.getInstance(mLauncher).dismissHover();
        if (!mLauncher.isDragInFolderProgress()) {
            CardFolderAnimation.getInstance().endAnimWhenFolderScroll();
        }
        if (isHardwareAccelerated()) {
            // since we are scrolling, we don't want children to have their
            // layers enabled.
            updateChildrenLayersEnabled(false);
        } else {
            if (mNextPage != INVALID_PAGE) {
                // we're snapping to a particular screen
                enableChildrenCache(mCurrentPage, mNextPage);
            } else {
                // this is when user is actively dragging a particular screen,
                // they
                // might swipe it either left or right (but we won't advance
                // by more than one screen)
                enableChildrenCache(mCurrentPage - 1, mCurrentPage + 1);
            }

        }
    }

    @Override
    public void onPageEndMoving() {
        super.onPageEndMoving();
        // In SCROLL_DRAGE_MODE the flip was started by an edge zone during a drag, and the
        // listener is not told the move ended.
        if (mScrollMode != SCROLL_DRAGE_MODE) {
            if (mPageMovingListener != null) {
                mPageMovingListener.onMoveEnd();
            }
        }

        if (isHardwareAccelerated()) {
            // Hardware layers stay as they are while the main workspace is in edit mode; otherwise
            // they are turned off unless a drag or animation still needs them.
            if (mLauncher.getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE) {
                // in edit mode the children layers are left as they are
            } else {
                // We don't want to continue to keep the children layers
                // enabled.
                updateChildrenLayersEnabled(false);
            }
        } else {
            clearChildrenCache();
        }

        // We don't want the overscroll effect to persist across screen
        // changes.
        mOverScrollMaxBackgroundAlpha = 0.0f;
        // The delayed resize runs once after the page settles and is cleared so it cannot run
        // twice.
        if (mDelayedResizeRunnable != null) {
            mDelayedResizeRunnable.run();
            mDelayedResizeRunnable = null;
        }
        mIsPageMoving = false;

        // The flip has finished, so a zone wait ends and the next zone entry in checkScrollState
        // can post a new ScrollRunnable.
        if (mScrollState == SCROLL_WAITING_IN_ZONE) {
            mScrollState = SCROLL_OUTSIDE_ZONE;
        }
        // Two-finger page scrolling during a drag ends with the movement.
        if (mScrollMode == SCROLL_IN_DRAGE_MODE) {
            setDragMode(SCROLL_NONE_MODE);
        }
        if (Settings.isProductivityDockEnable()) {
            ProductivityFocusUtilities.setLastOpenIcon(null);
        }
    }

    @Override
    public void notifyPageSwitchListener() {
        super.notifyPageSwitchListener();
    }

    /**
     * When isAnimationEnd is set, HnTransition draws the page using the damped mTransitionScrollX
     * and whether a touch scroll is active; if there is no transition or it does not draw, the
     * normal child drawing is used.
     */
    @Override
    public void drawVisibleChild(Canvas canvas, int childId, int childIndex,
            long drawingTime) {
        boolean drawn = false;

        if (isAnimationEnd) {
            drawn = mHnTransition != null
                    && mHnTransition.animateDispatchDraw(canvas,
                            mTransitionScrollX, mTouchState == TOUCH_STATE_SCROLLING,
                            childId, childIndex);
        }
        if (!drawn) {
            super.drawVisibleChild(canvas, childId, childIndex, drawingTime);
        }
    }

    /**
     * Keeps the quick navigation and the folder's current content in line with the new page,
     * without the icon-swap path.
     */
    @Override
    public void setCurrentPage(int currentPage) {
        super.setCurrentPage(currentPage);
        updateQuickNavigationPosition(currentPage, false);
    }

    public void updateCurrentPage(int currentPage) {
        setCurrentPageDirectly(currentPage);
    }

    /**
     * Does nothing without a folder or a quick navigation. While dragging, the page becomes the
     * drop layout through setCurrentDropLayout, which may swap an icon; otherwise the folder
     * content and mDragTargetLayout are set directly with no swap.
     */
    private void updateQuickNavigationPosition(int currentPage,
            boolean isDragging) {
        if (mFolder != null) {
            FolderQuickNavigation quickNavigation = mFolder
                    .getFolderQuickNavigation();
            if (quickNavigation != null) {

                if (isDragging) {
                    setCurrentDropLayout((CellLayout) getChildAt(currentPage));
                } else {
                    mFolder.setCurrentContent(currentPage);
                    mDragTargetLayout = ((CellLayout) getChildAt(currentPage));
                }

                quickNavigation.setCurrentScreen(currentPage);
            }

        }
    }

    /**
     * Snaps with durations go through the dragging path, so a snap during a drag changes the drop
     * page and may move an icon.
     */
    @Override
    public void snapToPage(int whichPage, int duration, int settleDuration) {
        super.snapToPage(whichPage, duration, settleDuration);
        updateQuickNavigationPosition(whichPage, true);
    }

    @Override
    public void snapToPage(int whichPage, int duration,
            int settleDuration, boolean immediate) {
        super.snapToPage(whichPage, duration, settleDuration, immediate);
        updateQuickNavigationPosition(whichPage, true);
    }

    @Override
    public void snapToPage(int whichPage) {
        // Closes the shortcuts container before the page change starts.
        mLauncher.closeShortcutsContainer();
        super.snapToPage(whichPage);
    }

    public int getCurrentScreen() {
        return getCurrentPage();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Remembers the largest r reached in the current overscroll and maps it so 0.08 or more gives
     * full alpha. Example: r 0.04 gives 0.5; a later r of 0.02 still gives 0.5 because the maximum
     * is used; r 0.1 gives 1.0. onPageEndMoving resets the maximum.
     */
    @SuppressLint("AvoidMax/Min")
    public float overScrollBackgroundAlphaInterpolator(float r) {
        float threshold = 0.08f;

        // Calculate the max
        if (r > mOverScrollMaxBackgroundAlpha) {
            mOverScrollMaxBackgroundAlpha = r;
        } else if (r < mOverScrollMaxBackgroundAlpha) {
            r = mOverScrollMaxBackgroundAlpha;
        }

        return Math.min(r / threshold, 1.0f);
    }

    /**
     * Each scroll step updates which pages keep hardware layers, since the visible pages change.
     */
    @Override
    public void screenScrolled(int screenCenter) {
        super.screenScrolled(screenCenter);
        enableHwLayersOnVisiblePages();
    }

    @Override
    public void overScroll(float amount) {
        acceleratedOverScroll(amount);
    }

    /**
     * Clears any pending page, passes the window token to the drag controller, and resets the
     * scroll to the start through checkInitScroll.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mNextPage = INVALID_PAGE;
        mWindowToken = getWindowToken();
        computeScroll();
        if (mDragController != null) {
            mDragController.setWindowToken(mWindowToken);
        }
        checkInitScroll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mWindowToken = null;
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public int getWorkspaceScrollX() {
        return getScrollX();
    }

    public int getScreenCount() {
        return getChildCount();
    }

    /**
     * The view scrolls to x, while mTransitionScrollX is halved beyond either end and capped at
     * 45% of the width. Example: width 1000 gives a cap of 450; x = -300 gives -150, and x = -1000
     * gives -500, then -450. With mMaxScrollX 2000, x = 2400 gives 2200 and x = 3200 gives 2450.
     */
    @Override
    public void scrollTo(int x, int y) {
        mTransitionScrollX = x;
        int overScrollDistance = (int) (getMeasuredWidth() * 0.45f);
        if (mTransitionScrollX < 0) {
            mTransitionScrollX = mTransitionScrollX / 2;
            if (mTransitionScrollX < -overScrollDistance) {
                mTransitionScrollX = -overScrollDistance;
            }
        } else if (mTransitionScrollX > mMaxScrollX) {
            int delta = mTransitionScrollX - mMaxScrollX;
            mTransitionScrollX = mMaxScrollX + delta / 2;
            if (mTransitionScrollX > mMaxScrollX + overScrollDistance) {
                mTransitionScrollX = mMaxScrollX + overScrollDistance;
            }
        }
        // the damped value only drives the transition, the view scrolls to x
        super.scrollTo(x, y);
    }

    /**
     * Accepts the pages in either order and clamps them to existing pages; for example (-1, 1) on
     * page 0 caches pages 0 and 1, and with no pages the loop is skipped.
     */
    @SuppressLint("AvoidMax/Min")
    public void enableChildrenCache(int fromPage, int toPage) {
        if (fromPage > toPage) {
            final int temp = fromPage;
            fromPage = toPage;
            toPage = temp;
        }

        final int screenCount = getChildCount();

        fromPage = Math.max(fromPage, 0);
        toPage = Math.min(toPage, screenCount - 1);

        for (int i = fromPage; i <= toPage; i++) {
            final CellLayout layout = (CellLayout) getChildAt(i);
            layout.setChildrenDrawnWithCacheEnabled(true);
            layout.setChildrenDrawingCacheEnabled(true);
        }
    }

    /**
     * Every page stops drawing children from cache; in software mode the children's drawing caches
     * are turned off too.
     */
    public void clearChildrenCache() {
        final int screenCount = getChildCount();
        for (int i = 0; i < screenCount; i++) {
            final CellLayout layout = (CellLayout) getChildAt(i);
            layout.setChildrenDrawnWithCacheEnabled(false);
            // In software mode, we don't want the items to continue to be
            // drawn into bitmaps. In hardware mode, this flag
            // has no effect.
            if (!isHardwareAccelerated()) {
                layout.setChildrenDrawingCacheEnabled(false);
            }
        }
    }

    @Override
    public void drawHwChild(Canvas canvas, View child, long drawingTime) {
        super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Only a failed drag clears the scroll area, the target page's drag state and any
     * spring-loaded action.
     */
    public void onDragStopped(boolean success) {
        if (!success) {
            doDragExit(null);
        }
    }

    /**
     * Sets the drop page to the page already targeted, so setCurrentDropLayout sees no index
     * change, mScrollDirection is NONE and no icon is moved.
     */
    public void onDragEnter(DragObject dragObject) {
        mPreviousTargetCell[0] = -1;
        mPreviousTargetCell[1] = -1;
        CellLayout layout = getCurrentDropLayout();
        setCurrentDropLayout(layout);
        setCurrentDragOverlappingLayout(layout);
    }

    public DragObject getDragObject() {
        return mDragObject;
    }

    private void doDragExit(DragObject dragObject) {
        onResetScrollArea();
        if (mDragTargetLayout != null) {
            mDragTargetLayout.setIsDragOverlapping(false);
            mDragTargetLayout.onDragExit();
        }
        if (mSpringLoadedDragController != null) {
            mSpringLoadedDragController.cancel();
        }

    }

    /**
     * Check the data transfer is supported.
     */
    private Pair<Integer, List<WidgetMimeTypeHandlerData>> validateDrag(
            DragEvent event) {
        final LauncherModel model = mLauncher.getModel();

        final ClipDescription desc = event.getClipDescription();
        if (desc == null) {
            return null;
        }
        int count = desc.getMimeTypeCount();
        for (int i = 0; i < count; i++) {
            String mimeType = desc.getMimeType(i);
            // First check for the shortcut type
            if (mimeType.equals("com.android.launcher/shortcut")) {
                return new Pair<Integer, List<WidgetMimeTypeHandlerData>>(
                        Integer.valueOf(i),
                        null);
            }
            // Then check for a widget type
            final List<WidgetMimeTypeHandlerData> data = model
                    .resolveWidgetsForMimeType(getContext(), mimeType);
            if (data.size() > 0) {
                return new Pair<Integer, List<WidgetMimeTypeHandlerData>>(
                        Integer.valueOf(i), data);
            }
        }
        return null;
    }


    /**
     * Coordinates are made relative to the current page's screen position, so the current page
     * must exist when a system drag event arrives.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        final ClipDescription desc = event.getClipDescription();
        final CellLayout currentDropLayout = (CellLayout) getChildAt(mCurrentPage);
        final int[] position = new int[2];
        currentDropLayout.getLocationOnScreen(position);

        final int x = (int) event.getX() - position[0];
        final int y = (int) event.getY() - position[1];
        switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
            return actionDragStarted(event, currentDropLayout, position);
        case DragEvent.ACTION_DROP:
            final LauncherModel model = mLauncher.getModel();
            final ClipData data = event.getClipData();
            // The position array now holds the page-relative drop point passed on to widget
            // placement.
            position[0] = x;
            position[1] = y;
            final Pair<Integer, List<WidgetMimeTypeHandlerData>> validDragInfo = validateDrag(event);
            // A null list from validateDrag means a shortcut intent; otherwise the handlers choose
            // the widget. Unsupported drops show a toast unless the drag comes from dock mode.
            if (validDragInfo != null) {
                final int index = validDragInfo.first.intValue();
                final List<WidgetMimeTypeHandlerData> widgetDrags = validDragInfo.second;
                final boolean itemIsSimpleIntent = widgetDrags == null;
                final String mimeType = desc.getMimeType(index);

                if (itemIsSimpleIntent) {
                    final Intent launchIntent = data.getItemAt(index)
                            .getIntent();
                    final ShortcutInfo item = model
                            .infoFromShortcutIntent(getContext(),
                                    launchIntent, ClipDataEx.getIcon(data));
                    if (item != null) {
                        onDropExternal(new int[] { x, y }, item,
                                currentDropLayout, false);
                    }
                } else {

                    handleDragDropWidget(widgetDrags, mimeType, position,
                            data, currentDropLayout);
                }
            } else {
                boolean showError = true;
                if (DropActionHelper.isDockModeDragging(event)) {
                    showError = false;
                }
                if (showError) {
                    LauncherApplication
                            .showToast(
                                    getContext()
                                            .getString(
                                                    R.string.no_drop_items_message),
                                    Toast.LENGTH_SHORT);
                }
            }
            break;
        case DragEvent.ACTION_DRAG_LOCATION:
            break;
        // Clears the page's drag visuals when the system drag ends, whatever its result.
        case DragEvent.ACTION_DRAG_ENDED:
            currentDropLayout.onDragExit();
            break;
        default:
            return super.onDragEvent(event);
        }
        return true;
    }

    /**
     * Handle the item place into current view.
     */
    private void handleDragDropWidget(
            final List<WidgetMimeTypeHandlerData> widgetDrags,
            String mimeType, final int[] position, ClipData data,
            CellLayout cellLayout) {
        if (widgetDrags.size() == 1) {
            // If there is only one handler, add its widget directly.
            final WidgetMimeTypeHandlerData h = widgetDrags.get(0);
            final AppWidgetProviderInfo widgetInfo = h.widgetInfo;
            final PendingAddWidgetInfo w = new PendingAddWidgetInfo(
                    widgetInfo, mimeType, data);
            mLauncher.addAppWidgetFromDrop(w, LauncherSettings.Favorites
                    .CONTAINER_DESKTOP, mCurrentPage, null, null, position);
        } else {
            final WidgetListAdapter adapter = new WidgetListAdapter(
                    mLauncher, mimeType, data, widgetDrags,
                    mCurrentPage, position);
            // Use AlertDialog to let the user choose the add type.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getContext());
            builder.setAdapter(adapter, adapter);
            builder.setCancelable(true);
            builder.setTitle(
                    getContext().getString(R.string.content_chooser_title));
            builder.setIcon(R.drawable.widget);
            builder.show();
        }
    }

    /**
     * The drag start action.
     */
    private boolean actionDragStarted(DragEvent event,
            CellLayout currentCellLayout,
            final int[] position) {
        final Pair<Integer, List<WidgetMimeTypeHandlerData>> validDragInfo = validateDrag(event);
        if (validDragInfo == null) {
            return false;
        } else {
            final boolean itemIsSimpleIntent = (validDragInfo.second == null);
            // A favorite intent needs a free cell to be dropped on.
            if (itemIsSimpleIntent) {
                if (currentCellLayout.findCellForSpan(position, 1, 1)) {
                    return true;
                }
                mLauncher.showOutOfSpaceMessage();
                return false;
            }
            return true;
        }
    }

    public void mapPointFromSelfToChild(View v, float[] xy) {
        mapPointFromSelfToChild(v, xy, null);
    }

    /**
     * Changes xy in place: it adds this view's scroll, subtracts the child's left and top, then
     * applies the inverse of the child's transform matrix so rotated or scaled pages are hit
     * correctly.
     */
    public void mapPointFromSelfToChild(View v, float[] xy, Matrix cachedInverseMatrix) {
        if (cachedInverseMatrix == null) {
            v.getMatrix().invert(mTempInverseMatrix);
            cachedInverseMatrix = mTempInverseMatrix;
        }
        xy[0] = xy[0] + getScrollX() - v.getLeft();
        xy[1] = xy[1] + getScrollY() - v.getTop();
        cachedInverseMatrix.mapPoints(xy);
    }

    private void onDropExternal(final int[] touchXY, Object dragInfo,
            CellLayout cellLayout, boolean insertAtFirst) {
        onDropExternal(touchXY, dragInfo, cellLayout,
                insertAtFirst, null);
    }

    private void onDropExternal(final int[] touchXY, final Object dragInfo,
            final CellLayout cellLayout, boolean insertAtFirst, DragObject d) {

    }

    /**
     * During a snap the target page is returned, so a drop goes where the page is heading.
     */
    public CellLayout getCurrentDropLayout() {
        int index = mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
        return (CellLayout) getChildAt(index);
    }

    private GridCell mDragInfo;

    public GridCell getDragInfo() {
        return mDragInfo;
    }

    public void setup(DragController dragController) {
        mDragController = dragController;
        // hook up with this workspace during drag and drop
        if (mWindowToken == null) {
            mWindowToken = getWindowToken();
        }
        mDragController.setWindowToken(mWindowToken);
        updateChildrenLayersEnabled(false);
    }

    @Override
    public void syncPages() {
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
    }

    @Override
    public void onClick(View v) {
    }

    public void startDrag(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onDragOver(DragObject dragObject) {
    }

    @Override
    public void onDragExit(DragObject dragObject) {
    }

    public void onDropCompleted(View target, DragObject dragObject, boolean isFlingToDelete, boolean success) {
    }

    @Override
    public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {
    }

    /**
     * When the scroller is idle it steps back from the current page; during a snap it steps back
     * from the snap target, so repeated calls keep moving. It does nothing on the first page.
     */
    @Override
    public void scrollLeft() {
        judgeToSetCouldGoToHoverState(true);
        if (mScroller.isFinished()) {
            if (mCurrentPage > 0)
                snapToPage(mCurrentPage - 1);
        } else {
            if (mNextPage > 0)
                snapToPage(mNextPage - 1);
        }
    }

    /**
     * Same as scrollLeft in the forward direction; it does nothing on the last page.
     */
    @Override
    public void scrollRight() {
        judgeToSetCouldGoToHoverState(false);
        if (mScroller.isFinished()) {
            if (mCurrentPage < getChildCount() - 1)
                snapToPage(mCurrentPage + 1);
        } else {
            if (mNextPage < getChildCount() - 1)
                snapToPage(mNextPage + 1);
        }
    }

    /**
     * Judge the workspace to show hover highlight.
     * @param leftSlide when set to true judge leftSlide otherwise rightSlide.
     */
    private void judgeToSetCouldGoToHoverState(boolean leftSlide) {
        // Hover highlighting only applies with the productivity dock; the flag is set when the
        // workspace is already at the edge page in the swipe direction.
        if (!Settings.isProductivityDockEnable()) {
            return;
        }
        if (leftSlide) {
            if (mScroller.isFinished() && mCurrentPage <= 0) {
                ProductivityAnimationUtilities.setCouldGoToHoverState(this, true);
            } else if (!mScroller.isFinished() && mNextPage <= 0) {
                ProductivityAnimationUtilities.setCouldGoToHoverState(this, true);
            }
        } else {
            if (mScroller.isFinished() && mCurrentPage >= getChildCount() - 1) {
                ProductivityAnimationUtilities.setCouldGoToHoverState(this, true);
            } else if (!mScroller.isFinished()
                    && mNextPage >= getChildCount() - 1) {
                ProductivityAnimationUtilities.setCouldGoToHoverState(this, true);
            }
        }
    }

    /**
     * Direction 0 targets the page before getNextPage(), any other value the page after it. The
     * drop page is cleared first. Example: on page 1 of 3, going right targets page 2, marks it
     * overlapped and returns true; on the last page it returns false, so checkScrollState posts
     * nothing, though the mode is still set.
     */
    public boolean onEnterScrollArea(int x, int y, int direction) {
        boolean isDragAndRecordAlarm = false;
        mInScrollArea = true;
        int validDirection = getNextPage() + (direction == 0 ? -1 : 1);
        setCurrentDropLayout(null);
        if (validDirection >= 0 && validDirection < getChildCount()) {
            CellLayout layout = (CellLayout) getChildAt(validDirection);
            if (mDragTargetLayout != null) {
                mDragTargetLayout.setIsDragOverlapping(false);
                mDragTargetLayout.onDragExit();
            }
            setCurrentDragOverlappingLayout(layout);
            invalidate();
            isDragAndRecordAlarm = true;
        }

        setDragMode(SCROLL_DRAGE_MODE);
        Logger.info(TAG
                + "onEnterScrollArea scrollMode=" + mScrollMode
                + " direction=" + direction);
        return isDragAndRecordAlarm;
    }

    /**
     * If still in the area, the drop page is reset to the current or snap target page. When
     * mDragTargetLayout still holds the page the drag came from, the index comparison in
     * setCurrentDropLayout gives a direction and may move an icon.
     */
    public boolean onExitScrollArea() {
        Logger.info(TAG + " onExitScrollArea mInScrollArea "
                + mInScrollArea);
        boolean isDrawOutlineAndRecordAlarm = false;
        if (mInScrollArea) {
            invalidate();
            CellLayout layout = getCurrentDropLayout();
            setCurrentDropLayout(layout);
            setCurrentDragOverlappingLayout(layout);
            mInScrollArea = false;
            isDrawOutlineAndRecordAlarm = true;
        }
        return isDrawOutlineAndRecordAlarm;
    }

    /**
     * Reset the scrollArea to normal.
     */
    private void onResetScrollArea() {
        // Clears the overlap mark and the flag, so a later onExitScrollArea finds nothing to
        // restore.
        setCurrentDragOverlappingLayout(null);
        mInScrollArea = false;
    }

    /**
     * Ignores null or detached views; a view that is on no page is only logged.
     */
    public void removeViewFromCellLayout(View view) {
        if (view == null || view.getParent() == null) {
            return;
        }
        CellLayout parentCellLayout = getParentCellLayoutForView(view);
        if (parentCellLayout != null) {
            parentCellLayout.removeView(view);
        } else {
            Logger.err("FolderWorkspace"
                    + " getParentCellLayoutForView failed."
                    + " View:[" + view + "]'s parent(CellLayout) is null ");
        }

    }

    /**
     * Searches pages in child order and returns the first whose shortcuts container holds v, or
     * null.
     */
    public CellLayout getParentCellLayoutForView(View v) {
        ArrayList<CellLayout> cellLayouts = getFolderWorkspaceCellLayouts();
        int layoutCount = cellLayouts.size();
        for (int i = 0; i < layoutCount; i++) {
            if (cellLayouts.get(i).getShortcutsAndWidgets().indexOfChild(v) > -1) { // indexOf return position
                return cellLayouts.get(i);
            }
        }
        return null;
    }

    public ArrayList<View> getItemsInFolderPage(int pageIndex,
            boolean includeAddButton) {
        return getItemsInFolderPage(pageIndex, includeAddButton, false);
    }

    public ArrayList<View> getItemsInFolderPage(int pageIndex,
            boolean includeAddButton, boolean absoluteIndex) {
        return getItemsInFolderPage(pageIndex, includeAddButton,
                absoluteIndex, false);
    }

    /**
     * In RTL the page index is mirrored unless absolutePage is set and absoluteCellIndex is not;
     * for example with 3 pages, index 0 maps to child 2. Columns are mirrored in RTL unless
     * absoluteCellIndex is set. Items are gathered row by row, the add button only on request, and
     * a missing page gives an empty list.
     */
    public ArrayList<View> getItemsInFolderPage(int pageIndex,
            boolean includeAddButton, boolean absolutePage,
            boolean absoluteCellIndex) {
        ArrayList<View> items = new ArrayList<View>();
        int newPageIndex = pageIndex;
        if (mIsSupportedRtl) {
            if (absolutePage && !absoluteCellIndex) {
                newPageIndex = pageIndex;
            } else {
                newPageIndex = getPageCount() - 1 - pageIndex;
            }
        }
        CellLayout layout = ((CellLayout) getChildAt(newPageIndex));
        if (layout == null) {
            return items;
        }

        int countY = layout.getCountY();
        int countX = layout.getCountX();

        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                int columnIndex;
                if (absoluteCellIndex) {
                    columnIndex = x;
                } else {
                    columnIndex = mIsSupportedRtl ? (countX - 1 - x) : x;
                }
                View child = layout.getChildAt(columnIndex, y);
                if (child != null) {
                    if (includeAddButton || !(child instanceof FolderAddButton)) {
                        items.add(child);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Returns the page layouts of this workspace in child order.
     */
    public ArrayList<CellLayout> getFolderWorkspaceCellLayouts() {
        ArrayList<CellLayout> cellLayouts = new ArrayList<CellLayout>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            cellLayouts.add((CellLayout) getChildAt(i));
        }
        return cellLayouts;
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    /**
     * The old page's temporary layout is reverted before the switch. The direction comes from
     * child indexes: page 0 to 1 is RIGHT, and a null layout has index -1, which reads as LEFT.
     * The swap runs while mDragTargetLayout still holds the old page; only then is it replaced,
     * and the folder content and drop cell are reset.
     */
    public void setCurrentDropLayout(CellLayout layout) {
        if (mDragTargetLayout != null) {
            mDragTargetLayout.revertTempState();
            mDragTargetLayout.onDragExit();
        }
        int preIndex = indexOfChild(mDragTargetLayout);
        int currentIndex = indexOfChild(layout);
        if (preIndex < currentIndex) {
            mScrollDirection = SCROLL_RIGHT_DIRECTION;
        } else if (preIndex > currentIndex) {
            mScrollDirection = SCROLL_LEFT_DIRECTION;
        } else {
            mScrollDirection = SCROLL_NONE_DIRECTION;
        }
        if (layout != null) {
            Logger.info(TAG
                    + " setCurrentDropLayout from mDragTargetLayout "
                    + indexOfChild(mDragTargetLayout)
                    + " screen to "
                    + indexOfChild(layout) + " and scrollMode is "
                    + mScrollMode);
            snapToNextPageAndSwapIcon(layout);
            mDragTargetLayout = layout;
            int index = indexOfChild(layout);
            mFolder.setCurrentContent(index);
            setCurrentDropOverCell(-1, -1);
        }
    }

    /**
     * When drag the icon over the page boundary and remain the icon for a time, the folderworkspace will
     * snap to next page. Here will clean the space for dragging icon by moving the current icons.
     * @param dragLayout The target layout.
     */
    private void snapToNextPageAndSwapIcon(CellLayout dragLayout) {
        // Only swaps when the page index changed and the folder's state equals 2; otherwise it
        // only logs.
        if (mScrollDirection == SCROLL_NONE_DIRECTION
                || mFolder.getFolderState() != 2) {
            Logger.info(TAG
                    + "not swap icons scrollDirection is "
                    + mScrollDirection + " folder State is "
                    + mFolder.getFolderState());
            return;
        }
        // Moving forward in LTR, or backward in RTL, the old page is rearranged to free a cell and
        // the new page's first cell moves into it. The other way, the new page's last cell moves
        // out, for example (3,3) on a 4x4 grid, and cell stays (0,0).
        if (mLauncher.isDragInFolderProgress() && mDragTargetLayout != null
                && !dragLayout.equals(mDragTargetLayout)) {
            int[] cell = new int[2];
            int dx = 0;
            int dy = 0;

            if (mIsSupportedRtl) {
                if (mScrollDirection == SCROLL_LEFT_DIRECTION) {
                    mFolder.reArrangeItems(mDragTargetLayout);
                    mDragTargetLayout.findCellForSpan(cell, 1, 1);
                } else if (mScrollDirection == SCROLL_RIGHT_DIRECTION) {
                    dx = dragLayout.getCountX() - 1;
                    dy = dragLayout.getCountY() - 1;
                }
            } else {
                if (mScrollDirection == SCROLL_RIGHT_DIRECTION) {
                    mFolder.reArrangeItems(mDragTargetLayout);
                    mDragTargetLayout.findCellForSpan(cell, 1, 1);
                } else if (mScrollDirection == SCROLL_LEFT_DIRECTION) {
                    dx = dragLayout.getCountX() - 1;
                    dy = dragLayout.getCountY() - 1;
                }
            }
            addCurrentLayoutItemToLastCellLayout(dragLayout, dx, dy, cell);

            // While the drag is still in an edge zone or auto-scrolling, the alarm is re-armed so
            // another flip follows.
            if (mInScrollArea || mScrollMode == SCROLL_AUTO_MODE) {
                mScrollerAlarm.cancelAlarm();
                mScrollerAlarm.setOnAlarmListener(mScrollerAlarmListener);
                mScrollerAlarm.setAlarm(AUTO_SCROLL_DELAY_TIME);
            }
            mFolder.cancelRecordAlarm();
        }
    }

    /**
     * Takes the view from the given cell of dragLayout, marks that cell empty in the folder, and
     * writes the target cell into its layout params and item.
     */
    private void addCurrentLayoutItemToLastCellLayout(CellLayout dragLayout,
            int removeCellX, int removeCellY, int[] cell) {
        View removeView = dragLayout.getChildAt(removeCellX, removeCellY);
        Logger.info(TAG + "remove view (" + removeCellX + ","
                + removeCellY + ") on " + indexOfChild(dragLayout));
        if (removeView != null) {
            mFolder.setEmptyCell(removeCellX, removeCellY);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) removeView.getLayoutParams();
            dragLayout.removeView(removeView);

            lp.cellX = cell[0];
            lp.cellY = cell[1];
            ItemInfo item = (ItemInfo) removeView.getTag();
            // The item's screen is the old page's index, mirrored in RTL; with 3 pages, index 0 is
            // stored as 2.
            int screenId = indexOfChild(mDragTargetLayout);
            if (mIsSupportedRtl) {
                screenId = getChildCount() - 1 - screenId;
            }
            // Only a real change of cell or screen is saved and placed; the add button is moved
            // but never written to the database.
            if (item.getCellX() != cell[0] || item.getCellY() != cell[1] || item.getScreenId() != screenId) {
                item.setCellX(cell[0]).setCellY(cell[1]).setScreenId(screenId);
                if (!(removeView instanceof FolderAddButton)) {
                    ModelWriter.addOrUpdateItemInDatabase(
                            mLauncher, item, new GridCell(
                                    item.getContainer(), screenId, item.getCellX(), item.getCellY()));
                }
                Logger.info(TAG + "swap view add to "
                        + indexOfChild(mDragTargetLayout) + " layout position"
                        + " (" + item.getCellX() + " ,"
                        + item.getCellY() + ")"
                        + " info" + item.toString()
                        + " lp (" + lp.cellX + ","
                        + lp.cellY + ")");
                // Depending on direction the view is placed straight into the old page's free
                // cell, after which the new page is rearranged, or it is handed to
                // addIconToNextPage.
                if (mIsSupportedRtl) {
                    if (mScrollDirection == SCROLL_RIGHT_DIRECTION) {
                        mFolder.addIconToNextPage(mDragTargetLayout, removeView);
                    } else if (mScrollDirection == SCROLL_LEFT_DIRECTION) {
                        mDragTargetLayout.addViewToCellLayout(removeView, -1,
                                (int) item.mId, lp, true);
                        mFolder.reArrangeItems(dragLayout);
                    }
                } else {
                    if (mScrollDirection == SCROLL_RIGHT_DIRECTION) {
                        mDragTargetLayout.addViewToCellLayout(removeView, -1,
                                (int) item.mId, lp, true);
                        mFolder.reArrangeItems(dragLayout);
                    } else if (mScrollDirection == SCROLL_LEFT_DIRECTION) {
                        mFolder.addIconToNextPage(mDragTargetLayout, removeView);
                    }
                }
            }
        } else {
            Logger.warn(TAG + "swapIcon error"
                    + " not find removeChild"
                    + " removeCellX=" + removeCellX
                    + " removeCellY" + removeCellY);
        }
        Logger.info(TAG
                + "after swapicons current emptyCell ["
                + mFolder.getEmptyCell()[0] + " ," + mFolder.getEmptyCell()[1]
                + " ] mInScrollArea=" + mInScrollArea + " mScrollMode="
                + mScrollMode);
    }

    /**
     * Cancels the alarm on every call. During two-finger page scrolling only the scroll area is
     * reset. Zone bounds are exclusive: with a left zone of 0 to 80, x = 40 is inside and x = 80
     * is not. Only the first move into a zone posts a flip, because the state becomes WAITING.
     */
    public void checkScrollState(@NonNull Point dragPoint,
            @NonNull MinMaxPair leftScrollZone,
            @NonNull MinMaxPair rightScrollZone) {
        mScrollerAlarm.cancelAlarm();
        if (mScrollMode == SCROLL_IN_DRAGE_MODE) {
            onResetScrollArea();
            return;
        }
        // Null inputs are treated like leaving both zones.
        if (dragPoint == null || leftScrollZone == null || rightScrollZone == null) {
            clearScrollRunnable();
            return;
        }
        if (dragPoint.x < leftScrollZone.getMax()
                && dragPoint.x > leftScrollZone.getMin()) {
            if (mScrollState == SCROLL_OUTSIDE_ZONE) {
                mScrollState = SCROLL_WAITING_IN_ZONE;
                if (onEnterScrollArea(dragPoint.x, dragPoint.y,
                        SCROLL_LEFT_DIRECTION)) {
                    mScrollRunnable.setDirection(SCROLL_LEFT_DIRECTION);
                    postDelayed(mScrollRunnable, SCROLL_DELAY_TIEM);
                }
            }
        } else if (dragPoint.x < rightScrollZone.getMax()
                && dragPoint.x > rightScrollZone.getMin()) {
            if (mScrollState == SCROLL_OUTSIDE_ZONE) {
                mScrollState = SCROLL_WAITING_IN_ZONE;
                if (onEnterScrollArea(dragPoint.x, dragPoint.y, SCROLL_RIGHT_DIRECTION)) {
                    mScrollRunnable.setDirection(SCROLL_RIGHT_DIRECTION);
                    postDelayed(mScrollRunnable, SCROLL_DELAY_TIEM);
                }
            }
        } else {
            clearScrollRunnable();
        }
    }

    /**
     * Cancels a pending page scroll and leaves the scroll area.
     */
    private void clearScrollRunnable() {
        // Removes the pending flip; if one was waiting, the state returns to outside, the
        // direction goes back to RIGHT, and the drop page is restored by onExitScrollArea.
        removeCallbacks(mScrollRunnable);
        if (mScrollState == SCROLL_WAITING_IN_ZONE) {
            mScrollState = SCROLL_OUTSIDE_ZONE;
            mScrollRunnable.setDirection(SCROLL_RIGHT_DIRECTION);
            onExitScrollArea();
        }
        if (mScrollMode != SCROLL_NONE_MODE) {
            setDragMode(SCROLL_NONE_MODE);
        }
    }

    /**
     * Only one page at a time is marked as drag-overlapped; null just clears the mark.
     */
    public void setCurrentDragOverlappingLayout(CellLayout layout) {
        if (mDragOverlappingLayout != null) {
            mDragOverlappingLayout.setIsDragOverlapping(false);
        }
        mDragOverlappingLayout = layout;
        if (mDragOverlappingLayout != null) {
            mDragOverlappingLayout.setIsDragOverlapping(true);
        }
        invalidate();
    }

    public void setCurrentDropOverCell(int dropOverX, int dropOverY) {
        if (dropOverX != mDragOverX || dropOverY != mDragOverY) {
            mDragOverX = dropOverX;
            mDragOverY = dropOverY;
        }
    }

    public void setDragMode(int dragMode) {
        if (dragMode != mScrollMode) {
            mScrollMode = dragMode;
        }
    }

    public int getFolderScrollMode() {
        return mScrollMode;
    }

    /**
     * Only acts with two or more pointers during a folder drag, while no page is moving, and when
     * not in an edge zone unless on the first or last page. The last pointer inside the folder's
     * hit rect, or an ongoing two-finger scroll, drives page scrolling; a pointer outside is
     * tracked by closeFolder.
     */
    @Override
    public void scrollScreenInDragingMode(MotionEvent ev) {
        if (ev.getPointerCount() >= 2 && !mIsPageMoving
                && (!mInScrollArea || mCurrentPage >= getChildCount() - 1 ||
                        mCurrentPage <= 0) && mLauncher.isDragInFolderProgress()) {
            int actionIndex = ev.findPointerIndex(ev.getPointerId(ev.getPointerCount() - 1));
            Rect rect = new Rect();
            mFolder.getHitRect(rect, true);
            if (rect.contains((int) ev.getX(actionIndex), (int) ev.getY(actionIndex))
                        || mScrollMode == SCROLL_IN_DRAGE_MODE) {
                super.scrollScreenInDragingMode(ev);
                final int action = ev.getAction() & MotionEvent.ACTION_MASK;
                // Pointer down or move keeps IN_DRAGE mode, so checkScrollState ignores the edge
                // zones; any other action returns the mode to none.
                if (action == MotionEvent.ACTION_POINTER_DOWN ||
                        ev.getAction() == MotionEvent.ACTION_MOVE) {
                    setDragMode(SCROLL_IN_DRAGE_MODE);
                } else {
                    setDragMode(SCROLL_NONE_MODE);
                }
            } else {
                closeFolder(ev);
            }
        } else {
            Logger.info(TAG + " mIsPageMoving=" + mIsPageMoving
                     + " mInScrollArea=" + mInScrollArea
                     + " mCurrentPage=" + mCurrentPage
                     + " isDragInProgress= "
                     + mLauncher.isDragInFolderProgress());
        }
    }

    /**
     * A second pointer that goes down and lifts outside the folder without sliding past mSlop
     * closes the folder and ends the folder drag; a slide keeps it open.
     */
    private void closeFolder(MotionEvent ev) {
        if (mLauncher == null || ev == null) {
            return;
        }
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                mIsStayOpen = false;
                activatePointer(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsStayOpen) {
                    mLauncher.getWorkspace().setDragMode(SCROLL_NONE_MODE);
                    mLauncher.closeFolder();
                    mFolder.onDragExit(mDragController.getDragObject());
                }
                mIsStayOpen = false;
                mOutSideDownX = 0;
                mOutSideDownY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are only judged for the pointer recorded at pointer down; if that pointer
                // is gone the event is ignored.
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    return;
                }
                isSliding = Math.abs(ev.getX(pointerIndex) - mOutSideDownX) > mSlop
                        || Math.abs(ev.getY(pointerIndex) - mOutSideDownY) > mSlop;
                if (isSliding) {
                    mIsStayOpen = true;
                }
                break;
            default:
                break;
        }
    }

    private void activatePointer(MotionEvent ev) {
        int index = ev.getActionIndex();
        mOutSideDownX = ev.getX(index);
        mOutSideDownY = ev.getY(index);
        mActivePointerId = ev.getPointerId(index);
    }

    @Override
    public void pageBeginMoving() {
        super.pageBeginMoving();
        // mIsPageMoving guards the hook so onPageBeginMoving runs once per movement.
        if (!mIsPageMoving) {
            mIsPageMoving = true;
            onPageBeginMoving();
        }
    }

    @Override
    public void pageEndMoving() {
        super.pageEndMoving();
        // Runs onPageEndMoving only if a movement was recorded as started.
        if (mIsPageMoving) {
            mIsPageMoving = false;
            onPageEndMoving();
        }
    }

    public void setFolder(Folder folder) {
        mFolder = folder;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Non-CellLayout children throw; pages beyond the limit are not added and no error is
        // raised. Example: mMaxPage 3 allows adds while the count is 0 to 3, so at most 4 pages.
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException(
                    "FolderWorkspace can only have cellLayout children.");
        }
        if (getChildCount() <= mMaxPage) {
            super.addView(child, index, params);
            updateQuickNavigationPosition(mCurrentPage, false);
        }

    }

    public CellLayout getLastChild() {
        return (CellLayout) getChildAt(getChildCount() - 1);
    }

    public void checkInitScroll() {
        setHorizontalScrollBarEnabled(false);
        // Also checks the damped transition offset, which can be non-zero while getScrollX is 0.
        if (getScrollX() != 0 || mTransitionScrollX != 0) {
            scrollTo(0, 0);
            mScroller.setFinalX(0);
        }
        // Any fling is stopped and the moving flag cleared, so the workspace reopens still at the
        // start.
        mScroller.abortAnimation();
        setHorizontalScrollBarEnabled(true);
        mIsPageMoving = false;
    }

    @SuppressLint("AvoidMax/Min")
    private void enableHwLayersOnVisiblePages() {
        // When only one page is visible, one neighbour is added: the next page when isMoveToLeft
        // is set, otherwise the previous one, each clamped to existing pages; the other pages lose
        // their layers.
        if (mChildrenLayersEnabled) {
            final int screenCount = getChildCount();
            getVisiblePages(mTempVisiblePagesRange);
            int leftScreen = mTempVisiblePagesRange[0];
            int rightScreen = mTempVisiblePagesRange[1];
            if (leftScreen == rightScreen && isMoveToLeft) {
                rightScreen = Math.min(rightScreen + 1, screenCount - 1);
            } else if (leftScreen == rightScreen) {
                leftScreen = Math.max(0, leftScreen - 1);
            }
            for (int i = 0; i < screenCount; i++) {
                final CellLayout layout = (CellLayout) getPageAt(i);
                layout.enableHardwareLayer(i >= leftScreen && i <= rightScreen);
            }
        }
    }

    /**
     * Layers are on when forced, or while a drag, placement animation or page movement is
     * reported; pages are only updated when this result changes.
     */
    public void updateChildrenLayersEnabled(boolean force) {
        boolean small = mIsDragOccuring || mAnimatingViewIntoPlace || isPageMoving();
        boolean enableChildrenLayers = force || small;
        if (enableChildrenLayers != mChildrenLayersEnabled) {
            mChildrenLayersEnabled = enableChildrenLayers;
            if (mChildrenLayersEnabled) {
                enableHwLayersOnVisiblePages();
            } else {
                final int screenCount = getPageCount();
                for (int i = 0; i < screenCount; i++) {
                    final CellLayout cl = (CellLayout) getChildAt(i);
                    cl.enableHardwareLayer(false);
                }
            }
        }
    }
    @Override
    public int getScrollMode() {
        // Always reports SCROLL_AUTO_MODE to the base class, whatever mScrollMode holds.
        return SCROLL_AUTO_MODE;
    }

    @Override
    public boolean isNeedScrollCycle() {
        return false;
    }

    @Override
    public void loadAssociatedPages(int page, boolean fillEmpty) {
        // do nothing
    }

    @Override
    public boolean isScrollingIndicatorEnabled() {
        return true;
    }

    /**
     * Collects BubbleTextView icons page by page in child order, row by row; other views in the
     * cells are skipped.
     */
    public ArrayList<BubbleTextView> getAllFolderViews() {
        ArrayList<BubbleTextView> icons = new ArrayList<BubbleTextView>();
        int screenCount = getChildCount();
        for (int screen = 0; screen < screenCount; screen++) {
            CellLayout layout = (CellLayout) getChildAt(screen);
            if (layout != null) {
                int countY = layout.getCountY();
                int countX = layout.getCountX();
                for (int y = 0; y < countY; y++) {
                    for (int x = 0; x < countX; x++) {
                        View child = layout.getChildAt(x, y);
                        if (child instanceof BubbleTextView) {
                            icons.add((BubbleTextView) child);
                        }
                    }
                }
            }
        }
        return icons;
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public boolean isPageSlideAnimationEnable() {
        return true;
    }
}
