package com.hihonor.android.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Job 37, one-key clean: a widget's clean request is handed on to the system manager with the
 * widget id and type; a request without a widget id is dropped. The one-key clean widget, which
 * the device's preset layout puts on the first page, gets its clean button from its provider, shows
 * the device's memory in use, its clean button asks for a clean, and the system manager's reply (the
 * freed size) is shown once the widget turned.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@HomeHostRunner.DeviceFiles("cust/xml/4x6/hn_launcher_default_workspace.xml")
public class OneKeyCleanReceiverTest {
    private static final String REQUEST = "com.hihonor.systemmanager.action.REQUEST_ONEKEYCLEAN";

    private static final String REPLY = "com.hihonor.systemmanager.action.REPLY_ONEKEYCLEAN";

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
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void cleanWidgetShowsThePercentThenTheFreedSizeWithItsButtonSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.setDesktopLayoutCells("4x6,5x6");
        // the device's memory, as the phone manager app reads it: 5 GB of 8 GB in use
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        memory.availMem = 3L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        HomeHost.installWidget(CLEAN_WIDGET, "Clean", 40, 40, 1, 1, false, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = HomeHost.startHome();
        // the launcher asks the system manager for the memory in use on a background thread
        for (int i = 0; i < 100 && MemoryManager.getHwMemoryInfoFromShare(app) == 0; i++) {
            Thread.sleep(50);
        }
        HomeHostTouch touch = new HomeHostTouch(launcher);
        AppWidgetHostView widget = (AppWidgetHostView) HomeHost.shown(launcher, v -> v instanceof AppWidgetHostView);
        int widgetId = widget.getAppWidgetId();
        Intent cleanRequest = new Intent("com.hihonor.android.launcher.action.WIDGET_REQUEST_CLEAN")
                .setPackage(app.getPackageName()).putExtra("extra_widget_id", widgetId)
                .putExtra("request_type", "systemlauncher");

        // a clean request of the widget, as its button sends it: the widget shows the memory percent
        app.sendBroadcast(cleanRequest);
        touch.frames(7000);
        View clean = HomeHost.findView(widget, v -> v.getId() == R.id.rotation_hidden_clean && v.isShown());
        assertNotNull(clean);
        assertEquals(List.of("62%"), drawnTexts(clean));

        // the next one turns the widget, and the system manager's reply is shown once it turned: the memory freed
        app.sendBroadcast(cleanRequest);
        app.sendBroadcast(new Intent(REPLY).setPackage(app.getPackageName()).putExtra("request_id", widgetId)
                .putExtra("request_type", "systemlauncher").putExtra("toast_info", "Freed 512 MB"));
        touch.frames(6000);
        assertEquals("Freed 512 MB", ShadowToast.getTextOfLatestToast());

        // its clean button asks the system manager for the widget
        touch.tap(clean);
        List<Intent> requests = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> REQUEST.equals(intent.getAction())).collect(Collectors.toList());
        assertEquals(3, requests.size());
        assertEquals(widgetId, requests.get(2).getIntExtra("request_id", -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void placedCleanWidgetsButtonAsksForACleanBeforeAnyClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installWidget(CLEAN_WIDGET, "Clean", 40, 40, 1, 1, false, AppWidgetProviderInfo.RESIZE_NONE);
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        AppWidgetHostView widget = (AppWidgetHostView) HomeHost.shown(launcher, v -> v instanceof AppWidgetHostView);
        int widgetId = widget.getAppWidgetId();

        // Android asks the provider of the widget it bound to update it
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(CLEAN_WIDGET)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        touch.frames(1000);

        // its clean button asks the system manager for the widget
        touch.tap(HomeHost.findView(widget, v -> v.getId() == R.id.rotation_hidden_clean && v.isShown()));
        List<Intent> requests = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> REQUEST.equals(intent.getAction())).collect(Collectors.toList());
        assertEquals(1, requests.size());
        assertEquals(widgetId, requests.get(0).getIntExtra("request_id", -1));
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
