package com.hihonor.android.launcher.extension.quickstep;

import static android.view.RemoteAnimationTarget.MODE_CLOSING;
import static android.view.RemoteAnimationTarget.MODE_OPENING;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.RemoteAnimationTarget;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import com.android.launcher3.util.Executors;
import com.android.quickstep.GestureState;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.quickstep.RecentsAnimationCallbacks;
import com.android.quickstep.RecentsAnimationController;
import com.android.quickstep.RecentsAnimationTargets;
import com.android.quickstep.util.SurfaceUtil;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.systemui.shared.system.TransactionCompat;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MainThreadExecutor;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.RecentsAnimationWrapper;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.util.AnimatorPlaybackController;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {

    public final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    public final MainThreadExecutor mMainExecutor = new MainThreadExecutor();

    public boolean mIsAppUnexpaned = false;

    public boolean mGoLazyWithoutAnim;

    public final ClipAnimationHelper.TransformParams mTransformParams;

    public final ClipAnimationHelper mClipAnimationHelper;
    public final RecentsAnimationWrapper mRecentsAnimationWrapper;
    public Runnable mReturnHomeAnim;
    public AnimatorPlaybackController mLauncherTransitionController;
    public List<ActivityManagerWrapperEx.RunningTaskInfo> mRunningTasks;

    public float mTransSpeedX;
    public float mTransSpeedY;

    public AtomicBoolean mIsIconLeashCreate;
    public SurfaceControl mIconLeash;
    public Surface mIconSurfaceForSink;
    public float iconLeashWidth;
    public float iconLeashHeight;
    public ActivityManager.RunningTaskInfo mRunningTaskInfo;

    @Override
    public void setTransSpeedX(float transSpeedX) {
        mTransSpeedX = transSpeedX;
    }

    public float getTransSpeedX() {
        return mTransSpeedX;
    }

    @Override
    public void setTransSpeedY(float transSpeedY) {
        mTransSpeedY = transSpeedY;
    }

    @Override
    public float getCurrentShiftProgress() {
        // Reports the larger of the drag shift and the scroll-driven scale progress, so scrolling
        // can move progress ahead of the finger.
        return Math.max(mCurrentShift.value, getScaleProgressDueToScroll());
    }

    /**
     * Scales every opening target around the pivot from 0.9 up to 1.0 as the animator runs; e.g.
     * an interpolated progress of 0.5 gives a scale of 0.95.
     */
    public final void applyToLauncherScaleAnimation(TransactionCompat transaction, ValueAnimator anim, float pivotX
            , float pivotY, Interpolator endInterpolator) {
        Matrix matrix = new Matrix();
        float progress = endInterpolator.getInterpolation(anim.getAnimatedFraction());
        float scaleLauncher = 0.9f + 0.1f * progress;
        matrix.preScale(scaleLauncher, scaleLauncher, pivotX, pivotY);
        RemoteAnimationTarget[] remoteAnimationTargetArr = getRemoteAnimationTargets();
        // Targets are walked from last to first. An invalid opening leash returns before apply(),
        // so matrices already set on the transaction are not applied in that call.
        for (int i = remoteAnimationTargetArr.length - 1; i >= 0; i--) {
            if (remoteAnimationTargetArr[i].mode == MODE_OPENING) {
                if (!SwipeUpReturnHomeSurfaceAnimationManager.getInstance().
                        isLeashValid(remoteAnimationTargetArr[i].leash)) {
                    Logger.info("HnWindowTransformSwipeUpHandler" + "applyToLauncherScaleAnimation opening leash is invalid,leash="
                            + remoteAnimationTargetArr[i].leash);
                    return;
                }
                transaction.setMatrix(remoteAnimationTargetArr[i].leash, matrix);
            }
        }
        transaction.apply();
    }

    /**
     * Only the first running task's top activity is reported. An empty list, a null first entry or
     * a null top activity sends nothing.
     */
    public final void notifyBackHome(String action) {
        if (!CollectionUtil.isListEmpty(mRunningTasks) && mRunningTasks.get(0) != null
                && mRunningTasks.get(0).topActivity != null) {
            String packageName = mRunningTasks.get(0).topActivity.getPackageName();
            Bundle bundle = new Bundle();
            bundle.putString("package", packageName);
            GestureUtil.notifyLauncherAction(action, bundle);
        }
    }

    /**
     * Starts from the clip helper's rect. When the launcher's gesture controller can break the
     * animation, a non-empty break rect from it replaces that rect.
     */
    public RectF getCurrentRectF() {
        RectF currentRectF = mClipAnimationHelper.calculatorCurrentRectF(mTransformParams,
                mRecentsAnimationWrapper.mTargets);
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            GestureAnimationController gestureAnimationController = launcher.getGestureAnimationController();
            if (gestureAnimationController != null && gestureAnimationController.canBreak()) {
                Point screenSize = mScreenSize;
                RectF breakCurrentRectF = gestureAnimationController.getBreakCurrentRectF(screenSize.x, screenSize.y);
                if (!breakCurrentRectF.isEmpty()) {
                    currentRectF = breakCurrentRectF;
                }
            }
        }
        // An all-zero rect falls back to the full display size
        if (currentRectF.left == 0.0f && currentRectF.top == 0.0f
                && currentRectF.right == 0.0f && currentRectF.bottom == 0.0f) {
            Logger.dbg("HnWindowTransformSwipeUpHandler getCurrentRectF  (0, 0, 0, 0).");
            Context applicationContext = mContext.getApplicationContext();
            // If the service is missing or is not a WindowManager, the all-zero rect is returned
            // as is.
            if (applicationContext.getSystemService("window") instanceof WindowManager) {
                WindowManager windowManager = (WindowManager) applicationContext.getSystemService("window");
                Point realSize = new Point();
                windowManager.getDefaultDisplay().getRealSize(realSize);
                currentRectF = new RectF(0.0f, 0.0f, realSize.x, realSize.y);
            }
        }
        return currentRectF;
    }

    @Override
    public void setReturnHomeAnim(Runnable r) {
        mReturnHomeAnim = r;
    }

    /**
     * The back-button animation config is skipped under CTS support. The return-home runnable runs
     * only when one was set, and the running task is hidden in recents first.
     */
    @Override
    public void processForEndHome() {
        if (!UiFactory.isSupportCts(mContext)) {
            UiFactory.setConfigurationOfBackButtonAnim(Launcher.getLauncher(), true, 0.0f);
        }
        if (mReturnHomeAnim != null) {
            if (mRecentsView != null) {
                mRecentsView.setRunningTaskHidden(true);
            }
            // Runs inline on the main thread, otherwise it is posted. So a posted runnable may run
            // after mLauncherTransitionController has been cleared.
            executeOnUiThread(mReturnHomeAnim);
            Logger.info("HnWindowTransformSwipeUpHandler", "processForEndHome start.");
            mLauncherTransitionController = null;
        }
    }

    /**
     * Returns early when there is no leash. The created flag is cleared before release, so a draw
     * task still queued on the offload executor finds it false and skips drawing.
     */
    public final void clearIconLeash() {
        if (mIconLeash == null) {
            return;
        }
        mIsIconLeashCreate.set(false);
        mIconLeash.release();
        mIconLeash = null;
        Logger.info("HnWindowTransformSwipeUpHandler", "clearIconLeash success.");
    }

    /**
     * Finds the icon for the closing app's package. It also records the package and, on a match,
     * the title in AnimationSinkUtil. Returns null when there is no package name or no match.
     */
    public final Bitmap findIconByRemoteTarget(RemoteAnimationTarget remoteAnimationTarget) {
        String packageName = AnimationSinkUtil.getSinkPackageName(remoteAnimationTarget);
        if (TextUtils.isEmpty(packageName)) {
            Logger.err("HnWindowTransformSwipeUpHandler", "create icon leash fail: no package name found");
            return null;
        }

        AnimationSinkUtil.setPassedPackageName(packageName);

        // This one package is resolved from ExitAppAnimationMananger's opened-app record, not from
        // the all-apps list. Its title is set only when a record exists.
        if (packageName.equals("com.hihonor.contacts")) {
            ShortcutInfo findResult = ExitAppAnimationMananger.getInstance().getOpenedApp(packageName);
            Bitmap bitmap = null;
            if (findResult != null) {
                bitmap = findResult.mIcon;
                AnimationSinkUtil.setTitleName(String.valueOf(findResult.getTitle()));
            }

            return bitmap;
        }

        // The first all-apps entry with the same package wins. Entries with an empty package are
        // skipped.
        for (ShortcutInfo app : Launcher.getLauncher().getModel().getAllAppData()) {
            String pkg = app.getInfoPackageName();
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            if (pkg.equals(packageName)) {
                AnimationSinkUtil.setTitleName(String.valueOf(app.getTitle()));
                return app.mIcon;
            }
        }
        return null;
    }

    /**
     * With an AnimationInfo the icon comes from its shortcut. Without one it is looked up from the
     * closing target. A null icon means no leash is created.
     */
    public final void createIconLeash(RemoteAnimationTarget[] app, ExitAppAnimationMananger.AnimationInfo info) {
        RemoteAnimationTarget remoteAnimationTarget = null;
        remoteAnimationTarget = findRemoteCloseTarget(app);
        if (remoteAnimationTarget == null || remoteAnimationTarget.taskInfo == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "create icon leash fail: no closing target found");
            return;
        }

        Bitmap iconBitmap = null;
        if (info == null) {
            iconBitmap = findIconByRemoteTarget(remoteAnimationTarget);
        } else {
            ShortcutInfo shortcutInfo = info.getShortcut();
            if (shortcutInfo != null) {
                iconBitmap = shortcutInfo.getIcon();
            }
        }
        canvasBitmapToIconLeash(iconBitmap, remoteAnimationTarget);
    }

    /**
     * Returns the first closing target that has task info and matches the running task's top app.
     * Returns null for null or empty input or when nothing matches.
     */
    public final RemoteAnimationTarget findRemoteCloseTarget(RemoteAnimationTarget[] appAndDeepTarget) {
        RemoteAnimationTarget remoteAnimationTarget = null;
        if (appAndDeepTarget == null || appAndDeepTarget.length == 0) {
            Logger.err("HnWindowTransformSwipeUpHandler", "create icon leash fail: remoteAnimationTarget empty");
            return null;
        }
        String topAppName = "";
        if (mRunningTaskInfo != null && mRunningTaskInfo.topActivity != null) {
            topAppName = mRunningTaskInfo.topActivity.getPackageName();
        }
        for (RemoteAnimationTarget target : appAndDeepTarget) {
            if ((target.mode == MODE_CLOSING) && (target.taskInfo != null)
                    && AnimationSinkUtil.isSameRunningTaskTopApp(target, topAppName)) {
                remoteAnimationTarget = target;
                Logger.info("HnWindowTransformSwipeUpHandler", "current topAppName=" + topAppName);
                break;
            }
        }
        return remoteAnimationTarget;
    }

    /**
     * rootLeash is read by reflection. If the field is missing or access fails, the error is
     * logged, the leash stays null and no icon leash is created.
     */
    public final void canvasBitmapToIconLeash(Bitmap iconBitmap, RemoteAnimationTarget remoteAnimationTarget) {
        if (iconBitmap == null) {
            return;
        }
        Object rootLeash = null;
        int baseWidth = 0;
        int baseHeight = 0;
        try {
            rootLeash = remoteAnimationTarget.getClass().getField("rootLeash").get(remoteAnimationTarget);
        } catch (NoSuchFieldException e) {
            Logger.err("HnWindowTransformSwipeUpHandler", "root leash not found in RemoteAnimationTarget");
        } catch (IllegalAccessException e) {
            Logger.err("HnWindowTransformSwipeUpHandler", "root leash get error");
        }
        SurfaceControl baseLeash = null;
        if (rootLeash instanceof SurfaceControl) {
            baseLeash = (SurfaceControl) rootLeash;
            // In phone landscape the leash takes the bitmap's swapped size to fit the rotated
            // drawing; e.g. a 120x100 icon gets a 100x120 leash.
            if (isPhoneLandscape()) {
                baseWidth = iconBitmap.getHeight();
                baseHeight = iconBitmap.getWidth();
            } else {
                baseWidth = iconBitmap.getWidth();
                baseHeight = iconBitmap.getHeight();
            }
        }

        if (baseLeash == null || !baseLeash.isValid()) {
            Logger.err("HnWindowTransformSwipeUpHandler", "AnimationSink:root leash not valid " + baseLeash);
            return;
        }

        // 创建一个用于透传的 icon surface
        mIconLeash = SurfaceUtil.createLeashForLauncher(baseLeash, "icon_leash", false, baseWidth, baseHeight);

        if (mIconLeash == null) {
            return;
        }
        // The flag is set only after a non-null leash exists, so the draw task never sees it true
        // without a leash.
        mIsIconLeashCreate.set(true);

        mIconSurfaceForSink = new Surface(mIconLeash);

        // The icon leash starts at alpha 0, so the asynchronous draw below does not show by
        // itself.
        SurfaceControl.Transaction tx = new SurfaceControl.Transaction();
        tx.setLayer(mIconLeash, 0x7FFFFFFE);
        tx.setAlpha(mIconLeash, 0.0f);
        tx.apply();

        // The recorded size is the unrotated bitmap size even in landscape, where the surface was
        // created with width and height swapped.
        iconLeashWidth = iconBitmap.getWidth();
        iconLeashHeight = iconBitmap.getHeight();
        drawBitMapToLeash(iconBitmap);
    }

    /**
     * Swaps the leash size in landscape, as canvasBitmapToIconLeash does. Drawing runs on
     * OFFLOAD_EXECUTOR, so the flag, leash and surface are checked again inside the task:
     * clearIconLeash may release the leash between scheduling and running.
     */
    public final void drawBitMapToLeash(Bitmap bitmap) {
        int leashWidthForSink;
        int leashHeightForSink;
        if (isPhoneLandscape()) {
            leashWidthForSink = bitmap.getHeight();
            leashHeightForSink = bitmap.getWidth();
        } else {
            leashWidthForSink = bitmap.getWidth();
            leashHeightForSink = bitmap.getHeight();
        }
        if (bitmap == null) {
            Logger.err("HnWindowTransformSwipeUpHandler", "drawBitMapToLeash bitmap is null");
            return;
        }
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            long taskTime = SystemClock.uptimeMillis();
            if (!mIsIconLeashCreate.get() || mIconLeash == null || !mIconLeash.isValid() ||
                    mIconSurfaceForSink == null || !mIconSurfaceForSink.isValid()) {
                Logger.err("HnWindowTransformSwipeUpHandler", "mIconLeash not valid .");
                return;
            }

            // If no canvas is returned, nothing is drawn or posted and only the timing is logged.
            Canvas canvas = mIconSurfaceForSink.lockHardwareCanvas();

            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            Logger.info("HnWindowTransformSwipeUpHandler", "createIconLeash: iconSurface = " +
                    (mIconSurfaceForSink == null) + " iconSurface = " + mIconSurfaceForSink);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect rect = new Rect(0, 0, bmWidth, bmHeight);
            RectF croppedBounds = new RectF(0, 0, leashWidthForSink, leashHeightForSink);
            if (canvas != null) {
                if (isPhoneLandscape()) {
                    Matrix matrix = new Matrix();
                    // The rotation direction depends on which landscape side is in use. The
                    // rotated copy is recycled right after it is drawn.
                    if (DisplayRotationListener.isLandscapeNotInverse()) {
                        matrix.postRotate(270);//逆时针 270 顺时针 90
                    } else {
                        matrix.postRotate(90);
                    }
                    Bitmap bitmapRotate = Bitmap.createBitmap(bitmap, 0, 0, bmWidth, bmHeight, matrix, true);
                    canvas.drawBitmap(bitmapRotate, rect, croppedBounds, paint);
                    bitmapRotate.recycle();
                } else {
                    canvas.drawBitmap(bitmap, rect, croppedBounds, paint);
                }
                mIconSurfaceForSink.unlockCanvasAndPost(canvas);
            }
            int taskInterval = (int) (SystemClock.uptimeMillis() - taskTime);
            Logger.info("HnWindowTransformSwipeUpHandler", "iconSurface is successed time taskInterval = " + taskInterval);
        });
    }

    /**
     * For a HOME end target with local animation on and break-sink animation off, any previous
     * icon leash is cleared and a new one is built from the closing target. This happens before
     * super runs.
     */
    @Override
    public void onRecentsAnimationStart(RecentsAnimationController controller,
                                        RecentsAnimationTargets targets) {
        Logger.info("HnWindowTransformSwipeUpHandler", "GestureEndTarget = " + mGestureState.getEndTarget()
                + "localAnimationEnabled " + AnimationSinkUtil.localAnimationEnabled());
        if (mGestureState.getEndTarget() == GestureState.GestureEndTarget.HOME
                && AnimationSinkUtil.localAnimationEnabled()
                && !LowPerfAnimationHelper.isBreakSinkAnimEnabled()) {
            clearIconLeash();
            createIconLeash(targets.unfilteredApps, null);
        }
        // The wrapper receives the unfiltered apps, not the filtered app list.
        mRecentsAnimationWrapper.setController(controller, targets.unfilteredApps);
        targets.getApps();

        super.onRecentsAnimationStart(controller, targets);
        Logger.info("HnWindowTransformSwipeUpHandler", "onRecentsAnimationStart.");
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            GestureAnimationController controller1 = launcher.getGestureAnimationController();
            if (controller1 != null) {
                controller1.setIsRecentStartInReverseAnimatorRunning(true);
            }
        }
        // The reverse-animator flag is set on the calling thread. Cancelling the launch and
        // reverse animators is posted to the main thread and runs later.
        Launcher lancher1 = launcher;
        mMainThreadHandler.post(() -> {
            if (lancher1 == null) {
                return;
            }
            GestureAnimationController gestureAnimationController = lancher1
                    .getGestureAnimationController();
            if (gestureAnimationController == null) {
                return;
            }

            // The end target and the targets are read when the posted task runs, not when the
            // callback fired.
            if (mGestureState.getEndTarget() == GestureState.GestureEndTarget.HOME
                    && mRecentsAnimationTargets != null) {
                gestureAnimationController.setLastAppName(mRecentsAnimationTargets.apps);
            }
            gestureAnimationController.cancelLaunchAnim();
            gestureAnimationController.cancelReverseAnimator();
            gestureAnimationController.setIsLaunchAnimationCancel(true);
        });
    }

    @Override
    public void onRecentsAnimationCanceled(@NonNull HashMap<Integer, ThumbnailData> thumbnailDatas) {
        super.onRecentsAnimationCanceled(thumbnailDatas);
        Logger.info("HnWindowTransformSwipeUpHandler", "onRecentsAnimationCanceled.");
        // The controller reset is posted to the main thread. It is skipped if no launcher or
        // controller exists when it runs.
        mMainThreadHandler.post(() -> {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            GestureAnimationController gestureAnimationController = launcher.getGestureAnimationController();
            if (gestureAnimationController == null) {
                return;
            }
            gestureAnimationController.resetOriginView(false, true);
            gestureAnimationController.resetAllAnimation();
        });
    }

    @Override
    public void onRecentsAnimationFinished(@NonNull RecentsAnimationController controller) {
        super.onRecentsAnimationFinished(controller);
        Logger.info("HnWindowTransformSwipeUpHandler", "onRecentsAnimationFinished.");
    }

    @Override
    public void onTasksAppeared(@NonNull RemoteAnimationTarget[] apps) {
        super.onTasksAppeared(apps);
        Logger.info("HnWindowTransformSwipeUpHandler", "onTasksAppeared.");
    }

    @Override
    public boolean onSwitchToScreenshot(Runnable onFinishedCallback) {
        // Uses the listener interface's default behaviour instead of the superclass's, and passes
        // its result through.
        final boolean callOnFinished = RecentsAnimationCallbacks.RecentsAnimationListener.super
                .onSwitchToScreenshot(onFinishedCallback);
        Logger.info("HnWindowTransformSwipeUpHandler", "onSwitchToScreenshot, callOnFinished=" + callOnFinished);
        return callOnFinished;
    }


    /**
     * Does nothing when there is no recents animation controller.
     */
    public void finishRecentsTargets() {
        if (mRecentsAnimationController != null) {
            mRecentsAnimationController.finishAnimationToHome();
        }
    }

    public boolean isGoLazyWithoutAnim() {
        return mGoLazyWithoutAnim;
    }

    /**
     * Without a current rect nothing is transformed and mGoLazyWithoutAnim is set. This method
     * never clears the flag.
     */
    public void updateWindow(float currentShift, boolean everyMotionIsUp) {
        if (mTransformParams.getCurrentRect() != null) {
            mTransformParams.setCurrentRect(mClipAnimationHelper.getSingleHandUpdateRect(currentShift,
                    everyMotionIsUp, mTransformParams.getCurrentRect(),
                    mScreenSize, mIsAppUnexpaned));
            applyTransform();
        } else {
            mGoLazyWithoutAnim = true;
        }
    }

    /**
     * isLastPage holds only when the running task is both the current page and the last child,
     * with more than one child. For a RECENTS end target the progress is the shift's animated
     * fraction capped at 1; otherwise it is 0.
     */
    public final void applyTransform() {
        boolean isLastPage = mRecentsView != null && (mRecentsView.getRunningTaskIndex() ==
                mRecentsView.getCurrentPage()) && (mRecentsView.getRunningTaskIndex() ==
                mRecentsView.getChildCount() - 1 && mRecentsView.getChildCount() > 1);
        float baseTaskViewTranslY = mGestureState.getEndTarget() == GestureState.GestureEndTarget.RECENTS ?
                DataProcessUtil.getMinValue(mCurrentShift.animatedFraction, 1.0f) : 0.0f;
        mTransformParams.setIsLastPage(isLastPage).setIsWindowHide(false).setAnimProgress(baseTaskViewTranslY);
        mClipAnimationHelper.applyTransform(mRecentsAnimationWrapper.getTargets(), mTransformParams);
    }

    /**
     * Sets the state inline on the executor's looper thread, otherwise posts it asynchronously.
     */
    public void setStateOnUiThread(int state) {
        Handler handler = mMainExecutor.getHandler();

        if (Looper.myLooper() == handler.getLooper()) {
            mStateCallback.setState(state);
        } else {
            UiUtil.postAsyncCallback(handler, () -> mStateCallback.setState(state), true);
        }
    }

    public final void executeOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == mMainThreadHandler.getLooper()) {
            runnable.run();
        } else {
            UiUtil.postAsyncCallback(mMainThreadHandler, runnable);
        }
    }
}
