package com.hihonor.android.launcher.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.plugin.launcher.card.ICardRecoverManager.TriggerFrom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Recall: a card asks to open the service center, which the user removed (its package stays
 * on the system partition), while the home runs; the recall dialog shows over the home with the
 * app's icon above the whole recall message and its confirm button, whose tap installs the service
 * center again and starts it 2.5 s later.
 */
@RunWith(HomeHostRunner.class)
public class CardRecoverManagerTest {
    @Test
    public void recoveringTheServiceCenterShowsTheRecallDialog() throws Exception {
        // the device's system partition keeps the service center's package (stubs/apps), which the user removed
        File kept = new File(Environment.getRootDirectory(), "priv-app/ServiceCenter/ServiceCenter.apk");
        kept.getParentFile().mkdirs();
        Files.copy(Paths.get("target/apps/com.hihonor.servicecenter.apk"), kept.toPath());
        Launcher launcher = HomeHost.startHome();
        // the user taps a card a moment after the home shows (a tap within 800 ms of boot counts as a repeat)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        CardRecoverManager.getInstance().startServiceCenter("service", "card", TriggerFrom.FROM_CARD_SET);
        // the service center is not installed: the recall looks it up off the main thread, then
        // shows the dialog on it
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(com.hihonor.servicecore.recall.R.id.recall_context);
        assertEquals(launcher.getString(R.string.recall_dialog_message_default, launcher.getString(R.string.rom_app_name)),
                message.getText().toString());
        // the app's icon above the message, which shows whole
        int[] icon = HomeHost.bounds(dialog.findViewById(com.hihonor.servicecore.recall.R.id.recall_icon));
        assertTrue(icon[3] > icon[1] && icon[3] <= HomeHost.bounds(message)[1]);
        assertTrue(message.getLineCount() > 0 && message.getLayout().getHeight() <= message.getHeight());
        assertEquals(launcher.getString(R.string.base_dialog_positive_ok),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // OK: the package is installed off the main thread, and the app starts 2.5 s later
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Application app = launcher.getApplication();
        Intent started = null;
        for (int i = 0; i < 100 && (started == null || started.getComponent() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(new ComponentName("com.hihonor.servicecenter", "com.hihonor.servicecenter.MainActivity"),
                started == null ? null : started.getComponent());
    }
}
