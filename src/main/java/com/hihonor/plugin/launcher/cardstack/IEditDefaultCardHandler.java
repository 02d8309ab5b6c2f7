/*
 * Handler returned through CardStackPlugin.getEditDefaultStyleHandler; the defaults report false
 * and supply no view.
 */
package com.hihonor.plugin.launcher.cardstack;

import android.view.View;

public interface IEditDefaultCardHandler {
    // 是否需要处理touch事件
    default boolean isNeedTouchEvent() {
        return false;
    }

    // 关闭
    default boolean close() {
        return false;
    }

    // 获取编辑默认卡片
    default View getEditDefaultCard() {
        return null;
    }
}
