/*
 * Runs the animated hand-offs between a capsule view (with a master and a sub capsule) and the
 * multi-stack view: container-transform morphs between the stack view and either capsule, plus
 * fade, slide and sleeve animations. Every animator and transition created here reports to
 * beginAnimator and endAnimator, which keep one shared in-flight count: the first start pauses
 * capsule data updates and dynamic blur, and the last end resumes them. hideSubCapsule records in
 * rollNextCount how many times it rolled the stack forward, and showSubCapsule later reads that
 * value to roll back by the same amount, so the two are meant to be called as a pair. The morphs
 * run in the stack view's parent through TransitionManager, so that parent must be a ViewGroup
 * whenever one is started.
 */
package com.hihonor.uikit.hnmultistackview.widget.capsule;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.transition.MaterialContainerTransform;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.R;
import com.hihonor.uikit.hnmultistackview.widget.HnInterpolatorBuilder;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAnimationUtils;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hnmultistackview.widget.StackItemPosition;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns no views of its own; it only animates and toggles the visibility of views owned by the
 * capsule and the stack view, and it tracks what is running so callers can query or stop it.
 */
public class HnStackViewCapsuleAnimation {
    private static final String TAG = "HnCapsuleAnimation";

    /**
     * Corner radius, in dp, of the capsule side of each container transform; dpToPx turns it into
     * pixels at the current density.
     */
    private static final int CORNER_SIZE_DP = 15;
    HnMultiStackView multiStackView;
    HnStackViewCapsule capsule;
    HnStackViewCapsuleBlur capsuleBlur;
    FrameLayout parentLayout;
    /**
     * Count of animators and transitions that have started but not yet ended. Transitions are
     * counted here even though they are never added to mRunningAnimators.
     */
    private int mPlayingAnimatorCount = 0;
    /**
     * Animators registered through beginAnimator, so that stopAllAnimator can end them. The
     * copy-on-write list lets end callbacks remove entries while stopAllAnimator is still
     * iterating.
     */
    private CopyOnWriteArrayList<Animator> mRunningAnimators = new CopyOnWriteArrayList<>();
    /**
     * Last animator started by showBackground; it is null when the background was not VISIBLE and
     * startDisappearAnimator skipped it.
     */
    private Animator mBackgroundAnimator = null;

    /**
     * Number of forward rolls made when hiding the sub capsule.
     */
    private int rollNextCount = 0;

    /**
     * Constructor for HnStackViewCapsuleAnimation
     *
     * @param capsule capsule
     * @param multiStackView stack view
     * @param capsuleBlur capsuleBlur
     */
    public HnStackViewCapsuleAnimation(HnStackViewCapsule capsule,
            HnMultiStackView multiStackView, HnStackViewCapsuleBlur capsuleBlur) {
        this.capsule = capsule;
        this.multiStackView = multiStackView;
        this.capsuleBlur = capsuleBlur;
        // The capsule must already be attached under a FrameLayout; any other parent type makes
        // this cast throw.
        parentLayout = (FrameLayout) capsule.getParent();
    }

    /**
     * Get roll count made when hiding the sub capsule.
     *
     * @return roll count
     */
    public int getRollNextCount() {
        // Holds 0, 1 or 2 as set by the latest hideSubCapsule; showSubCapsule reads it to undo
        // that many forward rolls.
        return rollNextCount;
    }

    /**
     * Hide all
     *
     * @param animation animation
     * @return boolean
     */
    public boolean hideAll(boolean animation) {
        // When animated, the stack view slides down from one view height above its place while the
        // capsule fades out.
        if (animation) {
            startTranslateAnimator(multiStackView);
        }
        // Hide subCapsule with anim
        startDisappearAnimator(capsule);

        // Hide background
        showBackground(false, 0);
        return true;
    }

    /**
     * Morphs the visible sub capsule back into the stack view, first rolling the stack so the card
     * behind the second capsule entry is on top, and fades the capsule out. Returns true at once,
     * doing nothing, when the sub capsule is not visible.
     */
    public boolean hideSubCapsule() {
        if (capsule.getSubCapsule().getVisibility() != View.VISIBLE) {
            return true;
        }
        boolean needRollStackView = true;
        final View subCapsule = capsule.getSubCapsule();
        final View stackView = multiStackView;
        capsule.setReturnToSubCapsule(true);
        final StackItemPosition topStackItemPosition = multiStackView.getTopStackItemPosition();
        // Double-card case: the top item's secondary card is already the second capsule entry, so
        // the stack is left where it is.
        if (topStackItemPosition.getStackItem() != null
                && capsule.getCurCapsuleList().size() > 1
                && (topStackItemPosition.getStackItem().getSecondaryCardView()
                == capsule.getCurCapsuleList().get(1))) {
            needRollStackView = false;
            HnLogger.info("HnCapsuleAnimation", "double card");
        }
        // Reset before rolling so showSubCapsule never sees a count from an earlier hide; for
        // example, a double card leaves it at 0.
        rollNextCount = 0;
        if (capsule.getCurCapsuleList().size() > 1 && needRollStackView) {
            rollStackView(true);
            rollNextCount ++;
            // A second forward roll happens only when one roll still did not bring an item holding
            // that card to the top. Two is the limit, so rollNextCount ends at 1 or 2 on this
            // path.
            if (isDifferentTopCardWithSubCapsule()) {
                rollStackView(true);
                rollNextCount ++;
            }
        }
        // The capsule container has to be visible while the morph runs; the end listener hides it
        // again.
        capsule.setVisibility(View.VISIBLE);
        setStackViewBgForTransition();

        resetScale(subCapsule);

        // The start is the sub capsule and the end is the stack view, because
        // createCapsuleTransform takes the end view first.
        final MaterialContainerTransform mct = createCapsuleTransform(stackView, subCapsule);
        ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = ShapeAppearanceModel.builder();
        // The sub capsule side of the morph gets the same 15 dp corners that showSubCapsule ends
        // on.
        float startRadius = dpToPx(CORNER_SIZE_DP);
        shapeAppearanceModelBuilder.setAllCornerSizes(startRadius);
        ShapeAppearanceModel shapeAppearanceModel = shapeAppearanceModelBuilder.build();
        mct.setStartShapeAppearanceModel(shapeAppearanceModel);
        mct.setShapeMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0F, 1F));
        subCapsule.setVisibility(View.INVISIBLE);
        stackView.setVisibility(View.VISIBLE);
        mct.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // After the morph the container is hidden, the next sleeve layer is faded in, and
                // the indicator is rebuilt from the current stack count, which is 0 when there is
                // at most one stack.
                capsule.setVisibility(View.INVISIBLE);
                fadeSleeveViews();
                multiStackView.setIndicatorStatus(getStackViewCount());
                multiStackView.showIndicator();
                restoreBackgroundAfterDraw();
            }
        });

        // The cross-fade completes within the first third of the transition progress.
        float fadeFraction = 0.333f;
        mct.setFadeProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0, fadeFraction));
        // 1.进入动画的弹簧插值器为SpringInterpolator(200, 21, 1, 0.0f, 0.003f)
        SpringInterpolator appearSpringInterpolator = new SpringInterpolator(200, 21, 1, 0.0f, 0.003f);
        mct.setInterpolator(appearSpringInterpolator);

        mct.setDuration(539);

        // The morph starts filled with the sub capsule's static background colour.
        mct.setStartContainerColor(capsuleBlur.getSubStaticBackgroundColor());

        // Runs in the stack view's parent, the same ViewGroup that createCapsuleTransform uses as
        // the drawing view.
        TransitionManager.beginDelayedTransition((ViewGroup) multiStackView.getParent(), mct);

        // Fades the container alongside the morph; it was set VISIBLE above, so
        // startDisappearAnimator does not skip it.
        if (capsule.getVisibility() != View.GONE) {
            HnLogger.info(TAG, "startDisappearAnimator mCapsule");
            startDisappearAnimator(capsule);
        }
        return true;
    }

    /**
     * True when a top stack item exists and neither its master nor its secondary card is the
     * second capsule entry; false when there is no top item. The capsule list must hold at least
     * two entries, because get(1) is read without a size check; hideSubCapsule calls this only
     * after checking that size > 1.
     */
    public boolean isDifferentTopCardWithSubCapsule() {
        StackItemPosition topStackItemPosition = multiStackView.getTopStackItemPosition();
        StackItem topStackItem = topStackItemPosition.getStackItem();
        if (topStackItem != null && (topStackItem.getMasterCardView()
                != capsule.getCurCapsuleList().get(1) &&
                topStackItem.getSecondaryCardView()
                != capsule.getCurCapsuleList().get(1))) {
            return true;
        }

        return false;
    }

    /**
     * isPlayingAnimator
     *
     * @return boolean
     */
    public boolean isPlayingAnimator() {
        return mPlayingAnimatorCount != 0;
    }

    /**
     * Show all
     *
     * @return boolean
     */
    public boolean showAll() {
        // Show subCapsule with anim
        startAppearAnimator(capsule, 0);
        // Show background
        showBackground(true, 0);
        // Hide StackView with anim
        startDisappearAnimator(multiStackView);
        // Each of the three animations runs on its own. startDisappearAnimator skips the stack
        // view when it is not VISIBLE, and true is returned either way.
        return true;
    }

    /**
     * set background
     *
     * @param visible visible
     * @param delays delays
     */
    public void showBackground(boolean visible, int delays) {
        // Showing also clears the indicator immediately rather than after the fade. Hiding ignores
        // delays and stores null when the background was not visible.
        if (visible) {
            mBackgroundAnimator = startAppearAnimator(capsule.getCapsuleBg(), delays);
            multiStackView.clearIndicator(true);
        } else {
            mBackgroundAnimator = startDisappearAnimator(capsule.getCapsuleBg());
        }
    }

    /**
     * Show master capsule from StackView, hide StackView
     */
    public void showCapsule4Cache() {
        // Unlike showMasterCapsule, no visibilities are swapped before the transition. The stack
        // view is hidden only in the end listener, and the transform lasts 70 ms.
        final View stackView = multiStackView;
        final View subCapsule = capsule.getMasterCapsule();
        // The start is the stack view and the end is the master capsule.
        final MaterialContainerTransform mct = createCapsuleTransform(subCapsule, stackView);
        // Width fit overrides the height fit set in createCapsuleTransform.
        mct.setFitMode(MaterialContainerTransform.FIT_MODE_WIDTH);

        Interpolator fastOutSlowInInterpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator();
        mct.setInterpolator(fastOutSlowInInterpolator);
        // 0.285 and 0.857 are about 2/7 and 6/7 of the progress: the shape mask morphs over the
        // first 2/7, then the fade and scale mask run until 6/7.
        float start = 0.285f;
        float end = 0.857f;
        mct.setFadeProgressThresholds(new MaterialContainerTransform.ProgressThresholds(start, end));
        mct.setScaleMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(start, end));
        mct.setShapeMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0, start));
        mct.setDuration(70);
        // The end container takes the master capsule's static background colour.
        mct.setEndContainerColor(capsuleBlur.getMasterStaticBackgroundColor());

        ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = ShapeAppearanceModel.builder();
        float endRadius = dpToPx(CORNER_SIZE_DP);
        shapeAppearanceModelBuilder.setAllCornerSizes(endRadius);
        ShapeAppearanceModel shapeAppearanceModel = shapeAppearanceModelBuilder.build();
        mct.setEndShapeAppearanceModel(shapeAppearanceModel);
        mct.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                multiStackView.setVisibility(View.INVISIBLE);
            }
        });

        TransitionManager.beginDelayedTransition((ViewGroup) multiStackView.getParent(), mct);
    }

    /**
     * Show subCapsule
     *
     * @return boolean
     */
    public boolean showSubCapsule() {
        // Morphs the stack view into the sub capsule. When the morph ends, the stack is rolled
        // back to undo what hideSubCapsule rolled, and returnToSubCapsule is cleared.
        HnLogger.info("HnCapsuleAnimation", "showSubCapsule");
        setStackViewBgForTransition();
        // Show subCapsule with switch animation
        // 0. StackView
        final View stackView = multiStackView;

        // 1. subCapsule
        final View subCapsule = capsule.getSubCapsule();
        resetScale(subCapsule);
        // The start is the stack view and the end is the sub capsule.
        final MaterialContainerTransform mct = createCapsuleTransform(subCapsule, stackView);

        // 0.插值器为HnInterpolatorBuilder.createFastOutSlowInInterpolator()
        Interpolator fastOutSlowInInterpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator();
        mct.setInterpolator(fastOutSlowInInterpolator);

        // Same 2/7 and 6/7 split as showCapsule4Cache, stretched over 350 ms.
        float start = 0.285f;
        float end = 0.857f;
        mct.setFadeProgressThresholds(new MaterialContainerTransform.ProgressThresholds(start, end));
        mct.setScaleMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(start, end));
        mct.setShapeMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0, start));
        mct.setDuration(350);

        ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = ShapeAppearanceModel.builder();
        float endRadius = dpToPx(CORNER_SIZE_DP);
        shapeAppearanceModelBuilder.setAllCornerSizes(endRadius);
        ShapeAppearanceModel shapeAppearanceModel = shapeAppearanceModelBuilder.build();
        mct.setEndShapeAppearanceModel(shapeAppearanceModel);

        // The two views swap visibility before the transition begins; the start callback also sets
        // the container visible.
        stackView.setVisibility(View.INVISIBLE);
        subCapsule.setVisibility(View.VISIBLE);

        mct.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                HnLogger.info("HnCapsuleAnimation", "startAppearAnimator mCapsule");
                capsule.setVisibility(View.VISIBLE);
                // The appear animator starts from the start callback so it plays together with the
                // morph. The transform's own begin listener was registered earlier and has already
                // raised the shared count.
                startAppearAnimator(capsule, 0);
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                restoreBackgroundAfterDraw();
                capsule.setVisibility(View.VISIBLE);
                // Same double-card test as in hideSubCapsule, made against the capsule list as it
                // stands now.
                StackItemPosition topStackItemPosition = multiStackView.getTopStackItemPosition();
                boolean needRollStackView = true;
                if (topStackItemPosition.getStackItem() != null
                        && capsule.getCurCapsuleList().size() > 1
                        && (topStackItemPosition.getStackItem().getSecondaryCardView()
                        == capsule.getCurCapsuleList().get(1))) {
                    needRollStackView = false;
                    HnLogger.info("HnCapsuleAnimation", "double card");
                }
                // With a weather card on top, the stack is rolled forward once instead of back.
                if (isWeatherTopCard()) {
                    rollStackView(true);
                } else {
                    // Otherwise this undoes hideSubCapsule with one backward roll, plus a second
                    // roll when it had rolled twice. For example, rollNextCount 2 gives two
                    // backward rolls and 1 gives one; a double card gives none.
                    if (capsule.getCurCapsuleList().size() > 1 && needRollStackView) {
                        rollStackView(false);
                        if (getRollNextCount() > 1) {
                            rollStackView(false);
                        }
                    }
                }

                // Cleared only after the rolls, so returnToSubCapsule stays true for the whole
                // morph.
                capsule.setReturnToSubCapsule(false);
            }
        });

        TransitionManager.beginDelayedTransition((ViewGroup) multiStackView.getParent(), mct);
        HnLogger.info("HnCapsuleAnimation", "transition direction is "
                + mct.getTransitionDirection());
        return true;
    }

    /**
     * startAppearAnimator
     *
     * @param view view
     * @param delays delays
     * @return animator
     */
    public Animator startAppearAnimator(View view, int delays) {
        // A fresh animator is inflated on each call, so appear animations on different views share
        // no state.
        Animator animator = AnimatorInflater.loadAnimator(multiStackView.getContext(),
                R.animator.hnstackviewcapsule_appear);
        animator.setTarget(view);
        Interpolator fastOutSlowInInterpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator();
        animator.setInterpolator(fastOutSlowInInterpolator);
        animator.setStartDelay(delays);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resetting alpha, scale and pivot at the end leaves the view fully shown,
                // whatever the resource animated.
                resetViewTransform(view);
                view.setVisibility(View.VISIBLE);
                endAnimator(animator);
                HnLogger.info(TAG, "onAnimationEnd: Appear ");
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
                // The pivot is taken when the animation starts, so scaling centres on the capsule
                // background at its position at that moment.
                setPivotToCapsuleCenter(view);
                view.setVisibility(View.VISIBLE);
                beginAnimator(animator);
                HnLogger.info(TAG, "onAnimationStart: Appear ");
            }
        });
        animator.start();

        return animator;
    }

    /**
     * startDisappearAnimator
     *
     * @param view view
     * @return animator
     */
    public Animator startDisappearAnimator(View view) {
        // Only a VISIBLE view is animated; otherwise null is returned, so callers such as
        // showBackground may hold null.
        if (view.getVisibility() != View.VISIBLE) {
            HnLogger.info(TAG, "startDisappearAnimator return as view is not VISIBLE: "
                    + view.getVisibility() + " " + view);
            return null;
        }
        Animator animator = AnimatorInflater.loadAnimator(multiStackView.getContext(),
                R.animator.hnstackviewcapsule_disappear);
        animator.setTarget(view);
        Interpolator fastOutSlowInInterpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator();
        animator.setInterpolator(fastOutSlowInInterpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is hidden first and then reset, so it waits invisible at full alpha and
                // scale, ready for the next appear.
                view.setVisibility(View.INVISIBLE);
                resetViewTransform(view);
                endAnimator(animator);
                HnLogger.info(TAG, "onAnimationEnd: Disappear ");
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
                setPivotToCapsuleCenter(view);
                view.setVisibility(View.VISIBLE);
                beginAnimator(animator);
                HnLogger.info(TAG, "onAnimationStart: Disappear ");
            }
        });
        animator.start();
        return animator;
    }

    /**
     * startDisappearInplace
     *
     * @param view view
     */
    public void startDisappearInplace(View view) {
        // Only INVISIBLE returns early; a GONE view is made VISIBLE by the start callback and then
        // animated.
        if (view.getVisibility() == View.INVISIBLE) {
            HnLogger.error(TAG, "startDisappearInplace: view is INVISIBLE");
            return;
        }
        Interpolator fastOutSlowInInterpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        // Scale grows from its current value to 1.05 while alpha falls from its current value to
        // 0, both with the friction interpolator. The view's current pivot is kept, unlike in the
        // inflated animators.
        ValueAnimator scaleAnimator = HnStackViewAnimationUtils.getCardScaleAnimator(view,
                view.getScaleX(), 1.05f, 500, 0, fastOutSlowInInterpolator);
        ValueAnimator alphaAnimator = HnStackViewAnimationUtils.getCardTranparencyAnimator(view, view.getAlpha(),
                0f, 400, 100, fastOutSlowInInterpolator);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimator, alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end state matches startDisappearAnimator: the view is invisible, then its
                // alpha, scale and pivot are reset.
                view.setVisibility(View.INVISIBLE);
                resetViewTransform(view);
                endAnimator(animatorSet);
                HnLogger.info(TAG, "onAnimationEnd: Disappear ");
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
                view.setVisibility(View.VISIBLE);
                beginAnimator(animatorSet);
                HnLogger.info(TAG, "onAnimationStart: Disappear ");
            }
        });
        animatorSet.start();
    }

    /**
     * startTranslateAnimator
     *
     * @param view view
     * @return animator
     */
    public ValueAnimator startTranslateAnimator(final View view) {
        multiStackView.restoreBgAfterDraw();
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        // Height is read now, so the view must already be laid out; a height of 0 gives no
        // movement.
        final float deltaY = view.getHeight();
        final float startTranslationY = -view.getHeight();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Linear mapping from -height to 0. With a height of 600, value 0.5 gives -300 and
                // value 1 gives 0, so the view ends at its laid-out place.
                view.setTranslationY(startTranslationY + deltaY * value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setTranslationY(startTranslationY);
                beginAnimator(animator);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // resetViewTransform leaves translationY alone; it is already 0 here because the
                // final update used value 1.
                resetViewTransform(view);
                endAnimator(animator);
                HnLogger.info(TAG, "onAnimationEnd startTranslateYAnimator");
                multiStackView.setIndicatorStatus(getStackViewCount());
                multiStackView.showIndicator();
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Indicator count: 0 when the list is null or has at most one item, otherwise its size. For
     * example, 1 item gives 0 and 3 items give 3.
     */
    private int getStackViewCount() {
        List<StackItem> views = multiStackView.getStackViews();
        if (views == null || views.size() <= 1) {
            return 0;
        }
        return views.size();
    }

    /**
     * Set the view's pivot to the center of the capsule background
     *
     * @param view view
     */
    private void setPivotToCapsuleCenter(View view) {
        if (view instanceof HnStackItemContainerView || view instanceof HnMultiStackView) {
            // No pivot adjustment for stack containers
        } else {
            // The pivot is local to the view, so the background centre is shifted by the screen
            // offset between the two views. A background at (100, 200) sized 400x120 and a view at
            // (50, 150) give a pivot of (250, 110).
            int[] locationSlb = new int[2];
            int[] locationTarget = new int[2];
            capsule.getCapsuleBg().getLocationOnScreen(locationSlb);
            view.getLocationOnScreen(locationTarget);
            // capsule's pivot is center
            view.setPivotX(capsule.getCapsuleBg().getWidth() * 0.5f + locationSlb[0] - locationTarget[0]);
            view.setPivotY(capsule.getCapsuleBg().getHeight() * 0.5f + locationSlb[1] - locationTarget[1]);
        }
    }

    /**
     * Reset view scale
     *
     * @param view view
     */
    private void resetScale(View view) {
        // Clears scale left from an earlier capsule animation, so the transform starts from the
        // capsule's unscaled size.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    /**
     * Each morph that calls this restores the background with restoreBackgroundAfterDraw in its
     * end listener.
     */
    private void setStackViewBgForTransition() {
        multiStackView.setStackViewBg4Transition();
    }

    private void restoreBackgroundAfterDraw() {
        multiStackView.restoreBgAfterDraw();
    }

    /**
     * Brings the next layer's sleeve in over 150 ms. Its alpha rises from 0 to its current value
     * while it slides up from the current layer's top to its own top.
     */
    private void fadeSleeveViews() {
        // no need to fade sleeve when there is only one stack view
        if (multiStackView.getAdapter() != null &&
                multiStackView.getAdapter().getStackViews().size() > 1) {
            HnSleeveVhView nextLevelSleeveView = multiStackView.getSleeveViewAtIndex(multiStackView.getAdapter().getNextLayer());
            HnSleeveVhView currentSleeveView = multiStackView.getSleeveViewAtIndex(multiStackView.getAdapter().getCurrentLayer());

            if (nextLevelSleeveView != null && currentSleeveView != null) {
                float startAlpha = nextLevelSleeveView.getAlpha();
                // the top delta of currentLayerView to nextLevelView
                int deltaTop = currentSleeveView.getTop() - nextLevelSleeveView.getTop();

                // Example: a current top of 40 and a next top of 0 give a deltaTop of 40; at value
                // 0.25 the sleeve sits 30 px down at a quarter of startAlpha.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f,1f);

                valueAnimator.setTarget(nextLevelSleeveView);
                valueAnimator.setDuration(150);
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        beginAnimator(valueAnimator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        endAnimator(valueAnimator);
                        // Alpha is set back to the captured value; translationY needs no reset
                        // because it reaches 0 at value 1.
                        nextLevelSleeveView.setAlpha(startAlpha);
                    }
                });

                valueAnimator.addUpdateListener(animation -> {
                    nextLevelSleeveView.setAlpha((float) animation.getAnimatedValue() * startAlpha);
                    nextLevelSleeveView.setTranslationY((1 - (float)animation.getAnimatedValue()) * deltaTop);
                });

                valueAnimator.start();
            }
        }
    }

    /**
     * Only the first of overlapping animations pauses stack data updates, turns off dynamic blur
     * and posts the listener call with 0; later ones just raise the count.
     */
    private void beginAnimator(Animator animator) {
        if (mPlayingAnimatorCount == 0) {
            capsule.stopUpdateStackViewData();
            capsuleBlur.setDynamicBlurEnable(false);
            multiStackView.postAnimatorListener(7, 0);
        }
        // Transitions pass null, so they are counted but stopAllAnimator cannot end them.
        if (animator != null) {
            mRunningAnimators.add(animator);
        }
        mPlayingAnimatorCount++;
        HnLogger.info(TAG, "mPlayingAnimatorCount " + mPlayingAnimatorCount);
    }

    private void endAnimator(Animator animator) {
        mPlayingAnimatorCount--;
        HnLogger.info(TAG, "mPlayingAnimatorCount " + mPlayingAnimatorCount);
        if (animator != null) {
            mRunningAnimators.remove(animator);
        }
        // An end without a matching begin would push the count below zero; it is clamped to 0 so
        // the resume below still runs.
        if (mPlayingAnimatorCount < 0) {
            HnLogger.error(TAG, "Dangerous mPlayingAnimatorCount " + mPlayingAnimatorCount);
            mPlayingAnimatorCount = 0;
        }
        // Mirror of beginAnimator: only the last end resumes updates and blur and posts the call
        // with 1.
        if (mPlayingAnimatorCount == 0) {
            capsule.startUpdateStackViewData();
            capsuleBlur.setDynamicBlurEnable(true);
            multiStackView.postAnimatorListener(7, 1);
        }
    }

    private boolean isWeatherTopCard() {
        StackItemPosition topStackItemPosition = multiStackView.getTopStackItemPosition();
        StackItem topStackItem = topStackItemPosition.getStackItem();

        // The top item's master card must be non-null whenever the item exists; returns false when
        // there is no top item.
        return topStackItem != null && topStackItem.getMasterCardView().isWeatherCard();
    }

    /**
     * End all running animators
     */
    public void stopAllAnimator() {
        if (mRunningAnimators == null || mRunningAnimators.size() == 0) {
            return;
        }

        // end() jumps each running animator to its final state and fires its end listener, which
        // removes it from the list. The copy-on-write iterator walks a snapshot, so those removals
        // do not disturb the loop.
        for (Animator animator : mRunningAnimators) {
            if (animator.isRunning()) {
                animator.end();
            }
        }
    }

    /**
     * reset View Transform
     *
     * @param view view
     */
    private void resetViewTransform(View view) {
        // Translation is left as it is; the pivot returns to the view centre, undoing
        // setPivotToCapsuleCenter.
        view.setAlpha(1);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
    }

    @NonNull
    private MaterialContainerTransform createCapsuleTransform(View end, View start) {
        final MaterialContainerTransform mct = new MaterialContainerTransform();
        final ViewGroup parent = (ViewGroup) multiStackView.getParent();
        mct.setStartView(start);
        mct.setEndView(end);
        // 透明色
        mct.setScrimColor(Color.TRANSPARENT);
        mct.setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS);
        mct.setTransitionDirection(MaterialContainerTransform.TRANSITION_DIRECTION_ENTER);
        // Each caller in this class replaces this full-range fade with its own thresholds.
        mct.setFadeProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0f, 1f));
        // Making Fit mode Height
        mct.setFitMode(MaterialContainerTransform.FIT_MODE_HEIGHT);

        // end view can not be scaled and covered by start view
        mct.addTarget(end);

        // make sure contents of start and end containers got drawn above scrim layer
        mct.setDrawingViewId(parent.getId());
        mct.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                super.onTransitionEnd(transition);
                // Null is passed because a transition is not an Animator, so only the shared count
                // changes.
                endAnimator(null);
                HnLogger.info(TAG, "onTransitionEnd: capsule ");
            }

            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                super.onTransitionStart(transition);
                beginAnimator(null);
                HnLogger.info(TAG, "onTransitionStart: capsule");
            }
        });
        return mct;
    }

    private float dpToPx(int dp) {
        // Scales by density in dpi over the 160 dpi baseline; for example, 15 dp at 480 dpi is 15
        // * 480 / 160 = 45 px.
        int screenDpi = capsule.getResources().getDisplayMetrics().densityDpi;
        return dp * screenDpi / 160.0F;
    }

    /**
     * Hide master capsule
     *
     * @return boolean
     */
    public boolean hideMasterCapsule() {
        // Morphs the master capsule back into the stack view with the same spring timing as
        // hideSubCapsule, while the capsule container fades out.
        final View subCapsule = capsule.getMasterCapsule();
        final View stackView = multiStackView;
        boolean hasWeatherTopCard = isWeatherTopCard();
        // A weather card on top is rolled past once before the morph and the return-sub switch
        // order is turned off. Unlike hideSubCapsule, no roll count is recorded.
        if (hasWeatherTopCard) {
            rollStackView(true);
            capsule.setSwitchOrderForReturnSub(false);
        }
        capsule.setVisibility(View.VISIBLE);
        setStackViewBgForTransition();
        resetScale(subCapsule);
        // The start is the master capsule and the end is the stack view.
        final MaterialContainerTransform mct = createCapsuleTransform(stackView, subCapsule);
        mct.setFitMode(MaterialContainerTransform.FIT_MODE_WIDTH);
        // The fade, scale mask and shape mask all finish within the first third of progress.
        mct.setFadeProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0f, 0.333f));
        mct.setScaleMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0f, 0.333f));
        mct.setShapeMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0f, 0.333f));

        // 进入动画的弹簧插值器为SpringInterpolator(200, 21, 1, 0.0f, 0.003f)
        SpringInterpolator appearSpringInterpolator = new SpringInterpolator(200, 21, 1, 0.0f, 0.003f);
        mct.setInterpolator(appearSpringInterpolator);

        mct.setDuration(539);

        mct.setStartContainerColor(capsuleBlur.getMasterStaticBackgroundColor());

        ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = ShapeAppearanceModel.builder();
        float startRadius = dpToPx(CORNER_SIZE_DP);
        shapeAppearanceModelBuilder.setAllCornerSizes(startRadius);
        ShapeAppearanceModel shapeAppearanceModel = shapeAppearanceModelBuilder.build();
        mct.setStartShapeAppearanceModel(shapeAppearanceModel);

        mct.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                restoreBackgroundAfterDraw();
                capsule.setVisibility(View.INVISIBLE);
                fadeSleeveViews();
                multiStackView.setIndicatorStatus(getStackViewCount());
                multiStackView.showIndicator();
            }
        });
        subCapsule.setVisibility(View.INVISIBLE);
        stackView.setVisibility(View.VISIBLE);
        TransitionManager.beginDelayedTransition((ViewGroup)multiStackView.getParent(), mct);

        if (capsule.getVisibility() != View.GONE) {
            startDisappearAnimator(capsule);
        }
        return true;
    }

    /**
     * Show master Capsule
     *
     * @return boolean
     */
    public boolean showMasterCapsule() {
        // Same morph as showSubCapsule but ending on the master capsule, with width fit and the
        // master colour at the end, and no stack rolling afterwards.
        setStackViewBgForTransition();
        // Show master capsule with switch animation
        final View subCapsule = capsule.getMasterCapsule();
        final View stackView = multiStackView;
        resetScale(subCapsule);
        final MaterialContainerTransform mct = createCapsuleTransform(subCapsule, stackView);
        mct.setFitMode(MaterialContainerTransform.FIT_MODE_WIDTH);

        // 0.插值器为HnInterpolatorBuilder.createFastOutSlowInInterpolator()
        Interpolator fastOutSlowInInterpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator();
        mct.setInterpolator(fastOutSlowInInterpolator);

        float start = 0.285f;
        float end = 0.857f;
        mct.setFadeProgressThresholds(new MaterialContainerTransform.ProgressThresholds(start, end));
        mct.setScaleMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(start, end));
        mct.setShapeMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0, start));
        mct.setDuration(350);
        mct.setEndContainerColor(capsuleBlur.getMasterStaticBackgroundColor());

        ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = ShapeAppearanceModel.builder();
        float endRadius = dpToPx(CORNER_SIZE_DP);
        shapeAppearanceModelBuilder.setAllCornerSizes(endRadius);
        ShapeAppearanceModel shapeAppearanceModel = shapeAppearanceModelBuilder.build();
        mct.setEndShapeAppearanceModel(shapeAppearanceModel);

        mct.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                capsule.setVisibility(View.VISIBLE);
                HnLogger.info(TAG, "startAppearAnimator subCapsule");
                startAppearAnimator(capsule, 0);
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                restoreBackgroundAfterDraw();
                capsule.setVisibility(View.VISIBLE);
            }
        });
        stackView.setVisibility(View.INVISIBLE);
        subCapsule.setVisibility(View.VISIBLE);
        // The container is made visible here as well as in both callbacks, so it is already shown
        // when the transition captures the scene.
        capsule.setVisibility(View.VISIBLE);
        TransitionManager.beginDelayedTransition((ViewGroup)multiStackView.getParent(), mct);
        return true;
    }

    /**
     * Roll StackView forward or backward
     *
     * @param forward if true, roll to the next StackView,
     *              otherwise roll to the previous StackView
     */
    private void rollStackView(boolean forward) {
        // Rolls without updating the capsule and moves the indicator one step in the same
        // direction: +1 forward, -1 back.
        if (forward) {
            this.capsule.rollNextStackViewWithoutCapsuleUpdating();
            multiStackView.addIndicatorPos(1);
        } else {
            this.capsule.rollPreStackViewWithoutCapsuleUpdating();
            multiStackView.addIndicatorPos(-1);
        }
    }

}
