package com.hihonor.secure.android.common.encrypt.utils;

import com.hihonor.secure.android.common.ssl.util.SecurityLog;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Random source of the encryption helpers. The flag chooses between the platform's strong random
 * source and the default one.
 */
public class EncryptUtil {
    private static final String TAG = "EncryptUtil";

    private static boolean bouncycastleFlag = false;

    private static SecureRandom secureRandom = null;

    /**
     * Chooses the random source for later calls; the source in use is dropped so the next call
     * makes one of the chosen kind.
     *
     * @param flag true for the strong random source
     */
    public static synchronized void setBouncycastleFlag(boolean flag) {
        SecurityLog.info(TAG, "setBouncycastleFlag: " + flag);
        if (bouncycastleFlag != flag) {
            secureRandom = null;
        }
        bouncycastleFlag = flag;
    }

    /**
     * @return the random source chosen by setBouncycastleFlag
     */
    public static synchronized SecureRandom genSecureRandom() {
        if (secureRandom == null) {
            if (bouncycastleFlag) {
                try {
                    secureRandom = SecureRandom.getInstanceStrong();
                } catch (NoSuchAlgorithmException e) {
                    SecurityLog.warn(TAG, "genSecureRandom: no strong source, " + e.getMessage());
                }
            }
            if (secureRandom == null) {
                secureRandom = new SecureRandom();
            }
        }
        return secureRandom;
    }
}
