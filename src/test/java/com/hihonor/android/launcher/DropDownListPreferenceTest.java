package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.launcher3.util.Executors;
import com.android.systemui.DesktopDropDownService;
import com.android.wm.shell.recents.IRecentTasks;
import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostInput;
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

/**
 * With the search app installed, the home settings' "Swipe down on home screen" row opens a
 * choice whose options stand one below another, each with its radio button; a finger on
 * "Notifications" picks it, and the setting is saved for the home screen's swipe down. The row shows
 * the chosen option's wording. With "Notifications" chosen, a swipe down on the home is handed to SystemUI,
 * which opens the notification panel.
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
        assertTrue(shows(settings, "Notifications")
                && !shows(settings, "Notice and Control Center"));
    }

    /** The search app installed while the home runs: the home, opened again, offers the search choice. */
    @Test
    public void searchInstalledAfterTheHomeStartedIsOfferedOnTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HomeHost.startHome();
        HomeHost.installApp("com.hihonor.search", "Search");
        HomeHost.startHome();
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(context, HomeMoreSettings.class))).setup().get();
        assertTrue(shows(settings, "Open search"));
    }

    private static boolean shows(HomeMoreSettings settings, String words) {
        return HomeHost.findView(settings.getListView(), v -> v instanceof TextView && v.isShown()
                && v.getWidth() > 0 && words.contentEquals(((TextView) v).getText())) != null;
    }

    @Test
    public void withNotificationsChosenASwipeDownOpensTheNotificationPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeHost.installApp("com.hihonor.search", "Search");
        // "Notifications" chosen as the settings store it, the home's search icon switched off
        app.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE).edit().putInt("honor_search", 2).commit();
        Settings.Global.putInt(app.getContentResolver(), "honor_search_icon", 0);
        Launcher launcher = HomeHost.startHome();
        HomeSetups.bindOverviewService("extra_shell_recent_tasks", new IRecentTasks.Stub() { });
        DesktopDropDownService systemUi = Robolectric.setupService(DesktopDropDownService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.hihonor.systemui.IDesktopDropDownGesture").setPackage("com.android.systemui"),
                new ComponentName("com.android.systemui", DesktopDropDownService.class.getName()),
                systemUi.onBind(null));
        HomeHostTouch touch = new HomeHostTouch(launcher);

        // the finger on the middle of the page, pulled down a quarter of the screen in ten moves: the window
        // gets its down and lift, the gesture monitor the whole pull (the launcher binds SystemUI meanwhile)
        float x = launcher.getWorkspace().getWidth() / 2f;
        float y = launcher.getResources().getDisplayMetrics().heightPixels / 3f;
        float pull = launcher.getResources().getDisplayMetrics().heightPixels / 4f;
        touch.down(x, y);
        long down = SystemClock.uptimeMillis();
        HomeHostInput.gesture(down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            HomeHostInput.gesture(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + i * pull / 10);
            shadowOf(Executors.BINDER_HELPER_EXECUTOR.getLooper()).idle();
        }
        HomeHostInput.gesture(down, down + 176, MotionEvent.ACTION_UP, x, y + pull);
        touch.up(x, y + pull);

        assertTrue(systemUi.isPanelOpen());
    }
}
