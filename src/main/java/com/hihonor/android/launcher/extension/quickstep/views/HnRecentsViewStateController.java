/*
 * Keeps the launcher's recents view, its clear button and its blur or mask background in step with
 * launcher state changes, both instant and animated. setState sends overview-UI states to
 * processStateForOverView and the NORMAL state to processStateForNormal, then hands off to the
 * parent. setStateWithAnimation filters the target state, picks an instant or animated property
 * setter, runs dealGoNormalState, and for OVERVIEW adds content-alpha and entry animations through
 * processStateForOverviewUi. The clear button is only made visible when the recents view has
 * children, and is raised after the recents view and its parent so it stays on top.
 */
package com.hihonor.android.launcher.extension.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Trace;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.states.StateAnimationConfig;
import com.android.launcher3.uioverrides.RecentsViewStateController;
import com.android.quickstep.GestureState;
import com.android.quickstep.views.RecentsView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.handoff.HandoffTipsUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationContainer;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.PropertySetter;
import com.hihonor.android.launcher.quickstep.doublerecentsview.MultiRowRecentsLayoutCal;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.util.uioverrides.HnOverviewState;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.interact.GestureUtil;

public class HnRecentsViewStateController extends RecentsViewStateController {
    /**
     * Clear button taken from the launcher once at construction; it is hidden whenever the
     * launcher goes to NORMAL and is re-evaluated on each overview entry.
     */
    public final View mRecentClear;

    /**
     * Instantiates a new Recents view state controller.
     *
     * @param launcher the launcher
     */
    public HnRecentsViewStateController(Launcher launcher) {
        super(launcher);
        mRecentClear = launcher.getRecentClearView();
    }

    /**
     * Sets state.
     *
     * @param state the state {@link LauncherState}
     */
    @Override
    public void setState(@NonNull LauncherState state) {
        // With no recents view the state is dropped entirely, including the parent's setState.
        if (mRecentsView == null) {
            Logger.warn("HnRecentsViewStateController mRecentsView is null, setState state = " + state);
            return;
        }
        Logger.dbg("HnRecentsViewStateController setState state =" + state
            + ",childrenCount =" + mRecentsView.getChildCount()
            + ",contentAlpha:" + mRecentsView.getContentAlpha()
            + ",alpha:" + mRecentsView.getAlpha()
            + ",Visibility:" + mRecentsView.getVisibility());
        // Overview-UI states are checked first, so NORMAL is handled only when it is not an
        // overview state; any other state goes straight to the parent.
        if (state.overviewUi) {
            processStateForOverView(state);
        } else if (state == HnLauncherState.NORMAL) {
            processStateForNormal();
        }
        // The parent runs after the view has already been made visible or hidden above, so it
        // works on the updated view.
        super.setState(state);
    }

    /**
     * Animated transition to the target state, launcher <-> other task.
     *
     * @param toState LauncherState
     * @param config StateAnimationConfig
     * @param animation PendingAnimation
     */
    @Override
    public void setStateWithAnimation(LauncherState toState, StateAnimationConfig config, PendingAnimation animation) {
        // Any null argument or a missing recents view makes this a no-op: nothing is added to the
        // pending animation.
        if (toState == null || animation == null || config == null || mRecentsView == null) {
            return;
        }
        // States that are not HnLauncherState get no animation here, not even the parent's.
        if (!(toState instanceof HnLauncherState)) {
            return;
        }
        HnLauncherState state = (HnLauncherState) toState;
        // A NORMAL target while still in quick switch from home is skipped, so no exit or blur-out
        // animation is queued.
        if (mLauncher.isInState(LauncherState.QUICK_SWITCH_FROM_HOME) && toState == HnLauncherState.NORMAL) {
            Logger.info("HnRecentsViewStateController setStateWithAnimation isInState QUICK_SWITCH and toState is NORMAL");
            return;
        }
        Logger.info("HnRecentsViewStateController setStateWithAnimation toState:" + state);
        /**
         * 特殊场景单独处理特殊状态的逻辑
         */
        if (state.processStateInRecentAnimation(animation, config)) {
            return;
        }
        // Quick switch from home first scales and shifts the view via initRecentView, runs the
        // parent's internal animation, and then still falls through to the steps below.
        if (state == LauncherState.QUICK_SWITCH_FROM_HOME) {
            initRecentView();
            super.setStateWithAnimationInternal(toState, config, animation);
        }
        PropertySetter propertySetter;
        // Leaving overview with the empty message shown, or a zero duration, applies values at
        // once; otherwise values are animated over config.duration inside the pending animation.
        if (!state.overviewUi && mRecentsView.isShowEmptyMessage()) {
            propertySetter = PropertySetter.NO_ANIM_PROPERTY_SETTER;
        } else if (config.duration == 0) {
            propertySetter = PropertySetter.NO_ANIM_PROPERTY_SETTER;
        } else {
            propertySetter = new PropertySetter.AnimatedPropertySetter(config.duration, animation);
        }
        // Only acts when the target is NORMAL, so it is harmless for the other states reaching
        // this line.
        dealGoNormalState(state, animation);
        if (state == HnLauncherState.OVERVIEW) {
            // Marks the state so processStateForOverviewUi runs its blur and cache setup; that
            // method clears the flag again.
            state.setDoAnimation(true);
            // Content alpha always ends at 1: instantly on lite or low-animation settings, through
            // an interpolator that maps every fraction to 1 (so it is 1 from the first frame) when
            // not from three-key navigation, and with a real ease-in-out curve for three-key
            // navigation.
            if (Settings.isLiteOrLowRecentAnim()) {
                PropertySetter.NO_ANIM_PROPERTY_SETTER.setFloat(mRecentsView, RecentsView.CONTENT_ALPHA,
                    1, (v) -> 1);
            } else if (!LauncherAnimUtils.isFromThreeKey()) {
                propertySetter.setFloat(mRecentsView, RecentsView.CONTENT_ALPHA,
                    1, (v) -> 1);
            } else {
                propertySetter.setFloat(mRecentsView, RecentsView.CONTENT_ALPHA,
                    1, Interpolators.AGGRESSIVE_EASE_IN_OUT);
            }
            processStateForOverviewUi(state, animation, config);
            // The grid layout bypasses the property setter and sets content alpha and grid
            // progress straight to 1.
            if (toState.displayOverviewTasksAsGrid(mLauncher.getDeviceProfile())) {
                Logger.info("HnRecentsViewStateController Set to grid layout when entering multitasking");
                RecentsView.CONTENT_ALPHA.set(mRecentsView, Float.valueOf(1));
                RecentsView.RECENTS_GRID_PROGRESS.set(mRecentsView, Float.valueOf(1));
            }
        }
        // If the animation ends without success, phones always reset the recents view; tablets
        // reset only for states other than OVERVIEW and NORMAL.
        animation.addEndListener(success -> {
            if (!success && (!mLauncher.getDeviceProfile().isTablet
                || (state != HnLauncherState.OVERVIEW && state != HnLauncherState.NORMAL))) {
                mRecentsView.reset();
            }
        });
    }

    /**
     * 初始化recentView
     */
    public final void initRecentView() {
        if (mLauncher == null || mRecentsView == null) {
            return;
        }
        // Only phones are rescaled and shifted here; tablets just become visible and lose the task
        // header.
        mRecentsView.setVisibility(View.VISIBLE);
        Point screenSize = LayoutUtil.getScreenRealSize(mLauncher, true);
        if (!mLauncher.getDeviceProfile().isTablet) {
            float scale = calculateInitScale(screenSize);
            // Only the vertical scale is changed; horizontal scale is left as it is.
            mRecentsView.setScaleY(scale);

            float translationY = calculateInitTransY(screenSize);
            mRecentsView.setTranslationY(translationY);
        }
        mRecentsView.hideTaskHeader();
    }

    /**
     * 求出初始缩放尺寸
     *
     * @param screenSize 屏幕尺寸
     * @return float
     */
    public final float calculateInitScale(Point screenSize) {
        // A height of zero or less (view not laid out yet) falls back to the screen height, so the
        // division below never uses a zero view height.
        float recentHeight = mRecentsView.getHeight();
        if (Float.compare(recentHeight, 0) <= 0) {
            recentHeight = screenSize.y;
        }
        Logger.info("HnRecentsViewStateController calculateInitScale: "
            + "recentHeight = " + recentHeight
            + ", screenSize.y = " + screenSize.y);
        // Example: view height 2400 on a 2400-pixel screen gives 2400 / 1800 = 1.333; a view
        // height of 1800 gives 1.0.
        return recentHeight / (screenSize.y * 0.75f);
    }

    /**
     * 求出初始使用scale缩放后需要向上平移的距离，便于使其在屏幕中间位置。
     *
     * @param screenSize 屏幕尺寸
     * @return float
     */
    public final float calculateInitTransY(Point screenSize) {
        // A pivot of zero or less is recomputed from the screen height, but only for
        // HnRecentsView; other view types keep the raw pivot.
        float pivotY = mRecentsView.getPivotY();
        if (Float.compare(pivotY, 0) <= 0) {
            if (mRecentsView instanceof HnRecentsView) {
                pivotY = ((HnRecentsView) mRecentsView).calculatePivotY(screenSize.y);
            }
        }
        // Example: screen height 2000 and pivot 1000 give 900 - 1000 = -100, moving the view up by
        // 100 pixels.
        return screenSize.y * 0.45f - pivotY;
    }

    public final void dealGoNormalState(LauncherState toState, PendingAnimation animation) {
        // Adjacent screens are hidden only when going from OVERVIEW to NORMAL with the indicator
        // displayed.
        if (mLauncher.isInState(HnLauncherState.OVERVIEW)
            && toState == HnLauncherState.NORMAL && LauncherAnimUtils.isDisplayIndicator()) {
            RotationHelper.hideAdjacentScreen(-1);
        }
        if (toState == HnLauncherState.NORMAL) {
            // With the empty message showing, the view is hidden at once through
            // setRecentsViewInvisible, which acts only for non-overview states.
            if (mRecentsView.isShowEmptyMessage()) {
                setRecentsViewInvisible(toState);
            }
            mRecentsView.doExitOverViewStateAnim(animation, mLauncher);
            // Blur out only when a blur background is shown on a visible RecentsView.
            boolean useRecentCache = (mLauncher.getDragLayer().getBackground() != null
                || mRecentsView.getWindowBlurState())
                && mRecentsView.getVisibility() == View.VISIBLE
                && !Settings.isEnhancedLiteDevice()
                && !LowPerfAnimationHelper.isLightWeightBlurEffectEnabled();
            // The first matching branch wins: multi-row layouts blur out over 400 ms with
            // acceleration, others over 300 ms linearly; the lightweight effect fades a black mask
            // over 300 ms when the container has a background; the space-hierarchy scene blurs out
            // with zero duration; otherwise the blur is cleared directly.
            if (useRecentCache) {
                if (mRecentsView.getRecentsViewCalInterface() instanceof MultiRowRecentsLayoutCal) {
                    mRecentsView.doBlurOutAnim(400L, Curves.ACCELERATION);
                } else {
                    mRecentsView.doBlurOutAnim(300L, Curves.LINEAR);
                }
            } else if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
                && mRecentsView.getVisibility() == View.VISIBLE
                && mRecentsView.getContainer().getBackground() != null) {
                mRecentsView.doBlackMaskOutAnim(300L, Curves.LINEAR);
            } else if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
                Logger.info("HnRecentsViewStateController doBlurOutAnim state:"
                    + mRecentsView.getWindowBlurState());
                mRecentsView.doBlurOutAnim(0, Curves.LINEAR);
            } else {
                RecentsAnimUtils.cleanBlurAnimAndBackground(mLauncher);
            }
            // An invisible view, including one just hidden above, always gets its blur animation
            // and background cleared, whichever branch ran.
            if (mRecentsView.getVisibility() != View.VISIBLE) {
                RecentsAnimUtils.cleanBlurAnimAndBackground(mLauncher);
            }
        }
    }

    public final void processStateForOverviewUi(LauncherState toState,
        PendingAnimation animation, StateAnimationConfig config) {
        if (!(toState instanceof HnLauncherState)) {
            return;
        }
        HnLauncherState state = (HnLauncherState) toState;
        // Task data is loaded once with true before the animation; each animation frame below
        // reloads it with false.
        mRecentsView.loadVisibleTaskData(true);
        if (state.isShouldDoAnimation()) {
            // The old drag-layer blur cache is recycled and the view hidden before building a new
            // cache; any exception is logged and swallowed so the entry animation is still queued.
            Utilities.recycleBlurDraglayerCache();
            try {
                mRecentsView.setAlpha(0);
                if (!LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
                    Utilities.getBlurDraglayerCache(mLauncher);
                }
            } catch (Exception ae) {
                Logger.err("HnRecentsViewStateController getBlurDraglayerCache throw error");
            }
            boolean fromThreeKeyNavigation = state.getFromThreeKeyNavigation();
            // The blur's third argument is true only when not from three-key navigation and the
            // view has at least one task.
            if (mRecentsView.shouldDoBlurAnim()) {
                mRecentsView.doBlurAnim(mLauncher, true,
                    !fromThreeKeyNavigation && mRecentsView.getChildCount() > 0, null);
            } else if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
                mRecentsView.doBlackMaskAnim(mLauncher, true, null);
            }
        }
        // The one-shot flags are cleared only after the state has added its own animation, so the
        // next entry starts from defaults.
        state.doAnimationForRecentsView(mRecentsView);
        // 需要在创建state后，将标记位置空
        state.setFromThreeKeyNavigation(false);
        if (state instanceof HnOverviewState) {
            ((HnOverviewState) state).setFromNegativeScreen(false);
        }
        state.setDoAnimation(false);
        // A 0 to 1 animator drives timing: on the first frame with a value above 0 it restores the
        // alpha set to 0 above, and every frame refreshes visible task data.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
        alphaAnim.addUpdateListener(valueAnimator -> {
            if ((float) valueAnimator.getAnimatedValue() > 0 && mRecentsView.getAlpha() != 1) {
                mRecentsView.setAlpha(1);
            }
            mRecentsView.loadVisibleTaskData(false);
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation1) {
                // The async trace section spans from animation start to end under the same name
                // and cookie, so both calls must stay paired.
                Trace.beginAsyncSection("recent.overviewUiAnim", 0);
                super.onAnimationStart(animation1);
                // With a zero duration the overview state is enabled right at start.
                if (alphaAnim.getDuration() == 0) {
                    mRecentsView.setOverviewStateEnabled(true);
                }
                toState.onStateEnabled(mLauncher);
            }

            @Override
            public void onAnimationEnd(Animator animation2) {
                super.onAnimationEnd(animation2);
                Trace.endAsyncSection("recent.overviewUiAnim", 0);
            }
        });
        alphaAnim.setDuration(config.duration);
        animation.add(alphaAnim);
        // Order matters: the recents view and its parent are raised first, then the clear button,
        // so the button ends up above them.
        mRecentsView.setVisibility(View.VISIBLE);
        mRecentsView.bringToFront();
        mRecentsView.bringParentToFront();
        mRecentClear.bringToFront();
        // The clear button shows while there are tasks, except for quick switch from home.
        boolean showRecentClear = !(mRecentsView.getChildCount() <= 0
            || toState == LauncherState.QUICK_SWITCH_FROM_HOME);
        mRecentClear.setVisibility(showRecentClear ? View.VISIBLE : View.GONE);
        // Handoff tips are shown for every overview entry except quick switch from home.
        if (toState != LauncherState.QUICK_SWITCH_FROM_HOME) {
            HandoffTipsUtils.setHandoffViewVisible(mLauncher);
        }
    }

    @Override
    public void setRecentsViewInvisible(LauncherState state) {
        // Overview states are never hidden here; other states get both content alpha 0 and
        // INVISIBLE.
        if (mRecentsView != null && state != null && !state.overviewUi) {
            mRecentsView.setContentAlpha(0);
            mRecentsView.setVisibility(View.INVISIBLE);
        }
    }

    public final void processStateForOverView(LauncherState state) {
        // If the low-performance gesture animation has already finished, task views are left as
        // they are; quick switch refreshes the empty message before resetting; three-key
        // navigation skips the reset; a configuration change uses the plain reset instead of the
        // argument form.
        boolean resetTaskViewWithBG = LowPerfAnimationHelper.needLowPerfAnimation() && GestureUtil.isGestureNav()
            && LowPerfAnimationContainer.getInstance().isAppToRecentAnimationDone();
        if (resetTaskViewWithBG) {
            Logger.info("HnRecentsViewStateController low performance animation finish, no need to reset task view");
        } else if (RecentsAnimUtils.isNeedQuickSwitch()) {
            mRecentsView.updateEmptyMessage();
            mRecentsView.resetTaskVisuals();
        } else if (!LauncherAnimUtils.isFromThreeKey()) {
            if (mLauncher.isConfigChanging()) {
                mRecentsView.resetTaskVisuals();
            } else {
                mRecentsView.resetTaskVisuals(true);
            }
        }
        mRecentsView.setAlpha(1);
        mRecentsView.setVisibility(View.VISIBLE);
        // The clear button needs at least one task and must not be suppressed by isClearInvisible.
        boolean showRecentClear = mRecentsView.getChildCount() > 0;
        showRecentClear = showRecentClear && !isClearInvisible(state);
        mRecentClear.setVisibility(showRecentClear ? View.VISIBLE : View.GONE);
        mRecentsView.bringToFront();
        mRecentsView.bringParentToFront();
        mRecentClear.bringToFront();
        if (!isClearInvisible(state)) {
            HandoffTipsUtils.setHandoffViewVisible(mLauncher);
        }
        Logger.info("HnRecentsViewStateController setState overviewUI mRecentsView "
            + "visbile : " + (mRecentsView.getVisibility() == View.VISIBLE)
            + " shouldDoBlurAnim : " + mRecentsView.shouldDoBlurAnim());
        // Blur or black mask runs only on a visible view when an effect is available, and for
        // BACKGROUND_APP only when there are no tasks.
        if (mRecentsView.getVisibility() == View.VISIBLE
            && (mRecentsView.shouldDoBlurAnim() || LowPerfAnimationHelper.isLightWeightBlurEffectEnabled())
            && (state != HnLauncherState.BACKGROUND_APP || mRecentsView.getChildCount() <= 0)) {
            if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
                mRecentsView.doBlackMaskAnim(mLauncher, true, null);
            } else {
                mRecentsView.doBlurAnim(mLauncher, true,
                    false, null);
            }
        }
        mRecentsView.loadVisibleTaskData(3);
        // Background-app and quick-switch states hide the task header and close any open folder;
        // drawer launchers also hide the drawer workspace.
        if (state == HnLauncherState.BACKGROUND_APP || state == LauncherState.QUICK_SWITCH_FROM_HOME) {
            mRecentsView.hideTaskHeader();
            mLauncher.closeFolder(false);
            if (mLauncher instanceof DrawerLauncher) {
                mLauncher.shouldShowDrawerWorkSpace(false);
            }
        }
    }

    /**
     * True in portrait when the launcher's last orientation differs from the current one, or for
     * BACKGROUND_APP or QUICK_SWITCH_FROM_HOME. Example: landscape and BACKGROUND_APP still gives
     * true.
     */
    public final boolean isClearInvisible(LauncherState state) {
        return (!DisplayRotationListener.isLandscape()
            && mLauncher.getLastOrientation() != DisplayRotationListener.getCurrentOrientation())
            || state == HnLauncherState.BACKGROUND_APP
            || state == LauncherState.QUICK_SWITCH_FROM_HOME;
    }

    /**
     * Returns false only when the gesture ends at HOME and the running task view is the last
     * child; e.g. with 5 children, running index 4 gives false and index 2 gives true.
     */
    public final boolean isShouldCancelFadeAnim() {
        HnTaskView runningView = null;
        if (mRecentsView.getRunningTaskView() instanceof HnTaskView) {
            runningView = (HnTaskView) mRecentsView.getRunningTaskView();
        }
        // -1 stays when there is no running HnTaskView, which the check below treats as not free
        // placement, so the result is true.
        int runningTaskIndex = -1;
        if (runningView != null) {
            runningTaskIndex = mRecentsView.indexOfChild(runningView);
        }
        GestureState.GestureEndTarget endTarget = LauncherAnimUtils.getGestureEndTarget();

        boolean isFreePlacement = endTarget == GestureState.GestureEndTarget.HOME
            && runningTaskIndex == mRecentsView.getChildCount() - 1
            && runningTaskIndex != -1;
        return endTarget != GestureState.GestureEndTarget.HOME || !isFreePlacement;
    }

    public final void processStateForNormal() {
        // A still-visible view is hidden and, unless this is a free-placement return home, the
        // state element animation is cancelled.
        if (mRecentsView.getVisibility() == View.VISIBLE) {
            mRecentsView.setContentAlpha(0f);
            mRecentsView.setVisibility(View.INVISIBLE);
            if (isShouldCancelFadeAnim()) {
                mLauncher.getStateManager().cancelStateElementAnimation(1);
            }
            Logger.info("HnRecentsViewStateController goto normal,but recentsView also is Visibility,set InVisibility!");
            if (mLauncher != null) {
                mLauncher.resetForceInvisible();
            }
        }
        // These run even when the view was already hidden, so the clear button, handoff tips and
        // blur never outlive the switch to NORMAL.
        mRecentClear.setVisibility(View.GONE);
        HandoffTipsUtils.setRecentHandoffViewInvisible(Launcher.getLauncher());
        RecentsAnimUtils.cleanBlurAnimAndBackground(mLauncher);
    }

}
