/*
 * Loads the launcher feature list from an XML resource and answers availability lookups by feature
 * name. init parses on the offload executor. loadElement walks the document, gathers each Feature
 * element's child tags into a map and passes it to addFeature. addFeature builds a
 * LauncherFeature, resolves its checker by reflection, computes its state and files it in the own
 * or external map. Both synchronized maps are shared by that load, the package-change refresh and
 * the check methods, which see only features stored so far.
 */
package com.hihonor.android.launcher.feature;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.HideApiManager;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * LauncherFeaturesManager
 */
public class LauncherFeaturesManager {
    private static final String TAG = "LauncherFeaturesManager ";

    /**
     * Keyed by the Name tag's text, so a later Feature with the same name replaces the earlier
     * one, and a Feature with no Name is stored under a null key.
     */
    public Map<String, LauncherFeature> mOwnFeature = Collections.synchronizedMap(new HashMap<>());

    public Map<String, LauncherFeature> mExternalFeature = Collections.synchronizedMap(new HashMap<>());

    /**
     * Get Feature Manager Instance.
     *
     * @return LauncherFeaturesManager
     */
    public static LauncherFeaturesManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * check
     *
     * @param featureKey featureKey
     * @return true if available
     */
    public boolean check(String featureKey) {
        // Own features are tried with a false default, so an unknown name falls through to the
        // external map. A name present in neither map gives false.
        return checkOwn(featureKey) || checkExternal(featureKey);
    }

    /**
     * checkExternal
     *
     * @param featureKey featureKey
     * @return boolean
     */
    public boolean checkExternal(String featureKey) {
        if (TextUtils.isEmpty(featureKey)) {
            return false;
        }
        // Unknown names give false here, unlike checkOwn(String, boolean), which returns the
        // caller's default for them.
        if (!mExternalFeature.containsKey(featureKey)) {
            return false;
        }
        LauncherFeature feature = mExternalFeature.get(featureKey);
        if (feature == null) {
            return false;
        }
        return feature.isAvailable();
    }

    /**
     * checkOwn
     *
     * @param featureKey featureKey
     * @param defaultValue defaultValue
     * @return boolean
     */
    public boolean checkOwn(String featureKey, boolean defaultValue) {
        if (TextUtils.isEmpty(featureKey)) {
            return false;
        }
        // Only a name that was never loaded gets the default. For example, checkOwn("Card", true)
        // is true before the load, but false once "Card" is loaded with IsAvailable false.
        if (!mOwnFeature.containsKey(featureKey)) {
            return defaultValue;
        }
        LauncherFeature feature = mOwnFeature.get(featureKey);
        // A key present with a null value gives false, not the default.
        if (feature == null) {
            return false;
        }
        return feature.isAvailable();
    }

    /**
     * check own
     *
     * @param featureKey featureKey
     * @return true if available
     */
    public boolean checkOwn(String featureKey) {
        return checkOwn(featureKey, false);
    }

    /**
     * update external feature
     *
     * @param packageName package
     */
    public void updateExternalFromApkChange(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The refresh runs on the offload executor, so the caller returns before any state has
        // changed.
        Executors.OFFLOAD_EXECUTOR.execute(
                () -> {
                    if (mExternalFeature == null || mExternalFeature.isEmpty()) {
                        Logger.info(TAG, "mExternalFeature is empty");
                        return;
                    }
                    // Each external feature whose UpdateApkChange text equals the changed package
                    // re-runs updateFeatureState, so its checker is asked again. Own features are
                    // not refreshed here.
                    for (String key : mExternalFeature.keySet()) {
                        LauncherFeature f = mExternalFeature.get(key);
                        if (f != null && TextUtils.equals(packageName, f.getPackageName())) {
                            Logger.info(TAG, "updateExternalFeature");
                            f.updateFeatureState();
                        } else {
                            Logger.info(TAG, "not need updateExternalFeature");
                        }
                    }
                });
    }

    /**
     * init
     *
     * @param context context
     */
    public void init(Context context) {
        Executors.OFFLOAD_EXECUTOR.execute(
                () -> {
                    Logger.info(TAG, "init start");
                    if (context == null) {
                        Logger.info(TAG, "context is null");
                        return;
                    }
                    Resources resources = context.getResources();
                    if (resources == null) {
                        Logger.info(TAG, "resources is null");
                        return;
                    }
                    // Looks up xml/launcher_features in the "androidhnext" package. A 0 result
                    // means no such resource, so loading stops with both maps empty and every
                    // lookup falls back to its default.
                    int identifier =
                            resources.getIdentifier(
                                    "launcher_features", "xml", "androidhnext");
                    if (identifier == 0) {
                        Logger.info(TAG, "identifier is null");
                        return;
                    }
                    // The parser is closed in finally even after a parse error. Features stored
                    // before the error remain in the maps.
                    XmlResourceParser xml = resources.getXml(identifier);
                    try {
                        loadElement(xml);
                    } catch (XmlPullParserException | IOException e) {
                        Logger.err(TAG, "parse folder type config error");
                    } finally {
                        xml.close();
                    }
                });
    }

    /**
     * The section type carries over between features. It is set by an OwnFeature or
     * ExternalFeature start tag and kept until the next such tag, so each Feature is filed under
     * the most recent section. It starts as "normal", which addFeature files as external.
     * featureMap is reused for every Feature; addFeature clears it after storing.
     */
    public final void loadElement(XmlResourceParser xml) throws XmlPullParserException, IOException {
        HideApiManager.beginDocument(xml, LauncherFeaturesConstants.CONFIG_TAG_BASE);
        int next = xml.getEventType();
        String name = null;
        String featureType = LauncherFeaturesConstants.FEATURE_TYPE_NORMAL;
        Map<String, String> featureMap = new HashMap<>();
        while (next != XmlPullParser.END_DOCUMENT) {
            switch (next) {
                case XmlPullParser.START_DOCUMENT:
                    Logger.info(TAG, "START_DOCUMENT");
                    break;
                case XmlPullParser.START_TAG:
                    // Any start tag other than the four structural ones is read as a leaf.
                    // nextText returns its text and leaves the parser on that element's end tag.
                    // For example, <Name>Card</Name> stores Name→"Card".
                    name = xml.getName();
                    if (LauncherFeaturesConstants.CONFIG_TAG_OWN_FEATURE.equals(name)) {
                        featureType = LauncherFeaturesConstants.FEATURE_TYPE_OWN;
                    } else if (LauncherFeaturesConstants.CONFIG_TAG_EXTERNAL_FEATURE.equals(name)) {
                        featureType = LauncherFeaturesConstants.FEATURE_TYPE_EXTERNAL;
                    } else {
                        // ignore LauncherFeature,Feature tag
                        if (!LauncherFeaturesConstants.CONFIG_TAG_BASE.equals(name)
                                && !LauncherFeaturesConstants.CONFIG_TAG_FEATURE.equals(name)) {
                            featureMap.put(xml.getName(), xml.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only the Feature end tag triggers a build, because nextText has already
                    // consumed the end tags of the leaf elements.
                    if (LauncherFeaturesConstants.CONFIG_TAG_FEATURE.equals(xml.getName())) {
                        featureMap.put(LauncherFeaturesConstants.KEY_FEATURE_TYPE, featureType);
                        addFeature(featureMap);
                    }
                    break;
                default:
                    break;
            }
            next = xml.next();
        }
        Logger.info(
                TAG,
                "init end \n mOwnFeature:"
                        + mOwnFeature.keySet()
                        + " \n mExternalFeature:"
                        + mExternalFeature.keySet());
    }

    /**
     * Turns the collected tag→text pairs into one LauncherFeature. Tags outside the six handled
     * keys, including keyFeatureType, are skipped in the loop.
     */
    public final void addFeature(Map<String, String> featureMap) {
        if (featureMap == null || featureMap.isEmpty()) {
            return;
        }
        LauncherFeature feature = new LauncherFeature();
        for (String key : featureMap.keySet()) {
            switch (key) {
                case LauncherFeaturesConstants.CONFIG_TAG_NAME:
                    feature.setFeatureName(featureMap.get(key));
                    break;
                case LauncherFeaturesConstants.CONFIG_TAG_DESCRIPTION:
                    feature.setDescription(featureMap.get(key));
                    break;
                case LauncherFeaturesConstants.CONFIG_TAG_CHECKER:
                    initChecker(feature, featureMap.get(key));
                    break;
                case LauncherFeaturesConstants.CONFIG_TAG_IS_AVAILABLE:
                    // Only "true", ignoring case, gives true. A missing or misspelled IsAvailable
                    // leaves the flag false, so the feature ends up unavailable.
                    feature.setAvailableXML(Boolean.parseBoolean(featureMap.get(key)));
                    break;
                case LauncherFeaturesConstants.CONFIG_TAG_UPDATE_TIME:
                    // For example, "30" sets 30, while "abc" is logged and leaves the value at 0.
                    Optional.ofNullable(featureMap.get(key))
                            .ifPresent(
                                    value -> {
                                        try {
                                            feature.setUpdateTime(Integer.parseInt(value));
                                        } catch (NumberFormatException numberFormatException) {
                                            Logger.info(
                                                    TAG,
                                                    "updateTime numberFormatException");
                                        }
                                    });
                    break;
                case LauncherFeaturesConstants.CONFIG_TAG_UPDATE_APK_CHANGE:
                    feature.setPackageName(featureMap.get(key));
                    break;
                default:
                    break;
            }
        }

        // The state is computed only after the loop, because it depends on both IsAvailable and
        // Checker, and HashMap iteration order is unspecified.
        feature.updateFeatureState();

        // Anything other than "own", including the "normal" default when no section tag preceded
        // the Feature, goes into the external map.
        if (TextUtils.equals(
                featureMap.get(LauncherFeaturesConstants.KEY_FEATURE_TYPE),
                LauncherFeaturesConstants.FEATURE_TYPE_OWN)) {
            mOwnFeature.put(feature.getFeatureName(), feature);
        } else {
            mExternalFeature.put(feature.getFeatureName(), feature);
        }
        // Clearing resets the caller's reused map, so the next Feature does not inherit tags from
        // this one.
        featureMap.clear();
    }

    /**
     * Loads the class by its fully qualified name and creates it through its no-argument
     * constructor. An object that does not implement LauncherFeatureChecker is dropped without a
     * log, and the feature then has no checker, which counts as passing.
     */
    public final void initChecker(LauncherFeature feature, String className) {
        if (feature == null || TextUtils.isEmpty(className)) {
            Logger.err(TAG, "init checker error");
            return;
        }
        try {
            Class<?> checkerClass = Class.forName(className);
            Object object = checkerClass.newInstance();
            if (object instanceof LauncherFeatureChecker) {
                LauncherFeatureChecker launcherFeatureChecker = (LauncherFeatureChecker) object;
                feature.setFeatureChecker(launcherFeatureChecker);
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            Logger.err(TAG, feature.getFeatureName() + " get checker instance error");
        }
    }

    /**
     * Holder idiom: the JVM creates the shared manager when getInstance first touches this class.
     */
    public static final class Holder {
        public static final LauncherFeaturesManager INSTANCE = new LauncherFeaturesManager();
    }
}
