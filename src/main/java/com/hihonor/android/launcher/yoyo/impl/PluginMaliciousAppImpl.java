/*
 * Adapts the plugin-facing IMaliciousApp interface to the launcher's MaliciousAppHelper. Every
 * method forwards its arguments to the static helper method of the same name, and the class holds
 * no state of its own. Any list, badge bitmap or mark data therefore lives in MaliciousAppHelper,
 * so calls made through separate instances see the same data. Methods that take an IAppInfo act
 * only when the object is the launcher's concrete ShortcutInfo.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.MaliciousAppHelper;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.pdk.interf.IMaliciousApp;
import com.hihonor.android.launcher.pdk.view.IAppInfo;

import java.util.List;

/**
 * 恶意app
 */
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
    public void addMaliciousMarkIfNeeded(IAppInfo shortcutInfo) {
        // Other IAppInfo implementations, and null, fail the instanceof test and are ignored
        // without error.
        if (shortcutInfo instanceof ShortcutInfo) {
            MaliciousAppHelper.addMaliciousMarkIfNeeded((ShortcutInfo) shortcutInfo);
        }
    }

    @Override
    public boolean checkMaliciousApp(@NonNull IAppInfo shortcutInfo, @NonNull String pkgName) {
        if (shortcutInfo instanceof ShortcutInfo) {
            MaliciousAppHelper.checkMaliciousApp((ShortcutInfo) shortcutInfo, pkgName);
        }
        return false;
    }

    @Override
    public void removeMaliciousApp(String pkgName) {
        MaliciousAppHelper.removeMaliciousApp(pkgName);
    }

    @Override
    public Bitmap getMaliciousBadgeBitmap(boolean isMini) {
        return MaliciousAppHelper.getMaliciousBadgeBitmap(isMini);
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
