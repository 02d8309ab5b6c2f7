/*
 * Adapts the host's CheckLongPressHelper to the plugin long-press interface. Each proxy owns one
 * helper, bound to the view given at construction, and forwards every call to it.
 */
package com.hihonor.android.plugin.service;

import android.view.View;

import com.hihonor.android.launcher.CheckLongPressHelper;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.plugin.launcher.longpress.ILongPressHelperProxy;

/**
 * 长按事件辅助类的代理实现
 *
 */
public class PluginLongPressHelperProxy implements ILongPressHelperProxy {
    public final CheckLongPressHelper mCheckLongPressHelper;

    public PluginLongPressHelperProxy(final View view) {
        mCheckLongPressHelper = new CheckLongPressHelper(view);
    }

    @Override
    public void cancelLongPress() {
        mCheckLongPressHelper.cancelLongPress();
    }

    @Override
    public boolean hasPerformedLongPress() {
        return mCheckLongPressHelper.hasPerformedLongPress();
    }

    @Override
    public void postCheckForLongPress(final int delayMillis) {
        mCheckLongPressHelper.postCheckForLongPress(delayMillis);
    }

    @Override
    public void postCheckForLongPress() {
        // The no-argument form uses the host's long-press timeout from UiUtil as the delay.
        postCheckForLongPress(UiUtil.getLongPressTimeout());
    }
}
