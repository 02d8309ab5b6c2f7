package com.hihonor.android.launcher.start;

import com.hihonor.android.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): mvn -B -ntp test -Dtest=LauncherStart [-Dstart.apps=pkg:Label,...]
 * Installs the apps, starts the HOME activity, prints what the home screen shows and writes
 * target/home.png. It is left out of the plain test run (pom.xml).
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    @Test
    public void start() throws Exception {
        String apps = System.getProperty("start.apps",
                "com.example.mail:Mail,com.example.maps:Maps,com.example.notes:Notes,com.example.music:Music");
        for (String app : apps.split(",")) {
            String[] parts = app.split(":", 2);
            HomeHost.installApp(parts[0].trim(), parts.length > 1 ? parts[1].trim() : parts[0].trim());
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
