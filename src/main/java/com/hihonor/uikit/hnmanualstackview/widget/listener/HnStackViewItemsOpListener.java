package com.hihonor.uikit.hnmanualstackview.widget.listener;

import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

/**
 * HnManualStackView列表变更监听器接口
 *
 */
public interface HnStackViewItemsOpListener {
    /**
     * 子项添加时回调给外部自定义组件.
     */
    void onCardViewUpdateAdded();

    /**
     * 子项删除时回调给外部自定义组件.
     */
    void onCardViewUpdateDeleted();

    /**
     * 退出时回调给外部自定义组件.
     */
    void onCardQuitUpdate();

    /**
     * 删除子项后回调给外部自定义组件
     *
     * @param stackItem 删除item子项数据
     */
    void onCardViewActiveDeleted(HnStackItem stackItem);
}
