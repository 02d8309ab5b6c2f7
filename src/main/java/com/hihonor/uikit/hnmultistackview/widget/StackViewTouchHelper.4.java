package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

/**
 * Swipe interaction handler for stack view.
 *
 */
public class StackViewTouchHelper implements RecyclerView.OnChildAttachStateChangeListener, StackItemAnimCallback {
    float mDownX;

    float mDownY;

    private HnStackViewDelTopListener delTopListener;

    HnStackItemContainerView topContainerView;

    HnStackItemContainerView backCardView;

    HnStackItemContainerView bottomContainer;

    int mTouchState;

    VelocityTracker mVelocityTracker;

    RecyclerView.ViewHolder mCurrentViewHolder = null;

    Callback swipeCallback;

    Callback itemCallback;

    Callback animCallback;

    /**
     * Base class of the swipe result animations of the stack layers.
     *
     */

    public static class SwipeAnimator implements Animator.AnimatorListener {
        protected static final long CANCEL_DOWN_DURATION = 400L;

        protected static final long CANCEL_DOWN_SLEEVE_DURATION = 250L;

        protected static final long CANCEL_UP_DURATION = 150L;

        protected static final long CANCEL_UP_SLEEVE_DURATION = 250L;

        protected static final long SUCC_DOWN_DURATION = 150L;

        protected static final long SUCC_UP_DURATION = 200L;

        final int layerIndex;

        HnMultiStackView stackView;

        HnStackViewAdapter adapter;

        AnimatorSet animatorSet = new AnimatorSet();

        protected View currentLayerView;

        private View animatedLayerView;

        boolean isSwiping = false;

        boolean cancelled = false;

    }

    /**
     * Swipe result animations of the sleeve views.
     *
     */
    public static class SleeveRecoverAnimation extends SwipeAnimator {
        private boolean isTwoLayer = false;

        /**
         * The boolean is passed straight to SwipeAnimator. This subclass does not read it.
         */
        public SleeveRecoverAnimation(HnMultiStackView stackView, HnStackViewAdapter adapter, boolean flag) {
            super(stackView, adapter, flag);
        }

        @Override
        public AnimatorSet getCancelDownAnimator() {
            HnLogger.info("StackViewTouchHelper", "getCancelDownAnimator mCurrentLayer = " + adapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();
            // The second view is taken from getNextLayer() even though it is named preView.
            HnSleeveVhView currentView = stackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
            HnSleeveVhView preView = stackView.getSleeveViewAtIndex(adapter.getNextLayer());
            // isTwoLayer is a field read by the apply* helpers. It must be set before they run,
            // and each get*Animator refreshes it from the current layer count.
            isTwoLayer = (adapter.getLayerCount() == 2);
            // A missing view gives back an empty AnimatorSet, not null, so callers can start the
            // result without a check.
            if (currentView == null || preView == null) {
                HnLogger.error("StackViewTouchHelper", "touchView=" + currentView + ", nextView=" + preView);
                return animatorSet;
            }

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            cancelUpCurrentAnimator(currentView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);
            applyCancelUpCurrent(preView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);

            return animatorSet;
        }

        /**
         * Returns the given card to translation 0, scale 0.9 and alpha 0.6.
         */
        private void applyCancelUpCurrent(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "cancelUpCurrentAnimator: view is null");
                return;
            }

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view, view.getTranslationY(),
                    0f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    0.9f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view, view.getAlpha(),
                    0.6f, duration, 0, interpolator));
        }

        /**
         * Built for a cancelled upward swipe. The current, next and previous cards are each
         * animated back over CANCEL_UP_SLEEVE_DURATION with a friction interpolator.
         */
        @Override
        public AnimatorSet getCancelUpAnimator() {
            HnLogger.info("StackViewTouchHelper", "getCancelUpAnimator mCurrentLayer = " + adapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();
            HnSleeveVhView currentView = stackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
            HnSleeveVhView nextView = stackView.getSleeveViewAtIndex(adapter.getNextLayer());
            HnSleeveVhView preView = stackView.getSleeveViewAtIndex(adapter.getPreLayer());
            isTwoLayer = (adapter.getLayerCount() == 2);
            if (currentView == null || nextView == null || preView == null) {
                HnLogger.error("StackViewTouchHelper", "touchView=" + currentView + ", nextView=" + nextView
                        + ", previousView=" + preView);
                return animatorSet;
            }
            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            cancelUpCurrentAnimator(currentView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);
            applyCancelUpNext(nextView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);
            applyCancelUpPrevious(preView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);

            return animatorSet;
        }

        private void applyCancelUpNext(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "cancelUpNextAnimator: view is null");
                return;
            }

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view, view.getTranslationY(),
                    0f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    0.9f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view, view.getAlpha(),
                    0.6f, duration, 0, interpolator));
        }

        /**
         * With exactly two layers this view gets no animation and keeps its current state.
         * Otherwise it slides back to translation 0 and fades out completely.
         */
        private void applyCancelUpPrevious(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "cancelUpPreviousAnimator: view is null");
                return;
            }

            if (isTwoLayer) {
                HnLogger.info("StackViewTouchHelper", "cancelUpPreviousAnimator mIsTwoLayer=" + isTwoLayer);
                return;
            }

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view, view.getTranslationY(),
                    0f, duration, 0, interpolator));
            // The start alpha comes from HnStackViewUtils.getViewAlpha rather than View.getAlpha,
            // unlike the scale and translation starts.
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 0f, duration, 0,
                    interpolator));
        }

        /**
         * Builds the animation for a completed downward swipe. The current card settles behind,
         * the next card becomes the front card, and the third layer moves into the back slot
         * unless only two layers exist.
         */
        @Override
        public AnimatorSet getSuccessDownAnimator() {
            HnLogger.info("StackViewTouchHelper", "getSuccessDownAnimator mCurrentLayer = " + adapter.getCurrentLayer()
                    + ", mDy = " + dragDistance);
            AnimatorSet animatorSet = new AnimatorSet();
            HnSleeveVhView currentView = stackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
            HnSleeveVhView preView = stackView.getSleeveViewAtIndex(adapter.getNextLayer());
            HnSleeveVhView thirdLayerLastView = stackView.getSleeveViewAtIndex(adapter.getBottomThirdLayer());
            isTwoLayer = (adapter.getLayerCount() == 2);
            if (currentView == null || preView == null) {
                HnLogger.error("StackViewTouchHelper", "touchView=" + currentView + ", nextView=" + preView);
                return animatorSet;
            }

            // The spring's estated duration replaces SUCC_DOWN_DURATION whenever the builder
            // returns a SpringInterpolator. The constant is used only otherwise.
            Interpolator interpolator = HnInterpolatorBuilder.creatSpringInterpolator(240.0f, 30.0f);
            long animatorDuration = SUCC_DOWN_DURATION;
            if (interpolator instanceof SpringInterpolator) {
                animatorDuration = (long) ((SpringInterpolator) interpolator).getModel().getEstimatedDuration();
            }

            applySuccessDownCurrent(currentView, animatorSet, animatorDuration, interpolator);
            applySuccessDownNext(preView, animatorSet, animatorDuration, interpolator);
            applySuccessDownThird(thirdLayerLastView, animatorSet, animatorDuration, interpolator);
            return animatorSet;
        }

        private void applySuccessDownCurrent(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownCurAnimator: view is null");
                return;
            }

            // Both the threshold and the layer offset need the stack info and the view height.
            // Without them nothing is added.
            if (adapter == null || adapter.getStackInfo() == null || stackView == null) {
                return;
            }

            long totalDuration;
            long alphaDuration;
            int nextLayerOffset = adapter.getStackInfo().getNextLayerLayoutOffset();
            float longSlideUpThreshold =
                    adapter.getStackInfo().getLongSlideUpThreshold() * stackView.getHeight();
            // Short drags run in two phases: the card first travels up to longSlideUpThreshold,
            // then settles into its layer slot, with the second phase offset by totalDuration. The
            // first phase shrinks with the distance already covered. With threshold 400 px,
            // dragDistance 100 and duration 300 ms, totalDuration = (300 / 400) * 300 / 2 = 112
            // ms, and the second phase lasts 150 ms.
            if (Float.compare(dragDistance, longSlideUpThreshold) <= 0) {
                // First move up to the threshold, then settle into the next layer position
                totalDuration =
                        (long) ((longSlideUpThreshold - dragDistance) / longSlideUpThreshold * duration / 2);
                alphaDuration = duration / 2;

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                        view.getTranslationY(), longSlideUpThreshold, totalDuration, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view), 1.0f, totalDuration,
                        0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                        1.0f, totalDuration, 0, interpolator));

                // With two layers the card ends at -nextLayerOffset with alpha 0.6 and scale 0.9,
                // so it stays visible as the back card. Otherwise it fades to 0 at offset 0.
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                        longSlideUpThreshold, isTwoLayer ? -nextLayerOffset : 0f, alphaDuration, totalDuration,
                        interpolator));
                // Start and end Z are equal, so this only pins translationZ at a small negative
                // value during the settle phase. Among siblings, that lets views with higher Z
                // draw over this card.
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateZAnimator(view,
                        -0.01f, -0.01f,
                        alphaDuration, totalDuration, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        1.0f, isTwoLayer
                                ? 0.6f
                                : 0f, alphaDuration,
                        totalDuration, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view,
                        1.0f, 0.9f, alphaDuration,
                        totalDuration, interpolator));
            } else {
                // sv is the overshoot past the threshold as a fraction, capped at 1. With
                // threshold 400, dragDistance 600 and duration 300 ms, sv = 0.5 and totalDuration
                // = 300 * 0.5 / 2 = 75 ms. Any drag of twice the threshold or more gives 0 ms.
                // With two layers the divisor also includes the next layer offset, so that case
                // reaches the cap later.
                float sv = adapter != null && adapter.getLayerCount() == 2
                        ? Math.min(1f, (dragDistance - longSlideUpThreshold) / (longSlideUpThreshold
                        + stackView.getStackInfo().getNextLayerLayoutOffset()))
                        : Math.min(1f, (dragDistance - longSlideUpThreshold) / longSlideUpThreshold);
                totalDuration = (long) (duration * (1 - sv) / 2);
                alphaDuration = totalDuration;

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                        view.getTranslationY(), isTwoLayer ? -nextLayerOffset : 0f, alphaDuration, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view),
                        isTwoLayer ? 0.6f : 0f,
                        alphaDuration, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                        0.9f, alphaDuration, 0, interpolator));
            }
        }

        /**
         * Brings the next card to the front position: Y at nextLayerOffset (0 when stack info is
         * missing), full alpha and scale 1.0.
         */
        private void applySuccessDownNext(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownNextAnimator: view is null");
                return;
            }
            int nextLayerOffset = (adapter != null && adapter.getStackInfo() != null)
                    ? adapter.getStackInfo().getNextLayerLayoutOffset() : 0;

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                    view.getTranslationY(), nextLayerOffset, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 1.0f, duration, 0,
                    interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    1.0f, duration, 0, interpolator));
        }

        /**
         * Moves the third-layer card into the back slot at -nextLayerOffset with alpha 0.6. Scale
         * is held at 0.9 on both ends rather than read from the view.
         */
        private void applySuccessDownThird(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownThirdAnimator: view is null");
                return;
            }
            if (isTwoLayer) {
                HnLogger.info("StackViewTouchHelper", "successDownThirdAnimator mIsTwoLayer=" + isTwoLayer);
                return;
            }
            int nextLayerOffset = (adapter != null && adapter.getStackInfo() != null)
                    ? adapter.getStackInfo().getNextLayerLayoutOffset() : 0;

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                    view.getTranslationY(), -nextLayerOffset, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 0.6f, duration, 0,
                    interpolator));
            // The scale starts from a fixed 0.9, so any other current scale jumps to 0.9 when this
            // animator starts.
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, 0.9f,
                    0.9f, duration, 0, interpolator));
        }

        /**
         * velocityDuration is not read here. The duration comes from the spring or from
         * SUCC_UP_DURATION.
         */
        @Override
        public AnimatorSet getSuccessUpAnimator(long velocityDuration) {
            HnLogger.info("StackViewTouchHelper", "getSuccessUpAnimator mCurrentLayer = " + adapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();
            HnSleeveVhView currentView = stackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
            HnSleeveVhView nextView = stackView.getSleeveViewAtIndex(adapter.getNextLayer());
            HnSleeveVhView preView = stackView.getSleeveViewAtIndex(adapter.getPreLayer());
            isTwoLayer = (adapter.getLayerCount() == 2);
            if (currentView == null || nextView == null || preView == null) {
                HnLogger.error("StackViewTouchHelper", "touchView=" + currentView + ", nextView=" + nextView
                        + ", previousView=" + preView);
                return animatorSet;
            }

            Interpolator interpolator = HnInterpolatorBuilder.creatSpringInterpolator(240.0f, 30.0f);
            long animatorDuration = SUCC_UP_DURATION;
            if (interpolator instanceof SpringInterpolator) {
                animatorDuration = (long) ((SpringInterpolator) interpolator).getModel().getEstimatedDuration();
            }

            applySuccessUpCurrent(currentView, animatorSet, animatorDuration, interpolator);
            applySuccessUpNext(nextView, animatorSet, animatorDuration, interpolator);
            applySuccessUpPrevious(preView, animatorSet, animatorDuration, interpolator);

            return animatorSet;
        }

        /**
         * Moves the current card up into the back slot (-nextLayerOffset, scale 0.9). Its alpha
         * ends at 0.6 after a short pass through 1.0 when the drag did not pass the threshold.
         */
        private void applySuccessUpCurrent(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successUpCurrentAnimator: view is null");
                return;
            }

            if (adapter == null || adapter.getStackInfo() == null || stackView == null) {
                return;
            }

            // Translation and scale below take the full duration. totalDuration is reassigned only
            // after they are added, so only the alpha animators use the shortened value.
            long totalDuration = duration;
            long alphaDuration;
            int nextLayerOffset = adapter.getStackInfo().getNextLayerLayoutOffset();
            float longSlideUpThreshold =
                    adapter.getStackInfo().getLongSlideUpThreshold() * stackView.getHeight();
            // Upward drags may be negative, so the comparison uses the magnitude.
            float absSlideDis = Math.abs(dragDistance);

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                    view.getTranslationY(), -nextLayerOffset, totalDuration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    0.9f, totalDuration, 0, interpolator));

            if (Float.compare(absSlideDis, longSlideUpThreshold) <= 0) {
                totalDuration = (long) ((longSlideUpThreshold - absSlideDis) / longSlideUpThreshold * duration / 2);
                alphaDuration = duration / 2;

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view), 1.0f, totalDuration,
                        0, interpolator));
                // This second alpha phase starts from the alpha read now, while the set is being
                // built, not from the 1.0 that the first phase ends on.
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view), 0.6f, alphaDuration,
                        totalDuration, interpolator));
            } else {
                float sv = Math.min(1f, (absSlideDis - longSlideUpThreshold) / longSlideUpThreshold);
                totalDuration = (long) (duration * (1 - sv) / 2);

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view), 0.6f, totalDuration,
                        0, interpolator));
            }
        }

        /**
         * Only applies when there are more than two layers. This card returns to offset 0 and
         * fades to 0 at scale 0.9.
         */
        private void applySuccessUpNext(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successUpNextAnimator: view is null");
                return;
            }

            if (adapter == null || adapter.getStackInfo() == null || stackView == null) {
                return;
            }

            if (isTwoLayer) {
                HnLogger.info("StackViewTouchHelper", "successUpPreAnimator mIsTwoLayer=" + isTwoLayer);
                return;
            }

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                    view.getTranslationY(), 0f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 0f, duration, 0,
                    interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    0.9f, duration, 0, interpolator));
        }

        /**
         * Brings the previous card down into the front slot. With two layers it lands at
         * nextLayerOffset, otherwise at 0. Short drags pass through longSlideUpThreshold first,
         * using the same two-phase timing as the current card.
         */
        private void applySuccessUpPrevious(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successUpPreAnimator: view is null");
                return;
            }

            if (adapter == null || adapter.getStackInfo() == null || stackView == null) {
                return;
            }

            long totalDuration;
            long alphaDuration;
            float longSlideUpThreshold =
                    adapter.getStackInfo().getLongSlideUpThreshold() * stackView.getHeight();
            float absSlideDis = Math.abs(dragDistance);
            int nextLayerOffset = adapter.getStackInfo().getNextLayerLayoutOffset();

            if (isTwoLayer) {
                if (Float.compare(absSlideDis, longSlideUpThreshold) <= 0) {
                    totalDuration =
                            (long) ((longSlideUpThreshold - absSlideDis) / longSlideUpThreshold * duration / 2);
                    alphaDuration = duration / 2;

                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            view.getTranslationY(), longSlideUpThreshold, totalDuration,
                            0, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view,
                            view.getScaleX(), 1.0f, totalDuration, 0, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            longSlideUpThreshold,
                            nextLayerOffset, alphaDuration, totalDuration, interpolator));
                    // Pins a small positive translationZ during the settle phase, the opposite of
                    // the current card's -0.01, so that among siblings this view draws over it.
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateZAnimator(view,
                            0.01f, 0.01f,
                            alphaDuration, totalDuration, interpolator));
                } else {
                    // Overshoot fraction capped at 1. The move gets shorter the further the drag
                    // went past the threshold and takes 0 ms at twice the threshold.
                    float sv = Math.min(1f, (absSlideDis - longSlideUpThreshold) / longSlideUpThreshold);
                    totalDuration = (long) (duration * (1 - sv) / 2);

                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            view.getTranslationY(), nextLayerOffset, totalDuration, 0, interpolator));
                }
            } else {
                if (Float.compare(absSlideDis, longSlideUpThreshold) <= 0) {
                    totalDuration =
                            (long) ((longSlideUpThreshold - absSlideDis) / longSlideUpThreshold * duration / 2);
                    alphaDuration = duration / 2;

                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            view.getTranslationY(), longSlideUpThreshold, totalDuration,
                            0, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            longSlideUpThreshold,
                            0f, alphaDuration, totalDuration, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateZAnimator(view,
                            0.01f, 0.01f,
                            alphaDuration, totalDuration, interpolator));
                } else {
                    float sv = Math.min(1f, (absSlideDis - longSlideUpThreshold) / longSlideUpThreshold);
                    totalDuration = (long) (duration * (1 - sv) / 2);

                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            view.getTranslationY(), 0f, totalDuration, 0, interpolator));
                }
            }
        }

        public SleeveRecoverAnimation(HnMultiStackView stackView, RecyclerView.ViewHolder holder, int layerIndex,
                int swipeState, HnStackViewAdapter adapter, float fromY, float toY, boolean flag,
                HnStackItemContainerView containerView) {
            super(stackView, holder, layerIndex, swipeState, adapter, fromY, toY, flag, containerView);
        }

        public SleeveRecoverAnimation(HnMultiStackView stackView, RecyclerView.ViewHolder holder, int layerIndex,
                int swipeState, HnStackViewAdapter adapter, float fromY, float toY, boolean flag,
                HnStackItemContainerView containerView, float slideDistance) {
            super(stackView, holder, layerIndex, swipeState, adapter, fromY, toY, flag, containerView, slideDistance);
        }
    }
}
