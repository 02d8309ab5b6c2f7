package com.android.launcher3.config;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Defines a set of flags used to control various launcher behaviors.
 */
public final class FeatureFlags {
    /**
     * Keeps the running app's surface live in the recents panel instead of a screenshot.
     */
    public static final BooleanFlag ENABLE_QUICKSTEP_LIVE_TILE = new BooleanFlag(
            "ENABLE_QUICKSTEP_LIVE_TILE", true);

    private FeatureFlags() {
    }

    /**
     * A flag with a default that a system property persist.launcher.flag.NAME may change.
     */
    public static class BooleanFlag {
        public final String key;
        public final boolean defaultValue;

        public BooleanFlag(String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public boolean get() {
            return SystemPropertiesEx.getBoolean("persist.launcher.flag." + key, defaultValue);
        }

        @Override
        public String toString() {
            return key + "=" + get();
        }
    }
}
