/*
 * Checks the popular-apps folder's recommended bar in a launcher started by the test host from the
 * cloud folder test's device files. Each test sets the popular apps properties, starts the home
 * with the appid 100 folder, taps its icon, then either polls or advances frames until the bar has
 * loaded. It then checks the bar's titles, its empty text, its refresh button, its layout against
 * the dock and the readability of its words and of the folder's switch. Every title check goes
 * through wholeTitles, which keeps only the titles drawn whole on the screen.
 */
package com.hihonor.android.launcher.hifolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.hifolder.recommendapplist.HiFolderRecyclerViewAdapter;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.popularapps.host.PopularAppsRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Recommended-apps folder: on a phone whose customization file turns cloud folders on and
 * whose preset layout holds the popular-apps folder (appid 100) (the cloud folder test's files), a
 * user who agreed to the popular apps app's terms opens that folder; its recommended-apps bar shows
 * the apps that app recommends, their titles whole on the screen, its refresh button and its more
 * text.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceFiles(from = "/com/hihonor/android/launcher/cloudfolder/",
        value = {"cust/xml/hn_launcher_default_config.xml", "cust/xml/4x6/hn_launcher_default_workspace.xml"})
public class HiFolderTest {
    // The apps and their order come from the popular apps host's recommendations when no data file
    // is set, so the expected list compares both names and order.
    @Test
    public void openFolderShowsTheRecommendedApps() throws Exception {
        // Set before the home starts, so the home and the folder it builds read the agreed state
        // from the start.
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(0);
        Launcher launcher = Launcher.getLauncher(folder.getFolderIcon().getContext());

        // The tap opens the folder, and opening it is what starts the bar's request for its apps.
        new HomeHostTouch(launcher).tap(folder.getFolderIcon());
        // the bar asks the app for its apps, which answers on other threads; the main clock moves on
        HiFolder hiFolder = folder.getFolderIcon().getHiFolder();
        // The screen rectangle is the decor view's size, and a title counts only if its visible
        // part lies inside it.
        View window = launcher.getWindow().getDecorView();
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        List<String> titles = new ArrayList<>();
        // Polls for up to 100 rounds. Each round advances the main looper's clock by 50 ms, which
        // runs the posted main-thread work, and then sleeps 50 ms of real time so the answering
        // threads can run. The loop stops as soon as two whole titles show, or after about 5 s of
        // each kind of time. In that case the assertion below fails and shows the titles last
        // read.
        for (int i = 0; i < 100 && titles.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            titles = wholeTitles(hiFolder.mHiFolderContainer, screen);
        }
        assertEquals(List.of("Weather Pro", "Tidy Budget"), titles);
        // beside them, the refresh button with its image and the more text in words
        View refresh = hiFolder.mRefreshButton;
        // The refresh button must be shown, have a non-zero size and hold an image.
        assertEquals(List.of(true, true, true), List.of(refresh.isShown(), refresh.getWidth() > 0 && refresh.getHeight() > 0,
                hiFolder.mRefreshButton.getDrawable() != null));
        TextView more = hiFolder.mMoreRecommendTips;
        // The text is trimmed, so a tip made only of spaces fails.
        assertEquals(List.of(true, true), List.of(more.isShown(), !more.getText().toString().trim().isEmpty()));
    }

    /** The popular apps app recommends nothing: the open folder's bar says so. */
    @Test
    public void aFolderWithNothingToRecommendSaysSoOnItsBar() throws Exception {
        // All three properties are set before startHome, so the started home reads the agreement
        // and the empty data file.
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        HomeSetups.installPopularApps();
        // The JSON resource is turned into a file-system path through its URI. A missing resource
        // makes getResource return null, and the test then fails here before the home starts.
        System.setProperty(PopularAppsRemoteService.DATA_FILE_PROPERTY, Paths.get(getClass().getResource(
                "/com/hihonor/android/launcher/hifolder/popular-apps-none.json").toURI()).toString());
        Launcher launcher = HomeHost.startHome();
        // The folder is looked up after the start by its appid, not through a setup helper.
        FolderInfo folder = CloudFolderManager.getInstance().getFolderByAppId("100");
        new HomeHostTouch(launcher).tap(folder.getFolderIcon());
        HiFolder hiFolder = folder.getFolderIcon().getHiFolder();
        View none = null;
        // Polls as the first test does until a shown TextView reads exactly "No recommended apps".
        // contentEquals compares the characters only, so styled text also matches.
        for (int i = 0; i < 100 && none == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            none = HomeHost.findView(hiFolder.mHiFolderContainer, v -> v instanceof TextView && v.isShown()
                    && "No recommended apps".contentEquals(((TextView) v).getText()));
        }
        // Fails if no such text was shown within the 100 rounds.
        assertTrue(none != null);
    }

    // Uses the six-app data file, so the bar has more apps than it shows at once and refresh has
    // later apps to bring in.
    @Test
    public void refreshOnTheBarUnderTheOpenFolderShowsTheNextAppsAndTheFolderStays() throws Exception {
        // six recommended apps, one with a long name: the folder holds them, the bar shows four at a time
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        // The popular apps app is installed before the data file is named and before the home
        // starts.
        HomeSetups.installPopularApps();
        System.setProperty(PopularAppsRemoteService.DATA_FILE_PROPERTY, Paths.get(getClass().getResource(
                "/com/hihonor/android/launcher/hifolder/popular-apps-six.json").toURI()).toString());
        Launcher launcher = HomeHost.startHome();
        FolderInfo folder = CloudFolderManager.getInstance().getFolderByAppId("100");
        // Waits until the folder holds all six shortcuts, so the folder opens with its full
        // content and the bar's later checks are not racing the load.
        for (int i = 0; i < 100 && folder.getShortcutInfoList().size() < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(folder.getFolderIcon());
        // Runs frames so the opening animation and the bar's first load finish before anything is
        // measured.
        touch.frames(2000);
        HiFolder hiFolder = folder.getFolderIcon().getHiFolder();
        Folder open = launcher.getWorkspace().getOpenFolder();
        View window = launcher.getWindow().getDecorView();
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        // The titles visible before refresh, to compare with those after it.
        List<String> before = wholeTitles(hiFolder.mHiFolderContainer, screen);
        // the folder's pages end above the bar; its items' titles lie whole in their items
        assertTrue(HomeHost.bounds(open.getFolderContent())[3] <= HomeHost.bounds(hiFolder)[1]);
        // The predicate always returns false, so findView walks every view under the content and
        // asserts on each BubbleTextView it meets. A title fits when its top padding plus its
        // laid-out text height is no more than the view's height.
        HomeHost.findView(open.getFolderContent(), v -> {
            assertTrue(!(v instanceof BubbleTextView)
                    || ((TextView) v).getTotalPaddingTop() + ((TextView) v).getLayout().getHeight() <= v.getHeight());
            return false;
        });

        // The tap goes to the bar's own refresh button, not to the folder.
        touch.tap(hiFolder.mRefreshButton);
        touch.frames(1000);

        // The same Folder instance must still be open, so refresh neither closes the folder nor
        // reopens it.
        assertSame(open, launcher.getWorkspace().getOpenFolder());
        List<String> after = wholeTitles(hiFolder.mHiFolderContainer, screen);
        // "Tide Table" is one of the six apps that was not among the first titles shown. It must
        // be absent before the refresh and visible after it, and the message prints both lists.
        assertTrue(before + " " + after, !before.contains("Tide Table") && after.contains("Tide Table"));
    }

    /** Refresh near the end of the bar's apps adds the loading item after them, and the bar is told so there. */
    @Test
    public void refreshNearTheEndOfTheBarInsertsTheLoaderAfterTheApps() throws Exception {
        // Same start as the refresh test but without waiting for six shortcuts; the frames below
        // let the bar load.
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        HomeSetups.installPopularApps();
        System.setProperty(PopularAppsRemoteService.DATA_FILE_PROPERTY, Paths.get(getClass().getResource(
                "/com/hihonor/android/launcher/hifolder/popular-apps-six.json").toURI()).toString());
        Launcher launcher = HomeHost.startHome();
        FolderInfo folder = CloudFolderManager.getInstance().getFolderByAppId("100");
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(folder.getFolderIcon());
        touch.frames(2000);
        // The container is read straight from the folder icon's HiFolder, so the calls below act
        // on the bar actually shown.
        HiFolderCustomizeContainer container = folder.getFolderIcon().getHiFolder().mHiFolderContainer;
        // the app answers with a first page of six and more to come
        container.setAppData(new ArrayList<>(container.getAppList()), false, 1, true);
        // The observer below is registered after setAppData, so it records only what the refresh
        // triggers.
        HiFolderRecyclerViewAdapter bar = container.mRecyclerViewAdapter;
        // Records only the start positions of insertions and changes, for example "inserted 6".
        List<String> told = new ArrayList<>();
        bar.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start);
            }
        });
        // The app count is taken before the tap. With six apps the loader must be reported as
        // inserted at position 6, right after the last app.
        int apps = bar.getAppCount();
        touch.tap(folder.getFolderIcon().getHiFolder().mRefreshButton);
        touch.frames(100);
        // A change notification alone does not pass; the message lists everything the bar was
        // told.
        assertTrue(apps + " apps, told " + told, told.contains("inserted " + apps));
    }

    /**
     * The open folder's "More recommended apps" bar, its icons and their two-line titles lie
     * wholly on the dock's panel.
     */
    @Test
    public void theRecommendedBarLiesOnTheDocksPanel() throws Exception {
        // Same six-app start as the refresh test.
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        HomeSetups.installPopularApps();
        System.setProperty(PopularAppsRemoteService.DATA_FILE_PROPERTY, Paths.get(getClass().getResource(
                "/com/hihonor/android/launcher/hifolder/popular-apps-six.json").toURI()).toString());
        Launcher launcher = HomeHost.startHome();
        FolderInfo folder = CloudFolderManager.getInstance().getFolderByAppId("100");
        // Waits for all six shortcuts, as the refresh test does, before the folder is opened.
        for (int i = 0; i < 100 && folder.getShortcutInfoList().size() < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(folder.getFolderIcon());
        touch.frames(2000);
        HiFolder hiFolder = folder.getFolderIcon().getHiFolder();
        // The dock's bounds in the same left, top, right, bottom form as the bar's.
        int[] panel = HomeHost.bounds(launcher.getHotseat());
        int[] bar = HomeHost.bounds(hiFolder);
        // Takes the first TextView reading "Weather Pro"; the cast throws if none is found.
        TextView weather = (TextView) HomeHost.findView(hiFolder.mHiFolderContainer,
                v -> v instanceof TextView && "Weather Pro".contentEquals(((TextView) v).getText()));
        // The bottom of the title's text lines in window coordinates: the view's top, plus its top
        // padding, plus the layout's height.
        int titleEnd = HomeHost.bounds(weather)[1] + weather.getTotalPaddingTop() + weather.getLayout().getHeight();
        // The title must wrap to exactly two lines, the bar must lie between the dock's top and
        // bottom, and the last text line must end inside the dock.
        assertTrue("bar from " + bar[1] + " to " + bar[3] + ", Weather Pro's " + weather.getLineCount()
                + " title lines ending at " + titleEnd + ", on the dock's panel from " + panel[1] + " to " + panel[3],
                weather.getLineCount() == 2 && bar[1] >= panel[1] && bar[3] <= panel[3] && titleEnd <= panel[3]);
    }

    /**
     * The open folder's "More recommended apps" bar stands on the dock's panel; its
     * title and its apps' names read (at least 4.5:1) on the panel as the screen draws it behind them.
     */
    @Test
    public void theRecommendedBarsTitleAndNamesAreReadableOnTheDocksPanel() throws Exception {
        // The first test's start, with the popular apps host's own recommendations.
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(0);
        Launcher launcher = Launcher.getLauncher(folder.getFolderIcon().getContext());
        new HomeHostTouch(launcher).tap(folder.getFolderIcon());
        HiFolder hiFolder = folder.getFolderIcon().getHiFolder();
        View window = launcher.getWindow().getDecorView();
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        // Waits, as the first test does, until two whole titles show, so the names below are laid
        // out.
        for (int i = 0; i < 100 && wholeTitles(hiFolder.mHiFolderContainer, screen).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The words start with the bar's tip text, and the walk below adds the app names.
        List<TextView> words = new ArrayList<>(List.of(hiFolder.mMoreRecommendTips));
        // ArrayList.add returns true, so the predicate is always false and findView visits every
        // shown TextView, collecting each one.
        HomeHost.findView(hiFolder.mHiFolderContainer, v -> v instanceof TextView && v.isShown() && !words.add((TextView) v));
        int[] panel = HomeHost.bounds(launcher.getHotseat());
        int[] title = HomeHost.bounds(hiFolder.mMoreRecommendTips);
        // The sampled pixel is at the tip's left edge and vertical middle, moved into the dock
        // bitmap's coordinates by subtracting the dock's origin. Composited over the opaque
        // 0xFF2E4A6B, a translucent panel pixel becomes one solid colour to measure against.
        int behind = ColorUtils.compositeColors(HomeHost.drawn(launcher.getHotseat())
                .getPixel(title[0] - panel[0], (title[1] + title[3]) / 2 - panel[1]), 0xFF2E4A6B);
        List<String> unreadable = new ArrayList<>();
        for (TextView word : words) {
            // 4.5:1 is the contrast every word must reach against that one sampled colour.
            if (ColorUtils.calculateContrast(word.getCurrentTextColor(), behind) < 4.5) {
                unreadable.add(word.getText() + " #" + Integer.toHexString(word.getCurrentTextColor()));
            }
        }
        // At least three words are required: the tip plus at least two names, so an empty bar
        // cannot pass.
        assertTrue("on the dock's panel #" + Integer.toHexString(behind) + " these " + words.size()
                + " words of the bar can hardly be read: " + unreadable, words.size() >= 3 && unreadable.isEmpty());
    }

    /**
     * With a plain light wallpaper (#E8E4DA) set before the start, the open folder's
     * "More recommended apps" bar's title and names read on the dock's panel as the screen draws it there.
     */
    @Test
    public void theRecommendedBarsWordsAreReadableOnTheDocksPanelOnALightWallpaper() throws Exception {
        // The wallpaper is set before the home starts, so the home draws over it from the start.
        HomeHost.setPlainWallpaper(0xFFE8E4DA);
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(0);
        Launcher launcher = Launcher.getLauncher(folder.getFolderIcon().getContext());
        new HomeHostTouch(launcher).tap(folder.getFolderIcon());
        HiFolder hiFolder = folder.getFolderIcon().getHiFolder();
        View window = launcher.getWindow().getDecorView();
        // A fresh screen rectangle is built on each poll from the decor view's current size.
        for (int i = 0; i < 100 && wholeTitles(hiFolder.mHiFolderContainer,
                new Rect(0, 0, window.getWidth(), window.getHeight())).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The whole window is drawn over the wallpaper colour, so pixels are read in window
        // coordinates with no offset.
        Bitmap screen = HomeHost.drawnOver(window, 0xFFE8E4DA);
        int[] title = HomeHost.bounds(hiFolder.mMoreRecommendTips);
        // Samples at the tip's left edge and vertical middle, as the dark-dock test does.
        int behind = screen.getPixel(title[0], (title[1] + title[3]) / 2);
        List<TextView> words = new ArrayList<>(List.of(hiFolder.mMoreRecommendTips));
        // Collects every shown TextView as in the previous test.
        HomeHost.findView(hiFolder.mHiFolderContainer, v -> v instanceof TextView && v.isShown() && !words.add((TextView) v));
        List<String> unreadable = new ArrayList<>();
        for (TextView word : words) {
            if (ColorUtils.calculateContrast(word.getCurrentTextColor(), behind) < 4.5) {
                unreadable.add(word.getText() + " #" + Integer.toHexString(word.getCurrentTextColor()));
            }
        }
        // The same thresholds as the dark-dock test: at least three words and none below 4.5:1.
        assertTrue("on the dock's panel #" + Integer.toHexString(behind) + " over the light wallpaper these " + words.size()
                + " words of the bar can hardly be read: " + unreadable, words.size() >= 3 && unreadable.isEmpty());
    }

    /**
     * With a plain dark wallpaper (#1E2A3A) set before the start, the open cloud folder's
     * "Recommended apps" switch reads on what the screen draws behind it, in the colour of the folder's title.
     */
    @Test
    public void theCloudFoldersRecommendedAppsSwitchReadsOnADarkWallpaperAsItsTitle() throws Exception {
        // Dark wallpaper set before the start, as in the light-wallpaper test.
        HomeHost.setPlainWallpaper(0xFF1E2A3A);
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(0);
        Launcher launcher = Launcher.getLauncher(folder.getFolderIcon().getContext());
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(folder.getFolderIcon());
        // Frames run so the folder and its switch are laid out and drawn before the screen is
        // captured.
        touch.frames(1000);
        Folder open = launcher.getWorkspace().getOpenFolder();
        // The switch is read as a TextView, so its label text, colour and paddings are available.
        TextView label = open.findViewById(R.id.folder_cloud_button);
        View window = launcher.getWindow().getDecorView();
        Bitmap screen = HomeHost.drawnOver(window, 0xFF1E2A3A);
        int[] at = HomeHost.bounds(label);
        // The measured box is the switch's bounds shrunk by its total paddings, leaving only the
        // area where its text is drawn.
        int[] words = {at[0] + label.getTotalPaddingLeft(), at[1] + label.getTotalPaddingTop(),
                at[2] - label.getTotalPaddingRight(), at[3] - label.getTotalPaddingBottom()};
        // The drawn contrast over that text box, on the screen drawn over the wallpaper.
        double contrast = HomeHost.drawnContrast(screen, words);
        // The message reports the label, its colour, the contrast, the pixel at the box's top left
        // and the title's colour. The switch must be shown, reach 4.5:1, and use exactly the
        // folder name's text colour.
        assertTrue("the switch's \"" + label.getText() + "\" drawn #" + Integer.toHexString(label.getCurrentTextColor())
                + " at only " + String.format(Locale.ROOT, "%.2f", contrast) + ":1 on #"
                + Integer.toHexString(screen.getPixel(words[0], words[1])) + ", the folder's title beside it #"
                + Integer.toHexString(open.getFolderName().getCurrentTextColor()), label.isShown() && contrast >= 4.5
                && label.getCurrentTextColor() == open.getFolderName().getCurrentTextColor());
    }

    /**
     * In the open cloud folder, unticking "Recommended apps" fades the recommended bar's apps out at
     * once and ticking it again brings them back, while the folder stays open and the word keeps its colour.
     */
    @Test
    public void tickingTheOpenCloudFoldersRecommendedAppsSwitchHidesAndShowsTheBarsApps() throws Exception {
        // The first test's start; long frame runs replace polling here.
        System.setProperty(PopularAppsRemoteService.AGREED_PROPERTY, "true");
        FolderInfo folder = HomeSetups.startWithPopularAppsFolder(0);
        Launcher launcher = Launcher.getLauncher(folder.getFolderIcon().getContext());
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(folder.getFolderIcon());
        // 2000 frames let the folder open and the bar load before its titles are read.
        touch.frames(2000);
        Folder open = launcher.getWorkspace().getOpenFolder();
        TextView label = open.findViewById(R.id.folder_cloud_button);
        HiFolder hiFolder = folder.getFolderIcon().getHiFolder();
        View window = launcher.getWindow().getDecorView();
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        // The titles before any tap; they must not be empty for the test to mean anything.
        List<String> before = wholeTitles(hiFolder.mHiFolderContainer, screen);
        // The first tap unticks the switch, and after 1000 frames no whole title may remain.
        touch.tap(label);
        touch.frames(1000);
        List<String> unticked = wholeTitles(hiFolder.mHiFolderContainer, screen);
        // Whether the folder stayed open is recorded now, before the second tap can change it.
        boolean openUnticked = launcher.getWorkspace().getOpenFolder() == open;
        // The second tap ticks the switch again.
        touch.tap(label);
        touch.frames(2000);
        List<String> ticked = wholeTitles(hiFolder.mHiFolderContainer, screen);
        // The alpha is read after the second run of frames and must be exactly 1, so the bar's
        // fade back in has finished.
        float tickedAlpha = hiFolder.mHiFolderContainer.getAlpha();
        // After ticking again, the bar must show the same titles in the same order as before.
        assertTrue("the bar showed " + before + ", after unticking \"" + label.getText() + "\" " + unticked
                + ", after ticking it again " + ticked + " at alpha " + tickedAlpha + "; the folder stayed open: "
                + openUnticked + ", " + (launcher.getWorkspace().getOpenFolder() == open), !before.isEmpty()
                && unticked.isEmpty() && before.equals(ticked) && tickedAlpha == 1f && openUnticked
                && launcher.getWorkspace().getOpenFolder() == open
                && label.getCurrentTextColor() == open.getFolderName().getCurrentTextColor());
    }

    /**
     * Each title under root whose text is laid out whole (no line cut short) and whose lines lie
     * wholly in the part of its item the screen shows.
     */
    private static List<String> wholeTitles(View root, Rect screen) {
        // Titles are collected in the order findView visits the views.
        List<String> titles = new ArrayList<>();
        // The predicate always returns false, so the walk visits every view under root.
        HomeHost.findView(root, view -> {
            Rect shown = new Rect();
            int[] at = new int[2];
            // The view's top-left corner in window coordinates.
            view.getLocationInWindow(at);
            // A view that is not a TextView, or a TextView not yet laid out, gets no layout and is
            // skipped.
            Layout text = view instanceof TextView ? ((TextView) view).getLayout() : null;
            if (text != null && view.isShown() && view.getGlobalVisibleRect(shown) && screen.contains(shown)
                    && text.getEllipsisCount(text.getLineCount() - 1) == 0) {
                // The text starts below the view's top padding. For example, a view at y 1200 with
                // padding 10 has its text starting at 1210.
                int top = at[1] + ((TextView) view).getTotalPaddingTop();
                // The text rectangle spans the view's width and the layout's height, so in that
                // example it runs from 1210 to 1270 for a layout 60 high.
                Rect title = new Rect(at[0], top, at[0] + view.getWidth(), top + text.getHeight());
                // The visible part must hold that whole rectangle. A title cut off below 1270, or
                // one of zero height, is left out.
                if (!title.isEmpty() && shown.contains(title)) {
                    titles.add(String.valueOf(((TextView) view).getText()));
                }
            }
            // Returning false keeps the walk going, so every title under root is checked.
            return false;
        });
        // An empty list means no whole title was found.
        return titles;
    }
}
