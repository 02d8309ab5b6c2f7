package com.hihonor.android.launcher.pdk.interf;

import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * IPackageChanged
 */
@PluginDependClass
public interface IPackageChanged {
    /**
     * updateDatabaseIntent
     *
     * @param intent intent
     * @return updateDatabaseIntent
     */
    boolean updateDatabaseIntent(Intent intent);

    /**
     * updateDatabaseIntentOnce
     *
     * @param intent intent
     * @return updateDatabaseIntentOnce
     */
    boolean updateDatabaseIntentOnce(Intent intent);

    /**
     * componentNameTranslate
     *
     * @param componentName componentName
     * @return componentNameTranslate
     */
    ComponentName componentNameTranslate(ComponentName componentName);

    /**
     * getNewComponentName
     *
     * @param oldComponentName oldComponentName
     * @return getNewComponentName
     */
    ComponentName getNewComponentName(ComponentName oldComponentName);

    /**
     * getNewPkgName
     *
     * @param name name
     * @return getNewPkgName
     */
    String getNewPkgName(String name);
}
