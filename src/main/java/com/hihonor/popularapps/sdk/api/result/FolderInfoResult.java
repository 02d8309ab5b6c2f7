/*
 * Extends Result with one folder's details and a new-data flag that starts false; only the details
 * have a setter, so the flag is written through the field.
 */
package com.hihonor.popularapps.sdk.api.result;

import com.hihonor.popularapps.sdk.api.bean.FolderInfo;
import com.hihonor.popularapps.sdk.base.Result;

public class FolderInfoResult extends Result {

    /**
     * 是否是新数据
     */
    public boolean isNewData = false;

    /**
     * 文件夹信息
     */
    public FolderInfo folderInfo = null;

    public void setFolderInfo(FolderInfo folderInfo) {
        this.folderInfo = folderInfo;
    }

}
