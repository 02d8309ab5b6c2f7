package com.hihonor.brain;

/**
 * 被BrainClient调用connect/disconnect行为回调的接口
 *
 */
public interface ServiceConnectCallback {
    /**
     * 连接成功回调
     */
    void onConnect();

    /**
     * 监听断开服务
     */
    default void onDisconnect() {
    }
}
