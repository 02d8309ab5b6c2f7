/*
 * Robolectric tests that add JS service cards to the home screen through the launcher settings
 * provider's call method, then poll the main looper until the cards are built and show their
 * rendered text. The first test adds one card from a parcelable ServiceCardInfo and checks the
 * item's card view text. The second adds two cards of one service from a JSON string, opens the
 * card preview on the first, swipes to the second and checks that it shows rendered. Apps are
 * installed and settings made before startHome in each test.
 */
package com.hihonor.android.launcher.cardstyle.jscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A JS card added to the home screen (through the launcher provider's add-card call) is
 * rendered by the card engine app (stand-in) and its view shows the card's template data once
 * rendered.
 */
@RunWith(HomeHostRunner.class)
public class JsCardMgrTest {
    @Test
    public void jsCardViewShowsItsData() throws Exception {
        HomeHost.installApp("com.hihonor.fenreren", "Card engine");
        Launcher launcher = HomeHost.startHome();
        CardInfo card = new CardInfo();
        card.setCardType(3);
        card.setCardId("c1");
        card.setSize("M");
        card.setCardDeeplink("hap://card/com.example.weather/main");
        card.setCardTemplateContent("{\"city\":\"Leeds\"}");
        ServiceCardInfo service = new ServiceCardInfo();
        service.setServiceId("weather");
        service.setServiceName("Weather");
        service.setCard(card);
        Bundle extras = new Bundle();
        extras.putInt("caller", 2);
        extras.putParcelable("servicecardinfo", service);

        Bundle added = RuntimeEnvironment.getApplication().getContentResolver().call(
                Uri.parse("content://com.hihonor.android.launcher.settings"), "addCardToLauncher", null, extras);
        // The provider answers with a Bundle whose "result" must be 0 here, or no card item is
        // expected and the poll below would only time out.
        assertEquals(0, added.getInt("result"));
        CardstyleItemInfo item = null;
        // At most 100 rounds of idling plus 50 ms sleep, about five seconds; the loop ends early
        // once the item has a card instance whose TextView text contains "Leeds", since the item,
        // its instance and its text can each appear in a later round.
        for (int i = 0; i < 100 && (item == null || item.getJsCardInstance() == null
                || !((TextView) item.getJsCardInstance().getView()).getText().toString().contains("Leeds")); i++) {
            // Idling runs the main-thread work queued so far; the sleep gives work on other
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The whole id map is rescanned each round, and the last item of type 13 found wins.
            for (ItemInfo info : LauncherModel.getItemsIdMap().values()) {
                if (info instanceof CardstyleItemInfo && info.getItemType() == 13) {
                    item = (CardstyleItemInfo) info;
                }
            }
        }

        // These asserts come in build order, so a timed-out poll shows which step was never
        // reached.
        assertNotNull(item);
        assertNotNull("shown on the home screen", launcher.getWorkspace().getViewForTag(item));
        assertNotNull(item.getJsCardInstance());
        // The rendered text is the deeplink, a newline, then the template content.
        assertEquals("hap://card/com.example.weather/main\n{\"city\":\"Leeds\"}",
                ((TextView) item.getJsCardInstance().getView()).getText().toString());
    }

    /**
     * The preview of a service's cards, opened on one card and turned to the other, shows that card as
     * rendered (its page's card is built on the card thread; the engine reports the render on the main thread).
     */
    @Test
    public void aServiceCardPreviewTurnedToTheOtherCardShowsIt() throws Exception {
        HomeHost.installApp("com.hihonor.fenreren", "Card engine");
        // with the service center a service card's popup offers More; on the locked home a long press shows it
        HomeHost.installApp("com.hihonor.servicecenter", "Service center");
        Settings.setHomeLock(true, 0);
        Launcher launcher = HomeHost.startHome();
        Bundle extras = new Bundle();
        extras.putInt("caller", 2);
        // Both entries share service s1 and differ in cardId and deeplink (/stop and /trams), so
        // both land in one service's preview.
        extras.putString("serviceCardInfoStr", "["
                + "{\"serviceId\":\"s1\",\"serviceName\":\"Transit\",\"card\":{\"cardId\":\"c1\",\"cardType\":3,"
                + "\"cardDeeplink\":\"hap://card/com.example.transit/stop\",\"size\":\"M\"}},"
                + "{\"serviceId\":\"s1\",\"serviceName\":\"Transit\",\"card\":{\"cardId\":\"c2\",\"cardType\":3,"
                + "\"cardDeeplink\":\"hap://card/com.example.transit/trams\",\"size\":\"M\"}}]");
        RuntimeEnvironment.getApplication().getContentResolver().call(
                Uri.parse("content://com.hihonor.android.launcher.settings"), "addMultiCardsToLauncher", null, extras);
        View stop = null;
        // Same polling as the first test, but it looks for a shown AppCardRootView holding a
        // TextView ending in "/stop".
        for (int i = 0; i < 100 && stop == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            stop = HomeHost.shown(launcher, v -> v instanceof AppCardRootView && HomeHost.findView(v,
                    t -> t instanceof TextView && ((TextView) t).getText().toString().endsWith("/stop")) != null);
        }
        // The failure message lists the shown items to tell a missing card from an unrendered one.
        assertNotNull(HomeHost.shownItems(launcher).toString(), stop);

        // Page 0 is the stop card the preview was opened on.
        ViewPager pager = HomeSetups.openCardPreview(launcher, stop, 0);
        // box holds left, top, right, bottom; for a box from x 0 to 1000 the swipe below runs from
        // x 900 to x 100 at the vertical middle.
        int[] box = HomeHost.bounds(pager);
        HomeHostTouch touch = new HomeHostTouch(launcher);
        touch.down(box[0] + (box[2] - box[0]) * 0.9f, (box[1] + box[3]) / 2f);
        touch.moveTo(box[0] + (box[2] - box[0]) * 0.1f, (box[1] + box[3]) / 2f);
        touch.up();

        // the trams card, now the current one, is shown rendered in the preview
        assertEquals(1, pager.getCurrentItem());
        View trams = HomeHost.findView(pager, v -> v instanceof TextView
                && ((TextView) v).getText().toString().startsWith("hap://card/com.example.transit/trams"));
        // isShown also needs every ancestor visible, so an off-screen or hidden page fails; the
        // message prints the view or null.
        assertTrue(String.valueOf(trams), trams != null && trams.isShown());
    }
}
