/*
 * Installs a phone app and a mail app, starts the home, then asks the item operations provider
 * through the content resolver whether each app's main activity is in the dock, expecting yes only
 * for the phone app.
 */
package com.hihonor.android.launcher.provider.itemoperationsprovider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The item operations provider tells whether an app sits in the dock of the home screen.
 */
@RunWith(HomeHostRunner.class)
public class ItemOperationsProviderTest {
    private static final Uri URI =
            Uri.parse("content://com.hihonor.android.launcher.provider.itemoperationsprovider.ItemOperationsProvider");

    @Test
    public void isAppExistFindsTheDefaultLayoutsDockAppOnly() throws Exception {
        HomeHost.installApp("com.android.dialer", "Phone");
        HomeHost.installApp("com.example.mail", "Mail");
        // The queries come after the home has started, so the provider answers from the layout
        // that start put in place.
        HomeHost.startHome();

        assertTrue(isInDock("com.android.dialer"));
        assertFalse(isInDock("com.example.mail"));
    }

    /**
     * The class name is formed as the package plus ".MainActivity", so "com.android.dialer" is
     * asked about as "com.android.dialer.MainActivity".
     */
    private static boolean isInDock(String packageName) {
        Bundle extras = new Bundle();
        extras.putString("packageName", packageName);
        extras.putString("className", packageName + ".MainActivity");
        extras.putInt("locationType", 1);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .call(URI, "isAppExist", null, extras).getBoolean("isExist");
    }
}
