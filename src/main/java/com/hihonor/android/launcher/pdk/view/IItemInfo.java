package com.hihonor.android.launcher.pdk.view;

import android.content.Intent;
import android.os.UserHandle;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.plugin.launcher.ILauncherItemInfo;

/**
 * An item of the launcher as the plugins see it: an app, folder, widget or card. The launcher's
 * ItemInfo implements it, and so do the plugin's own card items.
 */
@PluginDependClass
public interface IItemInfo extends ILauncherItemInfo {

    @Override
    long getContainer();

    UserHandle getUserHandle();

    @Override
    Intent getIntent();

    int getItemType();

    String getAppName();

    /**
     * Returns this item so that calls can be chained.
     */
    IItemInfo setAppName(String appName);

    /**
     * The count shown on the item's badge; an item that shows no badge has none.
     */
    default int getUnreadCount() {
        return 0;
    }

    /**
     * True for an app that is not installed yet and is only offered from the cloud.
     */
    default boolean isCloudApp() {
        return false;
    }

    /**
     * True for an item that starts an app (an app icon or an app shortcut).
     */
    default boolean isAppItemInfo() {
        return false;
    }
}
