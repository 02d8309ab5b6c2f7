/*
 * Tests reach the launcher's settings provider through the application ContentResolver, calling
 * named methods with a Bundle of extras and reading back result codes and per-card result Bundles.
 * Two tests only query, with or without a started home. The others install the card engine app,
 * start the home, add two cards through a helper, then check the page or the long-press behaviour
 * on the locked home.
 */
package com.hihonor.android.launcher.cardstyle.extinf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The outside add-card API, called on the launcher provider, answers the state of cards.
 * A card it added, with no entries on the locked home, shows no empty popup there.
 */
@RunWith(HomeHostRunner.class)
public class ProviderInfImplTest {
    /**
     * Authority that every resolver.call in these tests is sent to.
     */
    private static final Uri URI = Uri.parse("content://com.hihonor.android.launcher.settings");

    @Test
    public void queryItemInfoInLauncherAnswersEachCardInOrderAndRefusesAnUnknownCaller() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle extras = new Bundle();
        // The caller value decides whether the call is served: 2 gets resultCode 0, and the same
        // extras with caller 1 are refused later in this test.
        extras.putInt("caller", 2);
        // a JS card that is not on the home screen, then one without its deeplink (invalid)
        extras.putString("serviceCardInfoStr", "["
                + "{\"serviceId\":\"s1\",\"serviceName\":\"Weather\",\"card\":{\"cardId\":\"c9\",\"cardType\":3,"
                + "\"cardDeeplink\":\"weather://card\"}},"
                + "{\"serviceId\":\"s2\",\"serviceName\":\"Notes\",\"card\":{\"cardId\":\"c1\",\"cardType\":3}}]");

        Bundle answer = resolver.call(URI, "queryItemInfoInLauncher", null, extras);

        assertEquals(0, answer.getInt("resultCode"));
        List<Integer> results = new ArrayList<>();
        // serviceCardResult holds one Bundle per entry of serviceCardInfoStr, each carrying an int
        // result.
        for (Object card : (List<?>) answer.getSerializable("serviceCardResult")) {
            results.add(((Bundle) card).getInt("result"));
        }
        // Results follow the input order: 101 for the card not on the home screen, 102 for the
        // card lacking cardDeeplink.
        assertEquals(List.of(101, 102), results);

        // Only caller changes, so the refusal with resultCode 1 comes from the caller value alone.
        extras.putInt("caller", 1);
        assertEquals(1, resolver.call(URI, "queryItemInfoInLauncher", null, extras).getInt("resultCode"));
    }

    @Test
    public void launcherVisibleStateAskedBeforeTheHomeStartsIsAnsweredWithoutACrash() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // With no home started, the provider answers with a null Bundle instead of throwing.
        assertNull(resolver.call(URI, "get_launcher_visible_state", null, new Bundle()));
    }

    @Test
    public void addMultiCardsToLauncherShowsEachCardOnThePage() throws Exception {
        // The card engine package is installed before the home starts, so it is present when the
        // home loads.
        HomeHost.installApp("com.hihonor.fenreren", "Card engine");
        Launcher launcher = HomeHost.startHome();

        Bundle answer = HomeSetups.addTwoCards("S");

        assertEquals(0, answer.getInt("resultCode"));
        // A set of card_item_id values, so a size of 2 shows the two cards got distinct ids.
        Set<String> added = new HashSet<>();
        for (Object card : (List<?>) answer.getSerializable("serviceCardResult")) {
            assertEquals(0, ((Bundle) card).getInt("result"));
            added.add(((Bundle) card).getString("card_item_id"));
        }
        assertEquals(2, added.size());
        for (String id : added) {
            // Each id must match the ItemInfo id tagged on a shown AppCardRootView; the failure
            // message lists every shown item.
            assertNotNull(id + " not shown: " + HomeHost.shownItems(launcher), HomeHost.shown(launcher,
                    v -> v instanceof AppCardRootView && id.equals(String.valueOf(((ItemInfo) v.getTag()).getId()))));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void longPressOnAnAddedCardWithoutEntriesOnTheLockedHomeShowsNoEmptyPopup() throws Exception {
        HomeHost.installApp("com.hihonor.fenreren", "Card engine");
        // The home lock is switched on before the home starts, so the cards are added to a locked
        // home.
        Settings.setHomeLock(true, 0);
        Launcher launcher = HomeHost.startHome();
        // on the locked home, with no service centre and no edit or about page, the card has no entries
        HomeSetups.addTwoCards("S");
        AppCardRootView card = (AppCardRootView) HomeHost.shown(launcher, v -> v instanceof AppCardRootView);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        // the first long press on a card shows the stack guide, which the back key leaves
        touch.longPress(card);
        touch.up();
        // Back closes the guide dialog so the next long press reaches the card itself.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        touch = new HomeHostTouch(launcher);

        touch.longPress(card);
        touch.up();
        // no popup and no blur behind one; the card's title shows again
        assertNull(PopupContainerWithArrow.getOpen(launcher));
        // The blur view id is looked up in the drag layer; a null result means no blur was laid
        // behind a popup.
        assertNull(launcher.getDragLayer().findViewById(R.id.hihonor_blurview));
        // The title view showing again means the long press left the card in its normal state.
        assertTrue(card.findViewById(R.id.app_widget_title).isShown());
    }
}
