package com.hihonor.android.launcher.newhomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 34: started by the phone-clone app once the home screen has written its layout, the
 * first-run page's "new home" button saves that the choice was made, answers the caller and opens
 * the default home.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties("ro.product.locale.region=CN")
public class NewHomeIntroduceActivityTest {
    @Test
    public void choosingNewHomeSavesItAndOpensHome() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        HomeHost.installApp("com.android.dialer", "Phone");
        HomeHost.installApp("com.hihonor.assistant", "Assistant");
        HomeHost.startHome();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = new Intent(context, NewHomeIntroduceActivity.class).putExtra("isFromClone", true);
        ActivityController<NewHomeIntroduceActivity> controller =
                Robolectric.buildActivity(NewHomeIntroduceActivity.class, intent).setup();
        NewHomeIntroduceActivity page = controller.get();
        assertFalse(page.isFinishing());

        page.findViewById(R.id.enter_new_home_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), "new_home_flag_8", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        assertEquals(LauncherConstants.UNIHOME_COMPONENT,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }
}
