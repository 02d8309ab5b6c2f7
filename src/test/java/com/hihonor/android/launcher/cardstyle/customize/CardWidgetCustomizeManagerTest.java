package com.hihonor.android.launcher.cardstyle.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * In edit mode, the card panel's classic-widgets button opens the list of widgets, and a tap
 * on one adds it to the home screen and saves it with the widget id it was bound under.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceProperties("ro.feature.launcher.long_click_enter_edit_mode=true")
public class CardWidgetCustomizeManagerTest {
    @Test
    public void tappedWidgetIsShownAndSavedWithItsId() throws Exception {
        Launcher launcher = HomeSetups.startInEditModeWithClockWidget();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        // the edit panel's cards button; the card list fills in on a worker thread
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_cards_button));
        touch.frames(1000);
        touch.tap(classicButton(launcher, touch));
        touch.tap(find(launcher.getDragLayer()));

        LauncherAppWidgetInfo added = HomeSetups.clockWidgetShownAndSaved(launcher);
        assertEquals(HomeSetups.CLOCK_WIDGET,
                AppWidgetManager.getInstance(launcher).getAppWidgetInfo(added.appWidgetId).provider);
    }

    @Test
    public void classicListRowLongPressedAndDraggedToThePageIsShownAndSaved() throws Exception {
        Launcher launcher = HomeSetups.startInEditModeWithClockWidget();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_cards_button));
        touch.tap(classicButton(launcher, touch));

        HomeSetups.dragOntoFirstPage(launcher, find(launcher.getDragLayer()));

        HomeSetups.clockWidgetShownAndSaved(launcher);
    }

    @Test
    public void classicListRowLetGoAtTheScreensEdgeStaysOnThePageItLandedOn() throws Exception {
        Launcher launcher = HomeSetups.startInEditModeWithClockWidget();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_cards_button));
        touch.tap(classicButton(launcher, touch));
        Workspace workspace = launcher.getWorkspace();
        int start = workspace.getNextPage();

        // held at the right edge until the pages turn once, and let go there once they rest
        touch.longPress(find(launcher.getDragLayer()));
        touch.moveTo(launcher.getDragLayer().getWidth() - 12, workspace.getHeight() / 3f);
        touch.frames(300);
        touch.up();

        View page = (View) HomeHost.shown(launcher, v -> v instanceof LauncherAppWidgetHostView).getParent().getParent();
        assertEquals(start + 1, workspace.indexOfChild(page));
        assertEquals(workspace.indexOfChild(page), workspace.getNextPage());
    }

    /** A classic widget dragged from the list shows as an outline in the outline colour. */
    @Test
    public void classicListRowOutlineIsInTheOutlineColour() throws Exception {
        Launcher launcher = HomeSetups.startInEditModeWithClockWidget();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_cards_button));
        touch.tap(classicButton(launcher, touch));

        Bitmap outline = ClassicWidgetHelper.getOutlineBitmap(find(launcher.getDragLayer()));
        int greenest = 0;
        for (int x = 0; x < outline.getWidth(); x++) {
            for (int y = 0; y < outline.getHeight(); y++) {
                greenest = Math.max(greenest, Color.green(outline.getPixel(x, y)));
            }
        }
        // multiplied by the outline colour, no pixel is greener than that colour
        assertTrue("green up to " + greenest,
                greenest <= Color.green(launcher.getColor(R.color.hn_widget_outline_color)) + 2);
    }

    /** The card panel's classic-widgets button, once the panel shows it. */
    private static View classicButton(Launcher launcher, HomeHostTouch touch) throws InterruptedException {
        View classic = null;
        for (int wait = 0; classic == null && wait < 200; wait++) {
            Thread.sleep(10);
            touch.frames(16);
            classic = launcher.getDragLayer().findViewById(R.id.classic_btn);
        }
        return classic;
    }

    private static View find(View view) {
        return HomeHost.findView(view, v -> v instanceof ClassicWidgetView && v.getTag() instanceof PendingAddWidgetInfo);
    }
}
