/*
 * Content observer whose onChange sets a static flag marking that the watched content changed. The
 * flag is shared by every instance and stays true until setIsisNsdThemeChanged(false) is called;
 * the constructor passes only the handler to the superclass.
 */
package com.hihonor.android.launcher.simpleui;

import android.database.ContentObserver;
import android.os.Handler;

import com.hihonor.android.launcher.Logger;

public class SimpleThemeChangeContentObserver extends ContentObserver {
    public static boolean sIsNsdThemeChanged = false;

    public SimpleThemeChangeContentObserver(SimpleUILauncher launcher,
            Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.dbg("NSD", "ThemeChangeContentObser.java  onchange");
        setIsisNsdThemeChanged(true);
    }

    public static boolean isNsdThemeChanged() {
        return sIsNsdThemeChanged;
    }

    public static void setIsisNsdThemeChanged(boolean sIsNsdThemeChanged) {
        SimpleThemeChangeContentObserver.sIsNsdThemeChanged = sIsNsdThemeChanged;
    }
}
