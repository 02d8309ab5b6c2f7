package com.hihonor.android.launcher.pdk.interf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.pdk.annotation.NewPluginApi;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.common.HnCopyOnWriteArrayList;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.pdk.view.IItemInfo;

import java.util.List;

/**
 * layout data interface
 */
@PluginDependClass
public interface ILayout {
    /**
     * INVALID_COUNT
     */
    int INVALID_COUNT = -1;

    /**
     * getPageAllViewsCount
     *
     * @param page page
     * @return getPageAllViewsCount
     */
    int getPageAllViewsCount(int page);

    /**
     * getWorkSpaceAllViewsCount
     *
     * @return the cells of all workspace pages together
     */
    int getWorkSpaceAllViewsCount();

    /**
     * getCurrentScreenId
     *
     * @return id of the workspace page shown
     */
    long getCurrentScreenId();

    /**
     * getAllViewInScreen
     *
     * @param screenId screenId
     * @return views in the screen
     */
    List<View> getAllViewInScreen(long screenId);

    /**
     * checkShortCut
     *
     * @param packageName packageName
     * @param className className
     * @param info ItemInfo
     * @return checkShortCut
     */
    boolean checkShortCut(String packageName, String className, IItemInfo info);

    /**
     * getLauncherType
     *
     * @return getLauncherType
     */
    int getLauncherType();

    /**
     * getScreenPageCount
     *
     * @return getScreenPageCount
     */
    int getScreenPageCount();

    /**
     * getAllAppData
     *
     * @return getAllAppData
     */
    List<IAppInfo> getAllAppData();

    /**
     * getScreenIndexById
     *
     * @param screenId screenId
     * @return getScreenIndexById
     */
    int getScreenIndexById(long screenId);

    /**
     * getAllItemInFolder
     *
     * @param screenId screenId
     * @return getAllItemInFolder
     */
    List<IItemInfo> getAllItemInFolder(long screenId);

    /**
     * getScreenIdByIndex
     *
     * @param screenIndex screenIndex
     * @return getScreenIdByIndex
     */
    long getScreenIdByIndex(int screenIndex);

    /**
     * getFolderShortcutCount
     *
     * @param screenId screenId
     * @return getFolderShortcutCount
     */
    int getFolderShortcutCount(long screenId);

    /**
     * createLayoutView
     *
     * @param resourceId resourceId
     * @param root root
     * @param attachToRoot attachToRoot
     * @return the created view
     */
    View createLayoutView(int resourceId, ViewGroup root, boolean attachToRoot);

    /**
     * startDeepLink
     *
     * @param view view
     * @param url url
     * @param key key
     * @param iIconInfo iIconInfo
     */
    void startDeepLink(View view, String url, String key, IItemInfo iIconInfo);

    /**
     * createAppView
     *
     * @param mItemInfo mItemInfo
     * @param screenId screenId
     * @param shouldAddToKidsFolder shouldAddToKidsFolder
     * @return textView
     */
    TextView createAppView(IItemInfo mItemInfo, long screenId, boolean shouldAddToKidsFolder);

    /**
     * getHotseatList
     *
     * @return getHotseatList
     */
    List<IItemInfo> getHotseatList();

    /**
     * getScreenSize
     *
     * @param context context
     * @param isLandscape isLandscape
     * @param isLargeSize isLargeSize
     * @param isPureTablet isPureTablet
     * @param isFolderCheck isFolderCheck
     * @return getScreenSize
     */
    Point getScreenSize(@NonNull Context context, boolean isLandscape, boolean isLargeSize,
                        boolean isPureTablet, boolean isFolderCheck);

    /**
     * unRegisterAllAppDataSizeObserver
     *
     * @param key key
     */
    void unRegisterAllAppDataSizeObserver(String key);

    /**
     * registerAllAppDataSizeObserver
     *
     * @param key key
     * @param observer ItemListSizeChangedObserver
     */
    void registerAllAppDataSizeObserver(String key, HnCopyOnWriteArrayList.ItemListSizeChangedObserver observer);

    /**
     * getScreenIdByCellLayout
     *
     * @param view view
     * @return getScreenIdByCellLayout
     */
    long getScreenIdByCellLayout(View view);

    /**
     * getViewInWorkSpaceByIndex
     *
     * @param screenIdx screenIdx
     * @return getViewInWorkSpaceByIndex
     */
    View getViewInWorkSpaceByIndex(int screenIdx);

    /**
     * getViewInWorkSpaceById
     *
     * @param screenId screenId
     * @return getViewInWorkSpaceById
     */
    View getViewInWorkSpaceById(int screenId);

    /**
     * getCurShownRecentDockView
     *
     * @return getCurShownRecentDockView
     */
    List<IItemInfo> getCurShownRecentDockView();

    /**
     * getAllRecentDockView
     *
     * @return getAllRecentDockView
     */
    List<IItemInfo> getAllRecentDockView();

    /**
     * getAllCellLayoutInWorkSpace
     *
     * @return getAllCellLayoutInWorkSpace
     */
    List<View> getAllCellLayoutInWorkSpace();

    /**
     * getDragLayer
     *
     * @return ViewGroup
     */
    ViewGroup getDragLayer();

    /**
     * getCloneUserHandle
     *
     * @return String
     */
    String getCloneUserHandle();

    /**
     * removeDynamicIcon
     *
     * @param key key
     * @param icon icon
     */
    void removeDynamicIcon(String key, String icon);

    /**
     * getCurrentPage
     *
     * @return getCurrentPage
     */
    int getCurrentPage();

    /**
     * resumeUpdateSecondHand
     *
     * @param refreshSecondHandMode refreshSecondHandMode
     */
    void resumeUpdateSecondHand(int refreshSecondHandMode);

    /**
     * blurLauncher
     *
     * @param buttonView buttonView
     * @param layoutBottom layoutBottom
     */
    void blurLauncher(View buttonView, View layoutBottom);

    /**
     * getCurrentWorkspaceScreen
     *
     * @return getCurrentWorkspaceScreen
     */
    int getCurrentWorkspaceScreen();

    /**
     * getAppHotArea
     *
     * @return getAppHotArea
     */
    int getAppHotArea();
    /**
     * getCardFolderMaxNormalIconCount
     *
     * @return int
     */
   int getCardFolderMaxNormalIconCount();
    /**
     * getCardFolderMaxTotalIconCount
     *
     * @return int
     */
    int getCardFolderMaxTotalIconCount();

    /**
     * getScreenIdByIndexAdaptRtl
     * returns the screen id for the index, adapted to the layout direction
     *
     * @param index index
     * @return getScreenIdByIndex
     */
    long getScreenIdByIndexAdaptRtl(int index);

    /**
     * getMaxNormalIconCount
     *
     * @return int
     */
    @NewPluginApi
    default int getMaxNormalIconCount(IItemInfo itemInfo) {
        // Without an override this returns INVALID_COUNT, which is -1. Callers must check for it
        // before using the result as a count, a loop bound or an array size.
        return INVALID_COUNT;
    }

    /**
     * createShortcutInfo
     *
     * @return IAppInfo
     */
    @NewPluginApi
    default IAppInfo createShortcutInfo(IAppInfo info) {
        // Without an override this returns null, not the info passed in, so callers must handle a
        // missing shortcut.
        return null;
    }

    /**
     * getDynamicIconBitmap
     * @return Bitmap
     */
    @NewPluginApi
    default Bitmap getDynamicIconBitmap(String pkg) {
        // Without an override this returns null for every package, so callers must handle a
        // missing bitmap.
        return null;
    }

    /**
     * getTwoColumnLayoutOffset
     * 
     * @return get layout offset
     */
    @NewPluginApi
    default int getTwoColumnLayoutOffset() {
        // Without an override the offset is 0, so adding it to a coordinate leaves that coordinate
        // unchanged.
        return 0;
    }

    /**
     * isLeftLayout
     * 
     * @param index layout index
     * @return result
     */
    @NewPluginApi
    default boolean isLeftLayout(int index) {
        // Without an override this is false for every index, which is consistent with
        // isTwoColumnLayout also defaulting to false.
        return false;
    }

    /**
     * isTwoColumnLayout
     * 
     * @return result
     */
    @NewPluginApi
    default boolean isTwoColumnLayout() {
        // This defaults to false. The other two-column defaults (offset 0, left layout false, null
        // views) are consistent with this answer.
        return false;
    }

    /**
     * isTwoColumnLayoutSwitchOpen
     * 
     * @return result
     */
    @NewPluginApi
    default boolean isTwoColumnLayoutSwitchOpen() {
        // This defaults to false, so the switch reads as off unless overridden, even when
        // isTwoColumnLayout is overridden.
        return false;
    }

    /**
     * getTwoColumnViewByIndex
     * 
     * @param index page index
     * @return left and right first cell layout
     */
    @NewPluginApi
    default List<View> getTwoColumnViewByIndex(int index) {
        // Without an override this returns null, not an empty list. Iterating the result without a
        // null check throws a NullPointerException.
        return null;
    }
}
