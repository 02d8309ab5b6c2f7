package com.hihonor.android.launcher.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Job 16: the app store's download-progress broadcast puts a placeholder icon for the app being
 * downloaded on the home screen, carrying the download's progress.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HnHonorAppMarketDownloadModelTest {
    @Test
    public void downloadProgressBroadcastShowsAPlaceholderWithProgress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.setDesktopLayoutCells("4x6,5x6");
        Launcher launcher = HomeHost.startHome();
        Bundle task = new Bundle();
        task.putString("packageName_", "com.example.game");
        task.putString("name_", "Game");
        task.putInt("status_", 2);
        task.putInt("progress_", 40);

        // The app store sends it holding its download-manager permission (here the host's one
        // process sends it, so the permission is granted to it).
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("com.hihonor.appmarket.permission.downloadmanager");
        context.sendBroadcast(new Intent("com.hihonor.appmarket.service.downloadservice.progress.Receiver")
                .putExtra("downloadtask.all", task).putExtra("downloadtask.status", 2));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        DownloadCutInfo placeholder = null;
        for (ItemInfo item : LauncherModel.getItemsIdMap().values()) {
            if (item instanceof DownloadCutInfo) {
                placeholder = (DownloadCutInfo) item;
            }
        }
        assertNotNull(placeholder);
        assertNotNull("shown on the home screen", launcher.getWorkspace().getViewForTag(placeholder));
        assertEquals("com.example.game", placeholder.mDownloadAppId);
        assertEquals(0.4f, placeholder.getDownloadProgress(), 0.001f);
    }
}
