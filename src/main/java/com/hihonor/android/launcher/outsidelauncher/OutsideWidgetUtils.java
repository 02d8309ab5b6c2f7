/*
 * Adds, removes, reorders and clears app widget pages in the outside workspace and manages the
 * widget ids behind them. Page 0 is never removed by these methods; each later page is an inflated
 * cell layout holding one AppWidgetHostView, tagged with the widget's ComponentName. That tag
 * drives both the duplicate check on add and the lookup by package on remove. Adding allocates and
 * binds an id on the card manager's widget host, and deleting releases the id before removing the
 * page.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.android.launcher.LauncherAppWidgetHost;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;

import java.util.List;

/**
 * Small component tool class
 *
 */
public class OutsideWidgetUtils {
    private static final String TAG = "OutsideWidgetUtils";

    /**
     * Add a small component
     *
     * @param widget A unique value used to represent a component
     * @param outsideWorkspace Multi-desktop view
     * @return whether the component was added successfully or not
     */
    public static boolean addAppWidgetToWorkspace(ComponentName widget, OutsideWorkspace outsideWorkspace) {
        if (outsideWorkspace == null) {
            Logger.warn(TAG, "addAppWidgetToWorkspace: outsideWorkspace is null. return!");
            return false;
        }

        // The limit counts page 0, so at most OUTSIDE_WIDGET_MAX_COUNT widget pages can exist.
        if (outsideWorkspace.getPageCount() >= OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT + 1) {
            Logger.warn(TAG, "addAppWidgetToWorkspace: page too large! ");
            return false;
        }

        if (outsideWorkspace.findViewWithTag(widget) != null) {
            Logger.info(TAG, "addAppWidgetToWorkspace already added!");
            return false;
        }

        final LauncherApplication launcherApp = LauncherApplication.getActiveInstance();
        AppWidgetManager widgetManager = launcherApp.getAppWidgetManager();
        AppWidgetHost outsideAppWidgetHost = OutsideLauncherCardManager.getInstance()
                .getOutsideAppWidgetHost();
        // Starts widget listening on demand when no host exists yet, so the first add works
        // without a prior start.
        if (outsideAppWidgetHost == null) {
            outsideAppWidgetHost = OutsideLauncherCardManager.getInstance().startWidgetListening();
        }

        final int appWidgetId = outsideAppWidgetHost.allocateAppWidgetId();
        if (!widgetManager.bindAppWidgetIdIfAllowed(appWidgetId, widget)) {
            Logger.info(TAG, "addAppWidgetToWorkspace notAllowed!");
            outsideAppWidgetHost.deleteAppWidgetId(appWidgetId);
            return false;
        }

        AppWidgetProviderInfo appWidgetProviderInfo = widgetManager.getAppWidgetInfo(appWidgetId);
        if (appWidgetProviderInfo == null) {
            Logger.info(TAG, "addAppWidgetToWorkspace appWidgetProviderInfo is null!");
            outsideAppWidgetHost.deleteAppWidgetId(appWidgetId);
            return false;
        }

        Logger.info(TAG, "addAppWidgetToWorkspace componentName " + widget + " appWidgetId " + appWidgetId);

        View widgetHostView = outsideAppWidgetHost.createView(launcherApp, appWidgetId, appWidgetProviderInfo);
        widgetHostView.setPadding(0, 0, 0, 0);
        OutsideWorkspaceCellLayout layout = (OutsideWorkspaceCellLayout) LayoutInflater.from(launcherApp)
                .inflate(R.layout.outside_widget_page, null);
        ((RelativeLayout) layout.findViewById(R.id.ll_workspace_cell_layout)).addView(widgetHostView);
        // This tag is what findViewWithTag above and getRemovedPageIndex look for.
        layout.setTag(widget);
        outsideWorkspace.addView(layout);
        // A long press on the widget puts its own page into edit mode.
        widgetHostView.setOnLongClickListener(view -> {
            layout.enterEditMode();
            return true;
        });
        return true;
    }

    /**
     * Remove small components based on the package name
     *
     * @param packageName package name
     * @param outsideWorkspace Multi-desktop view
     */
    public static void removeAppWidgetFromWorkspace(String packageName, OutsideWorkspace outsideWorkspace) {
        if (outsideWorkspace == null) {
            return;
        }
        int pageCount = outsideWorkspace.getPageCount();
        int currentPage = outsideWorkspace.getCurrentPage();
        final int removedPageIndex = getRemovedPageIndex(packageName, outsideWorkspace);
        Logger.info(TAG, "removeAppWidgetFromWorkspace: removedPageIndex " + removedPageIndex + " currentPage "
                + currentPage + " pageCount " + pageCount);
        if (removedPageIndex > 0) {
            deleteAppWidget(outsideWorkspace, removedPageIndex);
            // Once only page 0 is left, the drag layer blur is cleared.
            if (outsideWorkspace.getPageCount() == 1) {
                OutsideLauncherManager.getInstance().getOutsideDragLayer().clearBlur();
            }
            boolean isDecoScreen = FoldDeviceManager.isFoldDeviceDecoScreen();
            // The last page was removed. Off the decorative screen, the current page steps back
            // only if it was the removed one: with 4 pages and current page 3, removing page 3
            // gives current page 2.
            if (removedPageIndex == (pageCount - 1)) {
                if (isDecoScreen) {
                    Logger.info(TAG, "removeAppWidgetFromWorkspace: 前移");
                    outsideWorkspace.snapToPage(currentPage - 1);
                } else if (currentPage > 0) {
                    currentPage = removedPageIndex == currentPage ? currentPage - 1 : currentPage;
                    outsideWorkspace.setCurrentPage(currentPage);
                }
            } else {
                if (isDecoScreen) {
                    Logger.info(TAG, "removeAppWidgetFromWorkspace: 后移 ");
                    int width = outsideWorkspace.getWidth();
                    // Animates over 200 ms from the page before the removed index to the removed
                    // index, which now holds the next page. The card change is then reported and
                    // the status bar color is updated for the new current page.
                    outsideWorkspace.getScroller().startScroll(width * (removedPageIndex - 1), 0, width, 0, 200);
                    outsideWorkspace.invalidate();
                    OutsideLauncherManager.getInstance().notifyOutScreenCardChange();
                    int page = outsideWorkspace.getCurrentPage();
                    outsideWorkspace.inverseStatusBarColor(page);
                } else if (currentPage > 0) {
                    // Removing a page before the current one shifts the index down so the same
                    // widget stays shown: with 4 pages, current page 3 and page 1 removed, the
                    // current page becomes 2.
                    if (removedPageIndex < currentPage) {
                        currentPage = currentPage - 1;
                    }
                    outsideWorkspace.setCurrentPage(currentPage);
                }
            }
        }
    }

    /**
     * Get the index of a small component based on the package name
     *
     * @param packageName package name
     * @param outsideWorkspace outside workspace
     * @return -1 indicates failure to obtain, other valid return values
     */
    public static int getRemovedPageIndex(String packageName, OutsideWorkspace outsideWorkspace) {
        if (outsideWorkspace == null) {
            return -1;
        }
        int ret = -1;
        for (int i = 0; i < outsideWorkspace.getPageCount(); i++) {
            OutsideWorkspaceCellLayout cellLayout = (OutsideWorkspaceCellLayout) outsideWorkspace.getChildAt(i);
            if (cellLayout != null) {
                Object tag = cellLayout.getTag();
                if (tag instanceof ComponentName) {
                    if (packageName.equals(((ComponentName) tag).getPackageName())) {
                        ret = i;
                        break;
                    }
                }
            }
        }
        Logger.info(TAG, "ret " + ret);
        return ret;
    }

    /**
     * Reorder the small components of the workspace
     *
     * @param dataList List of models with small components
     * @param outsideWorkspace Multi-desktop
     * @param isLandscape Whether to move to the default screen and clear the blur afterwards
     */
    public static void reOrderAppWidgetFromWorkspace(List<CardWidgetModel> dataList, OutsideWorkspace outsideWorkspace,
            boolean isLandscape) {
        int pageCount = outsideWorkspace.getPageCount();
        if (pageCount > 1) {
            for (int i = pageCount - 1; i > 0; i--) {
                deleteAppWidget(outsideWorkspace, i);
            }

            for (CardWidgetModel model : dataList) {
                ComponentName cn = new ComponentName(model.getPackagename(), model.getClassName());
                addAppWidgetToWorkspace(cn, outsideWorkspace);
            }
            if (isLandscape) {
                outsideWorkspace.moveToDefaultScreen(false);
                OutsideLauncherManager.getInstance().getOutsideDragLayer().clearBlur();
            }
        }
    }

    /**
     * Delete a component
     *
     * @param workspace The physical carrier view of a small component
     * @param pageIndex The page index where the small component is located
     */
    public static void deleteAppWidget(OutsideWorkspace workspace, int pageIndex) {
        OutsideWorkspaceCellLayout cellLayout = (OutsideWorkspaceCellLayout) workspace.getChildAt(pageIndex);
        if (cellLayout == null) {
            Logger.warn(TAG, "cellLayout is null. return!");
            return;
        }

        AppWidgetHostView widgetHostView = getAppWidgetHostView(cellLayout);
        if (widgetHostView != null) {
            int appWidgetId = widgetHostView.getAppWidgetId();
            LauncherAppWidgetHost appWidgetHost = OutsideLauncherCardManager.getInstance().getOutsideAppWidgetHost();
            AppWidgetProviderInfo info = widgetHostView.getAppWidgetInfo();
            appWidgetHost.deleteAppWidgetId(appWidgetId);
            workspace.removeView(cellLayout);

            Logger.info(TAG, "deleteAppWidget componentName " + info.provider + " appWidgetId " + appWidgetId);
        }
    }

    /**
     * Clear the small components of the workspace and set it to zero
     *
     * @param outsideWorkspace Physical carrier of the External Screen Desk
     */
    public static void clearOutsideCardWidgets(OutsideWorkspace outsideWorkspace) {
        int pageCount = outsideWorkspace.getPageCount();
        if (pageCount > 1) {
            for (int i = pageCount - 1; i > 0; i--) {
                deleteAppWidget(outsideWorkspace, i);
            }
            OutsideLauncherCardManager.getInstance().stopWidgetListening();
            OutsideLauncherManager.getInstance().getOutsideDragLayer().clearBlur();
        }
    }

    /**
     * Obtain the small component view from the small component layout
     *
     * @param cellLayout The view layout of a small component
     * @return Small component view
     */
    public static AppWidgetHostView getAppWidgetHostView(OutsideWorkspaceCellLayout cellLayout) {
        if (cellLayout == null) {
            return null;
        }
        RelativeLayout rl = cellLayout.findViewById(R.id.ll_workspace_cell_layout);
        int count = rl.getChildCount();
        AppWidgetHostView widgetHostView = null;
        for (int i = 0; i < count; i++) {
            View iconContainer = rl.getChildAt(i);
            if (iconContainer instanceof AppWidgetHostView) {
                widgetHostView = (AppWidgetHostView) iconContainer;
                break;
            }
        }
        return widgetHostView;
    }

    /**
     * Exit the small component editing state
     *
     * @param outsideWorkspace Multi-desktop view
     */
    public static void exitEditMode(OutsideWorkspace outsideWorkspace) {
        if (outsideWorkspace == null) {
            return;
        }
        int currentPage = outsideWorkspace.getCurrentPage();
        if (currentPage > 0) {
            OutsideWorkspaceCellLayout cellLayout = (OutsideWorkspaceCellLayout) outsideWorkspace
                    .getChildAt(currentPage);
            if (cellLayout == null) {
                Logger.warn(TAG, "cellLayout is null. return!");
                return;
            }
            if (cellLayout.isEditMode()) {
                cellLayout.exitEditMode();
            }
        }
    }
}
