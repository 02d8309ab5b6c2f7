package com.hihonor.android.launcher.cardstyle.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 6: in edit mode, the card panel's classic-widgets button opens the list of widgets, and a tap
 * on one adds it to the home screen and saves it with the widget id it was bound under.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceProperties("ro.feature.launcher.long_click_enter_edit_mode=true")
public class CardWidgetCustomizeManagerTest {
    @Test
    public void tappedWidgetIsShownAndSavedWithItsId() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        Context context = RuntimeEnvironment.getApplication();
        HomeHost.installApp("com.example.clock", "Clock");
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        HomeHost.installWidget(clock, "Clock widget", 100, 100, 2, 2, false);
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.enterEditMode(launcher.getWorkspace().getChildAt(0));

        // the edit panel's cards button; the card list fills in on a worker thread
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_cards_button));
        touch.frames(1000);
        View classic = null;
        for (int wait = 0; classic == null && wait < 200; wait++) {
            Thread.sleep(10);
            touch.frames(16);
            classic = launcher.getDragLayer().findViewById(R.id.classic_btn);
        }
        touch.tap(classic);
        touch.tap(find(launcher.getDragLayer()));

        LauncherAppWidgetInfo added = shownWidget(launcher, clock);
        assertEquals(clock, AppWidgetManager.getInstance(context).getAppWidgetInfo(added.appWidgetId).provider);
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        try (Cursor row = context.getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/"
                        + LauncherSettings.Favorites.getFavoriteTableName()), new String[] {"_id"},
                "appWidgetId = ? AND screen = ?", new String[] {String.valueOf(added.appWidgetId),
                        String.valueOf(added.getScreenId())}, null)) {
            assertTrue(row.moveToFirst());
        }
    }

    @Test
    public void classicListRowLongPressedAndDraggedToThePageIsShownAndSaved() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.clock", "Clock");
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        HomeHost.installWidget(clock, "Clock widget", 100, 100, 2, 2, false);
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        touch.enterEditMode(page);
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_cards_button));
        View classic = null;
        for (int wait = 0; classic == null && wait < 200; wait++) {
            Thread.sleep(10);
            touch.frames(16);
            classic = launcher.getDragLayer().findViewById(R.id.classic_btn);
        }
        touch.tap(classic);

        touch.longPress(find(launcher.getDragLayer()));
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        touch.moveTo(at[0] + page.getWidth() * page.getScaleX() / 2, at[1] + page.getHeight() * page.getScaleY() / 4);
        touch.up();

        LauncherAppWidgetInfo added = shownWidget(launcher, clock);
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.getFavoriteContentUri(""), new String[] {"screen", "cellX", "cellY"},
                "appWidgetId = ?", new String[] {String.valueOf(added.appWidgetId)}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(added.getScreenId() + " " + added.getCellX() + " " + added.getCellY(),
                    row.getLong(0) + " " + row.getInt(1) + " " + row.getInt(2));
        }
    }

    private static LauncherAppWidgetInfo shownWidget(Launcher launcher, ComponentName provider) {
        for (int page = 0; page < launcher.getWorkspace().getChildCount(); page++) {
            ViewGroup items = ((CellLayout) launcher.getWorkspace().getChildAt(page)).getShortcutsAndWidgets();
            for (int i = 0; i < items.getChildCount(); i++) {
                Object tag = items.getChildAt(i).getTag();
                if (items.getChildAt(i) instanceof LauncherAppWidgetHostView && tag instanceof LauncherAppWidgetInfo
                        && provider.equals(((LauncherAppWidgetInfo) tag).providerName)) {
                    return (LauncherAppWidgetInfo) tag;
                }
            }
        }
        throw new AssertionError("not shown: " + HomeHost.shownItems(launcher));
    }

    private static View find(View view) {
        return HomeHost.findView(view, v -> v instanceof ClassicWidgetView && v.getTag() instanceof PendingAddWidgetInfo);
    }
}
