/*
 * Grid adapter for the outside power-save screen. It places up to nine app entries into a fixed
 * nine-slot list by cell position and leaves null slots for empty cells. createCellLayoutList
 * rebuilds that list and decides whether the top row is shown. getView draws filled slots as app
 * icons, and draws empty slots as add placeholders in state 0 or removes them otherwise.
 * notifyByList rebuilds from a new list, and removeAppAndNotify empties the slots of matching
 * packages.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

import java.util.List;

public class OutsidePowerSaveAdapter extends PowerSaveAdapter {
    private static final String TAG = "OutsidePowerSaveAdapter ";

    public OutsidePowerSaveAdapter(Context context, List<PowerSaveItemInfo> appList,
            LauncherApplication launcherApp, float alphaChanged) {
        super(context);
        mLauncherApp = launcherApp;
        // mLauncherApp must be set before this call, because createCellLayoutList reads its
        // resources for the calendar icon.
        createCellLayoutList(appList);
        mLayoutInflater = LayoutInflater.from(context);
        mShowPopupAlpha = alphaChanged;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PowerSaveBubbleTextView powerSaveView;
        if (convertView == null) {
            powerSaveView = (PowerSaveBubbleTextView) mLayoutInflater.inflate(
                    R.layout.power_save_icon_item, parent, false);
        } else {
            powerSaveView = (PowerSaveBubbleTextView) convertView;
        }
        // A null item marks an empty cell.
        PowerSaveItemInfo appItem = (PowerSaveItemInfo) getItem(position);
        if (appItem != null) {
            powerSaveView.setVisibility(View.VISIBLE);
            powerSaveView.setCloneAppFlag(appItem.isCloneApp);
            powerSaveView.applyFolderIconFromBubbleTextView(appItem,
                    mLauncherApp.getPowerSaveIconCache());
        } else {
            powerSaveView.setCloneAppFlag(false);
            // In state 0, empty cells show the add icon; in any other state they take no space.
            if (mState == 0) {
                powerSaveView.setVisibility(View.VISIBLE);
                powerSaveView.setOutsideDefaultAddIcon();
                // the first row stays hidden unless nine apps are shown
                if ((position == 0 || position == 1
                        || position == 2) && !mIsShowNineApp) {
                    // Positions 0 to 2 form the top row, because each slot index is cellX * 3 +
                    // cellY.
                    powerSaveView.setVisibility(View.INVISIBLE);
                }
            } else {
                powerSaveView.setVisibility(View.GONE);
            }
        }
        return powerSaveView;
    }

    @Override
    public void notifyByList(List<PowerSaveItemInfo> appList) {
        createCellLayoutList(appList);
        // Outside state 0 the list is rebuilt, but the grid is not refreshed here.
        if (mState == 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeAppAndNotify(PowerSaveItemInfo powerSaveItemInfo) {
        if (powerSaveItemInfo == null || powerSaveItemInfo.componentName == null) {
            Logger.err("OutsidePowerSaveAdapter removeAppAndNotify: info is null");
            return;
        }
        // Every entry with the same package name is cleared, so more than one slot can be emptied.
        for (PowerSaveItemInfo item : mAppList) {
            if (item != null) {
                ComponentName componentName = item.componentName;
                if (componentName != null && componentName.getPackageName()
                    .equals(powerSaveItemInfo.componentName.getPackageName())) {
                    Logger.info(TAG, "removeAppOutsideAndNotify item = " + item);
                    // The slot is recomputed from the item's cells, not from the loop. For
                    // example, cellX 1 and cellY 2 give slot 5, which is within 0 to 8 because
                    // createCellLayoutList only places such items.
                    int position = item.getCellX() * 3 + item.getCellY();
                    mAppList.set(position, null);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void createCellLayoutList(List<PowerSaveItemInfo> appList) {
        // Resets to exactly nine null slots so each index from 0 to 8 can be set directly.
        mAppList.clear();
        for (int i = 0; i < 9; i++) {
            mAppList.add(null);
        }
        int appCount = 0;
        for (PowerSaveItemInfo info : appList) {
            // The calendar entry gets a dynamic icon bitmap scaled to the power-save dynamic icon
            // size.
            if (info.componentName != null &&
                !TextUtils.isEmpty(info.componentName.getPackageName()) &&
                "com.hihonor.calendar".equals(info.componentName.getPackageName())) {
                // add calendar dynamicIcon
                info.setDestIcon(IconBitmapUtils.zoomIfNeed(PowerSaveUtilities.getCalenderDynamicIconBitmap(),
                        mLauncherApp.getResources().getDimensionPixelSize(R.dimen.powersave_dynamic_icon_resolution)));
            }
            // Row-major slot: cellX 2 and cellY 1 give 7.
            int position = info.getCellX() * 3 + info.getCellY();
            // Delete marks show in any state other than 0.
            if (mState == 0) {
                info.setShowDelMark(false);
            } else {
                info.setShowDelMark(true);
            }
            // Out-of-range cells are logged and skipped, so they do not add to appCount.
            if (position >= 0 && position < 9) {
                mAppList.set(position, info);
                appCount++;
            } else {
                Logger.err("OutsidePowerSaveAdapter createCellLayoutList failed, position " + position +
                    " is invailed");
            }
        }
        // The top row is hidden only when slots 0 to 2 are empty and fewer than six apps were
        // placed. For example, five apps in the lower rows hide it. appCount counts placements, so
        // two entries on one cell count twice.
        if (mAppList.size() == 9) {
            if (mAppList.get(0) == null && mAppList.get(1) == null && mAppList.get(2) == null &&
                appCount < 6) {
                mIsShowNineApp = false;
            } else {
                mIsShowNineApp = true;
            }
        }
    }
}
