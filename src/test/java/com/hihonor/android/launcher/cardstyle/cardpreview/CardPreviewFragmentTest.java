package com.hihonor.android.launcher.cardstyle.cardpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 19: the preview of an app's cards, turned by a swipe to the next card, shows that card centred and whole. */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class CardPreviewFragmentTest {
    @Test
    public void aPreviewTurnedToTheNextCardShowsItCentredAndWhole() throws Exception {
        // the preview opened on the month card, swiped to the left
        ViewPager pager = HomeSetups.openCardPreview(0);
        int[] box = HomeHost.bounds(pager);
        HomeHostTouch touch = new HomeHostTouch(Launcher.getLauncher());
        touch.down(box[0] + (box[2] - box[0]) * 0.9f, (box[1] + box[3]) / 2f);
        touch.moveTo(box[0] + (box[2] - box[0]) * 0.1f, (box[1] + box[3]) / 2f);
        touch.up();

        // the agenda card, now the current one, stands whole on the screen and centred
        assertEquals(1, pager.getCurrentItem());
        View card = pager.findViewById(1);
        int[] at = HomeHost.bounds(card);
        float right = at[0] + card.getWidth() * card.getScaleX();
        int screen = pager.getRootView().getWidth();
        assertTrue(at[0] + " " + right, at[0] >= 0 && right <= screen
                && Math.abs((at[0] + right) / 2 - screen / 2f) < 10);
    }
}
