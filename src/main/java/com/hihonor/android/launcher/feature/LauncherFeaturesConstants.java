package com.hihonor.android.launcher.feature;

/**
 * feature constants
 */
public interface LauncherFeaturesConstants {
    /** feature is available */
    int FEATURE_AVAILABLE = 1;

    /** feature is not available */
    int FEATURE_NOT_AVAILABLE = 0;

    /** feature type */
    String FEATURE_TYPE_NORMAL = "normal";

    /** feature type */
    String FEATURE_TYPE_OWN = "own";

    /** feature type */
    String FEATURE_TYPE_EXTERNAL = "external";

    /** feature main tag info */
    String CONFIG_TAG_BASE = "LauncherFeature";

    /** own feature tag info */
    String CONFIG_TAG_OWN_FEATURE = "OwnFeature";

    /** external feature tag info */
    String CONFIG_TAG_EXTERNAL_FEATURE = "ExternalFeature";

    /** feature items tag info */
    String CONFIG_TAG_FEATURE = "Feature";

    /** Feature items----->name tag info */
    String CONFIG_TAG_NAME = "Name";

    /** Feature items----->description tag info */
    String CONFIG_TAG_DESCRIPTION = "Description";

    /** Feature items----->isAvailable tag info */
    String CONFIG_TAG_IS_AVAILABLE = "IsAvailable";

    /** Feature items----->checker tag info */
    String CONFIG_TAG_CHECKER = "Checker";

    /** Feature items----update time tag */
    String CONFIG_TAG_UPDATE_TIME = "UpdateTime";

    /** update version tag info */
    String CONFIG_TAG_UPDATE_APK_CHANGE = "UpdateApkChange";

    /** key of feature type */
    String KEY_FEATURE_TYPE = "keyFeatureType";
}
