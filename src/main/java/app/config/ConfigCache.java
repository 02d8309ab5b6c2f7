/*
 * Keeps process-wide static configuration state: one ConfigInfo, two timestamps and an enabled
 * flag, with no synchronization around them.
 */
package app.config;

import com.hihonor.hoswrapper.bean.ConfigInfo;

import org.jetbrains.annotations.NotNull;

public final class ConfigCache {

    @NotNull
    public static final ConfigCache instance = new ConfigCache();
    @NotNull
    public static ConfigInfo config = new ConfigInfo();
    public static long lastCheckTime;
    public static long lastSyncTime;
    public static boolean enabled;
}
