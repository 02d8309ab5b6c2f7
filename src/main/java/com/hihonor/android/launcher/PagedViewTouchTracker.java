/*
 * Makes a paged view's horizontal scroll follow the finger by projecting the finger ahead by a
 * drawing delay and moving the page toward that point in capped steps each frame. The paged view's
 * touch callbacks record the scroll position at touch down, the latest finger X and the scroll
 * mode. scrollBy then updates direction, turning points, distance to the screen edge and velocity.
 * computeScrollFollowingTouch turns that state into a target through followTouchEstimate, wraps it
 * for cycle scrolling and applies it with scrollPageFollowingTouch, while mSplitRemaining carries
 * the unapplied gap into later frames. StepRestriction tightens the per-step cap by stage, and
 * onTouchDown and onBackPoint reset it at each touch down and each direction reversal.
 */
package com.hihonor.android.launcher;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * PagedViewTouchTracker
 */

public class PagedViewTouchTracker {
    public static final boolean IS_TOUCH_VERBOSE_ENABLED;
    public static final boolean IS_TOUCH_DEBUG_ENABLED;
    public static final boolean IS_TOUCH_ESTIMATE_DEBUG_ENABLED;
    /**
     * Used by followTouchEstimate as a time span: velocity in pixels per second times this value,
     * divided by 1000, gives the pixels the finger is projected ahead.
     */
    public final int mDrawingDelay;
    public int mCurrentVelocityX;
    /**
     * Offset subtracted in scrollTo while the first move is computed; negative when moving right,
     * positive when moving left, always 5 px smaller than that first step.
     */
    public int mFirstMoveDeltaX;
    public int mLastVelocityX;
    public final boolean mIsFollowTouchEnable;
    public final int mRightBoundary;
    public final int mLeftBoundary;
    /**
     * Scroll X at touch down; every target is this value minus the finger displacement plus its
     * projection.
     */
    public int mDownScrollX;
    public final int mDisplayWidthHalf;
    public int mLastComputedMotionX;
    public int mLastComputedScrollX;
    /**
     * Signed distance the applied scroll position still lags behind the target; a frame with no
     * new finger X uses it as the whole delta.
     */
    public int mSplitRemaining;
    public int mMotionX;
    public final int mDisplayWidth;
    public boolean mIsSpeedingUp;
    public boolean mIsBackingPoint;
    public int mTouchEventCount;
    public boolean mIsMovingRight;
    public boolean mIsAtBoundary; // mark the mMotionX is over boundary
    public boolean mIsInScrollMode;
    public final int mRightSpeedingDownMin;
    public final int mLeftSpeedingDownMax;
    public PagedView mPagedView;
    /**
     * -1 after touch down means no move has been seen yet, so the next scrollByFollowTouch takes
     * its direction from the down point.
     */
    public int mFlexionX;
    /**
     * Size of the step applied last frame; -1 after a reset means none exists, and stage 0
     * blending then uses the fixed step alone.
     */
    public int mLastAbsDeltaXoffLastScroll;
    /**
     * Pixels left before the finger comes within mEstimateMin of the screen edge it is moving
     * toward, floored at 0.
     */
    public int mDistanceToEnd;
    public final int mEstimateMin;
    public StepRestriction mStepRestriction;
    public boolean mIsInFirstMove;
    public int mFollowedTouchEventCount;
    public float mFirstMoveMotionX;
    /**
     * Last factor in tenths used by estimateMovingDelta; -1 after a reset, when the event count is
     * also 0, so the next factor comes from the count alone.
     */
    public int mLastMoveDeltaFactor;

    static {
        // Read once per process from system properties; the verbose flag is set when either one is
        // on.
        IS_TOUCH_DEBUG_ENABLED = SystemPropertiesEx.getBoolean("lnhr.touch.debug", false);
        IS_TOUCH_ESTIMATE_DEBUG_ENABLED = SystemPropertiesEx.getBoolean("lnhr.touch.tuning", false);
        IS_TOUCH_VERBOSE_ENABLED = IS_TOUCH_DEBUG_ENABLED || IS_TOUCH_ESTIMATE_DEBUG_ENABLED;
    }

    /**
     * Remembers the view whose touch fields it reads and writes, and derives every boundary from
     * the screen width, so each tracker serves one view.
     */
    public PagedViewTouchTracker(@NonNull PagedView pagedView) {
        mFirstMoveMotionX = 0;
        mIsInFirstMove = true;
        mFollowedTouchEventCount = 0;
        mLastMoveDeltaFactor = -1;

        mPagedView = pagedView;

        // With a width of 1080: half is 540, right boundary 810 and its speeding threshold 720,
        // left boundary 270 and its threshold 360, and mEstimateMin 90.
        mDisplayWidth = CellNumCalculator.getScreenSize(mPagedView.getContext()).x;
        mDisplayWidthHalf = mDisplayWidth / 2;
        mRightBoundary = mDisplayWidth * 3 / 4;
        mRightSpeedingDownMin = mRightBoundary - (mDisplayWidth / 12);
        mLeftBoundary = mDisplayWidth / 4;
        mLeftSpeedingDownMax = mLeftBoundary + (mDisplayWidth / 12);
        mEstimateMin = mDisplayWidth / 12;
        mIsFollowTouchEnable = Settings.getFollowTouchEnable();
        mDrawingDelay = Settings.getTouchFollowDelayTime();
        Logger.dbg("PagedView.TouchTracker TouchTracker construct mEnable=" + mIsFollowTouchEnable
            + " mDrawingDelay=" + mDrawingDelay);
        mStepRestriction = new StepRestriction(mDisplayWidth);
    }

    /**
     * preTouchMove
     *
     * @param ev MotionEvent
     */
    public void preTouchMove(MotionEvent ev) {
        // The first-move flag stays set until computeScrollFollowingTouch has run once, so every
        // move before then overwrites the anchor that followTouchEstimate measures finger
        // displacement from.
        if (mIsInFirstMove) { mFirstMoveMotionX = ev.getX(); }
    }

    /**
     * preInterceptTouchDown
     */
    public void preInterceptTouchDown() {
        // Re-arms first-move handling for a new gesture and drops the offset left from the
        // previous one.
        mIsInFirstMove = true;
        mFirstMoveDeltaX = 0;
    }

    /**
     * onInterceptTouchEvent
     *
     * @param ev MotionEvent
     * @return boolean
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With follow-touch off, the tracker leaves interception entirely to the paged view.
        if (!mIsFollowTouchEnable) {
            return false;
        }
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Same per-gesture reset as in onTouchEvent, because a down may arrive through either
        // path.
        if (action == MotionEvent.ACTION_DOWN) {
            mDownScrollX = mPagedView.getScrollX();
            mLastVelocityX = 0;
            // Marks that no move has been seen yet for scrollByFollowTouch.
            mFlexionX = -1;
            mIsInScrollMode = false;
            mLastComputedScrollX = mDownScrollX;
            onTouchDown();
            if (IS_TOUCH_DEBUG_ENABLED) {
                Logger.info("PagedView.TouchTracker touch down, " + "mDrawingDelay=" + mDrawingDelay
                    + " mDownScrollX=" + mDownScrollX + " down X="
                    + ev.getX() + " mRightBoundary="
                    + mRightBoundary + " mLeftBoundary=" + mLeftBoundary);
            }
        }
        if (IS_TOUCH_DEBUG_ENABLED) {
            final int pointerIndex = ev.findPointerIndex(mPagedView.mActivePointerId);
            if (pointerIndex != -1) {
                Logger.info(
                    "PagedView.TouchTracker TouchTracker.onInterceptTouchEvent touch action="
                        + action + " motionX=" + ev.getX(pointerIndex));
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            mIsInScrollMode = false;
        }
        // While the view's touch state is 1, moves seen during interception go straight to the
        // view's own onTouchEvent so the page keeps following; a redraw is requested only before
        // scroll mode starts.
        if (action == MotionEvent.ACTION_MOVE && mPagedView.mTouchState == 1) {
            // follow the touch moving event, add the logic after the PagedView code
            mPagedView.onTouchEvent(ev);
            if (!mIsInScrollMode) {
                mPagedView.invalidate();
            }
        }

        // A zero remainder in the view's last motion X also drops any lag still held for
        // splitting.
        if (mPagedView.mLastMotionXRemainder == 0) {
            mSplitRemaining = 0;
        }
        /*
         * Consume by PagedView.
         */
        return false;
    }

    /**
     * onTouchEvent
     *
     * @param ev MotionEvent
     * @return boolean
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsFollowTouchEnable) {
            return false;
        }
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch(action) {
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(mPagedView.mActivePointerId);
                if (IS_TOUCH_DEBUG_ENABLED) {
                    Logger.info("PagedView.TouchTracker ",
                        "mActivePointerId=" + mPagedView.mActivePointerId +
                            ", pointerIndex=" + activePointerIndex);
                }
                // The active pointer may be absent from this event; mMotionX then keeps its last
                // value.
                if (activePointerIndex != -1) {
                    mMotionX = (int) ev.getX(activePointerIndex);
                }

                // Before scrollBy has entered scroll mode, a redraw is requested so
                // computeScroll-style work can run.
                if (!mIsInScrollMode) {
                    mPagedView.invalidate();
                }
            break;
            case MotionEvent.ACTION_POINTER_UP:
                // Leaving scroll mode makes computeScrollFollowingTouch skip until scrollBy runs
                // again.
                mIsInScrollMode = false;
            break;
            case MotionEvent.ACTION_DOWN:
                mDownScrollX = mPagedView.getScrollX();
                mLastVelocityX = 0;
                mFlexionX = -1;
                mIsInScrollMode = false;
                mLastComputedScrollX = mDownScrollX;
                onTouchDown();
            break;
            default:
            break;
        }
        // Counted for every action, not only moves.
        mTouchEventCount++;
        if (IS_TOUCH_DEBUG_ENABLED) {
            Logger.info("PagedView.TouchTracker Tracker.onTouchEvent mMotionX=" + mMotionX
                + ", mLastMotionX=" + mPagedView.mLastMotionX + ", mLastMotionXRemainder=" + mPagedView.mLastMotionXRemainder);
        }
        /*
         * Consume by PagedView.
         */
        if (mPagedView.mLastMotionXRemainder == 0) {
            mSplitRemaining = 0;
        }
        return false;
    }

    /**
     * checkScrollSpeedingUp
     */
    public final void checkScrollSpeedingUp() {
        // Speeding up is only ever reported in the half of the screen the finger is moving away
        // from, and never at a turning point or past a boundary.
        if (mIsBackingPoint) {
            mIsSpeedingUp = false;
        } else if (mIsAtBoundary) {
            mIsSpeedingUp = false;
        } else if (mIsMovingRight) {
            if (mMotionX > mRightSpeedingDownMin) {
                mIsSpeedingUp = false;
            } else if (mMotionX > mDisplayWidthHalf) {
                mIsSpeedingUp = false;
            } else {
                // True when this velocity beats the last by more than 20%, e.g. last 1000, current
                // 1300 gives 13000 > 12000.
                mIsSpeedingUp = mCurrentVelocityX * 10 > mLastVelocityX * 12;
            }
        } else {
            if (mMotionX < mLeftSpeedingDownMax) {
                mIsSpeedingUp = false;
            } else if (mMotionX < mDisplayWidthHalf) {
                mIsSpeedingUp = false;
            } else {
                // Leftward velocities are negative, so this asks whether the speed grew by more
                // than 20%: last -1000, current -1300 gives -13000 < -12000.
                mIsSpeedingUp = mCurrentVelocityX * 10 < mLastVelocityX * 12;
            }
        }
    }

    /**
     * scrollByFollowTouch
     *
     * @param motionX int
     */
    public final void scrollByFollowTouch(int motionX) {
        mMotionX = motionX;
        mIsBackingPoint = false;
        // First move of the gesture: the direction comes from the displacement from the down
        // point, so a move exactly on it counts as leftward.
        if (mFlexionX == -1) {
            mFlexionX = motionX;
            mIsMovingRight = (motionX - mPagedView.mDownMotionX) > 0;
            mIsAtBoundary = (mIsMovingRight && motionX > mRightBoundary) ||
                (!mIsMovingRight && motionX < mLeftBoundary);
        } else {
            mIsAtBoundary = (mIsMovingRight && motionX > mRightBoundary) ||
                (!mIsMovingRight && motionX < mLeftBoundary);
            // An X equal to the view's last motion X also counts as a reversal here, since only a
            // strict step onward keeps the direction.
            if (mIsMovingRight) {
                if (motionX > mPagedView.mLastMotionX) {
                    mFlexionX = motionX;
                } else {
                    mIsBackingPoint = true;
                    mFlexionX = motionX;
                    mIsMovingRight = false;
                    // After flipping, the boundary flag is recomputed for the new direction,
                    // overriding the value set just above.
                    mIsAtBoundary = motionX < mLeftBoundary;
                    // Restarts step estimation so the new direction begins with full factors and
                    // stage 0 limits.
                    onBackPoint();
                }
            } else {
                if (motionX < mPagedView.mLastMotionX) {
                    mFlexionX = motionX;
                } else {
                    mIsBackingPoint = true;
                    mFlexionX = motionX;
                    mIsMovingRight = true;
                    mIsAtBoundary = motionX > mRightBoundary;
                    onBackPoint();
                }
            }
        }
    }

    /**
     * scrollBy to
     *
     * @param deltaX  deltaX
     * @param deltaY  deltaY
     * @param motionX motionX
     */
    public void scrollBy(int deltaX, int deltaY, int motionX) {
        // Without follow-touch the view scrolls directly; otherwise only tracking state changes
        // here, and the page moves later in computeScrollFollowingTouch.
        if (!mIsFollowTouchEnable) {
            mPagedView.scrollBy(deltaX, deltaY);
            return;
        }
        if (!mIsInScrollMode) {
            mIsInScrollMode = true;
        }
        mPagedView.invalidate();
        scrollByFollowTouch(motionX);
        // Distance from the finger to the edge ahead of it; e.g. width 1080, moving right at X 700
        // gives 380, less 90, so mDistanceToEnd is 290.
        int distance = mIsMovingRight ? mDisplayWidth - mMotionX : mMotionX;
        mDistanceToEnd = distance > mEstimateMin ? distance - mEstimateMin : 0;
        // Units of 1000 give pixels per second, capped by the view's maximum velocity, read for
        // the active pointer.
        mPagedView.mVelocityTracker.computeCurrentVelocity(1000, mPagedView.mMaximumVelocity);
        mCurrentVelocityX = (int) mPagedView.mVelocityTracker
            .getXVelocity(mPagedView.mActivePointerId);
        checkScrollSpeedingUp();
        if (IS_TOUCH_DEBUG_ENABLED) {
            int unboundedScrollX = mMotionX - (int) mPagedView.mDownMotionX;
            int scrollByToX = mDownScrollX - unboundedScrollX;
            Logger.info("PagedView.TouchTracker scrollBy, " + "mCurrentVelocityX="
                + mCurrentVelocityX + ", mLastVelocityX=" + mLastVelocityX
                + ", x=" + deltaX + ", mMotionX=" + mMotionX + ", mUnboundedScrollX="
                + mPagedView.mUnboundedScrollX
                + ", mLastComputedMotion=" + mLastComputedScrollX
                + ", mIsBackingPoint=" + mIsBackingPoint + ", mIsSpeedingUp="
                + mIsSpeedingUp
                + ", scrollBytoX=" + scrollByToX + ", mTouchEventCount=" + mTouchEventCount
                + ", mMovingRight=" + mIsMovingRight + ", mIsAtBoundary=" + mIsAtBoundary);
        }
    }

    /**
     * Picks how far the page may move this frame toward a target absDeltaScrollX away, blending a
     * decaying share of that gap, a velocity-reduced step and last frame's step.
     */
    public final int estimateMovingDelta(int estimationX, int absDeltaScrollX) {
        int movingDelta;
        // The factor (in tenths of absDeltaScrollX) starts at 10 and drops by one per followed
        // event for the first events, then by one every other event until it reaches 5.
        int moveDeltaFactor;
        // The count was already raised by followTouchEstimate for new data, so counts 0, 1 and 2
        // give factors 10, 9 and 8.
        if (mFollowedTouchEventCount < 3) {
            moveDeltaFactor = 10 - mFollowedTouchEventCount;
        } else if (mLastMoveDeltaFactor >= 6 && mFollowedTouchEventCount % 2 != 0) {
            moveDeltaFactor = mLastMoveDeltaFactor - 1;
        } else {
            moveDeltaFactor = mLastMoveDeltaFactor;
        }

        // E.g. a gap of 100 with factor 8 gives 80 before capping.
        int fixedMoveDelta = absDeltaScrollX * moveDeltaFactor / 10;

        // Step reduced by the velocity estimation, scaled by the distance already covered.
        int absReducedEstimationDeltaX = Math.abs((mDisplayWidth - mEstimateMin
                - mDistanceToEnd) * estimationX / (mDisplayWidth - mEstimateMin));
        // Reads the stage limits without changing them; the projection removed here grows from
        // none when the finger is far from the edge to all of estimationX at mDistanceToEnd 0,
        // e.g. width 1080, distance 290, estimation 32 gives 700*32/990 = 22.
        int movingDeltaDistance =
                mStepRestriction.strictStep(absDeltaScrollX - absReducedEstimationDeltaX,
                absDeltaScrollX);
        // Runs after strictStep because it may advance the stage; the blending below therefore
        // uses the updated stage.
        fixedMoveDelta =
                mStepRestriction.strictAndAdjustStep(fixedMoveDelta, absDeltaScrollX, mFollowedTouchEventCount);

        if (mStepRestriction.mCurrentStage == 0) {
            if (mLastAbsDeltaXoffLastScroll != -1) {
                // E.g. last 40, fixed 60, distance 50: (40 + 120 + 50) / 4 = 52.
                movingDelta = (mLastAbsDeltaXoffLastScroll + fixedMoveDelta * 2 + movingDeltaDistance) / 4;
            } else {
                movingDelta = fixedMoveDelta;
            }
        } else if (mStepRestriction.mCurrentStage == 1) {
            movingDelta = (mLastAbsDeltaXoffLastScroll + fixedMoveDelta + movingDeltaDistance) / 3;
        } else {
            movingDelta = (mLastAbsDeltaXoffLastScroll + fixedMoveDelta + movingDeltaDistance * 2) / 4;
        }
        mLastMoveDeltaFactor = moveDeltaFactor;
        if (IS_TOUCH_ESTIMATE_DEBUG_ENABLED) {
            Logger.info("PagedView.TouchTracker estimateMovingDelta. "
                + "absDeltaScrollX=" + absDeltaScrollX
                + " absReducedEstimationDeltaX=" + absReducedEstimationDeltaX
                + " estimationX=" + estimationX + " fixedMoveDelta="
                + fixedMoveDelta + " movingDeltaDistance="
                + movingDeltaDistance + " movingDelta=" + movingDelta
                + " mLastAbsDeltaXoffLastScroll="
                + mLastAbsDeltaXoffLastScroll + " moveDeltaFactor=" + moveDeltaFactor
                + " stage=" + mStepRestriction.mCurrentStage + " mFollowedTouchEventCount=" + mFollowedTouchEventCount);
        }
        return movingDelta;
    }

    /**
     * Returns the scroll X to apply this frame, which moves from the last applied position by at
     * most the estimated step toward a target that leads the finger by its projected travel.
     */
    public final int followTouchEstimate() {
        int estimationX = (mCurrentVelocityX * mDrawingDelay) / 1000;
        if (IS_TOUCH_DEBUG_ENABLED) {
            Logger.info("PagedView.TouchTracker followTouchEstimate. " + "estimationX="
                + estimationX + " mDistanceToEnd=" + mDistanceToEnd
                + " mMotionX=" + mMotionX + " mComputedScrollX=" + mLastComputedMotionX
                + " mCurrentVelocityX=" + mCurrentVelocityX);
        }
        // False when no new finger X arrived since the last computation; the frame then only pays
        // off the held lag.
        boolean dataUpdate = mLastComputedMotionX != mMotionX;
        int touchDeltaX = mMotionX - (int) mFirstMoveMotionX;
        int unboundedScrollXBaseOnTouch = touchDeltaX + estimationX;
        // Scroll X runs opposite to the finger, so moving right lowers the target.
        unboundedScrollXBaseOnTouch = mDownScrollX - unboundedScrollXBaseOnTouch;
        int delta;
        if (dataUpdate) {
            delta = unboundedScrollXBaseOnTouch - mLastComputedScrollX;
            // Only frames with new finger data advance the count that drives the factor decay and
            // stage changes.
            mFollowedTouchEventCount++;
        } else {
            delta = mSplitRemaining;
        }
        int absDeltaScrollX = Math.abs(delta);
        int movingDelta = estimateMovingDelta(estimationX, absDeltaScrollX);
        if (mIsInFirstMove && movingDelta > 5) {
            mFirstMoveDeltaX = mIsMovingRight ? -(movingDelta -5) : (movingDelta -5);
        }
        if (IS_TOUCH_ESTIMATE_DEBUG_ENABLED) {
            Logger.info("PagedView.TouchTracker followTouchEstimate. " + "touchDeltaX="
                + touchDeltaX
                + " movingDelta=" + movingDelta);
        }
        // E.g. last applied 1000, target 1100, step 30: lag becomes 70 and the result 1030; a
        // following frame with no new data and step 25 leaves lag 45 and gives 1055.
        if (absDeltaScrollX > movingDelta) {
            if (delta > 0) {
                mSplitRemaining = delta - movingDelta;
            } else {
                mSplitRemaining = delta + movingDelta;
            }
            mLastAbsDeltaXoffLastScroll = movingDelta;
        } else {
            mSplitRemaining = 0;
            mLastAbsDeltaXoffLastScroll = absDeltaScrollX;
        }

        // Equals the last applied position plus or minus the step, or the target itself once the
        // lag is cleared.
        int currentScrollX = unboundedScrollXBaseOnTouch - mSplitRemaining;

        if (IS_TOUCH_DEBUG_ENABLED) {
            Logger.info("PagedView.TouchTracker followTouchEstimate. " + "mSplitRemaining="
                + mSplitRemaining + ", mLastAbsDeltaXoffLastScroll="
                + mLastAbsDeltaXoffLastScroll + " currentScrollX=" + currentScrollX);
        }
        return currentScrollX;
    }

    public final int computeScrollForCycle(int currentScrollX) {
        // CycleScroll
        int result = currentScrollX;
        // E.g. width 1080 and max scroll 4320: 5500 exceeds 5400, so 4420 is used; below -1080 one
        // width is added instead.
        if (Settings.isCycleScrollEnable()) {
            if (currentScrollX > mPagedView.mMaxScrollX + mPagedView.getWidth()) {
                result -= mPagedView.getWidth();
            }
            if (currentScrollX < -mPagedView.getWidth()) {
                result += mPagedView.getWidth();
            }
        }
        return result;
    }

    /**
     * The first-move offset is applied only to the view's position; the stored position excludes
     * it, so later deltas are measured from un-offset values.
     */
    public final void scrollPageFollowingTouch(int currentScrollX) {
        // Runs once per gesture while the view's first-move flag is clear; on a Workspace it also
        // hides icons through the swipe handler.
        if (!mPagedView.mHasLogFirstMove) {
            if (mPagedView instanceof Workspace) {
                AnimationSinkUtil.hideIconFromSwipeHandler(true);
            }

            Logger.info("PagedView.TouchTracker ",
                " Start scrollTo currentScrollX:" + currentScrollX
                    + " mFirstMoveDelta" + mFirstMoveDeltaX + " finalValue:" + (currentScrollX - mFirstMoveDeltaX));
            mPagedView.mHasLogFirstMove = true;
        }

        // Any running drag-end animation on the drag layer is ended before the page moves.
        if (Launcher.getLauncher() != null && Launcher.getLauncher().getDragLayer() != null) {
            Launcher.getLauncher().getDragLayer().endDragEndAnimator();
        }
        mPagedView.scrollTo(currentScrollX - mFirstMoveDeltaX, 0);
        mLastComputedScrollX = currentScrollX;
        mPagedView.invalidate();
    }

    /**
     * computeScrollFollowingTouch
     *
     * @return boolean
     */
    public boolean computeScrollFollowingTouch() {
        // Returns false, and does nothing, unless follow-touch is on, the view's touch state is 1
        // and scrollBy has put the tracker in scroll mode.
        boolean skipDrawing =
            !mIsFollowTouchEnable || (mPagedView.mTouchState != 1)
                || !mIsInScrollMode;
        if (skipDrawing) {
            if (IS_TOUCH_DEBUG_ENABLED) {
                Logger.info("PagedView.TouchTracker skip in computeScrollFollowingTouch " + "mTouchState=" + mPagedView.mTouchState
                    + ", mTouchEventCount=" + mTouchEventCount
                    + ", mComputedScrollX=" + mLastComputedMotionX + ", mMotionX=" + mMotionX
                    + ", mInScrollMode=" + mIsInScrollMode);
            }
            return false;
        }
        int currentScrollX = computeScrollForCycle(followTouchEstimate());
        // True when the new position continues in the finger's direction from the last applied
        // one: lower scroll X when moving right, higher when moving left.
        boolean movingBeyondTheDownPoint = (mIsMovingRight && currentScrollX < mLastComputedScrollX) ||
            (!mIsMovingRight && currentScrollX > mLastComputedScrollX);
        // A position that would step back against the finger is not applied unless this frame is a
        // turning point.
        boolean needScroll = mIsBackingPoint || movingBeyondTheDownPoint;
        if (!needScroll && mIsInFirstMove && currentScrollX == mLastComputedScrollX) {
            // Ensure a page be scrolled if the page moving be ignored at the beginning..
            currentScrollX += (mIsMovingRight ? -1 : 1);
            needScroll = true;
        }
        if (needScroll) {
            scrollPageFollowingTouch(currentScrollX);
        }
        // Saved for the next frame's new-data check and the speeding-up comparison.
        mLastComputedMotionX = mMotionX;
        mLastVelocityX = mCurrentVelocityX;
        if (mIsInFirstMove) {
            mIsInFirstMove = false;
        }
        return true;
    }

    /**
     * Per-gesture reset of the step estimation: count 0 restarts the factor at 10, -1 marks no
     * previous step, and the stage returns to 0.
     */
    public final void onTouchDown() {
        mLastMoveDeltaFactor = -1;
        mLastAbsDeltaXoffLastScroll = -1;
        mFollowedTouchEventCount = 0;
        mStepRestriction.reset();
    }

    /**
     * Same reset at a direction reversal so the new direction starts with loose limits again.
     */
    public final void onBackPoint() {
        mLastMoveDeltaFactor = -1;
        mLastAbsDeltaXoffLastScroll = -1;
        mFollowedTouchEventCount = 0;
        mStepRestriction.reset();
    }

    /**
     * Holds the per-step caps in three stages, high, medium and low, each shrunk by mStepReduce
     * per full step counted in that stage.
     */
    public static class StepRestriction {
        public final int mStepRestrictionLow;
        public final int mStepRestrictionHigh;
        public final int mHugeStepRestriction;
        public final int mHugeStepReduce;
        public final int[] mStageStepRestrictions;
        public final int mStepReduce;
        public final int mStepRestrictionMedium;
        public int mLastRestrictionMovingCount;
        public int mCurrentStage;
        public int mCurrentStageDistance;
        public int mCurrentStageFullStepCount;

        /**
         * With width 1080: huge 154, low 49, high 108, huge reduce 15, medium 78 and step reduce
         * 7.
         */
        public StepRestriction(int width) {
            mHugeStepRestriction = width / 7;
            mStepRestrictionLow = width / 22;
            mStepRestrictionHigh = width / 10;
            mHugeStepReduce = (mHugeStepRestriction - mStepRestrictionHigh) / 3;
            mStepRestrictionMedium = (mStepRestrictionHigh + mStepRestrictionLow) >>> 1;
            mStepReduce = (mStepRestrictionHigh - mStepRestrictionLow) / 8;
            mStageStepRestrictions = new int[] {
                mStepRestrictionHigh,
                mStepRestrictionMedium,
                mStepRestrictionLow
            };
        }

        public void reset() {
            mLastRestrictionMovingCount = 0;
            mCurrentStage = 0;
            mCurrentStageFullStepCount = 0;
            mCurrentStageDistance = 0;
        }

        /**
         * Stages stop at 2; moving on records the event count it happened at and clears the
         * per-stage counters.
         */
        public void stepToNextStage(int movingCount) {
            if (mCurrentStage < 2) {
                ++mCurrentStage;
                mLastRestrictionMovingCount = movingCount;
                mCurrentStageFullStepCount = 0;
                mCurrentStageDistance = 0;
            }
        }

        /**
         * Caps a step without touching stage state.
         */
        public int strictStep(int fixedMoveDelta, int absDeltaXoffLastScroll) {
            int stepRestriction = calcStageStepRestriction(absDeltaXoffLastScroll,
                    calcStageStepRestriction());
            return fixedMoveDelta >= stepRestriction ? stepRestriction : fixedMoveDelta;
        }

        public int strictAndAdjustStep(int fixedMoveDelta,
                int absDeltaXoffLastScroll, int followedTouchEventCount) {
            int maxOffsetRestriction = calcStageStepRestriction();
            int stepRestriction = calcStageStepRestriction(absDeltaXoffLastScroll,
                    maxOffsetRestriction);
            // The capped step is added to the stage distance, which decides when a full step is
            // counted.
            int actualStep = (fixedMoveDelta < stepRestriction) ? fixedMoveDelta : stepRestriction;
            mCurrentStageDistance += actualStep;
            if (mCurrentStage > 2) {
                return actualStep;
            }
            // More than seven followed events in one stage force the next stage, e.g. stage 0
            // entered at 0 moves on at 8 and stage 1 at 16.
            if (followedTouchEventCount - mLastRestrictionMovingCount > 7) {
                stepToNextStage(followedTouchEventCount);
            } else {
                // A full step is counted when the requested step beats the current cap or the
                // stage distance passes one more base step.
                int pixelNeedForCurrentStageFullStepCount = (mCurrentStageFullStepCount + 1)
                        * mStageStepRestrictions[mCurrentStage];
                if (fixedMoveDelta > maxOffsetRestriction
                        || mCurrentStageDistance > pixelNeedForCurrentStageFullStepCount) {
                    ++mCurrentStageFullStepCount;
                    if (mCurrentStageFullStepCount >= 4) {
                        stepToNextStage(followedTouchEventCount);
                    }
                    // In the last stage the count is held at 2, so the cap stops shrinking at low
                    // minus two reductions, e.g. 49 - 14 = 35.
                    if (mCurrentStage == 2 && mCurrentStageFullStepCount >= 3) {
                        mCurrentStageFullStepCount = 2;
                    }
                    if (IS_TOUCH_DEBUG_ENABLED) {
                        Logger.info("PagedView.TouchTracker strictAndAdjustStep, "
                                + "mCurrentStageFullStepCount=" + mCurrentStageFullStepCount
                                + " mCurrentStageFullStepCountMax=" + 4
                                + " stepRestriction=" + stepRestriction
                                + " mCurrentStageDistance=" + mCurrentStageDistance
                                + " retStep=" + actualStep);
                    }
                }
            }
            return actualStep;
        }

        public final int calcStageStepRestriction() {
            // E.g. stage 0 after two full steps: 108 - 7 * 2 = 94.
            return mStageStepRestrictions[mCurrentStage] - mStepReduce * mCurrentStageFullStepCount;
        }

        /**
         * Stage 0 allows the larger of 40% of the gap, bounded by the shrinking huge limit, and
         * 70% of the gap, bounded by the stage cap; later stages allow the smaller of 70% and the
         * cap.
         */
        public final int calcStageStepRestriction(int absOffset, int configuredStepRestriction) {
            int fixedDeltaRestrict = (int)(absOffset * 0.7f);
            if (mCurrentStage == 0) {
                int restrictByAbsOffset = (int)(absOffset * 0.4f);
                restrictByAbsOffset = DataProcessUtil.getMinValue(restrictByAbsOffset,
                    mHugeStepRestriction - mHugeStepReduce * mCurrentStageFullStepCount);
                fixedDeltaRestrict = DataProcessUtil.getMinValue(configuredStepRestriction,
                    fixedDeltaRestrict);
                // E.g. gap 300 in stage 0 with no full steps: 40% is 120, under 154; 70% is 210,
                // cut to 108; the result is 120, above the stage cap.
                return DataProcessUtil.getMaxValue(restrictByAbsOffset, fixedDeltaRestrict);
            } else {
                if (configuredStepRestriction >= fixedDeltaRestrict) {
                    return fixedDeltaRestrict;
                } else {
                    return configuredStepRestriction;
                }
            }
        }

        @Override
        public String toString() {
            // Shows only the low and high limits.
            return " mStepRestrictionLow=" + mStepRestrictionLow + " mStepRestrictionHigh="
                    + mStepRestrictionHigh;
        }
    }
}
