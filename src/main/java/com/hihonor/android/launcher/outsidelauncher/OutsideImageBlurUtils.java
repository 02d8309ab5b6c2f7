/*
 * Static helpers for text drawn over a blurred wallpaper: converting text size from px to sp,
 * colouring a TextView and sizing its shadow from wallpaper colour data, and setting a platform
 * blur on a view. setTextViewColor uses pxToSp to choose the shadow radius and hands it to
 * setTextViewShadowLayer, which applies it only when a value changed. setBluredTextBackground
 * reaches a hidden View method through reflection.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.view.HnBlurParametersEx;
import com.hihonor.android.view.ViewEx;
import com.hihonor.plugin.launcher.outside.OutsideWallColorData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OutsideImageBlurUtils {
    /**
     * The hidden method is invoked on a new View built from the context, which this method neither
     * keeps nor returns; any failure is logged and swallowed.
     */
    public static void setBluredTextBackground(Bitmap bitmap, Context context) {
        try {
            Class<?> cviewClass = Class.forName("android.view.View");
            Method mSetBluredTextBackground =
                    cviewClass.getDeclaredMethod("setBluredTextBackground", Bitmap.class);
            // To open the permissions of the private method
            mSetBluredTextBackground.setAccessible(true);
            Object viewObj = cviewClass.getDeclaredConstructor(Context.class).newInstance(context);
            mSetBluredTextBackground.invoke(viewObj, bitmap);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException ex) {
            Logger.err("ImageBlurUtils",
                    "setBluredTextBackground invoke Exception") ;
        } catch (Exception ex) {
            Logger.err("ImageBlurUtils",
                    "setBluredTextBackground Exception") ;
        }
    }

    /**
     * A null context returns px unchanged. From Android 14 deriveDimension converts px back to sp,
     * honouring nonlinear font scaling; before that px is divided by scaledDensity. Both add 0.5
     * before truncating, so 48 px at scaledDensity 2.75 gives 17.45 + 0.5, truncated to 17.
     */
    public static int pxToSp(Context context, int px) {
        if (context == null) {
            return px;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            float fontSize = TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, px, context.getResources().getDisplayMetrics());
            return (int)(fontSize + 0.5f);
        }
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / fontScale + 0.5f);
    }
    /**
     * Colour data for this context comes from the wallpaper data manager's blur light colour type.
     */
    public static OutsideWallColorData getTextAlphaColor(Context context) {
        OutsideWallColorData wallColorData = OutsideWallDataManager.getInstance()
                .getBlurLightColorType(context, 209);
        return wallColorData;
    }

    public static void setTextViewColor(TextView view, OutsideWallColorData wallColorData) {
        if (view == null) {
            return;
        }
        if (wallColorData == null) {
            return;
        }
        int textColor = wallColorData.getTextColor();
        // The colour is set only when it differs from the current one, avoiding needless updates.
        if (textColor != view.getCurrentTextColor()) {
            view.setTextColor(textColor);
        }
        Logger.info("ImageBlurUtils",
                "setTextViewColor wallColorData : " + wallColorData);
        // An exact zero radius in the colour data clears the shadow rather than scaling one from
        // the text size.
        if (wallColorData.getShadowRadius() == 0.0f) {
            // set no shadows
            setTextViewShadowLayer(view, 0.0f, 0.0f, 0.0f, 0);
        } else {
            // set shadowRadius size according to fontSize
            int textSize = pxToSp(view.getContext(), (int) view.getTextSize());
            int maxTextSize = 18;
            int multiple = 2;
            // The threshold and the radius both use the sp value. For 42 px at
            // density 3, 14 <= 18, so the radius is 14 / 2 = 7.
            if (textSize > maxTextSize) {
                multiple = 4;
            }
            setTextViewShadowLayer(view, (textSize * 1.0f) / (multiple * 1.0f),
                    wallColorData.getShadowDx(), wallColorData.getShadowDy(), wallColorData.getShadowColor());
        }
    }

    public static void setTextViewShadowLayer(TextView view, float shadowRadius,
            float shadowDx, float shadowDy, int shadowColor) {
        if (view == null) {
            return;
        }
        // Each shadow component is compared so setShadowLayer is called only when at least one
        // changed.
        if (shadowRadius != view.getShadowRadius()
                || shadowDx != view.getShadowDx()
                || shadowDy != view.getShadowDy()
                || shadowColor != view.getShadowColor()) {
            view.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }

    public static void setBlurBackgroundPara(View view) {
        // Invalidating after setting the parameters makes the next draw use them.
        ViewEx.setHnBlurParameters(view, getTimeBlurParams());
        view.invalidate();
    }

    /**
     * Each call builds a new parameter object with fixed values: bitmap text background blur,
     * radius 36 on both axes, saturation 5, unit scale, skipFrameNum 1, and MIRROR edge treatment,
     * which reflects pixels at the edges.
     */
    public static HnBlurParametersEx getTimeBlurParams() {
        HnBlurParametersEx hnBlurParametersEx = new HnBlurParametersEx();
        hnBlurParametersEx.blurMode = HnBlurParametersEx.BlurMode.BitmapTextBackgroundBlur;

        float blurRadius = 36.0f;
        hnBlurParametersEx.radiusX = blurRadius;
        hnBlurParametersEx.radiusY = blurRadius;

        float saturation = 5.0f;
        hnBlurParametersEx.saturation = saturation;

        hnBlurParametersEx.scaleX = 1.0f;
        hnBlurParametersEx.scaleY = 1.0f;
        hnBlurParametersEx.skipFrameNum = 1;

        hnBlurParametersEx.edgeTreatment = Shader.TileMode.MIRROR;

        return hnBlurParametersEx;
    }
}
