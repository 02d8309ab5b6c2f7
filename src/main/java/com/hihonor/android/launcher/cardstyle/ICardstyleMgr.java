/*
 * Declares the card-style manager contract that CardstyleMgr implements and that
 * CardstyleHolders.getCardStyleMgr() hands out. It covers rotation locking, creating items from
 * service cards or widget components, removing them with or without service database upkeep,
 * memory trimming, filling loaded items, background sync and access to the background handler.
 */
package com.hihonor.android.launcher.cardstyle;

import android.content.ComponentName;
import android.os.Handler;

import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

public interface ICardstyleMgr {
    /**
     * 锁定横竖屏
     */
    void startLockRotation();

    /**
     * 解锁横竖屏
     */
    void endLockRotation();

    /**
     * In CardstyleMgr this returns null for unsupported card types or failed widget creation, and
     * leaves the placeholder flag off.
     */
    CardstyleItemInfo createCardItemInfo(ServiceCardInfo serviceCardInfo,
            boolean needCreateView);

    /**
     * @param createPlaceHolder 当需要创建实际视图时，需要有上行占位、下行占位两个阶段，
     *                          在此阶段写入此tag
     */
    CardstyleItemInfo createCardItemInfo(ServiceCardInfo serviceCardInfo,
            boolean needCreateView, boolean createPlaceHolder);

    /**
     * 根据组件信息和卡片类型构造对应的CardstyleItemInfo
     */
    CardstyleItemInfo createCardItemInfo(ComponentName componentName,
            int itemType, boolean needCreateView);

    /**
     * In CardstyleMgr this always asks for a view, which is created only for item type 11.
     */
    CardstyleItemInfo createCardItemInfo(ComponentName componentName,
            int itemType);

    /**
     * Unlike the NoOperateServiceDb variant, this also deletes the service's rows once no stable
     * card of that service remains.
     */
    void removeCardItemInfo(CardstyleItemInfo currentCardItemInfo);

    /**
     * 删除卡片，不处理卡片服务表的逻辑
     *
     * @param currentCardItemInfo 卡片item
     */
    void removeCardItemInfoNoOperateServiceDb(CardstyleItemInfo currentCardItemInfo);

    /**
     * 内存回收事件回调接口
     */
    void onTrimMemory(int level);

    /**
     * 填充卡片信息
     */
    boolean fillCardstyleItemData(CardstyleItemInfo cardstyleItemInfo);

    /**
     * 同步稳态卡片模糊避让/换肤状态
     */
    void updateAllStableCardBackground(int blurType);

    /**
     * 获取线程handler
     */
    Handler getOffloadHandler();
}
