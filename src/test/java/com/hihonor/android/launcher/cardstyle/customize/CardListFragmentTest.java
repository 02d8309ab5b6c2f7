/*
 * Each test drives a Robolectric-hosted launcher through edit mode, the card panel, the card
 * preview, the panel's search and the widget list, then checks on-screen bounds, pixels of the
 * drawn window and rows saved in the launcher's favorites table. Most tests start from
 * startInEditModeWithCalendarCard, which fixes the grid, installs the calendar card app, starts
 * home and enters edit mode. They then call openCardPanel, which polls frames until findListedCard
 * sees the calendar card in the panel. The preview tests use cardThreadLooper to pause and resume
 * the thread named "cardstylemgr", choosing whether the card list or the card's flight comes
 * first. Text checks composite a sampled pixel over 0xFF2E4A6B and ask for at least 4.5:1
 * contrast.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeleteDropTarget;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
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
 * In edit mode, the card panel lists a card of an installed card app among its recommended
 * cards (the panel's card list), drawn by the app's provider, below the panel's search bar;
 * tapped, it opens its preview page, which shows it facing the user and whose add button puts it
 * on the page and saves it; long-pressed and moved out of the panel, it lands on the page where it
 * is let go and is saved.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceProperties("ro.feature.launcher.long_click_enter_edit_mode=true")
public class CardListFragmentTest {
    @Test
    public void cardOfAnInstalledCardAppIsListedInTheCardPanelAndAddedFromItsPreview() throws Exception {
        // The helper installs the calendar card app before starting home, so the panel opened
        // below has a card to list.
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);

        // the edit bar's cards button opens the card panel, which lists the card among its
        // recommended cards, drawn by its provider
        View listed = openCardPanel(launcher, touch);
        // The listed view must be the provider-drawn card root view, not a placeholder or static
        // picture.
        assertTrue(listed instanceof AppCardRootView);
        // the card fades in over its placeholder
        touch.frames(500);
        // After 500 ms of frames the fade-in must be fully done: the delta of 0 allows no alpha
        // other than exactly 1.
        assertEquals(1f, listed.getAlpha(), 0f);

        // tapped, it opens its preview page, which loads the app's cards on the card thread (held
        // here until the page asks) and shows them on the main thread; the add button then puts the
        // shown one on the page
        Looper cards = cardThreadLooper();
        // With the card looper paused, work the preview posts to it waits in the queue, so the
        // test decides when the app's cards load.
        shadowOf(cards).pause();
        touch.tap(listed);
        // Idling the paused looper runs only the tasks already queued on the card thread. Their
        // results still wait on the main looper, which is why the add button is not yet shown.
        shadowOf(cards).idle();
        View add = launcher.getDragLayer().findViewById(R.id.add_desktop_card);
        assertFalse(add.isShown());
        // Running the main looper delivers the loaded cards to the preview, which only then shows
        // the add button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isShown());
        shadowOf(cards).unPause();
        // Wait for at most 300 rounds of 10 ms sleep plus 16 ms of frames, until the add button
        // exists, is shown and is enabled. The button is looked up again each round because it can
        // be null before the page is built.
        for (int wait = 0; (add == null || !add.isShown() || !add.isEnabled()) && wait < 300; wait++) {
            Thread.sleep(10);
            touch.frames(16);
            add = launcher.getDragLayer().findViewById(R.id.add_desktop_card);
        }
        // the preview shows the card facing the user, and its back button an image
        View page = ((ViewGroup) launcher.getDragLayer().findViewById(R.id.card_pager)).getChildAt(0);
        // A Y rotation of 0 (within 0.01 degrees) means the card in the pager's first page faces
        // the user rather than being turned.
        assertEquals(0f, page.getRotationY(), 0.01f);
        assertNotNull(((ImageView) launcher.getDragLayer().findViewById(R.id.back)).getDrawable());
        touch.tap(add);
        touch.frames(2000);

        // The added card is found among shown views by its tag's provider name, not by position,
        // so any free cell the launcher picks passes.
        View shown = HomeHost.shown(launcher, v -> v.getTag() instanceof CardstyleItemInfo
                && HomeSetups.CALENDAR_MONTH.equals(((CardstyleItemInfo) v.getTag()).providerName));
        assertNotNull("not shown: " + HomeHost.shownItems(launcher), shown);
        assertEquals(1f, shown.getAlpha(), 0f);
        CardstyleItemInfo card = (CardstyleItemInfo) shown.getTag();
        // Draining the model worker looper finishes the queued database write before the query
        // below reads it.
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        // A row must exist in the favorites table with the card's id on the card's screen. The
        // cursor is closed by try-with-resources even when the assertion fails.
        try (Cursor row = launcher.getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/"
                        + LauncherSettings.Favorites.getFavoriteTableName()), new String[] {"_id"},
                "_id = ? AND screen = ?", new String[] {String.valueOf(card.getId()),
                        String.valueOf(card.getScreenId())}, null)) {
            assertTrue(row.moveToFirst());
        }
    }

    @Test
    public void listedCardLongPressedAndMovedOutLandsOnThePageAndIsSaved() throws Exception {
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View listed = openCardPanel(launcher, touch);
        touch.frames(500);

        // held and moved 120 px up, the card lifts out of the panel; the bar offers to add it as a template
        float[] at = HomeHostTouch.center(listed);
        touch.longPress(listed);
        touch.moveTo(at[0], at[1] - 120);
        // The drop target bar's delete target doubles as the add target while a panel card is
        // dragged; its text and visibility prove the drag began.
        DeleteDropTarget target = launcher.getHatDropTargetBar().getDeleteDropTarget();
        assertEquals("Add template", String.valueOf(target.mTextView.getText()));
        assertTrue(target.mTextView.isShown());
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        int[] on = new int[2];
        page.getLocationOnScreen(on);
        // Aim at the horizontal middle and upper quarter of the current page. Page size is
        // multiplied by its scale because edit mode shrinks the page, e.g. width 1000 at scale 0.8
        // puts the point 400 px right of the page's left edge.
        touch.moveTo(on[0] + page.getWidth() * page.getScaleX() / 2, on[1] + page.getHeight() * page.getScaleY() / 4);
        touch.up();

        View shown = HomeHost.shown(launcher, v -> v.getTag() instanceof CardstyleItemInfo
                && HomeSetups.CALENDAR_MONTH.equals(((CardstyleItemInfo) v.getTag()).providerName));
        assertNotNull("not shown: " + HomeHost.shownItems(launcher), shown);
        CardstyleItemInfo card = (CardstyleItemInfo) shown.getTag();
        // The card view's grandparent must be the page the finger let go on, not another page or
        // the drag layer.
        assertSame(page, shown.getParent().getParent());
        // Screen and cell kept in memory must equal the saved row, joined with spaces, e.g. "3 0
        // 1" for both.
        assertEquals(card.getScreenId() + " " + card.getCellX() + " " + card.getCellY(),
                HomeHost.row(card.getId(), "screen", "cellX", "cellY"));
    }

    @Test
    public void searchBarAboveTheCardListOpensItsFieldOnATap() throws Exception {
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View listed = openCardPanel(launcher, touch);
        View search = launcher.getDragLayer().findViewById(R.id.card_list_search_view);
        // Bounds are [left, top, right, bottom], so the search bar's bottom must not fall below
        // the listed card's top.
        assertTrue(HomeHost.bounds(search)[3] <= HomeHost.bounds(listed)[1]);

        // search_button and search_src_text are the ids inside the androidx SearchView: the
        // collapsed icon and the text field it opens.
        touch.tap(search.findViewById(androidx.appcompat.R.id.search_button));

        assertTrue(search.findViewById(androidx.appcompat.R.id.search_src_text).isShown());
        // The tap must open only the field, not a card preview, so no add button exists.
        assertNull(launcher.getDragLayer().findViewById(R.id.add_desktop_card));
    }

    @Test
    public void cardTappedInTheListWhoseFlightEndsBeforeItsListLiftsFromThePreviewOnALongPress() throws Exception {
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View listed = openCardPanel(launcher, touch);
        touch.frames(500);

        // tapped with the card thread held, the card flies into its preview before its app's card list comes
        Looper cards = cardThreadLooper();
        // Pausing before the tap and giving 2000 ms of frames lets the card's flight into the
        // preview finish before its app's card list can arrive. Frames after unPause then deliver
        // the list.
        shadowOf(cards).pause();
        touch.tap(listed);
        touch.frames(2000);
        shadowOf(cards).unPause();
        touch.frames(2000);

        // held in front, it lifts out of the preview and lands on the page where let go
        ViewPager pager = launcher.getDragLayer().findViewById(R.id.card_pager);
        // The front card is the AppCardRootView inside the pager's current page, looked up by the
        // current item's id.
        View card = HomeHost.findView(pager.findViewById(pager.getCurrentItem()), v -> v instanceof AppCardRootView);
        float[] at = HomeHostTouch.center(card);
        touch.longPress(card);
        touch.moveTo(at[0], at[1] - 120);
        // The drag controller must be dragging after the upward move, or the drop below would test
        // nothing.
        assertTrue(launcher.getDragController().isDragging());
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        int[] on = new int[2];
        page.getLocationOnScreen(on);
        touch.moveTo(on[0] + page.getWidth() * page.getScaleX() / 2, on[1] + page.getHeight() * page.getScaleY() / 4);
        touch.up();
        View shown = HomeHost.shown(launcher, v -> v.getTag() instanceof CardstyleItemInfo
                && HomeSetups.CALENDAR_MONTH.equals(((CardstyleItemInfo) v.getTag()).providerName));
        // Let go over the page, the card must sit on that same page.
        assertSame(page, shown.getParent().getParent());
    }

    /** The title under a card on the page reads over the wallpaper, out of edit mode and in it. */
    @Test
    public void titleUnderACardOnThePageIsReadableOutOfAndInEditMode() throws Exception {
        HomeHost.installApp("com.hihonor.fenreren", "Card engine");
        Launcher launcher = HomeHost.startHome();
        // Two cards are placed on the home so a card title is there to be checked before and in
        // edit mode.
        HomeSetups.addTwoCards("S");
        TextView title = HomeHost.shown(launcher, v -> v instanceof AppCardRootView).findViewById(R.id.app_widget_title);
        assertReadableOnThePage(launcher, title, "on the home");
        // long presses on the screen's middle, an empty spot of the page below the cards
        new HomeHostTouch(launcher).enterEditMode(launcher.getDragLayer());
        assertTrue(launcher.isInEditMode());
        assertReadableOnThePage(launcher, title, "in edit mode");
    }

    /** The card panel's section title and card names read on the panel's sheet behind them. */
    @Test
    public void sectionTitleAndCardNamesInTheCardPanelAreReadableOnItsSheet() throws Exception {
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        openCardPanel(launcher, touch);
        touch.frames(500);

        // The section title and the card name are both looked up inside the panel's recycler view
        // so views elsewhere in the drag layer are not matched.
        View list = launcher.getDragLayer().findViewById(R.id.recycler_view);
        TextView section = list.findViewById(R.id.tv_recommend_list_app_nametextview);
        TextView card = list.findViewById(R.id.card_recycler_view_adapter_02f6);
        assertEquals("Calendar", String.valueOf(section.getText()));
        assertEquals("Calendar", String.valueOf(card.getText()));
        android.graphics.Bitmap screen = HomeHost.drawn(launcher.getWindow().getDecorView());
        for (TextView text : new TextView[] {section, card}) {
            // the sheet as drawn at the row's right end, where no letter stands
            int[] at = HomeHost.bounds(text);
            // Sample two pixels left of the text's right end at its vertical middle. Compositing
            // over an opaque colour leaves an opaque ground, which calculateContrast requires for
            // its background.
            int sheet = ColorUtils.compositeColors(screen.getPixel(at[2] - 2, (at[1] + at[3]) / 2), 0xFF2E4A6B);
            assertTrue("\"" + text.getText() + "\" in the card panel drawn " + Integer.toHexString(text.getCurrentTextColor())
                    + " on its sheet's " + Integer.toHexString(sheet),
                    ColorUtils.calculateContrast(text.getCurrentTextColor(), sheet) >= 4.5);
        }
    }

    /** A widget the panel's search finds shows its name and "Widgets" in one row, apart, dark on the sheet. */
    @Test
    public void widgetFoundByThePanelsSearchShowsItsNameAndWidgetsApartReadableOnTheSheet() throws Exception {
        HomeHost.installApp("com.example.screentime", "Screen time");
        HomeHost.installWidget(new ComponentName("com.example.screentime", "com.example.screentime.Widget"),
                "Screen time", 100, 100, 2, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        openCardPanel(launcher, touch);
        View search = launcher.getDragLayer().findViewById(R.id.card_list_search_view);
        searchFor(launcher, touch, search, "screen");

        View results = launcher.getDragLayer().findViewById(R.id.search_result_view);
        TextView name = results.findViewById(R.id.tv_tools_item_nametextview);
        TextView widgets = results.findViewById(R.id.tv_tools_item_namesubtextview);
        // The found row's name carries its widget count in brackets, then the subtext: "Screen
        // time(1)" and "Widgets".
        assertEquals("Screen time(1) Widgets", name.getText() + " " + widgets.getText());
        ViewGroup row = (ViewGroup) name.getParent();
        android.graphics.Bitmap screen = HomeHost.drawn(launcher.getWindow().getDecorView());
        for (TextView text : new TextView[] {name, widgets}) {
            int[] at = HomeHost.bounds(text);
            java.util.List<String> over = new java.util.ArrayList<>();
            for (int i = 0; i < row.getChildCount(); i++) {
                View other = row.getChildAt(i);
                int[] on = HomeHost.bounds(other);
                // Two boxes overlap when each starts before the other ends on both axes. For
                // example, at = [0,0,100,20] and on = [90,0,150,20] overlap because 90 < 100 and 0
                // < 150.
                if (other != text && other.isShown() && on[0] < at[2] && at[0] < on[2] && on[1] < at[3] && at[1] < on[3]) {
                    // The overlapping siblings' resource entry names go into the failure message.
                    over.add(other.getResources().getResourceEntryName(other.getId()));
                }
            }
            assertTrue("\"" + text.getText() + "\" in the found row drawn in the same place as " + over, over.isEmpty());
            int sheet = ColorUtils.compositeColors(screen.getPixel(at[2] - 2, (at[1] + at[3]) / 2), 0xFF2E4A6B);
            assertTrue("\"" + text.getText() + "\" in the found row drawn " + Integer.toHexString(text.getCurrentTextColor())
                    + " on its sheet's " + Integer.toHexString(sheet),
                    ColorUtils.calculateContrast(text.getCurrentTextColor(), sheet) >= 4.5);
        }
    }

    /** "No results" shows only after a search that finds nothing, not over the full list at the opening. */
    @Test
    public void noResultsShowsOnlyAfterASearchThatFindsNothing() throws Exception {
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        openCardPanel(launcher, touch);
        View search = launcher.getDragLayer().findViewById(R.id.card_list_search_view);
        View list = launcher.getDragLayer().findViewById(R.id.recycler_view);
        View noResult = launcher.getDragLayer().findViewById(R.id.no_result_view);
        assertFalse("\"No results\" shown with nothing typed", noResult.isShown());
        // With nothing typed, the list's top must sit exactly on the search bar's bottom, so the
        // hidden "No results" view takes no space above it.
        assertEquals("card list pushed down below the search bar (px)", HomeHost.bounds(search)[3], HomeHost.bounds(list)[1]);

        // "qqq" matches no app or widget name, so the no-result view must appear.
        searchFor(launcher, touch, search, "qqq");
        assertTrue("\"No results\" not shown after a search finding nothing", noResult.isShown());
    }

    /** The letters the panel's search marks in a found name stand apart from the rest of it and read on the sheet. */
    @Test
    public void lettersThePanelsSearchMarksInAFoundNameStandApartReadableOnTheSheet() throws Exception {
        HomeHost.installApp("com.example.screentime", "Screen time");
        HomeHost.installWidget(new ComponentName("com.example.screentime", "com.example.screentime.Widget"),
                "Screen time", 100, 100, 2, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        openCardPanel(launcher, touch);
        View search = launcher.getDragLayer().findViewById(R.id.card_list_search_view);
        searchFor(launcher, touch, search, "time");

        TextView name = launcher.getDragLayer().findViewById(R.id.search_result_view).findViewById(R.id.tv_tools_item_nametextview);
        android.text.Spanned text = (android.text.Spanned) name.getText();
        android.text.style.ForegroundColorSpan[] marks = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class);
        // The first foreground span must cover exactly the typed "time" within the found name.
        assertEquals("Screen time(1) time", text + " " + text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])));
        android.graphics.Bitmap screen = HomeHost.drawn(launcher.getWindow().getDecorView());
        int[] at = HomeHost.bounds(name);
        int sheet = ColorUtils.compositeColors(screen.getPixel(at[2] - 2, (at[1] + at[3]) / 2), 0xFF2E4A6B);
        // The mark's and the rest's colours are composited over the sampled sheet so translucent
        // text colours are judged as drawn.
        int mark = ColorUtils.compositeColors(marks[0].getForegroundColor(), sheet);
        int rest = ColorUtils.compositeColors(name.getCurrentTextColor(), sheet);
        String seen = "\"time\" marked in the found \"Screen time\" drawn " + Integer.toHexString(mark) + ", the rest "
                + Integer.toHexString(rest) + ", on its sheet's " + Integer.toHexString(sheet);
        assertTrue(seen, ColorUtils.calculateContrast(mark, sheet) >= 4.5);
        // The mark must differ from the rest by at least 96 summed over red, green and blue, e.g.
        // marks (0,90,200) against (0,0,0) differ by 290.
        assertTrue(seen, Math.abs(Color.red(mark) - Color.red(rest)) + Math.abs(Color.green(mark) - Color.green(rest))
                + Math.abs(Color.blue(mark) - Color.blue(rest)) >= 96);
    }

    /** A found widget row tapped opens the widget list: every app's name, and Weather's widget with its picture, name and size apart, readable on the sheet. */
    @Test
    public void foundWidgetRowTappedShowsEveryAppAndItsWidgetsPictureNameAndSizeApartReadable() throws Exception {
        HomeHost.installApp("com.example.screentime", "Screen time");
        HomeHost.installWidget(new ComponentName("com.example.screentime", "com.example.screentime.Widget"),
                "Screen time", 100, 100, 2, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
        HomeHost.installApp("com.example.weather", "Weather");
        HomeHost.installWidget(new ComponentName("com.example.weather", "com.example.weather.Widget"),
                "Weather", 250, 110, 4, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        openCardPanel(launcher, touch);
        View search = launcher.getDragLayer().findViewById(R.id.card_list_search_view);
        searchFor(launcher, touch, search, "weather");
        TextView found = launcher.getDragLayer().findViewById(R.id.search_result_view).findViewById(R.id.tv_tools_item_nametextview);
        // Only the Weather widget matches "weather", so its row reads "Weather(1)".
        assertEquals("Weather(1)", String.valueOf(found.getText()));
        touch.tap(found);
        touch.frames(1000);

        // the apps' names shown in the list, each its row's own title
        ViewGroup list = launcher.getDragLayer().findViewById(R.id.classic_widget_recyclerview);
        int[] in = HomeHost.bounds(list);
        java.util.List<String> apps = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The app's title is the title_intro view whose direct parent is the row, which skips
            // the widget titles nested deeper that share the id.
            TextView app = (TextView) HomeHost.findView(row, v -> v.getId() == R.id.title_intro && v.getParent() == row);
            int[] at = HomeHost.bounds(app);
            // An app counts only if its title is shown, has height, and lies vertically inside the
            // list, so rows scrolled out of view are left out.
            if (app.isShown() && at[3] > at[1] && at[1] >= in[1] && at[3] <= in[3]) {
                apps.add(String.valueOf(app.getText()));
            }
        }
        assertTrue("the widget list opened from \"Weather(1)\" shows the apps " + apps,
                apps.containsAll(java.util.Arrays.asList("Calendar", "Screen time", "Weather")));
        // Weather's widget view is the ClassicWidgetView whose PendingAddWidgetInfo tag comes from
        // the weather package.
        View widget = HomeHost.findView(list, v -> v instanceof ClassicWidgetView && v.getTag() instanceof PendingAddWidgetInfo
                && "com.example.weather".equals(((PendingAddWidgetInfo) v.getTag()).componentName.getPackageName()));
        assertNotNull("no Weather widget in the list's view", widget);
        ImageView picture = widget.findViewById(R.id.widget_preview);
        assertNotNull("Weather's widget shows no picture", picture.getDrawable());
        android.graphics.Bitmap screen = HomeHost.drawn(launcher.getWindow().getDecorView());
        // The picture, the widget's title and its size text are checked pairwise, so any two drawn
        // in one place fail.
        View[] parts = {picture, widget.findViewById(R.id.title_intro), widget.findViewById(R.id.widget_dims)};
        for (View part : parts) {
            int[] at = HomeHost.bounds(part);
            String what = part instanceof TextView ? "\"" + ((TextView) part).getText() + "\"" : "the picture";
            assertTrue("Weather's widget's " + what + " laid out at " + java.util.Arrays.toString(at) + ", in the list at "
                    + java.util.Arrays.toString(in), part.isShown() && at[2] > at[0] && at[3] > at[1] && at[1] >= in[1] && at[3] <= in[3]);
            for (View other : parts) {
                int[] on = HomeHost.bounds(other);
                // other != part keeps each view from matching its own bounds.
                assertFalse("Weather's widget's " + what + " drawn in the same place as "
                        + other.getResources().getResourceEntryName(other.getId()),
                        other != part && on[0] < at[2] && at[0] < on[2] && on[1] < at[3] && at[1] < on[3]);
            }
            // Only the text parts get a contrast check; the picture has no text colour.
            if (part instanceof TextView) {
                int sheet = ColorUtils.compositeColors(screen.getPixel(at[2] - 2, (at[1] + at[3]) / 2), 0xFF2E4A6B);
                assertTrue("Weather's widget's " + what + " drawn " + Integer.toHexString(((TextView) part).getCurrentTextColor())
                        + " on the sheet's " + Integer.toHexString(sheet),
                        ColorUtils.calculateContrast(((TextView) part).getCurrentTextColor(), sheet) >= 4.5);
            }
        }
    }

    /** The widget list opened from a found app's row shows that app's row at its top, or as far as the list's end allows. */
    @Test
    public void widgetListOpenedFromAFoundAppShowsThatAppsRowAtItsTop() throws Exception {
        // Five apps, each with one 4x2 widget, make the list long enough that a row may not reach
        // the top.
        for (String app : new String[] {"Alarm", "Battery", "Notes", "Weather", "Zoom"}) {
            HomeHost.installApp("com.example." + app.toLowerCase(), app);
            HomeHost.installWidget(new ComponentName("com.example." + app.toLowerCase(), "com.example.Widget"), app,
                    250, 110, 4, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
        }
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        openCardPanel(launcher, touch);
        // the widget service lists the apps in no fixed order; the one searched for is the last listed, never the first
        String app = "";
        for (com.hihonor.android.launcher.widget.WidgetKey key
                : com.hihonor.android.launcher.widget.WidgetCustomizeManager.getInstance().getClassifiedWidgets().keySet()) {
            // The loop keeps the last key from a com.example. package. substring(12) drops that
            // 12-character prefix, e.g. "com.example.zoom" gives "zoom".
            app = key.getPackageName().startsWith("com.example.") ? key.getPackageName().substring(12) : app;
        }
        searchFor(launcher, touch, launcher.getDragLayer().findViewById(R.id.card_list_search_view), app);
        touch.tap(launcher.getDragLayer().findViewById(R.id.search_result_view).findViewById(R.id.tv_tools_item_nametextview));
        touch.frames(1000);

        ViewGroup list = launcher.getDragLayer().findViewById(R.id.classic_widget_recyclerview);
        String name = app;
        // The app row's title is matched ignoring case because the search word is the lower-case
        // package suffix while the shown name is capitalised.
        View title = HomeHost.findView(list, v -> v.getId() == R.id.title_intro && v.getParent().getParent() == list
                && name.equalsIgnoreCase(String.valueOf(((TextView) v).getText())));
        int[] in = HomeHost.bounds(list);
        // When no title is found, four zeros stand in so the failure message can still be built.
        int[] at = title == null ? new int[4] : HomeHost.bounds((View) title.getParent());
        // Pass when the app's row starts at the list's top, or when the list cannot scroll down
        // further and the row ends inside it.
        assertTrue("the widget list opened from the found \"" + app + "\" spans " + in[1] + "-" + in[3] + " px, the app's row "
                + (title == null ? "not laid out" : at[1] + "-" + at[3]) + (list.canScrollVertically(1) ? ", more rows below" : ""),
                title != null && (at[1] == in[1] || !list.canScrollVertically(1) && at[3] <= in[3]));
    }

    /** "screen" typed in the panel's search marks the capitalised "Screen" of the found "Screen time" as "time" is marked. */
    @Test
    public void searchTypedInLowerCaseMarksTheCapitalisedLettersOfAFoundName() throws Exception {
        HomeHost.installApp("com.example.screentime", "Screen time");
        HomeHost.installWidget(new ComponentName("com.example.screentime", "com.example.screentime.Widget"),
                "Screen time", 100, 100, 2, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        openCardPanel(launcher, touch);
        searchFor(launcher, touch, launcher.getDragLayer().findViewById(R.id.card_list_search_view), "screen");

        TextView name = launcher.getDragLayer().findViewById(R.id.search_result_view).findViewById(R.id.tv_tools_item_nametextview);
        android.text.Spanned text = (android.text.Spanned) name.getText();
        StringBuilder marked = new StringBuilder();
        int drawn = 0;
        android.graphics.Bitmap screen = HomeHost.drawn(launcher.getWindow().getDecorView());
        int[] at = HomeHost.bounds(name);
        // The scanned strip runs from the view's left plus its compound left padding to the
        // measured width of "Screen", covering only that word's glyphs.
        int end = at[0] + name.getCompoundPaddingLeft() + (int) name.getPaint().measureText("Screen");
        for (android.text.style.ForegroundColorSpan mark : text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)) {
            marked.append(text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)));
            for (int x = at[0]; x < end; x++) {
                for (int y = at[1]; y < at[3]; y++) {
                    // Pixels equal to the span colour made opaque are counted for each span. More
                    // than 20 means the capital "S" word is really drawn in the mark colour, not
                    // only spanned.
                    drawn += screen.getPixel(x, y) == (mark.getForegroundColor() | 0xFF000000) ? 1 : 0;
                }
            }
        }
        // The marked text from all spans together must read "Screen", capital letter included,
        // even though "screen" was typed.
        assertTrue("\"screen\" typed marks \"" + marked + "\" in the found \"" + text + "\", " + drawn
                + " dots of \"Screen\" in the mark colour", "Screen".contentEquals(marked) && drawn > 20);
    }

    /** The text's colour against the page as the screen draws it beside the words, over HomeHost.screenshot's wallpaper. */
    private static void assertReadableOnThePage(Launcher launcher, TextView text, String where) {
        int[] at = HomeHost.bounds(text);
        // The ground is sampled two pixels inside the title's left edge at its vertical middle and
        // made opaque the same way as the panel checks.
        int ground = ColorUtils.compositeColors(HomeHost.drawn(launcher.getWindow().getDecorView())
                .getPixel(at[0] + 2, (at[1] + at[3]) / 2), 0xFF2E4A6B);
        assertTrue("card title " + Integer.toHexString(text.getCurrentTextColor()) + " on the page's "
                + Integer.toHexString(ground) + " " + where, ColorUtils.calculateContrast(text.getCurrentTextColor(), ground) >= 4.5);
    }

    public static Launcher startInEditModeWithCalendarCard() throws Exception {
        // The grid setting is applied before home starts so the workspace is built with it.
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeSetups.installCalendarCard();
        Launcher launcher = HomeHost.startHome();
        // A long press on the first workspace page enters edit mode; the preview tests reuse this
        // helper as well.
        new HomeHostTouch(launcher).enterEditMode(launcher.getWorkspace().getChildAt(0));
        return launcher;
    }

    /** The edit bar's cards button tapped; the calendar card once the panel lists it. */
    public static View openCardPanel(Launcher launcher, HomeHostTouch touch) throws InterruptedException {
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_cards_button));
        View listed = null;
        // Poll up to 200 rounds of 10 ms sleep plus 16 ms of frames. If the card never appears,
        // null is returned and the caller's assertions fail.
        for (int wait = 0; listed == null && wait < 200; wait++) {
            Thread.sleep(10);
            touch.frames(16);
            listed = findListedCard(launcher.getDragLayer(), HomeSetups.CALENDAR_MONTH);
        }
        return listed;
    }

    /** The panel's search button tapped and the word typed on the keyboard, key by key. */
    private static void searchFor(Launcher launcher, HomeHostTouch touch, View search, String word) {
        touch.tap(search.findViewById(androidx.appcompat.R.id.search_button));
        // The virtual keyboard map turns each character into key down and up events. They go to
        // the decor view, which passes them to the focused search field as typing would.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(word.toCharArray())) {
            launcher.getWindow().getDecorView().dispatchKeyEvent(key);
        }
        // 500 ms of frames let the filtered results lay out before the caller inspects them.
        touch.frames(500);
    }

    private static Looper cardThreadLooper() {
        // The card thread is found among all live threads by its name and cast to HandlerThread to
        // reach its looper. The AssertionError fires if no such thread has been started.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("cardstylemgr".equals(thread.getName())) {
                return ((HandlerThread) thread).getLooper();
            }
        }
        throw new AssertionError("no card thread");
    }

    public static View findListedCard(View view, ComponentName provider) {
        // A listed card is an AppCardRootView tagged under app_card_item_key with a
        // CardItemModel.Sub whose provider component equals the one asked for. The preview tests
        // use this to find cards by provider.
        return HomeHost.findView(view, v -> v instanceof AppCardRootView && v.getTag(R.id.app_card_item_key) instanceof CardItemModel.Sub
                && provider.equals(((CardItemModel.Sub) v.getTag(R.id.app_card_item_key)).providerInfo.provider));
    }
}
