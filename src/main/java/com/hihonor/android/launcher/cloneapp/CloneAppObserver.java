/*
 * Watches a content source for clone-app changes and turns each change into work on the launcher.
 * onChange debounces notifications into message 1001 on mUpdate, and other callers can post to
 * mUpdate through getUpdateHandler. The handler reacts to four codes: 1001 rebuilds the clone app
 * set and syncs desktop icons, 1002 deletes clone shortcuts for a package and reports it, 1003
 * adds a clone shortcut to the desktop, and 1004 removes an item's view. The model updates for
 * 1001 and 1002 run on the LauncherModel worker, while the 1003 and 1004 view changes run on
 * mUpdate's own thread. All of them share the active LauncherApplication and the CloneAppManager
 * singleton.
 */
package com.hihonor.android.launcher.cloneapp;

import android.content.ComponentName;
import android.database.ContentObserver;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.report.LauncherReporter;

import java.io.File;

public class CloneAppObserver extends ContentObserver {
    public final LauncherApplication mApplication;

    public final CloneAppManager mInstance;

    /**
     * Built with no Looper, so messages run on the looper of the thread that constructs this
     * observer.
     */
    public final Handler mUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Launcher launcher = mApplication.getModel().getLauncher();
            // A message that arrives before a launcher and its handler are attached is dropped and
            // is not retried.
            if (launcher == null) {
                return;
            }
            Handler launcherHandler = launcher.getHandler();
            if (launcherHandler == null) {
                return;
            }
            switch (msg.what) {
                // Posted by onChange after the debounce delay.
                case 1001:
                    Logger.info("CloneAppObserver handleMessage update");
                    // 在非主线层同步分身应用信息
                    LauncherModel.getWorker().post(new Runnable() {
                        @Override
                        public void run() {
                            mInstance.initCloneAppSet();
                            // Reads the launcher again when the runnable runs, because the worker
                            // may run it after the launcher has changed.
                            mInstance.addOrDeleteCloneIconInDesktop(mApplication.getModel().getLauncher());
                        }
                    });
                    break;
                case 1002:
                    Logger.info("CloneAppObserver handleMessage delete");
                    // Messages whose obj is not a ComponentName are ignored without logging.
                    if (msg.obj != null && msg.obj instanceof ComponentName) {
                        final ComponentName cn = (ComponentName) msg.obj;
                        // 在非主线程中更新分身信息
                        LauncherModel.getWorker().post(new Runnable() {
                            @Override
                            public void run() {
                                mInstance.deleteCloneShortcutByPkg(cn.getPackageName());
                                // 上报删除分身图标事件
                                LauncherReporter.reportData(launcher, launcher.isInEditMode() ? 2036 : 2030,
                                        "{\"packageName\":\"%s\"}", cn.getPackageName());
                            }
                        });
                    }
                    break;
                case 1003:
                    handleAddCloneItemView(msg, launcher);
                    break;
                case 1004:
                    Logger.info("CloneAppObserver handleMessage delete clone item icon");
                    if (msg.obj != null && msg.obj instanceof ItemInfo) {
                        removeView((ItemInfo) msg.obj, mApplication.getModel(), launcher.getWorkspace(), launcher);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CloneAppObserver() {
        super(new Handler());
        mApplication = LauncherApplication.getActiveInstance();
        mInstance = CloneAppManager.getInstance();
    }

    /**
     * Picks the removal path from the container: a positive value is a folder id, -100 is the
     * desktop and -101 is the dock; any other value does nothing.
     */
    public static void removeView(ItemInfo itemInfo, LauncherModel model, Workspace workspace, Launcher launcher) {
        // 尝试从所有的文件夹中删除
        if (itemInfo.getContainer() > 0L) {
            FolderInfo fi = LauncherModel.findFolderById(itemInfo.getContainer());
            if (fi != null) {
                FolderIcon folderIcon = (FolderIcon) workspace.getViewForTag(fi);
                // The item is removed from the folder's data only when the folder's icon view is
                // found on the workspace.
                if (folderIcon != null) {
                    FolderManager.getInstance().setNeedEmptyFolder(false);
                    if (itemInfo instanceof ShortcutInfo) {
                        fi.remove((ShortcutInfo) itemInfo);
                    }
                } else {
                    Logger.warn("CloneAppObserverFolderIcon:fi is null in removeView method");
                }
            }
        } else if (itemInfo.getContainer() == -100L) {
            // 移除桌面快捷方式
            CellLayout cl = workspace.getScreenById(itemInfo.getScreenId());
            if (cl == null) {
                return;
            }
            // Looks the view up by cell coordinates, so any shortcut in that cell is removed,
            // whether or not its tag is this itemInfo.
            View child = cl.getChildAt(itemInfo.getCellX(), itemInfo.getCellY());
            if (child != null && child.getTag() instanceof ShortcutInfo) {
                cl.removeViewInLayout(child);
                // Forces a redraw, because removeViewInLayout does not request layout or
                // invalidation.
                cl.invalidate();
            }
        } else if (itemInfo.getContainer() == -101L) {
            // 移除底部dock栏快捷方式
            Hotseat hotseat = launcher.getHotseat();
            if (hotseat == null) {
                return;
            }
            CellLayout cl = hotseat.getLayout();
            View child = cl.getChildAt(itemInfo.getCellX(), itemInfo.getCellY());
            if (child != null && child.getTag() instanceof ShortcutInfo) {
                cl.removeViewInLayout(child);
            }
            // 重置dock栏布局并重新保存dock栏格子数
            final int childCount = launcher.getHotseat().getLayoutChildCount();
            final boolean orientationMode = launcher.isLand();
            workspace.resetDockLayout(cl, childCount, orientationMode);
            cl.setGridSize(childCount, 1, true);
            cl.makeDockCellsForView(childCount, true, orientationMode);
            launcher.getHotseat().setResetDockLayout(false);
            Settings.setHotseatCellcountX(childCount);
            LauncherApplication.getActiveInstance().getSettings().save();
        }
    }

    /**
     * Checks the message, makes sure the clone storage directory exists, then places the shortcut
     * on the desktop and shows a toast for the result. If the placement fails, the clone record is
     * rolled back.
     */
    public final void handleAddCloneItemView(Message msg, Launcher launcher) {
        if (msg == null || launcher == null) {
            Logger.warn("CloneAppObserver handleAddCloneItemView return msg or launcher invalid");
            return;
        }
        Logger.info("CloneAppObserver handleMessage add clone item icon");
        if (msg.obj == null || !(msg.obj instanceof ShortcutInfo) || launcher.getWorkspace() == null) {
            Logger.warn("CloneAppObserver handleAddCloneItemView return for invalid param");
            return;
        }
        ShortcutInfo info = (ShortcutInfo) msg.obj;
        if (info.intent != null && info.intent.getComponent() != null) {
            final File cloneDir = new File(Environment.getExternalStorageDirectory(),
                    "_hwclone" + File.separator
                            + info.intent.getComponent().getPackageName());
            if (!cloneDir.exists()) {
                // A failed mkdirs is not logged and does not stop the desktop add.
                if (cloneDir.mkdirs()) {
                    Logger.info("CloneAppObserver mkdirs " + cloneDir.getPath());
                }
            }
        }
        // 添加成功
        boolean isSuccess = launcher.getWorkspace().addAppToDesktop(info, true);
        if (isSuccess) {
            LauncherApplication.showToast(launcher.getString(2131821737), 0);
        } else {
            // 添加失败
            LauncherApplication.showToast(launcher.getString(2131821460), 0);
            // Without an intent there is no component to roll back.
            if (info.intent == null) {
                return;
            }
            final ComponentName componentName = info.intent.getComponent();
            // 从设置数据库和缓存中移除添加失败的桌面应用图标
            mInstance.updateSecureWhileCloneAppRemoved(componentName);
            mInstance.removeFromAlreadyCloneSet(componentName);
        }
    }

    public Handler getUpdateHandler() {
        return mUpdate;
    }

    public void unregisterUpdaterObserver() {
        // Skipped when no application instance was available at construction.
        if (mApplication != null) {
            mApplication.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        Logger.info("CloneAppObserverCloneAppObserver onChange");
        // Debounce: each change cancels any pending 1001 and reschedules it 100 ms later, so a
        // burst of changes yields one sync.
        mUpdate.removeMessages(1001);
        mUpdate.sendEmptyMessageDelayed(1001, 100);
    }
}
