/*
 * Adapts the launcher's outer-screen blur and wallpaper-color helpers to the IOutsideImageBlur
 * plugin interface. Each method forwards straight to a static helper, and only getTextAlphaColor
 * supplies a context of its own, the current Launcher instance.
 */
package com.hihonor.android.plugin.service.outside;

import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.outsidelauncher.OutsideImageBlurUtils;
import com.hihonor.android.launcher.outsidelauncher.OutsideWallDataManager;
import com.hihonor.plugin.launcher.outside.IOutsideImageBlur;
import com.hihonor.plugin.launcher.outside.OutsideWallColorData;

public class OutsideImageBlurImpl implements IOutsideImageBlur {

    @Override
    public void setBlurBackgroundPara(View view) {
        OutsideImageBlurUtils.setBlurBackgroundPara(view);
    }

    @Override
    public OutsideWallColorData getTextAlphaColor() {
        // The Launcher instance is read fresh on each call rather than cached, so the helper gets
        // whichever instance is current at call time.
        return OutsideImageBlurUtils.getTextAlphaColor(Launcher.getLauncher());
    }

    @Override
    public void setTextViewColor(TextView textView, OutsideWallColorData data) {
        OutsideImageBlurUtils.setTextViewColor(textView, data);
    }

    @Override
    public int getWallpaperColorType() {
        return OutsideWallDataManager.getWallpaperColorType();
    }
}
