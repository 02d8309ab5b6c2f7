package com.hihonor.android.launcher.pdk.view;

import android.view.View;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * An app icon view that a plugin can put into its recommend card. The card is the icon's parent
 * layout; an icon outside any card has none.
 */
@PluginDependClass
public interface IAppView {

    View getView();

    IItemInfo getInfo();

    /**
     * Binds the icon to the given item; an item the view cannot show is ignored.
     */
    void applyFromInfo(IItemInfo info);

    void clearInfo();

    void setParentLayout(AbsRecommendHostView parentLayout);

    AbsRecommendHostView getParentLayout();

    /**
     * Asks the view to reload its icon.
     */
    void callUpdateIocn();

    /**
     * Whether the selected mark of multi-select has been drawn on the icon.
     */
    void setHasDrawSelectedLabel(boolean hasDrawSelectedLabel);

    /**
     * Drops the press tint; a disabled icon keeps its own.
     */
    void cancelColorFilter();

    void setTextVisibility(boolean visible);

    /**
     * A dropped icon shows no name until it is set back.
     */
    void setDropedName(boolean isDroped);

    /**
     * Stops the download animation of the icon.
     */
    void stopAnimate();

    /**
     * Shows the icon at the given size in pixels.
     */
    void requestIconSizeChange(int iconSize);
}
