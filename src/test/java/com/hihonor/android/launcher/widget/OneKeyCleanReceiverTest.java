package com.hihonor.android.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Job 37, one-key clean: a widget's clean request is handed on to the system manager with the
 * widget id and type; a request without a widget id is dropped.
 */
@RunWith(HomeHostRunner.class)
public class OneKeyCleanReceiverTest {
    private static final String REQUEST = "com.hihonor.systemmanager.action.REQUEST_ONEKEYCLEAN";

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
}
