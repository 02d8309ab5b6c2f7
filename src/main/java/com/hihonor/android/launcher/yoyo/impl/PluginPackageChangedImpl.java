/*
 * Exposes package-rename lookups to plugins by forwarding each call to the PackageChangedUtil
 * singleton obtained from the running Launcher's application context. No state is held here, and
 * each call fetches the singleton again.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.pdk.interf.IPackageChanged;
import com.hihonor.android.launcher.utils.PackageChangedUtil;

public class PluginPackageChangedImpl implements IPackageChanged {
    @Override
    public boolean updateDatabaseIntent(Intent intent) {
        // Launcher.getLauncher() is dereferenced directly, so these methods must only be called
        // while a Launcher instance exists. Otherwise a NullPointerException is thrown before the
        // helper is reached.
        return PackageChangedUtil.getInstance(Launcher.getLauncher().getApplicationContext()).updateDatabaseIntent(intent);
    }

    @Override
    public boolean updateDatabaseIntentOnce(Intent intent) {
        return PackageChangedUtil.getInstance(Launcher.getLauncher().getApplicationContext()).updateDatabaseIntentOnce(intent);
    }

    @Override
    public ComponentName componentNameTranslate(ComponentName newPkg) {
        return PackageChangedUtil.getInstance(Launcher.getLauncher().getApplicationContext()).componentNameTranslate(newPkg);
    }

    @Override
    public ComponentName getNewComponentName(ComponentName oldComponentName) {
        return PackageChangedUtil.getInstance(Launcher.getLauncher().getApplicationContext()).getNewComponentName(oldComponentName);
    }

    @Override
    public String getNewPkgName(String oldPkgName) {
        return PackageChangedUtil.getInstance(Launcher.getLauncher().getApplicationContext()).getNewPkgName(oldPkgName);
    }


}
