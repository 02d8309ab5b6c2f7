package com.hihonor.android.launcher.setshortcut;

import com.hihonor.android.launcher.popup.SetShortcutPopupContainer;

/**
 * 描述：该类为快捷方式管理界面动画回调接口
 */
public interface ShortcutAnimCallback {

    /**
     * 两个展示快捷方式交换动画结束回调
     *
     * @param animItem1 交换动画涉及的第一个快捷方式数据
     * @param animItem2 交换动画涉及的第二个快捷方式数据
     */
    void onExchangeAnimEnd(SetShortcutPopupContainer.ShortcutAnimItem animItem1,
            SetShortcutPopupContainer.ShortcutAnimItem animItem2);

    /**
     * 展示快捷方式被替换动画结束回调
     *
     * @param animItemToDisplay 新展示出来的快捷方式数据
     * @param animItemToHide    需隐藏的快捷方式数据
     */
    void onReplaceAnimEnd(SetShortcutPopupContainer.ShortcutAnimItem animItemToDisplay,
            SetShortcutPopupContainer.ShortcutAnimItem animItemToHide);
}
