package com.hihonor.android.launcher.settings;

/**
 * record the Configuration of each item, including its config name,
 * its preference name that needs to store in sharedPreference,
 * and the calling setter function that implements the operations
 */
public class ConfigItem {
    /**
     * config name
     */
    public final String configName;
    /**
     * the preference key name
     */
    public final String prefName;
    /**
     * calling setter function
     */
    public final ConfigSettings.SettingSetter setter;

    /**
     * constructor of ConfigItem
     *
     * @param configName config name
     * @param prefName the preference key name
     * @param setter calling setter function with real operations
     */
    public ConfigItem(String configName, String prefName, ConfigSettings.SettingSetter setter) {
        // The fields are final, so an item cannot change once built. Values are stored as given,
        // without null checks.
        this.configName = configName;
        this.prefName = prefName;
        this.setter = setter;
    }
}
