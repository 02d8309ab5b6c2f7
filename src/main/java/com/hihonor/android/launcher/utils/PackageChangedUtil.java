/*
 * Translates stored launcher component names (package/class pairs) into components that are
 * actually installed on this device, using mapping tables read from string-array resources when
 * the singleton is built. The constructor merges several tables into one combined map and also
 * keeps some of them separately; getMap picks a single table by scene number.
 * componentNameTranslateImpl tries, in order, a weather-specific remap, a table-driven remap
 * through isPackageNeedProcess/isComponentNeedProcess and processPackage, and then swapping
 * between OLD_PKG_PREFIX and the literal new prefix in both directions. Existence checks go
 * through PackageManagerHelper and isComponentExist, which accepts a component that resolves as
 * either an activity or a widget.
 */
package com.hihonor.android.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class PackageChangedUtil {
    /**
     * True only when both VersionUtil checks hold; it is computed once at class load, so for the
     * whole process it fixes whether the no-GMS table is loaded and consulted.
     */
    public static final boolean IS_NO_GMS = VersionUtil.isNoGmsVersion() && VersionUtil.isOversea();

    /**
     * Legacy prefix built as "com." plus the EncryptUtil string plus "."; prefix swaps use it
     * together with the literal new prefix, in both directions.
     */
    public static final String OLD_PKG_PREFIX = "com." + EncryptUtil.getDesString() + ".";

    /**
     * Set by getInstance; volatile so that a constructed instance is visible to other threads.
     */
    public static volatile PackageChangedUtil sInstance;

    public final Context mContext;

    /**
     * Combined lookup keyed either by a bare package name or by a flattened "package/class"
     * string; the constructor's putAll order sets precedence, so for a duplicate key the table
     * merged later wins (service card over area, area over widget replacement, widget over ROM
     * update, all over the base array).
     */
    public final Map<String, String> mPackageMappingTable;

    /**
     * Its values also back mWidgetsComponentNameAfterBeReplaced.
     */
    public Map<String, String> mReplaceWidgetsMappingTable;

    /**
     * Loaded only when IS_NO_GMS is true; otherwise it stays null and is never read.
     */
    public Map<String, String> mNoGmsPhoneCloneMappingTable;

    public final Map<String, String> mServiceCardMappingTable;

    /**
     * Besides being merged into the combined map, it is read on its own by getNewComponentName,
     * getNewPkgName and scene 0 of getMap.
     */
    public Map<String, String> mRomUpdateMappingTable;

    /**
     * Not merged into the combined map, so translation never uses it; only scene 2 of getMap reads
     * it.
     */
    public Map<String, String> mReplaceHonorMappingTable;

    /**
     * The values() view of the widget replacement table, i.e. flattened target component strings;
     * isMaybeAReplacedWidget searches it.
     */
    public Collection<String> mWidgetsComponentNameAfterBeReplaced;

    public PackageChangedUtil(Context context) {
        mPackageMappingTable = ResourceUtil.parseStringArray(context, 2130903062);
        mRomUpdateMappingTable = ResourceUtil.parseStringArray(context, 2130903067);
        mPackageMappingTable.putAll(mRomUpdateMappingTable);
        mReplaceWidgetsMappingTable = ResourceUtil.parseStringArray(context, 2130903066);
        mPackageMappingTable.putAll(mReplaceWidgetsMappingTable);
        if (mReplaceWidgetsMappingTable != null) {
            // Guarded so a missing widget table leaves the target collection null, which
            // isMaybeAReplacedWidget treats as "not replaced".
            mWidgetsComponentNameAfterBeReplaced = mReplaceWidgetsMappingTable.values();
        }
        if (IS_NO_GMS) {
            mNoGmsPhoneCloneMappingTable = ResourceUtil.parseStringArray(context, 2130903060);
        }
        // Overseas and domestic builds contribute different component remaps; see
        // getComponentNameByArea.
        mPackageMappingTable.putAll(getComponentNameByArea(context));
        mServiceCardMappingTable = ResourceUtil.parseStringArray(context, 2130903069);
        mPackageMappingTable.putAll(mServiceCardMappingTable);
        mReplaceHonorMappingTable = HonorMappingHelper.parseStringArray(context,
            2130903056);
        // Assigned last; every resource read above goes through the parameter, not this field.
        mContext = context;
    }

    /**
     * get single instance.
     *
     * @param context context
     * @return PackageChangedUtil instance
     */
    public static synchronized PackageChangedUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PackageChangedUtil.class) {
                // Only the context from the first call is kept; contexts passed to later calls are
                // ignored.
                sInstance = new PackageChangedUtil(context);
            }
        }
        return sInstance;
    }

    /**
     * only for the DatabaseIntent.
     *
     * @param intent intent
     * @return boolean
     */
    public boolean updateDatabaseIntent(Intent intent) {
        // Passing false means the no-GMS phone clone table is never consulted, even when IS_NO_GMS
        // is true.
        return updateDatabaseIntentImpl(intent, false);
    }

    /**
     * only for the DatabaseIntent once.
     *
     * @param intent intent
     * @return boolean
     */
    public boolean updateDatabaseIntentOnce(Intent intent) {
        return updateDatabaseIntentImpl(intent, true);
    }

    /**
     * The intent is changed in place only when a translation is found; the return value reports
     * whether it changed. A null component yields false.
     */
    public final boolean updateDatabaseIntentImpl(Intent intent, boolean isNoGms) {
        ComponentName componentName = componentNameTranslateImpl(intent.getComponent(), isNoGms);
        if (componentName != null) {
            intent.setComponent(componentName);
            return true;
        }
        return false;
    }

    /**
     * get new component name.
     *
     * @param componentName componentName
     * @return ComponentName
     */
    public ComponentName componentNameTranslate(ComponentName componentName) {
        return componentNameTranslateImpl(componentName, false);
    }

    /**
     * A null result means "leave the component unchanged". When IS_NO_GMS is true and the no-GMS
     * table is missing or empty, nothing is translated at all, for either value of isNoGms.
     */
    public final ComponentName componentNameTranslateImpl(ComponentName componentName, boolean isNoGms) {
        if (componentName == null) {
            return null;
        }
        if (mPackageMappingTable == null || mPackageMappingTable.isEmpty()) {
            return null;
        }
        if (IS_NO_GMS && (mNoGmsPhoneCloneMappingTable == null || mNoGmsPhoneCloneMappingTable.isEmpty())) {
            return null;
        }
        // The weather remap applies only to domestic, non-pure-pad devices; if processWeather
        // finds nothing, control falls through to the general steps below.
        if (isWeather(componentName) && !VersionUtil.isOversea() && !Utilities.isPurePad()) {
            // 天气组件单独映射
            ComponentName cn = processWeather(componentName);
            if (cn != null) {
                return cn;
            }
        }
        // Table mappings take priority; the prefix swap below runs only when neither the package
        // key nor the flattened component key leads to an installed target.
        if (isPackageNeedProcess(componentName) || isComponentNeedProcess(componentName, isNoGms)) {
            return processPackage(componentName, isNoGms);
        }
        /* 包名前后缀匹配的快捷工作场景处理。 */
        ComponentName nameGlobal = processHonorPackageMapping(componentName, OLD_PKG_PREFIX, "com.hihonor.");
        // Old-to-new is tried first; only if that finds nothing are the prefixes reversed. For
        // example, an uninstalled package OLD_PKG_PREFIX + "app" becomes the new-prefix "app"
        // package if that one is installed.
        if (nameGlobal == null) {
            return processHonorPackageMapping(componentName, "com.hihonor.", OLD_PKG_PREFIX);
        }
        return nameGlobal;
    }

    /**
     * Resolves an installed weather package (original or prefix-swapped), then picks a class: for
     * the 4x2 widgets, depending on card support; otherwise, or when that target is absent, the
     * original class under the resolved package. Returns null if neither the package nor the final
     * component exists.
     */
    public final ComponentName processWeather(ComponentName componentName) {
        String packageName = componentName.getPackageName();
        // 原包名不存在时，尝试在新旧前缀之间互换包名，仍不存在则返回null
        if (!PackageManagerHelper.isAppExist(mContext, packageName)) {
            if (packageName.startsWith(OLD_PKG_PREFIX)) {
                // String.replace rewrites every occurrence of the prefix, not only the leading
                // one.
                packageName = packageName.replace(OLD_PKG_PREFIX, "com.hihonor.");
            } else if (packageName.startsWith("com.hihonor.")) {
                packageName = packageName.replace("com.hihonor.", OLD_PKG_PREFIX);
            }
            if (!PackageManagerHelper.isAppExist(mContext, packageName)) {
                return null;
            }
        }
        // The 4x2 test uses the original component, so the check is unaffected by a prefix swap of
        // the package above.
        if (isFourByTwoWeatherWidget(componentName)) {
            // With card support, any of the four 4x2 providers maps to the immersion provider;
            // without it, only the immersion provider maps back to the aod provider. Other classes
            // skip to the generic fallback.
            if (CardUtils.isSupportCard()) {
                ComponentName cardName = new ComponentName(packageName,
                    "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider");
                if (isComponentExist(cardName)) {
                    return cardName;
                }
            } else if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider".equals(componentName.getClassName())) {
                ComponentName aodName = new ComponentName(packageName,
                    "com.hihonor.android.totemweather.widget.aodwidget.AodWidgetWeatherProvider");
                if (isComponentExist(aodName)) {
                    return aodName;
                }
            }
        }
        ComponentName cn = new ComponentName(packageName, componentName.getClassName());
        if (isComponentExist(cn)) {
            return cn;
        }
        return null;
    }

    public final boolean isWeather(ComponentName componentName) {
        String packageName = componentName.getPackageName();
        return "com.hihonor.android.totemweather".equals(packageName)
            || "com.hihonor.android.totemweather".equals(packageName);
    }

    /**
     * True only for the weather package combined with one of the four fully qualified provider
     * class names.
     */
    public final boolean isFourByTwoWeatherWidget(ComponentName componentName) {
        if (!isWeather(componentName)) {
            return false;
        }
        String className = componentName.getClassName();
        return "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider".equals(className)
            || "com.hihonor.android.totemweather.widget.honorwidget.HonorWidgetWeatherProvider".equals(className)
            || "com.hihonor.android.totemweather.widget.mulanwidget.MulanWidgetWeatherProvider".equals(className)
            || "com.hihonor.android.totemweather.widget.aodwidget.AodWidgetWeatherProvider".equals(className);
    }

    /**
     * 处理com.hihonor.与com.xxx.两个apk名称混淆的快捷转化工作。
     *
     * @param name 原始组件名称，可能包含混淆
     * @param oldPkgPrefix 旧apk前缀
     * @param hiPkgPrefix com.hihonor前缀
     * @return 新组件名称
     */
    public final ComponentName processHonorPackageMapping(@NotNull ComponentName name, @NotNull String oldPkgPrefix,
        @NotNull String hiPkgPrefix) {
        String packageName = name.getPackageName();
        String className = name.getClassName();
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            // A relative class name is expanded against the package, e.g. package "a.b" with class
            // ".W" becomes "a.b.W".
            if (className.charAt(0) == '.') {
                className = packageName + className;
            }
            // If the package is installed it is kept and only the class may be rewritten;
            // otherwise a rewrite happens only when the package starts with oldPkgPrefix and the
            // rewritten package is installed.
            if (PackageManagerHelper.isAppExist(mContext, packageName)) {
                return processClassPackageMapping(packageName, className, oldPkgPrefix, hiPkgPrefix);
            } else if (packageName.startsWith(oldPkgPrefix)) {
                String newPackageName = packageName.replace(oldPkgPrefix, hiPkgPrefix);
                if (PackageManagerHelper.isAppExist(mContext, newPackageName)) {
                    return processClassPackageMapping(newPackageName, className, oldPkgPrefix, hiPkgPrefix);
                }
            }
        }
        return null;
    }

    public final ComponentName processClassPackageMapping(String newPackageName, String className, String oldPkgPrefix,
        String hiPkgPrefix) {
        // The class is tried unchanged first, then with its prefix swapped; each candidate must
        // pass checkComponentExist, else null.
        ComponentName newCn = new ComponentName(newPackageName, className);
        if (PackageManagerHelper.checkComponentExist(mContext, newCn)) {
            return newCn;
        }
        if (className.startsWith(oldPkgPrefix)) {
            String newClassName = className.replace(oldPkgPrefix, hiPkgPrefix);
            ComponentName newCn2 = new ComponentName(newPackageName, newClassName);
            if (PackageManagerHelper.checkComponentExist(mContext, newCn2)) {
                return newCn2;
            }
        }
        return null;
    }

    public final boolean isPackageNeedProcess(ComponentName componentName) {
        String packageName = componentName.getPackageName();
        // True only when the package maps to a non-empty target package that is installed.
        String newPackageName = mPackageMappingTable.get(packageName);
        if (TextUtils.isEmpty(newPackageName)) {
            return false;
        }
        return PackageManagerHelper.isAppExist(mContext, newPackageName);
    }

    public final boolean isComponentNeedProcess(ComponentName componentName, boolean isNoGms) {
        String flattenToString = componentName.flattenToString();
        String newComponent = mPackageMappingTable.get(flattenToString);
        if (TextUtils.isEmpty(newComponent)) {
            // The no-GMS fallback applies only when both IS_NO_GMS and isNoGms are true, and only
            // if the original component does not resolve, so an installed component is not
            // redirected.
            if (IS_NO_GMS && isNoGms) {
                String newNoGmsComponent = mNoGmsPhoneCloneMappingTable.get(flattenToString);
                if (!TextUtils.isEmpty(newNoGmsComponent) && !isComponentExist(componentName)) {
                    ComponentName cn = ComponentName.unflattenFromString(newNoGmsComponent);
                    return isComponentExist(cn);
                }
            }
            return false;
        }
        ComponentName cn = ComponentName.unflattenFromString(newComponent);
        return isComponentExist(cn);
    }

    /**
     * Precedence: a full-component entry in the combined map, then a no-GMS entry (only when
     * allowed), then a package-only entry that keeps the class name. For example, with no entry
     * for "a/a.B" but "a" mapped to "c", the result is "c/a.B".
     */
    public final ComponentName processPackage(ComponentName componentName, boolean isNoGms) {
        // Names pass through normalizePkgName before they are logged.
        Logger.info("PackageChangedUtil  before mapping packageName:" + PackageNameChangeUtils.normalizePkgName(componentName.getPackageName()) + " className:" + PackageNameChangeUtils.normalizePkgName(componentName.getClassName()) + " shortClassName:" + PackageNameChangeUtils.normalizePkgName(componentName.getShortClassName()));
        ComponentName cn;
        String packageName = componentName.getPackageName();
        String className = componentName.getClassName();
        String flattenToString = componentName.flattenToString();
        String newComponent = mPackageMappingTable.get(flattenToString);
        if (!TextUtils.isEmpty(newComponent)) {
            cn = ComponentName.unflattenFromString(newComponent);
        } else if (IS_NO_GMS && isNoGms) {
            String newNoGmsComponent = mNoGmsPhoneCloneMappingTable.get(flattenToString);
            if (!TextUtils.isEmpty(newNoGmsComponent)) {
                cn = ComponentName.unflattenFromString(newNoGmsComponent);
            } else {
                cn = null;
            }
        } else {
            Logger.warn("PackageChangedUtil ", " cn will be null");
            cn = null;
        }
        String newPackage = mPackageMappingTable.get(packageName);
        if (!TextUtils.isEmpty(newPackage) && cn == null) {
            cn = new ComponentName(newPackage, className);
        }
        if (cn != null) {
            Logger.info("PackageChangedUtil  after mapping packageName:" + PackageNameChangeUtils.normalizePkgName(cn.getPackageName()) + " className:" + PackageNameChangeUtils.normalizePkgName(cn.getClassName()) + " shortClassName:" + PackageNameChangeUtils.normalizePkgName(cn.getShortClassName()));
        }
        return cn;
    }

    public final boolean isComponentExist(ComponentName componentName) {
        // With no context, every component counts as absent.
        if (mContext == null) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // Either a default activity match or a widget provider match is enough.
        return LauncherPackageManager.resolveActivity(intent, pm, PackageManager.MATCH_DEFAULT_ONLY) != null
            || LauncherPackageManager.resolveWidget(intent, pm) != null;
    }

    /**
     * get the change component names by area.
     *
     * @param context context
     * @return Map
     */
    public final Map<String, String> getComponentNameByArea(Context context) {
        // Overseas builds read one array and all others read a different one; both go through the
        // same parser.
        return VersionUtil.isOversea() ? ResourceUtil.parseStringArray(context, 2130903061) :
            ResourceUtil.parseStringArray(context, 2130903044);
    }

    /**
     * 获取新的组件信息
     *
     * @param oldComponent 组件信息
     * @return 新的组件信息
     */
    public ComponentName getNewComponentName(ComponentName oldComponent) {
        ComponentName cn = null;
        // Only the ROM update table is consulted, keyed by the flattened name; the result is null
        // when there is no entry or the value cannot be parsed.
        if (oldComponent == null || mRomUpdateMappingTable == null) {
            return cn;
        }
        String key = oldComponent.flattenToString();
        String value = mRomUpdateMappingTable.get(key);
        if (value != null) {
            cn = ComponentName.unflattenFromString(value);
        }
        return cn;
    }

    /**
     * 获取新的包名
     *
     * @param packaeName 包名
     * @return 新的包名
     */
    public String getNewPkgName(String packaeName) {
        if (packaeName == null) {
            return null;
        }
        // Keys here are bare package names; null when there is no entry.
        return mRomUpdateMappingTable.get(packaeName);
    }

    /**
     * 获取替换组件.
     *
     * @param componentName 原始的组件信息
     * @param updateScene 更新场景/更新规则
     * @return 替换的组件
     */
    public Optional<ComponentName> getReplacementComponentName(ComponentName componentName, int updateScene) {
        // Every failed step logs and returns empty; an empty mapped string is treated as no
        // mapping.
        if (componentName == null) {
            Logger.err("PackageChangedUtil ", "getReplacementComponentName, originalComponentName is null");
            return Optional.empty();
        }
        Optional<Map<String, String>> optional = getMap(updateScene);
        if (!optional.isPresent()) {
            Logger.err("PackageChangedUtil ", "getReplacementComponentName, optional is empty");
            return Optional.empty();
        }
        Map<String, String> map = optional.get();
        if (map.isEmpty()) {
            Logger.err("PackageChangedUtil ", "getReplacementComponentName, map is null or empty");
            return Optional.empty();
        }
        // The lookup key is the flattened "package/class" form, so a map keyed by package alone
        // never matches here.
        String replacementComponentNameStr = map.get(componentName.flattenToString());
        if (TextUtils.isEmpty(replacementComponentNameStr)) {
            Logger.err("PackageChangedUtil ", "getReplacementComponentName, replacementComponentNameStr is null or empty");
            return Optional.empty();
        }
        // unflattenFromString returns null for text without a '/', which would be reported as
        // empty here.
        ComponentName replacementComponentName = ComponentName.unflattenFromString(replacementComponentNameStr);
        if (replacementComponentName == null) {
            Logger.err("PackageChangedUtil ", "getReplacementComponentName, replacementComponentName is null");
            return Optional.empty();
        }
        return Optional.of(replacementComponentName);
    }

    /**
     * 获取替换组件名.
     *
     * @param originalComponentName 原组件名
     * @param updateScene 更新场景, 0-rom升级替换, 1-widgets替换, 2-荣耀化替换, 3-服务卡片替换
     * @return 替换组件名
     */
    public Optional<String> getReplacementPackageName(String originalComponentName, int updateScene) {
        // Unlike getReplacementComponentName, the key is used exactly as given and the mapped
        // value is returned unparsed.
        if (originalComponentName == null) {
            Logger.err("PackageChangedUtil ", "getReplacementPackageName, originalComponentName is null");
            return Optional.empty();
        }
        Optional<Map<String, String>> optional = getMap(updateScene);
        if (!optional.isPresent()) {
            Logger.err("PackageChangedUtil ", "getReplacementPackageName, optional is empty");
            return Optional.empty();
        }
        Map<String, String> map = optional.get();
        if (map.isEmpty()) {
            Logger.err("PackageChangedUtil ", "getReplacementPackageName, map is null or empty");
            return Optional.empty();
        }
        String replacementComponentName = map.get(originalComponentName);
        if (TextUtils.isEmpty(replacementComponentName)) {
            Logger.err("PackageChangedUtil ", "getReplacementPackageName, replacementPackageName is null or empty");
            return Optional.empty();
        }
        return Optional.of(replacementComponentName);
    }

    /**
     * Scenes 0 to 3 select a table; any other value logs a warning, and a table that was never
     * loaded also gives empty.
     */
    public final Optional<Map<String, String>> getMap(int updateScene) {
        if (updateScene == 0) {
            return Optional.ofNullable(mRomUpdateMappingTable);
        } else if (updateScene == 1) {
            return Optional.ofNullable(mReplaceWidgetsMappingTable);
        } else if (updateScene == 2) {
            return Optional.ofNullable(mReplaceHonorMappingTable);
        } else if (updateScene == 3) {
            return Optional.ofNullable(mServiceCardMappingTable);
        } else {
            Logger.warn("PackageChangedUtil ", "getMap, updateScene = " + updateScene);
            return Optional.empty();
        }
    }

    /**
     * isMaybeAReplacedWidget.
     *
     * @param componentName component name
     * @return boolean
     */
    public boolean isMaybeAReplacedWidget(ComponentName componentName) {
        // True only when the exact flattened string appears among the widget replacement targets.
        if (mWidgetsComponentNameAfterBeReplaced == null || mWidgetsComponentNameAfterBeReplaced.isEmpty()) {
            Logger.err("PackageChangedUtil ", "isMaybeAReplacedWidget, mWidgetsComponentNameAfterBeReplaced is null or empty");
            return false;
        }
        if (componentName == null) {
            Logger.err("PackageChangedUtil ", "isMaybeAReplacedWidget, componentName is null");
            return false;
        }
        String componentNameStr = componentName.flattenToString();
        if (TextUtils.isEmpty(componentNameStr)) {
            Logger.err("PackageChangedUtil ", "isMaybeAReplacedWidget, componentNameStr is empty");
            return false;
        }
        boolean isContains = mWidgetsComponentNameAfterBeReplaced.contains(componentNameStr);
        Logger.info("PackageChangedUtil ", "isMaybeAReplacedWidget, componentNameStr = "
                + componentNameStr + ", isContains = " + isContains);
        return isContains;
    }
}
