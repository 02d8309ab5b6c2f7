package com.hihonor.plugin.launcher.card;

/**
 * AppCardRecoverManager partial API set
 */
public interface ICardRecoverManager {

    /**
     * Identifies which entry point requested recovery; it is passed as the from argument of
     * recoverServiceCenter.
     */
    enum TriggerFrom {
        FROM_CARD_SET,
        FROM_CARD,
        FROM_MORE
    }

    /**
     * 恢复卡片
     * @param cardId : 卡片id
     * @param serviceId : 服务id
     * @param from : 调用来源
     */
    default void recoverServiceCenter(String cardId, String serviceId, TriggerFrom from) {}
}
