/*
 * Base class for model update tasks that run off the UI thread and report back through the
 * launcher callbacks. init stores the application, model, app list, UI handler and data model; run
 * then passes three of them to the subclass's execute, so init has to come first. Results reach
 * the UI only through scheduleCallbackTask, which both bind helpers use to hand shortcut changes
 * or the deep-shortcut map to the callbacks.
 */
package com.hihonor.android.launcher.model;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.AllIdleAppsList;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherDeferredHandler;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.drawer.ComponentKey;
import com.hihonor.android.launcher.utils.MultiHashMap;

import java.util.List;

public abstract class BaseModelUpdateTask implements ModelUpdateTask {
    public LauncherApplication mApp;

    public LauncherModel mModel;

    public AllIdleAppsList mAllAppsList;

    public LauncherDeferredHandler mUiExecutor;

    public BgDataModel mBgDataModel;

    public BaseModelUpdateTask() {
    }

    @Override
    public void init(@NonNull LauncherApplication app, @NonNull LauncherModel model,
        @NonNull AllIdleAppsList allAppsList, @NonNull LauncherDeferredHandler uiExecutor, @NonNull BgDataModel dataModel) {
        mApp = app;
        mModel = model;
        mAllAppsList = allAppsList;
        mUiExecutor = uiExecutor;
        mBgDataModel = dataModel;
    }

    @Override
    public final void run() {
        execute(mApp, mAllAppsList, mBgDataModel);
    }

    public abstract void execute(LauncherApplication app, AllIdleAppsList apps, BgDataModel dataModel);

    public final void scheduleCallbackTask(CallbackTask task) {
        // The callbacks are captured at scheduling time, and the posted code compares them with
        // the callbacks current when it runs on the UI handler. The task is skipped if they differ
        // or are null, so work aimed at a replaced or detached callbacks object is dropped rather
        // than delivered to the new one.
        final LauncherModel.Callbacks oldCallbacks = mModel.getCallback();
        mUiExecutor.post(() -> {
            LauncherModel.Callbacks newCallbacks = mModel.getCallback();
            if (oldCallbacks == newCallbacks && newCallbacks != null) {
                task.execute(oldCallbacks);
            }
        });
    }

    public final boolean isLauncherCallBackExists() {
        return mModel.getCallback() instanceof Launcher;
    }

    /**
     * The null check lets this and hasLoadWorkspace run before init, returning false.
     */
    public boolean isLoaderTaskRunning() {
        return mModel != null && mModel.isLoaderTaskRunning();
    }

    public boolean hasLoadWorkspace() {
        return mModel != null && mModel.hasLoadWorkspace();
    }

    /* Adds the provided task to the model's pending update list, if the model has one. */
    public synchronized void addTaskToPendingList(LauncherModel.PendingPackageUpdatedTask task) {
        // synchronized locks this task instance, not the model or its list, so only calls made
        // through the same task are serialized against each other.
        if (mModel == null || mModel.getPendingUpdate() == null) {
            return;
        }
        mModel.getPendingUpdate().add(task);
    }

    /*Binds updated and removed shortcuts when either list is not empty*/
    public void bindUpdatedShortcuts(
        final List<ShortcutInfo> updatedShortcuts, final List<ShortcutInfo> removedShortcuts, final UserHandleCompat user) {
        // Both lists must be non-null, and they reach the UI task as the same objects, not copies.
        if (!updatedShortcuts.isEmpty() || !removedShortcuts.isEmpty()) {
            scheduleCallbackTask(new CallbackTask() {
                @Override
                public void execute(LauncherModel.Callbacks callbacks) {
                    callbacks.bindShortcutsChanged(updatedShortcuts, removedShortcuts, user);
                }
            });
        }
    }

    public void bindDeepShortcuts(BgDataModel dataModel) {
        // The copy is taken here on the calling thread, before posting, not inside the UI task.
        final MultiHashMap<ComponentKey, String> shortcutMapCopy = dataModel.getBgDeepShortcutMap().copy();
        scheduleCallbackTask(new CallbackTask() {
            @Override
            public void execute(LauncherModel.Callbacks callbacks) {
                callbacks.bindDeepShortcutMap(shortcutMapCopy);
            }
        });
    }

}
