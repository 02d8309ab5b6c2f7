package com.hihonor.assistant.cardmgrsdk.ability;

/**
 * 集成了请求卡片、设置卡片数据、操作卡片、通知卡片变化能力
 * @param <T> 请求卡片类型， IYOYOCard子类类型
 * @param <R> 设置撤销卡片类型， IYOYOCard子类类型
 */
public interface IYOYOCardDisplay<T, R> extends
        ICardDisplayAbility<T, R>,
        ICardOperateAbility<T, R>,
        ICardChangedAbility {

}
