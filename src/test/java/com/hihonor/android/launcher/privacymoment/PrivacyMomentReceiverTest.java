/*
 * Drives the privacy-moment round trip end to end under Robolectric. It installs four launchable
 * apps, turns the secure mode setting on and broadcasts the change. It then builds the launcher
 * from the started intent, checks its grid and a tap on Phone, and checks the exit path. Exit is
 * wired to a PrivacyMomentService bound through the shadow application, and the test checks that
 * the two component states swap back and that a home intent is started.
 */
package com.hihonor.android.launcher.privacymoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;

import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.privacymoment.model.PrivacyMomentLauncherModel;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.securitycenter.privacymoment.PrivacyMomentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The security center's privacy-moment broadcast switches to the privacy-moment home,
 * which shows only Phone, Messages and Contacts, each started by a tap; its exit button ends it through the security center,
 * which restores the default home.
 */
@RunWith(HomeHostRunner.class)
public class PrivacyMomentReceiverTest {
    private static final String CHANGE = "hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE";

    @Test
    public void privacyMomentShowsOnlyPhoneMessagesContactsAndExitRestoresHome() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Phone and Contacts share the package com.hihonor.contacts, so only their activity
        // classes tell them apart.
        HomeHost.installApp(new ComponentName("com.hihonor.contacts",
                "com.android.contacts.activities.DialtactsActivity"), "Phone");
        // the messaging app of the device's region
        HomeHost.installApp(PrivacyMomentLauncherModel.SHOW_APP_COMPONENT_LIST.get(1), "Messages");
        HomeHost.installApp(new ComponentName("com.hihonor.contacts",
                "com.android.contacts.activities.PeopleActivity"), "Contacts");
        // Mail is launchable but outside the shown list; its absence from the titles below proves
        // that the grid filters apps.
        HomeHost.installApp("com.example.mail", "Mail");

        // The broadcast carries no extra, so this setting of 1 is the only input that can tell the
        // receiver to enter the mode.
        Settings.Secure.putInt(app.getContentResolver(), PrivacyMomentUtilities.PRIVACY_MOMENT_MODE, 1);
        app.sendBroadcast(new Intent(CHANGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(LauncherConstants.PRIVACY_MOMENT_COMPONENT));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(LauncherConstants.UNIHOME_COMPONENT));
        // The switch starts the privacy-moment component directly, and this intent is reused to
        // build the launcher.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherConstants.PRIVACY_MOMENT_COMPONENT, start.getComponent());

        PrivacyMomentModeLauncher launcher =
                Robolectric.buildActivity(PrivacyMomentModeLauncher.class, start).setup().get();
        GridView grid = launcher.findViewById(R.id.apps_list);
        // Polls up to 100 times, idling the main looper and sleeping 50 ms of real time each round
        // (about five seconds in all), until the adapter holds items.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((PrivacyMomentItemInfo) grid.getAdapter().getItem(i)).getTitle()));
        }
        // The order follows the list the model shows: Phone, Messages, Contacts.
        assertEquals(List.of("Phone", "Messages", "Contacts"), titles);

        // a tap on Phone starts it
        new HomeHostTouch(launcher).tap(grid.getChildAt(0));
        assertEquals(new ComponentName("com.hihonor.contacts", "com.android.contacts.activities.DialtactsActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());

        // the exit button asks the security center to end the mode
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.systemmanager", PrivacyMomentService.class.getName()),
                Robolectric.setupService(PrivacyMomentService.class).onBind(null));
        launcher.findViewById(R.id.exit_btn).performClick();
        // Runs the queued bind connection and whatever the service posts before the component
        // states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(LauncherConstants.PRIVACY_MOMENT_COMPONENT));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(LauncherConstants.UNIHOME_COMPONENT));
        // The restored home is started by its category and the app's own package, not by a
        // component.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getPackageName(), home.getPackage());
        assertTrue(launcher.isFinishing());
    }
}
