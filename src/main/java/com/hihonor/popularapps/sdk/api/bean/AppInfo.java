/*
 * Plain data holder describing one app: identifiers, name, icon URL, version, list position,
 * source and display area, on top of whatever BaseMessage carries.
 */
package com.hihonor.popularapps.sdk.api.bean;

import com.hihonor.popularapps.sdk.base.BaseMessage;

public class AppInfo extends BaseMessage {
    public String appId;
    public String appName;
    /**
     * appSource and displayArea have no accessors; they are read and written only through the
     * public fields.
     */
    public String appSource;
    public String displayArea;
    public String iconUrl;
    public String packageName;
    /**
     * Settable through setPosition but has no getter; read the field directly.
     */
    public int position;
    public String versionName;

    public String getAppId() {
        return this.appId;
    }

    public String getAppName() {
        return this.appName;
    }

    public AdAppReport getAppReport() {
        return null;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getVersionName() {
        return this.versionName;
    }

    /**
     * Setters do no checking; null and empty values are stored as given.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Lists every field, with appReport always printed as null, then appends BaseMessage's own
        // toString.
        return "AppInfo{appId='" + this.appId + '\'' + ", appName='" + this.appName + '\'' + ", packageName='" + this.packageName + '\'' + ", iconUrl='" + this.iconUrl + '\'' + ", position=" + this.position + ", versionName='" + this.versionName + '\'' + ", appSource='" + this.appSource + '\'' + ", displayArea='" + this.displayArea + '\'' + ", appReport=" + null + "} " + super.toString();
    }
}
