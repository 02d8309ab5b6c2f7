/*
 * Collects productivity dock usage events from the launcher and passes each one to
 * LauncherReporter.reportData as an event id plus a JSON-shaped format string and its arguments.
 * Almost every report method first checks isNeedReporter and then drops calls whose required
 * arguments are null. The static sEventSource is shared state: callers set it with setSource
 * before an action, the click and menu reporters put it in their payload, and those reporters then
 * reset it to "hand" so that a source applies to one report only. The two getComponentName
 * overloads turn views and item infos into the ComponentName used in the payloads.
 */
package com.hihonor.android.launcher.productivity.report;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.shortcuts.DeepShortcutTextView;

public class ProductivityReporter {
    /**
     * Event ids passed to LauncherReporter.reportData, one per kind of event;
     * REPORT_CLICK_MULTI_MENU is shared by app menu clicks and notification clicks.
     */
    private static final int REPORT_CLICK_APP = 3001;

    private static final int REPORT_DRAG_APP = 3002;

    private static final int REPORT_CLICK_RECENT_APP = 3003;

    private static final int REPORT_CLICK_RECENT_APP_REMOVE = 3004;

    private static final int REPORT_MULTI_SCREEN_KEY = 3005;

    private static final int REPORT_CLICK_STAND = 3006;

    private static final int REPORT_CLICK_STAND_MENU = 3007;

    private static final int REPORT_CLICK_MULTI_MENU = 3008;

    private static final int REPORT_HOVER = 3009;

    private static final int REPORT_DRAG_LINE = 3010;

    private static final int REPORT_DOCK_SWITCH = 3011;

    private static final int REPORT_CHANGE_PAGE = 3012;

    // in、out: 代表区分进 dock 和 退出 dock
    // dock: dock 区域
    // stand: 桌面
    // hand: 手势
    // alt_tab: 组合键
    public static String sEventSource = "hand";

    /**
     * 设置点击事件来源.
     * @param source in、out: 代表区分进 dock 和 退出 dock；
     *               dock: dock 区域；
     *               stand: 桌面；
     *               hand: 手势；
     *               alt_tab: 组合键；
     * @return void
     */
    public static void setSource(String source) {
        // The value stays in effect until a reporter that reads it resets it to "hand";
        // reportMultiKeyboard, reportRightClick, reportHoverDockApp, the drag reporters,
        // reportDockSwitch and reportChangePage neither read it nor reset it.
        sEventSource = source;
    }

    /**
     * 上报应用点击事件.
     * @param context 上下文.
     * @param item 点击项.
     * @return void
     */
    public static void reportClickApp(Context context, View item) {
        // On these early returns the method exits before the reset at its end, so a source set
        // earlier stays in place for the next report.
        if (!isNeedReporter()) {
            return;
        }

        if (context == null || item == null) {
            return;
        }

        // Sent as 1 or 0 from the dock setting, but only in the plain app click payload below.
        int isProductivityType = Settings.isProductivityDockEnable() ? 1 : 0;
        ComponentName cn = getComponentName(item);

        // Recent-app entries in the dock go to reportClickRecentApp, which sends its own event and
        // resets the source, so this method returns without a second report.
        if (item instanceof BubbleTextView && ((BubbleTextView) item).isDockRecent()) {
            reportClickRecentApp(context, item);
            return;
        }

        // Long-press shortcut entries are reported as a menu click, with the displayed text as the
        // shortcut id or an empty string when the text is null; reportClickAppMenu resets the
        // source.
        if (item instanceof DeepShortcutTextView) {
            reportClickAppMenu(context, item, ((BubbleTextView) item).getText() == null ? ""
                    : ((BubbleTextView) item).getText().toString(), false);
            return;
        }

        // A view whose component cannot be resolved sends nothing, but the source is still reset
        // below.
        if (cn != null) {
            LauncherReporter.reportData(context, REPORT_CLICK_APP,
                    "{\"source\":\"%s\", \"componentName\":\"%s\", \"isProductivity\":%d}",
                    sEventSource, cn, isProductivityType);
        }

        // The reset happens even when nothing was sent, so a source set for this click does not
        // carry over to a later event.
        sEventSource = "hand";
    }

    /**
     * 上报应用拖动事件.
     * @param context 上下文.
     * @param dragObj 拖动对象.
     * @param hotseat 目标应用容器.
     * @return void
     */
    public static void reportDragAppToOrOutHotseat(Context context, DropTarget.DragObject dragObj, Hotseat hotseat) {
        // This overload does not check isNeedReporter itself; the Launcher overload checks it
        // before calling here.
        if (context == null || dragObj == null) {
            return;
        }

        // Only shortcut items are reported, and pinedNum is the hotseat layout's child count at
        // the moment of the call.
        if ((dragObj.dragInfo instanceof ShortcutInfo) && (hotseat != null)) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) dragObj.dragInfo;
            ComponentName cn = shortcutInfo.componentName;
            int dockAppNumer = hotseat.getLayoutChildCount();
            int isProductivityType = Settings.isProductivityDockEnable() ? 1 : 0;

            LauncherReporter.reportData(context, REPORT_DRAG_APP,
                    "{\"pinedNum\":%d, \"componentName\":\"%s\", \"isProductivity\":%d}",
                    dockAppNumer, cn, isProductivityType);
        }
    }

    /**
     * 上报应用拖动事件.
     * @param launcher 桌面.
     * @param dragInfo 拖动源信息.
     * @param targetCell 目标应用容器.
     * @return void
     */
    public static void reportDragAppToOrOutHotseat(Launcher launcher, DropTarget.DragObject dragInfo, long targetCell) {
        if (!isNeedReporter()) {
            return;
        }

        if (launcher == null || dragInfo == null) {
            return;
        }

        if (launcher.getHotseat() == null) {
            return;
        }

        // getHitRect fills the rect in the hotseat's parent coordinates. The bottom is then
        // extended by the navigation bar height, so a drop over the bar still counts as inside;
        // for example, a hit-rect bottom of 2200 with a 100 px bar accepts drops down to y 2300.
        Rect hotseatRect = new Rect();
        launcher.getHotseat().getHitRect(hotseatRect);
        // get the bottom in screen
        hotseatRect.bottom += BaseActivity.getNavigationBarSize();

        // A report is sent in two cases only: a drop inside the rect with a target cell other than
        // -101, or a drop outside it with target cell -101. The other two combinations send
        // nothing.
        if (hotseatRect.contains(dragInfo.x, dragInfo.y)) {
            // hotseat in
            if (targetCell != -101L) {
                reportDragAppToOrOutHotseat(launcher, dragInfo, launcher.getHotseat());
            }
        } else if (targetCell == -101L) {
            // hotseat out
            reportDragAppToOrOutHotseat(launcher, dragInfo, launcher.getHotseat());
        }
    }

    /**
     * 上报点击最近应用事件.
     * @param context 上下文.
     * @param item 点击项.
     * @return void
     */
    public static void reportClickRecentApp(Context context, View item) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null || item == null) {
            return;
        }

        // The component is null unless the view is a BubbleTextView or AppWidgetHostView with a
        // matching tag; unlike reportClickApp, the report is sent anyway.
        ComponentName cn = getComponentName(item);
        LauncherReporter.reportData(context, REPORT_CLICK_RECENT_APP, "{\"source\":\"%s\", \"componentName\":\"%s\"}",
                sEventSource, cn);

        sEventSource = "hand";
    }

    /**
     * 上报最近应用移除事件.
     * @param context 上下文.
     * @param componentName 组件名.
     * @return void
     */
    public static void reportRecentAppRemove(Context context, ComponentName componentName) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null || componentName == null) {
            return;
        }

        // Both reportClickAppMenu overloads also reach this method when their removal flag is set,
        // and they rely on the reset here instead of resetting the source themselves.
        LauncherReporter.reportData(context, REPORT_CLICK_RECENT_APP_REMOVE,
                "{\"source\":\"%s\", \"componentName\":\"%s\"}", sEventSource, componentName);
        sEventSource = "hand";
    }

    /**
     * 多桌面组合按键事件.
     * @param context 上下文.
     * @return void
     */
    public static void reportMultiKeyboard(Context context) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null) {
            return;
        }

        // The keycode is fixed, so every call sends the same payload.
        String keycode = "alt_tab";
        LauncherReporter.reportData(context, REPORT_MULTI_SCREEN_KEY, "{\"keycode\":\"%s\"}", keycode);
    }

    /**
     * 上报右键事件.
     * @param context 上下文.
     * @param actionView 右击项.
     * @param ev 事件.
     * @return void
     */
    public static void reportRightClick(Context context, View actionView, MotionEvent ev) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null || actionView == null || ev == null) {
            return;
        }

        // Order matters. A hotseat view reports "dock" before the widget check, launcher type 4
        // reports "drawer" for any remaining view, and "blank" applies to the Workspace only when
        // that type check fails. Any other view stays "stand".
        String type = "stand";
        if (ProductivityUtilities.isHotseatView(actionView)) {
            type = "dock";
        } else if (actionView instanceof AppWidgetHostView) {
            type = "widget";
        } else if (Settings.getLauncherType() == 4) {
            type = "drawer";
        } else if (actionView instanceof Workspace) {
            type = "blank";
        }

        ComponentName cn = getComponentName(actionView);
        String title = "";
        // The title is read only from a shortcut tag and is otherwise empty, while the component
        // name can still come from a widget tag.
        Object tag = actionView.getTag();
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) tag;
            title = info.getTitle() == null ? "" : info.getTitle().toString();
        }
        LauncherReporter.reportData(context, REPORT_CLICK_STAND,
                "{\"eventType\":\"%s\", \"componentName\":\"%s\", \"title\":\"%s\"}",
                type, cn, title);
    }

    /**
     * 上报右键菜单事件.
     * @param context 上下文.
     * @param title 右击菜单项.
     * @return void
     */
    public static void reportClickBlankMenu(Context context, String title) {
        if (!isNeedReporter()) {
            return;
        }

        // A null title drops the report and leaves sEventSource unchanged.
        if (context == null || title == null) {
            return;
        }

        LauncherReporter.reportData(context, REPORT_CLICK_STAND_MENU,
                "{\"source\":\"%s\", \"title\":\"%s\"}", sEventSource, title);
        sEventSource = "hand";
    }

    /**
     * 上报菜单点击事件.
     * @param context 上下文.
     * @param item 点击项.
     * @param shortcutId 长按出现的详情名称.
     * @param isRemoveProductivity 是否是卸载.
     * @return void
     */
    public static void reportClickAppMenu(Context context, View item, String shortcutId, boolean isRemoveProductivity) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null || item == null) {
            return;
        }

        // With the removal flag set, a recent-app removal event is sent with the view's component
        // instead of a menu event.
        if (isRemoveProductivity) {
            reportRecentAppRemove(context, getComponentName(item));
            return;
        }

        // getComponentName may return null here; the event is sent regardless.
        LauncherReporter.reportData(context, REPORT_CLICK_MULTI_MENU,
                "{\"source\":\"%s\", \"componentName\":\"%s\", \"shortcut_id\":\"%s\"}",
                sEventSource, getComponentName(item), shortcutId);
        sEventSource = "hand";
    }

    /**
     * 上报菜单点击事件.
     * @param context 上下文.
     * @param item 点击项.
     * @param shortcutId 长按出现的详情名称.
     * @param isRemoveProductivity 是否是卸载.
     * @return void
     */
    public static void reportClickAppMenu(Context context, ItemInfo item, String shortcutId, boolean
            isRemoveProductivity) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null || item == null) {
            return;
        }

        // The flow matches the View overload, but the component comes from the ItemInfo, where
        // widgets resolve through providerName.
        if (isRemoveProductivity) {
            reportRecentAppRemove(context, getComponentName(item));
            return;
        }

        LauncherReporter.reportData(context, REPORT_CLICK_MULTI_MENU,
                "{\"source\":\"%s\", \"componentName\":\"%s\", \"shortcut_id\":\"%s\"}",
                sEventSource, getComponentName(item), shortcutId);
        sEventSource = "hand";
    }

    /**
     * 上报悬浮图标点击事件.
     * @param context 上下文.
     * @param item 点击项.
     * @param count 展开的个数.
     * @return void
     */
    public static void reportHoverDockApp(Context context, View item, int count) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null || item == null) {
            return;
        }

        // count is sent as given, with no range check.
        LauncherReporter.reportData(context, REPORT_HOVER, "{\"componentName\":\"%s\", \"count\":%d}",
                getComponentName(item), count);
    }

    /**
     * For a BubbleTextView with a ShortcutInfo tag, the shortcut's componentName is used, or the
     * intent's component when that field is null. For an AppWidgetHostView with a
     * LauncherAppWidgetInfo tag, the target component is used. Every other view or tag gives null.
     */
    public static ComponentName getComponentName(View view) {
        ComponentName cn = null;

        if (view instanceof BubbleTextView) {
            Object tag = view.getTag();
            if (tag instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                cn = shortcutInfo.componentName;
                if (cn == null && (shortcutInfo.getIntent() != null)) {
                    cn = shortcutInfo.getIntent().getComponent();
                }
            }
        } else if (view instanceof AppWidgetHostView) {
            Object tag = view.getTag();
            if (tag instanceof LauncherAppWidgetInfo) {
                LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) tag;
                cn = widgetInfo.getTargetComponent();
            }
        }
        return cn;
    }

    /**
     * Same lookup as the View overload for shortcuts, but widgets use providerName here instead of
     * getTargetComponent; any other item type gives null.
     */
    public static ComponentName getComponentName(ItemInfo item) {
        ComponentName cn = null;
        if (item instanceof ShortcutInfo) {
            cn = ((ShortcutInfo) item).componentName;
            if ((cn == null) && (item.getIntent() != null)) {
                cn = item.getIntent().getComponent();
            }
        } else if (item instanceof LauncherAppWidgetInfo) {
            cn = ((LauncherAppWidgetInfo) item).providerName;
        }
        return cn;
    }

    /**
     * Both the productivity dock setting and the desktop statistics setting must be on.
     * reportDragAppToOrOutHotseat with a Hotseat argument is the only reporter that does not call
     * this.
     */
    public static boolean isNeedReporter() {
        return Settings.isProductivityDockEnable() && Settings.isDesktopBigDataStatistics();
    }

    /**
     * 上报点击通知图标事件.
     * @param context 上下文.
     * @param pkgName 包名.
     * @param count push消息个数.
     * @return void
     */
    public static void reportClickNotification(Context context, String pkgName, String count) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null) {
            return;
        }

        // Reuses the menu-click event id and payload shape: the package name fills componentName
        // and the message count string fills shortcut_id.
        LauncherReporter.reportData(context, REPORT_CLICK_MULTI_MENU,
                "{\"source\":\"%s\", \"componentName\":\"%s\", \"shortcut_id\":\"%s\"}",
                sEventSource, pkgName, count);
        sEventSource = "hand";
    }

    /**
     * 上报拖拽线图标个数.
     * @param context 上下文.
     * @param prePinByMe 拖拽前手动固定的个数.
     * @param preAutoPin 拖拽前自动固定的个数.
     * @param pinByMe 拖拽后手动固定的个数.
     * @param autoPin 拖拽后自动固定的个数.
     * @return void
     */
    public static void reportDragLine(Context context, int prePinByMe, int preAutoPin, int pinByMe, int
            autoPin) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null) {
            return;
        }

        // Sends the pinned and recent counts from before and after the drag, plus "land" or "port"
        // for the current screen orientation.
        LauncherReporter.reportData(context, REPORT_DRAG_LINE, "{\"prePinedNum\":%d, \"preRecentDockNum\":%d,"
                + " \"pinedNum\":%d, \"recentDockNum\":%d, \"orientation\":\"%s\"}", prePinByMe,
                preAutoPin, pinByMe, autoPin, (LauncherApplication.isScreenLandscape(context) ? "land" : "port"));
    }

    /**
     * 上报dock 栏开关事件.
     * @param context 上下文.
     * @param switchValue 是否开启.
     * @return void
     */
    public static void reportDockSwitch(Context context, int switchValue) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null) {
            return;
        }

        // switchValue is sent as given; nothing here limits it to particular values.
        LauncherReporter.reportData(context, REPORT_DOCK_SWITCH, "{\"openDock\":%d}", switchValue);
    }

    /**
     * 上报切页事件.
     * @param context 上下文.
     * @param dir 滚动方向.
     * @return void
     */
    public static void reportChangePage(Context context, String dir) {
        if (!isNeedReporter()) {
            return;
        }

        if (context == null) {
            return;
        }

        // The direction string is sent without any check.
        LauncherReporter.reportData(context, REPORT_CHANGE_PAGE, "{\"action\":\"%s\"}", dir);
    }
}
