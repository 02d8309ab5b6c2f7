/*
 * Makes a transfer target's window transparent through a remote animation and reports start or
 * cancel to a TaskTransferAnimationCallback. Construction arms a timeout message that calls
 * animationCancel. The timeout is removed only when onAnimationStart finds a target whose base
 * activity is in the package named in the code. For that target, a posted runnable builds surface
 * parameters on the main thread, sets the leash alpha to 0 and calls animationStart. Callers then
 * adjust alpha with applyAlphaToOneAppTarget and finish with release, which runs the system finish
 * callback at most once.
 */
package com.hihonor.android.launcher.tasktransfercenter;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.RemoteAnimationTarget;

import androidx.annotation.NonNull;

import com.android.systemui.shared.system.RemoteAnimationRunnerCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

/**
 * 处理当前活动界面的启动器
 */
public class TaskTransferAnimationRunner extends RemoteAnimationRunnerCompat {
    private static final String TAG = "TaskTransferAnimationRunner";

    /**
     * Delay in milliseconds before animationCancel fires when no matching target has been found.
     */
    private static final long ANIM_CANCEL_DELAY = 2000L;

    private static final float ALPHA_TRANSPARENT = 0.0f;

    /**
     * Supplied by onAnimationStart and run by release's posted runnable, then cleared.
     */
    public volatile Runnable mAnimationFinishCallback;

    /**
     * Set by release on the main thread. onAnimationStart checks it so that a release made before
     * the animation started still finishes the animation.
     */
    public volatile boolean mIsReleased = false;

    /**
     * Target whose leash alpha is changed; stays null until a matching target is found.
     */
    public volatile RemoteAnimationTarget mTargetCompat;

    /**
     * Built on the main thread by the initAnimationState runnable; applyAlphaToOneAppTarget does
     * nothing while it is null.
     */
    public SyncRtSurfaceTransactionApplierCompat mSyncRtTransactionApplier;

    public SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder mBuilder;

    public TaskTransferAnimationCallback mTransferAnimationCallback;

    public TaskTransferAnimationRunner(TaskTransferAnimationCallback transferAnimationCallback) {
        mTransferAnimationCallback = transferAnimationCallback;
        // mMainHandler already exists here, because field initializers run before the constructor
        // body.
        cancelAnimator(ANIM_CANCEL_DELAY);
    }

    public Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            // What 0 is the timeout message. After release has nulled the callback, a late timeout
            // does nothing.
            if (message.what == 0) {
                if (mTransferAnimationCallback != null) {
                    mTransferAnimationCallback.animationCancel();
                }
            }
        }
    };

    public final void cancelAnimator(long delayTime) {
        Logger.err(TAG, "cancelAnimator delay = " + delayTime);
        // The message code 0 must match the removeMessages(0) calls that cancel this timeout.
        mMainHandler.sendEmptyMessageDelayed(0, delayTime);
    }

    /**
     * 动画开始时的回调
     *
     * @param transit              动画类型
     * @param appTargets           应用窗口
     * @param secondaryTargets     其他窗口
     * @param terminalTargets      其他窗口
     * @param finishedCallback     OnAnimationFinished callback
     */
    @Override
    public void onAnimationStart(int transit, RemoteAnimationTarget[] appTargets,
        RemoteAnimationTarget[] secondaryTargets, RemoteAnimationTarget[] terminalTargets,
        Runnable finishedCallback) {
        Logger.info(TAG, "TaskTransferAnimationRunner onAnimationStart");

        // Stores finishedCallback and returns, so the pending timeout still fires
        // animationCancel.
        if (appTargets == null || appTargets.length == 0) {
            Logger.err(TAG, "appTargets is invalid");
            mAnimationFinishCallback = finishedCallback;
            // If release ran before this start, it is called again so that the stored finish
            // callback runs now.
            if (mIsReleased) {
                release();
            }
            return;
        }

        // May remove the timeout and post the setup; the finish callback is stored after it either
        // way.
        initLauncherAnimationState(appTargets);

        mAnimationFinishCallback = finishedCallback;
        if (mIsReleased) {
            release();
        }
    }

    /**
     * A system cancel does nothing here; teardown relies on the timeout and on release.
     */
    @Override
    public void onAnimationCancelled() throws RemoteException {
    }

    /**
     * 初始化动画状态
     *
     * @param target appTarget
     */
    public void initAnimationState(RemoteAnimationTarget target) {
        mTargetCompat = target;
        if (mTargetCompat != null) {
            // Removing message 0 cancels the pending timeout, so animationCancel will not fire for
            // this animation.
            mMainHandler.removeMessages(0);
            // 动画开始时应用为不透明的控制中心，使用时隐藏视图;
            Runnable runnable = () -> {
                Logger.info(TAG, "onAnimationStart initAnimationState");
                mBuilder = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                    mTargetCompat.leash);
                mSyncRtTransactionApplier = new SyncRtSurfaceTransactionApplierCompat(Launcher
                    .getLauncher().getRootView());
                mBuilder.withAlpha(ALPHA_TRANSPARENT);
                mSyncRtTransactionApplier.scheduleApply(mBuilder.build());
                // A local copy is used because release can null the field on the same handler.
                TaskTransferAnimationCallback transferAnimationCallback = mTransferAnimationCallback;
                if (transferAnimationCallback != null) {
                    transferAnimationCallback.animationStart();
                }
            };

            mMainHandler.post(runnable);
        } else {
            Logger.info(
                TAG,
                "onAnimationStart initAnimationState failed, target is null");
            // A null target replaces the timeout with an immediate cancel.
            mMainHandler.removeMessages(0);
            cancelAnimator(0L);
        }
    }

    /**
     * 应用转换
     *
     * @param alpha 全局透明度(0.0-1.0)
     */
    public void applyAlphaToOneAppTarget(float alpha) {
        Runnable runnable = () -> {
            // Requests made before the setup runnable has run are dropped. Because posts run in
            // order, a request posted after setup finds the builder ready.
            if (mTargetCompat == null || mSyncRtTransactionApplier == null || mBuilder == null) {
                Logger.err(TAG, "can't applyAlphaToOneAppTarget");
                return;
            }
            // The builder is reused, so every apply targets the same leash and changes only the
            // alpha.
            mBuilder.withAlpha(alpha);
            mSyncRtTransactionApplier.scheduleApply(mBuilder.build());
        };
        mMainHandler.post(runnable);
    }

    /**
     * 释放动画并执行结束回调
     */
    public void release() {
        Runnable runnable = () -> {
            mIsReleased = true;
            if (mAnimationFinishCallback != null) {
                mAnimationFinishCallback.run();
                // Clearing the callback means a second release cannot run it again.
                mAnimationFinishCallback = null;
            }
            // With the callback gone, no later timeout message can call animationCancel.
            mTransferAnimationCallback = null;
        };
        mMainHandler.post(runnable);
    }

    /**
     * 初始化动画状态
     *
     * @param appTargets appTarget数组
     */
    public void initLauncherAnimationState(RemoteAnimationTarget[] appTargets) {
        // The scan stops at the first target with a null target, taskInfo or topActivity, without
        // looking at later targets. If nothing matches, the timeout stays armed.
        for (RemoteAnimationTarget target : appTargets) {
            if (target == null) {
                Logger.err(TAG, "target == null");
                return;
            }
            ActivityManager.RunningTaskInfo runningTaskInfo = target.taskInfo;
            if (runningTaskInfo == null) {
                Logger.err(TAG, "taskInfo == null");
                return;
            }
            if (runningTaskInfo.topActivity == null) {
                Logger.err(TAG, "taskInfo.topActivity == null");
                return;
            }
            // Only the first target whose base activity is in that package is used, and the loop
            // breaks after it.
            if (runningTaskInfo.baseActivity.getPackageName().equals("com.hihonor.controlcenter")) {
                initAnimationState(target);
                break;
            }

        }
    }
}
