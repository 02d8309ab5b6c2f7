package com.hihonor.uikit.hnmanualstackview.widget.callback;

/**
 * 卡片状态变化回调接口，叠起状态、展开状态
 *
 */
public interface StateChangeCallback {
    /**
     * 堆叠卡片开始长转短状态
     *
     * @param isUserOperation 是否为用户操作引起
     */
    void collapseStateStart(boolean isUserOperation);

    /**
     * 堆叠卡片结束长转短状态
     *
     * @param isUserOperation 是否为用户操作引起
     */
    void collapseStateEnd(boolean isUserOperation);

    /**
     * 堆叠卡片开始短转长状态
     *
     * @param isUserOperation 是否为用户操作引起
     */
    void expandStateStart(boolean isUserOperation);

    /**
     * 堆叠卡片结束短转长状态
     *
     * @param isUserOperation 是否为用户操作引起
     */
    void expandStateEnd(boolean isUserOperation);
}
