/*
 * Watches vertical swipes on an icon and opens its ability form through
 * AbilityFormManager.showForIcon once the swipe is long enough, or fast and far enough. It reuses
 * the state of the SwipeDetector parent class (active pointer, down and last positions,
 * displacement, velocity and scroll state) but replaces its touch handling. The listener passed to
 * the parent constructor does nothing, so the open decision is made only in this class's private
 * onDrag. Two distances are tracked from the down point: the straight-line distance and the
 * displacement along the vertical direction. Move events are ignored while the launcher is in edit
 * mode.
 */
package com.hihonor.android.launcher.cardstyle.Abilityform;

import android.view.MotionEvent;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.util.SwipeDetector;

import java.util.Locale;

public class AbilityFormSwipeDetector extends SwipeDetector {
    private static final String TAG = "AbilityFormSwipeDetector";

    private static final float PARAMETER_TWO = 2.0f;

    private static final double PARAMETER = 2.0d;

    private float mMinMoveDisplacement;

    private BubbleTextView mBubbleTextView;

    private float mMoveDisplacement;

    private float mMoveVelocity;

    private float mLinearDisplacement;

    public AbilityFormSwipeDetector(BubbleTextView bubbleTextView,
                                    float moveDisplacement,
                                    float moveVelocity,
                                    double touchSlop) {
        super(bubbleTextView.getContext(), new Listener() {
            @Override
            public void onDragStart(boolean start) {
                // do nothing
            }

            @Override
            public boolean onDrag(float displacement, float velocity) {
                return false;
            }

            @Override
            public void onDragEnd(float velocity, boolean fling) {
                // do nothing
            }
        }, SwipeDetector.VERTICAL, touchSlop);
        mBubbleTextView = bubbleTextView;
        // Half the icon size is the least vertical displacement that a fast swipe needs; for
        // example, a 120 px icon gives 60.
        mMinMoveDisplacement = mBubbleTextView.getIconSize() / PARAMETER_TWO;
        this.mMoveDisplacement = moveDisplacement;
        this.mMoveVelocity = moveVelocity;
    }

    /**
     * Recomputes the half-icon threshold as well, so a changed icon size is picked up.
     */
    public void updateDetectorParam(float moveDisplacement, float moveVelocity, double touchSlop) {
        this.mMoveDisplacement = moveDisplacement;
        this.mMoveVelocity = moveVelocity;
        this.mMinMoveDisplacement = mBubbleTextView.getIconSize() / PARAMETER_TWO;
        updateAngle(touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A null event is reported as handled.
        if (ev == null) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Check if this can be the start of a new swipe, in which case we start tracking.
                processActionDown(ev);
                // Each new gesture starts its straight-line distance from zero.
                mLinearDisplacement = 0f;
                break;

            case MotionEvent.ACTION_MOVE:
                final int index = ev.findPointerIndex(mActivePointerId);
                // The index is -1 when the tracked pointer is not in this event.
                if (index != -1
                        && !Launcher.getLauncher().isInEditMode()) {
                    handleEventActionMove(ev, index);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Check if active pointer went up and set a new mActivePointerId.
                final int ptrIndex = ev.getActionIndex();
                final int ptrId = ev.getPointerId(ptrIndex);
                if (ptrId == mActivePointerId) {
                    // Tracking moves to the other pointer. The down point is shifted so that the
                    // displacement already travelled is kept. Example: down y 100, last y 160 and
                    // a new pointer at y 300 give down y 240 and last y 300, still 60 apart.
                    final int newPointerIndex = ptrIndex == 0 ? 1 : 0;
                    mDownPos.set(
                            ev.getX(newPointerIndex) - (mLastPos.x - mDownPos.x),
                            ev.getY(newPointerIndex) - (mLastPos.y - mDownPos.y));
                    mLastPos.set(ev.getX(newPointerIndex), ev.getY(newPointerIndex));
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                break;

            default:
                // Do nothing
        }
        return true;
    }

    @Override
    public void processActionDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mDownPos.set(ev.getX(), ev.getY());
        mLastPos.set(mDownPos);
        mLastDisplacement = 0;
        mDisplacement = 0;
        mVelocity = 0;
    }

    /**
     * Order matters: velocity uses the step since mLastPos, so mLastPos is updated only at the
     * end. Dragging is entered once shouldScrollStart agrees, and only positive displacements that
     * bit 0 of mScrollConditions allows go on to be handled.
     */
    private void handleEventActionMove(MotionEvent ev, int index) {
        computeLinerDisplacement(ev, index);
        mDisplacement = mDir.getDisplacement(ev, index, mDownPos);
        float displacement = mDir.getDisplacement(ev, index, mLastPos);
        computeVelocity(displacement, ev.getEventTime());
        if (mState != ScrollState.DRAGGING && shouldScrollStart(ev, index)) {
            setState(ScrollState.DRAGGING);
        }
        if (mState == ScrollState.DRAGGING && isPositiveOk()) {
            processDragging();
        }
        mLastPos.set(ev.getX(index), ev.getY(index));
    }

    public boolean isPositiveOk() {
        return (mScrollConditions & 1) > 0
                && mDir.isPositive(mDisplacement);
    }

    public void processDragging() {
        // Acts only when the displacement changed since the last handled move, unless
        // isGoToOverView is true.
        if (mDisplacement != mLastDisplacement
                || TouchInteractionService.isGoToOverView()) {
            Logger.info(TAG, String.format(Locale.ENGLISH,
                    "onDrag disp=%.1f, velocity=%.1f", mDisplacement, mVelocity));
            mLastDisplacement = mDisplacement;
            // The distance tested against mMoveDisplacement is the straight-line distance minus
            // mSubtractDisplacement.
            float displacement = mLinearDisplacement - mSubtractDisplacement;
            onDrag(displacement, mDisplacement, mVelocity);
        }
    }

    private void onDrag(final float displacement, float displacement2, final float velocity) {
        // Example with mMoveDisplacement 200, mMoveVelocity 1.5 and a 60 minimum: a distance of 80
        // at velocity 2 with vertical displacement 70 opens the form, but with vertical 50 it does
        // not.
        if (Math.abs(displacement) >= mMoveDisplacement
            || (Math.abs(velocity) >= mMoveVelocity && Math.abs(displacement2) >= mMinMoveDisplacement)) {
            // No form is opened while a folder animation is running.
            if (FolderManager.getInstance().isFolderAnimating()) {
                Logger.info(TAG, "Doing folder animation, can not open ability form.");
                return;
            }
            Logger.info(TAG, String.format(Locale.ENGLISH,
                    "onDrag -> start showForIcon, displacement=%f velocity=%f",
                    displacement, velocity));
            AbilityFormManager.getInstance().showForIcon(mBubbleTextView, velocity, true);
        }
    }

    private void computeLinerDisplacement(MotionEvent ev, int pointerIndex) {
        if (ev == null) {
            return;
        }
        // Euclidean distance from the down point; 30 vertical and 40 horizontal give 50.
        mLinearDisplacement = (float) Math.sqrt(Math.pow(
                VERTICAL.getDisplacement(ev, pointerIndex, mDownPos), PARAMETER)
                + Math.pow(HORIZONTAL.getDisplacement(ev, pointerIndex, mDownPos), PARAMETER));
    }
}
