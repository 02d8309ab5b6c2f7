/*
 * Implements ILongPressHelperProxy with empty bodies, so no long-press check is ever posted and
 * hasPerformedLongPress always reports false.
 */
package com.hihonor.plugin.launcher.longpress;

/**
 * 长按代理接口的空实现
 */
public class EmptyLongPressHelperProxy implements ILongPressHelperProxy {
    @Override
    public void cancelLongPress() {
    }

    @Override
    public boolean hasPerformedLongPress() {
        return false;
    }

    @Override
    public void postCheckForLongPress(int pressStartX) {

    }

    @Override
    public void postCheckForLongPress() {
    }
}
