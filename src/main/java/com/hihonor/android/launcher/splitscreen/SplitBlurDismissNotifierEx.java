/*
 * Reacts to a framework callback bundle sent when a drag-to-split-screen blur is dismissed, and
 * plays the matching launcher animation held by SplitScreenAnimatorHelper. When the
 * recent-animation status is "recentToSplitStatus", it hides the OneStep window and plays the
 * stored translationX animator. Otherwise it waits up to 50 ms on the helper's latch, then plays
 * the split-blur-dismiss animator only for four status strings. Each animator is started in a
 * runnable posted to the drag layer. If the animator is not there yet, the helper state is set to
 * 1 so the helper's backup path can play later. An animator's end or cancel resets the helper's
 * shared state.
 */
package com.hihonor.android.launcher.splitscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.onestep.OneStepWindowState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 拖拽分屏消失时，接收framework回调的状态，播放对应动画.
 */
public class SplitBlurDismissNotifierEx extends IHwActivityNotifierEx {

    private static final String TAG = "SplitBlurDismissNotifierEx";

    @Override
    public void call(Bundle extras) {
        super.call(extras);
        if (extras == null) {
            Logger.warn(TAG, "extras is null");
            return;
        }
        // Missing keys become empty strings, which match neither the recent-to-split branch nor
        // any of the four dismiss statuses.
        String splitBlurDismissStatus = extras.getString("splitBlurDismissStatus", "");
        String recentSplitAnimationStatus = extras.getString("recentSplitAnimationStatus", "");
        Logger.info(TAG, "splitBlurDismissStatus is:" + splitBlurDismissStatus
                + ".recentToSplitStatus is:" + recentSplitAnimationStatus);
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            Logger.err(TAG, "getLauncher or getDragLayer is null");
            return;
        }
        // Clears the state left by an earlier call, so a stale 1 cannot trigger the backup
        // animator for this round.
        SplitScreenAnimatorHelper.getHelper().setAnimatorState(0);
        if (TextUtils.equals(recentSplitAnimationStatus, "recentToSplitStatus")) {
            // 需要立即隐藏oneStep窗口
            if (OneStepWindowMgr.getInstance().getState() != OneStepWindowState.GONE) {
                // The OneStep window is hidden at once, not animated, before the translation
                // plays.
                OneStepWindowMgr.getInstance().setUpGoneNow();
            }
            // The animator is read and started inside the posted runnable, so it is taken at run
            // time rather than when the callback arrived.
            launcher.getDragLayer().post(() -> {
                AnimatorSet translationXAnimator = SplitScreenAnimatorHelper.getHelper().getTranslationXAnimator();
                if (translationXAnimator != null) {
                    Logger.info(TAG, "one step translationX animator prepared");
                    translationXAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            // On cancel, views are put back to translation 0 so they are not left
                            // shifted. On end, only the helper's state is reset.
                            launcher.setViewsTranslationXInDragLayer(0.0F);
                            SplitScreenAnimatorHelper.getHelper().resetAnimatorsState();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            SplitScreenAnimatorHelper.getHelper().resetAnimatorsState();
                        }
                    });
                    translationXAnimator.start();
                } else {
                    Logger.warn(TAG, "one step translationX animator not prepared yet");
                    // State 1 marks the animator as missing; playBackupAnimatorIfNecessary in the
                    // helper checks for this value.
                    SplitScreenAnimatorHelper.getHelper().setAnimatorState(1);
                }
            });
            // Returning here skips the latch wait and the split-blur-dismiss path for this
            // callback.
            return;
        }
        try {
            long start = System.currentTimeMillis();
            // The latch is read once, because resetAnimatorsState replaces the static field with a
            // new one after each round.
            CountDownLatch latch = SplitScreenAnimatorHelper.sCountDownLatch;
            if (latch != null) {
                // Blocks the calling thread for at most 50 ms. A timeout only logs, and the code
                // goes on to the posted check, where a missing animator sets state 1.
                if (!latch.await(50L, TimeUnit.MILLISECONDS)) {
                    Logger.warn(TAG, "time out waiting animator created");
                }
            } else {
                Logger.err(TAG, "sCountDownLatch is null in playing animation");
            }
            Logger.dbg(TAG, "await end , diff is:" + (System.currentTimeMillis() - start));
        } catch (InterruptedException e) {
            // An interrupt is logged and the flow continues as if the wait had ended.
            Logger.err(TAG, "create splitBlurDismiss animator wait Interrupted");
        }
        // 只有在四种特定状态下才要play
        if (isInSplitBlurDismissStatus(splitBlurDismissStatus)) {
            launcher.getDragLayer().post(() -> {
                AnimatorSet splitBlurDismissAnimator =
                        SplitScreenAnimatorHelper.getHelper().getSplitBlurDismissAnimator();
                if (splitBlurDismissAnimator != null) {
                    Logger.info(TAG, "splitBlurDismiss animator prepared");
                    splitBlurDismissAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            // This cancel path also resets the drag layer's scale, unlike the
                            // translationX cancel path, which only resets translation.
                            launcher.resetDragLayerScale();
                            launcher.setViewsTranslationXInDragLayer(0.0F);
                            SplitScreenAnimatorHelper.getHelper().resetAnimatorsState();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            SplitScreenAnimatorHelper.getHelper().resetAnimatorsState();
                        }
                    });
                    splitBlurDismissAnimator.start();
                } else {
                    Logger.warn(TAG, "splitBlurDismiss animator not prepared yet");
                    SplitScreenAnimatorHelper.getHelper().setAnimatorState(1);
                }
            });
        }
    }

    /**
     * Exact, case-sensitive match against four status strings; null or empty input gives false.
     */
    public final boolean isInSplitBlurDismissStatus(String splitBlurDismissStatus) {
        return TextUtils.equals(splitBlurDismissStatus, "fullToSplitDismiss")
                || TextUtils.equals(splitBlurDismissStatus, "freeFormToSplitDismiss")
                || TextUtils.equals(splitBlurDismissStatus, "splitPairToSplitDismiss")
                || TextUtils.equals(splitBlurDismissStatus, "gestureToSplitDismiss");
    }
}
