package com.hihonor.android.launcher.quickstep.util.uioverrides;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.util.TouchController;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;

/**
 * Swipes on the task cards of recents: a card dragged up far or fast enough is dismissed (its
 * task removed); otherwise it springs back. The card follows the finger while dragged.
 *
 * @param <T> the activity holding the recents view
 */
public abstract class TaskViewTouchController<T extends BaseDraggingActivity> implements TouchController {
    private static final String TAG = "TaskViewTouchController ";

    /**
     * The part of the card's height it must be dragged up to be dismissed.
     */
    private static final float DISMISS_FRACTION = 0.3f;

    private static final float FLING_VELOCITY_DP = 1000f;

    private static final long SPRING_BACK_DURATION = 200L;

    protected final T mBaseActivity;

    private final float mTouchSlop;

    private final float mFlingVelocity;

    private final Rect mTempRect = new Rect();

    private HnTaskView mTaskBeingDragged;

    private VelocityTracker mVelocityTracker;

    private float mDownX;

    private float mDownY;

    /**
     * The card's translation when the drag began; it moves from and springs back to it.
     */
    private float mStartTranslationY;

    private boolean mNoIntercept;

    private boolean mDragging;

    public TaskViewTouchController(T activity) {
        mBaseActivity = activity;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mFlingVelocity = FLING_VELOCITY_DP * activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Whether recents are on screen and take touches.
     *
     * @return true when the cards can be swiped
     */
    public abstract boolean isRecentsInteractive();

    /**
     * Whether a swipe starting with this down event may be taken.
     *
     * @param ev the down event
     * @return true while recents are interactive
     */
    public boolean canInterceptTouch(MotionEvent ev) {
        return isRecentsInteractive();
    }

    /**
     * Whether the event is on a task card that can be swiped now: no dismiss animation runs.
     *
     * @param ev the event, in screen coordinates as raw values
     * @return true if a card is under it
     */
    public boolean isTaskViewTouchable(MotionEvent ev) {
        HnRecentsView<?, ?> recentsView = getRecentsView();
        return recentsView != null && !recentsView.getTaskDissmissAniming() && findTaskViewUnder(ev) != null;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mNoIntercept = !canInterceptTouch(ev);
            mTaskBeingDragged = mNoIntercept ? null : findTaskViewUnder(ev);
            if (mTaskBeingDragged == null) {
                mNoIntercept = true;
                return false;
            }
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            mStartTranslationY = mTaskBeingDragged.getTranslationY();
            mDragging = false;
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
            }
            mVelocityTracker = VelocityTracker.obtain();
            mVelocityTracker.addMovement(ev);
            return false;
        }
        if (mNoIntercept) {
            return false;
        }
        mVelocityTracker.addMovement(ev);
        if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            float dx = ev.getRawX() - mDownX;
            float dy = ev.getRawY() - mDownY;
            // Only an upward, mainly vertical move takes the card; sideways moves scroll recents.
            mDragging = -dy > mTouchSlop && Math.abs(dy) > Math.abs(dx);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mNoIntercept = true;
        }
        return mDragging;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        if (mTaskBeingDragged == null || !mDragging) {
            return false;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        float dy = Math.min(0f, ev.getRawY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mTaskBeingDragged.setTranslationY(mStartTranslationY + dy);
                break;
            case MotionEvent.ACTION_UP:
                onDragEnd(dy, getVelocityY(), true);
                break;
            case MotionEvent.ACTION_CANCEL:
                onDragEnd(dy, 0f, false);
                break;
            default:
                break;
        }
        return true;
    }

    private void onDragEnd(float dy, float velocityY, boolean mayDismiss) {
        HnTaskView taskView = mTaskBeingDragged;
        HnRecentsView<?, ?> recentsView = getRecentsView();
        mTaskBeingDragged = null;
        mDragging = false;
        mNoIntercept = true;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        boolean isDismiss = mayDismiss && recentsView != null
                && (-dy > taskView.getHeight() * DISMISS_FRACTION || velocityY < -mFlingVelocity);
        Logger.info(TAG, "onDragEnd dy=" + dy + " velocityY=" + velocityY + " dismiss=" + isDismiss);
        if (isDismiss) {
            recentsView.dismissTask(taskView, true, true);
        } else {
            taskView.animate().translationY(mStartTranslationY).setDuration(SPRING_BACK_DURATION).start();
            // the press the drag cancelled grows back, as recents does for a release it sees
            taskView.getTaskViewEx().startClickUpAnim();
        }
    }

    private float getVelocityY() {
        if (mVelocityTracker == null) {
            return 0f;
        }
        mVelocityTracker.computeCurrentVelocity(1000);
        return mVelocityTracker.getYVelocity();
    }

    private HnRecentsView<?, ?> getRecentsView() {
        View panel = mBaseActivity.getRecentOverviewPanel();
        return panel instanceof HnRecentsView ? (HnRecentsView<?, ?>) panel : null;
    }

    private HnTaskView findTaskViewUnder(MotionEvent ev) {
        HnRecentsView<?, ?> recentsView = getRecentsView();
        if (recentsView == null || recentsView.getVisibility() != View.VISIBLE) {
            return null;
        }
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        for (int i = 0; i < recentsView.getPageCount(); i++) {
            View page = recentsView.getPageAt(i);
            if (page instanceof HnTaskView && page.getVisibility() == View.VISIBLE
                    && page.getGlobalVisibleRect(mTempRect) && mTempRect.contains(x, y)) {
                return (HnTaskView) page;
            }
        }
        return null;
    }
}
