package org.brivirel.card.sdk;

public final class BuildConfig {

    /**
     * These are compile-time constants and get inlined into callers, so changing them needs
     * callers rebuilt.
     */
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "org.brivirel.card.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10001400;
    public static final String VERSION_NAME = "1.0.1.400";
    /**
     * The minimum platform version equals this SDK's own version, in both code and name.
     */
    public static final int MIN_PLATFORM_VERSION_CODE = 10001400;
    public static final String MIN_PLATFORM_VERSION_NAME = "1.0.1.400";
}
