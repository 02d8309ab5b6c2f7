/*
 * Resolves strings, drawables and theme attributes for plugins through ResUtils, looking string
 * and drawable resources up by package name and id.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.pdk.interf.IView;

public class PluginViewImpl implements IView {
    @Override
    public String getResourceString(String defPackage, int id) {
        return ResUtils.getString(defPackage, id);
    }

    @Override
    public Drawable getResourceDrawable(String defPackage, int id) {
        return ResUtils.getDrawable(defPackage, id);
    }

    /**
     * Resolves the theme attribute against the current Launcher, passing a fixed third argument of
     * 0.
     */
    @Override
    public int getResourceAttr(int theme) {
        return ResUtils.getThemeDimenAttr(Launcher.getLauncher(), theme, 0);
    }
}
