package com.hihonor.android.launcher;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 13: a phone that does not fold shows no two-column rows; tapping the icon-lock row of the
 * home settings turns the lock on and saves it in the launcher's settings preferences; the
 * auto-align switch is stored by the preference itself, where the launcher reads it back.
 */
@RunWith(HomeHostRunner.class)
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
}
