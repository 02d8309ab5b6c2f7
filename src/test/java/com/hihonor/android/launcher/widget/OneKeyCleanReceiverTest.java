package com.hihonor.android.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.systemmanager.host.OneKeyCleanRequestReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * One-key clean: a widget's clean request is handed on to the system manager with the
 * widget id and type; a request without a widget id is dropped. The one-key clean widget, which
 * gets its clean button from its provider, shows the device's memory in use; a tap on its button
 * asks the system manager for a clean, and the widget turns from the memory in use before the clean
 * towards what the clean left, then shows the system manager's toast and the memory in use.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceFiles("cust/xml/4x6/hn_launcher_default_workspace.xml")
public class OneKeyCleanReceiverTest {
    private static final String REQUEST = "com.hihonor.systemmanager.action.REQUEST_ONEKEYCLEAN";

    private static final ComponentName CLEAN_WIDGET = new ComponentName("com.hihonor.android.launcher",
            "com.hihonor.android.launcher.widget.OneKeyCleanWidget");

    @Test
    public void cleanRequestIsHandedToTheSystemManager() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetProviderInfo cleanWidget = new AppWidgetProviderInfo();
        cleanWidget.provider = new ComponentName("com.hihonor.systemmanager", "com.example.CleanWidget");
        cleanWidget.initialLayout = R.layout.onekey_clean_remote_view;
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, cleanWidget);

        app.sendBroadcast(new Intent("com.hihonor.android.launcher.action.WIDGET_REQUEST_CLEAN")
                .putExtra("request_type", "systemlauncher"));
        app.sendBroadcast(new Intent("com.hihonor.android.launcher.action.WIDGET_REQUEST_CLEAN")
                .putExtra("extra_widget_id", 7).putExtra("request_type", "systemlauncher"));
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> requests = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> REQUEST.equals(intent.getAction())).collect(Collectors.toList());
        assertEquals(1, requests.size());
        assertEquals(7, requests.get(0).getIntExtra("request_id", -1));
        assertTrue("systemlauncher".equals(requests.get(0).getStringExtra("request_type")));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = OneKeyCleanReceiverTest.HostActivityManager.class)
    public void cleanWidgetsButtonTurnsItFromTheMemoryInUseToWhatTheCleanLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.setDesktopLayoutCells("4x6,5x6");
        // the device's memory, as the phone manager app reads it: 6 GB of 8 GB in use
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        memory.availMem = 2L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        HomeHost.installWidget(CLEAN_WIDGET, "Clean", 40, 40, 1, 1, false, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = HomeHost.startHome();
        // the launcher asks the system manager for the memory in use on a background thread
        for (int i = 0; i < 100 && MemoryManager.getHwMemoryInfoFromShare(app) == 0; i++) {
            Thread.sleep(50);
        }
        // Mail runs in the background; the system manager app takes the one-key clean requests, sent under its
        // permission
        RunningAppProcessInfo mail =
                new RunningAppProcessInfo("com.example.mail", 2, new String[] {"com.example.mail"});
        mail.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(mail));
        app.registerReceiver(new OneKeyCleanRequestReceiver(),
                new IntentFilter(OneKeyCleanRequestReceiver.ACTION_REQUEST_ONEKEYCLEAN), Context.RECEIVER_EXPORTED);
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        HomeHostTouch touch = new HomeHostTouch(launcher);
        AppWidgetHostView widget = (AppWidgetHostView) HomeHost.shown(launcher, v -> v instanceof AppWidgetHostView);
        // Android asks the provider of the widget it bound to update it
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(CLEAN_WIDGET)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget.getAppWidgetId()}));
        touch.frames(1000);
        View clean = HomeHost.findView(widget, v -> v.getId() == R.id.rotation_hidden_clean && v.isShown());
        assertEquals(List.of("75%"), drawnTexts(clean));

        // its button asks for a clean; while the widget turns (its frames now drawn one by one, as the display draws
        // them) the percent falls from 75% towards what the clean left
        ShadowChoreographer.setPaused(true);
        touch.tap(clean);
        touch.frames(3000);
        int turning = Integer.parseInt(drawnTexts(clean).get(0).replace("%", ""));
        assertTrue(turning + "%", turning > 25 && turning < 75);
        // once it turned: the system manager's toast and the memory in use after the clean, 2 GB of 8 GB
        touch.frames(3000);
        assertEquals("4096 MB freed", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("25%"), drawnTexts(clean));
    }

    /** The device's activity manager, where stopping Mail's background processes frees the 4 GB they held. */
    @Implements(ActivityManager.class)
    public static class HostActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            getMemoryInfo(memory);
            memory.availMem += "com.example.mail".equals(packageName) ? 4L << 30 : 0L;
            setMemoryInfo(memory);
        }
    }

    /** The texts the view draws. */
    private static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        };
        view.draw(canvas);
        return texts;
    }
}
