package com.hihonor.android.launcher.cardstyle.cardpreview;

/**
 * 预览数据加载回调
 */
public interface IPreviewDataLoadCallback {

    /**
     * 加载结果回调
     *
     * @param successOrFailedMsgId 加载结果
     */
    void callback(int successOrFailedMsgId);
}
