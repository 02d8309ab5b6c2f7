package com.hihonor.assistant.cardmgrsdk.ability;

import com.hihonor.assistant.cardmgrsdk.model.promote.BoothConfig;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 投放能力
 *
 * @param <T> 请求卡片信息
 * @param <R> 卡片信息回显
 * @param <O> 三方收集的数据
 */
public interface IPromoteCardAbility<T, R, O> extends ICardAbility {
    /**
     * 查询卡片信息
     *
     * @param cardInfos 查询卡片信息
     * @return 卡片信息回显
     */
    Optional<R> getPromoteCards(List<T> cardInfos);

    /**
     * 查询卡片信息
     *
     * @param cardInfos 查询卡片信息
     * @param consumer Consumer
     */
     void getPromoteCards(List<T> cardInfos, Consumer<Object> consumer);

    /**
     * 查询卡片JSON String
     *
     * @param cardInfos 查询卡片信息
     * @param consumer Consumer
     */
    void getPromoteCardsJson(List<BoothConfig> cardInfos, Consumer<String> consumer);

    /**
     * 查询卡片反馈
     *
     * @param promoteData 反馈情况
     * @return 反馈结果
     */
    int sendPromoteCardFeedBack(List<O> promoteData);

    /**
     * 查询卡片反馈
     *
     * @param promoteData 反馈情况
     * @param consumer Consumer
     */
     void sendPromoteCardFeedBack(List<O> promoteData, Consumer<Object> consumer);

    /**
     * 开关状态变更通知
     *
     * @param toUpdateConfig 变更内容
     */
    void sendSwitchState(Map<String, Object> toUpdateConfig);

    /**
     * 开关状态变更通知
     *
     * @param toUpdateConfig 变更内容
     * @param consumer Consumer
     */
    void sendSwitchState(Map<String, Object> toUpdateConfig, Consumer<Object> consumer);
}
