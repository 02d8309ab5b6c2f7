/*
 * One test opens SplitScreenAppActivity directly and waits for its grid to list the single
 * installed app. It then checks the window flags and the label's text, colour and centring.
 * Finally it taps the label and checks that the app's component is the next activity started.
 */
package com.hihonor.android.launcher.splitscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The split-screen picker lists the installed apps that can be split, their names readable
 * over the wallpaper under no action bar; tapping one starts it, a finger's tap on its cell.
 */
@RunWith(HomeHostRunner.class)
public class SplitScreenAppActivityTest {
    @Test
    public void pickerListsAppsAndTapStartsOne() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
        HomeHost.installApp(notes, "Notes");
        SplitScreenAppActivity picker = Robolectric.buildActivity(SplitScreenAppActivity.class,
                new Intent(context, SplitScreenAppActivity.class)).setup().get();
        // The grid fills after setup, so the test polls up to 100 times 20 ms, running the main
        // looper each round, and stops at the first entry.
        for (int i = 0; i < 100 && picker.mGridView.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Only Notes is installed, so exactly one entry is expected.
        assertEquals(1, picker.mGridView.getCount());
        // no action bar; the names, white over the dark wallpaper, show on the wallpaper itself
        assertNull(picker.getActionBar());
        // FLAG_SHOW_WALLPAPER is tested bit by bit in the window attributes, so the wallpaper is
        // shown behind the grid.
        assertTrue((picker.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0);
        HomeHostTouch touch = new HomeHostTouch(picker);
        TextView title = picker.mGridView.getChildAt(0).findViewById(R.id.layout_package_title);
        assertEquals("Notes", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // centred under its icon
        assertEquals((title.getWidth() + title.getCompoundPaddingLeft() - title.getCompoundPaddingRight()) / 2f,
                title.getTotalPaddingLeft() - title.getScrollX()
                + (title.getLayout().getLineLeft(0) + title.getLayout().getLineRight(0)) / 2, 1f);
        // The tap goes through HomeHostTouch on the label, not through performClick, so it passes
        // through touch dispatch as a finger's tap would.
        touch.tap(title);
        assertEquals(notes,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }
}
