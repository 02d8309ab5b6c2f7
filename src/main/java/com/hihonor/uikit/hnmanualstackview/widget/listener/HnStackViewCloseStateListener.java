package com.hihonor.uikit.hnmanualstackview.widget.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

import java.util.List;

/**
 * 叠起状态监听器接口
 *
 */
public interface HnStackViewCloseStateListener {
    /**
     * 是否为通知栏
     *
     * @param item 堆叠item数据类
     * @return boolean类型，表示是否为通知栏
     */
    boolean isShowNotify(HnStackItem item);

    /**
     * 用户滑动打开堆叠
     *
     * @param isScrolled 表示卡片是否移动
     */
    void onUserSwipeOpenStack(boolean isScrolled);

    /**
     * 打开堆叠
     *
     * @param isNeedOpenAnim 是否打开动画效果
     * @param animEndFlag    动画结束标志
     */
    void onOpenManualStack(boolean isNeedOpenAnim, boolean animEndFlag);

    /**
     * 打开堆叠动画结束
     *
     * @param hasTransietAnim   是否会执行动画
     * @param hasVibrationFlags 是否会执行震动
     */
    void onOpenManualStackAnimEnd(boolean hasTransietAnim, boolean hasVibrationFlags);

    /**
     * 打开堆叠之后，回调当前显示的子项
     *
     * @param holders 子项
     */
    void onOpenStackEndShowCards(List<RecyclerView.ViewHolder> holders);

    /**
     * 滑动删除卡片
     *
     * @param stackItem 堆叠item数据类
     * @return 返回布尔类型
     */
    boolean swipeDeleteCard(HnStackItem stackItem);

    /**
     * 卡片轮替
     *
     * @param switchNums 切换的数量
     */
    void swipeSwitchCard(int switchNums);

    /**
     * 垂直向上滚动
     *
     * @param resetLastIdleOffset 重置上一次对应状态的偏移量
     */
    void verticalRollingUp(int resetLastIdleOffset);
}
