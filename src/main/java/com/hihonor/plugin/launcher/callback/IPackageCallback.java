package com.hihonor.plugin.launcher.callback;

/**
 * Package change callback.
 */
public interface IPackageCallback {
    /**
     * Callback
     * @param action Action to be monitored
     * @param status Action Carry parameters
     */
    default void onPackageChanged(String action, int status) {}
}
