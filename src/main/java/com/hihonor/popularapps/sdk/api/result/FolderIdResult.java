package com.hihonor.popularapps.sdk.api.result;

import com.hihonor.popularapps.sdk.base.Result;

import java.util.List;

/**
 * Result of a folder id query. idList is null until setIdList is called.
 */
public class FolderIdResult extends Result {

    /**
     * 是否是新数据
     */
    public boolean isNewData = false;

    /**
     * 文件夹id list
     */
    public List<String> idList = null;

    /**
     * 设置文件夹id list
     * @param idList 文件夹id list
     */
    public void setIdList(List<String> idList) {
        // isNewData has no setter and is assigned through the public field.
        this.idList = idList;
    }

}
