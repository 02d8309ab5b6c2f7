package com.hihonor.android.launcher.feature;

/**
 * check feature
 */
public interface LauncherFeatureChecker {
    /**
     * check interface
     *
     * @return boolean
     */
    boolean check();
}
