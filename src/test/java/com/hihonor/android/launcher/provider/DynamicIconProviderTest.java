package com.hihonor.android.launcher.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The small providers, each reached through its authority from the manifest: the dynamic
 * icon provider answers getDynamicIconRes with the calendar icon colours of the launcher's
 * resources; the others answer their one call.
 */
@RunWith(HomeHostRunner.class)
public class DynamicIconProviderTest {
    private static final Uri URI = Uri.parse("content://com.hihonor.android.launcher.provider.DynamicIconProvider");

    @Test
    public void callGetDynamicIconResAnswersTheCalendarColours() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();

        Bundle res = resolver.call(URI, "getDynamicIconRes", null, null);

        assertEquals(app.getResources().getColor(0x7f060057), res.getInt("calendar_dynamic_shadow"));
        assertEquals(app.getResources().getColor(0x7f060055), res.getInt("calendar_dynamic"));
        assertEquals(app.getResources().getColor(0x7f060056), res.getInt("calendar_dynamic_date"));
        assertNull(resolver.call(URI, "otherMethod", null, null));
    }

    @Test
    public void otherSmallProvidersAnswerTheirCalls() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        String launcher = "content://com.hihonor.android.launcher.";

        // an app store reports an update in progress; the updating-app provider lists the app
        app.sendBroadcast(new Intent("com.hihonor.intent.action.UPDATING_PACKAGES_STATUS")
                .putExtra("updatePackageName", "com.example.mail").putExtra("status", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Bundle updating = resolver.call(Uri.parse(launcher + "provider.UpdatingAppContentProvider"),
                "getAppUpdatingStatus", null, null);
        assertTrue(updating.getStringArrayList("updatingappname").contains("com.example.mail"));

        Bundle ue = resolver.call(Uri.parse(launcher + "provider.ueprovider.LauncherUeContentProvider"),
                "notifyUploadUEEvent", null, null);
        assertTrue(ue.getBoolean("IS_RECEIVED"));

        // the settings search may show a home-settings title only to the home settings page
        Uri search = Uri.parse(launcher + "settingsearch.LsSearchIndexablesProvider");
        Bundle fromSettings = new Bundle();
        fromSettings.putString("className", "com.hihonor.android.launcher.HomeMoreSettings");
        String lockTitle = app.getString(R.string.workspace_setting_lock_title);
        assertTrue(resolver.call(search, "checkResIsSupportToSearch", lockTitle, fromSettings).getBoolean("IS_SUPPORT"));
        fromSettings.putString("className", "com.example.OtherSettings");
        assertFalse(resolver.call(search, "checkResIsSupportToSearch", lockTitle, fromSettings).getBoolean("IS_SUPPORT"));

        // cover-screen cards exist only on an inward-folding device: a plain phone hides the menu
        Bundle cards = resolver.call(Uri.parse(launcher + "outsidelauncher.OutsideCardsProvider"),
                "checkMenuIsSupportToShow", "com.hihonor.android.launcher.outsidelauncher.OutsideCardSettingActivity",
                null);
        assertFalse(cards.getBoolean("IS_SUPPORT"));
        assertEquals("", cards.getString("DYNAMIC_SUMMARY_ONE"));
    }
}
