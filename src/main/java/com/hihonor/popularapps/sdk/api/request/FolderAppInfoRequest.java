/*
 * Gathers a folder id, a limit count and a first-screen idle count, then packs all three into an
 * Android Bundle through buildBundle for passing on.
 */
package com.hihonor.popularapps.sdk.api.request;

import android.os.Bundle;

public class FolderAppInfoRequest {
    /**
     * 文件夹id
     */
    public String folderId;
    /**
     * 限制数量
     */
    public int limitNumber = 0;

    /**
     * 首屏闲置位数量
     */
    public int firstScreenIdleNumber;

    /**
     * 设置首屏闲置格数量
     * @param firstScreenIdleNumber 首屏闲置格数量
     */
    public void setFirstScreenIdleNumber(int firstScreenIdleNumber) {
        this.firstScreenIdleNumber = firstScreenIdleNumber;
    }

    /**
     * 获取首屏闲置格数量
     * @return 首屏闲置格数量
     */
    public int getFirstScreenIdleNumber() {
        return this.firstScreenIdleNumber;
    }

    /**
     * If this is never called, limitNumber keeps its default of 0; no range check is made on the
     * value.
     */
    public void setLimitNumber(int limitNumber) {
        this.limitNumber = limitNumber;
    }

    public int getLimitNumber() {
        return this.limitNumber;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * 构造Bundle对象，
     * key.folderId:文件夹id
     * key.limitNumber:限制数量
     * number:首屏闲置位数量
     * @return Bundle对象
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        // A null folderId is still written, as a null String under this key, and is not skipped.
        bundle.putString("key.folderId", this.folderId);
        bundle.putInt("key.limitNumber", this.limitNumber);
        // The idle count goes under the plain key "number", without the "key." prefix of the other
        // two entries, so the reader must use exactly this name.
        bundle.putInt("number", this.firstScreenIdleNumber);
        return bundle;
    }
}
