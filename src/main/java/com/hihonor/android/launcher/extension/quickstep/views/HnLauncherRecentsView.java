/*
 * Extends the launcher's recents view with three kinds of visual work: blurred or black-masked
 * backgrounds behind overview, exit animations that slide task cards off screen, and moving the
 * running app's live tile along with its card. The blur and black-mask animations share one
 * reusable AnimatorSet, mBlurAnimations. Each call cancels any run in progress, rewrites the
 * single child animator's range, duration, interpolator and update listener, then restarts it.
 * When the space-hierarchy scene is enabled, blur is handed to LevelAnimationMgr and tracked in
 * mIsWindowBlur instead of drawing wallpaper bitmaps. Exit animations are added to a
 * caller-supplied PendingAnimation, and their listeners reset task visuals when the animation ends
 * or is cancelled.
 */
package com.hihonor.android.launcher.extension.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.Nullable;

import com.android.launcher3.PagedView;
import com.android.launcher3.anim.PendingAnimation;
import com.android.quickstep.RemoteTargetGluer;
import com.android.quickstep.views.LauncherRecentsView;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.OverviewContainer;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.handoff.HandoffTipsUtils;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.PropertySetter;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public class HnLauncherRecentsView extends LauncherRecentsView {
    /**
     * Lets a PendingAnimation animate the live-tile progress from 0 to 1. Values pass through
     * setLiveTileMoveProgress, so every frame also moves the remote task and redraws it.
     */
    public static final FloatProperty<HnLauncherRecentsView> LIVETILE_MOVE_PROPERTY =
            new FloatProperty<HnLauncherRecentsView>("liveTileMove") {
                @Override // android.util.FloatProperty
                public void setValue(HnLauncherRecentsView object, float value) {
                    object.setLiveTileMoveProgress(value);
                }

                @Override // android.util.Property
                public Float get(HnLauncherRecentsView object) {
                    return Float.valueOf(object.getLiveTileMoveProgress());
                }
            };

    /**
     * Total distance in pixels that the running task's live tile travels on exit.
     * doExitOverViewStateAnim sets it to the running card's target translation minus its current
     * translation.
     */
    public float mLiveTileMoveOffset = 0.0f;

    /**
     * Fraction of mLiveTileMoveOffset applied so far, normally 0 to 1 as driven by
     * LIVETILE_MOVE_PROPERTY.
     */
    public float mLiveTileMoveProgress = 0.0f;

    /**
     * Written only while the space-hierarchy animation is enabled (see setWindowBlurState);
     * getWindowBlurState reports false whenever that mode is off.
     */
    public boolean mIsWindowBlur = false;

    public HnLauncherRecentsView(Context context) {
        super(context);
    }

    public HnLauncherRecentsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HnLauncherRecentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void handleClear() {
        // Drops all thumbnail data and empties the thumbnail cache; the superclass clear logic is
        // not invoked here.
        this.mModel.clearThumbnailData();
        this.mModel.getThumbnailCache().clear();
    }

    /**
     * Stores the progress and, only while the live tile is being drawn, sets each remote target's
     * primary translation to offset times progress, then redraws. For example, an offset of -980
     * at progress 0.25 gives a translation of -245. When live-tile drawing is disabled, the value
     * is only stored.
     */
    public void setLiveTileMoveProgress(final float progress) {
        this.mLiveTileMoveProgress = progress;
        if (this.mEnableDrawingLiveTile) {
            runActionOnRemoteHandles(new Consumer<RemoteTargetGluer.RemoteTargetHandle>() {
                @Override
                public void accept(RemoteTargetGluer.RemoteTargetHandle remoteTargetHandle) {
                    remoteTargetHandle.getTaskViewSimulator().taskPrimaryTranslation.value = HnLauncherRecentsView.this.mLiveTileMoveOffset * progress;
                }
            });
            redrawLiveTile();
        }
    }

    public float getLiveTileMoveProgress() {
        return this.mLiveTileMoveProgress;
    }

    /**
     * After the superclass handling and the shared cleanup, live-tile drawing is re-enabled before
     * the launcher returns to NORMAL, and HiBoard is then told about the new launcher state.
     */
    @Override
    public void onAllTasksRemoved(boolean hasResult) {
        super.onAllTasksRemoved(hasResult);
        doOnAllTasksRemoved();
        setEnableDrawingLiveTile(true);
        this.mActivity.getStateManager().goToState(HnLauncherState.NORMAL, hasResult);
        HiBoardClientManager.getInstance().sendLauncherStateForHiBoardInvoke();
    }

    /**
     * Applies the blur end state without animating, checked in priority order: a null launcher
     * only logs, and lightweight-blur mode does nothing. Space-hierarchy mode switches the scene
     * with zero duration. Otherwise the drag layer gets a single blur bitmap built at progress 1
     * for blur-in or 0 for blur-out.
     */
    public void doBlurDirect(Launcher launcher, boolean isBlurIn, boolean drawDragLayer) {
        if (launcher == null) {
            Logger.err("HnLauncherRecentsView", "doBlurDirect failed. launcher is null");
        } else if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            Logger.info("HnLauncherRecentsView", "isLightWeightBlurEffectEnabled: no blur effect.");
        } else if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            Logger.info("HnLauncherRecentsView", "doBlurDirect isBlurIn:" + isBlurIn);
            setWindowBlurState(isBlurIn);
            LevelAnimationMgr.instance().changeScene(0, 0, isBlurIn, 0L);
        } else {
            launcher.getDragLayer().setBackground(getBlurBg(launcher, isBlurIn ? 1.0f : 0.0f, isBlurIn, drawDragLayer, false, null));
        }
    }

    /**
     * Picks a negative sentinel duration meaning "use the default". -2 is chosen only on an
     * enhanced-lite device when overview was not entered from an app and was reached through
     * three-key navigation; every other case gets -1. -2 additionally forces blur-in to start at
     * progress 0 and last 300 ms.
     */
    public void doBlurAnim(Launcher launcher, boolean isBlurIn, final boolean drawDragLayer, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        long customAnimDuration = -2;
        if (!Settings.isEnhancedLiteDevice() || this.mIsFromApp || !HnLauncherState.OVERVIEW.getFromThreeKeyNavigation()) {
            customAnimDuration = -1;
        }
        doBlurAnim(launcher, isBlurIn, drawDragLayer, animatorUpdateListener, customAnimDuration);
    }

    public void doBlurAnim(Launcher launcher, boolean isBlurIn, final boolean drawDragLayer, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, long customAnimDuration) {
        // Blur-in uses the STANDARD curve and blur-out the ACCELERATION curve. The final overload
        // gets the launcher from Launcher.getLauncher() itself.
        doBlurAnim(isBlurIn, drawDragLayer, animatorUpdateListener, customAnimDuration, isBlurIn ? Curves.STANDARD : Curves.ACCELERATION);
    }

    /**
     * Core blur animation. It returns quietly when there is no launcher.
     */
    public final void doBlurAnim(final boolean isBlurIn, final boolean drawDragLayer, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, long customAnimDuration, TimeInterpolator interpolator) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Space-hierarchy mode skips bitmaps entirely: it records the blur flag and resolves a
        // negative duration to the phone default for blur-in or 150 ms for blur-out. The scene
        // change itself animates.
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            Logger.info("HnLauncherRecentsView WindowBlur doBlurAnim isBlurIn :" + isBlurIn);
            setWindowBlurState(isBlurIn);
            if (isBlurIn) {
                setWindowBlurState(true);
                if (customAnimDuration < 0) {
                    customAnimDuration = OverviewAnimUtils.sDefaultRecentBlurAnimForPhoneDuration;
                }
            } else {
                setWindowBlurState(false);
                if (customAnimDuration < 0) {
                    customAnimDuration = 150;
                }
            }
            LevelAnimationMgr.instance().changeScene(0, 0, isBlurIn, customAnimDuration);
            return;
        }
        // The set holds one ValueAnimator, created on first use and reused on later calls.
        // doBlackMaskAnim shares it, so starting either animation cancels the other.
        List<Animator> animators = this.mBlurAnimations.getChildAnimations();
        final boolean needFastAnim = launcher.isConfigChanging();
        float startProgress = 0.0f;
        float endProgress = 1.0f;
        // During a configuration change, blur-in starts at 1 and so shows the full blur at once.
        // The -2 sentinel overrides this back to 0.
        if (needFastAnim) {
            startProgress = 1.0f;
        }
        if (customAnimDuration == -2) {
            startProgress = 0.0f;
        }
        Logger.info("HnLauncherRecentsView doBlurAnim animators.size : " + animators.size() + " needFastAnim : " + needFastAnim);
        if (animators.isEmpty()) {
            this.mBlurAnimations.play(ValueAnimator.ofFloat(startProgress, 1.0f));
            animators = this.mBlurAnimations.getChildAnimations();
        }
        // Cancelling first keeps a run started by an earlier call from continuing under the range
        // and listener about to be installed.
        if (this.mBlurAnimations.isStarted()) {
            Logger.info("HnLauncherRecentsView doBlurAnim anim is started !");
            this.mBlurAnimations.cancel();
        }
        // Blur-in animates from startProgress to 1; blur-out always animates from 1 to 0, whatever
        // startProgress is.
        for (Animator animator : animators) {
            ValueAnimator va = (ValueAnimator) animator;
            float fromProgress = startProgress;
            if (!isBlurIn) {
                fromProgress = 1.0f;
            }
            if (!isBlurIn) {
                endProgress = 0.0f;
            }
            va.setFloatValues(fromProgress, endProgress);
        }
        // Blur-in duration is the custom value if non-negative, otherwise the phone default. -2
        // then forces 300 ms, a tablet replaces any of these with the pad duration, and
        // isBlurAnimDisposeOverlay replaces everything with 0. For example, a custom 200 ms on a
        // tablet becomes the pad duration. Blur-out uses 150 ms for any negative value.
        long animDuration = 0;
        if (isBlurIn) {
            long defaultAnimDuration = customAnimDuration < 0 ? OverviewAnimUtils.sDefaultRecentBlurAnimForPhoneDuration : customAnimDuration;
            if (customAnimDuration == -2) {
                defaultAnimDuration = 300;
            }
            if (RoPropConstant.IS_TABLET) {
                defaultAnimDuration = OverviewAnimUtils.sRecentBlurAnimForPadDuration;
            }
            if (isBlurAnimDisposeOverlay()) {
                defaultAnimDuration = 0;
            }
            this.mBlurAnimations.setDuration(defaultAnimDuration);
        } else {
            AnimatorSet animatorSet = this.mBlurAnimations;
            if (customAnimDuration < 0) {
                animDuration = 150;
            } else {
                animDuration = customAnimDuration;
            }
            animatorSet.setDuration(animDuration);
        }
        // Only the first child gets a listener. Old listeners are removed because they captured an
        // earlier call's direction and flags.
        this.mBlurAnimations.setInterpolator(interpolator);
        ((ValueAnimator) animators.get(0)).removeAllUpdateListeners();
        // A caller-supplied listener fully replaces the default drawing, so that caller is
        // responsible for updating the background.
        if (animatorUpdateListener != null) {
            ((ValueAnimator) animators.get(0)).addUpdateListener(animatorUpdateListener);
        } else {
            // The blurred wallpaper is fetched once per run and passed into getBlurBg on every
            // frame.
            final BitmapDrawable bd = Utilities.getBlurWallpaperCache(launcher);
            ((ValueAnimator) animators.get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    launcher.getDragLayer().setBackground(getBlurBg(launcher, progress, isBlurIn, drawDragLayer, false, bd));
                    // The trace counter shows progress in thousandths modulo 1000, so 0.5 reads
                    // 500 and the final 1.0 reads 0.
                    Trace.setCounter("recent.blurBgAnim", ((long) (progress * 1000.0f)) % 1000);
                }
            });
        }
        this.mBlurAnimations.start();
    }

    /**
     * Uses the same sentinel-duration rule as doBlurAnim, with STANDARD for fading in and
     * ACCELERATION for fading out.
     */
    public void doBlackMaskAnim(Launcher launcher, boolean isBlurIn, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        long customAnimDuration = -2;
        if (!Settings.isEnhancedLiteDevice() || this.mIsFromApp || !HnLauncherState.OVERVIEW.getFromThreeKeyNavigation()) {
            customAnimDuration = -1;
        }
        doBlackMaskAnim(launcher, isBlurIn, animatorUpdateListener, customAnimDuration, isBlurIn ? Curves.STANDARD : Curves.ACCELERATION);
    }

    /**
     * Fades the black mask out over the given duration and interpolator. It does nothing if there
     * is no launcher.
     */
    public void doBlackMaskOutAnim(long duration, TimeInterpolator interpolator) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        doBlackMaskAnim(launcher, false, null, duration, interpolator);
    }

    /**
     * Animates the alpha of the overview container's background instead of drawing a blur bitmap.
     * It returns early when the recents overview panel or its container is missing.
     */
    public final void doBlackMaskAnim(Launcher launcher, boolean isIn, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, long customAnimDuration, TimeInterpolator interpolator) {
        if (launcher == null) {
            return;
        }
        HnRecentsView hribbonOverviewPanel = (HnRecentsView) launcher.getRecentOverviewPanel();
        final OverviewContainer container = hribbonOverviewPanel == null ? null : hribbonOverviewPanel.getContainer();
        if (container == null) {
            return;
        }
        Logger.info("HnLauncherRecentsView BlackMaskAnim isIn :" + isIn);
        List<Animator> animators = this.mBlurAnimations.getChildAnimations();
        float startProgress = 0.0f;
        float endProgress = 1.0f;
        if (launcher.isConfigChanging()) {
            startProgress = 1.0f;
        }
        if (customAnimDuration == -2) {
            startProgress = 0.0f;
        }
        // An existing mask starts the fade-in from its current alpha, so a reversed fade resumes
        // where it is. For example, alpha 128 gives a start of about 0.502. Fade-out still always
        // runs from 1 to 0.
        if (container.getBackground() != null) {
            startProgress = container.getBackgroundAlpha() / 255.0f;
        }
        if (animators.isEmpty()) {
            this.mBlurAnimations.play(ValueAnimator.ofFloat(startProgress, 1.0f));
            animators = this.mBlurAnimations.getChildAnimations();
        }
        if (this.mBlurAnimations.isStarted()) {
            Logger.info("HnLauncherRecentsView doBlackMaskAnim anim is started !");
            this.mBlurAnimations.cancel();
        }
        for (Animator animatorPlay : animators) {
            ValueAnimator va = (ValueAnimator) animatorPlay;
            float fromProgress = startProgress;
            if (!isIn) {
                fromProgress = 1.0f;
            }
            if (!isIn) {
                endProgress = 0.0f;
            }
            va.setFloatValues(fromProgress, endProgress);
        }
        if (isIn) {
            // Uses the same duration rules as doBlurAnim, except that there is no overlay-dispose
            // override.
            long defaultAnimDuration = customAnimDuration < 0 ? OverviewAnimUtils.sDefaultRecentBlurAnimForPhoneDuration : customAnimDuration;
            if (customAnimDuration == -2) {
                defaultAnimDuration = 300;
            }
            if (RoPropConstant.IS_TABLET) {
                defaultAnimDuration = OverviewAnimUtils.sRecentBlurAnimForPadDuration;
            }
            this.mBlurAnimations.setDuration(defaultAnimDuration);
        } else {
            this.mBlurAnimations.setDuration(customAnimDuration < 0 ? 150 : customAnimDuration);
        }
        this.mBlurAnimations.setInterpolator(interpolator);
        ((ValueAnimator) animators.get(0)).removeAllUpdateListeners();
        if (animatorUpdateListener != null) {
            ((ValueAnimator) animators.get(0)).addUpdateListener(animatorUpdateListener);
        } else {
            // The mask drawable is installed lazily. Each frame then maps progress to 0–255 alpha;
            // for example, 0.5 gives 127.
            if (container.getBackground() == null) {
                container.setBackground(Utilities.getBlackMaskDrawable(launcher.getApplicationContext(), true));
            }
            ((ValueAnimator) animators.get(0)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    container.setBackgroundAlpha((int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f));
                }
            });
        }
        // System UI state and the freeze view's visibility are switched to match the direction
        // before the animation starts.
        LowPerfAnimationHelper.setSystemUiStateForBlackMask(launcher, isIn);
        setFreezeViewVisibility(isIn);
        this.mBlurAnimations.start();
    }

    /**
     * Sizes the blur bitmap at one eighth of the screen; for example, 1080x2400 gives 135x300. The
     * size is cached in mBlurWidth and mBlurHeight and recomputed only while either is 0.
     */
    private Point getBlurSize() {
        if (this.mBlurWidth == 0 || this.mBlurHeight == 0) {
            Point screenSize = CellNumCalculator.getScreenSize(getContext(), false, true);
            this.mBlurWidth = screenSize.x / 8;
            this.mBlurHeight = screenSize.y / 8;
        }
        return new Point(this.mBlurWidth, this.mBlurHeight);
    }

    /**
     * Builds a new small ARGB_4444 bitmap on every call, which means every animation frame.
     * Wallpaper alpha is progress×255 for blur-in, and a fixed 255 for blur-out without the
     * last-icon flag. With the flag, alpha is the saved mLastBlurWallPaperAlpha times progress,
     * and the saved value is left unchanged. For example, blur-in at progress 0.6 saves 153; a
     * later fade with the flag at progress 0.5 draws at 76.
     */
    public Drawable getBlurBg(Launcher launcher, float progress, boolean isBlurIn, boolean isDrawDragLayer, boolean isLastIconFraction, BitmapDrawable bd) {
        boolean isAlpha;
        // Called only to fill the cached size fields, which the next line reads directly.
        getBlurSize();
        Bitmap fullSizeBitmap = Bitmap.createBitmap(this.mBlurWidth, this.mBlurHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(fullSizeBitmap);
        if (isBlurIn || isLastIconFraction) {
            isAlpha = true;
        } else {
            isAlpha = false;
        }
        int alpha = 255;
        if (isAlpha) {
            alpha = (int) (progress * 255.0f);
        }
        if (isLastIconFraction) {
            alpha = (int) (this.mLastBlurWallPaperAlpha * progress);
        } else {
            this.mLastBlurWallPaperAlpha = alpha;
        }
        Utilities.drawBlurWallpaper(launcher, canvas, bd, alpha, new Point(this.mBlurWidth, this.mBlurHeight));
        if (isDrawDragLayer) {
            drawBlurDraglayer(canvas, launcher, progress, isBlurIn);
            // Recording the progress lets doBlurOutAnim know whether the drag layer was visible
            // and needs fading too.
            this.mLastIconFraction = progress;
        }
        return new FastBitmapDrawable(fullSizeBitmap);
    }

    /**
     * Always false outside space-hierarchy mode, whatever mIsWindowBlur holds.
     */
    public boolean getWindowBlurState() {
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            return this.mIsWindowBlur;
        }
        return false;
    }

    private void setWindowBlurState(boolean isWindowBlur) {
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            Logger.info("HnLauncherRecentsView", "setWindowBlurState mIsWindowBlur:" + this.mIsWindowBlur + ", state:" + isWindowBlur);
            this.mIsWindowBlur = isWindowBlur;
        }
    }

    /**
     * Returns false in lightweight-blur mode. In space-hierarchy mode it returns true only when no
     * window blur is active yet. Otherwise it returns true only when the drag layer has no
     * background yet.
     */
    public boolean shouldDoBlurAnim() {
        if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            return false;
        }
        if (!RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim() || getWindowBlurState()) {
            return !RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim() && Launcher.getLauncher().getDragLayer().getBackground() == null;
        }
        return true;
    }

    /**
     * Only in space-hierarchy mode: clears the blur flag and switches the scene back immediately,
     * with zero duration.
     */
    public void clearWindowBlurAndScale() {
        if (!RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            return;
        }
        setWindowBlurState(false);
        LevelAnimationMgr.instance().changeScene(0, 0, false, 0L);
    }

    /**
     * Draws the cached drag-layer bitmap over the blurred wallpaper. A failed cache fetch is
     * logged, and a null or recycled bitmap is skipped.
     */
    public final void drawBlurDraglayer(Canvas canvas, Launcher launcher, float progress, boolean isBlurIn) {
        Bitmap dragLayerBitmap = null;
        try {
            dragLayerBitmap = Utilities.getBlurDraglayerCache(launcher);
        } catch (Exception e) {
            Logger.err("HnLauncherRecentsView getBlurBg throw error ");
        }
        if (dragLayerBitmap != null && !dragLayerBitmap.isRecycled()) {
            int alpha = (int) (255.0f * progress);
            Paint paint = new Paint();
            // For blur-in above 0.078, alpha is remapped onto 80–255. Progress 0.078 gives 80,
            // progress 0.5 gives 80+80=160, and progress 1 gives 255. Just below 0.078 the linear
            // rule gives about 19.
            if (isBlurIn && progress > 0.078f) {
                alpha = (int) (((progress - 0.078f) * 175.0f) / 0.922f) + 80;
                if (alpha > 255) {
                    alpha = 255;
                }
            }
            paint.setAlpha(alpha);
            canvas.drawBitmap(dragLayerBitmap, 0.0f, 0.0f, paint);
        }
    }

    /**
     * Unlike resetTaskVisualsWithoutLoadTasks, which the exit listeners use, this also reloads
     * data for the visible tasks.
     */
    public void resetTaskVisuals(boolean isFromStartApp) {
        resetTaskVisualsWithoutLoadTasks(isFromStartApp);
        loadVisibleTaskData(false);
    }

    /**
     * Fades the blur out. Every frame draws the wallpaper at the saved alpha times progress. The
     * drag layer is redrawn only if it was last drawn at a progress above 0, in which case it
     * fades from 1 to 0 and mLastIconFraction ends at 0.
     */
    public void doBlurOutAnim(long duration, TimeInterpolator interpolator) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        final boolean isLastIconFraction = Float.compare(this.mLastIconFraction, 0.0f) > 0;
        final BitmapDrawable bd = Utilities.getBlurWallpaperCache(launcher);
        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                launcher.getDragLayer().setBackground(getBlurBg(launcher, ((Float) valueAnimator.getAnimatedValue()).floatValue(), false, isLastIconFraction, true, bd));
            }
        };
        // Clears any existing background so the first animation frame replaces it.
        if (launcher.getDragLayer().getBackground() != null) {
            launcher.getDragLayer().setBackground(null);
        }
        doBlurAnim(false, false, animatorUpdateListener, duration, interpolator);
    }

    /**
     * Requests are dropped entirely while any gesture animation is running. Otherwise all task
     * headers are forced to full alpha before the view's own alpha is applied.
     */
    @Override // android.view.View
    public void setAlpha(float alpha) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getGestureAnimationController() != null && launcher.getGestureAnimationController().isAnyAnimRunning()) {
            return;
        }
        setChildrenAlpha();
        super.setAlpha(alpha);
    }

    /**
     * Assumes every child is an HnTaskView; a child of any other type would fail the cast.
     */
    public final void setChildrenAlpha() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            HnTaskView taskView = (HnTaskView) getChildAt(i);
            taskView.getViewHeader().setAlpha(1.0f);
        }
    }

    /**
     * Builds the single-column exit from overview into pa. The double layout snaps to its
     * destination page and delegates. Sizes are taken along the scroll axis: the larger dimension
     * in landscape and the smaller in portrait.
     */
    public void doExitOverViewStateAnim(PendingAnimation pa, Launcher launcher) {
        if (pa == null || launcher == null) {
            return;
        }
        if (RecentsLayoutManager.isDouble()) {
            setCurrentPage(getDestinationPage());
            doExitDoubleOverViewStateAnim(pa, launcher);
            return;
        }
        int taskWidth = isLandscape() ? DataProcessUtil.getMaxValue(LayoutUtils.getTaskWidth(), LayoutUtils.getTaskHeight()) : DataProcessUtil.getMinValue(LayoutUtils.getTaskWidth(), LayoutUtils.getTaskHeight());
        int maxScreenSize = isLandscape() ? DataProcessUtil.getMaxValue(this.mScreenSize.x, this.mScreenSize.y) : DataProcessUtil.getMinValue(this.mScreenSize.x, this.mScreenSize.y);
        int tmpCurrentPage = this.mCurrentPage;
        // Offset is half the free margin beside a card; for example, screen 1080 and card 800 give
        // 140. If a fling is still running it is aborted, the centre-most page is used instead,
        // and the full margin of 280 applies.
        int offset = (maxScreenSize - taskWidth) / 2;
        if (this.mScroller != null && !this.mScroller.isFinished()) {
            abortScrollerAnimation();
            tmpCurrentPage = getPageNearestToCenterOfScreen();
            offset = maxScreenSize - taskWidth;
            Logger.info("HnLauncherRecentsView abortAnimation first, recalculate current page. tempCurrentPage:" + tmpCurrentPage);
        }
        boolean isRtl = RtlUtil.isRtl(launcher.getResources());
        List<HnTaskView> list = new ArrayList<>();
        // Takes the current card and its neighbours at +1 ("next") and -1 ("left"). getChildAt
        // returns null for an index out of range, so missing neighbours are skipped.
        HnTaskView currentTaskView = (HnTaskView) getChildAt(tmpCurrentPage);
        HnTaskView nextTaskView = (HnTaskView) getChildAt(tmpCurrentPage + 1);
        HnTaskView leftTaskView = (HnTaskView) getChildAt(tmpCurrentPage - 1);
        if (currentTaskView != null) {
            list.add(currentTaskView);
        }
        if (nextTaskView != null) {
            list.add(nextTaskView);
        }
        if (leftTaskView != null) {
            list.add(leftTaskView);
        }
        boolean isLiveTileRunning = false;
        boolean isEnhancedLite = Settings.isEnhancedLiteDevice();
        int viewSize = list.size();
        // Headers fade to transparent, except on enhanced-lite devices.
        if (!isEnhancedLite && viewSize > 0) {
            for (int index = 0; index < viewSize; index++) {
                pa.add(ObjectAnimator.ofFloat(list.get(index).getTaskViewHeader(), View.ALPHA, 0.0f));
            }
        }
        // Slot 0 holds the next card's animator, slot 1 the current card's and slot 2 the left
        // card's; empty slots stay null.
        ObjectAnimator[] ob = new ObjectAnimator[3];
        for (int i = 0; i < 3; i++) {
            ob[i] = null;
        }
        // The left card's target is two card-plus-spacing widths plus the offset. For example,
        // card 800, spacing 40 and offset 140 give -1820.
        int spaceWidth = -((taskWidth + getPageSpacing()) * 2 + offset);
        if (nextTaskView != null) {
            // Cards move along Y in landscape and along X otherwise. The target is negated in
            // seascape and negated again for RTL, where the view's own translation is mirrored
            // first.
            float curTranY = isLandscape() ? nextTaskView.getTranslationY() : nextTaskView.getTranslationX();
            float tranX = getTranslationX();
            if (isRtl) {
                tranX = -tranX;
            }
            // For example, offset 140 with no view translation sends the next card to -140.
            float nextTranY = isSeascape() ? offset + tranX : -(offset + tranX);
            if (isRtl) {
                nextTranY = -nextTranY;
            }
            ob[0] = ObjectAnimator.ofFloat(nextTaskView, isLandscape() ? View.TRANSLATION_Y : View.TRANSLATION_X, curTranY, nextTranY);
            ob[0].setDuration(300);
            ob[0].setInterpolator(isEnhancedLite ? Interpolators.DISSMISS_TASKVIEWS_TRANSION_Y : Interpolators.EXIT_OVERVIEWSTATE);
        }
        if (currentTaskView != null) {
            float curX = isLandscape() ? currentTaskView.getTranslationY() : currentTaskView.getTranslationX();
            float tranX = getTranslationX();
            if (isRtl) {
                tranX = -tranX;
            }
            // The current card goes one card-plus-spacing further than the next card. With the
            // example numbers: -(140+800+0+40) = -980.
            float deltaX = isSeascape() ? offset + taskWidth + tranX + getPageSpacing() : -(offset + taskWidth + tranX + getPageSpacing());
            if (isRtl) {
                deltaX = -deltaX;
            }
            // If this card is the running app, the live tile must cover the same distance.
            // Starting from 0 and going to -980 gives an offset of -980.
            if (currentTaskView.isRunningTask()) {
                this.mLiveTileMoveOffset = deltaX - curX;
                isLiveTileRunning = true;
            }
            ob[1] = ObjectAnimator.ofFloat(currentTaskView, isLandscape() ? View.TRANSLATION_Y : View.TRANSLATION_X, curX, deltaX);
            ob[1].setDuration(300);
            ob[1].setInterpolator(isEnhancedLite ? Interpolators.DISSMISS_TASKVIEWS_TRANSION_Y : Interpolators.EXIT_OVERVIEWSTATE);
        }
        if (leftTaskView != null) {
            float curX = isLandscape() ? leftTaskView.getTranslationY() : leftTaskView.getTranslationX();
            float deltaX = isSeascape() ? -spaceWidth : spaceWidth;
            if (isRtl) {
                deltaX = -deltaX;
            }
            if (leftTaskView.isRunningTask()) {
                this.mLiveTileMoveOffset = deltaX - curX;
                isLiveTileRunning = true;
            }
            ob[2] = ObjectAnimator.ofFloat(leftTaskView, isLandscape() ? View.TRANSLATION_Y : View.TRANSLATION_X, curX, deltaX);
            ob[2].setDuration(300);
            ob[2].setInterpolator(isEnhancedLite ? Interpolators.DISSMISS_TASKVIEWS_TRANSION_Y : Interpolators.EXIT_OVERVIEWSTATE);
        }
        Collection<ObjectAnimator> listTaskAnim = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ObjectAnimator objectAnimator = ob[i];
            if (objectAnimator != null) {
                listTaskAnim.add(objectAnimator);
            }
        }
        // With no cards to move, nothing else is set up, not even the listener.
        if (listTaskAnim.size() == 0) {
            return;
        }
        // If the launcher is already in the background-app state, the panel is hidden and reset
        // instead of animated. Header fades already added to pa remain.
        if (launcher.isInState(HnLauncherState.BACKGROUND_APP)) {
            setVisibility(View.INVISIBLE);
            resetRecentsTransAndScale();
            RecentsAnimUtils.cleanBlurAnimAndBackground(launcher);
            Logger.info("HnLauncherRecentsView is BackGroundState, setVisibility INVISIBLE, return.");
            return;
        }
        Logger.info("HnLauncherRecentsView", "isLiveTileRunning " + isLiveTileRunning + " mLiveTileMoveOffset = " + this.mLiveTileMoveOffset);
        // The live tile stops drawing beneath recents, starts at progress 0, and animates to 1
        // with the card's duration and curve, so it moves in step with its card.
        if (isLiveTileRunning) {
            runActionOnRemoteHandles(new Consumer<RemoteTargetGluer.RemoteTargetHandle>() {
                @Override
                public void accept(RemoteTargetGluer.RemoteTargetHandle remoteTargetHandle) {
                    remoteTargetHandle.getTaskViewSimulator().setDrawsBelowRecents(false);
                }
            });
            setLiveTileMoveProgress(0.0f);
            pa.setFloat(this, LIVETILE_MOVE_PROPERTY, 1.0f, Interpolators.EXIT_OVERVIEWSTATE).setDuration(300);
        }
        for (int i = 0; i < 3; i++) {
            ObjectAnimator objectAnimator = ob[i];
            if (objectAnimator != null) {
                pa.add(objectAnimator);
            }
        }
        // Start and cancel hide the clear-all view and handoff tips. End and cancel reset task
        // visuals without reloading. Only end clears the static dismiss flag and zeroes the
        // content alpha.
        pa.addListener(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animation) {
                if (launcher.getRecentClearView() != null) {
                    launcher.getRecentClearView().setVisibility(View.GONE);
                }
                HandoffTipsUtils.setRecentHandoffViewInvisible(launcher);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                HnLauncherRecentsView.this.resetTaskVisualsWithoutLoadTasks(false);
                HnRecentsView.sIsTaskDismissAnimating = false;
                HnLauncherRecentsView.this.setContentAlpha(0.0f);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animation) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animation) {
                HnLauncherRecentsView.this.resetTaskVisualsWithoutLoadTasks(false);
                if (launcher.getRecentClearView() != null) {
                    launcher.getRecentClearView().setVisibility(View.GONE);
                }
                HandoffTipsUtils.setRecentHandoffViewInvisible(launcher);
            }
        });
    }

    /**
     * Exit animation for the double-column layout, using only the screen width. For example, width
     * 500, screen 1080 and spacing 40 give an offset of 290 and a start distance of -(290+3×540) =
     * -1910. As in the single path, a running fling is aborted first and the full margin is used.
     */
    public final void doExitDoubleOverViewStateAnim(PendingAnimation pa, Launcher launcher) {
        if (pa == null || launcher == null) {
            return;
        }
        int width = LayoutUtils.getTaskWidth();
        int tmpCurrentPage = getCurrentPage();
        int offset = (this.mScreenSize.x - width) / 2;
        OverScroller scroller = getScroller();
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
            tmpCurrentPage = getPageNearestToCenterOfScreen();
            offset = this.mScreenSize.x - width;
        }
        PropertySetter propertySetter = new PropertySetter.AnimatedPropertySetter(100L, pa);
        // The clear-all view and card headers fade through an AnimatedPropertySetter bound to pa.
        propertySetter.setFloat(launcher.getRecentClearView(), View.ALPHA, 0.0f, Interpolators.LINEAR);
        Collection<Animator> animators = getTaskViewExitOverAnim(tmpCurrentPage, propertySetter, -(offset + ((getPageSpacing() + width) * 3)));
        if (animators.size() == 0) {
            return;
        }
        // In the background-app state the panel is hidden and the drag-layer background cleared
        // instead of animating.
        if (RecentsAnimUtils.isBackGroundAppState()) {
            setVisibility(View.INVISIBLE);
            if (launcher.getDragLayer() != null) {
                launcher.getDragLayer().setBackground(null);
            }
            Logger.info("HnLauncherRecentsView is BackGroundState, setVisibility INVISIBLE, return.");
            return;
        }
        playTaskViewsAnim(launcher, animators, pa);
    }

    /**
     * Pages come in pairs: index and index+1 are in focus, +2/+3 are the first pair, +4/+5 the
     * second and +6/+7 the third. The farthest present pair starts at delay 0, and each nearer
     * pair that has a card adds 25 ms. With all present, the delays are 0, 25, 50 and 75. With
     * only the focus and first pairs present, they are 0 and 25.
     */
    public final Collection<Animator> getTaskViewExitOverAnim(int pageIndex, PropertySetter propertySetter, int startDx) {
        int delay = 0;
        ArrayList<Animator> animators = new ArrayList<>(20);
        boolean hasThird = addNextNextLeftFocusTaskViewAnim(pageIndex + 2 + 2 + 2, animators, propertySetter, startDx, 0);
        boolean hasFourth = addNextNextLeftFocusTaskViewAnim(pageIndex + 2 + 2 + 2 + 1, animators, propertySetter, startDx, 0);
        if (hasThird || hasFourth) {
            delay = 25 + 0;
        }
        boolean hasSecond = addNextLeftFocusTaskViewAnim(pageIndex + 2 + 2, animators, propertySetter, startDx, delay);
        boolean hasSecond2 = addNextLeftFocusTaskViewAnim(pageIndex + 2 + 2 + 1, animators, propertySetter, startDx, delay);
        if (hasSecond || hasSecond2) {
            delay += 25;
        }
        boolean hasFirst = addLeftFocusTaskViewAnim(pageIndex + 2, animators, propertySetter, startDx, delay);
        boolean hasFirst2 = addLeftFocusTaskViewAnim(pageIndex + 2 + 1, animators, propertySetter, startDx, delay);
        if (hasFirst || hasFirst2) {
            delay += 25;
        }
        addFocusTaskViewAnim(pageIndex, animators, propertySetter, startDx, delay);
        addFocusTaskViewAnim(pageIndex + 1, animators, propertySetter, startDx, delay);
        return animators;
    }

    /**
     * Plays all card animators together under one device-dependent curve inside pa. Ending clears
     * the task-dismiss state through setTaskDismissAniming.
     */
    public final void playTaskViewsAnim(final BaseActivity launcher, Collection<Animator> animators, PendingAnimation pa) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(Settings.isEnhancedLiteDevice() ? Interpolators.DISSMISS_TASKVIEWS_TRANSION_Y : Interpolators.EXIT_OVERVIEWSTATE);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animation) {
                if (launcher.getRecentClearView() != null) {
                    launcher.getRecentClearView().setVisibility(View.GONE);
                }
                HandoffTipsUtils.setRecentHandoffViewInvisible(launcher);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                HnLauncherRecentsView.this.resetTaskVisualsWithoutLoadTasks(false);
                HnLauncherRecentsView.this.setTaskDismissAniming(false);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animation) {
                HnLauncherRecentsView.this.resetTaskVisualsWithoutLoadTasks(false);
                if (launcher.getRecentClearView() != null) {
                    launcher.getRecentClearView().setVisibility(View.GONE);
                }
                HandoffTipsUtils.setRecentHandoffViewInvisible(launcher);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animation) {
            }
        });
        pa.add(animatorSet);
    }

    /**
     * Skips a missing or non-HnTaskView child, or a null collection. The header fades linearly,
     * and the card always moves along X by the offset. The offset is negated in LTR, so -1910
     * becomes a move of +1910.
     */
    public final void addFocusTaskViewAnim(int index, Collection<Animator> collection, PropertySetter propertySetter, int offset, int startDelay) {
        View taskView = getChildAt(index);
        if (!(taskView instanceof HnTaskView) || collection == null) {
            return;
        }
        HnTaskView focusTask = (HnTaskView) taskView;
        propertySetter.setFloat(focusTask.getViewHeader(), View.ALPHA, 0.0f, Interpolators.LINEAR);
        int curTranslationX = (int) focusTask.getTranslationX();
        if (!isRtl()) {
            offset = -offset;
        }
        ObjectAnimator focusAnim = ObjectAnimator.ofFloat(focusTask, View.TRANSLATION_X, curTranslationX, curTranslationX + offset);
        focusAnim.setDuration(300);
        focusAnim.setStartDelay(startDelay);
        collection.add(focusAnim);
    }

    /**
     * The travel is the offset minus one task width, negated in LTR; for example, -1910 and width
     * 500 give +2410. On enhanced-lite devices the offset itself becomes the absolute target
     * translation. Returning true tells the caller to add a stagger delay.
     */
    public final boolean addLeftFocusTaskViewAnim(int index, Collection<Animator> collection, PropertySetter propertySetter, int offset, int startDelay) {
        View taskView = getChildAt(index);
        if (!(taskView instanceof HnTaskView) || collection == null) {
            return false;
        }
        HnTaskView leftFocusTask = (HnTaskView) taskView;
        propertySetter.setFloat(leftFocusTask.getViewHeader(), View.ALPHA, 0.0f, Interpolators.DISSMISS_TASKVIEWS_TRANSION_Y);
        int curTranslationX = (int) leftFocusTask.getTranslationX();
        int deltaX = offset - LayoutUtils.getTaskWidth();
        if (!isRtl()) {
            deltaX = -deltaX;
        }
        ObjectAnimator leftFocusAnim = ObjectAnimator.ofFloat(leftFocusTask, View.TRANSLATION_X, curTranslationX, Settings.isEnhancedLiteDevice() ? offset : curTranslationX + deltaX);
        leftFocusAnim.setDuration(300);
        leftFocusAnim.setStartDelay(startDelay);
        collection.add(leftFocusAnim);
        return true;
    }

    /**
     * Same as the first-pair helper but subtracts two task widths; for example, -1910 gives +2910
     * in LTR.
     */
    public final boolean addNextLeftFocusTaskViewAnim(int index, Collection<Animator> collection, PropertySetter propertySetter, int offset, int startDelay) {
        View taskView = getChildAt(index);
        if (!(taskView instanceof HnTaskView) || collection == null) {
            return false;
        }
        HnTaskView leftFocusTask = (HnTaskView) taskView;
        propertySetter.setFloat(leftFocusTask.getViewHeader(), View.ALPHA, 0.0f, Interpolators.LINEAR);
        int curTranslationX = (int) leftFocusTask.getTranslationX();
        int deltaX = offset - (LayoutUtils.getTaskWidth() * 2);
        if (!isRtl()) {
            deltaX = -deltaX;
        }
        ObjectAnimator leftFocusAnim = ObjectAnimator.ofFloat(leftFocusTask, View.TRANSLATION_X, curTranslationX, Settings.isEnhancedLiteDevice() ? offset : curTranslationX + deltaX);
        leftFocusAnim.setDuration(300);
        leftFocusAnim.setStartDelay(startDelay);
        collection.add(leftFocusAnim);
        return true;
    }

    /**
     * Subtracts three task widths; for example, -1910 gives +3410 in LTR. This pair always gets
     * delay 0.
     */
    public final boolean addNextNextLeftFocusTaskViewAnim(int index, Collection<Animator> collection, PropertySetter propertySetter, int offset, int startDelay) {
        View taskView = getChildAt(index);
        if (!(taskView instanceof HnTaskView) || collection == null) {
            return false;
        }
        HnTaskView leftFocusTask = (HnTaskView) taskView;
        propertySetter.setFloat(leftFocusTask.getViewHeader(), View.ALPHA, 0.0f, Interpolators.LINEAR);
        int curTranslationX = (int) leftFocusTask.getTranslationX();
        int deltaX = offset - (LayoutUtils.getTaskWidth() * 3);
        if (!isRtl()) {
            deltaX = -deltaX;
        }
        ObjectAnimator leftFocusAnim = ObjectAnimator.ofFloat(leftFocusTask, View.TRANSLATION_X, curTranslationX, Settings.isEnhancedLiteDevice() ? offset : curTranslationX + deltaX);
        leftFocusAnim.setDuration(300);
        leftFocusAnim.setStartDelay(startDelay);
        collection.add(leftFocusAnim);
        return true;
    }

    /**
     * Consumes back only when multi-window is supported and a filtered task is set; in that case
     * the current app task is cleared.
     */
    @Override
    public boolean backPress() {
        if (!MultiWindow.isSupport()) {
            return false;
        }
        if (this.mFilterTask != null) {
            AppMultiTask.getInstance().updateCurAppTask(null, 2);
            return true;
        }
        return false;
    }

    /**
     * The multi-window task-size strategy applies exactly when split mode is on.
     */
    @Override
    public boolean shouldUseMultiWindowTaskSizeStrategy() {
        return LayoutUtil.isSplitMode();
    }

    /**
     * This and the other layout delegations use the calculator installed by
     * setRecentsViewCalInterface.
     */
    public void doAnimSingleToDouble(AnimatorSet animatorSet, boolean inRight, boolean isNoSplashing) {
        getRecentsViewCalInterface().doAnimSingleToDouble(animatorSet, inRight, isNoSplashing);
    }

    /**
     * Unlike the overload that takes hasResult, this skips the superclass handler and does not
     * re-enable live-tile drawing.
     */
    @Override
    public void onAllTasksRemoved() {
        doOnAllTasksRemoved();
        this.mActivity.getStateManager().goToState(HnLauncherState.NORMAL);
        HiBoardClientManager.getInstance().sendLauncherStateForHiBoardInvoke();
    }

    /**
     * Adds a visibility notification for the desktop after the superclass cleanup.
     */
    @Override
    public void doOnAllTasksRemoved() {
        super.doOnAllTasksRemoved();
        DeskVisibleListenMgr.getInstance().onVisible();
    }

    @Override
    public void getPageScrollsY(int[] pageScrollsY, boolean layoutChildren, PagedView.ComputePageScrollsLogic logic) {
        getRecentsViewCalInterface().getPageScrollsY(pageScrollsY, layoutChildren, logic);
    }

    @Override
    public void onGestureAnimationEnd() {
        super.onGestureAnimationEnd();
        // Task headers come back once the gesture animation has finished.
        showTaskHeader();
    }

    public void bringParentToFront() {
        ((View) getParent()).bringToFront();
    }

    public void doDoubleAnimEnterRecents(HnRecentsView recentsView, boolean animate) {
        getRecentsViewCalInterface().doEnterDoubleAnimation(recentsView, animate);
    }

    /**
     * The calculator is chosen by RecentsLayoutManager from the context and this view.
     */
    public void setRecentsViewCalInterface() {
        setRecentsViewCalInterface(RecentsLayoutManager.getRecentsViewCal(getContext(), this));
    }

    /**
     * Every visibility change, including the hiding done in the exit paths, also updates the
     * current page type.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        LayoutUtil.setCurrentPageTypeForVisible(visibility);
    }

    /**
     * App multi-task is always supported here.
     */
    @Override
    public boolean isSupportAppMultiTask() {
        return true;
    }
}
