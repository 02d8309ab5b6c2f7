package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 13: with the search app installed, the home settings' "Swipe down on home screen" row opens a
 * choice whose options stand one below another, each with its radio button; a finger on
 * "Notifications" picks it, and the setting is saved for the home screen's swipe down. The row shows
 * the chosen option's wording.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class DropDownListPreferenceTest {
    @Test
    public void theOptionsStandApartAndATapOnNotificationsSavesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HomeHost.installApp("com.hihonor.search", "Search");
        HomeHost.startHome();
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(context, HomeMoreSettings.class))).setup().get();
        // the row shows the chosen option's wording, not its internal name
        assertTrue(shows(settings, "Open search") && !shows(settings, "Honor Search"));
        HomeHost.tapListItem(settings.getListView(), settings.findPreference("launcher_drop_down_key"));
        Dialog dialog = ShadowDialog.getLatestDialog();

        // search, notifications and nothing: each row below the one before, its radio button in it
        int[] rows = {R.id.search, R.id.notice, R.id.preferenceDivider_1};
        int[] radios = {R.id.search_radio_button, R.id.notice_radio_button, R.id.null_radio_button};
        int above = 0;
        for (int i = 0; i < rows.length; i++) {
            int[] row = HomeHost.bounds(dialog.findViewById(rows[i]));
            int[] radio = HomeHost.bounds(dialog.findViewById(radios[i]));
            assertTrue(row[1] >= above && row[3] > row[1]);
            assertTrue(radio[0] >= row[0] && radio[1] >= row[1] && radio[2] <= row[2] && radio[3] <= row[3]
                    && radio[2] > radio[0]);
            above = row[3];
        }
        TextView notifications = dialog.findViewById(R.id.notice_title);
        assertEquals("Notifications", String.valueOf(notifications.getText()));
        RadioButton search = dialog.findViewById(R.id.search_radio_button);
        assertTrue(search.isChecked());

        new HomeHostTouch(dialog.getWindow()).tap(notifications);

        assertTrue(((RadioButton) dialog.findViewById(R.id.notice_radio_button)).isChecked());
        assertFalse(search.isChecked());
        assertFalse(dialog.isShowing());
        assertEquals(2, DropDownUtils.getDropDownSettings());
        assertEquals(2, context.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE)
                .getInt("honor_search", 0));
        assertTrue(shows(settings, "Open notifications and the control centre")
                && !shows(settings, "Notice and Control Center"));
    }

    private static boolean shows(HomeMoreSettings settings, String words) {
        return HomeHost.findView(settings.getListView(), v -> v instanceof TextView && v.isShown()
                && v.getWidth() > 0 && words.contentEquals(((TextView) v).getText())) != null;
    }
}
