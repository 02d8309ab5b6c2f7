/*
 * Represents one feature entry read from configuration: its name, description, XML availability
 * flag, optional checker, update interval and package name. The manager fills the fields through
 * the setters and then calls updateFeatureState, which combines the XML flag with the checker
 * result into mFeatureState. isAvailable reads only that state. Because mFeatureState is volatile,
 * a state written on a background thread is seen by readers on other threads. The state is
 * recomputed when the manager handles a change to the package stored in mPackageName.
 */
package com.hihonor.android.launcher.feature;

import com.hihonor.android.launcher.Logger;

/**
 * 单个feature配置后需要的方法
 */
public class LauncherFeature {
    public String TAG = "LauncherFeature";

    public String mFeatureName;

    public String mDescription;

    /**
     * Holds FEATURE_AVAILABLE (1) or FEATURE_NOT_AVAILABLE (0). It starts at 0, so the feature
     * reads as unavailable until updateFeatureState has run.
     */
    public volatile int mFeatureState;

    public String mFeatureCheckerName;

    public LauncherFeatureChecker mFeatureChecker;

    public boolean mIsAvailableXML;

    /**
     * Set from the UpdateTime tag. It stays 0 when that tag is absent or not an integer.
     */
    public int mUpdateTime = 0;

    /**
     * Wall-clock milliseconds of the most recent updateFeatureState call.
     */
    public long mLastUpdateTime = 0;

    // 更新apk
    public String mPackageName;

    /**
     * setFeatureName
     *
     * @param featureName featureName
     */
    public void setFeatureName(String featureName) {
        mFeatureName = featureName;
    }

    /**
     * getFeatureName
     *
     * @return string
     */
    public String getFeatureName() {
        return mFeatureName;
    }

    /**
     * setAvailableXML
     *
     * @param availableXML availableXML
     */
    public void setAvailableXML(boolean availableXML) {
        mIsAvailableXML = availableXML;
    }

    /**
     * setUpdateTime
     *
     * @param updateTime updateTime
     */
    public void setUpdateTime(int updateTime) {
        mUpdateTime = updateTime;
    }

    /**
     * getPackageName
     *
     * @return String
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * setPackageName
     *
     * @param packageName packageName
     */
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * update feature state
     */
    public void updateFeatureState() {
        // A missing checker counts as passing, so the XML flag alone decides. For example,
        // IsAvailable true with no Checker gives 1. IsAvailable false gives 0 even when the
        // checker returns true, and the checker is still called in that case.
        boolean flag = true;
        if (mFeatureChecker != null) {
            flag = mFeatureChecker.check();
        }
        Logger.info(
                TAG, mFeatureName + " xml checker:" + mIsAvailableXML + ",featureChecker:" + flag);
        mFeatureState = mIsAvailableXML && flag
                ? LauncherFeaturesConstants.FEATURE_AVAILABLE
                : LauncherFeaturesConstants.FEATURE_NOT_AVAILABLE;
        mLastUpdateTime = System.currentTimeMillis();
    }

    /**
     * setDescription
     *
     * @param description description
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * setFeatureChecker
     *
     * @param featureChecker checker
     */
    public void setFeatureChecker(LauncherFeatureChecker featureChecker) {
        // The name is only recorded for a non-null checker, so passing null clears the checker but
        // keeps any earlier name.
        if (featureChecker != null) {
            mFeatureCheckerName = featureChecker.getClass().getSimpleName();
        }
        mFeatureChecker = featureChecker;
    }

    /**
     * isAvailable feature
     *
     * @return boolean
     */
    public boolean isAvailable() {
        return mFeatureState == LauncherFeaturesConstants.FEATURE_AVAILABLE;
    }

    @Override
    public String toString() {
        return "LauncherFeature{"
                + "featureName='"
                + mFeatureName
                + '\''
                + ", description='"
                + mDescription
                + '\''
                + ", featureState="
                + mFeatureState
                + ", featureCheckerName='"
                + mFeatureCheckerName
                + '\''
                + ", isAvailableXML="
                + mIsAvailableXML
                + ", updateTime="
                + mUpdateTime
                + ", packageName="
                + mPackageName
                + '}';
    }
}
