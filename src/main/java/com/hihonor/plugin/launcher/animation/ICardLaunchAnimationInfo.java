/*
 * Every method has a default, so implementers override only what they supply; unset values read as
 * -1 or null.
 */
package com.hihonor.plugin.launcher.animation;

public interface ICardLaunchAnimationInfo {
    default int getAppWidgetId() {
        return -1;
    }
    default String getPackageName() {
        return null;
    }
    default String getLaunchPackageName() {
        return null;
    }
    /**
     * The default discards the name, so getLaunchPackageName stays null unless both methods are
     * overridden.
     */
    default void setLaunchPackage(String packageName){}
}
