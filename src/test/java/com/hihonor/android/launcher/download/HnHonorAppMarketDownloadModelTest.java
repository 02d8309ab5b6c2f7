package com.hihonor.android.launcher.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.launcher.BubbleTextView;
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
 * The app store's download-progress broadcast puts a placeholder icon for the app being
 * downloaded on the home screen, carrying the download's progress: its level follows the
 * progress, and a paused download shows its pause icon.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HnHonorAppMarketDownloadModelTest {
    @Test
    public void downloadProgressBroadcastShowsAPlaceholderWithProgress() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        Launcher launcher = HomeHost.startHome();
        sendProgress(2, 40);

        DownloadCutInfo placeholder = placeholder();
        assertNotNull(placeholder);
        assertNotNull("shown on the home screen", launcher.getWorkspace().getViewForTag(placeholder));
        assertEquals("com.example.game", placeholder.mDownloadAppId);
        assertEquals(0.4f, placeholder.getDownloadProgress(), 0.001f);
    }

    @Test
    public void pausedPlaceholderIsDrawnWithItsPauseIcon() throws Exception {
        Launcher launcher = HomeHost.startHome();
        // The app store's status 6: the download stopped and waits to be continued.
        sendProgress(6, 40);

        DownloadCutInfo placeholder = placeholder();
        assertEquals(4, placeholder.getDownloadStatus());
        BubbleTextView icon = (BubbleTextView) launcher.getWorkspace().getViewForTag(placeholder);
        Bitmap shown = HomeHost.drawn(icon);
        // The pause icon (a yellow disc) lies over the middle of the app's icon.
        int middle = shown.getPixel(icon.getWidth() / 2, icon.getPaddingTop() + icon.getIconSize() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 150 && Color.green(middle) > 150
                && Color.blue(middle) < 120);
    }

    @Test
    public void placeholderLevelFollowsTheProgress() throws Exception {
        Launcher launcher = HomeHost.startHome();
        float[] levels = new float[3];
        int[] progress = {10, 55, 80};
        for (int i = 0; i < progress.length; i++) {
            sendProgress(2, progress[i]);
            levels[i] = placeholder().getDownloadLastModifiedLevelline();
        }

        // The level line is measured down from the top of the icon: the part above it is dimmed,
        // so it rises as the download goes on.
        int iconSize = ((BubbleTextView) launcher.getWorkspace().getViewForTag(placeholder())).getIconSize();
        assertTrue(java.util.Arrays.toString(levels), iconSize > levels[0] && levels[0] > levels[1]
                && levels[1] > levels[2] && levels[2] > 0);
    }

    /** The app store's progress broadcast for com.example.game, and the time to show it. */
    private static void sendProgress(int status, int progress) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Bundle task = new Bundle();
        task.putString("packageName_", "com.example.game");
        task.putString("name_", "Game");
        task.putInt("status_", status);
        task.putInt("progress_", progress);

        // The app store sends it holding its download-manager permission (here the host's one
        // process sends it, so the permission is granted to it).
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("com.hihonor.appmarket.permission.downloadmanager");
        context.sendBroadcast(new Intent("com.hihonor.appmarket.service.downloadservice.progress.Receiver")
                .putExtra("downloadtask.all", task).putExtra("downloadtask.status", status));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static DownloadCutInfo placeholder() {
        DownloadCutInfo placeholder = null;
        for (ItemInfo item : LauncherModel.getItemsIdMap().values()) {
            if (item instanceof DownloadCutInfo) {
                placeholder = (DownloadCutInfo) item;
            }
        }
        return placeholder;
    }
}
