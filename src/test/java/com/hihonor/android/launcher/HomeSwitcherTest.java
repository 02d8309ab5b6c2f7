/*
 * Runs the switch from a plain Robolectric activity, then reads the result back from the package
 * manager and the application shadow: which home components are enabled, which one is preferred,
 * whether the caller finished, and which intent was started.
 */
package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Switching to the drawer home enables its component, disables the default home and
 * makes it the preferred HOME and starts HOME with the drawer's extra.
 */
@RunWith(HomeHostRunner.class)
public class HomeSwitcherTest {
    @Test
    public void changeHomeToDrawerEnablesAndStartsIt() {
        // A real activity is needed as the caller so that isFinishing can show that the switch
        // closed it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

        HomeSwitcher.changeHomeTo(caller, 4);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(LauncherConstants.DRAWERHOME_COMPONENT));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(LauncherConstants.UNIHOME_COMPONENT));
        List<ComponentName> preferred = new ArrayList<>();
        // With a null package, every preferred activity is collected, so only the drawer home may
        // be preferred.
        pm.getPreferredActivities(new ArrayList<IntentFilter>(), preferred, null);
        assertEquals(List.of(LauncherConstants.DRAWERHOME_COMPONENT), preferred);
        assertTrue(caller.isFinishing());
        // The HOME intent must be the first activity started after the switch.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        // The extra's key is the drawer component's class name, and its value must be true.
        assertTrue(started.getBooleanExtra(LauncherConstants.DRAWERHOME_COMPONENT.getClassName(), false));
    }
}
