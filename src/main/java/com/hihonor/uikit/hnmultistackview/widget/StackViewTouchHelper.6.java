package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

/**
 * StackViewTouchHelper
 */
public class StackViewTouchHelper implements RecyclerView.OnChildAttachStateChangeListener, StackItemAnimCallback {
    Callback swipeCallback;

    Callback itemCallback;

    Callback animCallback;

    protected HnMultiStackView mHnStackView;

    RecyclerView.ViewHolder mCurrentViewHolder = null;

    int activePointerId = -1;

    boolean isHandlingUp = false;

    /**
     * VelocityTracker is used to calculate swipe velocity.
     */
    VelocityTracker mVelocityTracker;

    float mDownX;

    float mDownY;

    protected HnStackViewAdapter mAdapter;

    protected StackInfo mStackInfo;

    SwipeAnimator mRecoverAnimator;

    /**
     * Set to 2 when a downward move starts.
     */
    protected int mIsInitHandleMoveDir;

    protected HnStackItemContainerView mTouchView;

    protected HnStackItemContainerView mBottomMainView;
    HnStackItemContainerView topContainerView;
    HnStackItemContainerView bottomContainer;
    HnStackItemContainerView backCardView;

    int mTouchState;

    /**
     * SwipeAnimator
     */
    public static class SwipeAnimator implements Animator.AnimatorListener {
        HnMultiStackView stackView;

        RecyclerView.ViewHolder holder;

        final int layerIndex;

        HnStackViewAdapter adapter;

        AnimatorSet animatorSet = new AnimatorSet();

        boolean cancelled = false;

        float dragDistance;

        float dragOffset;

        boolean isRecovering;

        boolean isDragging;

        protected View currentLayerView;

        private View animatedLayerView;

        private View baseStartView;

        /**
         * SwipeAnimator
         */
        public SwipeAnimator(HnMultiStackView stackView,
                             RecyclerView.ViewHolder holder,
                             int layerIndex,
                             int touchState,
                             HnStackViewAdapter adapter,
                             float dragDistance,
                             float dragOffset,
                             boolean isDragging, HnStackItemContainerView stackItemContainerView,
                             float swipeThreshold) {
            // All animators are chosen here, once. touchState decides what goes into animatorSet,
            // and isRecovering records whether the slide-back path was taken.
            this.layerIndex = layerIndex;
            this.adapter = adapter;
            this.stackView = stackView;
            this.holder = holder;
            this.dragDistance = dragDistance;
            this.dragOffset = dragOffset;
            this.isDragging = isDragging;
            baseStartView = adapter.getBaseStartView();

            // These touch states take their animators from the container view
            if (touchState == 5
                    || touchState == 13
                    || touchState == 18
                    || touchState == 19
                    || touchState == 21
                    || touchState == 20
                    || touchState == 22
                    || touchState == 23) {
                isRecovering = false;
                // With no container view nothing is added to animatorSet; only an error is logged.
                if (stackItemContainerView != null) {
                    animatorSet.playTogether(stackItemContainerView
                            .getRecoverAnimators(touchState, isDragging, swipeThreshold));
                } else {
                    HnLogger.error("StackViewTouchHelper", "containerView is null when RecoverAnimation," +
                            " touchState = " + touchState);
                }
            } else if (touchState == 10) {
                isRecovering = false;
                if (stackItemContainerView != null) {
                    animatorSet.playTogether(stackItemContainerView
                            .getRecoverAnimators(touchState, isDragging, swipeThreshold));
                } else {
                    HnLogger.error("StackViewTouchHelper", "containerView is null when RecoverAnimation," +
                            " touchState = " + touchState);
                }
            } else {
                // Otherwise slide back to the original position
                isRecovering = true;
                animatorSet.playTogether(getResultAnimator());
            }
            // The listener is added to the whole set, so it is notified for the set, not for each
            // child animator.
            animatorSet.addListener(SwipeAnimator.this);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Unused
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Unused
        }

        /**
         * Picks at most one view to slide back, over 150 ms. A big base layout animates nextView
         * only. Otherwise, baseStartView is used when a non-base current layer has an animated
         * view but no next view. nextView is used when it exists and either an animated view also
         * exists or the next layer is not the base layer.
         */
        private void handleCancelUpBottomLayer(AnimatorSet translateEndAnimatorSet, Interpolator interpolator, View nextView) {
            if (adapter.isBigBaseLayout()) {
                handleCancelUpBottomView(translateEndAnimatorSet, interpolator, nextView);
                return;
            }
            if (animatedLayerView != null
                    && !adapter.isBaseLayer(adapter.getCurrentLayer())
                    && nextView == null) {
                if (baseStartView == null) {
                    HnLogger.error("StackViewTouchHelper", "handleCancelUpBottomLayer baseStartView is null");
                    // A missing baseStartView adds nothing, and the later branches are not tried.
                    return;
                }
                cancelUpBottomAnimator(baseStartView, translateEndAnimatorSet,
                        150L, interpolator);
                return;
            }
            if (animatedLayerView == null || nextView == null) {
                if (animatedLayerView == null
                        && !adapter.isBaseLayer(adapter.getNextLayer())
                        && nextView != null) {
                    cancelUpBottomAnimator(nextView, translateEndAnimatorSet,
                            150L, interpolator);
                }
            } else {
                cancelUpBottomAnimator(nextView, translateEndAnimatorSet,
                        150L, interpolator);
            }
        }

        /**
         * Translates from the view's current position to targetY over 400 ms. A null view adds
         * nothing.
         */
        private void playTranslateToPosition(Interpolator interpolator, View view,
                                             AnimatorSet translateEndAnimatorSet, int targetY) {
            if (view != null) {
                translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                        .getCardTranslateYAnimator(view, view.getTranslationY(), targetY,
                                400L, 0L, interpolator));
            }
        }

        private void handleSuccessDownCurrent(Interpolator interpolator, View view,
                                              AnimatorSet translateEndAnimatorSet) {
            if (view != null) {
                successDownCurrentSet(view, translateEndAnimatorSet, interpolator);
            }
        }

        /**
         * Brings the current card back to translation 0 and full scale over 150 ms.
         */
        private void successDownCurrentSet(View view, AnimatorSet translateEndAnimatorSet,
                                           Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownCurrentSet: view is null");
                return;
            }
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0.0F,
                            150L, 0L, interpolator));
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 1.0F, 150L, 0L,
                            interpolator));
        }

        /**
         * Moves the next card to translation 0 while shrinking it to 0.9 and fading it out over
         * duration. All three animators run together.
         */
        private void successDownNextSet(View view, AnimatorSet translateEndAnimatorSet, long duration,
                                        Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownNextSet: view is null");
                return;
            }
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0.0F, duration,
                            0L, interpolator));
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 0.9F, duration, 0L,
                            interpolator));
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 0.0F, duration, 0L, interpolator));
        }

        private void handleCancelUpBottomView(AnimatorSet translateEndAnimatorSet,
                                              Interpolator interpolator, View nextView) {
            if (nextView != null) {
                cancelUpBottomAnimator(nextView, translateEndAnimatorSet,
                        150L, interpolator);
            }
        }

        private void handleCancelUpCurrentLayer(AnimatorSet translateEndAnimatorSet, Interpolator interpolator) {
            // Slide back to the original position
            if (animatedLayerView != null) {
                cancelUpCurrentAnimator(animatedLayerView, translateEndAnimatorSet,
                        150L, interpolator);
            }
        }

        // Playing a successful slide-up animation
        private void handleSuccessUp(AnimatorSet translateEndAnimatorSet,
                                     int[] frontViewShowPosition,
                                     Interpolator interpolator,
                                     long duration) {
            // If successful, then translate to a fixed position
            if (Math.abs(currentLayerView.getTranslationY())
                    < Math.abs(-(currentLayerView.getHeight() + stackView.getPaddingTop()))) {
                // This is reached only while the card is short of its end position, which is its
                // height plus the top padding above its origin. Height 800 and padding 40 give
                // −840, so a card already at −840 or beyond adds nothing. currentLayerView must be
                // set, because it is read without a check.
                if (adapter.isBigBaseLayout()) {
                    handleSuccessUpNext(translateEndAnimatorSet, interpolator, duration);
                    return;
                }
                // The checks run in order and the first match returns, so the last branch runs
                // only when the current layer is the base layer.
                if (animatedLayerView != null
                        && !adapter.isBaseLayer(adapter.getCurrentLayer())) {
                    translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                            .getCardTranslateYAnimator(animatedLayerView,
                                    animatedLayerView.getTranslationY(),
                                    -(currentLayerView.getHeight() + stackView.getPaddingTop()),
                                    duration,
                                    0L, interpolator));
                    return;
                }

                if (animatedLayerView == null
                        && frontViewShowPosition.length > 1
                        && !adapter.isBaseLayer(adapter.getNextLayer())) {
                    // A missing baseStartView also sets layout type 0 before returning.
                    if (baseStartView == null) {
                        HnLogger.error("StackViewTouchHelper", "handleSuccessUp baseStartView is null");
                        stackView.setLayoutType(0);
                        return;
                    }
                    translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                            .getCardTranslateYAnimator(baseStartView,
                                    baseStartView.getTranslationY(),
                                    -(currentLayerView.getHeight() + stackView.getPaddingTop()),
                                    duration,
                                    0L, interpolator));
                    return;
                }
                if (animatedLayerView != null && frontViewShowPosition.length > 1) {
                    translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                            .getCardTranslateYAnimator(animatedLayerView,
                                    animatedLayerView.getTranslationY(),
                                    -(currentLayerView.getHeight() + stackView.getPaddingTop()),
                                    duration,
                                    0L, interpolator));
                }
            }
        }

        /**
         * A big base layout animates only the animated layer view, to the same end position.
         */
        private void handleSuccessUpNext(AnimatorSet translateEndAnimatorSet, Interpolator interpolator,
                                         long duration) {
            if (animatedLayerView != null) {
                translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                        .getCardTranslateYAnimator(animatedLayerView,
                                animatedLayerView.getTranslationY(),
                                -(currentLayerView.getHeight() + stackView.getPaddingTop()),
                                duration,
                                0L, interpolator));
            }
        }

        /**
         * A null view adds nothing.
         */
        private void playRecovery(View animView,
                                  AnimatorSet translateEndAnimatorSet,
                                  Interpolator interpolator, long duration) {
            if (animView == null) {
                return;
            }
            setRecoveryAnimator(animView, translateEndAnimatorSet, duration, interpolator);
        }
    }

    /**
     * Callback
     */
    public abstract static class Callback {
        /**
         * 0x303030 holds the start/end bits 16 and 32 in each of the three low bytes, one byte per
         * action state. It equals the mask used in convertToAbsoluteDirection.
         */
        static final int RELATIVE_DIR_FLAGS = 3158064;

        /**
         * 0xC0C0C holds the left/right bits 4 and 8 in each of the three low bytes. It equals the
         * mask used in convertToRelativeDirection.
         */
        private static final int ABS_HORIZONTAL_DIR_FLAGS = 789516;

        private final int mDefaultSwipeDirs;

        public Callback(int swipeDirs) {
            mDefaultSwipeDirs = swipeDirs;
        }

        /**
         * The same swipe bits go into the bytes of action states 0 and 1, so swipeFlags 0x0C gives
         * 0x0C0C.
         */
        public static int makeMovementFlags(int swipeFlags) {
            int makeFlag = makeFlag(0, swipeFlags);
            return makeFlag(1, swipeFlags) | makeFlag;
        }

        /**
         * This is final, so subclasses change the result only through getMovementFlags or
         * getSwipeDirs. Relative bits are resolved against the RecyclerView's own layout
         * direction.
         */
        public final int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return convertToAbsoluteDirection(getMovementFlags(recyclerView, viewHolder),
                    ViewCompat.getLayoutDirection(recyclerView));
        }

        /**
         * Only translation is reset, and only for the three holder types below. Scale and alpha
         * are left as they are, and any other holder type is not touched. A StackViewHolder has
         * both its container and its item card reset.
         */
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof HnStackViewAdapter.StackViewHolder) {
                HnStackViewAdapter.StackViewHolder stackViewHolder = (HnStackViewAdapter.StackViewHolder) viewHolder;
                stackViewHolder.getContainerView().setTranslationX(0.0F);
                stackViewHolder.getContainerView().setTranslationY(0.0F);
                stackViewHolder.getItemCardView().setTranslationX(0.0F);
                stackViewHolder.getItemCardView().setTranslationY(0.0F);
            } else if (viewHolder instanceof HnStackViewAdapter.OneCardSleeveViewHolder) {
                HnStackViewAdapter.OneCardSleeveViewHolder oneCardHolder =
                        (HnStackViewAdapter.OneCardSleeveViewHolder) viewHolder;
                oneCardHolder.getSleeveContainerView().setTranslationX(0.0F);
                oneCardHolder.getSleeveContainerView().setTranslationY(0.0F);
            } else if (viewHolder instanceof HnStackViewAdapter.TwoCardsSleeveViewHolder) {
                HnStackViewAdapter.TwoCardsSleeveViewHolder twoCardsHolder =
                        (HnStackViewAdapter.TwoCardsSleeveViewHolder) viewHolder;
                twoCardsHolder.getSleeveContainerView().setTranslationX(0.0F);
                twoCardsHolder.getSleeveContainerView().setTranslationY(0.0F);
            }
        }

        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(getSwipeDirs(recyclerView, viewHolder));
        }

        public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            return mDefaultSwipeDirs;
        }

        // Turns absolute left/right direction bits into relative start/end bits
        public static int convertToRelativeDirection(int flags, int layoutDirection) {
            int masked = flags & 0xc0c0c;
            // With no left/right bits, the flags come back unchanged, including any start/end
            // bits.
            if (masked == 0) {
                return flags;
            }
            int result = flags & ~masked;
            int relative;
            if (layoutDirection == 0) {
                // Left-to-right (0) moves each bit up two places within its byte: 4 becomes 16 and
                // 8 becomes 32.
                relative = masked << 2;
            } else {
                // Any other layout direction is treated as right-to-left, and the pair is swapped:
                // 4 becomes 32 and 8 becomes 16. After the one-place shift, 8 is already 16, which
                // lies outside the mask and is kept as is. 4 has become 8, inside the mask, and
                // moves two more places to 32.
                int shifted = masked << 1;
                result |= ~0xc0c0c & shifted;
                relative = (shifted & 0xc0c0c) << 2;
            }
            return result | relative;
        }

        /**
         * Each action state owns one byte: state 0 keeps the bits, state 1 shifts them by 8 and
         * state 2 by 16. The multiplication binds before the shift.
         */
        public static int makeFlag(int actionState, int directions) {
            return directions << actionState * 8;
        }

        // Turns relative start/end direction bits into absolute left/right bits
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            int masked = flags & 0x303030;
            if (masked == 0) {
                return flags;
            }
            int result = flags & ~masked;
            int absolute;
            if (layoutDirection == 0) {
                // Left-to-right moves each bit down two places: 16 becomes 4 and 32 becomes 8.
                absolute = masked >> 2;
            } else {
                // Right-to-left mirrors convertToRelativeDirection. 16 becomes 8, which falls
                // outside the mask and is kept. 32 becomes 16 and then 4.
                int shifted = masked >> 1;
                result |= ~0x303030 & shifted;
                absolute = (0x303030 & shifted) >> 2;
            }
            return absolute | result;
        }

        public float getSwipeEscapeVelocity(float defaultValue) {
            return defaultValue;
        }

        public float getSwipeVelocityThreshold(float defaultValue) {
            return defaultValue;
        }

        public abstract void onSwiped(HnMultiStackView stackView, @NonNull RecyclerView.ViewHolder viewHolder,
                int direction);
    }

    public class OnSleeveItemTouchListener extends SwipeTouchListener {

        /**
         * Fills transBuilder for an upward drag. It returns with the builder untouched while state
         * is missing or the view has no height yet, because the threshold is a fraction of that
         * height.
         */
        private void transformSlideUp(float distance,
                                      @NonNull HnStackViewUtils.TransBuilder transBuilder) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }

            transBuilder.alpha = 1.0F;
            transBuilder.scaleX = 1.0F;
            transBuilder.scaleY = 1.0F;
            // For example, 0.3 × 1000 px gives a threshold of 300 px.
            float longThreshold = mStackInfo.getLongSlideUpThreshold()
                    * mHnStackView.getHeight();
            float absDistance = Math.abs(distance);
            // When the range is less than the long-distance threshold, perform multi-level
            // animation touch monitoring.
            if (Float.compare(absDistance, longThreshold) <= 0) {
                transBuilder.translationX = 0;
                transBuilder.translationY = absDistance * 1.0F;
                transBuilder.translationZ = 0f;
                if (mAdapter != null && mAdapter.getLayerCount() == 2) {
                    float nextLayerDis = mStackInfo.getNextLayerLayoutOffset();
                    // Alpha reaches 1 once the drag covers the next layer offset, and scale
                    // reaches 1 once it covers the long threshold. With offset 100, threshold 300
                    // and a 50 px drag, alpha is 0.6 + 0.4 × 0.5 = 0.8 and scale is 0.9 + 0.1 ×
                    // 50/300 ≈ 0.917.
                    float progressY = Math.min(1.0f, absDistance / (nextLayerDis));
                    float progressN = Math.min(1.0f, absDistance / (longThreshold));
                    transBuilder.alpha = 0.6F - progressY
                            * (0.6F - 1.0F);
                    transBuilder.scaleX = transBuilder.scaleY = 0.9F - progressN
                            * (0.9F - 1.0F);
                }
                return;
            }

            // Past the threshold the translation folds back to 2 × threshold − distance, floored
            // at 0. With threshold 300, a 400 px drag gives 200, and a drag of 600 px or more
            // gives 0. Alpha and scale stay at the 1.0 set above.
            transBuilder.translationY = Math.max(0, longThreshold
                    - (absDistance - longThreshold)) * 1.0F;
            transBuilder.translationX = 0;
            transBuilder.translationZ = 0.01f;
            // With two layers, the fold-back never goes below the next layer offset.
            if (mAdapter != null && mAdapter.getLayerCount() == 2) {
                transBuilder.translationY = Math.max(transBuilder.translationY,
                        mStackInfo.getNextLayerLayoutOffset());
            }
        }

        /**
         * Unlike the upward case, every builder field is written here, and distance is used with
         * its sign.
         */
        private void transformSlideDown(float distance, @NonNull HnStackViewUtils.TransBuilder transBuilder) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }
            float longThreshold = mStackInfo.getLongSlideUpThreshold()
                    * mHnStackView.getHeight();
            float progressY = 0;
            if (mAdapter != null && mAdapter.getLayerCount() == 2) {
                // With two layers, the full travel is twice the threshold plus the next layer
                // offset. For example, threshold 300, offset 100 and distance 350 give progress
                // 0.5, translationY 50 and scale 0.95.
                progressY = Math.min(1.0f, distance / (2 * longThreshold
                        + mStackInfo.getNextLayerLayoutOffset()));
            } else {
                progressY = Math.min(1.0f, distance / (2 * longThreshold));
            }
            transBuilder.translationX = 0;
            transBuilder.translationY = mStackInfo.getNextLayerLayoutOffset() * progressY;
            transBuilder.translationZ = 0f;
            transBuilder.scaleX = transBuilder.scaleY = 0.9F - progressY
                    * (0.9F - 1.0F);
            // Alpha ramps from 0.6 to 1 over the next layer offset only while the drag stays
            // within the threshold; beyond it, alpha is 1.
            if (Float.compare(distance, longThreshold) <= 0) {
                float progressN = Math.min(1.0f, Math.abs(distance)
                        / mStackInfo.getNextLayerLayoutOffset());
                transBuilder.alpha = 0.6F
                        - progressN * (0.6F - 1.0F);
            } else {
                transBuilder.alpha = 1.0F;
            }
        }

        /**
         * Moves the layer up toward −offset as it fades in, with scale fixed at 0.9. With
         * threshold 300, offset 100 and distance 150, translationY is −50 and alpha is 0.3. Past
         * the threshold the end values are held.
         */
        private void transformSlideBack(float distance,
                                        @NonNull HnStackViewUtils.TransBuilder transBuilder) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }
            float longThreshold = mStackInfo.getLongSlideUpThreshold()
                    * mHnStackView.getHeight();
            if (Float.compare(distance, longThreshold) <= 0) {
                float progressY = Math.min(1.0f, Math.abs(distance) / (longThreshold));
                transBuilder.translationX = 0;
                transBuilder.translationY = -mStackInfo.getNextLayerLayoutOffset() * progressY;
                transBuilder.translationZ = 0f;
                transBuilder.scaleX = 0.9F;
                transBuilder.scaleY = 0.9F;
                transBuilder.alpha = progressY * 0.6F;
            } else {
                transBuilder.translationX = 0;
                transBuilder.translationY = -mStackInfo.getNextLayerLayoutOffset();
                transBuilder.translationZ = 0f;
                transBuilder.scaleX = 0.9F;
                transBuilder.scaleY = 0.9F;
                transBuilder.alpha = 0.6F;
            }
        }

        @Override
        public void handleMoveDown(float dy) {
            // With one layer, a downward move is not handled: the touch state is reset and nothing
            // is animated.
            if (mAdapter.getLayerCount() == 1) {
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            HnLogger.info("StackViewTouchHelper", "handleMoveDown mCurrentLayer = "
                    + mAdapter.getCurrentLayer());
            mIsInitHandleMoveDir = 2;

            // The pending item is stored before swipeCardStart so that the listener receives it.
            // setEnabled(false) follows only in the interactive case.
            if (isInteractive(StackViewTouchHelper.this)) {
                setPendingItem(StackViewTouchHelper.this, mAdapter.getCurrentLayerStackItem());
                mHnStackView.getListener().swipeCardStart(getPendingStackItem(StackViewTouchHelper.this));
                setEnabled(StackViewTouchHelper.this, false);
            }
            // Animation type 1 is set before the inner handler builds the transforms.
            setAnimType(StackViewTouchHelper.this, 1);
            handleMoveDownInner(dy, new HnStackViewUtils.TransBuilder());
        }

        @Override
        public void handleMoveLeft(float dx) {
            // offsetPositions needs the stack item view, so without it the touch state is reset
            // and the move is dropped.
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error("StackViewTouchHelper", "handleMoveLeft: mTouchView.getStackItemView() is null");
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            setAnimType(StackViewTouchHelper.this, 9);
            mHnStackView.setLayoutType(mTouchView.getStackItemView()
                    .offsetPositions(isSingleLayerMode(StackViewTouchHelper.this)));
            // This is cleared first. onMovingLeft receives null unless handleMoveLeftSecondLayer
            // assigns it, and that is only tried when there is more than one layer and a next
            // stack item.
            mBottomMainView = null;
            if (mAdapter.getLayerCount() > 1) {
                StackItem nextStackItem = mAdapter.getStackItem(mAdapter.getNextLayer());
                if (nextStackItem != null) {
                    handleMoveLeftSecondLayer(nextStackItem);
                }
            }
            // Progress falls as the drag widens: width 1000 and dx −250 give 0.75.
            float progress = Math.min(1.0F, 1.0f - Math.abs(dx) / mTouchView.getWidth());

            HnStackItemContainerView nextContainerView = null;
            CardView smallCard = null;
            // Without a base card, both the next container and the small card stay null. The small
            // card is the secondary card's container, or the small weather card when there is no
            // secondary card.
            if (mAdapter.getBaseCard() != null) {
                if (mAdapter.getBaseCard().getMasterCardView() != null) {
                    nextContainerView = mAdapter.getBaseCard().getMasterCardView().
                            getParentContainerView();
                }
                if (mAdapter.getBaseCard().getSecondaryCardView() != null) {
                    smallCard = mAdapter.getBaseCard().getSecondaryCardView().getParentContainerView();
                } else {
                    smallCard = mAdapter.getBaseCard().getSmallWeatherCardView();
                }
            }

            HnSleeveVhView bottomSleeveViewHolder =
                    mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());
            mTouchView.onMovingLeft(
                    mBottomMainView,
                    dx,
                    progress,
                    nextContainerView,
                    bottomSleeveViewHolder,
                    smallCard,
                    isSingleLayerMode(StackViewTouchHelper.this),
                    mAdapter.mHnMultiStackView);
        }
    }

}
