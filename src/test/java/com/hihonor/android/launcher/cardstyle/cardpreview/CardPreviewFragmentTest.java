package com.hihonor.android.launcher.cardstyle.cardpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.launcher.DeleteDropTarget;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.customize.CardListFragmentTest;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The preview of an app's cards, turned by a swipe to the next card, shows that card centred and whole. */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@HomeHostRunner.DeviceProperties("ro.feature.launcher.long_click_enter_edit_mode=true")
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

    @Test
    public void thePageDotsShowEachCardAndMarkTheCurrentOne() throws Exception {
        // the app's card list came before the month card's flight into the preview
        ViewPager pager = HomeSetups.openCardPreview(0);
        HwDotsIndicator dots = Launcher.getLauncher().getDragLayer().findViewById(R.id.indirection_view);
        assertTrue(dots.isShown());
        assertEquals(2, dots.getPageCount());
        assertEquals(0, dots.getSelectedPage());

        // a swipe to the left moves the mark to the agenda card's dot
        int[] box = HomeHost.bounds(pager);
        HomeHostTouch touch = new HomeHostTouch(Launcher.getLauncher());
        touch.down(box[0] + (box[2] - box[0]) * 0.9f, (box[1] + box[3]) / 2f);
        touch.moveTo(box[0] + (box[2] - box[0]) * 0.1f, (box[1] + box[3]) / 2f);
        touch.up();
        touch.frames(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, dots.getSelectedPage());
        touch.back();
    }

    @Test
    public void aCardWhoseListComesAfterItsFlightShowsOnItsPageAndBackPutsItHome() throws Exception {
        // the card thread held, so the app's card list comes after the agenda card has flown into the preview
        Looper cards = CardstyleHolders.getCardStyleMgr().getOffloadHandler().getLooper();
        shadowOf(cards).pause();
        ViewPager pager = HomeSetups.openCardPreview(1);
        shadowOf(cards).unPause();
        HomeHostTouch touch = new HomeHostTouch(Launcher.getLauncher());
        touch.frames(2000);

        // the agenda card stands on its page, in front; Back puts it on the home
        assertEquals(1, pager.getCurrentItem());
        View card = HomeHost.findView(pager.findViewById(1), v -> v instanceof AppCardRootView);
        assertTrue(card != null && card.isShown());
        touch.back();
        assertTrue(!pager.isShown() && HomeHost.shown(Launcher.getLauncher(), v -> v instanceof AppCardRootView).isShown());
    }

    @Test
    public void theFrontCardWhoseFlightEndedBeforeItsListLiftsOnALongPress() throws Exception {
        // the card thread held, so the app's card list comes after the month card has flown into the preview
        Looper cards = CardstyleHolders.getCardStyleMgr().getOffloadHandler().getLooper();
        shadowOf(cards).pause();
        ViewPager pager = HomeSetups.openCardPreview(0);
        shadowOf(cards).unPause();
        HomeHostTouch touch = new HomeHostTouch(Launcher.getLauncher());
        touch.frames(2000);

        // held and moved up, the card in front lifts out of the preview; the bar offers to add it
        View card = HomeHost.findView(pager.findViewById(0), v -> v instanceof AppCardRootView);
        float[] at = HomeHostTouch.center(card);
        touch.longPress(card);
        touch.moveTo(at[0], at[1] - 120);
        assertTrue(Launcher.getLauncher().getDragController().isDragging());
        DeleteDropTarget target = Launcher.getLauncher().getHatDropTargetBar().getDeleteDropTarget();
        assertTrue(target.mTextView.isShown() && "Add template".contentEquals(target.mTextView.getText()));
        touch.up();
    }

    /** Tapped in the card panel's list in edit mode, a card's preview shows its app's name readable on the sheet. */
    @Test
    public void appNameAboveACardTappedInThePanelReadsOnTheSheet() throws Exception {
        Launcher launcher = CardListFragmentTest.startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(CardListFragmentTest.openCardPanel(launcher, touch));
        touch.frames(2000);

        TextView name = launcher.getDragLayer().findViewById(R.id.app_title);
        double contrast = HomeHost.drawnContrast(HomeHost.drawn(launcher.getWindow().getDecorView()), HomeHost.bounds(name));
        assertTrue("the preview's app name \"" + name.getText() + "\" drawn " + Integer.toHexString(name.getCurrentTextColor())
                + " reads " + contrast + ":1 on the sheet", contrast >= 4.5);
    }

    /** Calendar's preview opened from the panel, Back, another card's, Back, Calendar's again: one row of buttons, each with its words. */
    @Test
    public void aPreviewReopenedFromThePanelShowsOneRowOfButtonsWithTheirWords() throws Exception {
        ComponentName suggestions = new ComponentName("com.hihonor.assistant", "com.hihonor.assistant.recommend.provider.RecommendWidgetProvider");
        HomeHost.installApp(suggestions.getPackageName(), "Suggestions");
        HomeHost.installWidget(suggestions, "Suggestions", 250, 110, 4, 2, true, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = CardListFragmentTest.startInEditModeWithCalendarCard();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.tap(CardListFragmentTest.openCardPanel(launcher, touch));
        touch.frames(2000);
        for (ComponentName card : new ComponentName[] {suggestions, HomeSetups.CALENDAR_MONTH}) {
            touch.back();
            touch.tap(CardListFragmentTest.findListedCard(launcher.getDragLayer(), card));
            touch.frames(2000);
        }
        ViewGroup rows = launcher.getDragLayer().findViewById(R.id.card_button_layout_id);
        java.util.List<String> shown = new java.util.ArrayList<>();
        HomeHost.findView(rows, v -> {
            if (v instanceof TextView && v.isShown()) {
                shown.add("\"" + ((TextView) v).getText() + "\"");
            }
            return false;
        });
        assertTrue("the third preview shows " + rows.getChildCount() + " rows of buttons: " + shown,
                rows.getChildCount() == 1 && !shown.isEmpty() && !shown.contains("\"\""));
    }
}
