package com.hihonor.android.launcher.yoyo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.launcher.pdk.pluginmanager.PluginRequest;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.assistant.host.AssistantProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 24 (YOYO reports): the YOYO card plugin registers a card shown on the current page and then
 * reports its exposure through the launcher's plugin API; the exposure goes through the card
 * manager SDK to the assistant's recommend provider (stand-in).
 */
@RunWith(HomeHostRunner.class)
public class RecommendPluginImplTest {
    @Test
    public void cardExposureReachesAssistant() throws Exception {
        // The assistant is a platform-signed system app, which the SDK checks before every call.
        PackageInfo assistantApp = new PackageInfo();
        assistantApp.packageName = "com.hihonor.assistant";
        assistantApp.applicationInfo = new ApplicationInfo();
        assistantApp.applicationInfo.packageName = "com.hihonor.assistant";
        assistantApp.applicationInfo.privateFlags |= 1 << 20;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(assistantApp);
        AssistantProvider assistant = Robolectric.setupContentProvider(AssistantProvider.class,
                "com.hihonor.assistant.recommend");
        HomeHost.startHome();

        long page = new PluginLayoutImpl().getCurrentScreenId();
        RecommendPluginImpl host = new RecommendPluginImpl();
        host.onPluginCalled(request("putBusiness", "{\"transferType\":\"YOYOCardItemInfo\",\"serviceId\":\"weather\","
                + "\"cardType\":3,\"cardSize\":2,\"parentWidgetId\":7,\"parentScreenId\":" + page + "}"));
        host.onPluginCalled(request("reportCardExpoTime", "{\"widgetId\":7,\"screenId\":" + page + "}"));
        List<String> reports = assistant.getBusinessReports();
        for (int i = 0; i < 100 && reports.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("widgetExpose "));
        JSONObject card = new JSONArray(reports.get(0).substring("widgetExpose ".length())).getJSONObject(0);
        assertEquals("weather", card.getString("serviceId"));
        assertEquals("1", card.getString("exposureCount"));
    }

    private static PluginRequest request(String type, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("business", "YOYOCardExpoTimeMgr");
        bundle.putString("type", type);
        bundle.putString("paramsArgs", params);
        PluginRequest request = new PluginRequest();
        request.setParamBundle(bundle);
        return request;
    }
}
