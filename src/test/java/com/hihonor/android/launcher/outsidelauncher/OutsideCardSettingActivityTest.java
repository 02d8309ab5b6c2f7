package com.hihonor.android.launcher.outsidelauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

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
 * brings (its broadcast read by CloudParaUpdateReceiver) lists its card on the cover card settings
 * page; with no cloud configuration the page lists none.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceProperties("msc.config.fold_disp=2640,0,1080,0,1080,2640")
public class OutsideCardSettingActivityTest {
    @Test
    public void cloudCardWhiteListReachesTheCoverCardSettings() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6,4x4,3x4");
        HomeHost.installApp("com.example.weather", "Weather");
        HomeHost.installWidget(new ComponentName("com.example.weather", "com.example.weather.WeatherWidget"),
                "Weather widget", 0, 0, 0, 0, false, AppWidgetProviderInfo.RESIZE_NONE);
        HomeHost.startHome();
        assertEquals(0, Robolectric.buildActivity(OutsideCardSettingActivity.class).setup().get().tobeAddCardList.size());

        // the cloud's update of the cover-card white list lands on the data partition, then its broadcast
        File config = new File(Environment.getDataDirectory(), "cust/outsidelaunchercard/config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("{\"isEnabled\":true,\"widgets\":[{\"packagename\":\"com.example.weather\","
                + "\"className\":\"com.example.weather.WeatherWidget\",\"screen\":0}]}").getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("hihonor.android.hnouc.intent.action.CFG_UPDATED")
                .putExtra("cfgDir", "/outsidelaunchercard/"));
        for (int i = 0; i < 100 && OutsideLauncherCardManager.getInstance().getCardWhiteList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        OutsideCardSettingActivity page = Robolectric.buildActivity(OutsideCardSettingActivity.class).setup().get();
        assertEquals(1, page.tobeAddedRv.getAdapter().getItemCount());
        assertEquals("com.example.weather", page.tobeAddCardList.get(0).getPackagename());
    }
}
