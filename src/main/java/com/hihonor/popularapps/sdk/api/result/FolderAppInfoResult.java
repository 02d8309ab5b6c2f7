/*
 * Extends Result with a folder id, a new-data flag and a nullable list of app entries; each starts
 * as null or false until its setter runs.
 */
package com.hihonor.popularapps.sdk.api.result;

import androidx.annotation.Nullable;

import com.hihonor.popularapps.sdk.api.bean.AppInfo;
import com.hihonor.popularapps.sdk.base.Result;

import java.util.List;

public class FolderAppInfoResult extends Result {
    public String folderId = null;

    /**
     * The field and the isNewData() getter share a name, which Java allows because fields and
     * methods are looked up separately.
     */
    public boolean isNewData = false;

    /**
     * 应用信息列表
     */
    @Nullable
    public List<AppInfo> appInfoList = null;

    /**
     * 设置文件夹id
     * @param folderId 文件夹id
     */
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * 设置是否是新数据
     * @param newData 是否是新数据
     */
    public void setNewData(boolean newData) {
        isNewData = newData;
    }

    /**
     * Null is accepted here, so callers of getAppInfoList must handle null both before any set and
     * after an explicit null.
     */
    public void setAppInfoList(@Nullable List<AppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }

    @Nullable
    public List<AppInfo> getAppInfoList() {
        return this.appInfoList;
    }

    public boolean isNewData() {
        return isNewData;
    }
}
