/*
 * Adjusts the launcher's card popup windows on behalf of plugins. Each header method first checks
 * that the passed view is the launcher's own PopupContainerHeader or PopupContainerWithArrow, and
 * returns without doing anything otherwise. It then sets widths, padding, action views or the
 * right-side extra icon. Dialog creation and header inflation need the current Launcher, and they
 * give up, returning nothing or null, when none exists. Two capability flags tell plugins whether
 * card size switching and customised popups are available.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.appwidget.AppWidgetHostView;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.pdk.interf.IPopWindow;
import com.hihonor.android.launcher.popup.PopupContainerHeader;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.yoyo.dialog.YOYORecDialogHelper;
import com.hihonor.android.os.Build;

/**
 * 卡片PopupContainer修改
 */
public class PluginPopWindowImpl implements IPopWindow {
    @Override
    public void autoAdaptiveHeaderWidth(AppWidgetHostView hostView, ViewGroup container, View actionsView, LauncherAppWidgetInfo appWidget) {
        // Any other container type is left untouched, and the cast below relies on this check.
        if (!(container instanceof PopupContainerWithArrow)) {
            return;
        }

        PopupContainerWithArrow containerWithArrow = (PopupContainerWithArrow) container;
        // For card views, the actions view takes the max width the container computes for that
        // card's shortcut items, adjusted by ResUtils. Any other host view takes the full
        // container width.
        if (hostView instanceof AppCardRootView) {
            AppCardRootView cardRoot = (AppCardRootView) hostView;
            int maxWidth = containerWithArrow.getMaxWidth(
                    AppCardPopupMenuHelper.getShortcutItems(containerWithArrow.getContext(), cardRoot));
            int finalItemWidth = ResUtils.getFinalItemWidth(containerWithArrow.getContext(), maxWidth);

            // Only the width field of the existing LayoutParams is changed. No setLayoutParams
            // call follows here, unlike in setHeaderPadding.
            if (actionsView != null && actionsView.getLayoutParams() != null) {
                actionsView.getLayoutParams().width = finalItemWidth;
            }
        } else {
            if (actionsView != null && actionsView.getLayoutParams() != null) {
                actionsView.getLayoutParams().width = containerWithArrow.getContainerWidth();
            }
        }
    }

    @Override
    public void setHeaderPadding(View container, int left, int top, int right, int bottom) {
        if (!(container instanceof PopupContainerHeader)) {
            return;
        }

        PopupContainerHeader containerHeader = (PopupContainerHeader) container;
        // Padding is adjusted only when the header has an action name and a view at index 0.
        if (containerHeader.getActionName() != null) {
            View v = containerHeader.getActionsViewByIndex(0);
            if (v != null) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                v.setLayoutParams(lp);

                // A value of -1 keeps the view's current padding on that side. With left=-1,
                // top=8, right=-1, bottom=0 and current padding 16/4/16/4, the view ends up with
                // 16/8/16/0.
                int resetLeft = left == -1 ? v.getPaddingLeft() : left;
                int resetTop = top == -1 ? v.getPaddingTop() : top;
                int resetRight = right == -1 ? v.getPaddingRight() : right;
                int resetBottom = bottom == -1 ? v.getPaddingBottom() : bottom;
                v.setPadding(resetLeft, resetTop, resetRight, resetBottom);
            }
        }
    }

    @Override
    public void setHeaderParams(View container, boolean isSingleView, boolean isShowForStack, int side, LauncherAppWidgetInfo appWidget) {
        if (!(container instanceof PopupContainerHeader)) {
            return;
        }

        PopupContainerHeader containerHeader = (PopupContainerHeader) container;
        // The header is pointed at header_center_layout as its action view before the other flags
        // are applied. The widget is bound only when one is given, so a null appWidget skips
        // bindWidget entirely.
        containerHeader.setActionView(R.id.header_center_layout);
        containerHeader.setSingleView(isSingleView);
        containerHeader.addDropActionView(side);
        containerHeader.setShowForCardStack(isShowForStack);
        if (appWidget != null) {
            containerHeader.bindWidget(appWidget);
        }
    }

    @Override
    public void setHeaderExtParams(View container, boolean isShowIcon, int visibility) {
        if (!(container instanceof PopupContainerHeader)) {
            return;
        }

        PopupContainerHeader containerHeader = (PopupContainerHeader) container;
        // Both overloads toggle the right extra icon first and then set it, one from a visibility
        // value and one from a Drawable.
        containerHeader.hideOrShowRightExtIcon(isShowIcon);
        containerHeader.setRightExtIcon(visibility);
    }

    @Override
    public void setHeaderExtParams(View container, boolean isShowIcon, Drawable drawable) {
        if (!(container instanceof PopupContainerHeader)) {
            return;
        }

        PopupContainerHeader containerHeader = (PopupContainerHeader) container;
        containerHeader.hideOrShowRightExtIcon(isShowIcon);
        containerHeader.setRightExtIcon(drawable);
    }

    /**
     * Without a running Launcher the request is dropped silently. Otherwise the type and widget go
     * to YOYORecDialogHelper.
     */
    @Override
    public void createDialog(int type, final LauncherAppWidgetInfo appWidget) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        YOYORecDialogHelper.createRecommendDialog(launcher, type, appWidget);
    }

    @Override
    public View getDefaultItemHeaderView(ViewGroup parent, boolean addToParent) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }

        LayoutInflater inflater = launcher.getLayoutInflater();
        if (inflater == null) {
            return null;
        }

        // Inflation uses the Launcher's own inflater. With addToParent true, LayoutInflater
        // returns the parent rather than the new header view.
        return inflater.inflate(R.layout.launcher_popup_item_header, parent, addToParent);
    }

    @Override
    public boolean isSupportCardSizeSwitch() {
        // Returns true only on non-tablet devices whose MAGIC_SDK_INT is above 35. A phone
        // reporting 36 gets true, one reporting 35 gets false, and a tablet always gets false.
        if (!RoPropConstant.IS_TABLET && Build.VERSION.MAGIC_SDK_INT > 35) {
            return true;
        }

        return false;
    }

    /**
     * 是否支持自定义弹窗
     */
    @Override
    public boolean isYOYOSupportCustomizePopupWindow() {
        return true;
    }
}
