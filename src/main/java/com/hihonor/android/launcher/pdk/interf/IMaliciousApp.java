package com.hihonor.android.launcher.pdk.interf;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.view.IAppInfo;

import java.util.List;

@PluginDependClass
public interface IMaliciousApp {

    /**
     * Set whether the application is a malicious application.
     *
     * @param packageName packageName
     */
    void addMaliciousApp(String packageName);

    /**
     * Set whether the application is a malicious application.
     *
     * @param itemInfo itemInfo
     */
    void addMaliciousMarkIfNeeded(IAppInfo itemInfo);

    /**
     * Query whether the application is a malicious app.
     *
     * @param itemInfo IAppInfo
     * @param packageName packageName
     * @return true: if it's a malicious application
     */
    boolean checkMaliciousApp(@NonNull  IAppInfo itemInfo, @NonNull String packageName);

    /**
     * refreshMaliAppIcon
     *
     * @param packageName packageName
     */
    void refreshMaliAppIcon(String packageName);

    /**
     * Remove the Malicious marks of the application.
     *
     * @param packageName applictaion's packageName
     */
    void removeMaliciousApp(String packageName);

    /**
     * Clear the cached icons
     */
    void clearMaliciousBitmapData();

    /**
     * Obtain malicious application list.
     *
     * @return An application list, and or-null
     */
    List<String> getMaliciousApps();

    /**
     *
     * getMaliciousBadgeBitmap
     *
     * @param needLargeIcon needLargeIcon
     * @return getMaliciousBadgeBitmap
     */
    Bitmap getMaliciousBadgeBitmap(boolean needLargeIcon);
}
