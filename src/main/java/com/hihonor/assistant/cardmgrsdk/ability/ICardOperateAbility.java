package com.hihonor.assistant.cardmgrsdk.ability;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量操作投喂卡片
 * @param <T> 待操作的卡片类型，IYOYOCard的子类类型
 * @param <R> 投喂成功后返回对应卡片的加载情况
 */
public interface ICardOperateAbility<T, R> extends ICardAbility {
    /**
     * 批量投喂
     * @param type 投喂类型
     * @param cards 投喂的卡片集合
     * @return 是否投喂成功
     */
    boolean operateCardList(int type, ArrayList<T> cards);
    /**
     * 投喂某一卡片
     * @param type 投喂类型
     * @param card 投喂的卡片
     * @return 是否投喂成功
     */
    boolean operateCard(int type, T card);
    /**
     * 移除操作
     * @return 移除是否成功
     */
    boolean removeCardStack();
    /**
     * 数据上报
     * @param cards 曝光的卡片列表
     * @return 上报结果
     */
    int updateCardsExpose(List<T> cards);
}
