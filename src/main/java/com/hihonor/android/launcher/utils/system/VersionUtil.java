package com.hihonor.android.launcher.utils.system;

import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Locale;

/**
 * Android platform and ROM version checks.
 */
public final class VersionUtil {
    public static final boolean ATLEAST_JB_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public static final boolean ATLEAST_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    public static final boolean ATLEAST_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    public static final boolean ATLEAST_O = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    public static final boolean ATLEAST_P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    public static final boolean ATLEAST_U = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;

    /** Magic API level of the first 8.0 ROM. */
    private static final int MAGIC_API_LEVEL_80 = 35;

    /** Hardware name, set by the application at start from "ro.hardware". */
    public static String mHardWareVersion = "";

    private static final String REGION = SystemPropertiesEx.get("ro.product.locale.region", "");

    private static final String GMS_VERSION = SystemPropertiesEx.get("ro.com.google.gmsversion", "");

    private VersionUtil() {
    }

    /**
     * Any region other than "CN", including an unset property, counts as oversea.
     */
    public static boolean isOversea() {
        return !Locale.CHINA.getCountry().equalsIgnoreCase(REGION);
    }

    /**
     * A build without the Google mobile services has no gms version.
     */
    public static boolean isNoGmsVersion() {
        return TextUtils.isEmpty(GMS_VERSION);
    }

    /**
     * ROM based on Android T or later.
     */
    public static boolean isRomT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * MediaTek chips name their hardware "mt....".
     */
    public static boolean isMtkPlatform() {
        return mHardWareVersion != null && mHardWareVersion.toLowerCase(Locale.ROOT).startsWith("mt");
    }

    public static boolean isMagicOS80() {
        return SystemPropertiesEx.getInt("ro.build.magic_api_level", 0) >= MAGIC_API_LEVEL_80;
    }
}
