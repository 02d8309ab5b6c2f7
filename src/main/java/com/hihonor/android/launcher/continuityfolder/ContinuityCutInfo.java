package com.hihonor.android.launcher.continuityfolder;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;

/**
 * Shortcut for an app in a continuity folder: a download placeholder or a fast app, filed under
 * the folder's category app id. The constructor sets item type 10000.
 */
public class ContinuityCutInfo extends DownloadCutInfo {
    public int mIconSource = 1;

    // whether the app was installed from inside the continuity folder
    public boolean mIsInstallInContinuityFolder = false;

    public String mCatAppId;

    // whether the icon was redrawn for a theme change
    public boolean mThemeIconChange = false;

    public ContinuityCutInfo() {
        super();
        mItemType = 10000;
    }

    public boolean isInstallInContinuityFolder() {
        return mIsInstallInContinuityFolder;
    }

    public void setInstallInContinuityFolder(boolean isInstallInContinuityFolder) {
        this.mIsInstallInContinuityFolder = isInstallInContinuityFolder;
    }

    public String getCatAppId() {
        return mCatAppId;
    }

    public void setCatAppId(String catAppId) {
        this.mCatAppId = catAppId;
    }

    public int getIconSource() {
        return mIconSource;
    }

    public void setIconSource(int iconSource) {
        this.mIconSource = iconSource;
    }

    public boolean getThemeIconChange() {
        return mThemeIconChange;
    }

    public void setThemeIconChange(boolean themeIconChange) {
        this.mThemeIconChange = themeIconChange;
    }

    /**
     * The user removed this item: a fast app or placeholder still of type 10000 is taken out of
     * every continuity folder, so it is not shown again there.
     */
    public void removeContinuityApp(Launcher launcher, ShortcutInfo deleteItem) {
        if (launcher == null || !(deleteItem instanceof ContinuityCutInfo)) {
            return;
        }
        Logger.info("ShortcutInfo ", "removeContinuityApp getItemType " + deleteItem.getItemType()
                + " " + ((ContinuityCutInfo) deleteItem).getDownloadAppId());
        if (deleteItem.getItemType() == 10000) {
            ContinuityFolderManager.getInstance().removeFastAppItemInContinuityFolder(deleteItem);
        }
    }
}
