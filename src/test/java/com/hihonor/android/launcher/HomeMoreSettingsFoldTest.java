package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.SwitchPreference;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 13 on a fold: a book-style fold, unfolded (in the full display mode), shows the home in two
 * columns, two pages side by side; the home settings' two-column switch is on, and turned off the
 * home shows one page across the screen.
 */
@RunWith(HomeHostRunner.class)
@HomeHostRunner.DeviceProperties({"msc.config.fold_disp=1148,0,2200,2480,2200,2480", "sys.fold.display_mode=1"})
public class HomeMoreSettingsFoldTest {
    @Test
    public void twoColumnSwitchOffShowsOnePageAcross() throws Exception {
        Workspace workspace = HomeHost.startHome().getWorkspace();
        assertEquals(workspace.getWidth() / 2, workspace.getChildAt(0).getWidth());

        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.intent.action.APPLICATION_PREFERENCES")
                .setComponent(new ComponentName(context, HomeMoreSettings.class));
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class, intent).setup().get();
        SwitchPreference twoColumn = (SwitchPreference) settings.findPreference("two_column");
        assertTrue(twoColumn.isChecked());
        HomeHost.tapListItem(settings.getListView(), twoColumn);

        assertEquals(workspace.getWidth(), workspace.getChildAt(0).getWidth());
    }
}
