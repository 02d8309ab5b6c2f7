/*
 * Forwards the plugin's dynamic blur requests to the launcher's static CardDynamicBlurUtils
 * helpers and keeps no state of its own. Flags such as the temporary static state and layer blur
 * are set and read back through those helpers. Blur parameters cross the plugin boundary wrapped:
 * getParametersEx builds a LauncherBlurParamsWrapper, and setBlurParams unwraps only that type
 * before applying it, so a parameter object has an effect only if it came from getParametersEx.
 * Small folder support is the one query answered by Utilities instead of the blur helper.
 */
package com.hihonor.android.plugin.service.card;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.view.ViewEx;
import com.hihonor.plugin.launcher.dynamicblur.IBlurParamsWrapper;
import com.hihonor.plugin.launcher.dynamicblur.ICardDynamicBlur;

import java.util.Optional;

/*
 * 与动态模糊相关的功能
 * */
public class CardDynamicBlurImpl implements ICardDynamicBlur {
    @Override
    public boolean isSupportDynamicBlur() {
        return CardDynamicBlurUtils.isSupportDynamicBlur();
    }

    @Override
    public boolean viewDynamicBlur(View view, Rect borderRadius, float blurRadius) {
        return CardDynamicBlurUtils.viewDynamicBlur(view, borderRadius, blurRadius);
    }

    @Override
    public void setCardOutlineProvider(View view, Rect borderRadius, float fillColorAlpha) {
        CardDynamicBlurUtils.setCardOutlineProvider(view, borderRadius, fillColorAlpha);
    }

    @Override
    public void removeViewDynamicBlur(View view) {
        CardDynamicBlurUtils.removeViewDynamicBlur(view);
    }

    @Override
    public void setBlurBackgroundType(View view, Drawable backgroundDrawable, boolean isNeedStatic, int forceDarkValue) {
        CardDynamicBlurUtils.setBlurBackgroundType(view, backgroundDrawable, isNeedStatic, forceDarkValue);
    }

    @Override
    public void switchBackgroundType(int forceDarkValue) {
        CardDynamicBlurUtils.switchBackgroundType(forceDarkValue);
    }

    /**
     * Paired with isTempStatic below; the value set here is what that getter reads back through
     * the same helper.
     */
    @Override
    public void setIsTempStatic(boolean isTempStatic) {
        CardDynamicBlurUtils.setIsTempStatic(isTempStatic);
    }

    @Override
    public boolean isTempStatic() {
        return CardDynamicBlurUtils.isTempStatic();
    }

    /**
     * This boolean overload sets the value that getLayerBlur reads back; the View overload below
     * passes a view and a low SDK flag instead.
     */
    @Override
    public void setLayerBlur(boolean boo) {
        CardDynamicBlurUtils.setLayerBlur(boo);
    }

    @Override
    public boolean getLayerBlur() {
        return CardDynamicBlurUtils.getLayerBlur();
    }

    @Override
    public void setLayerBlur(View view, boolean lowSdkVersion) {
        CardDynamicBlurUtils.setLayerBlur(view, lowSdkVersion);
    }

    /**
     * Builds a new wrapper for the given dark mode flag on every call; this wrapper type is the
     * only one setBlurParams will apply.
     */
    @Override
    public IBlurParamsWrapper getParametersEx(boolean isDarkMode) {
        return new LauncherBlurParamsWrapper(isDarkMode);
    }

    /**
     * The helper's Optional is passed through as is, so an empty result reaches the plugin as
     * empty.
     */
    @Override
    public Optional<Bitmap> createBackgroundBitmap(Rect bounds) {
        return CardDynamicBlurUtils.createBackgroundBitmap(bounds);
    }

    @Override
    public void verifyAndCorrectBackgroundRect(Bitmap bitmap, Rect globalBound) {
        CardDynamicBlurUtils.verifyAndCorrectBackgroundRect(bitmap, globalBound);
    }

    @Override
    public boolean isSupportSmallFolderDynamicBlur() {
        return Utilities.isSupportSmallFolderDynamicBlur();
    }

    @Override
    public void setBlurParams(View view, IBlurParamsWrapper blurParams) {
        if (blurParams == null || view == null) {
            return;
        }
        // Only LauncherBlurParamsWrapper holds the parameter object ViewEx needs; any other
        // IBlurParamsWrapper implementation is dropped without a log.
        if (blurParams instanceof LauncherBlurParamsWrapper) {
            ViewEx.setHnBlurParameters(view, ((LauncherBlurParamsWrapper) blurParams).getHnBlurParametersEx());
        }
    }
}
