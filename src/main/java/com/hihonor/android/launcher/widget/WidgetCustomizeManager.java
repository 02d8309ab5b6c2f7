package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PendingAddItemInfo;
import com.hihonor.android.launcher.PendingAddShortcutInfo;
import com.hihonor.android.launcher.ResolveInfoUserCompat;
import com.hihonor.android.launcher.cardstyle.CardPositionFinder;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.launcher.cust.CustUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

/**
 * The classic widgets list of the card customize panel: all widget providers and shortcut
 * activities (ACTION_CREATE_SHORTCUT) of all profiles, grouped by package and kind (1 widget,
 * 2 shortcut), and the adding of the one the user taps to the desktop.
 */
public class WidgetCustomizeManager {
    private static final String TAG = "WidgetCustomizeManager";

    private static final long CONTAINER_DESKTOP = -100L;

    private static final WidgetCustomizeManager INSTANCE = new WidgetCustomizeManager();

    /**
     * Kept in the order the groups were made, which is the order the panel shows them in.
     */
    private final Map<WidgetKey, List<Object>> mClassifiedWidgets =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private final List<LauncherAppWidgetInfo> mBoundWidgets = new ArrayList<>();

    private WidgetCustomizeManager() {
    }

    public static WidgetCustomizeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The shared grouped list; CustUtils fills it in place.
     */
    public Map<WidgetKey, List<Object>> getClassifiedWidgets() {
        return mClassifiedWidgets;
    }

    /**
     * Reads the installed widgets and shortcut activities again and groups them, in the customized
     * order when the product sets one.
     */
    public void doUpdatePackages(Launcher launcher) {
        if (launcher == null) {
            Logger.warn(TAG, "doUpdatePackages: launcher is null");
            return;
        }
        List<Object> widgets = new ArrayList<>();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(launcher);
        PackageManager packageManager = launcher.getPackageManager();
        for (UserHandleCompat user : UserManagerCompat.getInstance(launcher).getUserProfiles()) {
            if (widgetManager != null) {
                widgets.addAll(widgetManager.getInstalledProvidersForProfile(user.getUser()));
            }
        }
        Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        for (ResolveInfo info : packageManager.queryIntentActivities(shortcutIntent, 0)) {
            widgets.add(new ResolveInfoUserCompat(info, UserHandleCompat.myUserHandle()));
        }
        mClassifiedWidgets.clear();
        CustUtils.classifyCustWidgetsOrders(widgets);
        if (mClassifiedWidgets.isEmpty()) {
            CustUtils.classifyWidgets(widgets, new TreeMap<>());
        }
        Logger.info(TAG, "doUpdatePackages: " + widgets.size() + " widgets in "
                + mClassifiedWidgets.size() + " groups");
    }

    /**
     * Keeps the widgets the model has put on the desktop.
     */
    public void bindAppWidget(List<LauncherAppWidgetInfo> list) {
        synchronized (mBoundWidgets) {
            mBoundWidgets.clear();
            if (list != null) {
                mBoundWidgets.addAll(list);
            }
        }
        Logger.info(TAG, "bindAppWidget: " + mBoundWidgets.size());
    }

    /**
     * Adds the widget or shortcut shown by the tapped view (its tag holds the pending item) in
     * the first free area of the desktop, on a new screen when no screen has room.
     */
    public void addWidgetToDesktop(Launcher launcher, View widgetView) {
        if (launcher == null || widgetView == null || !(widgetView.getTag() instanceof PendingAddItemInfo)) {
            Logger.warn(TAG, "addWidgetToDesktop: nothing to add");
            return;
        }
        PendingAddItemInfo info = (PendingAddItemInfo) widgetView.getTag();
        Optional<GridCell> vacant = CardPositionFinder.findVacantAreaAndNewScreenIfNeeded(info, false);
        if (!vacant.isPresent()) {
            Logger.warn(TAG, "addWidgetToDesktop: no room for " + info);
            return;
        }
        GridCell cell = vacant.get();
        int[] cellXY = new int[] {cell.getCellX(), cell.getCellY()};
        if (info instanceof PendingAddWidgetInfo) {
            int[] span = new int[] {info.getSpanX(), info.getSpanY()};
            launcher.addAppWidgetFromDrop((PendingAddWidgetInfo) info, CONTAINER_DESKTOP, cell.getScreenId(),
                    cellXY, span, null);
        } else if (info instanceof PendingAddShortcutInfo) {
            launcher.processShortcutFromDrop(info, CONTAINER_DESKTOP, cell.getScreenId(), cellXY, null);
        }
    }
}
