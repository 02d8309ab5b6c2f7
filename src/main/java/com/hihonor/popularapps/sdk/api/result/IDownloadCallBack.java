package com.hihonor.popularapps.sdk.api.result;

import com.hihonor.popularapps.sdk.base.ResultCallback;

/**
 * Extends the raw ResultCallback type. Progress comes as both byte counts and an int progress
 * value.
 */
public interface IDownloadCallBack extends ResultCallback {
    /**
     * 下载状态改变时回调
     * @param packageName 包名
     * @param state 状态
     * @param totalBytes 总字节
     * @param currentBytes 当前大小
     * @param errorCode 错误码
     */
    void onStateChange(String packageName, int state, long totalBytes, long currentBytes, int errorCode);

    /**
     * 下载进度回调
     * @param packageName 包名
     * @param totalBytes 总字节
     * @param currentBytes 当前大小
     * @param progress 当前进度
     */
    void onProgress(String packageName, long totalBytes, long currentBytes, int progress);
}
