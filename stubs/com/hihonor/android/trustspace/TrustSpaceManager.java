/*
 * Stand-in for the device OS framework's trustspace.TrustSpaceManager (apps shielded from
 * intents). This device has no trust space: no app is protected.
 */
package com.hihonor.android.trustspace;

import java.util.ArrayList;
import java.util.List;

public class TrustSpaceManager {
    private static final TrustSpaceManager INSTANCE = new TrustSpaceManager();

    public static TrustSpaceManager getDefault() {
        return INSTANCE;
    }

    /**
     * Protected packages (a new list the caller may keep).
     */
    public List<String> getAllIntentProtectedApps() {
        return new ArrayList<>();
    }
}
