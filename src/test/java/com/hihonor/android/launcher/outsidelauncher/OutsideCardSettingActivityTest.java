package com.hihonor.android.launcher.outsidelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * On a flip phone, the cover-card white list that a cloud configuration update
 * brings (its broadcast read by CloudParaUpdateReceiver) lists its installed card apps on the cover
 * card settings page, under the page's title and its sections' names, each card shown with its
 * preview and name; a finger on a card's add button moves it to the added row, one on its delete
 * button moves it back. With no cloud configuration the page lists none. Two added cards show two page dots.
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

        // the page shows the two installed cards, each with its preview and name, to be added
        OutsideCardSettingActivity page = Robolectric.buildActivity(OutsideCardSettingActivity.class).setup().get();
        settle();
        assertEquals(2, page.tobeAddedRv.getChildCount());
        assertEquals("com.example.weather", page.tobeAddCardList.get(0).getPackagename());
        assertShown(page.tobeAddedRv.getChildAt(0));
        assertEquals("weather", ((TextView) page.tobeAddedRv.getChildAt(0).findViewById(R.id.setting_card_name))
                .getText().toString());
        // the page names itself, then each section above its cards (none added yet: the hint says so)
        int[] title = shownText(page, R.string.outside_card_setting_title);
        int[] added = shownText(page, R.string.outside_card_setting_added_cards);
        int[] none = shownText(page, R.string.outside_card_setting_activity_0398);
        int[] more = shownText(page, R.string.outside_card_setting_more_cards);
        assertTrue(title[3] <= added[1] && added[3] <= none[1] && none[3] <= more[1]
                && more[3] <= HomeHost.bounds(page.tobeAddedRv.getChildAt(0))[1]);

        // a finger on the first card's add button moves it to the added row
        HomeHostTouch touch = new HomeHostTouch(page);
        touch.tap(page.tobeAddedRv.getChildAt(0).findViewById(R.id.setting_tobe_added_card_list_adapter_0194));
        settle();
        assertEquals(1, page.tobeAddedRv.getChildCount());
        assertEquals(1, page.addedCardRv.getChildCount());
        assertShown(page.addedCardRv.getChildAt(0));
        assertEquals("com.example.weather", OutsideLauncherCardManager.getInstance().queryCard().get(0).getPackagename());

        // a finger on its delete button moves it back
        touch.tap(page.addedCardRv.getChildAt(0).findViewById(R.id.setting_tobe_added_card_list_adapter_0194));
        settle();
        assertEquals(2, page.tobeAddedRv.getChildCount());
        assertEquals(0, OutsideLauncherCardManager.getInstance().queryCard().size());

        // both added: the page dots show a small dot for each, apart, the current one stronger than the other
        for (int i = 0; i < 2; i++) {
            touch.tap(page.tobeAddedRv.getChildAt(0).findViewById(R.id.setting_tobe_added_card_list_adapter_0194));
            settle();
        }
        View dots = page.addedCardIndicator;
        Bitmap drawn = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(drawn));
        List<int[]> shown = new ArrayList<>(); // each dot's left, right and strongest alpha
        for (int x = 0, before = 0; x < drawn.getWidth(); x++) {
            int alpha = 0;
            for (int y = 0; y < drawn.getHeight(); y++) {
                alpha = Math.max(alpha, Color.alpha(drawn.getPixel(x, y)));
            }
            if (alpha > 0 && before == 0) {
                shown.add(new int[] {x, x, alpha});
            } else if (alpha > 0) {
                int[] dot = shown.get(shown.size() - 1);
                dot[1] = x;
                dot[2] = Math.max(dot[2], alpha);
            }
            before = alpha;
        }
        assertEquals(2, shown.size());
        assertTrue(shown.get(0)[1] - shown.get(0)[0] < dots.getHeight() / 2 && shown.get(0)[2] != shown.get(1)[2]);
    }

    /** The settings search asks about the cover card settings with no title: not searchable, no failure. */
    @Test
    public void coverCardSettingsSearchedWithNoTitleIsNotSupported() {
        Bundle fromSettings = new Bundle();
        fromSettings.putString("className", OutsideCardSettingActivity.class.getName());
        Bundle answer = RuntimeEnvironment.getApplication().getContentResolver().call(
                Uri.parse("content://com.hihonor.android.launcher.outsidelauncher.OutsideCardsProvider"),
                "checkResIsSupportToSearch", null, fromSettings);
        assertFalse(answer.getBoolean("IS_SUPPORT"));
    }

    /** The card is on screen, its preview drawn, its name under it and its button big enough to tap. */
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
        TextView name = card.findViewById(R.id.setting_card_name);
        assertTrue(name.isShown() && name.getText().length() > 0 && HomeHost.bounds(preview)[3] <= HomeHost.bounds(name)[1]
                && HomeHost.bounds(name)[3] <= at[1] + card.getHeight());
    }

    /** Where the page shows the words of the string, whole. */
    private static int[] shownText(OutsideCardSettingActivity page, int words) {
        View text = HomeHost.findView(page.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && page.getString(words).contentEquals(((TextView) v).getText()));
        assertTrue(text.getHeight() >= ((TextView) text).getLineHeight() && text.getWidth() > 0);
        return HomeHost.bounds(text);
    }

    /** Lets the lists animate, the previews load and the page lay out again. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
