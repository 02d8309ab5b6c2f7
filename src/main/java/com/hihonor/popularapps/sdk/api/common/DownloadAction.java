/*
 * Download option codes from 1 through 5 for start, pause, cancel, and registering and
 * unregistering a listener; none uses 0.
 */
package com.hihonor.popularapps.sdk.api.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DownloadAction {
    public static final int DOWNLOAD_OPT_CANCEL = 3;
    public static final int DOWNLOAD_OPT_PAUSE = 2;
    public static final int DOWNLOAD_OPT_REGISTER_LISTENER = 4;
    public static final int DOWNLOAD_OPT_START = 1;
    public static final int DOWNLOAD_OPT_UNREGISTER_LISTENER = 5;

    /**
     * Source-retained, so this marker is gone from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadOption {
    }
}
