/*
 * A serializable holder filled field by field through its setters. Only the id can be read back
 * directly; the other fields show up only in toString.
 */
package com.hihonor.android.launcher.utils.hifolder;

import java.io.Serializable;

/**
 * A cloud app recommendation that an older launcher stored as a favorites row; handed to the
 * folder service during an upgrade.
 */
public class HistoryCloudAppInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets streams written by other builds of this class deserialize, as
     * long as their fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int mId;

    private String mAppId;

    private String mAppName;

    private String mContainerId;

    private String mPackageName;

    private String mVersion;

    private String mIconUrl;

    /**
     * The only getter, so callers can read the id back.
     */
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setContainerId(String containerId) {
        mContainerId = containerId;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    @Override
    public String toString() {
        // Lists every field by name, and any field that was never set prints as "null".
        return "HistoryCloudAppInfo{id=" + mId + ", appId=" + mAppId + ", appName=" + mAppName + ", containerId="
            + mContainerId + ", packageName=" + mPackageName + ", version=" + mVersion + ", iconUrl=" + mIconUrl + "}";
    }
}
