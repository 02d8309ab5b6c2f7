/*
 * Keeps the SDK's process-wide configuration in one lazily created instance. init stores a config
 * and turns LogUtil output on or off from its log flag; isInitialized and getContext then read
 * that stored config. Until init runs with a non-null config, isInitialized is false and
 * getContext returns null.
 */
package com.hihonor.popularapps.sdk.base;

import android.content.Context;
import android.util.Log;

import com.hihonor.popularapps.sdk.api.CFConfig;
import com.hihonor.popularapps.sdk.utils.LogUtil;

public class CFEnv {

    public static CFEnv sCFEnv = null;

    public CFConfig mConfig = null;

    public String TAG = "CFEnv";

    /**
     * 获取单例
     * @return 单例
     */
    public static synchronized CFEnv getInstance() {
        // getInstance is synchronized, so two threads cannot both see null here and create two
        // separate instances.
        if (sCFEnv == null) {
            sCFEnv = new CFEnv();
        }
        return sCFEnv;
    }

    /**
     * 初始化
     * @param cfConfig 配置对象
     */
    public void init(CFConfig cfConfig) {
        Log.i(TAG, "initCFEnv start cfConfig=" + cfConfig);
        // A null config is ignored and leaves any earlier config in place; a later non-null call
        // replaces it and resets the log switch.
        if (cfConfig != null) {
            mConfig = cfConfig;
            LogUtil.enableLog(cfConfig.isLogEnable());
            LogUtil.i(TAG, "init LogUtil.enableLog Context=" + cfConfig.getContext());
        }
        Log.i(TAG, "initCFEnv end ");
    }

    /**
     * 是否初始化
     * @return boolean true已初始化，false未初始化
     */
    public boolean isInitialized() {
        if (mConfig == null) {
            Log.i(TAG, "isInitialized mConfig=null");
        } else if (mConfig.getContext() == null) {
            Log.i(TAG, "isInitialized mConfig.getContext=null");
        }
        // Both a config and its context are required; for example, init with a config whose
        // context is null still leaves this false.
        return (mConfig != null && mConfig.getContext() != null);
    }

    /**
     * 获取Context
     * @return Context
     */
    public Context getContext() {
        if (mConfig == null) {
            return null;
        } else {
            return mConfig.getContext();
        }
    }

}
