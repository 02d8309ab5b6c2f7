package com.hihonor.android.launcher.pdk.interf;

import android.content.ComponentName;
import android.content.Context;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * The external interface provided by the framework
 */
 @PluginDependClass
public interface IComponentChangeOta {
    /**
     * Check if the Workspace configuration file has changes
     *
     * @param context context
     * @return true if there are changes in Workspace configuration file, otherwise false.
     */
    boolean isCloudFolderConfigChanged(Context context);

    /**
     * Check if the Workspace configuration file has changes for cota
     *
     * @param context Context
     * @return true if there are changes in Workspace configuration file for cota, otherwise false.
     */
    boolean isOtaChanged(Context context);

    /**
     * Check if "OtaCut" config changed between the application version and database version
     *
     * @param context Context
     * @param oldVersion The data version
     * @param newVersion The app version
     * @return True : Changed, False : Unchanged
     */
   boolean isOtaCutChangedForCota(Context context, String oldVersion, String newVersion);

    /**
     * Check if the cloud download version has changed
     *
     * @param context Context
     * @param oldVersion The data version
     * @param newVersion The downloaded version
     * @return True : Changed, False : Unchanged
     */
   boolean isDownloadWorkspaceChanged(Context context, String oldVersion, String newVersion);

    /**
     * Check if the component has changed
     *
     * @param componentName ComponentName
     * @return whether the component has changed
     */
    boolean isInComponentChanged(ComponentName componentName);

    /**
     * Get the new component
     *
     * @param componentName ComponentName
     * @return ComponentName
     */
    ComponentName getNewComponent(ComponentName componentName);
}
