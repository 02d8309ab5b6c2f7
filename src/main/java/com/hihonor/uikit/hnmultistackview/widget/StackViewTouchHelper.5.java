package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.uikit.hnlogger.widget.HnLogger;

public class StackViewTouchHelper implements RecyclerView.OnChildAttachStateChangeListener, StackItemAnimCallback {

    /**
     * Duration, in ms, of the next layer's animators in a successful downward swipe.
     */
    private static final long PROCESS_WITH_NEXT_ANIM_DURATION = 150L;

    /**
     * Duration, in ms, of every animator in a cancelled downward swipe.
     */
    private static final long CANCEL_ANIM_DURATION = 400L;

    private static final String TAG = "StackViewTouchHelper";

    float touchX;
    float touchY;
    HnStackItemContainerView firstContainerView;
    HnStackItemContainerView secondContainerView;
    HnStackItemContainerView thirdContainerView;
    Callback callback;
    int swipeState;
    SwipeAnimator swipeAnimator;
    VelocityTracker velocityTracker;
    RecyclerView.ViewHolder selectedHolder = null;
    int activePointerId = -1;
    Callback currentCallback;

    /**
     * animator factory
     */
    public static class SwipeAnimator implements Animator.AnimatorListener {
        private View baseStartView;
        boolean cancelled = false;
        AnimatorSet animatorSet = new AnimatorSet();
        protected View currentLayerView;
        HnStackViewAdapter adapter;
        RecyclerView.ViewHolder holder;
        private View animatedLayerView;
        HnMultiStackView stackView;
        float dragOffset;
        float dragDistance;
        final int layerIndex;
        boolean isDragging = false;
        boolean isRecovering;

        @Override
        public void onAnimationStart(Animator animation) {
            // Both fields are needed for the lock and state calls. When either is missing, both
            // handlers skip, so a lock is never taken without also being released.
            if (stackView == null || adapter == null) {
                return;
            }
            stackView.mHnStackAnimator.notifyAnimationState(3, 0);
            adapter.tryAcquireAnimateLock(1);
            if (!isRecovering) {
                HnLogger.info(TAG, "onAnimationStart: mIsDoingRecoverAnim is true");
                adapter.isDoingRecoverAnim = true;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (stackView == null || adapter == null) {
                return;
            }
            // This reverses onAnimationStart: the lock taken with tryAcquireAnimateLock(1) is
            // released before the end state is reported, and isDoingRecoverAnim is cleared under
            // the same isRecovering condition that set it.
            adapter.resetAnimateLock(1);
            stackView.mHnStackAnimator.notifyAnimationState(3, 1);
            if (!isRecovering) {
                HnLogger.info(TAG, "onAnimationEnd: mIsDoingRecoverAnim is false");
                adapter.isDoingRecoverAnim = false;
            }
        }

        /**
         * constructor
         *
         * @param view view
         * @param holder holder
         * @param position position
         * @param layer layer
         * @param adapter adapter
         * @param dragDistance dragDistance
         * @param dragOffset dragOffset
         * @param isDragging isDragging
         * @param baseStartView baseStartView
         */
        public SwipeAnimator(HnMultiStackView view, RecyclerView.ViewHolder holder, int position,
                int layer, HnStackViewAdapter adapter, float dragDistance, float dragOffset,
                boolean isDragging, HnStackItemContainerView baseStartView) {
            this(view, holder, position, layer, adapter, dragDistance, dragOffset, isDragging,
                    baseStartView, 0.0F);
        }

        public SwipeAnimator(HnMultiStackView view, HnStackViewAdapter adapter,
                boolean isDragging) {
            this.adapter = adapter;
            this.stackView = view;
            // -1 matches neither 2 nor 4 in getResultAnimator, so an instance built here always
            // gets an empty set from it. holder, dragOffset and dragDistance keep their default
            // values.
            this.layerIndex = -1;
            this.isDragging = isDragging;
        }

        /**
         * get startAnimator
         *
         * @return AnimatorSet
         */
        public AnimatorSet getResultAnimator() {
            Animator anim;
            AnimatorSet resultAnimatorSet = new AnimatorSet();
            // Only an exactly zero dragOffset produces animators. Any other offset, or a
            // layerIndex other than 2 or 4, gives an empty set. A positive dragDistance selects
            // the downward animators; zero or negative selects the upward ones.
            if (dragOffset == 0) {
                if (dragDistance > 0) {
                    if (layerIndex == 2) {
                        anim = getSuccessDownAnimator();
                        resultAnimatorSet.playTogether(anim);
                    }

                    if (layerIndex == 4) {
                        anim = getCancelDownAnimator();
                        resultAnimatorSet.playTogether(anim);
                    }
                } else {
                    if (layerIndex == 2) {
                        // Success up runs for 200 ms. The other success paths and cancel up use
                        // 150 ms, and cancel down uses 400 ms.
                        anim = getSuccessUpAnimator(200);
                        resultAnimatorSet.playTogether(anim);
                    }

                    if (layerIndex == 4) {
                        anim = getCancelUpAnimator();
                        resultAnimatorSet.playTogether(anim);
                    }
                }
            }
            return resultAnimatorSet;
        }

        /**
         * start animation
         */
        public void start() {
            animatorSet.start();
        }

        /**
         * end animation
         */
        public void end() {
            // cancelled is set only after end() returns, so listener callbacks that end()
            // dispatches still see false.
            animatorSet.end();
            cancelled = true;
        }

        /**
         * cancel animation
         */
        public void cancel() {
            // As in end(), the flag is set only after cancel() has dispatched its callbacks.
            animatorSet.cancel();
            cancelled = true;
        }

        /**
         * check animation isRunning or not
         *
         * @return boolean
         */
        public boolean isRunning() {
            return this.animatorSet.isRunning();
        }

        /**
         * Builds the animator for a successful upward swipe.
         *
         * @param duration duration
         * @return AnimatorSet
         */
        public AnimatorSet getSuccessUpAnimator(long duration) {
            HnLogger.info(TAG, "getSuccessUpAnimator mCurrentLayer = " + adapter.getCurrentLayer());
            // Set before any early return, so the flag stays true even when this method returns an
            // empty set.
            adapter.isInMoveUp = true;
            int layer = adapter.getCurrentLayer();
            // Every layer read here must have at least one position. Index 0 is read unchecked;
            // index 1 is read only when present.
            int[] layerMember = adapter.getStackItem(layer).layerPositions;
            // currentLayerView and animatedLayerView are fields. animatedLayerView is assigned
            // only when the layer has a second member, so otherwise it keeps the value from an
            // earlier call on this instance (null on a fresh one), and the branches below test
            // that value.
            currentLayerView = stackView.getContainerViewAtIndex(layerMember[0]);
            if (layerMember.length > 1) {
                animatedLayerView = stackView.getContainerViewAtIndex(layerMember[1]);
            }
            int nextLayerIndex = adapter.getNextLayer();
            int[] nextLayerMember = adapter.getStackItem(nextLayerIndex).layerPositions;
            HnStackItemContainerView nextRightView = stackView
                    .getContainerViewAtIndex(nextLayerMember[0]);
            HnStackItemContainerView nextMidView = null;
            if (nextLayerMember.length > 1) {
                nextMidView = stackView.getContainerViewAtIndex(nextLayerMember[1]);
            }

            AnimatorSet current = new AnimatorSet();
            // If either front view is missing, nothing is animated at all; no partial set is
            // built.
            if (currentLayerView == null || nextRightView == null) {
                HnLogger.error(TAG, " success up return = " + currentLayerView);
                return current;
            }
            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            int paddingTop = stackView.getPaddingTop();
            // This target moves the card fully above the top padding. For example, height 600 and
            // paddingTop 40 give -640. The same target is reused for the second member, whatever
            // its own height.
            int translateY = -(currentLayerView.getHeight() + paddingTop);

            // Only a card that has not yet travelled that far is animated, so a card already past
            // -640 is left where it is instead of being pulled back.
            if (Math.abs(currentLayerView.getTranslationY()) < Math.abs(translateY)) {
                current.playTogether(HnStackViewAnimationUtils
                        .getCardTranslateYAnimator(currentLayerView,
                                currentLayerView.getTranslationY(), translateY, duration, 0,
                                interpolator));
            }

            // The next layer's first view always returns to translation 0, alpha 1 and scale 1,
            // whether or not the user is dragging.
            setRecoveryAnimator(nextRightView, current, duration, interpolator);
            // When not dragging, both members of each layer move as a pair. While dragging, the
            // helpers decide which second view takes part.
            if (!isDragging) {
                if (animatedLayerView != null) {
                    current.playTogether(HnStackViewAnimationUtils
                            .getCardTranslateYAnimator(animatedLayerView,
                                    animatedLayerView.getTranslationY(), translateY, duration, 0,
                                    interpolator));
                }
                if (nextMidView != null) {
                    setRecoveryAnimator(nextMidView, current, duration, interpolator);
                }
            } else {
                handleSuccessUp(current, nextLayerMember, interpolator, duration);

                handleSuccessUpBottomLayer(nextMidView, current, interpolator, duration);
            }
            return current;
        }

        private void handleSuccessUpBottomLayer(View next,
                AnimatorSet current, Interpolator interpolator, long duration) {
            if (adapter.isBigBaseLayout()) {
                playRecovery(next, current, interpolator, duration);
                return;
            }
            // Rules for a layout that is not big-base. If the current layer has a second member,
            // is not the base layer, and the next layer has none, baseStartView is recovered in
            // its place. If the current layer is single and the next layer is not base and has a
            // second member, that member is recovered. If both layers have a second member, the
            // next one is recovered. Any other combination adds nothing.
            if (animatedLayerView != null && !adapter
                    .isBaseLayer(adapter.getCurrentLayer())
                    && next == null) {
                if (baseStartView == null) {
                    HnLogger.error(TAG,
                            "handleSuccessUpBottomLayer baseStartView is null");
                    // Setting layout type 0 and returning only leaves this helper. The animators
                    // already added to current are still returned.
                    stackView.setLayoutType(0);
                    return;
                }
                setRecoveryAnimator(baseStartView, current, duration, interpolator);
            } else if (animatedLayerView == null && !adapter
                    .isBaseLayer(adapter.getNextLayer())
                    && next != null) {
                setRecoveryAnimator(next, current, duration, interpolator);
            } else if (animatedLayerView != null
                    && next != null) {
                setRecoveryAnimator(next, current, duration, interpolator);
            }
        }

        /**
         * Builds the animator for a successful downward swipe.
         *
         * @return AnimatorSet
         */
        public AnimatorSet getSuccessDownAnimator() {
            HnLogger.info(TAG, "getSuccessDownAnimator mCurrentLayer = "
                    + adapter.getCurrentLayer());
            AnimatorSet current = new AnimatorSet();

            int[] currentLayerMember = adapter.getCurrentLayerPositions();
            HnStackItemContainerView currentRightView = stackView
                    .getContainerViewAtIndex(currentLayerMember[0]);
            HnStackItemContainerView currentMidView = null;
            if (currentLayerMember.length > 1) {
                currentMidView = stackView.getContainerViewAtIndex(currentLayerMember[1]);
            }

            int nextLayerIndex = adapter.getNextLayer();
            int[] nextLayerMember = adapter.getStackItem(nextLayerIndex).layerPositions;
            HnStackItemContainerView nextRightView = stackView
                    .getContainerViewAtIndex(nextLayerMember[0]);
            HnStackItemContainerView nextMidView = null;
            if (nextLayerMember.length > 1) {
                nextMidView = stackView.getContainerViewAtIndex(nextLayerMember[1]);
            }

            if (currentRightView == null || nextRightView == null) {
                HnLogger.error(TAG, " success down return currentRightView = " + currentRightView);
                return current;
            }

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            processCurrentLayerDown(interpolator, currentRightView, currentMidView,
                    current, nextLayerMember);

            processNextLayerDown(interpolator, nextRightView, nextMidView, current,
                    currentLayerMember);

            return current;
        }

        private void processCurrentLayerDown(Interpolator interpolator,
                View currentRightView,
                View currentMidView,
                AnimatorSet current, int[] nextLayerMember) {
            // The current right view always gets the success-down animator. The branches below
            // only decide which second view joins it.
            successDownCurrentSet(currentRightView, current, interpolator);
            if (!isDragging) {
                if (currentMidView != null) {
                    successDownCurrentSet(currentMidView, current, interpolator);
                }
                return;
            }
            // This uses the same rule table as handleSuccessUpBottomLayer. baseStartView stands in
            // for a missing second member of the current layer when the next layer has one.
            if (adapter.isBigBaseLayout()) {
                playSuccessDownCurrent(interpolator, currentMidView, current);
                return;
            } else if (currentMidView != null && adapter.isBaseLayer(adapter.getCurrentLayer())
                    && nextLayerMember.length > 1) {
                successDownCurrentSet(currentMidView, current, interpolator);
            } else if (currentMidView != null && !adapter
                    .isBaseLayer(adapter.getCurrentLayer())) {
                successDownCurrentSet(currentMidView, current, interpolator);
            } else if (currentMidView == null
                    && !adapter.isBaseLayer(adapter.getNextLayer())
                    && nextLayerMember.length > 1) {
                if (baseStartView == null) {
                    HnLogger.error(TAG, "processCurrentLayerDown baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                successDownCurrentSet(baseStartView, current, interpolator);
            }
        }

        /**
         * Adds the animators of the next layer for a successful downward swipe.
         *
         * @param interpolator interpolator
         * @param nextRightView nextRightView
         * @param nextMidView nextMidView
         * @param current current
         * @param currentLayerMember currentLayerMember
         */
        public void processNextLayerDown(Interpolator interpolator,
                View nextRightView, View nextMidView,
                AnimatorSet current, int[] currentLayerMember) {
            // The next layer runs for PROCESS_WITH_NEXT_ANIM_DURATION, 150 ms, in every branch,
            // whatever duration the current layer uses.
            successDownNextSet(nextRightView, current, PROCESS_WITH_NEXT_ANIM_DURATION, interpolator);
            if (!isDragging) {
                if (nextMidView != null) {
                    successDownNextSet(nextMidView, current, PROCESS_WITH_NEXT_ANIM_DURATION,
                            interpolator);
                }
                return;
            }
            if (adapter.isBigBaseLayout()) {
                successDownNextView(interpolator, nextMidView, current);
            } else if (adapter.isBaseLayer(adapter.getNextLayer())
                    && currentLayerMember.length > 1) {
                successDownNextSet(nextMidView, current, PROCESS_WITH_NEXT_ANIM_DURATION, interpolator);
            } else if (nextMidView != null && !adapter
                    .isBaseLayer(adapter.getNextLayer())) {
                successDownNextSet(nextMidView, current, PROCESS_WITH_NEXT_ANIM_DURATION, interpolator);
            } else if (nextMidView == null
                    && !adapter.isBaseLayer(adapter.getCurrentLayer())
                    && currentLayerMember.length > 1) {
                if (baseStartView == null) {
                    HnLogger.error(TAG, "processNextLayerDown baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                successDownNextSet(baseStartView, current, PROCESS_WITH_NEXT_ANIM_DURATION,
                        interpolator);
            }
        }

        private void successDownNextView(Interpolator interpolator,
                View nextMidView, AnimatorSet current) {
            if (nextMidView != null) {
                successDownNextSet(nextMidView, current, PROCESS_WITH_NEXT_ANIM_DURATION, interpolator);
            }
        }

        /**
         * Builds the animator for a cancelled downward swipe.
         *
         * @return AnimatorSet
         */
        public AnimatorSet getCancelDownAnimator() {
            HnLogger.info(TAG, "getCancelDownAnimator mCurrentLayer = "
                    + adapter.getCurrentLayer());
            AnimatorSet current = new AnimatorSet();
            int layer = stackView.layoutType;
            // Only layoutType 1 gets a cancel-down animation. Every other layout returns an empty
            // set before any layer positions are read.
            if (layer != 1) {
                return current;
            }

            int[] currentLayerMember = adapter.getCurrentLayerPositions();
            HnStackItemContainerView currentRightView = stackView
                    .getContainerViewAtIndex(currentLayerMember[0]);
            HnStackItemContainerView currentMidView = null;
            if (currentLayerMember.length > 1) {
                currentMidView = stackView.getContainerViewAtIndex(currentLayerMember[1]);
            }

            int nextLayerIndex = adapter.getNextLayer();
            int[] nextLayerMember = adapter.getStackItem(nextLayerIndex).layerPositions;
            HnStackItemContainerView nextRightView = stackView
                    .getContainerViewAtIndex(nextLayerMember[0]);
            HnStackItemContainerView nextMidView = null;
            if (nextLayerMember.length > 1) {
                nextMidView = stackView.getContainerViewAtIndex(nextLayerMember[1]);
            }

            if (currentRightView == null || nextRightView == null) {
                HnLogger.error(TAG, " cancel down return currentRightView = " + currentRightView);
                return current;
            }

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            // The current layer is sent up by -(height + paddingTop) while the next layer returns
            // to translation 0, scale 1 and alpha 1, both over CANCEL_ANIM_DURATION.
            processCurrentLayerCancelDown(interpolator, currentRightView, currentMidView,
                    current, nextLayerMember);
            processNextLayerCancelDown(interpolator, nextRightView, nextMidView, current,
                    currentLayerMember);

            return current;
        }

        /**
         * This uses the same branch table as processNextLayerDown, but every animator takes
         * CANCEL_ANIM_DURATION.
         */
        private void processNextLayerCancelDown(Interpolator interpolator,
                View nextRightView, View nextMidView,
                AnimatorSet current, int[] currentLayerMember) {
            cancelDownNextSet(nextRightView, current, CANCEL_ANIM_DURATION, interpolator);
            if (!isDragging) {
                if (nextMidView != null) {
                    cancelDownNextSet(nextMidView, current, CANCEL_ANIM_DURATION, interpolator);
                }
                return;
            }
            if (adapter.isBigBaseLayout()) {
                cancelDownView(interpolator, nextMidView, current);
            } else if (adapter.isBaseLayer(adapter.getNextLayer())
                    && currentLayerMember.length > 1) {
                cancelDownNextSet(nextMidView, current, CANCEL_ANIM_DURATION, interpolator);
            } else if (nextMidView != null && !adapter
                    .isBaseLayer(adapter.getNextLayer())) {
                cancelDownNextSet(nextMidView, current, CANCEL_ANIM_DURATION, interpolator);
            } else if (nextMidView == null
                    && !adapter.isBaseLayer(adapter.getCurrentLayer())
                    && currentLayerMember.length > 1) {

                if (baseStartView == null) {
                    HnLogger.error(TAG, "processNextLayerCancelDown baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                cancelDownNextSet(baseStartView, current, CANCEL_ANIM_DURATION, interpolator);
            }
        }

        private void cancelDownView(Interpolator interpolator,
                View nextMidView, AnimatorSet current) {
            if (nextMidView != null) {
                cancelDownNextSet(nextMidView, current, CANCEL_ANIM_DURATION, interpolator);
            }
        }

        private void processCurrentLayerCancelDown(Interpolator interpolator,
                View currentRightView,
                View currentMidView, AnimatorSet current,
                int[] nextLayerMember) {
            int paddingTop = stackView.getPaddingTop();
            // The target comes from the right view's height and is reused for the second view and
            // for baseStartView, so all of them move by the same amount.
            int translateY = -(currentRightView.getHeight() + paddingTop);
            current.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    currentRightView, currentRightView.getTranslationY(), translateY,
                    CANCEL_ANIM_DURATION, 0, interpolator));

            if (!isDragging) {
                if (currentMidView != null) {
                    current.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                            currentMidView, currentMidView.getTranslationY(), translateY,
                            CANCEL_ANIM_DURATION, 0, interpolator));
                }
                return;
            }

            if (adapter.isBigBaseLayout()) {
                playTranslateYAnimator(interpolator, currentMidView, current, translateY);
            } else if (currentMidView != null && adapter.isBaseLayer(adapter.getCurrentLayer())
                    && nextLayerMember.length > 1) {
                current.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        currentMidView, currentMidView.getTranslationY(), translateY,
                        CANCEL_ANIM_DURATION, 0, interpolator));
            } else if (currentMidView != null && !adapter
                    .isBaseLayer(adapter.getCurrentLayer())) {
                current.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        currentMidView, currentMidView.getTranslationY(), translateY,
                        CANCEL_ANIM_DURATION, 0, interpolator));
            } else if (currentMidView == null
                    && !adapter.isBaseLayer(adapter.getNextLayer())
                    && nextLayerMember.length > 1) {
                if (baseStartView == null) {
                    HnLogger.error(TAG, "processCurrentLayerCancelDown baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                current.playTogether(
                        HnStackViewAnimationUtils
                                .getCardTranslateYAnimator(baseStartView,
                                        baseStartView.getTranslationY(),
                                        translateY,
                                        CANCEL_ANIM_DURATION, 0, interpolator));
            }
        }

        /**
         * Builds the animator for a cancelled upward swipe.
         *
         * @return AnimatorSet
         */
        public AnimatorSet getCancelUpAnimator() {
            HnLogger.info(TAG, "getCancelUpAnimator mCurrentLayer = "
                    + adapter.getCurrentLayer());
            // This local set shadows the animatorSet field, so the set built here is the one
            // returned to the caller, not the one start(), end(), cancel() and isRunning() act on.
            AnimatorSet animatorSet = new AnimatorSet();
            int currentLayerIndex = adapter.getCurrentLayer();
            int[] layerMember = adapter.getStackItem(currentLayerIndex).layerPositions;
            currentLayerView = stackView.getContainerViewAtIndex(layerMember[0]);
            if (layerMember.length > 1) {
                animatedLayerView = stackView.getContainerViewAtIndex(layerMember[1]);
            }

            int nextLayerIndex = adapter.getNextLayer();
            int[] nextLayerMember = adapter.getStackItem(nextLayerIndex).layerPositions;
            HnStackItemContainerView bottomLayerView = stackView
                    .getContainerViewAtIndex(nextLayerMember[0]);
            HnStackItemContainerView bottomMidView = null;
            if (nextLayerMember.length > 1) {
                bottomMidView = stackView.getContainerViewAtIndex(nextLayerMember[1]);
            }

            if (currentLayerView == null || bottomLayerView == null) {
                HnLogger.error(TAG, "currentLayerView = " + currentLayerView
                        + " bottomLayerView = " + bottomLayerView);
                return animatorSet;
            }

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            // The current layer returns to translation 0 and scale 1 with its alpha untouched. The
            // next layer returns to translation 0 while fading to alpha 0 and shrinking to 0.9,
            // all over 150 ms.
            cancelUpCurrentAnimator(currentLayerView, animatorSet, 150, interpolator);
            cancelUpBottomAnimator(bottomLayerView, animatorSet, 150, interpolator);

            if (!isDragging) {
                if (bottomMidView != null) {
                    cancelUpBottomAnimator(bottomMidView, animatorSet, 150, interpolator);
                }
                if (animatedLayerView != null) {
                    cancelUpCurrentAnimator(animatedLayerView, animatorSet, 150, interpolator);
                }
                return animatorSet;
            }
            // An early return inside handleCancelUpCurrentLayer does not skip the next call, so
            // bottom-layer handling always runs while dragging.
            handleCancelUpCurrentLayer(animatorSet, interpolator, bottomMidView);

            handleCancelUpBottomLayer(animatorSet, interpolator, bottomMidView);
            return animatorSet;
        }

        private void handleCancelUpCurrentLayer(AnimatorSet animatorSet, Interpolator interpolator,
                View bottomMidView) {
            if (adapter.isBigBaseLayout()) {
                handleBigBaseCancelUp(animatorSet, interpolator);
                return;
            }

            // The first branch applies to any non-base current layer, whatever bottomMidView is. A
            // base current layer needs bottomMidView. baseStartView is used when the current layer
            // has no second member but a non-base next layer does.
            if (animatedLayerView != null && !adapter
                    .isBaseLayer(adapter.getCurrentLayer())) {
                cancelUpCurrentAnimator(animatedLayerView, animatorSet, 150, interpolator);
            } else if (animatedLayerView != null && bottomMidView != null) {
                cancelUpCurrentAnimator(animatedLayerView, animatorSet, 150, interpolator);
            } else if (animatedLayerView == null
                    && !adapter.isBaseLayer(adapter.getNextLayer())
                    && bottomMidView != null) {
                if (baseStartView == null) {
                    HnLogger.error(TAG, "handleCancelUpCurrentLayer baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                cancelUpCurrentAnimator(baseStartView, animatorSet, 150, interpolator);
            }
        }

        /**
         * Moves the view back to its resting position, scale and alpha.
         *
         * @param view View
         * @param animatorSet AnimatorSet
         * @param duration duration
         * @param interpolator Interpolator
         */
        public void cancelDownNextSet(View view, AnimatorSet animatorSet,
                long duration, Interpolator interpolator) {
            // A null view is only logged. The caller still gets a set, just without animators for
            // that view.
            if (view == null) {
                HnLogger.error(TAG, "cancelDownNextSet: view is null");
                return;
            }
            // This reaches the same end state as setRecoveryAnimator. The order of the
            // playTogether calls does not affect timing, because all of them start together.
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0, duration, 0,
                            interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 1.0f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranparencyAnimator(view, HnStackViewUtils.getViewAlpha(view), 1,
                            duration, 0, interpolator));
        }

        /**
         * cancel up animator
         *
         * @param view View
         * @param animatorSet AnimatorSet
         * @param duration duration
         * @param interpolator Interpolator
         */
        public void cancelUpCurrentAnimator(View view, AnimatorSet animatorSet,
                long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error(TAG, "cancelUpCurrentAnimator: view is null");
                return;
            }
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0, duration, 0,
                            interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 1.0f, duration, 0, interpolator));
        }

        /**
         * Moves the view back while fading it out and shrinking it.
         *
         * @param view view
         * @param animatorSet animatorSet
         * @param duration duration
         * @param interpolator interpolator
         */
        public void cancelUpBottomAnimator(View view, AnimatorSet animatorSet,
                long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error(TAG, "cancelUpBottomAnimator: view is null");
                return;
            }
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0, duration, 0,
                            interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranparencyAnimator(view, HnStackViewUtils.getViewAlpha(view), 0,
                            duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 0.9f, duration, 0, interpolator));
        }

        /**
         * Adds animators that restore the view's position, alpha and scale.
         *
         * @param view view
         * @param animatorSet animatorSet
         * @param duration duration
         * @param interpolator interpolator
         */
        public void setRecoveryAnimator(View view, AnimatorSet animatorSet,
                long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error(TAG, "setRecoveryAnimator: view is null");
                return;
            }
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0, duration, 0,
                            interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranparencyAnimator(view, HnStackViewUtils.getViewAlpha(view), 1,
                            duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 1.0f, duration, 0, interpolator));
        }
    }
}
