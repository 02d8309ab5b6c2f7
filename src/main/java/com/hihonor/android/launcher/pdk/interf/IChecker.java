package com.hihonor.android.launcher.pdk.interf;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.view.IItemInfo;

/**
 * isDynamicIcon is overloaded for IItemInfo, Object and String. A bare null argument makes the
 * call ambiguous and will not compile, so cast the null to pick an overload. Only
 * isSupportUninstall and isAtHiBoard have defaults.
 */
@PluginDependClass
public interface IChecker {
    /**
     * isLandscape.
     *
     * @return isLandscape
     */
    boolean isLandscape();

    /**
     * isRtl.
     *
     * @return isRtl
     */
    boolean isRtl();

    /**
     * isRightSecondScreen.
     *
     * @return isRightSecondScreen
     */
    boolean isRightSecondScreen();

    /**
     * isFoldable.
     *
     * @return isFoldable
     */
    boolean isFoldable();

    /**
     * isPurePad.
     *
     * @return isPurePad
     */
    boolean isPurePad();

    /**
     * isDisplayLikePad.
     *
     * @return isDisplayLikePad
     */
    boolean isDisplayLikePad();

    /**
     * isSupportUninstall.
     *
     * @return isSupportUninstall
     */
    default boolean isSupportUninstall() {
        // This defaults to false, so without an override callers see uninstall as not supported.
        return false;
    }

    /**
     * isSupportReportAppIndex.
     *
     * @return whether app positions may be reported
     */
    boolean isSupportReportAppIndex();

    /**
     * isCellLayout.
     *
     * @param object View
     * @return isCellLayout
     */
    boolean isCellLayout(Object object);

    /**
     * isWorkSpace.
     *
     * @param object View
     * @return isWorkSpace
     */
    boolean isWorkSpace(Object object);

    /**
     * isHotSeatDock.
     *
     * @param object View
     * @return isHotSeatDock
     */
    boolean isHotSeatDock(Object object);

    /**
     * isFolder.
     *
     * @param view View
     * @return isFolder
     */
    boolean isFolder(Object view);

    /**
     * isCardFolder.
     *
     * @param view View
     * @return isCardFolder
     */
    boolean isCardFolder(Object view);

    /**
     * isFolderIcon.
     *
     * @param view View
     * @return isFolderIcon
     */
    boolean isFolderIcon(Object view);

    /**
     * isDynamicIcon.
     *
     * @param shortcutInfo ShortcutInfo
     * @return isDynamicIcon
     */
    boolean isDynamicIcon(IItemInfo shortcutInfo);

    /**
     * isDynamicIcon.
     *
     * @param view View
     * @return isDynamicIcon
     */
    boolean isDynamicIcon(Object view);

    /**
     * isDynamicIcon.
     *
     * @param packageName packageName
     * @return isDynamicIcon
     */
    boolean isDynamicIcon(String packageName);

    /**
     * isAtHiBoard.
     *
     * @return isAtHiBoard
     */
    default boolean isAtHiBoard() {
        // This defaults to false, so without an override callers never see the launcher as at
        // HiBoard.
        return false;
    }
}
