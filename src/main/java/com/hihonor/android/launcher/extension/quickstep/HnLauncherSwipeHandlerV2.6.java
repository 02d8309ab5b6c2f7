package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Trace;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.BackgroundExecutor;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.quickstep.ClipImageInfo;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationContainer;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.MultiStateCallback;
import com.hihonor.android.launcher.quickstep.SwipeSharedState;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe handler that keeps a window snapshot view in the launcher root view and builds the
 * return-home window and background animations.
 */
public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {
    public static final int LIGHT_BLACK;

    public final ClipAnimationHelper mClipAnimationHelper;

    public final int mRunningTaskId;

    public final ClipAnimationHelper.TransformParams mTransformParams;

    public volatile View mWinImageView;

    public int mIconSize;

    public ContentResolver mContentResolver;

    // 是否开始退回动效
    public boolean isReturnHomeStart;
    public boolean isFirstFrameCommit;

    public volatile boolean mIsNeedWindowAnim;

    public boolean mIsRecentAnimCancel;

    public volatile List<ClipImageInfo> mClipImageInfoList;

    public volatile boolean mIsWindowHideOrMovedOffScreen;

    public boolean mIsMultiWindows = false;

    public long mReturnHomeAnimDuration = 400L;

    public Animator mWindowReturnHomeAnim;

    public long getReturnHomeAnimDuration() {
        return mReturnHomeAnimDuration;
    }

    public float getResetCurrentRectHeight() {
        if (mWinImageView != null) {
            int[] p = new int[2];
            mWinImageView.getLocationInWindow(p);
            RectF rectF = getCurrentRectF();
            // A view at window y 0 gives 0. Otherwise the result is the gap from the view's window
            // y to the top of the current rect.
            return p[1] == 0 ? 0.0F : rectF.top - p[1];
        }
        return mClipAnimationHelper.getResetCurrentRectHeight();
    }


    public Animator getWindowReturnHomeAnimator(RectF rectF, RectF fromRectF, View isLauncherShowing) {
        return createWindowAnimationToHome(isLauncherShowing,
                rectF, fromRectF, false, false);
    }

    public Animator getWindowReturnHomeAnimator(RectF rectF, View isLauncherShowing) {
        // This overload is the same as the one above, with the default target rect used as the
        // source rect.
        return createWindowAnimationToHome(isLauncherShowing,
                rectF, getDefaultToRectF(), false, false);
    }

    public void cleanWinSnapshotWithAnim(float value) {
        if (mWinImageView != null) {
            Logger.info("HnWindowTransformSwipeUpHandler cleanWinSnapshotWithAnim targetScale:"
                    + value);
            float xScale = mWinImageView.getScaleX();
            float yScale = mWinImageView.getScaleY();
            final float taskXScale = value;
            final float taskYScale = value;
            ObjectAnimator taskScaleAnimX = ObjectAnimator.ofFloat(mWinImageView,
                    "ScaleX", xScale, taskXScale);
            ObjectAnimator taskScaleAnimY = ObjectAnimator.ofFloat(mWinImageView,
                    "ScaleY", yScale, taskYScale);

            AnimatorSet taskSet = new AnimatorSet();
            taskSet.playTogether(taskScaleAnimX, taskScaleAnimY);
            taskSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The snapshot is cleaned on end unless the low-perf animation is in use and
                    // its clear action was interrupted. Cancel never cleans the snapshot; it only
                    // clears the back-home status.
                    if (!LowPerfAnimationHelper.needLowPerfAnimation()
                            || !LowPerfAnimationContainer.getInstance()
                            .isClearSnapshotActionInterrupt()) {
                        cleanWindowSnapshot();
                    }
                    LauncherAnimUtils.setBackHomeAnimationStatus(false);
                    Logger.info("HnWindowTransformSwipeUpHandler cleanWinSnapshotWithAnim"
                            + " onAnimationEnd.");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LauncherAnimUtils.setBackHomeAnimationStatus(false);
                    Logger.info("HnWindowTransformSwipeUpHandler cleanWinSnapshotWithAnim"
                            + " onAnimationCancel.");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    LauncherAnimUtils.setBackHomeAnimationStatus(true);
                    Logger.info("HnWindowTransformSwipeUpHandler cleanWinSnapshotWithAnim"
                            + " onAnimationStart.");
                }
            });
            // The scale-out runs for 50 ms before the snapshot is cleaned.
            taskSet.setDuration(50L);
            taskSet.start();
        }
    }

    public void returnHomeAnimationEnd() {
        if (mRecentsView != null) {
            mRecentsView.setVisibility(View.INVISIBLE);
            mRecentsView.reset();
        }
        ViewUtils.protectLauncherShow();
        // Gesture completed is set first, then scaled-controller-home together with
        // capture-screenshot, as two separate updates.
        mStateCallback.setStateOnUiThread(STATE_GESTURE_COMPLETED);
        mStateCallback.setStateOnUiThread(STATE_SCALED_CONTROLLER_HOME | STATE_CAPTURE_SCREENSHOT);
        RotationHelper.resetRotationMode();

    }

    /**
     * 设置是否需要执行退回动效的标志位。
     *
     * @param isNeedWindowAnim 是否需要执行退回动效
     */
    public void setIsNeedWindowAnim(boolean isNeedWindowAnim) {
        Logger.dbg("HnWindowTransformSwipeUpHandler", "setIsNeedWindowAnim = " + isNeedWindowAnim);
        mIsNeedWindowAnim = isNeedWindowAnim;
        // The helper keeps its own copy of this flag, so both are updated together.
        mClipAnimationHelper.setIsNeedWindowAnim(isNeedWindowAnim);
    }

    public void setIsWindowHideOrMovedOffScreen(boolean isWindowHideOrMovedOffScreen) {
        mIsWindowHideOrMovedOffScreen = isWindowHideOrMovedOffScreen;
    }

    /**
     * 创建WindowSnapshotView实例。
     */
    public void createWindowSnapshotView() {
        TraceController.traceBegin("createWindowSnapshotView");
        int bgColor = getSnapshotBackgroundColor();
        // The snapshot covers the full screen with radius 0 and is not a task key view.
        setAnimationWinView(new RectF(0, 0, mScreenSize.x, mScreenSize.y), 0,
                false, bgColor);
        TraceController.traceEnd();
    }

    public final int getSnapshotBackgroundColor() {
        Task task = RecentsModel.INSTANCE.get(mContext).getTaskByKeyId(mRunningTaskId);
        // Forcing the top byte to 0xFF makes the task colour fully opaque, so 0x00336699 becomes
        // 0xFF336699. With no task, plain black is used.
        int color = task != null ? task.colorBackground | 0xFF000000 : Color.BLACK;
        // 非黑色文字(深色壁纸)时，黑色背景替换为浅黑色
        return !WallpaperResolver.isTextBlack() && color == Color.BLACK ? LIGHT_BLACK : color;
    }

    public void setAnimationWinView(RectF rectF, int radius, boolean isTaskKeyView, int bgColor) {
        SwipeSharedState swipeSharedState = TouchInteractionService.getSwipeSharedState();
        Logger.dbg("HnWindowTransformSwipeUpHandlersetAnimationWinView isGestureBeContinued:"
                + swipeSharedState.isGestureBeContinued() + " winView:"
                + swipeSharedState.getWinSnapshotView());
        // A continued gesture reuses the snapshot view kept in the shared state instead of adding
        // a second one to the root view. The cast below relies on that view having been stored as
        // a RoundImageView.
        if (swipeSharedState.isGestureBeContinued() && swipeSharedState.getWinSnapshotView()
                != null) {
            mWinImageView = swipeSharedState.getWinSnapshotView();
            mClipAnimationHelper.setWinImageView(mWinImageView);
            if (null != mTransformParams) {
                mTransformParams.setSyncTransactionApplier(new
                        SyncRtSurfaceTransactionApplierCompat(mWinImageView));
            }
            RoundImageView roundImageView = (RoundImageView) mWinImageView;
            if (roundImageView.isClipImageInfoListValid()) {
                Logger.info("HnWindowTransformSwipeUpHandlersetAnimationWinView clipImageInfoList is valid");
                // A valid clip image list turns the window animation off and marks the thumbnail
                // as captured right away.
                setIsNeedWindowAnim(false);
                setStateOnUiThread(MultiStateCallback.STATE_TASK_THUMBNAIL_CAPTURED);
            }

            if (swipeSharedState.getIsRecentsAnimationInterrupted()) {
                Logger.info("HnWindowTransformSwipeUpHandlersetAnimationWinView interrupt");
                mWinImageView.setAlpha(0.0f);
            }
        } else {
            StatefulActivity launcher = Launcher.getLauncher();
            if (launcher == null || launcher.getRootView() == null) {
                Logger.info("HnWindowTransformSwipeUpHandlersetAnimationWinView, launcher is null or LauncherRootView is null");
                return;
            }

            // Every existing window snapshot is cleared before the new one is built, so the root
            // view holds at most one.
            LauncherAnimUtils.cleanAllWindowSnapshot();

            mWinImageView = new RoundImageView(launcher, radius, mIconSize, mIconSize,
                    isTaskKeyView);
            // mapping to current screen size
            ((RoundImageView) mWinImageView).setScreenSize(mScreenSize.x, mScreenSize.y);
            ((RoundImageView) mWinImageView).setIsMultiWindows(mIsMultiWindows);
            ((RoundImageView) mWinImageView).setClipImageInfoList(mClipImageInfoList);
            ((RoundImageView) mWinImageView).setBackGroundPaintColor(bgColor);
            ((RoundImageView) mWinImageView).setRadius();
            DragLayer.LayoutParams layoutParams = getParamsByRectF(rectF);

            Logger.dbg("HnWindowTransformSwipeUpHandlersetAnimationWinView , rootView add view:" + mWinImageView);
            ViewGroup rootView = launcher.getRootView();
            if (rootView.indexOfChild(mWinImageView) >= 0) {
                rootView.removeView(mWinImageView);
            }
            // The view starts fully transparent. Its frame is set by hand so it has the target
            // bounds before the first layout pass.
            mWinImageView.setAlpha(0.0f);
            mWinImageView.setLayoutParams(layoutParams);
            mWinImageView.setLeft(layoutParams.x);
            mWinImageView.setRight(layoutParams.x + layoutParams.width);
            mWinImageView.setTop(layoutParams.y);
            mWinImageView.setBottom(layoutParams.y + layoutParams.height);
            rootView.addView(mWinImageView, layoutParams);
            mClipAnimationHelper.setWinImageView(mWinImageView);
            if (null != mTransformParams) {
                mTransformParams.setSyncTransactionApplier(new
                        SyncRtSurfaceTransactionApplierCompat(mWinImageView));
                mTransformParams.setSurfaceTransactionApplier(new
                        SurfaceTransactionApplier(mWinImageView));
            }
            // Storing the view in the shared state is what lets a continued gesture reuse it in
            // the branch above.
            TouchInteractionService.getSwipeSharedState().setWinSnapshotView((RoundImageView)
                    mWinImageView);
        }
    }

    public final DragLayer.LayoutParams getParamsByRectF(RectF rectF) {
        DragLayer.LayoutParams layoutParams = new DragLayer.LayoutParams(0, 0);
        if (rectF != null) {
            // Casting truncates, so a width of 1079.6 becomes 1079. A null rect gives 0x0 at the
            // origin with isCustomPosition left false.
            layoutParams.width = (int) rectF.width();
            layoutParams.height = (int) rectF.height();
            layoutParams.x = (int) rectF.left;
            layoutParams.y = (int) rectF.top;
            layoutParams.isCustomPosition = true;
        }
        return layoutParams;
    }

    public boolean isRecentAnimCancel() {
        return mIsRecentAnimCancel;
    }

    public void setGestureAnimStatus(int animStatus) {
        // The settings write runs on the background executor, so it may land after this method
        // returns. A null resolver drops the write with a warning.
        BackgroundExecutor.get().submit(() -> {
            if (mContentResolver == null) {
                Logger.warn("HnWindowTransformSwipeUpHandlersetGestureAnimStatus, mContentResolver == null");
                return;
            }
            Logger.dbg("HnWindowTransformSwipeUpHandlersetGestureAnimStatus, animStatus = " + animStatus);
            android.provider.Settings.Secure.putInt(mContentResolver, "gesture_home_animator", animStatus);
        });
    }

    /**
     * 开始退回动效
     *
     * @param animatorSet 动画对象
     */
    public void startReturnHomeAnim(Animator animatorSet) {
        int delayTime;
        // Phones in landscape (not foldable, not tablet) wait 300 ms for the first frame;
        // everything else waits 100 ms.
        boolean isDelayTime = !FoldDeviceManager.isFoldable() && !RoPropConstant.IS_TABLET
                && DisplayRotationListener.isLandscape();
        if (isDelayTime) {
            // 横屏延时多点
            delayTime = 300;
        } else {
            // 竖屏延时点
            delayTime = 100;
        }
        // The animator is recorded before either start path runs, so the field is set even while
        // the delayed start is still pending.
        mWindowReturnHomeAnim = animatorSet;
        // 首帧已上屏时直接执行退回动画
        if (isFirstFrameCommit) {
            // 触发执行退回动画
            startReturnHomeAnimInternal(animatorSet);
            Logger.info("HnWindowTransformSwipeUpHandler", "ANIM START normal");
        } else {
            // 延时delayTime毫秒后执行退回动画
            Executors.MAIN_EXECUTOR.getHandler().postDelayed(() -> {
                // The delayed start is skipped if isReturnHomeStart is already true by the time it
                // runs, so the animation is not started twice.
                if (!isReturnHomeStart) {
                    Logger.info("HnWindowTransformSwipeUpHandler", "ANIM START delay");
                    startReturnHomeAnimInternal(animatorSet);
                }
            }, delayTime);
        }
    }

    /**
     * 获取启动动画
     *
     */
    public Animator createLauncherEnterAnimation(Interpolator interpolator) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("HnWindowTransformSwipeUpHandler getToRectF launcher is null .");
            return null;
        }
        int winWidth = mScreenSize.x;
        int winHeight = mScreenSize.y;
        // A zero or negative screen size gives no animator. Callers must handle null here, as for
        // a missing launcher.
        if (winWidth <= 0 || winHeight <= 0) {
            Logger.warn("HnWindowTransformSwipeUpHandler winWidth or winHeight error.");
            return null;
        }
        // Scaling pivots on the screen centre; for a 1080x2400 screen that is (540, 1200).
        final float pivotX = winWidth / 2f;
        final float pivotY = winHeight / 2f;

        List<View> backgroundViews = new ArrayList<>();
        // On the fold deco screen only the outside drag layer animates, and only while the outside
        // workspace is on page 0. Otherwise the list stays empty and the set plays no background
        // animators.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            GridPagedWorkspace outsideWorkspace = OutsideLauncherManager.getInstance().getOutsideWorkspace();
            if (outsideWorkspace != null && outsideWorkspace.getCurrentScreen() == 0) {
                backgroundViews.add(OutsideLauncherManager.getInstance().getOutsideDragLayer());
            }
        } else {
            backgroundViews.add(launcher.getWorkspace());
            backgroundViews.add(launcher.getQuickNaviView());
            backgroundViews.add(launcher.getDesktopSearchEnter());
            backgroundViews.add(launcher.getHotseat());
        }

        // 判断是否是边跑边画的启动动画
        boolean isNeedLocalAnimation = AnimationSinkUtil.localAnimationEnabled() && !LowPerfAnimationHelper.isBreakSinkAnimEnabled();
        boolean useSurfaceControlToDraw = SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isUseSurfaceControlToDraw();
        // Pivot and start alpha are set on the views only when the views themselves are drawn. In
        // the surface-control path the transaction draws the launcher instead.
        if (isNeedLocalAnimation || !useSurfaceControlToDraw) {
            int size1 = backgroundViews.size();
            for (int i = 0; i < size1; i++) {
                View view = backgroundViews.get(i);
                if (view == null) {
                    continue;
                }
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                setAnimViewAlpha(view);
            }
        }

        long startOffset = getStartOffset();
        PathInterpolator scaleInterpolator = new PathInterpolator(0.1f, 0, 0, 1);
        long scaleDuration = getScaleDuration(launcher);
        // -1 marks that no gesture controller scale was available.
        float scale = -1.0f;
        if (launcher.getGestureAnimationController() != null) {
            scale = launcher.getGestureAnimationController().getLaunchCurrentScale();
        }
        List<Animator> backgroundAnimators = new ArrayList<>();
        PathInterpolator interpolatorDevice = new PathInterpolator(0.4f, 0, 0.2f, 1);
        int size2 = backgroundViews.size();
        for (int i = 0; i < size2; i++) {
            View view = backgroundViews.get(i);
            if (view == null) {
                continue;
            }
            backgroundAnimators.add(calculateScaleAnimatorX(scale, view, interpolatorDevice, scaleDuration));
            backgroundAnimators.add(calculateScaleAnimatorY(scale, view, interpolatorDevice, scaleDuration));
        }
        LinearInterpolator interpolatorLinear = new LinearInterpolator();
        // Alpha runs for 32% of the return-home duration; with the default 400 ms that is 128 ms.
        long duration = (long) (mReturnHomeAnimDuration * 0.32f);
        AnimatorSet animatorSet = new AnimatorSet();
        boolean useHierarchyAnim = RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim();
        if (useHierarchyAnim) {
            // 设置背景动画
            animatorSet.playTogether(backgroundAnimators);
        } else {
            // In this branch the scale animators built above are not added to the set. The
            // transaction helper fills animatorSet instead.
            if (!isNeedLocalAnimation && useSurfaceControlToDraw) {
                setStartSurfaceAnimationAlphaInvisible();
                useTransactionToDrawLauncherAnimation(scaleInterpolator, duration, startOffset, scaleDuration, pivotX, pivotY, interpolatorLinear, animatorSet);
            } else {
                // Low-load mode plays alpha sets together with the scale animators. Otherwise only
                // scale is played.
                if (RoPropConstant.LOW_LOAD_RECENT_ANIM) {
                    int size3 = backgroundViews.size();
                    for (int i = 0; i < size3; i++) {
                        View view = backgroundViews.get(i);
                        if (view != null) {
                            backgroundAnimators.add(getAlphaSet(duration, startOffset, view, interpolatorLinear));
                        }
                    }
                    animatorSet.playTogether(backgroundAnimators);
                } else {
                    // 设置背景动画
                    animatorSet.playTogether(backgroundAnimators);
                }
            }
        }
        // -1 marks that there is no notch view. Only a positive alpha is hidden at start and
        // restored at end.
        float levelViewAlpha = -1.0f;
        if (launcher.getNotchTopBlackView() != null) {
            levelViewAlpha = launcher.getNotchTopBlackView().getAlpha();
        }
        View userGuideFlipper = null;
        if (launcher instanceof DrawerLauncher) {
            userGuideFlipper = ((DrawerLauncher) launcher).getUserGuideFlipper();
        }

        final float notchTopBlackViewAlpha = levelViewAlpha;
        final View finalUserGuideFlipper = userGuideFlipper;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The async trace cookie is startOffset cast to int. beginAsyncSection and
                // endAsyncSection must get the same value to pair up.
                Trace.beginAsyncSection("homeBackgroundAnim", (int) startOffset);
                LauncherAnimUtils.setHomeBackGroundAlphaAnimationStatus(true);
                if (Float.compare(notchTopBlackViewAlpha, 0) > 0) {
                    launcher.getNotchTopBlackView().setAlpha(0);
                }
                // The guide flipper is hidden only in a transposed rotation mode, and this
                // listener never shows it again.
                if (finalUserGuideFlipper != null && launcher.getRotationMode().isTransposed) {
                    finalUserGuideFlipper.setVisibility(View.INVISIBLE);
                }
                notifyBackHome("return_home");
                // 开启硬件加速
                if (!RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
                    int size3 = backgroundViews.size();
                    for (int i = 0; i < size3; i++) {
                        View view = backgroundViews.get(i);
                        if (view != null) {
                            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 还原透明度
                int size3 = backgroundViews.size();
                for (int i = 0; i < size3; i++) {
                    View view = backgroundViews.get(i);
                    if (view != null) {
                        // Alpha is put back to 1 on every background view, whichever branch
                        // animated it.
                        view.setAlpha(1F);
                        // 关闭硬件加速
                        if (!RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }
                }
                notifyBackHome("return_home_end");
                // When the controller needs a reverse animator, this returns before the notch
                // alpha is restored, the background-alpha status is cleared and the trace section
                // is ended.
                if (launcher.getGestureAnimationController() != null
                        && launcher.getGestureAnimationController().isNeedConstructReverseAnimator()) {
                    Logger.info("HnWindowTransformSwipeUpHandler", "backgroundAnimators onAnimationEnd and do nothing");
                    return;
                }
                // 还原透明度
                if (Float.compare(notchTopBlackViewAlpha, 0) > 0) {
                    launcher.getNotchTopBlackView().setAlpha(notchTopBlackViewAlpha);
                }
                LauncherAnimUtils.setHomeBackGroundAlphaAnimationStatus(false);
                Trace.endAsyncSection("homeBackgroundAnim", (int) startOffset);
            }
        });

        return animatorSet;
    }
}
