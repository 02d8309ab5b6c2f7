package com.hihonor.appmarket.topapps.api;

import android.content.Context;
import android.view.View;

import com.hihonor.appmarket.topapps.api.bean.CloseFolderParameter;
import com.hihonor.appmarket.topapps.api.bean.OpenFolderParameter;

/**
 * What the public TopAppsProvider hands its calls to: the folder of top apps and its settings.
 */
public interface Proxy {
    /**
     * Opens the folder view.
     *
     * @param parameter where and how to open it
     * @return the folder view, or null if it cannot open
     */
    View openFolder(OpenFolderParameter parameter);

    /**
     * Closes the folder view.
     *
     * @param parameter how to close it
     */
    void closeFolder(CloseFolderParameter parameter);

    /**
     * Opens the settings of the top apps.
     *
     * @param context context to start from
     * @return true if they were opened
     */
    boolean openSettings(Context context);
}
