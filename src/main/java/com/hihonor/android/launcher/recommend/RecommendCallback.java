package com.hihonor.android.launcher.recommend;

/**
 * 回调接口
 */
public interface RecommendCallback {
    /**
     * onBoundListener
     *
     * @param isBinder isBinder
     */
    void onBoundListener(boolean isBinder);

    /**
     * getLocalCards
     *
     * @param cards cards
     */
    void getLocalCards(String cards);

    /**
     * getServiceCards
     *
     * @param data data
     */
    void getServiceCards(String data);

    /**
     * failCode
     *
     * @param failCode failCode
     */
    void failCode(int failCode);

    /**
     * reportCode
     *
     * @param type type
     */
    void reportCode(int type);
}
