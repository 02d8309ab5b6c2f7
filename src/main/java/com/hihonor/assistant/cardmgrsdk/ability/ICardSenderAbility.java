package com.hihonor.assistant.cardmgrsdk.ability;

import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;

/**
 * 投喂卡片，包含版本、投喂，编辑等操作
 *
 * @param <T> 投喂的卡片类型，继承IYOYOCard
 * @param <R> 投喂操作结果，继承IYOYOCard
 */
public interface ICardSenderAbility<T, R> extends ICardAbility {
    /**
     * 投喂卡片
     * @param card 待投喂的卡片，IYOYOCard子类类型
     * @return 投喂后的结果
     */
    Optional<R> loadCard(T card);
    /**
     * 批量投喂，返回成功或失败
     * @param cards 投喂的卡片集合
     * @return 投喂的返回数据
     */
    Optional<ArrayList<R>> loadCardList(ArrayList<T> cards);
    /**
     * 更新卡片
     * @param card 待更新的卡片，IYOYOCard子类类型
     * @return 更新结果
     */
    Optional<R> updateCard(T card);
    /**
     * 批量更新，返回成功或失败
     * @param cards 批量更新的卡片集合
     * @return 更新结果
     */
    Optional<ArrayList<R>> updateCardList(ArrayList<T> cards);
    /**
     * 查看卡片信息
     * @param card 待查看的卡片
     * @return 卡片信息
     */
    int queryCardInfo(T card);
    /**
     * 批量查看，返回当前卡包是否存在
     * @param cards 批量查看的卡片集合
     * @return 卡片信息，以key:卡片标识、value:卡片信息组成
     */
    Optional<Map<String, Integer>> queryCardInfoList(ArrayList<T> cards);
    /**
     * 删除卡片，返回删除的当前卡片数据
     * @param card 待删除的卡片
     * @return 删除后数据
     */
    Optional<R> removeCard(T card);
    /**
     * 批量删除，返回当前卡包剩余未删除卡片
     * @param cards 批量删除的卡片集合
     * @return 卡包剩余卡片
     */
    Optional<ArrayList<R>> removeCardList(ArrayList<T> cards);
}
