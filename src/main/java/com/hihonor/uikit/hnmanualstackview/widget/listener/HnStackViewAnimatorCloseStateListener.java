package com.hihonor.uikit.hnmanualstackview.widget.listener;

import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

/**
 * 叠起状态动画回调监听接口
 *
 */
public interface HnStackViewAnimatorCloseStateListener {
    /**
     * 动画开始时回调
     *
     * @param itemPosition 当前堆叠卡片在数据集合的位置
     * @param stackItem 堆叠卡片对应包裹的自定义卡片数据结构
     */
    void onAnimationStart(int itemPosition, HnStackItem stackItem);

    /**
     * 该动画结束的时 回调创建该动画的堆叠卡片在数据集合的位置
     *
     * @param itemPosition 创建该动画的堆叠卡片在数据集合的位置
     */
    void onAnimationEnd(int itemPosition);
}
