/*
 * Stand-in for the device OS framework's hnsystemmanager.HsmSecurityProxy (the security app's
 * malicious app scan). This device has no such scanner: it knows no malicious apps and never calls
 * a listener.
 */
package com.hihonor.android.hnsystemmanager;

import android.util.Log;

import java.util.Collections;
import java.util.List;

public class HsmSecurityProxy {
    private static final String TAG = "HsmSecurityProxy";

    public static void registMaliAppInfoListener(MaliAppInfoListener listener, int flags) {
        Log.i(TAG, "registMaliAppInfoListener: no security scanner on this device");
    }

    public static void unregistMaliAppInfoListener(MaliAppInfoListener listener) {
        Log.d(TAG, "unregistMaliAppInfoListener");
    }

    /**
     * Apps found malicious for a user (-1 all users): none without a scanner.
     */
    public static List<MaliciousAppInfo> getMaliciousAppInfos(int userId) {
        return Collections.emptyList();
    }

    /**
     * Scan result of one package, null when the package was never found malicious.
     */
    public static MaliciousAppInfo getMaliciousAppInfo(String packageName, int userId) {
        return null;
    }

    /**
     * Told when the scan result of an app changes.
     */
    public interface MaliAppInfoListener {
        void onMaliAppInfoChanged(MaliciousAppInfo maliciousAppInfo);
    }

    /**
     * Scan result of one app.
     */
    public static class MaliciousAppInfo {
        public String packageName;
        public boolean isMalicious;
        public boolean isRestricted;
        public String[] forbiddenPermissions;
    }
}
