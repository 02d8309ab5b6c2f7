package com.hihonor.updater.installsdk;

public final class BuildConfig {
    public static final Integer versionCode = 160013302;
}
