/*
 * Drives a push-back effect on the launcher from a single 0→1 animator. Each listener shrinks one
 * view toward a shared pivot to 90% and fades another view out, while a blur listener raises the
 * drag layer's blur and its dimming background. createAnimator chooses edit or normal mode and
 * registers one listener per target view, plus the blur listener in normal mode. It also records
 * the listeners so they can be re-registered later. Static flags store whether the search entry
 * and quick navigation were visible, so listeners can restore them when the animation starts and
 * clear the flags when a run in direction 1 ends.
 */
package com.hihonor.android.launcher.animutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.android.launcher3.LauncherState;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.QuickNavigationView;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.UserSearchEnter;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.productivity.AllAppsListFocusHelper;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.Location2D;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class DepthAnimator {
    /**
     * Every listener hangs off this one animator, so the scale, alpha and blur of all views follow
     * the same progress value.
     */
    public final ValueAnimator mAnimator = LauncherAnimUtils.ofFloat(0f, 1f);

    /**
     * Holds each listener made by createInner and createBokeh, so that
     * addAllDepthAnimatorListeners can register them again.
     */
    public final List<AnimatorListenerAdapter> depthListenerList = new ArrayList<>();

    /**
     * These flags are static and so shared by every instance. recordViewVis sets them, a
     * direction-1 end in DepthListener clears them, and alphaViewSetVisIfNecessary reads them.
     */
    public static boolean mIsSearchViewVis = false;

    public static boolean mIsNaviVis = false;

    /**
     * While this is true, the update listeners skip their scale and blur writes, and
     * onAnimationStart resets the scale to 1.
     */
    public boolean mIsSwitching;
    /**
     * Only the value 1 is checked. At the end of the animation it restores scale, alpha and
     * background and clears the visibility flags. The default of -1 skips all of that.
     */
    public int mDirection = -1;

    /**
     * 获取动画实例
     */
    public ValueAnimator getAnimator() {
        return mAnimator;
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    /**
     * 构造动画
     *
     * @param launcherIn Launcher
     */
    public void createAnimator(Launcher launcherIn) {
        if (launcherIn == null) {
            return;
        }
        // Delegates with isNeedDropLayout true, so in normal mode only the current drop layout, or
        // the two-column layouts, fade instead of the whole workspace.
        createAnimator(launcherIn, true);
    }

    /**
     * 构造动画主方法
     *
     * @param launcherIn Launcher
     */
    public void createAnimator(Launcher launcherIn, boolean isNeedDropLayout) {
        if (launcherIn == null) {
            return;
        }
        // The mode follows the launcher's own edit state. The three-argument overload lets the
        // caller choose the mode instead.
        if (launcherIn.isInEditMode()) {
            createInEdit(launcherIn);
        } else {
            createInNormal(launcherIn, isNeedDropLayout);
        }
    }

    /**
     * 构造动画主方法
     *
     * @param launcherIn Launcher
     */
    public void createAnimator(Launcher launcherIn, boolean isNeedDropLayout, boolean isInEdit) {
        if (launcherIn == null) {
            return;
        }
        if (isInEdit) {
            createInEdit(launcherIn);
        } else {
            createInNormal(launcherIn, isNeedDropLayout);
        }
    }

    /**
     * 编辑模式场景
     *
     * @param launcherIn Launcher
     */
    public final void createInEdit(Launcher launcherIn) {
        // In a two-column layout every column gets its own listener; otherwise only the current
        // drop layout is animated.
        if (LayoutUtil.isTwoColumnLayout()) {
            for (CellLayout cellLayout : launcherIn.getWorkspace().getTwoColumnLayout()) {
                ShortcutAndWidgetContainer shortcutsAndWidgets =
                    cellLayout.getShortcutsAndWidgets();
                DragLayer dragLayer = launcherIn.getDragLayer();
                // With these arguments, the shortcut container shrinks around the centre of its
                // cell layout while the cell layout itself fades.
                createInner(dragLayer, cellLayout, shortcutsAndWidgets, cellLayout);
            }
        } else {
            CellLayout cellLayout = launcherIn.getWorkspace().getCurrentDropLayout();
            ShortcutAndWidgetContainer shortcutsAndWidgets =
                cellLayout.getShortcutsAndWidgets();
            DragLayer dragLayer = launcherIn.getDragLayer();
            createInner(dragLayer, cellLayout, shortcutsAndWidgets, cellLayout);
        }
    }

    /**
     * 普通模式下为多个视图增加动画
     *
     * @param launcherIn Launcher
     * @param isNeedDropLayout isNeedDropLayout
     */
    public final void createInNormal(Launcher launcherIn, boolean isNeedDropLayout) {
        ArrayList<View> alphaViewList = new ArrayList<>(16);
        Workspace workspace = launcherIn.getWorkspace();
        if (workspace == null) {
            return;
        }
        if (LayoutUtil.isTwoColumnLayout()) {
            if (isNeedDropLayout) {
                alphaViewList.addAll(workspace.getTwoColumnLayout());
            } else {
                alphaViewList.add(workspace);
            }
        } else {
            alphaViewList.add(isNeedDropLayout
                ? workspace.getCurrentDropLayout()
                : workspace);
        }
        // On a fold decoration screen only the workspace part animates; the guide flipper, quick
        // navigation, search entry and hotseat keep their state.
        if (!FoldDeviceManager.isFoldDeviceDecoScreen()) {
            if (launcherIn instanceof DrawerLauncher) {
                alphaViewList.add(((DrawerLauncher) launcherIn).getUserGuideFlipper());
            }
            alphaViewList.add(launcherIn.getQuickNaviView());
            alphaViewList.add(launcherIn.getDesktopSearchEnter());
            alphaViewList.add(launcherIn.getHotseat());
        }
        // Visibility is recorded before the animator starts, so alphaViewSetVisIfNecessary can
        // restore these views in onAnimationStart.
        recordViewVis(launcherIn);
        DragLayer dragLayer = launcherIn.getDragLayer();
        for (int i = 0; i < alphaViewList.size(); i++) {
            View alphaView = alphaViewList.get(i);
            // Getters for optional views may return null; such entries get no listener.
            if (alphaView == null) {
                continue;
            }
            // Using the drag layer as the pivot reference makes every view shrink toward the drag
            // layer's centre, so they move back together as one plane.
            createInner(dragLayer, dragLayer, alphaView, alphaView);
        }
        createBokeh(launcherIn);
    }

    /**
     * This only ever sets the flags to true. They go back to false only at the end of a
     * direction-1 run or through the static setters.
     */
    public final void recordViewVis(Launcher launcherIn) {
        if (launcherIn.getDesktopSearchEnter() != null
            && launcherIn.getDesktopSearchEnter().getVisibility() == View.VISIBLE) {
            mIsSearchViewVis = true;
        }
        if (launcherIn.getQuickNaviView() != null
            && launcherIn.getQuickNaviView().getVisibility() == View.VISIBLE) {
            mIsNaviVis = true;
        }
    }

    /**
     * 背景虚化效果
     *
     * @param launcherIn Launcher
     */
    public final void createBokeh(Launcher launcherIn) {
        BokehListener bokehListener = new BokehListener(this, launcherIn);
        mAnimator.addUpdateListener(bokehListener);
        mAnimator.addListener(bokehListener);
        depthListenerList.add(bokehListener);
    }

    /**
     * Animator
     *
     * @param dragLayer DragLayer
     * @param scaleView view whose center is the pivot
     * @param alphaView view to scale
     * @param finalAlphaView view to fade
     */
    public final void createInner(DragLayer dragLayer, View scaleView, View alphaView, View finalAlphaView) {
        // The pivot is computed once, here, from the views' current positions and measured sizes.
        adjustPivot(dragLayer, scaleView, alphaView);
        DepthListener outListener =
            new DepthListener(this, alphaView, finalAlphaView);
        mAnimator.addUpdateListener(outListener);
        mAnimator.addListener(outListener);
        depthListenerList.add(outListener);
    }

    /**
     * 重计算 Pivot
     *
     * @param dragLayer DragLayer
     * @param scaleView View
     * @param alphaView View
     */
    public final void adjustPivot(DragLayer dragLayer, View scaleView, View alphaView) {
        // Example: if scaleView sits at (0, 0) with size 1080×2340, its centre is (540, 1170). If
        // alphaView sits at (0, 2000), its pivot becomes (540, -830), which is the same screen
        // point given in its own coordinates.
        Location2D center = ViewUtils.getChildLocation(dragLayer, scaleView);
        center.addX(scaleView.getMeasuredWidth() / 2)
            .addY(scaleView.getMeasuredHeight() / 2);
        Location2D get = ViewUtils.getChildLocation(dragLayer, alphaView);
        alphaView.setPivotX(center.getX() - get.getX());
        alphaView.setPivotY(center.getY() - get.getY());
    }

    public void setSwitching(boolean b) {
        mIsSwitching = b;
    }

    public boolean getSwitching() {
        return mIsSwitching;
    }

    /**
     * Re-adds all recorded listeners to the animator
     */
    public void addAllDepthAnimatorListeners() {
        // Each recorded listener is added again as both an update listener and a lifecycle
        // listener; the type check picks the cast.
        depthListenerList.forEach(new Consumer<AnimatorListenerAdapter>() {
            @Override
            public void accept(AnimatorListenerAdapter depthListener) {
                if (depthListener instanceof BokehListener) {
                    BokehListener bokehListener = (BokehListener) depthListener;
                    mAnimator.addUpdateListener(bokehListener);
                    mAnimator.addListener(bokehListener);
                } else if (depthListener instanceof DepthListener) {
                    DepthListener borextListener = (DepthListener) depthListener;
                    mAnimator.addUpdateListener(borextListener);
                    mAnimator.addListener(borextListener);
                }
            }
        });
    }

    /**
     * 根据记录的可见状态恢复视图可见性
     */
    public static void alphaViewSetVisIfNecessary(View aview) {
        // Static so that any DepthListener can call it. It returns early when there is no launcher
        // or no workspace.
        ManualStack manualStack = ManualStackManager.getInstance().getOpenedManualStack();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // True while an open manual stack is closing during a drag, when the search entry was
        // visible and the search icon is enabled.
        boolean isIntoSreachFolderAnim =
            manualStack != null
                && manualStack.isClosing()
                && workspace.isDragOccuring()
                && mIsSearchViewVis
                && GlobalSearchUtils.isEnableSearchIcon();
        // The search entry is restored only if it was recorded as visible. In the manual-stack
        // case above it stays invisible and quick navigation is shown in its place.
        if (aview instanceof UserSearchEnter) {
            if (!mIsSearchViewVis) {
                return;
            }
            if (isIntoSreachFolderAnim) {
                aview.setVisibility(View.INVISIBLE);
                if (launcher.getQuickNaviView() != null) {
                    launcher.getQuickNaviView().setVisibility(View.VISIBLE);
                }
            } else {
                aview.setVisibility(View.VISIBLE);
            }
        } else if (aview instanceof QuickNavigationView) {
            if (!mIsNaviVis) {
                return;
            }
            aview.setVisibility(View.VISIBLE);
        } else {
            // Any other view is made visible unconditionally.
            aview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In the constructor, scaleView is the view that gets scaled and alphaView is the view that
     * gets faded. createInner passes its alphaView and finalAlphaView into these two slots.
     */
    public static class DepthListener extends AnimatorListenerAdapter
        implements ValueAnimator.AnimatorUpdateListener {

        public final View scaleView;

        public final View alphaView;

        /**
         * Recomputed on every frame in onAnimationUpdate; onAnimationEnd reads the value left by
         * the last frame.
         */
        public boolean mIsOverviewUiState;
        public LauncherState mLauncherState;

        public DepthAnimator animator;

        public DepthListener(DepthAnimator animator, View scaleView, View alphaView) {
            this.animator = animator;
            this.scaleView = scaleView;
            this.alphaView = alphaView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // While switching, the update listener never scales, so the scale is forced to 1 here.
            if (animator.getSwitching()) {
                scaleView.setScaleX(1f);
                scaleView.setScaleY(1.0f);
            }
            // Launcher type 4 with the workspace: this turns off all-apps scrolling, dismisses
            // hover and ends the drag-end animator. The hotseat listener turns scrolling back on
            // in onAnimationEnd.
            if (Settings.getLauncherType() == 4
                && alphaView instanceof Workspace) {
                AllAppsListFocusHelper.setScrollState(false);
                Launcher mLauncher = Launcher.getLauncher();
                if (mLauncher != null) {
                    LauncherGenericMotionListener.getInstance(mLauncher).dismissHover();
                    if (Launcher.getLauncher().getDragLayer() != null) {
                        Launcher.getLauncher().getDragLayer().endDragEndAnimator();
                    }
                }
            }
            // Visibility is restored before the first frame, so a view hidden at the end of an
            // earlier run can fade again.
            alphaViewSetVisIfNecessary(alphaView);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A view left at exactly alpha 0 is hidden, unless the last frame saw the overview
            // state, where alpha was not changed.
            if (Float.compare(alphaView.getAlpha(), 0.0f) == 0 && !mIsOverviewUiState) {
                Logger.info("DepthAnimator",
                    "onAnimationEnd() Invisible view = " + alphaView);
                alphaView.setVisibility(View.INVISIBLE);
            }
            if (Settings.getLauncherType() == 4
                && alphaView instanceof Hotseat) {
                AllAppsListFocusHelper.setScrollState(true);
            }
            // A direction-1 run restores scale and alpha and clears both static flags, so the next
            // recordViewVis starts fresh.
            if (animator.mDirection == 1) {
                if (!animator.getSwitching()) {
                    scaleView.setScaleX(1f);
                    scaleView.setScaleY(1f);
                }
                if (!mIsOverviewUiState) {
                    alphaView.setAlpha(1.0f);
                }
                mIsSearchViewVis = false;
                mIsNaviVis = false;
                if (alphaView instanceof QuickNavigationView
                    && Launcher.getLauncher() != null) {
                    Launcher.getLauncher().callBackShowNavigationAnim();
                }
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            // Scale goes from 1 down to 0.9. Progress 0.5 gives 1 - 0.1 × 0.5 = 0.95.
            float animationValue = 1f - (1f - 0.9f) * progress;

            if (!animator.getSwitching()) {
                scaleView.setScaleX(animationValue);
                scaleView.setScaleY(animationValue);
            }
            mIsOverviewUiState = false;
            mLauncherState =
                Launcher.getLauncher().getStateManager().getState();
            // In an overview state, only CellLayout views fade; every other view returns here
            // before any alpha write.
            if (mLauncherState != null
                && mLauncherState.overviewUi && !(alphaView instanceof CellLayout)) {
                mIsOverviewUiState = true;
                if (progress == 1f) {
                    Logger.info("DepthAnimator", "mLauncherState = "
                        + mLauncherState + ", alphaView = " + alphaView);
                }
                return;
            }
            // Alpha is the inverse of progress, so 0.25 progress gives 0.75 alpha.
            alphaView.setAlpha(1f - progress);
            if (LayoutUtil.isTwoColumnLayout()
                && Launcher.getLauncher().isInEditMode()
                && alphaView instanceof CellLayout) {
                ((CellLayout) alphaView).setFastBackgroundAlpha(1 - progress);
            }
        }
    }

    /**
     * 背景虚化效果动画监听
     */
    public static class BokehListener extends AnimatorListenerAdapter
        implements ValueAnimator.AnimatorUpdateListener {
        public final DragLayer layer;
        public final DepthAnimator animator;

        public BokehListener(DepthAnimator animator, Launcher launcherIn) {
            this.animator = animator;
            this.layer = launcherIn.getDragLayer();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Blur alpha follows progress directly, and background dimming reaches at most 0.4 at
            // progress 1. Both are skipped while switching.
            float progress = (float) animation.getAnimatedValue();
            if (!animator.getSwitching()) {
                layer.setBlurAlpha(progress);
                layer.setBackgroundAlpha(0.4f * progress);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            Logger.info("DepthAnimator layer.getBackgroundAlpha() = "
                + layer.getBackgroundAlpha());
            // Only a direction-1 run that is not switching clears the dimming background at the
            // end.
            if (animator.mDirection == 1 && !animator.getSwitching()) {
                layer.setBackgroundAlpha(0f);
            }
            // 横屏时强制重绘 workspace
            if (Launcher.getLauncher() != null && DisplayRotationListener.isLandscape()) {
                Launcher.getLauncher().getWorkspace().invalidate();
            }
        }
    }

    public static void setIsSearchViewVis(boolean isSearchViewVis) {
        mIsSearchViewVis = isSearchViewVis;
    }

    public static void setIsNaviVis(boolean mIsNaviVis) {
        DepthAnimator.mIsNaviVis = mIsNaviVis;
    }
}
