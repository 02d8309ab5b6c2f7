package com.hihonor.assistant.cardmgrsdk.ability;

import android.content.Context;

/**
 * 卡片票据的基本能力：初始化、获取操作的版本
 */
public interface ICardAbility {
    /**
     * 获取sdk版本号
     * @return sdk版本号
     */
    int getSdkVersion();

    /**
     * 初始化sdk
     * @param context 初始sdk的上下文
     */
    void init(Context context);

}
