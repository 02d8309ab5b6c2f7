package com.hihonor.android.launcher.drawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.test.platform.app.InstrumentationRegistry;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.alphaindex.AlphaIndexViewGroup;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTasks;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * On the drawer home a swipe up opens the drawer, which shows all apps, row by row, in A-Z
 * order, in place of the pages and the dock; a tap on a letter of the index brings that section's
 * first row to the top.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceProperties("ro.product.locale.region=CN")
public class DrawerLauncherTest {
    @Test
    public void swipeUpShowsAllAppsFromAToZ() throws Exception {
        HomeHost.installApp("com.example.zebra", "Zebra");
        HomeHost.installApp("com.example.apple", "apple");
        HomeHost.installApp("com.example.mango", "Mango");
        // more than one row of apps: each row as tall as its icon, so the rows below show too
        for (String name : List.of("Banana", "Cherry", "Date", "Elder", "Fig", "Grape")) {
            HomeHost.installApp("com.example." + name.toLowerCase(), name);
        }
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        swipeUp(launcher);

        assertEquals(View.VISIBLE, launcher.getAppsView().getVisibility());
        List<String> titles = new ArrayList<>();
        addTitles(launcher.getAppsView().getRecyclerView(), titles);
        assertEquals(List.of("apple", "Banana", "Cherry", "Date", "Elder", "Fig", "Grape", "Mango", "Zebra"), titles);
        // the open drawer hides the dock as it hides the pages; Back shows them again
        View dock = launcher.getHotseat();
        assertEquals(List.of(0f, 0f), List.of(launcher.getWorkspace().getAlpha(), dock.isShown() ? dock.getAlpha() : 0f));
        new HomeHostTouch(launcher).back();
        assertEquals(List.of(1f, true), List.of(dock.getAlpha(), dock.isShown()));
    }

    /** The drawer home starts with the apps its layout names in its dock and on its page, drawn with their own pictures, also after a restart. */
    @Test
    public void layoutAppsShowInTheDockAndOnThePageAfterARestart() throws Exception {
        String[][] apps = {{"com.android.dialer", "com.android.dialer.main.impl.MainActivity", "Phone"},
                {"com.android.messaging", "com.android.messaging.ui.conversationlist.ConversationListActivity", "Messages"},
                {"com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts"},
                {"com.android.camera2", "com.android.camera.CameraLauncher", "Camera"},
                {"com.android.settings", "com.android.settings.Settings", "Settings"}};
        for (String[] app : apps) {
            HomeHost.installApp(new ComponentName(app[0], app[1]), app[2]);
        }
        List<String> shown = List.of("page 0 (0,0) Settings", "dock (0,0) Phone", "dock (1,0) Messages",
                "dock (2,0) Contacts", "dock (3,0) Camera");
        for (int start = 0; start < 2; start++) {
            DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
            assertEquals(shown, HomeHost.shownItems(launcher));
            // each drawn with the app's own picture, as the drawer draws it, not the fallback one
            for (String[] app : apps) {
                Bitmap own = IconCache.getInstace().getIcon(new Intent().setComponent(new ComponentName(app[0], app[1])),
                        UserHandleCompat.myUserHandle());
                Drawable icon = ((BubbleTextView) HomeHost.icon(launcher, app[2])).getIcon();
                assertTrue(app[2], ((FastBitmapDrawable) icon).getBitmap().sameAs(own));
            }
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h760dp-xhdpi")
    public void tapOnXInTheIndexBringsTheXRowToTheTop() throws Exception {
        // Chinese locale: two rows of Latin names, sorted first, then Chinese names whose pinyin
        // starts with A..H, X, Y, Z (爱 ai ... 纸 zhi); sections of three, so the grid's rows of five
        // run across sections; short and long names, so a label left free would wrap; after X
        // enough apps for its row to reach the top
        for (int i = 0; i < 10; i++) {
            HomeHost.installApp("com.example.latin" + i, "Mail" + (i % 3 == 0 ? " and calendar sync " : "") + i);
        }
        String firsts = "爱白菜大鹅飞歌花西鱼纸";
        for (int k = 0; k < firsts.length(); k++) {
            for (int i = 0; i < (k > 8 ? 20 : 3); i++) {
                HomeHost.installApp("com.example.zh" + k + "x" + i,
                        firsts.charAt(k) + (i == 1 ? "的一个很长很长的名字" : "") + i);
            }
        }
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        swipeUp(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);

        // the index's letters share its height evenly
        AlphaIndexViewGroup index = launcher.getAppsView().mLetterListView;
        float[] center = HomeHostTouch.center(index);
        float letterHeight = (float) index.getHeight() / index.mAlphabetList.size();
        touch.down(center[0], center[1] - index.getHeight() / 2f
                + (index.mAlphabetList.indexOf("X") + 0.5f) * letterHeight);
        touch.up();

        // 西0's row at the list's top, but for the snap's ten whole-pixel steps
        View xIcon = HomeHost.findView(launcher.getAppsView().getRecyclerView(),
                v -> v instanceof BubbleTextView && "西0".contentEquals(((BubbleTextView) v).getText()));
        assertNotNull("X row shown", xIcon);
        int top = ((View) xIcon.getParent()).getTop();
        assertTrue("X row's top: " + top, top >= 0 && top < 10);
    }

    /** Android's "show work apps" intent opens the drawer, also on a phone without a work profile. */
    @Test
    public void showWorkAppsOpensTheDrawerWithoutAWorkProfile() throws Exception {
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        launcher.onNewIntent(new Intent("android.intent.action.SHOW_WORK_APPS"));
        assertEquals(View.VISIBLE, launcher.getAppsView().getVisibility());
    }

    @Test
    public void appDraggedFromTheDrawerOntoThePageStaysThereAfterARestart() throws Exception {
        HomeHost.installApp("com.example.mango", "Mango");
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        swipeUp(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.pickUp(HomeHost.findView(launcher.getAppsView().getRecyclerView(),
                v -> v instanceof BubbleTextView && "Mango".contentEquals(((BubbleTextView) v).getText())));
        float[] cell = HomeHostTouch.cellCenter(launcher.getWorkspace().getCurrentDropLayout(), 1, 1);
        touch.moveTo(cell[0], cell[1]);
        touch.up();
        // the drawer gave way to the page as the drag started
        assertEquals(View.INVISIBLE, launcher.getAppsView().getVisibility());

        launcher = HomeHost.startHome(DrawerLauncher.class);
        assertEquals(List.of("page 0 (1,1) Mango"), HomeHost.shownItems(launcher));
        List<String> titles = new ArrayList<>();
        addTitles(launcher.getAppsView().getRecyclerView(), titles);
        assertEquals(List.of("Mango"), titles);
    }

    @Test
    public void appDraggedFromTheDrawerIntoTheDockStaysThereAfterARestart() throws Exception {
        HomeHost.installApp("com.example.mango", "Mango");
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        swipeUp(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.pickUp(HomeHost.findView(launcher.getAppsView().getRecyclerView(),
                v -> v instanceof BubbleTextView && "Mango".contentEquals(((BubbleTextView) v).getText())));
        float[] cell = HomeHostTouch.cellCenter(launcher.getHotseat().getLayout(), 0, 0);
        touch.moveTo(cell[0], cell[1]);
        touch.up();

        launcher = HomeHost.startHome(DrawerLauncher.class);
        assertEquals(List.of("dock (0,0) Mango"), HomeHost.shownItems(launcher));
        List<String> titles = new ArrayList<>();
        addTitles(launcher.getAppsView().getRecyclerView(), titles);
        assertEquals(List.of("Mango"), titles);
    }

    /** While an app from the drawer is held, the share target shows its picture and word; the app dropped on it is shared. */
    @Test
    public void appDroppedOnTheShareTargetIsSharedAndStaysInTheDrawer() throws Exception {
        HomeHost.installApp("com.example.mango", "Mango");
        HomeHost.installSystemFileProvider();
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        swipeUp(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.pickUp(HomeHost.findView(launcher.getAppsView().getRecyclerView(),
                v -> v instanceof BubbleTextView && "Mango".contentEquals(((BubbleTextView) v).getText())));

        ViewGroup share = (ViewGroup) launcher.getHatDropTargetBar().getShareDropTarget();
        assertEquals("Share", String.valueOf(((TextView) share.getChildAt(1)).getText()));
        // the picture is drawn, and the screen shows it where it is: nothing lies over it
        View image = share.getChildAt(0);
        int drawn = HomeHost.drawn(image).getPixel(image.getWidth() / 2, image.getHeight() / 2);
        float[] at = HomeHostTouch.center(image);
        assertEquals(0xFF, Color.alpha(drawn));
        assertEquals(drawn, HomeHost.drawn(launcher.getWindow().getDecorView()).getPixel((int) at[0], (int) at[1]));

        at = HomeHostTouch.center(share);
        touch.moveTo(at[0], at[1]);
        touch.up();
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            touch.frames(16);
            chooser = shadowOf(launcher).getNextStartedActivity();
        }
        Uri sent = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(sent), sent.getPath().contains("com.example.mango"));
        assertEquals(List.of(), HomeHost.shownItems(launcher));
    }

    /** On the first uses the guide stands in the page indicator's place by the dock, and stays for five drawer opens. */
    @Test
    public void userGuideStandsInTheIndicatorsPlaceForFiveDrawerOpens() throws Exception {
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        int[] guide = HomeHost.bounds(launcher.getUserGuideFlipper());
        for (int open = 1; open <= 5; open++) {
            assertNotNull("guide before open " + open, launcher.getUserGuideFlipper());
            swipeUp(launcher);
            new HomeHostTouch(launcher).back();
        }
        assertNull(launcher.getUserGuideFlipper());
        // the page indicator shows again, where the guide stood: its dots as wide, on the same bottom line
        assertTrue(launcher.getQuickNaviView().isShown());
        int[] dots = HomeHost.bounds(launcher.getQuickNaviView());
        assertArrayEquals(new int[] {guide[0], guide[2], guide[3]}, new int[] {dots[0], dots[2], dots[3]});
        assertTrue(dots[1] >= guide[1]);
    }

    /** While the guide still stands in the indicator's place, a finger's swipe turns the home's page. */
    @Test
    public void aSwipeWhileTheGuideShowsTurnsThePage() throws Exception {
        for (int i = 0; i < 30; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View workspace = launcher.getWorkspace();
        int page = launcher.getWorkspace().getCurrentPage();
        assertTrue(launcher.getUserGuideFlipper().isShown());
        touch.down(workspace.getWidth() * 0.8f, workspace.getHeight() / 2f);
        touch.moveTo(workspace.getWidth() * 0.2f, workspace.getHeight() / 2f);
        touch.up();
        touch.frames(1000);
        assertEquals(page + 1, launcher.getWorkspace().getCurrentPage());
    }

    /** Once its flips end after a drawer use, the guide rests on its line telling the user to swipe up, drawn in its colour. */
    @Test
    public void userGuideRestsOnALineToSwipeUpForAllApps() throws Exception {
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        swipeUp(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.back();
        touch.frames(10000);

        DrawerUserGuideFlipper guide = (DrawerUserGuideFlipper) launcher.getUserGuideFlipper();
        TextView line = (TextView) guide.getCurrentView();
        assertEquals("Swipe up for all apps", String.valueOf(line.getText()));
        int color = line.getCurrentTextColor();
        assertTrue(Integer.toHexString(color), color == Color.WHITE || color == guide.mBlackTextColor);
        Bitmap drawn = HomeHost.drawn(line);
        int inked = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                inked += drawn.getPixel(x, y) == color ? 1 : 0;
            }
        }
        assertTrue("pixels of the line: " + inked, inked > 20);
    }

    /** After an app from the drawer is put on the page, through edit mode, the guide is back just above the dock. */
    @Test
    public void userGuideIsBackAboveTheDockAfterAnAppIsPutOnThePage() throws Exception {
        HomeHost.installApp("com.example.mango", "Mango");
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        int[] guide = HomeHost.bounds(launcher.getUserGuideFlipper());
        swipeUp(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.pickUp(HomeHost.findView(launcher.getAppsView().getRecyclerView(),
                v -> v instanceof BubbleTextView && "Mango".contentEquals(((BubbleTextView) v).getText())));
        float[] cell = HomeHostTouch.cellCenter(launcher.getWorkspace().getCurrentDropLayout(), 1, 1);
        touch.moveTo(cell[0], cell[1]);
        touch.up();

        assertTrue(launcher.getUserGuideFlipper().isShown());
        assertArrayEquals(guide, HomeHost.bounds(launcher.getUserGuideFlipper()));
    }

    @Test
    public void theShareTargetsWordIsReadableOnTheDropTargetBar() throws Exception {
        HomeHost.installApp("com.example.mango", "Mango");
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        swipeUp(launcher);
        new HomeHostTouch(launcher).pickUp(HomeHost.findView(launcher.getAppsView().getRecyclerView(),
                v -> v instanceof BubbleTextView && "Mango".contentEquals(((BubbleTextView) v).getText())));

        TextView word = (TextView) ((ViewGroup) launcher.getHatDropTargetBar().getShareDropTarget()).getChildAt(1);
        int[] at = HomeHost.bounds(word);
        // the bar as the screen shows it just beside the word
        int band = HomeHost.drawn(launcher.getWindow().getDecorView()).getPixel(at[0] - 2, (at[1] + at[3]) / 2);
        assertTrue(Integer.toHexString(band), ColorUtils.calculateContrast(word.getCurrentTextColor(), band) >= 4.5);
    }

    /** On a plain dark wallpaper (#1E2A3A) an app held outside edit mode shows "Share" readable, as "Uninstall" beside it. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void heldAppShowsTheShareTargetsWordReadableOnADarkWallpaper() throws Exception {
        HomeHost.setPlainWallpaper(0xFF1E2A3A);
        HomeHost.installApp("com.android.settings", "Settings");
        Launcher launcher = HomeHost.startHome();
        new HomeHostTouch(launcher).pickUp(HomeHost.icon(launcher, "Settings"));

        View window = launcher.getWindow().getDecorView();
        Bitmap screen = HomeHost.drawnOver(window, 0xFF1E2A3A);
        TextView word = (TextView) ((ViewGroup) launcher.getHatDropTargetBar().getShareDropTarget()).getChildAt(1);
        TextView uninstall = launcher.getHatDropTargetBar().getDeleteDropTarget().mTextView;
        double contrast = HomeHost.drawnContrast(screen, HomeHost.bounds(word));
        assertTrue("\"" + word.getText() + "\" drawn #" + Integer.toHexString(word.getCurrentTextColor()) + " at only "
                + String.format(Locale.ROOT, "%.2f", contrast) + ":1 on the dark wallpaper, beside \"" + uninstall.getText()
                + "\" drawn #" + Integer.toHexString(uninstall.getCurrentTextColor()), contrast >= 4.5
                && word.getCurrentTextColor() == uninstall.getCurrentTextColor());
    }

    /** Back from an app started from the drawer, the window's focus back, the drawer shows alone, as before leaving. */
    @Test
    public void backFromAnAppStartedFromTheDrawerOnlyTheDrawerShows() throws Exception {
        ComponentName compass = new ComponentName("com.example.compass", "com.example.compass.MainActivity");
        HomeHost.installApp(compass, "Compass");
        HomeHost.installApp(new ComponentName("com.android.dialer", "com.android.dialer.main.impl.MainActivity"), "Phone");
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        float[] phone = HomeHostTouch.center(HomeHost.icon(launcher, "Phone"));
        HomeHostTouch touch = new HomeHostTouch(launcher);
        swipeUp(launcher);
        View root = launcher.getWindow().getDecorView();
        int before = HomeHost.drawn(root).getPixel((int) phone[0], (int) phone[1]);
        touch.tap(HomeHost.findView(launcher.getAppsView().getRecyclerView(),
                v -> v instanceof BubbleTextView && "Compass".contentEquals(((BubbleTextView) v).getText())));
        HomeHostTasks.runApp(launcher, 7, compass);
        ShadowViewRootImpl window = Shadow.extract(root.getViewRootImpl());
        window.callWindowFocusChanged(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(launcher);
        window.callWindowFocusChanged(true);
        touch.frames(1000);

        // the dock's Phone is not drawn under the drawer; Back shows it
        assertEquals(Integer.toHexString(before), before, HomeHost.drawn(root).getPixel((int) phone[0], (int) phone[1]));
        touch.back();
        assertTrue(HomeHost.icon(launcher, "Phone").isShown());
        assertEquals(1f, launcher.getHotseat().getAlpha(), 0f);
    }

    /**
     * Nothing of the first-use guide, nor of the page indicator once the guide is gone, shows over the
     * open drawer; the guide is back in its place when the drawer closes.
     */
    @Test
    public void userGuideAndPageIndicatorHideWhileTheDrawerIsOpen() throws Exception {
        HomeHost.installApp("com.example.mango", "Mango");
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        View guide = launcher.getUserGuideFlipper();
        int[] place = HomeHost.bounds(guide);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        for (int open = 1; open <= 6; open++) {
            swipeUp(launcher);
            for (View view : List.of(guide, launcher.getQuickNaviView())) {
                assertTrue("open " + open, !view.isShown() || view.getAlpha() == 0f);
            }
            touch.back();
            if (open < 5) {
                assertEquals(List.of(true, 1f), List.of(guide.isShown(), guide.getAlpha()));
                assertArrayEquals(place, HomeHost.bounds(guide));
            }
        }
    }

    /** While an app from the drawer is held over the page, in edit mode, only the page indicator shows by the dock; the guide is back after the drop. */
    @Test
    public void userGuideHidesWhileAnAppFromTheDrawerIsHeldOverThePage() throws Exception {
        HomeHost.installApp("com.example.mango", "Mango");
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        View guide = launcher.getUserGuideFlipper();
        swipeUp(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.pickUp(HomeHost.findView(launcher.getAppsView().getRecyclerView(),
                v -> v instanceof BubbleTextView && "Mango".contentEquals(((BubbleTextView) v).getText())));
        float[] cell = HomeHostTouch.cellCenter(launcher.getWorkspace().getCurrentDropLayout(), 1, 1);
        touch.moveTo(cell[0], cell[1]);
        assertEquals(List.of(true, false, true),
                List.of(launcher.isInEditMode(), guide.isShown(), launcher.getQuickNaviView().isShown()));
        touch.up();
        assertEquals(List.of(false, true), List.of(launcher.isInEditMode(), guide.isShown()));
    }

    /** With the list at its top, a finger slid down the A-Z index moves the list to the letter and the drawer stays open. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void slideDownTheIndexAtTheListsTopMovesTheListAndLeavesTheDrawerOpen() throws Exception {
        for (int i = 0; i < 91; i++) {
            HomeHost.installApp("com.example.app" + i, (char) ('A' + i % 26) + "pp " + i);
        }
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        swipeUp(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);

        AlphaIndexViewGroup index = launcher.getAppsView().mLetterListView;
        float[] center = HomeHostTouch.center(index);
        float letterHeight = (float) index.getHeight() / index.mAlphabetList.size();
        float top = center[1] - index.getHeight() / 2f;
        touch.down(center[0], top + (index.mAlphabetList.indexOf("B") + 0.5f) * letterHeight);
        touch.moveTo(center[0], top + (index.mAlphabetList.indexOf("T") + 0.5f) * letterHeight);
        touch.up();

        assertEquals(View.VISIBLE, launcher.getAppsView().getVisibility());
        assertTrue("list left its top", launcher.getAppsView().getRecyclerView().canScrollVertically(-1));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void inTaiwanAnAppNamedOnlyWithDotsShowsInTheDrawer() throws Exception {
        HomeHost.installApp("com.example.dots", "...");
        HomeHost.installApp("com.example.apple", "Apple");
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);
        swipeUp(launcher);

        List<String> titles = new ArrayList<>();
        addTitles(launcher.getAppsView().getRecyclerView(), titles);
        assertTrue(titles.toString(), titles.contains("...") && titles.contains("Apple"));
    }

    /** A quick swipe up from the lower part of the home opens the drawer. */
    private static void swipeUp(DrawerLauncher launcher) {
        View root = launcher.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, root.getHeight() * 0.7f, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x,
                    root.getHeight() * (0.7f - i * 0.05f), 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, root.getHeight() * 0.2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void addTitles(View view, List<String> titles) {
        if (view instanceof BubbleTextView) {
            titles.add(((BubbleTextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
