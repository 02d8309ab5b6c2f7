package com.hihonor.android.launcher.pdk.interf;

import android.appwidget.AppWidgetHostView;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * setHeaderExtParams is overloaded on int alpha and Drawable. A null third argument selects the
 * Drawable form, because an int cannot be null. Only the last two methods have defaults.
 */
@PluginDependClass
public interface IPopWindow {
    /**
     * Obtain the popupwindow header view for glass embossing, i.e., header+gradient.
     *
     * @param parent     FrameLayout
     * @param onlylarge  onlylarge
     * @return The header and gradient parent view.
     */
    View getDefaultItemHeaderView(ViewGroup parent, boolean onlylarge);

    /**
     * setHeaderParams
     *
     * @param icon view
     * @param isWidget isWidget
     * @param isOnlyLarge isOnlyLarge
     * @param i int
     * @param tag tag
     */
    void setHeaderParams(View icon, boolean isWidget, boolean isOnlyLarge, int i, LauncherAppWidgetInfo tag);

    /**
     * setHeaderExtParams
     *
     * @param icon view
     * @param isLongpress isLongpress
     * @param alpha alpha
     */
    void setHeaderExtParams(View icon, boolean isLongpress, int alpha);

    /**
     * setHeaderExtParams
     *
     * @param icon view
     * @param isLongpress isLongpress
     * @param bitmap drawable
     */
    void setHeaderExtParams(View icon, boolean isLongpress, Drawable bitmap);

    /**
     * setHeaderPadding
     *
     * @param icon icon
     * @param paddingLeft paddingLeft
     * @param paddingTop paddingTop
     * @param paddingRight paddingRight
     * @param paddingBottom paddingBottom
     */
    void setHeaderPadding(View icon, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    /**
     * createDialog
     *
     * @param s s
     * @param tag tag
     */
    void createDialog(int s, LauncherAppWidgetInfo tag);

    /**
     * autoAdaptiveHeaderWidth
     *
     * @param cloneGroup AppWidgetHostView
     * @param mPopWindowOriginal mPopWindowOriginal
     * @param popwindowHeader popupwindow header view
     * @param item item
     */
    void autoAdaptiveHeaderWidth(AppWidgetHostView cloneGroup, ViewGroup mPopWindowOriginal,
                                 View popwindowHeader, LauncherAppWidgetInfo item);

    /**
     * isYOYOSupportCustomizePopupWindow
     *
     * @return isYOYOSupportCustomizePopupWindow
     */
    default boolean isYOYOSupportCustomizePopupWindow() {
        // This defaults to false, so an implementation must override it to report support for
        // customizing the popup window.
        return false;
    }

    /**
     * isSupportCardSizeSwitch
     *
     * @return isSupportCardSizeSwitch
     */
    default boolean isSupportCardSizeSwitch() {
        // This defaults to false, so card size switching is reported as unsupported unless an
        // implementation overrides it.
        return false;
    }
}
