/*
 * Request payload pairing a folder id with a list of strings; the getters and setters only store
 * and return the values without checking or copying them.
 */
package com.hihonor.appmarket.topapps.remote.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetAppListRequest {
    private List<String> appList;
    private String folderId;


    public List<String> getAppList() {
        return appList;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setAppList(List<String> appList) {
        this.appList = appList;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
