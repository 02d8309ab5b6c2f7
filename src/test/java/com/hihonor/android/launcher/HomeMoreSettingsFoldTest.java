package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderGuildManager;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.List;

/**
 * On a fold: a book-style fold, unfolded (in the full display mode), shows the home in two
 * columns, two pages side by side; the home settings' two-column switch is on, and turned off the
 * home shows one page across the screen; from the start the first two pages show side by side, the
 * right one's icons take taps, and a swipe moves on by two pages; a long press on an empty spot
 * (the build lets it enter edit mode, as the phone's does) opens edit mode with the same two pages
 * side by side; after a page is added there, Back leaves it with them side by side again. There an
 * app's icon shows its label, and the first popup of an icon with shortcuts comes with the
 * guide bubble and its fold animation.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceProperties({"msc.config.fold_disp=1148,0,2200,2480,2200,2480", "sys.fold.display_mode=1",
        "ro.feature.launcher.long_click_enter_edit_mode=true", "ro.config.launcher.cycle_slide_keep=true"})
public class HomeMoreSettingsFoldTest {
    @Test
    public void twoColumnSwitchOffShowsOnePageAcross() throws Exception {
        Workspace workspace = HomeHost.startHome().getWorkspace();
        assertEquals(workspace.getWidth() / 2, workspace.getChildAt(0).getWidth());

        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.intent.action.APPLICATION_PREFERENCES")
                .setComponent(new ComponentName(context, HomeMoreSettings.class));
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class, intent).setup().get();
        SwitchPreference twoColumn = (SwitchPreference) settings.findPreference("two_column");
        assertEquals("Two-column home screen", String.valueOf(twoColumn.getTitle()));
        assertTrue(twoColumn.isChecked());
        HomeHost.tapListItem(settings.getListView(), twoColumn);

        assertEquals(workspace.getWidth(), workspace.getChildAt(0).getWidth());
    }

    @Test
    public void twoPagesShowSideBySideAndASwipeMovesByTwo() throws Exception {
        Launcher launcher = startWithSettingsAndMail();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        int half = workspace.getWidth() / 2;
        View settings = shownApp(launcher, "Settings");
        View mail = shownApp(launcher, "Mail");
        assertEquals(workspace.getChildAt(0), settings.getParent().getParent());
        assertEquals(workspace.getChildAt(1), mail.getParent().getParent());
        for (int page = 0; page < 2; page++) {
            View layout = workspace.getChildAt(page);
            assertEquals(half, layout.getWidth());
            assertEquals(page * half, layout.getLeft() - workspace.getScrollX());
            assertEquals(1f, layout.getAlpha(), 0f);
        }
        assertTrue(drawn(launcher, settings));
        assertTrue(drawn(launcher, mail));
        // a tap on the right page reaches its icon
        touch.tap(mail);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        // a short move springs back to the first two pages, a swipe across half the screen moves on by two
        float y = workspace.getHeight() / 2f;
        touch.down(workspace.getWidth() * 0.6f, y);
        touch.moveTo(workspace.getWidth() * 0.45f, y);
        touch.up();
        assertEquals(0, workspace.getCurrentPage());
        touch.down(workspace.getWidth() * 0.75f, y);
        touch.moveTo(workspace.getWidth() * 0.25f, y);
        touch.up();

        assertEquals(2, workspace.getCurrentPage());
        assertEquals(workspace.getChildAt(2).getLeft(), workspace.getScrollX());
        assertEquals(half, workspace.getChildAt(3).getLeft() - workspace.getScrollX());
        assertEquals(1f, workspace.getChildAt(3).getAlpha(), 0f);
        assertEquals(-half, workspace.getChildAt(1).getLeft() - workspace.getScrollX());
    }

    @Test
    public void aLongPressOnAnEmptySpotOpensEditModeWithTheTwoPagesSideBySide() throws Exception {
        Launcher launcher = startWithSettingsAndMail();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View settings = shownApp(launcher, "Settings");
        View mail = shownApp(launcher, "Mail");

        touch.enterEditMode(launcher.getWorkspace().getChildAt(0));

        // the plus screen comes before the pages; the screen still shows the first two side by side
        assertTrue(launcher.isInEditMode());
        int half = launcher.getWorkspace().getWidth() / 2;
        assertTrue(HomeHostTouch.center((View) settings.getParent().getParent())[0] < half);
        assertTrue(HomeHostTouch.center((View) mail.getParent().getParent())[0] > half);
        assertTrue(drawn(launcher, settings));
        assertTrue(drawn(launcher, mail));

        // a swipe right shows the plus screen before the pages, a tap on it adds a page; Back leaves
        // edit mode with the first two pages side by side again
        Workspace workspace = launcher.getWorkspace();
        touch.down(half * 0.5f, workspace.getHeight() / 2f);
        touch.moveTo(half * 1.5f, workspace.getHeight() / 2f);
        touch.up();
        touch.tap(workspace.getChildAt(0));
        touch.back();
        assertFalse(launcher.isInEditMode());
        assertEquals(0, HomeHost.bounds(workspace.getChildAt(0))[0]);
        assertEquals(half, HomeHost.bounds(workspace.getChildAt(1))[0]);
    }

    /** In edit mode the two shrunk pages stand side by side in the middle, with equal margins at the screen's sides. */
    @Test
    public void editModeCentresTheTwoPagesWithEqualMargins() throws Exception {
        Launcher launcher = startWithSettingsAndMail();
        Workspace workspace = launcher.getWorkspace();
        new HomeHostTouch(launcher).enterEditMode(workspace.getChildAt(0));

        View left = (View) shownApp(launcher, "Settings").getParent().getParent();
        View right = (View) shownApp(launcher, "Mail").getParent().getParent();
        int leftMargin = HomeHost.bounds(left)[0];
        int rightMargin = workspace.getWidth() - HomeHost.bounds(right)[0]
                - Math.round(right.getWidth() * right.getScaleX());
        assertTrue(launcher.isInEditMode() && right.getScaleX() < 1f);
        assertEquals("left " + leftMargin + ", right " + rightMargin, leftMargin, rightMargin, 1);
    }

    /** The home started with Settings, which the default layout places on the first page, and Mail on the next. */
    private static Launcher startWithSettingsAndMail() throws InterruptedException {
        HomeHost.installApp("com.android.settings", "Settings");
        HomeHost.installApp("com.example.mail", "Mail");
        return HomeHost.startHome();
    }

    /** The app's icon on the home screen, by its title. */
    private static View shownApp(Launcher launcher, String title) {
        return HomeHost.shown(launcher, view -> view.getTag() instanceof ItemInfo
                && title.equals(String.valueOf(((ItemInfo) view.getTag()).getTitle())));
    }

    /** Whether the screen shows the view: the screen changes when the view is hidden. */
    private static boolean drawn(Launcher launcher, View view) {
        View root = launcher.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap hidden = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        view.setVisibility(View.INVISIBLE);
        root.draw(new Canvas(hidden));
        view.setVisibility(View.VISIBLE);
        return !shown.sameAs(hidden);
    }

    @Test
    public void anIconsFirstPopupComesWithTheGuideBubbleAndItsFoldAnimation() throws Exception {
        HomeSetups.installMailWithComposeShortcut();
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        BubbleTextView icon = (BubbleTextView) HomeHost.findView(launcher.getWorkspace(), v -> v instanceof BubbleTextView
                && "com.example.mail".equals(((BubbleTextView) v).getInfo().getInfoPackageName()));
        assertEquals("Mail", String.valueOf(icon.getText()));
        launcher.getWorkspace().setCurrentPage(launcher.getWorkspace().indexOfChild((View) icon.getParent().getParent()));
        touch.frames(500);
        touch.longPress(icon);
        touch.up();
        touch.frames(1000);

        BubbleTipView bubble = BubbleTip.getInstance().mBubbleView;
        assertTrue(bubble != null && bubble.isShown());
        LottieAnimationView guide = bubble.findViewById(R.id.short_cut_card_guide_lottie_view);
        assertNotNull(guide.getComposition());

        // a folder's first tap shows the folder guide (BeginnerGuide), with the fold's animation
        assertFalse(CardFolderGuildManager.isCardFolderGuildHasDisplayed());
        new CardFolderGuildManager().showCardFolderGuildPageDialog(launcher);
        touch.frames(500);
        LottieAnimationView folderGuide = (LottieAnimationView) HomeHost.findView(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), view -> view.getId() == R.id.card_folder_guide_img);
        assertNotNull(folderGuide.getComposition());
    }

    /** In edit mode a tap on the right neighbour's edge brings its pair to the front. */
    @Test
    public void inEditModeATapOnTheNextPagesEdgeBringsItsPairToTheFront() throws Exception {
        for (int i = 0; i < 60; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = startWithSettingsAndMail();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(0));
        int page = workspace.getCurrentPage();
        View right = workspace.getChildAt(page + 1);
        int edge = HomeHost.bounds(right)[0] + Math.round(right.getWidth() * right.getScaleX());

        touch.down((edge + workspace.getWidth()) / 2f, HomeHostTouch.center(right)[1]);
        touch.up();
        touch.frames(1000);
        assertEquals("a tap on the next page's edge", page + 2, workspace.getCurrentPage());
    }

    /** The highlight stands centred behind the current pair's two dots, all of them above the dock. */
    @Test
    public void theHighlightStandsAroundTheCurrentPairsDotsAboveTheDock() throws Exception {
        Launcher launcher = startWithSettingsAndMail();
        View indicator = launcher.getQuickNaviView();
        Bitmap drawn = HomeHost.drawn(indicator);
        int[] rows = HomeHost.drawnRows(drawn);
        int bottom = HomeHost.bounds(indicator)[1] + rows[1];
        int dockTop = HomeHost.bounds(launcher.getHotseat())[1];
        assertTrue("the dots and their highlight end at y " + bottom + ", the dock begins at y " + dockTop, rows[1] >= 0 && bottom < dockTop);

        // along the middle row the highlight's colour is the one drawn widest without a break; the dots are the runs
        // of other colours, the first two those of the first two pages, which show
        int y = (rows[0] + rows[1]) / 2;
        int highlight = 0;
        for (int x = 0, run = 0, widest = 0; x < drawn.getWidth(); x++) {
            run = x > 0 && drawn.getPixel(x, y) == drawn.getPixel(x - 1, y) ? run + 1 : 1;
            if (Color.alpha(drawn.getPixel(x, y)) > 0 && run > widest) {
                widest = run;
                highlight = drawn.getPixel(x, y);
            }
        }
        int first = -1;
        int last = -1;
        java.util.List<Integer> dotEdges = new java.util.ArrayList<>();
        for (int x = 0; x < drawn.getWidth(); x++) {
            int pixel = drawn.getPixel(x, y);
            boolean isHighlight = Color.alpha(pixel) > 0 && Math.abs(Color.red(pixel) - Color.red(highlight))
                    + Math.abs(Color.green(pixel) - Color.green(highlight)) + Math.abs(Color.blue(pixel) - Color.blue(highlight)) < 24;
            boolean isDot = Color.alpha(pixel) > 0 && !isHighlight;
            first = isHighlight && first < 0 ? x : first;
            last = isHighlight ? x : last;
            if (isDot != (dotEdges.size() % 2 == 1)) {
                dotEdges.add(isDot ? x : x - 1);
            }
        }
        assertEquals(0, launcher.getWorkspace().getCurrentPage());
        assertEquals("highlight x " + first + "-" + last + ", the current pair's dots x " + dotEdges.get(0) + "-" + dotEdges.get(3),
                (dotEdges.get(0) + dotEdges.get(3)) / 2f, (first + last) / 2f, 1f);
    }

    /** The highlight is a whole box, rounded at its top and bottom, around the current pair's two dots. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void theHighlightIsAWholeRoundedBoxAroundThePairsDots() throws Exception {
        View indicator = startWithSettingsAndMail().getQuickNaviView();
        Bitmap drawn = HomeHost.drawn(indicator);
        // the highlight's colour is the one drawn widest without a break along the middle row
        int highlight = 0;
        for (int x = 1, run = 1, widest = 0, y = drawn.getHeight() / 2; x < drawn.getWidth(); x++) {
            run = drawn.getPixel(x, y) == drawn.getPixel(x - 1, y) ? run + 1 : 1;
            if (Color.alpha(drawn.getPixel(x, y)) > 0 && run > widest) {
                widest = run;
                highlight = drawn.getPixel(x, y);
            }
        }
        // per row, the highlight's first and last column; the pair's dots are drawn white, the others dimmed
        int[][] spans = new int[drawn.getHeight()][];
        int[] dots = {drawn.getWidth(), -1, drawn.getHeight(), -1};
        int top = -1;
        int bottom = -1;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (drawn.getPixel(x, y) == highlight) {
                    spans[y] = spans[y] == null ? new int[] {x, x} : new int[] {spans[y][0], x};
                    top = top < 0 ? y : top;
                    bottom = y;
                } else if (drawn.getPixel(x, y) == Color.WHITE) {
                    dots = new int[] {Math.min(dots[0], x), Math.max(dots[1], x), Math.min(dots[2], y), Math.max(dots[3], y)};
                }
            }
        }
        int left = drawn.getWidth();
        int right = -1;
        for (int y = top; y <= bottom; y++) {
            left = spans[y] == null ? left : Math.min(left, spans[y][0]);
            right = spans[y] == null ? right : Math.max(right, spans[y][1]);
        }
        assertTrue("the highlight stands in rows " + top + "-" + bottom + " of the " + drawn.getHeight() + " px indicator, "
                        + (spans[top][1] - spans[top][0] + 1) + " px wide at its top and " + (spans[bottom][1] - spans[bottom][0] + 1)
                        + " px at its bottom, " + (right - left + 1) + " px at its widest: cut flat by the indicator's edge",
                top > 0 && bottom < drawn.getHeight() - 1 && spans[top][1] - spans[top][0] < right - left
                        && spans[bottom][1] - spans[bottom][0] < right - left);
        assertTrue("the pair's dots x " + dots[0] + "-" + dots[1] + ", y " + dots[2] + "-" + dots[3] + ", the highlight x "
                        + left + "-" + right + ", y " + top + "-" + bottom,
                left < dots[0] && dots[1] < right && top < dots[2] && dots[3] < bottom);
    }

    /** In edit mode an app let go over a cell of the pair's empty right page lands there, and that page's remove button goes. */
    @Test
    public void inEditModeAnAppLetGoOverTheRightPageLandsInTheCellUnderTheFinger() throws Exception {
        HomeHost.installApp("com.android.settings", "Settings");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(0));
        CellLayout right = (CellLayout) workspace.getChildAt(workspace.getCurrentPage() + 1);
        View remove = right.findViewById(R.id.cell_remove);
        assertTrue(launcher.isInEditMode() && remove.isShown());

        View settings = shownApp(launcher, "Settings");
        int[] cell = new int[2];
        right.cellToCenterPoint(1, 1, 1, 1, cell);
        int[] page = HomeHost.bounds(right);
        touch.pickUp(settings);
        touch.moveTo(page[0] + cell[0] * right.getScaleX(), page[1] + cell[1] * right.getScaleY());
        touch.up();

        ItemInfo info = (ItemInfo) settings.getTag();
        int shownOn = workspace.indexOfChild((View) settings.getParent().getParent());
        assertEquals("Settings let go over cell (1,1) of the right page shows on page " + shownOn + " at ("
                + info.getCellX() + "," + info.getCellY() + ")", workspace.indexOfChild(right), shownOn);
        assertEquals("Settings' cell", "1 1", info.getCellX() + " " + info.getCellY());
        assertFalse("the right page, no longer empty, keeps its remove button", remove.isShown());
    }

    /**
     * After a tap on an effect in edit mode's transitions the preview ends with the pair centred,
     * as before. (On this screen Box, fourth in the row, lies past the right edge; Push beside it previews the same.)
     */
    @Test
    public void afterPickingAnEffectThePairStandsCentredAgain() throws Exception {
        Launcher launcher = startWithSettingsAndMail();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        touch.enterEditMode(workspace.getChildAt(0));
        touch.tap(launcher.getEditOverviewPanel().findViewById(R.id.overview_transitions_button));
        View left = (View) shownApp(launcher, "Settings").getParent().getParent();
        View right = (View) shownApp(launcher, "Mail").getParent().getParent();

        touch.tap(HomeHost.findView(launcher.getDragLayer(), v -> v instanceof TextView && v.isShown()
                && "Push".contentEquals(((TextView) v).getText())));
        touch.frames(2000);
        int leftMargin = HomeHost.bounds(left)[0];
        int rightMargin = workspace.getWidth() - HomeHost.bounds(right)[0] - Math.round(right.getWidth() * right.getScaleX());
        assertEquals("Push", workspace.mHnTransition.getTransitionType());
        assertEquals("after the preview the pair's margins: left " + leftMargin + ", right " + rightMargin,
                leftMargin, rightMargin, 1);
    }

    /**
     * With Box saved, the pair's two pages turn together as one: at rest out of edit mode the
     * right page shows; in edit mode a finger held mid-swipe draws the two pages side by side, touching, and held a
     * little right of where the turn began it turns the pair about its left edge, which stays where it stands at rest.
     */
    @Test
    public void withBoxThePairsTwoPagesTurnTogetherAsOne() throws Exception {
        Settings.setEffectIdex(Arrays.asList(EffectCustomizeContainer.TRANSITION_EFFECT_TYPES).indexOf("Box"));
        LauncherApplication.getActiveInstance().getSettings().save();
        Launcher launcher = startWithSettingsAndMail();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        assertTrue("at rest the right page's Mail is not drawn", drawn(launcher, shownApp(launcher, "Mail")));

        touch.enterEditMode(workspace.getChildAt(0));
        int page = workspace.getCurrentPage();
        int scroll = workspace.getScrollX();
        float y = workspace.getHeight() / 2f;
        touch.down(workspace.getWidth() * 0.9f, y);
        touch.moveTo(workspace.getWidth() * 0.5f, y);
        int[] left = drawnColumns(workspace, page);
        int[] right = drawnColumns(workspace, page + 1);
        assertEquals("held mid-swipe the left page is drawn at x " + left[0] + "-" + left[1] + ", the right one at x "
                + right[0] + "-" + right[1], left[1] + 1, right[0], 1);
        // back a little past where the turn began: the pair, turning right, stands at its left edge's place
        float x = workspace.getWidth() * 0.5f;
        for (int step = 0; step < 3; step++) {
            x += workspace.getScrollX() - (scroll - 10);
            touch.moveTo(x, y);
        }
        int flat = HomeHost.bounds(workspace.getChildAt(page))[0] - HomeHost.bounds(workspace)[0];
        assertEquals("held a little past where the turn began, the left page is drawn from x", flat,
                drawnColumns(workspace, page)[0], 1);
        touch.up();
    }

    /**
     * With Box saved, a finger held mid-swipe draws both pages of each turning pair wherever the
     * turn puts them: the coming pair's right page out of edit mode, the leaving pair's left page in edit mode.
     */
    @Test
    public void withBoxAHeldSwipeDrawsBothPagesOfEachTurningPair() throws Exception {
        Settings.setEffectIdex(Arrays.asList(EffectCustomizeContainer.TRANSITION_EFFECT_TYPES).indexOf("Box"));
        LauncherApplication.getActiveInstance().getSettings().save();
        for (int app = 0; app < 40; app++) {
            HomeHost.installApp("com.example.app" + app, "App " + app);
        }
        Launcher launcher = startWithSettingsAndMail();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;
        touch.down(workspace.getWidth() * 0.95f, y);
        touch.moveTo(workspace.getWidth() * 0.45f, y);
        assertTrue("held mid-swipe, the coming pair's right page is not drawn: its side of the turn is empty",
                drawnColumns(workspace, 3)[0] >= 0);
        touch.moveTo(workspace.getWidth() * 0.95f, y);
        touch.up();

        touch.enterEditMode(workspace.getChildAt(0));
        touch.down(workspace.getWidth() * 0.95f, y);
        touch.moveTo(workspace.getWidth() * 0.15f, y);
        assertTrue("held past mid-swipe in edit mode, the leaving pair's left page is not drawn",
                drawnColumns(workspace, workspace.getCurrentPage())[0] >= 0);
        touch.up();
    }

    /** With cycle scroll on, a pull past the first pair shows both pages of the last pair wrapped round before it. */
    @Test
    public void withCycleScrollAPullPastTheFirstPairShowsBothPagesOfTheLastPair() throws Exception {
        for (int app = 0; app < 40; app++) {
            HomeHost.installApp("com.example.app" + app, "App " + app);
        }
        Launcher launcher = startWithSettingsAndMail();
        Settings.setCycleScrollEnable(true);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;
        touch.down(workspace.getWidth() * 0.05f, y);
        touch.moveTo(workspace.getWidth() * 0.95f, y);
        int last = workspace.getChildCount() - 1;
        assertTrue("the last pair's left page is not drawn", drawnColumns(workspace, last - 1)[0] >= 0);
        assertTrue("the last pair's right page is not drawn", drawnColumns(workspace, last)[0] >= 0);
        touch.up();
    }

    /** The first and the last column of the workspace's drawing that change when the page is hidden. */
    private static int[] drawnColumns(Workspace workspace, int page) {
        View view = workspace.getChildAt(page);
        Bitmap shown = HomeHost.drawn(workspace);
        float alpha = view.getAlpha();
        view.setAlpha(0f);
        Bitmap hidden = HomeHost.drawn(workspace);
        view.setAlpha(alpha);
        int[] columns = {-1, -1};
        int[] shownColumn = new int[shown.getHeight()];
        int[] hiddenColumn = new int[shown.getHeight()];
        for (int x = 0; x < shown.getWidth(); x++) {
            shown.getPixels(shownColumn, 0, 1, x, 0, 1, shown.getHeight());
            hidden.getPixels(hiddenColumn, 0, 1, x, 0, 1, shown.getHeight());
            if (!Arrays.equals(shownColumn, hiddenColumn)) {
                columns[0] = columns[0] < 0 ? x : columns[0];
                columns[1] = x;
            }
        }
        return columns;
    }

    /**
     * With an odd number of pages the last pair's right page is the fill page; an app let go over its
     * cell (3,2) stays there when a long press opens edit mode, and after a restart.
     */
    @Test
    public void anAppLetGoOnTheFillPageStaysThereInEditModeAndAfterARestart() throws Exception {
        for (int i = 0; i < 20; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        // in edit mode the last pair's empty right page removed: three pages, and Back shows the fill page beside the third
        touch.enterEditMode(workspace.getChildAt(0));
        touch.down(workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);
        touch.moveTo(workspace.getWidth() * 0.1f, workspace.getHeight() / 2f);
        touch.up();
        touch.tap(workspace.getChildAt(workspace.getCurrentPage() + 1).findViewById(R.id.cell_remove));
        touch.back();
        CellLayout left = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        CellLayout fill = (CellLayout) workspace.getChildAt(workspace.getCurrentPage() + 1);
        assertTrue(fill.isLastScreenFillColumn());

        View app = HomeHost.shown(launcher, view -> view.getTag() instanceof ItemInfo && view.getParent().getParent() == left);
        touch.pickUp(app);
        float[] cell = HomeHostTouch.cellCenter(fill, 3, 2);
        touch.moveTo(cell[0], cell[1]);
        touch.up();
        float[] empty = HomeHostTouch.cellCenter(fill, 0, 0);
        touch.down(empty[0], empty[1]);
        touch.frames(1000);
        touch.up();

        ItemInfo info = (ItemInfo) app.getTag();
        assertTrue(launcher.isInEditMode());
        assertTrue("in edit mode the app let go on the fill page is gone with its page", app.isShown() && fill.isShown());
        assertEquals("3 2", info.getCellX() + " " + info.getCellY());
        List<String> restarted = HomeHost.shownItems(HomeHost.startHome());
        assertTrue("after a restart the home shows " + restarted, restarted.contains("page 3 (3,2) " + info.getTitle()));
    }

    /**
     * Out of edit mode an app let go on the fill page's cell (1,1) stays there, as one row in launcher.db,
     * when the phone is folded (its display mode and its outer screen) and started again, and unfolded again.
     */
    @Test
    public void anAppLetGoOnTheFillPageStaysThereAfterFoldingAndUnfolding() throws Exception {
        for (int i = 0; i < 50; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        for (int swipe = 0; swipe < 2; swipe++) {
            touch.down(workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);
            touch.moveTo(workspace.getWidth() * 0.1f, workspace.getHeight() / 2f);
            touch.up();
        }
        CellLayout left = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        CellLayout fill = (CellLayout) workspace.getChildAt(workspace.getCurrentPage() + 1);
        assertTrue(fill.isLastScreenFillColumn() && fill.getInnerChildCount() == 0);
        View app = HomeHost.shown(launcher, view -> view.getTag() instanceof ItemInfo && view.getParent().getParent() == left);
        touch.pickUp(app);
        float[] cell = HomeHostTouch.cellCenter(fill, 1, 1);
        touch.moveTo(cell[0], cell[1]);
        touch.up();
        String title = String.valueOf(((ItemInfo) app.getTag()).getTitle());
        String dropped = "page " + workspace.indexOfChild(fill) + " (1,1) " + title;
        assertTrue(HomeHost.shownItems(launcher).contains(dropped));

        ShadowSystemProperties.override("sys.fold.display_mode", "2");
        RuntimeEnvironment.setQualifiers("+w218dp");
        List<String> folded = HomeHost.shownItems(HomeHost.startHome());
        folded.removeIf(item -> !item.endsWith(") " + title));
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.getFavoriteContentUri(""), null, "title = ?", new String[] {title}, null)) {
            assertTrue("folded, " + title + " let go at " + dropped + " shows at " + folded + ", in " + rows.getCount()
                    + " rows of launcher.db", folded.equals(List.of(dropped)) && rows.getCount() == 1);
        }
        ShadowSystemProperties.override("sys.fold.display_mode", "1");
        RuntimeEnvironment.setQualifiers("+w320dp");
        List<String> unfolded = HomeHost.shownItems(HomeHost.startHome());
        unfolded.removeIf(item -> !item.endsWith(") " + title));
        assertEquals("unfolded again", List.of(dropped), unfolded);
    }

    /**
     * Out of edit mode an app carried over the third page's dot (the first one past the highlight around the
     * current pair's) and let go shows at once on that page, in the cell the page bar gives it, as its one row says.
     */
    @Test
    public void anAppLetGoOverAnotherPagesDotShowsAtOnceOnThatPage() throws Exception {
        for (int i = 0; i < 20; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        View app = HomeHost.shown(launcher, view -> view.getTag() instanceof ItemInfo
                && view.getParent().getParent() == workspace.getChildAt(1));
        ItemInfo info = (ItemInfo) app.getTag();
        String title = String.valueOf(info.getTitle());
        String before = "page 1 (" + info.getCellX() + "," + info.getCellY() + ")";
        float[] dot = dotCentre(launcher, 2);
        touch.pickUp(app);
        touch.moveTo(dot[0], dot[1]);
        touch.moveTo(dot[0] + 1, dot[1]);
        touch.up();

        List<String> shown = HomeHost.shownItems(launcher);
        shown.removeIf(item -> !item.endsWith(") " + title));
        String[] row = HomeHost.row(info.getId(), "screen", "cellX", "cellY").split(" ");
        String saved = "page " + workspace.indexOfChild(workspace.getScreenById(Long.parseLong(row[0]))) + " (" + row[1] + ","
                + row[2] + ") " + title;
        try (Cursor rowsOf = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.getFavoriteContentUri(""), null, "title = ?", new String[] {title}, null)) {
            assertTrue(title + ", at " + before + ", let go over page 2's dot: saved at " + saved + " in " + rowsOf.getCount()
                    + " rows of launcher.db, shown at " + shown, saved.startsWith("page 2 ") && rowsOf.getCount() == 1
                    && shown.equals(List.of(saved)));
        }
    }

    /**
     * A folder made by a drop stands at rest with no box behind it (its focus highlight shows only while it has
     * focus): its name is drawn on the wallpaper, as beside the icon, and reads at least 4.5:1.
     */
    @Test
    public void aFolderAtRestStandsOnTheWallpaperWithItsNameReadable() throws Exception {
        Launcher launcher = startWithSettingsAndMail();
        new HomeHostTouch(launcher).dragOnto(shownApp(launcher, "Mail"), shownApp(launcher, "Settings"));
        FolderIcon folder = (FolderIcon) HomeHost.shown(launcher, view -> view instanceof FolderIcon);

        Bitmap screen = HomeHost.drawnOver(launcher.getWindow().getDecorView(), 0xFF2E4A6B);
        int[] name = HomeHost.bounds(folder.mFolderName);
        int ground = screen.getPixel(name[0], name[1]);
        int beside = screen.getPixel(HomeHost.bounds(folder)[0] - 1, name[1]);
        double contrast = HomeHost.drawnContrast(screen, name);
        assertTrue("\"" + folder.mFolderName.getText() + "\" drawn at " + String.format(java.util.Locale.ROOT, "%.2f", contrast)
                + ":1 on #" + Integer.toHexString(ground) + ", beside the icon #" + Integer.toHexString(beside),
                ground == beside && contrast >= 4.5);
    }

    /** The middle of the page bar's run-th drawn dot from the left (on a fold the current pair's dots share one highlight). */
    static float[] dotCentre(Launcher launcher, int run) {
        View bar = launcher.getQuickNaviView();
        Bitmap drawn = HomeHost.drawn(bar);
        int[] rows = HomeHost.drawnRows(drawn);
        int y = (rows[0] + rows[1]) / 2;
        int[] dot = {-1, -1};
        for (int x = 1, runs = 0; x < drawn.getWidth() && dot[1] < 0; x++) {
            boolean isDrawn = Color.alpha(drawn.getPixel(x, y)) > 0;
            boolean wasDrawn = Color.alpha(drawn.getPixel(x - 1, y)) > 0;
            runs += isDrawn && !wasDrawn ? 1 : 0;
            dot[0] = runs == run && dot[0] < 0 ? x : dot[0];
            dot[1] = runs == run && !isDrawn ? x : dot[1];
        }
        int[] at = HomeHost.bounds(bar);
        return new float[] {at[0] + (dot[0] + dot[1]) / 2f, at[1] + y};
    }
}
