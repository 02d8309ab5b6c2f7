/*
 * Registers the launcher's package with the IAware SDK and marks threads as VIP through it. Work
 * runs only on lite devices (IS_LITE), except the current-thread boost pair, which works on every
 * device. Registration happens at most once per instance, and the add paths trigger it before
 * adding threads. Cancel calls never register. The one shared instance comes from getInstance().
 */
package com.hihonor.android.launcher.utils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.iaware.sdk.appsdk.IAwareAppSdk;

/**
 * IAware Utils
 *
 */
public class IAwareUtils {
    /**
     * Description 是否是低端机类型
     * lite 低端机
     */
    public static final boolean IS_LITE =
            RoPropConstant.LOW_LOAD_RECENT_ANIM || Settings.isLiteDevice();
    private static final String TAG = "IAwareUtils";
    /**
     * Holds the process id from myPid(), not a thread id; addVipThreads() with no argument sends
     * this single value.
     */
    public final long[] threadIds = {android.os.Process.myPid()};
    public final IAwareAppSdk sdk = new IAwareAppSdk();
    /**
     * Becomes true after the first attempt even if registerApp failed, so a failed registration is
     * never retried.
     */
    public boolean hasRegistered = false;
    /**
     * Only logged; no call here checks it before using the SDK.
     */
    public boolean isRegisterSucceed = false;

    /**
     * register
     */
    public final void register() {
        if (!IS_LITE) {
            return;
        }
        // Guards against repeat registration, so later add calls reuse the first result.
        if (!hasRegistered) {
            final String packageName = LauncherApplication.getActiveInstance().getPackageName();
            isRegisterSucceed = sdk.registerApp(packageName);
            hasRegistered = true;
            Logger.info(TAG, "register: " + isRegisterSucceed);
        }
    }

    public final void registerIfNeeded(boolean isLiteForce) {
        // Passing false skips the lite check, so boostCurrentThread registers on any device;
        // passing true behaves like register().
        if (isLiteForce && !IS_LITE) {
            return;
        }
        if (!hasRegistered) {
            final String packageName = LauncherApplication.getActiveInstance()
                    .getPackageName();
            isRegisterSucceed = sdk.registerApp(packageName);
            hasRegistered = true;
            Logger.info(TAG, "register: " + isRegisterSucceed);
        }
    }

    /**
     * DESCRIPTION:
     * add vip Threads
     */
    public void addVipThreads() {
        if (!IS_LITE) {
            return;
        }
        Logger.info(TAG, "addVipThreads: " + isRegisterSucceed);
        // Registers lazily, so the first VIP request on a lite device also performs the SDK
        // registration.
        register();
        sdk.addVipThreads(threadIds);
    }

    /**
     * DESCRIPTION:
     * add vip Threads
     *
     * @param id id
     */
    public void addVipThreads(int id) {
        if (!IS_LITE) {
            return;
        }
        // This local array shadows the threadIds field, so the process id in the field is not sent
        // here.
        final long[] threadIds = {id};
        Logger.info(TAG, "addVipThreads: " + isRegisterSucceed);
        register();
        sdk.addVipThreads(threadIds);
    }

    /**
     * DESCRIPTION:
     * cancel vip Threads
     *
     * @param id id
     */
    public void cancelVipThreads(long id) {
        if (!IS_LITE) {
            return;
        }
        // Unlike the add paths, cancelling does not register first.
        final long[] threadIds = {id};
        Logger.info(TAG, "cancelVipThreads");
        sdk.cancelVipThreads(threadIds);
    }

    /**
     * DESCRIPTION:
     * boostCurrentThread
     */
    public void boostCurrentThread() {
        // Uses myTid(), the calling thread, so the caller must cancel on the same thread it
        // boosted from.
        final long[] threadIds = {android.os.Process.myTid()};
        Logger.info(TAG, "boostCurrentThread: " + isRegisterSucceed);
        registerIfNeeded(false);
        sdk.addVipThreads(threadIds);
    }

    /**
     * DESCRIPTION:
     * cancelBoostCurrentThread
     */
    public void cancelBoostCurrentThread() {
        final long[] threadIds = {android.os.Process.myTid()};
        Logger.info(TAG, "cancelBoostCurrentThread: " + isRegisterSucceed);
        sdk.cancelVipThreads(threadIds);
    }

    /**
     * DESCRIPTION:
     * getInstance
     *
     * @return IAwareUtils
     */
    public static IAwareUtils getInstance() {
        return SingletonHelper.sInstance;
    }

    public static final class SingletonHelper {
        /**
         * Built when SingletonHelper is first touched, normally through getInstance().
         */
        public static final IAwareUtils sInstance = new IAwareUtils();
    }
}
