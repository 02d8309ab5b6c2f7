package com.hihonor.android.launcher.cardstyle.jscard;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;

import org.brivirel.card.api.ICardClient;
import org.brivirel.card.api.IClientInitCallback;

/*
 * 接口名 : IJsCardMgr.java
 * 类型 : [Java]
 */
public interface IJsCardMgr {
    /**
     * 创建创建一个jscard 分发页卡片
     *
     * @param pickerItem 待使用图标
     */
    @Nullable
    void createCard(CardstyleItemInfo pickerItem);

    /**
     * 重新创建 jscard
     *
     * @param info itemInfo
     */
    void reCreateCard(CardstyleItemInfo info);

    /**
     * 销毁所有jscard 控件、资源
     *
     * @param itemInfo 待销毁的jscard 图标
     */
    void destroyCard(CardstyleItemInfo itemInfo);

    /**
     * 清除短卡jscard的缓存数据（控件、图标的绑定关系）
     */
    void clear();

    /**
     * 将分发页卡片信息添加到内存中
     *
     * @param info 分发页卡片信息
     */
    void addItemInfoMemory(CardstyleItemInfo info);

    /**
     * 从内存中移除分发页卡片信息
     *
     * @param info itemInfo
     */
    void removeItemInfoMemory(CardstyleItemInfo info);

    /**
     * 在桌面onresume时需要的一些操作
     */
    void onResume();

    /**
     * 在桌面onstop时需要的一些操作
     */
    void onStop();

    /**
     * js card client
     *
     * @param callback 客户端回调
     * @return {@link ICardClient}
     */
    ICardClient getCardClient(IClientInitCallback callback);

    /**
     * 包变化时的处理
     *
     * @param packageName 包名
     * @param message    执行类型
     */
    void onPackageChanged(String packageName, int message);

    /**
     * 是否可以添加此卡片到桌面上。
     *
     * @param cardDeepLink deep link
     * @return 0:可以添加。 1:此卡片已经添加过10次了。2:js card 已经达到添加上限。
     */
    int addCardType(String cardDeepLink);

    /**
     * 根据deeplink判断此卡片是否添加
     *
     * @param cardDeepLink deep link
     * @return true:添加过，false:没添加过
     */
    boolean isCardAdded(String cardDeepLink);
}
