package com.hihonor.android.launcher.cardstyle.cardpreview;

/**
 * 切换结束回调函数
 *
 */
public interface CardSwitchEndCallBack {
    /**
     * 无参回调方法。
     */
    void callback();
}
