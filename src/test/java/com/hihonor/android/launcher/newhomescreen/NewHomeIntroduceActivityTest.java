/*
 * Checks the first-run page that offers the old home or the new one. The home is started first
 * with a phone and an assistant app, and the record of started activities is cleared so only the
 * page's own start of the home is read at the end. The page is built with isFromClone set. Its
 * four parts are checked in order down the window and its words are checked. A tap on the new-home
 * button must save the flag, return RESULT_OK, finish the page and start the default home
 * component.
 */
package com.hihonor.android.launcher.newhomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Started by the phone-clone app once the home screen has written its layout, the
 * first-run page shows its title, picture, sentence with the old home's choice and the "new home"
 * button with its word, one below another on the screen; a finger on the button saves that the
 * choice was made, answers the caller and opens the default home.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceProperties("ro.product.locale.region=CN")
public class NewHomeIntroduceActivityTest {
    @Test
    public void choosingNewHomeSavesItAndOpensHome() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        HomeHost.installApp("com.android.dialer", "Phone");
        HomeHost.installApp("com.hihonor.assistant", "Assistant");
        HomeHost.startHome();
        // Drops the activity starts made while the home came up, so getNextStartedActivity below
        // sees only what the page starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = new Intent(context, NewHomeIntroduceActivity.class).putExtra("isFromClone", true);
        ActivityController<NewHomeIntroduceActivity> controller =
                Robolectric.buildActivity(NewHomeIntroduceActivity.class, intent).setup();
        NewHomeIntroduceActivity page = controller.get();
        assertFalse(page.isFinishing());
        HomeHostTouch touch = new HomeHostTouch(page);
        // above holds the previous view's bottom; each view must begin at or below it, have some
        // height and end inside the window, which keeps the four in the listed order without
        // overlap.
        int above = 0;
        for (int id : new int[] {R.id.devices_image, R.id.title, R.id.overall_enter_old_home,
            R.id.enter_new_home_button}) {
            // Index 1 is read as the view's top and index 3 as its bottom.
            int[] shown = HomeHost.bounds(page.findViewById(id));
            assertTrue(shown[1] >= above && shown[3] > shown[1]
                    && shown[3] <= page.getWindow().getDecorView().getHeight());
            above = shown[3];
        }
        assertEquals("Try the new home screen", String.valueOf(((TextView) page.findViewById(R.id.title)).getText()));
        assertTrue(String.valueOf(((TextView) page.findViewById(R.id.overall_enter_old_home)).getText())
                .endsWith("Keep the previous home screen"));
        TextView newHome = page.findViewById(R.id.enter_new_home_button);
        assertEquals("Use the new home screen", String.valueOf(newHome.getText()));

        touch.tap(newHome);

        // The choice is kept in the global setting new_home_flag_8, read as 0 when unset.
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), "new_home_flag_8", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        assertEquals(LauncherConstants.UNIHOME_COMPONENT,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }
}
