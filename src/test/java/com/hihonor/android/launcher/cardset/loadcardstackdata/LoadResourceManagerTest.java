package com.hihonor.android.launcher.cardset.loadcardstackdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.appwidget.AppWidgetProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.mms.MMSHosManagerService;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.servicecenter.provider.HASwitchProvider;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackBaseBigMainStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.function.BooleanSupplier;

/**
 * The card set asks the HOS service (stand-in, answering from the data file) for the
 * HOT_LIST_CARDS slot; the slot config is taken and the banner of its resources is loaded for
 * the stack; a tap on it opens its link and reports the click. Without the service center
 * agreement nothing loads and the privacy callback runs.
 */
@RunWith(HomeHostRunner.class)
public class LoadResourceManagerTest {
    private static final String BANNER_URL = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1"
            + "PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    @Before
    public void forgetTheCommandsSentBefore() {
        // the HOS stand-in's list lives as long as the test JVM; each test reads only its own commands
        MMSHosManagerService.SENT.clear();
    }

    @Test
    public void hotListSlotLoadsBannerOnlyWithAgreement() throws Exception {
        installServiceApps();
        LoadResourceManager manager = LoadResourceManager.instance();

        useData("/hos/hot-list-cards-no-agreement.json");
        // the manager's own first read of the switch is done before the user's earlier "agreed" is set
        WisdomCardSetManager.instance();
        Executors.OFFLOAD_EXECUTOR.submit(() -> { }).get();
        CardSetUtils.setLastServiceCenterPrivacySwitch(true);
        WisdomCardSetManager.instance().cardSetSync(1, "test");
        waitFor(() -> !CardSetUtils.getsLastServiceCenterPrivacy());
        assertFalse(CardSetUtils.getsLastServiceCenterPrivacy());
        assertNull(manager.getBannerPicUri(BANNER_URL));

        useData("/hos/hot-list-cards.json");
        WisdomCardSetManager.instance().cardSetSync(1, "test");
        waitFor(() -> manager.getBannerPicUri(BANNER_URL) != null);
        assertNotNull(manager.getBannerPicUri(BANNER_URL));
        assertEquals("SPACE_1", manager.getmBoothID());
        assertEquals(4, manager.getShowMaxAdResource());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardSetAddedThroughTheProviderShowsTheSlotBannerAndReportsExposureAndClick() throws Exception {
        installServiceApps();
        useData("/hos/hot-list-cards.json");
        WisdomCardSetManager.instance();
        Executors.OFFLOAD_EXECUTOR.submit(() -> { }).get();
        CardSetUtils.setLastServiceCenterPrivacySwitch(true);
        // as Android does from the manifest: the launcher's own card set widget provider is installed
        Application app = RuntimeEnvironment.getApplication();
        HomeHost.installWidget(new ComponentName(app, CardSetBiggerAppWidgetProvider.class), null, 250, 110, 0, 0,
                false, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = HomeHost.startHome();
        ServiceCardInfo cardSet = new ServiceCardInfo();
        cardSet.setServiceId("s1");
        cardSet.setServiceName("Card set");
        CardInfo card = new CardInfo();
        card.setCardType(1);
        card.setSize("M");
        cardSet.setCard(card);
        Bundle extras = new Bundle();
        extras.putInt("caller", 2);
        extras.putParcelable("servicecardinfo", cardSet);

        Bundle answer = RuntimeEnvironment.getApplication().getContentResolver()
                .call(Uri.parse("content://com.hihonor.android.launcher.settings"), "addCardToLauncher", null, extras);

        assertEquals(0, answer.getInt("result"));
        // the card set is put on the page, shows its picture, and its exposure is reported to the HOS service
        waitFor(() -> MMSHosManagerService.SENT.stream().anyMatch(sent -> sent.contains("\"eventType\":\"-1\"")));
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        HnIndicatorCardSetView cardSetView = (HnIndicatorCardSetView) page.getShortcutsAndWidgets().getChildAt(0);
        ImageView picture = cardSetView.findViewById(R.id.cardset_static_image);
        assertNotNull(picture.getDrawable());
        assertTrue(MMSHosManagerService.SENT.toString(), MMSHosManagerService.SENT.stream()
                .anyMatch(sent -> sent.startsWith("exeCommonEventTrack") && sent.contains("\"eventType\":\"-1\"")));

        // the user opens an app and goes back home: the home shows again, and the card set shows the slot's banner
        ShadowViewRootImpl window = Shadow.extract(launcher.getWindow().getDecorView().getViewRootImpl());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(launcher);
        window.callWindowFocusChanged(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(launcher);
        window.callWindowFocusChanged(true);
        waitFor(() -> bannerOnTop(cardSetView) != null);
        assertNotNull(bannerOnTop(cardSetView));
        // its title names the banner, which has no name, once
        assertEquals("Card", String.valueOf(((TextView) cardSetView.findViewById(R.id.tv_card_title)).getText()));

        // the user taps the card set: the banner's link opens and the click is reported to the HOS service
        new HomeHostTouch(launcher).tap(cardSetView);
        waitFor(() -> MMSHosManagerService.SENT.stream().anyMatch(sent -> sent.startsWith("exeClickTrack")));
        assertTrue(MMSHosManagerService.SENT.toString(), MMSHosManagerService.SENT.stream()
                .anyMatch(sent -> sent.startsWith("exeClickTrack") && sent.contains("u1")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse("https://www.example.com/hot"), started.getData());
    }

    /** A banner whose link info has no link list is left out; the slot's other banner still loads. */
    @Test
    public void slotBannerLoadsBesideABannerWithoutLinks() throws Exception {
        String url = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgaPgPAAIDAYAkYfWXAAAAAElFTkSuQmCC";
        installServiceApps();
        useData("/hos/hot-list-cards-one-without-links.json");
        WisdomCardSetManager.instance();
        Executors.OFFLOAD_EXECUTOR.submit(() -> { }).get();
        // a slot loaded before is asked for again
        LoadResourceManager.instance().deleteInterval();
        LoadResourceManager.instance().resetResourceRefreshConfig();
        CardSetUtils.setLastServiceCenterPrivacySwitch(true);
        WisdomCardSetManager.instance().cardSetSync(1, "test");
        waitFor(() -> LoadResourceManager.instance().getBannerPicUri(url) != null);
        assertNotNull("the banner with a link did not load", LoadResourceManager.instance().getBannerPicUri(url));
    }

    /** A big card of a sleeve-style card set dragged right by half the slop pushes its neighbour's sleeve back. */
    @Test
    public void sleeveStyleBigCardDraggedRightScalesTheNeighbourSleeve() {
        Context context = RuntimeEnvironment.getApplication();
        HnStackViewItemView card = new HnStackViewItemView(context);
        card.setSleeveStyleInfo(true, 0);
        HnSleeveVhView neighbourSleeve = new HnSleeveVhView(context);
        HnSleeveContainerView sleeveContainer = new HnSleeveContainerView(context);
        HnStackItemContainerView neighbour = new HnStackItemContainerView(context);
        sleeveContainer.addView(neighbour);
        neighbourSleeve.addView(sleeveContainer);

        new HnStackBaseBigMainStrategy(card).onMovingRight(neighbour, 50, 100, null, false);

        assertEquals(0.875f, neighbourSleeve.getScaleX(), 0.001f);
    }

    /** The picture of the card set's top stack item where that item is the slot's banner (resource u1), or null. */
    private static Object bannerOnTop(HnIndicatorCardSetView cardSetView) {
        View top = cardSetView.getCardSetStackView().getAdapter().getTopStackItemPosition().getStackItem()
                .getMasterCardView();
        IBaseCardSetItem shown = ((CardSetStackItemView) top).getCardInfo();
        return shown != null && "u1".equals(shown.getUniqueId())
                ? ((ImageView) top.findViewById(R.id.cardset_static_image)).getDrawable() : null;
    }

    private static void useData(String resource) {
        System.setProperty(MMSHosManagerService.DATA_FILE_PROPERTY,
                LoadResourceManagerTest.class.getResource(resource).getPath());
    }

    /** The other apps on the device: HOS manager service, service center switches, a browser; and a network. */
    private static void installServiceApps() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName hos = new ComponentName("com.hihonor.id", MMSHosManagerService.class.getName());
        packages.addServiceIfNotPresent(hos);
        packages.addIntentFilterForService(hos, new IntentFilter("com.hihonor.mms.MMSHosManagerService"));
        Intent bind = new Intent("com.hihonor.mms.MMSHosManagerService").setPackage("com.hihonor.id");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, hos,
                new MMSHosManagerService().onBind(bind));
        HomeHost.installApp("com.hihonor.servicecenter", "Service center");
        Robolectric.setupContentProvider(HASwitchProvider.class, "com.hihonor.servicecenter.provider.HASwitchProvider");

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.View");
        packages.addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, view);

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
