/*
 * Reacts to activity notification bundles and gets launcher state ready for an app switch. call
 * branches on the reason extra. An "appSwitch" bundle posts handleIconPass to the offload handler
 * after 100 ms, and that picks which package's icon is passed. Any other bundle goes through a
 * chain of early returns, then setMultiWindowsInfo adds split-screen keys to the same bundle
 * before ProviderCallUtils.prepareAppSwitch receives it. Launcher state changes are handed to
 * MAIN_EXECUTOR, and isNeedGotoNormalFromBackground decides whether a tablet launcher leaves
 * BACKGROUND_APP.
 */
package com.hihonor.android.launcher.exitapp;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.launcher3.LauncherState;
import com.android.launcher3.util.Executors;
import com.android.quickstep.GestureState;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.iconback.IconBackAnimation;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.ProviderCallUtils;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.os.UserHandleEx;

import java.util.List;

public class HnActivityNotifierEx extends IHwActivityNotifierEx {
    /**
     * Passes no icon when the running task is a freedom task. Otherwise it prefers the running
     * task's base package: with base "com.example.a" and toPackage "com.example.b", the icon goes
     * to a. An empty base, the launcher's own package, or a base equal to toPackage (ignoring
     * case) makes toPackage the target. call supplies an empty-string default for toPackage.
     */
    public final void handleIconPass(final Launcher launcher, final String toPackage, final int returnTo) {
        ActivityManager.RunningTaskInfo task = ActivityManagerWrapper.getInstance().getRunningTask();
        if (MultiWindow.isRunningTaskFreedom(task)) {
            return;
        }
        String pkgName = "";
        if (task != null && task.baseActivity != null) {
            pkgName = task.baseActivity.getPackageName();
        }
        if (!TextUtils.isEmpty(pkgName) && !pkgName.equalsIgnoreCase("com.hihonor.android.launcher")
                && !toPackage.equalsIgnoreCase(pkgName)) {
            AnimationSinkUtil.passIconForAppSwitch(launcher, pkgName, returnTo);
        } else {
            AnimationSinkUtil.passIconForAppSwitch(launcher, toPackage, returnTo);
        }
    }

    /**
     * Changes the bundle in place, and only when the split task list counts as multi-window with
     * exactly two entries. Entry 0 is stored under the prim keys and entry 1 under the sec keys. A
     * task without baseActivity gets an empty package name; in every other case the bundle is left
     * unchanged.
     */
    public final void setMultiWindowsInfo(Bundle extras) {
        List<ActivityManagerWrapperEx.RunningTaskInfo> taskInfos = MultiWindow.getRunningTasks(
                ActivityManagerWrapperEx.getInstance().getSplitRunningTasks());
        if (taskInfos == null) {
            Logger.warn("HnActivityNotifierEx ","the RunningTask is null");
            return;
        }
        if (!MultiWindow.isRunningTaskMultiWindow(taskInfos) || taskInfos.size() != 2) {
            return;
        }
        final ActivityManagerWrapperEx.RunningTaskInfo taskPrim = taskInfos.get(0);
        final ActivityManagerWrapperEx.RunningTaskInfo taskSec = taskInfos.get(1);
        String primPackageName =taskPrim.baseActivity != null ? taskPrim.baseActivity.getPackageName() : "";
        extras.putString("prim_package_name", primPackageName);
        extras.putInt("prim_user_id", taskPrim.userId);
        String secPackageName =taskSec.baseActivity != null ? taskSec.baseActivity.getPackageName() : "";
        extras.putString("sec_package_name", secPackageName);
        extras.putInt("sec_user_id", taskSec.userId);
    }

    @Override
    public void call(Bundle extras) {
        // A null bundle still sets the finger-boost visibility flag to true, then returns without
        // doing anything else.
        if (extras == null) {
            ViewUtils.setLauncherVisibleInFingerBoost(true);
            Logger.warn("HnActivityNotifierEx call(), bundle is null.return");
            return;
        }

        final Launcher launcher = Launcher.getLauncher();
        String reason = extras.getString(Intent.EXTRA_REASON, "");
        // "appSwitch" bundles are handled entirely here and never reach the steps below. The icon
        // pass is skipped for window mode 5 or when the target is the launcher package. The
        // launcher is captured now and may be null.
        if (reason.equalsIgnoreCase("appSwitch")) {
            int windowMode = extras.getInt("windowingMode");
            final int returnTo = extras.getInt("userId");
            final String toPackage = extras.getString("toPackage", "");
            if (windowMode != 5
                    && !toPackage.equalsIgnoreCase("com.hihonor.android.launcher")) {
                Runnable handleRunnable = () -> handleIconPass(launcher, toPackage, returnTo);
                Executors.OFFLOAD_EXECUTOR.getHandler().postDelayed(handleRunnable, 100);
            }
            return;
        }

        // launcherIsOnTop rests only on a launcher instance existing and isUnlock returning true.
        final boolean launcherIsOnTop = (launcher != null) && (launcher.isUnlock());
        final int curUserId = UserHandleEx.myUserId();
        boolean isDownInGestureRegion = GestureUtil.isGestureNav()
            && LauncherAnimUtils.isDownInGestureRegion();
        // Finger-boost visibility is set only when the touch was outside the gesture region, the
        // bundle's user id (-1 when absent) matches the current user, and launcherIsOnTop holds.
        if (!isDownInGestureRegion && extras.getInt("userId", -1) == curUserId && launcherIsOnTop) {
            ViewUtils.setLauncherVisibleInFingerBoost(true);
        }
        Logger.info("HnActivityNotifierEx call(), curUserId = " + curUserId + ";" + launcherIsOnTop
                + "; isGestureRegion = " + isDownInGestureRegion + "; bundle is " + extras.toString());

        int windowMode = extras.getInt("windowingMode");
        // Modes 5, 2 and 105 stop here after logging, so none of the resets or prepareAppSwitch
        // below run for them.
        if (windowMode == 5 || windowMode == 2 || windowMode == 105) {
            Logger.warn("HnActivityNotifierEx  window mode = "
                    + windowMode+ ", not need app switch");
            return;
        }
        // isDownInGestureRegion is false whenever gesture navigation is off, so this return
        // applies only under gesture navigation.
        if (isDownInGestureRegion) {
            Logger.info("HnActivityNotifierEx in Gesture Region doesn't need prepare app switch.");
            return;
        }

        // Runs before prepareAppSwitch so the split-screen keys travel in the bundle it receives.
        setMultiWindowsInfo(extras);

        if (ExitAppAnimationMananger.getInstance().isHomePressed()) {
            Executors.MAIN_EXECUTOR.execute(() -> {
                // Checked inside the runnable because launcher was read before posting and may be
                // null.
                if (launcher != null) {
                    launcher.closeOpenedManualStack(false);
                }
            });
        }

        // Tablet only: when isNeedGotoNormalFromBackground holds, a change to NORMAL without
        // animation is posted to the main executor.
        if (isNeedGotoNormalFromBackground()
                && launcher != null &&
                launcher.getDeviceProfile() != null &&
                launcher.getDeviceProfile().isTablet) {
            Logger.info("HnActivityNotifierEx  goto normal when background_app state. ");
            Executors.MAIN_EXECUTOR.execute(() -> {
                launcher.getStateManager().goToState(
                HnLauncherState.NORMAL, false);
            });
        }

        // Leaves QUICK_SWITCH_FROM_HOME only when the recents panel is an HnRecentsView. Blur
        // cleanup and the switch to NORMAL share one runnable, so the cleanup always runs first.
        if (RecentsAnimUtils.isNeedQuickSwitch()
                && launcher != null && launcher.getRecentOverviewPanel() instanceof HnRecentsView
                && launcher.isInState(LauncherState.QUICK_SWITCH_FROM_HOME)) {
            Executors.MAIN_EXECUTOR.execute(() -> {
                RecentsAnimUtils.cleanBlurAnimAndBackground(launcher);
                launcher.getStateManager().goToState(HnLauncherState.NORMAL, false);
            });
        }

        // Unlike the earlier check, this reads isDownInGestureRegion alone, without requiring
        // gesture navigation, before resetting the blur fraction to 0 without animation.
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
                && !LauncherAnimUtils.isDownInGestureRegion()) {
            Executors.MAIN_EXECUTOR.execute(() -> {
                LevelAnimationMgr.instance().resetBlurFraction(0.0f, false);
            });
        }
        // Every bundle that gets this far clears the back-home block flag before the switch is
        // prepared.
        LauncherAnimUtils.setIsBlockBackHomeAnim(false);
        // With a remote icon-back animation, prepareAppSwitch is handed to MAIN_EXECUTOR;
        // otherwise it runs on the calling thread straight away.
        if (IconBackAnimation.isIconBackAnimationRemote()) {
            Executors.MAIN_EXECUTOR.execute(() -> {
                 ProviderCallUtils.prepareAppSwitch(extras, true);
            });
        } else {
            ProviderCallUtils.prepareAppSwitch(extras, true);
        }
        // Applies only when the rotation mode is transposed and the orientation setting is
        // enabled.
        if (launcher != null && launcher.getRotationMode().isTransposed && Settings.getOrientationEnabled()) {
            launcher.getRotationHelper().setCurrentStateRequest(0);
        }
    }

    /**
     * True only when a launcher exists, quick switch is needed, the state is BACKGROUND_APP, no
     * gesture or new-task change is in progress, and the gesture came from touch or the launcher
     * has focus. Example: in BACKGROUND_APP, idle, not from touch but focused gives true; the same
     * with a gesture moving gives false.
     */
    public final boolean isNeedGotoNormalFromBackground() {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        boolean isGestureMoving = LauncherAnimUtils.isGestureMoving() || LauncherAnimUtils.isNewTaskChanging();
        boolean isFromTouch = (TouchInteractionService.getGestureState() != null)
                && (TouchInteractionService.getGestureState().getFromType() == GestureState.FromType.TOUCH);

        boolean isInBackground = RecentsAnimUtils.isNeedQuickSwitch()
                && launcher.isInState(HnLauncherState.BACKGROUND_APP);
        boolean isNeedGotoNormal = isInBackground && !isGestureMoving && (isFromTouch || launcher.hasFocus());

        return isNeedGotoNormal;
    }
}
