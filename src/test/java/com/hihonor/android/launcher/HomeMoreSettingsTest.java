package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 13: a phone that does not fold shows no two-column rows; tapping the icon-lock row of the
 * home settings turns the lock on and saves it in the launcher's settings preferences; the
 * auto-align switch is stored by the preference itself, where the launcher reads it back; with the
 * cycle scroll switched on (a device whose build keeps the cycle-scroll row), a swipe from the last
 * page goes on to the first. The screen's toolbar shows its name and leaves the Layout header below
 * it, its hint rows show whole, and the settings app's search finds its rows by the titles shown.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("ro.config.launcher.cycle_slide_keep=true")
public class HomeMoreSettingsTest {
    @Test
    public void tappingSwitchesSavesThem() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.intent.action.APPLICATION_PREFERENCES")
                .setComponent(new ComponentName(context, HomeMoreSettings.class));
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class, intent).setup().get();

        // a phone that does not fold has no two-column rows
        assertNull(settings.findPreference("two_column"));
        assertNull(settings.findPreference("two_column_img"));

        HomeHost.tapListItem(settings.getListView(), settings.findPreference("home_icon_lock"));
        HomeHost.tapListItem(settings.getListView(), settings.findPreference("auto_align"));

        assertTrue(Settings.isHomeLock());
        assertTrue(context.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE)
                .getBoolean("HOME_LOCK_SWITCH", false));
        assertTrue(HomeMoreSettings.getCheckStatus("auto_align", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void theScreenShowsItsTitleAndRowsWholeAndSettingsSearchFindsThem() {
        Context context = RuntimeEnvironment.getApplication();
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(context, HomeMoreSettings.class))).setup().get();
        Toolbar toolbar = settings.findViewById(R.id.blur_toolbar);
        assertEquals("Home screen settings", String.valueOf(toolbar.getTitle()));

        // the Layout header shows below the toolbar; each hint row shows its words whole
        ListView list = settings.getListView();
        boolean header = false;
        int hints = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            Preference row = (Preference) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            View view = list.getChildAt(i);
            if (row != null && "layout_set_group".equals(row.getKey())) {
                assertTrue(HomeHost.bounds(view)[1] >= HomeHost.bounds(toolbar)[3]);
                header = true;
            }
            if (row != null && row.getKey().endsWith("_hint")) {
                CharSequence words = row.getSummary() != null ? row.getSummary() : row.getTitle();
                TextView text = (TextView) HomeHost.findView(view, v -> v instanceof TextView
                        && String.valueOf(words).contentEquals(((TextView) v).getText()));
                for (int line = 0; line < text.getLineCount(); line++) {
                    assertEquals(0, text.getLayout().getEllipsisCount(line));
                }
                hints++;
            }
        }
        assertTrue(header && hints >= 2);

        // the settings app's search asks about the titles the screen shows
        Bundle caller = new Bundle();
        caller.putString("className", HomeMoreSettings.class.getName());
        for (String key : new String[] {"home_icon_lock", "cycle_scroll", "icon_size"}) {
            Bundle answer = context.getContentResolver().call(
                    Uri.parse("content://com.hihonor.android.launcher.settingsearch.LsSearchIndexablesProvider"),
                    "checkResIsSupportToSearch", String.valueOf(settings.findPreference(key).getTitle()), caller);
            assertTrue(key, answer.getBoolean("IS_SUPPORT"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void withCycleScrollOnASwipeFromTheLastPageGoesToTheFirst() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        Context context = RuntimeEnvironment.getApplication();
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(context, HomeMoreSettings.class))).setup().get();
        HomeHost.tapListItem(settings.getListView(), settings.findPreference("cycle_scroll"));
        settings.finish();

        HomeHostTouch touch = new HomeHostTouch(launcher);
        Workspace workspace = launcher.getWorkspace();
        float y = workspace.getHeight() / 2f;
        int lastPage = workspace.getChildCount() - 1;
        for (int swipe = 0; swipe <= lastPage; swipe++) {
            touch.down(workspace.getWidth() * 0.9f, y);
            touch.moveTo(workspace.getWidth() * 0.1f, y);
            touch.up();
        }
        assertEquals(0, workspace.getCurrentPage());
        assertEquals(0, workspace.getScrollX());
    }
}
