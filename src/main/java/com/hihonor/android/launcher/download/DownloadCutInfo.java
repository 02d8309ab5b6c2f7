/*
 * Models a launcher shortcut for an app that is being downloaded or installed. Beside the
 * inherited shortcut data it carries the package id, progress, status, original icon, display
 * views and flags. Fluent setters return the same instance so callers can chain updates. The two
 * status predicates classify mDownloadStatus codes, and isInstallStatus widens isInDownloadstatus.
 * When saved, onAddToDatabase adds download columns and the original icon bitmap on top of the
 * parent's values.
 */
package com.hihonor.android.launcher.download;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DownloadCutInfo extends ShortcutInfo {
    public String mDownloadAppId; // mPackageName

    public float mDownloadProgress;

    public int mDownloadStatus;

    public Bitmap mDownloadOriginIcon;

    public long mDownloadLastModified;

    public BubbleTextView mIconView;

    public float mDownloadLastModifiedLevelline;

    public float mDownloadCurrentLevelLine;

    public int mDownloadIconType;

    public boolean mIsDownloadIconChanged;

    public int mDownloadAppType;

    public boolean mIsSyncProgress;

    public boolean mIsNeedCreateFolder;

    public int mIconNeedAddCount;

    public BubbleTextView mCardFolderIconView;

    public String mAppName;

    /**
     * A bare instance gets item type 6. Every download field keeps its Java default (null, 0 or
     * false) until set.
     */
    public DownloadCutInfo() {
        super();
        this.mItemType = 6;
    }

    /**
     * Copies the download state from info, but the bitmap is shared by reference, not duplicated.
     * mIconView, mCardFolderIconView, mIsNeedCreateFolder, mIconNeedAddCount and mAppName are not
     * copied, so they start as null, false or 0 in the copy.
     */
    public DownloadCutInfo(DownloadCutInfo info) {
        super(info);
        mDownloadAppId = info.mDownloadAppId;
        mDownloadProgress = info.mDownloadProgress;
        mDownloadStatus = info.mDownloadStatus;
        mDownloadOriginIcon = info.mDownloadOriginIcon;
        mDownloadLastModified = info.mDownloadLastModified;
        this.mDownloadLastModifiedLevelline = info.mDownloadLastModifiedLevelline;
        this.mDownloadCurrentLevelLine = info.mDownloadCurrentLevelLine;
        this.mDownloadIconType = info.mDownloadIconType;
        this.mIsDownloadIconChanged = info.mIsDownloadIconChanged;
        this.mDownloadAppType = info.mDownloadAppType;
        this.mIsSyncProgress = info.mIsSyncProgress;
    }

    /**
     * Builds from an installed activity through the parent constructor and uses the resolved
     * component's package name as the download id. If no component was resolved, the id stays
     * null. The app type is fixed at 4 here, whereas the no-argument constructor leaves it at 0.
     */
    public DownloadCutInfo(LauncherActivityInfoCompat info, UserHandleCompat user, IconCache iconCache,
            Map<Object, CharSequence> labelCache) {
        super(info, user, iconCache, labelCache);
        mItemType = 6;
        if (this.componentName != null) {
            this.mDownloadAppId = componentName.getPackageName();
        }
        this.mDownloadAppType = 4;
    }

    public String getDownloadAppId() {
        return mDownloadAppId;
    }

    /**
     * Setters from here on return this, so calls such as setDownloadAppId(id).setDownloadStatus(s)
     * can be chained. setCardFolderIconView and setDownloadAppName return nothing.
     */
    public DownloadCutInfo setDownloadAppId(String appId) {
        this.mDownloadAppId = appId;
        return this;
    }

    public float getDownloadProgress() {
        return mDownloadProgress;
    }

    public DownloadCutInfo setDownloadProgress(float progress) {
        this.mDownloadProgress = progress;
        return this;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public DownloadCutInfo setDownloadStatus(int downloadStatus) {
        this.mDownloadStatus = downloadStatus;
        return this;
    }

    public Bitmap getDownloadOriginIcon() {
        return mDownloadOriginIcon;
    }

    public DownloadCutInfo setDownloadOriginIcon(Bitmap downloadOriginIcon) {
        this.mDownloadOriginIcon = downloadOriginIcon;
        return this;
    }

    public long getDownloadLastModified() {
        return mDownloadLastModified;
    }

    public DownloadCutInfo setDownloadLastModified(long lastModified) {
        this.mDownloadLastModified = lastModified;
        return this;
    }

    public BubbleTextView getIconView() {
        return mIconView;
    }

    public DownloadCutInfo setIconView(BubbleTextView view) {
        this.mIconView = view;
        return this;
    }

    public void setCardFolderIconView(BubbleTextView view) {
        mCardFolderIconView = view;
    }

    /**
     * Sets both views in one call. Passing null for either one clears that slot.
     */
    public DownloadCutInfo setIconViews(BubbleTextView view, BubbleTextView folderView) {
        mIconView = view;
        mCardFolderIconView = folderView;
        return this;
    }

    /**
     * Returns a fixed-size list of exactly two entries: the icon view first and the card folder
     * view second. Either entry may be null, so callers must skip nulls, and adding or removing
     * elements throws.
     */
    public List<BubbleTextView> getIconViews() {
        return Arrays.asList(mIconView, mCardFolderIconView);
    }

    public float getDownloadLastModifiedLevelline() {
        return mDownloadLastModifiedLevelline;
    }

    public DownloadCutInfo setDownloadLastModifiedLevelline(float downloadLastModifiedLevelline) {
        this.mDownloadLastModifiedLevelline = downloadLastModifiedLevelline;
        return this;
    }

    public float getDownloadCurrentLevelLine() {
        return mDownloadCurrentLevelLine;
    }

    public DownloadCutInfo setDownloadCurrentLevelLine(float downloadCurrentLevelLine) {
        this.mDownloadCurrentLevelLine = downloadCurrentLevelLine;
        return this;
    }

    public int getDownloadIconType() {
        return mDownloadIconType;
    }

    public DownloadCutInfo setDownloadIconType(int downloadIconType) {
        this.mDownloadIconType = downloadIconType;
        return this;
    }

    public boolean isDownloadIconChanged() {
        return mIsDownloadIconChanged;
    }

    public DownloadCutInfo setDownloadIconChanged(boolean downloadIconChanged) {
        this.mIsDownloadIconChanged = downloadIconChanged;
        return this;
    }

    public int getDownloadAppType() {
        return mDownloadAppType;
    }

    public DownloadCutInfo setDownloadAppType(int downloadAppType) {
        this.mDownloadAppType = downloadAppType;
        return this;
    }

    public boolean isSyncProgress() {
        return mIsSyncProgress;
    }

    public DownloadCutInfo setSyncProgress(boolean syncProgress) {
        this.mIsSyncProgress = syncProgress;
        return this;
    }

    public boolean isNeedCreateFolder() {
        return mIsNeedCreateFolder;
    }

    public DownloadCutInfo setNeedCreateFolder(boolean isNeedCreateFolder) {
        this.mIsNeedCreateFolder = isNeedCreateFolder;
        return this;
    }

    public int getIconNeedAddCount() {
        return mIconNeedAddCount;
    }

    public DownloadCutInfo setIconNeedAddCount(int iconNeedAddCount) {
        this.mIconNeedAddCount = iconNeedAddCount;
        return this;
    }

    /**
     * Builds on isInDownloadstatus, which passes statuses 0, 1 and 4, and adds 10 and 2 here, so
     * any of those five values yields true. For example, status 2 fails the inner check but
     * matches here.
     */
    public boolean isInstallStatus() {
        if (isInDownloadstatus() || mDownloadStatus == 10
                || mDownloadStatus == 2) {
            // if it is download status or install status, return true.
            return true;
        }
        return false;
    }

    /**
     * Returns true only for status 0, 1 or 4. Any other code, including 2 and 10, gives false.
     */
    public boolean isInDownloadstatus() {
        if (mDownloadStatus == 1
                || mDownloadStatus == 4
                || mDownloadStatus == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the inherited shortcut icon mIcon, not mDownloadOriginIcon, so the two can differ.
     */
    public Bitmap getDownloadIcon() {
        return mIcon;
    }

    public String getDownloadAppName() {
        return mAppName;
    }

    public void setDownloadAppName(String pAppName) {
        mAppName = pAppName;
    }

    /**
     * The parent writes the shortcut columns first, then the download columns are added to the
     * same values. downloadLastModified gets the current clock time, not mDownloadLastModified.
     * writeDownloadBitmap stores the original icon, not mIcon.
     */
    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        values.put("downloadAppId", mDownloadAppId);
        values.put("downloadProgress", mDownloadProgress);
        values.put("downloadStatus", mDownloadStatus);
        values.put("downloadLastModified", System
                .currentTimeMillis());
        values.put("downloadAppType", mDownloadAppType);
        values.put("iconType", mDownloadIconType);
        Logger.info("ShortcutInfo ", "onAddToDatabase writeDownloadBitmap " + this);
        ItemInfo.writeDownloadBitmap(values, mDownloadOriginIcon);
    }

    /**
     * mUser is dereferenced here, so a user handle must be set before this object is turned into a
     * string.
     */
    @Override
    public String toString() {
        return "{DownloadCutInfo: " + "title: " + getTitle() + ", packageName: " + mDownloadAppId
                + ", status: " + mDownloadStatus + ", mDownloadIconType: " + mDownloadIconType
                + ", mDownloadProgress: " + mDownloadProgress + ", user: " + mUser.getUser()
                + ", mDownloadAppType:" + mDownloadAppType + " mAppName" + mAppName + "}; ";
    }
}
