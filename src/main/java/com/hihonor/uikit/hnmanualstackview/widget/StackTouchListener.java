/*
 * Routes RecyclerView touch events into HnStackViewOpenStateTouchHelper, whose fields hold the
 * shared gesture state: active pointer, touch origin, selected holder, swipe deltas and velocity
 * tracker. On a down event, intercept can reselect a view that is still animating from an earlier
 * swipe. It claims the gesture whenever a holder is selected. After that, onTouchEvent moves the
 * selected view and drives auto-scroll. An up, a cancel or a lifted pointer ends or hands over the
 * selection. In action state 1, a small move turns into a long-press drag in state 2.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class StackTouchListener implements RecyclerView.OnItemTouchListener {

    private static final int ACTIVE_POINTER_ID_NONE = -1;

    StackTouchListener(HnStackViewOpenStateTouchHelper helperParam) {
        helper = helperParam;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
        // Nothing is intercepted while the layout manager reports touch state, so those events are
        // left to it.
        if (helper.getLayoutManager() != null && helper.getLayoutManager().isTouchState()) {
            Log.i("ItemTouchHelper", "onInterceptTouchEvent: mLayoutManager.isStretchState is true");
            return false;
        }
        // The gesture detector is fed before the action is examined, so it sees every event that
        // gets past the check above.
        helper.gestureDetector.onTouchEvent(event);
        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture makes the first pointer active, and its position becomes the origin
            // for later deltas.
            helper.activePointerId = event.getPointerId(0);
            helper.initialTouchX = event.getX();
            helper.initialTouchY = event.getY();
            helper.clearTouchState();
            if (helper.selectedHolder == null) {
                final HnStackViewOpenStateTouchHelper.SwipeInfo swipeInfo = helper.findSwipeInfo(event);
                if (swipeInfo != null) {
                    // Subtracting the view's stored offset moves the origin back by the distance
                    // the view already has, so dragging continues from where the view currently
                    // is.
                    helper.initialTouchX -= swipeInfo.mViewX;
                    helper.initialTouchY -= swipeInfo.mViewY;
                    helper.recoverHolder(swipeInfo.holder, true);
                    // If the view was still waiting in pendingRecoverViews, clearView runs now,
                    // before the holder is selected again.
                    if (helper.pendingRecoverViews.remove(swipeInfo.holder.itemView)) {
                        helper.callback.clearView(helper.getRecyclerView(), swipeInfo.holder);
                    }
                    helper.setSelectedViewHolder(swipeInfo.holder, swipeInfo.mActionState);
                    helper.updateSwipeDeltas(event, helper.swipeDeltas, 0);
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // An up or cancel leaves no active pointer and clears the selection.
            helper.activePointerId = ACTIVE_POINTER_ID_NONE;
            helper.setSelectedViewHolder(null, 0);
        } else if (helper.activePointerId != ACTIVE_POINTER_ID_NONE) {
            // In action state 1, moves are claimed at once without pointer processing. The
            // velocity tracker still records them because this return skips the tracking below.
            if (action == MotionEvent.ACTION_MOVE
                && helper.getActionState() == 1) {
                if (helper.velocityTracker != null) {
                    helper.velocityTracker.addMovement(event);
                }
                return true;
            }
            // Other events reach processPointerEvent only while the active pointer is still part
            // of the event.
            final int index = event.findPointerIndex(helper.activePointerId);
            if (index >= 0) {
                helper.processPointerEvent(action, event, index);
            }
        }
        if (helper.velocityTracker != null) {
            helper.velocityTracker.addMovement(event);
        }
        // Returning true while a holder is selected sends the rest of the gesture to onTouchEvent.
        return helper.selectedHolder != null;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
        // The gesture detector and velocity tracker see every event, even when no pointer is
        // active.
        helper.gestureDetector.onTouchEvent(event);
        if (helper.velocityTracker != null) {
            helper.velocityTracker.addMovement(event);
        }
        if (helper.activePointerId == ACTIVE_POINTER_ID_NONE) {
            return;
        }
        final int action = event.getActionMasked();
        final int activePointerIndex = event.findPointerIndex(helper.activePointerId);
        if (activePointerIndex >= 0) {
            helper.processPointerEvent(action, event, activePointerIndex);
        }
        // Without a selected holder, only a move in action state 1 goes on, since that move may
        // start a drag.
        RecyclerView.ViewHolder viewHolder = helper.selectedHolder;
        if (viewHolder == null) {
            if (helper.getActionState() != 1
                || action != MotionEvent.ACTION_MOVE) {
                return;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP :
                handlePointerDwon(event);
                break;
            case MotionEvent.ACTION_MOVE : {
                if (!handleActionMove(event)) {
                    return;
                }
                // The holder is read again because handleActionMove may have just selected one for
                // a drag.
                viewHolder = helper.selectedHolder;
                if (activePointerIndex >= 0) {
                    helper.updateSwipeDeltas(event, helper.swipeDeltas, activePointerIndex);
                    helper.moveSelectedView(viewHolder);
                    // Any queued auto-scroll is dropped and the task runs at once, after which it
                    // reposts itself each frame.
                    helper.getRecyclerView().removeCallbacks(helper.autoScrollTask);
                    helper.autoScrollTask.run();
                    helper.getRecyclerView().invalidate();
                }
                break;
            }
            // A cancel clears the velocity tracker and then falls through to the up handling.
            case MotionEvent.ACTION_CANCEL :
                if (helper.velocityTracker != null) {
                    helper.velocityTracker.clear();
                }
            case MotionEvent.ACTION_UP :
                handleActionUp();
                break;
            default :
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Only a request that forbids interception matters, and it drops the current selection.
        if (!disallowIntercept) {
            return;
        }
        helper.setSelectedViewHolder(null, 0);
    }

    /**
     * Handles ACTION_POINTER_UP. State 1 becomes 3 and any other state becomes 0. If the lifted
     * pointer was the active one, the remaining finger takes over.
     */
    private void handlePointerDwon(MotionEvent event) {
        if (helper.getActionState() == 1) {
            helper.setActionState(3);
        } else {
            helper.setActionState(0);
        }
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == helper.activePointerId) {
            // If the lifted pointer is at index 0, the pointer at index 1 takes over; otherwise
            // the pointer at index 0 does.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            helper.activePointerId = event.getPointerId(newPointerIndex);
            // Deltas use the lifted pointer's index, which is still valid within this event.
            helper.updateSwipeDeltas(event, helper.swipeDeltas, pointerIndex);
        }
    }

    /**
     * Starts a long-press drag once the pointer has moved far enough.
     * Returns false when the touched item may not be dragged and the event should be dropped.
     */
    private boolean handleActionMove(MotionEvent event) {
        if (helper.getActionState() == 1) {
            View child = helper.findChildView(event);
            if (child != null) {
                final RecyclerView.ViewHolder vh = helper.getRecyclerView().getChildViewHolder(child);
                if (vh != null) {
                    if (!helper.callback.canStartDrag(helper.getRecyclerView(), vh)) {
                        return false;
                    }
                    // The drag threshold is checked only while the active pointer is the event's
                    // first pointer.
                    if (event.getPointerId(0) == helper.activePointerId) {
                        final int pointerIndex = event.findPointerIndex(helper.activePointerId);
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);
                        final float dx = x - helper.initialTouchX;
                        final float dy = y - helper.initialTouchY;
                        final float absDx = Math.abs(dx);
                        final float absDy = Math.abs(dy);
                        final float touchEvent = 3;
                        // Distance is measured as |dx| + |dy| in pixels. A move of 2 right and 1
                        // down reaches the threshold of 3; a move of 1 and 1 does not.
                        if (absDx + absDy >= touchEvent) {
                            // The origin resets to the current point and the deltas reset to zero,
                            // so the dragged view starts from where it is instead of jumping by
                            // the threshold.
                            helper.initialTouchX = x;
                            helper.initialTouchY = y;
                            helper.dX = 0f;
                            helper.dY = 0f;
                            // With long-press drag disabled, the origin still resets but state
                            // stays 1, so a later move can pass the threshold again.
                            if (helper.callback.isLongPressDragEnabled()) {
                                helper.setActionState(2);
                                helper.setSelectedViewHolder(vh, 2);
                                if (helper.getEventListener() != null) {
                                    helper.getEventListener().onLongPressCardMove(
                                        helper.getRecyclerView().getAdapter().getStackItemByViewHolder(vh)
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Ends a gesture. State 1 becomes 3 and any other state becomes 0, then the selection and
     * active pointer are cleared.
     */
    private void handleActionUp() {
        if (helper.getActionState() == 1) {
            helper.setActionState(3);
        } else {
            helper.setActionState(0);
        }
        helper.setSelectedViewHolder(null, 0);
        helper.activePointerId = ACTIVE_POINTER_ID_NONE;
    }

    private final HnStackViewOpenStateTouchHelper helper;
}
