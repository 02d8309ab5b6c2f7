/*
 * Reports the build flavour to plugins by forwarding the no-GMS and overseas checks to
 * VersionUtil; isOversea gives the same answer as PluginStateImpl.isOversea.
 */
package com.hihonor.android.launcher.yoyo.impl;

import com.hihonor.android.launcher.pdk.interf.IVersion;
import com.hihonor.android.launcher.utils.system.VersionUtil;

public class PluginVersionImpl implements IVersion {
    @Override
    public boolean isNoGmsVersion() {
       return VersionUtil.isNoGmsVersion();
    }

    @Override
    public boolean isOversea() {
        return VersionUtil.isOversea();
    }
}
