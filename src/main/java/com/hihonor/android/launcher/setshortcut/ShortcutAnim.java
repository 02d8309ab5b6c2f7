/*
 * Builds and runs 250 ms animations for the shortcut settings screen: an exchange that slides two
 * shortcut icons onto each other's centres, and a replace that fades and scales one icon in and
 * another out. Both read their start and end values from ShortcutAnimItem objects, and the
 * exchange writes new translations and swapped rects back into those items so a later exchange
 * starts from the moved positions. The static flag sIsInProcessOfAnim is raised while a started
 * set runs and cleared on end or cancel. The callback passed to the constructor is told when each
 * animation completes.
 */
package com.hihonor.android.launcher.setshortcut;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.popup.SetShortcutPopupContainer;

import java.util.Optional;

/**
 * 描述：该类为快捷方式管理界面动画
 */
public class ShortcutAnim {

    private static final String TAG = "ShortcutAnim";

    /**
     * 快捷方式管理界面中快捷方式动画运行标识
     */
    public static boolean sIsInProcessOfAnim = false;

    /**
     * Set on the whole AnimatorSet, so every child animator follows the same easing curve.
     */
    public static final TimeInterpolator CURVES = Curves.STANDARD;

    private static final int DURATION = 250; // ms
    /**
     * May be null; each listener checks it before calling.
     */
    public final ShortcutAnimCallback mShortcutAnimCallback;

    /**
     * Constructor
     *
     * @param callback ShortcutAnimCallback interface
     */
    public ShortcutAnim(ShortcutAnimCallback callback) {
        mShortcutAnimCallback = callback;
    }

    /**
     * Start exchange animation for both display shortcuts
     *
     * @param animItem1 both display shortcuts animation data info
     * @param animItem2 both display shortcuts animation data info
     */
    public void startExchangeAnimation(SetShortcutPopupContainer.ShortcutAnimItem animItem1,
            SetShortcutPopupContainer.ShortcutAnimItem animItem2) {
        // Nothing starts when either item or either rect is null. The flag and callback listener
        // are already attached inside getExchangeAnimatorSet.
        Optional<AnimatorSet> animator = getExchangeAnimatorSet(animItem1, animItem2);
        if (!animator.isPresent()) {
            return;
        }
        animator.get().start();
    }

    /**
     * Start replace animation for display and hide shortcuts
     *
     * @param animItemToDisplay animation data to display
     * @param animItemToHide    animation data to hide
     */
    public void startReplaceAnimation(SetShortcutPopupContainer.ShortcutAnimItem animItemToDisplay,
            SetShortcutPopupContainer.ShortcutAnimItem animItemToHide) {
        Optional<AnimatorSet> animatorSet = getReplaceAnimatorSet(animItemToDisplay, animItemToHide);
        if (!animatorSet.isPresent()) {
            return;
        }

        AnimatorSet animatorSetRef = animatorSet.get();
        // The listener is attached here rather than in getReplaceAnimatorSet, so a set taken
        // straight from that method neither raises the flag nor reports to the callback.
        animatorSetRef.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                sIsInProcessOfAnim = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                sIsInProcessOfAnim = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.info(TAG, "startReplaceAnimation, onAnimationEnd");
                sIsInProcessOfAnim = false;
                // Android calls onAnimationEnd after onAnimationCancel as well, so this callback
                // also runs for a cancelled set.
                if (mShortcutAnimCallback != null) {
                    mShortcutAnimCallback.onReplaceAnimEnd(animItemToDisplay, animItemToHide);
                }
            }
        });
        animatorSetRef.start();
    }

    /**
     * Get exchange animator set for both display shortcuts
     *
     * @param item1 shortcut 1 animation data info
     * @param item2 shortcut 2 animation data info
     * @return exchanged animation object
     */
    public final Optional<AnimatorSet> getExchangeAnimatorSet(SetShortcutPopupContainer.ShortcutAnimItem item1,
            SetShortcutPopupContainer.ShortcutAnimItem item2) {
        if (item1 == null || item2 == null) {
            return Optional.empty();
        }

        RectF rectF1 = item1.mRectF;
        RectF rectF2 = item2.mRectF;
        if (rectF1 == null || rectF2 == null) {
            return Optional.empty();
        }

        // Each icon moves by the distance between the two centres. For example, centres (100, 200)
        // and (300, 200) move item1 by (+200, 0) and item2 by (-200, 0).
        float tXDistance1 = rectF2.centerX() - rectF1.centerX();
        float tYDistance1 = rectF2.centerY() - rectF1.centerY();
        float tXDistance2 = rectF1.centerX() - rectF2.centerX();
        float tYDistance2 = rectF1.centerY() - rectF2.centerY();

        // The offset is added to the current translation because the icon may already be displaced
        // by earlier exchanges. For example, a start X of 50 plus an offset of 200 gives an end X
        // of 250.
        item1.mEndTranslationX = item1.mStartTranslationX + tXDistance1;
        item1.mEndTranslationY = item1.mStartTranslationY + tYDistance1;
        ObjectAnimator translationXAnimator1 = ObjectAnimator.ofFloat(item1.mImageView, "translationX",
                new float[]{item1.mStartTranslationX, item1.mEndTranslationX});
        ObjectAnimator translationYAnimator1 = ObjectAnimator.ofFloat(item1.mImageView, "translationY",
                new float[]{item1.mStartTranslationY, item1.mEndTranslationY});

        // The stored start is advanced when the set is built, not when it ends. The next exchange
        // therefore begins from the target position even if this set is cancelled or never
        // started.
        item1.mStartTranslationX = item1.mEndTranslationX;
        item1.mStartTranslationY = item1.mEndTranslationY;

        item2.mEndTranslationX = item2.mStartTranslationX + tXDistance2;
        item2.mEndTranslationY = item2.mStartTranslationY + tYDistance2;
        ObjectAnimator translationXAnimator2 = ObjectAnimator.ofFloat(item2.mImageView, "translationX",
                new float[]{item2.mStartTranslationX, item2.mEndTranslationX});
        ObjectAnimator translationYAnimator2 = ObjectAnimator.ofFloat(item2.mImageView, "translationY",
                new float[]{item2.mStartTranslationY, item2.mEndTranslationY});

        item2.mStartTranslationX = item2.mEndTranslationX;
        item2.mStartTranslationY = item2.mEndTranslationY;

        // 记录动画结束后两个控件的位置信息
        item1.mRectF = rectF2;
        item2.mRectF = rectF1;

        // Duration and interpolator set here override those of the four child animators, which run
        // in parallel.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(CURVES);
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(translationXAnimator1, translationYAnimator1,
                translationXAnimator2, translationYAnimator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Cleared again in both onAnimationEnd and onAnimationCancel, so the flag does not
                // remain set after the set stops.
                sIsInProcessOfAnim = true;
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                Logger.info(TAG, "getExchangeAnimatorSet, onAnimationEnd");
                sIsInProcessOfAnim = false;
                if (mShortcutAnimCallback != null) {
                    // The items passed back already hold the swapped rects and the advanced start
                    // translations.
                    mShortcutAnimCallback.onExchangeAnimEnd(item1, item2);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                sIsInProcessOfAnim = false;
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                Logger.info(TAG, "translationPosition, onAnimationRepeat");
            }
        });

        return Optional.of(animatorSet);
    }

    /**
     * Get replace animator set for displaying and hiding shortcuts
     *
     * @param animItemToDisplay animation shortcut to display
     * @param animItemToHide    animation shortcut to hide
     * @return replaced animation object
     */
    public final Optional<AnimatorSet> getReplaceAnimatorSet(SetShortcutPopupContainer.ShortcutAnimItem animItemToDisplay,
            SetShortcutPopupContainer.ShortcutAnimItem animItemToHide) {
        // Only null items are rejected here. Rects are not used; the animation depends only on
        // each item's stored alpha and scale pairs.
        if (animItemToDisplay == null || animItemToHide == null) {
            return Optional.empty();
        }

        // Alpha, scaleX and scaleY of the icon being shown go from its stored start values to its
        // end values. These values are read but never updated here, so the caller must set them
        // before each replace.
        ObjectAnimator elevationAnimator1 = ObjectAnimator.ofFloat(animItemToDisplay.mImageView, "alpha",
                new float[]{animItemToDisplay.mStartAlpha, animItemToDisplay.mEndAlpha});
        ObjectAnimator translationZAnimator1 = ObjectAnimator.ofFloat(animItemToDisplay.mImageView, "scaleX",
                new float[]{animItemToDisplay.mStartScaleX, animItemToDisplay.mEndScaleX});
        ObjectAnimator translationXAnimator1 = ObjectAnimator.ofFloat(animItemToDisplay.mImageView, "scaleY",
                new float[]{animItemToDisplay.mStartScaleY, animItemToDisplay.mEndScaleY});

        // The icon being hidden animates the same three properties using its own start and end
        // values.
        ObjectAnimator elevationAnimator2 = ObjectAnimator.ofFloat(animItemToHide.mImageView, "alpha",
                new float[]{animItemToHide.mStartAlpha, animItemToHide.mEndAlpha});
        ObjectAnimator translationZAnimator2 = ObjectAnimator.ofFloat(animItemToHide.mImageView, "scaleX",
                new float[]{animItemToHide.mStartScaleX, animItemToHide.mEndScaleX});
        ObjectAnimator translationXAnimator2 = ObjectAnimator.ofFloat(animItemToHide.mImageView, "scaleY",
                new float[]{animItemToHide.mStartScaleY, animItemToHide.mEndScaleY});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(CURVES);
        animatorSet.setDuration(DURATION);
        // All six property animators run together over the shared 250 ms, so the fade-in and the
        // fade-out finish at the same moment.
        animatorSet.playTogether(elevationAnimator1, translationZAnimator1, translationXAnimator1,
                elevationAnimator2, translationZAnimator2, translationXAnimator2);

        return Optional.of(animatorSet);
    }
}
