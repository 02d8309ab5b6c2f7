/*
 * Eagerly created singleton: every getInstance call returns the same Config, so all callers share
 * one magic version value.
 */
package com.hihonor.hianalytics;

/**
 * Holds the device facts the SDK sends with every upload.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Config config = new Config();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Device facts.
     */
    public static final class Config {
        /**
         * Volatile, so a value set on one thread is seen by reads on others.
         */
        private volatile String magicVersion = "";

        public String getMagicVersion() {
            return magicVersion;
        }

        public void setMagicVersion(String magicVersion) {
            // Null is stored as "", so getMagicVersion never returns null.
            this.magicVersion = magicVersion == null ? "" : magicVersion;
        }
    }
}
