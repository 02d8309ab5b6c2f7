/*
 * Wraps a launcher item cursor so that each successful moveToNext copies the current row's columns
 * into public fields, which the loader then reads through getters, turns into an Intent with
 * parseIntent, and places with checkItemPlacement. Column indexes are resolved once in the
 * constructor: most columns must exist or it throws, while sdAppStatus, profileId and appId may be
 * absent. checkItemPlacement checks and reserves cells in the caller-supplied mOccupieds grid, so
 * rows are handled in cursor order and the first item to claim a cell keeps it. Desktop screens
 * are indexed by their position in LauncherModel's screen order, and the hotseat uses the extra
 * screen slot at mOccupiedScreenCount.
 */
package com.hihonor.android.launcher.model;

import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.text.TextUtils;

import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.model.bean.GridCellIndex;

import java.net.URISyntaxException;

public class LoaderCursor extends CursorWrapper {
    private static final String TAG = "LoaderCursor ";

    public int mAppWidgetId;
    public String mAppId;
    public int mCellX;
    public int mCellY;
    public long mContainer;
    public String mDownloadId;
    public long mDownloadLastModified;
    public float mDownloadProgress;
    public int mDownloadStatus;
    public int mDownLoadType;
    public int mIconType;
    public long mId;
    public String mIntentDescription;
    public int mIsNewInstalled;
    public int mItemType;
    public long mProfileId;

    public long mScreenId;
    public int mSdAppStatus;
    public int mSpanX;
    public int mSpanY;
    public String mTitle;
    /**
     * Screen count from GridPagedWorkspace.getMaxScreen(); it is also the first-dimension index of
     * the hotseat row in mOccupieds, so the array needs at least mOccupiedScreenCount + 1 entries
     * there.
     */
    public final int mOccupiedScreenCount;
    /**
     * Occupancy grid indexed [screen slot][x][y]; a non-null entry is the item that owns that
     * cell.
     */
    public ItemInfo[][][] mOccupieds;

    /**
     * Column indexes of the cursor.
     */
    public final int mAppIdIndex;
    public final int mAppWidgetIdIndex;
    public final int mCellIndexOfX;
    public final int mCellIndexOfY;
    public final int mContainerIndex;
    public final int mDownloadAppTypeIndex;
    public final int mDownloadIconIndex;
    public final int mDownloadIdIndex;
    public final int mDownloadLastModifiedIndex;
    public final int mDownloadProgressIndex;
    public final int mDownloadStatusIndex;
    public final int mIconIndex;
    public final int mIconPackageIndex;
    public final int mIconResourceIndex;
    public final int mIconTypeIndex;
    public final int mIdIndex;
    public final int mIntentIndex;
    public final int mIsNewInstalledIndex;
    public final int mItemTypeIndex;
    public final int mProfileIdIndex;
    public final int mScreenIdIndex;
    public final int mSdAppStatusIndex;
    public final int mSpanIndexOfX;
    public final int mSpanIndexOfY;
    public final int mTitleIndex;

    public LoaderCursor(Cursor cursor, ItemInfo[][][] occupieds) {
        super(cursor);

        // Set before the column lookups; the value comes from the workspace, not from the cursor.
        mOccupiedScreenCount = GridPagedWorkspace.getMaxScreen();
        this.setOccupieds(occupieds);

        mIdIndex = cursor.getColumnIndexOrThrow("_id");
        mIntentIndex = cursor.getColumnIndexOrThrow("intent");
        mTitleIndex = cursor.getColumnIndexOrThrow("title");
        mIconTypeIndex = cursor.getColumnIndexOrThrow("iconType");
        mIconIndex = cursor.getColumnIndexOrThrow("icon");
        mIconPackageIndex = cursor.getColumnIndexOrThrow("iconPackage");
        mIconResourceIndex = cursor.getColumnIndexOrThrow("iconResource");
        mContainerIndex = cursor.getColumnIndexOrThrow("container");
        mItemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
        mAppWidgetIdIndex = cursor.getColumnIndexOrThrow("appWidgetId");
        mScreenIdIndex = cursor.getColumnIndexOrThrow("screen");
        mCellIndexOfX = cursor.getColumnIndexOrThrow("cellX");
        mCellIndexOfY = cursor.getColumnIndexOrThrow("cellY");
        mSpanIndexOfX = cursor.getColumnIndexOrThrow("spanX");
        mSpanIndexOfY = cursor.getColumnIndexOrThrow("spanY");
        mIsNewInstalledIndex = cursor.getColumnIndexOrThrow("isNewInstalled");
        // getColumnIndex returns -1 for a missing column instead of throwing; getColumnValue
        // checks for -1 on this column and on profileId and appId.
        mSdAppStatusIndex = cursor.getColumnIndex("sdAppStatus");
        mProfileIdIndex = cursor.getColumnIndex("profileId");
        mDownloadIdIndex = cursor.getColumnIndexOrThrow("downloadAppId");
        mDownloadProgressIndex =
                cursor.getColumnIndexOrThrow("downloadProgress");
        mDownloadIconIndex = cursor.getColumnIndexOrThrow("downloadIcon");
        mDownloadStatusIndex = cursor.getColumnIndexOrThrow("downloadStatus");
        mDownloadAppTypeIndex =
                cursor.getColumnIndexOrThrow("downloadAppType");
        mDownloadLastModifiedIndex =
                cursor.getColumnIndexOrThrow("downloadLastModified");
        mAppIdIndex = cursor.getColumnIndex("appId");
    }

    /**
     * Copies every field from the current row and is only meaningful while the cursor sits on a
     * row. Only moveToNext calls it here, so moveToFirst or moveToPosition leave the fields
     * holding the last row read by moveToNext.
     */
    public final void getColumnValue() {
        mIntentDescription = getString(mIntentIndex);
        mTitle = getString(mTitleIndex);
        mContainer = getLong(mContainerIndex);
        mDownloadId = getString(mDownloadIdIndex);
        mDownloadProgress = getFloat(mDownloadProgressIndex);
        mDownLoadType = getInt(mDownloadAppTypeIndex);
        mDownloadStatus = getInt(mDownloadStatusIndex);
        mId = getLong(mIdIndex);
        mIconType = getInt(mIconTypeIndex);
        mItemType = getInt(mItemTypeIndex);
        mAppWidgetId = getInt(mAppWidgetIdIndex);
        mCellX = getInt(mCellIndexOfX);
        mCellY = getInt(mCellIndexOfY);
        mSpanX = getInt(mSpanIndexOfX);
        mSpanY = getInt(mSpanIndexOfY);
        mIsNewInstalled = getInt(mIsNewInstalledIndex);
        // A missing sdAppStatus column reads as 0, as does a missing profileId column on the next
        // line.
        mSdAppStatus = mSdAppStatusIndex == -1 ? 0 : getInt(mSdAppStatusIndex);
        // The profile id is read with getInt and widened to long, so a value stored beyond int
        // range would not come back intact.
        mProfileId = mProfileIdIndex == -1 ? 0 : getInt(mProfileIdIndex);
        // The screen id is likewise read as an int and widened.
        mScreenId = getInt(mScreenIdIndex);
        mDownloadLastModified = getLong(mDownloadLastModifiedIndex);
        mAppId = mAppIdIndex == -1 ? null : getString(mAppIdIndex);
    }

    @Override
    public boolean moveToNext() {
        // When the cursor runs past the end, the fields are left unchanged, still holding the last
        // row.
        boolean result = super.moveToNext();
        if (result) {
            getColumnValue();
        }

        return result;
    }

    /**
     * When the stored description has more than one "#Intent" marker and the segment after the
     * first one names a component, only that segment is parsed. For
     * "a#Intentb;component=x;end#Intentc", the split gives three parts, so the string becomes
     * "#Intentb;component=x;end". With a single marker the split has two parts and the string is
     * kept.
     */
    public Intent parseIntent() {
        String intentDescription = getIntentDescription();
        if (!TextUtils.isEmpty(intentDescription) && intentDescription.contains("#Intent")) {
            String[] split = intentDescription.split("#Intent");
            if (split.length > 2 && !TextUtils.isEmpty(split[1]) &&
                    split[1].contains("component=")) {
                intentDescription = "#Intent" + split[1];
            }
        }

        try {
            // An empty or null description yields a null Intent without any parsing.
            Intent intent = TextUtils.isEmpty(intentDescription) ? null
                    : Intent.parseUri(intentDescription, 0);
            // When Utilities.ATLEAST_T holds and the stored string has no "action=", a parsed
            // ACTION_VIEW action is cleared. This way an action that was never written in the
            // description is not kept.
            if (Utilities.ATLEAST_T && !TextUtils.isEmpty(intentDescription)
                    && !intentDescription.contains("action=") && intent != null
                    && Intent.ACTION_VIEW.equals(intent.getAction())) {
                intent.setAction(null);
            }

            return intent;
        } catch (URISyntaxException e) {
            Logger.err(TAG, "Error parsing Intent");
            return null;
        }
    }

    /**
     * Checks every cell covered by the item's span on the given screen slot and returns false at
     * the first occupied one, logging who holds it. It marks no cells. Indexes out of the grid
     * throw ArrayIndexOutOfBoundsException, which checkItemPlacement catches. A zero span checks
     * nothing and returns true.
     */
    public final boolean isItemSpansAllFree(ItemInfo item, int index) {
        for (int xRange = item.getCellX(); xRange < item.getCellX() + item.getSpanX(); xRange++) {
            for (int yRange = item.getCellY(); yRange < item.getCellY() + item.getSpanY(); yRange++) {
                if (mOccupieds[index][xRange][yRange] != null) {
                    Logger.err(TAG + "Error loading shortcut " + item
                            + " into cell "
                            + GridCellIndex.formatSimpleIndex(item.getScreenId(), xRange, yRange)
                            + " occupied by "
                            + mOccupieds[index][xRange][yRange].toString());
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns false for a null item, a taken cell or out-of-range coordinates. On success it
     * reserves the item's cells. Items in containers other than -100 and -101 pass without any
     * check or reservation.
     */
    public boolean checkItemPlacement(ItemInfo item) {
        if (item == null) {
            Logger.err(TAG + "item is null.");
            return false;
        }

        // -100: desktop container, -101: hotseat container
        if (item.getContainer() == -100L
                || item.getContainer() == -101L) {
            try {
                if (item.getContainer() == -101L) {
                    // In the hotseat the screen id picks the slot and only column 0 is used, so
                    // cellX and cellY are ignored. For example, screen id 3 maps to
                    // mOccupieds[mOccupiedScreenCount][3][0].
                    ItemInfo previousItem = mOccupieds[mOccupiedScreenCount][(int) item.getScreenId()][0];
                    if (previousItem != null) {
                        Logger.err(TAG + "Error loading shortcut into hotseat " + item
                                + " into position " + GridCellIndex
                                .formatSimpleIndex(item.getScreenId(), item.getCellX(), item.getCellY())
                                + " occupied by " + mOccupieds[mOccupiedScreenCount][(int) item.getScreenId()][0]);
                        return false;
                    } else {
                        Logger.info(TAG
                                + "checkItemPlacement(), loading shortcut into hotseat," + item);
                        // Claims the hotseat slot, so a later item with the same screen id is
                        // rejected.
                        mOccupieds[mOccupiedScreenCount][(int) item.getScreenId()][0] = item;
                    }
                } else {
                    // A desktop item whose screen id is not in the screen order is accepted
                    // without being checked or marked.
                    if (LauncherModel.getBgScreenOrder().contains(item.getScreenId())) {
                        int index = LauncherModel.getBgScreenOrder().indexOf(item.getScreenId());
                        // All cells are checked before any is written, so a rejected item leaves
                        // no partial marks in the grid.
                        if (!isItemSpansAllFree(item, index)) {
                            return false;
                        } else {
                            // Marks the whole span. For example, cellX 1, spanX 2, cellY 0, spanY
                            // 1 marks cells (1,0) and (2,0). These are the same cells just
                            // checked, so this loop cannot go out of range.
                            for (int xRange = item.getCellX();
                                 xRange < item.getCellX() + item.getSpanX(); xRange++) {
                                for (int yRange = item.getCellY();
                                     yRange < item.getCellY() + item.getSpanY(); yRange++) {
                                    mOccupieds[index][xRange][yRange] = item;
                                }
                            }
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.err(TAG + "Error loading shortcut " + item
                        + " mOccupiedScreenCount = " + mOccupiedScreenCount
                        + " item position = " + GridCellIndex
                        .formatSimpleIndex(item.getScreenId(), item.getCellX(), item.getCellY()));
                return false;
            }
        }

        return true;
    }

    public final void setOccupieds(ItemInfo[][][] occupieds) {
        mOccupieds = occupieds;
    }

    public String getIntentDescription() {
        return mIntentDescription;
    }

    /**
     * Falls back to an empty string when the title is null, and logs this only for item type 2.
     */
    public String getTitle() {
        if (mTitle != null) {
            return mTitle;
        }

        if (mItemType == 2) {
            Logger.err(TAG, "getTitle error title is null, mScreenId:" + mScreenId
                    + ", mCellX:" + mCellX + ",mCellY:" + mCellY);
        }
        return "";
    }

    public long getContainer() {
        return mContainer;
    }

    public String getDownloadId() {
        return mDownloadId;
    }

    public float getDownloadProgress() {
        return mDownloadProgress;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public int getDownLoadType() {
        return mDownLoadType;
    }

    public long getId() {
        return mId;
    }

    public int getIconType() {
        return mIconType;
    }

    public int getItemType() {
        return mItemType;
    }

    public int getAppWidgetId() {
        return mAppWidgetId;
    }

    public int getCellX() {
        return mCellX;
    }

    public int getCellY() {
        return mCellY;
    }

    public int getSpanX() {
        return mSpanX;
    }

    public int getSpanY() {
        return mSpanY;
    }

    public int getIsNewInstalled() {
        return mIsNewInstalled;
    }

    public int getSdAppStatus() {
        return mSdAppStatus;
    }

    public long getProfileId()  {
        return mProfileId;
    }

    public long getScreenId() {
        return mScreenId;
    }

    public int getTitleIndex() {
        return mTitleIndex;
    }

    public int getIconIndex() {
        return mIconIndex;
    }

    public int getDownloadIconIndex() {
        return mDownloadIconIndex;
    }

    public long getDownloadLastModified() {
        return mDownloadLastModified;
    }

    public int getIconPackageIndex() {
        return mIconPackageIndex;
    }

    public int getIconResourceIndex() {
        return mIconResourceIndex;
    }

    public int getIconTypeIndex() {
        return mIconTypeIndex;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Overrides the cached type until the next moveToNext reloads it from the row.
     */
    public void setItemType(int itemType) {
        mItemType = itemType;
    }
}
