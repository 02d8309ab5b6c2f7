package com.hihonor.android.launcher.recommend;

/**
 * 回调接口
 */
public interface RecommendCardBindCallback {
    /**
     * onBoundListener
     *
     * @param isBinder isBinder
     */
    void onBoundListener(boolean isBinder);
}
