package com.hihonor.android.launcher.productivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.resizeview.AppWidgetResizeFrame;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTasks;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Job 26 on a pad with the productivity dock: the apps that ran show in the dock's recent area, and
 * a tap on one starts it; a right-click on a placed widget shows its resize frame, and an edge
 * dragged out resizes the widget and saves its new span. The widget's popup (job 7) removes it once
 * the user confirms.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-mdpi", shadows = HomeHostTasks.class)
@HomeHostRunner.DeviceProperties("msc.launcher.pad_productivity_dock_enable=true")
@HomeHostRunner.DeviceFiles("cust/xml/4x4/hn_launcher_default_workspace.xml")
public class ProductivityDockTest {
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.MainActivity");

    @Test
    public void tapOnARecentIconStartsItsApp() throws Exception {
        HomeHost.installApp(MAIL, "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeHostTasks.runApp(launcher, 7, MAIL);
        ViewGroup recents = launcher.getHotseat().getRecentLayout().getShortcutsAndWidgets();
        // the dock takes the app in when home stops, on the recents model's worker thread
        for (int wait = 0; wait < 100 && recents.getChildCount() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // the user comes back home
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);

        assertEquals(1, recents.getChildCount());
        BubbleTextView icon = (BubbleTextView) recents.getChildAt(0);
        touch.tap(icon);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MAIL, started.getComponent());
    }

    @Test
    public void rightClickedWidgetResizesByItsFrame() throws Exception {
        Launcher launcher = homeWithClockWidget();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        View widget = page.getChildAt(0, 0);
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) widget.getTag();

        touch.rightClick(widget);

        AppWidgetResizeFrame frame = null;
        for (int i = 0; i < launcher.getDragLayer().getChildCount(); i++) {
            if (launcher.getDragLayer().getChildAt(i) instanceof AppWidgetResizeFrame) {
                frame = (AppWidgetResizeFrame) launcher.getDragLayer().getChildAt(i);
            }
        }
        assertNotNull("no resize frame", frame);
        // the finger takes the frame's right edge one cell further right
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        float x = at[0] + frame.getWidth() - 4;
        float y = at[1] + frame.getHeight() / 2f;
        touch.down(x, y);
        touch.moveTo(x + page.getCellWidth() + page.getWidthGap(), y);
        touch.up();

        assertEquals(3, info.getSpanX());
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/"
                        + LauncherSettings.Favorites.getFavoriteTableName()), new String[] {"spanX", "spanY"},
                "appWidgetId = ?", new String[] {String.valueOf(info.appWidgetId)}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(3, row.getInt(0));
            assertEquals(2, row.getInt(1));
        }
    }

    @Test
    public void widgetPopupRemovesTheWidgetOnConfirm() throws Exception {
        Launcher launcher = homeWithClockWidget();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);

        touch.rightClick(page.getChildAt(0, 0));
        View remove = shownText(PopupContainerWithArrow.getOpen(launcher), "Remove");
        assertNotNull(remove);
        touch.tap(remove);
        Button confirm = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Remove", confirm.getText().toString());
        confirm.performClick();
        touch.frames(1000);

        assertNull(page.getChildAt(0, 0));
    }

    /** The home with a resizable 2x2 clock widget, which the device's preset layout puts on the first page. */
    private static Launcher homeWithClockWidget() throws Exception {
        HomeHost.installApp("com.example.clock", "Clock");
        HomeHost.installWidget(HomeSetups.CLOCK_WIDGET, "Clock widget", 100, 100, 0, 0, false,
                AppWidgetProviderInfo.RESIZE_BOTH);
        return HomeHost.startHome();
    }

    private static View shownText(View view, String text) {
        return HomeHost.findView(view, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }
}
