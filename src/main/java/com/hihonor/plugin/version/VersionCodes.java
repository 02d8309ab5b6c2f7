package com.hihonor.plugin.version;

public class VersionCodes {

    /**
     * 默认值
     */
    public static final int SDK_DEFAULT = 0;

    /**
     * sdk版本1
     */
    public static final int SDK_VERSION_1 = 1;

    /**
     * 最后一个sdk版本号
     */
    public static final int LAST_SDK_VERSION = SDK_VERSION_1;

    /**
     * get current sdk version
     *
     * @return int
     */
    public static int getSdkVersion() {
        // When a new version constant is added, LAST_SDK_VERSION must point to it, because this
        // method returns it. It is currently 1.
        return LAST_SDK_VERSION;
    }
}
