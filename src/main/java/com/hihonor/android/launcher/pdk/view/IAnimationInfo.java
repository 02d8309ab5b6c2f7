package com.hihonor.android.launcher.pdk.view;

import android.view.View;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * Where an app opening or closing animation starts or ends: the cell, the item and its view. The
 * setters return this so that calls can be chained.
 */
@PluginDependClass
public interface IAnimationInfo {

    int getX();

    IAnimationInfo setX(int x);

    int getY();

    IAnimationInfo setY(int y);

    IItemInfo getInfo();

    IAnimationInfo setInfo(IItemInfo info);

    IAppInfo getShortcut();

    IAnimationInfo setShortcut(IAppInfo shortcut);

    View getView();

    IAnimationInfo setView(View view);

    /**
     * Tells whether the page of the item was snapped to (a card folder was open) when the
     * animation was made.
     */
    void setIsSnappedPage(boolean isSnappedPage);
}
