package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.hihonor.android.launcher.accessbilityutils.DragViewStateAnnouncer;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.utils.ItemInfoMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a drag: the drag view follows the finger, the drop targets under it are told when the
 * finger enters, moves over and leaves them, the pages scroll when the finger rests at an edge,
 * and on release the item is dropped on the target under it or flung to the delete target.
 */
public class DragController {
    /**
     * The finger rests at the left edge.
     */
    public static final int SCROLL_LEFT = 0;

    /**
     * The finger rests at the right edge.
     */
    public static final int SCROLL_RIGHT = 1;

    private static final String TAG = "DragController ";

    private static final int SCROLL_DELAY = 500;

    private static final int RESCROLL_DELAY = 750;

    private static final int SCROLL_OUTSIDE_ZONE = 0;

    private static final int SCROLL_WAITING_IN_ZONE = 1;

    private static final float SCROLL_ZONE_RATIO = 0.06f;

    /**
     * The upward speed, in pixels per second, a release must pass to fling an item to delete.
     */
    private static final float FLING_TO_DELETE_MIN_VELOCITY_DP = -1500f;

    /**
     * How far from straight up a fling to delete may point, in radians.
     */
    private static final float MAX_FLING_DEGREES = (float) Math.toRadians(35);

    /**
     * Told when a drag starts and ends.
     */
    public interface DragListener {
        /**
         * A drag has started.
         *
         * @param dragObject the drag
         * @param options its options
         */
        void onDragStart(DropTarget.DragObject dragObject, DragOptions options);

        /**
         * The drag has ended.
         */
        void onDragEnd();

        /**
         * The drop animation of the drag layer has ended, after the drag ended. Most listeners
         * have nothing to do then.
         */
        default void onDragAnimationEnd() {
            Logger.dbg("DragController drag animation ended for " + this);
        }
    }

    private final Launcher mLauncher;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ArrayList<DropTarget> mDropTargets = new ArrayList<>();

    private final ArrayList<DragListener> mListeners = new ArrayList<>();

    private final int[] mCoordinatesTemp = new int[2];

    private final int[] mLastTouch = new int[2];

    private final Rect mRectTemp = new Rect();

    private final ScrollRunnable mScrollRunnable = new ScrollRunnable();

    private DropTarget.DragObject mDragObject;

    private DragOptions mOptions;

    private DropTarget mLastDropTarget;

    private DropTarget mFlingToDeleteDropTarget;

    private DragScroller mDragScroller;

    private View mScrollView;

    private View mMoveTarget;

    private IBinder mWindowToken;

    private VelocityTracker mVelocityTracker;

    private boolean mIsDragging;

    private boolean mIsInPreDrag;

    private boolean mIsDeferringDrag;

    private int mMotionDownX;

    private int mMotionDownY;

    private int mScrollZone;

    private int mScrollState = SCROLL_OUTSIDE_ZONE;

    private int mDistanceSinceScroll;

    private int mTouchSlop;

    private float mFlingToDeleteThresholdVelocity;

    public DragController(Launcher launcher) {
        mLauncher = launcher;
        refreshTouchConstants(launcher);
    }

    private void refreshTouchConstants(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mFlingToDeleteThresholdVelocity = FLING_TO_DELETE_MIN_VELOCITY_DP * density;
    }

    /**
     * Works out the edge zones from the screen width.
     */
    public void updateScreenSize() {
        DisplayMetrics metrics = mLauncher.getResources().getDisplayMetrics();
        mScrollZone = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * SCROLL_ZONE_RATIO);
    }

    /**
     * Reads the touch constants and screen size again after a configuration change; a drag going
     * on is cancelled.
     *
     * @param context the context with the new configuration
     */
    public void refreshConfig(Context context) {
        if (mIsDragging) {
            cancelDrag();
        }
        refreshTouchConstants(context);
        updateScreenSize();
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    /**
     * Marks a drag as going on, for drags that run their own drag view.
     *
     * @param isDragging whether a drag goes on
     */
    public void setDragging(boolean isDragging) {
        mIsDragging = isDragging;
    }

    public boolean isDeferringDrag() {
        return mIsDeferringDrag;
    }

    /**
     * Whether a new long press must not start the edit state: a drag, or the drop animation of
     * one, goes on.
     *
     * @return the answer
     */
    public boolean canNotEnterEditState() {
        return mIsDragging || mIsDeferringDrag;
    }

    public DropTarget.DragObject getDragObject() {
        return mDragObject;
    }

    public DropTarget getLastDropTarget() {
        return mLastDropTarget;
    }

    public void setDragScoller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    public void setScrollView(View view) {
        mScrollView = view;
    }

    public void setMoveTarget(View view) {
        mMoveTarget = view;
    }

    public void setWindowToken(IBinder token) {
        mWindowToken = token;
    }

    public IBinder getWindowToken() {
        return mWindowToken;
    }

    public void setFlingToDeleteDropTarget(DropTarget target) {
        mFlingToDeleteDropTarget = target;
    }

    public void addDragListener(DragListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeDragListener(DragListener listener) {
        mListeners.remove(listener);
    }

    public void addDropTarget(DropTarget target) {
        if (target != null && !mDropTargets.contains(target)) {
            mDropTargets.add(target);
        }
    }

    /**
     * Adds a drop target checked after another, so that the other wins where both are hit.
     *
     * @param target the new target
     * @param beforeTarget the target that stays on top
     */
    public void addDropTarget(DropTarget target, DropTarget beforeTarget) {
        if (target == null || mDropTargets.contains(target)) {
            return;
        }
        int index = mDropTargets.indexOf(beforeTarget);
        if (index < 0) {
            mDropTargets.add(target);
        } else {
            mDropTargets.add(index, target);
        }
    }

    /**
     * Adds a drop target on top of the others, or under them.
     *
     * @param target the new target
     * @param isOnTop whether it wins where it overlaps the others
     */
    public void addDropTarget(DropTarget target, boolean isOnTop) {
        if (target == null) {
            return;
        }
        mDropTargets.remove(target);
        if (isOnTop) {
            mDropTargets.add(target);
        } else {
            mDropTargets.add(0, target);
        }
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    /**
     * Removes a drop target.
     *
     * @param target the target
     * @param isClearLast whether to forget it as the last target of the drag too
     */
    public void removeDropTarget(DropTarget target, boolean isClearLast) {
        mDropTargets.remove(target);
        if (isClearLast && mLastDropTarget == target) {
            mLastDropTarget = null;
        }
    }

    /**
     * Forgets every drop target.
     */
    public void clearDropTarget() {
        mDropTargets.clear();
        mLastDropTarget = null;
    }

    /**
     * Starts a drag.
     *
     * @param originalView the view the drag started from
     * @param bitmap the picture the drag view shows
     * @param dragLayerX the left of the picture in the drag layer
     * @param dragLayerY the top of the picture in the drag layer
     * @param source where the item comes from
     * @param dragInfo the item
     * @param dragOffset the offset of the drawn part in the picture, or null
     * @param dragRegion the drawn part of the picture, or null
     * @param initialDragViewScale the scale the drag view starts at
     * @param options the drag options
     * @return the drag view
     */
    public DragView startDrag(View originalView, Bitmap bitmap, int dragLayerX, int dragLayerY, DragSource source,
            Object dragInfo, Point dragOffset, Rect dragRegion, float initialDragViewScale, DragOptions options) {
        if (bitmap == null) {
            Logger.warn(TAG, "startDrag without a bitmap");
            return null;
        }
        mOptions = options;
        if (mOptions != null && mOptions.getPreCondition() != null) {
            mIsInPreDrag = !mOptions.getPreCondition().shouldStartDrag(0);
        } else {
            mIsInPreDrag = false;
        }
        final int registrationX = mMotionDownX - dragLayerX;
        final int registrationY = mMotionDownY - dragLayerY;
        mIsDragging = true;
        mIsDeferringDrag = false;
        mLastDropTarget = null;
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragComplete = false;
        mDragObject.xOffset = mMotionDownX - (dragLayerX + (dragRegion != null ? dragRegion.left : 0));
        mDragObject.yOffset = mMotionDownY - (dragLayerY + (dragRegion != null ? dragRegion.top : 0));
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        mDragObject.mStateAnnouncer = DragViewStateAnnouncer.createFor(originalView);
        final DragView dragView = new DragView(mLauncher, bitmap, registrationX, registrationY, initialDragViewScale,
                originalView);
        mDragObject.dragView = dragView;
        if (dragOffset != null) {
            dragView.setDragVisualizeOffset(new Point(dragOffset));
        }
        if (dragRegion != null) {
            dragView.setDragRegion(new Rect(dragRegion));
        }
        if (originalView != null) {
            originalView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        dragView.show(mMotionDownX, mMotionDownY, 0);
        mDistanceSinceScroll = 0;
        if (mIsInPreDrag) {
            mOptions.getPreCondition().onPreDragStart(mDragObject);
        } else {
            callOnDragStart();
        }
        mLastTouch[0] = mMotionDownX;
        mLastTouch[1] = mMotionDownY;
        handleMoveEvent(mMotionDownX, mMotionDownY);
        return dragView;
    }

    private void callOnDragStart() {
        if (mOptions != null && mOptions.getPreCondition() != null) {
            mOptions.getPreCondition().onPreDragEnd(mDragObject, true);
            mOptions.getPreCondition().onDragStart();
        }
        mIsInPreDrag = false;
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragStart(mDragObject, mOptions);
        }
    }

    /**
     * Stops the drag without a drop; the source is told nothing was dropped.
     */
    public void cancelDrag() {
        if (mIsDragging && mDragObject != null) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            mDragObject.setIsCancelled(true);
            mDragObject.dragComplete = true;
            if (mIsInPreDrag && mOptions != null && mOptions.getPreCondition() != null) {
                mOptions.getPreCondition().onPreDragEnd(mDragObject, false);
            }
            if (mDragObject.dragSource != null) {
                mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
            }
        }
        endDrag();
    }

    /**
     * Cancels the drag when the dragged app was removed.
     *
     * @param matcher matches the removed items
     */
    public void onAppsRemoved(ItemInfoMatcher matcher) {
        if (mDragObject == null || !(mDragObject.dragInfo instanceof ItemInfo)) {
            return;
        }
        ItemInfo info = (ItemInfo) mDragObject.dragInfo;
        if (matcher != null && matcher.matches(info, info.getTargetComponent())) {
            cancelDrag();
        }
    }

    /**
     * Cancels the drag when the dragged app was removed.
     *
     * @param apps the removed apps
     * @param context the context
     */
    public void onAppsRemoved(List<ShortcutInfo> apps, Context context) {
        if (apps == null || mDragObject == null || !(mDragObject.dragInfo instanceof ItemInfo)) {
            return;
        }
        ComponentName dragged = ((ItemInfo) mDragObject.dragInfo).getTargetComponent();
        if (dragged == null) {
            return;
        }
        for (ShortcutInfo app : apps) {
            if (dragged.equals(app.getTargetComponent())) {
                Logger.info(TAG, "cancel drag of removed app " + dragged);
                cancelDrag();
                return;
            }
        }
    }

    private void endDrag() {
        if (mIsDragging) {
            mIsDragging = false;
            mIsInPreDrag = false;
            clearScrollRunnable();
            mHandler.removeCallbacksAndMessages(null); // with it the zone's re-check after a page turn
            boolean isDeferred = false;
            if (mDragObject != null && mDragObject.dragView != null) {
                DragLayer dragLayer = mLauncher.getDragLayer();
                isDeferred = dragLayer != null && dragLayer.isAnimateViewToDrop();
                if (!isDeferred) {
                    mDragObject.dragView.remove();
                }
            }
            mIsDeferringDrag = isDeferred;
            if (!isDeferred) {
                callOnDragEnd();
            }
        }
        releaseVelocityTracker();
    }

    private void callOnDragEnd() {
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragEnd();
        }
    }

    /**
     * The drop animation of a deferred drag has ended: the drag view goes and the listeners are
     * told the drag ended.
     *
     * @param dragView the drag view
     */
    public void onDeferredEndDrag(DragView dragView) {
        if (dragView != null) {
            dragView.remove();
        }
        callOnDragAnimationEnd();
    }

    /**
     * The fling-to-delete animation has ended.
     *
     * @param dragObject the drag
     */
    public void onDeferredEndFling(DropTarget.DragObject dragObject) {
        if (dragObject != null && dragObject.dragSource != null) {
            dragObject.dragSource.onFlingToDeleteCompleted();
        }
    }

    /**
     * The drag layer's drop animation has ended; a deferred drag ends now.
     */
    public void callOnDragAnimationEnd() {
        if (mIsDeferringDrag) {
            mIsDeferringDrag = false;
            callOnDragEnd();
        }
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragAnimationEnd();
        }
    }

    // -------- events --------

    /**
     * Keys do nothing else while an item is dragged.
     *
     * @param event the key event
     * @return whether it was consumed
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mIsDragging;
    }

    /**
     * Hands a focus move that no view took to the move target.
     *
     * @param focused the focused view
     * @param direction the direction
     * @return whether it was handled
     */
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return mMoveTarget != null && mMoveTarget.dispatchUnhandledMove(focused, direction);
    }

    private int[] getClampedDragLayerPos(float x, float y) {
        View scrollView = mScrollView != null ? mScrollView : mLauncher.getDragLayer();
        int width = scrollView != null ? scrollView.getWidth() : Integer.MAX_VALUE;
        int height = scrollView != null ? scrollView.getHeight() : Integer.MAX_VALUE;
        mCoordinatesTemp[0] = (int) Math.max(0, Math.min(x, width - 1));
        mCoordinatesTemp[1] = (int) Math.max(0, Math.min(y, height - 1));
        return mCoordinatesTemp;
    }

    /**
     * Watches the touches of the drag layer; consumes them while an item is dragged.
     *
     * @param ev the touch event
     * @return whether the drag layer takes them
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        acquireVelocityTrackerAndAddMovement(ev);
        final int action = ev.getAction();
        final int[] dragLayerPos = getClampedDragLayerPos(ev.getX(), ev.getY());
        final int dragLayerX = dragLayerPos[0];
        final int dragLayerY = dragLayerPos[1];
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = dragLayerX;
                mMotionDownY = dragLayerY;
                mLastDropTarget = null;
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    onRelease(dragLayerX, dragLayerY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    cancelDrag();
                }
                break;
            default:
                break;
        }
        return mIsDragging;
    }

    /**
     * Moves the drag with the finger and drops it on release.
     *
     * @param ev the touch event
     * @return whether it was consumed
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsDragging) {
            return false;
        }
        acquireVelocityTrackerAndAddMovement(ev);
        final int action = ev.getAction();
        final int[] dragLayerPos = getClampedDragLayerPos(ev.getX(), ev.getY());
        final int dragLayerX = dragLayerPos[0];
        final int dragLayerY = dragLayerPos[1];
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = dragLayerX;
                mMotionDownY = dragLayerY;
                handleScrollZone(dragLayerX, dragLayerY);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(dragLayerX, dragLayerY);
                break;
            case MotionEvent.ACTION_UP:
                handleMoveEvent(dragLayerX, dragLayerY);
                onRelease(dragLayerX, dragLayerY);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void onRelease(int x, int y) {
        mHandler.removeCallbacks(mScrollRunnable);
        if (mIsInPreDrag) {
            if (mOptions != null && mOptions.getPreCondition() != null) {
                mOptions.getPreCondition().onPreDragEnd(mDragObject, false);
            }
            mIsInPreDrag = false;
            cancelDrag();
            return;
        }
        PointF vec = isFlingingToDelete(mDragObject == null ? null : mDragObject.dragSource);
        if (vec != null) {
            dropOnFlingToDeleteTarget(x, y, vec);
        } else {
            drop(x, y);
        }
        endDrag();
    }

    /**
     * Moves the drag to the last touch point again, so that the targets under it see the page
     * that scrolled under a resting finger.
     */
    public void handleSimulationMoveEvent() {
        if (mIsDragging) {
            handleMoveEvent(mLastTouch[0], mLastTouch[1]);
        }
    }

    private void handleMoveEvent(int x, int y) {
        if (mDragObject == null) {
            return;
        }
        if (mDragObject.dragView != null) {
            mDragObject.dragView.move(x, y);
        }
        final int[] coordinates = mCoordinatesTemp;
        DropTarget dropTarget = findDropTarget(x, y, coordinates);
        mDragObject.x = coordinates[0];
        mDragObject.y = coordinates[1];
        checkTouchMove(dropTarget);
        mDistanceSinceScroll += (int) Math.hypot(mLastTouch[0] - x, mLastTouch[1] - y);
        mLastTouch[0] = x;
        mLastTouch[1] = y;
        handleScrollZone(x, y);
        if (mIsInPreDrag && mOptions != null && mOptions.getPreCondition() != null
                && mOptions.getPreCondition().shouldStartDrag(Math.hypot(x - mMotionDownX, y - mMotionDownY))) {
            callOnDragStart();
        }
    }

    private void checkTouchMove(DropTarget dropTarget) {
        if (dropTarget != null) {
            if (mLastDropTarget != dropTarget) {
                if (mLastDropTarget != null) {
                    mLastDropTarget.onDragExit(mDragObject);
                }
                dropTarget.onDragEnter(mDragObject);
            }
            dropTarget.onDragOver(mDragObject);
        } else if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        mLastDropTarget = dropTarget;
    }

    private void handleScrollZone(int x, int y) {
        if (mDragScroller == null) {
            return;
        }
        View scrollView = mScrollView != null ? mScrollView : mLauncher.getDragLayer();
        if (scrollView == null) {
            return;
        }
        final int slop = mTouchSlop;
        final boolean isInLeft = x < mScrollZone;
        final boolean isInRight = x > scrollView.getWidth() - mScrollZone;
        if (isInLeft || isInRight) {
            if (mScrollState == SCROLL_OUTSIDE_ZONE && mDistanceSinceScroll > slop) {
                int direction = isInLeft ? SCROLL_LEFT : SCROLL_RIGHT;
                if (mDragScroller.onEnterScrollArea(x, y, direction)) {
                    mScrollState = SCROLL_WAITING_IN_ZONE;
                    mScrollRunnable.setDirection(direction);
                    mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
                }
            }
        } else {
            clearScrollRunnable();
        }
    }

    private void clearScrollRunnable() {
        mHandler.removeCallbacks(mScrollRunnable);
        if (mScrollState == SCROLL_WAITING_IN_ZONE) {
            mScrollState = SCROLL_OUTSIDE_ZONE;
            mScrollRunnable.setDirection(SCROLL_RIGHT);
            if (mDragScroller != null) {
                mDragScroller.onExitScrollArea();
            }
        }
    }

    private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
        final Rect r = mRectTemp;
        final int[] location = new int[2];
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getHitRect(r);
            target.getLocationInDragLayer(location);
            r.offset(location[0] - target.getLeft(), location[1] - target.getTop());
            mDragObject.x = x;
            mDragObject.y = y;
            if (r.contains(x, y)) {
                DropTarget delegate = target.getDropTargetDelegate(mDragObject);
                if (delegate != null) {
                    target = delegate;
                    target.getLocationInDragLayer(location);
                }
                dropCoordinates[0] = x - location[0];
                dropCoordinates[1] = y - location[1];
                return target;
            }
        }
        dropCoordinates[0] = x;
        dropCoordinates[1] = y;
        return null;
    }

    private void drop(int x, int y) {
        final int[] coordinates = mCoordinatesTemp;
        final DropTarget dropTarget = findDropTarget(x, y, coordinates);
        mDragObject.x = coordinates[0];
        mDragObject.y = coordinates[1];
        boolean isAccepted = false;
        if (dropTarget != null) {
            mDragObject.dragComplete = true;
            dropTarget.onDragExit(mDragObject);
            if (dropTarget.acceptDrop(mDragObject)) {
                dropTarget.onDrop(mDragObject);
                isAccepted = true;
            }
        }
        mLastDropTarget = dropTarget;
        if (mDragObject.dragSource != null) {
            mDragObject.dragSource.onDropCompleted((View) dropTarget, mDragObject, false, isAccepted);
        }
        if (mDragObject.mStateAnnouncer != null) {
            mDragObject.mStateAnnouncer.completeAction();
        }
    }

    private PointF isFlingingToDelete(DragSource source) {
        if (mFlingToDeleteDropTarget == null || source == null || !source.supportsFlingToDelete()
                || mVelocityTracker == null) {
            return null;
        }
        ViewConfiguration config = ViewConfiguration.get(mLauncher);
        mVelocityTracker.computeCurrentVelocity(1000, config.getScaledMaximumFlingVelocity());
        if (mVelocityTracker.getYVelocity() < mFlingToDeleteThresholdVelocity) {
            PointF vel = new PointF(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
            PointF upVec = new PointF(0f, -1f);
            float theta = (float) Math.acos(((vel.x * upVec.x) + (vel.y * upVec.y)) / (vel.length() * upVec.length()));
            if (theta <= MAX_FLING_DEGREES) {
                return vel;
            }
        }
        return null;
    }

    private void dropOnFlingToDeleteTarget(int x, int y, PointF vel) {
        mDragObject.dragComplete = true;
        if (mLastDropTarget != null && mLastDropTarget != mFlingToDeleteDropTarget) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        boolean isAccepted = false;
        mFlingToDeleteDropTarget.onDragEnter(mDragObject);
        mFlingToDeleteDropTarget.onDragExit(mDragObject);
        if (mFlingToDeleteDropTarget.acceptDrop(mDragObject)) {
            mFlingToDeleteDropTarget.onFlingToDelete(mDragObject, x, y, vel);
            isAccepted = true;
        }
        mLastDropTarget = mFlingToDeleteDropTarget;
        mDragObject.dragSource.onDropCompleted((View) mFlingToDeleteDropTarget, mDragObject, true, isAccepted);
    }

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

    /**
     * Scrolls the pages while the finger rests at an edge.
     */
    private class ScrollRunnable implements Runnable {
        private int mDirection;

        void setDirection(int direction) {
            mDirection = direction;
        }

        @Override
        public void run() {
            if (mDragScroller == null) {
                return;
            }
            if (mDirection == SCROLL_LEFT) {
                mDragScroller.scrollLeft();
            } else {
                mDragScroller.scrollRight();
            }
            mScrollState = SCROLL_OUTSIDE_ZONE;
            mDistanceSinceScroll = 0;
            mDragScroller.onExitScrollArea();
            if (mIsDragging) {
                // Check the zone again so that a resting finger keeps scrolling.
                mHandler.postDelayed(() -> {
                    mDistanceSinceScroll = mTouchSlop + 1;
                    handleScrollZone(mLastTouch[0], mLastTouch[1]);
                }, RESCROLL_DELAY);
            }
        }
    }
}
