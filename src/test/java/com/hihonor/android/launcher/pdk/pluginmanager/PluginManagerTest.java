package com.hihonor.android.launcher.pdk.pluginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.pdk.IRecPlugin;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.report.DfxReporter;
import com.hihonor.android.launcher.yoyo.impl.PluginEntryImpl;
import com.hihonor.android.plugin.LauncherPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plugins: the home loads the yoyo split's plugin entry as it starts and hands the
 * plugin's lifecycle the host API, which answers the plugin with the launcher, the split's
 * context and the launcher's own preferences; the launcher's plugin splits get its service.
 */
@RunWith(HomeHostRunner.class)
public class PluginManagerTest {
    /**
     * The home loads the yoyo split's plugin entry and hands its lifecycle the host API, which
     * answers; the OS loads the launcher's plugin splits "yoyocardstack" and "yoyo" by name: no load
     * failure is reported, and the card stack plugin's launcher service shows the user a toast.
     */
    @Test
    public void homeStartLoadsThePluginsAndHandsThemTheHostApiAndTheService() throws Exception {
        Launcher launcher = HomeHost.startHome();

        IRecPlugin host = PluginEntryImpl.sHost;
        assertNotNull(host);
        assertEquals(1, host.getVersion());
        assertSame(launcher, host.getLauncherUtil().getLauncherActivity());
        assertSame(PluginManager.getYoYoContext(), host.getContext());
        assertNotNull(host.getResource());
        host.getSharedPreferences("any", Context.MODE_PRIVATE).edit().putInt("shown", 3).commit();
        assertEquals(3, RuntimeEnvironment.getApplication()
                .getSharedPreferences("recommend_service_file_name", Context.MODE_PRIVATE).getInt("shown", 0));

        shadowOf(DfxReporter.REPORT_THREAD.getLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("HiViewEx").stream().noneMatch(log -> log.msg.contains("907024032")));
        com.hihonor.android.launcher.yoyocardstack.impl.PluginEntryImpl cardStack =
                (com.hihonor.android.launcher.yoyocardstack.impl.PluginEntryImpl)
                        LauncherPluginManager.getInstance().getCardStackPlugin();
        cardStack.service.showToast("Card stack ready", Toast.LENGTH_SHORT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Card stack ready", ShadowToast.getTextOfLatestToast());
    }

    /** The plugin adds a newly installed kids app: the host API then puts it in the kids folder. */
    @Test
    public void kidsAppThePluginAddsGoesToTheKidsFolder() throws Exception {
        HomeHost.startHome();
        PluginEntryImpl.sHost.getKidsModeAppUtil().addPackage("com.example.kids");
        assertTrue(PluginEntryImpl.sHost.getKidsModeAppUtil().isAppShouldAddToKidsFolder("com.example.kids"));
    }

    /** A plugin's message holds a word where a number is read: the reading gives the fallback. */
    @Test
    public void aWordWhereANumberIsReadGivesTheFallback() {
        assertEquals(Integer.MIN_VALUE, JsonUtil.getIntegerElement(
                JsonParser.parseString("{\"version\": \"beta\"}").getAsJsonObject(), "version"));
    }
}
