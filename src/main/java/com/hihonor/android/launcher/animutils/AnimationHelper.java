/*
 * Builds ready-made view animations. Static factories wrap fade, slide, zoom, translate or rotate
 * tweens in an AnimationSet whose children share one interpolator and which is drawn on top of
 * other views. One factory builds an AnimatorSet that slides several views down in step, and one
 * helper stops the card-folder icon animator held by its singleton. Callers start the returned
 * sets themselves. The only state touched here is that singleton's field.
 */
package com.hihonor.android.launcher.animutils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderIconAnimation;
import com.hihonor.hwtransition.interpolator.CubicBezierInterpolator;

public class AnimationHelper {

    public static AnimationSet getFadeInAnimation(View view, long duration) {
        // Passing true makes every child animation use the set's interpolator rather than its own.
        AnimationSet animationSet = new AnimationSet(true);
        Animation animFadeIn = new AlphaAnimation(0f, 1.0f);
        animFadeIn.setDuration(duration);
        animationSet.addAnimation(animFadeIn);
        // Z adjustment 1 is Animation.ZORDER_TOP, so the view is drawn above its siblings while
        // the set runs.
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getFadeOutAnimation(View view, long duration) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animFadeOut = new AlphaAnimation(1.0f, 0f);
        animFadeOut.setDuration(duration);
        animationSet.addAnimation(animFadeOut);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getSlideDownAnimation(View view, int height) {
        AnimationSet animationSet = new AnimationSet(true);
        // The arguments are fromX, toX, fromY and toY in pixels, so the view moves height pixels
        // down while it fades out over 300 ms.
        TranslateAnimation animSlideDown = new TranslateAnimation(0f, 0f, 0f, height);
        animSlideDown.setDuration(300);
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        animationSet.addAnimation(animSlideDown);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getSlideLeftAnimation(View view, int width) {
        AnimationSet animationSet = new AnimationSet(true);
        // The view starts width pixels to the right and slides back to its own place while fading
        // in. A negative width makes it enter from the left.
        TranslateAnimation animSlideLeft = new TranslateAnimation(width, 0f, 0f, 0f);
        animSlideLeft.setDuration(300);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        animationSet.addAnimation(animSlideLeft);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getSlideRightAnimation(View view, int width) {
        AnimationSet animationSet = new AnimationSet(true);
        // Mirror of the slide-left case: the view moves width pixels to the right while it fades
        // out.
        TranslateAnimation animSlideRight = new TranslateAnimation(0f, width, 0f, 0f);
        animSlideRight.setDuration(300);
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        animationSet.addAnimation(animSlideRight);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getSlideUpAnimation(View view, int height) {
        AnimationSet animationSet = new AnimationSet(true);
        // The view starts height pixels below its place and rises into it while fading in.
        TranslateAnimation animSlideUp = new TranslateAnimation(0f, 0f, height, 0f);
        animSlideUp.setDuration(300);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        animationSet.addAnimation(animSlideUp);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getZoomInAnimation(View view) {
        // The curve is set on the set, and because the set shares its interpolator, it drives both
        // the scale and the fade.
        CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.57f, 0.51f, 0.09f, 0.99f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(interpolator);
        // The pivot is given in absolute pixels at the view's centre; for a 200×100 view it is
        // (100, 50). The size is read at call time, so a view that has not been laid out yet gives
        // a pivot of (0, 0).
        ScaleAnimation animZoomIn = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
            Animation.ABSOLUTE, view.getWidth() / 2f,
            Animation.ABSOLUTE, view.getHeight() / 2f);
        animZoomIn.setDuration(300);
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        animationSet.addAnimation(animZoomIn);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getZoomOutAnimation(View view, boolean isEnableSearchIcon) {
        AnimationSet animationSet;
        // A null view gets an empty set, so getWidth is never called on null.
        if (view == null) {
            return new AnimationSet(true);
        }
        CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.57f, 0.51f, 0.09f, 0.99f);
        animationSet = new AnimationSet(true);
        animationSet.setInterpolator(interpolator);
        // The view starts enlarged and shrinks back to normal size while fading in. The start
        // scale is 1.2 when the search icon is enabled and 1.5 otherwise.
        ScaleAnimation animZoomOut = new ScaleAnimation(isEnableSearchIcon ? 1.2f : 1.5f,
            1.0f,
            isEnableSearchIcon ? 1.2f : 1.5f,
            1.0f,
            Animation.ABSOLUTE,
            view.getWidth() / 2f,
            Animation.ABSOLUTE,
            view.getHeight() / 2f);
        animZoomOut.setDuration(300);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        animationSet.addAnimation(animZoomOut);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getTranslateUpAnimation(View view, int height) {
        AnimationSet animationSet = new AnimationSet(true);
        // The view moves height pixels up with no fade. Unless the caller sets fill-after, it
        // snaps back when the animation ends.
        TranslateAnimation animTranslateUp = new TranslateAnimation(
            0.0f, 0.0f, 0.0f, -height);
        animTranslateUp.setDuration(300);
        animationSet.addAnimation(animTranslateUp);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getTranslateDownAnimation(View view, int height) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation animTranslateDown = new TranslateAnimation(
            0.0f, 0.0f, -height, 0.0f);
        animTranslateDown.setDuration(300);
        animationSet.addAnimation(animTranslateDown);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    public static AnimationSet getRotateAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        // The view swings from -15 to 15 degrees about its own centre. A 100 ms run with
        // repeatCount 3 plays four times, 400 ms in all, and each repeat restarts from -15.
        RotateAnimation animRotate = new RotateAnimation(-15f, 15f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        animRotate.setDuration(100);
        animRotate.setRepeatCount(3);
        animationSet.addAnimation(animRotate);
        animationSet.setZAdjustment(1);
        return animationSet;
    }

    /**
     * Same property at multi view merge animation
     */
    public static AnimatorSet getSyncSlideDownAnimForViews(int height, View... targets) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Every target gets the same holder, so all of them move on translationY from -height to 0
        // and slide down into place together.
        PropertyValuesHolder pvSlideDown = PropertyValuesHolder.ofFloat("translationY",
            -height,
            0);
        int len = targets.length;
        ObjectAnimator[] animators = new ObjectAnimator[len];
        for (int i = 0; i < len; i++) {
            animators[i] = ObjectAnimator.ofPropertyValuesHolder(targets[i], pvSlideDown);
        }
        animatorSet.playTogether(animators);
        // The duration on the AnimatorSet overrides the duration of each child animator.
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * end() jumps the running set to its final values and fires its end listeners. Clearing the
     * singleton field afterwards means a second call finds null and does nothing.
     */
    public static void endCardFolderIconAnimation() {
        AnimatorSet cardFolderIconAnimatorSet = CardFolderIconAnimation.getInstance().cardFolderIconAnimatorSet;
        if (cardFolderIconAnimatorSet != null
            && cardFolderIconAnimatorSet.isRunning()) {
            cardFolderIconAnimatorSet.end();
            CardFolderIconAnimation.getInstance().cardFolderIconAnimatorSet = null;
        }
    }
}
