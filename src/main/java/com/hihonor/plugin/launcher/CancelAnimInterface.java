/*
 * Declares card animation hooks whose defaults do nothing, so an implementer overrides only the
 * hooks it uses.
 */
package com.hihonor.plugin.launcher;

/**
 * 取消卡片动画接口
 *
 */
public interface CancelAnimInterface {
    /**
     * 取消卡片的动画
     */
    default void cancelAnimating() {
    }


    /**
     * 注册正在动画的卡片
     *
     * @return 是否注册成功
     */
    default boolean registerAnimatingView() {
        // Reports the registration as failed unless overridden.
        return false;
    }

    /**
     * 取消注册正在动画的卡片
     */
    default void unRegisterAnimatingView() {
    }

}
