/*
 * Plays the home-to-app launch animation by computing every frame up front and handing all of them
 * to the surfaces in one SurfaceControl transaction; the ValueAnimator only tracks time and
 * progress. The static factory checks whether the animation can run, creates an icon surface under
 * the opening app's root leash, draws the icon or card bitmap into it, and builds this class or
 * the card subclass. The caller then passes the targets through setRemoteAnimationTargetSet and
 * gets the animator from createValueAnimator(duration), which fixes mFrameCount. When the animator
 * starts, applySinkAnimations fills the per-frame icon, app and launcher arrays and applies them.
 * An interruption through setNeedContinuePlay, or the animator's end, stops the playback, rebuilds
 * the current window state from the stored frames, restores the icon view and releases the
 * leashes.
 */
package com.hihonor.android.launcher.quickstep.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.util.Pair;
import android.view.RemoteAnimationTarget;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.android.quickstep.TopTaskTracker;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.FloatingCardView;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.MagicWindowUtils;
import com.hihonor.android.launcher.shortcuts.DeepShortcutTextView;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.launcher.views.FloatingIconView;
import com.hihonor.android.util.JlogEx;
import com.hihonor.android.view.SurfaceControlEx;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

/**
 * Launch app animation do sinking.
 *
 */
public class SinkAppLaunchAnimation extends AnimatorListenerAdapter implements
    ValueAnimator.AnimatorUpdateListener, IAppLaunchAnimation {
    private static final String TAG = "SinkAppLaunchAnimation";
    /**
     * Passed to the calculator; the factory sets it from ShortcutInfo.isAdaptiveIcon and sets it
     * false for any other tag.
     */
    public final boolean mIsAdaptiveIcon;
    @NonNull
    public final Launcher mLauncher;
    @NonNull
    public final SurfaceControl mIconLeash;
    @NonNull
    public final SinkLaunchAnimCalculator mAnimParamsCalculator;
    public final View mOriginView;
    /**
     * The opening app's precomputed frames. It stays null until applySinkAnimations runs, and
     * updateCurrentAnimationInfo reads it back to find the window state at an interruption.
     */
    public AnimSinkData mAppAnimData;
    public final Rect mWindowBounds = new Rect();
    public final RectF mIconBounds = new RectF();
    /**
     * Must be set before the animator starts, because onAnimationStart iterates it both for
     * frame-loss detection and in applySinkAnimations.
     */
    public RemoteAnimationTarget[] mTargets;
    public SpringInterpolator mAppLaunchInterpolator;
    public ValueAnimator mValueAnimator;
    /**
     * Set only by createValueAnimator(long) and sizes every AnimSinkData array; the no-argument
     * overload leaves it as it is.
     */
    public int mFrameCount;
    /**
     * Scale and alpha frames for the closing (launcher/wallpaper) target; left unfilled when every
     * opening target is translucent.
     */
    public AnimSinkData mLauncherAnimData;
    /**
     * True only between a successful apply of the sink transaction and the next stop; isCanBreak
     * reports it, and updateCurrentAnimationInfo and onAnimationEnd check it so playback is
     * stopped at most once.
     */
    public boolean mSinkAnimInProgress = false;
    /**
     * Half the real screen size; the launcher frames scale about this pivot.
     */
    public float centerPointX;
    public float centerPointY;
    /**
     * Linear animator fraction while running; after an interruption it is replaced by the progress
     * snapped to a stored frame.
     */
    public float mProgress;
    /**
     * These three values are rebuilt by updateCurrentAnimationInfo from the frame shown at
     * interruption and returned by the matching getters.
     */
    public final RectF mCurrentWindowRect = new RectF();
    public float mCurrentWindowCorner = 0f;
    public int mDy = 0;
    /**
     * When true, calLauncherAnimSinkData writes no launcher frames.
     */
    public boolean mIsAllOpeningTargetTrs;
    /**
     * When false, onAnimationEnd leaves the remote target leashes unreleased.
     */
    public boolean mNeedContinuePlay = true;
    public final Rect mCurrentCrop = new Rect();
    /**
     * Wall-clock time right after the sink transaction was applied; used to estimate which frame
     * was on screen at interruption.
     */
    public long mStartSinkTime;

    /**
     * Launch app animation constructor.
     *
     * @param launcher      launcher
     * @param iconLeash     android.view.SurfaceControl for icon leash
     * @param originView    icon view
     * @param windowBounds  window rect
     * @param iconBounds    icon rect
     * @param isAdaptive    is adaptive
     */
    public SinkAppLaunchAnimation(@NonNull Launcher launcher, @NonNull SurfaceControl iconLeash,
                              View originView, @NonNull Rect windowBounds,
                              @NonNull RectF iconBounds, boolean isAdaptive) {
        mLauncher = launcher;
        mIconLeash = iconLeash;
        mOriginView = originView;
        mWindowBounds.set(windowBounds);
        mIconBounds.set(iconBounds);
        mIsAdaptiveIcon = isAdaptive;
        // Must come after the field assignments above: the calculator is built from mWindowBounds,
        // mIconBounds and mIsAdaptiveIcon.
        mAnimParamsCalculator = createLaunchAnimParamsCalculator(launcher, originView);
        initAnimParams();
    }

    /**
     * Hook called from the constructor, so an override runs before any of the subclass's own field
     * initialisers.
     */
    public SinkLaunchAnimCalculator createLaunchAnimParamsCalculator(
        Launcher launcher, View originView) {
        return new SinkIconLaunchAnimCalculator(originView.getContext(), mWindowBounds,
            mIconBounds, mIsAdaptiveIcon);
    }

    public final void initAnimParams() {
        // The spring interpolator is used when sAppLaunchAnimLevel is 0; see getIconInterpolation
        // and getLauncherInterpolation.
        mAppLaunchInterpolator = AppLaunchAnimation.createLaunchAnimInterpolator();
        calculateScreenCenterPoint();
    }

    /**
     * nonAppTargets is ignored. The translucency flag computed here decides whether launcher
     * frames are built, so this must run before the animator starts.
     */
    @Override
    public void setRemoteAnimationTargetSet(RemoteAnimationTarget[] targets,
                                            RemoteAnimationTarget[] nonAppTargets) {
        mTargets = targets;
        getAllOpeningTargetTrs();
        RemoteAnimationTarget openingApp =
            AnimationSinkUtil.getRemoteTargetByMode(mTargets, RemoteAnimationTarget.MODE_OPENING);
        mAnimParamsCalculator.setCompressionTarget(GestureUtil.isCompressionTarget(openingApp));
    }

    /**
     * With null targets the flag keeps its previous value, false by default. With no opening
     * target at all it stays true. Example: [closing, opening translucent, opening opaque] gives
     * true, then true, then false, and the loop ends.
     */
    public final void getAllOpeningTargetTrs() {
        if (mTargets == null) {
            return;
        }
        // Starts as true so that the AND over the opening targets can hold
        mIsAllOpeningTargetTrs = true;
        for (RemoteAnimationTarget target: mTargets) {
            if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                mIsAllOpeningTargetTrs = mIsAllOpeningTargetTrs & target.isTranslucent;
            }
            // Once any opening target is opaque the result can't become true again, so the scan
            // stops early.
            if (!mIsAllOpeningTargetTrs) {
                break;
            }
        }
        Logger.info(TAG, "isAllOpeningTargetTrs : " + mIsAllOpeningTargetTrs);
    }

    /**
     * Example: a real size of 1080x2400 gives a centre of (540, 1200).
     */
    public final void calculateScreenCenterPoint() {
        Point realSize = LayoutUtil.getScreenRealSize(Launcher.getLauncher());
        float width = (float) realSize.x;
        float height = (float) realSize.y;
        centerPointX = width / 2.0f;
        centerPointY = height / 2.0f;
    }

    /**
     * Records progress only; the surfaces are driven by the transaction applied in
     * applySinkAnimations.
     */
    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        mProgress = animation.getAnimatedFraction();
    }

    /**
     * Interruption is allowed only while the sink playback is running.
     */
    @Override
    public boolean isCanBreak() {
        return mSinkAnimInProgress;
    }

    @Override
    public RectF getAppAnimCurrentRectF() {
        return mCurrentWindowRect;
    }

    @Override
    public float getCurrentWindowCorner() {
        return mCurrentWindowCorner;
    }

    @Override
    public int getAppAnimCurrentDy() {
        return mDy;
    }

    @Override
    public boolean getNeedContinuePlay() {
        return mNeedContinuePlay;
    }

    @Override
    public RemoteAnimationTarget[] getAppLaunchTargets() {
        return mTargets;
    }

    @Override
    public Rect getAppAnimCurrentCrop() {
        return mCurrentCrop;
    }

    @Override
    public float getAnimProgress() {
        return mProgress;
    }

    @Override
    public View getOriginView() {
        return mOriginView;
    }

    /**
     * A normal end or a break always shows the view again. A plain cancel shows it unless the tag
     * matches the rule below.
     */
    @Override
    public void resetOriginView(boolean canceled, boolean isBreak) {
        if (!canceled || isBreak) {
            FloatingIconView.showOrHideView(mOriginView, true, Launcher.getLauncher());
            return;
        }
        if (mOriginView == null) {
            return;
        }

        Object tag = mOriginView.getTag();
        boolean isInvisible = false;
        // Application item (type 0) whose id is not -2 stays hidden
        boolean isWorkspaceIcon = tag instanceof ItemInfo &&
            ((ItemInfo) tag).mItemType == 0 &&
            ((ItemInfo) tag).getId() != -2L;
        if (isWorkspaceIcon) {
            isInvisible = true;
        }
        if (!isInvisible) {
            FloatingIconView.showOrHideView(mOriginView, true, Launcher.getLauncher());
        }
    }

    @Override
    public void setNeedContinuePlay(boolean needContinuePlay) {
        // Runs before the flag changes so the getters return the interrupted position. Calling it
        // also stops the sink playback.
        updateCurrentAnimationInfo();
        mNeedContinuePlay = needContinuePlay;
    }

    /**
     *  Get current progress when canceled.
     */
    public final void updateCurrentAnimationInfo() {
        // Only acts while the sink is running; otherwise the current-rect, dy and corner fields
        // keep their old values.
        Logger.info(TAG, "Start updateCurrentAnimationInfo");
        if (!mSinkAnimInProgress) {
            Logger.err(TAG, " Not apply sink Animation");
            return;
        }
        // On success this clears mSinkAnimInProgress, so a second call returns at the check above.
        notifySurfaceFlingerStopSink();
        long timeInDuration = System.currentTimeMillis() - mStartSinkTime;
        // Converts elapsed time to a frame index. Example: if the util reports 12 frames elapsed,
        // the index is 11.
        int currentFrameIndex = AnimationSinkUtil.frameCountInDuration(
            timeInDuration, true) - 1;
        // Fallback when the time-based count is 0 or less: scale the animator progress instead.
        // Example: 30 frames at progress 0.5 gives (int)15 - 1 = 14.
        if (currentFrameIndex < 0) {
            currentFrameIndex = (int)((float)mFrameCount * mProgress) - 1;
        }
        // Clamp to [0, mFrameCount - 1] so the array reads below stay in range.
        currentFrameIndex = currentFrameIndex >= mFrameCount ?
            mFrameCount - 1 : currentFrameIndex;
        currentFrameIndex = currentFrameIndex < 0 ? 0 : currentFrameIndex;
        // Progress snapped to the frame. Example: index 11 of 30 frames gives 11 / 29 ≈ 0.379; a
        // single frame divides by 1 to avoid dividing by zero.
        mProgress = (1.0f * currentFrameIndex) / (mFrameCount > 1 ? mFrameCount - 1 : 1);

        float[] values = new float[9];
        Matrix matrix = new Matrix();
        // Matrices are stored flat, 9 floats per frame, so frame k starts at k * 9.
        System.arraycopy(mAppAnimData.matrixArr, currentFrameIndex * 9
            , values, 0, 9);
        matrix.setValues(values);
        // The window bounds are mapped through that frame's matrix to get the on-screen window
        // rect.
        mCurrentWindowRect.set(mWindowBounds);
        matrix.mapRect(mCurrentWindowRect);
        mDy = mAppAnimData.dyArr[currentFrameIndex];
        mCurrentWindowCorner = mAppAnimData.radiusArr[currentFrameIndex];
    }

    /**
     * Builds one transaction that sets the anim state on each valid target leash and on the icon
     * leash. The flag is cleared only if apply succeeds; any exception, including a
     * NullPointerException from null mTargets, is logged and the flag stays set.
     */
    public final void notifySurfaceFlingerStopSink() {
        try (SurfaceControl.Transaction transaction = new SurfaceControl.Transaction()) {
            for (RemoteAnimationTarget target : mTargets) {
                if (target.leash != null && target.leash.isValid()) {
                    SurfaceControlEx.setAnimState(transaction, target.leash, 2);
                }
            }
            if (mIconLeash.isValid()) {
                SurfaceControlEx.setAnimState(transaction, mIconLeash, 2);
            }
            SurfaceControlEx.setAnimationTransaction(transaction);
            transaction.apply();
            mSinkAnimInProgress = false;
        } catch (Exception e) {
            Logger.err(TAG, " Something is wrong when stop the sinking animation");
        }
    }

    @Override
    public ValueAnimator createValueAnimator() {
        // Created lazily and reused; this overload sets neither the duration nor mFrameCount.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            // Linear, so the fraction tracks elapsed time the same way the frame timeline does.
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.addListener(this);
            mValueAnimator.addUpdateListener(this);
        }
        return mValueAnimator;
    }

    /**
     * create value Animator by duration.
     *
     * @param duration animator duration
     * @return ValueAnimator
     */
    public ValueAnimator createValueAnimator(long duration) {
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.addListener(this);
            mValueAnimator.addUpdateListener(this);
        }
        mValueAnimator.setDuration(duration);
        mFrameCount = calcFrameCountInDuration(duration);
        Logger.info(TAG, "createValueAnimator: frameCount = " + mFrameCount +
            ", duration = " + duration);
        return mValueAnimator;
    }

    /**
     * Calculate frame count in duration.
     *
     * @param duration duration
     * @return frame count
     */
    public int calcFrameCountInDuration(long duration) {
        return AnimationSinkUtil.frameCountInDuration(duration, true);
    }

    @Override
    public void cancelAnimator() {
        // cancel on a running animator also delivers onAnimationEnd, which does the cleanup.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation, boolean isReverseStart) {
        Logger.info(TAG, "app launcher onAnimationStart");
        // Order matters: status flags and monitors start first, the icon view is hidden, then the
        // precomputed frames are applied. mTargets, mOriginView and mValueAnimator must already be
        // set.
        mLauncher.mAppLaunchAnimState = true;
        LauncherAnimUtils.setAppLaunchAnimStatus(true);
        BlockCanaryMonitor.startMonitor("HOME_TO_APP_ANIMATION");
        startToDetectLossFrameWithSurfaceControl(animation);
        JlogEx.jLogEvent("ANIM_START", "CLOSE_ANIMATION_ADVANCE", null);
        mOriginView.setVisibility(View.INVISIBLE);
        applySinkAnimations();
    }

    /**
     * Starts frame-loss detection on each opening target's leash, scanning from the last target to
     * the first. For a deep shortcut view, or a null origin view, nothing is done. Detection is
     * cancelled instead while a gesture is down, the launcher is stopped or the screen-off state
     * is set.
     */
    public final void startToDetectLossFrameWithSurfaceControl(Animator animation) {
        if (mOriginView != null) {
            if (mOriginView instanceof DeepShortcutTextView) {
                // DeepShortcutTextView do not detect FPS
            } else {
                for (int i = mTargets.length - 1; i >= 0; i--) {
                    RemoteAnimationTarget appTarget = mTargets[i];
                    if (appTarget.mode == RemoteAnimationTarget.MODE_OPENING
                        && appTarget.leash != null) {
                        if (LauncherAnimUtils.isDownInGestureRegion() || mLauncher.isStoped()
                            || LauncherAnimUtils.isScreenOffAnimState()) {
                            LossFrameDetectManager.getInstance()
                                .cancelToDetectLossFrameAnimation(animation);
                            continue;
                        }
                        LossFrameDetectManager.getInstance()
                            .startToDetectLossFrameWithSurfaceControl(animation,
                                appTarget.leash, "HOME_TO_APP_ANIMATION",
                                    LossFrameDetectManager.getInstance().getPackageName());
                    }
                }
            }
        }
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation, boolean isReverseEnd) {
        // Runs on both normal end and cancel.
        Logger.info(TAG + " app launcher onAnimationEnd mNeedContinuePlay = "
            + mNeedContinuePlay);
        mOriginView.setVisibility(View.VISIBLE);
        ParallelSpaceSwipeHelper.getInstance().notifyAppStartEnd(mLauncher);
        // Stops the playback if no interruption has already done so.
        if (mSinkAnimInProgress) {
            notifySurfaceFlingerStopSink();
        }
        mLauncher.mAppLaunchAnimState = false;
        mSinkAnimInProgress = false;
        // When playback continues elsewhere (flag false), the leashes are left for that owner.
        if (mNeedContinuePlay) {
            releaseRemoteTargets();
        }
        // The icon surface is always removed, whatever the flag.
        AnimationSinkUtil.removeSurface(mIconLeash);
        JlogEx.jLogEvent("ANIM_END", "CLOSE_ANIMATION_ADVANCE", null);
        BlockCanaryMonitor.stopMonitor();
        stopToDetectLossFrameWithSurfaceControl(animation);
        LauncherAnimUtils.setAppLaunchAnimStatus(false);
        // Detaching lets the reused animator run later without calling back into this instance.
        if (mValueAnimator != null) {
            mValueAnimator.removeUpdateListener(this);
            mValueAnimator.removeListener(this);
        }
    }

    /**
     * Ends frame-loss detection, or cancels it when a gesture is down, the launcher is stopped,
     * the screen is off or a configuration change happened during the animation; only the cancel
     * path resets the screen-off and configuration-change flags.
     */
    public final void stopToDetectLossFrameWithSurfaceControl(Animator animation) {
        if (mOriginView != null) {
            if (mOriginView instanceof DeepShortcutTextView) {
                // DeepShortcutTextView do not detect FPS
            } else {
                if (LauncherAnimUtils.isDownInGestureRegion() || mLauncher.isStoped()
                    || LauncherAnimUtils.isScreenOffAnimState()
                    || LauncherAnimUtils.isConfigChangeInAnimationDoing()) {
                    LossFrameDetectManager.getInstance()
                        .cancelToDetectLossFrameAnimation(animation);
                    LauncherAnimUtils.setScreenOffAnimState(false);
                    LauncherAnimUtils.setIsConfigChangeInAnimationDoing(false);
                } else {
                    LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(animation);
                }
            }
        }
    }

    /**
     * Each leash is released in its own try block so a failure on one doesn't skip the rest.
     */
    public void releaseRemoteTargets() {
        if (mTargets == null) {
            return;
        }
        for (RemoteAnimationTarget target : mTargets) {
            if (target.leash != null && target.leash.isValid()) {
                try {
                    target.leash.release();
                    // CHECKSTYLE:OFF
                } catch (Exception e) {
                    Logger.err(TAG, " release surface throw Exception");
                } catch (Error e) {
                    Logger.err(TAG, " release surface throw Error");
                }
                // CHECKSTYLE:ON
            }
        }
    }

    /**
     * Apply animation to each frame.
     */
    public void applySinkAnimations() {
        Logger.info(TAG + " Start applySinkAnimations");
        RemoteAnimationTarget openingTarget = null;
        RemoteAnimationTarget wallpaperTarget = null;
        for (RemoteAnimationTarget target : mTargets) {
            if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                openingTarget = target;
            } else if (target.mode == RemoteAnimationTarget.MODE_CLOSING) {
                wallpaperTarget = target;
            }
        }
        if (openingTarget == null || wallpaperTarget == null) {
            return;
        }

        // Calculate data of animation
        int duration = (int) (mValueAnimator.getDuration() *
            LauncherAnimUtils.getAnimDurationSettingScale());
        AnimSinkData iconAnim = new AnimSinkData.Builder()
            .frameCount(mFrameCount)
            .matrix()
            .radius()
            .duration(duration)
            .alpha()
            .duration(duration)
            .build();
        mAppAnimData = new AnimSinkData.Builder()
            .frameCount(mFrameCount)
            .matrix()
            .crop()
            .radius()
            .alpha()
            .dy()
            .duration(duration)
            .build();
        mLauncherAnimData = new AnimSinkData.Builder()
            .frameCount(mFrameCount)
            .matrix()
            .alpha()
            .duration(duration)
            .build();
        Matrix tmpMatrix = new Matrix();
        float[] matrixArray = new float[9];
        boolean supportMagicWindow = MagicWindowUtils.isSupportMagicWindowOfRotation();
        // Progress is i / mFrameCount, so it never reaches 1. Example: with 30 frames the last
        // frame has progress 29 / 30 ≈ 0.967.
        for (int i = 0; i < mFrameCount; i++) {
            float progress = i * 1.0f / mFrameCount;
            // Calculate data for icon
            calIconAnimSinkData(iconAnim, tmpMatrix, matrixArray, i, progress);

            // Calculate data for opening app
            calAppAnimSinkData(mAppAnimData, tmpMatrix, matrixArray, openingTarget,
                i, progress, supportMagicWindow);

            // Calculate data for closing launcher
            calLauncherAnimSinkData(mLauncherAnimData, tmpMatrix, matrixArray, i, progress);
        }

        TraceController.traceBegin("applySinkAnim");

        // Set data into SurfaceControl
        try (SurfaceControl.Transaction transaction = new SurfaceControl.Transaction()) {
            // Subclass hook, run before any frame parameters are added to the transaction.
            opInApplyAnimTransaction(transaction);
            // A leash that is no longer valid is skipped while the others still animate.
            if (mIconLeash.isValid()) {
                AnimationSinkUtil.setSurfaceAnimParamsInTransaction(iconAnim,
                        mIconLeash, transaction, 1);
            }
            if (openingTarget.leash.isValid()) {
                AnimationSinkUtil.setSurfaceAnimParamsInTransaction(mAppAnimData,
                        openingTarget.leash, transaction, 1);
            }
            if (wallpaperTarget.leash.isValid()) {
                AnimationSinkUtil.setSurfaceAnimParamsInTransaction(mLauncherAnimData,
                        wallpaperTarget.leash, transaction, 1);
            }
            SurfaceControlEx.setAnimationTransaction(transaction);
            SurfaceControlEx.addAnimTransactionCompletedListener(transaction,
                Executors.MAIN_EXECUTOR, () -> Logger.info(TAG, "sink app launch anim completed"));
            transaction.apply();
            // Time and flag are set only after apply returns without an exception; on failure the
            // flag stays false and updateCurrentAnimationInfo does nothing.
            mStartSinkTime = System.currentTimeMillis();
            mSinkAnimInProgress = true;
            Logger.info(TAG + " Finish applySinkAnimations");
        } catch (Exception e) {
            Logger.err(TAG, " Something went wrong when set Surface layer params");
        }
        TraceController.traceEnd();
    }

    /**
     * Matrix composition is T(center) · S(scale) · T(-w/2, -h/2), so the icon's centre lands on
     * the interpolated centre. Example: a 100x100 icon at scale 2 with centre (500, 800) maps its
     * corner (0, 0) to (-50, -50) * 2 + (500, 800) = (400, 700).
     */
    public void calIconAnimSinkData(@NonNull AnimSinkData animParams,
                                       @NonNull Matrix tmpMatrix,
                                       @NonNull float[] tmpArr,
                                       int frameIdx,
                                       float currentProgress) {
        RectF windowRect = new RectF(mWindowBounds);
        float iconInterpolation = getIconInterpolation(currentProgress);
        AppLaunchAnimation.LaunchProgressParams iconParams =
            new AppLaunchAnimation.LaunchProgressParams(
                iconInterpolation,
                mIconBounds,
                windowRect
            );
        final float scale = mAnimParamsCalculator.calIconScale(iconParams);
        tmpMatrix.reset();
        tmpMatrix.preScale(scale, scale);
        tmpMatrix.preTranslate(
            -mIconBounds.width() / 2.0f,
            -mIconBounds.height() / 2.0f
        );
        tmpMatrix.postTranslate(
            iconParams.mCenterX,
            iconParams.mCenterY
        );
        tmpMatrix.getValues(tmpArr);
        animParams.setMatrix(frameIdx, tmpArr);

        // Alpha
        animParams.alphaArr[frameIdx] = mAnimParamsCalculator.calIconAlpha(currentProgress);

        // Radius
        animParams.radiusArr[frameIdx] = mAnimParamsCalculator.
            calIconCorner(currentProgress, scale);
    }

    /**
     * Each call makes its own cropRect, which is stored by reference in cropArr, so every frame
     * keeps a separate Rect.
     */
    public void calAppAnimSinkData(@NonNull AnimSinkData animParams,
                                      @NonNull Matrix tmpMatrix,
                                      @NonNull float[] tmpArr,
                                      RemoteAnimationTarget target,
                                      int frameIdx,
                                      float currentProgress,
                                      boolean supportMagicWindow) {
        RectF windowRect = new RectF(mWindowBounds);
        float appInterpolation = getAppInterpolation(currentProgress);
        AppLaunchAnimation.LaunchProgressParams appParams =
            new AppLaunchAnimation.LaunchProgressParams(
                appInterpolation,
                mIconBounds,
                windowRect
            );

        // Crop
        Rect cropRect = new Rect(mWindowBounds);
        // The crop starts as the full window bounds and is passed to the calculator together with
        // the frame's parameters; the dy it returns is stored per frame.
        int dy = mAnimParamsCalculator.calAppWindowCropAndDy(cropRect, appParams);
        animParams.dyArr[frameIdx] = dy;

        // Matrix
        final float scaleMax = mAnimParamsCalculator.calAppWindowCropScale(appParams);

        float appRadius = mAnimParamsCalculator.calAppWindowCorner(
            currentProgress, appParams, scaleMax);
        float appAlpha = mAnimParamsCalculator.calAppWindowAlpha(currentProgress);
        animParams.alphaArr[frameIdx] = appAlpha;
        tmpMatrix.reset();
        // Scales the window about its own centre, then moves that centre to the interpolated
        // centre.
        tmpMatrix.preScale(scaleMax, scaleMax);
        tmpMatrix.preTranslate(
            -windowRect.centerX(),
            -windowRect.centerY()
        );
        tmpMatrix.postTranslate(appParams.mCenterX, appParams.mCenterY);
        // Rotated magic-window case. Example: minLeft 0, position.x 540 and scale 0.5 give a 270
        // px shift, crop left -540, and crop right equal to the container's right edge.
        if (supportMagicWindow && target.position.x > 0) {
            int minLeft = cropRect.left;
            float horizontalOffset = target.position.x * scaleMax;
            tmpMatrix.postTranslate(horizontalOffset, 0);
            cropRect.set(target.sourceContainerBounds);
            cropRect.left = minLeft - target.position.x;
            cropRect.right = target.sourceContainerBounds.right - minLeft;
        }
        tmpMatrix.getValues(tmpArr);
        animParams.setMatrix(frameIdx, tmpArr);

        animParams.radiusArr[frameIdx] = appRadius;
        animParams.cropArr[frameIdx] = cropRect;
    }

    /**
     * When every opening target is translucent, the arrays for this frame are not written here.
     */
    public void calLauncherAnimSinkData(@NonNull AnimSinkData animParams,
                                           @NonNull Matrix tmpMatrix,
                                           @NonNull float[] tmpArr,
                                           int frameIdx,
                                           float currentProgress) {
        if (!mIsAllOpeningTargetTrs) {
            float interpolatedProgress = getLauncherInterpolation(currentProgress);
            // Shrinks from 1 toward sBackgroundAnimationStartPoint. Example: a start point of 0.9
            // at interpolated progress 0.5 gives 1 - 0.1 * 0.5 = 0.95, about the screen centre.
            float scale = 1f - (1f - AppLaunchAnimation.sBackgroundAnimationStartPoint) *
                    interpolatedProgress;
            tmpMatrix.reset();
            tmpMatrix.preScale(scale, scale, centerPointX, centerPointY);
            tmpMatrix.getValues(tmpArr);
            animParams.setMatrix(frameIdx, tmpArr);

            animParams.alphaArr[frameIdx] = 1.0f;
        }
    }

    /**
     * Level 0 uses the spring interpolator; any other level uses the calculator's own curve.
     */
    public float getIconInterpolation(float currentProgress) {
        if (AppLaunchAnimation.sAppLaunchAnimLevel == 0) {
            return mAppLaunchInterpolator.getInterpolation(currentProgress);
        }
        return mAnimParamsCalculator.calIconInterpolation(currentProgress);
    }

    /**
     * Same curve as the icon, so the app window and the icon move in step.
     */
    public float getAppInterpolation(float currentProgress) {
        return getIconInterpolation(currentProgress);
    }

    /**
     * Level 0 shares the spring curve; other levels use the shared background interpolator.
     */
    public float getLauncherInterpolation(float currentProgress) {
        float interpolatedProgress;
        if (AppLaunchAnimation.sAppLaunchAnimLevel == 0) {
            interpolatedProgress = mAppLaunchInterpolator.
                getInterpolation(currentProgress);
        } else {
            interpolatedProgress = AppLaunchAnimation.
                sBackgroundInterpolator.
                getInterpolation(currentProgress);
        }
        return interpolatedProgress;
    }

    /**
     * Check whether can apply sink animation or not.
     *
     * @param launcher      launcher
     * @param targets       launch targets
     * @param duration      anim duration
     * @return result
     */
    public static boolean checkLaunchSinkAnimAvailable(Launcher launcher,
                                                       RemoteAnimationTarget[] targets,
                                                       long duration) {
        boolean isSplitScreen = TopTaskTracker.INSTANCE.get(launcher)
                .getRunningSplitTaskIds().length > 1;
        boolean result = AnimationSinkUtil.localAnimationEnabled()
            && launcher != null && targets != null && !isSplitScreen
            && duration > 0
            && !RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
            && !LowPerfAnimationHelper.isBreakSinkAnimEnabled() && !SplitScreenMgr.
            getInstance().isInSplitScreenState() && !AppLaunchAnimation.canGetSplitWindow(targets);
        if (!result) {
            return result;
        }
        // Not available while a folder is open, while a card stack is expanded or while the
        // drawer's app view is showing.
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null || workspace.getOpenFolder() != null ||
                isInExpandedCardStack(launcher)) {
            return false;
        }
        if (launcher instanceof DrawerLauncher && launcher.isAppsViewVisible()) {
            return false;
        }
        RemoteAnimationTarget openingApp = null;
        RemoteAnimationTarget wallpaper = null;
        // Null entries are skipped; as in applySinkAnimations, the last opening and the last
        // closing target win.
        for (RemoteAnimationTarget target : targets) {
            if (target == null) {
                continue;
            }
            if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                openingApp = target;
            } else if (target.mode == RemoteAnimationTarget.MODE_CLOSING) {
                wallpaper = target;
            }
        }
        if (openingApp == null || wallpaper == null) {
            return false;
        }

        int frameCount = AnimationSinkUtil.frameCountInDuration(duration);
        return frameCount > 0;
    }

    // We can do stuff before each transaction applied.
    public void opInApplyAnimTransaction(@NonNull SurfaceControl.Transaction transaction) {
        // Nothing to do in base class
    }

    /**
     * Checks only the drag layer's direct children.
     */
    public static boolean isInExpandedCardStack(@NonNull Launcher launcher) {
        ViewGroup dragLayer = launcher.getDragLayer();
        for (int i = 0, count = dragLayer.getChildCount(); i < count; i++) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof ManualStackExpandGroup) {
                return true;
            }
        }
        return false;
    }


    /**
     * Get android.view.SurfaceControl.
     *
     * @param launcher       launcher
     * @param targets        launch targets
     * @param iconView       icon view
     * @return android.view.SurfaceControl
     */
    @Nullable
    public static SurfaceControl createIconSurfaceIfPossible(Launcher launcher,
                                                             RemoteAnimationTarget[] targets,
                                                             View iconView) {
        // Returns null without creating anything when an argument is null, when a shortcut has no
        // icon bitmap, or when there is no opening target with a valid root leash.
        if (launcher == null || targets == null || iconView == null) {
            return null;
        }
        Object tag = iconView.getTag();
        if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).getIcon() == null) {
            return null;
        }
        RemoteAnimationTarget openingApp =
            AnimationSinkUtil.getRemoteTargetByMode(targets, RemoteAnimationTarget.MODE_OPENING);
        if (openingApp == null) {
            return null;
        }
        SurfaceControl openingLeash = AnimationSinkUtil.getRootLeash(openingApp);
        if (openingLeash == null || !openingLeash.isValid()) {
            return null;
        }

        // The icon's on-screen bounds, truncated to int, give the new leash's size.
        RectF iconBound = new RectF();
        FloatingIconView.getLocationBoundsForView(launcher,
            iconView, true, iconBound);
        return AnimationSinkUtil.createIconLeash(openingLeash,
            "launch_icon",
            (int) iconBound.width(), (int) iconBound.height(),
            Integer.MAX_VALUE);
    }

    /**
     * Create a SinkAppLaunchAnimation instance.
     *
     * @param launcher      launcher
     * @param iconLeash     icon leash
     * @param originView    icon view
     * @param windowBounds  window bounds
     * @param isFloatCard   is card or not
     * @return SinkAppLaunchAnimation
     */
    public static SinkAppLaunchAnimation tryCreateSinkAnimation(@NonNull Launcher launcher,
                                                SurfaceControl iconLeash,
                                                View originView,
                                                Rect windowBounds,
                                                boolean isFloatCard) {
        // An invalid leash returns null untouched; after that, every failure removes the leash
        // itself, so the caller owns it only when an instance is returned.
        if (iconLeash == null || !iconLeash.isValid()) {
            Logger.info(TAG, "Leash is invalid when create sink launch animation");
            return null;
        }
        RectF iconBounds = new RectF();
        FloatingIconView.getLocationBoundsForView(launcher,
            originView, true, iconBounds);

        Pair<Bitmap, AdaptiveIconDrawable> iconOrCardBmp = getIconOrCardBmp(launcher, originView, isFloatCard);
        if (iconOrCardBmp == null || iconOrCardBmp.first == null) {
            Logger.info(TAG, "Icon bitmap is null when drawing to icon surface");
            AnimationSinkUtil.removeSurface(iconLeash);
            return null;
        }
        if (!drawIconToSurface(iconLeash, iconOrCardBmp, iconBounds, isFloatCard)) {
            Logger.info(TAG, "Can't draw icon or card to surface");
            AnimationSinkUtil.removeSurface(iconLeash);
            return null;
        }

        // A card gets the card subclass and skips the adaptive check below.
        if (isFloatCard) {
            return new SinkCardLaunchAnimation(launcher, iconLeash, originView, windowBounds,
                iconBounds);
        }

        // Only a ShortcutInfo tag can mark the icon as adaptive.
        final boolean isAdaptive;
        Object tag = originView.getTag();
        if (tag instanceof ShortcutInfo) {
            isAdaptive = ((ShortcutInfo) tag).isAdaptiveIcon();
        } else {
            isAdaptive = false;
        }
        return new SinkAppLaunchAnimation(launcher, iconLeash, originView, windowBounds,
            iconBounds, isAdaptive);
    }

    /**
     * Draws into the leash through a hardware canvas: an adaptive drawable is drawn at the icon
     * bounds, otherwise the bitmap is scaled into (0, 0, width, height). Example: a 192x192 bitmap
     * is drawn down into 144x144 bounds.
     */
    public static boolean drawIconToSurface(
        SurfaceControl leash, @NonNull Pair<Bitmap, AdaptiveIconDrawable> iconOrCardBmp, @NonNull RectF iconBounds, boolean isFloatCard) {
        if (leash == null || !leash.isValid()) {
            Logger.info(TAG, "Draw icon to an invalid surface");
            return false;
        }
        Bitmap iconBitmap = iconOrCardBmp.first;
        if (iconBitmap == null) {
            Logger.info(TAG, "Can't get icon or card bitmap");
            return false;
        }

        TraceController.traceBegin("drawIconToSurface");
        Surface iconSurface = new Surface(leash);
        try {
            Canvas canvas = iconSurface.lockHardwareCanvas();
            // The finally block still runs on this early return, so the surface is released and
            // the trace closed.
            if (canvas == null) {
                Logger.info(TAG, "drawIconToSurface: can't lock hardware canvas");
                return false;
            }
            AdaptiveIconDrawable adaptiveIcon = iconOrCardBmp.second;
            if (adaptiveIcon != null) {
                IconBitmapUtils.drawAdaptiveIconToCanvas(adaptiveIcon, canvas,
                    (int)iconBounds.width(), (int)iconBounds.height());
            } else {
                Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Rect srcRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
                RectF dstRect = new RectF(0, 0, iconBounds.width(), iconBounds.height());
                canvas.drawBitmap(iconBitmap, srcRect, dstRect, drawPaint);
            }
            iconSurface.unlockCanvasAndPost(canvas);
        } catch (IllegalStateException ex) {
            Logger.info(TAG, "drawIconToSurface: can't lock canvas");
            return false;
        } finally {
            // Card bitmaps are created only for this draw, so they are recycled; shortcut icons
            // are left alone.
            if (isFloatCard) {
                iconBitmap.recycle();
            }
            // The surface is released on the offload executor on success and on failure alike.
            Executors.OFFLOAD_EXECUTOR.post(iconSurface::release);
            TraceController.traceEnd();
        }
        return true;
    }

    /**
     * Returns null when there is no bitmap, so callers need only one null check. An adaptive
     * drawable is added only for shortcut items of type 0, and a bitmap is still required even
     * then.
     */
    public static Pair<Bitmap, AdaptiveIconDrawable> getIconOrCardBmp(Launcher launcher, View originView,
                                         boolean isFloatCard) {
        Bitmap iconBmp;
        AdaptiveIconDrawable adaptiveIconDrawable = null;
        if (isFloatCard) {
            TraceController.traceBegin("getCardBitmap");
            iconBmp = getCardBitmap(launcher, originView);
            TraceController.traceEnd();
        } else {
            Object tag = originView.getTag();
            if (!(tag instanceof ShortcutInfo)) {
                Logger.info(TAG, "No shortcut info found when drawing icon");
                return null;
            }
            ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
            if (shortcutInfo.mItemType == 0) {
                adaptiveIconDrawable = shortcutInfo.getAdaptiveIcon();
            }
            iconBmp = shortcutInfo.getIcon();
        }
        if (iconBmp == null) {
            Logger.info(TAG, "Cannot get icon/card bitmap for sink launch animation");
            return null;
        }
        return new Pair<>(iconBmp, adaptiveIconDrawable);
    }

    /**
     * Renders the card view as a bitmap, using the clamp direction and length and the card's
     * launch scale.
     */
    public static Bitmap getCardBitmap(Launcher launcher, View originView) {
        boolean vertical = FloatingCardView.getClampDirection(launcher,
            originView);
        int clampLength = FloatingCardView.getClampLength(
            launcher, originView, vertical);
        float cardLaunchScale = CardstyleUtils.getCardLaunchScale(originView);
        return CardstyleUtils.createCardOriginalScaleBitmap(originView,
            cardLaunchScale, clampLength, vertical);
    }
}
