/*
 * Passes plugin calls about flagged apps straight to static methods on MaliciousAppHelper. These
 * cover the package list, adding and removing package names, the badge bitmap, clearing bitmap
 * data and refreshing one app's icon. It keeps no state of its own, so every change and read goes
 * through the helper.
 */
package com.hihonor.android.plugin.service.Impl;

import android.graphics.Bitmap;

import com.hihonor.android.launcher.MaliciousAppHelper;
import com.hihonor.plugin.launcher.icon.IMaliciousApp;

import java.util.List;

public class PluginMaliciousAppImpl implements IMaliciousApp {
    @Override
    public List<String> getMaliciousApps() {
        return MaliciousAppHelper.getMaliciousApps();
    }

    @Override
    public void addMaliciousApp(String pkgName) {
        MaliciousAppHelper.addMaliciousApp(pkgName);
    }

    @Override
    public void removeMaliciousApp(String pkgName) {
        MaliciousAppHelper.removeMaliciousApp(pkgName);
    }

    @Override
    public Bitmap getMaliciousBadgeBitmap(boolean supportType) {
        return MaliciousAppHelper.getMaliciousBadgeBitmap(supportType);
    }

    @Override
    public void clearMaliciousBitmapData() {
        MaliciousAppHelper.clearMaliciousBitmapData();
    }

    @Override
    public void refreshMaliAppIcon(String pkgName) {
        MaliciousAppHelper.refreshMaliAppIcon(pkgName);
    }
}
