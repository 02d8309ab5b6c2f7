/*
 * Two tests check that analytics events reach a local HTTP collector. The first drives the real
 * home start and a pause and resume; the second builds analytics SDK instances directly. Both
 * point the SDK at the URL of a fresh CollectorServer. They then poll its upload list and parse
 * the first upload as JSON to check its appId and event fields. The try-with-resources closes each
 * test's collector when the test ends, whether it passes or fails.
 */
package com.hihonor.android.launcher.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.hianalytics.host.CollectorServer;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.LinkedHashMap;

/**
 * HA reports: with the user in the user experience plan, the home start reports where the
 * YOYO cards are; LauncherHiAnalytics hands the events to the analytics SDK, which uploads them to
 * the collect URL of the system property intelli_ha_access_url (the collector stand-in here).
 */
@RunWith(HomeHostRunner.class)
public class LauncherHiAnalyticsTest {
    @Test
    public void homeStartUploadsCardExistEventsToCollectUrl() throws Exception {
        try (CollectorServer collector = new CollectorServer()) {
            // The property is overridden before startHome, so the collector's URL is already in
            // place when the home start runs.
            ShadowSystemProperties.override("intelli_ha_access_url", collector.getUrl());
            // The value 1 puts the user in the experience plan, which the report depends on.
            Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                    "user_experience_involved", 1);

            Launcher launcher = HomeHost.startHome();
            // The report is made on the first resume after the home has loaded: the user comes back home.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(launcher);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(launcher);
            // Uploads arrive off the test thread, so the test polls up to 200 times 50 ms (10 s)
            // and stops as soon as one upload is recorded.
            for (int i = 0; i < 200 && collector.getUploads().isEmpty(); i++) {
                Thread.sleep(50);
            }

            assertFalse(collector.getUploads().isEmpty());
            // Only the first upload is read, and in it only the first event is checked: the test
            // expects the card event to come first.
            JSONObject upload = new JSONObject(collector.getUploads().get(0));
            assertEquals("com.hihonor.android.launcher", upload.getString("appId"));
            JSONObject event = upload.getJSONArray("events").getJSONObject(0);
            assertEquals("990204041", event.getString("event"));
            // The event's properties arrive as a JSON string nested in the event, so they are
            // parsed a second time.
            JSONObject fields = new JSONObject(event.getString("properties"));
            assertEquals("CardStack", fields.getString("cardName"));
        }
    }

    @Test
    public void instancesOfTwoTagsUploadWithTheirOwnAppIds() throws Exception {
        try (CollectorServer collector = new CollectorServer()) {
            HiAnalyticsConfig config = new HiAnalyticsConfig.Builder().setCollectURL(collector.getUrl()).build();
            HiAnalyticsInstance.Builder builder =
                    new HiAnalyticsInstance.Builder(RuntimeEnvironment.getApplication()).setOperConf(config);
            // Both instances come from the same builder and config, refreshed under two tags; the
            // test checks that setting the second one's appId leaves the first one's in place.
            HiAnalyticsInstance first = builder.refresh("first");
            HiAnalyticsInstance second = builder.refresh("second");
            first.setAppid("com.example.first");
            second.setAppid("com.example.second");

            // Only the first instance gets an event and then onReport(0), so any upload the
            // collector sees comes from it.
            first.onEvent("1", new LinkedHashMap<>());
            first.onReport(0);
            for (int i = 0; i < 200 && collector.getUploads().isEmpty(); i++) {
                Thread.sleep(50);
            }

            assertFalse(collector.getUploads().isEmpty());
            // If the second setAppid had overwritten the shared state, this upload would carry
            // "com.example.second".
            assertEquals("com.example.first", new JSONObject(collector.getUploads().get(0)).getString("appId"));
        }
    }
}
