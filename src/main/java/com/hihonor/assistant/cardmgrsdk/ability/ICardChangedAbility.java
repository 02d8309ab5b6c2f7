package com.hihonor.assistant.cardmgrsdk.ability;

import com.hihonor.assistant.cardmgrsdk.IDisplayCardChangeListener;

/**
 * 卡片状态监听/解监听接口
 */
public interface ICardChangedAbility extends ICardAbility {
    /**
     * 注册卡片状态变化监听
     * @param iYOYOCardDisplayListener 卡片状态变化监听者
     * @return 注册结果
     */
    boolean registerCardChangeListener(IDisplayCardChangeListener iYOYOCardDisplayListener);

    /**
     * 解除卡片状态变化监听
     */
    void unRegisterCardChangeListener();
}
