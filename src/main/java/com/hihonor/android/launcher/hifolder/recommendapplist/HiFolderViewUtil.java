/*
 * Computes item gaps, header padding and loading footer size from the launcher window width and
 * the item and icon dimensions. The layout assumes four full item slots plus two-thirds of a fifth
 * item across the window. Each method returns 0 when no Launcher instance or context is available.
 */
package com.hihonor.android.launcher.hifolder.recommendapplist;

import android.content.Context;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

/**
 * HiFolder view util
 */
public class HiFolderViewUtil {
    /**
     * hifolder gridview and folder icon margin
     *
     * @return int
     */
    public static int calculateHiFolderHeadPadding() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("HiFolderViewUtil", "calculateHiFolderHeadPadding launcher is null");
            return 0;
        }
        int itemWidth = launcher.getResources().getDimensionPixelSize(R.dimen.page_edit_folder_item_body_width);
        int iconWidth = launcher.getResources().getDimensionPixelSize(R.dimen.hifolder_page_edit_folder_icon_size);
        // Gap plus half the difference between item width and icon width, reaching the icon's
        // edge. With gap 20, item 60 and icon 48 this gives 20 + 6 = 26.
        return HiFolderViewUtil.calculateAppItemSpaceWidth() + (itemWidth - iconWidth) / 2;
    }

    /**
     * calculate horizontal space between app items
     *
     * @return int
     */
    public static int calculateAppItemSpaceWidth() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("HiFolderViewUtil", "calculateAppItemSpaceWidth launcher is null");
            return 0;
        }
        int windowWidth = launcher.getWindowWidth();
        int itemWidth = launcher.getResources().getDimensionPixelSize(R.dimen.page_edit_folder_item_body_width);
        // Window width minus four items and two-thirds of one item, split into five gaps. With
        // window 1080 and item 180: 1080 - 720 - 119 = 241, and 241 / 5 = 48 after integer
        // division.
        return (windowWidth - itemWidth * 4 - (int) (itemWidth * 0.666f)) / 5;
    }

    /** calculate LoadingIcon width
     *
     * @return int
     */
    public static int calculateLoadingIconWidth() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("HiFolderViewUtil", "calculateAppItemSpaceWidth launcher is null");
            return 0;
        }
        int itemWidth = launcher.getResources().getDimensionPixelSize(R.dimen.page_edit_folder_item_body_width);
        int totalLength = itemWidth + calculateAppItemSpaceWidth();
        // Space left after four item-plus-gap slots; with the numbers above, 1080 - 4 * 228 = 168.
        return launcher.getWindowWidth() - 4 * totalLength;
    }

    /** calculate LoadingIcon height
     *
     * @return int
     */
    public static int getLoadHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // The footer height equals the app icon size.
        return context.getResources().getDimensionPixelSize(R.dimen.hifolder_page_edit_folder_icon_size);
    }
}
