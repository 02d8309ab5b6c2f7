package com.hihonor.android.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.newsimpleui.NewSimpleLauncher;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.function.Predicate;

/**
 * On a device whose build lets a long press enter edit mode, a long press on an
 * empty spot of the home screen shows the edit panel; the back key leaves edit mode and hides it.
 * The panel's widgets button lists the widgets, and a tap on one puts it on the page; a
 * widget as wide as the page lies on the screen, and on the locked home its popup does too.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceProperties("ro.feature.launcher.long_click_enter_edit_mode=true")
public class EditableLauncherTest {
    @Test
    public void longPressOnAnEmptySpotShowsTheEditPanelAndBackHidesIt() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.android.settings", "Settings");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        // the first long press shows the tip on edit mode once; the user leaves it and presses again
        touch.enterEditMode(launcher.getWorkspace().getChildAt(0));

        OverviewPanel panel = launcher.getEditOverviewPanel();
        assertTrue(launcher.isInEditMode());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.findViewById(R.id.effect_panel_title).isShown());
        // on this long screen the tip on top shows whole: as tall as its text, within the hat
        TextView tip = launcher.getDragLayer().findViewById(R.id.hat_text);
        int[] text = HomeHost.bounds(tip);
        int[] hat = HomeHost.bounds((View) tip.getParent());
        assertTrue(tip.isShown() && tip.getHeight() >= tip.getLayout().getHeight()
                && text[1] >= Math.max(0, hat[1]) && text[3] <= hat[3]);

        touch.back();

        assertFalse(launcher.isInEditMode());
        assertFalse(panel.isShown());
    }

    @Test
    public void widgetsButtonListsTheWidgetsAndATapPutsOneOnThePage() throws Exception {
        Launcher launcher = tapAWidgetInTheList(v -> true);

        HomeSetups.clockWidgetShownAndSaved(launcher);
    }

    @Test
    public void aWidgetDroppedAtAPointOfThePageGoesToTheFreeCellsThereAndIsSaved() throws Exception {
        HomeSetups.installClockWidget();
        Launcher launcher = HomeHost.startHome();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        AppWidgetProviderInfo clock = AppWidgetManager.getInstance(launcher).getInstalledProviders().stream()
                .filter(p -> HomeSetups.CLOCK_WIDGET.equals(p.provider)).findFirst().get();
        int[] point = new int[2];
        page.cellToCenterPoint(2, 3, 2, 2, point);

        // data dropped on the page: no cell, only the point it was let go at
        launcher.addAppWidgetFromDrop(new PendingAddWidgetInfo(clock, null, null), -100L,
                launcher.getWorkspace().getScreenIdByCellLayout(page), null, null, point);

        LauncherAppWidgetInfo info = HomeSetups.clockWidgetShownAndSaved(launcher);
        assertEquals("2 3", info.getCellX() + " " + info.getCellY());
    }

    @Test
    public void widgetTileLongPressedAndDraggedFromTheListIsShownOnThePageAndSaved() throws Exception {
        Launcher launcher = HomeSetups.startInEditModeWithClockWidget();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_widgets_button));

        HomeSetups.dragOntoFirstPage(launcher, find(launcher.getDragLayer(), PagedViewWidget.class));

        HomeSetups.clockWidgetShownAndSaved(launcher);
    }

    @Test
    public void aFullWidthWidgetsPopupOnTheLockedHomeLiesOnTheScreen() throws Exception {
        ComponentName weather = new ComponentName("com.example.weather", "com.example.weather.WeatherWidget");
        HomeHost.installApp(weather.getPackageName(), "Weather");
        HomeHost.installWidget(weather, "Weather widget", 250, 110, 4, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = tapAWidgetInTheList(v -> weather.equals(((PendingAddWidgetInfo) v.getTag()).componentName));
        HomeHostTouch touch = new HomeHostTouch(launcher);
        // the back key closes the list, then leaves edit mode
        touch.back();
        touch.back();
        // the icon lock as the home settings' switch sets it
        Settings.setHomeLock(true, 0);

        View widget = HomeHost.shown(launcher, v -> v.getTag() instanceof LauncherAppWidgetInfo
                && weather.equals(((LauncherAppWidgetInfo) v.getTag()).providerName));
        assertOnTheScreen(widget);
        touch.longPress(widget);
        touch.up();

        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        assertNotNull("no popup", popup);
        assertOnTheScreen(popup);
    }

    /** On the new simple home the page indicator stands whole above the edit panel at each entry, and back after. */
    @Test
    public void onTheNewSimpleHomeThePageIndicatorStandsAboveTheEditPanel() throws Exception {
        Launcher launcher = HomeHost.startHome(NewSimpleLauncher.class);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        int[] before = HomeHost.bounds(launcher.getQuickNaviView());
        for (int entry = 1; entry <= 2; entry++) {
            touch.enterEditMode(launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage()));

            int[] dots = HomeHost.bounds(launcher.getQuickNaviView());
            int[] panel = HomeHost.bounds(launcher.getEditOverviewPanel());
            assertTrue("entry " + entry + ": dots " + dots[1] + ".." + dots[3] + ", panel from " + panel[1],
                    launcher.isInEditMode() && launcher.getQuickNaviView().isShown() && dots[3] <= panel[1]);
            touch.back();
        }
        assertArrayEquals(before, HomeHost.bounds(launcher.getQuickNaviView()));
    }

    /** The transitions button lists the page-turn effects; a tap on one marks it and saves it. */
    @Test
    public void transitionsButtonListsTheEffectsAndATapMarksAndSavesOne() throws Exception {
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.enterEditMode(launcher.getWorkspace().getChildAt(0));
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_transitions_button));

        // four to a page: the first page shows the first four, the saved one (Normal) marked
        String[] names = {"Normal", "Depth", "Push", "Box"};
        TextView[] items = new TextView[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            items[i] = (TextView) shownText(launcher, name);
            assertNotNull(name + " not shown", items[i]);
            assertNotNull(name + " has no picture", items[i].getCompoundDrawables()[1]);
        }
        assertTrue(items[0].isSelected());
        touch.tap(items[3]);

        assertTrue(items[3].isSelected() && !items[0].isSelected());
        assertEquals("Box", launcher.getWorkspace().mHnTransition.getTransitionType());
        assertEquals(3, launcher.getSharedPreferences("LAUNCHER_SETTINGS", 0).getInt("EFFECT_IDEX", 0));
    }

    /**
     * The home in edit mode with the clock widget (and the widgets installed before), the widgets list
     * opened by the panel's button, and the list's first shown tile that is wanted tapped.
     */
    private static Launcher tapAWidgetInTheList(Predicate<View> wanted) throws Exception {
        Launcher launcher = HomeSetups.startInEditModeWithClockWidget();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_widgets_button));
        touch.tap(HomeHost.findView(launcher.getDragLayer(), v -> v instanceof PagedViewWidget && v.isShown()
                && wanted.test(v)));
        return launcher;
    }

    /** The view lies across the screen's width, none of it past an edge. */
    private static void assertOnTheScreen(View view) {
        int[] box = HomeHost.bounds(view);
        assertTrue(box[0] + ".." + box[2], box[0] >= 0 && box[2] <= view.getRootView().getWidth());
    }

    /** The shown text of those words on the home's layers, or null. */
    private static View shownText(Launcher launcher, String words) {
        return HomeHost.findView(launcher.getDragLayer(),
                v -> v instanceof TextView && v.isShown() && words.contentEquals(((TextView) v).getText()));
    }

    private static View find(View view, Class<?> type) {
        return HomeHost.findView(view, v -> type.isInstance(v) && v.isShown());
    }

    /** The edit panel's title is in the colour of the tip on top and its words start where the buttons' faces do. */
    @Test
    public void theEditPanelsTitleIsInTheTipsColourAndInsetLikeTheButtons() throws Exception {
        Launcher launcher = HomeHost.startHome();
        new HomeHostTouch(launcher).enterEditMode(launcher.getWorkspace().getChildAt(0));

        TextView title = launcher.getEditOverviewPanel().findViewById(R.id.effect_panel_title);
        TextView tip = launcher.getDragLayer().findViewById(R.id.hat_text);
        View button = launcher.getEditOverviewPanel().findViewById(R.id.overview_widgets_button);
        assertEquals(Integer.toHexString(tip.getCurrentTextColor()), Integer.toHexString(title.getCurrentTextColor()));
        Bitmap face = HomeHost.drawn(button);
        int faceLeft = HomeHost.leftmostDrawn(face, face.getHeight() / 2, face.getHeight() / 2 + 1);
        assertEquals(HomeHost.bounds(button)[0] + faceLeft,
                HomeHost.bounds(title)[0] + title.getTotalPaddingLeft() + (int) title.getLayout().getLineLeft(0));
    }

    /**
     * A tap on an effect previews it: the home swings to the next page and back with it (the frames
     * drawn one by one, as the display draws them), then the page stands where it was.
     */
    @Test
    public void aTapOnAnEffectSwingsTheHomeToTheNextPageAndBack() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_transitions_button));
        View box = shownText(launcher, "Box");
        int rest = workspace.getScrollX();
        Bitmap atRest = opaque(HomeHost.drawn(workspace));
        int top = atRest.getHeight() / 5;
        int bottom = atRest.getHeight() / 2;
        // the page in front is empty (its translucent background left out); the apps are on the next one,
        // whose edge shows beside it
        View front = workspace.getChildAt(workspace.getCurrentPage());
        int frontRight = HomeHost.bounds(front)[0] + Math.round(front.getWidth() * front.getScaleX());
        assertTrue(HomeHost.leftmostDrawn(atRest, top, bottom) >= frontRight);

        // a tap on Box, lifted without waiting; the preview's frames are then drawn one by one, as the display draws them
        ShadowChoreographer.setPaused(true);
        float[] at = HomeHostTouch.center(box);
        touch.down(at[0], at[1]);
        launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        // the pages beside fade out, then the next page's icons come in
        touch.frames(550);
        Bitmap swinging = opaque(HomeHost.drawn(workspace));
        assertTrue("scroll " + workspace.getScrollX(), workspace.getScrollX() > rest);
        assertTrue(HomeHost.leftmostDrawn(swinging, top, bottom) < frontRight);

        // back on the page it was on, the next page's icons gone
        touch.frames(2000);
        assertEquals(rest, workspace.getScrollX());
        Bitmap after = opaque(HomeHost.drawn(workspace));
        assertTrue(HomeHost.leftmostDrawn(after, top, bottom) >= frontRight);
    }

    /** In edit mode a saved effect leaves the page at rest, after a swipe, drawn as with Normal: flat and whole. */
    @Test
    public void inEditModeASavedEffectLeavesThePageAtRestDrawnAsWithNormal() throws Exception {
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(0));
        float y = workspace.getHeight() / 2f;
        touch.down(workspace.getWidth() * 0.8f, y);
        touch.moveTo(workspace.getWidth() * 0.2f, y);
        touch.up();
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_transitions_button));

        Bitmap[] page = new Bitmap[2];
        String[] names = {"Box", "Normal"};
        for (int i = 0; i < names.length; i++) {
            touch.tap(shownText(launcher, names[i]));
            // the middle of the workspace, where the page in front stands and no neighbour reaches
            Bitmap drawn = HomeHost.drawn(workspace);
            page[i] = Bitmap.createBitmap(drawn, drawn.getWidth() / 10, 0, drawn.getWidth() * 8 / 10, drawn.getHeight());
        }
        assertTrue("page " + workspace.getCurrentPage() + " with Box from x "
                + HomeHost.leftmostDrawn(page[0], 0, page[0].getHeight()) + ", with Normal from x "
                + HomeHost.leftmostDrawn(page[1], 0, page[1].getHeight()), page[0].sameAs(page[1]));
    }

    /**
     * In edit mode the shrunk pages beside the one in front show their edges: the next page's at the
     * right, the last one's at the left.
     */
    @Test
    public void inEditModeTheNeighbouringPagesShowTheirEdgesAtEachSide() throws Exception {
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        float y = workspace.getHeight() / 2f;
        // the first swipe shows the page full of apps, the next page's apps beside it; the second shows
        // the rest, the full page beside
        int[] edge = new int[2];
        for (int swipe = 0; swipe < 2; swipe++) {
            touch.down(workspace.getWidth() * 0.8f, y);
            touch.moveTo(workspace.getWidth() * 0.2f, y);
            touch.up();
            touch.frames(1000);
            View front = workspace.getChildAt(workspace.getCurrentPage());
            int left = HomeHost.bounds(front)[0];
            int right = left + Math.round(front.getWidth() * front.getScaleX());
            Bitmap drawn = HomeHost.drawn(workspace);
            Bitmap side = swipe == 0
                    ? Bitmap.createBitmap(drawn, right, 0, drawn.getWidth() - right, drawn.getHeight())
                    : Bitmap.createBitmap(drawn, 0, 0, left, drawn.getHeight());
            edge[swipe] = side.getWidth() - HomeHost.leftmostDrawn(side, 0, side.getHeight());
        }
        assertTrue("drawn columns: right " + edge[0] + ", left " + edge[1], edge[0] > 0 && edge[1] > 0);
    }

    /**
     * In edit mode a page turned by the finger with Box or Windmill stays where the shrunk page stands: its
     * top where the page's is at rest, give or take the turn's tilt, and nothing drawn on the edit panel.
     */
    @Test
    public void inEditModeATurningPageKeepsTheShrunkPagesPlace() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        for (String effect : new String[] {"Box", "Windmill"}) {
            Settings.setEffectIdex(Arrays.asList(EffectCustomizeContainer.TRANSITION_EFFECT_TYPES).indexOf(effect));
            LauncherApplication.getActiveInstance().getSettings().save();
            Launcher launcher = HomeHost.startHome();
            HomeHostTouch touch = new HomeHostTouch(launcher);
            Workspace workspace = launcher.getWorkspace();
            touch.enterEditMode(workspace.getChildAt(0));
            int panelTop = HomeHost.bounds(launcher.getEditOverviewPanel())[1] - HomeHost.bounds(workspace)[1];
            float y = workspace.getHeight() / 2f;
            // on to the full page of apps, then held at 40% of a swipe to the next one
            touch.down(workspace.getWidth() * 0.9f, y);
            touch.moveTo(workspace.getWidth() * 0.1f, y);
            touch.up();
            int[] atRest = HomeHost.drawnRows(opaque(HomeHost.drawn(workspace)));
            touch.down(workspace.getWidth() * 0.9f, y);
            touch.moveTo(workspace.getWidth() * 0.5f, y);
            int[] turning = HomeHost.drawnRows(opaque(HomeHost.drawn(workspace)));
            // at rest the home mark, at the page's top middle, is drawn highest; in the turn it swings down
            // and a top corner's icon, the mark's height lower on the page, is drawn highest
            CellLayout front = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
            int mark = Math.round(front.getHomeImageView().getHeight() * front.getScaleY());
            assertTrue(effect + ": rows " + Arrays.toString(turning) + ", at rest " + Arrays.toString(atRest)
                    + ", panel from " + panelTop, Math.abs(turning[0] - atRest[0]) < 20 + mark && turning[1] < panelTop);
            touch.up();
        }
    }

    /**
     * In edit mode a tap near the right side of the page in front leaves it in front;
     * a tap on the next page's edge, beside it, brings that page to the front, and one on the previous page's edge
     * brings that back.
     */
    @Test
    public void inEditModeATapOnThePageInFrontKeepsItAndOnTheNextPagesEdgeBringsThatPage() throws Exception {
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        int page = workspace.getCurrentPage();
        View front = workspace.getChildAt(page);
        int right = HomeHost.bounds(front)[0] + Math.round(front.getWidth() * front.getScaleX());
        float y = HomeHostTouch.center(front)[1];

        touch.down(right - 20, y);
        touch.up();
        touch.frames(1000);
        assertEquals("a tap at x " + (right - 20) + " of the page in front", page, workspace.getCurrentPage());

        touch.down((right + workspace.getWidth()) / 2f, y);
        touch.up();
        touch.frames(1000);
        assertEquals("a tap on the next page's edge", page + 1, workspace.getCurrentPage());

        touch.down(HomeHost.bounds(workspace.getChildAt(page + 1))[0] / 2f, y);
        touch.up();
        touch.frames(1000);
        assertEquals("a tap on the previous page's edge", page, workspace.getCurrentPage());
    }

    /** In edit mode the add page before the first shows a "+"; a tap on it adds a page. */
    @Test
    public void inEditModeATapOnTheAddPagesPlusAddsAPage() throws Exception {
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        int pages = workspace.getNormalScreenCount();
        swipe(touch, workspace, 0.2f, 0.8f);
        CellLayout addPage = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        View plus = addPage.findViewById(R.id.plus_image);
        assertTrue("page " + workspace.getCurrentPage(), addPage.isPlusScreen() && plus.isShown());
        Bitmap drawn = HomeHost.drawn(plus);
        assertTrue("no +", HomeHost.leftmostDrawn(drawn, 0, drawn.getHeight()) < drawn.getWidth());

        touch.tap(plus);

        assertEquals(pages + 1, workspace.getNormalScreenCount());
        assertFalse(addPage.isPlusScreen());
    }

    /** In edit mode an empty page other than the default shows a remove button that removes it. */
    @Test
    public void inEditModeTheRemoveButtonOfAnEmptyPageRemovesIt() throws Exception {
        HomeHost.installApp("com.android.settings", "Settings");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        CellLayout withItems = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        int pages = workspace.getNormalScreenCount();
        swipe(touch, workspace, 0.8f, 0.2f);
        CellLayout empty = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        View remove = empty.findViewById(R.id.cell_remove);
        assertTrue(withItems.getInnerChildCount() > 0 && empty.getInnerChildCount() == 0);
        assertFalse(withItems.findViewById(R.id.cell_remove).isShown());
        assertTrue("no remove button", remove != null && remove.isShown());

        touch.tap(remove);

        assertEquals(pages - 1, workspace.getNormalScreenCount());
        assertEquals(-1, workspace.indexOfChild(empty));
    }

    /** In edit mode a tap on another page's home mark makes it the default page, kept after a restart. */
    @Test
    public void inEditModeATapOnAPagesHomeMarkMakesItTheDefault() throws Exception {
        HomeHost.installApp("com.android.settings", "Settings");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        CellLayout first = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        swipe(touch, workspace, 0.8f, 0.2f);
        CellLayout next = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        assertTrue(first.getHomeImageView().isSelected() && !next.getHomeImageView().isSelected());

        touch.tap(next.getHomeImageView());

        assertTrue(next.getHomeImageView().isSelected() && !first.getHomeImageView().isSelected());
        // out of edit mode, back on the first page, Home turns to the new default
        touch.back();
        swipe(touch, workspace, 0.2f, 0.8f);
        assertEquals(first, workspace.getChildAt(workspace.getCurrentPage()));
        launcher.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        touch.frames(2000);
        assertEquals(next, workspace.getChildAt(workspace.getCurrentPage()));
        long nextId = next.getOwnScreenId();
        Workspace restarted = HomeHost.startHome().getWorkspace();
        assertEquals(nextId, ((CellLayout) restarted.getChildAt(restarted.getCurrentPage())).getOwnScreenId());
    }

    /**
     * In edit mode a tap on Box swings the next page in with its edit-mode background, as the page in
     * front shows it at rest: the gap beside its first column of icons is drawn mid-swing.
     */
    @Test
    public void aTapOnBoxSwingsTheNextPageInWithItsBackground() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_transitions_button));
        View front = workspace.getChildAt(workspace.getCurrentPage());
        int x = HomeHost.bounds(front)[0] - HomeHost.bounds(workspace)[0] + 20;
        int y = HomeHost.bounds(front)[1] - HomeHost.bounds(workspace)[1] + Math.round(front.getHeight() * front.getScaleY() / 2);
        int atRest = HomeHost.drawn(workspace).getPixel(x, y);

        ShadowChoreographer.setPaused(true);
        float[] at = HomeHostTouch.center(shownText(launcher, "Box"));
        touch.down(at[0], at[1]);
        launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        touch.frames(800);
        int swinging = HomeHost.drawn(workspace).getPixel(x, y);
        assertTrue("beside the icons of the page swung in: #" + Integer.toHexString(swinging) + ", at rest #"
                + Integer.toHexString(atRest), Color.alpha(atRest) > 0 && Color.alpha(swinging) > 0);
    }

    /** In edit mode a page's home mark stands apart from its remove button; the add page shows only its "+". */
    @Test
    public void inEditModeThePageControlsStandApartAndTheAddPageShowsNoHomeMark() throws Exception {
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        swipe(touch, workspace, 0.8f, 0.2f);
        CellLayout empty = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        View mark = empty.getHomeImageView();
        Rect markRect = new Rect();
        Rect removeRect = new Rect();
        mark.getGlobalVisibleRect(markRect);
        empty.findViewById(R.id.cell_remove).getGlobalVisibleRect(removeRect);
        assertTrue("the mark " + markRect + " touches the remove button " + removeRect,
                empty.findViewById(R.id.cell_remove).isShown() && !Rect.intersects(markRect, removeRect));

        swipe(touch, workspace, 0.2f, 0.8f);
        swipe(touch, workspace, 0.2f, 0.8f);
        CellLayout addPage = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        View plus = addPage.findViewById(R.id.plus_image);
        Bitmap drawn = HomeHost.drawn(addPage);
        View holder = (View) addPage.getHomeImageView().getParent();
        int y = holder.getTop() + holder.getHeight() / 2;
        assertTrue(addPage.isPlusScreen() && plus.isShown());
        assertEquals("the add page draws a home mark", drawn.getPixel(drawn.getWidth() / 4, y),
                drawn.getPixel(holder.getLeft() + holder.getWidth() / 2, y));
        assertTrue("the + lies over the mark's place", plus.getTop() >= holder.getBottom());
    }

    /**
     * In edit mode the remove button follows its page at once: it goes when an icon lands
     * on the empty page and shows when the icon leaves, it goes when the page is made the default, and a page
     * added with the "+" shows it.
     */
    @Test
    public void inEditModeThePagesRemoveButtonFollowsItsItemsTheDefaultAndTheAddedPage() throws Exception {
        HomeHost.installApp("com.android.settings", "Settings");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        View settings = HomeHost.icon(launcher, "Settings");
        CellLayout empty = (CellLayout) workspace.getChildAt(workspace.getCurrentPage() + 1);
        View remove = empty.findViewById(R.id.cell_remove);
        float y = workspace.getHeight() / 2f;

        // Settings held by the right edge turns to the empty page, and is let go on it; then brought back
        touch.pickUp(settings);
        touch.moveTo(workspace.getWidth() - 5, y);
        touch.moveTo(workspace.getWidth() / 2f, y);
        touch.up();
        assertEquals(empty, settings.getParent().getParent());
        assertFalse("a remove button over the page's Settings", remove.isShown());
        touch.pickUp(settings);
        touch.moveTo(5, y);
        touch.moveTo(workspace.getWidth() / 2f, y);
        touch.up();
        assertEquals(0, empty.getInnerChildCount());
        assertTrue("no remove button on the page Settings left", remove.isShown());

        swipe(touch, workspace, 0.8f, 0.2f);
        touch.tap(empty.getHomeImageView());
        assertTrue(empty.getHomeImageView().isSelected());
        assertFalse("a remove button on the default page", remove.isShown());

        swipe(touch, workspace, 0.2f, 0.8f);
        swipe(touch, workspace, 0.2f, 0.8f);
        CellLayout added = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        assertTrue(added.isPlusScreen());
        touch.tap(added.findViewById(R.id.plus_image));
        assertFalse(added.isPlusScreen());
        assertTrue("no remove button on the page just added", added.findViewById(R.id.cell_remove).isShown());
    }

    /** In edit mode a page's home mark stands whole below the edit tip, large enough to see and tap. */
    @Test
    public void inEditModeAPagesHomeMarkStandsWholeBelowTheTipAndATapOnItMakesItTheDefault() throws Exception {
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
        swipe(touch, workspace, 0.8f, 0.2f);
        CellLayout next = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        Rect mark = new Rect();
        next.getHomeImageView().getGlobalVisibleRect(mark);
        int[] tip = HomeHost.bounds(launcher.mHatTip);
        float dp = launcher.getResources().getDisplayMetrics().density;
        assertTrue("the home mark " + mark + " is too small to see and tap", Math.min(mark.width(), mark.height()) >= 20 * dp);
        assertTrue("the edit tip " + Arrays.toString(tip) + " covers the home mark " + mark,
                launcher.mHatTip.isShown() && !Rect.intersects(mark, new Rect(tip[0], tip[1], tip[2], tip[3])));

        touch.down(mark.exactCenterX(), mark.exactCenterY());
        touch.up();
        assertTrue("a tap on the mark leaves its page not the default", next.getHomeImageView().isSelected());
    }

    /** The drawing without the pages' backgrounds in edit mode: what is drawn in white, less than half opaque. */
    private static Bitmap opaque(Bitmap drawn) {
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.alpha(pixels[i]) < 0x80 && (pixels[i] & 0xFFFFFF) == 0xFFFFFF ? 0 : pixels[i];
        }
        return Bitmap.createBitmap(pixels, drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** A finger's swipe across the middle of the workspace, from and to those parts of its width. */
    private static void swipe(HomeHostTouch touch, Workspace workspace, float from, float to) {
        float y = workspace.getHeight() / 2f;
        touch.down(workspace.getWidth() * from, y);
        touch.moveTo(workspace.getWidth() * to, y);
        touch.up();
    }
}
