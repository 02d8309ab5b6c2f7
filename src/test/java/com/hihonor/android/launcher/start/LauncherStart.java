package com.hihonor.android.launcher.start;

import android.content.ComponentName;

import com.hihonor.android.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): mvn -B -ntp test -Dtest=LauncherStart [-Dstart.apps=pkg[/class]:Label,...]
 * Installs the apps, starts the HOME activity, prints what the home screen shows and writes
 * target/home.png. It is left out of the plain test run (pom.xml).
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class LauncherStart {
    @Test
    public void start() throws Exception {
        // pkg[/class]:Label, comma-separated; by default a phone's own apps (those the default layout names) and two more
        String apps = System.getProperty("start.apps", "com.android.dialer/com.android.dialer.main.impl.MainActivity:Phone,"
                + "com.android.messaging/com.android.messaging.ui.conversationlist.ConversationListActivity:Messages,"
                + "com.android.contacts/com.android.contacts.activities.PeopleActivity:Contacts,"
                + "com.android.camera2/com.android.camera.CameraLauncher:Camera,"
                + "com.android.settings/com.android.settings.Settings:Settings,"
                + "com.example.mail:Mail,com.example.maps:Maps");
        for (String app : apps.split(",")) {
            String[] parts = app.trim().split(":", 2);
            String[] component = parts[0].split("/", 2);
            String label = parts.length > 1 ? parts[1] : component[0];
            HomeHost.installApp(new ComponentName(component[0],
                    component.length > 1 ? component[1] : component[0] + ".MainActivity"), label);
        }
        Launcher launcher = HomeHost.startHome();
        for (String line : HomeHost.shownItems(launcher)) {
            System.out.println(line);
        }
        File png = new File("target/home.png");
        HomeHost.screenshot(launcher, png.getPath());
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
