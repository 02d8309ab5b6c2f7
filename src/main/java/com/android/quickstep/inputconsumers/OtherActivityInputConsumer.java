/*
 * Turns one navigation-bar touch stream, received while an app is in front, into a recents
 * gesture. On down it builds a swipe handler from the factory and asks for the recents activity to
 * start with a fresh listener set. Moves first have to pass the touch slop, which takes the
 * pointers, and then feed the vertical displacement to the handler. Up or cancel picks an end
 * target from velocity and progress, then flies home or finishes the recents animation. The down
 * point, slop flag and velocity tracker are shared across these steps, and the extension object is
 * called at each phase.
 */
package com.android.quickstep.inputconsumers;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.quickstep.AbsSwipeUpHandler;
import com.android.quickstep.GestureState;
import com.android.quickstep.RecentsAnimationCallbacks;
import com.android.quickstep.RecentsAnimationController;
import com.android.quickstep.RecentsAnimationDeviceState;
import com.android.quickstep.TaskAnimationManager;
import com.android.systemui.shared.system.InputChannelCompat;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.hihonor.android.launcher.extension.quickstep.OtherActivityInputConsumerEx;
import com.hihonor.android.launcher.quickstep.SwipeSharedState;
import com.hihonor.android.launcher.quickstep.TouchInterationManager;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimationListenerSet;

import java.util.function.Consumer;

/**
 * Takes the swipe from the navigation bar while an app is in front: starts the recents
 * animation, moves the app window with the finger through the swipe handler, and ends in home,
 * recents or back in the app.
 */
public class OtherActivityInputConsumer implements InputConsumer {
    /**
     * Set when a broadcast of the gesture is due (read and cleared by the gesture code).
     */
    public static boolean broadcastFlag = false;

    /**
     * A fling faster than this (px/s) ends the gesture by its direction.
     */
    private static final float FLING_VELOCITY_DP = 500f;

    private final Context mContext;

    private final RecentsAnimationDeviceState mDeviceState;

    private final TaskAnimationManager mTaskAnimationManager;

    private final GestureState mGestureState;

    private final Consumer<OtherActivityInputConsumer> mOnCompleteCallback;

    private final InputMonitorCompat mInputMonitorCompat;

    private final InputChannelCompat.InputEventReceiver mInputEventReceiver;

    private final AbsSwipeUpHandler.Factory mHandlerFactory;

    /**
     * When true, sideways motion neither passes the slop nor can end the gesture as NEW_TASK.
     */
    private final boolean mDisableHorizontalSwipe;

    private final float mTouchSlop;

    /**
     * Pixels per second, scaled from FLING_VELOCITY_DP by density; at density 2.75 it is 1375.
     */
    private final float mFlingVelocity;

    private final PointF mDownPos = new PointF();

    private final PointF mLastPos = new PointF();

    private final OtherActivityInputConsumerEx mConsumerEx;

    /**
     * Obtained in the constructor, then recycled and set to null when the touch ends, so this
     * consumer handles a single gesture.
     */
    private VelocityTracker mVelocityTracker;

    private AbsSwipeUpHandler mInteractionHandler;

    /**
     * Set once when the slop is first passed and never cleared.
     */
    private boolean mPassedTouchSlop;

    /**
     * True from a HOME end until the gesture reaches STATE_END_TARGET_ANIMATION_FINISHED.
     */
    private boolean mIsReturnHomeRunning;

    /**
     * -1 means none; it holds the running task id only between a NEW_TASK end and the finish of
     * the recents animation.
     */
    private int mFinishingRecentsAnimationForNewTaskId = -1;

    public OtherActivityInputConsumer(Context context, RecentsAnimationDeviceState deviceState,
            TaskAnimationManager taskAnimationManager, GestureState gestureState,
            boolean isDeferredDownTarget, Consumer<OtherActivityInputConsumer> onCompleteCallback,
            InputMonitorCompat inputMonitorCompat,
            InputChannelCompat.InputEventReceiver inputEventReceiver,
            boolean disableHorizontalSwipe, AbsSwipeUpHandler.Factory handlerFactory) {
        mContext = context;
        mDeviceState = deviceState;
        mTaskAnimationManager = taskAnimationManager;
        mGestureState = gestureState;
        mOnCompleteCallback = onCompleteCallback;
        mInputMonitorCompat = inputMonitorCompat;
        mInputEventReceiver = inputEventReceiver;
        mDisableHorizontalSwipe = disableHorizontalSwipe;
        mHandlerFactory = handlerFactory;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFlingVelocity = FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density;
        mVelocityTracker = VelocityTracker.obtain();
        // The extension gets the same tracker that collects every event here.
        mConsumerEx = new OtherActivityInputConsumerEx(context, this, mVelocityTracker);
    }

    @Override
    public int getType() {
        return TYPE_OTHER_ACTIVITY;
    }

    public GestureState getGestureState() {
        return mGestureState;
    }

    public AbsSwipeUpHandler getInteractionHandler() {
        return mInteractionHandler;
    }

    public TaskAnimationManager getTaskAnimationManager() {
        return mTaskAnimationManager;
    }

    /**
     * How far the touch moved sideways since it went down.
     *
     * @return the distance
     */
    public float getSwipeDistance() {
        // Positive when the finger moved right; it is 0 after down until the first move.
        return mLastPos.x - mDownPos.x;
    }

    /**
     * The task started by the gesture while its recents animation is being finished, or -1.
     *
     * @return the task id
     */
    public int getFinishingRecentsAnimationForNewTaskId() {
        return mFinishingRecentsAnimationForNewTaskId;
    }

    /**
     * Whether the gesture is switching to a new task in multi-window, and the switch is not over.
     *
     * @return true if so
     */
    public boolean isMultiWinNewTaskChanging() {
        // Needs a NEW_TASK finish still pending and more than one visible task reported by the
        // extension.
        return mFinishingRecentsAnimationForNewTaskId != -1
                && mConsumerEx.getVisibleTasks() != null && mConsumerEx.getVisibleTasks().size() > 1;
    }

    public boolean isReturnHomeRunning() {
        return mIsReturnHomeRunning;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        // Null after up or cancel, so any later event is ignored.
        if (mVelocityTracker == null) {
            return;
        }
        // Each event, the down included, is added before dispatch, so the velocity at release
        // covers the whole touch.
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos.set(ev.getX(), ev.getY());
                mLastPos.set(mDownPos);
                startTouchTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishTouchTracking(ev);
                break;
            default:
                break;
        }
    }

    private void startTouchTracking(MotionEvent ev) {
        // The handler and the recents start are set up on down, before the slop is known, so a
        // plain tap also starts them and the tap path then finishes them back in the app.
        mInteractionHandler = mHandlerFactory.newHandler(mGestureState, ev.getEventTime());
        mInteractionHandler.initWhenReady();
        mConsumerEx.handleActionDown(mInteractionHandler);
        mConsumerEx.setSingleHandListener();
        SwipeSharedState sharedState = TouchInteractionService.getSwipeSharedState();
        // Without shared state no recents activity is requested; finishRecents then falls back to
        // the task animation manager.
        if (sharedState == null) {
            return;
        }
        RecentsAnimationListenerSet listenerSet = sharedState.newRecentsAnimationListenerSet();
        RecentsAnimationCallbacks callbacks = new RecentsAnimationCallbacks();
        callbacks.addListener(mInteractionHandler);
        // once the gesture ended the animation, the next gesture starts a new one
        callbacks.addListener(new RecentsAnimationCallbacks.RecentsAnimationListener() {
            @Override
            public void onRecentsAnimationFinished(RecentsAnimationController controller) {
                // Hands this listener set back to the shared state once the animation ends, so the
                // next gesture can start a new one.
                sharedState.onRecentsAnimationFinished(listenerSet);
            }
        });
        listenerSet.addListener(callbacks);
        // The state is set before the start is requested, so it is already in place when the
        // callbacks arrive.
        mGestureState.setState(GestureState.STATE_RECENTS_ANIMATION_INITIALIZED);
        TouchInterationManager.startRecentsActivityAsync(mGestureState.getOverviewIntent(), listenerSet);
    }

    private void onMove(MotionEvent ev) {
        mLastPos.set(ev.getX(), ev.getY());
        float displacementY = ev.getY() - mDownPos.y;
        float displacementX = ev.getX() - mDownPos.x;
        // Vertical motion always counts toward the slop, sideways motion only when allowed. With a
        // slop of 24 px, a move of dx 30 and dy -10 passes only if horizontal swipes are enabled.
        if (!mPassedTouchSlop) {
            if (Math.abs(displacementY) > mTouchSlop
                    || (!mDisableHorizontalSwipe && Math.abs(displacementX) > mTouchSlop)) {
                mPassedTouchSlop = true;
                if (mInputMonitorCompat != null) {
                    // Takes the pointers from the app's windows, so the app stops getting this
                    // touch.
                    mInputMonitorCompat.pilferPointers();
                }
                if (mInteractionHandler != null) {
                    // Tells the handler whether the gesture began more sideways than vertical.
                    mInteractionHandler.onGestureStarted(
                            Math.abs(displacementX) > Math.abs(displacementY));
                }
            }
            // The move that passes the slop does not move the window; displacement starts with the
            // next move.
            return;
        }
        if (mInteractionHandler != null) {
            // Measured from the down point, so it is negative when the finger moves up.
            mInteractionHandler.updateDisplacement(displacementY);
        }
        mConsumerEx.detectToOverview(ev);
        mConsumerEx.startRecentOrHideTask(ev);
    }

    private void finishTouchTracking(MotionEvent ev) {
        if (mPassedTouchSlop && mInteractionHandler != null) {
            // Units of 1000 give pixels per second, the same unit as mFlingVelocity.
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocityX = mVelocityTracker.getXVelocity();
            float velocityY = mVelocityTracker.getYVelocity();
            mInteractionHandler.setTransSpeedX(velocityX);
            mInteractionHandler.setTransSpeedY(velocityY);
            GestureState.GestureEndTarget endTarget = calculateEndTarget(ev, velocityX, velocityY);
            mGestureState.setEndTarget(endTarget);
            mConsumerEx.doStartRecentsIfNeedWhenFinishTracking(ev);
            mConsumerEx.onGestureEnded(endTarget);
            endGesture(endTarget, ev.getX());
        } else if (mInteractionHandler != null) {
            // A tap: the gesture never started, the app stays.
            mGestureState.setEndTarget(GestureState.GestureEndTarget.LAST_TASK);
            // Finishes with false, so the recents animation ends back in the app.
            finishRecents(false);
        }
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        // Runs after every up or cancel, whatever the path taken.
        if (mOnCompleteCallback != null) {
            mOnCompleteCallback.accept(this);
        }
    }

    /**
     * The checks run in this order: a sideways fling, then a vertical fling, then a slow release
     * judged by progress. With mFlingVelocity 1375, vx -2000 and vy -800 give NEW_TASK, and vy
     * -1600 gives HOME. A slow upward release at progress 0.5 gives RECENTS and at 0.2 gives
     * LAST_TASK.
     */
    private GestureState.GestureEndTarget calculateEndTarget(MotionEvent ev, float velocityX,
            float velocityY) {
        float displacementY = ev.getY() - mDownPos.y;
        float displacementX = ev.getX() - mDownPos.x;
        if (Math.abs(velocityX) > mFlingVelocity && Math.abs(velocityX) > Math.abs(velocityY)
                && !mDisableHorizontalSwipe) {
            return GestureState.GestureEndTarget.NEW_TASK;
        }
        // Screen y grows downward, so a negative velocity is an upward fling.
        if (velocityY < -mFlingVelocity) {
            return GestureState.GestureEndTarget.HOME;
        }
        if (velocityY > mFlingVelocity) {
            return GestureState.GestureEndTarget.LAST_TASK;
        }
        // Only an upward release past the slop that is more vertical than sideways can reach HOME
        // or RECENTS without a fling.
        if (-displacementY > mTouchSlop && Math.abs(displacementX) < Math.abs(displacementY)) {
            // A slow release: far up goes home, part way shows recents.
            float progress = mInteractionHandler.getCurrentShiftProgress();
            if (progress >= 1f) {
                return GestureState.GestureEndTarget.HOME;
            }
            if (progress > 0.3f) {
                return GestureState.GestureEndTarget.RECENTS;
            }
        }
        return GestureState.GestureEndTarget.LAST_TASK;
    }

    private void endGesture(GestureState.GestureEndTarget endTarget, float endX) {
        switch (endTarget) {
            case HOME:
                // Cleared again by the runOnceAtState callback below once the end animation
                // finishes.
                mIsReturnHomeRunning = true;
                // the window flies home from where the finger left it
                mInteractionHandler.setReturnHomeAnim(() -> mConsumerEx.returnHomeWithAnimation(endX));
                mInteractionHandler.processForEndHome();
                mGestureState.runOnceAtState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED,
                        () -> mIsReturnHomeRunning = false);
                break;
            case RECENTS:
                finishRecents(true);
                break;
            case NEW_TASK:
                // Recorded before finishing, so isMultiWinNewTaskChanging can be true until the
                // finish callback resets it.
                mFinishingRecentsAnimationForNewTaskId = mGestureState.getRunningTaskId();
                finishRecents(false);
                break;
            default:
                finishRecents(false);
                break;
        }
    }

    private void finishRecents(boolean toRecents) {
        // The handler's controller is used when the recents animation has started. Otherwise the
        // manager finishes whatever animation is active, and the state is marked finished at once
        // instead of after the animation.
        if (mInteractionHandler.mRecentsAnimationController != null) {
            mInteractionHandler.mRecentsAnimationController.finish(toRecents, () -> {
                mFinishingRecentsAnimationForNewTaskId = -1;
                mGestureState.setState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED);
            });
        } else {
            // toRecents is passed as the manager's toHome flag.
            mTaskAnimationManager.finishRunningRecentsAnimation(toRecents);
            mFinishingRecentsAnimationForNewTaskId = -1;
            mGestureState.setState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED);
        }
    }
}
