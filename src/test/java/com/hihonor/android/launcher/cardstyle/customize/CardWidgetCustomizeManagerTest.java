package com.hihonor.android.launcher.cardstyle.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        provider.providerInfo = new ActivityInfo();
        provider.providerInfo.packageName = "com.example.clock";
        provider.providerInfo.name = "com.example.clock.ClockWidget";
        provider.providerInfo.applicationInfo = context.getPackageManager().getApplicationInfo("com.example.clock", 0);
        provider.label = "Clock widget";
        provider.minWidth = 100;
        provider.minHeight = 100;
        provider.targetCellWidth = 2;
        provider.targetCellHeight = 2;
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // the widget service's list, which binding reads, and the user's, which the launcher lists
        shadowOf(widgets).addInstalledProvider(provider);
        shadowOf(widgets).addInstalledProvidersForProfile(android.os.Process.myUserHandle(), provider);
        // the user has let the launcher bind widgets (the system's bind dialog answered once)
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // the first long press on an empty spot shows the tip on edit mode once, the second enters it
        for (int press = 0; press < 2; press++) {
            touch.down(page.getWidth() / 2f, page.getHeight() / 2f);
            touch.frames(1000);
            touch.up();
        }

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
        touch.tap((View) find(launcher.getDragLayer()).getParent());

        LauncherAppWidgetInfo added = shownWidget(launcher, provider.provider);
        assertEquals(provider.provider, widgets.getAppWidgetInfo(added.appWidgetId).provider);
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        try (Cursor row = context.getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/"
                        + LauncherSettings.Favorites.getFavoriteTableName()), new String[] {"_id"},
                "appWidgetId = ? AND screen = ?", new String[] {String.valueOf(added.appWidgetId),
                        String.valueOf(added.getScreenId())}, null)) {
            assertTrue(row.moveToFirst());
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
