/*
 * Holds one pending request for the leftmost board screen and replays it on demand. Callers set
 * mAction and mBundle, then call jumpHiBoard. It adds the multi-window size to the bundle, posts a
 * main-thread step that leaves edit mode and scrolls the workspace to its edge page, and passes
 * the action and bundle to HiBoardClientManager. The pending pair is cleared after each successful
 * call, so each request is sent once.
 */
package com.hihonor.android.launcher.hiboard.push;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.report.PushReporterData;
import com.hihonor.android.launcher.utils.system.RtlUtil;

public class JumpNegativeManager {
    private static final String TAG = "JumpNegativeManager";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile JumpNegativeManager sInstance;

    /**
     * Action code for the next jumpHiBoard call; reset to 0 after it is sent.
     */
    public int mAction;

    /**
     * Extras for the next jump; jumpHiBoard does nothing while this is null and clears it after
     * sending.
     */
    public Bundle mBundle;

    /**
     * 单例获取
     *
     * @return JumpNegativeManager
     */
    public static JumpNegativeManager getInstance() {
        if (sInstance == null) {
            synchronized (JumpNegativeManager.class) {
                // Rechecked inside the lock because another thread may have created the instance
                // between the first check and taking the lock.
                if (sInstance == null) {
                    sInstance = new JumpNegativeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 跳转负一屏
     */
    public void jumpHiBoard() {
        Logger.info(TAG, "inNotification");
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "launcher is null");
            return;
        }
        Bundle bundle = mBundle;
        if (bundle == null) {
            return;
        }
        if (launcher.getIsInMultiWindowMode()) {
            View view = launcher.getDragLayer();
            if (view != null) {
                // The value under MultiScreenWidth is the drag layer's measured height in portrait
                // and its measured width otherwise, e.g. a layer measured 1080 wide and 600 tall
                // in portrait reports 600.
                if (launcher.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    bundle.putInt("MultiScreenWidth", view.getMeasuredHeight());
                } else {
                    bundle.putInt("MultiScreenWidth", view.getMeasuredWidth());
                }
            }
        }
        // Workspace changes are posted to the main executor, and this method goes on to invoke the
        // board without waiting for them.
        Executors.MAIN_EXECUTOR.execute(() -> {
            Launcher launcherUi = Launcher.getLauncher();
            if (launcherUi == null) {
                Logger.info(TAG, "launcherUi is null");
                return;
            }
            Workspace workspace = launcherUi.getWorkspace();
            if (workspace != null) {
                // 判断RTL，是否跳转页面为0
                boolean needMoveSpecifyRtl = RtlUtil.isRtl(launcherUi.getResources());
                if (workspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
                    launcherUi.exitEditMode(false);
                }

                if (launcherUi instanceof DrawerLauncher) {
                    DrawerLauncher mDrawerLauncher = (DrawerLauncher) launcherUi;
                    if (mDrawerLauncher.isStateIntercept()) {
                        mDrawerLauncher.shouldShowDrawerWorkSpace(false);
                    }
                }
                // LTR targets page 0 and RTL the last page, e.g. with 5 pages an RTL layout moves
                // to page 4; no move happens when the workspace is already there.
                if (!needMoveSpecifyRtl && workspace.getCurrentPage() != 0) {
                    workspace.moveToDefaultScreen(false, false, 0);
                } else if (needMoveSpecifyRtl
                        && workspace.getCurrentPage() != workspace.getChildCount() - 1) {
                    workspace.moveToDefaultScreen(false, false, workspace.getChildCount() - 1);
                }
            }
        });
        Logger.info(TAG, "hi board invoke action = " + mAction + ",bundle = " + mBundle);
        PushReporterData.getInstance().setType(1);
        // The local bundle is sent, so clearing mBundle below does not change what was passed.
        HiBoardClientManager.getInstance().invoke(mAction, bundle);

        mBundle = null;
        mAction = 0;
    }
}
