package com.hihonor.android.launcher.pdk.interf;

import android.view.View;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.annotation.TargetPlugin;

/**
 * The constants below are the only state values this interface names: SUCCESS is 1 and
 * FAIL_DEFAULT is 0.
 */
@TargetPlugin(value = 1)
@PluginDependClass
public interface ICardViewCallback {
    /**
     * FAIL_DEFAULT
     */
    @TargetPlugin(value = 1)
    int FAIL_DEFAULT = 0;

    /**
     * SUCCESS
     */
    @TargetPlugin(value = 1)
    int SUCCESS = 1;

    /**
     * onSuccess
     *
     * @param state state
     * @param view view
     */
    @TargetPlugin(value = 1)
    void onSuccess(int state, View view);

    /**
     * onFail
     *
     * @param state state
     * @param errMsg errMsg
     */
    @TargetPlugin(value = 1)
    void onFail(int state, String errMsg);
}
