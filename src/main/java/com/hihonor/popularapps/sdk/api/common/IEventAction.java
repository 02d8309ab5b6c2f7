/*
 * Event ID strings for folder, download, install, update and protocol actions, kept as opaque
 * codes.
 */
package com.hihonor.popularapps.sdk.api.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IEventAction {
    public static final String DOWNLOAD_CLICK = "880203100";
    public static final String DOWNLOAD_DETAIL = "880203103";
    public static final String DOWNLOAD_PAUSE = "880203101";
    public static final String DOWNLOAD_REMOVE = "880203102";
    public static final String FOLDER_CLICK = "880202100";
    public static final String FOLDER_RELEASE = "880202102";
    public static final String ICON_REMOVE = "880202101";
    public static final String INSTALL_DETAIL = "880203104";
    public static final String LAUNCHER_RECEIVE_APP = "880203301";
    public static final String PROTOCOL_OPERATION = "880201100";
    public static final String UPDATE_DETAIL = "880203105";

    /**
     * Source-retained marker with no members; it does not survive into compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventIdOption {
    }
}
