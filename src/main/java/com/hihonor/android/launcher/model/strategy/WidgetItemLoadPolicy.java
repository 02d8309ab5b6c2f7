/*
 * Builds a LauncherAppWidgetInfo for a widget row from the current cursor. The info takes its
 * provider component and intent from mIntent, and its widget id, screen, container, cell and span
 * from the row. The user is set only for a managed profile. updateItemIfNeeded always returns
 * false for widgets.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.work.WorkUtilities;

public class WidgetItemLoadPolicy extends BaseWidgetItemLoadPolicy<LauncherAppWidgetInfo> {
    public WidgetItemLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgDataModel,
            LoaderTask loaderTask) {
        super(context, loaderCursor, bgDataModel, loaderTask);
    }

    @Override
    public LauncherAppWidgetInfo buildItemInfo() {
        LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(
                this.mIntent.getComponent());
        launcherAppWidgetInfo.setId(this.mLoaderCursor.getId());
        launcherAppWidgetInfo.intent = this.mIntent;
        launcherAppWidgetInfo.appWidgetId = this.mLoaderCursor.getAppWidgetId();
        launcherAppWidgetInfo.setScreenId(this.mLoaderCursor.getScreenId())
                .setContainer(this.mLoaderCursor.getContainer());
        launcherAppWidgetInfo.setCellX(this.mLoaderCursor.getCellX())
                .setCellY(this.mLoaderCursor.getCellY()).setSpanX(this.mLoaderCursor.getSpanX())
                .setSpanY(this.mLoaderCursor.getSpanY());
        // For profiles that are not managed, the info keeps whatever user its constructor gave it.
        if (WorkUtilities.isManagedProfile(this.mUser)) {
            launcherAppWidgetInfo.setUser(this.mUser);
        }
        return launcherAppWidgetInfo;
    }

    @Override
    public boolean updateItemIfNeeded() {
        return false;
    }
}
