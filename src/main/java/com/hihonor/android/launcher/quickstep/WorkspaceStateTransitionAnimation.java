/*
 * Applies a launcher state's look to the home screen views. It gathers the visible views:
 * workspace, hotseat, search entry, edit and customize panels, open folder, manual stack group and
 * drawer views. It then pushes the target state's page alpha and scale to them through a
 * PropertySetter. createAnimation is the main entry. It decides whether the alpha pass may run and
 * then hands scale to addScaleAnim, which either snaps scale or goes through createScaleAnim and
 * setScale. setScale first re-pivots each view around the drag layer's pivot. Guards skip work
 * while back-home, gesture or folder animations run. A static flag records readiness to enter
 * recent tasks, and two helpers build spring scale animators.
 */
package com.hihonor.android.launcher.quickstep;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.FloatProperty;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.SpringAnimationBuilder;
import com.android.quickstep.GestureState;
import com.android.quickstep.RecentsModel;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.UserSearchEnter;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.FolderState;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.folder.FolderAnimationHelper;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.quickstep.anim.PropertySetter;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.Location2D;
import com.hihonor.android.launcher.utils.interact.GestureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The track of workspace when in fact state
 */
public class WorkspaceStateTransitionAnimation {
    /**
     * Static and public, so every instance shares it. createAnimation sets it to true when a
     * non-NORMAL transition interrupts the search entry animation. Read and write it through the
     * static accessors at the end of the class.
     */
    public static boolean isReadyEnterRecentTask;

    /**
     * Workspace scale property taken from the factory at index 2. getWorkspaceSpringScaleAnimator
     * uses it as the spring target.
     */
    public static final FloatProperty<Workspace> WORKSPACE_SCALE_PROPERTY =
            LauncherAnimUtils.WORKSPACE_SCALE_PROPERTY_FACTORY.get(2);

    public final Launcher mLauncher;
    /**
     * Captured once at construction. setScale uses it as the common reference frame for the pivot
     * of every scaled view.
     */
    public final DragLayer mDragLayer;

    public WorkspaceStateTransitionAnimation(@NonNull Launcher launcher) {
        mLauncher = launcher;
        mDragLayer = launcher.getDragLayer();
    }

    public void setWorkspaceProperty(LauncherState toState, PropertySetter setter) {
        // Default pairing is a decelerating alpha curve with ZOOM_OUT_FOR_WORKSPACE for scale, and
        // scale is not forced. This goes through createAnimation, so all of its alpha and folder
        // guards apply.
        createAnimation(
                toState,
                setter,
                new DecelerateInterpolator(),
                Interpolators.ZOOM_OUT_FOR_WORKSPACE,
                false);
    }

    /**
     * set workspce properties
     *
     * @param toState toState
     * @param setter setter
     * @param scaleInterpolator scaleInterpolator
     */
    public void setWorkspaceProperty(
            LauncherState toState, PropertySetter setter, TimeInterpolator scaleInterpolator) {
        // This overload bypasses createAnimation's guards. Alpha is never skipped here.
        createAlphaAnim(toState, setter, scaleInterpolator, false);
        // Passing true disables the early return in createScaleAnim, so scale is applied even for
        // overview-UI states under gesture navigation.
        createScaleAnim(setter, toState, scaleInterpolator, true);
    }

    public final void createAlphaAnim(LauncherState toState, PropertySetter setter,
                                 TimeInterpolator scaleInterpolator, boolean isSkipAlpha) {
        // While the back-home animation runs toward NORMAL with the gesture ending at HOME, alpha
        // is left untouched so this pass does not set alpha on the same views.
        if (LauncherAnimUtils.getBackHomeAnimatioStatus() && toState == HnLauncherState.NORMAL
                && LauncherAnimUtils.getGestureEndTarget() == GestureState.GestureEndTarget.HOME) {
            Logger.info("WorkspaceStateTransitionAnimation do not need to show "
                    + "when return home animating.");
            return;
        }
        boolean isHintState = toState == LauncherState.HINT_STATE;
        if (isHintState) {
            Logger.dbg("WorkspaceStateTransitionAnimation ignore alpha animation " + toState);
            return;
        }

        // The global launcher is checked here rather than mLauncher. If it is null, the gesture
        // check is passed over and the blur-folder pass at the end is skipped.
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getGestureAnimationController() != null
                && launcher.getGestureAnimationController().isAnyAnimRunning()) {
            Logger.info("WorkspaceStateTransitionAnimation "
                    + "ignore alpha animation cause in break progress");
            return;
        }

        List<View> targets = getViewsForWorkspaceProperty(toState);
        // One alpha, read for page 0, is applied to every target. A zero alpha is logged with a
        // stack trace but still applied.
        float toAlpha = toState.getWorkspacePageAlphaProvider(mLauncher).getPageAlpha(0);
        if (Float.compare(toAlpha, 0) == 0) {
            Logger.warn("WorkspaceStateTransitionAnimation ",
                    "pageAlpha = 0! current state = " + toState, new Throwable());
        }
        // When isSkipAlpha is true, PropertySetter.NO_ANIM_PROPERTY_SETTER replaces the caller's
        // setter. The target value stays the same, but the caller's setter is not used.
        PropertySetter targetSetter = isSkipAlpha ? PropertySetter.NO_ANIM_PROPERTY_SETTER : setter;
        int size = targets.size();
        for (int i = 0; i < size; i++) {
            View view = targets.get(i);
            // The list can hold nulls because many launcher getters may return no view.
            if (view != null) {
                targetSetter.setFloat(view, View.ALPHA, toAlpha, scaleInterpolator);
            }
        }
        Workspace workspace = launcher == null ? null : launcher.getWorkspace();
        // In OVERVIEW with dynamic blur folders, the open folder, its recommend view and the
        // visible HiFolder are sent to alpha 0, whatever toAlpha is.
        if (workspace != null && toState == HnLauncherState.OVERVIEW
                && Utilities.isDynamicBlurFolder(launcher)) {
            if (workspace.getOpenFolder() != null) {
                targetSetter.setFloat(
                        workspace.getOpenFolder(), View.ALPHA, 0, scaleInterpolator);
                if (workspace.getOpenFolder().getRecommendMoreView() != null) {
                    targetSetter.setFloat(workspace.getOpenFolder()
                            .getRecommendMoreView(), View.ALPHA, 0, scaleInterpolator);
                }
            }
            if (workspace.getVisibleHiFolder() != null) {
                targetSetter.setFloat(workspace.getVisibleHiFolder(),
                        View.ALPHA, 0, scaleInterpolator);
            }
        }
    }

    public final void createScaleAnim(PropertySetter setter, LauncherState toState,
                                 TimeInterpolator scaleInterpolator, boolean isSkipScale) {
        boolean isGesture = GestureUtil.isGestureNav();
        // Despite its name, isSkipScale set to true forces scaling. Under gesture navigation,
        // overview-UI states other than BACKGROUND_APP return early only when it is false.
        if (toState.overviewUi && isGesture && toState != HnLauncherState.BACKGROUND_APP
                && !isSkipScale) {
            return;
        }

        List<View> views = getViewsForWorkspaceScaleProperty(toState);
        float targetScale = toState.getWorkspaceScaleAndTranslation(mLauncher).scale;
        Launcher launcher = Launcher.getLauncher();
        // During a running gesture animation only shrinking is blocked. A target of 0.9 is
        // ignored, while a target of 1.0 still goes through.
        if (launcher != null && launcher.getGestureAnimationController() != null
                && launcher.getGestureAnimationController().isAnyAnimRunning()
                && targetScale < 1.0f) {
            Logger.info("WorkspaceStateTransitionAnimation "
                    + " ignore scale animation cause in break progress");
            return;
        }
        setScale(setter, views, targetScale, scaleInterpolator);
    }

    @UiThread
    public static List<View> getViewsForWorkspaceProperty(LauncherState toState) {
        // Initial capacity only. Callers must tolerate null entries.
        List<View> list = new ArrayList<>(11);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return list;
        }
        // On the fold device's deco screen, only the outside drag layer is affected.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            list.add(OutsideLauncherManager.getInstance().getOutsideDragLayer());
            return list;
        }
        Workspace workspace = launcher.getWorkspace();
        list.add(workspace);
        list.add(launcher.getQuickNaviView());
        list.add(launcher.getDesktopSearchEnter());
        list.add(launcher.getHotseat());
        list.add(launcher.getEditOverviewPanel());
        list.add(launcher.getHatText());
        list.add(launcher.getHatNumTipText());
        list.add(launcher.getHatAddtionalText());
        list.add(launcher.getWidgetCustomizeHost());
        list.add(launcher.getEffectCustomizePanel());
        list.add(launcher.getOpenShortcutsContainer());
        list.add(launcher.getFloatingPanelHostView());
        // Folder and stack views are left out when returning to NORMAL from NORMAL_SCALE or from
        // edit mode. openFolder and the stack group are added even when null.
        if (workspace != null && isShouldIncludeFolderAndManualStackExpandGroup(toState, launcher)) {
            Folder openFolder = workspace.getOpenFolder();
            list.add(openFolder);
            if (openFolder != null && openFolder.getRecommendMoreView() != null) {
                list.add(openFolder.getRecommendMoreView());
            }
            list.add(workspace.getVisibleHiFolder());
            ManualStackExpandGroup manualStackExpandGroup =
                    ManualStackManager.getInstance().findManualStackExpandGroup().orElse(null);
            list.add(manualStackExpandGroup);
        }
        if (launcher instanceof DrawerLauncher) {
            DrawerLauncher drawerLauncher = (DrawerLauncher)launcher;
            list.add(drawerLauncher.getAppsView());
            list.add(drawerLauncher.getUserGuideFlipper());
            // With the apps view visible and the window focused, the quick navigation view keeps
            // its alpha and scale.
            if (launcher.isAppsViewVisible() && launcher.hasWindowFocus()) {
                list.remove(launcher.getQuickNaviView());
            }
        }
        return list;
    }

    public static List<View> getViewsForWorkspaceScaleProperty(LauncherState toState) {
        List<View> list = new ArrayList<>(11);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return list;
        }
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            list.add(OutsideLauncherManager.getInstance().getOutsideDragLayer());
            return list;
        }
        // When the drawer intercepts the state, only the edit, widget, effect and floating panels
        // scale. The workspace and hotseat keep their current scale.
        if (launcher instanceof DrawerLauncher && ((DrawerLauncher)launcher).isStateIntercept()) {
            Logger.info("workspace is overviewUI state or allAppsView shown ");
            list.clear();
            list.add(launcher.getEditOverviewPanel());
            list.add(launcher.getWidgetCustomizeHost());
            list.add(launcher.getEffectCustomizePanel());
            list.add(launcher.getFloatingPanelHostView());
        } else {
            list = getViewsForWorkspaceProperty(toState);
        }
        return list;
    }

    public final void createAnimation(
            LauncherState toState,
            PropertySetter setter,
            TimeInterpolator alphaInterpolator,
            TimeInterpolator scaleInterpolator,
            boolean isSkipScale) {
        // Any transition away from NORMAL cancels the two-second callback. If the search entry
        // animation is running, it also marks recents as ready and ends that animation.
        if (toState != HnLauncherState.NORMAL) {
            mLauncher.removeTwoSecondCallBack();
            if (UserSearchEnter.isAnimDoing()) {
                setIsReadyEnterRecentTask(true);
                mLauncher.endNaviToSearchAnimIfNeeded();
            }
        }
        Context context = LauncherApplication.getActiveInstance();
        boolean isFromApp = context != null && context.getApplicationContext() != null
                && RecentsModel.INSTANCE.get(context.getApplicationContext()).isFromApp();
        // Alpha goes through the no-animation setter only on enhanced-lite devices using button
        // navigation while coming from an app.
        boolean isSkipAlpha = Settings.isEnhancedLiteDevice()
                && !GestureUtil.isGestureNav() && isFromApp;

        HnRecentsView hnRecentsView = (HnRecentsView)mLauncher.getRecentOverviewPanel();
        // True only when the recents view exists and has no task cards.
        boolean isNoCard = hnRecentsView != null && hnRecentsView.getChildCount() == 0;
        // The alpha pass needs two things: the blur exemption must not apply, and no folder
        // animation may run unless the folder is closing. Example: lightweight blur on, target
        // OVERVIEW, gesture entry, three cards makes the first group false, so alpha is skipped
        // while scale still proceeds.
        if ((!LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
                || toState != HnLauncherState.OVERVIEW || LauncherAnimUtils.isFromThreeKey()
                || isNoCard)
                && (!FolderAnimationHelper.getInstance().isFolderAnimating()
                || FolderAnimationHelper.getInstance().getFolderState() == FolderState.ANIM_CLOSING)) {
            createAlphaAnim(toState, setter, alphaInterpolator, isSkipAlpha);
        }
        // Runs whether or not the alpha pass ran.
        addScaleAnim(toState, setter, scaleInterpolator, isSkipScale);
    }

    public final void addScaleAnim(LauncherState toState, PropertySetter setter,
                              TimeInterpolator scaleInterpolator, boolean isSkipScale) {
        List<View> views = getViewsForWorkspaceScaleProperty(toState);
        float targetScale = toState.getWorkspaceScaleAndTranslation(mLauncher).scale;
        // While Hiboard is showing, scale is written immediately. This path skips the setter,
        // pivot adjustment and the gesture guards.
        if (mLauncher.isHiboardShowing()) {
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                view.setScaleX(targetScale);
                view.setScaleY(targetScale);
            }
        } else if (!FolderAnimationHelper.getInstance().isFolderAnimating()) {
            createScaleAnim(setter, toState, scaleInterpolator, isSkipScale);
        }
    }

    public static boolean isShouldIncludeFolderAndManualStackExpandGroup(LauncherState toState,
                                                                          Launcher launcher) {
        // Both flags compare only against NORMAL, so transitions to any other state always include
        // the folder and stack views.
        boolean isThreeScaleStateStartNormal = launcher.isInState(HnLauncherState.NORMAL_SCALE)
                && toState == HnLauncherState.NORMAL;
        boolean isEditNormalState = launcher.isInEditMode() && toState == HnLauncherState.NORMAL;
        // 从缩放状态或编辑模式返回正常状态时，不包含文件夹和手动堆叠展开视图
        return !isThreeScaleStateStartNormal && !isEditNormalState;
    }

    public final void setScale(
            PropertySetter setter,
            List<View> workspace,
            float workspaceScaleF,
            TimeInterpolator scaleInterpolator) {
        for (int i = 0, size = workspace.size(); i < size; i++) {
            View view = workspace.get(i);
            // Null entries and views that LevelAnimationMgr marks for skipping keep their scale.
            if (view == null || LevelAnimationMgr.isSkipUpdateScaleSituation(view)) {
                continue;
            }
            // Folders, and any view while the launcher is in the hint state, keep their own pivot.
            // Other views get the drag layer's pivot moved into their local coordinates. Example:
            // with the pivot at (540,1200) and the child at (0,200), the child's pivot becomes
            // (540,1000), so all views zoom around one screen point.
            if (!(view instanceof Folder)
                    && !mLauncher.isInState(LauncherState.HINT_STATE)) {
                Location2D pivot = ViewUtils.getPivot(mDragLayer);
                Location2D childLocation = ViewUtils.getChildLocation(mDragLayer, view);
                view.setPivotX(pivot.getX() - childLocation.getX());
                view.setPivotY(pivot.getY() - childLocation.getY());
            }
            setter.setFloat(view, LauncherAnimUtils.SCALE_PROPERTY,
                    workspaceScaleF, scaleInterpolator);
        }
    }

    public static ValueAnimator getWorkspaceSpringScaleAnimator(Launcher launcher, Workspace view,
                                                                float endValue) {
        // Spring-animates the workspace through WORKSPACE_SCALE_PROPERTY, starting from its
        // current scale.
        return getSpringScaleAnimator(launcher, view, endValue, WORKSPACE_SCALE_PROPERTY);
    }

    public static <T extends View> ValueAnimator getSpringScaleAnimator(Launcher launcher, T view,
                                                                         float endValue,
                                                                         FloatProperty<T> property) {
        // The start velocity is 0.3dp converted to pixels. The start value is read from the
        // property, so the spring continues from the view's current value. Stiffness 200 with
        // damping 0.7 is underdamped, so the value overshoots slightly. Changes below 0.002 count
        // as settled.
        float velocity = LayoutUtil.dpToPx(launcher, 0.3f);
        return new SpringAnimationBuilder(view.getContext())
                .setStiffness(200f).setDampingRatio(0.7f).setMinimumVisibleChange(0.002f)
                .setEndValue(endValue).setStartValue(property.get(view))
                .setStartVelocity(velocity)
                .build(view, property);
    }

    public static boolean isReadyEnterRecentTask() {
        // Read by code outside this class. Within this class it is only set, never read.
        return isReadyEnterRecentTask;
    }

    /**
     * set the state of enter RecentTask.
     *
     * @param readyEnterRecentTask is true when ready to Enter the RecentTask
     */
    public static void setIsReadyEnterRecentTask(boolean readyEnterRecentTask) {
        isReadyEnterRecentTask = readyEnterRecentTask;
    }
}
