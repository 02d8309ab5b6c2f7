package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewOpenStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch handling of the open (spread) stack: a long press picks a card up to reorder it, a
 * horizontal swipe removes it. The launcher can also drive a drag of its own (startDrag,
 * changeDragViewPosition, resetDragView) when a card is dragged in from the home screen.
 * actionState tracks the long press: 0 idle, 1 pressed and waiting for a move, 2 dragging,
 * 3 released without a move.
 */
public class HnStackViewOpenStateTouchHelper extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener {
    private static final String TAG = "OpenStateTouchHelper";

    private static final int ACTIVE_POINTER_ID_NONE = -1;

    private static final int ACTION_STATE_PRESSED = 1;

    private static final int ACTION_STATE_DRAGGING = 2;

    private static final int ACTION_STATE_RELEASED = 3;

    private static final int DIRECTION_FLAG_COUNT = 8;

    private static final long SWIPE_BACK_DURATION = 250L;

    private static final float SWIPE_THRESHOLD = 0.5f;

    final List<View> pendingRecoverViews = new ArrayList<>();

    final float[] swipeDeltas = new float[2];

    final Callback callback;

    final List<SwipeInfo> swipeInfos = new ArrayList<>();

    final Runnable autoScrollTask = new AutoScrollRunnable(this);

    RecyclerView.ViewHolder selectedHolder;

    float initialTouchX;

    float initialTouchY;

    float dX;

    float dY;

    int activePointerId = ACTIVE_POINTER_ID_NONE;

    VelocityTracker velocityTracker;

    GestureDetector gestureDetector;

    View drawingView;

    int cachedDrawingIndex = -1;

    private HnManualStackView recyclerView;

    private int selectedState = ItemTouchHelper.ACTION_STATE_IDLE;

    private int selectedFlags;

    private float selectedStartX;

    private float selectedStartY;

    private int actionState;

    private int touchSlop;

    private HnStackViewOpenStateListener eventListener;

    private HnStackInfo stackInfo;

    private boolean isCustomDrag;

    private RecyclerView.ChildDrawingOrderCallback drawingOrder;

    private final RecyclerView.OnItemTouchListener touchListener = new StackTouchListener(this);

    public HnStackViewOpenStateTouchHelper(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * Attaches to a stack view, or detaches with null.
     *
     * @param stackView stack view
     */
    public void attachToRecyclerView(@Nullable HnManualStackView stackView) {
        if (recyclerView == stackView) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(this);
            recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.removeOnChildAttachStateChangeListener(this);
            for (int i = swipeInfos.size() - 1; i >= 0; i--) {
                SwipeInfo info = swipeInfos.get(i);
                info.cancel();
                callback.clearView(recyclerView, info.holder);
            }
            swipeInfos.clear();
            drawingView = null;
            cachedDrawingIndex = -1;
            releaseVelocityTracker();
            gestureDetector = null;
        }
        recyclerView = stackView;
        if (stackView != null) {
            touchSlop = ViewConfiguration.get(stackView.getContext()).getScaledTouchSlop();
            stackView.addItemDecoration(this);
            stackView.addOnItemTouchListener(touchListener);
            stackView.addOnChildAttachStateChangeListener(this);
            gestureDetector = new GestureDetector(stackView.getContext(), new LongPressListener());
        }
    }

    public HnManualStackView getRecyclerView() {
        return recyclerView;
    }

    /**
     * @return the stack's layout manager, or null when detached
     */
    public HnManualStackViewLayoutManager getLayoutManager() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof HnManualStackViewLayoutManager)) {
            return null;
        }
        return (HnManualStackViewLayoutManager) recyclerView.getLayoutManager();
    }

    public HnStackViewOpenStateListener getEventListener() {
        return eventListener;
    }

    public void setOpenStateListener(HnStackViewOpenStateListener listener) {
        eventListener = listener;
    }

    public void setHnStackInfo(HnStackInfo info) {
        stackInfo = info;
    }

    public int getActionState() {
        return actionState;
    }

    public void setActionState(int state) {
        if (actionState == ACTION_STATE_PRESSED && state != ACTION_STATE_DRAGGING && eventListener != null) {
            eventListener.onLongPressCardCancel();
        }
        actionState = state;
    }

    public RecyclerView.ViewHolder getSelectedViewHolder() {
        return selectedHolder;
    }

    /**
     * Marks that the drag is driven by the launcher through changeDragViewPosition rather than
     * by touches on the stack.
     *
     * @param customDrag true while the launcher drives the drag
     */
    public void setCustomDrag(boolean customDrag) {
        isCustomDrag = customDrag;
    }

    /**
     * Sets the point a launcher-driven drag is measured from.
     *
     * @param x x in the stack's coordinates
     * @param y y in the stack's coordinates
     */
    public void setInitialPoint(int x, int y) {
        initialTouchX = x;
        initialTouchY = y;
    }

    /**
     * Starts dragging a card; it must be a child of the stack and draggable.
     *
     * @param holder holder of the card
     */
    public void startDrag(@NonNull RecyclerView.ViewHolder holder) {
        if (recyclerView == null || holder.itemView.getParent() != recyclerView) {
            Log.e(TAG, "startDrag: the card is not a child of the stack");
            return;
        }
        if (!hasFlag(callback.getAbsoluteMovementFlags(recyclerView, holder), ItemTouchHelper.ACTION_STATE_DRAG)) {
            Log.e(TAG, "startDrag: the card may not be dragged");
            return;
        }
        obtainVelocityTracker();
        dX = 0f;
        dY = 0f;
        setSelectedViewHolder(holder, ItemTouchHelper.ACTION_STATE_DRAG);
    }

    /**
     * Moves a launcher-driven drag to a point.
     *
     * @param holder dragged card
     * @param x x in the stack's coordinates
     * @param y y in the stack's coordinates
     */
    public void changeDragViewPosition(RecyclerView.ViewHolder holder, int x, int y) {
        if (holder == null || holder != selectedHolder || recyclerView == null) {
            return;
        }
        dX = x - initialTouchX;
        dY = y - initialTouchY;
        moveSelectedView(holder);
        recyclerView.invalidate();
    }

    /**
     * Ends a launcher-driven drag; outside one, puts the dragged card back in its place and keeps
     * it selected.
     */
    public void resetDragView() {
        if (isCustomDrag) {
            isCustomDrag = false;
            setSelectedViewHolder(null, ItemTouchHelper.ACTION_STATE_IDLE);
            return;
        }
        dX = 0f;
        dY = 0f;
        if (selectedHolder != null) {
            selectedHolder.itemView.setTranslationX(0f);
            selectedHolder.itemView.setTranslationY(0f);
        }
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }

    /**
     * A new gesture starts on the stack: a launcher-driven drag left over ends and the long press
     * state is cleared.
     */
    public void handleActionDown() {
        if (isCustomDrag) {
            resetDragView();
        }
        actionState = 0;
    }

    /**
     * @param event a touch on the stack
     * @return true if it lies on a card
     */
    public boolean isSingleTapInCardArea(MotionEvent event) {
        return recyclerView != null && findChildView(event) != null;
    }

    /**
     * Selects a card for dragging (state 2) or swiping (state 1), or releases the selected one
     * with null. A released card goes back (or away, for a swipe past the threshold) with a
     * SwipeBounceBackAnimator.
     *
     * @param holder card, or null
     * @param state ItemTouchHelper action state
     */
    public void setSelectedViewHolder(@Nullable RecyclerView.ViewHolder holder, int state) {
        if (holder == selectedHolder && state == selectedState) {
            return;
        }
        int previousState = selectedState;
        recoverHolder(holder, true);
        selectedState = state;
        if (state == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
            drawingView = holder.itemView;
            addChildDrawingOrderCallback();
        }
        boolean preventLayout = false;
        if (selectedHolder != null) {
            final RecyclerView.ViewHolder prevSelected = selectedHolder;
            if (prevSelected.itemView.getParent() != null) {
                final int swipeDir = previousState == ItemTouchHelper.ACTION_STATE_DRAG ? 0 : swipeIfNecessary(prevSelected);
                releaseVelocityTracker();
                final float targetX;
                final float targetY;
                switch (swipeDir) {
                    case ItemTouchHelper.LEFT:
                    case ItemTouchHelper.RIGHT:
                    case ItemTouchHelper.START:
                    case ItemTouchHelper.END:
                        targetY = 0;
                        targetX = Math.signum(dX) * recyclerView.getWidth();
                        break;
                    default:
                        targetX = 0;
                        targetY = 0;
                        break;
                }
                swipeDeltas[0] = 0f;
                swipeDeltas[1] = 0f;
                getSelectedDxDy(swipeDeltas);
                final float currentTranslateX = swipeDeltas[0];
                final float currentTranslateY = swipeDeltas[1];
                final int animationState = previousState == ItemTouchHelper.ACTION_STATE_DRAG ? -2
                        : swipeDir > 0 ? swipeDir : -1;
                SwipeInfo info = new SwipeBounceBackAnimator(this, prevSelected, previousState, previousState,
                        currentTranslateX, currentTranslateY, targetX, targetY, animationState, prevSelected);
                info.setDuration(SWIPE_BACK_DURATION);
                swipeInfos.add(info);
                info.start();
                preventLayout = true;
            } else {
                removeChildDrawingOrderCallbackIfNecessary(prevSelected.itemView);
                callback.clearView(recyclerView, prevSelected);
            }
            selectedHolder = null;
        }
        if (holder != null) {
            selectedFlags = (callback.getAbsoluteMovementFlags(recyclerView, holder)
                    & ((1 << (DIRECTION_FLAG_COUNT + DIRECTION_FLAG_COUNT * state)) - 1))
                    >> (state * DIRECTION_FLAG_COUNT);
            selectedStartX = holder.itemView.getLeft();
            selectedStartY = holder.itemView.getTop();
            selectedHolder = holder;
            if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
                holder.itemView.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
            } else if (state == ItemTouchHelper.ACTION_STATE_SWIPE && eventListener != null) {
                eventListener.onCardSwipeStart(holder);
            }
        }
        if (recyclerView != null) {
            final android.view.ViewParent parent = recyclerView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(selectedHolder != null);
            }
            if (!preventLayout) {
                recyclerView.getLayoutManager().requestSimpleAnimationsInNextLayout();
            }
        }
        callback.onSelectedChanged(selectedHolder, selectedState);
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }

    /**
     * Whether a released swipe goes far or fast enough to remove the card.
     *
     * @return the swipe direction, or 0 to go back
     */
    int swipeIfNecessary(RecyclerView.ViewHolder holder) {
        if (selectedState == ItemTouchHelper.ACTION_STATE_DRAG || recyclerView == null) {
            return 0;
        }
        int flags = callback.getAbsoluteMovementFlags(recyclerView, holder);
        int swipeFlags = (flags & 0xFF00) >> DIRECTION_FLAG_COUNT;
        if (swipeFlags == 0 || dX == 0) {
            return 0;
        }
        int dir = dX > 0 ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT;
        if ((swipeFlags & dir) == 0) {
            return 0;
        }
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000, callback.getSwipeVelocityThreshold(
                    ViewConfiguration.get(recyclerView.getContext()).getScaledMaximumFlingVelocity()));
            float xVelocity = velocityTracker.getXVelocity(activePointerId);
            float escape = callback.getSwipeEscapeVelocity(
                    ViewConfiguration.get(recyclerView.getContext()).getScaledMinimumFlingVelocity());
            if (Math.abs(xVelocity) >= escape && Math.signum(xVelocity) == Math.signum(dX)) {
                return dir;
            }
        }
        float threshold = recyclerView.getWidth() * callback.getSwipeThreshold(holder);
        return Math.abs(dX) > threshold ? dir : 0;
    }

    private void getSelectedDxDy(float[] outPosition) {
        if ((selectedFlags & (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)) != 0
                || selectedState == ItemTouchHelper.ACTION_STATE_DRAG) {
            outPosition[0] = selectedStartX + dX - selectedHolder.itemView.getLeft();
        } else {
            outPosition[0] = selectedHolder.itemView.getTranslationX();
        }
        if ((selectedFlags & (ItemTouchHelper.UP | ItemTouchHelper.DOWN)) != 0
                || selectedState == ItemTouchHelper.ACTION_STATE_DRAG) {
            outPosition[1] = selectedStartY + dY - selectedHolder.itemView.getTop();
        } else {
            outPosition[1] = selectedHolder.itemView.getTranslationY();
        }
    }

    /**
     * Updates dX and dY from a touch, within the directions the selected card may move.
     *
     * @param event touch
     * @param out scratch for the deltas
     * @param pointerIndex index of the active pointer
     */
    void updateSwipeDeltas(MotionEvent event, float[] out, int pointerIndex) {
        final float x = event.getX(pointerIndex);
        final float y = event.getY(pointerIndex);
        out[0] = x - initialTouchX;
        out[1] = y - initialTouchY;
        dX = out[0];
        dY = out[1];
        if (selectedState == ItemTouchHelper.ACTION_STATE_DRAG) {
            return;
        }
        if ((selectedFlags & ItemTouchHelper.LEFT) == 0) {
            dX = Math.max(0, dX);
        }
        if ((selectedFlags & ItemTouchHelper.RIGHT) == 0) {
            dX = Math.min(0, dX);
        }
        if ((selectedFlags & ItemTouchHelper.UP) == 0) {
            dY = Math.max(0, dY);
        }
        if ((selectedFlags & ItemTouchHelper.DOWN) == 0) {
            dY = Math.min(0, dY);
        }
    }

    /**
     * Starts a swipe when a move goes past the touch slop over a swipeable card.
     *
     * @param action masked action
     * @param event touch
     * @param pointerIndex index of the active pointer
     */
    void processPointerEvent(int action, MotionEvent event, int pointerIndex) {
        if (selectedHolder != null || action != MotionEvent.ACTION_MOVE
                || selectedState == ItemTouchHelper.ACTION_STATE_DRAG || !callback.isItemViewSwipeEnabled()
                || recyclerView == null || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }
        View child = findChildView(event);
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int swipeFlags = (callback.getAbsoluteMovementFlags(recyclerView, holder) & 0xFF00) >> DIRECTION_FLAG_COUNT;
        if (swipeFlags == 0) {
            return;
        }
        final float moveX = event.getX(pointerIndex) - initialTouchX;
        final float moveY = event.getY(pointerIndex) - initialTouchY;
        if (Math.abs(moveX) < touchSlop || Math.abs(moveX) <= Math.abs(moveY)) {
            return;
        }
        if ((moveX < 0 && (swipeFlags & ItemTouchHelper.LEFT) == 0)
                || (moveX > 0 && (swipeFlags & ItemTouchHelper.RIGHT) == 0)) {
            return;
        }
        dX = 0f;
        dY = 0f;
        activePointerId = event.getPointerId(0);
        setSelectedViewHolder(holder, ItemTouchHelper.ACTION_STATE_SWIPE);
    }

    /**
     * Swaps the dragged card with the card it is dropped over.
     *
     * @param holder dragged card
     */
    void moveSelectedView(RecyclerView.ViewHolder holder) {
        if (recyclerView == null || recyclerView.isLayoutRequested()
                || selectedState != ItemTouchHelper.ACTION_STATE_DRAG) {
            return;
        }
        final int x = (int) (selectedStartX + dX);
        final int y = (int) (selectedStartY + dY);
        final int centerX = x + holder.itemView.getWidth() / 2;
        final int centerY = y + holder.itemView.getHeight() / 2;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View other = recyclerView.getChildAt(i);
            if (other == holder.itemView) {
                continue;
            }
            if (centerX < other.getLeft() || centerX > other.getRight()
                    || centerY < other.getTop() || centerY > other.getBottom()) {
                continue;
            }
            RecyclerView.ViewHolder target = recyclerView.getChildViewHolder(other);
            if (target == null || target.getAdapterPosition() == RecyclerView.NO_POSITION) {
                continue;
            }
            if (callback.onMove(recyclerView, holder, target) && eventListener != null
                    && recyclerView.getAdapter() != null) {
                eventListener.onLongPressCardMove(recyclerView.getAdapter().getStackItemByViewHolder(holder));
            }
            return;
        }
    }

    /**
     * Whether the dragged card is near enough to an edge for the stack to scroll.
     *
     * @return true to keep scrolling
     */
    boolean canAutoScroll() {
        if (recyclerView == null || selectedHolder == null || selectedState != ItemTouchHelper.ACTION_STATE_DRAG) {
            return false;
        }
        float left = selectedStartX + dX;
        float right = left + selectedHolder.itemView.getWidth();
        int edge = selectedHolder.itemView.getWidth() / 4;
        if (left < edge && recyclerView.canScrollHorizontally(-1)) {
            recyclerView.scrollBy(-edge / 8, 0);
            return true;
        }
        if (right > recyclerView.getWidth() - edge && recyclerView.canScrollHorizontally(1)) {
            recyclerView.scrollBy(edge / 8, 0);
            return true;
        }
        return false;
    }

    View findChildView(MotionEvent event) {
        if (recyclerView == null) {
            return null;
        }
        final float x = event.getX();
        final float y = event.getY();
        if (selectedHolder != null) {
            final View selectedView = selectedHolder.itemView;
            if (hitTest(selectedView, x, y, selectedStartX + dX, selectedStartY + dY)) {
                return selectedView;
            }
        }
        for (int i = swipeInfos.size() - 1; i >= 0; i--) {
            final SwipeInfo info = swipeInfos.get(i);
            final View view = info.holder.itemView;
            if (hitTest(view, x, y, info.mViewX, info.mViewY)) {
                return view;
            }
        }
        return recyclerView.findChildViewUnder(x, y);
    }

    private static boolean hitTest(View child, float x, float y, float left, float top) {
        return x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight();
    }

    /**
     * The settling swipe of the card under a touch, so the touch can pick it up again.
     *
     * @param event touch
     * @return the swipe, or null
     */
    SwipeInfo findSwipeInfo(MotionEvent event) {
        if (swipeInfos.isEmpty()) {
            return null;
        }
        View target = findChildView(event);
        for (int i = swipeInfos.size() - 1; i >= 0; i--) {
            final SwipeInfo info = swipeInfos.get(i);
            if (info.holder.itemView == target) {
                return info;
            }
        }
        return null;
    }

    /**
     * Cancels the settling swipe of a card.
     *
     * @param holder card
     * @param override whether the card is taken over by a new gesture
     */
    void recoverHolder(RecyclerView.ViewHolder holder, boolean override) {
        for (int i = swipeInfos.size() - 1; i >= 0; i--) {
            final SwipeInfo info = swipeInfos.get(i);
            if (info.holder == holder) {
                info.mOverridden |= override;
                if (!info.mEnded) {
                    info.cancel();
                }
                swipeInfos.remove(i);
                return;
            }
        }
    }

    /**
     * @return true while a card settles back or away
     */
    boolean isRecovering() {
        for (SwipeInfo info : swipeInfos) {
            if (!info.mEnded) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands a completed swipe to the callback once the stack has settled.
     *
     * @param info the swipe
     * @param direction swipe direction
     */
    void scheduleSwipeCheck(SwipeInfo info, int direction) {
        if (recyclerView != null) {
            recyclerView.post(new SwipeCheckRunnable(this, info, direction));
        }
    }

    void clearTouchState() {
        releaseVelocityTracker();
        obtainVelocityTracker();
    }

    /**
     * The card drawn on top is put back in the normal drawing order.
     *
     * @param view the view that was drawn on top
     */
    void clearSelectedView(View view) {
        removeChildDrawingOrderCallbackIfNecessary(view);
    }

    private void removeChildDrawingOrderCallbackIfNecessary(View view) {
        if (view == drawingView) {
            drawingView = null;
            cachedDrawingIndex = -1;
            if (drawingOrder != null && recyclerView != null) {
                recyclerView.setChildDrawingOrderCallback(null);
            }
        }
    }

    private void addChildDrawingOrderCallback() {
        if (drawingOrder == null) {
            drawingOrder = new StackChildDrawingOrder(this);
        }
        cachedDrawingIndex = -1;
        recyclerView.setChildDrawingOrderCallback(drawingOrder);
    }

    private void obtainVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private static boolean hasFlag(int flags, int state) {
        return (flags & (0xFF << (state * DIRECTION_FLAG_COUNT))) != 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        cachedDrawingIndex = -1;
        float offsetX = 0;
        float offsetY = 0;
        if (selectedHolder != null) {
            getSelectedDxDy(swipeDeltas);
            offsetX = swipeDeltas[0];
            offsetY = swipeDeltas[1];
        }
        for (SwipeInfo info : swipeInfos) {
            info.update();
            final int count = c.save();
            callback.onChildDraw(c, parent, info.holder, info.mX, info.mY, info.mActionState, false);
            c.restoreToCount(count);
        }
        if (selectedHolder != null) {
            final int count = c.save();
            callback.onChildDraw(c, parent, selectedHolder, offsetX, offsetY, selectedState, true);
            c.restoreToCount(count);
        }
    }

    /**
     * Drops the swipes that have settled and keeps redrawing while one still runs.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        boolean running = false;
        for (int i = swipeInfos.size() - 1; i >= 0; i--) {
            final SwipeInfo info = swipeInfos.get(i);
            if (info.mEnded && !info.mWaitingForCleanup) {
                swipeInfos.remove(i);
            } else if (!info.mEnded) {
                running = true;
            }
        }
        if (running) {
            parent.invalidate();
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Only detaching matters: a card that leaves loses its selection or settling swipe.
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        removeChildDrawingOrderCallbackIfNecessary(view);
        final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder == null) {
            return;
        }
        if (selectedHolder != null && holder == selectedHolder) {
            setSelectedViewHolder(null, ItemTouchHelper.ACTION_STATE_IDLE);
        } else {
            recoverHolder(holder, false);
            if (pendingRecoverViews.remove(holder.itemView)) {
                callback.clearView(recyclerView, holder);
            }
        }
    }

    /**
     * Long press on a card: the card may now be dragged by moving (actionState 1).
     */
    private final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!callback.isLongPressDragEnabled() || selectedHolder != null) {
                return;
            }
            View child = findChildView(e);
            if (child == null) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder == null || !callback.canStartDrag(recyclerView, holder)) {
                return;
            }
            actionState = ACTION_STATE_PRESSED;
            initialTouchX = e.getX();
            initialTouchY = e.getY();
            if (eventListener != null) {
                eventListener.onLongPressCardStart(holder);
            }
        }
    }

    /**
     * A card settling from where the finger left it to its place (or off the stack).
     */
    public static class SwipeInfo implements Animator.AnimatorListener {
        final float mStartDx;

        final float mStartDy;

        final float mTargetX;

        final float mTargetY;

        final RecyclerView.ViewHolder holder;

        final int mActionState;

        final ValueAnimator mValueAnimator;

        final int mAnimationType;

        boolean mOverridden;

        float mX;

        float mY;

        float mViewX;

        float mViewY;

        boolean mWaitingForCleanup;

        boolean canceled;

        boolean mEnded;

        private float mFraction;

        public SwipeInfo(RecyclerView.ViewHolder viewHolder, int actionState, int animationType,
                float startDx, float startDy, float targetX, float targetY) {
            mActionState = actionState;
            mAnimationType = animationType;
            holder = viewHolder;
            mStartDx = startDx;
            mStartDy = startDy;
            mTargetX = targetX;
            mTargetY = targetY;
            mViewX = viewHolder.itemView.getLeft() + startDx;
            mViewY = viewHolder.itemView.getTop() + startDy;
            mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            mValueAnimator.addUpdateListener(new SwipeFractionUpdateListener(this));
            mValueAnimator.setTarget(viewHolder.itemView);
            mValueAnimator.addListener(this);
            updateFraction(0f);
        }

        public void setDuration(long duration) {
            mValueAnimator.setDuration(duration);
        }

        public void start() {
            holder.setIsRecyclable(false);
            mValueAnimator.start();
        }

        public void cancel() {
            mValueAnimator.cancel();
        }

        public void updateFraction(float fraction) {
            mFraction = fraction;
        }

        /**
         * Works out the offset for the current fraction.
         */
        public void update() {
            mX = mStartDx == mTargetX ? holder.itemView.getTranslationX()
                    : mStartDx + mFraction * (mTargetX - mStartDx);
            mY = mStartDy == mTargetY ? holder.itemView.getTranslationY()
                    : mStartDy + mFraction * (mTargetY - mStartDy);
            mViewX = holder.itemView.getLeft() + mX;
            mViewY = holder.itemView.getTop() + mY;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The offset follows the fraction; nothing happens at the start.
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!mEnded) {
                holder.setIsRecyclable(true);
            }
            mEnded = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            updateFraction(1f);
            canceled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // The animator does not repeat.
        }
    }

    /**
     * What the stack lets a card do, and how a card is drawn while it moves.
     */
    public abstract static class Callback {
        private static final int ABS_HORIZONTAL_DIR_FLAGS = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                | ((ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) << DIRECTION_FLAG_COUNT)
                | ((ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) << (2 * DIRECTION_FLAG_COUNT));

        private static final int RELATIVE_DIR_FLAGS = ItemTouchHelper.START | ItemTouchHelper.END
                | ((ItemTouchHelper.START | ItemTouchHelper.END) << DIRECTION_FLAG_COUNT)
                | ((ItemTouchHelper.START | ItemTouchHelper.END) << (2 * DIRECTION_FLAG_COUNT));

        /**
         * @param dragFlags directions a card may be dragged
         * @param swipeFlags directions a card may be swiped
         * @return movement flags
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags)
                    | (swipeFlags << DIRECTION_FLAG_COUNT)
                    | (dragFlags << (2 * DIRECTION_FLAG_COUNT));
        }

        public abstract int getMovementFlags(@NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder viewHolder);

        /**
         * Movement flags with START and END turned into LEFT and RIGHT for the layout direction.
         */
        final int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flags = getMovementFlags(recyclerView, viewHolder);
            int relative = flags & RELATIVE_DIR_FLAGS;
            if (relative == 0) {
                return flags;
            }
            flags &= ~relative;
            boolean isRtl = ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
            // START is LEFT << 2 and END is RIGHT << 2.
            int absolute = relative >> 2;
            if (isRtl) {
                absolute = ((absolute & (ItemTouchHelper.LEFT * 0x10101)) << 1)
                        | ((absolute & (ItemTouchHelper.RIGHT * 0x10101)) >> 1);
            }
            return flags | (absolute & ABS_HORIZONTAL_DIR_FLAGS);
        }

        public abstract boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                @NonNull RecyclerView.ViewHolder target);

        public abstract void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /**
         * Whether a long-pressed card may start a drag.
         */
        public boolean canStartDrag(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            return true;
        }

        /**
         * Fraction of the stack's width a swipe must pass to remove a card.
         */
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
            return SWIPE_THRESHOLD;
        }

        public float getSwipeEscapeVelocity(float defaultValue) {
            return defaultValue;
        }

        public float getSwipeVelocityThreshold(float defaultValue) {
            return defaultValue;
        }

        /**
         * Called when a card is picked up or released; the stack itself needs nothing here.
         */
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Subclasses react to the selection.
        }

        /**
         * Puts a card's view back at rest once its gesture is over.
         */
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }

        /**
         * Draws a moving card by translating its view.
         */
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }
    }
}
