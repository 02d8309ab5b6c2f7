package com.hihonor.uikit.hnmanualstackview.widget.listener;

import android.view.View;

/**
 * 卡片3态过渡动画接口
 *
 */
public interface HnTransitionListener {
    /**
     * 获取层叠卡片的最小缩放比例
     *
     * @return 缩放比例，范围[0, 1]
     */
    float getLayerViewMinScale();

    /**
     * 处理第2层及以后的过渡动画
     *
     * @param layerView 整张堆叠卡片container
     * @param layerIndex 所在数据集合位置下标
     * @param itemCount 列表容器子项的数量
     * @param stackSize 堆叠卡片数量
     * @param progress 依赖状态机的过渡进度，[0, 1]
     * @param isIdleState 当前是否处于全开/全收表态
     * @param startY 执行过渡动画的起始Y坐标
     * @param endY 执行过渡动画的结束Y坐标
     * @param extraLength 调整卡片在容器View的起始位置和结束位置的差值
     * @param viewOffset 卡片layerView的移动距离
     * @param isTransient 是否执行过渡动画
     * @param cardId 卡片id
     * @param isFake 是否是虚假卡片
     */
    void handleLayerView(View layerView, int layerIndex, int itemCount, int stackSize,
        float progress, boolean isIdleState, int startY, int endY, int extraLength, int viewOffset,
        boolean isTransient, String cardId, boolean isFake);

    /**
     * 静止状态更新第2层及以后的UI
     *
     * @param layerView 整张堆叠卡片container
     * @param layerIndex 所在数据集合位置下标
     * @param itemCount 列表容器/堆叠区域子项的数量
     * @param progress 依赖状态机的过渡进度，[0, 1]
     * @param isShowRecommendContainer isShowRecommendContainer判断是否为推荐容器区,true表示是
     * @param startY 执行过渡动画的起始Y坐标
     * @param endY 执行过渡动画的结束Y坐标
     * @param extraLength 调整卡片在容器View的起始位置和结束位置的差值
     * @param viewOffset 卡片layerView的移动距离
     * @param currentHeight 当前位置容器的高度
     * @param isFake 是否是虚假卡片
     * @param isShowNotify 是否为通知
     */
    void handleLayerViewIdle(View layerView, int layerIndex, int itemCount,
        float progress, boolean isShowRecommendContainer, int startY, int endY, int extraLength,
        int viewOffset, int currentHeight, boolean isFake, boolean isShowNotify);

    /**
     * 处理第1层（最上层）过渡动画
     *
     * @param layerView 整张堆叠卡片container
     * @param count 数量
     * @param progress 卡片切换状态的进度
     * @param spanHeight 卡片滑动的偏移量
     * @param startY 执行过渡动画的起始Y坐标
     * @param endY 执行过渡动画的结束Y坐标
     * @param extraLength 调整卡片在容器View的起始位置和结束位置的差值
     * @param viewOffset 卡片container的偏移量
     * @param isShowRecommendContainer isShowRecommendContainer判断是否为推荐容器区,true表示是
     * @param containerId 卡片的id值
     * @param isShowNotify 是否为通知
     */
    void handleNormalView(View layerView, int count, float progress, float spanHeight,
        int startY, int endY, int extraLength, int viewOffset, boolean isShowRecommendContainer,
        String containerId, boolean isShowNotify);

    /**
     * 推荐区和堆叠区处于静止状态更新顶层UI
     *
     * @param layerView  整张堆叠卡片container
     * @param progress   卡片切换状态的进度
     * @param startY     执行过渡动画的起始Y坐标
     * @param endY       执行过渡动画的结束Y坐标
     * @param extraLength 调整卡片在容器View的起始位置和结束位置的差值
     * @param viewOffset 卡片container的偏移量
     * @param currentHeight 当前position容器关闭的高度
     * @param isShowRecommendContainer 推荐区和堆叠区在不同布局UI上的区分标志
     * @param isShowNotify 是否为通知
     */
    void handleNormalViewIdle(View layerView, float progress, int startY, int endY,
        int extraLength, int viewOffset, int currentHeight, boolean isShowRecommendContainer,
        boolean isShowNotify);

    /**
     * 设置最大角度
     *
     * @param maxDegree 最大角度
     */
    void setMaxDegree(float maxDegree);

    /**
     * 设置最大层级
     *
     * @param maxLayerCount 最大层级
     */
    void setMaxLayerCount(int maxLayerCount);

    /**
     * 设置最小角度
     *
     * @param minDegree 最小角度
     */
    void setMinDegree(float minDegree);

    /**
     * 更新打开状态的缩放比例
     *
     * @param scaleX 表示变化的宽度
     * @param scaleY 表示变化的高度
     */
    void updateOpenStateScale(float scaleX, float scaleY);
}
