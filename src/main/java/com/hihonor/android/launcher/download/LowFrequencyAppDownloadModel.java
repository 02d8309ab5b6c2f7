package com.hihonor.android.launcher.download;

import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;

/**
 * Download model of low-frequency apps (download type 4): archived apps whose desktop stubs are
 * installed again. Its idle list holds the stubs; package broadcasts are handled by the base
 * model, which tags them with type 4.
 */
public class LowFrequencyAppDownloadModel extends LauncherDownloadModel {
    public LowFrequencyAppDownloadModel(LauncherApplication app, IconCache iconCache) {
        super(app, iconCache);
    }
}
