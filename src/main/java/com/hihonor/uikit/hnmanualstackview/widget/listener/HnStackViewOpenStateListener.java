package com.hihonor.uikit.hnmanualstackview.widget.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

import java.util.List;

/**
 * 展开/收起堆叠卡片监听器接口
 *
 */
public interface HnStackViewOpenStateListener {
    /**
     * 查询卡片对应的Item是否为通知
     *
     * @param stackItem 堆叠item数据
     * @return 是否为通知
     */
    boolean isShowNotify(HnStackItem stackItem);

    /**
     * 滑动删除卡片
     *
     * @param stackItem 堆叠item数据
     * @return 返回布尔类型
     */
    boolean swipeDeleteCard(HnStackItem stackItem);

    /**
     * 收起堆叠
     *
     * @param hasTransientAnim 表示是否会执行收起堆叠动画
     */
    void onCloseManualStack(boolean hasTransientAnim);

    /**
     * 卡片开始滑动
     *
     * @param holder 滑动的子项
     */
    void onCardSwipeStart(RecyclerView.ViewHolder holder);

    /**
     * 卡片滑动回弹结束
     *
     * @param holder 滑动的子项
     */
    void onCardSwipeBounceBackEnd(RecyclerView.ViewHolder holder);

    /**
     * 取消长按回调
     */
    void onLongPressCardCancel();

    /**
     * 长按卡片移动回调
     *
     * @param item 卡片数据
     */
    void onLongPressCardMove(HnStackItem item);

    /**
     * 长按卡片开始回调
     *
     * @param longPressHolder 长按的子项
     */
    void onLongPressCardStart(RecyclerView.ViewHolder longPressHolder);

    /**
     * 堆叠静止时回调当前显示的子项
     *
     * @param currentViewHolder 当前视图可见的子项内容
     */
    void onStackIdleShowCards(List<RecyclerView.ViewHolder> currentViewHolder);

    /**
     * 推荐区卡片进入堆叠
     *
     * @param itemView 触发的子项内容
     */
    void recommendToManualStack(HnStackViewItemView itemView);
}
