/*
 * Installs a queue of plugin splits one at a time through OucPluginUpdateManager, uninstalls lists
 * of splits, and reports results to an IPluginPkgNotificationCallback. startInstallPlugin takes
 * the caller's queue and installs its head. Each status callback then moves on through
 * installSuccess or onFailure, which retry once and then poll the next entry until the queue is
 * empty. Counters for total and successful tasks, a failure-reason map and a name-to-version cache
 * are shared instance state, cleared by reset after each reported install result. Once a batch
 * ends, the launcher process is stopped after a one-second delay on the main-looper handler.
 */
package com.hihonor.android.launcher.pdk.update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.hihonor.aipluginengine.pdk.update.plugin.IPluginPkgNotificationCallback;
import com.hihonor.aipluginengine.pdk.update.plugin.data.LocalPluginPkgNotification;
import com.hihonor.aipluginengine.pdk.update.plugin.data.LocalPluginPkgNotification.NotificationMessage;
import com.hihonor.aipluginengine.pdk.update.plugin.data.NotificationResult;
import com.hihonor.aipluginengine.pdk.update.plugin.data.NotificationResult.CodeType;
import com.hihonor.aipluginengine.pdk.update.plugin.install.OucPluginUpdateManager;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.common.PluginInfoUtils;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginEnv;
import com.hihonor.assistant.cardmgr.utils.JsonUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 插件安装逻辑类
 */
class PluginInstallTask {
    private static final String TAG = "PluginVersionManager";

    /**
     * 进程名
     */
    private static final String PROCESS_NAME = "com.hihonor.android.launcher";

    /**
     * 失败重试次数
     */
    private static final int FAIL_RETRY_COUNT = 1;

    /**
     * 退出进程前的延迟时间(ms)
     */
    private static final int KILL_APP_DELAY = 1000;

    /**
     * Created lazily by startInstallPlugin or startUninstallPlugin from PluginEnv's context, then
     * reused. realInstallPlugin expects it to exist already.
     */
    private OucPluginUpdateManager mApkInstall;

    /**
     * pluginName<->version
     */
    private final Map<String, Integer> mPluginCacheMap = new HashMap<>();

    /**
     * 插件安装失败原因Map
     */
    private final Map<String, String> mFailedMsgMap = new HashMap<>();

    /**
     * Bound to the main looper. The first install step, the uninstall result and the delayed
     * process kill all run on it, and killApp clears everything pending on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 插件待安装队列
     */
    private LinkedList<LocalPluginPkgNotification.NotificationMessage> mPluginUpdateList = new LinkedList<>();

    /**
     * 安装任务总数
     */
    private int mTasksNum = 0;

    /**
     * 安装任务成功数
     */
    private int mSuccessTasksNum = 0;

    public PluginInstallTask() {
    }

    /**
     * 安装成功
     */
    public void installSuccess(@NonNull final IPluginPkgNotificationCallback pluginInstallCallback,
        boolean needWifiNet) {
        Logger.info(TAG, "installer callback install success");
        // The success is counted before the queue check, so the last success is included when the
        // totals are compared below.
        ++mSuccessTasksNum;
        // An empty queue means the batch is over. For example, with three plugins queued, if the
        // first fails after its retry and the other two succeed, then 3 != 2 and INSTALL_FAILED is
        // reported with the failure map.
        if (mPluginUpdateList.isEmpty()) {
            Logger.info(TAG, "installer callback mPluginUpdateList is empty");
            if (mTasksNum == mSuccessTasksNum) {
                installFinished(CodeType.SUCCESS, "install success", pluginInstallCallback);
            } else {
                installFinished(CodeType.INSTALL_FAILED, mFailedMsgMap.toString(), pluginInstallCallback);
            }
            // killApp runs after installFinished, which has already reset the counters and the
            // queue.
            killApp();
            return;
        }
        // Each following plugin starts with a fresh retry budget of FAIL_RETRY_COUNT.
        final NotificationMessage message = mPluginUpdateList.poll();
        if (message == null) {
            Logger.warn(TAG, "installer callback onSuccess next message is null");
            return;
        }
        realInstallPlugin(FAIL_RETRY_COUNT, message, pluginInstallCallback, needWifiNet);
    }

    /**
     * 安装失败
     */
    public void onFailure(int retryCount, @NonNull final NotificationMessage notificationMessage, ErrorMsg errorMsg,
        @NonNull final IPluginPkgNotificationCallback pluginInstallCallback, boolean needWifiNet) {
        Logger.info(TAG, "onFailure retryCount:" + retryCount + " name:" + notificationMessage.getName());
        // With FAIL_RETRY_COUNT at 1, a plugin gets at most two attempts. The first failure
        // arrives with retryCount 1 and reinstalls with 0; the second arrives with 0 and is
        // recorded.
        if (retryCount > 0) {
            realInstallPlugin(retryCount - 1, notificationMessage, pluginInstallCallback, needWifiNet);
            return;
        }
        String msg = String.format(Locale.ENGLISH, "errorCode : %d;message : %s", errorMsg.errorCode, errorMsg.msg);
        Logger.warn(TAG, msg);
        // The key is the name plus the version cached before the install began. For example, a
        // split at version 3 gives name-v3, and a split absent from the cache gives name-vnull.
        String nameAndPluginVision = notificationMessage.getName() + "-v" + mPluginCacheMap
            .get(notificationMessage.getName());
        mFailedMsgMap.put(nameAndPluginVision, msg);
        // The failing plugin was the last in the queue, so the batch is reported as failed without
        // comparing the counters.
        if (mPluginUpdateList.isEmpty()) {
            installFinished(CodeType.INSTALL_FAILED, mFailedMsgMap.toString(), pluginInstallCallback);
            killApp();
            return;
        }
        final NotificationMessage message = mPluginUpdateList.poll();
        if (message == null) {
            Logger.warn(TAG, "mInstallerCallback onFailure next message is null");
            return;
        }
        realInstallPlugin(FAIL_RETRY_COUNT, message, pluginInstallCallback, needWifiNet);
    }

    /**
     * 获取已安装插件名称
     *
     * @return 已安装的插件名称
     */
    @NonNull
    public static String[] getInstalledSplitName() {
        // Every failure path returns an empty array rather than null, which keeps the @NonNull
        // contract.
        Context context = PluginEnv.getContext();
        PackageInfo packageInfo = null;
        if (context == null) {
            Logger.warn(TAG, "get context is null");
            return new String[0];
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Logger.warn(TAG, "get packageManager is null");
                return new String[0];
            }
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException exception) {
            Logger.warn(TAG, "getInstalledSplit fail");
        }
        if (packageInfo == null) {
            Logger.warn(TAG, "get packageInfo is null");
            return new String[0];
        }
        if (packageInfo.splitNames == null) {
            Logger.warn(TAG, "get splitNames is null");
            return new String[0];
        }

        return packageInfo.splitNames;
    }

    /**
     * 获取已安装插件版本
     *
     * @return 已安装的插件版本
     */
    @NonNull
    private static int[] getInstalledSplitVersion() {
        Context context = PluginEnv.getContext();
        ApplicationInfo applicationInfo = null;
        if (context == null) {
            Logger.warn(TAG, "get context is null");
            return new int[0];
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Logger.warn(TAG, "get packageManager is null");
                return new int[0];
            }
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException exception) {
            Logger.warn(TAG, "getInstalledSplit fail");
        }
        if (applicationInfo == null) {
            Logger.warn(TAG, "getApplicationInfo is null");
            return new int[0];
        }

        int[] splitVersionCodes = new int[0];
        try {
            // Versions are read by reflection from a declared ApplicationInfo field named
            // splitVersionCodes. A missing field, denied access or a null value all yield an empty
            // array.
            final Field splitVersionCodesField = applicationInfo.getClass().getDeclaredField("splitVersionCodes");
            splitVersionCodesField.setAccessible(true);
            splitVersionCodes = (int[]) splitVersionCodesField.get(applicationInfo);
        } catch (NoSuchFieldException | IllegalAccessException exception) {
            Logger.warn(TAG, "getInstalledSplitVersion fail");
        }
        if (splitVersionCodes == null) {
            return new int[0];
        }
        return splitVersionCodes;
    }

    /**
     * 获取已安装的插件物料Map
     *
     * @return 插件物料Map
     */
    public Map<String, Integer> getPluginCacheMap() {
        // The map is cached once it is non-empty. reset clears it, so the next install or
        // uninstall rebuilds it from the package.
        if (mPluginCacheMap.size() > 0) {
            return mPluginCacheMap;
        }
        final String[] name = getInstalledSplitName();
        final int[] version = getInstalledSplitVersion();
        // Names and versions are paired by index: names {a, b} with versions {3, 5} give {a=3,
        // b=5}. If the lengths differ, the pairing is unknown and the map is left empty.
        if (name.length != version.length) {
            Logger.warn(TAG, "splitName is not same length with splitVersionCode");
            mPluginCacheMap.clear();
            return mPluginCacheMap;
        }
        for (int index = 0; index < name.length; index++) {
            Logger.info(TAG, "name ：" + name[index] + "; version code : " + version[index]);
            mPluginCacheMap.put(name[index], version[index]);
        }
        return mPluginCacheMap;
    }

    /**
     * Reset data
     */
    public void reset() {
        // Called from installFinished and at the start of startUninstallPlugin. Clearing the queue
        // also empties the list object that was handed to startInstallPlugin, since that list is
        // stored by reference.
        mSuccessTasksNum = 0;
        mTasksNum = 0;
        mPluginCacheMap.clear();
        mPluginUpdateList.clear();
        mFailedMsgMap.clear();
    }

    /**
     * 开始安装任务
     *
     * @param updateList 更新list
     * @param pluginInstallCallback 安装callback
     * @param needWifiNet 是否需要等待wifi网络
     */
    public void startInstallPlugin(@NonNull LinkedList<NotificationMessage> updateList,
        @NonNull final IPluginPkgNotificationCallback pluginInstallCallback, boolean needWifiNet) {
        Logger.info(TAG, "startInstallPlugin");
        // An empty list reports success right away and does not stop the process.
        if (updateList.isEmpty()) {
            installFinished(CodeType.SUCCESS, "already installed success", pluginInstallCallback);
            return;
        }
        // The current split-to-version map is saved before anything is installed. This also fills
        // mPluginCacheMap, which onFailure uses to build its failure keys.
        PluginInfoUtils.saveSplitInfo(getPluginCacheMap());
        if (mApkInstall == null) {
            mApkInstall = new OucPluginUpdateManager(PluginEnv.getContext());
        }
        // The caller's list becomes the working queue and is consumed by poll. mTasksNum is taken
        // before the first poll so it counts every plugin, for example 3 for a list of three.
        mPluginUpdateList = updateList;
        mTasksNum = updateList.size();
        final NotificationMessage message = mPluginUpdateList.poll();
        // LinkedList accepts null elements, so a null head stops the batch here without any
        // callback.
        if (message == null) {
            Logger.warn(TAG, "message is null");
            return;
        }
        // The first install is started from the main looper. Later plugins are started from inside
        // the status callbacks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                realInstallPlugin(FAIL_RETRY_COUNT, message, pluginInstallCallback, needWifiNet);
            }
        });
    }

    private void installFinished(CodeType codeType, @NonNull String msg,
        @NonNull final IPluginPkgNotificationCallback pluginInstallCallback) {
        Logger.info(TAG, "installFinished : " + codeType);
        // A RemoteException from the callback is only logged. reset still runs afterwards, so the
        // task can accept a new batch.
        try {
            Logger.info(TAG, "install callback:" + msg);
            pluginInstallCallback.onResult(new NotificationResult(codeType.getCode(), msg));
        } catch (RemoteException exception) {
            Logger.warn(TAG, "install callback error");
        }
        reset();
    }

    /**
     * 安装完成，延迟后退出进程
     */
    private void killApp() {
        // Removing all pending messages first means repeated calls leave a single kill scheduled,
        // one second after the latest call.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(this::killProcess, KILL_APP_DELAY);
    }

    private void realInstallPlugin(int retryCount, @NonNull NotificationMessage notificationMessage,
        @NonNull final IPluginPkgNotificationCallback pluginInstallCallback, boolean needWifiNet) {
        Logger.info(TAG, "realInstallPlugin retryCount:" + retryCount + " name:" + notificationMessage.getName());
        // Each call installs exactly one split, wrapped in a single-element list. The new listener
        // is bound to this plugin's retry count.
        mApkInstall.startInstall(Collections.singletonList(notificationMessage.getName()),
            new IPluginUpdateStateListener.Stub() {
                @Override
                public void onProgress(int id, int progress) throws RemoteException {
                    Logger.info(TAG, String.format(Locale.ENGLISH, "onProgress %d %d", id, progress));
                }

                @Override
                public void onStatus(int id, int code, String statusText) throws RemoteException {
                    Logger.info(TAG, String.format(Locale.ENGLISH, "onStatus %d %d %s", id, code, statusText));
                    // Negative codes are failures and zero is success. Positive codes are
                    // intermediate states that are only logged while the listener waits for a
                    // later status.
                    if (code < 0) {
                        ErrorMsg errorMsg = new ErrorMsg(code, statusText);
                        onFailure(retryCount, notificationMessage, errorMsg, pluginInstallCallback, needWifiNet);
                    } else if (code == 0) {
                        installSuccess(pluginInstallCallback, needWifiNet);
                    } else {
                        String msg = String.format(Locale.ENGLISH, "install,%d %d %s", id, code, statusText);
                        Logger.info(TAG, msg);
                    }
                }
            }, needWifiNet);
    }

    /**
     * 三方通知完成安装完成
     *
     * @param resultCallback 安装结果通知
     */
    public void onCompleteInstall(IPluginPkgNotificationCallback resultCallback) {
        // The process is stopped even when no callback is given.
        if (resultCallback != null) {
            installFinished(CodeType.SUCCESS, "install success", resultCallback);
        } else {
            Logger.warn(TAG, "callBack is null");
        }
        killApp();
    }

    /**
     * Uninstall plugin
     *
     * @param unInstallBundlePkgList 需要被卸载的插件列表
     * @param callback 插件卸载回调
     */
    public void startUninstallPlugin(List<String> unInstallBundlePkgList,
        @NonNull final IPluginPkgNotificationCallback callback) {
        Logger.info(TAG, "startUninstallPlugin:" + JsonUtil.beanToJson(unInstallBundlePkgList));
        // Install state is cleared first; the uninstall path does not use the counters or the
        // queue.
        reset();
        // A null or empty list reports success immediately and does not stop the process.
        if (unInstallBundlePkgList == null || unInstallBundlePkgList.isEmpty()) {
            unInstallSuccess(callback);
            return;
        }
        if (mApkInstall == null) {
            mApkInstall = new OucPluginUpdateManager(PluginEnv.getContext());
        }
        // The split-to-version map is saved before the uninstall begins, as it is before an
        // install.
        PluginInfoUtils.saveSplitInfo(getPluginCacheMap());
        mApkInstall.startUninstall(unInstallBundlePkgList, new IPluginUpdateStateListener.Stub() {
            @Override
            public void onStatus(int taskId, int code, String info) throws RemoteException {
                Logger.info(TAG,
                    String.format(Locale.ENGLISH, "unInstall onStatus, %d %d %s", taskId, code, info));
                // The result and the process kill run on the main looper. Positive codes are
                // ignored, so only a final status ends the uninstall.
                mHandler.post(() -> {
                    if (code < 0) {
                        unInstallFailure(code, info, callback);
                        killApp();
                    } else if (code == 0) {
                        unInstallSuccess(callback);
                        killApp();
                    }
                });
            }

            @Override
            public void onProgress(int taskId, int progress) throws RemoteException {
            }
        });
    }

    /**
     * Unlike installFinished, the uninstall reporters do not call reset.
     */
    private void unInstallFailure(int code, String info, IPluginPkgNotificationCallback pluginUninstallCallback) {
        String msg = "errorCode : " + code + ";message : " + info;
        Logger.warn(TAG, "uninstall fail:" + msg);
        try {
            pluginUninstallCallback.onResult(
                new NotificationResult(CodeType.UNINSTALL_FAILED.getCode(), msg));
        } catch (RemoteException exception) {
            Logger.warn(TAG, "uninstall failure callback error");
        }
    }

    private void unInstallSuccess(IPluginPkgNotificationCallback pluginUninstallCallback) {
        Logger.info(TAG, "uninstall callback success");
        try {
            pluginUninstallCallback
                .onResult(new NotificationResult(CodeType.SUCCESS.getCode(), "uninstall callback success"));
        } catch (RemoteException exception) {
            Logger.warn(TAG, "uninstall success callback error");
        }
    }

    private void killProcess() {
        Logger.info(TAG, "killSelfProcess");
        Context context = PluginEnv.getContext();
        if (context == null) {
            Logger.info(TAG, "context is null");
            return;
        }
        try {
            // First tries to force-stop the launcher package for the current user. If that throws
            // RemoteException, it falls back to killing each running process whose name equals
            // PROCESS_NAME.
            int userId = ContextEx.getUserId(context);
            ActivityManagerEx.forceStopPackage(PROCESS_NAME, userId);
        } catch (RemoteException exception) {
            Logger.err(TAG, "killSelfProcess#RemoteException: ", exception);
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : infos) {
                if (PROCESS_NAME.equals(runningAppProcessInfo.processName)) {
                    Process.killProcess(runningAppProcessInfo.pid);
                }
            }
        }
    }

    /**
     * 错误码获取
     */
    public static class ErrorMsg {
        /**
         * Package-private fields, read by onFailure to build the failure message.
         */
        int errorCode;
        String msg;

        /**
         * 构造函数
         *
         * @param errorCode 错误码
         * @param msg 错误信息
         */
        public ErrorMsg(int errorCode, String msg) {
            this.errorCode = errorCode;
            this.msg = msg;
        }
    }
}
