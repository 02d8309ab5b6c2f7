/*
 * Extends Result with a forced-jump flag and a status string, both written through setters or the
 * public fields.
 */
package com.hihonor.popularapps.sdk.api.result;

import com.hihonor.popularapps.sdk.base.Result;

/**
 * 判断文件夹是否需要升级的返回结果。
 */
public class FolderSelfUpgradeResult extends Result {
    /**
     * 是否强制升级跳转
     */
    public boolean isForced = true;

    /**
     * 跳转状态
     */
    public String status;

    /**
     * isForced starts as true, so a result on which this is never called reports a forced jump.
     */
    public void setForced(boolean forced) {
        isForced = forced;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
