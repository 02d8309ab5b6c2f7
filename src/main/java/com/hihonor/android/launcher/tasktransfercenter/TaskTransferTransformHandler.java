/*
 * Shrinks the foreground app window into a small capsule as the finger drags up, then hands off to
 * a control-center activity, or animates the window back to full size. updateDisplacement turns
 * each drag distance into a progress value and from it derives scale, offsets, crop rect and
 * corner radius, storing them in mCurrentValue. mCurrentValue's callback, updateFinalValue,
 * applies them either to the app surface through a SyncRtSurfaceTransactionApplierCompat or to a
 * MultiTaskTransferView snapshot placed in the launcher root when mIsMagicRounderSolution is set.
 * Recents-animation callbacks supply the target set and controller. startControlCenter launches
 * the target activity past 0.2 progress, and toggleCapsuleAlpha commits the capsule once the
 * remote target is ready and the root view is fully visible. Finger-up, cancel and capture-failure
 * paths each release the operator, reset state and run mEndRunnable, with boolean flags guarding
 * against repeated or out-of-order steps.
 */
package com.hihonor.android.launcher.tasktransfercenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.UiThread;

import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.quickstep.OverviewComponentObserver;
import com.android.quickstep.TaskViewUtils;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.systemui.shared.system.RecentsAnimationControllerCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat.SurfaceParams;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.ActivityControlHelper;
import com.hihonor.android.launcher.quickstep.ClipImageInfo;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RemoteAnimationTargetSet;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives recents-animation callbacks as a SwipeAnimationListener. Its state lives in public
 * fields that the callbacks, drag updates and finger-up handlers all read and write, so the order
 * in which those arrive decides which path finishes the gesture.
 */
public class TaskTransferTransformHandler<T extends BaseDraggingActivity>
        implements RemoteAnimationTargetSet.SwipeAnimationListener {
    private static final String TAG = "TaskTransferTransformHandler";

    /**
     * Delay in milliseconds before the real app surfaces are moved away, giving the snapshot view
     * time to be on screen first.
     */
    private static final int SNAPSHOT_DRAW_LISTENER_WAITING_TIME = 80;
    /**
     * Drag progress above which startControlCenter may launch the target activity; also the knee
     * in getAdjustFraction, below which progress grows at one eighth speed.
     */
    private static final float CAPSULE_ALPHA_START_FRACTION = 0.2f;
    /**
     * Alpha handed to the target activity when toggleCapsuleAlpha commits the capsule.
     */
    private static final float CAPSULE_ALPHA_END_FRACTION = 1f;
    /**
     * Return-to-app duration in milliseconds for a window shrunk all the way to mMinScale;
     * getReturnToAppDuration scales it down for smaller shrinks.
     */
    private static final int ALPHA_ANIMATOR_DURATION = 500;

    /**
     * context
     */
    public Context mContext;
    /**
     * 用于初始启动的方式
     */
    public final ActivityControlHelper.ActivityInitListener mActivityInitListener;
    /**
     * 当前窗口的圆角值
     */
    public final float mWindowCorner;
    /**
     * 胶囊圆角值
     */
    public final float mCapsuleCorner;
    /**
     * 屏幕尺寸信息
     */
    public Point mScreenSize;

    /**
     * Scale at which the window width equals the capsule width; e.g. a 300 px capsule on a 1200 px
     * wide screen gives 0.25.
     */
    public float mMinScale;
    /**
     * Finger position captured the first time the drag passes mTransitionDragLength; later moves
     * are measured from it. Both reset paths clear it.
     */
    public PointF mMinScalePoint;
    /**
     * Finger position captured once the capsule is committed, so updateCapsuleInfo can make the
     * capsule follow the finger afterwards.
     */
    public PointF mCapsulePoint;

    /**
     * 拖拽过渡距离
     */
    public float mTransitionDragLength;
    /**
     * 当前拖拽动画的进度
     */
    public float mCurrentFraction;
    /* 缩小态中间值 */
    public final AnimatedValue mCurrentValue;
    /**
     * launcher主窗口View
     */
    public View mTaskTransferRootView;
    /**
     * 执行动画的目标合集
     */
    public RemoteAnimationTargetSet mTargetSet;
    /**
     * 动画结束的runnable
     */
    public Runnable mEndRunnable;
    /**
     * 胶囊态后启动的runnable
     */
    public Runnable mStartControlCenterAnimator;
    /**
     * 执行变换的应用窗口目标
     */
    public RemoteAnimationTarget mTargetCompat;

    /**
     * Compared with isRunningTaskLauncher in several places, so that the launcher itself being the
     * foreground task takes a separate path.
     */
    public List<ActivityManagerWrapperEx.RunningTaskInfo> mRunningTasks;
    public float mCapsuleHeight;
    public float mCapsuleWidth;
    /**
     * Every app target of the recents animation; wherever it is iterated, entries whose base
     * activity is the launcher package are skipped.
     */
    public RemoteAnimationTarget[] mTargets;
    /**
     * Created in onActivityInit from the root view; until then surface updates are skipped with a
     * log.
     */
    public SyncRtSurfaceTransactionApplierCompat mSyncRtTransactionApplier;
    public boolean mIsMultiWindows = false;
    /**
     * Set when the finger lifts toward the control center before the capsule could be committed;
     * animationStart and setIsRootViewFullVisible retry toggleCapsuleAlpha while it holds.
     */
    public boolean mIsWaitForAlphaAnimator = false;
    public boolean mIsFingerUp = false;
    public boolean mIsRemoteTargetReady = false;
    public boolean mIsRootViewFullVisible = false;
    /**
     * Completion callback stored by fingerUpToControlCenter; run when the capsule commits or when
     * the target activity's animation is cancelled.
     */
    public Runnable mSendUpStatus;
    /**
     * Set when the return-to-app animation ends before any target window is known;
     * onRecentsAnimationStart then runs mEndRunnable as soon as targets arrive.
     */
    public boolean mIsNeedRelease = false;
    /**
     * Once set by a recents cancel, hideOrMoveWindow stops scheduling surface hiding.
     */
    public boolean mIsRecentAnimCancel = false;

    /**
     * Snapshot view drawn in the launcher root in place of the real window on the snapshot path;
     * set to null by cleanWindowSnapshot.
     */
    public volatile MultiTaskTransferView mWinImageView;
    /**
     * Selects the snapshot-view path instead of transforming the app surface; cleared when
     * thumbnail capture fails.
     */
    public volatile boolean mIsMagicRounderSolution;
    /**
     * True after toggleCapsuleAlpha commits the capsule; from then on updateFinalValue stops
     * moving the window and animationCancel does nothing.
     */
    public boolean mIsCapsule;
    /**
     * Drag start; getCurrentRect places the capsule band relative to its y coordinate.
     */
    public PointF mFirstCenterPoint = new PointF();
    /**
     * Held in a field so removeCallbacks can cancel the exact runnable posted by hideOrMoveWindow.
     */
    public Runnable mHideOrMoveWindowRunnable = this::hideOrMoveWindowProc;
    /**
     * Snapshot bounds in root-view coordinates; starts as the full screen and also bounds the crop
     * rect on the snapshot path.
     */
    public RectF mWindowSnapShotRect = new RectF();
    /**
     * Kept so cleanWindowSnapshot can detach it; whether it is non-null is also one condition for
     * that cleanup to run.
     */
    public ViewTreeObserver.OnDrawListener mWinImageViewDrawListener;
    public RecentsAnimationControllerCompat mController;
    /**
     * Set the first time removeAllWindowTarget moves the app surfaces away, so this happens once;
     * startControlCenter waits for it on the snapshot path.
     */
    public boolean mIsHideOrMoveWindowProc = false;
    /**
     * Set after the snapshot view has drawn; removeAllWindowTarget refuses to move the real window
     * before this.
     */
    public boolean mIsWinImageViewReady = false;
    public volatile List<ClipImageInfo> mClipImageInfoList;

    /**
     * Non-null only while the return-to-app animation runs; its end listener sets it back to null.
     */
    public ValueAnimator mReturnToAppAnimator;
    /**
     * Upward offset in pixels added during the shrink: scaled by progress before min scale,
     * applied in full after it.
     */
    public float mOffsetY = 190f;
    /**
     * Union of the non-launcher target bounds from getTargetCompat, full screen until then; used
     * as the window crop when hiding surfaces and as AnimatedValue's starting rect.
     */
    public final Rect mClipRect = new Rect();

    public float mCapsuleTop;
    public float mCapsuleLeft;
    /**
     * Identity template (translate slots 2 and 5 at 0, diagonal slots 0, 4 and 8 at 1) loaded into
     * mTargetMatrix before each build.
     */
    public float[] mMatrixValues = new float[9];
    /**
     * Values of the last built matrix: slots 0 and 4 hold scale, 2 and 5 translation; read by
     * applySnapShotTransform and updateCapsuleInfo.
     */
    public float[] mTempMatrixValues = new float[9];

    public final Matrix mTargetMatrix = new Matrix();
    /**
     * Latest finger position, used as the scale pivot until min scale is reached.
     */
    public PointF mCurrentPoint = new PointF();
    /**
     * Passed to startTargetActivity. animationStart marks the remote target ready; animationCancel
     * unwinds the whole transition unless return-to-app is running or the capsule is committed.
     */
    public TaskTransferAnimationCallback mRemoteAnimatorStartCallBack;
    /**
     * Latches once the drag passes mTransitionDragLength; updateDisplacement never clears it, so
     * dragging back down does not grow the window again.
     */
    public boolean mIsMinScale = false;
    /** 胶囊返回态支持多次滑动回去，需要防止多次触发胶囊态 */
    public boolean mIsStartControlCenter = false;
    /** 分屏中间线是否已展示，避免多次调用 */
    public boolean mIsDividerShown = true;

    /**
     * Loads capsule size and corner from dimension resources, choosing the alternate set on a
     * foldable shown like a pad. Sets the drag length to a quarter of screen height, e.g. 600 px
     * on a 2400 px screen. mClipRect and mWindowCorner are set before mCurrentValue because it
     * takes them as starting values. The init listener is created here but only registered by
     * initWhenReady.
     */
    public TaskTransferTransformHandler(
            Context context,
            View taskTransferRootView,
            OverviewComponentObserver overviewComponentObserver,
            Runnable endRunnable,
            Runnable startControlCenterAnimator) {
        mContext = context;
        mTaskTransferRootView = taskTransferRootView;
        mEndRunnable = endRunnable;
        mStartControlCenterAnimator = startControlCenterAnimator;
        mScreenSize = LayoutUtil.getCacheScreenSize(context);
        mTransitionDragLength = mScreenSize.y * 0.25f;
        mActivityInitListener =
                overviewComponentObserver
                        .getActivityInterface()
                        .createActivityInitListener(this::onActivityInit);
        boolean expDimen =
                (FoldDeviceManager.isFoldable() && FoldDeviceManager.isDisplayLikePad());
        mCapsuleHeight =
                mContext.getResources()
                        .getDimension(
                                expDimen
                                        ? 2131167430
                                        : 2131167429);
        mCapsuleWidth =
                mContext.getResources()
                        .getDimension(
                                expDimen
                                        ? 2131167432
                                        : 2131167431);
        mMinScale = mCapsuleWidth / mScreenSize.x;
        mCapsuleCorner =
                mContext.getResources()
                        .getDimension(
                                expDimen
                                        ? 2131167428
                                        : 2131167427);
        mWindowCorner = getWindowCorner();
        mClipRect.set(new Rect(0, 0, mScreenSize.x, mScreenSize.y));
        // updateFinalValue is the callback that turns each value change into a surface or snapshot
        // transform.
        mCurrentValue = new AnimatedValue(this::updateFinalValue, mWindowCorner, mClipRect);
        initMatrixValues();

        // animationStart covers a finger that has already lifted while waiting for the remote
        // target: it marks the target ready and retries the capsule commit.
        mRemoteAnimatorStartCallBack =
                new TaskTransferAnimationCallback() {
                    @Override
                    public void animationStart() {
                        Logger.info(TAG, "animationStart mIsWaitForAlphaAnimator = "
                            + mIsWaitForAlphaAnimator);
                        mIsRemoteTargetReady = true;
                        if (mIsWaitForAlphaAnimator) {
                            toggleCapsuleAlpha();
                        }
                    }

                    @Override
                    public void animationCancel() {
                        // A cancel during return-to-app or after the capsule commit is expected
                        // and must not tear down state a second time.
                        if ((mReturnToAppAnimator != null && mReturnToAppAnimator.isRunning())
                                || mIsCapsule) {
                            return;
                        }
                        Logger.info(TAG, "Abnormal cancel just release all leash");
                        TaskTransferUIOperator.release();
                        if (mSendUpStatus != null) {
                            mSendUpStatus.run();
                        }
                        resetStateWhenFailed();
                        mEndRunnable.run();
                    }
                };

        mWindowSnapShotRect.set(0, 0, mScreenSize.x, mScreenSize.y);
    }

    /**
     * Only the diagonal and translate slots are written; the rest stay zero from array creation,
     * so the whole array is the identity.
     */
    public final void initMatrixValues() {
        mMatrixValues[2] = 0;
        mMatrixValues[5] = 0;
        mMatrixValues[0] = 1;
        mMatrixValues[4] = 1;
        mMatrixValues[8] = 1;
    }

    /**
     * Copies the coordinates, so the caller may reuse its PointF.
     */
    public void setFirstCenterPoint(PointF firstCenterPoint) {
        mFirstCenterPoint.set(firstCenterPoint.x, firstCenterPoint.y);
        mCurrentPoint.set(mFirstCenterPoint);
    }

    public boolean isStartControlCenter() {
        return mIsStartControlCenter;
    }

    /**
     * Becoming fully visible is one of the three preconditions of toggleCapsuleAlpha, so a waiting
     * finger-up is retried here.
     */
    public void setIsRootViewFullVisible(boolean visible) {
        Logger.info(TAG, "setIsRootViewFullVisible visible = "
            + visible + "; mIsWaitForAlphaAnimator = " + mIsWaitForAlphaAnimator);
        mIsRootViewFullVisible = visible;
        if (visible && mIsWaitForAlphaAnimator) {
            toggleCapsuleAlpha();
        }
    }


    /**
     * Stores the targets and controller, then computes the crop rect and the window to transform.
     * On the snapshot path it also schedules moving the real window away. If return-to-app already
     * finished without a target, the gesture ends at once.
     */
    @Override
    public void onRecentsAnimationStart(RemoteAnimationTargetSet targetSet) {
        mTargetSet = targetSet;
        mController = targetSet.getController();

        mTargets = mTargetSet.getUnfilteredApps();
        // Must follow the mTargets assignment, since getTargetCompat iterates it.
        getTargetCompat();
        Logger.info(TAG, "onRecentsAnimationStart mTargetCompat = "
            + mTargetCompat + "; mClipRect = " + mClipRect);
        if (mIsMagicRounderSolution) {
            hideOrMoveWindow();
        }
        if (mIsNeedRelease) {
            mEndRunnable.run();
        }
    }

    @Override
    public void onRecentsAnimationCanceled() {
        // When the launcher is the running task, a cancel here leaves the transition running.
        if (TaskTransferSwitchManager.isRunningTaskLauncher(mRunningTasks)) {
            return;
        }
        Logger.info(TAG, "onRecentsAnimationCanceled");
        mIsRecentAnimCancel = true;
        // Drops a pending hide so surfaces are not moved after the controller has been finished.
        Executors.MAIN_EXECUTOR.getHandler().removeCallbacks(mHideOrMoveWindowRunnable);
        TaskTransferUIOperator.release();
        resetStateWhenFailed();
        mEndRunnable.run();
    }

    /**
     * Finds the first appearing target whose base activity belongs to the control-center package
     * and lets the animation runner prepare its start state; other targets are ignored.
     */
    @Override
    public void onTasksAppeared(RemoteAnimationTarget[] targets) {
        Logger.info(TAG, "onTasksAppeared, init controlcenter alpha anim state");
        for (int i = 0; i < targets.length; i++) {
            RemoteAnimationTarget target = targets[i];
            if (target == null
                    || target.taskInfo == null
                    || target.taskInfo.baseActivity == null) {
                continue;
            }

            if (!"com.hihonor.controlcenter".equals(
                    target.taskInfo.baseActivity.getPackageName())) {
                continue;
            }

            if (TaskTransferUIOperator.getTaskTransferAnimationRunner() != null) {
                Logger.info(TAG, "onTasksAppeared,enter init animation state");
                TaskTransferUIOperator.getTaskTransferAnimationRunner().initAnimationState(target);
            }
            break;
        }
    }

    /**
     * 这里根据拖拽的距离进行一系列动画处理
     *
     * @param dis
     * @param dp
     */
    @UiThread
    public void updateDisplacement(float dis, PointF dp) {
        // dis is negative for an upward drag, and downward drags clamp to 0. E.g. dis -300 with a
        // 600 px drag length gives dragFraction 0.5, which getAdjustFraction maps to 0.025 +
        // STANDARD(0.375) × 0.975.
        float displacement = Math.max(-dis, 0);
        float dragFraction = displacement / mTransitionDragLength;
        float progress = getAdjustFraction(dragFraction, true);
        mCurrentFraction = progress;
        // Latched: once the threshold is crossed it stays set for the rest of the gesture.
        if (!mIsMinScale) {
            mIsMinScale = displacement > mTransitionDragLength;
        }
        // The anchor is captured on the first move past the threshold and kept afterwards.
        if (mIsMinScale && mMinScalePoint == null) {
            mMinScalePoint = new PointF(dp.x, dp.y);
        }
        if (mIsCapsule && mCapsulePoint == null) {
            mCapsulePoint = new PointF(dp.x, dp.y);
        }

        // After the threshold, scale is pinned to mMinScale instead of following progress, which
        // may run past 1 there.
        float scaleValue = mIsMinScale ? mMinScale : getCurrentScaleByTranslation(progress);
        float disY = getCurrentDisYbyTranslation(dp.y, progress);
        float disX = getCurrentDisXbyTranslation(dp.x);
        float cornerValue = getCurrentCornerByTranslation(progress);
        mCurrentPoint.set(dp.x, dp.y);
        mCurrentValue.updateValue(scaleValue, getCurrentRect(progress), disX, disY, cornerValue);
        // Reads mTempMatrixValues, which buildTargetMatrix refreshes when the values are applied.
        updateCapsuleInfo();
        // At min scale every move retries the capsule commit until all its preconditions hold.
        if (mIsMinScale) {
            toggleCapsuleAlpha();
        }
    }

    /**
     * With linear false the input is returned unchanged. Otherwise it is piecewise: below 0.2 the
     * slope is 1/8, so 0.1 gives 0.0125 and 0.2 gives 0.025. Above that, the remaining span
     * (progress - 0.2) / 0.8 passes through Curves.STANDARD and is scaled into the 0.025 to 1
     * range.
     */
    public final float getAdjustFraction(float progress, boolean linear) {
        return !linear
                ? progress
                : ((progress < CAPSULE_ALPHA_START_FRACTION)
                        ? progress / 8f
                        : 0.025f
                                + Curves.STANDARD.getInterpolation(
                                                (progress - CAPSULE_ALPHA_START_FRACTION)
                                                        / (1
                                                                - CAPSULE_ALPHA_START_FRACTION))
                                        * (1 - 0.025f));
    }

    /**
     * Delayed through the main handler, so the runnable can still be removed by resume or cancel
     * before it runs.
     */
    public final void hideOrMoveWindow() {
        if (mIsRecentAnimCancel) {
            Logger.info(TAG, "hideOrMoveWindow ignore because recentAnim cancel");
            return;
        }
        Executors.MAIN_EXECUTOR
                .getHandler()
                .postDelayed(mHideOrMoveWindowRunnable, SNAPSHOT_DRAW_LISTENER_WAITING_TIME);
    }

    /**
     * Moves the app surfaces off screen and hides the split bar together.
     */
    public final void hideOrMoveWindowProc() {
        removeAllWindowTarget();
        MultiWindow.setSplitBarVisibility(false);
    }

    /**
     * Called both from the snapshot draw listener and after recents start. A failed guard leaves
     * mIsHideOrMoveWindowProc false, so whichever call arrives second can still succeed, and the
     * flag stops a third.
     */
    public final void removeAllWindowTarget() {
        if (mSyncRtTransactionApplier == null) {
            Logger.info(TAG, "removeAllWindowTarget error mSyncRtTransactionApplier == null");
            return;
        }

        if (mTargets == null || mTargets.length == 0) {
            Logger.info(
                    TAG, "removeAllWindowTarget error applyTransformWithoutSync, params are not valid");
            return;
        }

        if (!mIsWinImageViewReady) {
            Logger.info(TAG, "removeAllWindowTarget error WinImageView is not Ready");
            return;
        }
        if (mIsHideOrMoveWindowProc) {
            Logger.info(TAG, "removeAllWindowTarget error already Hide Or Move Window Proc");
            return;
        }
        Logger.info(TAG, "removeAllWindowTarget");
        mIsHideOrMoveWindowProc = true;

        // The launcher's own surface is left in place; every other app surface gets the same
        // moved-away params.
        List<SurfaceParams> params = new ArrayList<>();
        for (RemoteAnimationTarget target : mTargets) {
            if (target == null
                    || target.taskInfo == null
                    || target.taskInfo.baseActivity == null) {
                continue;
            }

            if ("com.hihonor.android.launcher".equals(
                    target.taskInfo.baseActivity.getPackageName())) {
                continue;
            }

            SurfaceParams compat = removeCompat(target);
            params.add(compat);
        }

        SurfaceParams[] newParams = params.toArray(new SurfaceParams[0]);
        mSyncRtTransactionApplier.scheduleApply(newParams);
    }

    /**
     * Pushes the surface down by the full screen height, moving it off screen while keeping alpha
     * 1, the union crop and the window corner.
     */
    public final SurfaceParams removeCompat(RemoteAnimationTarget target) {
        Matrix matrix = new Matrix();
        float[] matrixValues = new float[9];
        matrixValues[2] = 0;
        matrixValues[5] = 0;
        matrixValues[0] = 1;
        matrixValues[4] = 1;
        matrixValues[8] = 1;
        matrix.setValues(matrixValues);
        matrix.setScale(1, 1);
        matrix.postTranslate(0, mScreenSize.y);

        SurfaceParams.Builder builder = new SurfaceParams.Builder(target.leash);
        builder.withAlpha(1.f)
                .withMatrix(matrix)
                .withWindowCrop(mClipRect)
                .withCornerRadius(mWindowCorner);
        return builder.build();
    }

    /**
     * Commits the capsule only once the remote target is ready, the capsule is not yet committed
     * and the root view is fully visible. A missing condition is retried later from
     * animationStart, setIsRootViewFullVisible or the next drag move. mEndRunnable runs here only
     * if the finger is already up; otherwise fingerUpToControlCenter ends the gesture, seeing
     * mIsCapsule set.
     */
    public final void toggleCapsuleAlpha() {
        if (!mIsRemoteTargetReady) {
            return;
        }

        if (mIsCapsule) {
            return;
        }

        if (!mIsRootViewFullVisible) {
            return;
        }
        Logger.info(TAG, "capsule and set control center alpha, mIsFingerUp = " + mIsFingerUp);
        mIsCapsule = true;
        TaskTransferUIOperator.setTargetActivityAlpha(CAPSULE_ALPHA_END_FRACTION);
        if (mSendUpStatus != null) {
            Logger.info(TAG, "send up after alpha animator running");
            mSendUpStatus.run();
        }
        mStartControlCenterAnimator.run();
        TaskTransferUIOperator.release();
        resetState("to_new_task");
        if (mIsFingerUp) {
            mEndRunnable.run();
        }
        mIsWaitForAlphaAnimator = false;
    }

    // 根据当前变换矩阵刷新胶囊左上位置
    public final void updateCapsuleInfo() {
        // The crop top is in unscaled window coordinates, so it is multiplied by mMinScale before
        // being added to the translated y.
        mCapsuleLeft = mTempMatrixValues[2];
        mCapsuleTop = mTempMatrixValues[5] + mCurrentValue.getCurrentRect().top * mMinScale;

        float deltaLeft = 0f;
        float deltaTop = 0f;
        // After the commit the capsule follows the finger's movement since mCapsulePoint was
        // captured.
        if (mCapsulePoint != null && mIsCapsule) {
            deltaLeft = mCurrentPoint.x - mCapsulePoint.x;
            deltaTop = mCurrentPoint.y - mCapsulePoint.y;
        }
        mCapsuleLeft = mCapsuleLeft + deltaLeft;
        mCapsuleTop = mCapsuleTop + deltaTop;
    }

    /**
     * The capsule band is capsuleHeight / mMinScale tall and centred at drag-start y minus the
     * drag length, and is pushed down if it would start above the snapshot top (or 0). Before min
     * scale the crop shrinks toward that band. E.g. screen 2400, drag length 600, start y 2000,
     * capsule height 100, min scale 0.25: the band is 400 tall from 1200 to 1600, and at progress
     * 0.5 the crop runs from 600 to 2000.
     */
    public final RectF getCurrentRect(float progress) {
        float startLeft = 0.0f;
        float startRight = 0.0f;
        float scaleCapsuleHeight = mCapsuleHeight / mMinScale;
        float startTop = mFirstCenterPoint.y - mTransitionDragLength - scaleCapsuleHeight / 2;
        float endTop = startTop + scaleCapsuleHeight;
        float startBottom = mIsMagicRounderSolution ? mWindowSnapShotRect.top : 0;
        if (startTop < startBottom) {
            startTop = startBottom;
            endTop = startTop + scaleCapsuleHeight;
        }
        // At min scale the crop stays fixed at the band, keeping the horizontal edges of the
        // snapshot or target bounds.
        if (mIsMinScale) {
            startLeft = mIsMagicRounderSolution ? mWindowSnapShotRect.left : mClipRect.left;
            startRight = mIsMagicRounderSolution ? mWindowSnapShotRect.right : mClipRect.right;
            return new RectF(startLeft, startTop, startRight, endTop);
        }

        startBottom = mIsMagicRounderSolution ? mWindowSnapShotRect.top : 0;
        startTop = startBottom + progress * (startTop - startBottom);
        startBottom = mIsMagicRounderSolution ? mWindowSnapShotRect.bottom : mScreenSize.y;
        endTop = startBottom + progress * (endTop - startBottom);
        startRight = mScreenSize.x;
        startLeft = mIsMagicRounderSolution ? mWindowSnapShotRect.left : 0.0f;
        return new RectF(startLeft, startTop, startRight, endTop);
    }

    /**
     * Linear from 1 at progress 0 to mMinScale at progress 1.
     */
    public final float getCurrentScaleByTranslation(float progress) {
        return 1f + progress * (mMinScale - 1f);
    }

    /**
     * Before min scale the window rises by mOffsetY × progress. After it, the window follows the
     * finger relative to the anchor minus the full offset, which matches the value at progress 1.
     */
    public final float getCurrentDisYbyTranslation(float positionY, float progress) {
        return mIsMinScale && mMinScalePoint != null ? positionY - mMinScalePoint.y - mOffsetY : -1 * mOffsetY * progress;
    }

    public final float getCurrentDisXbyTranslation(float positionX) {
        return mIsMinScale && mMinScalePoint != null ? positionX - mMinScalePoint.x : 0;
    }

    /**
     * Linear from the window corner to the capsule corner, then pinned at the capsule corner.
     */
    public final float getCurrentCornerByTranslation(float progress) {
        return mIsMinScale? mCapsuleCorner : mWindowCorner + progress * (mCapsuleCorner - mWindowCorner);
    }

    /**
     * Builds the union of non-launcher target bounds and keeps the last such target as
     * mTargetCompat. When no target qualifies, the empty union falls back to the full screen on
     * each axis and mTargetCompat keeps its previous value.
     */
    public final void getTargetCompat() {
        int left = mScreenSize.x;
        int top = mScreenSize.y;
        int right = 0;
        int bottom = 0;

        for (int i = 0; i < mTargets.length; ++i) {
            if (mTargets[i] == null
                    || mTargets[i].taskInfo == null
                    || mTargets[i].taskInfo.baseActivity == null) {
                continue;
            }

            if ("com.hihonor.android.launcher".equals(
                    mTargets[i].taskInfo.baseActivity.getPackageName())) {
                continue;
            }

            left = Math.min(mTargets[i].localBounds.left, left);
            top = Math.min(mTargets[i].localBounds.top, top);
            right = Math.max(right, mTargets[i].localBounds.right);
            bottom = Math.max(bottom, mTargets[i].localBounds.bottom);
            mTargetCompat = mTargets[i];
        }
        if (left >= right) {
            left = 0;
            right = mScreenSize.x;
        }
        if (top >= bottom) {
            top = 0;
            bottom = mScreenSize.y;
        }
        mClipRect.set(left, top, right, bottom);
    }

    /**
     * A radius of exactly 0 from the utility is treated as missing and replaced by the default.
     */
    public final float getWindowCorner() {
        float windowCornerRadius = RoundCornerProcessUtil.getWindowCornerRadius(mContext);
        if (Float.compare(windowCornerRadius, 0f) == 0) {
            windowCornerRadius = getDefaultScreenCorner();
        }
        return windowCornerRadius;
    }

    /**
     * 16 dp converted to pixels; e.g. density 3 gives 48 px.
     */
    public final float getDefaultScreenCorner() {
        final Resources resource = mContext.getResources();
        final float density = resource.getDisplayMetrics().density;
        return density * 16f;
    }

    /**
     * Runs once the overview activity is ready: the applier needs the root view, and on the
     * snapshot path the snapshot view is created now.
     */
    public final boolean onActivityInit(Object container) {
        if (mTaskTransferRootView != null) {
            mSyncRtTransactionApplier =
                    new SyncRtSurfaceTransactionApplierCompat(mTaskTransferRootView);
        }
        if (mIsMagicRounderSolution) {
            createWindowSnapshotView();
        }
        return true;
    }

    public void setRunningTasks(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTasks) {
        mRunningTasks = runningTasks;
        // Derived from the task list, so a later setIsMultiWindows call overrides it.
        mIsMultiWindows = MultiWindow.isRunningTaskMultiWindow(mRunningTasks);
    }

    public void setIsMultiWindows(boolean isMultiWindows) {
        mIsMultiWindows = isMultiWindows;
    }

    /**
     * If the capsule is already committed or the control center was never started, the gesture
     * finishes at once. Otherwise the callback is stored and the commit is attempted; if a
     * precondition is still missing, it is retried when that condition arrives.
     */
    public void fingerUpToControlCenter(Runnable onFinishComplete) {
        mIsFingerUp = true;
        if (mIsCapsule || !mIsStartControlCenter) {
            Logger.info(TAG, "already run alpha animator do reset action and send up status");
            onFinishComplete.run();
            TaskTransferUIOperator.release();
            resetState("to_new_task");
            mEndRunnable.run();
            return;
        }
        mSendUpStatus = onFinishComplete;
        Logger.info(TAG, "when gesture finish and finger up, mIsRootViewFullVisible = "
                + mIsRootViewFullVisible);
        mIsWaitForAlphaAnimator = true;
        toggleCapsuleAlpha();
    }

    /**
     * Ignores a repeated finger-up while the animation runs. The duration shrinks with how little
     * the window has shrunk.
     */
    public void fingerUpToApp() {
        if (mReturnToAppAnimator != null && mReturnToAppAnimator.isRunning()) {
            Logger.err(TAG, "Return To App Animator is running");
            return;
        }
        mReturnToAppAnimator = mCurrentValue.animatorToDefault(Curves.FRICTION_CURVES);
        mReturnToAppAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Logger.info(TAG, "return to app end");
                        super.onAnimationEnd(animation);
                        mReturnToAppAnimator.removeAllListeners();
                        mReturnToAppAnimator = null;
                        // Without a known target, and unless the launcher is the running task,
                        // ending is deferred to onRecentsAnimationStart through mIsNeedRelease.
                        if (mTargetCompat != null
                                || TaskTransferSwitchManager.isRunningTaskLauncher(mRunningTasks)) {
                            mEndRunnable.run();
                        } else {
                            mIsNeedRelease = true;
                        }
                    }
                });
        int duration = getReturnToAppDuration();
        mReturnToAppAnimator.setDuration(duration);
        mReturnToAppAnimator.start();
    }

    /** 释放资源 */
    public void resetState(String type) {
        resumeLastTaskWithStatus(type);
        mActivityInitListener.unregister();
        mMinScalePoint = null;
        mCapsulePoint = null;
    }

    public void resetStateWhenFailed() {
        resumeLastTask();
        mActivityInitListener.unregister();
        mMinScalePoint = null;
        mCapsulePoint = null;
    }

    /** 恢复上一个任务 */
    @UiThread
    public final void resumeLastTaskWithStatus(String type) {
        // A pending hide is cancelled and the divider restored before the controller finishes.
        if (mIsMagicRounderSolution) {
            Executors.MAIN_EXECUTOR.getHandler().removeCallbacks(mHideOrMoveWindowRunnable);
            setDividerShow(true);
        }
        if (mTargetSet != null) {
            Logger.info(TAG, "resumeLastTaskWithStatus. status = " + type);
            // cleanWindowSnapshot is handed over as the finish callback; without a target set it
            // is called directly.
            mTargetSet.finishControllerWhenControlCenter(
                    false, this::cleanWindowSnapshot, false, type);
        } else {
            Logger.err(TAG, "resumeLastTaskWithStatus. cleanWindowSnapshot");
            cleanWindowSnapshot();
        }
        // Clearing the set also makes later setDividerShow calls return early.
        mTargetSet = null;
    }

    /** 恢复上一个任务 */
    @UiThread
    public final void resumeLastTask() {
        if (mIsMagicRounderSolution) {
            Executors.MAIN_EXECUTOR.getHandler().removeCallbacks(mHideOrMoveWindowRunnable);
            setDividerShow(true);
        }
        if (mTargetSet != null) {
            Logger.info(TAG, "resumeLastTask.");
            mTargetSet.finishController(false, this::cleanWindowSnapshot, false);
        } else {
            Logger.err(TAG, "resumeLastTask. cleanWindowSnapshot");
            cleanWindowSnapshot();
        }
        mTargetSet = null;
    }

    public RemoteAnimationTargetSet getTargetSet() {
        return mTargetSet;
    }

    public void setTargetSet(RemoteAnimationTargetSet targetSet) {
        mTargetSet = targetSet;
    }

    /**
     * Runs when the snapshot path has a view and a draw listener, or whenever the launcher is the
     * running task. Otherwise there is nothing to remove.
     */
    public final void cleanWindowSnapshot() {
        if ((!mIsMagicRounderSolution || mWinImageView == null || mWinImageViewDrawListener == null)
                && !TaskTransferSwitchManager.isRunningTaskLauncher(mRunningTasks)) {
            return;
        }
        StatefulActivity launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getRootView() != null) {
            ViewGroup rootView = launcher.getRootView();
            rootView.removeView(mWinImageView);
            Logger.info(TAG, "removeSelfSnapshotImage mWinImageView:" + mWinImageView);
        }
        if (mWinImageView != null) {
            mWinImageView.clearClipImageInfoList();
            mWinImageView.getViewTreeObserver().removeOnDrawListener(mWinImageViewDrawListener);
            mWinImageView = null;
        }
        mClipImageInfoList = null;
    }

    /**
     * Proportional to how far the window has shrunk; e.g. scale 0.625 with min scale 0.25 gives
     * 0.375 / 0.75 × 500 = 250 ms, and scale 1 gives 0.
     */
    public int getReturnToAppDuration() {
        return (int) ((1 - mCurrentValue.getScale()) / (1 - mMinScale) * ALPHA_ANIMATOR_DURATION);
    }

    public void initWhenReady() {
        mActivityInitListener.register();
    }

    @UiThread
    public final void updateFinalValue() {
        RecentsAnimationControllerCompat controller = mController;
        boolean isRunningTaskLauncher = TaskTransferSwitchManager.isRunningTaskLauncher(mRunningTasks);
        if ((controller == null && !isRunningTaskLauncher) || mIsCapsule) {
            return;
        }
        if (mIsMagicRounderSolution || isRunningTaskLauncher) {
            setDividerShow(false);
            applySnapShotTransform();
        } else {
            applyWindowTransform();
        }
    }

    /**
     * mIsDividerShown starts true, so the first hide call goes through and repeated calls with the
     * same value are skipped.
     */
    public final void setDividerShow(boolean show) {
        if (mTargetSet == null || mIsDividerShown == show) {
            return;
        }
        mIsDividerShown = show;
        TaskViewUtils.createSplitAuxiliarySurfacesAnimator(mTargetSet.getNonApps(), show, null);
    }

    /**
     * The matrix slots are applied as view properties with the pivot at 0, because the matrix
     * translation already contains the pivot offset. The corner is divided by the scale so it
     * measures the intended radius after scaling; e.g. a 30 px capsule corner at scale 0.25 is
     * drawn as 120.
     */
    public final void applySnapShotTransform() {
        buildTargetMatrix();
        if (mWinImageView == null) {
            return;
        }

        mWinImageView.setTranslationX(mTempMatrixValues[2]);
        mWinImageView.setTranslationY(mTempMatrixValues[5]);
        mWinImageView.setScaleX(mTempMatrixValues[0]);
        mWinImageView.setScaleY(mTempMatrixValues[4]);
        mWinImageView.setPivotX(0f);
        mWinImageView.setPivotY(0f);
        mWinImageView.setValues(
                mCurrentValue.getCurrentRectF(), mCurrentValue.getCornerRadius() / mCurrentValue.getScale());
        // 触发重绘
        mWinImageView.invalidate();
    }

    /**
     * Direct-surface path: one transaction for the single target chosen by getTargetCompat.
     */
    public final void applyWindowTransform() {
        if (mSyncRtTransactionApplier == null || mTargetCompat == null) {
            Logger.err(
                    TAG,
                    "applyWindowTransform error"
                            + " cause mSyncRtTransactionApplier == null || mTargetCompat == null");
            return;
        }
        SurfaceParams newParams = applyToOneAppTarget(mTargetCompat);
        mSyncRtTransactionApplier.scheduleApply(newParams);
    }

    /**
     * Crop and corner are in unscaled surface coordinates, hence the corner divided by the current
     * scale.
     */
    public final SurfaceParams applyToOneAppTarget(RemoteAnimationTarget targetCompat) {
        SurfaceParams.Builder builder = new SurfaceParams.Builder(targetCompat.leash);
        Matrix matrix = buildTargetMatrix();
        builder.withAlpha(1.f)
                .withMatrix(matrix)
                .withWindowCrop(mCurrentValue.getCurrentRect())
                .withCornerRadius(mCurrentValue.getCornerRadius() / mCurrentValue.getScale());
        return builder.build();
    }

    /**
     * Scales about the min-scale anchor once shrunk, otherwise about the current finger, then adds
     * the displacement, and copies the result into mTempMatrixValues for the snapshot path and the
     * capsule position.
     */
    public final Matrix buildTargetMatrix() {
        mTargetMatrix.setValues(mMatrixValues);
        if (mIsMinScale && mMinScalePoint != null) {
            mTargetMatrix.setScale(
                    mMinScale, mMinScale, mMinScalePoint.x, mMinScalePoint.y);
        } else {
            mTargetMatrix.setScale(
                    mCurrentValue.getScale(),
                    mCurrentValue.getScale(),
                    mCurrentPoint.x,
                    mCurrentPoint.y);
        }
        mTargetMatrix.postTranslate(
                mCurrentValue.getDisplacementX(), mCurrentValue.getDisplacementY());
        mTargetMatrix.getValues(mTempMatrixValues);
        return mTargetMatrix;
    }

    public void onTaskThumbnailCaptureSuccess(List<ClipImageInfo> clipImageInfoList) {
        Logger.info(TAG, "onTaskThumbnailCaptureSuccess");
        setClipImageInfoList(clipImageInfoList);
        mWinImageView.setClipImageInfoList(clipImageInfoList);
        showShapshotView();
    }

    /**
     * Builds a fresh snapshot view at mWindowSnapShotRect with alpha 0, then reveals it on the
     * next frame. Unlike setAnimationWinView it attaches no draw listener, so mIsWinImageViewReady
     * is not set here.
     */
    public void onTaskLauncherCaptureSuccess(List<ClipImageInfo> clipImageInfoList) {
        LauncherAnimUtils.cleanAllWindowSnapshot();
        StatefulActivity launcher = Launcher.getLauncher();
        mWinImageView = new MultiTaskTransferView(launcher);
        mWinImageView.setScreenSize(mScreenSize.x, mScreenSize.y, mWindowCorner);
        mWinImageView.setClipImageInfoList(clipImageInfoList);
        RectF appRect = new RectF(
                mWindowSnapShotRect.left, mWindowSnapShotRect.top,
                mWindowSnapShotRect.right, mWindowSnapShotRect.bottom);
        mWinImageView.setIsMultiWindows(mIsMultiWindows);
        DragLayer.LayoutParams params = getParamsByRectF(appRect);
        ViewGroup rootView = launcher.getRootView();
        if (rootView.indexOfChild(mWinImageView) >= 0) {
            rootView.removeView(mWinImageView);
        }
        mWinImageView.setAlpha(0);
        mWinImageView.setLayoutParams(params);
        mWinImageView.setLeft(params.x);
        mWinImageView.setRight(params.x + params.width);
        mWinImageView.setTop(params.y);
        mWinImageView.setBottom(params.y + params.height);
        rootView.addView(mWinImageView, params);
        showShapshotView();
    }

    /**
     * Falls back completely: releases, finishes the controller, removes any snapshot and clears
     * the snapshot flag before ending.
     */
    public void onTaskThumbnailCaptureFail() {
        Logger.err(TAG, "onTaskThumbnailCaptureFail!!!");
        TaskTransferUIOperator.release();
        resetStateWhenFailed();
        cleanWindowSnapshot();
        mIsMagicRounderSolution = false;
        mEndRunnable.run();
    }

    public final void setClipImageInfoList(List<ClipImageInfo> clipImageInfoList) {
        mClipImageInfoList = clipImageInfoList;
    }

    /**
     * Posted so the alpha change happens after the view is laid out; the null check is repeated
     * because cleanup may run in between.
     */
    public final void showShapshotView() {
        if (mWinImageView != null) {
            mWinImageView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mWinImageView != null) {
                                mWinImageView.setAlpha(1f);
                                mWinImageView.invalidate();
                            }
                        }
                    });
        }
    }

    public void setIsMagicRounderSolution(boolean isMagicRounderSolution) {
        Logger.dbg(TAG, "setIsMagicRounderSolution = " + isMagicRounderSolution);
        mIsMagicRounderSolution = isMagicRounderSolution;
    }

    public final void createWindowSnapshotView() {
        RectF appRect =
                new RectF(
                        mWindowSnapShotRect.left,
                        mWindowSnapShotRect.top,
                        mWindowSnapShotRect.right,
                        mWindowSnapShotRect.bottom);
        setAnimationWinView(appRect);
    }

    /**
     * The view starts invisible at alpha 0 and any older snapshots are cleared first. The draw
     * listener posts to the main handler so it can remove itself outside the draw dispatch; it
     * then marks the view ready and retries hideOrMoveWindow.
     */
    public final void setAnimationWinView(RectF rectF) {
        StatefulActivity launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getRootView() == null) {
            Logger.err(TAG, "setAnimationWinView, launcher is null or LauncherRootView is null");
            return;
        }

        Logger.info(TAG, "setAnimationWinView");
        LauncherAnimUtils.cleanAllWindowSnapshot();
        mWinImageView = new MultiTaskTransferView(launcher);
        mWinImageView.setScreenSize(mScreenSize.x, mScreenSize.y, mWindowCorner);
        mWinImageView.setClipImageInfoList(mClipImageInfoList);
        mWinImageView.setIsMultiWindows(mIsMultiWindows);
        DragLayer.LayoutParams params = getParamsByRectF(rectF);
        ViewGroup rootView = launcher.getRootView();
        if (rootView.indexOfChild(mWinImageView) >= 0) {
            rootView.removeView(mWinImageView);
        }
        mWinImageView.setAlpha(0);
        mWinImageView.setLayoutParams(params);
        mWinImageView.setLeft(params.x);
        mWinImageView.setRight(params.x + params.width);
        mWinImageView.setTop(params.y);
        mWinImageView.setBottom(params.y + params.height);
        rootView.addView(mWinImageView, params);
        mWinImageViewDrawListener =
                new ViewTreeObserver.OnDrawListener() {
                    @Override
                    public void onDraw() {
                        Executors.MAIN_EXECUTOR
                                .getHandler()
                                .post(
                                        () -> {
                                            if (mWinImageView == null) {
                                                return;
                                            }
                                            mWinImageView
                                                    .getViewTreeObserver()
                                                    .removeOnDrawListener(this);
                                            Logger.info(TAG, "WinImageViewReady");
                                            mIsWinImageViewReady = true;
                                            hideOrMoveWindow();
                                        });
                    }
                };
        mWinImageView.getViewTreeObserver().addOnDrawListener(mWinImageViewDrawListener);
    }

    /**
     * A null rect yields zero-size params without a custom position.
     */
    public final DragLayer.LayoutParams getParamsByRectF(RectF rect) {
        DragLayer.LayoutParams params = new DragLayer.LayoutParams(0, 0);
        if (rect != null) {
            params.width = (int) rect.width();
            params.height = (int) rect.height();
            params.x = (int) rect.left;
            params.y = (int) rect.top;
            params.isCustomPosition = true;
        }
        return params;
    }

    /**
     * The cached thumbnail is replaced when it has no bitmap or was taken in another orientation;
     * the fallback call differs for single- and multi-window tasks.
     */
    public ThumbnailData getExistSnapshot(int runningTaskId) {
        ThumbnailData taskThumbnail =
                ActivityManagerWrapper.getInstance().getTaskThumbnail(runningTaskId, false);
        boolean isTaskSnapshotInvalid =
                taskThumbnail.thumbnail == null
                        || DisplayRotationListener.getCurrentOrientation()
                                != taskThumbnail.orientation;
        if (isTaskSnapshotInvalid) {
            if (!mIsMultiWindows) {
                taskThumbnail = ActivityManagerWrapperEx.getInstance().getTaskThumbnailEx(true);
            } else {
                taskThumbnail =
                        ActivityManagerWrapperEx.getInstance()
                                .getTaskThumbnailEx(runningTaskId, false);
            }
        }
        return taskThumbnail;
    }

    /**
     * Launches at most once per gesture, only after progress passes 0.2 and, on the snapshot path,
     * only after the real window has been moved away.
     */
    public void startControlCenter(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTaskList) {
        // 克隆动效需要ImageView准备好才能隐藏Window
        if (!mIsStartControlCenter
                && mCurrentFraction > CAPSULE_ALPHA_START_FRACTION
                && (!mIsMagicRounderSolution || mIsHideOrMoveWindowProc)) {
            Logger.info(TAG, "startControlCenter");
            TaskTransferUIOperator.startTargetActivity(runningTaskList, mRemoteAnimatorStartCallBack);
            mIsStartControlCenter = true;
        }
    }

    /**
     * Reports the min-scale latch, which is set before the capsule commit itself (mIsCapsule).
     */
    public boolean isCapsuleShape() {
        return mIsMinScale;
    }

    public float getCapsuleLeft() {
        return mCapsuleLeft;
    }

    public float getCapsuleTop() {
        return mCapsuleTop;
    }
}
