package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen's pages: a finger swiping across the workspace moves it on to the next page and
 * back, turning them with the chosen page-turn effect.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceProperties("ro.feature.launcher.long_click_enter_edit_mode=true")
public class WorkspaceTest {
    @Test
    public void swipesSnapToTheNextAndThePreviousPage() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;
        assertEquals(0, workspace.getCurrentPage());

        touch.down(workspace.getWidth() * 0.9f, y);
        touch.moveTo(workspace.getWidth() * 0.1f, y);
        touch.up();
        assertEquals(1, workspace.getCurrentPage());

        touch.down(workspace.getWidth() * 0.1f, y);
        touch.moveTo(workspace.getWidth() * 0.9f, y);
        touch.up();
        assertEquals(0, workspace.getCurrentPage());
    }

    /** Pages shrunk by a new layout scale step closer together, and the current page stays where it stood. */
    @Test
    public void aNewLayoutScaleKeepsTheCurrentPageInPlace() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;
        touch.down(workspace.getWidth() * 0.9f, y);
        touch.moveTo(workspace.getWidth() * 0.1f, y);
        touch.up();
        touch.frames(1000);
        View page = workspace.getChildAt(1);
        int shown = page.getLeft() - workspace.getScrollX();

        workspace.setLayoutScale(0.5f);
        touch.frames(100);
        assertEquals(shown, page.getLeft() - workspace.getScrollX());
    }

    @Test
    public void aSavedRotationEffectTurnsTheNextPageUnderTheFinger() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        // as a pick in edit mode left it (EffectCustomizeContainer.createEffect)
        Settings.setEffectIdex(Arrays.asList(EffectCustomizeContainer.TRANSITION_EFFECT_TYPES).indexOf("Rotation"));
        LauncherApplication.getActiveInstance().getSettings().save();
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;

        touch.down(workspace.getWidth() * 0.8f, y);
        touch.moveTo(workspace.getWidth() * 0.2f, y);
        // the next page swings in about its bottom, its top leaning away from the page it turns from like
        // a fan's: its upper icons lie further right than its lower ones
        Bitmap drawn = HomeHost.drawn(workspace);
        int upperLeft = HomeHost.leftmostDrawn(drawn, drawn.getHeight() / 10, drawn.getHeight() * 3 / 10);
        int lowerLeft = HomeHost.leftmostDrawn(drawn, drawn.getHeight() / 2, drawn.getHeight() * 7 / 10);
        assertTrue("upper " + upperLeft + ", lower " + lowerLeft, lowerLeft + 50 < upperLeft);
    }

    @Test
    public void savedBoxFlipoverAndWindmillTurnTheNextPageWithTheFingerAboveTheDock() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        for (String effect : new String[] {"Box", "Flipover", "Windmill"}) {
            // picked, then the home started again
            Settings.setEffectIdex(Arrays.asList(EffectCustomizeContainer.TRANSITION_EFFECT_TYPES).indexOf(effect));
            LauncherApplication.getActiveInstance().getSettings().save();
            Launcher launcher = HomeHost.startHome();
            HomeHostTouch touch = new HomeHostTouch(launcher);
            Workspace workspace = launcher.getWorkspace();
            int dockTop = HomeHost.bounds(launcher.getHotseat())[1] - HomeHost.bounds(workspace)[1];
            float y = workspace.getHeight() / 2f;

            touch.down(workspace.getWidth() * 0.9f, y);
            touch.moveTo(workspace.getWidth() * 0.5f, y);
            Bitmap drawn = HomeHost.drawn(workspace);
            int upperLeft = HomeHost.leftmostDrawn(drawn, drawn.getHeight() / 10, drawn.getHeight() * 3 / 10);
            touch.moveTo(workspace.getWidth() * 0.2f, y);
            // the next page's upper icons come on leftwards with the finger, and nothing is drawn on the dock
            drawn = HomeHost.drawn(workspace);
            int upperLeftLater = HomeHost.leftmostDrawn(drawn, drawn.getHeight() / 10, drawn.getHeight() * 3 / 10);
            int onDockLeft = HomeHost.leftmostDrawn(drawn, dockTop, drawn.getHeight());
            assertTrue(effect + ": upper " + upperLeft + " then " + upperLeftLater + ", on the dock from x " + onDockLeft,
                    upperLeftLater < upperLeft && onDockLeft == drawn.getWidth());
            touch.up();
        }
    }

    /** A saved Flipover flips the page going out and the page coming in within the rows of a page at rest. */
    @Test
    public void aSavedFlipoverFlipsThePagesNoTallerThanAPage() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Settings.setEffectIdex(Arrays.asList(EffectCustomizeContainer.TRANSITION_EFFECT_TYPES).indexOf("Flipover"));
        LauncherApplication.getActiveInstance().getSettings().save();
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;
        // on to the full page of apps, then held at 40% and at 70% of a swipe to the next one
        touch.down(workspace.getWidth() * 0.9f, y);
        touch.moveTo(workspace.getWidth() * 0.1f, y);
        touch.up();
        int[] atRest = HomeHost.drawnRows(HomeHost.drawn(workspace));
        touch.down(workspace.getWidth() * 0.9f, y);
        for (float x : new float[] {0.5f, 0.2f}) {
            touch.moveTo(workspace.getWidth() * x, y);
            int[] flipping = HomeHost.drawnRows(HomeHost.drawn(workspace));
            assertTrue("at x " + x + ": rows " + Arrays.toString(flipping) + ", at rest " + Arrays.toString(atRest),
                    flipping[0] >= atRest[0] && flipping[1] <= atRest[1]);
        }
    }

    /**
     * In edit mode at rest a saved Box or Windmill leaves the pages beside the one in front drawn as with
     * Normal: both neighbours' edges show.
     */
    @Test
    public void inEditModeASavedEffectLeavesBothNeighboursEdgesDrawnAtRest() throws Exception {
        for (int i = 0; i < 40; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        for (String effect : new String[] {"Box", "Windmill"}) {
            Settings.setEffectIdex(Arrays.asList(EffectCustomizeContainer.TRANSITION_EFFECT_TYPES).indexOf(effect));
            LauncherApplication.getActiveInstance().getSettings().save();
            Launcher launcher = HomeHost.startHome();
            HomeHostTouch touch = new HomeHostTouch(launcher);
            Workspace workspace = launcher.getWorkspace();
            touch.enterEditMode(workspace.getChildAt(workspace.getCurrentPage()));
            float y = workspace.getHeight() / 2f;
            // on past the empty page and the first page of apps, to the one with apps at both sides
            for (int swipe = 0; swipe < 2; swipe++) {
                touch.down(workspace.getWidth() * 0.9f, y);
                touch.moveTo(workspace.getWidth() * 0.1f, y);
                touch.up();
                touch.frames(1000);
            }
            View front = workspace.getChildAt(workspace.getCurrentPage());
            int left = HomeHost.bounds(front)[0];
            int right = left + Math.round(front.getWidth() * front.getScaleX());
            Bitmap drawn = HomeHost.drawn(workspace);
            Bitmap leftSide = Bitmap.createBitmap(drawn, 0, 0, left, drawn.getHeight());
            Bitmap rightSide = Bitmap.createBitmap(drawn, right, 0, drawn.getWidth() - right, drawn.getHeight());
            int leftEdge = left - HomeHost.leftmostDrawn(leftSide, 0, leftSide.getHeight());
            int rightEdge = rightSide.getWidth() - HomeHost.leftmostDrawn(rightSide, 0, rightSide.getHeight());
            assertTrue(effect + ": drawn columns left " + leftEdge + ", right " + rightEdge, leftEdge > 0 && rightEdge > 0);
        }
    }

    /** An app let go on an empty cell counts as dropping while it flies in, so no long press starts meanwhile. */
    @Test
    public void anAppLetGoOnAnEmptyCellCountsAsDroppingWhileItFliesIn() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch, "Mail");
        DragLayer dragLayer = launcher.getDragLayer();
        touch.pickUp(HomeHost.icon(launcher, "Mail"));
        float[] empty = HomeHostTouch.cellCenter(page, 2, 3);
        touch.moveTo(empty[0], empty[1]);
        boolean[] dropping = new boolean[1];
        Handler main = new Handler(Looper.getMainLooper());
        // looked at on every frame after the finger lifts
        main.post(new Runnable() {
            @Override
            public void run() {
                dropping[0] |= dragLayer.isAnimateViewToDrop();
                main.postDelayed(this, 16);
            }
        });
        touch.up();
        main.removeCallbacksAndMessages(null);
        assertTrue("dropping while flying in " + dropping[0] + ", after " + dragLayer.isAnimateViewToDrop(),
                dropping[0] && !dragLayer.isAnimateViewToDrop());
    }

    /**
     * An app held in an open folder of three and carried down out of its apps, over page 2's
     * dot, closes the folder; let go there it shows at once on that page, and there after a restart, in one row of
     * launcher.db.
     */
    @Test
    public void anAppCarriedOutOfAnOpenFolderOverAnotherPagesDotLandsOnThatPage() throws Exception {
        for (int i = 0; i < 20; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch,
                String.valueOf(((ItemInfo) ((CellLayout) workspace.getChildAt(1)).getChildAt(0, 0).getTag()).getTitle()));
        touch.dragOnto(page.getChildAt(1, 0), page.getChildAt(0, 0));
        touch.dragOnto(page.getChildAt(2, 0), page.getChildAt(0, 0));
        Folder folder = HomeSetups.openFolder(launcher, touch, page.getChildAt(0, 0));
        View app = folder.getItemsOfCurrentPage().get(1);
        String title = String.valueOf(((ItemInfo) app.getTag()).getTitle());
        float[] dot = HomeMoreSettingsFoldTest.dotCentre(launcher, 3);
        touch.pickUp(app);
        touch.moveTo(dot[0], dot[1]);
        touch.frames(1000);
        touch.moveTo(dot[0] + 1, dot[1]);
        touch.up();

        List<String> shown = HomeHost.shownItems(launcher);
        shown.removeIf(item -> !item.endsWith(") " + title));
        List<String> restarted = HomeHost.shownItems(HomeHost.startHome());
        restarted.removeIf(item -> !item.endsWith(") " + title));
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.getFavoriteContentUri(""), null, "title = ?", new String[] {title}, null)) {
            assertTrue(title + " carried out of the open folder over page 2's dot and let go: folder "
                    + (workspace.getOpenFolder() == null ? "closed" : "open") + ", shown at " + shown + ", after a restart at "
                    + restarted + ", in " + rows.getCount() + " rows of launcher.db", workspace.getOpenFolder() == null
                    && shown.size() == 1 && shown.get(0).startsWith("page 2 (") && restarted.equals(shown)
                    && rows.getCount() == 1);
        }
    }

    @Test
    public void anAppCarriedOverAnotherCellOfAnOpenFolderStaysThere() throws Exception {
        float[] x = new float[2];
        List<List<String>> titles = restTheFirstFolderAppOver(3, x);
        List<String> before = titles.get(0);
        List<String> wanted = new ArrayList<>(before.subList(1, 4));
        wanted.add(before.get(0));
        wanted.add(before.get(4));
        assertTrue(before + ": the first held over the fourth's cell, resting (the fourth from x " + x[0] + " to "
                + x[1] + "), let go: shown, in launcher.db, after a restart " + titles.subList(1, 4), x[1] < x[0]
                && titles.subList(1, 4).equals(Arrays.asList(wanted, wanted, wanted)));
    }

    /**
     * In an open folder of five (the fifth alone in row 2), the first app rested over the fifth's cell
     * and let go stays in the folder at that cell: shown, in launcher.db and after a restart.
     */
    @Test
    public void anAppCarriedOverTheLoneLastAppsCellOfAnOpenFolderStaysThere() throws Exception {
        List<List<String>> titles = restTheFirstFolderAppOver(4, new float[2]);
        List<String> wanted = new ArrayList<>(titles.get(0).subList(1, 5));
        wanted.add(titles.get(0).get(0));
        assertEquals(titles.get(0) + ": the first held over the fifth's cell, resting, let go: shown, in launcher.db, "
                + "after a restart", Arrays.asList(wanted, wanted, wanted), titles.subList(1, 4));
    }

    /**
     * A folder of five apps on page 1 (four in row 1, the fifth alone in row 2) opened by a tap; its first app held,
     * rested 1 s over the cell of the app at {@code over} and let go. Gives the titles before, then shown, in
     * launcher.db and after a restart; {@code overX} gets that app's x before and while resting.
     */
    private static List<List<String>> restTheFirstFolderAppOver(int over, float[] overX) throws Exception {
        for (int i = 0; i < 20; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = HomeSetups.turnToPageOf(launcher, touch, String.valueOf(((ItemInfo) ((CellLayout) launcher
                .getWorkspace().getChildAt(1)).getChildAt(0, 0).getTag()).getTitle()));
        for (int[] cell : new int[][] {{1, 0}, {2, 0}, {3, 0}, {0, 1}}) {
            touch.dragOnto(page.getChildAt(cell[0], cell[1]), page.getChildAt(0, 0));
        }
        Folder folder = HomeSetups.openFolder(launcher, touch, page.getChildAt(0, 0));
        String title = folder.getFolderTitle();
        List<String> before = HomeSetups.folderTitles(folder);
        View target = folder.getItemsOfCurrentPage().get(over);
        overX[0] = target.getX();
        touch.pickUp(folder.getItemsOfCurrentPage().get(0));
        touch.moveTo(HomeHostTouch.center(target)[0], HomeHostTouch.center(target)[1]);
        touch.frames(1000);
        overX[1] = target.getX();
        touch.up();

        List<String> saved = new ArrayList<>();
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.getFavoriteContentUri(""), new String[] {"title"}, "container = ?",
                new String[] {String.valueOf(folder.getInfo().getId())}, "screen, cellY, cellX")) {
            while (rows.moveToNext()) {
                saved.add(rows.getString(0));
            }
        }
        List<String> shown = HomeSetups.folderTitles(folder);
        Launcher restarted = HomeHost.startHome();
        touch = new HomeHostTouch(restarted);
        HomeSetups.turnToPageOf(restarted, touch, title);
        List<String> afterRestart = HomeSetups.folderTitles(HomeSetups.openFolder(restarted, touch,
                HomeHost.icon(restarted, title)));
        return Arrays.asList(before, shown, saved, afterRestart);
    }
}
