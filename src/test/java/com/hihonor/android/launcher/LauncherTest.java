package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.android.launcher.utils.ConfigMonitor;
import com.hihonor.android.launcher.wallpaper.TextColor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/**
 * Taps, long presses and drags on the home screen's icons, as a finger sends them to
 * the launcher's window, and what the launcher then starts, shows and saves in launcher.db;
 * the calendar and clock icons show the date and time. The
 * device's customization file offers the 4x6 grid from the first start on.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceFiles("cust/xml/hn_launcher_default_config.xml")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class LauncherTest {
    private Launcher mLauncher;

    private HomeHostTouch mTouch;

    @Before
    public void setUp() {
        Settings.setDesktopLayoutCells("4x6,5x6");
        // the default layout places Settings on the first page; the other apps go to the next one
        HomeHost.installApp("com.android.settings", "Settings");
    }

    private void startHome() throws InterruptedException {
        mLauncher = HomeHost.startHome();
        mTouch = new HomeHostTouch(mLauncher);
    }

    @Test
    public void tapOnAnAppIconSendsItsLaunchIntent() throws Exception {
        startHome();

        mTouch.tap(icon("Settings"));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.MainActivity"),
                started.getComponent());
    }

    @Test
    public void calendarAndClockIconsDrawTheDateAndTime() throws Exception {
        HomeHost.installApp(new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"),
                "Calendar");
        HomeHost.installApp(new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmsMainActivity"),
                "Clock");
        // as in a new process: no updaters that the other tests' homes made before these apps came
        DynamicIconManager.clearUpdater();
        startHome();
        BubbleTextView calendar = (BubbleTextView) icon("Calendar");
        BubbleTextView clock = (BubbleTextView) icon("Clock");
        assertTrue(calendar instanceof DynamicIcon && clock instanceof DynamicIcon);

        // the apps' icon backgrounds (white, dark grey), with the date in dark and the time in green over them
        for (int i = 0; i < 100 && !(drawn(calendar, 0xFFFFFF, 0x191919) && drawn(clock, 0x202020, 0x61D879)); i++) {
            shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(drawn(calendar, 0xFFFFFF, 0x191919));
        assertTrue(drawn(clock, 0x202020, 0x61D879));
    }

    /** Whether the icon shows mostly the background colour with some pixels of the text's colour. */
    private static boolean drawn(BubbleTextView view, int background, int text) {
        Bitmap icon = ((FastBitmapDrawable) view.getIcon()).getBitmap();
        int backgroundPixels = 0;
        int textPixels = 0;
        for (int y = 0; y < icon.getHeight(); y++) {
            for (int x = 0; x < icon.getWidth(); x++) {
                int pixel = icon.getPixel(x, y);
                backgroundPixels += near(pixel, background) ? 1 : 0;
                textPixels += near(pixel, text) ? 1 : 0;
            }
        }
        return backgroundPixels > icon.getWidth() * icon.getHeight() / 3 && textPixels > 0;
    }

    private static boolean near(int pixel, int rgb) {
        return Color.alpha(pixel) > 0xF0 && Math.abs(Color.red(pixel) - Color.red(rgb)) < 0x18
                && Math.abs(Color.green(pixel) - Color.green(rgb)) < 0x18
                && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 0x18;
    }

    @Test
    public void iconDraggedToAnEmptyCellOfTheLastRowMovesThereAboveTheDockAndIsSaved() throws Exception {
        startHome();
        View settings = icon("Settings");
        CellLayout page = (CellLayout) settings.getParent().getParent();

        mTouch.pickUp(settings);
        float[] target = HomeHostTouch.cellCenter(page, 1, 5);
        mTouch.moveTo(target[0], target[1]);
        mTouch.up();

        assertEquals("-100 0 1 5",
                HomeHost.row(((ItemInfo) settings.getTag()).getId(), "container", "screen", "cellX", "cellY"));
    }

    @Test
    public void theLastColumnsIconLiesOnTheScreenAndCellsAreTouchedAndDroppedOnWhereDrawn() throws Exception {
        // with Settings on the first page, these four fill the first row of the next one
        for (String app : new String[] {"Mail", "Maps", "Music", "Notes"}) {
            HomeHost.installApp("com.example." + app.toLowerCase(Locale.ROOT), app);
        }
        startHome();
        View last = find(view -> view.getTag() instanceof ItemInfo && ((ItemInfo) view.getTag()).getContainer() == -100
                && ((ItemInfo) view.getTag()).getCellX() == 3);
        CellLayout page = (CellLayout) last.getParent().getParent();
        mLauncher.getWorkspace().setCurrentPage(mLauncher.getWorkspace().indexOfChild(page));

        int[] box = HomeHost.bounds(last);
        assertTrue(box[0] + ".." + box[2], box[0] >= 0 && box[2] <= mLauncher.getWindow().getDecorView().getWidth());
        // the centre the page maps for the cell (drops, the drag outline) is where the icon is drawn
        float[] drawn = HomeHostTouch.center(last);
        float[] cell = HomeHostTouch.cellCenter(page, 3, 0);
        assertEquals(drawn[0], cell[0], 1);
        // a touch there is taken as that cell with its icon
        mTouch.down(cell[0], cell[1]);
        GridCell touched = page.getTag();
        mTouch.up();
        assertEquals(last, touched.getCell());
        assertEquals(3, touched.getCellX());
        // the page lays its items 8 dp below its top padding: a touch on the lower part of the empty cell
        // below is taken as that cell, and the icon let go there lands in it
        float[] below = HomeHostTouch.cellCenter(page, 3, 1);
        below[1] += page.getCellHeight() / 2f - 4;
        mTouch.down(below[0], below[1]);
        touched = page.getTag();
        mTouch.up();
        assertEquals("3 1", touched.getCellX() + " " + touched.getCellY());
        mTouch.pickUp(last);
        mTouch.moveTo(below[0], below[1]);
        mTouch.up();
        assertEquals("3 1", HomeHost.row(((ItemInfo) last.getTag()).getId(), "cellX", "cellY"));
    }

    @Test
    public void iconLetGoOnItsOwnCellStaysThere() throws Exception {
        startHome();
        View settings = icon("Settings");
        long id = ((ItemInfo) settings.getTag()).getId();
        String saved = HomeHost.row(id, "container", "screen", "cellX", "cellY");

        // picked up with a 40 px move that stays inside its cell, and let go there
        mTouch.pickUp(settings);
        mTouch.up();

        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) settings.getLayoutParams();
        assertEquals(saved, HomeHost.row(id, "container", "screen", "cellX", "cellY"));
        assertEquals(saved, "-100 0 " + lp.cellX + " " + lp.cellY);
        assertEquals(View.VISIBLE, settings.getVisibility());
    }

    @Test
    public void appDroppedOnAMovedAppMakesAFolderShowingBothFromItsFirstCellAlsoAfterARestart() throws Exception {
        HomeHost.installApp("com.android.camera2", "Camera");
        startHome();
        // Settings moved down its page, then the dock's Camera dropped on it
        View settings = icon("Settings");
        float[] lower = HomeHostTouch.cellCenter((CellLayout) settings.getParent().getParent(), 2, 3);
        mTouch.pickUp(settings);
        mTouch.moveTo(lower[0], lower[1]);
        mTouch.up();
        View camera = icon("Camera");
        float[] onCamera = HomeHostTouch.center(camera);
        mTouch.pickUp(camera);
        mTouch.moveTo(lower[0], (onCamera[1] + lower[1]) / 2);
        mTouch.moveTo(lower[0], lower[1]);
        mTouch.up();

        // the folder shows its background and its apps from its first cell, Settings first
        FolderIcon folderIcon = (FolderIcon) find(view -> view instanceof FolderIcon);
        View preview = folderIcon.findViewById(R.id.preview_background);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("0 0 0", HomeHost.row(((ItemInfo) settings.getTag()).getId(), "screen", "cellX", "cellY"));
        assertEquals("0 1 0", HomeHost.row(((ItemInfo) camera.getTag()).getId(), "screen", "cellX", "cellY"));
        // the two apps are drawn in the preview as small icons, not dots: an eighth of its height wide or more
        assertTrue(itemPixels(folderIcon, preview) > 2 * Math.pow(preview.getHeight() / 8, 2));

        // after a restart the loader binds the folder: its preview shows above its label
        startHome();
        folderIcon = (FolderIcon) find(view -> view instanceof FolderIcon);
        int[] bound = HomeHost.bounds(folderIcon.findViewById(R.id.preview_background));
        int[] label = HomeHost.bounds(folderIcon.findViewById(R.id.folder_icon_name));
        assertTrue(bound[2] > bound[0] && bound[3] > bound[1] && bound[3] <= label[1]);
    }

    /** The opaque pixels that the folder icon draws over its preview in another colour than the preview's middle. */
    private static int itemPixels(FolderIcon folderIcon, View preview) {
        Bitmap drawn = Bitmap.createBitmap(folderIcon.getWidth(), folderIcon.getHeight(), Bitmap.Config.ARGB_8888);
        folderIcon.draw(new Canvas(drawn));
        int background = drawn.getPixel((preview.getLeft() + preview.getRight()) / 2,
                (preview.getTop() + preview.getBottom()) / 2);
        int pixels = 0;
        for (int y = preview.getTop(); y < preview.getBottom(); y++) {
            for (int x = preview.getLeft(); x < preview.getRight(); x++) {
                pixels += near(drawn.getPixel(x, y), background) ? 0 : Color.alpha(drawn.getPixel(x, y)) > 0xF0 ? 1 : 0;
            }
        }
        return pixels;
    }

    @Test
    public void iconDroppedOnAnotherMakesAFolderThatReopensAfterBackKeepsANewNameAndStartsItsApps() throws Exception {
        HomeHost.installApp("com.android.camera2", "Camera");
        startHome();
        // the default layout puts Camera in the dock
        View settings = icon("Settings");
        View camera = icon("Camera");

        mTouch.pickUp(camera);
        float[] onSettings = HomeHostTouch.center(settings);
        float[] onCamera = HomeHostTouch.center(camera);
        // up the screen at a hand's pace, not flung at the delete target
        mTouch.moveTo(onSettings[0], (onCamera[1] * 2 + onSettings[1]) / 3);
        mTouch.moveTo(onSettings[0], (onCamera[1] + onSettings[1] * 2) / 3);
        mTouch.moveTo(onSettings[0], onSettings[1]);
        mTouch.up();

        ItemInfo cameraInfo = (ItemInfo) camera.getTag();
        long folderId = Long.parseLong(HomeHost.row(cameraInfo.getId(), "container"));
        assertEquals(HomeHost.row(((ItemInfo) settings.getTag()).getId(), "container"), String.valueOf(folderId));
        assertEquals("2 -100", HomeHost.row(folderId, "itemType", "container"));

        FolderIcon folderIcon = (FolderIcon) find(view -> view instanceof FolderIcon);
        // the folder's preview of its apps shows above its label
        int[] preview = HomeHost.bounds(folderIcon.findViewById(R.id.preview_background));
        int[] label = HomeHost.bounds(folderIcon.findViewById(R.id.folder_icon_name));
        assertTrue(preview[2] > preview[0] && preview[3] > preview[1] && preview[3] <= label[1]);
        mTouch.tap(folderIcon);
        // the first open shows the folder guide once, its title and message inside it; the user
        // leaves it and taps again
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] dialog = HomeHost.bounds(guide.getWindow().getDecorView());
        int[] title = HomeHost.bounds(guide.findViewById(R.id.card_guide_title));
        int[] message = HomeHost.bounds(guide.findViewById(R.id.card_guide_message));
        assertTrue(title[3] > title[1] && title[3] <= message[1] && message[3] > message[1]);
        assertTrue(title[0] >= dialog[0] && title[2] <= dialog[2] && message[3] <= dialog[3]);
        // the words a side margin (16 dp at least) inside the panel, the title larger than the message
        int[] panel = HomeHost.bounds(guide.findViewById(android.R.id.content));
        assertTrue(title[0] - panel[0] >= 32 && panel[2] - message[2] >= 32
                && guide.<TextView>findViewById(R.id.card_guide_title).getTextSize()
                > guide.<TextView>findViewById(R.id.card_guide_message).getTextSize());
        // a panel over the dimmed home, its words inset from the screen's edge
        WindowManager.LayoutParams window = guide.getWindow().getAttributes();
        assertTrue(dialog[3] - dialog[1] < mLauncher.getWindow().getDecorView().getHeight() && title[0] > dialog[0]
                && (window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0 && window.dimAmount > 0);
        guide.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        mTouch.tap(folderIcon);
        assertNotNull(mLauncher.getWorkspace().getOpenFolder());
        // Back closes it; the next tap opens it again
        mTouch.back();
        assertNull(mLauncher.getWorkspace().getOpenFolder());
        mTouch.tap(folderIcon);
        Folder folder = mLauncher.getWorkspace().getOpenFolder();
        assertNotNull(folder);

        mTouch.tap(folder.getFolderName());
        folder.getFolderName().setText("Trips");
        folder.getFolderName().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Trips", HomeHost.row(folderId, "title"));
        // a tap on an app in the open folder starts it
        mTouch.tap(HomeHost.findView(folder, titled("Settings")));
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.MainActivity"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void folderMadeInTheDockShowsNoLabelAsTheDocksAppsButNamesTheAppsInItWhenOpen() throws Exception {
        HomeHost.installApp("com.android.messaging", "Messages");
        HomeHost.installApp("com.android.contacts", "Contacts");
        HomeHost.installApp("com.android.camera2", "Camera");
        startHome();
        // the dock's Camera dropped on the dock's Contacts
        float[] onContacts = HomeHostTouch.center(icon("Contacts"));
        float[] onCamera = HomeHostTouch.center(icon("Camera"));
        mTouch.pickUp(icon("Camera"));
        mTouch.moveTo((onCamera[0] + onContacts[0]) / 2, onContacts[1]);
        mTouch.moveTo(onContacts[0], onContacts[1]);
        mTouch.up();

        FolderIcon folderIcon = (FolderIcon) find(view -> view instanceof FolderIcon);
        assertEquals(mLauncher.getHotseat().getLayout(), folderIcon.getParent().getParent());
        assertEquals("Folder 1", String.valueOf(folderIcon.getInfo().getTitle()));
        assertFalse(folderIcon.findViewById(R.id.folder_icon_name).isShown());

        // the dock's Messages dropped into the folder; the open folder names all three
        float[] onFolder = HomeHostTouch.center(folderIcon);
        mTouch.pickUp(icon("Messages"));
        mTouch.moveTo(onFolder[0], onFolder[1]);
        mTouch.up();
        HomeSetups.openFolder(mLauncher, mTouch, folderIcon);
        for (String app : new String[] {"Contacts", "Camera", "Messages"}) {
            View shown = HomeHost.findView(mLauncher.getWorkspace().getOpenFolder(), titled(app));
            assertEquals(app, String.valueOf(((TextView) shown).getText()));
        }
    }

    @Test
    public void dockAppsPutInAFolderLeaveTheDockIconsSpreadAsAfterARestart() throws Exception {
        for (String app : new String[] {"dialer:Phone", "messaging:Messages", "contacts:Contacts", "notes:Notes"}) {
            HomeHost.installApp("com.android." + app.split(":")[0], app.split(":")[1]);
        }
        startHome();
        // the dock's Contacts dropped on the dock's Messages
        float[] onMessages = HomeHostTouch.center(icon("Messages"));
        mTouch.pickUp(icon("Contacts"));
        mTouch.moveTo(onMessages[0] + 100, onMessages[1]);
        mTouch.moveTo(onMessages[0], onMessages[1]);
        mTouch.up();
        mTouch.frames(1000);
        String afterFolder = dockCentres();
        // Notes from its page dropped into the dock's folder
        HomeSetups.turnToPageOf(mLauncher, mTouch, "Notes");
        float[] onFolder = HomeHostTouch.center(find(view -> view instanceof FolderIcon));
        mTouch.pickUp(icon("Notes"));
        mTouch.moveTo(onFolder[0], onFolder[1] - 200);
        mTouch.moveTo(onFolder[0], onFolder[1]);
        mTouch.up();
        mTouch.frames(1000);
        String afterNotes = dockCentres();

        startHome();
        assertEquals(dockCentres(), afterFolder);
        assertEquals(dockCentres(), afterNotes);
    }

    /** The dock's items, each with the x of its centre, in their order. */
    private String dockCentres() {
        CellLayout dock = mLauncher.getHotseat().getLayout();
        java.util.TreeMap<Float, Object> centres = new java.util.TreeMap<>();
        for (int i = 0; i < dock.getShortcutsAndWidgets().getChildCount(); i++) {
            View item = dock.getShortcutsAndWidgets().getChildAt(i);
            centres.put(HomeHostTouch.center(item)[0], ((ItemInfo) item.getTag()).getTitle());
        }
        return centres.toString();
    }

    /** While an app is held, the delete target shows its picture and, beside it, its word. */
    @Test
    public void heldAppShowsTheDeleteTargetsWordBesideItsPicture() throws Exception {
        startHome();

        mTouch.pickUp(icon("Settings"));

        DeleteDropTarget target = mLauncher.getHatDropTargetBar().getDeleteDropTarget();
        assertEquals("Uninstall", String.valueOf(target.mTextView.getText()));
        assertTrue(target.mTextView.isShown());
        int[] word = HomeHost.bounds(target.mTextView);
        int[] picture = HomeHost.bounds(target.mImageView);
        assertTrue(Arrays.toString(word), word[2] > word[0]);
        assertTrue(Arrays.toString(picture) + Arrays.toString(word),
                word[0] >= picture[2] || word[2] <= picture[0]);
    }

    @Test
    public void heldAppShowsTheDeleteTargetsPictureAndWholeWordCentredInTheTarget() throws Exception {
        startHome();

        mTouch.pickUp(icon("Settings"));

        DeleteDropTarget target = mLauncher.getHatDropTargetBar().getDeleteDropTarget();
        int[] bar = HomeHost.bounds(target);
        int[] picture = HomeHost.bounds(target.mImageView);
        int[] word = HomeHost.bounds(target.mTextView);
        float wordWidth = target.mTextView.getPaint().measureText("Uninstall");
        float wordEnd = word[0] + target.mTextView.getTotalPaddingLeft() + wordWidth;
        // the picture and its word, together, have as much room on their left as on their right
        assertEquals(Arrays.toString(bar) + Arrays.toString(picture) + wordEnd,
                picture[0] - bar[0], bar[2] - wordEnd, 2);
        assertTrue(Arrays.toString(word), wordEnd <= word[2]);
    }

    @Test
    public void appHeldOverTheDeleteTargetLightsBehindItsWordAndNoSquareBesideIt() throws Exception {
        startHome();
        mTouch.pickUp(icon("Settings"));
        float[] from = HomeHostTouch.center(icon("Settings"));
        DeleteDropTarget target = mLauncher.getHatDropTargetBar().getDeleteDropTarget();

        float[] over = HomeHostTouch.center(target);
        mTouch.moveTo(over[0], over[1]);
        int[] lit = HomeHost.bounds(target.mUnstallBgView);
        int[] word = HomeHost.bounds(target.mTextView);
        // the active look lies behind the whole word, not beside it
        assertNotNull(target.mUnstallBgView.getBackground());
        assertTrue(Arrays.toString(lit) + Arrays.toString(word), lit[0] <= word[0] && lit[1] <= word[1]
                && word[2] <= lit[2] && word[3] <= lit[3]);

        mTouch.moveTo(from[0], from[1]);
        assertNull(target.mUnstallBgView.getBackground());
    }

    @Test
    public void appDraggedToTheDeleteTargetAsksToUninstallIt() throws Exception {
        startHome();

        mTouch.dragOnto(icon("Settings"), mLauncher.getHatDropTargetBar().getDeleteDropTarget());

        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("com.android.settings", uninstall.getData().getSchemeSpecificPart());
    }

    @Test
    public void shortcutDraggedToTheDeleteTargetIsRemovedFromTheDatabase() throws Exception {
        startHome();
        ContentValues shortcut = new ContentValues();
        shortcut.put("title", "Wi-Fi");
        shortcut.put("intent", new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
                .setComponent(new ComponentName("com.android.settings", "com.android.settings.MainActivity"))
                .toUri(0));
        shortcut.put("itemType", 1);
        shortcut.put("container", -100);
        shortcut.put("screen", 0);
        shortcut.put("cellX", 0);
        shortcut.put("cellY", 3);
        shortcut.put("spanX", 1);
        shortcut.put("spanY", 1);
        // the launcher's favorites watcher reloads the model and the shortcut shows
        Uri added = RuntimeEnvironment.getApplication().getContentResolver().insert(
                LauncherSettings.Favorites.getFavoriteContentUri(""), shortcut);
        for (int i = 0; i < 200 && (HomeHost.shown(mLauncher, titled("Wi-Fi")) == null
                || mLauncher.isLoaderTaskRunning()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        long id = Long.parseLong(added.getLastPathSegment());

        mTouch.dragOnto(icon("Wi-Fi"), mLauncher.getHatDropTargetBar().getDeleteDropTarget());
        // the icon flies to the trash; the row goes when it lands
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("", HomeHost.row(id, "title"));
    }

    @Test
    public void openFolderPulledPastItsEndByAShortMoveKeepsItsAppsInViewAndStaysOpenWhenLetGo() throws Exception {
        HomeHost.installApp("com.android.camera2", "Camera");
        startHome();
        // the dock's Camera dropped on Settings makes a folder, opened past its guide
        View camera = icon("Camera");
        float[] onSettings = HomeHostTouch.center(icon("Settings"));
        mTouch.pickUp(camera);
        mTouch.moveTo(onSettings[0], (HomeHostTouch.center(camera)[1] + onSettings[1]) / 2);
        mTouch.moveTo(onSettings[0], onSettings[1]);
        mTouch.up();
        FolderIcon folderIcon = (FolderIcon) find(view -> view instanceof FolderIcon);
        HomeSetups.openFolder(mLauncher, mTouch, folderIcon);
        Folder folder = mLauncher.getWorkspace().getOpenFolder();
        FolderWorkspace pages = folder.getFolderWorkspace();
        View settings = HomeHost.findView(folder, titled("Settings"));

        // held 120 px right of Settings, past the first page: the page follows by a part of the pull
        float[] from = HomeHostTouch.center(settings);
        mTouch.down(from[0], from[1]);
        mTouch.moveTo(from[0] + 120, from[1]);
        int[] shown = HomeHost.bounds(settings);
        assertTrue(Arrays.toString(shown) + " at scroll " + pages.getScrollX(),
                pages.getScrollX() < 0 && pages.getScrollX() > -120 && shown[0] >= 0 && shown[2] <= pages.getWidth());
        // let go: the folder stays open and its page springs back
        mTouch.up();
        assertEquals(folder, mLauncher.getWorkspace().getOpenFolder());
        assertEquals(0, pages.getScrollX());
    }

    @Test
    public void aPullPastTheFirstOrLastPageWithAnEffectSavedMovesThePageOnlyByTheDampedAmount() throws Exception {
        for (int i = 0; i < 50; i++) {
            HomeHost.installApp("com.example.app" + i, "App " + i);
        }
        // as a pick in edit mode saves it
        Settings.setEffectIdex(Arrays.asList(EffectCustomizeContainer.TRANSITION_EFFECT_TYPES).indexOf("Windmill"));
        LauncherApplication.getActiveInstance().getSettings().save();
        startHome();
        Workspace workspace = mLauncher.getWorkspace();
        int[] firstRow = HomeHost.bounds(icon("Settings"));
        int top = firstRow[1] - HomeHost.bounds(workspace)[1];
        int bottom = top + firstRow[3] - firstRow[1];
        float y = workspace.getHeight() / 2f;
        for (int pull : new int[] {432, -432}) {
            // past the first page, then (swiped on to the last page) past the last one
            while (pull < 0 && workspace.getCurrentPage() < workspace.getChildCount() - 1) {
                mTouch.down(workspace.getWidth() * 0.9f, y);
                mTouch.moveTo(workspace.getWidth() * 0.1f, y);
                mTouch.up();
            }
            int atRest = rightGap(workspace, top, bottom);
            int restScroll = workspace.getScrollX();
            mTouch.down(workspace.getWidth() / 2f - pull / 2f, y);
            mTouch.moveTo(workspace.getWidth() / 2f + pull / 2f, y);
            // the first row's icons move as the scroll does, a small part of the pull
            int moved = atRest - rightGap(workspace, top, bottom);
            int scrolled = restScroll - workspace.getScrollX();
            assertTrue("moved " + moved + " as the pages scrolled " + scrolled + " of a " + pull + " px pull",
                    Math.abs(moved - scrolled) <= 2 && Math.abs(scrolled) < Math.abs(pull) / 4);
            mTouch.up();
        }
    }

    @Test
    public void pageIndicatorShowsOneSeparateDotPerPageAndTheCurrentDotFollowsASwipe() throws Exception {
        startHome();
        Workspace workspace = mLauncher.getWorkspace();
        View indicator = mLauncher.getQuickNaviView();
        int pages = workspace.getChildCount();
        assertTrue(pages >= 3);
        assertEquals("[" + pages + " dots, current 0]", dots(indicator, pages));
        // the dots stand whole above the dock
        int dotsBottom = HomeHost.bounds(indicator)[1] + HomeHost.drawnRows(HomeHost.drawn(indicator))[1];
        assertTrue(dotsBottom + " over the dock", dotsBottom < HomeHost.bounds(mLauncher.getHotseat())[1]);
        float y = workspace.getHeight() / 2f;
        mTouch.down(workspace.getWidth() * 0.9f, y);
        mTouch.moveTo(workspace.getWidth() * 0.1f, y);
        mTouch.up();
        mTouch.frames(500);
        assertEquals("[" + pages + " dots, current 1]", dots(indicator, pages));
    }

    /** The separate shapes drawn along the indicator's middle row, and which is the most opaque, for the pages count. */
    private static String dots(View indicator, int pages) {
        Bitmap drawn = HomeHost.drawn(indicator);
        int[] rows = HomeHost.drawnRows(drawn);
        int y = (rows[0] + rows[1]) / 2;
        int count = 0;
        int current = -1;
        int opaquest = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            int alpha = Color.alpha(drawn.getPixel(x, y));
            if (alpha > 0 && (x == 0 || Color.alpha(drawn.getPixel(x - 1, y)) == 0)) {
                count++;
            }
            if (alpha > opaquest) {
                opaquest = alpha;
                current = count - 1;
            }
        }
        return "[" + count + " dots, current " + current + "]" + (count == pages ? "" : " for " + pages + " pages");
    }

    /** How far left of the workspace's right edge its rows top to bottom end being drawn. */
    private static int rightGap(Workspace workspace, int top, int bottom) {
        Bitmap drawn = HomeHost.drawn(workspace);
        Matrix mirror = new Matrix();
        mirror.setScale(-1, 1);
        return HomeHost.leftmostDrawn(Bitmap.createBitmap(drawn, 0, 0, drawn.getWidth(), drawn.getHeight(), mirror, false),
                top, bottom);
    }

    private View icon(String title) {
        return find(titled(title));
    }

    private static java.util.function.Predicate<View> titled(String title) {
        return view -> view.getTag() instanceof ItemInfo
                && title.equals(String.valueOf(((ItemInfo) view.getTag()).getTitle()));
    }

    private View find(java.util.function.Predicate<View> wanted) {
        View found = HomeHost.shown(mLauncher, wanted);
        if (found == null) {
            throw new AssertionError("not on the home screen: " + HomeHost.shownItems(mLauncher));
        }
        return found;
    }

    /** An app's name on the page is drawn readable on the wallpaper (HomeHost.screenshot's #2E4A6B), as the wallpaper's colours ask. */
    @Test
    public void anAppsNameIsReadableOnTheWallpaper() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeSetups.turnToPageOf(launcher, new HomeHostTouch(launcher), "Mail");
        TextView name = (TextView) HomeHost.icon(launcher, "Mail");
        assertTrue("the name drawn " + Integer.toHexString(name.getCurrentTextColor()) + " on the wallpaper",
                ColorUtils.calculateContrast(name.getCurrentTextColor(), 0xFF2E4A6B) >= 4.5);
    }

    /** An app held on the home page, not in edit mode, shows the delete bar's word readable on the wallpaper (#2E4A6B). */
    @Test
    public void heldAppShowsTheDeleteBarsWordReadableOnTheWallpaperOutsideEditMode() throws Exception {
        startHome();

        mTouch.pickUp(icon("Settings"));

        TextView word = mLauncher.getHatDropTargetBar().getDeleteDropTarget().mTextView;
        assertFalse(mLauncher.isInEditMode());
        assertTrue("the delete bar's \"" + word.getText() + "\" drawn #" + Integer.toHexString(word.getCurrentTextColor())
                + " on the wallpaper #2e4a6b", ColorUtils.calculateContrast(word.getCurrentTextColor(), 0xFF2E4A6B) >= 4.5);
    }

    /** With a plain light wallpaper (#E8E4DA, the screen's size) set before the start, an app's name is drawn readable on it. */
    @Test
    public void anAppsNameIsReadableOnALightWallpaper() throws Exception {
        HomeHost.setPlainWallpaper(0xFFE8E4DA);
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeSetups.turnToPageOf(launcher, new HomeHostTouch(launcher), "Mail");
        TextView name = (TextView) HomeHost.icon(launcher, "Mail");
        assertTrue("the name drawn " + Integer.toHexString(name.getCurrentTextColor()) + " on the light wallpaper",
                ColorUtils.calculateContrast(name.getCurrentTextColor(), 0xFFE8E4DA) >= 4.5);
    }

    /** A font size change reaches a device profile's one-shot configuration monitor, which then stops listening. */
    @Test
    public void aDeviceProfilesConfigMonitorStopsListeningOnceAFontSizeChangeReachesIt() {
        new InvariantDeviceProfile(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.setFontScale(1.3f);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof ConfigMonitor));
    }

    /** With a plain mid-grey wallpaper (#808080, 3.95:1 against white) the home publishes white text with the default shadow. */
    @Test
    public void aPlainMidGreyWallpaperGetsWhiteTextWithTheDefaultShadow() throws Exception {
        HomeHost.setPlainWallpaper(0xFF808080);
        startHome();
        assertEquals(TextColor.COLOR_TYPE_FOUR.toString(),
                android.provider.Settings.Secure.getString(mLauncher.getContentResolver(), "launcher_text_color"));
    }

    /** With a plain light wallpaper (#E8E4DA), an app held outside edit mode shows the delete bar's word drawn readable on it. */
    @Test
    public void heldAppShowsTheDeleteBarsWordReadableOnALightWallpaper() throws Exception {
        HomeHost.setPlainWallpaper(0xFFE8E4DA);
        startHome();

        mTouch.pickUp(icon("Settings"));

        View window = mLauncher.getWindow().getDecorView();
        Bitmap screen = HomeHost.drawnOver(window, 0xFFE8E4DA);
        TextView word = mLauncher.getHatDropTargetBar().getDeleteDropTarget().mTextView;
        int[] at = HomeHost.bounds(word);
        double contrast = HomeHost.drawnContrast(screen, at);
        assertTrue("the delete bar's \"" + word.getText() + "\" drawn at only " + String.format(Locale.ROOT, "%.2f", contrast)
                + ":1 on the light wallpaper #" + Integer.toHexString(screen.getPixel(at[0], at[1])), contrast >= 4.5);
    }

    /** On a plain dark wallpaper (#1E2A3A) a folder made by a drop shows its title readable when first opened. */
    @Test
    public void aFolderOpenedFirstShowsItsTitleReadableOnADarkWallpaper() throws Exception {
        HomeHost.setPlainWallpaper(0xFF1E2A3A);
        HomeHost.installApp("com.android.camera2", "Camera");
        startHome();
        float[] onSettings = HomeHostTouch.center(icon("Settings"));
        mTouch.pickUp(icon("Camera"));
        mTouch.moveTo(onSettings[0], onSettings[1] + 200);
        mTouch.moveTo(onSettings[0], onSettings[1]);
        mTouch.up();
        View folderIcon = find(view -> view instanceof FolderIcon);
        HomeSetups.openFolder(mLauncher, mTouch, folderIcon);
        TextView title = mLauncher.getWorkspace().getOpenFolder().getFolderName();
        // the glyphs' rows, above the field's underline, laid over the wallpaper
        Bitmap drawn = HomeHost.drawn(title);
        double best = 0;
        for (int y = title.getBaseline() - (int) (title.getTextSize() / 2); y < title.getBaseline(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                best = Math.max(best, ColorUtils.calculateContrast(
                        ColorUtils.compositeColors(drawn.getPixel(x, y), 0xFF1E2A3A), 0xFF1E2A3A));
            }
        }
        assertTrue("the open folder's title \"" + title.getText() + "\" drawn at best " + String.format(Locale.ROOT,
                "%.2f", best) + ":1 on the dark wallpaper #1e2a3a", best >= 4.5);
    }
}
