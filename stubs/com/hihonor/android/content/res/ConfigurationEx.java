/*
 * Stand-in for the device OS framework's ConfigurationEx: the maker's simple-UI mode kept in the
 * configuration. The platform configuration carries no such mode: it reads as 0 (unset) and cannot
 * be written.
 */
package com.hihonor.android.content.res;

import android.content.res.Configuration;

import com.hihonor.android.util.NoExtAPIException;

public class ConfigurationEx {
    private final Configuration mConfiguration;

    public ConfigurationEx(Configuration configuration) {
        mConfiguration = configuration;
    }

    public int getSimpleuiMode() {
        return 0;
    }

    public void setSimpleuiMode(int mode) {
        throw new NoExtAPIException("simple-UI mode is not part of this configuration: " + mConfiguration);
    }
}
