/*
 * Drives the blur, alpha and scale animations that play while a home-screen swipe moves between
 * the workspace and the recents task list, and is shared as one lazily created instance.
 * processBlurBackgroundAnim marks that the enter point was reached and fades in the blurred
 * background. updateScaleAnimation, updateViewScale and updateWorkspaceScale then follow the
 * gesture. goToOverviewOrHomeOnDragEnd or processStateOutRecentAnimation play the exit toward the
 * target state, and resetInternalAnimation clears state for the next gesture. Fields captured on
 * the way in, such as mFadeInValue, mFadeScaleValue and mLastBlurAnimValue, let the exit resume
 * from the values the enter left behind.
 */
package com.hihonor.android.launcher.quickstep.util.uioverrides;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.launcher3.statemanager.StateManager;
import com.android.quickstep.views.LauncherRecentsView;
import com.hihonor.android.launcher.BlurWithIconDrawable;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.OverviewContainer;
import com.hihonor.android.launcher.PagedViewTouchTracker;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.extension.quickstep.views.HnLauncherRecentsView;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.handoff.HandoffTipsUtils;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.WorkspaceStateTransitionAnimation;
import com.hihonor.android.launcher.quickstep.doublerecentsview.DoubleRecentsViewAnimationUtil;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.dynamicanimation.SpringModelBase;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Holds state for one gesture at a time; every entry point looks the launcher up again through
 * Launcher.getLauncher() and keeps no reference to it.
 */
public class HomeOverviewAnimationHelper {
    private static final String TAG = "HomeOverviewAnimationHelper";
    private static final int INVALID_POINTER = -1;
    /**
     * Besides the icon start scale, this value 1 serves as the full or unit value in many formulas
     * below, for example the 1 - value complements.
     */
    private static final float ICON_SCALE_START = 1f;
    private static final float ICON_SCALE_END = 0.875f;
    private static final float OVERVIEW_SCALE_START = 1f;
    /**
     * Target scale of the task list, which getFractionScale approaches as the gesture progresses.
     */
    private static final float OVERVIEW_SCALE_END = 0.8f;
    private static final float VERTICAL_PROGRESS_END = 0.90f;
    /**
     * Width of the progress window, starting at mFadeInValue, over which getFractionScale
     * interpolates; it is capped so the window ends at 1 at most.
     */
    private static final float SCALE_PROGRESS = 0.4f;
    private static final float SLID_SCALE = 0.7f;
    private static final float WORKSPACE_ALPHA = 1f;
    private static final float WORKSPACE_SCALE = 0.9f;
    private static final float HALF = 0.5f;
    /**
     * The TYPE_ constants select which curve getFractionAlpha and getFractionScale compute.
     */
    private static final int TYPE_BLUR_ALPHA = 1;
    private static final int TYPE_BLUR_ICON_ALPHA = 2;
    private static final int TYPE_OVERVIEW_SCALE = 3;
    private static final int TYPE_BLUR_ICON_SCALE = 4;
    /**
     * Durations in milliseconds used by getResetDuration to pick the length of the exit animation.
     */
    private static final int RESET_DURATION_MAX = 300;
    private static final int RESET_DURATION_MIN = 200;
    private static final int RESET_RECENTS_DURATION_MIN = 150;
    private static final long FADE_IN_DURATION = 300;
    private static final float DRAG_LAYER_TO_ALPHA = 0.4f;
    /**
     * BLUR_WORKSPACE_SCALE and SCALE_SPEED bound and steepen the scale curve in updateViewScale.
     */
    private static final float BLUR_WORKSPACE_SCALE = 0.85f;
    private static final float SCALE_SPEED = 2f;
    /**
     * SLID_BASELINE and SLID_SCALE turn the screen height into a slope for updateWorkspaceScale.
     */
    private static final float SLID_BASELINE = 500f;
    private static final int MAX_TRANSLATION_COUNT = 3;
    private static final boolean DEBUG_ENABLED = PagedViewTouchTracker.IS_TOUCH_DEBUG_ENABLED;
    private int mActivePointerId = INVALID_POINTER;
    private List<View> mAnimationTaskViews = new ArrayList<>(MAX_TRANSLATION_COUNT);
    /**
     * Set by processBlurBackgroundAnim and cleared by reset; processStateOutRecentAnimation
     * refuses to play an exit while it is false.
     */
    private boolean mIsReachEnter;
    /**
     * Workspace scale captured when the blur fade-in is built; the exit to NORMAL uses its
     * reciprocal so the workspace ends at scale 1.
     */
    private float mFadeScaleValue = ICON_SCALE_START;
    private AnimatorSet mFadeInSet;
    /**
     * Progress fraction of the release controller when the fade-in ended; it is the start of the
     * window in getFractionScale.
     */
    private float mFadeInValue;
    /**
     * Icon scale read from the blur drawable when an exit starts, so the exit continues from
     * wherever the icon scale stood.
     */
    private float mIconScale = 1f;
    private boolean mIsFirstMove = true;
    /**
     * When true, the icon scale curve stays at 1 instead of shrinking toward ICON_SCALE_END.
     */
    private boolean mIsIgnoreScaleIcon = false;
    /**
     * True when the recents view had no children at the last reset; this hides the blur icon and
     * skips pivot and alpha updates.
     */
    private boolean mIsEmptyRecent = false;
    private AnimatorSet mExitAnimation;
    private ValueAnimator mEnterAnimation;
    /**
     * Recomputed on each reset; false when a folder or manual stack is open, which forces the blur
     * icon alpha to 0.
     */
    private boolean mIsShowIcon = true;
    private int mDistance;
    /**
     * Last value written by the fade-in listener; the exit scales its progress down from this
     * value to 0.
     */
    private float mLastBlurAnimValue = 0.0f;

    /**
     * Get instance
     *
     * @return get Helper instance
     */
    public static synchronized HomeOverviewAnimationHelper getInstance() {
        // The instance is built when SingletonHolder is first loaded, so every caller shares one
        // helper and its per-gesture fields.
        return SingletonHolder.HOME_OVERVIEW_ANIMATION_HELPER;
    }

    /**
     * goToOverviewOrHomeOnDragEnd
     *
     * @param currentFraction currentFraction
     * @return is success
     */
    public boolean goToOverviewOrHomeOnDragEnd(float currentFraction) {
        HnRecentsView hnRecentsView = this.getRecentsView();
        Launcher launcher = Launcher.getLauncher();
        // Computes half of (screen width + task width), negated. For example, a width of 1080 and
        // a task width of 600 give -840; integer division truncates odd sums.
        int halfLeftOffset = -(LayoutUtil.getCacheScreenSize(launcher.getBaseContext()).x + LayoutUtils.getTaskWidth())
            / 2;
        // On phones only, if the first task sits further left than that bound, running task
        // animations are cancelled and the offset moves onto the list itself with child offsets
        // zeroed, so the exit starts from a bounded position.
        if (!launcher.getDeviceProfile().isTablet && hnRecentsView != null && hnRecentsView.getChildCount() > 0) {
            float leftUpperLimit = halfLeftOffset;
            if (hnRecentsView.getChildAt(0).getTranslationX() + hnRecentsView.getTranslationX() < leftUpperLimit) {
                hnRecentsView.cancelTaskViewAnimation();
                hnRecentsView.setTranslationX(halfLeftOffset);
                for (int i = 0; i < hnRecentsView.getChildCount(); i++) {
                    hnRecentsView.getChildAt(i).setTranslationX(0);
                }
            }
        }

        // On tablets, a successful exit re-applies the activity orientation from
        // DisplayRotationListener.
        processStateOutRecentAnimation(currentFraction, HnLauncherState.OVERVIEW, success -> {
            if (success && launcher.getDeviceProfile() != null && launcher.getDeviceProfile().isTablet) {
                launcher.setRequestedOrientationForce(DisplayRotationListener.getCurrentActivityInfoOrientation());
            }
        });
        // Returns true even when processStateOutRecentAnimation declined to play an exit.
        return true;
    }

    /**
     * Process success callback
     *
     * @param currentFraction currentFraction
     * @param targetState     targetState
     * @param callback        if current state animation success
     * @return test for true and false
     */
    public boolean processStateOutRecentAnimation(float currentFraction, LauncherState targetState,
            Consumer<Boolean> callback) {
        HnRecentsView recentsView = getRecentsView();
        // With no recents view, or before processBlurBackgroundAnim set mIsReachEnter, nothing
        // plays and the callback receives false right away.
        if (recentsView == null || !mIsReachEnter) {
            Logger.warn(TAG, String.format(Locale.ENGLISH,
                "processStateOut no animation currentFraction=%f recentView=%s mIsReachEnter=%b", currentFraction,
                recentsView, mIsReachEnter));
            if (callback != null) {
                callback.accept(false);
            }
            return false;
        }
        // Stored in mExitAnimation so that resetAnimation can end it if a new gesture begins.
        mExitAnimation = LauncherAnimUtils.createAnimatorSet();
        doStateOutAnimation(mExitAnimation, targetState, false);
        Launcher launcher = Launcher.getLauncher();
        // The single or double layout choice is made once, before the exit starts, so the start
        // and end listeners agree on whether frame-loss detection ran.
        boolean isDoubleMultiTask =
            (launcher != null && launcher.getRecentOverviewPanel() instanceof LauncherRecentsView) ? RecentsLayoutManager
                .needChangeToDouble() : false;
        mExitAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears the translation, scale and pivot that the exit left on the recents view
                // before the callback runs.
                resetViews();
                if (callback != null) {
                    callback.accept(true);
                }
                // Uses the same condition as onAnimationStart, so the block monitor and frame-loss
                // detection are stopped only when they were started.
                if (targetState == HnLauncherState.OVERVIEW && recentsView.getChildCount() > 0) {
                    BlockCanaryMonitor.stopMonitor();
                    if (!isDoubleMultiTask) {
                        // If a configuration change happened during the animation, detection is
                        // cancelled rather than ended and the flag is cleared.
                        if (LauncherAnimUtils.isConfigChangeInAnimationDoing()) {
                            LauncherAnimUtils.setIsConfigChangeInAnimationDoing(false);
                            LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(animation);
                        } else {
                            LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(animation);
                        }
                    }
                    boolean bTabletDevice = launcher != null && launcher.getDeviceProfile() != null
                        && launcher.getDeviceProfile().isTablet();
                    if (bTabletDevice) {
                        recentsView.showTaskHeaderAnim();
                    }
                    StateManager stateManager = launcher != null ? launcher.getStateManager() : null;
                    if (stateManager != null) {
                        LauncherState state = (LauncherState) stateManager.getState();
                        Logger.info(TAG + " processStateOutRecentAnimation onAnimationEnd state: " + state);
                        // In OVERVIEW the status bar is hidden if needed; if the launcher has
                        // already fallen back to NORMAL, the workspace scale returns to 1.
                        if (state == HnLauncherState.OVERVIEW) {
                            LauncherAnimUtils.hideStatusBarIfNeeded();
                        } else if (state == HnLauncherState.NORMAL) {
                            Logger.info(TAG, "processStateOutRecentAnimation onAnimationEnd, when state normal, reset");
                            setBackgroundScale(ICON_SCALE_START);
                        }
                    } else {
                        LauncherAnimUtils.hideStatusBarIfNeeded();
                        Logger.err(TAG + " processStateOutRecentAnimation onAnimationEnd stateManager is null.");
                    }
                }

                // Setting false when recents out animation end.
                LauncherAnimUtils.setIsProgressInternalAnimDoing(false);
                // After reaching the overview, any open folder and manual stack close without
                // animation.
                if (targetState == HnLauncherState.OVERVIEW) {
                    if (launcher != null) {
                        launcher.closeFolder(false);
                        launcher.closeOpenedManualStack(false);
                    }
                }
                Logger.info(TAG, "processStateOut onAnimationEnd ");

                // Clears the recent-animation status that onAnimationStart set, on every end,
                // including an end that follows a cancel.
                LauncherAnimUtils.setRecentAnimationStatus(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Setting true when recents out animation start.
                LauncherAnimUtils.setRecentAnimationStatus(true);
                // Monitoring, the static card background and frame-loss detection start only for
                // an overview exit with at least one task.
                if (targetState == HnLauncherState.OVERVIEW && recentsView.getChildCount() > 0) {
                    LauncherAnimUtils.setIsProgressInternalAnimDoing(true);
                    BlockCanaryMonitor.startMonitor("ENTER_GESTURE_RECENT_ANIMATION");
                    if (!isDoubleMultiTask) {
                        CardDynamicBlurUtils.switchBackgroundType(1);
                        CardDynamicBlurUtils.setIsTempStatic(true);
                        LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(animation,
                            "ENTER_GESTURE_RECENT_ANIMATION");
                    }
                }
                // -1 clears the recents view's current task before the list animates.
                recentsView.setCurrentTask(-1);
                Logger.info(TAG, "processStateOut onAnimationStart ");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Logger.info(TAG, "processStateOut onAnimationCancel ");
            }
        });
        // Cancelling a running fade-in set still delivers its onAnimationEnd, so mFadeInValue and
        // the background alpha are settled before the exit starts.
        if (mFadeInSet != null) {
            mFadeInSet.cancel();
        }
        mExitAnimation.start();
        return true;
    }

    /**
     * Reset internal current animation
     */
    public void resetInternalAnimation() {
        reset();
    }

    /**
     * doStateOutAnimation
     *
     * @param animatorSet animatorSet
     * @param targetState targetState
     * @param showIcon    showIcon
     */
    private void doStateOutAnimation(AnimatorSet animatorSet, LauncherState targetState, boolean showIcon) {
        HnRecentsView recentsView = getRecentsView();
        if (recentsView == null) {
            return;
        }

        Drawable drawable = Launcher.getLauncher().getDragLayer().getBackground();
        // mIconScale is taken from the drawable only when the drag layer currently holds the blur
        // drawable; otherwise the previous value is kept.
        if (drawable instanceof BlurWithIconDrawable) {
            mIconScale = ((BlurWithIconDrawable) drawable).getIconScale();
        }
        long duration = getResetDuration(targetState);
        Interpolator interpolator = AnimationUtils.loadInterpolator(recentsView.getContext(), 2131427340);

        // The driver runs from 1 down to 0; updateBlurOutAnimation treats 1 as the state at exit
        // start and 0 as the settled state.
        ValueAnimator animator = ValueAnimator.ofFloat(ICON_SCALE_START, 0);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        // Read once, before the animation starts, so every frame interpolates from the workspace
        // scale at exit start rather than from its own previous output.
        float workspaceScale = Launcher.getLauncher().getWorkspace().getScaleX();
        animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) animation -> {
            // Task data is reloaded on every frame because the list moves and scales while the
            // exit runs.
            recentsView.loadVisibleTaskData(false);
            updateBlurOutAnimation((float) animation.getAnimatedValue(), targetState, workspaceScale);
        });

        playUpdateAnim(targetState, animatorSet, animator, recentsView);
    }

    private void playUpdateAnim(LauncherState targetState, AnimatorSet animatorSet, ValueAnimator animator,
            HnRecentsView recentsView) {
        // The double layout path is taken only when RecentsLayoutManager asks for it and the
        // target state shows the overview UI; a null launcher there adds no animators at all.
        if (RecentsLayoutManager.needChangeToDouble() && targetState != null && targetState.overviewUi) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            doAnimToDouble(animatorSet, launcher, recentsView);
        } else {
            addRecentsOutAnimation(animatorSet, targetState);
        }
        // Whichever path is taken, the list translation animates back to 0 and the blur driver
        // plays with it in the same set.
        animatorSet.play(
            ObjectAnimator.ofFloat(recentsView, View.TRANSLATION_X, recentsView.getTranslationX(), 0));
        animatorSet.play(animator);
    }

    private void reset() {
        mIsReachEnter = false;
        mIsFirstMove = true;
        mIsIgnoreScaleIcon = false;
        // mIsShowIcon and mIsEmptyRecent are recomputed from the current UI here, so they describe
        // the gesture that follows this reset.
        mIsShowIcon = isShowIcon();
        HnRecentsView recentsView = getRecentsView();
        // A missing recents view counts as not empty.
        mIsEmptyRecent = (recentsView != null && recentsView.getChildCount() <= 0);
        mFadeInValue = 0f;
        mFadeScaleValue = ICON_SCALE_START;
        mIconScale = ICON_SCALE_START;
        // Animations are ended before resetViews, so end listeners that move views run first and
        // the reset values win.
        resetAnimation();
        resetViews();
        // Reset last folder status.
        resetFolder();
    }

    private void resetFolder() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        Folder openFolder = workspace.getOpenFolder();
        if (openFolder != null && openFolder.isEditingName()) {
            openFolder.dismissEditingName();
        }
    }

    private void resetAnimation() {
        cancelAnimation(mFadeInSet);
        mFadeInSet = null;
        cancelAnimation(mEnterAnimation);
        mEnterAnimation = null;
        cancelAnimation(mExitAnimation);
        mExitAnimation = null;
    }

    /**
     * end() rather than cancel() jumps a running animator to its final values and fires its end
     * listeners; an idle or null animator is left alone.
     */
    private void cancelAnimation(Animator animator) {
        if (animator == null) {
            return;
        }
        if (animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * Puts the recents view back to no translation, its reset scale and its reset pivot; it does
     * nothing when there is no recents view.
     */
    private void resetViews() {
        HnRecentsView recentsView = getRecentsView();
        if (recentsView == null) {
            return;
        }
        recentsView.setTranslationX(0);
        recentsView.setTranslationY(0);
        recentsView.resetRecentScale();
        recentsView.resetPivot();
    }

    /**
     * Make the task list center scale
     */
    private void setRecentPivot() {
        HnRecentsView recentsView = getRecentsView();
        if (recentsView == null) {
            return;
        }
        if (!mIsEmptyRecent) {
            // The pivot is shifted by one page of scroll so scaling centres on the visible page;
            // with an empty list the pivot is left unchanged.
            recentsView.setPivotX((recentsView.getWidth() * HALF) + recentsView.getScrollForOnePage());
            recentsView.setPivotY(recentsView.getHeight() * HALF);
        }
    }

    /**
     * Gradual change to blurbackground.
     *
     * @param animatorSet animatorSet
     * @return ValueAnimator
     */
    public ValueAnimator doBlurBackgroundAnim(final AnimatorSet animatorSet) {
        // Returns null and adds nothing to the set when the launcher, the recents view, the
        // light-weight container or the blur drawable is missing.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        final HnRecentsView recentsView = getRecentsView();
        if (recentsView == null) {
            return null;
        }

        ValueAnimator.AnimatorUpdateListener updateListener;
        // Both values are captured here, once per fade-in, for later use by getFractionScale and
        // the NORMAL exit.
        mIsIgnoreScaleIcon = isIgnoreScaleIcon();
        mFadeScaleValue = launcher.getWorkspace().getScaleX();
        // Light-weight blur puts a black mask on the recents container and maps the 0..1 fade to
        // 0..255 alpha; for example, 0.5 gives 127.
        if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            Drawable drawable = Utilities.getBlackMaskDrawable(launcher, true);
            OverviewContainer container = recentsView.getContainer();
            if (container == null) {
                Logger.err(TAG, "set background for light weight: container is null.");
                return null;
            }
            container.setBackground(drawable);
            Logger.dbg(TAG, " set recentsView Container background " + drawable);
            updateListener = animation -> {
                float fadeInValue = (float) animation.getAnimatedValue();
                container.setBackgroundAlpha((int) (fadeInValue * 255f));
            };
        } else {
            // Full blur installs the drawable on the drag layer. With HINT_STATE and isAnimIn
            // false, both the blur and icon alpha equal the fade value, except that icon alpha is
            // 0 when the list is empty or icons are hidden.
            final BlurWithIconDrawable blurWithIconDrawable = recentsView.getBlurWithScaledIcon();
            if (blurWithIconDrawable == null) {
                return null;
            }
            launcher.getDragLayer().setBackground(blurWithIconDrawable);
            Logger.dbg("HomeOverviewAnimationHelper", " set dragLayer background " + blurWithIconDrawable);

            updateListener = animation -> {
                float fadeInValue = (float) animation.getAnimatedValue();
                float blurValue = getFractionAlpha(fadeInValue, TYPE_BLUR_ALPHA, false, LauncherState.HINT_STATE);
                float iconAlphaValue = getFractionAlpha(fadeInValue, TYPE_BLUR_ICON_ALPHA, false,
                    LauncherState.HINT_STATE);
                blurWithIconDrawable.setFraction(ICON_SCALE_START, iconAlphaValue, blurValue);

                // Set the alpha value of dragLayer
                setBackgroundAlpha(ICON_SCALE_START - fadeInValue);

                // Save the final state value
                mLastBlurAnimValue = fadeInValue;
                recentsView.setLastBlurValues(blurValue, fadeInValue);
            };
        }
        // Runs 0 to 1 over FADE_IN_DURATION on the standard curve. It is only added to the
        // caller's set; the caller starts it.
        ValueAnimator fadeInAnim = ValueAnimator.ofFloat(0f, ICON_SCALE_START);
        fadeInAnim.addUpdateListener(updateListener);
        fadeInAnim.setInterpolator(Curves.STANDARD);
        fadeInAnim.setDuration(FADE_IN_DURATION);
        animatorSet.play(fadeInAnim);

        return fadeInAnim;
    }

    private boolean isIgnoreScaleIcon() {
        Launcher launcher = Launcher.getLauncher();
        // A missing launcher counts as a reason to skip icon scaling.
        return launcher == null ? true : launcher.isInEditMode() || launcher.isAppsViewVisible() || isFolderOpen();
    }

    /**
     * processBlurBackgroundAnim
     *
     * @param releaseStartBlurController releaseStartBlurController
     */
    public void processBlurBackgroundAnim(AnimatorPlaybackController releaseStartBlurController) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (mFadeInSet != null) {
            mFadeInSet.cancel();
        }
        // Set before building the fade-in, so the exit is allowed from this point even if the
        // fade-in is later cancelled.
        mIsReachEnter = true;

        mFadeInSet = new AnimatorSet();
        mFadeInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (releaseStartBlurController != null) {
                    // The controller's progress at this moment becomes the start of the scale
                    // window in getFractionScale.
                    mFadeInValue = releaseStartBlurController.getProgressFraction();
                }
                // Back in NORMAL, the launcher is protected from staying hidden. Otherwise the
                // workspace alpha is forced to 0, except under space-hierarchy animation or
                // light-weight blur.
                if (launcher.isInState(HnLauncherState.NORMAL)) {
                    ViewUtils.protectLauncherShow();
                } else if (!RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
                    && !LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
                    setBackgroundAlpha(0f);
                }
                Logger.info(TAG, " fadeInRecentView finish " + mFadeInValue);
            }
        });
        // The space-hierarchy path lets the recents view run its own blur, so the set started
        // below then holds no animator added by this class.
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
            && !LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            HnLauncherRecentsView recentsView = (HnLauncherRecentsView) launcher.getRecentOverviewPanel();
            if (recentsView != null) {
                recentsView.doBlurAnim(launcher, true, false, null);
            }
        } else {
            doBlurBackgroundAnim(mFadeInSet);
        }
        mFadeInSet.start();
    }

    /**
     * updateViewScale
     *
     * @param context context
     * @param offset  offset
     */
    public void updateViewScale(Context context, float offset) {
        // Computes clamp(1 + (1 - offset / height) * 2 * (0.85 - 1), 0.85, 1). With a height of
        // 2400, an offset of 1800 gives 0.925, an offset of 1200 or less gives 0.85, and 2400
        // gives 1.
        setBackgroundScale(
            Math.min(ICON_SCALE_START, Math.max(BLUR_WORKSPACE_SCALE, (ICON_SCALE_START - offset / CellNumCalculator
                .getScreenSize(context).y) * SCALE_SPEED * (BLUR_WORKSPACE_SCALE - ICON_SCALE_START)
                + ICON_SCALE_START)));
    }

    /**
     * 更新缩放动画,主要用于处理景深
     *
     * @param currentValue currentValue
     * @param isFadeIn     isFadeIn
     * @param toState      toState
     */
    public void updateScaleAnimation(float currentValue, boolean isFadeIn, LauncherState toState) {
        // 处理景深缩放
        HnRecentsView recentsView = getRecentsView();
        if (recentsView == null) {
            return;
        }
        // The drawable is updated only when the drag layer holds the blur drawable; in the
        // light-weight path it sits on the container instead, and only the list scale changes
        // here.
        Drawable drawable = Launcher.getLauncher().getDragLayer().getBackground();
        if (drawable instanceof BlurWithIconDrawable) {
            BlurWithIconDrawable blurWithIconDrawable = (BlurWithIconDrawable) drawable;
            float blurValue = getFractionAlpha(currentValue, TYPE_BLUR_ALPHA, isFadeIn, toState);
            float iconAlphaValue = getFractionAlpha(currentValue, TYPE_BLUR_ICON_ALPHA, isFadeIn, toState);
            float iconScaleValue = getFractionScale(currentValue, isFadeIn, TYPE_BLUR_ICON_SCALE);
            blurWithIconDrawable.setFraction(iconScaleValue, iconAlphaValue, blurValue);
            if (DEBUG_ENABLED) {
                Logger.info(TAG, "updateScaleAnimation blur = " + blurValue + ",iconScale=" + iconScaleValue
                    + ",iconAlpha=" + iconAlphaValue);
            }
        }
        // The list scale comes from the same progress window as the icon scale, so both start
        // shrinking once progress passes mFadeInValue.
        float overviewScale = getFractionScale(currentValue, isFadeIn, TYPE_OVERVIEW_SCALE);
        // 处理任务列表缩放
        setRecentPivot();
        recentsView.setScaleX(overviewScale);
        recentsView.setScaleY(overviewScale);
    }

    private void updateBlurOutAnimation(float currentValue, LauncherState state, float workspaceScale) {
        HnRecentsView recentsView = getRecentsView();
        if (recentsView == null) {
            return;
        }
        // Space-hierarchy exit: only the workspace scale moves, and the blur is left to the
        // recents view's own animation.
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            // 空间层次的景深退出动效,根据传递进来的状态进行生成
            float backgroundScale = workspaceScale;
            // Toward OVERVIEW, a scale already at or above 0.9 is left alone. From 0.8 at a value
            // of 0.5 it becomes 0.1 * 0.5 + 0.8 = 0.85, reaching 0.9 at the end.
            if (state == HnLauncherState.OVERVIEW) {
                if (Float.compare(workspaceScale, WORKSPACE_SCALE) >= 0) {
                    return;
                }
                // 从workspaceScale过渡到WORKSPACE_SCALE
                backgroundScale = ((WORKSPACE_SCALE - workspaceScale) * (ICON_SCALE_START - currentValue))
                    + workspaceScale;
                setBackgroundScale(backgroundScale);
            } else {
                // 由workspaceScale过渡到ICON_SCALE_START
                backgroundScale = ICON_SCALE_START + ((workspaceScale - ICON_SCALE_START) * currentValue);
            }
            if (state == HnLauncherState.NORMAL) {
                setBackgroundScale(backgroundScale);
            }
            return;
        }
        // The drawable is read from the same place doBlurBackgroundAnim installed it: the
        // container for light-weight blur, otherwise the drag layer.
        final Drawable drawable = (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
            && recentsView.getContainer() != null) ? recentsView.getContainer().getBackground() : Launcher.getLauncher()
            .getDragLayer().getBackground();
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BlurWithIconDrawable) {
            BlurWithIconDrawable blurWithIconDrawable = (BlurWithIconDrawable) drawable;
            // Simplifies to mLastBlurAnimValue * currentValue; for example, a last value of 0.8 at
            // 0.5 gives 0.4, so the blur fades from where the fade-in stopped down to 0.
            float progress = mLastBlurAnimValue - (ICON_SCALE_START - currentValue) * mLastBlurAnimValue;
            float blurValue = getFractionAlpha(progress, TYPE_BLUR_ALPHA, false, state);
            float iconAlphaValue = getFractionAlpha(progress, TYPE_BLUR_ICON_ALPHA, false, state);
            float iconScale;
            // Toward OVERVIEW the icon keeps mIconScale. Otherwise it moves from mIconScale at the
            // start to 1 / mFadeScaleValue at the end, with a non-positive mFadeScaleValue falling
            // back to 1.
            if (state == HnLauncherState.OVERVIEW) {
                iconScale = mIconScale;
            } else {
                float target = mIconScale;
                float source = (mFadeScaleValue > 0) ? (1 / mFadeScaleValue) : ICON_SCALE_START;
                iconScale = (target - source) * currentValue + source;
            }
            blurWithIconDrawable.setFraction(iconScale, iconAlphaValue, blurValue);
            recentsView.setLastBlurValues(blurValue, currentValue);

            // Only NORMAL touches the workspace. Alpha rises as progress falls, and the scale is
            // mFadeScaleValue * iconScale; with mFadeScaleValue 0.9 the end value is 0.9 * (1 /
            // 0.9) = 1.
            if (state == HnLauncherState.NORMAL) {
                setBackgroundAlpha(ICON_SCALE_START - progress);
                setBackgroundScale(mFadeScaleValue * iconScale);
            }

            if (DEBUG_ENABLED) {
                Logger.info(TAG, "updateBlurAnimation blur = " + blurValue + ",iconScale=" + iconScale + ",iconAlpha="
                    + iconAlphaValue);
            }
        } else if (!mIsEmptyRecent) {
            setBackgroundAlpha(currentValue);
        }
    }

    private void addRecentsOutAnimation(AnimatorSet animatorSet, LauncherState state) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        HnRecentsView recentsView = getRecentsView();
        if (recentsView == null) {
            return;
        }
        // Both axes start from scaleX because this class always sets X and Y scale together.
        float mCurrentScaleX = recentsView.getScaleX();
        // The task list is scaled
        setRecentPivot();
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(recentsView, View.SCALE_X, mCurrentScaleX, ICON_SCALE_START),
            ObjectAnimator.ofFloat(recentsView, View.SCALE_Y, mCurrentScaleX, ICON_SCALE_START));
        // Toward OVERVIEW the clear view is shown only when tasks exist and fades to full alpha.
        if (state == HnLauncherState.OVERVIEW) {
            boolean taskPresent = recentsView.getChildCount() > 0;
            View clearView = launcher.getRecentClearView();
            clearView.setVisibility(taskPresent ? View.VISIBLE : View.GONE);
            animatorSet.play(ObjectAnimator.ofFloat(clearView, View.ALPHA, clearView.getAlpha(),
                ICON_SCALE_START));

            HandoffTipsUtils.setHandoffViewVisible(launcher);
            // When tasks exist, the spring decides the interpolator and duration of the whole set;
            // an empty list yields null and keeps the set's existing settings.
            SpringInterpolator interpolator = getSpringInterpolator();
            if (interpolator != null) {
                animatorSet.setInterpolator(interpolator);
                animatorSet.setDuration((long) interpolator.getDuration());
            }
        }
    }

    /**
     * getFractionAlpha
     *
     * @param progress progress
     * @param type     type
     * @param isAnimIn isAnimIn
     * @param toState  toState
     * @return this target alpha
     */

    private float getFractionAlpha(float progress, int type, boolean isAnimIn, LauncherState toState) {
        float alpha = 0f;
        switch (type) {
            case TYPE_BLUR_ALPHA:
                // Blur alpha is full while entering or when heading to OVERVIEW; otherwise it
                // follows progress.
                if (isAnimIn || toState == HnLauncherState.OVERVIEW) {
                    alpha = ICON_SCALE_START;
                } else {
                    alpha = progress;
                }
                break;
            case TYPE_BLUR_ICON_ALPHA:
                // Icon alpha is 0 whenever the list is empty or icons are hidden, regardless of
                // direction.
                if (mIsEmptyRecent || !mIsShowIcon) {
                    alpha = 0f;
                } else if (isAnimIn) {
                    alpha = ICON_SCALE_START;
                } else {
                    alpha = progress;
                }
                break;
            // Any other type simply returns progress.
            default:
                alpha = progress;
        }
        return alpha;
    }

    /**
     * getFractionScale
     *
     * @param progress progress
     * @param isAnimIn isAnimIn
     * @param type     type
     * @return this target scale
     */
    private float getFractionScale(float progress, boolean isAnimIn, int type) {
        float scale;
        switch (type) {
            // The target scale depends on the type: 1 when icon scaling is ignored, otherwise
            // 0.875 for icons, 0.8 for the overview, and 1 for anything else.
            case TYPE_BLUR_ICON_SCALE:
                scale = mIsIgnoreScaleIcon ? ICON_SCALE_START : ICON_SCALE_END;
                break;
            case TYPE_OVERVIEW_SCALE:
                scale = OVERVIEW_SCALE_END;
                break;
            default:
                scale = ICON_SCALE_START;
        }

        // The window runs from mFadeInValue to min(mFadeInValue + 0.4, 1). Before it the value is
        // 1, after it the value is the target, and within it the value is linear.
        float maxPropProgress = mFadeInValue;
        float finishProgress = Math.min(mFadeInValue + SCALE_PROGRESS, ICON_SCALE_START);
        float value = ICON_SCALE_START;
        // For example, with mFadeInValue 0.3 and the overview type, the window is [0.3, 0.7];
        // progress 0.5 gives 1 + 0.2 * (0.8 - 1) / 0.4 = 0.9. If mFadeInValue is 1 or more the
        // window is empty and progress up to it yields 1.
        if (progress >= maxPropProgress && progress <= finishProgress && maxPropProgress < finishProgress) {
            // Maps the progress of the current space to the progress of the entire space
            value = ICON_SCALE_START + (progress - maxPropProgress) * (scale - ICON_SCALE_START) / (finishProgress
                - maxPropProgress);
        } else if (progress <= maxPropProgress) {
            value = ICON_SCALE_START;
        } else {
            value = scale;
        }
        // Caps the result at the larger of 1 and the target, so it never exceeds 1 for the targets
        // used here. isAnimIn affects only the log.
        value = Math.min(value, Math.max(ICON_SCALE_START, scale));
        if (DEBUG_ENABLED) {
            Logger.info(TAG, "getFractionScale isFadeIn " + isAnimIn + ",type=" + type + ",value[" + maxPropProgress
                + "," + finishProgress + "]," + "scale[" + ICON_SCALE_START + "," + scale + "]" + ",currentValue="
                + progress + ",result=" + value + ",mFadeScaleValue=" + mFadeScaleValue);
        }
        return value;
    }

    /**
     * getSpringInterpolator
     *
     * @return SpringInterpolator
     */
    public SpringInterpolator getSpringInterpolator() {
        HnRecentsView recentsView = getRecentsView();
        // lowerLimit is minus half of (width - one page of scroll); together with one page it
        // bounds how far left the combined offset may count.
        float lowerLimit = -(recentsView.getWidth() - recentsView.getScrollForOnePage()) * 0.5f;
        if (recentsView.getChildCount() == 0) {
            return null;
        }
        View firstChild = recentsView.getChildAt(0);
        // mDistance is the first task's on-screen offset plus one task width, and it feeds the
        // stiffness ramp.
        mDistance = (int) (recentsView.getTranslationX() + firstChild.getTranslationX() + LayoutUtils.getTaskWidth());
        // Despite its name, mVelocity holds a position: the list offset plus the first child
        // offset, clamped at the left bound.
        float mVelocity = recentsView.getTranslationX() + firstChild.getTranslationX();
        mVelocity = Math.max(-recentsView.getScrollForOnePage() + lowerLimit, mVelocity);
        float angularVelocity;
        // Past one task width to the left, a fixed one-stage stiffness is used; otherwise the
        // stiffness grows with mDistance through getStiffness.
        if (mVelocity < -LayoutUtils.getTaskWidth()) {
            angularVelocity = RecentsAnimSceneManager.getInstance().getRecentOneStageStiffness();
        } else {
            angularVelocity = getStiffness(mDistance, Math.abs(-recentsView.getScrollForOnePage() + lowerLimit));
        }
        float damping = RecentsAnimSceneManager.getInstance().getRecentDumping();
        SpringInterpolator springInterpolator = new SpringInterpolator(angularVelocity, damping);
        // The value threshold is the configured pixel threshold divided by the offset, never below
        // the library default; at an offset of 0 the default threshold is kept.
        if (mVelocity != 0) {
            float rate = RecentsAnimSceneManager.getInstance().getValueThresholdPx() / mVelocity;
            springInterpolator.setValueThreshold(Math.max((Math.abs(rate)), SpringModelBase.DEFAULT_VALUE_THRESHOLD));
        }
        return springInterpolator;
    }

    /**
     * Stiffness rises linearly from the initial value at distance 0 to the final value at distance
     * limit, then stays capped. For example, initial 200, final 400, limit 1000 and distance 500
     * give 300; a near-zero limit returns the final value.
     */
    private float getStiffness(int distance, float limit) {
        if (Math.abs(limit) < 1e-6f) {
            return RecentsAnimSceneManager.getInstance().getRecentFinallyStiffness();
        }
        float rate = (RecentsAnimSceneManager.getInstance().getRecentFinallyStiffness()
            - RecentsAnimSceneManager.getInstance().getRecentInitialStiffness()) / limit;
        float angularVelocity = RecentsAnimSceneManager.getInstance().getRecentInitialStiffness() + distance * rate;
        return angularVelocity >= RecentsAnimSceneManager.getInstance().getRecentFinallyStiffness()
            ? RecentsAnimSceneManager.getInstance().getRecentFinallyStiffness() : angularVelocity;
    }

    /**
     * Get Reset Duration
     *
     * @param toState toState
     * @return get recovery time
     */
    public long getResetDuration(LauncherState toState) {
        HnRecentsView recentView = getRecentsView();
        // Without a recents view the shortest home duration is used.
        if (recentView == null) {
            return RESET_DURATION_MIN;
        }
        float currentScroll = recentView.getTranslationX();
        if (toState == HnLauncherState.OVERVIEW) {
            // Toward OVERVIEW the limit is one page scaled by the list scale. Offsets at or past
            // either end of [0, 2 * limit], mirrored for right-to-left layouts, take the full 300
            // ms.
            float limit = (recentView.getScrollForOnePage() * recentView.getScaleX());
            if (Utilities.isRtl(recentView.getResources())) {
                if (currentScroll >= 0 || currentScroll <= -(limit + limit)) {
                    return RESET_DURATION_MAX;
                }
            } else {
                if (currentScroll <= 0 || currentScroll >= limit + limit) {
                    return RESET_DURATION_MAX;
                }
            }

            // Between those ends the duration is 150 plus 150 times the offset's distance from
            // limit divided by limit; with a limit of 500 and an offset of 250 that gives 150 + 75
            // = 225, and it shortens toward 150 as the offset nears limit.
            return (long) ((Math.abs(Math.abs(currentScroll) - limit) * (RESET_DURATION_MAX - RESET_RECENTS_DURATION_MIN)
                / limit) + RESET_RECENTS_DURATION_MIN);
        } else if (toState == HnLauncherState.NORMAL) {
            // Toward NORMAL the duration grows from 200 to 300 over the first half width; with a
            // width of 1000 and an offset of 250 it gives 250 * 100 / 500 + 200 = 250.
            float limit = (recentView.getWidth()) * HALF;
            if (currentScroll <= 0) {
                return RESET_DURATION_MIN;
            } else if (currentScroll < limit) {
                return (long) (currentScroll * (RESET_DURATION_MAX - RESET_DURATION_MIN) / limit + RESET_DURATION_MIN);
            } else {
                return RESET_DURATION_MAX;
            }
        } else {
            return RESET_DURATION_MIN;
        }
    }

    private HnRecentsView getRecentsView() {
        Launcher launcher = Launcher.getLauncher();
        // The overview panel is cast directly, so it must be an HnRecentsView whenever a launcher
        // exists.
        return launcher == null ? null : (HnRecentsView) launcher.getRecentOverviewPanel();
    }

    private void setBackgroundAlpha(float alpha) {
        if (DEBUG_ENABLED) {
            Logger.info(TAG + " set workspace alpha:" + alpha);
        }
        // Alpha goes to the views listed for HINT_STATE, and then to the folder blur and folder
        // background, which need their own handling.
        final List<View> taskViews =
            WorkspaceStateTransitionAnimation.getViewsForWorkspaceProperty(LauncherState.HINT_STATE);
        for (View view : taskViews) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }

        setFolderBlurAlpha(alpha);
        setFolderBackgroundAlpha(alpha);
    }

    private void setFolderBackgroundAlpha(float alpha) {
        Launcher launcher = Launcher.getLauncher();
        DragLayer dragLayer = launcher == null ? null : launcher.getDragLayer();
        // Only light-weight blur with an open folder or manual stack dims the drag layer, to 0.4
        // of the given alpha; for example, 0.5 gives 0.2.
        boolean isScanner = LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
            && (isFolderOpen() || isManualStackOpen());
        if (dragLayer != null && isScanner) {
            // 浅景深情况下，若文件夹或手动堆叠展开，则背景透明度为整体背景透明度*DRAG_LAYER_TO_ALPHA
            dragLayer.setBackgroundAlpha(alpha * DRAG_LAYER_TO_ALPHA);
        }
    }

    private void setFolderBlurAlpha(float alpha) {
        Launcher launcher = Launcher.getLauncher();
        // The folder blur follows the workspace alpha only in edit mode with a folder open.
        if (launcher != null && launcher.isInEditMode()) {
            if (isFolderOpen()) {
                DragLayer dragLayer = launcher.getDragLayer();
                if (dragLayer == null) {
                    return;
                }
                dragLayer.setBlurAlpha(alpha);
            }
        }
    }

    private void setBackgroundScale(float scale) {
        if (DEBUG_ENABLED) {
            Logger.info(TAG + " set workspace scale:" + scale);
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        final List<View> views = WorkspaceStateTransitionAnimation.getViewsForWorkspaceProperty(LauncherState.HINT_STATE);
        for (View view : views) {
            // 编辑模式下跳过文件夹
            if (view == null || launcher.isInEditMode() && (view instanceof Folder || view instanceof HiFolder)) {
                continue;
            }
            // Views that LevelAnimationMgr marks to be skipped keep their scale while the recents
            // scale update is active.
            if (LevelAnimationMgr.getIsRecentUpdateScale() && LevelAnimationMgr.isSkipUpdateScaleSituation(view)) {
                continue;
            }
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /**
     * Update workspace scale
     *
     * @param context context
     * @param offset  offset
     */
    public void updateWorkspaceScale(Context context, float offset) {
        // Computes clamp(1 + offset * (height / 500 * 0.7) * (0.9 - 1), 0.9, 1). With a height of
        // 2400 the slope is 3.36, so an offset of 0.1 gives about 0.966, roughly 0.3 or more gives
        // 0.9, and a negative offset stays at 1.
        setBackgroundScale(Math.min(ICON_SCALE_START, Math.max(WORKSPACE_SCALE, offset * (CellNumCalculator
            .getScreenSize(context).y / SLID_BASELINE * SLID_SCALE) * (WORKSPACE_SCALE - ICON_SCALE_START)
            + ICON_SCALE_START)));
    }

    private boolean isShowIcon() {
        return (!isFolderOpen() && !isManualStackOpen());
    }

    private boolean isFolderOpen() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        // Either an ordinary open folder or a visible HiFolder counts as open.
        return workspace.getOpenFolder() != null || workspace.getVisibleHiFolder() != null;
    }

    private boolean isManualStackOpen() {
        return ManualStackManager.getInstance().findManualStackExpandGroup().isPresent();
    }

    private void doAnimToDouble(AnimatorSet animatorSet, Launcher launcher, HnRecentsView recentsView) {
        // The list switches to the multi layout first, so the animators below act on that layout.
        RecentsViewUtil.setRecentsToMulti(recentsView);
        boolean taskPresent = recentsView.getChildCount() > 0;
        View clearView = launcher.getRecentClearView();
        clearView.setVisibility(taskPresent ? View.VISIBLE : View.GONE);
        ValueAnimator mClearViewAlphaAnim = ObjectAnimator.ofFloat(clearView, View.ALPHA,
            clearView.getAlpha(), ICON_SCALE_START);
        animatorSet.play(mClearViewAlphaAnim);

        HandoffTipsUtils.setHandoffViewVisible(launcher);
        // Each clear-view alpha frame also drives the recents view's multi-layout motion, using
        // minus half a task width as its offset.
        mClearViewAlphaAnim.addUpdateListener((ValueAnimator.AnimatorUpdateListener) animation -> recentsView
            .doVibrateExMutiUpSmartly(
                (float) animation.getAnimatedValue(),
                -LayoutUtils.getTaskWidth() / 2));
        if (recentsView instanceof LauncherRecentsView) {
            ((HnLauncherRecentsView) recentsView).doAnimSingleToDouble(animatorSet, true, false);
        }
        Interpolator timeInterpolator = AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078893);
        // As in addRecentsOutAnimation, both axes return to 1 from the current scaleX.
        float taskSwitcherScale = recentsView.getScaleX();
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(recentsView, View.SCALE_X, taskSwitcherScale, ICON_SCALE_START),
            ObjectAnimator.ofFloat(recentsView, View.SCALE_Y, taskSwitcherScale, ICON_SCALE_START));
        // The set's interpolator and duration are replaced only when the interpolator loads, with
        // the duration taken from DoubleRecentsViewAnimationUtil.
        if (timeInterpolator != null) {
            animatorSet.setInterpolator(timeInterpolator);
            animatorSet.setDuration(DoubleRecentsViewAnimationUtil.getDoubleRecentAnimTime(recentsView));
        }
    }

    /**
     * single instance
     */
    public static class SingletonHolder {
        private static final HomeOverviewAnimationHelper HOME_OVERVIEW_ANIMATION_HELPER =
            new HomeOverviewAnimationHelper();

        private SingletonHolder() {
        }
    }
}
