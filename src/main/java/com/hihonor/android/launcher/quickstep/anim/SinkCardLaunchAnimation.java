package com.hihonor.android.launcher.quickstep.anim;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceControl;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;

/**
 * The sink launch animation of a card: the card's picture on the icon leash grows into the app
 * window. Unlike an icon, it keeps the card's corner radius and is never adaptive.
 */
public class SinkCardLaunchAnimation extends SinkAppLaunchAnimation {
    public SinkCardLaunchAnimation(@NonNull Launcher launcher, @NonNull SurfaceControl iconLeash,
            View originView, @NonNull Rect windowBounds, @NonNull RectF iconBounds) {
        super(launcher, iconLeash, originView, windowBounds, iconBounds, false);
    }

    /**
     * Runs from the base constructor, after the bounds are set. The card corner is the theme's
     * big corner when the launcher uses it, else the large corner of the UI kit.
     */
    @Override
    public SinkLaunchAnimCalculator createLaunchAnimParamsCalculator(Launcher launcher, View originView) {
        float cardCorner = launcher.isNeedBigCorner() ? launcher.getNewThemeCornerRadius()
                : launcher.getResources().getDimensionPixelSize(
                        com.hihonor.uikit.hnbubble.R.dimen.magic_corner_radius_large);
        return new SinkLaunchAnimCalculator(originView.getContext(), mWindowBounds, mIconBounds,
                false, cardCorner);
    }
}
