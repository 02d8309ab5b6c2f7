package com.hihonor.popularapps.sdk.api.bean;

import com.hihonor.popularapps.sdk.base.BaseMessage;

/**
 * The popular apps folder as the service describes it: its id, title, icon and app count.
 */
public class FolderInfo extends BaseMessage {
    public String id;
    public String title;
    public String iconUrl;
    public int appCount;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }
}
