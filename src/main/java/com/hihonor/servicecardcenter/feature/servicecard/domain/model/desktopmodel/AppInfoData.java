/*
 * Serializable record of an app's id, name, icon URL and package name. The class has no setters or
 * constructor arguments, so its fields stay null unless they are filled from outside, such as by
 * deserialization.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import java.io.Serializable;

public class AppInfoData implements Serializable {
    private String id;

    private String appName;

    private String appIconUrl;

    private String packageName;

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Prints all four fields, including appIconUrl and packageName, which have no getters.
     */
    @Override
    public String toString() {
        return "AppInfoData{" +
                "id='" + id + '\'' +
                ", appName='" + appName + '\'' +
                ", appIconUrl='" + appIconUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
