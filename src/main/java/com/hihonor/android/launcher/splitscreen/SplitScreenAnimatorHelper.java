/*
 * Holds the animators and the state shared between the split-screen dismiss notifier and their
 * creators. All of it sits in static volatile fields, so every caller sees the same values through
 * the singleton from getHelper. State 0 is normal and 1 means the notifier found its animator
 * missing. playBackupAnimatorIfNecessary then plays the stored translationX animator as a
 * fallback. resetAnimatorsState clears both animators and the state, and installs a fresh
 * one-count latch so the next round waits again.
 */
package com.hihonor.android.launcher.splitscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.anim.AnimationManager;
import com.hihonor.android.launcher.quickstep.util.Interpolators;

import java.util.concurrent.CountDownLatch;

/**
 * 拖拽分屏消失时，管理动画状态.
 */
public class SplitScreenAnimatorHelper {

    private static final String TAG = "SplitScreenAnimatorHelper";

    /**
     * 0 is normal and 1 is abnormal. The notifier sets 1 when the animator it needs is still null.
     */
    public static volatile int animatorState;

    public static volatile SplitScreenAnimatorHelper splitScreenAnimatorHelper;

    public static volatile AnimatorSet translationXAnimator;

    public static volatile AnimatorSet splitBlurDismissAnimator;

    /**
     * 倒计时门闩.
     */
    public static CountDownLatch sCountDownLatch = new CountDownLatch(1);

    /**
     * 设置动画状态
     * @param state 动画状态
     */
    public void setAnimatorState(int state) {
        animatorState = state;
    }

    public boolean isAbnormalAnimatorState() {
        return animatorState == 1;
    }

    /**
     * 创建一步的平移动画
     * @param animatorSet 动画
     */
    public void setTranslationXAnimator(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            Logger.info(TAG, "clone translationX animatorSet");
            // A clone is stored, so registering it and changing its interpolator and duration do
            // not touch the caller's set, and listeners added later go only on the copy.
            translationXAnimator = animatorSet.clone();
            AnimationManager.registerAnim(
                    translationXAnimator, 8192, AnimationManager.InterruptType.END);
            translationXAnimator.setInterpolator(Interpolators.ZOOM_OUT_FOR_WORKSPACE);
            // The stored copy always runs for 400 ms, whatever the source set's duration was.
            translationXAnimator.setDuration(400L);
        } else {
            Logger.info(TAG, "clean translationX animatorSet");
            // Null clears the stored animator; resetAnimatorsState uses this path.
            translationXAnimator = null;
        }
    }

    public AnimatorSet getTranslationXAnimator() {
        return translationXAnimator;
    }

    /**
     * 设置分屏消失的动画
     * @param animatorSet 动画
     */
    public void setSplitBlurDismissAnimator(AnimatorSet animatorSet) {
        // Stored as given, with no clone or timing changes, unlike the translationX animator.
        splitBlurDismissAnimator = animatorSet;
    }

    public AnimatorSet getSplitBlurDismissAnimator() {
        return splitBlurDismissAnimator;
    }

    /**
     * 获取SplitScreenAnimatorHelper单实例
     * @return SplitScreenAnimatorHelper单实例
     */
    public synchronized static SplitScreenAnimatorHelper getHelper() {
        // The instance is created on first call and then reused. It holds no fields of its own,
        // since all state is static.
        if (null == splitScreenAnimatorHelper) {
            synchronized (SplitScreenAnimatorHelper.class) {
                if (null == splitScreenAnimatorHelper) {
                    splitScreenAnimatorHelper = new SplitScreenAnimatorHelper();
                }
            }
        }
        return splitScreenAnimatorHelper;
    }

    public void playBackupAnimatorIfNecessary() {
        // Runs only in state 1. If no translationX animator is stored, nothing plays and the state
        // stays 1 until a reset.
        if (isAbnormalAnimatorState()) {
            Logger.warn(TAG, "splitBlurDismissAnimator has not been prepared yet, backup animator would be played.");
            AnimatorSet backupAnimatorSet = getTranslationXAnimator();
            if (backupAnimatorSet != null) {
                backupAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // Launcher is looked up when the cancel happens and may be null by then,
                        // so translation is reset only if it exists.
                        Launcher launcher = Launcher.getLauncher();
                        if (launcher != null) {
                            launcher.setViewsTranslationXInDragLayer(0.0F);
                        }
                        resetAnimatorsState();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        resetAnimatorsState();
                    }
                });
                Logger.info(TAG, "playing splitBlurDismiss backup animator");
                backupAnimatorSet.start();
            }
        }
    }

    /**
     * 重置动画状态
     */
    public void resetAnimatorsState() {
        // Order matters little here, but all four resets are needed: a leftover animator or a
        // state of 1 would be replayed in the next round.
        setTranslationXAnimator(null);
        setSplitBlurDismissAnimator(null);
        setAnimatorState(0);
        // A new latch with count 1 makes the next non-recent callback wait again. Code still
        // holding the old latch keeps that one.
        SplitScreenAnimatorHelper.sCountDownLatch = new CountDownLatch(1);
    }
}
