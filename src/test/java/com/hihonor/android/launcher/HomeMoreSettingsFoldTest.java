package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 13 on a fold: a book-style fold, unfolded (in the full display mode), shows the home in two
 * columns, two pages side by side; the home settings' two-column switch is on, and turned off the
 * home shows one page across the screen. There the first popup of an icon with shortcuts (job 7)
 * comes with the guide bubble and its fold animation.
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

    @Test
    public void anIconsFirstPopupComesWithTheGuideBubbleAndItsFoldAnimation() throws Exception {
        HomeSetups.installMailWithComposeShortcut();
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        BubbleTextView icon = (BubbleTextView) HomeHost.findView(launcher.getWorkspace(), v -> v instanceof BubbleTextView
                && "com.example.mail".equals(((BubbleTextView) v).getInfo().getInfoPackageName()));
        launcher.getWorkspace().setCurrentPage(launcher.getWorkspace().indexOfChild((View) icon.getParent().getParent()));
        touch.frames(500);
        touch.longPress(icon);
        touch.up();
        touch.frames(1000);

        BubbleTipView bubble = BubbleTip.getInstance().mBubbleView;
        assertTrue(bubble != null && bubble.isShown());
        LottieAnimationView guide = bubble.findViewById(R.id.short_cut_card_guide_lottie_view);
        assertNotNull(guide.getComposition());
    }
}
