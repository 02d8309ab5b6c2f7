/*
 * Adapts the plugin IMarkBitmap interface to the launcher's static MarkBitmapUtils, forwarding
 * each call unchanged and keeping no state. The two methods that take an IAppInfo act only when it
 * is the launcher's ShortcutInfo, and skip other types and null without error. The varargs bitmap
 * methods pass the caller's array straight through, so a call with no bitmaps hands an empty array
 * to the helper.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.pdk.interf.IMarkBitmap;
import com.hihonor.android.launcher.pdk.view.IAppInfo;

/**
 * 标设定桌面图标
 */
public class PluginMarkBitmapImpl implements IMarkBitmap {
    @Override
    public void addOrRemoveMarkIconInContainer(IAppInfo shortcutInfo, String mark) {
        if (shortcutInfo instanceof ShortcutInfo) {
            MarkBitmapUtils.addOrRemoveMarkIconInContainer((ShortcutInfo) shortcutInfo, mark);
        }
    }

    @Override
    public void compoundMarkContainerBitmap(IAppInfo shortcutInfo) {
        if (shortcutInfo instanceof ShortcutInfo) {
            MarkBitmapUtils.compoundMarkContainerBitmap((ShortcutInfo) shortcutInfo);
        }
    }

    @Override
    public Bitmap getIconForMarkContainer(Context context, int userId, float weight) {
        return MarkBitmapUtils.getIconForMarkContainer(context, userId, weight);
    }

    /**
     * This overload takes an int weight and no user id, and maps to its own helper overload rather
     * than the float one.
     */
    @Override
    public Bitmap getIconForMarkContainer(Context context, int weight) {
        return MarkBitmapUtils.getIconForMarkContainer(context, weight);
    }

    @Override
    public Bitmap getMarkContainerBitmap(Context context, Bitmap... bitmaps) {
        return MarkBitmapUtils.getMarkContainerBitmap(context, bitmaps);
    }

    @Override
    public Bitmap getMarkContainerForMaliciousApp(Context context, Bitmap... bitmaps) {
        return MarkBitmapUtils.getMarkContainerForMaliciousApp(context, bitmaps);
    }
}
