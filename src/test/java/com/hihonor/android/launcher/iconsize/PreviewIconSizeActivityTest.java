package com.hihonor.android.launcher.iconsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.HomeMoreSettings;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * With the home screen up (it sets the grid the size is kept for), the icon size page shows
 * its preview, size text, slider between Reduce and Add, and Apply each in its own place; a finger
 * on Reduce steps the slider down, on Add up, and the preview's icons follow each step at once;
 * Apply saves the new percent for that grid and the home screen's icon size follows it: the page's
 * app icon and folder icon (the preset layout's) are drawn at the new size at once.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceFiles("cust/xml/4x6/hn_launcher_default_workspace.xml")
public class PreviewIconSizeActivityTest {
    @Before
    public void setUp() {
        // each test is a new start of the launcher's process: the icon size manager (one per process)
        // opens this start's preferences and holds no earlier start's saved sizes
        PreviewIconSizeManager.sPreviewIconSizeManager = null;
        PreviewIconSizeManager.sSavedPercentMaps = null;
    }

    @Test
    public void applyingALargerSizeSavesAndAppliesIt() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // As the device config does: the phone grids offered are 4x6 and 5x6 (icon sizes have a
        // range only for these), so the home sets a 4x6 grid.
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.notes", "Notes");
        HomeHost.installApp("com.example.maps", "Maps");
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch homeTouch = new HomeHostTouch(launcher);
        BubbleTextView notes = (BubbleTextView) HomeHost.shown(launcher, v -> v instanceof BubbleTextView);
        View folderBackground = HomeHost.findView(HomeHost.shown(launcher, v -> v instanceof FolderIcon),
                v -> v.getId() == R.id.preview_background);
        PreviewIconSizeActivity preview = Robolectric.buildActivity(PreviewIconSizeActivity.class,
                new Intent(context, PreviewIconSizeActivity.class)).setup().get();
        PreviewIconSizeManager manager = PreviewIconSizeManager.getInstance();
        int before = manager.getSavedPercent();
        HomeHostTouch touch = new HomeHostTouch(preview);
        // the preview's icon, the size text, Reduce, the slider, Add and Apply each in its own place
        BubbleTextView shown = (BubbleTextView) HomeHost.findView(preview.findViewById(R.id.workspace),
                v -> v instanceof BubbleTextView);
        View[] views = {shown, preview.findViewById(R.id.icon_size_text), preview.findViewById(R.id.hwBtnReduce),
            preview.findViewById(R.id.seekbar), preview.findViewById(R.id.hwBtnAdd),
            preview.findViewById(R.id.hwBtnApply)};
        for (int i = 0; i < views.length; i++) {
            int[] one = HomeHost.bounds(views[i]);
            assertTrue(one[2] > one[0] && one[3] > one[1]);
            for (int j = 0; j < i; j++) {
                int[] other = HomeHost.bounds(views[j]);
                assertFalse(Rect.intersects(new Rect(one[0], one[1], one[2], one[3]),
                        new Rect(other[0], other[1], other[2], other[3])));
            }
        }
        TextView apply = preview.findViewById(R.id.hwBtnApply);
        assertEquals("Apply", String.valueOf(apply.getText()));
        SeekBar slider = preview.findViewById(R.id.seekbar);

        int shownSize = shown.getCompoundDrawables()[1].getBounds().width();
        touch.tap(preview.findViewById(R.id.hwBtnReduce));
        assertEquals(before - 1, slider.getProgress());
        assertTrue(shown.getCompoundDrawables()[1].getBounds().width() < shownSize);
        touch.tap(preview.findViewById(R.id.hwBtnAdd));
        touch.tap(preview.findViewById(R.id.hwBtnAdd));
        assertTrue(shown.getCompoundDrawables()[1].getBounds().width() > shownSize);
        touch.tap(apply);

        assertEquals(before + 1, context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE).getInt(manager.getCurrentKey(), 0));
        CellNumCalculator cells = CellNumCalculator.getInstance(context);
        assertEquals(cells.getIconSizeWithoutPercent(false) * (before + 1) / 100,
                cells.getIconSize(false), 0.01f);
        assertTrue(preview.isFinishing());
        homeTouch.frames(100);
        int iconSize = (int) cells.getIconSize(true);
        assertEquals(iconSize, notes.getCompoundDrawables()[1].getBounds().width());
        assertEquals(iconSize, folderBackground.getHeight());
    }

    /**
     * Started with no maker layout options, the home has its default 4x4 grid, for which
     * the page has no size range; Apply there leaves the size as it was: no 0 % saved, the home's
     * icons as they were and the settings row still reading Default.
     */
    @Test
    public void onTheGridTheHomeStartsWithApplyKeepsTheSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HomeHost.installApp("com.example.notes", "Notes");
        Launcher launcher = HomeHost.startHome();
        BubbleTextView notes = (BubbleTextView) HomeHost.shown(launcher, v -> v instanceof BubbleTextView);
        int iconSize = notes.getCompoundDrawables()[1].getBounds().width();
        ActivityController<HomeMoreSettings> settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(context, HomeMoreSettings.class))).setup();
        HomeHost.tapListItem(settings.get().getListView(), settings.get().findPreference("icon_size"));
        settings.pause();
        PreviewIconSizeActivity preview = Robolectric.buildActivity(PreviewIconSizeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        new HomeHostTouch(preview).tap(preview.findViewById(R.id.hwBtnApply));
        settings.resume();
        new HomeHostTouch(launcher).frames(100);

        assertEquals(100, context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE).getInt(PreviewIconSizeManager.getInstance().getCurrentKey(), 100));
        assertEquals(iconSize, notes.getCompoundDrawables()[1].getBounds().width());
        TextView row = (TextView) HomeHost.findView(settings.get().getListView(), v -> v instanceof TextView
                && "Icon size".contentEquals(((TextView) v).getText()));
        TextView size = ((View) row.getParent()).findViewById(
                com.hihonor.uikit.phone.hwlistpattern.R.id.hwlistpattern_detail);
        assertEquals("Default", String.valueOf(size.getText()));
    }

    /**
     * On a dark wallpaper the page's title "Icon size" is drawn readable on the
     * wallpaper behind it, as the page's app names follow the wallpaper.
     */
    @Test
    public void theTitleIsReadableOnADarkWallpaper() throws Exception {
        HomeHost.installApp("com.example.notes", "Notes");
        PreviewIconSizeActivity preview = openedFromSettings(0xFF1E2A3A);
        View root = preview.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] title = HomeHost.bounds(HomeHost.findView(preview.findViewById(R.id.appbar), v -> v instanceof TextView
                && "Icon size".contentEquals(((TextView) v).getText())));
        double contrast = HomeHost.drawnContrast(screen, title);
        assertTrue("the title \"Icon size\" is drawn at " + contrast + ":1 on the dark wallpaper behind it",
                contrast >= 4.5);
    }

    /**
     * On a light and on a dark wallpaper, the white "APPLY" is drawn on a filled button
     * and the size word under the preview on the panel behind it, each readable (4.5:1).
     */
    @Test
    public void theApplyWordAndTheSizeWordAreReadableOnLightAndDarkWallpapers() throws Exception {
        HomeHost.installApp("com.example.notes", "Notes");
        for (int wallpaper : new int[] {0xFFE8E4DA, 0xFF1E2A3A}) {
            PreviewIconSizeActivity preview = openedFromSettings(wallpaper);
            Bitmap screen = HomeHost.drawnOver(preview.getWindow().getDecorView(), wallpaper);
            int[] size = HomeHost.bounds(preview.findViewById(R.id.icon_size_text));
            int[] apply = HomeHost.bounds(preview.findViewById(R.id.hwBtnApply));
            // the button's middle half: its word and, at the box's top left, the button's own fill
            int[] applyMiddle = {(3 * apply[0] + apply[2]) / 4, (3 * apply[1] + apply[3]) / 4,
                (apply[0] + 3 * apply[2]) / 4, (apply[1] + 3 * apply[3]) / 4};
            String on = " on the wallpaper " + Integer.toHexString(wallpaper);
            assertTrue("the size word is drawn at " + HomeHost.drawnContrast(screen, size) + ":1" + on,
                    HomeHost.drawnContrast(screen, size) >= 4.5);
            assertTrue("\"APPLY\" is drawn at " + HomeHost.drawnContrast(screen, applyMiddle) + ":1" + on,
                    HomeHost.drawnContrast(screen, applyMiddle) >= 4.5);
        }
    }

    /** On a plain wallpaper of the colour, the home started, then Settings' "Icon size" tapped: the page it opens. */
    private static PreviewIconSizeActivity openedFromSettings(int wallpaper) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HomeHost.setPlainWallpaper(wallpaper);
        HomeHost.startHome();
        ActivityController<HomeMoreSettings> settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(context, HomeMoreSettings.class))).setup();
        HomeHost.tapListItem(settings.get().getListView(), settings.get().findPreference("icon_size"));
        // as on a device, the page's context shows on the display (it reads the display's rotation)
        System.setProperty("robolectric.createActivityContexts", "true");
        PreviewIconSizeActivity preview = Robolectric.buildActivity(PreviewIconSizeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        System.clearProperty("robolectric.createActivityContexts");
        return preview;
    }
}
