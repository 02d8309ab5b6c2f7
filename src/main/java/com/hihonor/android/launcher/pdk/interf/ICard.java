package com.hihonor.android.launcher.pdk.interf;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.annotation.TargetPlugin;

import java.util.Map;

/**
 * deleteComCard has an empty default, so it does nothing unless an implementation overrides it.
 */
@TargetPlugin(value = 1)
@PluginDependClass
public interface ICard {
    /**
     * Delete com card.
     *
     * @param container container
     * @param params params
     */
    @TargetPlugin(value = 1)
    default void deleteComCard(int container, Map<String, Object> params) {}
}
