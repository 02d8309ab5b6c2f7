package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Trace;
import android.text.TextUtils;
import android.view.RemoteAnimationTarget;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LooperExecutor;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.hihonor.android.interaction.InteractionDisplayManager;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.anim.AnimSinkData;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.breakanim.BreakSinkAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.view.SurfaceControlEx;
import java.util.Optional;

// This file shows part of the class HnLauncherSwipeHandlerV2. This part handles the return-to-home
// sink animation: icon and window transforms, background scaling, and scale curve helpers.
// Members used here and declared elsewhere in the class:
// public Optional<Drawable> getAdaptiveIconDrawable(ExitAppAnimationMananger.AnimationInfo info)
// public final AnimSinkData getIconSinkData(View view, int frameCount, ReturnToHomeAnimationParam param, MultiAnimationEvaluator evaluator, MultiAnimationObj[] objs, boolean useIconLeash, boolean inFloatOrSplit)
// public final AnimSinkData getSinkDataReturnHome(View view, RemoteAnimationTarget target, int frameCount, ReturnToHomeAnimationParam param, MultiAnimationEvaluator evaluator, MultiAnimationObj[] objs, boolean useIconLeash)
// public final void updateDragLayerLayerType(int layerType)
// public final long getStartOffset()
// public final long getScaleDuration(Launcher launcher)
// public final ObjectAnimator calculateScaleAnimatorX(float scale, View view, Interpolator interpolator, long duration)
// public final ObjectAnimator calculateScaleAnimatorY(float scale, View view, Interpolator interpolator, long duration)
// public final void notifyBackHome(String state)
// public final void executeOnUiThread(Runnable runnable)
// public final void clearIconLeash()
public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {
    public static float sDefaultBreakPoint;
    public static float sDefaultBaseNum;
    public static double sOffset;
    public static boolean mIsExistLevel;

    public Surface mIconSurfaceForSink;
    public SurfaceControl mIconLeash;
    public boolean isShowIconView;
    public float[] dataAlphaArr;

    // Notch top black view's alpha when we start to launch the animating app back to the Home screen
    public float mNotchTopBlackViewAlpha;
    public BreakSinkAnimationHelper mBreakSinkAnimationHelper;

    public float mScaleYAcceleration;
    public float mLastScale;

    public static class MultiAnimationObj {
        public float scaleX;
        public float scaleY;

        public MultiAnimationObj(float startX, float startY) {
            scaleX = startX;
            scaleY = startY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        @Override
        public String toString() {
            return "MultiAnimationObj{" + "scaleX=" + scaleX + ", scaleY=" + scaleY + '}';
        }
    }

    /**
     * Interpolates each axis linearly and returns a new object on every call. With startX 1, endX
     * 0.2 and fraction 0.5, scaleX is 0.6.
     */
    public static class MultiAnimationEvaluator implements TypeEvaluator<MultiAnimationObj> {
        @Override
        public MultiAnimationObj evaluate(float fraction, MultiAnimationObj startObj, MultiAnimationObj endObj) {
            MultiAnimationObj multiAnimationObj = new MultiAnimationObj(
                startObj.getScaleX() + (fraction * (endObj.getScaleX() - startObj.getScaleX())),
                    startObj.getScaleY() + (fraction * (endObj.getScaleY() - startObj.getScaleY())));
            return multiAnimationObj;
        }
    }

    public final void surfaceAnimationToHome(View view, int frames, ReturnToHomeAnimationParam param,
        MultiAnimationEvaluator evaluator, MultiAnimationObj[] objs, boolean isIconSinkAnimation) {
        SurfaceControl.Transaction tx = new SurfaceControl.Transaction();
        Logger.info("HnWindowTransformSwipeUpHandler", "surfaceAnimationToHome: mIconLeash = " + mIconLeash);
        boolean isInFloatOrSplitWindowHot = OneStepWindowMgr.getInstance().isInFloatOrSplitWindowHot();

        // Icon restore is scheduled three frame durations before the sink ends. With a scale of 1,
        // duration 300 and 30 frames: 300 - 30 = 270.
        long lastAlphaTime = (long) LauncherAnimUtils.getAnimDurationSettingScale()
            * param.duration - (param.duration / frames * 3);
        final int frameCount = frames;
        AnimSinkData iconSinkAnimData = getIconSinkData(view, frameCount, param, evaluator, objs,
            isIconSinkAnimation, isInFloatOrSplitWindowHot);
        // Reset so that showIconWhenAnimationSinkCompleted can run once for this animation,
        // whichever caller reaches it first.
        isShowIconView = false;
        final LooperExecutor executor = Executors.MAIN_EXECUTOR;
        executor.getHandler().postDelayed(() -> showIconWhenAnimationSinkCompleted(), lastAlphaTime);
        // The icon leash gets its own sink only when it is still valid and this is an icon sink.
        // Otherwise only the app window animates.
        if (mIconLeash != null && mIconLeash.isValid() && isIconSinkAnimation) {
            SurfaceControlEx.setAnimFrameNum(tx, mIconLeash, frames);
            SurfaceControlEx.setAnimMatrix(tx, mIconLeash, iconSinkAnimData.matrixArr);
            SurfaceControlEx.setAnimAlphaArray(tx, mIconLeash, iconSinkAnimData.alphaArr);
            SurfaceControlEx.setAnimState(tx, mIconLeash, 1);
            SurfaceControlEx.addAnimTransactionCompletedListener(tx, executor,
                () -> Logger.info("HnWindowTransformSwipeUpHandler",
                    "Swipe Back Animation: mIconLeash onAnimTransactionCompleted"));
        }

        mBreakSinkAnimationHelper.initSinkAnimParmaList();
        Launcher launcher = Launcher.getLauncher();
        boolean isWallPaperRequiredScale = launcher != null && launcher.getWorkspace() != null
            && launcher.getWorkspace().isThirdLiveOrScrollableWallpaper();
        AnimSinkData homeAppSinkAnimationData = null;
        AnimSinkData launcherSinkAnimationData = null;
        final RemoteAnimationTarget[] apps = mRecentsAnimationTargets.unfilteredApps;
        for (RemoteAnimationTarget app : apps) {
            SurfaceControl leash;
            if (app.leash != null && app.leash.isValid()) {
                leash = app.leash;
            } else {
                leash = null;
            }
            boolean canSinkAnimate = leash != null;
            if (app.mode == RemoteAnimationTarget.MODE_CLOSING && canSinkAnimate) {
                // Raised to the top in a separate transaction, applied at once, so the closing
                // window stays above every other layer before the sink frames start.
                SurfaceControl.Transaction layerTransaction = new SurfaceControl.Transaction();
                layerTransaction.setLayer(leash, Integer.MAX_VALUE);
                layerTransaction.apply();

                homeAppSinkAnimationData = getSinkDataReturnHome(view, app, frameCount,
                    param, evaluator, objs, isInFloatOrSplitWindowHot);
                // Launcher layer animation sets in doLauncherAnimationSink
                SurfaceControlEx.setAnimFrameNum(tx, app.leash, frameCount);
                SurfaceControlEx.setAnimMatrix(tx, app.leash, homeAppSinkAnimationData.matrixArr);
                SurfaceControlEx.setAnimAlphaArray(tx, app.leash, dataAlphaArr);
                SurfaceControlEx.setCornerRadiusArray(tx, app.leash, homeAppSinkAnimationData.radiusArr);
                SurfaceControlEx.setWindowCropArray(tx, app.leash, homeAppSinkAnimationData.cropArr);
                SurfaceControlEx.setAnimState(tx, leash, 1);
                // Restores the drag layer to no layer type and hides and clears the icon leash 32
                // ms after this window's sink completes.
                SurfaceControlEx.addAnimTransactionCompletedListener(tx, Executors.MAIN_EXECUTOR,
                    () -> {
                        Logger.info("HnWindowTransformSwipeUpHandler",
                            "Swipe Back Animation: onAnimTransactionCompleted");
                        updateDragLayerLayerType(View.LAYER_TYPE_NONE);
                        Executors.OFFLOAD_EXECUTOR.getHandler().postDelayed(() -> {
                            AnimationSinkUtil.hideIconLeash(mIconLeash);
                            clearIconLeash();
                        }, 32);
                    });
            }
            if (app.mode == RemoteAnimationTarget.MODE_OPENING && canSinkAnimate) {
                // On MTK lite devices, or with a live or scrollable wallpaper, the drag layer view
                // is scaled instead of the launcher surface. launcherSinkAnimationData then stays
                // null.
                if ((Settings.isLiteDevice() || isWallPaperRequiredScale) && VersionUtil.isMtkPlatform()) {
                    Animator animator = getBackgroundScaleAnim();
                    if (animator != null) {
                        animator.start();
                    }
                } else {
                    launcherSinkAnimationData = doLauncherAnimationSink(tx, app);
                }
            }
        }
        // Runs after the whole transaction completes. It releases the sink surface and leaves
        // capsule and translucent-target state cleared for the next return.
        SurfaceControlEx.addAnimTransactionCompletedListener(tx, Executors.MAIN_EXECUTOR,
            () -> {
                Logger.info("HnWindowTransformSwipeUpHandler", "Swipe Back Animation: onAnimTransactionCompleted");
                updateDragLayerLayerType(View.LAYER_TYPE_NONE);
                Executors.OFFLOAD_EXECUTOR.getHandler().postDelayed(() -> {
                    if (mIconSurfaceForSink != null) {
                        mIconSurfaceForSink.release();
                    }
                    AnimationSinkUtil.hideIconLeash(mIconLeash);
                    clearIconLeash();
                }, 32);
                if (launcher != null) {
                    Logger.info("HnWindowTransformSwipeUpHandler",
                        "surfaceAnimationToHome end,isHideStatusBar=" + launcher.getStatusBar());
                    if (launcher.getStatusBar()) {
                        launcher.fullScreen(false);
                    }
                }
                LauncherAnimUtils.setIsReturnToCapsule(false);
                LauncherAnimUtils.setTargetTranslucent(false);
            });
        // Hardware layer for the length of the sink. The completion listeners set it back to none.
        updateDragLayerLayerType(View.LAYER_TYPE_HARDWARE);
        SurfaceControlEx.setAnimationTransaction(tx);
        tx.apply();
        if (LauncherAnimUtils.isReturnToCapsule()) {
            final String pkg = LauncherAnimUtils.getCurReturnToHomePackage();
            if (!TextUtils.isEmpty(pkg)) {
                InteractionDisplayManager.notifyAppBackToHome(pkg);
            } else {
                Logger.warn("HnWindowTransformSwipeUpHandler",
                    " curSinkReturnToHomePackage error while return to capsule anim ");
            }
        }
        // Either argument may be null, when no closing or opening target was found or the launcher
        // was missing.
        mBreakSinkAnimationHelper.setSinkAnimMatrix(homeAppSinkAnimationData, launcherSinkAnimationData);
        Logger.info("HnWindowTransformSwipeUpHandler", "surfaceAnimationToHome: transaction finished ");
    }

    /**
     * Returns null when there is no launcher or drag layer, so callers must check it.
     */
    public final AnimatorSet getBackgroundScaleAnim() {
        final Launcher launcher = Launcher.getLauncher();
        final View animView = launcher == null ? null : launcher.getDragLayer();
        if (animView == null) {
            Logger.warn("HnWindowTransformSwipeUpHandler getBackgroundScaleAnim animView is null .");
            return null;
        }

        long duration = getScaleDuration(launcher);
        Interpolator interpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
        float scaleRatio = 0.9f;

        ObjectAnimator objectAnimatorX = calculateScaleAnimatorX(scaleRatio, animView, interpolator, duration);
        ObjectAnimator objectAnimatorY = calculateScaleAnimatorY(scaleRatio, animView, interpolator, duration);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimatorX, objectAnimatorY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animView.setScaleX(1.0f);
                animView.setScaleY(1.0f);
            }
        });
        return set;
    }

    /**
     * No leash means no sink is in progress, so nothing is shown or hidden. The icon is shown on
     * the UI thread and the leash is hidden off it.
     */
    public void hideIconLeashAndShowIcon() {
        if (mIconLeash == null) {
            return;
        }
        executeOnUiThread(() -> {
            showIconWhenAnimationSinkCompleted();
        });
        Executors.OFFLOAD_EXECUTOR.getHandler().post(() -> AnimationSinkUtil.hideIconLeash(mIconLeash));
    }

    public final void showIconWhenAnimationSinkCompleted() {
        ExitAppAnimationMananger.AnimationInfo currentAnimation =
            ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        if (currentAnimation == null) {
            return;
        }
        View view = currentAnimation.getView();
        if (view == null) {
            return;
        }
        // Both the delayed post and hideIconLeashAndShowIcon call this. The flag makes the icon
        // show only once.
        if (isShowIconView) {
            return;
        }
        isShowIconView = true;
        boolean skipAdaptiveIcon = false;
        ItemInfo shortcut = currentAnimation.getShortcut();
        // Items of type 7 skip the adaptive icon and use the view's own icon. If the view is not a
        // BubbleTextView, null is passed.
        if (shortcut != null && shortcut.getItemType() == 7) {
            skipAdaptiveIcon = true;
        }
        Optional<Drawable> optional;
        if (skipAdaptiveIcon) {
            optional = Optional.empty();
        } else {
            optional = getAdaptiveIconDrawable(currentAnimation);
        }
        LauncherAnimUtils.showIcon(view, optional.isPresent() ? optional.get()
            : (view instanceof BubbleTextView ? ((BubbleTextView) view).getIcon() : null));
    }

    public final void onLauncherLayerAnimationComplete() {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        launcher.getDragLayer().setAlpha(1);
        // Only restores an alpha captured as positive. -1 marks a missing notch view.
        if (Float.compare(mNotchTopBlackViewAlpha, 0.0f) > 0 && launcher.getNotchTopBlackView() != null) {
            launcher.getNotchTopBlackView().setAlpha(mNotchTopBlackViewAlpha);
        }
        notifyBackHome("return_home_end");
        LauncherAnimUtils.setHomeBackGroundAlphaAnimationStatus(false);
        // Same name and cookie as beginAsyncSection in onLauncherLayerAnimationStart, so the trace
        // section closes.
        Trace.endAsyncSection("homeBackgroundAnim", (int) getStartOffset());
    }

    /**
     * Scales the launcher surface from 0.9 to 1.0 about the screen centre, one matrix per frame.
     * Returns null when there is no launcher.
     */
    public final AnimSinkData doLauncherAnimationSink(SurfaceControl.Transaction transaction,
            RemoteAnimationTarget app) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("HnWindowTransformSwipeUpHandler getToRectF launcher is null .");
            return null;
        }
        long duration = getScaleDuration(launcher);
        int frameCount = AnimationSinkUtil.frameCountInDuration(duration, true);
        AnimSinkData sinkData = new AnimSinkData.Builder()
            .frameCount(frameCount)
            .matrix()
            .build();
        Matrix matrix = new Matrix();
        Interpolator interpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
        float start = 0.9f;
        float range = 0.1f;
        float[] value = new float[9];
        // Avoids dividing by zero for a single frame, which then stays at progress 0, scale 0.9.
        // With 11 frames, frame 5 gets progress 0.5.
        int forSize = frameCount > 1 ? frameCount - 1 : 1;
        float pivotX = mScreenSize.x * 1.0f / 2;
        float pivotY = mScreenSize.y * 1.0f / 2;
        for (int i = 0; i < frameCount; i++) {
            float progress = i * 1.0f / forSize;
            if (Float.compare(progress, 1.0f) > 0) {
                progress = 1.0f;
            }
            float currentAlpha = interpolator.getInterpolation(progress);
            if (Float.compare(currentAlpha, 1.0f) > 0) {
                currentAlpha = 1.0f;
            }
            float scale = start + currentAlpha * range;
            matrix.reset();
            matrix.preScale(scale, scale, pivotX, pivotY);
            matrix.getValues(value);
            sinkData.setMatrix(i, value);
            // Every frame's scale is also recorded in the break helper, in frame order.
            mBreakSinkAnimationHelper.addLauncherScaleList(scale);
        }
        SurfaceControlEx.setAnimFrameNum(transaction, app.leash, frameCount);
        SurfaceControlEx.setAnimMatrix(transaction, app.leash, sinkData.matrixArr);
        SurfaceControlEx.setAnimState(transaction, app.leash, 1);
        SurfaceControlEx.addAnimTransactionCompletedListener(transaction, Executors.MAIN_EXECUTOR,
                this::onLauncherLayerAnimationComplete);

        // Captured before onLauncherLayerAnimationStart hides the view, so the completion handler
        // can restore it.
        if (launcher.getNotchTopBlackView() != null) {
            mNotchTopBlackViewAlpha = launcher.getNotchTopBlackView().getAlpha();
        } else {
            mNotchTopBlackViewAlpha = -1.0f;
        }
        onLauncherLayerAnimationStart(launcher);
        return sinkData;
    }

    /**
     * True only for phone-like displays, not pad-like foldables or tablets, in landscape.
     */
    public final boolean isPhoneLandscape() {
        return !FoldDeviceManager.isDisplayLikePad() && !RoPropConstant.IS_TABLET
            && DisplayRotationListener.isLandscape();
    }

    public final float getNonLinearTimePiecewiseScale(float time) {
        return nonLinearTimePiecewiseScale(time);
    }

    public final float getNonLinearTimePiecewiseTrans(float time) {
        return nonLinearTimePiecewiseTrans(time);
    }

    public static float nonLinearTimePiecewiseTrans(float time) {
        return nonLinearTimePiecewise(time, sDefaultBreakPoint, sDefaultBaseNum);
    }

    public static float nonLinearTimePiecewiseScale(float time) {
        return nonLinearTimePiecewise(time, sDefaultBreakPoint, sDefaultBaseNum);
    }

    /**
     * Linear up to breakPoint, then exponential growth after it, divided by the curve's value at
     * time 1 so that time 1 always maps to 1. With breakPoint 0.5, base e and sOffset 0, the
     * divisor is 0.5 + (e^0.5 - 1) = 1.1487, so time 0.25 gives 0.2176. baseNumber must be
     * positive, and log(baseNumber) + sOffset must not be zero.
     */
    public static float nonLinearTimePiecewise(float time, float breakPoint, float baseNumber) {
        double eTemp = baseNumber;
        if (time > breakPoint) {
            time = (float) (breakPoint + (Math.pow(eTemp, time - breakPoint) - 1) / (Math.log(eTemp) + sOffset));
        }
        time /= (float) (breakPoint + (Math.pow(eTemp, 1 - breakPoint) - 1) / (Math.log(eTemp) + sOffset));
        return time;
    }

    public final void onLauncherLayerAnimationStart(Launcher launcher) {
        Trace.beginAsyncSection("homeBackgroundAnim", (int) getStartOffset());
        LauncherAnimUtils.setHomeBackGroundAlphaAnimationStatus(true);
        if (Float.compare(mNotchTopBlackViewAlpha, 0.0f) > 0 && launcher.getNotchTopBlackView() != null) {
            launcher.getNotchTopBlackView().setAlpha(0f);
        }
        View v = null;
        if (launcher instanceof DrawerLauncher) {
            v = ((DrawerLauncher) launcher).getUserGuideFlipper();
        }
        if (v != null && launcher.getRotationMode().isTransposed) {
            v.setVisibility(View.INVISIBLE);
        }
        notifyBackHome("return_home");
    }

    /**
     * Returns {window scale, launcher scale}. Both start from the evaluated scales times the
     * fast/slow ratios, then get clamped. The window scale never passes mLastScale and never
     * passes the launcher scale times the begin aspect ratio. Below either break point, the
     * launcher scale is re-derived from the window scale so the aspect ratio holds.
     */
    public final float[] getScaleAndFasterValue(
        MultiAnimationObj multiAnimationObj, float scaleXDivideY, float scaleXDivideYBegin,
        float tanXBreakPoint, float tanYBreakPoint, View view) {
        float[] scales = new float[2];
        float currFastRateY = getFasterScaleRatio(scaleXDivideY, mScaleYAcceleration);
        float currFastRateX = getFasterScaleRatio(scaleXDivideY,
            AnimConstants.sScaleXSlowdownRateReturnHome);
        Logger.dbg("HnWindowTransformSwipeUpHandler", "getScaleAndFasterValue, fasterRatio = "
            + currFastRateY + ",slowRatio = " + currFastRateX);
        float scaleNowT = 0.0f;
        float scaleNowLauncher = 0.0f;
        // An aspect ratio above 1 pairs the launcher with Y and the window with X. The other
        // branch pairs them the other way round.
        if (Float.compare(scaleXDivideYBegin, 1.0f) > 0) {
            scaleNowLauncher = multiAnimationObj.getScaleY() * currFastRateY;
            scaleNowT = multiAnimationObj.getScaleX() * currFastRateX;
            if (Float.compare(scaleNowT, mLastScale) > 0) {
                scaleNowT = multiAnimationObj.getScaleX();
            }
            if (Float.compare(scaleNowT, scaleNowLauncher * scaleXDivideYBegin) > 0) {
                scaleNowT = scaleNowLauncher * scaleXDivideYBegin;
            }
            if (Float.compare(Math.abs(scaleNowT), tanXBreakPoint) < 0
                || Float.compare(Math.abs(scaleNowT), tanYBreakPoint) < 0) {
                scaleNowLauncher = scaleNowT / scaleXDivideYBegin;
            }
        } else {
            if (LowPerfAnimationHelper.isBreakSinkAnimEnabled()) {
                // With break-sink enabled and a visible icon view, the axes are swapped compared
                // with the hidden-view case.
                if (view == null || view.getAlpha() <= 0f) {
                    scaleNowLauncher = multiAnimationObj.getScaleY() * currFastRateY;
                    scaleNowT = multiAnimationObj.getScaleX() * currFastRateX;
                } else {
                    scaleNowLauncher = multiAnimationObj.getScaleX() * currFastRateY;
                    scaleNowT = multiAnimationObj.getScaleY() * currFastRateX;
                }
            } else {
                scaleNowLauncher = multiAnimationObj.getScaleX() * currFastRateY;
                scaleNowT = multiAnimationObj.getScaleY() * currFastRateX;
            }
            if (Float.compare(scaleNowT, mLastScale) > 0) {
                scaleNowT = multiAnimationObj.getScaleY();
            }
            // Guards the division. With a zero or negative begin ratio, this cap is skipped.
            if (Float.compare(scaleXDivideYBegin, 0.0f) > 0
                && Float.compare(scaleNowT, scaleNowLauncher / scaleXDivideYBegin) > 0) {
                scaleNowT = scaleNowLauncher / scaleXDivideYBegin;
            }
            if (Float.compare(Math.abs(scaleNowT), tanXBreakPoint) < 0
                || Float.compare(Math.abs(scaleNowT), tanYBreakPoint) < 0) {
                scaleNowLauncher = scaleNowT * scaleXDivideYBegin;
            }
        }
        scales[0] = scaleNowT;
        scales[1] = scaleNowLauncher;
        return scales;
    }

    /**
     * Maps fraction 0..1 onto slowdownRate..1 along a steep exponential. Fraction 0 gives
     * slowdownRate and fraction 1 gives 1. With fraction 0.5 and rate 0.8: (100 - 1) / 9999 =
     * 0.0099, so the result is 0.2 * 0.0099 + 0.8 = 0.802.
     */
    public static float getFasterScaleRatio(float fraction, float slowdownRate) {
        return (1 - slowdownRate) * ((float) Math.pow(10000, fraction) - 1) / 9999f + slowdownRate;
    }

    public final boolean isExistLevel() {
        return mIsExistLevel;
    }
}
