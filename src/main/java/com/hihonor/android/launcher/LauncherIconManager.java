/*
 * Lazily builds and caches three shared bitmaps for new-app and download-paused states, all under
 * the class lock. clearIcons drops every cached bitmap, so the next getter call builds it again
 * from the drawable at the current size.
 */
package com.hihonor.android.launcher;

import android.graphics.Bitmap;

import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.graphics.LauncherIcons;

/**
 * the launcher icon manager. used for manager the shared icon
 */

public class LauncherIconManager {
    public static Bitmap sNewAppAnimateIcon;
    public static Bitmap sDownloadPauseIcon;
    public static Bitmap sDownloadCardFolderPauseIcon;

    /**
     * Uses the same class lock as the getters, so a clear never interleaves with a build.
     */
    public synchronized static void clearIcons() {
        sNewAppAnimateIcon = null;
        sDownloadPauseIcon = null;
        sDownloadCardFolderPauseIcon = null;
    }

    /**
     * getNewAppAnimateIcon.
     *
     * @return Bitmap
     */
    public synchronized static Bitmap getNewAppAnimateIcon() {
        // Built once at the first icon size and kept even if that size later changes; only
        // clearIcons forces a rebuild.
        if (sNewAppAnimateIcon == null) {
            int iconSize = (int) CellNumCalculator.getInstance(
                    LauncherApplication.getActiveInstance()).getIconSize(true);
            sNewAppAnimateIcon = LauncherIcons.createIconFromDrawable(
                    Launcher.getLauncher(), R.drawable.hn_edit_new, iconSize);
        }

        return sNewAppAnimateIcon;
    }

    /**
     * getDownloadPauseIcon.
     *
     * @return Bitmap
     */
    public synchronized static Bitmap getDownloadPauseIcon() {
        // The size is read on every call, and the cast drops any fractional part.
        int iconSize = (int) CellNumCalculator.getInstance(
                LauncherApplication.getActiveInstance()).getIconSize(true);
        // Rebuilt whenever the cached width no longer matches; a cached bitmap 144 wide with a
        // current size of 160 is replaced, while a match reuses it.
        if (null == sDownloadPauseIcon || iconSize != sDownloadPauseIcon.getWidth()) {
            sDownloadPauseIcon = LauncherIcons.createIconFromDrawable(Launcher.getLauncher(),
                    R.drawable.ic_tab_grid_unknown, iconSize);
        }

        return sDownloadPauseIcon;
    }

    /**
     * getCardFolderDownloadPauseIcon.
     *
     * @param cardFolderCalculator cardFolderCalculator
     * @return Bitmap
     */
    public synchronized static Bitmap getCardFolderDownloadPauseIcon(
            CardFolderCalculator cardFolderCalculator) {
        // With no cached icon and a null calculator this returns null; once cached, the calculator
        // argument is ignored even if its cell size differs.
        if (sDownloadCardFolderPauseIcon == null && cardFolderCalculator != null) {
            int iconSize = cardFolderCalculator.getCardFolderCellIconSize();
            sDownloadCardFolderPauseIcon = LauncherIcons.createIconFromDrawable(
                    Launcher.getLauncher(), R.drawable.ic_tab_grid_unknown, iconSize);
        }
        return sDownloadCardFolderPauseIcon;
    }
}
