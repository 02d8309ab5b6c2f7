package com.hihonor.android.launcher.yoyo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.pdk.IRecPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginRequest;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.yoyo.exposure.OperationHelper;
import com.hihonor.assistant.cardmgr.utils.JsonUtil;
import com.hihonor.assistant.host.AssistantProvider;
import com.hihonor.brain.host.BrainService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * YOYO reports: the YOYO card plugin registers a card shown on the current page and then
 * reports its exposure through the launcher's plugin API; the exposure goes through the card
 * manager SDK to the assistant's recommend provider (stand-in), or, where the brain app takes
 * uniform events, as a trigger to the brain (stand-in).
 */
@RunWith(HomeHostRunner.class)
public class RecommendPluginImplTest {
    @Before
    public void setUp() {
        // each test is a new start of the launcher's process, which asks once whether the brain takes uniform events
        OperationHelper.SUPPORT_UNIFORM_EVENT.set(-1);
    }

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

        reportExposureOfAWeatherCard();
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

    @Test
    public void cardExposureTriggersTheBrainWhereItTakesUniformEvents() throws Exception {
        PackageInfo brainApp = new PackageInfo();
        brainApp.packageName = "com.hihonor.brain";
        brainApp.applicationInfo = new ApplicationInfo();
        brainApp.applicationInfo.packageName = "com.hihonor.brain";
        brainApp.applicationInfo.metaData = new Bundle();
        brainApp.applicationInfo.metaData.putInt("support_uniform_event", 1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(brainApp);
        BrainService brain = Robolectric.setupService(BrainService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.brain", "com.hihonor.brain.BrainService"), brain.onBind(null));
        HomeHost.startHome();

        reportExposureOfAWeatherCard();
        List<Map> triggers = brain.getTriggers();
        for (int i = 0; i < 100 && triggers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(1, triggers.size());
        assertEquals("com.hihonor.assistant.APPRECO_ITEM_OPERATION_EVENT", triggers.get(0).get("category"));
        assertTrue(String.valueOf(triggers.get(0).get("data")).contains("\"serviceId\":\"weather\""));
    }

    /** The plugin gets, as an empty slot's foreground, the mask the home's card folders lay over it. */
    @Test
    public void emptyPreviewForegroundIsTheCardFoldersMask() throws Exception {
        Launcher launcher = HomeHost.startHome();

        Drawable foreground = PluginEntryImpl.sHost.getSizeUtil().getEmptyPreviewForeground(1);

        assertTrue(String.valueOf(foreground), foreground instanceof ColorDrawable);
        assertEquals(launcher.getColor(R.color.card_folder_utils_005f), ((ColorDrawable) foreground).getColor());
    }

    /** A plugin asks for a deep-link shortcut of an app on a folder, which has none. */
    @Test
    public void aFolderHasNoDeepLinkShortcut() throws Exception {
        HomeHost.startHome();

        assertFalse(PluginEntryImpl.sHost.getLayoutUtil().checkShortCut("compose", "com.example.mail", new FolderInfo()));
    }

    /** The card manager reads a number from a message that holds a word or a list there: it gets the fallback. */
    @Test
    public void aWordOrAListWhereANumberIsReadGivesTheFallback() {
        JsonObject message = JsonParser.parseString("{\"version\": \"beta\", \"ids\": [1, 2]}").getAsJsonObject();

        assertEquals(Integer.MIN_VALUE, JsonUtil.getIntegerElement(message, "version"));
        assertEquals(-1, JsonUtil.getInt(message, "version", -1));
        assertEquals(-1, JsonUtil.getInt(message, "ids", -1));
        assertEquals(-1L, JsonUtil.getLong(message, "ids", -1L));
        assertEquals("", JsonUtil.getString(message, "ids"));
    }

    /**
     * The YOYO card plugin shows a weather card on the current page, then reports its exposure,
     * through the host API the launcher handed it.
     */
    private static void reportExposureOfAWeatherCard() {
        IRecPlugin host = PluginEntryImpl.sHost;
        long page = host.getLayoutUtil().getCurrentScreenId();
        host.onPluginCalled(request("putBusiness", "{\"transferType\":\"YOYOCardItemInfo\",\"serviceId\":\"weather\","
                + "\"cardType\":3,\"cardSize\":2,\"parentWidgetId\":7,\"parentScreenId\":" + page + "}"));
        host.onPluginCalled(request("reportCardExpoTime", "{\"widgetId\":7,\"screenId\":" + page + "}"));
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
