/*
 * Describes a home-screen widget item tied to a download and carries its package id, progress,
 * status, icon, host view and sync flag beside the inherited widget fields. The constructor fixes
 * the item type and builds an intent aimed at the provider component. onAddToDatabase runs the
 * parent's write first, then adds the download columns and the original icon bitmap to the same
 * values.
 */
package com.hihonor.android.launcher.download;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;

public class DownloadAppWidgetInfo extends LauncherAppWidgetInfo {

    public String downloadAppid;

    public float downloadProgress;

    public int downloadStatus;

    public float downloadLastModifiedlevelline;

    public float downloadCurrentLevelLine;

    public Bitmap downloadOrignIcon;

    public boolean downloadIconChanged;

    public int downloadIconType;

    public int downloadWidgetType;

    public DownloadAppWidgetHostView sView;

    public boolean syncProgress;

    /**
     * The intent is created here rather than inherited, so every instance targets providerName
     * explicitly. syncProgress begins false.
     */
    public DownloadAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        super(providerName);
        this.mItemType = 8;
        this.appWidgetId = appWidgetId;
        this.intent = new Intent();
        intent.setComponent(providerName);
        syncProgress = false;
    }

    public void setOrignDownloadIcon(Bitmap icon) {
        downloadOrignIcon = icon;
    }

    /**
     * The downloadLastModified column gets the clock time at the moment of writing, not
     * downloadLastModifiedlevelline, so each save refreshes it. The stored bitmap is
     * downloadOrignIcon.
     */
    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        values.put("downloadAppId", downloadAppid);
        values.put("downloadProgress", downloadProgress);
        values.put("downloadStatus", downloadStatus);
        values.put("downloadLastModified", System
                .currentTimeMillis());
        values.put("downloadAppType", downloadWidgetType);
        values.put("iconType", downloadIconType);
        Logger.info("DownloadAppWidgetInfo ", "onAddToDatabase writeDownloadBitmap " + this);
        ItemInfo.writeDownloadBitmap(values,downloadOrignIcon);
    }

    @Override
    public String toString() {
        return "{DownloadAppWidgetInfo: " + "packageName: " + downloadAppid + ", intent: "
                + intent.toString() + ", status: " + downloadStatus + ", itemType: " + mItemType
                + ", downloadProgress: " + downloadProgress + ", user: " + mUser.getUser() + "}; ";
    }

    /**
     * This always returns false, whatever provider info is passed.
     */
    @Override
    public boolean getWidgetDisableRecreate(AppWidgetProviderInfo appWidgetProviderInfo) {
        return false;
    }
}
