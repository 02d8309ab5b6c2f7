package com.hihonor.android.launcher.cardstyle.cardpreview;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExt;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;

/**
 * 预览数据接口
 */
public interface IPreviewData {
    /**
     * 加载数据
     *
     * @param callback 异步回调
     */
    void loadData(IPreviewDataLoadCallback callback);

    /**
     * 清理数据
     */
    void cleanup();

    /**
     * 设置应用数据
     *
     * @param appInfo 应用数据
     */
    void setAppInfo(AppInfoExt appInfo);

    /**
     * 设置当前卡片
     *
     * @param cardInfo 卡片信息
     */
    void setCurrentCard(CardInfoExt cardInfo);

    /**
     * 设置默认选中的卡片
     *
     * @param dragItemType      类型
     */
    void setDefaultCard(int dragItemType);

    /**
     * 点击添加到点击位置
     *
     * @param cellId    卡片在所有卡片的位置
     * @param isPuzzle  true-拼卡片；false-不是拼卡片
     */
    void clickAdd2Screen(int cellId, boolean isPuzzle);

    /**
     * 获取正在拖拽的卡片数据
     *
     * @param type 卡片类型
     * @return ItemInfo
     */
    ItemInfo getDragTarget(int type);

    /**
     * 获取初始选中的卡片。
     *
     * @return CardInfoExt card
     */
    CardInfoExt getPreviewCard();

    /**
     * 获取应用数据
     *
     * @return AppInfoExt
     */
    AppInfoExt getAppInfo();

    /**
     * 设置卡片创建回调
     *
     * @param previewViewListener 回调
     */
    void setPreviewViewListener(CardPreviewViewListener previewViewListener);

    /**
     * 获取当前加载结果
     *
     * @return int 加载结果
     */
    int getCurrentLoadResult();

    /**
     * 获取初始卡片索引
     *
     * @return int 初始索引
     */
    int getInitCardIndex();
}
