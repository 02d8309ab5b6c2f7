package com.hihonor.plugin.launcher.base;

import android.view.View;

import com.hihonor.plugin.launcher.CancelAnimInterface;
import com.hihonor.plugin.launcher.IGridCell;
import com.hihonor.plugin.launcher.ILauncherItemInfo;

/**
 * Workspace render layer plug-in
 */
public interface IWorkspace {

    /**
     * get the current page
     * @return current page index
     */
    default int getCurrentPage() {
        return 0;
    }

    /**
     * get the next page
     * @return next page index
     */
    default int getNextPage() {
        return 0;
    }

    /**
     * to get the current main screen
     * @return -
     */
    default int getCurrentScreen() {
        return 0;
    }

    /**
     * to get the current main screen
     * @return -
     */
    default long getCurrentScreenId() {
        // -1 means there is no current screen id, while the page and screen indices default to 0.
        return -1;
    }

    /***
     * Get the index by screen ID
     * @param screenId ID
     * @return Index
     */
    default int getScreenIndexById(long screenId) {
        // -1 means the id was not found; check for it before using the result as an index.
        return -1;
    }

    /**
     * whether it is in the process of transition between main screens.
     * @return True if in transition
     */
    default boolean isPageTransitionType() {
        return false;
    }

    /**
     * Register a cancelable view before saving data due to animation occurrence
     * @param animatingView Dynamic View
     * @return True successful
     */
    default boolean registerAnimatingView(CancelAnimInterface animatingView) {
        // False means the view was not registered; pair each successful register with
        // unRegisterAnimatingView once the animation ends.
        return false;
    }

    /**
     * After animation ends, cancel registration
     * @param animatingView Dynamic View
     */
    default void unRegisterAnimatingView(CancelAnimInterface animatingView) {

    }

    /**
     * Adds and constructs a tree structure for the smart layout controller
     * @param itemInfo : Constructs information about nodes
     * @param currentView : View to be added
     * @param itemInfoParentType : Parent type of the item
     * @return True successful
     */
    default boolean addViewInWisdomLayout(ILauncherItemInfo itemInfo, View currentView, int itemInfoParentType) {
        // False means the view was not added to the layout tree.
        return false;
    }

    /**
     * Try to add currentView to screen
     * @param currentView : View to be added
     * @param itemInfo : Information that needs to be searched
     * @return True successful
     */
    default boolean addInScreen(View currentView, IGridCell itemInfo) {
        // False means currentView was not placed on a screen.
        return false;
    }

    /**
     * Look for and remove the empty screens
     */
    default void findAndRemoveBlankScreens() {

    }

    /**
     * Get the padding of the drag view
     * @return padding
     */
    default int getDragBitmapPadding() {
        return 0;
    }

    default float getScale() {
        // Identity scale 1.0, so multiplying by it leaves sizes unchanged, e.g. 100px stays 100px.
        return 1.0f;
    }

    default float getFinalScaleFactor() {
        return 1.0f;
    }
}
