package com.hihonor.android.launcher.streetmode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.util.List;

/**
 * The street-mode switch broadcast makes StreetModeLauncher the home that HOME opens; it shows the
 * phone of its layout and, the desk holding fewer than two apps, the SOS entry; a tap on the phone
 * opens it and a tap on SOS asks the SOS app for help; switching back restores the default home.
 */
@RunWith(HomeHostRunner.class)
public class StreetModeLauncherTest {
    private static final ComponentName PHONE =
            new ComponentName("com.hihonor.contacts", "com.android.contacts.activities.DialtactsActivity");

    @Test
    public void streetModeHomeShowsPhoneAndSos() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HomeHost.installApp(PHONE, "Phone");
        HomeHost.installApp(new ComponentName("com.hihonor.sos", "com.hihonor.sos.Settings$EmergencySettingsActivity"),
                "SOS");
        HomeHost.installApp("com.example.notes", "Notes");
        app.sendBroadcast(new Intent(StreetModeReceiver.ACTION_STREET_MODE_CHANGE).putExtra("street_mode", true));
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(app).getNextStartedActivity();
        home.setComponent(app.getPackageManager().resolveActivity(home, 0).getComponentInfo().getComponentName());
        assertEquals(LauncherConstants.STREET_MODE_COMPONENT, home.getComponent());
        StreetModeLauncher launcher = Robolectric.buildActivity(StreetModeLauncher.class, home).setup().get();
        TextView phone = launcher.findViewById(R.id.street_mode_dialer);
        TextView sos = launcher.findViewById(R.id.street_mode_sos);
        for (int i = 0; i < 100 && sos.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(List.of(View.VISIBLE, "Phone", View.VISIBLE, "SOS"),
                List.of(phone.getVisibility(), phone.getText().toString(), sos.getVisibility(), sos.getText().toString()));

        phone.performClick();
        assertEquals(PHONE, shadowOf(app).getNextStartedActivity().getComponent());
        sos.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent help = sent.get(sent.size() - 1);
        assertEquals(List.of("com.hihonor.streetmode.sos", "com.hihonor.sos"), List.of(help.getAction(), help.getPackage()));

        // switching back: the home of the launcher type answers HOME again
        app.sendBroadcast(new Intent(StreetModeReceiver.ACTION_STREET_MODE_CHANGE).putExtra("street_mode", false));
        shadowOf(Looper.getMainLooper()).idle();
        home = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherConstants.UNIHOME_COMPONENT,
                app.getPackageManager().resolveActivity(home, 0).getComponentInfo().getComponentName());
    }

    /**
     * Another reader of launcher.db is amid a call while the street loader checks its table and
     * reads it (the order PowerSaveReceiverTest forces): the home shows Calls and Emergency all the same.
     */
    @Test
    public void callsAndEmergencyShowWhileAnotherCallUsesTheDatabase() throws InterruptedException {
        HomeHost.installApp(PHONE, "Calls");
        HomeHost.installApp(new ComponentName("com.hihonor.sos", "com.hihonor.sos.Settings$EmergencySettingsActivity"),
                "Emergency");
        DatabaseHelper helper = ((LauncherApplication) RuntimeEnvironment.getApplication()).getLauncherProvider()
                .getDatabaseHelper();
        helper.checkStreetModeTable();
        // once the loader has counted the table's rows, that call takes the database's connection;
        // it ends while the loader's query waits for the connection
        PrintStream log = HomeHost.holdDatabaseWhenLogged(helper.getWritableDatabase(), "checkStreetModeTable tableRowCount");
        try {
            StreetModeLauncher launcher = Robolectric.buildActivity(StreetModeLauncher.class).setup().get();
            TextView phone = launcher.findViewById(R.id.street_mode_dialer);
            TextView sos = launcher.findViewById(R.id.street_mode_sos);
            for (int i = 0; i < 100 && sos.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(List.of("Calls", "Emergency"), List.of(phone.getText().toString(), sos.getText().toString()));
        } finally {
            ShadowLog.stream = log;
        }
    }
}
