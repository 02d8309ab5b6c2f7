package com.hihonor.android.launcher.outsidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Jobs 35 and 37: on a flip phone, the cover-card white list that a cloud configuration update
 * brings (its broadcast read by CloudParaUpdateReceiver) lists its installed card apps on the cover
 * card settings page, each card shown with its preview; a tap on a card's add button moves it to
 * the added row, a tap on its delete button moves it back. With no cloud configuration the page
 * lists none.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceProperties("msc.config.fold_disp=2640,0,1080,0,1080,2640")
public class OutsideCardSettingActivityTest {
    @Test
    public void cloudCardWhiteListReachesTheCoverCardSettings() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6,4x4,3x4");
        for (String app : new String[] {"weather", "music"}) {
            HomeHost.installApp("com.example." + app, app);
            HomeHost.installWidget(new ComponentName("com.example." + app, "com.example." + app + ".Widget"),
                    app, 100, 100, 2, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
        }
        // each card app ships the preview of its card
        for (AppWidgetProviderInfo provider : AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())
                .getInstalledProviders()) {
            provider.previewImage = android.R.drawable.ic_menu_gallery;
        }
        HomeHost.startHome();
        assertEquals(0, Robolectric.buildActivity(OutsideCardSettingActivity.class).setup().get().tobeAddCardList.size());

        // the cloud's update of the cover-card white list (two installed card apps, one not installed)
        // lands on the data partition, then its broadcast
        File config = new File(Environment.getDataDirectory(), "cust/outsidelaunchercard/config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("{\"isEnabled\":true,\"widgets\":["
                + "{\"packagename\":\"com.example.weather\",\"className\":\"com.example.weather.Widget\",\"screen\":0},"
                + "{\"packagename\":\"com.example.clock\",\"className\":\"com.example.clock.Widget\",\"screen\":1},"
                + "{\"packagename\":\"com.example.music\",\"className\":\"com.example.music.Widget\",\"screen\":2}]}")
                .getBytes(StandardCharsets.UTF_8));
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("hihonor.android.hnouc.intent.action.CFG_UPDATED")
                .putExtra("cfgDir", "/outsidelaunchercard/"));
        for (int i = 0; i < 100 && OutsideLauncherCardManager.getInstance().getCardWhiteList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // the page shows the two installed cards, each with its preview, to be added
        OutsideCardSettingActivity page = Robolectric.buildActivity(OutsideCardSettingActivity.class).setup().get();
        settle();
        assertEquals(2, page.tobeAddedRv.getChildCount());
        assertEquals("com.example.weather", page.tobeAddCardList.get(0).getPackagename());
        assertShown(page.tobeAddedRv.getChildAt(0));

        // the first card's add button moves it to the added row
        page.tobeAddedRv.getChildAt(0).findViewById(R.id.setting_tobe_added_card_list_adapter_0194).performClick();
        settle();
        assertEquals(1, page.tobeAddedRv.getChildCount());
        assertEquals(1, page.addedCardRv.getChildCount());
        assertShown(page.addedCardRv.getChildAt(0));
        assertEquals("com.example.weather", OutsideLauncherCardManager.getInstance().queryCard().get(0).getPackagename());

        // its delete button moves it back
        page.addedCardRv.getChildAt(0).findViewById(R.id.setting_tobe_added_card_list_adapter_0194).performClick();
        settle();
        assertEquals(2, page.tobeAddedRv.getChildCount());
        assertEquals(0, OutsideLauncherCardManager.getInstance().queryCard().size());
    }

    /** The card is on screen, its preview drawn and its button big enough to tap. */
    private static void assertShown(View card) {
        int[] at = new int[2];
        card.getLocationOnScreen(at);
        View screen = card.getRootView();
        assertTrue(card.isShown() && at[1] + card.getHeight() <= screen.getHeight() && card.getWidth() > 48);
        ImageView preview = card.findViewById(R.id.setting_tobe_added_card_list_adapter_007e);
        assertNotNull(preview.getDrawable());
        assertTrue(preview.getWidth() > 48 && preview.getHeight() > 48);
        View button = card.findViewById(R.id.setting_tobe_added_card_list_adapter_0194);
        assertTrue(button.isShown() && button.getWidth() >= 24 && button.getHeight() >= 24);
    }

    /** Lets the lists animate, the previews load and the page lay out again. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
