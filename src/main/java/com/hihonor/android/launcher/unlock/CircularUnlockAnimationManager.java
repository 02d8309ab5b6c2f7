/*
 * Plays a circular scale animation over the launcher's home-screen items when a remote unlock
 * animation is created. onCreateRemoteAnimation passes the AnimatorSet to playAnimation, which
 * collects the target views into the shared views list, sets their alpha to 0, builds an
 * HnCircularScaleAnimation centered on the screen, adds its animator to the set and advances one
 * frame. The animation's end listener sets alpha back to 1, clears the views list and resets the
 * unlock-related flags in LauncherAnimUtils. The static defaults can be overwritten by
 * updateParameters from an AnimScene, but each instance copies them only in its constructor, so an
 * update reaches only instances created afterwards.
 */
package com.hihonor.android.launcher.unlock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.QuickstepAppTransitionManagerImpl;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideWorkspace;
import com.hihonor.android.launcher.outsidelauncher.OutsideWorkspaceCellLayout;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.hncircularscaleanimation.HnCircularScaleAnimation;

import java.util.ArrayList;
import java.util.List;

public class CircularUnlockAnimationManager implements UnlockAnimationManager,
        DefaultDisplay.DisplayInfoChangeListener {
    private static final String TAG = "CircularUnlockAnimationManager ";
    /**
     * These mutable statics are the source values for the instance fields below; updateParameters
     * overwrites them and the constructor copies them once.
     */
    public static float default_scale = 1.8f;
    public static int default_delay = 30;
    public static float default_stiffness = 350f;
    public static float default_damping = 30f;
    public static float default_velocity = 15f;
    /**
     * Kept as a float here but cast to the long alpha field in the constructor, which drops the
     * fraction (200.9 becomes 200) before it is used as the alpha duration.
     */
    public static float default_alpha = 200f;
    public static float default_ratio_threshold = 0.002f;
    public final Launcher mLauncher;
    public final BaseDragLayer mDragLayer;
    /**
     * Shared between collection, hiding, membership checks and the end listener; it holds the
     * views of the most recent playAnimation until the animation ends.
     */
    public List<View> views = new ArrayList<>();
    public float startScaleRatio;
    public int delay;
    public float stiffness;
    public float damping;
    public float velocity;
    public long alpha;
    public float scaleRatioThreshold;
    /**
     * This class sets the flag to false when the animation ends; apart from setAnimating, nothing
     * here sets it to true.
     */
    public boolean animating = false;

    public CircularUnlockAnimationManager(Launcher launcher) {
        mLauncher = launcher;
        // The drag layer is kept only to get a Context for measuring the real screen size when the
        // animation is built.
        mDragLayer = BaseActivity.fromContext(launcher).getDragLayer();
        startScaleRatio = default_scale;
        delay = default_delay;
        stiffness = default_stiffness;
        damping = default_damping;
        velocity = default_velocity;
        scaleRatioThreshold = default_ratio_threshold;
        alpha = (long) default_alpha;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCreate(Context context) {
        // Registering here is what lets onDisplayStateChanged receive display state changes;
        // onDestroy removes the same listener.
        DefaultDisplay.INSTANCE.get(context).addChangeListener(this);
    }

    @Override
    public void onDestroy(Context context) {
        DefaultDisplay.INSTANCE.get(mLauncher).removeChangeListener(this);
    }

    @Override
    public void onDisplayStateChanged(int state) {
        // Only the state value 1 is handled; the exit from edit mode is posted to the main
        // executor so it runs on the main thread whatever thread delivers the callback.
        if (state == 1) {
            Executors.MAIN_EXECUTOR.execute(() -> {
                if (mLauncher.isInEditMode()) {
                    mLauncher.exitEditMode(false);
                }
            });
        }
    }

    @Override
    public void onCreateRemoteAnimation(AnimatorSet animSet) {
        // With a null set nothing is collected or hidden, so the items stay fully visible and no
        // animation runs.
        if (animSet == null) {
            Logger.warn("CircularUnlockAnimationManager AnimatorSet is null");
            return;
        }
        playAnimation(animSet);
    }

    /**
     * The order matters: views must be collected before they are hidden, and hidden before the
     * animator is built and played, so items do not show at full alpha before the scale starts.
     */
    public final void playAnimation(AnimatorSet set) {
        getContainerAllChildView(set);
        Logger.info(TAG, "set all item invisible");
        showOrHideAllItems(true);
        // The animator is built from the views list as it stands now, so the list must be filled
        // before this call.
        Animator animator = playUnlockCircularScaleAnimation();
        set.play(animator);

        // advance by one frame so that all views start in the right state
        set.setCurrentPlayTime(AnimationUtil.boundToRange(
                DefaultDisplay.getSingleFrameMs(mLauncher), 0, (int) set.getDuration()));
    }

    @Override
    public boolean isEnable() {
        // Split mode returns at once, while the Hiboard and app-list checks only clear the flag;
        // any of the three conditions yields false.
        boolean enable = true;
        // If Hiboard is showing, the unlock animation need to be disabled.
        if (mLauncher.isHiboardShowing()) {
            enable = false;
        }
        // If launcher is showing app list, disable animation
        if (mLauncher.isAppsViewVisible()) {
            enable = false;
        }

        // If the device is in split mode, disable animation
        if (LayoutUtil.isSplitMode()) {
            return false;
        }
        return enable;
    }

    /**
     * Clears the list first so that views from an earlier unlock are never animated again; the set
     * argument is not read here.
     */
    public final void getContainerAllChildView(AnimatorSet set) {
        views.clear();
        // On the fold device's decoration screen only the outer workspace's current cell layout is
        // animated, added as one view without traversal.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            OutsideWorkspace outsideWorkspace =
                    OutsideLauncherManager.getInstance().getOutsideWorkspace();
            if (outsideWorkspace != null) {
                OutsideWorkspaceCellLayout currentOutsideCellLayout =
                        (OutsideWorkspaceCellLayout)outsideWorkspace.getChildAt(
                        outsideWorkspace.getCurrentPage());
                if (currentOutsideCellLayout != null) {
                    Logger.info(TAG, "add outside screen");
                    views.add(currentOutsideCellLayout);
                }
            }
        } else {
            // Otherwise the list is built from the current page's items, the partner page in
            // two-column layout, the hotseat, the quick navigation view and the desktop search
            // entry, in that order.
            int currentScreenIndex = mLauncher.getWorkspace().getCurrentScreen();
            CellLayout currentGrid = mLauncher.getWorkspace().
                    getScreenByIndex(currentScreenIndex);
            if (currentGrid != null) {
                View shortcutsAndWidgets = currentGrid.getShortcutsAndWidgets();
                traverseViewGroup(shortcutsAndWidgets);
            }
            initAllViewForTwoColumn(currentScreenIndex);
            // With the productivity dock the hotseat scales as one view; without it each hotseat
            // item is collected separately.
            if (Settings.isProductivityDockEnable()) {
                views.add(mLauncher.getHotseat());
            } else {
                traverseViewGroup(mLauncher.getHotseat());
            }
            traverseViewGroup(mLauncher.getQuickNaviView());
            views.add(mLauncher.getDesktopSearchEnter());
        }

    }

    /**
     * In two-column layout the partner page's items join the animation. An odd index pairs with
     * index - 1, so page 1 animates together with page 0. An even index pairs with
     * index + 1 when that page exists. E.g. with 5 pages, page 3 adds page 2, while page 4 adds
     * nothing because 5 > 4.
     */
    public final void initAllViewForTwoColumn(int currentScreenIndex) {
        if (LayoutUtil.isTwoColumnLayout() && (mLauncher.getWorkspace() != null)) {
            CellLayout currentGrid = null;
            if (currentScreenIndex % 2 == 1) {
                int leftScreenIndex = currentScreenIndex - 1;
                if (leftScreenIndex >= 0) { // the leftcellLayout need to add, including the leftmost
                    currentGrid = mLauncher.getWorkspace().getScreenByIndex(leftScreenIndex);
                }
            } else {
                int rightScreenIndex = currentScreenIndex + 1;
                if (rightScreenIndex <= mLauncher.getWorkspace().getPageCount() - 1) {
                    currentGrid = mLauncher.getWorkspace().getScreenByIndex(rightScreenIndex);
                }
            }
            if (currentGrid != null) {
                View shortcutsAndWidgets = currentGrid.getShortcutsAndWidgets();
                traverseViewGroup(shortcutsAndWidgets);
            }
        }
    }

    /**
     * Recurses through plain ViewGroups so that each leaf becomes its own animated item; a null
     * view adds nothing and a ViewGroup without children adds nothing.
     */
    public final void traverseViewGroup(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Widgets, manual stacks, folders and card stacks are ViewGroups too, so they must
                // be excluded here or their inner views would animate one by one.
                if (child instanceof ViewGroup && !(child instanceof AppWidgetHostView)
                        && !(child instanceof ManualStackGroup)
                        && !(child instanceof FolderIcon)
                        && !(CardstyleUtils.isCardStack(child))) {
                    traverseViewGroup(child);
                } else {
                    // widgets, manual stacks, folders and card stacks are animated as a whole
                    views.add(child);
                }
            }
        } else {
            views.add(view);
            // Only non-ViewGroup leaves get a hardware layer; grouped items added in the branch
            // above do not, and nothing in this class restores the layer type afterwards.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * The scale radiates from the center of the real screen size, e.g. 1080 by 2340 gives the
     * center (540, 1170), with both radii equal to the current icon size.
     */
    public final Animator playUnlockCircularScaleAnimation() {
        Point point = LayoutUtil.getScreenRealSize(mDragLayer.getContext(), true);
        int radius = (int) CellNumCalculator.getInstance(mLauncher).getIconSize(false);
        HnCircularScaleAnimation hnCircularScaleAnimation = new HnCircularScaleAnimation(views,
                point.x / 2, point.y / 2);
        hnCircularScaleAnimation.setStartScaleRatio(startScaleRatio);
        hnCircularScaleAnimation.setDelay(delay);
        hnCircularScaleAnimation.setDamping(damping);
        hnCircularScaleAnimation.setStiffness(stiffness);
        hnCircularScaleAnimation.setVelocity(velocity);
        hnCircularScaleAnimation.setRadiusX(radius);
        hnCircularScaleAnimation.setRadiusY(radius);
        hnCircularScaleAnimation.setAlphaDuration(alpha);
        hnCircularScaleAnimation.setValueThreshold(scaleRatioThreshold);
        // The listener ties the animation's start and end to the global unlock-running flag, the
        // block monitor and frame-loss detection.
        hnCircularScaleAnimation.setAnimListener(new HnCircularScaleAnimation.AnimListener() {
            @Override
            public void onAnimationStart() {
                Logger.info(TAG,"ANIMATION_START:onAnimationStart");
                LauncherAnimUtils.setIsUnlockAnimationRunning(true);
                BlockCanaryMonitor.startMonitor("UNLOCK_LAUNCHER_ANIMATION");
                // If an app was started during the animation, frame-loss detection is cancelled
                // instead of started; the animation's hashCode is the key that start, end and
                // cancel must share.
                if (LauncherAnimUtils.isStartAppDuringAnim()) {
                    LossFrameDetectManager.getInstance()
                            .cancelToDetectLossFrameAnimation(hnCircularScaleAnimation.hashCode());
                } else {
                    LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(
                            hnCircularScaleAnimation.hashCode(),
                            "UNLOCK_LAUNCHER_ANIMATION");
                }
            }
            @Override
            public void onAnimationEnd() {
                Logger.info(TAG, "set all item visible");
                // Alpha must be restored before views.clear() below, otherwise the items would
                // stay invisible with no list left to restore them from.
                showOrHideAllItems(false);
                Logger.info(TAG, "ANIMATION_END:onAnimationEnd");
                LauncherAnimUtils.setIsUnlockAnimationRunning(false);
                BlockCanaryMonitor.stopMonitor();
                // A launch or configuration change during the animation cancels detection; only an
                // undisturbed run reports its end to the detector.
                if (LauncherAnimUtils.isStartAppDuringAnim()
                    || LauncherAnimUtils.isConfigChangeInAnimationDoing()) {
                    LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(
                            hnCircularScaleAnimation.hashCode());
                } else {
                    LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(
                            hnCircularScaleAnimation.hashCode());
                }
                animating = false;
                views.clear();
                Logger.dbg(TAG,
                  "onAnimationEnd: UNIPERF_EVENT_QUICKSTEP UNIPERF_EVENT_OFF");
                Utilities.startEAS(4416, -1);
                // Both flags are reset only after being read above, so the next unlock starts with
                // clean values.
                LauncherAnimUtils.setStartAppDuringAnim(false);
                LauncherAnimUtils.setIsConfigChangeInAnimationDoing(false);
            }
        });


        // The returned Animator is what playAnimation adds to the remote AnimatorSet.
        return hnCircularScaleAnimation.startAnimation();
    }

    /**
     * Reads the circular-scale parameters into the static defaults, then forwards three window
     * timing values to QuickstepAppTransitionManagerImpl. If any read throws, the defaults
     * assigned before it keep their new values, the rest keep their old ones, and the timing
     * values are not forwarded.
     */
    public static void updateParameters() {
        try {
            AnimScene unlockEnterScene = new AnimScene(Launcher.getLauncher(),
                    UnlockAnimationManagerFactory.unlockEnterLauncherAnim);
            default_scale = (float) (unlockEnterScene.getParameter("launcher",
                    "circularScale",
                    "startScaleRatio",
                    AnimScene.TypeValue.TYPE_FLOAT));
            default_delay = (int) (unlockEnterScene.getParameter("launcher",
                    "circularScale",
                    "delay",
                    AnimScene.TypeValue.TYPE_INT));
            default_stiffness = (float) (unlockEnterScene.getParameter("launcher",
                    "circularScale",
                    "stiffness",
                    AnimScene.TypeValue.TYPE_FLOAT));
            default_damping = (float) (unlockEnterScene.getParameter("launcher",
                    "circularScale",
                    "damping",
                    AnimScene.TypeValue.TYPE_FLOAT));
            default_velocity = (float) (unlockEnterScene.getParameter("launcher",
                    "circularScale",
                    "velocity",
                    AnimScene.TypeValue.TYPE_FLOAT));
            default_alpha = (float) (unlockEnterScene.getParameter("launcher",
                    "circularScale",
                    "alpha",
                    AnimScene.TypeValue.TYPE_FLOAT));
            default_ratio_threshold = (float) (unlockEnterScene.getParameter("launcher",
                    "circularScale",
                    "scaleRatioThreshold",
                    AnimScene.TypeValue.TYPE_FLOAT));
            // These three values are not stored in this class; they are only passed on to
            // setUnlockSurfaceDelay.
            int alphaDelay = (int) unlockEnterScene.getParameter("launcher",
                    "unlockWindowAnimator",
                    "unlockSurfaceAlphaDelay",
                    AnimScene.TypeValue.TYPE_INT);
            int hight_alphaDuration = (int) unlockEnterScene.getParameter("launcher",
                    "wallpaperAnimation",
                    "win_alpha_timeout_high_load",
                    AnimScene.TypeValue.TYPE_INT);
            int alphaDuration = (int) unlockEnterScene.getParameter("launcher",
                    "wallpaperAnimation",
                    "win_alpha_timeout",
                    AnimScene.TypeValue.TYPE_INT);
            QuickstepAppTransitionManagerImpl.setUnlockSurfaceDelay(alphaDelay,
                    hight_alphaDuration,alphaDuration);
        } catch (ParameterInvalidException ex) {
            Logger.err("CircularUnlockAnimationManager Something went wrong when attain circular parameters.");
        } catch (Exception e) {
            Logger.err("CircularUnlockAnimationManager  Something went wrong when attain parameters.");
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * True only for a view collected by the current or most recent playAnimation and not yet
     * cleared by the end listener; contains() is a linear scan of the list.
     */
    public boolean isViewInUnlockAnimating(View child) {
        return views != null && child != null && views.contains(child);
    }

    /**
     * Only alpha changes, so visibility and layout stay as they are while the items are hidden.
     */
    public final void showOrHideAllItems(boolean isInvisible) {
        if (isInvisible) {
        for (View view : views) {
            view.setAlpha(0);
        }
        } else {
        for (View view : views) {
            view.setAlpha(1f);
        }
        }
    }
}
