/*
 * Collects launcher usage events and sends each one to LauncherReporter.reportData as an event
 * number plus a JSON-like format string, filled with values read from views, item info, settings
 * and the model. The gesture reports read static points, a side string and a time that the setters
 * store beforehand, so callers must set those before reporting. Each setter ignores null or empty
 * input and keeps the last stored value. Click reporting fans out from
 * reportForClickToStartActivity into hotseat, recent-app, icon and productivity reports. The
 * layout summary and the widget reports pull their counts and widget lists from LauncherModel and
 * the running Launcher.
 */
package com.hihonor.android.launcher.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.android.quickstep.GestureState;
import com.android.quickstep.views.TaskView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.HomeMoreSettings;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.quickstep.HnTaskViewUtils;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Report data
 *
 */
public class LauncherReporterUtils {
    /**
     * Intent extra key read for item type 7 clicks; a missing extra gives an empty id.
     */
    private static final String SHORTCUT_ID = "shortcut_id";

    /**
     * Separator that joins the gesture values into the single ETC or ext string.
     */
    private static final String JOINT = " ";

    /**
     * Shared mutable gesture start coordinates, written by setDownPoint and read by both gesture
     * reports.
     */
    public static Point sDownPoint = new Point();

    /**
     * Written by setUpPoint; only reportGestureInterval reads it.
     */
    public static Point sUpPoint = new Point();

    /**
     * Written by setHoldPoint and read only by reportSingleHandGesture, where it takes the place
     * of the up point in the ext string.
     */
    public static Point sHolderPoint = new Point();

    /**
     * Stays 0 until setSingleHandSide is called with a non-empty side.
     */
    public static long sExectTime;

    /**
     * Null until setSingleHandSide stores a non-empty side; it is reported unquoted as dir.
     */
    public static String sSingleHandSide;

    /**
     * Runs all reports for a click that starts an activity.
     *
     * @param v      The view.
     * @param intent The intent.
     */
    public static void reportForClickToStartActivity(Context context, View v,
                                                     Intent intent, ShortcutInfo shortcutInfo, Hotseat hotseat) {
        // The cast runs before any null check, so v must be a BubbleTextView or this throws; the
        // later reports do their own checks and return early instead.
        reportHotseatApp(context, (BubbleTextView) v, shortcutInfo,
                hotseat);
        reportRecentApp(context, v);
        reportClickIcon(context, v, intent);
        ProductivityReporter.reportClickApp(context, v);
    }

    /**
     * Picks one of two report paths by item type. Type 7 sends event 1083 with the shortcut id and
     * a scene string. Every other type goes to CardReporterData for event 1045, split by whether
     * the view sits in a card folder. Null arguments, or a tag that is not ShortcutInfo, stop the
     * method with a warning and nothing is reported.
     */
    public static void reportClickIcon(Context context, View v,
                                        Intent intent) {
        if (context == null || v == null || intent == null) {
            Logger.warn("LauncherReporterUtils reportClickIcon with invalid para");
            return;
        }

        final Object tag = v.getTag();
        if (!(tag instanceof ShortcutInfo)) {
            Logger.warn("LauncherReporterUtils reportClickIcon this view's tag is not ShortcutInfo, so no need to report.");
            return;
        }
        final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
        // The component is null for intents without an explicit component and is passed on as is.
        ComponentName componentName = intent.getComponent();
        if (shortcutInfo.getItemType() == 7) {
            // The scene depends only on the direct parent: a view inside a DeepShortcutView counts
            // as DEEPSHORTCUT, anything else as LAUNCHER.
            boolean isShortcut = v.getParent() instanceof DeepShortcutView;
            String entryStr = isShortcut ? "DEEPSHORTCUT" : "LAUNCHER";

            String shortcutId = IntentDataUtils.getIntentStringExtra(intent, SHORTCUT_ID, "");
            LauncherReporter.reportData(context, 1083,
                    "{\"component\":\"%s\", \"shortcutid\":\"%s\", \"scene\":\"%s\"}",
                    componentName, shortcutId, entryStr);
        } else {
            if (CardFolderUtils.isInCardFolder(v)) {
                CardReporterData.getInstance().reportLocationCardFolder(componentName,
                        1045, v, shortcutInfo, 1);
            } else {
                CardReporterData.getInstance().reportLocationScreen(componentName,
                        1045, shortcutInfo);
            }
        }
    }

    /**
     * report recent app information
     *
     * @param context The Context
     * @param v       The view.
     */
    public static void reportRecentApp(Context context, View v) {
        if (context == null || v == null) {
            Logger.warn("LauncherReporterUtils reportRecentApp with invalid para");
            return;
        }
        final Object tag = v.getTag();
        if (!(tag instanceof ShortcutInfo)) {
            Logger.warn("LauncherReporterUtils reportRecentApp this view's tag is not ShortcutInfo, so no need to reportRecentApp.");
            return;
        }
        final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
        // Both the component and its package name must be present, because the report carries only
        // the package name and the current launcher type.
        if (shortcutInfo.componentName == null
                || shortcutInfo.componentName.getPackageName() == null) {
            Logger.warn("LauncherReporterUtils reportRecentApp "
                    + "shortcutInfo.componentName or shortcutInfo.componentName.getPackageName null");
            return;
        }
        LauncherReporter.reportData(context,
                1056,
                "{\"packageName\":\"%s\", \"type\":%d}", shortcutInfo.componentName.getPackageName(),
                Settings.getLauncherType());
    }

    /**
     * Sends event 1023 only when the view's parent's parent is a CellLayout that
     * ViewUtils.isHotseatLayout accepts for this hotseat. A missing parent or grandparent returns
     * silently, and a null shortcutInfo sends nothing.
     */
    public static void reportHotseatApp(Context context, BubbleTextView v,
                                         ShortcutInfo shortcutInfo, Hotseat hotseat) {
        if (context == null || v == null) {
            Logger.warn("LauncherReporterUtils reportHotseatApp with invalid para");
            return;
        }
        final ViewParent viewParent = v.getParent();
        if (viewParent == null) {
            return;
        }
        final ViewParent vParent = viewParent.getParent();
        if (vParent == null) {
            return;
        }
        if (vParent instanceof CellLayout
                && ViewUtils.isHotseatLayout(hotseat, (CellLayout) vParent)) {
            if (shortcutInfo != null) {
                // A null title is sent as an empty string rather than as the text "null".
                LauncherReporter.reportData(
                        context,
                        1023,
                        "{\"CIID\":\"%s\"}",
                        shortcutInfo.getTitle() == null ? ""
                                : shortcutInfo.getTitle().toString());
            }
        }
    }

    /**
     * Report gesture event
     *
     * @param endTarget   gesture end target
     * @param currentView current view
     * @param nextView    next view
     */
    public static void reportGestureInterval(Context context, GestureState.GestureEndTarget endTarget,
                                             TaskView currentView, TaskView nextView, int from) {

        // The literal text "null" is reported when the task view is not valid, so the CUR field
        // always has a value.
        String curTaskViewPackageName = "null";
        if (HnTaskViewUtils.isValidTaskView(currentView)) {
            curTaskViewPackageName = currentView.getTask().key.getPackageName();
        }

        String nextTaskPackageName = "null";
        if (HnTaskViewUtils.isValidTaskView(nextView)) {
            nextTaskPackageName = nextView.getTask().key.getPackageName();
        }

        // down point, up point, isDisplayIndicator, displayMode, orientation.
        String gestureEtcInfo = sDownPoint.x + JOINT + sDownPoint.y + JOINT + sUpPoint.x + JOINT + sUpPoint.y +
                JOINT + LauncherAnimUtils.isDisplayIndicator() + JOINT + FoldDeviceManager.getCurrentDisPlayMode()
                + JOINT + DisplayRotationListener.getCurrentOrientation();
        // 1 when FoldDeviceManager reports the deco screen, otherwise 0.
        int typeScreen = FoldDeviceManager.isFoldDeviceDecoScreen() ? 1 : 0;
        // TO falls back to -1 when endTarget is null. Example: a down point of (540, 2200) and an
        // up point of (540, 1200) start ETC as "540 2200 540 1200 ", followed by the indicator
        // flag, display mode and orientation, all separated by single spaces.
        LauncherReporter.reportData(context, 871,
                "{\"FROM\":%d, \"TO\":%d, \"CUR\":\"%s\",\"NEXT\":\"%s\", \"ETC\":\"%s\", \"type_screen\":%d}",
                from, endTarget != null ? endTarget.getTypeGestureToReport() : -1, curTaskViewPackageName,
                nextTaskPackageName, gestureEtcInfo, typeScreen);
    }

    /**
     * Report single hand gesture event info
     *
     * @param context  the context
     * @param from     source value to report
     * @param curInfo  current info to report
     */
    public static void reportSingleHandGesture(Context context, int from, String curInfo) {
        // A null context is logged as an error and nothing is sent.
        if (context == null) {
            Logger.err("LauncherReporterUtils " +
                    "reportSingleHandGesture context is null");
            return;
        }
        // Uses the hold point instead of the up point, e.g. down (100, 1800) and hold (100, 1500)
        // give "100 1800 100 1500".
        String gestureEtcInfo = sDownPoint.x + JOINT + sDownPoint.y + JOINT + sHolderPoint.x + JOINT + sHolderPoint.y;
        // dir and exectime come from the last setSingleHandSide call, so that call and
        // setHoldPoint must come before this report or older values are sent.
        LauncherReporter.reportData(context, 3013,
                "{\"flag\":%d, \"from\":%d, \"dir\":%s, \"cur\":\"%s\", \"exectime\":%d, \"ext\":\"%s\"}",
                RecentsAnimUtils.getFlagOfQuickSwitch(), from, sSingleHandSide, curInfo, sExectTime, gestureEtcInfo);
    }

    /**
     * Set the down point of gesture
     *
     * @param point down point
     */
    public static void setDownPoint(Point point) {
        if (point == null) {
            return;
        }
        // Copies the coordinates into the existing shared Point rather than keeping the caller's
        // object, so later changes to the argument do not reach the reports.
        sDownPoint.set(point.x, point.y);
    }

    /**
     * Set the up point of gesture
     *
     * @param point up point
     */
    public static void setUpPoint(Point point) {
        if (point == null) {
            return;
        }
        // Same copy semantics as setDownPoint; a null point leaves the previous up point in place.
        sUpPoint.set(point.x, point.y);
    }

    /**
     * Set the holder of gesture
     *
     * @param point gesture point
     */
    public static void setHoldPoint(Point point) {
        if (point == null) {
            return;
        }
        // A null point keeps the previous hold point, which the next single-hand report will send
        // again.
        sHolderPoint.set(point.x, point.y);
    }

    /**
     * Set the Exe time of single hand gesture
     *
     * @param side the side of the single hand gesture
     * @param time the execution time
     */
    public static void setSingleHandSide(String side, long time) {
        // An empty or null side leaves both the side and the time unchanged, so the time is stored
        // only together with a valid side.
        if (TextUtils.isEmpty(side)) {
            return;
        }
        sSingleHandSide = side;
        sExectTime = time;
    }

    /**
     * Report data of widget add.
     *
     * @param screeId pecifies the screen identifier.
     * @param packageName pecifies the PackageName of the app that provides the widget.
     */
    public static void reportDataOfWidgetAdd(Context context, long screeId, int screeCount, String packageName) {
        // Only context and packageName are checked; the screen id and count are sent as given.
        if (context == null || packageName == null) {
            Logger.warn("LauncherReporterUtils reportDataOfWidgetAdd with invalid para");
            return;
        }

        LauncherReporter.reportData(context,
                873,
                "{\"screenId\":%d, \"screenNum\":%d, \"packageName\":\"%s\"}",
                screeId, screeCount, packageName);
    }

    /**
     * judging the added shortcut if is OneKeyLock or Contacts.
     *
     * @param shortcutInfo pecifies the basic data representing a shortcut.
     * @return is OneKeyLock or Contacts.
     */
    public static boolean isOneKeyLockOrContacts(ItemInfo shortcutInfo) {
        if (shortcutInfo == null) {
            return false;
        }

        // Items whose intent action is ACTION_MAIN never match, whatever their package.
        if (shortcutInfo.getIntent() != null
                && Intent.ACTION_MAIN.equals(shortcutInfo.getIntent().getAction())) {
            return false;
        }

        if (shortcutInfo.getTargetComponent() == null) {
            return false;
        }

        String pkgName = shortcutInfo.getTargetComponent().getPackageName();
        // True only for item type 1 whose target package is com.android.systemui or
        // com.hihonor.contacts; e.g. a type 1 item targeting com.hihonor.contacts with a non-MAIN
        // action returns true.
        return (shortcutInfo.getItemType() == 1
                && ("com.android.systemui".equals(pkgName) || "com.hihonor.contacts".equals(pkgName)));
    }

    /**
     * Report data info of Launcher
     *
     * @param rs the content resolver
     */
    public static void reportDataOfLauncherInfo(ContentResolver rs, Context context) {
        // Builds one 878 summary from model counts, grid size and settings. It aborts with a
        // warning if the screen count, the item counts or the grid size do not hold up.
        String layout;
        // Report Launcher 878 event
        if (rs == null || context == null || Launcher.getLauncher() == null) {
            Logger.warn("LauncherReporterUtils reportDataOfLauncherInfo with invalid para");
            return;
        }
        int screenNum = LauncherModel.getBgScreenOrder().size();
        // In edit mode two entries of the screen order are left out of the count, so 7 entries in
        // edit mode report 5 screens.
        if (Launcher.getLauncher().isInEditMode()) {
            screenNum = LauncherModel.getBgScreenOrder().size() - 2;
        }
        if (screenNum <= 0) {
            Logger.warn("LauncherReporterUtils reportDataOfLauncherInfo with invalid screenNum");
            return;
        }
        int allItemsNum = LauncherModel.getItemCount();
        int shortcutNum = LauncherModel.getDeepShortcutCount();
        int folderNum = LauncherModel.getFolderCount();
        int widgetNum = LauncherModel.getWidgetCount();
        // Keeps the subtraction below from going negative.
        if (allItemsNum < shortcutNum + folderNum) {
            Logger.warn("LauncherReporterUtils reportDataOfLauncherInfo with invalid itemNum");
            return;
        }
        // Widgets are not subtracted; e.g. 40 items with 3 shortcuts and 5 folders give 32 icons.
        int iconNum = allItemsNum - shortcutNum - folderNum;
        // Always reported as 0.
        int faNum = 0;
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(context);
        int newColumnCount = cellNumCalculator.getCellNumX();
        int newRowCount = cellNumCalculator.getCellNumY();
        // The grid is reported as columns*rows, e.g. 5 columns and 6 rows give "5*6"; a
        // non-positive dimension aborts the report.
        if (newColumnCount > 0 && newRowCount > 0) {
            layout = newColumnCount + "*" + newRowCount;
        } else {
            Logger.warn("LauncherReporterUtils reportDataOfLauncherInfo with invalid layout info");
            return;
        }
        boolean autoAlign = HomeMoreSettings.getCheckStatus
                ("auto_align", false);
        int type = Settings.getLauncherType();
        boolean lock = Settings.isHomeLock();
        boolean pfs = Settings.isPiflowsNewsOpened();
        LauncherReporter.reportData(context,
                878,
                "{\"TYPE\":%d, \"SCREEN\":%d, \"ICON\":%d, \"SHORTCUT\":%d, \"FOLDER\":%d, "
                        + "\"WIDGET\":%d, \"FA\":%d, \"CHANGETYPE\":%d, \"LAYOUT\":\"%s\", "
                        + "\"ISLAYOUTLOCK\":%s, \"ISAUTOALIGN\":%s, \"ISASSISTANT\":%s}", type, screenNum, iconNum,
                shortcutNum, folderNum, widgetNum, faNum, Settings.getEffectIdex(), layout, lock, autoAlign, pfs);
    }

    /**
     * Sends widget details in batches of at most limitSize entries, all under one shared serial
     * number. Each entry holds the short component name, a per-component ordinal, the span and the
     * screen's index among the workspace children. It reads the first widgetNum entries of
     * LauncherModel.getAppWidget(), so that list must hold at least that many.
     */
    public static void reportStringWidgetsInfo(Launcher launcher, Context context, int widgetNum, long serialNum) {
        int limitSize = 4;
        // Mapping of component names to their widget numbers
        Map<String, Integer> hashApp = new HashMap<>(8);
        List<String> stringWidgets = new ArrayList<>(32);
        if (launcher.getWorkspace() == null) {
            Logger.warn("LauncherReporterUtils reportStringWidgetsInfo with invalid workspace");
            return;
        }
        for (int i = 0; i < widgetNum; i++) {
            LauncherAppWidgetInfo appWidgetInfo = LauncherModel.getAppWidget().get(i);
            // A widget without a target component ends the whole method: batches already sent stay
            // sent and the remaining widgets are dropped.
            if (appWidgetInfo.getTargetComponent() == null) {
                Logger.warn("LauncherReporterUtils reportStringWidgetsInfo with invalid para");
                return;
            }
            String shortCompoentName = appWidgetInfo.getTargetComponent().toShortString();
            int spanX = appWidgetInfo.getSpanX();
            int spanY = appWidgetInfo.getSpanY();
            long screenId = appWidgetInfo.getScreenId();
            // indexOfChild gives -1 when the screen's view is not a direct child of the workspace.
            Integer cellLayoutIndex = launcher.getWorkspace()
                    .indexOfChild((View) LauncherModel.getBgWorkspaceScreens().get(screenId));
            int id = 0;
            // The ordinal counts repeats of the same component: the first widget of a component
            // gets 0, the next one 1, and so on.
            if (hashApp.containsKey(shortCompoentName)) {
                id = hashApp.get(shortCompoentName) + 1;
            }
            stringWidgets.add(String.format(Locale.ROOT,
                    "[\\NAME\\:\\%s\\, \\ID\\:%d, \\X\\:%d, \\Y\\:%d, \\SCREENID\\:%d]",
                    shortCompoentName, id, spanX, spanY, cellLayoutIndex));
            hashApp.put(shortCompoentName, id);

            // Flushes after every fourth widget and after the last one; e.g. 6 widgets send a
            // batch of 4 after i = 3 and a batch of 2 after i = 5.
            if (((i + 1) % limitSize == 0) || ((i + 1) == widgetNum)) {
                int widgetsInfoSize = (i + 1) % limitSize == 0 ? limitSize : (i + 1) % limitSize;
                String currentWidgetsInfo = stringWidgets.toString();
                LauncherReporter.reportData(context,
                        879,
                        "{\"SERIALNUM\":\"%s\", \"WIDGETNUM\":%d, \"WIDGETINFO\":\"%s\"}",
                        String.valueOf(serialNum), widgetsInfoSize, currentWidgetsInfo);
                // Clearing makes the next batch start empty.
                stringWidgets.clear();
            }
        }
        hashApp.clear();
    }

    /**
     * Report Widget Info
     *
     * @param rs the content resolver
     */
    public static void reportWidgetInfo(ContentResolver rs, Context context) {
        // Report Launcher 879 event
        if (rs == null || context == null || Launcher.getLauncher() == null) {
            Logger.warn("LauncherReporterUtils reportWidgetInfo with invalid para");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        // The uptime at call time serves as the serial number that ties all batches of this report
        // together.
        long serialNum = SystemClock.uptimeMillis();
        int widgetNum = LauncherModel.getWidgetCount();
        // With no widgets, one 879 event with WIDGETNUM 0 and "null" info is sent; the following
        // call then loops zero times and sends nothing more.
        if (widgetNum == 0) {
            LauncherReporter.reportData(launcher,
                    879,
                    "{\"SERIALNUM\":\"%s\", \"WIDGETNUM\":%d, \"WIDGETINFO\":\"%s\"}", String.valueOf(serialNum), 0,
                    "null");
        }
        reportStringWidgetsInfo(launcher, context, widgetNum, serialNum);
    }
}
