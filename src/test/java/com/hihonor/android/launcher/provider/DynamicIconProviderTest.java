package com.hihonor.android.launcher.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 32: the dynamic icon provider, reached through its authority from the manifest, answers
 * getDynamicIconRes with the calendar icon colours of the launcher's resources.
 * (LauncherApplication is not in the build yet, so the plain Application hosts the provider.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
}
