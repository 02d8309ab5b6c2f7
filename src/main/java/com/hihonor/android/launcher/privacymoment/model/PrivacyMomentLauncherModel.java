/*
 * Loads the fixed set of apps shown in privacy moment mode on a shared background thread and hands
 * the result to a registered Callbacks object. initialize registers the callbacks through a weak
 * reference. startLoader or forceReload then posts a LoaderTask to sWorker. The task resolves each
 * component in SHOW_APP_COMPONENT_LIST, builds item infos with the icon cache, and posts the list
 * through mHandler. mLock guards mCallbacks and mLoaderTask, and each task's own monitor guards
 * its stop flag, so a stopped task, or one whose callbacks were replaced, delivers nothing.
 */
package com.hihonor.android.launcher.privacymoment.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.android.launcher.DeferredHandler;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentIconCache;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentItemInfo;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentModeLauncher;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is responsible of loading the apps shown in privacy moment mode.
 */

public class PrivacyMomentLauncherModel {

    /**
     * Three components in display order: the dialer, a messaging app chosen by
     * VersionUtil.isOversea, and contacts; loadData keeps this order and drops any component that
     * cannot be resolved.
     */
    public static final List<ComponentName> SHOW_APP_COMPONENT_LIST = new ArrayList<ComponentName>(3);

    public static final HandlerThread sWorkerThread = new HandlerThread("privacymoment-loader");

    static {
        // Static initialisers run in textual order, so the thread is already started when sWorker
        // is created below and getLooper can wait for its looper.
        sWorkerThread.start();
        sWorkerThread.setPriority(Thread.NORM_PRIORITY);
        // phone
        SHOW_APP_COMPONENT_LIST.add(new ComponentName("com.hihonor.contacts",
                "com.android.contacts.activities.DialtactsActivity"));
        // message
        if (VersionUtil.isOversea()) {
            SHOW_APP_COMPONENT_LIST.add(new ComponentName("com.google.android.apps.messaging",
                    "com.google.android.apps.messaging.ui.ConversationListActivity"));
        } else {
            SHOW_APP_COMPONENT_LIST.add(new ComponentName("com.hihonor.mms",
                    "com.android.mms.ui.ConversationList"));
        }
        // contacts
        SHOW_APP_COMPONENT_LIST.add(new ComponentName("com.hihonor.contacts",
                "com.android.contacts.activities.PeopleActivity"));
    }

    /**
     * One handler shared by every model instance, so loads from all instances run one at a time in
     * posting order.
     */
    public static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /**
     * Weak so the model does not keep the callbacks object alive; every reader must handle get()
     * returning null.
     */
    public WeakReference<Callbacks> mCallbacks;

    public DeferredHandler mHandler = new DeferredHandler();

    /**
     * Guards mCallbacks and mLoaderTask.
     */
    public final Object mLock = new Object();

    public LoaderTask mLoaderTask;
    public PrivacyMomentIconCache mIconCache;
    public LauncherApplication mApp;

    public PrivacyMomentLauncherModel(LauncherApplication application, PrivacyMomentIconCache iconCache) {
        mApp = application;
        mIconCache = iconCache;
    }

    public void initialize(Callbacks callbacks) {
        Logger.info("PrivacyMomentLauncherModel initialize");
        synchronized (mLock) {
            mCallbacks = new WeakReference<>(callbacks);
        }
    }

    /**
     * Stops the current task before posting a new one, so an old task cannot deliver after the
     * reload; the lock is released first because startLoader takes it again.
     */
    public void forceReload() {
        Logger.info("PrivacyMomentLauncherModel forceReload");
        synchronized (mLock) {
            // Stop any existing loader first
            stopLoaderLocked();
        }

        startLoader(mApp, false);
    }

    /**
     * Does nothing when no live callbacks are registered, and it does not stop an earlier task,
     * which forceReload does; isLaunching is only logged.
     */
    public void startLoader(Context context, boolean isLaunching) {
        Logger.info("PrivacyMomentLauncherModel startLoader");
        synchronized (mLock) {
            Logger.info("PrivacyMomentLauncherModel startLoader: isLaunching is " + isLaunching);
            if (mCallbacks == null || mCallbacks.get() == null) {
                return;
            }
            mLoaderTask = new LoaderTask();
            sWorker.post(mLoaderTask);
        }
    }

    /**
     * Expects mLock to be held, as in forceReload, because it reads mLoaderTask.
     */
    public final void stopLoaderLocked() {
        Logger.info("PrivacyMomentLauncherModel stopLoaderLocked");
        LoaderTask oldTask = mLoaderTask;
        if (oldTask != null) {
            oldTask.stopLocked();
        }
    }

    public Handler getWorker() {
        return sWorker;
    }

    /**
     * Returns null when the callbacks are absent, collected, or not a PrivacyMomentModeLauncher.
     */
    public PrivacyMomentModeLauncher getLauncher() {
        if (mCallbacks != null) {
            Callbacks callbacks = mCallbacks.get();
            if (callbacks != null && callbacks instanceof PrivacyMomentModeLauncher) {
                return (PrivacyMomentModeLauncher) callbacks;
            }
        }
        return null;
    }

    public static void runOnWorkerThread(Runnable r) {
        if (r == null) {
            return;
        }
        // Comparing thread ids runs the work inline on the worker itself instead of queueing it
        // behind the task that is running now.
        if (sWorkerThread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            // If we are not on the worker thread, then post to the worker handler
            sWorker.post(r);
        }
    }

    public class LoaderTask implements Runnable {
        public boolean mIsStopped;

        @Override
        public void run() {
            boolean isStopped;
            // The flag is read under the task's own monitor, matching stopLocked; a stop that
            // arrives after this check is caught later by tryGetCallbacks.
            synchronized (this) {
                isStopped = mIsStopped;
            }
            if (!isStopped) {
                loadData();
            }
            synchronized (mLock) {
                // Clears the field only if no newer task has replaced this one, so a finished old
                // task cannot erase a pending new one.
                if (mLoaderTask == this) {
                    mLoaderTask = null;
                }
            }
        }

        public void stopLocked() {
            synchronized (this) {
                mIsStopped = true;
                notifyAll();
            }
        }

        public final void loadData() {
            // Captured before loading so tryGetCallbacks can detect callbacks that were replaced
            // during the load.
            final Callbacks oldCallbacks = mCallbacks.get();
            final List<PrivacyMomentItemInfo> finalAppList = new ArrayList<>(SHOW_APP_COMPONENT_LIST.size());
            PackageManager packageManager = mApp.getPackageManager();
            for (ComponentName componentName : SHOW_APP_COMPONENT_LIST) {
                try {
                    // 通过共享代码获取activity信息
                    ActivityInfo sharedAct = LauncherPackageManager.getActivityInfo(componentName, packageManager,
                            PackageManager.GET_META_DATA);
                    // Components whose activity info is null or not found are skipped, so the list
                    // may hold fewer than three items.
                    if (sharedAct != null) {
                        finalAppList.add(new PrivacyMomentItemInfo(sharedAct, mIconCache));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.err("PrivacyMomentLauncherModel ", "loadData: componentName not found: " + componentName);
                }
            }

            // Delivery goes through mHandler, and the callbacks are checked again at delivery time
            // rather than at load time.
            mHandler.post(() -> {
                Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                if (callbacks != null) {
                    callbacks.onAppListLoaded(finalAppList);
                }
            });
        }

        /**
         * Returns null if the task was stopped, or if the callbacks were unregistered, collected,
         * or swapped for another object since oldCallbacks was read.
         */
        public final Callbacks tryGetCallbacks(Callbacks oldCallbacks) {
            synchronized (this) {
                if (mIsStopped) {
                    return null;
                }
                if (mCallbacks == null) {
                    return null;
                }
                Callbacks callbacks = mCallbacks.get();
                if (callbacks != oldCallbacks) {
                    return null;
                }
                if (callbacks == null) {
                    Logger.warn("PrivacyMomentLauncherModel no mCallbacks");
                    return null;
                }
                return callbacks;
            }
        }
    }

    /**
     * Drops this model's references to the application and the icon cache.
     */
    public void clear() {
        mApp = null;
        mIconCache = null;
    }

    /**
     * onAppListLoaded receives the list built by loadData, holding only the components that
     * resolved.
     */
    public interface Callbacks {
        /**
         * called when application list loaded
         *
         * @param finalAppList list
         */
        void onAppListLoaded(List<PrivacyMomentItemInfo> finalAppList);

        /**
         * call when finish load all items
         */
        void finishLoadItems();
    }
}
