package com.hihonor.android.launcher.splitscreen;

import android.content.res.Configuration;
import android.os.Bundle;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.UserSearchEnter;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.GuideFlipperView;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;

/**
 * Receives split-screen changes as a Bundle holding the status, the shrunk direction and the task
 * id.
 */
public class SplitScreenNotifierEx extends IHwActivityNotifierEx {
    @Override
    public void call(Bundle bundle) {
        super.call(bundle);
        if (bundle == null) {
            Logger.warn("SplitScreenNotifierEx", "extras is null");
            return;
        }
        // A missing key yields -1, which isInSplitScreenState treats as not split.
        int state = bundle.getInt("splitScreenStatus", -1);
        int direction = bundle.getInt("splitScreenDirection", -1);
        int taskId = bundle.getInt("splitScreenTaskId", -1);
        Logger.info("SplitScreenNotifierEx", "split screen state change, state = " + state
                + ", app shrunk direction = " + direction + ", taskId = " + taskId);
        // The state is stored before the launcher check, so SplitScreenMgr stays current even when
        // no launcher exists.
        SplitScreenMgr.getInstance().changeSplitStatus(state);
        SplitScreenMgr.getInstance().saveAppShrunkDirection(direction);
        SplitScreenMgr.getInstance().changeTaskId(taskId);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("SplitScreenNotifierEx", "launcher is null");
            return;
        }
        // In full-screen portrait mode the DragLayer views are shifted sideways. Otherwise any
        // translation animator is dropped and the cells zoom instead.
        if (CardUtils.isFullScreenMode()
                && launcher.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info("SplitScreenNotifierEx",
                    "views in DragLayer would horizontally move. reason: splitscreen status changed");
            launcher.moveViewsInDragLayer(true);
        } else {
            SplitScreenAnimatorHelper.getHelper().setTranslationXAnimator(null);
            launcher.createCellZoomAnimation();
        }
        // These steps read the state saved above, so they must run after it.
        closeHiboardIfNeeded();
        hideSearchIfNeed();
        changeSystemUIFlag();
    }

    public final void closeHiboardIfNeeded() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (launcher.isHiboardShowing() && SplitScreenMgr.getInstance().isInSplitScreenState()) {
            HiBoardClientManager.getInstance().closeOverlay(0, false);
        }
    }

    public final void hideSearchIfNeed() {
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            // Runs on the main executor, where the launcher's views are changed.
            Executors.MAIN_EXECUTOR.execute(this::searchToggleToNavi);
        }
    }

    /**
     * A drawer launcher whose guide flipper is still present collapses through the flipper and
     * stops there. All other cases use the launcher's own toggle.
     */
    public final void searchToggleToNavi() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && GlobalSearchUtils.isEnableSearchIcon()) {
            // 移除定时
            launcher.removeTwoSecondCallBack();
            // 结束动画
            if (UserSearchEnter.isAnimDoing()) {
                launcher.endNaviToSearchAnimIfNeeded();
            }
            // 桌面下拉框，收起
            if (launcher instanceof DrawerLauncher) {
                DrawerLauncher launcherDrawer = (DrawerLauncher) launcher;
                if (!launcherDrawer.isUserGuideFlipperRemove()) {
                    GuideFlipperView flipperView = launcherDrawer.getDrawerFlipperView();
                    if (flipperView != null) {
                        flipperView.toggleToNavigation();
                    }
                    return;
                }
            }
            // 其他，直接收起下滑框
            launcher.searchToggleToNavi();
        }
    }

    public final void changeSystemUIFlag() {
        // The state is read when the task runs, not when it is posted, so the latest change wins.
        // fullScreen is called only when split state and getStatusBar disagree, so repeated
        // notifications apply nothing twice.
        Executors.MAIN_EXECUTOR.execute(() -> {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            boolean isInSplitScreen = SplitScreenMgr.getInstance().isInSplitScreenState();
            if (isInSplitScreen && !launcher.getStatusBar()) {
                launcher.fullScreen(true);
            } else if (!isInSplitScreen && launcher.getStatusBar()) {
                launcher.fullScreen(false);
            }
        });
    }
}
