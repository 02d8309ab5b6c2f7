package com.hihonor.android.launcher.manualstack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.manualstack.guild.ManualStackGuildManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackAdapter;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The first long press on a card shows the stack guide with its pages; then a card held over
 * another card of its size and dropped there makes a stack of both cards in that card's place; a swipe up
 * on the stack brings its other card to the top, and a long slide held there expands it with both cards.
 */
@RunWith(HomeHostRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class ManualStackGroupTest {
    @Test
    public void cardDroppedOnCardMakesAStackOfBoth() throws Exception {
        HomeHost.installApp("com.hihonor.fenreren", "Card engine");
        // the phone app in the dock, as on a phone
        HomeHost.installApp(new ComponentName("com.android.dialer", "com.android.dialer.main.impl.MainActivity"), "Phone");
        Launcher launcher = HomeHost.startHome();
        // two cards of one size, put on the home screen through the outside add-card API
        HomeSetups.addTwoCards("M");
        List<View> cards = cardsOnOnePage(launcher);
        HomeHostTouch touch = new HomeHostTouch(launcher);

        touch.longPress(cards.get(0));
        touch.up();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ManualStackGuildManager.getInstance().isCardGuildDialogShowing());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.card_guild_view_pager).getVisibility());
        // the user leaves the guide with the back key
        guide.onBackPressed();
        touch.frames(500);
        assertFalse(guide.isShowing());

        CardstyleItemInfo dragged = (CardstyleItemInfo) cards.get(0).getTag();
        CardstyleItemInfo target = (CardstyleItemInfo) cards.get(1).getTag();
        float[] to = HomeHostTouch.center(cards.get(1));
        // the home window has the focus again once the guide is gone
        touch = new HomeHostTouch(launcher);
        touch.longPress(cards.get(0));
        touch.moveTo(to[0], to[1]);
        touch.up();

        ManualStackGroup group = (ManualStackGroup) HomeHost.shown(launcher, v -> v instanceof ManualStackGroup);
        assertNotNull(HomeHost.shownItems(launcher).toString(), group);
        assertEquals(target.getCellX(), group.getManualStackInfo().getCellX());
        assertEquals(2, group.getManualStackInfo().getCardCounts());
        assertTrue(group.getManualStackInfo().getItemInfoList().containsAll(List.of(target, dragged)));
        assertEquals(group.getManualStackInfo().getId(), dragged.getContainer());
        assertEquals(group.getManualStackInfo().getId(), target.getContainer());

        // an upward swipe on the stack brings the other card to the top
        CardstyleItemInfo top = ManualStackHelper.getTopManualStackCard(group.getManualStackInfo()).get().getItemInfo();
        float[] at = HomeHostTouch.center(group);
        // the first touch on a stack shows its swipe guide, which a tap takes away
        touch.tap(group);
        touch.tap(group);
        touch.down(at[0], at[1]);
        touch.moveTo(at[0], at[1] - group.getHeight() * 0.6f);
        touch.up();
        CardstyleItemInfo next = ManualStackHelper.getTopManualStackCard(group.getManualStackInfo()).get().getItemInfo();
        assertTrue(next != top && List.of(target, dragged).contains(next));

        // a long slide down from the stack's top, held, expands the stack with both its cards
        int[] stackAt = new int[2];
        group.getManualStack().getLocationOnScreen(stackAt);
        int stackHeight = group.getManualStack().getHeight();
        touch.down(at[0], stackAt[1] + 10);
        touch.moveTo(at[0], stackAt[1] + 10 + stackHeight * 1.5f);
        touch.frames(1000);
        touch.up();
        ManualStackExpandGroup expanded = ManualStackManager.getInstance().findManualStackExpandGroup().orElse(null);
        assertNotNull(expanded);
        assertTrue(expanded.isAttachedToWindow());
        assertEquals(2, expanded.getManualStack().getChildCount());
    }

    @Test
    public void removingALowerCardOfAClosedStackKeepsTheTopCard() {
        Context context = RuntimeEnvironment.getApplication();
        List<HnStackItem> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            items.add(new HnStackItem(new HnStackViewItemView(context, new View(context), 0)));
        }
        ManualStackAdapter adapter = new ManualStackAdapter(context);
        // four cards, the third on top; the first is removed
        adapter.updateWithOutAnimation(items, 2);
        adapter.removeStackItem(items.get(0));
        assertSame(items.get(2), adapter.getCurrentLayerStackItem());
    }

    /** The two added cards, on the page they share, which is shown. */
    private static List<View> cardsOnOnePage(Launcher launcher) {
        View first = HomeHost.shown(launcher, v -> v instanceof AppCardRootView);
        View second = HomeHost.shown(launcher, v -> v instanceof AppCardRootView && v != first);
        assertTrue("not on one page: " + HomeHost.shownItems(launcher),
                second != null && first.getParent() == second.getParent());
        Workspace workspace = launcher.getWorkspace();
        workspace.setCurrentPage(workspace.indexOfChild((View) first.getParent().getParent()));
        return List.of(first, second);
    }
}
