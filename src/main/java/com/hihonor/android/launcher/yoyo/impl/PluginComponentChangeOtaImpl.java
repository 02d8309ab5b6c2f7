/*
 * Forwards component-change and OTA checks to ComponentChangeOta. The four config and version
 * checks call its static methods with the caller's Context. The two component lookups use an
 * instance built from the Launcher's application context.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.ComponentName;
import android.content.Context;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.pdk.interf.IComponentChangeOta;
import com.hihonor.android.launcher.utils.ComponentChangeOta;

/**
 * Component change OTA for Plugin
 *
 */
public class PluginComponentChangeOtaImpl implements IComponentChangeOta {
    @Override
    public boolean isCloudFolderConfigChanged(Context context) {
        return ComponentChangeOta.isCloudFolderConfigChanged(context);
    }

    @Override
    public boolean isDownloadWorkspaceChanged(Context context, String oldVersion,
        String newVersion) {
        return ComponentChangeOta.isDownloadWorkspaceChanged(context, oldVersion, newVersion);
    }

    @Override
    public boolean isOtaChanged(Context context) {
        return ComponentChangeOta.isOtaChanged(context);
    }

    @Override
    public boolean isOtaCutChangedForCota(Context context, String oldVersion, String newVersion) {
        return ComponentChangeOta.isOtaCutChangedForCota(context, oldVersion, newVersion);
    }

    @Override
    public boolean isInComponentChanged(ComponentName component) {
        // Precondition: a Launcher must already exist, because getLauncher() is dereferenced here
        // without a null check, unlike the checks in the checker class.
        return ComponentChangeOta.getInstance(Launcher.getLauncher().getApplicationContext())
            .isInComponentChanged(component);
    }

    @Override
    public ComponentName getNewComponent(ComponentName component) {
        // Has the same Launcher precondition. The result is whatever replacement the
        // ComponentChangeOta instance holds for the given component.
        return ComponentChangeOta.getInstance(Launcher.getLauncher().getApplicationContext())
            .getNewComponent(component);
    }
}
