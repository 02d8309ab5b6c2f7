package com.hihonor.android.launcher.cardset.model;

import com.hihonor.hos.api.operation.OperationResource;

/**
 * 基础业务卡片数据接口类
 */
public interface IBaseCardSetItem {
    /**
     * 获取当前业务卡片ID
     *
     * @return String
     */
    String getUniqueId();

    /**
     * 获取当前业务卡片所用的资源
     *
     * @return OperationResource
     */
    OperationResource getResource();

    /**
     * 设置当前业务卡片所用资源
     *
     * @param resource OperationResource
     */
    void setResource(OperationResource resource);

    /**
     * 获取当前业务卡片展示尺寸
     *
     * @return String
     */
    String getCardSize();

    /**
     * 设置当前业务卡片展示尺寸
     *
     * @param cardSize String
     */
    void setCardSize(String cardSize);

    /**
     * 获取当前业务卡片类型
     *
     * @return int
     */
    int getCardType();

    /**
     * 获取当前业务卡片名
     *
     * @return String
     */
    String getShowClassName();

    /**
     * 获取当前业务卡片所在包名
     *
     * @return String
     */
    String getShowPackageName();

    /**
     * 获取来源类型
     *
     * @return String
     */
    String getFromType();

    /**
     * 从点击到加载完成后曝光经历的时长
     *
     * @return long
     */
    long getExposureDuration();
}
