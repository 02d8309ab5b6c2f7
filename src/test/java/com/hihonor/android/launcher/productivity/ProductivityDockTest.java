package com.hihonor.android.launcher.productivity;

import static com.hihonor.android.launcher.start.HomeHost.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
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
import java.util.Arrays;
import java.util.List;

/**
 * On a pad with the productivity dock: the apps that ran show in the dock's recent area, the
 * newest within the cells it shows, and a tap on one starts it; a right-click on a placed widget
 * shows its resize frame, and each drag of an edge resizes the widget and saves its new span. The
 * widget's popup removes it once the user confirms in its dialog.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-mdpi", shadows = HomeHostTasks.class)
@HomeHostRunner.DeviceProperties({"ro.build.characteristics=tablet", "msc.launcher.pad_productivity_dock_enable=true",
        "msc.launcher.pad_productivity_desk_enable=true"})
@HomeHostRunner.DeviceFiles({"cust/xml/hn_launcher_default_config.xml", "cust/xml/4x4/hn_launcher_default_workspace.xml"})
public class ProductivityDockTest {
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.MainActivity");

    private static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.MainActivity");

    @Test
    public void recentAreaShowsTheNewestAppWhichATapStarts() throws Exception {
        Launcher launcher = homeWhereMailAndNotesRan();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        assertEquals(2, launcher.getHotseat().getRecentLayout().getInnerChildCount());

        // in portrait the recent area is one cell wide: the icon in it is the newest app's, and a tap starts it
        touch.tap(launcher.getHotseat().getRecentLayout());

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NOTES, started.getComponent());
    }

    @Test
    public void fromTheStartPinnedAndRecentIconsStandInOneLineWithTheSeparatorBetween() throws Exception {
        HomeHost.installApp("com.example.camera", "Camera");
        Launcher launcher = homeWhereMailAndNotesRan();

        // the pinned Camera and the newest recent app, each shown in its area, their pictures at one
        // height; between the two areas the separator, a line as long as half a picture at least
        int[] recent = bounds(launcher.getHotseat().getRecentLayout());
        View pinnedIcon = launcher.getHotseat().getLayout().getShortcutsAndWidgets().getChildAt(0);
        View recentIcon = HomeHost.findView(launcher.getHotseat().getRecentLayout(),
                v -> v instanceof BubbleTextView && bounds(v)[0] >= recent[0] && bounds(v)[2] <= recent[2]);
        int picture = ((BubbleTextView) pinnedIcon).getCompoundDrawables()[1].getBounds().height();
        assertEquals(bounds(recentIcon)[1] + recentIcon.getPaddingTop(), bounds(pinnedIcon)[1] + pinnedIcon.getPaddingTop());
        assertTrue(pinnedIcon.getPaddingTop() + picture <= pinnedIcon.getHeight());
        View line = HomeHost.findView(launcher.getHotseat(), v -> v instanceof ProductivityDockLine);
        int[] lineBox = bounds(line);
        assertTrue(Arrays.toString(lineBox), line.isShown() && lineBox[0] >= bounds(pinnedIcon)[2]
                && lineBox[2] <= bounds(recentIcon)[0] && lineBox[2] > lineBox[0]
                && lineBox[3] - lineBox[1] >= picture / 2);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void inLandscapeTheRecentAreaShowsTheAppsThatRanInTheDockRow() throws Exception {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        HomeHost.installApp(maps, "Maps");
        Launcher launcher = homeWhereMailAndNotesRan(maps);

        // a pad's navigation bar stays at the bottom: the dock is a row at the screen's bottom, and
        // the recent area holds the three apps side by side in it, on the screen
        ViewGroup icons = launcher.getHotseat().getRecentLayout().getShortcutsAndWidgets();
        assertEquals(3, icons.getChildCount());
        int[] dock = bounds(launcher.getHotseat().getLayout());
        View screen = launcher.getWindow().getDecorView();
        for (int i = 0; i < icons.getChildCount(); i++) {
            int[] icon = bounds(icons.getChildAt(i));
            assertTrue(icons.getChildAt(i).isShown());
            assertTrue(Arrays.toString(dock) + " " + Arrays.toString(icon), icon[0] >= 0
                    && icon[2] <= screen.getWidth() && icon[1] == dock[1] && icon[3] <= dock[3]);
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void inLandscapeTheSeparatorStandsBesideTheIconsAndTheRecentAreaShowsWholeIcons() throws Exception {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        ComponentName music = new ComponentName("com.example.music", "com.example.music.MainActivity");
        HomeHost.installApp(maps, "Maps");
        HomeHost.installApp(music, "Music");
        Launcher launcher = homeWhereMailAndNotesRan(maps, music);

        // the separator's middle at the middle of the icons' pictures
        ViewGroup icons = launcher.getHotseat().getRecentLayout().getShortcutsAndWidgets();
        BubbleTextView newest = (BubbleTextView) icons.getChildAt(icons.getChildCount() - 1);
        int picture = newest.getCompoundDrawables()[1].getBounds().height();
        int[] line = bounds(HomeHost.findView(launcher.getHotseat(), v -> v instanceof ProductivityDockLine));
        assertEquals(bounds(newest)[1] + newest.getPaddingTop() + picture / 2, (line[1] + line[3]) / 2);
        // of the four apps that ran, three show whole in the recent area, and nothing of the fourth
        int whole = 0;
        for (int i = 0; i < icons.getChildCount(); i++) {
            Rect shown = new Rect();
            if (icons.getChildAt(i).getGlobalVisibleRect(shown)) {
                assertEquals(shown.toShortString(), icons.getChildAt(i).getWidth(), shown.width());
                whole++;
            }
        }
        assertEquals(3, whole);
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
        // the frame stays up: the right edge out by 1.5 cells, the bottom edge down by 1.2, the right edge in by 1.1
        float cellX = page.getCellWidth() + page.getWidthGap();
        dragEdge(touch, frame, 1.5f * cellX, 0);
        assertEquals(3, info.getSpanX());
        dragEdge(touch, frame, 0, 1.2f * (page.getCellHeight() + page.getHeightGap()));
        assertEquals(3, info.getSpanY());
        dragEdge(touch, frame, -1.1f * cellX, 0);

        assertEquals(2, info.getSpanX());
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/"
                        + LauncherSettings.Favorites.getFavoriteTableName()), new String[] {"spanX", "spanY"},
                "appWidgetId = ?", new String[] {String.valueOf(info.appWidgetId)}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(2, row.getInt(0));
            assertEquals(3, row.getInt(1));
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
        assertEquals("Remove, button", remove.getContentDescription().toString());
        touch.tap(remove);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Clock widget?", shadowOf(dialog).getTitle().toString());
        assertEquals("The Clock widget will be removed from the home screen.", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Remove", confirm.getText().toString());
        confirm.performClick();
        touch.frames(1000);

        assertNull(page.getChildAt(0, 0));
    }

    /** In the popup of a right-clicked app in the dock the Down key moves the keyboard's focus to the next item. */
    @Test
    public void downKeyMovesThroughARightClickedAppsPopup() throws Exception {
        HomeHost.installApp("com.example.camera", "Camera");
        Launcher launcher = HomeHost.startHome();
        new HomeHostTouch(launcher).rightClick(HomeHost.icon(launcher, "Camera"));
        List<View> items = PopupContainerWithArrow.getOpen(launcher).mItemViewList;
        // the keyboard takes over (out of touch mode) on the first item
        assertTrue(items.get(0).requestFocusFromTouch());

        pressDown(launcher);

        assertTrue(items.get(1).hasFocus());
    }

    private static void pressDown(Launcher launcher) {
        View window = launcher.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Mail and Notes installed (beside the apps installed before), the home started, and Mail, Notes,
     * then those other apps run in turn, the user coming home after each.
     */
    private static Launcher homeWhereMailAndNotesRan(ComponentName... others) throws Exception {
        HomeHost.installApp(MAIL, "Mail");
        HomeHost.installApp(NOTES, "Notes");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        runAndComeHome(launcher, touch, 7, MAIL);
        runAndComeHome(launcher, touch, 8, NOTES);
        for (int i = 0; i < others.length; i++) {
            runAndComeHome(launcher, touch, 9 + i, others[i]);
        }
        return launcher;
    }

    /** The app runs in front of home, then the user comes back home and looks at it. */
    private static void runAndComeHome(Launcher launcher, HomeHostTouch touch, int taskId, ComponentName app)
            throws Exception {
        int before = launcher.getHotseat().getRecentLayout().getInnerChildCount();
        HomeHostTasks.runApp(launcher, taskId, app);
        touch.frames(1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(launcher);
        // the dock takes the app in from the recent tasks, which the recents model reads on its worker thread
        for (int wait = 0; wait < 300 && launcher.getHotseat().getRecentLayout().getInnerChildCount() == before;
                wait++) {
            Thread.sleep(10);
            touch.frames(16);
        }
        touch.frames(1000);
    }

    /** The home with a resizable 2x2 clock widget, which the device's preset layout puts on the first page. */
    private static Launcher homeWithClockWidget() throws Exception {
        HomeHost.installApp("com.example.clock", "Clock");
        HomeHost.installWidget(HomeSetups.CLOCK_WIDGET, "Clock widget", 100, 100, 0, 0, false,
                AppWidgetProviderInfo.RESIZE_BOTH);
        return HomeHost.startHome();
    }

    /** The finger takes the frame's right edge (dx) or its bottom edge (dy) by that many pixels. */
    private static void dragEdge(HomeHostTouch touch, View frame, float dx, float dy) {
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        float x = at[0] + (dx != 0 ? frame.getWidth() - 4 : frame.getWidth() / 2f);
        float y = at[1] + (dy != 0 ? frame.getHeight() - 4 : frame.getHeight() / 2f);
        touch.down(x, y);
        touch.moveTo(x + dx, y + dy);
        touch.up();
    }

    private static View shownText(View view, String text) {
        return HomeHost.findView(view, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }
}
